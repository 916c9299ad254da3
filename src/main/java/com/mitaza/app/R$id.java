/*
 * Holds 887 int constants, each a compile-time value from 0x7f0a0000 up to 0x7f0a0376, with no
 * methods and no changing state. The names are sorted by character code, capitals before lower
 * case, and the values rise by one per field in that same order. So the low 16 bits of a value
 * equal the field's zero-based position among the fields. Every field is static final and set from
 * a literal, so Java inlines it into any class that reads it. Reading the constants therefore
 * needs no call order and no setup, and no instance of the class is ever needed.
 */
package com.mitaza.app;

/**
 * The final modifier and the private constructor at the end leave the class with no subclasses and
 * no instances. The '$' in the name is a legal identifier character, so other code reads these
 * fields as R$id.NAME. Because each field is a constant expression, it can serve as a case label
 * in a switch, and other classes that were already compiled keep the old numbers until they are
 * recompiled.
 */
public final class R$id {
  /**
   * This field has the lowest value, 0x7f0a0000, which is 2131361792 in decimal and is what a log
   * shows when it prints this int. The top byte 0x7f is below 0x80, so the sign bit is clear and
   * every value in the class is a positive int. Each later field's value is this base plus its
   * position, so none of them can overflow.
   */
  public static final int ALT = 0x7f0a0000;

  /**
   * The names compare by character code, not by word. BOTTOM_END (0x0001) comes before
   * BOTTOM_START (0x0002) because 'E' is lower than 'S' after the shared "BOTTOM_" prefix.
   */
  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  /**
   * CTRL gets 0x0003 because its first letter 'C' follows 'B'. Only the name order decides each
   * value, so fields with no link between them can still sit next to each other.
   */
  public static final int CTRL = 0x7f0a0003;

  public static final int FUNCTION = 0x7f0a0004;

  public static final int META = 0x7f0a0005;

  /**
   * NO_DEBUG falls between META and SHIFT because 'N' lies between 'M' and 'S'. Its value, 0x0006,
   * is its zero-based position, counted from ALT at 0.
   */
  public static final int NO_DEBUG = 0x7f0a0006;

  public static final int SHIFT = 0x7f0a0007;

  /**
   * SHOW_ALL, SHOW_PATH and SHOW_PROGRESS share the "SHOW_" prefix, so the letter after the
   * underscore sets their order: 'A' < 'P', then "PA" < "PR". That gives them 0x0008, 0x0009 and
   * 0x000a in turn.
   */
  public static final int SHOW_ALL = 0x7f0a0008;

  public static final int SHOW_PATH = 0x7f0a0009;

  public static final int SHOW_PROGRESS = 0x7f0a000a;

  /**
   * SYM comes after the SHOW_ names because its second letter 'Y' is higher than 'H'. It takes
   * 0x000b.
   */
  public static final int SYM = 0x7f0a000b;

  public static final int TOP_END = 0x7f0a000c;

  /**
   * TOP_START is the last all-capital name, at 0x000d = 13. That means 14 capital names, numbered
   * 0 to 13, come before the first lower-case one.
   */
  public static final int TOP_START = 0x7f0a000d;

  /**
   * accelerate takes 0x000e = 14. It is the first lower-case name because 'a' (0x61) is above
   * every capital letter ('Z' is 0x5a), so all capital names sort ahead of it.
   */
  public static final int accelerate = 0x7f0a000e;

  /**
   * accessibility_action_clickable_span comes before the accessibility_custom_action_ run because
   * 'a' < 'c' at the first character that differs.
   */
  public static final int accessibility_action_clickable_span = 0x7f0a000f;

  /**
   * accessibility_custom_action_0 starts a run of 32 names (suffixes 0 to 31). They hold the
   * values 0x0010 to 0x002f, since 0x2f - 0x10 + 1 = 32.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a0010;

  public static final int accessibility_custom_action_1 = 0x7f0a0011;

  /**
   * The suffixes sort as text, not as numbers. "_10" comes right after "_1" because "1" is a
   * prefix of "10", so suffix 10 gets 0x0012 rather than the value 0x001a that numeric order would
   * give.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a0012;

  public static final int accessibility_custom_action_11 = 0x7f0a0013;

  public static final int accessibility_custom_action_12 = 0x7f0a0014;

  public static final int accessibility_custom_action_13 = 0x7f0a0015;

  public static final int accessibility_custom_action_14 = 0x7f0a0016;

  public static final int accessibility_custom_action_15 = 0x7f0a0017;

  public static final int accessibility_custom_action_16 = 0x7f0a0018;

  public static final int accessibility_custom_action_17 = 0x7f0a0019;

  public static final int accessibility_custom_action_18 = 0x7f0a001a;

  /**
   * The run from suffix 10 to suffix 19 ends here at 0x001b. Every suffix that starts with "1"
   * sorts before "2".
   */
  public static final int accessibility_custom_action_19 = 0x7f0a001b;

  /**
   * Suffix 2 gets 0x001c = 28, not 0x0012. The ten names from "10" to "19" sort between "1" and
   * "2" and push it down.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a001c;

  /**
   * Suffixes 20 to 29 follow "2" for the same reason as 10 to 19 follow "1", and they hold 0x001d
   * to 0x0026.
   */
  public static final int accessibility_custom_action_20 = 0x7f0a001d;

  public static final int accessibility_custom_action_21 = 0x7f0a001e;

  public static final int accessibility_custom_action_22 = 0x7f0a001f;

  public static final int accessibility_custom_action_23 = 0x7f0a0020;

  public static final int accessibility_custom_action_24 = 0x7f0a0021;

  public static final int accessibility_custom_action_25 = 0x7f0a0022;

  public static final int accessibility_custom_action_26 = 0x7f0a0023;

  public static final int accessibility_custom_action_27 = 0x7f0a0024;

  public static final int accessibility_custom_action_28 = 0x7f0a0025;

  public static final int accessibility_custom_action_29 = 0x7f0a0026;

  /**
   * Suffix 3 lands at 0x0027, after all the "2x" names.
   */
  public static final int accessibility_custom_action_3 = 0x7f0a0027;

  /**
   * Only suffixes 30 and 31 start with "3" and have two digits, so just two names sit between "3"
   * and "4".
   */
  public static final int accessibility_custom_action_30 = 0x7f0a0028;

  public static final int accessibility_custom_action_31 = 0x7f0a0029;

  public static final int accessibility_custom_action_4 = 0x7f0a002a;

  public static final int accessibility_custom_action_5 = 0x7f0a002b;

  public static final int accessibility_custom_action_6 = 0x7f0a002c;

  public static final int accessibility_custom_action_7 = 0x7f0a002d;

  public static final int accessibility_custom_action_8 = 0x7f0a002e;

  /**
   * Suffix 9 is the highest single digit and has no two-digit followers. At 0x002f it closes the
   * run of 32 values that began with suffix 0.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a002f;

  /**
   * action0 comes before actionDown because the digit '0' (0x30) is below the capital 'D' (0x44).
   * In this order digits sort before capitals, capitals before '_', and '_' before lower case.
   */
  public static final int action0 = 0x7f0a0030;

  public static final int actionDown = 0x7f0a0031;

  public static final int actionDownUp = 0x7f0a0032;

  /**
   * actionUp comes before action_bar because 'U' (0x55) is below '_' (0x5f). All the "action" +
   * capital names therefore precede the "action_" names.
   */
  public static final int actionUp = 0x7f0a0033;

  /**
   * From here on the "action_" names follow in the order of the text after the underscore.
   * action_bar and its longer forms come first, because a shorter prefix sorts before any longer
   * name that starts with it.
   */
  public static final int action_bar = 0x7f0a0034;

  public static final int action_bar_activity_content = 0x7f0a0035;

  public static final int action_bar_container = 0x7f0a0036;

  public static final int action_bar_root = 0x7f0a0037;

  public static final int action_bar_spinner = 0x7f0a0038;

  public static final int action_bar_subtitle = 0x7f0a0039;

  /**
   * action_bar_title is the last name with the "action_bar_" prefix. action_container follows
   * because "c" > "b" at the first letter after "action_".
   */
  public static final int action_bar_title = 0x7f0a003a;

  public static final int action_container = 0x7f0a003b;

  public static final int action_context_bar = 0x7f0a003c;

  public static final int action_copy = 0x7f0a003d;

