/*
 * Integer resource identifiers grouped into nested holder classes: general ids, strings, view ids,
 * layouts, drawables, and styleable attribute arrays with index constants. The holders contain
 * only data; nothing is computed or changed at run time. Each value must match the id of the
 * resource packaged with the app. A lookup passes the bare int and gets whatever resource carries
 * that id, and Android's Resources throws NotFoundException for an id it does not know. The
 * styleable arrays are read together with their index constants, which are positions inside the
 * array, not ids.
 */
package elvemex;

/**
 * final stops subclassing, but the implicit public constructor still allows an instance, which
 * would hold nothing because every member is static.
 */
public final class ResourceIds {

    /**
     * General view and tag ids. Most fields are compile-time constants, which javac copies into
     * every class that reads them, so a changed value needs those classes rebuilt. The four blank
     * finals set in the static block are not constants: readers load them from this class at run
     * time, and the first access triggers its initialization.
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
         * Declared without a value. A blank static final must be assigned exactly once in a static
         * initializer, otherwise the class does not compile.
         */
        public static final int save_non_transition_alpha;
        public static final int save_overlay_view;
        public static final int tag_transition_group = 2131297666;
        public static final int tag_unhandled_key_event_manager = 2131297667;
        public static final int tag_unhandled_key_listeners = 2131297668;
        /**
         * title here has the same value as ViewIds.title, so both names resolve to one identifier;
         * changing one without the other would make them point at different resources.
         */
        public static final int text = 2131297680;
        public static final int text2 = 2131297681;
        public static final int time = 2131297704;
        public static final int title = 2131297709;
        /**
         * Same blank-final pattern as save_non_transition_alpha, filled in by the static block
         * below.
         */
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

    /**
     * String resource ids for the screens under the fsm_mgp_ prefix: the core about view, default
     * settings, the in-game menu, the interaction modal, the permission and open-setting dialogs,
     * the loading stages, the loading test view and the loading tips. Entries are not sorted by
     * value and their order has no meaning. Each constant stands alone, so reordering or inserting
     * lines changes nothing at run time.
     */
    public static final class StringIds {

