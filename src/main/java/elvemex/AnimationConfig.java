/*
 * A plain serializable data holder: one animation address plus a list of replacement items, with
 * getters and setters only. Nothing here checks the type string or the key, so a consumer decides
 * what an unknown type means.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

/**
 * What a gift's animation file changes when it plays: for the animation at url, each item puts a
 * text (type "1", with its colour and size) or an image (type "2") into the slot named by key.
 */
public class AnimationConfig implements Serializable {
    private String url;
    /**
     * Null until set, so callers reading getData must handle a missing list.
     */
    private List<AnimationItem> data;

    /**
     * Serializable as well, because the outer object's list is written with it during Java
     * serialization.
     */
    public static class AnimationItem implements Serializable {
        private String key;
        private String value;
        private String type;
        /**
         * The colour is kept as text and is not parsed here.
         */
        private String textColr;
        /**
         * Primitive, so an unset size reads as 0.
         */
        private int textSize;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTextColr() {
            return textColr;
        }

        public void setTextColr(String textColr) {
            this.textColr = textColr;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<AnimationItem> getData() {
        return data;
    }

    public void setData(List<AnimationItem> data) {
        this.data = data;
    }
}