  public static final int action_delete = 0x7f0a003e;

  public static final int action_divider = 0x7f0a003f;

  /**
   * action_fragment_login_to_fragment_register and the next two names are placed only by their
   * text. action_fragment_splash... follows because 's' > 'l', and action_global... follows
   * because 'g' > 'f'.
   */
  public static final int action_fragment_login_to_fragment_register = 0x7f0a0040;

  public static final int action_fragment_splash_to_fragment_web = 0x7f0a0041;

  public static final int action_global_navigation_main = 0x7f0a0042;

  public static final int action_image = 0x7f0a0043;

  public static final int action_menu_divider = 0x7f0a0044;

  public static final int action_menu_presenter = 0x7f0a0045;

  public static final int action_mode_bar = 0x7f0a0046;

  public static final int action_mode_bar_stub = 0x7f0a0047;

  public static final int action_mode_close_button = 0x7f0a0048;

  public static final int action_select = 0x7f0a0049;

  public static final int action_send = 0x7f0a004a;

  public static final int action_text = 0x7f0a004b;

  /**
   * actions comes after action_text because, at the seventh character, '_' (0x5f) is lower than
   * 's' (0x73).
   */
  public static final int actions = 0x7f0a004c;

  public static final int activity_chooser_view_content = 0x7f0a004d;

  /**
   * add comes before add_continuous and add_transient because it is a prefix of both. The two
   * longer names then order by 'c' < 't'.
   */
  public static final int add = 0x7f0a004e;

  public static final int add_continuous = 0x7f0a004f;

  public static final int add_transient = 0x7f0a0050;

  /**
   * albumIv comes before albumLayout because 'I' < 'L' at the first character after "album".
   */
  public static final int albumIv = 0x7f0a0051;

  public static final int albumLayout = 0x7f0a0052;

  public static final int alertTitle = 0x7f0a0053;

  public static final int aligned = 0x7f0a0054;

  /**
   * all is a prefix of allStates, so it takes the lower value: 0x0055 against 0x0056.
   */
  public static final int all = 0x7f0a0055;

  public static final int allStates = 0x7f0a0056;

  public static final int always = 0x7f0a0057;

  public static final int animateToEnd = 0x7f0a0058;

  public static final int animateToStart = 0x7f0a0059;

  public static final int antiClockwise = 0x7f0a005a;

  public static final int anticipate = 0x7f0a005b;

  /**
   * appbarLayout follows anticipate because 'p' > 'n' in the second character.
   */
  public static final int appbarLayout = 0x7f0a005c;

  public static final int arc = 0x7f0a005d;

  public static final int asConfigured = 0x7f0a005e;

  public static final int async = 0x7f0a005f;

  public static final int audio_visualize_view = 0x7f0a0060;

  public static final int auto = 0x7f0a0061;

  public static final int autoComplete = 0x7f0a0062;

  public static final int autoCompleteToEnd = 0x7f0a0063;

  public static final int autoCompleteToStart = 0x7f0a0064;

  /**
   * backIv begins the 'b' names at 0x0065. Each change of first letter is just the next slot, with
   * no gap or jump in value.
   */
  public static final int backIv = 0x7f0a0065;

  public static final int barrier = 0x7f0a0066;

  public static final int baseline = 0x7f0a0067;

  public static final int beginOnFirstDraw = 0x7f0a0068;

  public static final int beginning = 0x7f0a0069;

  public static final int bestChoice = 0x7f0a006a;

  public static final int blank_layout = 0x7f0a006b;

  public static final int blocking = 0x7f0a006c;

  public static final int bottom = 0x7f0a006d;

  public static final int bottomLayout = 0x7f0a006e;

  public static final int bounce = 0x7f0a006f;

  /**
   * bounce, bounceBoth, bounceEnd and bounceStart run in prefix order. The bare word comes first,
   * then the capitals in the order 'B' < 'E' < 'S'.
   */
  public static final int bounceBoth = 0x7f0a0070;

  public static final int bounceEnd = 0x7f0a0071;

  public static final int bounceStart = 0x7f0a0072;

  /**
   * btnAdd and btnMinus come before btn_submit because capitals are below '_'. The three take
   * 0x0073 to 0x0075.
   */
  public static final int btnAdd = 0x7f0a0073;

  public static final int btnMinus = 0x7f0a0074;

  public static final int btn_submit = 0x7f0a0075;

  public static final int buttonPanel = 0x7f0a0076;

  public static final int cache_measures = 0x7f0a0077;

  public static final int cancel_action = 0x7f0a0078;

  public static final int cancel_button = 0x7f0a0079;

  public static final int card_cover = 0x7f0a007a;

  public static final int carryVelocity = 0x7f0a007b;

  /**
   * center, center_horizontal and center_vertical follow prefix order, and 'h' < 'v' decides the
   * last two.
   */
  public static final int center = 0x7f0a007c;

  public static final int center_horizontal = 0x7f0a007d;

  public static final int center_vertical = 0x7f0a007e;

  public static final int chain = 0x7f0a007f;

  public static final int chains = 0x7f0a0080;

  public static final int checkbox = 0x7f0a0081;

  public static final int checkbox_agreement = 0x7f0a0082;

  public static final int checkbox_selector = 0x7f0a0083;

  public static final int checkbox_share_audio = 0x7f0a0084;

  public static final int checked = 0x7f0a0085;

  /**
   * chip, chip1, chip2, chip3 and chip_group show a full order. The bare name comes first, then
   * the digits, then '_'. They take 0x0086 to 0x008a.
   */
  public static final int chip = 0x7f0a0086;

  public static final int chip1 = 0x7f0a0087;

  public static final int chip2 = 0x7f0a0088;

  public static final int chip3 = 0x7f0a0089;

  public static final int chip_group = 0x7f0a008a;

  /**
   * chronometer follows chip_group because 'r' > 'i' at the third character.
   */
  public static final int chronometer = 0x7f0a008b;

  public static final int circle_center = 0x7f0a008c;

  public static final int clear_text = 0x7f0a008d;

  public static final int clip_horizontal = 0x7f0a008e;

  public static final int clip_vertical = 0x7f0a008f;

  public static final int clockwise = 0x7f0a0090;

  public static final int close = 0x7f0a0091;

  public static final int closest = 0x7f0a0092;

  public static final int coil_request_manager = 0x7f0a0093;

  public static final int collapseActionView = 0x7f0a0094;

  public static final int confirm_button = 0x7f0a0095;

  public static final int connection = 0x7f0a0096;

  public static final int constraint = 0x7f0a0097;

  /**
   * constraintLayout2 and constraintLayout3 follow constraint at adjacent values, because nothing
   * sorts between them.
   */
  public static final int constraintLayout2 = 0x7f0a0098;

  public static final int constraintLayout3 = 0x7f0a0099;

  /**
   * container comes before content because, after "cont", 'a' < 'e'. Matching English meaning
   * plays no part in the order.
   */
  public static final int container = 0x7f0a009a;

  public static final int content = 0x7f0a009b;

  public static final int contentPanel = 0x7f0a009c;

  public static final int contiguous = 0x7f0a009d;

  public static final int continuousVelocity = 0x7f0a009e;

  public static final int controller = 0x7f0a009f;

  public static final int coordinator = 0x7f0a00a0;

  public static final int cos = 0x7f0a00a1;

  public static final int counterclockwise = 0x7f0a00a2;

  public static final int cover = 0x7f0a00a3;

  public static final int current = 0x7f0a00a4;

  public static final int currentState = 0x7f0a00a5;

  public static final int curve_container = 0x7f0a00a6;

  public static final int curve_editable = 0x7f0a00a7;

  public static final int custom = 0x7f0a00a8;

  public static final int customPanel = 0x7f0a00a9;

  public static final int cut = 0x7f0a00aa;

  /**
   * date_picker_actions begins the 'd' names at 0x00ab. The 'c' run before it took 0x007a to
   * 0x00aa.
   */
  public static final int date_picker_actions = 0x7f0a00ab;

  public static final int decelerate = 0x7f0a00ac;

  public static final int decelerateAndComplete = 0x7f0a00ad;

  public static final int decor_content_parent = 0x7f0a00ae;

  public static final int default_activity_button = 0x7f0a00af;

  public static final int deltaRelative = 0x7f0a00b0;

