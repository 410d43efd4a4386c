/*
 * Keeps one lazily created helper that holds the application context. Creating it builds an IWXAPI
 * and registers AppConfig2.wxAppId with it. The api field is static, so each registerApp call
 * replaces the instance that getApi and isInstalled use.
 */
package elvemex;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxApiHelper {

	private static WxApiHelper instance;
	private static IWXAPI api;
	private Context context;

	public static WxApiHelper getInstance(Context context) {

		if (instance == null) {
			instance = new WxApiHelper(context.getApplicationContext());
		}
		return instance;

	}

	private WxApiHelper(Context context) {
		this.context = context;
		registerApp();
	}

	public void registerApp() {
		api = WXAPIFactory.createWXAPI(context, null);
		api.registerApp(AppConfig2.wxAppId);
	}

	public boolean isInstalled() {
		return api.isWXAppInstalled();
	}

	public IWXAPI getApi() {
		return api;
	}

}
