/*
 * Serializable holder of a CP space's status, jump URL and nested space. It has only getters, so
 * its values come from whoever deserializes it, and absent ones read as null. The nested Space,
 * House and Exp also implement Serializable, which Java serialization needs in order to write the
 * whole tree.
 */
package com.sollavo.business.app.account.bean;

import java.io.Serializable;

/**
 * The user's CP space: its state and the page that shows it.
 */
public class CpSpace implements Serializable {

    private String status;
    private String jumpUrl;
    private Space space;

    public String getStatus() {
        return status;
    }

    public Space getSpace() {
        return space;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    /** The space itself: its house and its experience level. */
    public static class Space implements Serializable {
        private House house;
        private Exp exp;

        public House getHouse() {
            return house;
        }

        public Exp getExp() {
            return exp;
        }
    }

    public static class House implements Serializable {
        private String name;
        private String static_icon;
        private String entrance_image;

        public String getName() {
            return name;
        }

        public String getStatic_icon() {
            return static_icon;
        }

        public String getEntrance_image() {
            return entrance_image;
        }
    }

    public static class Exp implements Serializable {
        /**
         * A primitive int, so it reads 0 when it was never set.
         */
        private int lv;

        public int getLv() {
            return lv;
        }
    }
}
