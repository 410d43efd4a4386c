/*
 * Picks the Alipay payment gateway address: the sandbox address when the SDK is in sandbox mode,
 * otherwise AlipayConfig.gatewayUrl.
 */
package elvemex;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;

public class GatewayUrls {

    /**
     * 获取支付宝支付网关地址
     */
    public static String getGatewayUrl(Context context) {
        // Sandbox mode is checked first, so it decides the result even when context is null.
        if (EnvUtils.isSandBox()){
            return "https://mobilegw.alipaydev.com/mgw.htm";
        }

        if (context == null){
            return AlipayConfig.gatewayUrl;
        }

        String gatewayUrl = AlipayConfig.gatewayUrl;
        if (TextUtils.isEmpty(gatewayUrl)) {
            gatewayUrl = AlipayConfig.gatewayUrl;
        }
        return gatewayUrl;
    }
}
