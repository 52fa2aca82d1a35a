/*
 * Declares the integer identifiers of the app's string entries, one public static final int per
 * entry, so code can name an entry by symbol and pass the number to the platform's string lookup,
 * such as Context.getString(int) on Android. The class holds no state and no behaviour: every
 * value is a literal constant, the constructor is private, and the text of an entry never appears
 * here. Fields are listed in the character order of their names, and their values rise in the same
 * order, almost always one apart. The '$' in the class name is an ordinary Java identifier
 * character, so this is a top-level class written as R$string in source.
 */
package cn.valnetia.electronic.app.personal;

/**
 * @Description R.string资源类
 */
public final class R$string {

    /**
     * Lowest value in the class and the base for simple ID arithmetic: for the first 276 fields,
     * value minus 2131886080 equals the field's zero-based position. It is listed first because
     * uppercase letters sort before lowercase ones in character order. It is a different field
     * from loading further down, whose value is 2131886260, 180 higher, because Java names are
     * case-sensitive.
     */
    public final static int LOADING = 2131886080;

    /**
     * Every field is a compile-time constant, a final primitive with a literal initializer. The
     * Java compiler copies such values into the classes that read them, so a caller compiled
     * against 2131886081 keeps that number even if this line changes, until the caller is
     * recompiled as well.
     */
    public final static int abc_action_bar_home_description = 2131886081;

    /**
     * Values strictly increase down the class, so no two fields share a number. Any set of them
     * can therefore serve as case labels in one switch without a duplicate-label error, which
     * compile-time constants allow.
     */
    public final static int abc_action_bar_up_description = 2131886082;

    /**
     * No field equals 0 or any negative number, since the smallest is 2131886080. A caller that
     * holds 0 as an ID therefore cannot match any field here with ==.
     */
    public final static int abc_action_menu_overflow_description = 2131886083;

    public final static int abc_action_mode_done = 2131886084;

    public final static int abc_activity_chooser_view_see_all = 2131886085;

    public final static int abc_activitychooserview_choose_application = 2131886086;

    /**
     * abc_capital_off (2131886087) and abc_capital_on (2131886088) are adjacent only because of
     * name order. Code that picks one of the two from a flag should choose the field directly
     * rather than add the flag to abc_capital_off, since that sum holds only while the two stay
     * next to each other.
     */
    public final static int abc_capital_off = 2131886087;

    public final static int abc_capital_on = 2131886088;

    /**
     * The abc_ group runs from 2131886081 to 2131886107, 27 consecutive values. A membership test
     * such as abc_action_bar_home_description <= id && id <= abc_toolbar_collapse_description
     * works only for the exact numbers in this class.
     */
    public final static int abc_menu_alt_shortcut_label = 2131886089;

    public final static int abc_menu_ctrl_shortcut_label = 2131886090;

    public final static int abc_menu_delete_shortcut_label = 2131886091;

    public final static int abc_menu_enter_shortcut_label = 2131886092;

    public final static int abc_menu_function_shortcut_label = 2131886093;

    public final static int abc_menu_meta_shortcut_label = 2131886094;

    public final static int abc_menu_shift_shortcut_label = 2131886095;

    public final static int abc_menu_space_shortcut_label = 2131886096;

    public final static int abc_menu_sym_shortcut_label = 2131886097;

    public final static int abc_prepend_shortcut_label = 2131886098;

    /**
     * abc_search_hint (2131886099) sits just before the five abc_searchview_description_ fields
     * (2131886100 to 2131886104). This is because "search_hint" sorts before "searchview": '_' is
     * 0x5F and 'v' is 0x76.
     */
    public final static int abc_search_hint = 2131886099;

    public final static int abc_searchview_description_clear = 2131886100;

    public final static int abc_searchview_description_query = 2131886101;

    public final static int abc_searchview_description_search = 2131886102;

    public final static int abc_searchview_description_submit = 2131886103;

    public final static int abc_searchview_description_voice = 2131886104;

    public final static int abc_shareactionprovider_share_with = 2131886105;

    public final static int abc_shareactionprovider_share_with_application = 2131886106;

    public final static int abc_toolbar_collapse_description = 2131886107;

    /**
     * Short names such as add, cancel, ok and save are entries separate from the prefixed names
     * that resemble them. For example, cancel is 2131886133, while button_cancel is 2131886120,
     * dialog_cancel 2131886166, mdtp_cancel 2131886273, picker_cancel 2131886361 and string_cancel
     * 2131886431. Comparing an ID against one of these never matches another.
     */
    public final static int add = 2131886108;

    public final static int album_name_all = 2131886109;

    public final static int album_view = 2131886110;

    public final static int app_name = 2131886111;

    public final static int app_share_content = 2131886112;

    public final static int app_url_share = 2131886113;

    public final static int appbar_scrolling_view_behavior = 2131886114;

    /**
     * Fields whose names mention keys or secrets hold an int identifier like every other field
     * here. The text of the entry is not in this class, and reading it needs the platform's
     * resource lookup at run time.
     */
    public final static int baidu_api_key = 2131886115;

    public final static int bottom_sheet_behavior = 2131886116;

    /**
     * The button_ entries span 2131886117 to 2131886132, sixteen values. Pairs such as
     * button_apply with button_apply_default, and button_sure (2131886131) with
     * button_sure_default (2131886132), are distinct IDs one apart, not one entry with a variant.
     */
    public final static int button_apply = 2131886117;

    public final static int button_apply_default = 2131886118;

    public final static int button_back = 2131886119;

    public final static int button_cancel = 2131886120;

    public final static int button_certificate_delay = 2131886121;

    public final static int button_certificate_delete = 2131886122;

    public final static int button_certificate_issue = 2131886123;

    public final static int button_certificate_nickname_change = 2131886124;

    public final static int button_data_decrypt = 2131886125;

    public final static int button_data_encrypt = 2131886126;

    public final static int button_data_signature = 2131886127;

    /**
     * button_ok (2131886128) is a different entry from ok (2131886350), dialog_ok (2131886169) and
     * mdtp_ok (2131886290). A check for "the ok text" has to name the exact field the view was
     * given.
     */
    public final static int button_ok = 2131886128;

    public final static int button_original = 2131886129;

    public final static int button_preview = 2131886130;

    public final static int button_sure = 2131886131;

    public final static int button_sure_default = 2131886132;

    public final static int cancel = 2131886133;

    public final static int character_counter_content_description = 2131886134;

    public final static int character_counter_overflowed_content_description = 2131886135;

    public final static int character_counter_pattern = 2131886136;

    public final static int chip_text = 2131886137;

    public final static int clear_text_end_icon_content_description = 2131886138;

    /**
     * The double underscore in crop__cancel sorts ahead of crop_fail because '_' (0x5F) comes
     * before 'f' (0x66). That puts the five crop__ fields at 2131886139 to 2131886143, ahead of
     * crop_fail at 2131886144. The crop-named group ends at crop_image_menu_rotate_right,
     * 2131886152, fourteen values in all.
     */
    public final static int crop__cancel = 2131886139;