  public static final int dependency_ordering = 0x7f0a00b1;

  public static final int description = 0x7f0a00b2;

  public static final int design_bottom_sheet = 0x7f0a00b3;

  public static final int design_menu_item_action_area = 0x7f0a00b4;

  public static final int design_menu_item_action_area_stub = 0x7f0a00b5;

  public static final int design_menu_item_text = 0x7f0a00b6;

  public static final int design_navigation_view = 0x7f0a00b7;

  public static final int dialog_button = 0x7f0a00b8;

  public static final int dimensions = 0x7f0a00b9;

  public static final int direct = 0x7f0a00ba;

  public static final int disableHome = 0x7f0a00bb;

  public static final int disableIntraAutoTransition = 0x7f0a00bc;

  public static final int disablePostScroll = 0x7f0a00bd;

  public static final int disableScroll = 0x7f0a00be;

  public static final int disjoint = 0x7f0a00bf;

  public static final int dot = 0x7f0a00c0;

  public static final int download = 0x7f0a00c1;

  /**
   * The drag names from dragAnticlockwise to dragUp follow the capital letter after "drag": A, C,
   * D, E, L, R, S, U. They hold 0x00c2 to 0x00c9 in that order.
   */
  public static final int dragAnticlockwise = 0x7f0a00c2;

  public static final int dragClockwise = 0x7f0a00c3;

  public static final int dragDown = 0x7f0a00c4;

  public static final int dragEnd = 0x7f0a00c5;

  public static final int dragLeft = 0x7f0a00c6;

  public static final int dragRight = 0x7f0a00c7;

  public static final int dragStart = 0x7f0a00c8;

  public static final int dragUp = 0x7f0a00c9;

  public static final int dropdown_menu = 0x7f0a00ca;

  public static final int duration = 0x7f0a00cb;

  public static final int duration_title = 0x7f0a00cc;

  /**
   * easeIn, easeInOut and easeOut show prefix order inside capitals. "In" is a prefix of "InOut",
   * and 'I' < 'O' puts easeOut last.
   */
  public static final int easeIn = 0x7f0a00cd;

  public static final int easeInOut = 0x7f0a00ce;

  public static final int easeOut = 0x7f0a00cf;

  public static final int east = 0x7f0a00d0;

  /**
   * edit_input is the bare prefix of the thirteen edit_input_ names that follow, so it takes
   * 0x00d1 and they take 0x00d2 to 0x00de.
   */
  public static final int edit_input = 0x7f0a00d1;

  public static final int edit_input_again_confirm_password = 0x7f0a00d2;

  public static final int edit_input_company = 0x7f0a00d3;

  public static final int edit_input_content = 0x7f0a00d4;

  public static final int edit_input_email = 0x7f0a00d5;

  public static final int edit_input_email_verity_code = 0x7f0a00d6;

  public static final int edit_input_industry = 0x7f0a00d7;

  public static final int edit_input_job = 0x7f0a00d8;

  public static final int edit_input_pass = 0x7f0a00d9;

  public static final int edit_input_pass_confirm = 0x7f0a00da;

  public static final int edit_input_pass_new = 0x7f0a00db;

  public static final int edit_input_question_type = 0x7f0a00dc;

  public static final int edit_input_search = 0x7f0a00dd;

  public static final int edit_input_topic = 0x7f0a00de;

  /**
   * edit_query comes after all the edit_input_ names because 'q' > 'i' at the first letter after
   * "edit_".
   */
  public static final int edit_query = 0x7f0a00df;

  public static final int elastic = 0x7f0a00e0;

  public static final int empty_tips = 0x7f0a00e1;

  /**
   * end, endToStart and end_padder show prefix, then capital, then underscore: 0x00e2, 0x00e3 and
   * 0x00e4.
   */
  public static final int end = 0x7f0a00e2;

  public static final int endToStart = 0x7f0a00e3;

  public static final int end_padder = 0x7f0a00e4;

  public static final int enterAlways = 0x7f0a00e5;

  public static final int enterAlwaysCollapsed = 0x7f0a00e6;

  public static final int error_email = 0x7f0a00e7;

  public static final int error_pass = 0x7f0a00e8;

  /**
   * The event_ names take 0x00e9 to 0x00ed in the order copy, delete, index, layout, type.
   */
  public static final int event_copy = 0x7f0a00e9;

  public static final int event_delete = 0x7f0a00ea;

  public static final int event_index = 0x7f0a00eb;

  public static final int event_layout = 0x7f0a00ec;

  public static final int event_type = 0x7f0a00ed;

  public static final int exit = 0x7f0a00ee;

  public static final int exitUntilCollapsed = 0x7f0a00ef;

  public static final int expand_activities_button = 0x7f0a00f0;

  public static final int expanded_menu = 0x7f0a00f1;

  public static final int fade = 0x7f0a00f2;

  public static final int feedback = 0x7f0a00f3;

  public static final int fill = 0x7f0a00f4;

  public static final int fill_horizontal = 0x7f0a00f5;

  public static final int fill_vertical = 0x7f0a00f6;

  public static final int filled = 0x7f0a00f7;

  public static final int fitToContents = 0x7f0a00f8;

  public static final int fixed = 0x7f0a00f9;

  /**
   * flashLightIv, flashLightLayout and flashLightTv order by 'I' < 'L' < 'T'.
   */
  public static final int flashLightIv = 0x7f0a00fa;

  public static final int flashLightLayout = 0x7f0a00fb;

  public static final int flashLightTv = 0x7f0a00fc;

  public static final int flip = 0x7f0a00fd;

  public static final int floating = 0x7f0a00fe;

  public static final int floating_view = 0x7f0a00ff;

  public static final int forever = 0x7f0a0100;

  /**
   * fragment_community_scan begins the fragment_ run, which ends at fragment_web_game (0x0119).
   * fragment_container_view_tag sits inside it because "co" + 'n' sorts after "co" + 'm'.
   */
  public static final int fragment_community_scan = 0x7f0a0101;

  public static final int fragment_container_view_tag = 0x7f0a0102;

  public static final int fragment_double_pattern = 0x7f0a0103;

  public static final int fragment_dynamic_list = 0x7f0a0104;

  public static final int fragment_effect_format = 0x7f0a0105;

  public static final int fragment_feedback = 0x7f0a0106;

  public static final int fragment_forgot_password = 0x7f0a0107;

  public static final int fragment_guess_ball = 0x7f0a0108;

  /**
   * fragment_login holds 0x0109, so it is the field at zero-based position 0x109 = 265. Any value
   * here can be turned into a position by subtracting 0x7f0a0000.
   */
  public static final int fragment_login = 0x7f0a0109;

  public static final int fragment_main = 0x7f0a010a;

  public static final int fragment_pattern = 0x7f0a010b;

  public static final int fragment_position_spring = 0x7f0a010c;

  public static final int fragment_preview = 0x7f0a010d;

  /**
   * fragment_preview_effect_history and its _edit form follow fragment_preview, because each name
   * is a prefix of the next.
   */
  public static final int fragment_preview_effect_history = 0x7f0a010e;

  public static final int fragment_preview_effect_history_edit = 0x7f0a010f;

  public static final int fragment_privacy = 0x7f0a0110;

  public static final int fragment_register = 0x7f0a0111;

  public static final int fragment_reset_password = 0x7f0a0112;

  public static final int fragment_setting = 0x7f0a0113;

  public static final int fragment_splash = 0x7f0a0114;

  public static final int fragment_usb_connection = 0x7f0a0115;

  public static final int fragment_video_list = 0x7f0a0116;

  public static final int fragment_video_play = 0x7f0a0117;

  public static final int fragment_web = 0x7f0a0118;

  /**
   * fragment_web_game follows fragment_web because the shorter name is a prefix of the longer.
   */
  public static final int fragment_web_game = 0x7f0a0119;

  public static final int frame_container = 0x7f0a011a;

  public static final int frame_main = 0x7f0a011b;

  public static final int frost = 0x7f0a011c;

  public static final int ghost_view = 0x7f0a011d;

  public static final int ghost_view_holder = 0x7f0a011e;

  public static final int gone = 0x7f0a011f;

  public static final int graph = 0x7f0a0120;

  public static final int graph_wrap = 0x7f0a0121;

  public static final int group_divider = 0x7f0a0122;

  public static final int grouping = 0x7f0a0123;

