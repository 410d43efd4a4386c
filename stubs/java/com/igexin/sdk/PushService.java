// Stand-in for the Getui push SDK's PushService (com.igexin.sdk): the service that the SDK runs
// to hold its push connection. Here there is no push server, so it only lives and binds nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