    public final static int crop__done = 2131886140;

    public final static int crop__pick_error = 2131886141;

    public final static int crop__saving = 2131886142;

    public final static int crop__wait = 2131886143;

    public final static int crop_fail = 2131886144;

    public final static int crop_image_activity_no_permissions = 2131886145;

    public final static int crop_image_activity_title = 2131886146;

    public final static int crop_image_menu_crop = 2131886147;

    public final static int crop_image_menu_flip = 2131886148;

    public final static int crop_image_menu_flip_horizontally = 2131886149;

    public final static int crop_image_menu_flip_vertically = 2131886150;

    public final static int crop_image_menu_rotate_left = 2131886151;

    public final static int crop_image_menu_rotate_right = 2131886152;

    /**
     * The thirteen detect_ entries take 2131886153 to 2131886165. The four detect_head_ fields run
     * down, left, right, up (2131886154 to 2131886157), which is alphabetical, not spatial. Code
     * that maps a direction to a message should name each field rather than add an offset to
     * detect_head_down.
     */
    public final static int detect_face_in = 2131886153;

    public final static int detect_head_down = 2131886154;

    public final static int detect_head_left = 2131886155;

    public final static int detect_head_right = 2131886156;

    public final static int detect_head_up = 2131886157;

    public final static int detect_keep = 2131886158;

    public final static int detect_low_light = 2131886159;

    public final static int detect_no_face = 2131886160;

    public final static int detect_occ_face = 2131886161;

    public final static int detect_standard = 2131886162;

    public final static int detect_timeout = 2131886163;

    public final static int detect_zoom_in = 2131886164;

    public final static int detect_zoom_out = 2131886165;

    /**
     * The four dialog_ entries are consecutive, 2131886166 to 2131886169. dialog_default_content
     * comes before dialog_default_title only by name order, not by any pairing of title and body.
     */
    public final static int dialog_cancel = 2131886166;

    public final static int dialog_default_content = 2131886167;

    public final static int dialog_default_title = 2131886168;

    public final static int dialog_ok = 2131886169;

    public final static int empty_text = 2131886170;

    /**
     * The eleven error_ entries run from 2131886171 to 2131886181. error_over_count and
     * error_over_count_default are adjacent (2131886175, 2131886176) but separate. A caller has to
     * pick one of the two, because neither ID falls back to the other.
     */
    public final static int error_file_type = 2131886171;

    public final static int error_icon_content_description = 2131886172;

    public final static int error_no_video_activity = 2131886173;

    public final static int error_null_cursor = 2131886174;

    public final static int error_over_count = 2131886175;

    public final static int error_over_count_default = 2131886176;

    public final static int error_over_original_count = 2131886177;

    public final static int error_over_original_size = 2131886178;

    public final static int error_over_quality = 2131886179;

    public final static int error_type_conflict = 2131886180;

    public final static int error_under_quality = 2131886181;

    public final static int exposed_dropdown_menu_content_description = 2131886182;

    public final static int fab_transformation_scrim_behavior = 2131886183;

    public final static int fab_transformation_sheet_behavior = 2131886184;

    /**
     * The seven fgh_ fields occupy 2131886185 to 2131886191. Three fgh_mask_ names come before
     * four fgh_text_ names because 'm' sorts before 't'.
     */
    public final static int fgh_mask_bottom = 2131886185;

    public final static int fgh_mask_top_pull = 2131886186;

    public final static int fgh_mask_top_release = 2131886187;

    public final static int fgh_text_game_over = 2131886188;

    public final static int fgh_text_loading = 2131886189;

    public final static int fgh_text_loading_failed = 2131886190;

    public final static int fgh_text_loading_finish = 2131886191;

    /**
     * Sorting by name scatters entries about one subject. Permission messages sit at
     * grant_permission (2131886192), permission_denied_albums (2131886357),
     * store_permission_message (2131886399) and the tip_permission_ fields (2131886865 to
     * 2131886867). Search for them by word, not by position.
     */
    public final static int grant_permission = 2131886192;

    public final static int hide_bottom_view_on_scroll_behavior = 2131886193;

    public final static int hms_abort = 2131886194;

    public final static int hms_abort_message = 2131886195;

    public final static int hms_bindfaildlg_message = 2131886196;

    public final static int hms_bindfaildlg_title = 2131886197;

    public final static int hms_cancel = 2131886198;

    public final static int hms_check_failure = 2131886199;

    public final static int hms_check_no_update = 2131886200;

    public final static int hms_checking = 2131886201;

    public final static int hms_confirm = 2131886202;

    public final static int hms_download_failure = 2131886203;

    public final static int hms_download_no_space = 2131886204;

    public final static int hms_download_retry = 2131886205;

    public final static int hms_downloading = 2131886206;

    public final static int hms_downloading_loading = 2131886207;

    public final static int hms_downloading_new = 2131886208;

    public final static int hms_gamebox_name = 2131886209;

    public final static int hms_install = 2131886210;

    public final static int hms_install_message = 2131886211;

    public final static int hms_push_channel = 2131886212;

    public final static int hms_retry = 2131886213;

    public final static int hms_update = 2131886214;

    public final static int hms_update_message = 2131886215;

    public final static int hms_update_message_new = 2131886216;

    public final static int hms_update_title = 2131886217;

    public final static int icon_content_description = 2131886218;

    public final static int image_view = 2131886219;

    public final static int keyboard_finish = 2131886220;

    public final static int label_avatar = 2131886221;

    /**
     * label_certificate_SN sorts before label_certificate_algorithm (2131886223) because uppercase
     * 'S' precedes lowercase 'a'. Its value, 2131886222, is thus the lowest of the nineteen
     * label_certificate_ entries, which end at label_certificate_validity, 2131886240.
     */
    public final static int label_certificate_SN = 2131886222;

    public final static int label_certificate_algorithm = 2131886223;

    public final static int label_certificate_base_other = 2131886224;

    public final static int label_certificate_issue = 2131886225;

    public final static int label_certificate_issue_alias = 2131886226;

    public final static int label_certificate_issue_pin = 2131886227;

    /**
     * label_certificate_keyusage (2131886228) is followed by label_certificate_keyusage_encrypt
     * (2131886229) and label_certificate_keyusage_signature (2131886230). These are three separate
     * entries: the longer names extend the shorter one in spelling only.
     */
    public final static int label_certificate_keyusage = 2131886228;

    public final static int label_certificate_keyusage_encrypt = 2131886229;

    public final static int label_certificate_keyusage_signature = 2131886230;

    public final static int label_certificate_name = 2131886231;

    public final static int label_certificate_nickname = 2131886232;

    public final static int label_certificate_pending = 2131886233;

    public final static int label_certificate_pin_confirm = 2131886234;

    public final static int label_certificate_pin_new = 2131886235;

    public final static int label_certificate_pin_old = 2131886236;

    public final static int label_certificate_status = 2131886237;

