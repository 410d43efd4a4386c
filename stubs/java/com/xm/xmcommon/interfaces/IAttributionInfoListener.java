// Stand-in for the com.xm common SDK, which no registry serves: told the install's attribution
// (channel and data).
package com.xm.xmcommon.interfaces;

public interface IAttributionInfoListener {
    void callback(String channel, String data);
}
