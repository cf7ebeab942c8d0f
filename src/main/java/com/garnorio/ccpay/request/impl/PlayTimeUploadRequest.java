/*
 * Reports stored play time and any saved crash log, both kept in the ProtocolUploadUserPlayLogNet
 * preferences. The constructor reads the saved log and sets crashFlag to 1 when the log is
 * non-empty. putParams adds app and device details. execute sends only for a non-zero playTime and
 * a logged-in user, clearing the stored time and log first, so they are gone even if the upload
 * fails. parseResult returns null, so handleResponse always reports a parse failure to the no-op
 * callback.
 */
package com.garnorio.ccpay.request.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.garnorio.ccpay.util.AppInfo;
import com.garnorio.ccpay.util.Logger;
import com.garnorio.ccpay.util.SessionUtil;
import com.garnorio.ccpay.util.SystemInfo;
import com.garnorio.ccpay.request.BaseRequest;
import com.garnorio.ccpay.request.NoOpRequestCallback;

import java.util.TreeMap;

import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlayTimeUploadRequest extends BaseRequest {
	long playTime;
	public String msg;
	public int crashFlag;
	public PlayTimeUploadRequest(Context context, long playTime, NoOpRequestCallback noOpRequestCallback) {
		super(context, noOpRequestCallback);
		// The log is captured here, so one saved after construction is not sent, yet execute still
		// clears it.
		msg = getErrorLog(context);
		crashFlag = TextUtils.isEmpty(msg)?0:1;
				
		this.playTime = playTime;
		mApiMethod = "reportLog.developGame.uploadUserPlayLog";
	}

	@Override
	public void putParams(TreeMap map) {
		map.put("report_package_name", mContext.getPackageName());
		map.put("report_version_code", AppInfo.getVersionCode(mContext));
		map.put("report_version_name", AppInfo.getVersionName(mContext));
		String manufacturer = android.os.Build.MANUFACTURER;
		map.put("report_manufacturer", TextUtils.isEmpty(manufacturer) ? "unknown" : manufacturer);
		String model = android.os.Build.MODEL;
		map.put("report_model_name", TextUtils.isEmpty(model) ? "unknown" : model);
		map.put("report_os_version", android.os.Build.VERSION.RELEASE);

		String systemUiName = SystemInfo.getSystemUiName();
		// A name longer than 64 characters is cut to its first 64.
		map.put("system_ui_name", systemUiName.length() > 64 ? systemUiName.substring(0, 64) : systemUiName);
		map.put("play_time", playTime);
		map.put("crash_flag",crashFlag);
		map.put("crash_bug_log", msg);
	}

	@Override
	public Object parseResult(JSONObject jobj) {
		return null;
	}
	
	@Override
	public boolean isRetryable() {
		// false makes RequestManager.send omit the user and event headers.
		return false;
	}
	
	@Override
	public void execute() {
		Logger.i("playTime >>>> " + playTime);
		Logger.i("playTime >>>> " + SessionUtil.isLoggedIn(mContext));
		// A zero playTime or a logged-out user sends nothing and leaves the stored values in
		// place.
		if (playTime != 0 && SessionUtil.isLoggedIn(mContext)) {
			savePlayTime(mContext, 0);
			saveErrorLog(mContext, "");
			super.execute();
		}
	}

	/**
	 * 读取缓存的播放时间
	 * @param context
	 * @return
	 */
	public static long getPlayTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ProtocolUploadUserPlayLogNet", Context.MODE_PRIVATE);
		// Returns 0 when nothing has been saved.
		return sp.getLong("play_time", 0l);
	}

	public static void upload(Context context, long playTime) {
		// The callback ignores every outcome, so the upload's result is never observed.
		PlayTimeUploadRequest request = new PlayTimeUploadRequest(context, playTime,new NoOpRequestCallback(){
		});
		request.execute();
	}

	/**
	 * 缓存播放时间
	 * @param context
	 * @param playtime
	 */
	public static void savePlayTime(Context context, long playtime) {
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// the read below already sees the new value.
		context.getSharedPreferences("ProtocolUploadUserPlayLogNet", Context.MODE_PRIVATE).edit().putLong("play_time", playtime).apply();
		Logger.i("readPlayTime(context) >>>> " + getPlayTime(context));
	}

	/**
	 * 记录错误日志
	 * @param context
	 * @param log
	 */
	public static void saveErrorLog(Context context, String log) {
		Logger.i("log):" + log );
		context.getSharedPreferences("ProtocolUploadUserPlayLogNet", Context.MODE_PRIVATE).edit().putString("error", log).apply();
		Logger.i("readErrorLog(context):" + getErrorLog(context));
	}


	/**
	 * 取出错误日志
	 * @param context
	 * @return
	 */
	public static String getErrorLog(Context context) {
		SharedPreferences sp = context.getSharedPreferences("ProtocolUploadUserPlayLogNet", Context.MODE_PRIVATE);
		// Returns an empty string when no log is stored, which gives a crashFlag of 0.
		return sp.getString("error", "");
	}

}