    public final static int label_certificate_theme = 2131886238;

    public final static int label_certificate_thumbprint = 2131886239;

    public final static int label_certificate_validity = 2131886240;

    public final static int label_data_certificate = 2131886241;

    public final static int label_data_decrypt = 2131886242;

    public final static int label_data_encrypt = 2131886243;

    public final static int label_data_from = 2131886244;

    public final static int label_data_signature = 2131886245;

    public final static int label_operations = 2131886246;

    public final static int label_password_show = 2131886247;

    public final static int label_sms_vcode = 2131886248;

    public final static int limit_exceeded = 2131886249;

    /**
     * The ten liveness_ values run from 2131886250 to 2131886259. liveness_head_left_right
     * (2131886256) falls between liveness_head_left and liveness_head_right because "left_right"
     * sorts after "left" and before "right".
     */
    public final static int liveness_eye = 2131886250;

    public final static int liveness_eye_left = 2131886251;

    public final static int liveness_eye_right = 2131886252;

    public final static int liveness_good = 2131886253;

    public final static int liveness_head_down = 2131886254;

    public final static int liveness_head_left = 2131886255;

    public final static int liveness_head_left_right = 2131886256;

    public final static int liveness_head_right = 2131886257;

    public final static int liveness_head_up = 2131886258;

    public final static int liveness_mouth = 2131886259;

    /**
     * Class.getField is case-sensitive, so getField("loading") yields this field (2131886260) and
     * getField("LOADING") yields the first one (2131886080). Because both are static,
     * Field.getInt(null) reads either value without an instance.
     */
    public final static int loading = 2131886260;

    /**
     * The ten material_calendar_ entries use 2131886261 to 2131886270. Weekday names appear
     * alphabetically, not in calendar order: monday is 2131886262 and tuesday is 2131886269. A
     * table indexed by day of week must list the fields explicitly.
     */
    public final static int material_calendar_friday = 2131886261;

    public final static int material_calendar_monday = 2131886262;

    public final static int material_calendar_negative_button = 2131886263;

    public final static int material_calendar_positive_button = 2131886264;

    public final static int material_calendar_saturday = 2131886265;

    public final static int material_calendar_sunday = 2131886266;

    public final static int material_calendar_thursday = 2131886267;

    public final static int material_calendar_today_button = 2131886268;

    public final static int material_calendar_tuesday = 2131886269;

    public final static int material_calendar_wednesday = 2131886270;

    /**
     * The forty mdtp_ fields span 2131886271 to 2131886310. mdtp_am (2131886271) and mdtp_pm
     * (2131886291) are twenty apart, so code that toggles between them must name both fields.
     */
    public final static int mdtp_am = 2131886271;

    public final static int mdtp_ampm_circle_radius_multiplier = 2131886272;

    public final static int mdtp_cancel = 2131886273;

    public final static int mdtp_circle_radius_multiplier = 2131886274;

    /**
     * This name extends mdtp_circle_radius_multiplier and so sorts right after it at 2131886275.
     * Its digits and uppercase letters are part of the name exactly as written; reflection or any
     * name-based lookup must match them.
     */
    public final static int mdtp_circle_radius_multiplier_24HourMode = 2131886275;

    public final static int mdtp_date = 2131886276;

    public final static int mdtp_date_v1_monthyear = 2131886277;

    public final static int mdtp_date_v2_daymonthyear = 2131886278;

    public final static int mdtp_day_of_week_label_typeface = 2131886279;

    public final static int mdtp_day_picker_description = 2131886280;

    public final static int mdtp_deleted_key = 2131886281;

    public final static int mdtp_done_label = 2131886282;

    public final static int mdtp_hour_picker_description = 2131886283;

    public final static int mdtp_item_is_selected = 2131886284;

    public final static int mdtp_minute_picker_description = 2131886285;

    public final static int mdtp_next_month_arrow_description = 2131886286;

    public final static int mdtp_numbers_radius_multiplier_inner = 2131886287;

    public final static int mdtp_numbers_radius_multiplier_normal = 2131886288;

    public final static int mdtp_numbers_radius_multiplier_outer = 2131886289;

    public final static int mdtp_ok = 2131886290;

    public final static int mdtp_pm = 2131886291;

    public final static int mdtp_previous_month_arrow_description = 2131886292;

    public final static int mdtp_radial_numbers_typeface = 2131886293;

    public final static int mdtp_sans_serif = 2131886294;

    public final static int mdtp_second_picker_description = 2131886295;

    public final static int mdtp_select_day = 2131886296;

    public final static int mdtp_select_hours = 2131886297;

    public final static int mdtp_select_minutes = 2131886298;

    public final static int mdtp_select_seconds = 2131886299;

    public final static int mdtp_select_year = 2131886300;

    public final static int mdtp_selection_radius_multiplier = 2131886301;

    public final static int mdtp_text_size_multiplier_inner = 2131886302;

    public final static int mdtp_text_size_multiplier_inner_v2 = 2131886303;

    public final static int mdtp_text_size_multiplier_normal = 2131886304;

    public final static int mdtp_text_size_multiplier_outer = 2131886305;

    public final static int mdtp_text_size_multiplier_outer_v2 = 2131886306;

    public final static int mdtp_time = 2131886307;

    public final static int mdtp_time_placeholder = 2131886308;

    public final static int mdtp_time_separator = 2131886309;

    public final static int mdtp_year_picker_description = 2131886310;

    public final static int msg_compress_failed = 2131886311;

    public final static int msg_crop_canceled = 2131886312;

    public final static int msg_crop_failed = 2131886313;

    public final static int msg_operation_canceled = 2131886314;

    /**
     * The mtrl_ prefix covers 34 values, 2131886315 to 2131886348. Thirty-one of them are
     * mtrl_picker_ entries, starting at 2131886318, after the badge, chip and exceed-max names,
     * which sort ahead of "picker".
     */
    public final static int mtrl_badge_numberless_content_description = 2131886315;

    public final static int mtrl_chip_close_icon_content_description = 2131886316;

    public final static int mtrl_exceed_max_badge_number_suffix = 2131886317;

    public final static int mtrl_picker_a11y_next_month = 2131886318;

    public final static int mtrl_picker_a11y_prev_month = 2131886319;

    public final static int mtrl_picker_announce_current_selection = 2131886320;

    public final static int mtrl_picker_cancel = 2131886321;

    public final static int mtrl_picker_confirm = 2131886322;

    public final static int mtrl_picker_date_header_selected = 2131886323;

    public final static int mtrl_picker_date_header_title = 2131886324;

    public final static int mtrl_picker_date_header_unselected = 2131886325;

    public final static int mtrl_picker_day_of_week_column_header = 2131886326;

    public final static int mtrl_picker_invalid_format = 2131886327;

    public final static int mtrl_picker_invalid_format_example = 2131886328;

    public final static int mtrl_picker_invalid_format_use = 2131886329;

    public final static int mtrl_picker_invalid_range = 2131886330;

