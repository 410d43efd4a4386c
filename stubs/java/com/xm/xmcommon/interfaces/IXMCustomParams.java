// Stand-in for the com.xm common SDK, which no registry serves: the app's user fields that the
// SDK adds to its requests.
package com.xm.xmcommon.interfaces;

import java.util.Map;

public interface IXMCustomParams {
    String getLoginToken();

    String getAccid();

    String getMuid();

    boolean isVisitor();

    String getMobile();

    String getSex();

    String getPlatformId();

    String getBirthday();

    String getRegisterTime();

    String getUserType();

    Map<String, String> getExtraUserInfoMap();
}
