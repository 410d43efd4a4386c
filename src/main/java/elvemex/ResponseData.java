/*
 * Plain holder classes for a response made of a numeric code, a message and a data body. The body
 * groups title, link, detail, item, toggle and button sections as nested public-field types. Every
 * field is public and has no logic, so any mapper or caller fills and reads them directly. Unset
 * fields keep Java defaults: null for objects, 0 for code and false for enabled.
 */
package elvemex;

import java.util.List;

import org.json.JSONArray;

public class ResponseData {
    public int code;
    public String message;
    public ResponseBody data;

    public static class ResponseBody {
        public String type;

        public TitleInfo title;

        public String subtitle;

        public LinkInfo link;

        public DetailInfo detail;

        public ItemInfo items;

        public ToggleInfo toggle;

        public ButtonGroup buttons;
    }

    public static class TitleInfo {
        public String prefix;
        public String main;
        public String suffix;
        public String sub;
    }

    public static class LinkInfo {
        public String label;
        public String url;
    }

    public static class DetailInfo {
        public String desc;
        public String text;
        public String url;
        public String name;
        /**
         * Raw JSONArray fields keep unparsed JSON, so readers must check element types themselves.
         */
        public JSONArray tags;
        public SubDetailInfo sub;
        public JSONArray options;
        public String color;
        /**
         * A boxed Integer list, so entries may be null.
         */
        public List<Integer> ids;

        public static class SubDetailInfo {
            public String label;
            public JSONArray list;
            public JSONArray extra;
            public String hint;
        }
    }

    public static class ItemInfo {
        public String name;
        public String price;
        public String icon;
        /**
         * Price, count and id are strings, so numeric use needs parsing by the caller.
         */
        public String count;
        public String id;
        public String desc;
        public String packageVersion;
        public String packageHash;
    }

    public static class ToggleInfo {
        public boolean enabled;
    }

    /**
     * Up to four button texts, each held as a LocalizedStringMap; any may be null.
     */
    public static class ButtonGroup {
        public LocalizedStringMap primary;
        public LocalizedStringMap secondary;
        public LocalizedStringMap tertiary;
        public LocalizedStringMap quaternary;
    }
}