        /**
         * Its value is higher than those of the next lines; values do not need to rise with
         * declaration order.
         */
        public static final int fsm_mgp_core_about_view_title = 2131755258;
        public static final int fsm_mgp_core_about_view_core_desc = 2131755251;
        public static final int fsm_mgp_core_about_view_core_feature = 2131755252;
        public static final int fsm_mgp_core_about_view_built_in = 2131755249;
        public static final int fsm_mgp_core_about_view_none = 2131755257;
        public static final int fsm_mgp_main_core_view_built_in = 2131755340;
        public static final int fsm_mgp_core_about_view_core_version = 2131755254;
        public static final int fsm_mgp_core_about_view_core_version_built_in = 2131755255;
        public static final int fsm_mgp_core_about_view_new_line_and_empty_space = 2131755256;
        public static final int fsm_mgp_core_about_view_core_path = 2131755253;
        public static final int fsm_mgp_core_about_view_core_asserts_path = 2131755250;
        public static final int fsm_mgp_game_default_settings_clean_temporary_files_success = 2131755267;
        public static final int fsm_mgp_game_default_settings_clean_temporary_files_fail = 2131755264;
        public static final int fsm_mgp_game_default_settings_cancel_clean_up_fail = 2131755262;
        public static final int fsm_mgp_game_default_settings_clean_temporary_files = 2131755263;
        public static final int fsm_mgp_game_default_settings_clean_temporary_files_keep_time_hint = 2131755266;
        public static final int fsm_mgp_game_default_settings_cancel_clean_up = 2131755261;
        public static final int fsm_mgp_game_default_settings_clean_temporary_files_keep_time = 2131755265;
        public static final int fsm_mgp_game_default_settings_default_launch_settings = 2131755269;
        public static final int fsm_mgp_game_default_settings_game_disable_game_float_button = 2131755270;
        public static final int fsm_mgp_game_default_settings_game_process = 2131755273;
        public static final int fsm_mgp_game_default_settings_game_enable_game_float_button = 2131755271;
        public static final int fsm_mgp_game_default_settings_game_enter_game_with_debug_mode = 2131755272;
        public static final int fsm_mgp_game_default_settings_default_debug_settings = 2131755268;
        public static final int fsm_mgp_game_default_settings_main_process = 2131755274;
        public static final int fsm_mgp_game_menu_button_core_info = 2131755328;
        public static final int fsm_mgp_game_menu_button_debug_model = 2131755329;
        public static final int fsm_mgp_game_menu_button_exit_game = 2131755330;
        public static final int fsm_mgp_game_menu_button_normal_mode = 2131755331;
        public static final int fsm_mgp_interface_interaction_modal_cancel = 2131755333;
        public static final int fsm_mgp_interface_interaction_modal_confirm = 2131755334;
        public static final int fsm_mgp_interface_interaction_modal_title = 2131755335;
        public static final int fsm_mgp_permission_dlg_cancel_hint = 2131755351;
        public static final int fsm_mgp_open_setting_view_camera = 2131755342;
        public static final int fsm_mgp_open_setting_view_allow_hint = 2131755341;
        public static final int fsm_mgp_open_setting_view_location = 2131755343;
        public static final int fsm_mgp_open_setting_view_record = 2131755344;
        public static final int fsm_mgp_open_setting_view_title = 2131755345;
        public static final int fsm_mgp_open_setting_view_user_info = 2131755346;
        public static final int fsm_mgp_open_setting_view_write_save_album = 2131755347;
        public static final int fsm_mgp_permission_dlg_auth = 2131755348;
        public static final int fsm_mgp_permission_dlg_auth_content = 2131755349;
        public static final int fsm_mgp_permission_dlg_auth_title = 2131755350;
        public static final int fsm_mgp_permission_dlg_positive_hint = 2131755358;
        public static final int fsm_mgp_permission_dlg_content_camera = 2131755352;
        public static final int fsm_mgp_permission_dlg_content_location = 2131755353;
        public static final int fsm_mgp_permission_dlg_content_record = 2131755354;
        public static final int fsm_mgp_permission_dlg_content_write_photos_album = 2131755355;
        public static final int fsm_mgp_permission_dlg_grant_hint = 2131755356;
        public static final int fsm_mgp_permission_dlg_negative_hint = 2131755357;
        public static final int fsm_mgp_game_activity_game_thread_set_task_title = 2131755259;
        public static final int fsm_mgp_game_activity_main_thread_set_task_title = 2131755260;
        public static final int fsm_mgp_game_exit_when_press_back_again = 2131755275;
        public static final int fsm_mgp_game_loading_icon = 2131755276;
        /**
         * The loading-stage ids name steps for getting info, downloading and installing a plugin,
         * a game package and the core, and launching. Most steps have separate start, in-progress,
         * finish or fail strings, each its own id.
         */
        public static final int fsm_mgp_game_loading_stage_get_mginfo = 2131755277;
        public static final int fsm_mgp_game_loading_stage_loadPackage_download_plugin_fail = 2131755278;
        public static final int fsm_mgp_game_loading_stage_loadPackage_download_plugin_installing = 2131755279;
        public static final int fsm_mgp_game_loading_stage_loadPackage_download_plugin_start = 2131755280;
        public static final int fsm_mgp_game_loading_stage_loadPackage_game_package_download_fail = 2131755281;
        public static final int fsm_mgp_game_loading_stage_loadPackage_game_package_download_finish = 2131755282;
        public static final int fsm_mgp_game_loading_stage_loadPackage_game_package_download_start = 2131755283;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_game_package_download_fail = 2131755284;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_game_package_download_finish = 2131755285;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_game_package_downloading = 2131755286;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_game_package_start = 2131755287;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_plugin_fail = 2131755288;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_plugin_finish = 2131755289;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_plugin_installing = 2131755290;
        public static final int fsm_mgp_game_loading_stage_loadPackage_install_plugin_start = 2131755291;
        public static final int fsm_mgp_game_loading_stage_loadPackage_launch_game = 2131755292;
        public static final int fsm_mgp_game_loading_stage_load_core_continue = 2131755293;
        public static final int fsm_mgp_game_loading_stage_load_core_download_fail = 2131755294;
        public static final int fsm_mgp_game_loading_stage_load_core_download_fail_retry = 2131755295;
        public static final int fsm_mgp_game_loading_stage_load_core_download_finish = 2131755296;
        public static final int fsm_mgp_game_loading_stage_load_core_download_start = 2131755297;
        public static final int fsm_mgp_game_loading_stage_load_core_exit = 2131755298;
        public static final int fsm_mgp_game_loading_stage_load_core_feature_continue = 2131755299;
        public static final int fsm_mgp_game_loading_stage_load_core_feature_exit = 2131755300;
        public static final int fsm_mgp_game_loading_stage_load_core_feature_title = 2131755301;
        public static final int fsm_mgp_game_loading_stage_load_core_game_process_not_compatible = 2131755302;
        public static final int fsm_mgp_game_loading_stage_load_core_install_download_fail = 2131755303;
        public static final int fsm_mgp_game_loading_stage_load_core_install_downloading = 2131755304;
        public static final int fsm_mgp_game_loading_stage_load_core_install_finish = 2131755305;
        public static final int fsm_mgp_game_loading_stage_load_core_install_start = 2131755306;
        public static final int fsm_mgp_game_loading_stage_load_core_main_process_not_compatible = 2131755307;
        /**
         * Strings for the loading test view: its debugger address and port fields, its option
         * switches, start options, the share button and enter-game button.
         */
        public static final int fsm_mgp_game_loading_test_view_check_port_invalid = 2131755308;
        public static final int fsm_mgp_game_loading_test_view_debugger_ip = 2131755309;
        public static final int fsm_mgp_game_loading_test_view_debugger_port = 2131755310;
        public static final int fsm_mgp_game_loading_test_view_debugger_port_hint = 2131755311;
        public static final int fsm_mgp_game_loading_test_view_debugging_function = 2131755312;
        public static final int fsm_mgp_game_loading_test_view_enable_debugger = 2131755313;
        public static final int fsm_mgp_game_loading_test_view_enable_debugger_waiting = 2131755314;
        public static final int fsm_mgp_game_loading_test_view_enable_third_script = 2131755315;
        public static final int fsm_mgp_game_loading_test_view_enable_timing_log = 2131755316;
        public static final int fsm_mgp_game_loading_test_view_enable_v_console = 2131755317;
        public static final int fsm_mgp_game_loading_test_view_enter_game = 2131755318;
        public static final int fsm_mgp_game_loading_test_view_please_connect_wifi = 2131755319;
        public static final int fsm_mgp_game_loading_test_view_share_debugger_address = 2131755320;
        public static final int fsm_mgp_game_loading_test_view_show_fps = 2131755321;
        public static final int fsm_mgp_game_loading_test_view_start_options = 2131755322;
        public static final int fsm_mgp_game_loading_test_view_start_options_hint = 2131755323;
        public static final int fsm_mgp_game_loading_test_view_tip = 2131755324;
        public static final int fsm_mgp_game_loading_test_view_title = 2131755325;
        public static final int fsm_mgp_game_loading_view_download_update_progress = 2131755326;
        public static final int fsm_mgp_game_loading_view_enter_game_auto = 2131755327;
        public static final int fsm_mgp_game_running_sud_test_tip = 2131755332;
        /**
         * fsm_mgp_loading_reload_game, fsm_mgp_loading_tip_fail and fsm_mgp_loading_tip_loading
         * also appear in DrawableIds with other values. The enclosing holder decides whether a
         * name is a string or a drawable.
         */
        public static final int fsm_mgp_loading_reload_game = 2131755336;
        public static final int fsm_mgp_loading_tip_fail = 2131755337;
        public static final int fsm_mgp_loading_tip_fail_upgrade = 2131755338;
        public static final int fsm_mgp_loading_tip_loading = 2131755339;
    }

