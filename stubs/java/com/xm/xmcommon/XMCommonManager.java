// Stand-in for the com.xm common SDK's manager (XMCommonManager), which no registry serves. The
// invite attribution it would hold comes from the SDK's servers; here there is none (XMParam's
// invite code and channel are empty), so clearing it after a login leaves nothing to clear.
package com.xm.xmcommon;

public class XMCommonManager {
    private static final XMCommonManager INSTANCE = new XMCommonManager();

    public static XMCommonManager getInstance() {
        return INSTANCE;
    }

    public void clearInviteInfoAfterLogin() {
    }
}
