/*
 * start(name) builds one MediaRecorder, ensures the directory and file exist, then prepares and
 * starts recording. A failed start or an empty output file shows a permission hint dialog and
 * throws. stop() releases the recorder and clears it so the next start(name) builds a new one.
 * pause() and the no-argument start() suspend and continue the same recorder. getAmplitudeEMA
 * smooths successive getAmplitude readings.
 */
package com.telrazo.ixlebex.group.frg;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import com.telrazo.ixlebex.dialog.OneBtnDialog;
import com.telrazo.ixlebex.utl.ToastUtl;

import java.io.File;
import java.io.IOException;

/**
 * Records AMR_NB audio from the microphone to /ixlebex/<name> on external storage. It also exposes
 * the input level, optionally smoothed.
 */
public class SoundMeter {
	/**
	 * Weight of the newest sample. Starting from 0, two readings of 1.0 give 0.6 and then 0.6 +
	 * 0.4 × 0.6 = 0.84.
	 */
	static final private double EMA_FILTER = 0.6;
	private Context context;

	public SoundMeter(Context context) {
		this.context = context;
	}

	private MediaRecorder mRecorder = null;
	private double mEMA = 0.0;

	public void start(String name) {
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			// Returns without recording when external storage is not mounted.
			ToastUtl.showToast("SD卡不存在或已被移除", context, 0);
			return;
		}

		// Does nothing while a recorder exists; stop() must come first before recording to a new
		// name.
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			String dir = Environment.getExternalStorageDirectory() + "/ixlebex/";
			File f = new File(dir);
			if(!f.exists()){
				// mkdir creates only the last directory level.
				f.mkdir();
			}
			String path = dir + name;
			File file = new File(path);
			if(!file.exists()){
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			mRecorder.setOutputFile(Environment.getExternalStorageDirectory() + "/ixlebex/" + name);
			try {
				mRecorder.prepare();
				mRecorder.start();
				// The smoothed level restarts from 0 for each new recording.
				mEMA = 0.0;
			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
			} catch (IOException e) {
				System.out.print(e.getMessage());
			} catch (SecurityException e) {
				ToastUtl.showToast(e.toString(), context, 0);
			}catch (RuntimeException e) {//因为录音打开权限可能遇到的异常 比较容易忽略
				OneBtnDialog dialog = new OneBtnDialog(context);
				dialog.setTitle("开启录音权限");
				dialog.setMessage("检测到录音失败，请尝试以下路径开启录音权限：\n"
								+ "安全中心→授权管理→应用权限管理→应用管理→司机宝→录音→允许；或者\n"
								+ "360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→使用话筒录音/通话录音→允许；或者\n"
								+ "360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→使用话筒录音/通话录音→允许。");
				dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
					
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
				throw e;
			}
			
			// An output file that is missing or still empty after starting is treated as a failed
			// recording.
			if(!file.exists() || file.length() <= 0){
				OneBtnDialog dialog = new OneBtnDialog(context);
				dialog.setTitle("开启录音权限");
				dialog.setMessage("检测到录音失败，请尝试以下路径开启录音权限：\n"
								+ "安全中心→授权管理→应用权限管理→应用管理→司机宝→录音→允许；或者\n"
								+ "360卫士→防隐私泄露→软件隐私权限管理→按软件查看→司机宝→使用话筒录音/通话录音→允许；或者\n"
								+ "360卫士→安全防护→隐私行为监控→软件隐私权限管理→司机宝→使用话筒录音/通话录音→允许。");
				dialog.setPositiveBtn("我知道了", new OneBtnDialog.OnOneBtnClickLisenner() {
					
					@Override
					public void OnBtnClick(DialogInterface dialog) {
						dialog.dismiss();
					}
				});
				dialog.show();
				throw new RuntimeException();
				
			}
		}

	}

	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	public void pause() {
		if (mRecorder != null) {
			// MediaRecorder.pause and resume exist from API 24; older versions fall back to stop
			// and start.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mRecorder.pause();
			} else {
				mRecorder.stop();
			}
		}
	}

	public void start() {
		if (mRecorder != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				mRecorder.resume();
			} else {
				mRecorder.start();
			}
		}
	}

	public double getAmplitude() {
		if (mRecorder != null)
			return (mRecorder.getMaxAmplitude() / 2700.0);
		else
			return 0;

	}

	public double getAmplitudeEMA() {
		double amp = getAmplitude();
		mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
		return mEMA;
	}
}