    public final static int mtrl_picker_navigate_to_year_description = 2131886331;

    public final static int mtrl_picker_out_of_range = 2131886332;

    public final static int mtrl_picker_range_header_only_end_selected = 2131886333;

    public final static int mtrl_picker_range_header_only_start_selected = 2131886334;

    public final static int mtrl_picker_range_header_selected = 2131886335;

    public final static int mtrl_picker_range_header_title = 2131886336;

    public final static int mtrl_picker_range_header_unselected = 2131886337;

    public final static int mtrl_picker_save = 2131886338;

    public final static int mtrl_picker_text_input_date_hint = 2131886339;

    public final static int mtrl_picker_text_input_date_range_end_hint = 2131886340;

    public final static int mtrl_picker_text_input_date_range_start_hint = 2131886341;

    public final static int mtrl_picker_text_input_day_abbr = 2131886342;

    public final static int mtrl_picker_text_input_month_abbr = 2131886343;

    public final static int mtrl_picker_text_input_year_abbr = 2131886344;

    public final static int mtrl_picker_toggle_to_calendar_input_mode = 2131886345;

    public final static int mtrl_picker_toggle_to_day_selection = 2131886346;

    public final static int mtrl_picker_toggle_to_text_input_mode = 2131886347;

    public final static int mtrl_picker_toggle_to_year_selection = 2131886348;

    public final static int no_flash = 2131886349;

    /**
     * Worked example of the position rule: ok is at zero-based position 270, and 2131886080 + 270
     * = 2131886350, which matches its value.
     */
    public final static int ok = 2131886350;

    public final static int password_toggle_content_description = 2131886351;

    public final static int path_password_eye = 2131886352;

    public final static int path_password_eye_mask_strike_through = 2131886353;

    public final static int path_password_eye_mask_visible = 2131886354;

    /**
     * This is the last field for which value equals 2131886080 plus position: position 275 gives
     * 2131886355.
     */
    public final static int path_password_strike_through = 2131886355;

    /**
     * The value is two above the field before it, and no field in this class equals 2131886356.
     * From here to the end of the class, value equals 2131886080 plus position plus one.
     * Arithmetic that steps from an earlier field across this point lands one short, so find
     * fields by name.
     */
    public final static int permission_denied_albums = 2131886357;

    public final static int permission_denied_images = 2131886358;

    public final static int photo_grid_capture = 2131886359;

    public final static int pick_image_intent_chooser_title = 2131886360;

    /**
     * The eight picker_ entries run 2131886361 to 2131886368. pick_image_intent_chooser_title, at
     * 2131886360, comes just before them because "pick_" sorts before "picker": '_' is 0x5F and
     * 'e' is 0x65.
     */
    public final static int picker_cancel = 2131886361;

    public final static int picker_day = 2131886362;

    public final static int picker_hour = 2131886363;

    public final static int picker_minute = 2131886364;

    public final static int picker_month = 2131886365;

    public final static int picker_sure = 2131886366;

    public final static int picker_title = 2131886367;

    public final static int picker_year = 2131886368;

    public final static int press_again_out = 2131886369;

    public final static int pull_refresh = 2131886370;

    public final static int qmui_cancel = 2131886371;

    public final static int qmui_tool_fixellipsize = 2131886372;

    public final static int qqSecret = 2131886373;

    public final static int qq_appkey = 2131886374;

    public final static int save = 2131886375;

    public final static int search_menu_title = 2131886376;

    public final static int selected = 2131886377;

    public final static int sharedcookieurl = 2131886378;

    public final static int spiderid_agreement_tip = 2131886379;

    public final static int spiderid_re_read = 2131886380;

    /**
     * The seventeen srl_ values are 2131886381 to 2131886397. The footer has seven names and the
     * header eight, so no fixed offset links matching names. srl_header_failed minus
     * srl_footer_failed is 7, while srl_header_pulling minus srl_footer_pulling is 6.
     */
    public final static int srl_component_falsify = 2131886381;

    public final static int srl_content_empty = 2131886382;

    public final static int srl_footer_failed = 2131886383;

    public final static int srl_footer_finish = 2131886384;

    public final static int srl_footer_loading = 2131886385;

    public final static int srl_footer_nothing = 2131886386;

    public final static int srl_footer_pulling = 2131886387;

    public final static int srl_footer_refreshing = 2131886388;

    public final static int srl_footer_release = 2131886389;

    public final static int srl_header_failed = 2131886390;

    public final static int srl_header_finish = 2131886391;

    public final static int srl_header_loading = 2131886392;

    public final static int srl_header_pulling = 2131886393;

    public final static int srl_header_refreshing = 2131886394;

    public final static int srl_header_release = 2131886395;

    public final static int srl_header_secondary = 2131886396;

    public final static int srl_header_update = 2131886397;

    public final static int status_bar_notification_info_overflow = 2131886398;

    public final static int store_permission_message = 2131886399;

    /**
     * The string_ prefix is the largest group: 462 of the 835 fields, from 2131886400 here to
     * string_you_have_not_personal_cert at 2131886861. Any range check for this prefix must use
     * those two end values.
     */
    public final static int string_about = 2131886400;

    public final static int string_about_us = 2131886401;

    public final static int string_account = 2131886402;

    public final static int string_account_login = 2131886403;

    public final static int string_add_signer = 2131886404;

    public final static int string_address = 2131886405;

    public final static int string_address_modify = 2131886406;

    public final static int string_agreement = 2131886407;

    public final static int string_album = 2131886408;

    public final static int string_allow = 2131886409;

    public final static int string_app_delay_success = 2131886410;

    public final static int string_app_desc = 2131886411;

    public final static int string_apply_cert_tip = 2131886412;

    public final static int string_apply_delay = 2131886413;

    public final static int string_applying_wait = 2131886414;

    public final static int string_audit_refuse = 2131886415;

    public final static int string_auth_immediately = 2131886416;

    public final static int string_auth_login_failed = 2131886417;

    public final static int string_auth_login_failed_tip = 2131886418;

    public final static int string_auth_login_success = 2131886419;

    public final static int string_authing = 2131886420;

    public final static int string_authrised = 2131886421;

    public final static int string_avatar_uploading = 2131886422;

    public final static int string_begin_verify = 2131886423;

    public final static int string_camera_can_not_use = 2131886424;

    public final static int string_camera_get_failed = 2131886425;

    public final static int string_can_not_apply_tip = 2131886426;

    public final static int string_can_not_displace = 2131886427;

    public final static int string_can_not_match = 2131886428;

    public final static int string_can_not_real_name_auth = 2131886429;

    public final static int string_can_not_support_data_type = 2131886430;

    public final static int string_cancel = 2131886431;

    public final static int string_cancel_login = 2131886432;

    public final static int string_cancel_opertion = 2131886433;

    public final static int string_card = 2131886434;

    public final static int string_cert = 2131886435;

    public final static int string_cert_algo_title = 2131886436;

    public final static int string_cert_alias = 2131886437;

    public final static int string_cert_apply_tip = 2131886438;

