package elvemex;

/**
 * Fixed view ids for lookups with findViewById. They must match the ids in the built resource
 * table, or lookups return null or the wrong view.
 */
public final class ResourceIds {

    /**
     * All values share the 0x7f0b.... package/type prefix; for example 2131296311 is 0x7F0B0037.
     */
    public static final class Id {
        public static final int action_container = 2131296311;
        public static final int action_divider = 2131296313;
        public static final int action_image = 2131296314;
        public static final int action_text = 2131296320;
        public static final int actions = 2131296321;
        public static final int async = 2131296336;
        public static final int blocking = 2131296360;
        public static final int chronometer = 2131296417;
        public static final int forever = 2131296587;
        public static final int ghost_view = 2131296610;
        public static final int ghost_view_holder = 2131296611;
        public static final int icon = 2131296675;
        public static final int icon_group = 2131296676;
        public static final int info = 2131296774;
        public static final int italic = 2131296781;
        public static final int line1 = 2131297068;
        public static final int line3 = 2131297069;
        public static final int normal = 2131297273;
        public static final int notification_background = 2131297278;
        public static final int notification_main_column = 2131297279;
        public static final int notification_main_column_container = 2131297280;
        public static final int parent_matrix = 2131297303;
        public static final int right_icon = 2131297354;
        public static final int right_side = 2131297358;
        /**
         * These four are blank finals set in the static block below; the values are the same kind
         * as the rest, only assigned later.
         */
        public static final int save_non_transition_alpha;
        public static final int save_overlay_view;
        public static final int tag_transition_group = 2131297666;
        public static final int tag_unhandled_key_event_manager = 2131297667;
        public static final int tag_unhandled_key_listeners = 2131297668;
        public static final int text = 2131297680;
        public static final int text2 = 2131297681;
        public static final int time = 2131297704;
        public static final int title = 2131297709;
        public static final int transition_current_scene;
        public static final int transition_layout_save;
        public static final int transition_position = 2131297739;
        public static final int transition_scene_layoutid_cache = 2131297740;
        public static final int transition_transform = 2131297741;

        static {
            save_non_transition_alpha = 2131297529;
            save_overlay_view = 2131297530;
            transition_current_scene = 2131297737;
            transition_layout_save = 2131297738;
        }
    }
}