    /**
     * View ids for panels, progress views, buttons, setting switches and text fields. Some names
     * also exist in other holders, and the holder name in a reference tells which table the
     * constant comes from.
     */
    public static final class ViewIds {

        public static final int dialog_panel = 2131296488;
        public static final int iv_back = 2131296828;
        public static final int circle = 2131296418;
        public static final int padding = 2131297298;
        public static final int loading_pic = 2131297198;
        public static final int big_loading_pic = 2131296359;
        public static final int loading_panel = 2131297197;
        public static final int container_progress = 2131296435;
        public static final int loading_progress = 2131297199;
        public static final int loading_tip = 2131297200;
        public static final int loading_tip_result = 2131297201;
        public static final int reload_btn = 2131297348;
        public static final int fsm_mgp_game_loading_progress = 2131296601;
        public static final int fsm_mgp_game_running_only_test = 2131296602;
        public static final int core_info_btn = 2131296458;
        public static final int mode_btn = 2131297222;
        public static final int exit_game = 2131296542;
        public static final int overlay = 2131297296;
        /**
         * Each rl_ id is paired with a switch_ id for the same setting (save, camera, location,
         * record, user info). The pairs are separate ids, and neither value is derived from the
         * other.
         */
        public static final int rl_save = 2131297461;
        public static final int switch_save = 2131297654;
        public static final int rl_camera = 2131297378;
        public static final int switch_camera = 2131297651;
        public static final int rl_location = 2131297426;
        public static final int switch_location = 2131297652;
        public static final int rl_record = 2131297453;
        public static final int switch_record = 2131297653;
        public static final int rl_user_info = 2131297484;
        public static final int switch_user_info = 2131297655;
        /**
         * The five core_ view ids follow; each is an independent value, and none is computed from
         * a neighbour.
         */
        public static final int core_root_path = 2131296459;
        public static final int core_assets_path = 2131296455;
        public static final int core_version = 2131296460;
        public static final int core_desc = 2131296456;
        public static final int core_features = 2131296457;
        public static final int start_option = 2131297619;
        public static final int bottom_rl = 2131296362;
        public static final int cancel_button = 2131296387;
        public static final int confirm_button = 2131296432;
        public static final int item_layout = 2131296786;
        /**
         * Holds the same value as Id.title, so both constants identify one view id; keep them in
         * step.
         */
        public static final int title = 2131297709;
        public static final int image = 2131296759;
        public static final int content = 2131296436;
        public static final int message = 2131297212;
        public static final int share_btn = 2131297584;
        public static final int enter_game_btn = 2131296519;
        public static final int game_loading_test_view_tip = 2131296607;
        public static final int tv_debugger_port = 2131297834;
        public static final int tv_debugger_port_hint = 2131297835;
        /**
         * The enable_ values do not rise with declaration order (enable_show_fps is lower than
         * enable_third_script); only the value itself matters.
         */
        public static final int enable_debugger = 2131296505;
        public static final int enable_debugger_waiting = 2131296506;
        public static final int enable_third_script = 2131296509;
        public static final int enable_timing_log = 2131296510;
        public static final int enable_show_fps = 2131296508;
        public static final int other_switch_enable_v_console = 2131297293;
    }

