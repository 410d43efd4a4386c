/*
 * Places tag items on a sphere, turns them, and projects them to flat coordinates with a
 * depth-based scale, alpha and color. layout positions every item, applies the current rotation,
 * then colors each item by its weight within the list's weight range. refreshRotation and add
 * rotate the stored 3D positions again by the cached sines and cosines, so repeated calls keep the
 * sphere turning. Every transform ends by sorting the list so that the items with the smallest
 * scale come first.
 */
package com.sollavo.busniess.gamecircle.tagcloub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class  SphereTagCloud{
    private int radius;

    /**
     * Cached sines and cosines of the rotation angles, filled by updateRotation and read by
     * transform. They stay 0 until updateRotation runs, so transform needs layout or
     * refreshRotation to have run first.
     */
    private float sinX;
    private float sinY;
    private float sinZ;
    private float cosX;
    private float cosY;
    private float cosZ;

    private float rotationZ = 0;
    /**
     * Rotation step per transform, in degrees. Each transform turns the already stored positions
     * by these amounts again, so they do not set an absolute orientation.
     */
    private float rotationX = 0;
    private float rotationY = 0;
    private boolean uniform = true;

    private static final float[] highlightColor = {0.886f, 0.725f, 0.188f, 1.0f};
    private static final float[] normalColor = {0.3f, 0.3f, 0.3f, 1.0f};

    /**
     * Weight range found by the last layout. add colors new items against this range and does not
     * widen it.
     */
    private int maxWeight;
    private int minWeight;

    private float[] fromColor;
    private float[] toColor;

    public List<TagItem> getItems() {
        return items;
    }

    private List<TagItem> items;

    public TagItem getItem(int position) {
        return items.get(position);
    }
    public SphereTagCloud(){
      this(3);
    }

    public SphereTagCloud(int radius) {
        this(new ArrayList<TagItem>(), radius);
    }

    public SphereTagCloud(List<TagItem> item, int radius) {
        this(item, radius, highlightColor, normalColor);
    }

    /**
     * The given list and color arrays are kept as they are, so the caller's list is the one that
     * is sorted and rewritten.
     */
    public SphereTagCloud(List<TagItem> item, int radius, float[] fromColor, float[] toColor) {
        this.items = item;
        this.radius = radius;
        this.fromColor = fromColor;
        this.toColor = toColor;
    }

    /**
     * Positions must be placed before updateRotation and transform rotate and project them. The
     * weight range must be known before scaleItem colors the items. On an empty list the minimum
     * stays 9999, the maximum stays 0, and nothing is colored.
     */
    public void layout(boolean uniform) {
        this.uniform = uniform;
        placeEvenly(uniform);
        updateRotation(rotationX, rotationY, rotationZ);
        transform();

        minWeight = 9999;
        maxWeight = 0;

        for (int i = 0; i < items.size(); i++) {
            final int weight = items.get(i).getWeight();
            maxWeight = Math.max(maxWeight, weight);
            minWeight = Math.min(minWeight, weight);
        }

        for (int i = 0; i < items.size(); i++) {
            scaleItem(items.get(i));
        }
    }

    public void clear() {
        items.clear();
    }

    /**
     * The sphere turns only when the X or Y step is larger than 0.04 degrees in magnitude. Z is
     * not checked.
     */
    public void refreshRotation(){
        if (Math.abs(rotationX) > 0.04 || Math.abs(rotationY) > 0.04) {
            updateRotation(rotationX, rotationY, rotationZ);
            transform();
        }
    }

    private void scaleItem(TagItem item) {
        float weight = normalizedWeight(item);
        final float[] color = interpolateColor(weight);
        item.setColor(color);
    }

    /**
     * Maps a weight into 0..1 within the current range. For example, with min 2, max 10 and weight
     * 6 the result is 4 / 8 = 0.5. When all weights are equal the result is 1, which avoids
     * dividing by zero.
     */
    private float normalizedWeight(TagItem item) {
        int weight = item.getWeight();
        float result = minWeight == maxWeight
                ? 1
                : ((float) weight - (float) minWeight)
                / ((float) maxWeight - (float) minWeight);

        return result;
    }

    /**
     * The item is colored and placed before it joins the list. transform then turns every item,
     * the existing ones included, by one more step.
     */
    public void add(TagItem item) {
        scaleItem(item);
        placeRandom(uniform, item);
        items.add(item);
        transform();
    }

    /**
     * Picks a random point on the sphere from a polar angle in [0, π) and an azimuth in [0, 2π).
     * The int casts truncate toward zero, so with radius 3 each coordinate is an integer from -3
     * to 3.
     */
    private void placeRandom(boolean uniform, TagItem item) {
        int N = items.size();
        double phi = Math.random() * Math.PI;
        double theta = Math.random() * 2 * Math.PI;

        int x = (int) (radius * Math.cos(theta) * Math.sin(phi));
        int y = (int) (radius * Math.sin(theta) * Math.sin(phi));
        int z = (int) (radius * Math.cos(phi));

        item.setLocX(x);
        item.setLocY(y);
        item.setLocZ(z);
    }

    private void placeEvenly(boolean uniform) {
        int N = items.size();
        for (int k = 1; k < N + 1; k++) {
            double phi = 0;
            double theta = 0;

            if (uniform == true) {
                // spreads the items along a spiral over the sphere
                double h = -1 + (k * 2.0 - 1.0) / (double) N;
                phi = Math.acos(h);
                theta = Math.sqrt(N * Math.PI) * phi;
            } else {
                phi = Math.random() * Math.PI;
                theta = Math.random() * 2 * Math.PI;
            }

            int x = (int) (radius * Math.cos(theta) * Math.sin(phi));
            int y = (int) (radius * Math.sin(theta) * Math.sin(phi));
            int z = (int) (radius * Math.cos(phi));

            items.get(k - 1).setLocX(x);
            items.get(k - 1).setLocY(y);
            items.get(k - 1).setLocZ(z);

        }
    }


    /**
     * Rotates each position about X, then Y, then Z, stores it back, and projects it with scale d
     * / (d + z), where d = 2 × radius. With radius 3, z = -3 gives scale 2 and alpha 1, and z = 3
     * gives about 0.67 and alpha 0.33.
     */
    private void transform() {
        int N = items.size();
        for (int i = 0; i < N; i++) {
            float x1 = items.get(i).getLocX();
            float y1 = items.get(i).getLocY() * cosX + items.get(i).getLocZ() * (-sinX);
            float z1 = items.get(i).getLocY() * sinX + items.get(i).getLocZ() * cosX;

            float x2 =   x1 * cosY + z1 * sinY;
            float y2 =   y1;
            float z2 =   x1 * (-sinY) + z1 * cosY;

            float x3 =   x2 * cosZ + y2 * (-sinZ);
            float y3 =   x2 * sinZ + y2 * cosZ;
            float z3 =   z2;

            items.get(i).setLocX(x3);
            items.get(i).setLocY(y3);
            items.get(i).setLocZ(z3);


            float d = radius * 2;
            float scale = (d / 1) / (d + z3) ;

            items.get(i).setFlatX((int) (x3*scale));
            items.get(i).setFlatY((int) (y3*scale));

            items.get(i).setScale(scale);
            items.get(i).setAlpha(scale/2);
        }

        sortByDepth();
    }

    /**
     * Weight 1 yields toColor and weight 0 yields fromColor. Slot 0 of the result is fixed at 1,
     * and slots 1 to 3 blend the first three input channels. With the default colors, weight 0.5
     * gives 0.3 × 0.5 + 0.886 × 0.5 = 0.593 in slot 1.
     */
    private float[] interpolateColor(float weight) {
        final float[] color = new float[4];
        color[0] = 1;
        color[1] = toColor[0] * weight + fromColor[0] * (1 - weight);
        color[2] = toColor[1] * weight + fromColor[1] * (1 - weight);
        color[3] = toColor[2] * weight + fromColor[2] * (1 - weight);
        return color;
    }

    private void updateRotation(float rotationX, float rotationY, float rotationZ) {
        double radianX = rotationX * (Math.PI / 180);
        double radianY = rotationY * (Math.PI / 180);
        double radianZ = rotationZ * (Math.PI / 180);

        sinX = (float) Math.sin(radianX);
        cosX = (float) Math.cos(radianX);

        sinY = (float) Math.sin(radianY);
        cosY = (float) Math.cos(radianY);

        sinZ = (float) Math.sin(radianZ);
        cosZ = (float) Math.cos(radianZ);
    }

    /**
     * Existing positions keep the old radius until the next layout or add. transform's perspective
     * distance uses the new value at once.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    public void setFromColor(float[] fromColor) {
        this.fromColor = fromColor;
    }

    public void setToColor(float[] toColor) {
        this.toColor = toColor;
    }

    public void setRotationX(float rotationX) {
        this.rotationX = rotationX;
    }

    public void setRotationY(float rotationY) {
        this.rotationY = rotationY;
    }

    private static class DepthComparator implements Comparator<TagItem> {
        @Override
        public int compare(TagItem lhs, TagItem rhs) {
            return compareDepth(lhs, rhs);
        }

        /**
         * Ascending scale puts farther items, which have larger z and smaller scale, ahead of
         * nearer ones.
         */
        public int compareDepth(TagItem lhs, TagItem rhs) {
            float d1 = lhs.getScale();
            float d2 = rhs.getScale();
            return Float.compare(d1, d2);
        }
    }

    public void sortByDepth() {
        Collections.sort(items, new DepthComparator());
    }
}