  public static final int groups = 0x7f0a0124;

  /**
   * guideline, guideline1, guideline2 and guideline3 take adjacent values, 0x0125 to 0x0128, with
   * the bare name first.
   */
  public static final int guideline = 0x7f0a0125;

  public static final int guideline1 = 0x7f0a0126;

  public static final int guideline2 = 0x7f0a0127;

  public static final int guideline3 = 0x7f0a0128;

  public static final int head = 0x7f0a0129;

  public static final int headerLayout = 0x7f0a012a;

  public static final int header_title = 0x7f0a012b;

  public static final int hideable = 0x7f0a012c;

  public static final int home = 0x7f0a012d;

  public static final int homeAsUp = 0x7f0a012e;

  public static final int honorRequest = 0x7f0a012f;

  public static final int horizontal_only = 0x7f0a0130;

  /**
   * ic_topping_icon comes before icon because, at the third character, '_' (0x5f) is lower than
   * 'o' (0x6f).
   */
  public static final int ic_topping_icon = 0x7f0a0131;

  public static final int ic_topping_tag = 0x7f0a0132;

  public static final int icon = 0x7f0a0133;

  public static final int icon_download_status = 0x7f0a0134;

  public static final int icon_group = 0x7f0a0135;

  /**
   * id_add comes after icon_group because 'd' > 'c' at the second character. It opens the id_ run,
   * which ends at id_time_title (0x0154).
   */
  public static final int id_add = 0x7f0a0136;

  public static final int id_curve_layout = 0x7f0a0137;

  public static final int id_curve_view = 0x7f0a0138;

  public static final int id_duration_ctrl = 0x7f0a0139;

  public static final int id_frequency_ctrl = 0x7f0a013a;

  public static final int id_intensity_ctrl = 0x7f0a013b;

  public static final int id_minus = 0x7f0a013c;

  public static final int id_number = 0x7f0a013d;

  public static final int id_overview = 0x7f0a013e;

  public static final int id_pager = 0x7f0a013f;

  public static final int id_pattern_name = 0x7f0a0140;

  public static final int id_pattern_timeinfo = 0x7f0a0141;

  public static final int id_play_event = 0x7f0a0142;

  public static final int id_point_frequency = 0x7f0a0143;

  public static final int id_point_frequency_editor = 0x7f0a0144;

  public static final int id_point_frequency_title = 0x7f0a0145;

  /**
   * id_point_frequency_title2 follows id_point_frequency_title because the shorter name is its
   * prefix.
   */
  public static final int id_point_frequency_title2 = 0x7f0a0146;

  public static final int id_point_intensity_editor = 0x7f0a0147;

  public static final int id_point_intensity_title = 0x7f0a0148;

  /**
   * id_point_intensity_title2 comes before id_point_intentsity. The two names first differ where
   * "intens" meets "intent", and 's' < 't' there.
   */
  public static final int id_point_intensity_title2 = 0x7f0a0149;

  public static final int id_point_intentsity = 0x7f0a014a;

  /**
   * The id_point_time names come after the intensity names because 't' > 'i' at the first letter
   * after "id_point_".
   */
  public static final int id_point_time = 0x7f0a014b;

  public static final int id_point_time_editor = 0x7f0a014c;

  public static final int id_point_time_title = 0x7f0a014d;

  public static final int id_point_time_title2 = 0x7f0a014e;

  public static final int id_save_name = 0x7f0a014f;

  public static final int id_selector = 0x7f0a0150;

  public static final int id_starttime_ctrl = 0x7f0a0151;

  public static final int id_tab = 0x7f0a0152;

  public static final int id_time_display = 0x7f0a0153;

  public static final int id_time_title = 0x7f0a0154;

  /**
   * ifRoom follows id_time_title because 'f' > 'd' at the second character.
   */
  public static final int ifRoom = 0x7f0a0155;

  public static final int ignore = 0x7f0a0156;

  public static final int ignoreRequest = 0x7f0a0157;

  /**
   * image is the bare prefix of the image_ names that follow. It takes 0x0158, and image_avatar to
   * image_guide_right take 0x0159 to 0x0160.
   */
  public static final int image = 0x7f0a0158;

  public static final int image_avatar = 0x7f0a0159;

  public static final int image_back = 0x7f0a015a;

  public static final int image_close = 0x7f0a015b;

  public static final int image_controller = 0x7f0a015c;

  public static final int image_forget_password = 0x7f0a015d;

  public static final int image_guide = 0x7f0a015e;

  public static final int image_guide_left = 0x7f0a015f;

  public static final int image_guide_right = 0x7f0a0160;

  /**
   * immediateStop comes after the image_ names because 'm' > 'a' at the third character.
   */
  public static final int immediateStop = 0x7f0a0161;

  public static final int included = 0x7f0a0162;

  public static final int info = 0x7f0a0163;

  public static final int info_layout = 0x7f0a0164;

  public static final int intensity_ruler = 0x7f0a0165;

  public static final int intensity_ruler_one = 0x7f0a0166;

  public static final int intensity_ruler_two = 0x7f0a0167;

  public static final int invisible = 0x7f0a0168;

  public static final int inward = 0x7f0a0169;

  public static final int italic = 0x7f0a016a;

  public static final int item_frame = 0x7f0a016b;

  public static final int item_touch_helper_previous_elevation = 0x7f0a016c;

  /**
   * The iv_ run starts here with iv_audio_default_add (0x016d) and ends with iv_usb (0x0184), 24
   * values in all.
   */
  public static final int iv_audio_default_add = 0x7f0a016d;

  public static final int iv_audio_icon = 0x7f0a016e;

  public static final int iv_bottom_play = 0x7f0a016f;

  public static final int iv_cover = 0x7f0a0170;

  public static final int iv_delete = 0x7f0a0171;

  public static final int iv_download_all = 0x7f0a0172;

  public static final int iv_file_state = 0x7f0a0173;

  public static final int iv_guess_win = 0x7f0a0174;

  public static final int iv_haptic_mute = 0x7f0a0175;

  public static final int iv_haptic_switch = 0x7f0a0176;

  public static final int iv_icon = 0x7f0a0177;

  public static final int iv_import = 0x7f0a0178;

  public static final int iv_import_history = 0x7f0a0179;

  public static final int iv_logo = 0x7f0a017a;

  public static final int iv_music_switch = 0x7f0a017b;

  public static final int iv_root = 0x7f0a017c;

  public static final int iv_scan = 0x7f0a017d;

  public static final int iv_screen = 0x7f0a017e;

  public static final int iv_search = 0x7f0a017f;

  public static final int iv_select_hint = 0x7f0a0180;

  public static final int iv_sort = 0x7f0a0181;

  public static final int iv_sort_select = 0x7f0a0182;

  public static final int iv_spring_icon = 0x7f0a0183;

  public static final int iv_usb = 0x7f0a0184;

  /**
   * jbox_container is the only 'j' name before jumpToEnd and jumpToStart, because 'b' < 'u'.
   */
  public static final int jbox_container = 0x7f0a0185;

  public static final int jumpToEnd = 0x7f0a0186;

  public static final int jumpToStart = 0x7f0a0187;

  public static final int labeled = 0x7f0a0188;

  /**
   * last_modi and last_modi_title take adjacent values, the prefix first.
   */
  public static final int last_modi = 0x7f0a0189;

  public static final int last_modi_title = 0x7f0a018a;

  /**
   * The lay_ names from lay_download_fail to lay_track_tag_two all come before layout, because '_'
   * is lower than 'o' at the fourth character.
   */
  public static final int lay_download_fail = 0x7f0a018b;

  public static final int lay_download_progress = 0x7f0a018c;

  public static final int lay_edit_ball = 0x7f0a018d;

  public static final int lay_export_sdcard = 0x7f0a018e;

  public static final int lay_guess_game_num = 0x7f0a018f;

  public static final int lay_guess_game_right = 0x7f0a0190;

  public static final int lay_guess_result = 0x7f0a0191;

  public static final int lay_haptic_info = 0x7f0a0192;

  public static final int lay_head = 0x7f0a0193;

  public static final int lay_item_center = 0x7f0a0194;

  public static final int lay_item_top = 0x7f0a0195;

  public static final int lay_login_agreement = 0x7f0a0196;

  public static final int lay_media_controller = 0x7f0a0197;