    /**
     * Layout resource ids for the about view, the bottom dialog, the action sheet, the loading and
     * test layouts, the interaction modal and toast, and the open-setting dialog; the values are
     * not in declaration order.
     */
    public static final class LayoutIds {

        public static final int fsm_mgp_core_about_view_layout = 2131493103;
        public static final int fsm_mgp_game_bottom_dialog_layout = 2131493104;
        public static final int fsm_mgp_show_action_sheet = 2131493111;
        public static final int fsm_mgp_game_loading_layout = 2131493105;
        public static final int fsm_mgp_game_running_sud_test_logo = 2131493107;
        public static final int fsm_mgp_game_loading_test_layout = 2131493106;
        public static final int fsm_mgp_interface_interaction_modal_layout = 2131493108;
        public static final int fsm_mgp_interface_interaction_toast_layout = 2131493109;
        public static final int fsm_mgp_open_setting_dialog_layout = 2131493110;
    }

    /**
     * Drawable resource ids, consecutive in value from 2131099905 to 2131099912 but each
     * independent. Three names repeat in StringIds with different values.
     */
    public static final class DrawableIds {

        public static final int fsm_mgp_game_loading_test_view_square_stroke = 2131099905;
        public static final int fsm_mgp_game_loading_test_view_text = 2131099906;
        public static final int fsm_mgp_loading_big_bg = 2131099907;
        public static final int fsm_mgp_loading_reload_game = 2131099908;
        public static final int fsm_mgp_loading_tip_fail = 2131099909;
        public static final int fsm_mgp_loading_tip_loading = 2131099910;
        public static final int fsm_mgp_open_setting_view_text_hint = 2131099911;
        public static final int fsm_mgp_text_black = 2131099912;
    }

