/*
 * Pairs a label with the faces of one pager.
 */
package com.sollavo.busniess.im.face;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of faces, the content of one custom-face pager.
 */
public class SeriesFaceGroup {
    private String label;
    /**
     * Starts empty, but the setter may replace it with any list, including null. The getter
     * returns the held list itself.
     */
    private List<SeriesFace> seriesBeans = new ArrayList<>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<SeriesFace> getSeriesBeans() {
        return seriesBeans;
    }

    public void setSeriesBeans(List<SeriesFace> seriesBeans) {
        this.seriesBeans = seriesBeans;
    }
}
