/*
 * Maps each drawable resource name to a fixed int identifier, so code can name a drawable by a
 * Java constant and pass that int to resource lookups on the Android platform. Every value shares
 * the high half 0x7f08, which follows the platform's resource ID layout of one package byte
 * (0x7f), one type byte (0x08) and a 16-bit entry index. The entry index climbs by exactly one
 * from each field to the next, in the same order as the field names sort character by character.
 * The class holds only static constants and cannot be instantiated, so there is no shared state
 * and no required call order.
 */
package cn.valnetia.electronic.app.personal;

/**
 * Declared final and given only a private constructor, so the class is purely a namespace for its
 * constants: no subclass and no instance can exist, and every field is read through the class
 * name.
 */
public final class R$drawable {
  /**
   * Under the resource ID layout, 0x7f080007 splits into package 0x7f, type 0x08 and entry 0x0007.
   * This is the lowest entry in the class, so entries 0x0000 to 0x0006 have no field here. Each
   * field is a static final int set from a literal, which makes it a compile-time constant. The
   * Java compiler therefore copies the number into every class that reads it, and a changed value
   * reaches those readers only after they are recompiled.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

  /**
   * Logs print these IDs in decimal. 0x7f080007 is 2130706432 (0x7f shifted left 24) plus 524288
   * (0x08 shifted left 16) plus 7, giving 2131230727. The top byte 0x7f is below 0x80, so the sign
   * bit is clear and every value in this class is a positive int.
   */
  public static final int abc_action_bar_item_background_material = 0x7f080008;

  public static final int abc_btn_borderless_material = 0x7f080009;

  public static final int abc_btn_check_material = 0x7f08000a;

  public static final int abc_btn_check_material_anim = 0x7f08000b;

  /**
   * Digit suffixes compare as characters, not as numbers. Here _000 sorts before _015, so this
   * field takes entry 0x000c and its sibling takes 0x000d.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

  public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

  public static final int abc_btn_colored_material = 0x7f08000e;

  public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

  public static final int abc_btn_radio_material = 0x7f080010;

  public static final int abc_btn_radio_material_anim = 0x7f080011;

  public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

  public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

  /**
   * _00001 sorts before _00012 because the fifth character '0' is lower than '1', which puts this
   * field at entry 0x0014 and the next one at 0x0015.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080014;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f080015;

  public static final int abc_cab_background_internal_bg = 0x7f080016;

  public static final int abc_cab_background_top_material = 0x7f080017;

  public static final int abc_cab_background_top_mtrl_alpha = 0x7f080018;

  public static final int abc_control_background_material = 0x7f080019;

  public static final int abc_dialog_material_background = 0x7f08001a;

  public static final int abc_edit_text_material = 0x7f08001b;

  public static final int abc_ic_ab_back_material = 0x7f08001c;

  public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f08001d;

  public static final int abc_ic_clear_material = 0x7f08001e;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f08001f;

  public static final int abc_ic_go_search_api_material = 0x7f080020;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080021;

  public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080022;

  public static final int abc_ic_menu_overflow_material = 0x7f080023;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080024;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f080025;

  public static final int abc_ic_menu_share_mtrl_alpha = 0x7f080026;

  public static final int abc_ic_search_api_material = 0x7f080027;

  public static final int abc_ic_star_black_16dp = 0x7f080028;

  public static final int abc_ic_star_black_36dp = 0x7f080029;

  public static final int abc_ic_star_black_48dp = 0x7f08002a;

  public static final int abc_ic_star_half_black_16dp = 0x7f08002b;

  public static final int abc_ic_star_half_black_36dp = 0x7f08002c;

  public static final int abc_ic_star_half_black_48dp = 0x7f08002d;

  public static final int abc_ic_voice_search_api_material = 0x7f08002e;

  public static final int abc_item_background_holo_dark = 0x7f08002f;

  public static final int abc_item_background_holo_light = 0x7f080030;

  public static final int abc_list_divider_material = 0x7f080031;

  public static final int abc_list_divider_mtrl_alpha = 0x7f080032;

  public static final int abc_list_focused_holo = 0x7f080033;

  public static final int abc_list_longpressed_holo = 0x7f080034;

  public static final int abc_list_pressed_holo_dark = 0x7f080035;

  public static final int abc_list_pressed_holo_light = 0x7f080036;

  /**
   * Each field sits one entry above the previous one, so a field's position can be found by
   * arithmetic. For 0x7f080037, the entry is 0x37 = 55, and 55 − 7 = 48 fields after the first
   * one.
   */
  public static final int abc_list_selector_background_transition_holo_dark = 0x7f080037;

  public static final int abc_list_selector_background_transition_holo_light = 0x7f080038;

  public static final int abc_list_selector_disabled_holo_dark = 0x7f080039;

  public static final int abc_list_selector_disabled_holo_light = 0x7f08003a;

  public static final int abc_list_selector_holo_dark = 0x7f08003b;

