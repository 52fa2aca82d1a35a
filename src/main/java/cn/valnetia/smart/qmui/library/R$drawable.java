/*
 * Maps drawable names to fixed int identifiers, one public static final int per drawable, so other
 * code can name an image or selector with a checked Java identifier instead of a raw number. No
 * method reads or changes these values and there is no mutable state; callers only read the
 * fields. Every value shares the upper 16 bits 0x7f08, and the values rise strictly down the file,
 * so no two names share an identifier. Most fields are compile-time constants, but a few are
 * assigned in static initializer blocks and behave differently when referenced.
 */
package cn.valnetia.smart.qmui.library;

/**
 * The class is final, has only static members and has a private constructor, so it serves purely
 * as a namespace of identifiers that nothing can subclass or instantiate.
 */
public final class R$drawable {

	/**
	 * A field with a literal initializer like this one is a constant variable. javac copies its
	 * value into every class that reads it, so editing a number here reaches callers only after
	 * they are recompiled. Such a field can also be used as a switch case label or as an
	 * annotation argument.
	 */
	public static final int abc_ab_share_pack_mtrl_alpha = 0x7f080007;

	public static final int abc_action_bar_item_background_material = 0x7f080008;

	public static final int abc_btn_borderless_material = 0x7f080009;

	public static final int abc_btn_check_material = 0x7f08000a;

	public static final int abc_btn_check_material_anim = 0x7f08000b;

	/**
	 * Values span from 0x7f080007 at the top of the class to 0x7f080208 at the end. They stay
	 * positive ints because every 0x7f08xxxx value is below 0x80000000.
	 */
	public static final int abc_btn_check_to_on_mtrl_000 = 0x7f08000c;

	public static final int abc_btn_check_to_on_mtrl_015 = 0x7f08000d;

	public static final int abc_btn_colored_material = 0x7f08000e;

	public static final int abc_btn_default_mtrl_shape = 0x7f08000f;

	public static final int abc_btn_radio_material = 0x7f080010;

	public static final int abc_btn_radio_material_anim = 0x7f080011;

	public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080012;

	public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080013;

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

	public static final int abc_vector_test = 0x7f08005c;

	/**
	 * This value is 0x7f080063, while the field above is 0x7f08005c. Identifiers are therefore not
	 * consecutive, and one cannot be derived from its neighbour by adding an offset, even though
	 * long runs such as the abc_ fields step by exactly one.
	 */
	public static final int avd_hide_password = 0x7f080063;

	public static final int avd_show_password = 0x7f080064;

	public static final int btn_checkbox_checked_mtrl = 0x7f080072;

	public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 0x7f080073;

	public static final int btn_checkbox_unchecked_mtrl = 0x7f080074;

	public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 0x7f080075;

	public static final int btn_radio_off_mtrl = 0x7f080076;

	public static final int btn_radio_off_to_on_mtrl_animation = 0x7f080077;

	public static final int btn_radio_on_mtrl = 0x7f080078;

	public static final int btn_radio_on_to_off_mtrl_animation = 0x7f080079;

	public static final int design_bottom_navigation_item_background = 0x7f08009b;

	public static final int design_fab_background = 0x7f08009c;

	public static final int design_ic_visibility = 0x7f08009d;

	public static final int design_ic_visibility_off = 0x7f08009e;

	public static final int design_password_eye = 0x7f08009f;

	public static final int design_snackbar_background = 0x7f0800a0;

	/**
	 * The ic_ fields skip values too (0x7f0800b7, 0x7f0800ba, 0x7f0800bd), so even within one name
	 * prefix the identifiers are not contiguous.
	 */
	public static final int ic_calendar_black_24dp = 0x7f0800b7;

	public static final int ic_clear_black_24dp = 0x7f0800ba;

	public static final int ic_edit_black_24dp = 0x7f0800bd;

	public static final int ic_keyboard_arrow_left_black_24dp = 0x7f0800c5;

	public static final int ic_keyboard_arrow_right_black_24dp = 0x7f0800c6;

	public static final int ic_menu_arrow_down_black_24dp = 0x7f0800ca;

	public static final int ic_menu_arrow_up_black_24dp = 0x7f0800cb;

	public static final int ic_mtrl_checked_circle = 0x7f0800ce;

	public static final int ic_mtrl_chip_checked_black = 0x7f0800cf;

	public static final int ic_mtrl_chip_checked_circle = 0x7f0800d0;

	public static final int ic_mtrl_chip_close_circle = 0x7f0800d1;

	/**
	 * The jump here, from 0x7f0800d1 to 0x7f08018b, shows that gaps can span more than a hundred
	 * values. Only the exact field value is meaningful.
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

	/**
	 * Unlike its neighbours, this field gets its value in a static initializer, so it is not a
	 * constant variable. Readers load it at run time after the class has been initialized, and it
	 * cannot serve as a switch case label or annotation argument. Its decimal 2131231166 equals
	 * 0x7f0801be, which keeps the rising order between 0x7f0801bd above and 0x7f0801bf below.
	 */
	public static final int qmui_icon_scroll_bar; static { qmui_icon_scroll_bar = 2131231166; }

	public static final int qmui_icon_switch_checked = 0x7f0801bf;

	public static final int qmui_icon_switch_normal = 0x7f0801c0;

	public static final int qmui_icon_tip_new = 0x7f0801c1;

	/**
	 * This field is also set in a static block. Its decimal 2131231170 is 0x7f0801c2, one below
	 * qmui_popup_arrow_down's 0x7f0801c3, so it takes part in the same ordering even though it is
	 * written in decimal.
	 */
	public static final int qmui_icon_topbar_back; static { qmui_icon_topbar_back = 2131231170; }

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

	/**
	 * The four shadow_ fields are each assigned in a static block, with consecutive decimals from
	 * 2131231201 to 2131231204, which is 0x7f0801e1 to 0x7f0801e4. The blocks run in textual order
	 * when the class is first initialized. Because each field is assigned exactly once there, the
	 * final modifier is still satisfied.
	 */
	public static final int shadow_bottom; static { shadow_bottom = 2131231201; }

	public static final int shadow_left; static { shadow_left = 2131231202; }

	public static final int shadow_right; static { shadow_right = 2131231203; }

	public static final int shadow_top; static { shadow_top = 2131231204; }

	/**
	 * This field returns to a literal constant: 0x7f080204 follows shadow_top's 0x7f0801e4 after a
	 * gap of 32, keeping the strict rise to the end of the class.
	 */
	public static final int test_custom_background = 0x7f080204;

	public static final int tooltip_frame_dark = 0x7f080207;

	public static final int tooltip_frame_light = 0x7f080208;

	/**
	 * The only constructor is private and empty, so no code outside the class can create an
	 * instance, and all access goes through the static fields.
	 */
	private R$drawable() {}
}
