/*
 * Binds once to a remote identifier service and hands the binder to a supplied RemoteCaller, which
 * reads the result. It then reports that result to the listener and unbinds. Each static
 * bindService call creates its own instance, and that instance is the ServiceConnection, so the
 * context, listener and caller belong to a single request.
 */
package com.xm.xmcommon.function.oaid.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.xm.xmcommon.function.oaid.bean.IdentifierInfoBean;
import com.xm.xmcommon.function.oaid.interfaces.IIdentifierObtainListener;
import com.xm.xmcommon.function.oaid.util.IdentifierUtil;

public class IdentifierService implements ServiceConnection {

    public interface RemoteCaller {
        IdentifierInfoBean callRemoteInterface(ComponentName name, IBinder service);
    }

    public static void bindService(Context context, Intent intent,
                                   IIdentifierObtainListener listener, RemoteCaller caller) {
        new IdentifierService(context, listener, caller).bindService(intent);
    }

    private Context context;
    private IIdentifierObtainListener listener;
    private RemoteCaller caller;

    private IdentifierService(Context context, IIdentifierObtainListener listener,
                              RemoteCaller caller) {
        this.context = context;
        this.listener = listener;
        this.caller = caller;
    }

    private void bindService(Intent intent) {
        try {
            // A false return means no connection callback will follow, so the listener gets null
            // right away instead of never hearing back.
            if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
                IdentifierUtil.doCallback(this.listener, null);
            }
        } catch (Throwable t) {
            IdentifierUtil.doCallback(this.listener, null);
        }
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        IdentifierInfoBean info = null;
        try {
            // A null from the caller is passed on unchanged; only a thrown error is turned into a
            // null result here.
            info = caller.callRemoteInterface(name, service);
            IdentifierUtil.doCallback(this.listener, info);
        } catch (Throwable t) {
            IdentifierUtil.doCallback(this.listener, null);
        } finally {
            // Unbinding in finally releases the connection after success and failure alike,
            // because each instance reads only one result.
            try {
                context.unbindService(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
