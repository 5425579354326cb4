/*
 * Callback interface through which an SDK reports initialization success or failure, H5 results,
 * and requests to invoke other SDKs.
 */
package com.ralmetra.api;

import android.content.pm.PackageManager;

import java.util.Map;

/**
 * @description :SDK初始化结果接口
 * @classname: SDKInitListener
 */
public interface SDKInitListener {
    /**
     * Implementations may throw PackageManager.NameNotFoundException.
     */
    void onSuccess(String thirdPartyPayWay) throws PackageManager.NameNotFoundException;

    void onFailed(String msg);

    void onReceiveH5Result(String msg);

    void invokeOtherSDKWithHandle(String className, String classFu, ResponseThirdSDKListener response);

    /**
     * Unlike the other overload, this takes a JS parameter and a raw Map instead of a response
     * listener.
     */
    void invokeOtherSDKWithHandle(String className, String classFu, String jsParam, Map map);
}
