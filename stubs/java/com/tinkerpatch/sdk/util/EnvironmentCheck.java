// Stand-in for the TinkerPatch SDK's environment check: a patch is refused in an app channel
// that TinkerPatch was told to ignore (TinkerHelper ignores "googleplay").
package com.tinkerpatch.sdk.util;

import com.tinkerpatch.sdk.TinkerPatch;

public class EnvironmentCheck {
    public static boolean isAppChannelIgnored() {
        return TinkerPatch.isAppChannelIgnored();
    }
}
