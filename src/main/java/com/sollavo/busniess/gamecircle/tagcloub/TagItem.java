/*
 * Holds one sphere tag's state: a weight fixed at construction, a 3D position, and the flat pixel
 * offsets, scale and alpha that TagCloudView copies onto the matching child view.
 */
package com.sollavo.busniess.gamecircle.tagcloub;

/**
 * One tag of the sphere cloud: its weight, its place on the sphere (x, y, z) and on the flat view,
 * and the scale, alpha and colour that its depth and weight give it.
 */
public class TagItem {

    private int weight;
    /**
     * This is the position on the sphere. TagCloudView reads only the flat values, scale and
     * alpha, never these.
     */
    private float locX;
    private float locY;
    private float locZ;
    /**
     * These are pixel offsets from the cloud's centre, not absolute coordinates. TagCloudView adds
     * them to half the view's width and height.
     */
    private int flatX;
    private int flatY;
    private float scale;
    /**
     * The value isn't limited to 1 here. TagCloudView caps it at 1 when it applies it.
     */
    private float alpha;
    private float[] color;

    public TagItem(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public float getLocX() {
        return locX;
    }

    public void setLocX(float locX) {
        this.locX = locX;
    }

    public float getLocY() {
        return locY;
    }

    public void setLocY(float locY) {
        this.locY = locY;
    }

    public float getLocZ() {
        return locZ;
    }

    public void setLocZ(float locZ) {
        this.locZ = locZ;
    }

    public int getFlatX() {
        return flatX;
    }

    public void setFlatX(int flatX) {
        this.flatX = flatX;
    }

    public int getFlatY() {
        return flatY;
    }

    public void setFlatY(int flatY) {
        this.flatY = flatY;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float[] getColor() {
        return color;
    }

    public void setColor(float[] color) {
        this.color = color;
    }
}
