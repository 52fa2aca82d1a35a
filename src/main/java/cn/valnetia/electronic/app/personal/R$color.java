/*
 * Defines 650 int constants that identify the app's color resources, one per name, for code that
 * looks up a color by identifier rather than holding the color itself. Each value shares the high
 * bits 0x7f06, and the low 16 bits count up by one from 0x0000 on the first field to 0x0289 on the
 * last, so every value is distinct. Fields appear in code-point order of their names, with
 * uppercase letters before the underscore and the underscore before lowercase letters, so value
 * order always matches name order. The class holds no other state and cannot be instantiated, so
 * callers only ever read its static fields.
 */
package cn.valnetia.electronic.app.personal;

/**
 * Declared final with only a private constructor, so it can be neither subclassed nor instantiated
 * and works purely as a namespace for the constants below. Code refers to each value as
 * R$color.name.
 */
public final class R$color {
    /**
     * Each field is a static final int set from a literal, which makes it a compile-time constant
     * under Java rules. Any class that reads it gets the number copied into its own bytecode, so a
     * class compiled against an older value keeps that number until it is compiled again. This
     * first entry has index 0x0000. Its leading underscore sorts before every lowercase letter,
     * which is why the _xpopup entries come ahead of abc_.
     */
    public static final int _xpopup_content_color = 0x7f060000;
    public static final int _xpopup_list_divider = 0x7f060001;
    public static final int _xpopup_title_color = 0x7f060002;
    /**
     * Paired entries ending in _dark and _light appear with _dark first because 'd' sorts before
     * 'l'. For example, this field is 0x7f060003 and its _light partner below is 0x7f060004.
     */
    public static final int abc_background_cache_hint_selector_material_dark = 0x7f060003;
    public static final int abc_background_cache_hint_selector_material_light = 0x7f060004;
    public static final int abc_btn_colored_borderless_text_material = 0x7f060005;
    public static final int abc_btn_colored_text_material = 0x7f060006;
    public static final int abc_color_highlight_material = 0x7f060007;
    public static final int abc_decor_view_status_guard = 0x7f060008;
    public static final int abc_decor_view_status_guard_light = 0x7f060009;
    public static final int abc_hint_foreground_material_dark = 0x7f06000a;
    public static final int abc_hint_foreground_material_light = 0x7f06000b;
    public static final int abc_primary_text_disable_only_material_dark = 0x7f06000c;
    public static final int abc_primary_text_disable_only_material_light = 0x7f06000d;
    public static final int abc_primary_text_material_dark = 0x7f06000e;
    public static final int abc_primary_text_material_light = 0x7f06000f;
    public static final int abc_search_url_text = 0x7f060010;
    public static final int abc_search_url_text_normal = 0x7f060011;
    public static final int abc_search_url_text_pressed = 0x7f060012;
    public static final int abc_search_url_text_selected = 0x7f060013;
    public static final int abc_secondary_text_material_dark = 0x7f060014;
    public static final int abc_secondary_text_material_light = 0x7f060015;
    public static final int abc_tint_btn_checkable = 0x7f060016;
    public static final int abc_tint_default = 0x7f060017;
    public static final int abc_tint_edittext = 0x7f060018;
    public static final int abc_tint_seek_thumb = 0x7f060019;
    public static final int abc_tint_spinner = 0x7f06001a;
    public static final int abc_tint_switch_track = 0x7f06001b;
    /**
     * The colors named after plain web colors are not kept in a separate block. They are
     * interleaved with app and library names purely by spelling: aliceblue (0x7f06001f) sits
     * between accent_material_light and androidx_core_ripple_material_light.
     */
    public static final int about_content = 0x7f06001c;
    public static final int accent_material_dark = 0x7f06001d;
    public static final int accent_material_light = 0x7f06001e;
    public static final int aliceblue = 0x7f06001f;
    public static final int androidx_core_ripple_material_light = 0x7f060020;
    public static final int androidx_core_secondary_text_default_material_light = 0x7f060021;
    public static final int antiquewhite = 0x7f060022;
    public static final int app_black_color = 0x7f060023;
    public static final int app_black_txt = 0x7f060024;
    public static final int app_common_unread_color = 0x7f060025;
    public static final int app_divider_color = 0x7f060026;
    public static final int app_list_bg_color = 0x7f060027;
    public static final int app_orange_txt = 0x7f060028;
    public static final int aqua = 0x7f060029;
    public static final int aquamarine = 0x7f06002a;
    public static final int azure = 0x7f06002b;
    public static final int background_floating_material_dark = 0x7f06002c;
    public static final int background_floating_material_light = 0x7f06002d;
    public static final int background_material_dark = 0x7f06002e;
    public static final int background_material_light = 0x7f06002f;
    public static final int banner_indicator_color = 0x7f060030;
    public static final int banner_indicator_unchecked_color = 0x7f060031;
    public static final int beige = 0x7f060032;
    public static final int bisque = 0x7f060033;
    /**
     * A name that is a prefix of another sorts first, but here "black" and "blanchedalmond" differ
     * at their fourth letter, where 'c' precedes 'n'. That puts black at 0x7f060034 and
     * blanchedalmond at 0x7f060035.
     */
    public static final int black = 0x7f060034;
    public static final int blanchedalmond = 0x7f060035;
    public static final int blue = 0x7f060036;
    public static final int blue_btn_bg_color = 0x7f060037;
    public static final int blue_btn_bg_pressed_color = 0x7f060038;
    public static final int blueviolet = 0x7f060039;
    public static final int border_line_color = 0x7f06003a;
    public static final int bottom_text_default_checked_color = 0x7f06003b;
    public static final int bottom_text_default_unchecked_color = 0x7f06003c;
    public static final int bright_foreground_disabled_material_dark = 0x7f06003d;
    public static final int bright_foreground_disabled_material_light = 0x7f06003e;
    public static final int bright_foreground_inverse_material_dark = 0x7f06003f;
    public static final int bright_foreground_inverse_material_light = 0x7f060040;
    public static final int bright_foreground_material_dark = 0x7f060041;
    public static final int bright_foreground_material_light = 0x7f060042;
    public static final int brown = 0x7f060043;
    public static final int btn_background_color = 0x7f060044;
    public static final int btn_bg_color = 0x7f060045;
    public static final int btn_filled_blue_bg_disabled = 0x7f060046;
    public static final int btn_filled_blue_bg_normal = 0x7f060047;
    public static final int btn_filled_blue_bg_pressed = 0x7f060048;
    public static final int btn_ghost_blue_border_disabled = 0x7f060049;
    public static final int btn_ghost_blue_border_normal = 0x7f06004a;
    public static final int btn_ghost_blue_border_pressed = 0x7f06004b;
    public static final int btn_ghost_blue_text_disabled = 0x7f06004c;
    public static final int btn_ghost_blue_text_normal = 0x7f06004d;
    public static final int btn_ghost_blue_text_pressed = 0x7f06004e;
    public static final int burlywood = 0x7f06004f;
    public static final int button_blue = 0x7f060050;
    public static final int button_material_dark = 0x7f060051;
    public static final int button_material_light = 0x7f060052;
    public static final int button_text_color = 0x7f060053;
    public static final int cadetblue = 0x7f060054;
    public static final int card_detail_color = 0x7f060055;
    public static final int cardview_dark_background = 0x7f060056;
    public static final int cardview_light_background = 0x7f060057;
    public static final int cardview_shadow_end_color = 0x7f060058;
    public static final int cardview_shadow_start_color = 0x7f060059;
    public static final int cert_common_text_color = 0x7f06005a;
    public static final int cert_manager_text_color = 0x7f06005b;
    public static final int cert_name_color = 0x7f06005c;
    public static final int cert_page_title_color = 0x7f06005d;
    public static final int cert_page_value_color = 0x7f06005e;
    public static final int cert_status_color = 0x7f06005f;
    public static final int cert_title_color = 0x7f060060;
    public static final int certificate_dialog_split_line_color = 0x7f060061;
    public static final int certificate_dialog_text_color = 0x7f060062;
    public static final int chartreuse = 0x7f060063;
    public static final int check_box_checked = 0x7f060064;
    public static final int check_box_unchecked = 0x7f060065;
    public static final int checkbox_themeable_attribute_color = 0x7f060066;
    public static final int chocolate = 0x7f060067;
    /**
     * These three names contain uppercase letters, which sort before the underscore. So
     * colorAccent (0x7f060068), colorPrimary (0x7f060069) and colorPrimaryDark (0x7f06006a) all
     * precede color_000000 (0x7f06006b).
     */
    public static final int colorAccent = 0x7f060068;
    public static final int colorPrimary = 0x7f060069;
    public static final int colorPrimaryDark = 0x7f06006a;
    /**
     * The digits in this name and the letters in the next one are part of the identifier only. The
     * field holds a resource identifier like every other entry here, not the color those
     * characters might suggest.
     */
    public static final int color_000000 = 0x7f06006b;
    public static final int color_afff = 0x7f06006c;
    public static final int common_divider_color = 0x7f06006d;
    public static final int common_text_color = 0x7f06006e;
    public static final int common_title_color = 0x7f06006f;
    public static final int content_text_color = 0x7f060070;
    public static final int coral = 0x7f060071;
    public static final int cornflowerblue = 0x7f060072;
    public static final int cornsilk = 0x7f060073;
    public static final int coupon_color = 0x7f060074;
    public static final int crimson = 0x7f060075;
    public static final int crop__button_bar = 0x7f060076;
    public static final int crop__button_text = 0x7f060077;
    public static final int crop__selector_focused = 0x7f060078;
    public static final int crop__selector_pressed = 0x7f060079;
    public static final int cyan = 0x7f06007a;
    public static final int dark_transparent = 0x7f06007b;
    public static final int darkblue = 0x7f06007c;
    public static final int darkcyan = 0x7f06007d;
    public static final int darkgoldenrod = 0x7f06007e;
    /**
     * darkgray (0x7f06007f) and darkgrey (0x7f060081) are separate entries with distinct values,
     * and darkgreen falls between them by spelling. Code comparing identifiers will treat the two
     * spellings as different resources, and changing one leaves the other alone.
     */
    public static final int darkgray = 0x7f06007f;
    public static final int darkgreen = 0x7f060080;
    public static final int darkgrey = 0x7f060081;
    public static final int darkkhaki = 0x7f060082;
    public static final int darkmagenta = 0x7f060083;
    public static final int darkolivegreen = 0x7f060084;
    public static final int darkorange = 0x7f060085;
    public static final int darkorchid = 0x7f060086;
    public static final int darkred = 0x7f060087;
    public static final int darksalmon = 0x7f060088;
    public static final int darkseagreen = 0x7f060089;
    public static final int darkslateblue = 0x7f06008a;
    public static final int darkslategray = 0x7f06008b;
    public static final int darkslategrey = 0x7f06008c;
    public static final int darkturquoise = 0x7f06008d;
    public static final int darkviolet = 0x7f06008e;
    public static final int date_text_color = 0x7f06008f;
    public static final int deeppink = 0x7f060090;
    public static final int deepskyblue = 0x7f060091;
    public static final int default_background = 0x7f060092;
    public static final int design_bottom_navigation_shadow_color = 0x7f060093;
    public static final int design_box_stroke_color = 0x7f060094;
    public static final int design_dark_default_color_background = 0x7f060095;
    public static final int design_dark_default_color_error = 0x7f060096;
    public static final int design_dark_default_color_on_background = 0x7f060097;
    public static final int design_dark_default_color_on_error = 0x7f060098;
    public static final int design_dark_default_color_on_primary = 0x7f060099;
    public static final int design_dark_default_color_on_secondary = 0x7f06009a;
    public static final int design_dark_default_color_on_surface = 0x7f06009b;
    public static final int design_dark_default_color_primary = 0x7f06009c;
    public static final int design_dark_default_color_primary_dark = 0x7f06009d;
    public static final int design_dark_default_color_primary_variant = 0x7f06009e;
    public static final int design_dark_default_color_secondary = 0x7f06009f;
    public static final int design_dark_default_color_secondary_variant = 0x7f0600a0;
    public static final int design_dark_default_color_surface = 0x7f0600a1;
    public static final int design_default_color_background = 0x7f0600a2;
    public static final int design_default_color_error = 0x7f0600a3;
    public static final int design_default_color_on_background = 0x7f0600a4;
    public static final int design_default_color_on_error = 0x7f0600a5;
    public static final int design_default_color_on_primary = 0x7f0600a6;
    public static final int design_default_color_on_secondary = 0x7f0600a7;
    public static final int design_default_color_on_surface = 0x7f0600a8;
    public static final int design_default_color_primary = 0x7f0600a9;
    public static final int design_default_color_primary_dark = 0x7f0600aa;
    public static final int design_default_color_primary_variant = 0x7f0600ab;
    public static final int design_default_color_secondary = 0x7f0600ac;
    public static final int design_default_color_secondary_variant = 0x7f0600ad;
    public static final int design_default_color_surface = 0x7f0600ae;
    public static final int design_error = 0x7f0600af;
    public static final int design_fab_shadow_end_color = 0x7f0600b0;
    public static final int design_fab_shadow_mid_color = 0x7f0600b1;
    public static final int design_fab_shadow_start_color = 0x7f0600b2;
    public static final int design_fab_stroke_end_inner_color = 0x7f0600b3;
    public static final int design_fab_stroke_end_outer_color = 0x7f0600b4;
    public static final int design_fab_stroke_top_inner_color = 0x7f0600b5;
    public static final int design_fab_stroke_top_outer_color = 0x7f0600b6;
    public static final int design_icon_tint = 0x7f0600b7;
    public static final int design_snackbar_background_color = 0x7f0600b8;
    public static final int dialog_btn_cancel_color = 0x7f0600b9;
    public static final int dialog_btn_ok_color = 0x7f0600ba;
    public static final int dim_foreground_disabled_material_dark = 0x7f0600bb;
    public static final int dim_foreground_disabled_material_light = 0x7f0600bc;
    public static final int dim_foreground_material_dark = 0x7f0600bd;
    public static final int dim_foreground_material_light = 0x7f0600be;
    public static final int dimgray = 0x7f0600bf;
    public static final int dimgrey = 0x7f0600c0;
    public static final int dodgerblue = 0x7f0600c1;
    public static final int dracula_album_dropdown_count_text = 0x7f0600c2;
    public static final int dracula_album_dropdown_thumbnail_placeholder = 0x7f0600c3;
    public static final int dracula_album_dropdown_title_text = 0x7f0600c4;
    public static final int dracula_album_empty_view = 0x7f0600c5;
    public static final int dracula_album_popup_bg = 0x7f0600c6;
    public static final int dracula_bottom_toolbar_apply = 0x7f0600c7;
    public static final int dracula_bottom_toolbar_apply_text = 0x7f0600c8;
    public static final int dracula_bottom_toolbar_apply_text_disable = 0x7f0600c9;
    public static final int dracula_bottom_toolbar_bg = 0x7f0600ca;
    public static final int dracula_bottom_toolbar_preview = 0x7f0600cb;
    public static final int dracula_bottom_toolbar_preview_text = 0x7f0600cc;
    public static final int dracula_bottom_toolbar_preview_text_disable = 0x7f0600cd;
    public static final int dracula_capture = 0x7f0600ce;
    public static final int dracula_item_checkCircle_backgroundColor = 0x7f0600cf;
    public static final int dracula_item_checkCircle_borderColor = 0x7f0600d0;
    public static final int dracula_item_placeholder = 0x7f0600d1;
    public static final int dracula_page_bg = 0x7f0600d2;
    public static final int dracula_preview_bottom_toolbar_apply = 0x7f0600d3;
    public static final int dracula_preview_bottom_toolbar_apply_text = 0x7f0600d4;
    public static final int dracula_preview_bottom_toolbar_apply_text_disable = 0x7f0600d5;
    public static final int dracula_preview_bottom_toolbar_back_text = 0x7f0600d6;
    public static final int dracula_primary = 0x7f0600d7;
    public static final int dracula_primary_dark = 0x7f0600d8;
    public static final int edit_text_divider_color = 0x7f0600d9;
    public static final int edit_text_focus_color = 0x7f0600da;
    public static final int edit_text_hint = 0x7f0600db;
    /**
     * The numbered gray entries here follow string order rather than numeric order: suffix _1 gets
     * 0x7f0600dc, _10 gets 0x7f0600dd and _7 gets 0x7f0600de. A numeric sequence should not be
     * assumed from the values.
     */
    public static final int emui_color_gray_1 = 0x7f0600dc;
    public static final int emui_color_gray_10 = 0x7f0600dd;
    public static final int emui_color_gray_7 = 0x7f0600de;
    public static final int error_color_material_dark = 0x7f0600df;
    public static final int error_color_material_light = 0x7f0600e0;
    public static final int error_stroke_color = 0x7f0600e1;
    public static final int file_edit_menu_color = 0x7f0600e2;
    public static final int file_text_color = 0x7f0600e3;
    public static final int firebrick = 0x7f0600e4;
    public static final int float_transparent = 0x7f0600e5;
    public static final int floralwhite = 0x7f0600e6;
    public static final int foreground_material_dark = 0x7f0600e7;
    public static final int foreground_material_light = 0x7f0600e8;
    public static final int forestgreen = 0x7f0600e9;
    public static final int fuchsia = 0x7f0600ea;
    public static final int gainsboro = 0x7f0600eb;
    public static final int ghostwhite = 0x7f0600ec;
    public static final int gold = 0x7f0600ed;
    public static final int goldenrod = 0x7f0600ee;
    public static final int gray = 0x7f0600ef;
    public static final int gray_btn_bg_color = 0x7f0600f0;
    public static final int gray_btn_bg_pressed_color = 0x7f0600f1;
    public static final int gray_split_line = 0x7f0600f2;
    public static final int green = 0x7f0600f3;
    public static final int greenyellow = 0x7f0600f4;
    public static final int grey = 0x7f0600f5;
    public static final int highlighted_text_material_dark = 0x7f0600f6;
    public static final int highlighted_text_material_light = 0x7f0600f7;
    public static final int honeydew = 0x7f0600f8;
    public static final int hotpink = 0x7f0600f9;
    public static final int indianred = 0x7f0600fa;
    public static final int indigo = 0x7f0600fb;
    public static final int item_color_light = 0x7f0600fc;
    public static final int ivory = 0x7f0600fd;
    public static final int khaki = 0x7f0600fe;
    public static final int lavender = 0x7f0600ff;
    public static final int lavenderblush = 0x7f060100;
    public static final int lawngreen = 0x7f060101;
    public static final int lemonchiffon = 0x7f060102;
    public static final int light_gray_back_color = 0x7f060103;
    public static final int light_gray_line_color = 0x7f060104;
    public static final int light_gray_split_line = 0x7f060105;
    public static final int light_transparent = 0x7f060106;
    public static final int lightblack = 0x7f060107;
    public static final int lightblue = 0x7f060108;
    public static final int lightcoral = 0x7f060109;
    public static final int lightcyan = 0x7f06010a;
    public static final int lightgoldenrodyellow = 0x7f06010b;
    public static final int lightgray = 0x7f06010c;
    public static final int lightgreen = 0x7f06010d;
    public static final int lightgrey = 0x7f06010e;
    public static final int lightpink = 0x7f06010f;
    public static final int lightsalmon = 0x7f060110;
    public static final int lightseagreen = 0x7f060111;
    public static final int lightskyblue = 0x7f060112;
    public static final int lightslategray = 0x7f060113;
    public static final int lightslategrey = 0x7f060114;
    public static final int lightsteelblue = 0x7f060115;
    public static final int lightyellow = 0x7f060116;
    public static final int lime = 0x7f060117;
    public static final int limegreen = 0x7f060118;
    /**
     * Near-synonyms such as line_gray, light_gray_line_color and gray_split_line each carry their
     * own distinct value. Swapping one name for another at a call site changes which resource is
     * looked up.
     */
    public static final int line_gray = 0x7f060119;
    public static final int linen = 0x7f06011a;
    public static final int login_edit_hint_color = 0x7f06011b;
    public static final int login_text_hint_color = 0x7f06011c;
    public static final int magenta = 0x7f06011d;
    public static final int main_bottom_menu_checked_color = 0x7f06011e;
    public static final int main_bottom_menu_unchecked_color = 0x7f06011f;
    public static final int main_color = 0x7f060120;
    public static final int main_page_app_color = 0x7f060121;
    public static final int main_page_background_color = 0x7f060122;
    public static final int main_page_bg_color = 0x7f060123;
    public static final int main_page_info_color = 0x7f060124;
    public static final int main_page_info_desc_color = 0x7f060125;
    public static final int main_page_info_end_color = 0x7f060126;
    public static final int main_page_news_color = 0x7f060127;
    public static final int main_page_service_title_color = 0x7f060128;
    public static final int maroon = 0x7f060129;
    /**
     * Numeric suffixes again sort as text. _80 (0x7f06012a) precedes _800 (0x7f06012b), which
     * precedes _90 (0x7f06012c), so each shorter number sits directly before its longer extension.
     */
    public static final int material_blue_grey_80 = 0x7f06012a;
    public static final int material_blue_grey_800 = 0x7f06012b;
    public static final int material_blue_grey_90 = 0x7f06012c;
    public static final int material_blue_grey_900 = 0x7f06012d;
    public static final int material_blue_grey_95 = 0x7f06012e;
    public static final int material_blue_grey_950 = 0x7f06012f;
    public static final int material_deep_teal_20 = 0x7f060130;
    public static final int material_deep_teal_200 = 0x7f060131;
    public static final int material_deep_teal_50 = 0x7f060132;
    public static final int material_deep_teal_500 = 0x7f060133;
    public static final int material_grey_100 = 0x7f060134;
    public static final int material_grey_300 = 0x7f060135;
    public static final int material_grey_50 = 0x7f060136;
    public static final int material_grey_600 = 0x7f060137;
    public static final int material_grey_800 = 0x7f060138;
    public static final int material_grey_850 = 0x7f060139;
    public static final int material_grey_900 = 0x7f06013a;
    public static final int material_on_background_disabled = 0x7f06013b;
    public static final int material_on_background_emphasis_high_type = 0x7f06013c;
    public static final int material_on_background_emphasis_medium = 0x7f06013d;
    public static final int material_on_primary_disabled = 0x7f06013e;
    public static final int material_on_primary_emphasis_high_type = 0x7f06013f;
    public static final int material_on_primary_emphasis_medium = 0x7f060140;
    public static final int material_on_surface_disabled = 0x7f060141;
    public static final int material_on_surface_emphasis_high_type = 0x7f060142;
    public static final int material_on_surface_emphasis_medium = 0x7f060143;
    public static final int mdtp_accent_color = 0x7f060144;
    public static final int mdtp_accent_color_dark = 0x7f060145;
    public static final int mdtp_accent_color_focused = 0x7f060146;
    public static final int mdtp_ampm_text_color = 0x7f060147;
    public static final int mdtp_background_color = 0x7f060148;
    public static final int mdtp_button_color = 0x7f060149;
    public static final int mdtp_button_selected = 0x7f06014a;
    public static final int mdtp_calendar_header = 0x7f06014b;
    public static final int mdtp_calendar_selected_date_text = 0x7f06014c;
    public static final int mdtp_circle_background = 0x7f06014d;
    public static final int mdtp_circle_background_dark_theme = 0x7f06014e;
    public static final int mdtp_circle_color = 0x7f06014f;
    public static final int mdtp_dark_gray = 0x7f060150;
    public static final int mdtp_date_picker_month_day = 0x7f060151;
    public static final int mdtp_date_picker_month_day_dark_theme = 0x7f060152;
    public static final int mdtp_date_picker_text_disabled = 0x7f060153;
    public static final int mdtp_date_picker_text_disabled_dark_theme = 0x7f060154;
    public static final int mdtp_date_picker_text_highlighted = 0x7f060155;
    public static final int mdtp_date_picker_text_highlighted_dark_theme = 0x7f060156;
    public static final int mdtp_date_picker_text_normal = 0x7f060157;
    public static final int mdtp_date_picker_text_normal_dark_theme = 0x7f060158;
    public static final int mdtp_date_picker_view_animator = 0x7f060159;
    public static final int mdtp_date_picker_view_animator_dark_theme = 0x7f06015a;
    public static final int mdtp_done_disabled_dark = 0x7f06015b;
    public static final int mdtp_done_text_color_dark_disabled = 0x7f06015c;
    public static final int mdtp_done_text_color_dark_normal = 0x7f06015d;
    public static final int mdtp_done_text_color_disabled = 0x7f06015e;
    public static final int mdtp_done_text_color_normal = 0x7f06015f;
    public static final int mdtp_light_gray = 0x7f060160;
    public static final int mdtp_line_background = 0x7f060161;
    public static final int mdtp_line_dark = 0x7f060162;
    public static final int mdtp_neutral_pressed = 0x7f060163;
    public static final int mdtp_numbers_text_color = 0x7f060164;
    public static final int mdtp_red = 0x7f060165;
    public static final int mdtp_red_focused = 0x7f060166;
    public static final int mdtp_transparent_black = 0x7f060167;
    public static final int mdtp_white = 0x7f060168;
    public static final int mediumaquamarine = 0x7f060169;
    public static final int mediumblue = 0x7f06016a;
    public static final int mediumorchid = 0x7f06016b;
    public static final int mediumpurple = 0x7f06016c;
    public static final int mediumseagreen = 0x7f06016d;
    public static final int mediumslateblue = 0x7f06016e;
    public static final int mediumspringgreen = 0x7f06016f;
    public static final int mediumturquoise = 0x7f060170;
    public static final int mediumvioletred = 0x7f060171;
    public static final int midnightblue = 0x7f060172;
    public static final int mine_page_title_color = 0x7f060173;
    public static final int mine_page_value_color = 0x7f060174;
    public static final int mintcream = 0x7f060175;
    public static final int mistyrose = 0x7f060176;
    public static final int moccasin = 0x7f060177;
    public static final int mtrl_bottom_nav_colored_item_tint = 0x7f060178;
    public static final int mtrl_bottom_nav_colored_ripple_color = 0x7f060179;
    public static final int mtrl_bottom_nav_item_tint = 0x7f06017a;
    public static final int mtrl_bottom_nav_ripple_color = 0x7f06017b;
    public static final int mtrl_btn_bg_color_selector = 0x7f06017c;
    public static final int mtrl_btn_ripple_color = 0x7f06017d;
    public static final int mtrl_btn_stroke_color_selector = 0x7f06017e;
    public static final int mtrl_btn_text_btn_bg_color_selector = 0x7f06017f;
    public static final int mtrl_btn_text_btn_ripple_color = 0x7f060180;
    public static final int mtrl_btn_text_color_disabled = 0x7f060181;
    public static final int mtrl_btn_text_color_selector = 0x7f060182;
    public static final int mtrl_btn_transparent_bg_color = 0x7f060183;
    public static final int mtrl_calendar_item_stroke_color = 0x7f060184;
    public static final int mtrl_calendar_selected_range = 0x7f060185;
    public static final int mtrl_card_view_foreground = 0x7f060186;
    public static final int mtrl_card_view_ripple = 0x7f060187;
    public static final int mtrl_chip_background_color = 0x7f060188;
    public static final int mtrl_chip_close_icon_tint = 0x7f060189;
    public static final int mtrl_chip_ripple_color = 0x7f06018a;
    public static final int mtrl_chip_surface_color = 0x7f06018b;
    public static final int mtrl_chip_text_color = 0x7f06018c;
    public static final int mtrl_choice_chip_background_color = 0x7f06018d;
    public static final int mtrl_choice_chip_ripple_color = 0x7f06018e;
    public static final int mtrl_choice_chip_text_color = 0x7f06018f;
    public static final int mtrl_error = 0x7f060190;
    public static final int mtrl_extended_fab_bg_color_selector = 0x7f060191;
    public static final int mtrl_extended_fab_ripple_color = 0x7f060192;
    public static final int mtrl_extended_fab_text_color_selector = 0x7f060193;
    public static final int mtrl_fab_ripple_color = 0x7f060194;
    public static final int mtrl_filled_background_color = 0x7f060195;
    public static final int mtrl_filled_icon_tint = 0x7f060196;
    public static final int mtrl_filled_stroke_color = 0x7f060197;
    public static final int mtrl_indicator_text_color = 0x7f060198;
    public static final int mtrl_navigation_item_background_color = 0x7f060199;
    public static final int mtrl_navigation_item_icon_tint = 0x7f06019a;
    public static final int mtrl_navigation_item_text_color = 0x7f06019b;
    public static final int mtrl_on_primary_text_btn_text_color_selector = 0x7f06019c;
    public static final int mtrl_outlined_icon_tint = 0x7f06019d;
    public static final int mtrl_outlined_stroke_color = 0x7f06019e;
    public static final int mtrl_popupmenu_overlay_color = 0x7f06019f;
    public static final int mtrl_scrim_color = 0x7f0601a0;
    public static final int mtrl_tabs_colored_ripple_color = 0x7f0601a1;
    public static final int mtrl_tabs_icon_color_selector = 0x7f0601a2;
    public static final int mtrl_tabs_icon_color_selector_colored = 0x7f0601a3;
    public static final int mtrl_tabs_legacy_text_color_selector = 0x7f0601a4;
    public static final int mtrl_tabs_ripple_color = 0x7f0601a5;
    public static final int mtrl_text_btn_text_color_selector = 0x7f0601a6;
    public static final int mtrl_textinput_default_box_stroke_color = 0x7f0601a7;
    public static final int mtrl_textinput_disabled_color = 0x7f0601a8;
    public static final int mtrl_textinput_filled_box_default_background_color = 0x7f0601a9;
    public static final int mtrl_textinput_focused_box_stroke_color = 0x7f0601aa;
    public static final int mtrl_textinput_hovered_box_stroke_color = 0x7f0601ab;
    public static final int multiple_image_select_accent = 0x7f0601ac;
    public static final int multiple_image_select_albumTextBackground = 0x7f0601ad;
    public static final int multiple_image_select_buttonText = 0x7f0601ae;
    public static final int multiple_image_select_divider = 0x7f0601af;
    public static final int multiple_image_select_imageSelectBackground = 0x7f0601b0;
    public static final int multiple_image_select_primary = 0x7f0601b1;
    public static final int multiple_image_select_primaryDark = 0x7f0601b2;
    public static final int multiple_image_select_primaryLight = 0x7f0601b3;
    public static final int multiple_image_select_primaryText = 0x7f0601b4;
    public static final int multiple_image_select_secondaryText = 0x7f0601b5;
    public static final int multiple_image_select_toolbarPrimaryText = 0x7f0601b6;
    public static final int navajowhite = 0x7f0601b7;
    public static final int navigation_color = 0x7f0601b8;
    public static final int navy = 0x7f0601b9;
    /**
     * The no_opacity_ run spans 21 fields, 0x7f0601ba through 0x7f0601ce, in text order.
     * no_opacity_100 (0x7f0601bc) lands between _10 and _15, and no_opacity_5 (0x7f0601c4) lands
     * after _45 and before _50. Counting positions from _0 in steps of five would pick the wrong
     * field.
     */
    public static final int no_opacity_0 = 0x7f0601ba;
    public static final int no_opacity_10 = 0x7f0601bb;
    public static final int no_opacity_100 = 0x7f0601bc;
    public static final int no_opacity_15 = 0x7f0601bd;
    public static final int no_opacity_20 = 0x7f0601be;
    public static final int no_opacity_25 = 0x7f0601bf;
    public static final int no_opacity_30 = 0x7f0601c0;
    public static final int no_opacity_35 = 0x7f0601c1;
    public static final int no_opacity_40 = 0x7f0601c2;
    public static final int no_opacity_45 = 0x7f0601c3;
    public static final int no_opacity_5 = 0x7f0601c4;
    public static final int no_opacity_50 = 0x7f0601c5;
    public static final int no_opacity_55 = 0x7f0601c6;
    public static final int no_opacity_60 = 0x7f0601c7;
    public static final int no_opacity_65 = 0x7f0601c8;
    public static final int no_opacity_70 = 0x7f0601c9;
    public static final int no_opacity_75 = 0x7f0601ca;
    public static final int no_opacity_80 = 0x7f0601cb;
    public static final int no_opacity_85 = 0x7f0601cc;
    public static final int no_opacity_90 = 0x7f0601cd;
    public static final int no_opacity_95 = 0x7f0601ce;
    public static final int notification_action_color_filter = 0x7f0601cf;
    public static final int notification_icon_bg_color = 0x7f0601d0;
    public static final int notification_material_background_media_default_color = 0x7f0601d1;
    public static final int ocr_text_color = 0x7f0601d2;
    public static final int oldlace = 0x7f0601d3;
    public static final int olive = 0x7f0601d4;
    public static final int olivedrab = 0x7f0601d5;
    /**
     * opacity_0 is a separate entry from no_opacity_0 above. Its value is 0x7f0601d6 against
     * 0x7f0601ba, and the two are not interchangeable.
     */
    public static final int opacity_0 = 0x7f0601d6;
    public static final int orange = 0x7f0601d7;
    public static final int orangered = 0x7f0601d8;
    public static final int orchid = 0x7f0601d9;
    public static final int palegoldenrod = 0x7f0601da;
    public static final int palegreen = 0x7f0601db;
    public static final int paleturquoise = 0x7f0601dc;
    public static final int palevioletred = 0x7f0601dd;
    public static final int papayawhip = 0x7f0601de;
    public static final int pdf_background_color = 0x7f0601df;
    public static final int pdf_menu_color = 0x7f0601e0;
    public static final int pdf_title_color = 0x7f0601e1;
    public static final int peachpuff = 0x7f0601e2;
    public static final int peru = 0x7f0601e3;
    public static final int pink = 0x7f0601e4;
    public static final int plum = 0x7f0601e5;
    public static final int pop_window_color = 0x7f0601e6;
    public static final int powderblue = 0x7f0601e7;
    /**
     * Despite its name, this field sits in the same consecutive 0x7f06 range as its neighbours,
     * between preview entries at 0x7f0601e7 and 0x7f0601e9. It is numbered like every other entry
     * in this class.
     */
    public static final int preview_bottom_size = 0x7f0601e8;
    public static final int preview_bottom_toolbar_bg = 0x7f0601e9;
    public static final int preview_mock = 0x7f0601ea;
    public static final int primary_dark_material_dark = 0x7f0601eb;
    public static final int primary_dark_material_light = 0x7f0601ec;
    public static final int primary_material_dark = 0x7f0601ed;
    public static final int primary_material_light = 0x7f0601ee;
    public static final int primary_text_default_material_dark = 0x7f0601ef;
    public static final int primary_text_default_material_light = 0x7f0601f0;
    public static final int primary_text_disabled_material_dark = 0x7f0601f1;
    public static final int primary_text_disabled_material_light = 0x7f0601f2;
    public static final int purple = 0x7f0601f3;
    public static final int qmui_btn_blue_bg = 0x7f0601f4;
    public static final int qmui_btn_blue_border = 0x7f0601f5;
    public static final int qmui_btn_blue_text = 0x7f0601f6;
    /**
     * In this group two-digit levels come before the word-named colors, because digits sort before
     * letters. For example, qmui_config_color_75_white (0x7f060202) precedes
     * qmui_config_color_background (0x7f060203).
     */
    public static final int qmui_config_color_10_pure_black = 0x7f0601f7;
    public static final int qmui_config_color_10_white = 0x7f0601f8;
    public static final int qmui_config_color_15_pure_black = 0x7f0601f9;
    public static final int qmui_config_color_15_white = 0x7f0601fa;
    public static final int qmui_config_color_25_pure_black = 0x7f0601fb;
    public static final int qmui_config_color_25_white = 0x7f0601fc;
    public static final int qmui_config_color_50_blue = 0x7f0601fd;
    public static final int qmui_config_color_50_pure_black = 0x7f0601fe;
    public static final int qmui_config_color_50_white = 0x7f0601ff;
    public static final int qmui_config_color_60_pure_black = 0x7f060200;
    public static final int qmui_config_color_75_pure_black = 0x7f060201;
    public static final int qmui_config_color_75_white = 0x7f060202;
    public static final int qmui_config_color_background = 0x7f060203;
    public static final int qmui_config_color_background_pressed = 0x7f060204;
    public static final int qmui_config_color_black = 0x7f060205;
    public static final int qmui_config_color_blue = 0x7f060206;
    /**
     * Single-digit suffixes 1 through 9 sort the same as text or as numbers. So these gray entries
     * happen to be consecutive in both senses, from 0x7f060207 to 0x7f06020f.
     */
    public static final int qmui_config_color_gray_1 = 0x7f060207;
    public static final int qmui_config_color_gray_2 = 0x7f060208;
    public static final int qmui_config_color_gray_3 = 0x7f060209;
    public static final int qmui_config_color_gray_4 = 0x7f06020a;
    public static final int qmui_config_color_gray_5 = 0x7f06020b;
    public static final int qmui_config_color_gray_6 = 0x7f06020c;
    public static final int qmui_config_color_gray_7 = 0x7f06020d;
    public static final int qmui_config_color_gray_8 = 0x7f06020e;
    public static final int qmui_config_color_gray_9 = 0x7f06020f;
    public static final int qmui_config_color_link = 0x7f060210;
    public static final int qmui_config_color_pressed = 0x7f060211;
    public static final int qmui_config_color_pure_black = 0x7f060212;
    public static final int qmui_config_color_red = 0x7f060213;
    public static final int qmui_config_color_separator = 0x7f060214;
    public static final int qmui_config_color_separator_darken = 0x7f060215;
    public static final int qmui_config_color_transparent = 0x7f060216;
    public static final int qmui_config_color_white = 0x7f060217;
    public static final int qmui_drawable_color_list_pressed = 0x7f060218;
    public static final int qmui_drawable_color_list_separator = 0x7f060219;
    public static final int qmui_s_link_color = 0x7f06021a;
    public static final int qmui_s_list_item_text_color = 0x7f06021b;
    public static final int qmui_s_switch_text_color = 0x7f06021c;
    public static final int qmui_s_transparent = 0x7f06021d;
    public static final int qmui_topbar_text_color = 0x7f06021e;
    /**
     * qrcv_cornerColor (0x7f06021f) and qrcv_corner_color (0x7f060220) differ only in spelling but
     * are two distinct identifiers. The uppercase 'C' sorts before the underscore, which places
     * the camel-case form first.
     */
    public static final int qrcv_cornerColor = 0x7f06021f;
    public static final int qrcv_corner_color = 0x7f060220;
    public static final int real_name_gray_text_color = 0x7f060221;
    public static final int red = 0x7f060222;
    public static final int red_btn_bg_color = 0x7f060223;
    public static final int red_btn_bg_pressed_color = 0x7f060224;
    public static final int ripple_material_dark = 0x7f060225;
    public static final int ripple_material_light = 0x7f060226;
    public static final int rosybrown = 0x7f060227;
    public static final int royalblue = 0x7f060228;
    public static final int saddlebrown = 0x7f060229;
    public static final int salmon = 0x7f06022a;
    public static final int sandybrown = 0x7f06022b;
    public static final int scan_code_background_color = 0x7f06022c;
    public static final int scan_line_color = 0x7f06022d;
    public static final int scan_navigation_color = 0x7f06022e;
    public static final int seagreen = 0x7f06022f;
    public static final int seashell = 0x7f060230;
    public static final int secondary_text_default_material_dark = 0x7f060231;
    public static final int secondary_text_default_material_light = 0x7f060232;
    public static final int secondary_text_disabled_material_dark = 0x7f060233;
    public static final int secondary_text_disabled_material_light = 0x7f060234;
    public static final int setting_page_back_color = 0x7f060235;
    public static final int setting_page_title_color = 0x7f060236;
    public static final int shimmer_color = 0x7f060237;
    public static final int show_split_line_color = 0x7f060238;
    public static final int sienna = 0x7f060239;
    public static final int signature_enabled_background_color = 0x7f06023a;
    public static final int signature_text_background_color = 0x7f06023b;
    public static final int signer_delete_color = 0x7f06023c;
    public static final int silver = 0x7f06023d;
    public static final int skyblue = 0x7f06023e;
    public static final int slateblue = 0x7f06023f;
    public static final int slategray = 0x7f060240;
    public static final int slategrey = 0x7f060241;
    public static final int snow = 0x7f060242;
    public static final int springgreen = 0x7f060243;
    public static final int status_blue = 0x7f060244;
    public static final int steelblue = 0x7f060245;
    public static final int success_stroke_color = 0x7f060246;
    public static final int sweet_dialog_bg_color = 0x7f060247;
    public static final int switch_thumb_disabled_material_dark = 0x7f060248;
    public static final int switch_thumb_disabled_material_light = 0x7f060249;
    public static final int switch_thumb_material_dark = 0x7f06024a;
    public static final int switch_thumb_material_light = 0x7f06024b;
    public static final int switch_thumb_normal_material_dark = 0x7f06024c;
    public static final int switch_thumb_normal_material_light = 0x7f06024d;
    public static final int tan = 0x7f06024e;
    public static final int teal = 0x7f06024f;
    /**
     * These two test_ entries are ordinary members of the same numbered range (0x7f060250 and
     * 0x7f060251). Nothing in this class marks them as different from the rest.
     */
    public static final int test_mtrl_calendar_day = 0x7f060250;
    public static final int test_mtrl_calendar_day_selected = 0x7f060251;
    public static final int text_color = 0x7f060252;
    public static final int text_content_color = 0x7f060253;
    public static final int text_desc_color = 0x7f060254;
    public static final int text_gray = 0x7f060255;
    public static final int text_gray_color = 0x7f060256;
    public static final int thistle = 0x7f060257;
    public static final int timepicker_dialog_bg = 0x7f060258;
    public static final int timepicker_line = 0x7f060259;
    public static final int timepicker_toolbar_bg = 0x7f06025a;
    public static final int timetimepicker_default_text_color = 0x7f06025b;
    public static final int tomato = 0x7f06025c;
    public static final int tooltip_background_dark = 0x7f06025d;
    public static final int tooltip_background_light = 0x7f06025e;
    public static final int trans_success_stroke_color = 0x7f06025f;
    /**
     * transparent (0x7f060260) precedes transparent_half (0x7f060261) because a name sorts before
     * any longer name it prefixes.
     */
    public static final int transparent = 0x7f060260;
    public static final int transparent_half = 0x7f060261;
    public static final int turquoise = 0x7f060262;
    /**
     * The hex-like suffix is part of the name only. The field's value is 0x7f060263, a resource
     * identifier in the same sequence as its neighbours.
     */
    public static final int upsdk_blue_text_007dff = 0x7f060263;
    public static final int upsdk_category_button_select_pressed = 0x7f060264;
    public static final int upsdk_white = 0x7f060265;
    public static final int version = 0x7f060266;
    public static final int vertical_line_color = 0x7f060267;
    public static final int violet = 0x7f060268;
    public static final int warning_stroke_color = 0x7f060269;
    public static final int wheat = 0x7f06026a;
    public static final int white = 0x7f06026b;
    public static final int whitesmoke = 0x7f06026c;
    /**
     * The three numbered loading entries take consecutive values 0x7f06026d to 0x7f06026f in
     * suffix order. x_recycler_color_text_gray follows at 0x7f060270 because 't' sorts after the
     * digits.
     */
    public static final int x_recycler_color_loading_color1 = 0x7f06026d;
    public static final int x_recycler_color_loading_color2 = 0x7f06026e;
    public static final int x_recycler_color_loading_color3 = 0x7f06026f;
    public static final int x_recycler_color_text_gray = 0x7f060270;
    public static final int yellow = 0x7f060271;
    /**
     * The album, toolbar and preview entries from here down mirror, name for name, a parallel set
     * earlier in the class at 0x7f0600c2 to 0x7f0600d8. The two sets hold independent values, and
     * this set adds a single entry the other lacks (0x7f06027f).
     */
    public static final int zhihu_album_dropdown_count_text = 0x7f060272;
    public static final int zhihu_album_dropdown_thumbnail_placeholder = 0x7f060273;
    public static final int zhihu_album_dropdown_title_text = 0x7f060274;
    public static final int zhihu_album_empty_view = 0x7f060275;
    public static final int zhihu_album_popup_bg = 0x7f060276;
    public static final int zhihu_bottom_toolbar_apply = 0x7f060277;
    public static final int zhihu_bottom_toolbar_apply_text = 0x7f060278;
    public static final int zhihu_bottom_toolbar_apply_text_disable = 0x7f060279;
    public static final int zhihu_bottom_toolbar_bg = 0x7f06027a;
    public static final int zhihu_bottom_toolbar_preview = 0x7f06027b;
    public static final int zhihu_bottom_toolbar_preview_text = 0x7f06027c;
    public static final int zhihu_bottom_toolbar_preview_text_disable = 0x7f06027d;
    public static final int zhihu_capture = 0x7f06027e;
    public static final int zhihu_check_original_radio_disable = 0x7f06027f;
    public static final int zhihu_item_checkCircle_backgroundColor = 0x7f060280;
    public static final int zhihu_item_checkCircle_borderColor = 0x7f060281;
    public static final int zhihu_item_placeholder = 0x7f060282;
    public static final int zhihu_page_bg = 0x7f060283;
    public static final int zhihu_preview_bottom_toolbar_apply = 0x7f060284;
    public static final int zhihu_preview_bottom_toolbar_apply_text = 0x7f060285;
    public static final int zhihu_preview_bottom_toolbar_apply_text_disable = 0x7f060286;
    public static final int zhihu_preview_bottom_toolbar_back_text = 0x7f060287;
    public static final int zhihu_primary = 0x7f060288;
    /**
     * Last entry, at index 0x0289. With the first at 0x0000 and a step of one, that confirms the
     * 650 fields have no gaps or repeats. If that pattern is kept, inserting a name earlier in the
     * order would shift every later value by one.
     */
    public static final int zhihu_primary_dark = 0x7f060289;

    /**
     * Private and empty, this constructor blocks instantiation from outside the class. Nothing
     * inside the class calls it, so no instance is ever created.
     */
    private R$color() {
    }
}
