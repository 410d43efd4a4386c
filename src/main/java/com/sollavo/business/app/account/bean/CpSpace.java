package com.sollavo.business.app.account.bean;

import java.io.Serializable;

/**
 * The user's CP space: its state and the page that shows it.
 */
public class CpSpace implements Serializable {

    private String status;
    private String jumpUrl;

    public String getStatus() {
        return status;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
