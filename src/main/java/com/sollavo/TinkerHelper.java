/*
 * Configures the TinkerPatch SDK once consent is given. It tags patch requests with channel,
 * flavor, release-time and phone-model conditions, sets the app channel, and fetches patch updates
 * every three hours. The dynamic-config, result and rollback callbacks are empty or only log.
 */
package com.sollavo;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.service.PatchResult;
import com.tinkerpatch.sdk.TinkerPatch;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;
import com.tinkerpatch.sdk.server.callback.RollbackCallBack;
import com.tinkerpatch.sdk.tinker.callback.ResultCallBack;

import java.util.HashMap;

import elvemex.AppInfo;

public class TinkerHelper {

	public static void initPatch(ApplicationLike applicationLike, Context context) {
		// Missing arguments skip setup silently, and the app runs without patch checks.
		if(applicationLike == null || context == null) {
			return;
		}
		String qid = AppInfo.getQid(context);
		// The model is sent without spaces; for example, "Pixel 7" becomes "Pixel7".
		String phoneModel = removeSpaces(Build.MODEL);
		TinkerPatch.init(applicationLike)
				.reflectPatchLibrary()
				.setPatchCondition("APK_CHANNEL", qid)
				.setPatchCondition("FLAVOR", "woWoNew")
				.setPatchCondition("RELEASE_TIME", "2023-08-07-1915")
				.setPatchCondition("PHONE_MODEL", phoneModel)
				.fetchPatchUpdate(true)
				.setFetchPatchIntervalByHours(3)
				.fetchDynamicConfig(new ConfigRequestCallback() {
					@Override
					public void onSuccess(HashMap<String, String> hashMap) {
					}

					@Override
					public void onFail(Exception e) {
					}
				}, false)
				.setFetchDynamicConfigIntervalByHours(-1)  //每次请求服务器的时间间隔，单位为小时
				.setAppChannel(qid)
				.addIgnoreAppChannel("googleplay")
				.setPatchRestartOnSrceenOff(false)
				.setPatchResultCallback(new ResultCallBack() {
					@Override
					public void onPatchResult(PatchResult patchResult) {
						Log.i("TinkerHelper", "onPatchResult callback here");
					}

				})
				.setPatchRollbackOnScreenOff(true) //屏幕关闭时才进行在后台回滚
				.setPatchRollBackCallback(new RollbackCallBack() {
					@Override
					public void onPatchRollback() {
						Log.i("TinkerHelper", "onPatchRollback callback here");
					}
				});
	}

	/**
	 * Only the plain space character is removed, and tabs or other whitespace stay. Null returns
	 * null, and the result is built one character at a time by string concatenation.
	 */
	private static String removeSpaces(String in) {
		String out = "";
		if (in == null) {
			out = null;
		} else if("".equals(in.trim())) {
			out = "";
		} else {
			for (int i = 0; i < in.length(); i++) {
				if (in.charAt(i) != ' ') {
					out += in.charAt(i);
				}
			}
		}
		return out;
	}

}
