/*
 * Holds shared network constants and helpers: request parameter maps, SHA1 request signatures, and
 * turning relative resource paths into full urls. getSign sorts the names of non-null parameters
 * and joins each name with its value. It wraps that string in jobCode at both ends, hashes it with
 * Digest, and turns the bytes into upper-case hex with getHexString. getUrl and its sized variants
 * depend on getBaseUrl, which reads shared preferences once and keeps the result in the static
 * BASE_URL. getSign also records an analytics event through the static context field on every
 * call.
 */
package com.telrazo.net;

import android.content.Context;

import com.ixlebex.lib.R;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rop {
	
	public static final int trustStoreFileName = R.raw.server;
	public static final String trustStorePassword = "<trust-store-password>";
	public static final int keyStoreFileName = R.raw.client;
	public static final String keyStorePassword = "<key-store-password>";
	public static final String DOWNLOAD_URL = "http://m.company.example";
	
	public static final String BASE_FILE_NAME = "base_file";
	/**
	 * Null until getBaseUrl first loads it. After that the cached value is returned even if the
	 * preference changes, unless this field is set back to null.
	 */
	public static String BASE_URL = null;
	
	/**
	 * A SHA-1 digest is 20 bytes, which is 40 characters in hex at two digits per byte.
	 */
	public static final int  SHA1_LEN = 40; 
	public static final String  SHA1 = "SHA1"; 
	private static final String UTF_8 = "UTF-8";

	/**
	 * Builds the common request parameters; format is always json.
	 */
	public Map<String, String> getMap(String method,String version, String appCode){
		Map<String,String> map  = new HashMap<String, String>();
		map.put("method", method);
		map.put("appcode", appCode);
		map.put("v", version);
		map.put("format", "json");
		return map;
	}
	
	public static String getSign(Map<String, String> params,
                                 String jobCode) throws Exception {
		return getSign(params, null, jobCode);
	}

	/**
	 * Names listed in hasSign are left out of the signed string. Example: params {b=2, a=1,
	 * c=null} with jobCode K sign the SHA-1 of "Ka1b2K", because c has a null value and the names
	 * are sorted.
	 */
	public static String getSign(Map<String, String> params,
			List<String> hasSign, String jobCode) throws Exception {
		List<String> sortedParamNames;
		Object[] spNameAndValues;
		sortedParamNames = new ArrayList<String>(params.size());
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (entry.getValue() != null)
				sortedParamNames.add(entry.getKey());
		}
		if (null != hasSign) {
			for (String sign : hasSign) {
				sortedParamNames.remove(sign);
			}
		}
		Collections.sort(sortedParamNames);
		spNameAndValues = new String[sortedParamNames.size() * 2];
		for (int i = 0; i < sortedParamNames.size(); i++) {
			spNameAndValues[i * 2] = sortedParamNames.get(i);
			spNameAndValues[i * 2 + 1] = params.get(sortedParamNames.get(i));
		}
		// Records analytics event "105" through the static context field before hashing.
		MobclickAgent.onEventValue(context,  "105", null , 1);  
		StringBuilder messageDigest = new StringBuilder();
		messageDigest.append(jobCode);
		for (String paramName : sortedParamNames) {
			if (params.get(paramName) != null) {
				messageDigest.append(paramName).append(params.get(paramName));
			}
		}
		messageDigest.append(jobCode);
		byte[] byte2 = Digest(messageDigest.toString());

		return getHexString(byte2).toUpperCase();
	}
	

	/**
	 * Hashes the UTF-8 bytes of the string with SHA1. A missing algorithm or encoding is wrapped
	 * in a checked Exception.
	 */
	public static byte[] Digest(String datastr) throws Exception {
		byte[] resData = null;
		try {
			java.security.MessageDigest md = java.security.MessageDigest
					.getInstance(SHA1);
			resData = md.digest(datastr.getBytes(UTF_8));
		} catch (NoSuchAlgorithmException e) {
			throw new Exception("??\u0436????", e);
		} catch (UnsupportedEncodingException e) {
			throw new Exception("???????", e);
		}
		return resData;
	}

	/**
	 * 二进制转十六进制
	 */
	public static String getHexString(byte[] b) {
		// Each byte yields two lower-case hex digits, high nibble first, so the builder is sized
		// at twice the byte count; for example, byte 0x3A gives "3a". Shifting a negative byte
		// right sign-extends it, but the mask keeps only the low four bits.
		StringBuilder result = new StringBuilder(b.length << 1);
		for (int i = 0; i < b.length; i++) {
			result.append(Character.forDigit(b[i] >> 4 & 0xF, 16));
			result.append(Character.forDigit(b[i] & 0xF, 16));
		}

		return result.toString();
	}
	
	
	/**
	 * Inserts a size suffix before ".jpg", so "a/b.jpg" becomes the base url plus "a/b-s.jpg".
	 * Every occurrence of ".jpg" in the url is replaced, not only the extension.
	 */
	public static String getSmallUrl(Context context,String url)
	{
		String ru = getUrl(context,url);
		return ru!=null?ru.replace(".jpg", "-s.jpg"):"";
	}
	
	public static String getMidUrl(Context context,String url)
	{
		String ru = getUrl(context,url);
		return ru!=null?ru.replace(".jpg", "-m.jpg"):null;
	}
	

	public static String getLargerUrl(Context context,String url)
	{
		String ru = getUrl(context,url);
		return ru!=null?ru.replace(".jpg", "-l.jpg"):null;
	}
	
	
	/**
	 * Null or empty input gives an empty string, and a value starting with "http" is returned
	 * unchanged. Anything else is appended to the base url with no separator added.
	 */
	public static String getUrl(Context context,String url){
		if(url==null||url.equals(""))return "";
		if(url.startsWith("http"))return url;
		return getBaseUrl(context)+url;
	}
			
	/**
	 * Static context that getSign passes to the analytics call.
	 */
	public static Context context;

	public static String getBaseUrl(Context context) {

		// The first call fixes the value from the "siteurl" preference, with a built-in default
		// when that key is absent.
		if (BASE_URL == null) {
			BASE_URL = context
					.getSharedPreferences(BASE_FILE_NAME, Context.MODE_PRIVATE)
					.getString("siteurl", "http://:7006/dfs");
		}
		return BASE_URL;
	}


	/**
	 * 获取分享的基础地址
	 */
	public static  String getShareSTOCKURL(int type){
		// Types 1 and 2 get one share page; every other type, including 0, gets the other.
		if(type==1|| type==2){
			return"http://share.test.example/Apptest/stockShare/stockShare.html";
		}
		return "http://m.company.example/m/h5/stockShare.html";
	}
	
	

}