  public static final int lay_media_controller_bottom = 0x7f0a0198;

  public static final int lay_media_controller_top = 0x7f0a0199;

  public static final int lay_more = 0x7f0a019a;

  public static final int lay_more_history = 0x7f0a019b;

  public static final int lay_no_effect_more_history = 0x7f0a019c;

  public static final int lay_parent = 0x7f0a019d;

  public static final int lay_pattern_name = 0x7f0a019e;

  public static final int lay_permission_hint = 0x7f0a019f;

  public static final int lay_preview_play = 0x7f0a01a0;

  public static final int lay_search = 0x7f0a01a1;

  public static final int lay_share_app = 0x7f0a01a2;

  public static final int lay_show_title = 0x7f0a01a3;

  public static final int lay_switch = 0x7f0a01a4;

  public static final int lay_switch_bottom = 0x7f0a01a5;

  public static final int lay_title = 0x7f0a01a6;

  public static final int lay_topping_edit = 0x7f0a01a7;

  public static final int lay_track_tag = 0x7f0a01a8;

  /**
   * lay_track_tag_two follows lay_track_tag because the shorter name is its prefix.
   */
  public static final int lay_track_tag_two = 0x7f0a01a9;

  /**
   * layout comes after every lay_ name and before layoutMyCreation, which comes before the layout_
   * names. That is prefix first, then capital, then '_'.
   */
  public static final int layout = 0x7f0a01aa;

  public static final int layoutMyCreation = 0x7f0a01ab;

  public static final int layout_again_new_password = 0x7f0a01ac;

  public static final int layout_audio_edit = 0x7f0a01ad;

  public static final int layout_buttons = 0x7f0a01ae;

  public static final int layout_center = 0x7f0a01af;

  public static final int layout_context = 0x7f0a01b0;

  public static final int layout_email_verity_code = 0x7f0a01b1;

  public static final int layout_frame_create = 0x7f0a01b2;

  public static final int layout_frame_customize = 0x7f0a01b3;

  public static final int layout_guide = 0x7f0a01b4;

  public static final int layout_haptic_tips = 0x7f0a01b5;

  public static final int layout_input = 0x7f0a01b6;

  public static final int layout_input_mail = 0x7f0a01b7;

  public static final int layout_intensity_setting = 0x7f0a01b8;

  public static final int layout_language = 0x7f0a01b9;

  public static final int layout_new_password = 0x7f0a01ba;

  public static final int layout_pin = 0x7f0a01bb;

  public static final int layout_progress = 0x7f0a01bc;

  public static final int layout_speed = 0x7f0a01bd;

  public static final int layout_tabs = 0x7f0a01be;

  public static final int layout_topic = 0x7f0a01bf;

  public static final int layout_user_account = 0x7f0a01c0;

  public static final int layout_user_password = 0x7f0a01c1;

  /**
   * left, leftToRight and legacy: "left" is a prefix of "leftToRight", and both precede legacy
   * because 'f' < 'g'.
   */
  public static final int left = 0x7f0a01c2;

  public static final int leftToRight = 0x7f0a01c3;

  public static final int legacy = 0x7f0a01c4;

  /**
   * line1 and line3 hold the adjacent values 0x01c5 and 0x01c6, because no name in the class sorts
   * between them.
   */
  public static final int line1 = 0x7f0a01c5;

  public static final int line3 = 0x7f0a01c6;

  public static final int lineLeft = 0x7f0a01c7;

  public static final int lineRight = 0x7f0a01c8;

  public static final int linear = 0x7f0a01c9;

  public static final int linearLayout = 0x7f0a01ca;

  public static final int listMode = 0x7f0a01cb;

  public static final int list_item = 0x7f0a01cc;

  public static final int long_picture_view = 0x7f0a01cd;

  public static final int mask = 0x7f0a01ce;

  public static final int masked = 0x7f0a01cf;

  public static final int match_constraint = 0x7f0a01d0;

  /**
   * match_parent comes before material_clock_display because, after "mat", 'c' < 'e'.
   */
  public static final int match_parent = 0x7f0a01d1;

  public static final int material_clock_display = 0x7f0a01d2;

  public static final int material_clock_face = 0x7f0a01d3;

  public static final int material_clock_hand = 0x7f0a01d4;

  /**
   * material_clock_period_am_button, material_clock_period_pm_button and
   * material_clock_period_toggle follow the letter after "period_": 'a' < 'p' < 't'.
   */
  public static final int material_clock_period_am_button = 0x7f0a01d5;

  public static final int material_clock_period_pm_button = 0x7f0a01d6;

  public static final int material_clock_period_toggle = 0x7f0a01d7;

  public static final int material_hour_text_input = 0x7f0a01d8;

  public static final int material_hour_tv = 0x7f0a01d9;

  public static final int material_label = 0x7f0a01da;

  public static final int material_minute_text_input = 0x7f0a01db;

  public static final int material_minute_tv = 0x7f0a01dc;

  public static final int material_textinput_timepicker = 0x7f0a01dd;

  public static final int material_timepicker_cancel_button = 0x7f0a01de;

  public static final int material_timepicker_container = 0x7f0a01df;

  public static final int material_timepicker_edit_text = 0x7f0a01e0;

  public static final int material_timepicker_mode_button = 0x7f0a01e1;

  public static final int material_timepicker_ok_button = 0x7f0a01e2;

  public static final int material_timepicker_view = 0x7f0a01e3;

  public static final int material_value_index = 0x7f0a01e4;

  public static final int media_actions = 0x7f0a01e5;

  public static final int media_type = 0x7f0a01e6;

  public static final int message = 0x7f0a01e7;

  public static final int message_box = 0x7f0a01e8;

  public static final int middle = 0x7f0a01e9;

  public static final int mini = 0x7f0a01ea;

  public static final int month_grid = 0x7f0a01eb;

  public static final int month_navigation_bar = 0x7f0a01ec;

  public static final int month_navigation_fragment_toggle = 0x7f0a01ed;

  public static final int month_navigation_next = 0x7f0a01ee;

  public static final int month_navigation_previous = 0x7f0a01ef;

  public static final int month_title = 0x7f0a01f0;

  public static final int motion_base = 0x7f0a01f1;

  /**
   * The mtrl_ names from mtrl_anchor_parent to mtrl_view_tag_bottom_padding fill 0x01f2 to 0x0208,
   * which is 23 values.
   */
  public static final int mtrl_anchor_parent = 0x7f0a01f2;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a01f3;

  public static final int mtrl_calendar_days_of_week = 0x7f0a01f4;

  public static final int mtrl_calendar_frame = 0x7f0a01f5;

  public static final int mtrl_calendar_main_pane = 0x7f0a01f6;

  public static final int mtrl_calendar_months = 0x7f0a01f7;

  public static final int mtrl_calendar_selection_frame = 0x7f0a01f8;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a01f9;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a01fa;

  public static final int mtrl_card_checked_layer_id = 0x7f0a01fb;

  public static final int mtrl_child_content_container = 0x7f0a01fc;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a01fd;

  public static final int mtrl_motion_snapshot_view = 0x7f0a01fe;

  public static final int mtrl_picker_fullscreen = 0x7f0a01ff;

  public static final int mtrl_picker_header = 0x7f0a0200;

  public static final int mtrl_picker_header_selection_text = 0x7f0a0201;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a0202;

  public static final int mtrl_picker_header_toggle = 0x7f0a0203;

  public static final int mtrl_picker_text_input_date = 0x7f0a0204;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a0205;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a0206;

  public static final int mtrl_picker_title_text = 0x7f0a0207;

  public static final int mtrl_view_tag_bottom_padding = 0x7f0a0208;

  public static final int multiply = 0x7f0a0209;

  /**
   * name and name_title take adjacent values, 0x020a and 0x020b.
   */
  public static final int name = 0x7f0a020a;

  public static final int name_title = 0x7f0a020b;

  public static final int nav_bottom = 0x7f0a020c;

  public static final int nav_controller_view_tag = 0x7f0a020d;

  public static final int nav_host_fragment_container = 0x7f0a020e;

  /**
   * The navigation_ names from navigation_bar_item_icon_view to navigation_splash run to 0x021a,
   * ordered only by the text after "navigation_".
   */
  public static final int navigation_bar_item_icon_view = 0x7f0a020f;