  public static final int abc_list_selector_holo_light = 0x7f08003c;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f08003d;

  public static final int abc_popup_background_mtrl_mult = 0x7f08003e;

  public static final int abc_ratingbar_indicator_material = 0x7f08003f;

  public static final int abc_ratingbar_material = 0x7f080040;

  public static final int abc_ratingbar_small_material = 0x7f080041;

  public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080042;

  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080043;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080044;

  public static final int abc_scrubber_primary_mtrl_alpha = 0x7f080045;

  public static final int abc_scrubber_track_mtrl_alpha = 0x7f080046;

  public static final int abc_seekbar_thumb_material = 0x7f080047;

  public static final int abc_seekbar_tick_mark_material = 0x7f080048;

  public static final int abc_seekbar_track_material = 0x7f080049;

  public static final int abc_spinner_mtrl_am_alpha = 0x7f08004a;

  public static final int abc_spinner_textfield_background_material = 0x7f08004b;

  public static final int abc_switch_thumb_material = 0x7f08004c;

  public static final int abc_switch_track_mtrl_alpha = 0x7f08004d;

  public static final int abc_tab_indicator_material = 0x7f08004e;

  public static final int abc_tab_indicator_mtrl_alpha = 0x7f08004f;

  public static final int abc_text_cursor_material = 0x7f080050;

  public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080051;

  public static final int abc_text_select_handle_left_mtrl_light = 0x7f080052;

  public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080053;

  public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080054;

  public static final int abc_text_select_handle_right_mtrl_dark = 0x7f080055;

  public static final int abc_text_select_handle_right_mtrl_light = 0x7f080056;

  public static final int abc_textfield_activated_mtrl_alpha = 0x7f080057;

  public static final int abc_textfield_default_mtrl_alpha = 0x7f080058;

  public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f080059;

  public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08005a;

  public static final int abc_textfield_search_material = 0x7f08005b;

  /**
   * Closes the run of names beginning abc_. That run covers entries 0x0007 through 0x005c, which
   * is 92 − 7 + 1 = 86 consecutive values with no gap.
   */
  public static final int abc_vector_test = 0x7f08005c;

  /**
   * Callers receive the full 32-bit value 0x7f08005d, not the entry alone. The entry can be
   * recovered as value & 0xFFFF, which here is 0x5d = 93. The type byte is (value >> 16) & 0xFF,
   * which is 0x08 for every field in this class.
   */
  public static final int alert_dialog_bg = 0x7f08005d;

  public static final int app_bottom_menu_text_selector = 0x7f08005e;

  public static final int app_webview_progressbar_bg = 0x7f08005f;

  public static final int arrow_normal_left = 0x7f080060;

  public static final int arrow_normal_right = 0x7f080061;

  public static final int arrow_right_gray = 0x7f080062;

  public static final int avd_hide_password = 0x7f080063;

  public static final int avd_show_password = 0x7f080064;

  public static final int background_dialog = 0x7f080065;

  public static final int background_item_day = 0x7f080066;

  public static final int banner_1 = 0x7f080067;

  public static final int banner_2 = 0x7f080068;

  public static final int bg_menu = 0x7f080069;

  public static final int bg_tips = 0x7f08006a;

  public static final int bg_tips_no = 0x7f08006b;

  public static final int bga_refresh_loding = 0x7f08006c;

  public static final int black_background = 0x7f08006d;

  public static final int blue_button_background = 0x7f08006e;

  public static final int border_shape = 0x7f08006f;

  public static final int bottom_border = 0x7f080070;

  public static final int bottom_light_gray_border = 0x7f080071;

  public static final int btn_checkbox_checked_mtrl = 0x7f080072;

  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080073;

  public static final int btn_checkbox_unchecked_mtrl = 0x7f080074;

  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080075;

  public static final int btn_radio_off_mtrl = 0x7f080076;

  public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080077;

  public static final int btn_radio_on_mtrl = 0x7f080078;

  public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080079;

  public static final int button_cancel_shape = 0x7f08007a;

  public static final int button_cert_detail_shape = 0x7f08007b;

  public static final int button_delete_shape = 0x7f08007c;

  public static final int button_guide_shape = 0x7f08007d;

  public static final int button_login_cancel_shape = 0x7f08007e;

  public static final int button_main_color_shape = 0x7f08007f;

  public static final int button_modify_shape = 0x7f080080;

  public static final int button_order_shape = 0x7f080081;

  public static final int button_shape = 0x7f080082;

  public static final int camera_border_shape = 0x7f080083;

  public static final int camera_preview_shape = 0x7f080084;

  public static final int card_background = 0x7f080085;

  public static final int cert_shape = 0x7f080086;

  public static final int circle_point = 0x7f080087;

  public static final int common_bg_toast = 0x7f080088;

  public static final int common_icon_selected_alert = 0x7f080089;