    public final static int string_cert_can_not_use = 2131886439;

    public final static int string_cert_delete_success = 2131886440;

    public final static int string_cert_deleting = 2131886441;

    public final static int string_cert_detail = 2131886442;

    public final static int string_cert_expire_date = 2131886443;

    public final static int string_cert_expire_date_tip = 2131886444;

    public final static int string_cert_finger_title = 2131886445;

    public final static int string_cert_import_failed = 2131886446;

    public final static int string_cert_issue = 2131886447;

    public final static int string_cert_issue_unit = 2131886448;

    public final static int string_cert_loading = 2131886449;

    public final static int string_cert_manager = 2131886450;

    public final static int string_cert_name_title = 2131886451;

    public final static int string_cert_pending = 2131886452;

    public final static int string_cert_pending_issue = 2131886453;

    public final static int string_cert_postpone = 2131886454;

    public final static int string_cert_private_key_lost = 2131886455;

    public final static int string_cert_revoke_success = 2131886456;

    public final static int string_cert_serial = 2131886457;

    /**
     * string_cert_status (2131886458) and the next field, string_cert_status_ (2131886459), differ
     * only by a trailing underscore. They are two entries, and a caller must name the one it
     * means.
     */
    public final static int string_cert_status = 2131886458;

    public final static int string_cert_status_ = 2131886459;

    public final static int string_cert_subject = 2131886460;

    public final static int string_cert_type = 2131886461;

    public final static int string_certificate = 2131886462;

    public final static int string_choose_cert_please = 2131886463;

    public final static int string_choose_certificate = 2131886464;

    public final static int string_choose_certificate_type = 2131886465;

    public final static int string_choose_gender = 2131886466;

    public final static int string_choose_location_title = 2131886467;

    public final static int string_choose_pen_color = 2131886468;

    public final static int string_choose_signature_point_tip = 2131886469;

    public final static int string_choose_signature_point_xy = 2131886470;

    public final static int string_choose_type = 2131886471;

    public final static int string_cleaning_wait = 2131886472;

    public final static int string_clear_cache = 2131886473;

    public final static int string_clear_cache_success = 2131886474;

    public final static int string_clear_cache_tip = 2131886475;

    public final static int string_clear_signature = 2131886476;

    public final static int string_click_choose_location = 2131886477;

    public final static int string_close = 2131886478;

    public final static int string_commit = 2131886479;

    public final static int string_commit_data = 2131886480;

    public final static int string_commit_waiting = 2131886481;

    public final static int string_company_name = 2131886482;

    public final static int string_company_url = 2131886483;

    public final static int string_complete = 2131886484;

    public final static int string_compress_failed = 2131886485;

    public final static int string_confirm = 2131886486;

    public final static int string_confirmpassword_not_match_password = 2131886487;

    public final static int string_copyright = 2131886488;

    /**
     * Only the ID is declared here. Whether the text behind a name containing "format" expects
     * arguments is decided by the text resource itself, so check that text before passing
     * arguments to a formatted lookup such as getString(int, Object...).
     */
    public final static int string_count_down_format = 2131886489;

    public final static int string_coupon = 2131886490;

    public final static int string_credentials_num = 2131886491;

    public final static int string_credis = 2131886492;

    public final static int string_data_can_not_be_empty = 2131886493;

    /**
     * string_data_envelope_open (2131886494) is separate from the four similar names further on.
     * Those are string_envelop_open 2131886533, string_envelop_seal 2131886534,
     * string_envelope_open 2131886535 and string_envelope_seal 2131886536.
     */
    public final static int string_data_envelope_open = 2131886494;

    public final static int string_data_loading = 2131886495;

    public final static int string_data_lost = 2131886496;

    public final static int string_data_resolve_failed = 2131886497;

    public final static int string_date = 2131886498;

    public final static int string_dec_data = 2131886499;

    public final static int string_dec_immediately = 2131886500;

    public final static int string_decrypt = 2131886501;

    public final static int string_decryption = 2131886502;

    public final static int string_delay = 2131886503;

    public final static int string_delay_or_not = 2131886504;

    public final static int string_delay_success = 2131886505;

    public final static int string_delete = 2131886506;

    public final static int string_delete_cert = 2131886507;

    public final static int string_desc = 2131886508;

    public final static int string_digital_envelop = 2131886509;

    public final static int string_digital_signature = 2131886510;

    public final static int string_displace_success = 2131886511;

    public final static int string_displacing_wait = 2131886512;

    public final static int string_e_cert = 2131886513;

    public final static int string_email = 2131886514;

    public final static int string_email_modify = 2131886515;

    public final static int string_enc_cert = 2131886516;

    public final static int string_enc_data = 2131886517;

    public final static int string_enc_immediately = 2131886518;

    public final static int string_encrypt = 2131886519;

    public final static int string_encrypt_decrypt = 2131886520;

    public final static int string_encrypt_decrypt_title = 2131886521;

    public final static int string_encryption = 2131886522;

    public final static int string_end_desc = 2131886523;

    public final static int string_end_page = 2131886524;

    public final static int string_enterprise_auth = 2131886525;

    public final static int string_enterprise_auth_book = 2131886526;

    public final static int string_enterprise_cert = 2131886527;

    public final static int string_enterprise_info = 2131886528;

    public final static int string_enterprise_license = 2131886529;

    public final static int string_enterprise_name = 2131886530;

    public final static int string_enterprise_up_failed = 2131886531;

    public final static int string_enterprise_up_success = 2131886532;

    /**
     * string_envelop_open and string_envelope_open differ by one letter and are two entries,
     * 2131886533 and 2131886535. They are not adjacent, because the envelop_seal name sorts
     * between them.
     */
    public final static int string_envelop_open = 2131886533;

    public final static int string_envelop_seal = 2131886534;

    public final static int string_envelope_open = 2131886535;

    public final static int string_envelope_seal = 2131886536;

    public final static int string_error_pin = 2131886537;

    public final static int string_execute_current_operation_tip = 2131886538;

    public final static int string_execute_sign_tip = 2131886539;

    public final static int string_file = 2131886540;

    public final static int string_file_load_failed = 2131886541;

    public final static int string_filename_can_not_empty = 2131886542;

    public final static int string_fingerprint = 2131886543;

    public final static int string_fingerprint_dialog_desc = 2131886544;

    public final static int string_fingerprint_not_match = 2131886545;

    public final static int string_fingerprint_open_failed = 2131886546;

    public final static int string_fingerprint_setting = 2131886547;

    public final static int string_fingerprint_title = 2131886548;

    public final static int string_first_page = 2131886549;

    public final static int string_forget_password = 2131886550;

    public final static int string_forget_password_login = 2131886551;

    /**
     * The seven string_format_ fields are consecutive, 2131886552 to 2131886558. They are grouped
     * by that shared prefix, not placed next to the values they describe, such as
     * string_serial_num at 2131886782.
     */
    public final static int string_format_credentials = 2131886552;

