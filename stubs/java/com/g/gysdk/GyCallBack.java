// Stand-in for the Getui one-key login SDK (com.g.gysdk): the result callback of its calls.
package com.g.gysdk;

public interface GyCallBack {
    void onSuccess(GYResponse response);

    void onFailed(GYResponse response);
}