  /**
   * Names with a double underscore sort ahead of crop_image_menu_flip, because '_' (0x5f) is lower
   * than 'i' (0x69) in character order. Their values follow the same order: crop__divider to
   * crop__tile take 0x008a to 0x008f, and the crop_image names continue from 0x0090.
   */
  public static final int crop__divider = 0x7f08008a;

  public static final int crop__ic_cancel = 0x7f08008b;

  public static final int crop__ic_done = 0x7f08008c;

  public static final int crop__selectable_background = 0x7f08008d;

  public static final int crop__texture = 0x7f08008e;

  public static final int crop__tile = 0x7f08008f;

  public static final int crop_image_menu_flip = 0x7f080090;

  public static final int crop_image_menu_rotate_left = 0x7f080091;

  public static final int crop_image_menu_rotate_right = 0x7f080092;

  public static final int dash_line = 0x7f080093;

  public static final int default_avatar = 0x7f080094;

  public static final int default_certificate_tip = 0x7f080095;

  public static final int default_portrait = 0x7f080096;

  /**
   * The four default_scroll_handle_ names run in alphabetical order: bottom, left, right, top.
   * They take entries 0x0097 to 0x009a, so the order of the numbers says nothing about screen
   * position.
   */
  public static final int default_scroll_handle_bottom = 0x7f080097;

  public static final int default_scroll_handle_left = 0x7f080098;

  public static final int default_scroll_handle_right = 0x7f080099;

  public static final int default_scroll_handle_top = 0x7f08009a;

  /**
   * Names beginning design_ occupy the six entries 0x009b through 0x00a0.
   */
  public static final int design_bottom_navigation_item_background = 0x7f08009b;

  public static final int design_fab_background = 0x7f08009c;

  public static final int design_ic_visibility = 0x7f08009d;

  public static final int design_ic_visibility_off = 0x7f08009e;

  public static final int design_password_eye = 0x7f08009f;

  public static final int design_snackbar_background = 0x7f0800a0;

  public static final int dialog_background = 0x7f0800a1;

  public static final int dlg_frame = 0x7f0800a2;

  public static final int edit_clear = 0x7f0800a3;

  public static final int edittext_border = 0x7f0800a4;

  public static final int error_center_x = 0x7f0800a5;

  public static final int error_circle = 0x7f0800a6;

  public static final int exittext_focus_line = 0x7f0800a7;

  public static final int exittext_normal_line = 0x7f0800a8;

  public static final int exittext_selector = 0x7f0800a9;

  public static final int fingerprint_alert_dialog_bg = 0x7f0800aa;

  public static final int fingerprint_logo = 0x7f0800ab;

  public static final int frame_dialog = 0x7f0800ac;

  public static final int gray_back_left = 0x7f0800ad;

  public static final int gray_button_background = 0x7f0800ae;

  public static final int gray_go_right = 0x7f0800af;

  public static final int gray_radius = 0x7f0800b0;

  public static final int gray_radius_border = 0x7f0800b1;

  public static final int gray_shape = 0x7f0800b2;

  public static final int guide_bottom = 0x7f0800b3;

  public static final int handle_bottom_border = 0x7f0800b4;

  public static final int ic_arrow_back = 0x7f0800b5;

  public static final int ic_arrow_drop_down_white_24dp = 0x7f0800b6;

  public static final int ic_calendar_black_24dp = 0x7f0800b7;

  public static final int ic_check_white_18dp = 0x7f0800b8;

  public static final int ic_check_white_24dp = 0x7f0800b9;

  public static final int ic_clear_black_24dp = 0x7f0800ba;

  public static final int ic_delete = 0x7f0800bb;

  public static final int ic_done_white = 0x7f0800bc;

  public static final int ic_edit_black_24dp = 0x7f0800bd;

  public static final int ic_edit_text_clear = 0x7f0800be;

  public static final int ic_empty_dracula = 0x7f0800bf;

  public static final int ic_empty_zhihu = 0x7f0800c0;

  public static final int ic_file_index_dashboard = 0x7f0800c1;

  public static final int ic_file_progress_puzzle = 0x7f0800c2;

  public static final int ic_gif = 0x7f0800c3;

  public static final int ic_index_dashboard = 0x7f0800c4;

  public static final int ic_keyboard_arrow_left_black_24dp = 0x7f0800c5;

  public static final int ic_keyboard_arrow_right_black_24dp = 0x7f0800c6;

  public static final int ic_launcher_background = 0x7f0800c7;

  public static final int ic_launcher_foreground = 0x7f0800c8;

  public static final int ic_media_stop = 0x7f0800c9;

  public static final int ic_menu_arrow_down_black_24dp = 0x7f0800ca;

  public static final int ic_menu_arrow_up_black_24dp = 0x7f0800cb;

  public static final int ic_mic_white_36dp = 0x7f0800cc;

  public static final int ic_movie_filter = 0x7f0800cd;

  /**
   * Names beginning ic_mtrl_ occupy the four consecutive entries 0x00ce to 0x00d1. The
   * neighbouring ic_ names fall outside that span on both sides.
   */
  public static final int ic_mtrl_checked_circle = 0x7f0800ce;

