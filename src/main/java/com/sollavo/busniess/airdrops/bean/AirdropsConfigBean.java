/*
 * Groups bag entries into two lists, super_bags and luxury_bags; each is null until set, and the
 * getters return the stored list itself rather than a copy.
 */
package com.sollavo.busniess.airdrops.bean;

import java.io.Serializable;
import java.util.List;

public class AirdropsConfigBean implements Serializable {
    private List<AirdropsBean> super_bags;
    private List<AirdropsBean> luxury_bags;

    public List<AirdropsBean> getSuper_bags() {
        return super_bags;
    }

    public void setSuper_bags(List<AirdropsBean> super_bags) {
        this.super_bags = super_bags;
    }

    public List<AirdropsBean> getLuxury_bags() {
        return luxury_bags;
    }

    public void setLuxury_bags(List<AirdropsBean> luxury_bags) {
        this.luxury_bags = luxury_bags;
    }
}