    public final static int string_format_encrypt_serial_num = 2131886553;

    public final static int string_format_issue_unit = 2131886554;

    public final static int string_format_name = 2131886555;

    public final static int string_format_period_of_validity = 2131886556;

    public final static int string_format_serial_num = 2131886557;

    public final static int string_format_sign_serial_num = 2131886558;

    public final static int string_friendly_tip = 2131886559;

    public final static int string_gender = 2131886560;

    public final static int string_gender_female = 2131886561;

    public final static int string_gender_male = 2131886562;

    public final static int string_gender_modify = 2131886563;

    public final static int string_generate_bill_tip = 2131886564;

    public final static int string_get_cert_failed = 2131886565;

    public final static int string_get_cert_list_failed = 2131886566;

    public final static int string_get_liveness_data_failed = 2131886567;

    public final static int string_get_order_pay_info_failed = 2131886568;

    public final static int string_get_order_tip = 2131886569;

    public final static int string_get_verify_code = 2131886570;

    public final static int string_geting_data = 2131886571;

    public final static int string_geting_operation = 2131886572;

    public final static int string_go_pay = 2131886573;

    public final static int string_go_to_apply_cert = 2131886574;

    public final static int string_go_to_displace = 2131886575;

    public final static int string_go_to_setting = 2131886576;

    public final static int string_go_to_verify = 2131886577;

    public final static int string_good_name = 2131886578;

    public final static int string_good_price = 2131886579;

    public final static int string_goto = 2131886580;

    public final static int string_government = 2131886581;

    public final static int string_handle = 2131886582;

    public final static int string_handle_title = 2131886583;

    public final static int string_has_not_refused_data = 2131886584;

    public final static int string_has_postponed = 2131886585;

    public final static int string_have_not_param = 2131886586;

    public final static int string_home_page = 2131886587;

    public final static int string_id_card = 2131886588;

    public final static int string_id_num = 2131886589;

    public final static int string_image_compressing = 2131886590;

    public final static int string_information_center = 2131886591;

    public final static int string_input_captcha = 2131886592;

    public final static int string_input_consumer = 2131886593;

    public final static int string_input_consumer_tax = 2131886594;

    public final static int string_input_email = 2131886595;

    public final static int string_input_email_please = 2131886596;

    public final static int string_input_enterprise_license = 2131886597;

    public final static int string_input_keyword_tip = 2131886598;

    public final static int string_input_nickname_please = 2131886599;

    public final static int string_input_password = 2131886600;

    public final static int string_input_password_please = 2131886601;

    public final static int string_input_pin = 2131886602;

    public final static int string_input_pin_again = 2131886603;

    public final static int string_input_pin_title = 2131886604;

    public final static int string_input_real_name = 2131886605;

    public final static int string_input_real_phone_number = 2131886606;

    public final static int string_input_username = 2131886607;

    public final static int string_input_username_please = 2131886608;

    public final static int string_input_your_address = 2131886609;

    public final static int string_input_your_alies = 2131886610;

    public final static int string_input_your_id = 2131886611;

    public final static int string_input_your_phone = 2131886612;

    public final static int string_input_your_pin = 2131886613;

    public final static int string_invalid_pin = 2131886614;

    public final static int string_invalidate_data = 2131886615;

    public final static int string_invalidate_id_num = 2131886616;

    public final static int string_invalidate_json_data = 2131886617;

    public final static int string_invalidate_pin = 2131886618;

    public final static int string_invalidate_qr_code = 2131886619;

    public final static int string_is_logined = 2131886620;

    public final static int string_issue = 2131886621;

    public final static int string_issue_success = 2131886622;

    public final static int string_issued = 2131886623;

    public final static int string_issued_pay = 2131886624;

    public final static int string_issues_now = 2131886625;

    public final static int string_issuing_wait = 2131886626;

    public final static int string_keyword_limit = 2131886627;

    public final static int string_liveness_time_out = 2131886628;

    public final static int string_log_off = 2131886629;

    public final static int string_login = 2131886630;

    public final static int string_login_by_cert = 2131886631;

    public final static int string_login_failed = 2131886632;

    public final static int string_login_now = 2131886633;

    public final static int string_login_password = 2131886634;

    public final static int string_login_success = 2131886635;

    public final static int string_logining = 2131886636;

    public final static int string_logout = 2131886637;

    public final static int string_logout_tip = 2131886638;

    public final static int string_loss = 2131886639;

    public final static int string_message = 2131886640;

    public final static int string_mine = 2131886641;

    public final static int string_modify_avatar = 2131886642;

    public final static int string_modify_bill = 2131886643;

    public final static int string_modify_failed = 2131886644;

    public final static int string_modify_not_now = 2131886645;

    public final static int string_modify_signature = 2131886646;

    public final static int string_modify_success = 2131886647;

    /**
     * The trailing underscore is part of the only string_modifying_ name, value 2131886648. No
     * field spelled without it exists here, so a reference without the underscore will not
     * compile.
     */
    public final static int string_modifying_ = 2131886648;

    public final static int string_my_electronic_id = 2131886649;

    public final static int string_my_file = 2131886650;

    public final static int string_my_order = 2131886651;

    public final static int string_my_sponsor_file = 2131886652;

    public final static int string_name = 2131886653;

    public final static int string_name_phone_can_not_empty = 2131886654;

    public final static int string_network_can_not_available = 2131886655;

    public final static int string_new_old_not_same = 2131886656;

    public final static int string_new_pin = 2131886657;

    public final static int string_nickname = 2131886658;

    public final static int string_nickname_modify = 2131886659;

    public final static int string_no_avaliable_cert = 2131886660;

    public final static int string_no_cert = 2131886661;

    public final static int string_no_certificate = 2131886662;

    public final static int string_no_displace = 2131886663;

    public final static int string_no_more = 2131886664;

    public final static int string_no_notice = 2131886665;

    public final static int string_no_order_tip = 2131886666;

    public final static int string_no_pending_issue = 2131886667;

    public final static int string_no_sign_data = 2131886668;

    public final static int string_no_unsign_data = 2131886669;

    public final static int string_not_allow = 2131886670;

    public final static int string_not_delay_now = 2131886671;

    public final static int string_not_email = 2131886672;

    public final static int string_not_goto = 2131886673;

    public final static int string_not_issued_cert = 2131886674;

    public final static int string_not_now_issue = 2131886675;

    public final static int string_not_qr_code_displace = 2131886676;

    public final static int string_not_real_name = 2131886677;

    public final static int string_not_repeat_add = 2131886678;

    public final static int string_not_set = 2131886679;

    public final static int string_not_verified = 2131886680;

    public final static int string_old_pin = 2131886681;

    public final static int string_open_bill = 2131886682;

    public final static int string_open_data = 2131886683;

    public final static int string_open_immediately = 2131886684;

    public final static int string_open_setting_tip = 2131886685;

    public final static int string_operating = 2131886686;

    public final static int string_operating_success = 2131886687;

    public final static int string_operating_waiting = 2131886688;

