/*
 * A mutable value that the adapter hands to OnGameSelectListener. selected starts false and the
 * strings start null until set, and nothing here keeps only one bean of a list selected.
 */
package com.sollavo.busniess.userdata.bean;

/**
 * One choice of the game selection (an account kind, a platform or a rank): its index in its
 * list, shown name, key, the game type it was chosen for, and whether it is selected.
 */
public class GameBean {
    private int index;
    private String name;
    private String key;
    private String type;
    /**
     * A flag on this bean alone, with no link to the other beans.
     */
    private boolean selected;

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