  public static final int ic_mtrl_chip_checked_black = 0x7f0800cf;

  public static final int ic_mtrl_chip_checked_circle = 0x7f0800d0;

  public static final int ic_mtrl_chip_close_circle = 0x7f0800d1;

  public static final int ic_photo_camera_white_24dp = 0x7f0800d2;

  public static final int ic_play_circle_outline_white_48dp = 0x7f0800d3;

  public static final int ic_preview_radio_off = 0x7f0800d4;

  public static final int ic_preview_radio_on = 0x7f0800d5;

  public static final int ic_progress_puzzle = 0x7f0800d6;

  public static final int ic_switch_camera = 0x7f0800d7;

  public static final int ic_triangle = 0x7f0800d8;

  /**
   * Starts the names beginning icon_. They run unbroken from entry 0x00d9 here to 0x0166 at
   * icon_ymm, which is 358 − 217 + 1 = 142 consecutive values.
   */
  public static final int icon_about_logo = 0x7f0800d9;

  public static final int icon_address = 0x7f0800da;

  public static final int icon_agreement = 0x7f0800db;

  public static final int icon_back_left = 0x7f0800dc;

  public static final int icon_back_right = 0x7f0800dd;

  public static final int icon_big_circle = 0x7f0800de;

  public static final int icon_boss = 0x7f0800df;

  public static final int icon_broadcast = 0x7f0800e0;

  public static final int icon_camera = 0x7f0800e1;

  public static final int icon_cancel = 0x7f0800e2;

  public static final int icon_card = 0x7f0800e3;

  public static final int icon_card_detail = 0x7f0800e4;

  public static final int icon_check_upgrade = 0x7f0800e5;

  public static final int icon_cipher = 0x7f0800e6;

  public static final int icon_circle_point = 0x7f0800e7;

  public static final int icon_clean = 0x7f0800e8;

  public static final int icon_clear = 0x7f0800e9;

  public static final int icon_clear_disabled = 0x7f0800ea;

  public static final int icon_clear_keyboard = 0x7f0800eb;

  public static final int icon_close_gray = 0x7f0800ec;

  public static final int icon_common_nav_bt_back = 0x7f0800ed;

  public static final int icon_cunzheng = 0x7f0800ee;

  public static final int icon_dangan = 0x7f0800ef;

  public static final int icon_dark_back = 0x7f0800f0;

  public static final int icon_dark_gray_down = 0x7f0800f1;

  public static final int icon_dark_gray_left = 0x7f0800f2;

  public static final int icon_dark_gray_right = 0x7f0800f3;

  public static final int icon_default_card = 0x7f0800f4;

  public static final int icon_default_luyin = 0x7f0800f5;

  public static final int icon_default_tupian = 0x7f0800f6;

  public static final int icon_default_video = 0x7f0800f7;

  public static final int icon_dingding = 0x7f0800f8;

  public static final int icon_double = 0x7f0800f9;

  public static final int icon_drawable_dingding = 0x7f0800fa;

  public static final int icon_drawable_qq = 0x7f0800fb;

  public static final int icon_e_card = 0x7f0800fc;

  public static final int icon_email = 0x7f0800fd;

  public static final int icon_esign = 0x7f0800fe;

  /**
   * Entry 0x00ff = 255 is the largest index that fits in one byte. The next field moves to 0x0100,
   * and the 16-bit entry part absorbs that carry, so the type byte stays 0x08.
   */
  public static final int icon_feedback = 0x7f0800ff;

  public static final int icon_file = 0x7f080100;

  public static final int icon_fingerprint = 0x7f080101;

  public static final int icon_finished = 0x7f080102;

  public static final int icon_floating_menu = 0x7f080103;

  public static final int icon_fuwu = 0x7f080104;

  public static final int icon_gray_cipher = 0x7f080105;

  public static final int icon_gray_contact = 0x7f080106;

  public static final int icon_gray_message = 0x7f080107;

  public static final int icon_handle = 0x7f080108;

  public static final int icon_handle_right = 0x7f080109;

  /**
   * Here a _checked name sorts before its _normal partner ('c' is lower than 'n'), so this field
   * gets entry 0x010a, one below icon_home_normal at 0x010b.
   */
  public static final int icon_home_checked = 0x7f08010a;

  public static final int icon_home_normal = 0x7f08010b;

  public static final int icon_id = 0x7f08010c;

  public static final int icon_information = 0x7f08010d;

  public static final int icon_ios_loading = 0x7f08010e;

  public static final int icon_jiazheng = 0x7f08010f;

  public static final int icon_keyboard = 0x7f080110;

  public static final int icon_lable = 0x7f080111;

  public static final int icon_left_take = 0x7f080112;

  public static final int icon_log_off = 0x7f080113;

  public static final int icon_login_checked = 0x7f080114;

  public static final int icon_login_unchecked = 0x7f080115;

