// Stand-in for the Xiaomi push SDK's MiPushMessage (com.xiaomi.mipush.sdk): a pushed message that
// the SDK hands to the app's notification click, with its extra key/value pairs. No Xiaomi push
// service can be reached here, so only messages the app builds itself exist.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MiPushMessage implements Serializable {

    private final HashMap<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