    public final static int string_operation_success = 2131886689;

    public final static int string_option_failed = 2131886690;

    public final static int string_order_code = 2131886691;

    public final static int string_order_create_time = 2131886692;

    public final static int string_order_detail = 2131886693;

    public final static int string_order_info_can_not_null = 2131886694;

    public final static int string_order_list = 2131886695;

    public final static int string_order_pending_pay = 2131886696;

    public final static int string_order_status = 2131886697;

    public final static int string_other_login = 2131886698;

    public final static int string_ou_name = 2131886699;

    /**
     * Digits sort before letters, so string_p1_signature (2131886700) and string_p7_signature
     * (2131886701) come before string_parameter_not_validate (2131886702). The '1' and '7' are
     * part of the names, not indexes into a series.
     */
    public final static int string_p1_signature = 2131886700;

    public final static int string_p7_signature = 2131886701;

    public final static int string_parameter_not_validate = 2131886702;

    public final static int string_parse_exception = 2131886703;

    public final static int string_password = 2131886704;

    public final static int string_password_modify = 2131886705;

    public final static int string_password_not_match = 2131886706;

    public final static int string_password_rule = 2131886707;

    public final static int string_pay = 2131886708;

    public final static int string_pay_failed = 2131886709;

    public final static int string_pay_success = 2131886710;

    public final static int string_pay_success_go_to_issue = 2131886711;

    public final static int string_payed = 2131886712;

    public final static int string_paying = 2131886713;

    public final static int string_pen_color = 2131886714;

    public final static int string_pending_pay = 2131886715;

    public final static int string_personal_avatar = 2131886716;

    public final static int string_personal_cert = 2131886717;

    /**
     * string_phone_invalid (2131886718) and string_phone_invalidate (2131886719) are distinct
     * entries. The same holds for string_phone_num (2131886720) and string_phone_number
     * (2131886721) just below.
     */
    public final static int string_phone_invalid = 2131886718;

    public final static int string_phone_invalidate = 2131886719;

    public final static int string_phone_num = 2131886720;

    public final static int string_phone_number = 2131886721;

    public final static int string_phone_took_up = 2131886722;

    public final static int string_pin_can_not_less_6 = 2131886723;

    public final static int string_pin_less = 2131886724;

    public final static int string_pin_modify_success = 2131886725;

    public final static int string_pin_modifying = 2131886726;

    public final static int string_pin_signature_tip = 2131886727;

    public final static int string_pki_signature = 2131886728;

    public final static int string_pki_signature_verify = 2131886729;

    public final static int string_postpone_pay = 2131886730;

    public final static int string_postponing = 2131886731;

    public final static int string_preview = 2131886732;

    public final static int string_public_algorithm = 2131886733;

    public final static int string_qr_code = 2131886734;

    public final static int string_qr_code_error = 2131886735;

    public final static int string_qr_code_login = 2131886736;

    public final static int string_qr_code_signature = 2131886737;

    public final static int string_re_edit = 2131886738;

    public final static int string_re_input = 2131886739;

    public final static int string_real_name = 2131886740;

    public final static int string_real_name_auth = 2131886741;

    public final static int string_real_name_auth_failed = 2131886742;

    public final static int string_real_name_compare_tip = 2131886743;

    public final static int string_real_name_success = 2131886744;

    public final static int string_real_name_tip = 2131886745;

    public final static int string_real_name_verify_tip = 2131886746;

    public final static int string_receipt = 2131886747;

    public final static int string_rechoose = 2131886748;

    public final static int string_regist_imediately = 2131886749;

    public final static int string_register = 2131886750;

    public final static int string_register_failed = 2131886751;

    public final static int string_register_success = 2131886752;

    public final static int string_registing = 2131886753;

    public final static int string_request_data_failed = 2131886754;

    public final static int string_resolve_error = 2131886755;

    public final static int string_resolving = 2131886756;

    public final static int string_return = 2131886757;

    public final static int string_revoke = 2131886758;

    public final static int string_revoke_desc = 2131886759;

    public final static int string_revoking = 2131886760;

    public final static int string_rule_match = 2131886761;

    public final static int string_save_signature = 2131886762;

    public final static int string_scan = 2131886763;

    public final static int string_scan_bar_tip = 2131886764;

    public final static int string_scan_code_title = 2131886765;

    public final static int string_scan_displace_tip = 2131886766;

    public final static int string_scan_login = 2131886767;

    public final static int string_scan_tip = 2131886768;

    public final static int string_seal_data = 2131886769;

    public final static int string_seal_immediately = 2131886770;

    public final static int string_secret_key = 2131886771;

    public final static int string_see_file = 2131886772;

    public final static int string_select_from_album = 2131886773;

    public final static int string_seller_code = 2131886774;

    public final static int string_seller_order_um = 2131886775;

    public final static int string_send = 2131886776;

    public final static int string_send_bill = 2131886777;

    public final static int string_send_now = 2131886778;

    public final static int string_send_success = 2131886779;

    public final static int string_sender = 2131886780;

    public final static int string_sending_bill = 2131886781;

    public final static int string_serial_num = 2131886782;

    public final static int string_server_error = 2131886783;

    public final static int string_server_error_verify_failed = 2131886784;

    public final static int string_service_center = 2131886785;

    public final static int string_service_desc = 2131886786;

    public final static int string_service_error = 2131886787;

    public final static int string_set_pin = 2131886788;

    public final static int string_set_signature_tip = 2131886789;

    public final static int string_set_your_password = 2131886790;

    public final static int string_setting = 2131886791;

    public final static int string_share = 2131886792;

    public final static int string_show_password = 2131886793;

    /**
     * string_show_qr_code (2131886794) and string_show_qrcode (2131886795) differ only by an
     * underscore and are two separate IDs.
     */
    public final static int string_show_qr_code = 2131886794;

    public final static int string_show_qrcode = 2131886795;

    public final static int string_sign = 2131886796;

    public final static int string_sign_create_date = 2131886797;

    public final static int string_sign_data = 2131886798;

    public final static int string_sign_failed = 2131886799;

    public final static int string_sign_file = 2131886800;

    public final static int string_sign_immediately = 2131886801;

    public final static int string_sign_out_side = 2131886802;

    public final static int string_sign_setting = 2131886803;

    public final static int string_sign_success = 2131886804;

    public final static int string_sign_tip = 2131886805;

    public final static int string_signature = 2131886806;

    public final static int string_signature_bind_success = 2131886807;

    public final static int string_signature_check_tip = 2131886808;

    public final static int string_signature_failed = 2131886809;

    public final static int string_signature_info = 2131886810;

    public final static int string_signature_success = 2131886811;

    public final static int string_signature_tip = 2131886812;

    public final static int string_signature_verify = 2131886813;

    public final static int string_signed = 2131886814;

    public final static int string_signer = 2131886815;

    public final static int string_sms_code_sending = 2131886816;

    public final static int string_sms_send_failed = 2131886817;

    public final static int string_sms_send_frequently = 2131886818;