  public static final int icon_logo = 0x7f080116;

  public static final int icon_lost = 0x7f080117;

  public static final int icon_luxiang = 0x7f080118;

  public static final int icon_luyin = 0x7f080119;

  public static final int icon_me = 0x7f08011a;

  public static final int icon_me_checked = 0x7f08011b;

  public static final int icon_menu_black = 0x7f08011c;

  public static final int icon_menu_green = 0x7f08011d;

  public static final int icon_message = 0x7f08011e;

  public static final int icon_more_h = 0x7f08011f;

  public static final int icon_my_file = 0x7f080120;

  public static final int icon_my_nanjing = 0x7f080121;

  public static final int icon_net_cert_add = 0x7f080122;

  public static final int icon_no_data = 0x7f080123;

  public static final int icon_no_message = 0x7f080124;

  public static final int icon_ocr = 0x7f080125;

  public static final int icon_open_door = 0x7f080126;

  public static final int icon_operation = 0x7f080127;

  public static final int icon_pen = 0x7f080128;

  public static final int icon_pending = 0x7f080129;

  public static final int icon_phone = 0x7f08012a;

  public static final int icon_pwd_close = 0x7f08012b;

  public static final int icon_pwd_open = 0x7f08012c;

  public static final int icon_qiche = 0x7f08012d;

  public static final int icon_qq = 0x7f08012e;

  public static final int icon_refused = 0x7f08012f;

  public static final int icon_reject = 0x7f080130;

  public static final int icon_return = 0x7f080131;

  public static final int icon_right = 0x7f080132;

  public static final int icon_save = 0x7f080133;

  public static final int icon_save_disabled = 0x7f080134;

  public static final int icon_scan = 0x7f080135;

  public static final int icon_search = 0x7f080136;

  public static final int icon_service_center = 0x7f080137;

  public static final int icon_setting_about = 0x7f080138;

  public static final int icon_setting_checked = 0x7f080139;

  public static final int icon_setting_normal = 0x7f08013a;

  public static final int icon_share = 0x7f08013b;

  public static final int icon_shebao = 0x7f08013c;

  public static final int icon_shequ = 0x7f08013d;

  public static final int icon_shop = 0x7f08013e;

  public static final int icon_show = 0x7f08013f;

  public static final int icon_show_driver_card = 0x7f080140;

  public static final int icon_show_gongjijin_card = 0x7f080141;

  public static final int icon_show_more = 0x7f080142;

  public static final int icon_show_shebao_card = 0x7f080143;

  public static final int icon_show_shimin_card = 0x7f080144;

  public static final int icon_shuquanbao = 0x7f080145;

  public static final int icon_sign = 0x7f080146;

  public static final int icon_sign_finished = 0x7f080147;

  public static final int icon_signature = 0x7f080148;

  public static final int icon_signature_enterprise_template = 0x7f080149;

  public static final int icon_signing = 0x7f08014a;

  public static final int icon_single = 0x7f08014b;

  /**
   * Sorts before the icon_spiderid_ names because the underscore after "spider" compares lower
   * than 'i'. That keeps this field's entry at 0x014c, one below icon_spiderid_down at 0x014d.
   */
  public static final int icon_spider_tuodong = 0x7f08014c;

  public static final int icon_spiderid_down = 0x7f08014d;

  public static final int icon_spiderid_logo = 0x7f08014e;

  public static final int icon_spiderid_sign_location = 0x7f08014f;

  public static final int icon_spiderid_take_photo = 0x7f080150;

  public static final int icon_spiderid_up = 0x7f080151;

  public static final int icon_spiderid_waiting = 0x7f080152;

  public static final int icon_store_cert = 0x7f080153;

  public static final int icon_take_picture = 0x7f080154;

  public static final int icon_talking = 0x7f080155;

  public static final int icon_time = 0x7f080156;

  public static final int icon_top_white_back = 0x7f080157;

  public static final int icon_tt = 0x7f080158;

  public static final int icon_un_verified = 0x7f080159;

  public static final int icon_verified = 0x7f08015a;

  public static final int icon_verify = 0x7f08015b;

  public static final int icon_verify_certificate = 0x7f08015c;

  public static final int icon_warning_tip = 0x7f08015d;

  public static final int icon_we_chat = 0x7f08015e;

  public static final int icon_wechat_drawable = 0x7f08015f;

  public static final int icon_white_back = 0x7f080160;

  public static final int icon_white_close = 0x7f080161;

  public static final int icon_white_more = 0x7f080162;

  public static final int icon_white_no_data = 0x7f080163;

  public static final int icon_white_point = 0x7f080164;

  public static final int icon_white_right_back = 0x7f080165;

  /**
   * Last of the icon_ run at entry 0x0166 = 358. The next field, image_placeholder, continues
   * directly at 0x0167.
   */
  public static final int icon_ymm = 0x7f080166;

  public static final int image_placeholder = 0x7f080167;

