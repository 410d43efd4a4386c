/*
 * Reads an identifier from a vendor service by binding to the fixed component in the intent and
 * calling getSerID through the IOpenID binder. The call passes this app's package name, the SHA1
 * of its first signing certificate as lowercase hex, and the string "OUID". The returned value is
 * stored as the bean's oaid. Binding, the listener callback and unbinding are left to
 * IdentifierService.
 */
package com.xm.xmcommon.function.oaid.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;

import com.xm.xmcommon.function.oaid.bean.IdentifierInfoBean;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierProvider;

import java.security.MessageDigest;

import org.renamepackage.oaid.com.heytap.openid.IOpenID;

public class OppoProvider implements IIdentifierProvider {

    @Override
    public void doGet(final Context context, IIdentifierObtainListener listener) {
        Intent intent = new Intent("action.com.heytap.openid.OPEN_ID_SERVICE");
        intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
        IdentifierService.bindService(context, intent, listener, new IdentifierService.RemoteCaller() {
            @Override
            public IdentifierInfoBean callRemoteInterface(ComponentName name, IBinder service) {
                // Stays null when the remote call throws, and IdentifierService then passes that
                // null on to the listener.
                IdentifierInfoBean info = null;
                try {
                    String sign = getSign(context);
                    String oaId = IOpenID.Stub.asInterface(service).getSerID(context.getPackageName(), sign, "OUID");
                    info = new IdentifierInfoBean();
                    info.setOaid(oaId);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return info;
            }
        });
    }

    private String getSign(Context ctx) {
        try {
            String appPackageName = ctx.getPackageName();
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;

            // Only the first signature is hashed. An empty or missing array throws here, and the
            // catch makes the method return the empty string.
            Signature sign = signs[0];
            MessageDigest digest = MessageDigest.getInstance("SHA1");

            byte[] signBytes = digest.digest(sign.toByteArray());
            StringBuilder builder = new StringBuilder();
            for (byte b : signBytes) {
                // OR-ing with 0x100 forces three hex digits so every byte keeps a leading zero.
                // For example, 0x0A becomes 0x10A, then "10a", then "0a". A byte of -1 masks to
                // 0xFF, becomes "1ff", then "ff".
                String temp = Integer.toHexString(b & 0xFF | 0x100).substring(1, 3);
                builder.append(temp);
            }
            return builder.toString();
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }
}
