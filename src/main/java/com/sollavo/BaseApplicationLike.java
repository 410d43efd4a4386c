/*
 * Runs app startup through Tinker's DefaultApplicationLike. Each process sets up the identifier
 * library when its base context attaches, and starts patching in onCreate if consent is stored.
 * Only the main process records the application in AppContext, fills in a missing consent status,
 * and runs AppBootstrap.
 */
package com.sollavo;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.tencent.tinker.entry.DefaultApplicationLike;
import com.xm.xmcommon.business.mdid.XMJLibraryHelper;

import elvemex.AppBootstrap;
import elvemex.AppContext;
import elvemex.AppParams;
import elvemex.ApkInstaller;
import elvemex.PrivacyPolicyStore;
import elvemex.ProcessChecker;
import elvemex.StringHelper;

/**
 * 用来替代Application的ApplicationLike类
 * 继承于DefaultApplicationLike，用于在application加载后执行必要的初始化操作。
 */
public class BaseApplicationLike extends DefaultApplicationLike {

	public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
		super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
	}


	@Override
	public void onCreate() {
		super.onCreate();
		Application application = getApplication();
		Context context = application.getApplicationContext();
		boolean isMainProcess = ProcessChecker.isMainProcess(context);
		if (isMainProcess) {
			AppContext.setApplication(application);
			AppContext.setContext(context);
			if(StringHelper.isEmptyOrNull(PrivacyPolicyStore.readPrivacyPolicyStatus(context))){
				if(!ApkInstaller.isFreshInstall(context)) {
					PrivacyPolicyStore.setPrivacyPolicyAccepted(context, AppParams.isNotBlocked());
				}
			}
		}

		PrivacyPolicyStore.readPrivacyPolicyStatus(context);
		// Patching starts only with consent, in every process, which matches CustomTinkerLoader
		// skipping patch loading without it.
		if(PrivacyPolicyStore.isPrivacyPolicyAccepted(context)) {
			TinkerHelper.initPatch(this, context);
		}
		// Non-main processes stop here, so AppBootstrap runs only in the main process.
		if(!isMainProcess) {
			return;
		}
		AppBootstrap.init(application);
	}


	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onBaseContextAttached(Context base) {
		super.onBaseContextAttached(base);
		// This runs before onCreate, so the library is set up before any startup work.
		initMiitMdid(base);
	}
	private static void initMiitMdid(Context context) {
		XMJLibraryHelper.initEntry(context);
	}

}