  public static final int img_cert_store = 0x7f080168;

  public static final int img_file_signature = 0x7f080169;

  public static final int img_realname_verify = 0x7f08016a;

  public static final int img_spiderid_bottom = 0x7f08016b;

  public static final int img_splash_scope = 0x7f08016c;

  public static final int indicator_checked_circle_shape = 0x7f08016d;

  public static final int indicator_selector = 0x7f08016e;

  public static final int indicator_unchecked_circle_shape = 0x7f08016f;

  public static final int input_bg = 0x7f080170;

  public static final int label_shape = 0x7f080171;

  public static final int loading_ios = 0x7f080172;

  public static final int loading_wait = 0x7f080173;

  public static final int login_check_selector = 0x7f080174;

  public static final int login_edittext_bottom_border = 0x7f080175;

  public static final int main_page_top = 0x7f080176;

  /**
   * Names beginning mdtp_ occupy entries 0x0177 through 0x0181, which is 0x181 − 0x177 + 1 = 11
   * consecutive values.
   */
  public static final int mdtp_date_picker_selector = 0x7f080177;

  public static final int mdtp_date_picker_year_selector = 0x7f080178;

  public static final int mdtp_done_background_color = 0x7f080179;

  public static final int mdtp_done_background_color_dark = 0x7f08017a;

  public static final int mdtp_done_text_color = 0x7f08017b;

  public static final int mdtp_done_text_color_dark = 0x7f08017c;

  public static final int mdtp_ic_chevron_left_black_24dp = 0x7f08017d;

  public static final int mdtp_ic_chevron_right_black_24dp = 0x7f08017e;

  public static final int mdtp_material_button_background = 0x7f08017f;

  public static final int mdtp_material_button_selected = 0x7f080180;

  public static final int mdtp_month_arrow_background = 0x7f080181;

  public static final int media_border_shape = 0x7f080182;

  public static final int menu_app_selector = 0x7f080183;

  public static final int menu_border_shape = 0x7f080184;

  public static final int menu_button_shape = 0x7f080185;

  public static final int menu_cert_shape = 0x7f080186;

  public static final int message_date_shape = 0x7f080187;

  public static final int mine_background_shape = 0x7f080188;

  public static final int ms__drop_down_shadow = 0x7f080189;

  public static final int ms__shadow_background = 0x7f08018a;

  /**
   * Names beginning mtrl_ occupy the nine entries 0x018b through 0x0193. Within them, the _dark
   * popup-menu name follows its plain partner because the shorter name sorts first.
   */
  public static final int mtrl_dialog_background = 0x7f08018b;

  public static final int mtrl_dropdown_arrow = 0x7f08018c;

  public static final int mtrl_ic_arrow_drop_down = 0x7f08018d;

  public static final int mtrl_ic_arrow_drop_up = 0x7f08018e;

  public static final int mtrl_ic_cancel = 0x7f08018f;

  public static final int mtrl_ic_error = 0x7f080190;

  public static final int mtrl_popupmenu_background = 0x7f080191;

  public static final int mtrl_popupmenu_background_dark = 0x7f080192;

  public static final int mtrl_tabs_default_indicator = 0x7f080193;

  public static final int navigation_empty_icon = 0x7f080194;

  public static final int news_picture_default = 0x7f080195;

  public static final int no_banner = 0x7f080196;

  /**
   * Names beginning notification_ take the eleven entries 0x0197 through 0x01a1.
   * notify_panel_notification_icon_bg follows at 0x01a2, because "notify" sorts after
   * "notification" once 'y' is compared with 'i'.
   */
  public static final int notification_action_background = 0x7f080197;

  public static final int notification_bg = 0x7f080198;

  public static final int notification_bg_low = 0x7f080199;

  public static final int notification_bg_low_normal = 0x7f08019a;

  public static final int notification_bg_low_pressed = 0x7f08019b;

  public static final int notification_bg_normal = 0x7f08019c;

  public static final int notification_bg_normal_pressed = 0x7f08019d;

  public static final int notification_icon_background = 0x7f08019e;

  public static final int notification_template_icon_bg = 0x7f08019f;

  public static final int notification_template_icon_low_bg = 0x7f0801a0;

  public static final int notification_tile_bg = 0x7f0801a1;

  public static final int notify_panel_notification_icon_bg = 0x7f0801a2;

  public static final int page_indicator = 0x7f0801a3;

  public static final int pdf_bottom_border_shape = 0x7f0801a4;

  /**
   * The pen_ names pair a _default with a _selected for each of big, middle and small. In every
   * pair the _default field is exactly one entry lower, for example 0x01a5 and 0x01a6, because 'd'
   * sorts before 's'.
   */
  public static final int pen_big_default = 0x7f0801a5;

  public static final int pen_big_selected = 0x7f0801a6;

  public static final int pen_middle_default = 0x7f0801a7;

  public static final int pen_middle_selected = 0x7f0801a8;

