/*
 * Serializable holder of one icon string; with no setter, the getter returns null until
 * deserialization fills the field.
 */
package com.sollavo.business.app.account.bean;

import java.io.Serializable;

/**
 * The user's wealth level, shown by its icon.
 */
public class WealthLevelModel implements Serializable {

    private String icon;

    public String getIcon() {
        return icon;
    }
}