  public static final int navigation_bar_item_labels_group = 0x7f0a0210;

  public static final int navigation_bar_item_large_label_view = 0x7f0a0211;

  public static final int navigation_bar_item_small_label_view = 0x7f0a0212;

  public static final int navigation_create = 0x7f0a0213;

  public static final int navigation_customize = 0x7f0a0214;

  public static final int navigation_explore = 0x7f0a0215;

  public static final int navigation_header_container = 0x7f0a0216;

  public static final int navigation_host_fragment = 0x7f0a0217;

  public static final int navigation_main = 0x7f0a0218;

  public static final int navigation_me = 0x7f0a0219;

  public static final int navigation_splash = 0x7f0a021a;

  /**
   * negative, never, neverCompleteToEnd and neverCompleteToStart: 'g' < 'v' puts negative first,
   * and never is a prefix of the two after it.
   */
  public static final int negative = 0x7f0a021b;

  public static final int never = 0x7f0a021c;

  public static final int neverCompleteToEnd = 0x7f0a021d;

  public static final int neverCompleteToStart = 0x7f0a021e;

  public static final int noScroll = 0x7f0a021f;

  public static final int noState = 0x7f0a0220;

  public static final int none = 0x7f0a0221;

  public static final int normal = 0x7f0a0222;

  public static final int north = 0x7f0a0223;

  public static final int notification_background = 0x7f0a0224;

  public static final int notification_main_column = 0x7f0a0225;

  public static final int notification_main_column_container = 0x7f0a0226;

  /**
   * off, on and the op_ names: 'f' < 'n' < 'p' at the second character.
   */
  public static final int off = 0x7f0a0227;

  public static final int on = 0x7f0a0228;

  public static final int op_copy = 0x7f0a0229;

  public static final int op_delete = 0x7f0a022a;

  public static final int op_rename = 0x7f0a022b;

  public static final int outline = 0x7f0a022c;

  public static final int outward = 0x7f0a022d;

  public static final int overshoot = 0x7f0a022e;

  public static final int packed = 0x7f0a022f;

  public static final int pager = 0x7f0a0230;

  public static final int parallax = 0x7f0a0231;

  public static final int parent = 0x7f0a0232;

  public static final int parentPanel = 0x7f0a0233;

  public static final int parentRelative = 0x7f0a0234;

  public static final int parent_matrix = 0x7f0a0235;

  public static final int password_toggle = 0x7f0a0236;

  public static final int path = 0x7f0a0237;

  public static final int pathRelative = 0x7f0a0238;

  public static final int pattern = 0x7f0a0239;

  public static final int patternTwo = 0x7f0a023a;

  public static final int peekHeight = 0x7f0a023b;

  public static final int percent = 0x7f0a023c;

  /**
   * The physics_bound_ names order bottom, left, right, top by their first letters, and take
   * 0x023d to 0x0240.
   */
  public static final int physics_bound_bottom = 0x7f0a023d;

  public static final int physics_bound_left = 0x7f0a023e;

  public static final int physics_bound_right = 0x7f0a023f;

  public static final int physics_bound_top = 0x7f0a0240;

  public static final int pin = 0x7f0a0241;

  public static final int play = 0x7f0a0242;

  public static final int play_area = 0x7f0a0243;

  public static final int position = 0x7f0a0244;

  public static final int positive = 0x7f0a0245;

  public static final int postLayout = 0x7f0a0246;

  public static final int preview_view = 0x7f0a0247;

  public static final int privacy = 0x7f0a0248;

  /**
   * progress, progress_bar, progress_circular, progress_download and progress_horizontal run from
   * the prefix through 'b', 'c', 'd', 'h'. progressbar_web_help follows them because 'b' > '_' at
   * the ninth character.
   */
  public static final int progress = 0x7f0a0249;

  public static final int progress_bar = 0x7f0a024a;

  public static final int progress_circular = 0x7f0a024b;

  public static final int progress_download = 0x7f0a024c;

  public static final int progress_horizontal = 0x7f0a024d;

  public static final int progressbar_web_help = 0x7f0a024e;

  public static final int radio = 0x7f0a024f;

  public static final int ratio = 0x7f0a0250;

  /**
   * The rc_ names come before recommend_title because '_' < 'e' at the third character.
   */
  public static final int rc_guess_num = 0x7f0a0251;

  public static final int rc_preview_history = 0x7f0a0252;

  public static final int rc_preview_history_sub = 0x7f0a0253;

  public static final int recommend_title = 0x7f0a0254;

  public static final int rectangles = 0x7f0a0255;

  /**
   * The recycler_ names end with recycler_videos (0x025a), and recyclerview follows at 0x025b
   * because '_' < 'v'.
   */
  public static final int recycler_dynamic = 0x7f0a0256;

  public static final int recycler_preview_effect_history = 0x7f0a0257;

  public static final int recycler_recent_account = 0x7f0a0258;

  public static final int recycler_speed = 0x7f0a0259;

  public static final int recycler_videos = 0x7f0a025a;

  public static final int recyclerview = 0x7f0a025b;

  public static final int resend_code = 0x7f0a025c;

  public static final int reverseSawtooth = 0x7f0a025d;

  public static final int right = 0x7f0a025e;

  public static final int rightToLeft = 0x7f0a025f;

  public static final int right_icon = 0x7f0a0260;

  public static final int right_side = 0x7f0a0261;

  public static final int rounded = 0x7f0a0262;

  public static final int row_index_key = 0x7f0a0263;

  public static final int save_non_transition_alpha = 0x7f0a0264;

  public static final int save_overlay_view = 0x7f0a0265;

  /**
   * sawtooth comes after save_overlay_view because 'w' > 'v' at the third character. Values track
   * the text only.
   */
  public static final int sawtooth = 0x7f0a0266;

  public static final int scale = 0x7f0a0267;

  public static final int screen = 0x7f0a0268;

  public static final int scroll = 0x7f0a0269;

  public static final int scrollIndicatorDown = 0x7f0a026a;

  public static final int scrollIndicatorUp = 0x7f0a026b;

  public static final int scrollView = 0x7f0a026c;

  public static final int scrollable = 0x7f0a026d;

  /**
   * The search_ names fill 0x026e to 0x0277 in the order of the text after "search_".
   */
  public static final int search_badge = 0x7f0a026e;

  public static final int search_bar = 0x7f0a026f;

  public static final int search_button = 0x7f0a0270;

  public static final int search_close_btn = 0x7f0a0271;

  public static final int search_edit_frame = 0x7f0a0272;

  public static final int search_go_btn = 0x7f0a0273;

  public static final int search_mag_icon = 0x7f0a0274;

  public static final int search_plate = 0x7f0a0275;

  public static final int search_src_text = 0x7f0a0276;

  public static final int search_voice_btn = 0x7f0a0277;

  public static final int section_hint = 0x7f0a0278;

  public static final int seek_bar_download_progress = 0x7f0a0279;

  public static final int seekbar_intensity = 0x7f0a027a;

  public static final int select_dialog_listview = 0x7f0a027b;

  public static final int selected = 0x7f0a027c;

  public static final int selection_type = 0x7f0a027d;

  public static final int settings = 0x7f0a027e;

  /**
   * sharedValueSet comes before sharedValueUnset because 'S' < 'U'.
   */
  public static final int sharedValueSet = 0x7f0a027f;

  public static final int sharedValueUnset = 0x7f0a0280;

  public static final int shortcut = 0x7f0a0281;

  public static final int showCustom = 0x7f0a0282;

  public static final int showHome = 0x7f0a0283;

  public static final int showTitle = 0x7f0a0284;

  public static final int sin = 0x7f0a0285;

  public static final int skipCollapsed = 0x7f0a0286;

  public static final int skipped = 0x7f0a0287;

  public static final int slide = 0x7f0a0288;

  public static final int snackbar_action = 0x7f0a0289;

  public static final int snackbar_text = 0x7f0a028a;

  public static final int snap = 0x7f0a028b;

  public static final int snapMargins = 0x7f0a028c;

  public static final int south = 0x7f0a028d;

  /**
   * spEngineList comes before spacer because, after "sp", 'E' (0x45) is below 'a' (0x61).
   */
  public static final int spEngineList = 0x7f0a028e;

  public static final int spacer = 0x7f0a028f;

  public static final int special_effects_controller_view_tag = 0x7f0a0290;