  public static final int pen_small_default = 0x7f0801a9;

  public static final int pen_small_selected = 0x7f0801aa;

  public static final int picture_placeholder = 0x7f0801ab;

  public static final int pop_border_shape = 0x7f0801ac;

  public static final int progress = 0x7f0801ad;

  /**
   * Names beginning qmui_ occupy entries 0x01ae through 0x01cf, which is 0x21 + 1 = 34 consecutive
   * values. Among them, qmui_s_ names sort after qmui_popup_ names because 's' is higher than 'p'.
   */
  public static final int qmui_divider = 0x7f0801ae;

  public static final int qmui_divider_bottom_bitmap = 0x7f0801af;

  public static final int qmui_divider_top_bitmap = 0x7f0801b0;

  public static final int qmui_icon_checkbox_checked = 0x7f0801b1;

  public static final int qmui_icon_checkbox_normal = 0x7f0801b2;

  public static final int qmui_icon_checkmark = 0x7f0801b3;

  public static final int qmui_icon_checkmark_bak = 0x7f0801b4;

  public static final int qmui_icon_chevron = 0x7f0801b5;

  public static final int qmui_icon_notify_done = 0x7f0801b6;

  public static final int qmui_icon_notify_error = 0x7f0801b7;

  public static final int qmui_icon_notify_info = 0x7f0801b8;

  public static final int qmui_icon_popup_close = 0x7f0801b9;

  public static final int qmui_icon_popup_close_with_bg = 0x7f0801ba;

  public static final int qmui_icon_pull_down = 0x7f0801bb;

  public static final int qmui_icon_quick_action_more_arrow_left = 0x7f0801bc;

  public static final int qmui_icon_quick_action_more_arrow_right = 0x7f0801bd;

  public static final int qmui_icon_scroll_bar = 0x7f0801be;

  public static final int qmui_icon_switch_checked = 0x7f0801bf;

  public static final int qmui_icon_switch_normal = 0x7f0801c0;

  public static final int qmui_icon_tip_new = 0x7f0801c1;

  public static final int qmui_icon_topbar_back = 0x7f0801c2;

  public static final int qmui_popup_arrow_down = 0x7f0801c3;

  public static final int qmui_popup_bg = 0x7f0801c4;

  public static final int qmui_s_checkbox = 0x7f0801c5;

  public static final int qmui_s_icon_switch = 0x7f0801c6;

  public static final int qmui_s_list_item_bg_1 = 0x7f0801c7;

  public static final int qmui_s_list_item_bg_2 = 0x7f0801c8;

  public static final int qmui_s_switch_thumb = 0x7f0801c9;

  public static final int qmui_s_switch_track = 0x7f0801ca;

  public static final int qmui_switch_thumb = 0x7f0801cb;

  public static final int qmui_switch_thumb_checked = 0x7f0801cc;

  public static final int qmui_switch_track = 0x7f0801cd;

  public static final int qmui_switch_track_checked = 0x7f0801ce;

  public static final int qmui_tips_point = 0x7f0801cf;

  public static final int radio_background_selector = 0x7f0801d0;

  public static final int radio_btn_checked = 0x7f0801d1;

  public static final int radio_btn_style = 0x7f0801d2;

  public static final int radio_btn_unchecked = 0x7f0801d3;

  public static final int radio_button_selector = 0x7f0801d4;

  public static final int radio_button_shape_selector = 0x7f0801d5;

  public static final int radio_button_shape_unselector = 0x7f0801d6;

  public static final int radio_group_shape = 0x7f0801d7;

  public static final int record_progress_bar = 0x7f0801d8;

  public static final int record_progress_bar_background = 0x7f0801d9;

  public static final int recorder_circle_drawable = 0x7f0801da;

  public static final int red_button_background = 0x7f0801db;

  public static final int search_background = 0x7f0801dc;

  public static final int selected_radius = 0x7f0801dd;

  public static final int selector_image_indicator = 0x7f0801de;

  public static final int selector_list_item_bg = 0x7f0801df;

  public static final int setting_clear_progressbar_bg = 0x7f0801e0;

  /**
   * The four shadow_ names take entries 0x01e1 to 0x01e4 in alphabetical order: bottom, left,
   * right, top.
   */
  public static final int shadow_bottom = 0x7f0801e1;

  public static final int shadow_left = 0x7f0801e2;

  public static final int shadow_right = 0x7f0801e3;

  public static final int shadow_top = 0x7f0801e4;

  public static final int shape_cursor = 0x7f0801e5;

  public static final int shape_keyboard = 0x7f0801e6;

  public static final int shape_point_indicator_checked = 0x7f0801e7;

  public static final int shape_point_indicator_unchecked = 0x7f0801e8;

  public static final int shape_radius_dialog_tip = 0x7f0801e9;

  public static final int shape_search_radius = 0x7f0801ea;

  public static final int shape_top_radius = 0x7f0801eb;

  public static final int shape_unread_round = 0x7f0801ec;