    /**
     * Styleable data: each int[] lists attribute ids for one view type, and each Name_attr
     * constant is that attribute's position in the array. Passing the array to
     * obtainStyledAttributes returns a TypedArray in the same order, so the index constants read
     * from it directly. They are positions, not resource ids.
     */
    public static final class StyleableIds {

        /**
         * Seven attribute ids. The seven RoundFrameLayout_ constants below must cover indices 0 to
         * 6 in this order, and inserting an id in the middle would shift every later index.
         */
        public static final int[] RoundFrameLayout = new int[]{2130968699, 2130968700, 2130968705, 2130968848, 2130969519, 2130969520, 2130969521};
        public static final int RoundFrameLayout_bottomEnabled = 0;
        public static final int RoundFrameLayout_bottomLeftEnabled = 1;
        public static final int RoundFrameLayout_bottomRightEnabled = 2;
        /**
         * Worked example: index 3 selects the fourth array entry, 2130968848, so TypedArray
         * position 3 holds the corner radius.
         */
        public static final int RoundFrameLayout_cornerRadius = 3;
        public static final int RoundFrameLayout_topEnabled = 4;
        public static final int RoundFrameLayout_topLeftEnabled = 5;
        public static final int RoundFrameLayout_topRightEnabled = 6;
        /**
         * Eight attribute ids, indexed 0 to 7 by the RoundImageView_ constants. For example,
         * rd_radius = 2 refers to 2130969285, the third entry.
         */
        public static final int[] RoundImageView = new int[]{2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290};
        public static final int RoundImageView_rd_bottom_left_radius = 0;
        public static final int RoundImageView_rd_bottom_right_radius = 1;
        public static final int RoundImageView_rd_radius = 2;
        public static final int RoundImageView_rd_stroke_color = 3;
        public static final int RoundImageView_rd_stroke_mode = 4;
        public static final int RoundImageView_rd_stroke_width = 5;
        public static final int RoundImageView_rd_top_left_radius = 6;
        public static final int RoundImageView_rd_top_right_radius = 7;
        /**
         * Single-attribute array whose only index, auto_play = 0, points at 2130968650. Adding an
         * attribute means growing the array and adding a matching index constant.
         */
        public static final int[] fsm_mgp_Interface_interaction_GitImageView = new int[]{2130968650};
        public static final int fsm_mgp_Interface_interaction_GitImageView_auto_play = 0;
    }
}