    public final static int string_sms_send_success = 2131886819;

    public final static int string_social_credit_number = 2131886820;

    public final static int string_social_security = 2131886821;

    public final static int string_spiderid_not_agree = 2131886822;

    public final static int string_sponsor = 2131886823;

    public final static int string_sponsor_signature = 2131886824;

    public final static int string_store = 2131886825;

    /**
     * string_sure (2131886826) is a separate entry from button_sure (2131886131) and picker_sure
     * (2131886366). The three never compare equal, whatever their text.
     */
    public final static int string_sure = 2131886826;

    public final static int string_sweet_tip = 2131886827;

    public final static int string_take_picture = 2131886828;

    public final static int string_this_sign_verify_failed = 2131886829;

    public final static int string_this_sign_verify_success = 2131886830;

    public final static int string_title_input_keyword = 2131886831;

    public final static int string_title_more = 2131886832;

    public final static int string_touch_id = 2131886833;

    public final static int string_transfer = 2131886834;

    public final static int string_transform_error = 2131886835;

    public final static int string_try_pull_order = 2131886836;

    public final static int string_two_pin_not_same = 2131886837;

    public final static int string_un_authrised = 2131886838;

    public final static int string_unitid_mcm_id_back_tip = 2131886839;

    public final static int string_unitid_mcm_id_front_tip = 2131886840;

    public final static int string_unknown = 2131886841;

    public final static int string_unknown_error = 2131886842;

    public final static int string_unknown_status = 2131886843;

    public final static int string_unknown_type = 2131886844;

    public final static int string_user_exist = 2131886845;

    public final static int string_user_not_exist = 2131886846;

    public final static int string_user_profile_edit = 2131886847;

    public final static int string_username_hint = 2131886848;

    public final static int string_v_code = 2131886849;

    public final static int string_verification = 2131886850;

    public final static int string_verified = 2131886851;

    public final static int string_verifing = 2131886852;

    public final static int string_verify_code = 2131886853;

    public final static int string_verify_format_tip = 2131886854;

    public final static int string_verify_result = 2131886855;

    public final static int string_verify_result_failed = 2131886856;

    public final static int string_verify_result_format = 2131886857;

    public final static int string_you_has_pending_person_cert = 2131886858;

    public final static int string_you_have_no_cert = 2131886859;

    public final static int string_you_have_not_login = 2131886860;

    public final static int string_you_have_not_personal_cert = 2131886861;

    /**
     * The eight tip_ entries take 2131886862 to 2131886869. tip_compress and tip_compress_failed
     * are a pair one apart, and tip_compress_failed is distinct from msg_compress_failed
     * (2131886311) and string_compress_failed (2131886485).
     */
    public final static int tip_compress = 2131886862;

    public final static int tip_compress_failed = 2131886863;

    public final static int tip_no_camera = 2131886864;

    /**
     * tip_permission_camera, tip_permission_camera_storage and tip_permission_storage are three
     * IDs, 2131886865 to 2131886867. The combined name sits between the other two only because of
     * name order.
     */
    public final static int tip_permission_camera = 2131886865;

    public final static int tip_permission_camera_storage = 2131886866;

    public final static int tip_permission_storage = 2131886867;

    public final static int tip_tips = 2131886868;

    public final static int tip_type_not_image = 2131886869;

    /**
     * The four title_certificate_ fields run 2131886870 to 2131886873, and the five txt_ fields
     * that follow run 2131886875 to 2131886879.
     */
    public final static int title_certificate_alias = 2131886870;

    public final static int title_certificate_choose = 2131886871;

    public final static int title_certificate_detail = 2131886872;

    public final static int title_certificate_pin = 2131886873;

    public final static int touch_to_focus = 2131886874;

    public final static int txt_certificate_issue_confirm_faild = 2131886875;

    public final static int txt_certificate_issue_noalias = 2131886876;

    public final static int txt_certificate_issue_nopin = 2131886877;

    public final static int txt_certificate_issue_nopin_confirm = 2131886878;

    public final static int txt_confirmpassword_none = 2131886879;

    public final static int umeng_socialize_sharetodouban = 2131886880;

    public final static int umeng_socialize_sharetolinkin = 2131886881;

    public final static int umeng_socialize_sharetorenren = 2131886882;

    public final static int umeng_socialize_sharetosina = 2131886883;

    public final static int umeng_socialize_sharetotencent = 2131886884;

    public final static int umeng_socialize_sharetotwitter = 2131886885;

    public final static int upsdk_app_dl_installing = 2131886886;

    public final static int upsdk_app_download_info_new = 2131886887;

    public final static int upsdk_app_size = 2131886888;

    public final static int upsdk_app_version = 2131886889;

    public final static int upsdk_cancel = 2131886890;

    public final static int upsdk_checking_update_prompt = 2131886891;

    public final static int upsdk_choice_update = 2131886892;

    public final static int upsdk_connect_server_fail_prompt_toast = 2131886893;

    public final static int upsdk_detail = 2131886894;

    public final static int upsdk_getting_message_fail_prompt_toast = 2131886895;

    public final static int upsdk_install = 2131886896;

    public final static int upsdk_no_available_network_prompt_toast = 2131886897;

    public final static int upsdk_ota_app_name = 2131886898;

    public final static int upsdk_ota_cancel = 2131886899;

    public final static int upsdk_ota_force_cancel_new = 2131886900;

    public final static int upsdk_ota_notify_updatebtn = 2131886901;

    public final static int upsdk_ota_title = 2131886902;

    public final static int upsdk_storage_utils = 2131886903;

    public final static int upsdk_third_app_dl_cancel_download_prompt_ex = 2131886904;

    public final static int upsdk_third_app_dl_install_failed = 2131886905;

    public final static int upsdk_third_app_dl_sure_cancel_download = 2131886906;

    public final static int upsdk_update_check_no_new_version = 2131886907;

    public final static int upsdk_updating = 2131886908;

    public final static int weixinkey = 2131886909;

    public final static int weixinsecret = 2131886910;

    /**
     * 'x' sorts after every other leading letter used here, so the five x_recycler_ fields hold
     * the top five values, 2131886911 to 2131886915.
     */
    public final static int x_recycler_click_load_more = 2131886911;

    public final static int x_recycler_data_empty = 2131886912;

    public final static int x_recycler_load_error = 2131886913;

    public final static int x_recycler_load_more_message = 2131886914;

    /**
     * Highest value in the class, at zero-based position 834: 2131886080 + 834 + 1 = 2131886915.
     * The 835 fields thus span 836 numbers. The largest value is still 15596732 below
     * Integer.MAX_VALUE (2147483647), so adding small offsets to any of these IDs cannot overflow
     * an int.
     */
    public final static int x_recycler_more_not = 2131886915;

    /**
     * The private constructor prevents creating instances from outside the class, and the class is
     * final. All access therefore goes through the static fields, for example R$string.ok, and no
     * instance state exists to manage.
     */
    private R$string() {
    }
}
