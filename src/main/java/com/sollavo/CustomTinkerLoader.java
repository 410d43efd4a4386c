/*
 * Loads installed patches only when privacy consent is stored; otherwise tryLoad returns an empty
 * Intent and the app starts unpatched.
 */
package com.sollavo;

import android.content.Intent;

import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.app.TinkerApplication;

import elvemex.PrivacyPolicyStore;

public class CustomTinkerLoader extends TinkerLoader {

	@Override
	public Intent tryLoad(TinkerApplication app) {
		if(PrivacyPolicyStore.isPrivacyPolicyAccepted(app.getBaseContext())) {
			return super.tryLoad(app);
		} else {
			return new Intent();
		}
	}

}
