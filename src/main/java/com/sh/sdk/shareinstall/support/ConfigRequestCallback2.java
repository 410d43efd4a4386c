/*
 * Relays one config request's outcome from CloudConfigManager to the CloudConfigRegister. A fetch
 * is passed on and the callback stays attached for the later result; a result or an error first
 * detaches the callback from the manager, then the register broadcasts. A null result takes the
 * error path.
 */
package com.sh.sdk.shareinstall.support;

import com.sh.sdk.shareinstall.core.config.CloudConfigManager;
import com.sh.sdk.shareinstall.core.config.callback.ConfigCallback;
import com.sh.sdk.shareinstall.core.util.CheckUtil;

class ConfigRequestCallback2 extends ConfigCallback {

    final CloudConfigRegister register;

    /**
     * @param cloudConfigRegister 云控注册器
     */
    ConfigRequestCallback2(CloudConfigRegister cloudConfigRegister) {
        super();
        this.register = cloudConfigRegister;
    }

    @Override
    public void onConfigResult(com.sh.sdk.shareinstall.model.CloudConfig configBean) {
        if (CheckUtil.isNull(configBean)) {
            onError();
            return;
        }
        unregister();
        register.notifySuccess();
    }

    @Override
    public void onConfigFetched(com.sh.sdk.shareinstall.model.CloudConfig configBean) {
        register.notifyGetConfigSuccess();
    }

    @Override
    public void onError() {
        unregister();
        register.notifyError();
    }

    private void unregister() {
        CloudConfigManager.getInstance().removeCallback(this);
    }

}