  public static final int speed = 0x7f0a0291;

  public static final int spline = 0x7f0a0292;

  public static final int split_action_bar = 0x7f0a0293;

  public static final int spread = 0x7f0a0294;

  public static final int spread_inside = 0x7f0a0295;

  /**
   * spring, spring_view, spring_view_one, spring_view_three and spring_view_two are in text order,
   * so "three" (0x0299) comes before "two" (0x029a) because 'h' < 'w'.
   */
  public static final int spring = 0x7f0a0296;

  public static final int spring_view = 0x7f0a0297;

  public static final int spring_view_one = 0x7f0a0298;

  public static final int spring_view_three = 0x7f0a0299;

  public static final int spring_view_two = 0x7f0a029a;

  public static final int square = 0x7f0a029b;

  /**
   * src_atop, src_in and src_over take 0x029c to 0x029e in the order 'a' < 'i' < 'o'.
   */
  public static final int src_atop = 0x7f0a029c;

  public static final int src_in = 0x7f0a029d;

  public static final int src_over = 0x7f0a029e;

  public static final int standard = 0x7f0a029f;

  /**
   * start, startHorizontal, startToEnd and startVertical: the bare word first, then the capitals
   * H, T, V.
   */
  public static final int start = 0x7f0a02a0;

  public static final int startHorizontal = 0x7f0a02a1;

  public static final int startToEnd = 0x7f0a02a2;

  public static final int startVertical = 0x7f0a02a3;

  /**
   * state and state_container come before staticLayout because, after "stat", 'e' < 'i'.
   */
  public static final int state = 0x7f0a02a4;

  public static final int state_container = 0x7f0a02a5;

  public static final int staticLayout = 0x7f0a02a6;

  public static final int staticPostLayout = 0x7f0a02a7;

  public static final int status_bar_latest_event_content = 0x7f0a02a8;

  public static final int stop = 0x7f0a02a9;

  public static final int stretch = 0x7f0a02aa;

  public static final int submenuarrow = 0x7f0a02ab;

  public static final int submit_area = 0x7f0a02ac;

  public static final int sum = 0x7f0a02ad;

  public static final int sum_title = 0x7f0a02ae;

  public static final int supportScrollUp = 0x7f0a02af;

  public static final int surface = 0x7f0a02b0;

  public static final int surface_controller = 0x7f0a02b1;

  public static final int surface_view = 0x7f0a02b2;

  public static final int swipe_content = 0x7f0a02b3;

  public static final int swipe_left = 0x7f0a02b4;

  public static final int swipe_right = 0x7f0a02b5;

  public static final int swiper = 0x7f0a02b6;

  /**
   * t_view_dynamic_all comes before tabMode because '_' is lower than 'a' at the second character.
   */
  public static final int t_view_dynamic_all = 0x7f0a02b7;

  public static final int tabMode = 0x7f0a02b8;

  /**
   * The tag_ run fills 0x02b9 to 0x02c8, which is 16 values, ordered by the text after "tag_".
   */
  public static final int tag_accessibility_actions = 0x7f0a02b9;

  public static final int tag_accessibility_clickable_spans = 0x7f0a02ba;

  public static final int tag_accessibility_heading = 0x7f0a02bb;

  public static final int tag_accessibility_pane_title = 0x7f0a02bc;

  public static final int tag_on_apply_window_listener = 0x7f0a02bd;

  public static final int tag_on_receive_content_listener = 0x7f0a02be;

  public static final int tag_on_receive_content_mime_types = 0x7f0a02bf;

  public static final int tag_screen_reader_focusable = 0x7f0a02c0;

  public static final int tag_state_description = 0x7f0a02c1;

  public static final int tag_transition_group = 0x7f0a02c2;

  public static final int tag_unhandled_key_event_manager = 0x7f0a02c3;

  public static final int tag_unhandled_key_listeners = 0x7f0a02c4;

  public static final int tag_view_contacted_bound_count = 0x7f0a02c5;

  public static final int tag_view_last_rotation = 0x7f0a02c6;

  public static final int tag_view_random_impulse = 0x7f0a02c7;

  public static final int tag_window_insets_animation_callback = 0x7f0a02c8;

  public static final int terms = 0x7f0a02c9;

  public static final int test_checkbox_android_button_tint = 0x7f0a02ca;

  public static final int test_checkbox_app_button_tint = 0x7f0a02cb;

  public static final int test_radiobutton_android_button_tint = 0x7f0a02cc;

  public static final int test_radiobutton_app_button_tint = 0x7f0a02cd;

  /**
   * text, text1, text2, textEnd and so on show the same order again: the prefix, then digits, then
   * capitals, then the '_' names from text_about_version onward.
   */
  public static final int text = 0x7f0a02ce;

  public static final int text1 = 0x7f0a02cf;

  public static final int text2 = 0x7f0a02d0;

  public static final int textEnd = 0x7f0a02d1;

  public static final int textSpacerNoButtons = 0x7f0a02d2;

  public static final int textSpacerNoTitle = 0x7f0a02d3;

  public static final int textStart = 0x7f0a02d4;

  public static final int textTop = 0x7f0a02d5;

  /**
   * textView3 and textView4 come before text_about_version because the capital 'V' is below '_'.
   */
  public static final int textView3 = 0x7f0a02d6;

  public static final int textView4 = 0x7f0a02d7;

  public static final int text_about_version = 0x7f0a02d8;

  public static final int text_audio = 0x7f0a02d9;

  public static final int text_change_pass = 0x7f0a02da;

  public static final int text_connection = 0x7f0a02db;

  public static final int text_content = 0x7f0a02dc;

  public static final int text_counts = 0x7f0a02dd;

  public static final int text_download_progress = 0x7f0a02de;

  public static final int text_error = 0x7f0a02df;

  public static final int text_file_length = 0x7f0a02e0;

  public static final int text_file_name = 0x7f0a02e1;

  public static final int text_forget_pass = 0x7f0a02e2;

  public static final int text_help = 0x7f0a02e3;

  public static final int text_input_end_icon = 0x7f0a02e4;

  public static final int text_input_error_icon = 0x7f0a02e5;

  public static final int text_input_start_icon = 0x7f0a02e6;

  public static final int text_intensity_setting_tag = 0x7f0a02e7;

  public static final int text_intensity_value = 0x7f0a02e8;

  public static final int text_language = 0x7f0a02e9;

  public static final int text_language_tag = 0x7f0a02ea;

  public static final int text_logoff = 0x7f0a02eb;

  public static final int text_name = 0x7f0a02ec;

  public static final int text_progress = 0x7f0a02ed;

  public static final int text_resend = 0x7f0a02ee;

  public static final int text_selection = 0x7f0a02ef;

  public static final int text_sign_up = 0x7f0a02f0;

  public static final int text_update_time = 0x7f0a02f1;

  public static final int text_version = 0x7f0a02f2;

  public static final int text_video = 0x7f0a02f3;

  public static final int text_video_title = 0x7f0a02f4;

  public static final int text_view_all = 0x7f0a02f5;

  public static final int text_vip_tips = 0x7f0a02f6;

  /**
   * The textinput_ names come after text_vip_tips because, at the fifth character, '_' < 'i'.
   */
  public static final int textinput_counter = 0x7f0a02f7;

  public static final int textinput_error = 0x7f0a02f8;

  public static final int textinput_helper_text = 0x7f0a02f9;

  public static final int textinput_placeholder = 0x7f0a02fa;

  public static final int textinput_prefix_text = 0x7f0a02fb;

  public static final int textinput_suffix_text = 0x7f0a02fc;

  /**
   * time comes before time_ruler because it is its prefix. title follows because 'm' < 't' at the
   * third character.
   */
  public static final int time = 0x7f0a02fd;

  public static final int time_ruler = 0x7f0a02fe;

  public static final int title = 0x7f0a02ff;

  public static final int titleDividerNoCustom = 0x7f0a0300;

  public static final int title_double_track_tag = 0x7f0a0301;

  public static final int title_template = 0x7f0a0302;

  public static final int toast_icon = 0x7f0a0303;

  public static final int toast_text = 0x7f0a0304;

  public static final int toggle = 0x7f0a0305;

  public static final int tool_layout = 0x7f0a0306;

  public static final int toolbar = 0x7f0a0307;

  public static final int toolbar_exit = 0x7f0a0308;