  /**
   * Names beginning share_ hold the four entries 0x01ed through 0x01f0. share_content_shape comes
   * first because 'c' is the lowest of the four following letters.
   */
  public static final int share_content_shape = 0x7f0801ed;

  public static final int share_dingding_shape = 0x7f0801ee;

  public static final int share_qq_shape = 0x7f0801ef;

  public static final int share_wechat_shape = 0x7f0801f0;

  public static final int show_card_background = 0x7f0801f1;

  public static final int shutter_drawable = 0x7f0801f2;

  public static final int signer_background = 0x7f0801f3;

  public static final int signer_item_right_delete_shape = 0x7f0801f4;

  public static final int signer_label_shape = 0x7f0801f5;

  public static final int sms_disabled_shape = 0x7f0801f6;

  public static final int sms_shape = 0x7f0801f7;

  public static final int sms_shape_gray_circle = 0x7f0801f8;

  public static final int snackbar_custom_bg = 0x7f0801f9;

  public static final int splash_background_shape = 0x7f0801fa;

  public static final int sponsor_item_right_delete_shape = 0x7f0801fb;

  public static final int stat_sys_third_app_notify = 0x7f0801fc;

  public static final int status_color_button_shape = 0x7f0801fd;

  public static final int success_bow = 0x7f0801fe;

  public static final int success_circle = 0x7f0801ff;

  public static final int svideo_progress_drawable = 0x7f080200;

  /**
   * Sorts after svideo_progress_drawable because 'w' follows 'v', which gives it entry 0x0201. The
   * trailing digits in the name play no part in its numbering.
   */
  public static final int switch_camera001 = 0x7f080201;

  public static final int take_photo_circle_drawable = 0x7f080202;

  public static final int take_photo_drawable = 0x7f080203;

  public static final int test_custom_background = 0x7f080204;

  public static final int text_border_shape = 0x7f080205;

  public static final int toast_frame = 0x7f080206;

  public static final int tooltip_frame_dark = 0x7f080207;

  public static final int tooltip_frame_light = 0x7f080208;

  public static final int top_border = 0x7f080209;

  /**
   * Names beginning umeng_ occupy entries 0x020a through 0x0219, which is 16 consecutive values.
   * The push_ names come before the socialize_ names because 'p' is lower than 's'.
   */
  public static final int umeng_push_notification_default_large_icon = 0x7f08020a;

  public static final int umeng_push_notification_default_small_icon = 0x7f08020b;

  public static final int umeng_socialize_back_icon = 0x7f08020c;

  public static final int umeng_socialize_btn_bg = 0x7f08020d;

  public static final int umeng_socialize_delete = 0x7f08020e;

  public static final int umeng_socialize_edit_bg = 0x7f08020f;

  public static final int umeng_socialize_fav = 0x7f080210;

  public static final int umeng_socialize_gmail = 0x7f080211;

  public static final int umeng_socialize_menu_default = 0x7f080212;

  public static final int umeng_socialize_more = 0x7f080213;

  public static final int umeng_socialize_qq = 0x7f080214;

  public static final int umeng_socialize_qzone = 0x7f080215;

  public static final int umeng_socialize_sina = 0x7f080216;

  public static final int umeng_socialize_sms = 0x7f080217;

  public static final int umeng_socialize_wechat = 0x7f080218;

  public static final int umeng_socialize_wxcircle = 0x7f080219;

  public static final int unread_round = 0x7f08021a;

  public static final int unselected_radius = 0x7f08021b;

  /**
   * Names beginning upsdk_ occupy the six entries 0x021c through 0x0221. unselected_radius sits
   * just before them at 0x021b, because 'n' is lower than 'p'.
   */
  public static final int upsdk_btn_emphasis_normal_layer = 0x7f08021c;

  public static final int upsdk_cancel_bg = 0x7f08021d;

  public static final int upsdk_cancel_normal = 0x7f08021e;

  public static final int upsdk_cancel_pressed_bg = 0x7f08021f;

  public static final int upsdk_third_download_bg = 0x7f080220;

  public static final int upsdk_update_all_button = 0x7f080221;

  public static final int view_empty_background = 0x7f080222;

  public static final int warning_circle = 0x7f080223;

  public static final int warning_sigh = 0x7f080224;

  public static final int web_refresh = 0x7f080225;

  public static final int webview_progressbar_bg = 0x7f080226;

  public static final int wheel_bg = 0x7f080227;

  public static final int wheel_val = 0x7f080228;

  public static final int white_arrow_normal_left = 0x7f080229;

  /**
   * Highest entry in the class: 0x022a = 554, or 2131231274 as a decimal int. With the lowest at
   * 0x0007, the class spans 554 − 7 + 1 = 548 consecutive values, one for each field.
   */
  public static final int white_radius = 0x7f08022a;

  /**
   * Empty and private, so no code outside the class can create an instance. The class exists only
   * to hold the constants above.
   */
  private R$drawable() {}
}