  public static final int toolbar_title = 0x7f0a0309;

  /**
   * top comes before topPanel, a prefix followed by a capital, and both come before touch_outside
   * because 'p' < 'u'.
   */
  public static final int top = 0x7f0a030a;

  public static final int topPanel = 0x7f0a030b;

  public static final int touch_outside = 0x7f0a030c;

  public static final int track = 0x7f0a030d;

  public static final int track_description = 0x7f0a030e;

  public static final int transitionToEnd = 0x7f0a030f;

  public static final int transitionToStart = 0x7f0a0310;

  /**
   * The transition_ names come after transitionToStart because capitals sort below '_'.
   */
  public static final int transition_current_scene = 0x7f0a0311;

  public static final int transition_layout_save = 0x7f0a0312;

  public static final int transition_position = 0x7f0a0313;

  public static final int transition_scene_layoutid_cache = 0x7f0a0314;

  public static final int transition_transform = 0x7f0a0315;

  public static final int triangle = 0x7f0a0316;

  /**
   * tvBaseInfo comes between triangle and tv_agreement. 'v' > 'r' puts it after triangle, and 'B'
   * < '_' puts it before every tv_ name.
   */
  public static final int tvBaseInfo = 0x7f0a0317;

  /**
   * tv_agreement begins the tv_ run, which ends at tv_usb (0x0356). That is 0x356 - 0x318 + 1 = 63
   * values, the largest block with a shared prefix here.
   */
  public static final int tv_agreement = 0x7f0a0318;

  public static final int tv_animal = 0x7f0a0319;

  public static final int tv_application_permission = 0x7f0a031a;

  public static final int tv_audio_delete = 0x7f0a031b;

  public static final int tv_audio_mute = 0x7f0a031c;

  public static final int tv_audio_name = 0x7f0a031d;

  public static final int tv_audio_upload = 0x7f0a031e;

  public static final int tv_bag_name = 0x7f0a031f;

  public static final int tv_bag_time = 0x7f0a0320;

  public static final int tv_ball_num = 0x7f0a0321;

  public static final int tv_cancel = 0x7f0a0322;

  public static final int tv_clear_track = 0x7f0a0323;

  public static final int tv_content = 0x7f0a0324;

  public static final int tv_content_num = 0x7f0a0325;

  public static final int tv_controller_title = 0x7f0a0326;

  public static final int tv_cover_hint = 0x7f0a0327;

  public static final int tv_creator_more = 0x7f0a0328;

  public static final int tv_describe = 0x7f0a0329;

  public static final int tv_download_fail = 0x7f0a032a;

  public static final int tv_download_progress = 0x7f0a032b;

  public static final int tv_duplicate_track = 0x7f0a032c;

  public static final int tv_dynamic_red_point = 0x7f0a032d;

  public static final int tv_dynamic_title = 0x7f0a032e;

  public static final int tv_effect = 0x7f0a032f;

  public static final int tv_effect_duration = 0x7f0a0330;

  public static final int tv_effect_name = 0x7f0a0331;

  public static final int tv_effect_num = 0x7f0a0332;

  public static final int tv_effect_type = 0x7f0a0333;

  public static final int tv_empty_hint = 0x7f0a0334;

  public static final int tv_exchange_tarck = 0x7f0a0335;

  public static final int tv_forgot_password_hint = 0x7f0a0336;

  public static final int tv_guess_ball_item = 0x7f0a0337;

  public static final int tv_guess_play_again = 0x7f0a0338;

  public static final int tv_hint = 0x7f0a0339;

  public static final int tv_history = 0x7f0a033a;

  public static final int tv_intensity = 0x7f0a033b;

  public static final int tv_left = 0x7f0a033c;

  public static final int tv_left_btn = 0x7f0a033d;

  public static final int tv_load_more_hint = 0x7f0a033e;

  public static final int tv_load_more_message = 0x7f0a033f;

  public static final int tv_miit_gov = 0x7f0a0340;

  public static final int tv_name = 0x7f0a0341;

  public static final int tv_no_know = 0x7f0a0342;

  public static final int tv_permission_hint_content = 0x7f0a0343;

  public static final int tv_permission_hint_title = 0x7f0a0344;

  public static final int tv_personal_information = 0x7f0a0345;

  public static final int tv_preview_more = 0x7f0a0346;

  public static final int tv_privacy = 0x7f0a0347;

  public static final int tv_recent_account = 0x7f0a0348;

  public static final int tv_right = 0x7f0a0349;

  public static final int tv_scan = 0x7f0a034a;

  public static final int tv_select_all = 0x7f0a034b;

  public static final int tv_speed = 0x7f0a034c;

  public static final int tv_speed_item = 0x7f0a034d;

  public static final int tv_terms = 0x7f0a034e;

  public static final int tv_third_parties_share = 0x7f0a034f;

  public static final int tv_topic_num = 0x7f0a0350;

  public static final int tv_topping_name = 0x7f0a0351;

  /**
   * tv_track_tag_switch and tv_track_tag_switch_two come before tv_track_tag_text because 's' <
   * 't'. Each base name sorts before its "_two" form.
   */
  public static final int tv_track_tag_switch = 0x7f0a0352;

  public static final int tv_track_tag_switch_two = 0x7f0a0353;

  public static final int tv_track_tag_text = 0x7f0a0354;

  public static final int tv_track_tag_text_two = 0x7f0a0355;

  public static final int tv_usb = 0x7f0a0356;

  /**
   * unchecked, uniform and unlabeled follow the letter after "un": 'c' < 'i' < 'l'.
   */
  public static final int unchecked = 0x7f0a0357;

  public static final int uniform = 0x7f0a0358;

  public static final int unlabeled = 0x7f0a0359;

  public static final int up = 0x7f0a035a;

  public static final int useLogo = 0x7f0a035b;

  public static final int vertical_only = 0x7f0a035c;

  public static final int video_splash = 0x7f0a035d;

  /**
   * The view_ names from view_bottom_bg to view_tree_view_model_store_owner fill 0x035e to 0x0367.
   */
  public static final int view_bottom_bg = 0x7f0a035e;

  public static final int view_empty_hint = 0x7f0a035f;

  public static final int view_fill_area = 0x7f0a0360;

  public static final int view_layer = 0x7f0a0361;

  public static final int view_offset_helper = 0x7f0a0362;

  public static final int view_red_point = 0x7f0a0363;

  public static final int view_transition = 0x7f0a0364;

  /**
   * The three view_tree_ names order by 'l' < 's' < 'v' after "view_tree_".
   */
  public static final int view_tree_lifecycle_owner = 0x7f0a0365;

  public static final int view_tree_saved_state_registry_owner = 0x7f0a0366;

  public static final int view_tree_view_model_store_owner = 0x7f0a0367;

  public static final int viewfinder_view = 0x7f0a0368;

  /**
   * visible comes before visible_removing_fragment_view_tag because the shorter name is its
   * prefix.
   */
  public static final int visible = 0x7f0a0369;

  public static final int visible_removing_fragment_view_tag = 0x7f0a036a;

  /**
   * wd_view_body_tag and wd_view_circle_tag take adjacent values by 'b' < 'c'. web_content follows
   * because 'e' > 'd' at the second character.
   */
  public static final int wd_view_body_tag = 0x7f0a036b;

  public static final int wd_view_circle_tag = 0x7f0a036c;

  public static final int web_content = 0x7f0a036d;

  public static final int west = 0x7f0a036e;

  public static final int withText = 0x7f0a036f;

  public static final int withinBounds = 0x7f0a0370;

  public static final int wrap = 0x7f0a0371;

  /**
   * wrap, wrap_content and wrap_content_constrained form a chain of prefixes, so each takes the
   * next value.
   */
  public static final int wrap_content = 0x7f0a0372;

  public static final int wrap_content_constrained = 0x7f0a0373;

  public static final int x_left = 0x7f0a0374;

  public static final int x_right = 0x7f0a0375;

  /**
   * zero_corner_chip holds the highest value, 0x7f0a0376. Its offset 0x376 = 886 means 887 fields
   * numbered 0 to 886, and in decimal the value is 2131362678.
   */
  public static final int zero_corner_chip = 0x7f0a0376;

  /**
   * The private constructor stops other classes from creating instances, so the class is used only
   * through its static fields.
   */
  private R$id() {}
}
