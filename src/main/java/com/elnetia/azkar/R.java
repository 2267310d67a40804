package com.elnetia.azkar;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int cycle_7 = 2132082712;
        public static int fade = 2132082717;
        public static int hint_jump = 2132082719;
        public static int hold = 2132082720;
        public static int hyperspacer_jump = 2132082721;
        public static int pull_in_from_bottom = 2132082737;
        public static int pull_in_from_left = 2132082738;
        public static int pull_out_to_bottom = 2132082739;
        public static int pull_out_to_left = 2132082740;
        public static int push_out_to_right = 2132082741;
        public static int scaledown = 2132082742;
        public static int scaleup = 2132082743;
        public static int scaleup_then_down = 2132082744;
        public static int shake_left_right = 2132082745;

        private anim() {
        }
    }

    public static final class array {
        public static int azanFiles = 2130903040;
        public static int azanFilesValues = 2130903041;
        public static int fajrAzanFiles = 2130903042;
        public static int fajrAzanFilesValues = 2130903043;
        public static int fajrOffsetAzan = 2130903044;
        public static int fajrOffsetAzanValues = 2130903045;
        public static int hijryDateAdjust = 2130903046;
        public static int hijryDateAdjustValues = 2130903047;
        public static int positiveMiuntesAdjust = 2130903048;
        public static int prayAdjustHighLats = 2130903049;
        public static int prayAdjustHighLatsValues = 2130903050;
        public static int prayAsrJuristic = 2130903051;
        public static int prayAsrJuristicValues = 2130903052;
        public static int prayCalcMethod = 2130903053;
        public static int prayCalcMethodValues = 2130903054;
        public static int remindersColor = 2130903055;
        public static int remindersColorsValues = 2130903056;
        public static int remindersInterval = 2130903057;
        public static int remindersIntervalValues = 2130903058;
        public static int remindersStartHour = 2130903059;
        public static int remindersStartHourValues = 2130903060;
        public static int timeAdjust = 2130903061;
        public static int timeAdjustValues = 2130903062;
        public static int timeFormat = 2130903063;
        public static int timeFormatValues = 2130903064;
        public static int timeZoneOffset = 2130903065;
        public static int timeZoneOffsetValues = 2130903066;

        private array() {
        }
    }

    public static final class attr {
        public static int metaButtonBarButtonStyle = 2130969341;
        public static int metaButtonBarStyle = 2130969342;

        private attr() {
        }
    }

    public static final class bool {
        public static int ga_autoActivityTracking = 2131034117;
        public static int ga_reportUncaughtExceptions = 2131034118;

        private bool() {
        }
    }

    public static final class color {
        public static int Fulltransparent = 2131099648;
        public static int azkar_text = 2131099678;
        public static int black = 2131099683;
        public static int black_overlay = 2131099684;
        public static int brown_background_color = 2131099691;
        public static int colorAccent = 2131099704;
        public static int colorPrimary = 2131099705;
        public static int colorPrimaryDark = 2131099706;
        public static int edit_settings_button_color = 2131099760;
        public static int gray = 2131099765;
        public static int green_background_color = 2131099766;
        public static int light_yellow = 2131099769;
        public static int pray_times_pray_name = 2131100427;
        public static int qibla_desc_text_color = 2131100436;
        public static int qibla_text_color = 2131100437;
        public static int quran_background_color = 2131100438;
        public static int red = 2131100439;
        public static int screen_bg_color = 2131100442;
        public static int semi_transparent_black = 2131100447;
        public static int semi_transparent_white = 2131100448;
        public static int settings_bg_color = 2131100449;
        public static int settings_header_color = 2131100450;
        public static int shadow = 2131100451;
        public static int transparent = 2131100460;
        public static int white = 2131100461;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;
        public static int appbar_padding = 2131165267;
        public static int appbar_padding_top = 2131165268;
        public static int azan_silent_frame_width = 2131165270;
        public static int azan_times_font_size = 2131165271;
        public static int azkar_scroll_width = 2131165273;
        public static int del_screens_height = 2131165290;
        public static int del_screens_width = 2131165291;
        public static int fab_margin = 2131165344;
        public static int icon_azan_height = 2131165355;
        public static int icon_azan_width = 2131165356;
        public static int main_menu_item_h = 2131165748;
        public static int menu_icon_margin_bottom = 2131165786;
        public static int menu_icon_margin_right = 2131165787;
        public static int prayTimesTableRowHeight = 2131166004;
        public static int prayTimesTableWidth = 2131166005;
        public static int prayer_title_margin_top = 2131166006;
        public static int qibal_desc_font_size = 2131166007;
        public static int qibla_title_margin_top = 2131166008;
        public static int screens_height = 2131166009;
        public static int screens_width = 2131166010;
        public static int silent_icon_height = 2131166011;
        public static int silent_icon_width = 2131166012;
        public static int widget_margin = 2131166032;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int arrow_left = 2131230842;
        public static int arrow_right = 2131230843;
        public static int asmaa_bg = 2131230844;
        public static int asmaa_bg_no_title = 2131230845;
        public static int asmaa_names = 2131230846;
        public static int azkar_background = 2131230849;
        public static int azkar_background_not_title = 2131230850;
        public static int button_blank = 2131230860;
        public static int cancel = 2131230861;
        public static int clock2 = 2131230862;
        public static int clock_icon = 2131230863;
        public static int compass_background = 2131230884;
        public static int compass_circle_background = 2131230885;
        public static int compass_needle = 2131230886;
        public static int custom_progress_bar_horizontal = 2131230889;
        public static int custom_progress_bar_horizontal2 = 2131230890;
        public static int custom_progress_bar_left_side = 2131230891;
        public static int custom_progress_bar_right_side = 2131230892;
        public static int custom_progress_bar_tile = 2131230893;
        public static int customprogressbar = 2131230894;
        public static int degree_background = 2131230899;
        public static int example_appwidget_preview = 2131230905;
        public static int fast_settings_bg = 2131230906;
        public static int ic_launcher = 2131230919;
        public static int ic_menu_qibla = 2131230923;
        public static int icn_azna_off = 2131230929;
        public static int icn_azna_on = 2131230930;
        public static int iconfinder_calendar_285670 = 2131230932;
        public static int ignore = 2131230933;
        public static int left_drag = 2131230936;
        public static int like = 2131230937;
        public static int location_box = 2131230938;
        public static int location_icon = 2131230939;
        public static int m_1 = 2131230951;
        public static int m_2 = 2131230952;
        public static int m_3 = 2131230953;
        public static int m_4 = 2131230954;
        public static int m_5 = 2131230955;
        public static int m_6 = 2131230956;
        public static int m_7 = 2131230957;
        public static int m_8 = 2131230958;
        public static int m_9 = 2131230959;
        public static int m_quran = 2131230960;
        public static int m_splitter = 2131230961;
        public static int main_bg = 2131230962;
        public static int main_bg2 = 2131230963;
        public static int main_menu_button = 2131230964;
        public static int mesbaha = 2131230975;
        public static int mesbaha_counter = 2131230976;
        public static int n_left = 2131231014;
        public static int n_masdar = 2131231015;
        public static int n_minus = 2131231016;
        public static int n_plus = 2131231017;
        public static int n_right = 2131231018;
        public static int n_search = 2131231019;
        public static int n_share = 2131231020;
        public static int n_x = 2131231021;
        public static int pointer = 2131231038;
        public static int pop_msg = 2131231039;
        public static int pop_up_box = 2131231040;
        public static int pray_current_layer = 2131231041;
        public static int pray_dark_layer = 2131231042;
        public static int pray_dark_layer_fast = 2131231043;
        public static int pray_light_layer = 2131231044;
        public static int pray_light_layer_fast = 2131231045;
        public static int prayer_time_background = 2131231046;
        public static int prayer_time_background_copy = 2131231047;
        public static int prayer_time_background_no_title_copy = 2131231048;
        public static int progress_bar_horizental = 2131231049;
        public static int quran_background = 2131231050;
        public static int quran_background2 = 2131231051;
        public static int quran_background3 = 2131231052;
        public static int quran_page = 2131231053;
        public static int quran_sura_title = 2131231054;
        public static int refresh = 2131231055;
        public static int right_drag = 2131231056;
        public static int save = 2131231058;
        public static int search_background = 2131231059;
        public static int search_box = 2131231060;
        public static int search_button = 2131231061;
        public static int search_item_button = 2131231062;
        public static int silent_off = 2131231063;
        public static int silent_on = 2131231064;
        public static int slide_no = 2131231065;
        public static int slide_summer = 2131231066;
        public static int slide_winter = 2131231067;
        public static int slide_yes = 2131231068;
        public static int splash_screen = 2131231069;
        public static int summer_icon = 2131231070;
        public static int sura_slide_background = 2131231071;
        public static int tag_page = 2131231072;
        public static int tag_page_tagged = 2131231073;
        public static int tag_page_white = 2131231074;
        public static int volume_down = 2131231078;
        public static int widget2_3 = 2131231079;
        public static int widget4_2 = 2131231080;
        public static int widget4_21 = 2131231081;
        public static int widget4_3 = 2131231082;
        public static int widget_2_3hover = 2131231083;
        public static int widget_4_2hover = 2131231084;
        public static int widget_preview_2_3 = 2131231085;
        public static int widget_preview_4_2 = 2131231086;
        public static int widget_preview_4_3 = 2131231087;
        public static int winter_icon = 2131231088;

        private drawable() {
        }
    }

    public static final class id {
        public static int PageNum = 2131296263;
        public static int about = 2131296271;
        public static int acceptButton = 2131296273;
        public static int action_settings = 2131296324;
        public static int adView = 2131296328;
        public static int allController = 2131296335;
        public static int allahNames = 2131296336;
        public static int appArea = 2131296340;
        public static int arrLeft = 2131296342;
        public static int arrRight = 2131296343;
        public static int arrows = 2131296344;
        public static int asr = 2131296346;
        public static int asrAzanImg = 2131296347;
        public static int asrName = 2131296348;
        public static int asrSilentImg = 2131296349;
        public static int asr_name = 2131296350;
        public static int azan = 2131296356;
        public static int azanImg = 2131296357;
        public static int azan_text = 2131296358;
        public static int azan_title = 2131296359;
        public static int aznaAndSilentLinear = 2131296360;
        public static int backToIndex = 2131296361;
        public static int bearing_north = 2131296369;
        public static int bearing_qibla = 2131296370;
        public static int bgImg = 2131296373;
        public static int bkank_image = 2131296374;
        public static int bottom_sub_menu = 2131296378;
        public static int buttonEditCurrVals = 2131296386;
        public static int buttonMessage = 2131296387;
        public static int checkout = 2131296402;
        public static int cityNameTitle = 2131296405;
        public static int cityNameValue = 2131296406;
        public static int clickArrowImgLeft = 2131296408;
        public static int clickArrowImgRight = 2131296409;
        public static int closeScreenImg = 2131296413;
        public static int cloudCounter = 2131296414;
        public static int compace_frame = 2131296417;
        public static int constraintLayout = 2131296420;
        public static int continueAzanButton = 2131296426;
        public static int counter = 2131296429;
        public static int counterIm = 2131296430;
        public static int counterImNum = 2131296431;
        public static int counterInternalValue = 2131296432;
        public static int counterInternalValueNum = 2131296433;
        public static int current_qibla = 2131296436;
        public static int current_values_frame = 2131296437;
        public static int datetime = 2131296444;
        public static int description = 2131296452;
        public static int dhuhr = 2131296458;
        public static int dhuhrAzanImg = 2131296459;
        public static int dhuhrName = 2131296460;
        public static int dhuhrSilentImg = 2131296461;
        public static int discreption = 2131296468;
        public static int duhur = 2131296477;
        public static int duhur_name = 2131296478;
        public static int dummy_button = 2131296479;
        public static int editing_frame = 2131296486;
        public static int exit = 2131296496;
        public static int fajr = 2131296501;
        public static int fajrAzanImg = 2131296502;
        public static int fajrName = 2131296503;
        public static int fajrSilentImg = 2131296504;
        public static int fajr_name = 2131296505;
        public static int fontNameListView = 2131296518;
        public static int fontSizeTitle = 2131296519;
        public static int fontStyleSampleTitle = 2131296520;
        public static int fontTypeTitle = 2131296521;
        public static int font_size_default = 2131296522;
        public static int font_size_down = 2131296523;
        public static int font_size_up = 2131296524;
        public static int font_text = 2131296525;
        public static int fullscreen_content_controls = 2131296528;
        public static int gotoPageNumber = 2131296534;
        public static int hover = 2131296545;
        public static int hover0 = 2131296546;
        public static int hover1 = 2131296547;
        public static int hover2 = 2131296548;
        public static int hover3 = 2131296549;
        public static int hover4 = 2131296550;
        public static int hover5 = 2131296551;
        public static int icon = 2131296553;
        public static int imageNames = 2131296561;
        public static int imageSearch = 2131296562;
        public static int imageView = 2131296563;
        public static int imageView2 = 2131296564;
        public static int imageView3 = 2131296565;
        public static int imgDragLeft = 2131296569;
        public static int imgDragRight = 2131296570;
        public static int imgTimeToNextPray = 2131296571;
        public static int important_to_know = 2131296572;
        public static int index = 2131296574;
        public static int isha = 2131296586;
        public static int ishaAzanImg = 2131296587;
        public static int ishaName = 2131296588;
        public static int ishaSilentImg = 2131296589;
        public static int isha_name = 2131296590;
        public static int juzaa_name = 2131296595;
        public static int juzaa_page_num = 2131296596;
        public static int layout_quran_bottom_submenu = 2131296600;
        public static int letterImg = 2131296604;
        public static int listView1 = 2131296610;
        public static int locationBox = 2131296612;
        public static int locationBoxAll = 2131296613;
        public static int m_icon = 2131296615;
        public static int m_splitter = 2131296616;
        public static int m_text = 2131296617;
        public static int maghrib = 2131296618;
        public static int maghribAzanImg = 2131296619;
        public static int maghribName = 2131296620;
        public static int maghribSilentImg = 2131296621;
        public static int maghrib_name = 2131296622;
        public static int mainContentFrame = 2131296623;
        public static int mainFrame = 2131296624;
        public static int mainMenuButtonImg = 2131296625;
        public static int main_layout = 2131296626;
        public static int main_menu_button = 2131296627;
        public static int menuItemsFrame = 2131296654;
        public static int menu_azkar = 2131296655;
        public static int minituesText = 2131296661;
        public static int minusFontSize = 2131296662;
        public static int minusOneDay = 2131296663;
        public static int minus_button = 2131296664;
        public static int monthly_view = 2131296673;
        public static int more_apps = 2131296674;
        public static int navigate = 2131296700;
        public static int new_title = 2131296709;
        public static int notification_stop_azan_button = 2131296716;
        public static int notifications = 2131296717;
        public static int pageNumber = 2131296742;
        public static int page_num = 2131296743;
        public static int plusFontSize = 2131296756;
        public static int plusOneDay = 2131296757;
        public static int plus_button = 2131296758;
        public static int prayDateTitle = 2131296762;
        public static int prayDateTitleLayout = 2131296763;
        public static int prayName = 2131296764;
        public static int prayTime = 2131296765;
        public static int prayTimeOffset = 2131296766;
        public static int prayTimesLinear = 2131296767;
        public static int prayTimesTable = 2131296768;
        public static int prayTimesView = 2131296769;
        public static int pray_current_values_text = 2131296770;
        public static int pray_times = 2131296771;
        public static int qibla_angle_frame2 = 2131296776;
        public static int qibla_compass = 2131296777;
        public static int qibla_disclamer_text = 2131296778;
        public static int qiblahDirection = 2131296779;
        public static int quranPageFrame = 2131296780;
        public static int quranPageWebView1 = 2131296781;
        public static int quranPageWebView2 = 2131296782;
        public static int quranPageWebView3 = 2131296783;
        public static int quran_text = 2131296784;
        public static int quran_title = 2131296785;
        public static int refreshLocationButton = 2131296789;
        public static int remindMeLaterButton = 2131296790;
        public static int saveButton = 2131296800;
        public static int savingTimeImg = 2131296803;
        public static int scrollContent = 2131296808;
        public static int scrollContent2 = 2131296809;
        public static int scrollContents = 2131296810;
        public static int scrollNames = 2131296813;
        public static int search_popup_button = 2131296824;
        public static int section_bookmarks = 2131296828;
        public static int section_juzaa = 2131296829;
        public static int section_lastread = 2131296830;
        public static int section_suar = 2131296831;
        public static int seekBar = 2131296832;
        public static int seekbar = 2131296833;
        public static int sendMsg = 2131296837;
        public static int servicesTable = 2131296838;
        public static int settings = 2131296839;
        public static int settings_text_view = 2131296840;
        public static int share = 2131296841;
        public static int silentImg = 2131296846;
        public static int silentMode = 2131296847;
        public static int sourceHint = 2131296855;
        public static int sourceHintButton = 2131296856;
        public static int sourceHintIMG = 2131296857;
        public static int srv1_description_text = 2131296869;
        public static int srv1_price_text = 2131296870;
        public static int srv2_description_text = 2131296871;
        public static int srv2_price_text = 2131296872;
        public static int srv3_description_text = 2131296873;
        public static int srv3_price_text = 2131296874;
        public static int stopAzanButton = 2131296884;
        public static int subMenuButton = 2131296886;
        public static int sub_menu_l1 = 2131296887;
        public static int sub_menu_l2 = 2131296888;
        public static int subtitleFrame = 2131296891;
        public static int summary = 2131296892;
        public static int sunrise = 2131296893;
        public static int sunriseName = 2131296894;
        public static int sunrize = 2131296895;
        public static int sunrizeAzanImg = 2131296896;
        public static int sunrizeSilentImg = 2131296897;
        public static int sunrize_name = 2131296898;
        public static int suraName = 2131296899;
        public static int sura_count_ayat = 2131296900;
        public static int sura_index = 2131296901;
        public static int sura_name = 2131296902;
        public static int sura_page_num = 2131296903;
        public static int sw_alerts = 2131296904;
        public static int sw_alerts_text = 2131296905;
        public static int sw_azan = 2131296906;
        public static int sw_azan_text = 2131296907;
        public static int sw_silent = 2131296908;
        public static int sw_silent_text = 2131296909;
        public static int tableOfFeatures = 2131296911;
        public static int tabs = 2131296912;
        public static int tagPage = 2131296913;
        public static int textContent = 2131296930;
        public static int textMessage = 2131296932;
        public static int textSourcwe = 2131296933;
        public static int textSourcweTitle = 2131296934;
        public static int textTitle = 2131296938;
        public static int textView = 2131296940;
        public static int textView1 = 2131296941;
        public static int textView2 = 2131296942;
        public static int textView3 = 2131296943;
        public static int timeToNextPrayBox = 2131296955;
        public static int timesFrameWithBackground = 2131296956;
        public static int timesRelativeFrame = 2131296957;
        public static int title = 2131296958;
        public static int titleDateTime = 2131296959;
        public static int topFrame = 2131296964;
        public static int topQuranAdvancedMenue = 2131296966;
        public static int txtTimeToNextPray = 2131296979;
        public static int view_pager = 2131296987;
        public static int widget_azan_0 = 2131296995;
        public static int widget_azan_2 = 2131296996;
        public static int widget_azan_3 = 2131296997;
        public static int widget_azan_4 = 2131296998;
        public static int widget_azan_5 = 2131296999;
        public static int widget_silent_0 = 2131297000;
        public static int widget_silent_2 = 2131297001;
        public static int widget_silent_3 = 2131297002;
        public static int widget_silent_4 = 2131297003;
        public static int widget_silent_5 = 2131297004;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_allah_names = 2131492892;
        public static int activity_quran = 2131492893;
        public static int activity_quran_fahrast = 2131492894;
        public static int azan_dialog = 2131492896;
        public static int azkar_4 = 2131492897;
        public static int azkar_5_deleted = 2131492898;
        public static int azkar_hedaya_widget = 2131492899;
        public static int custom_azan_notification = 2131492906;
        public static int font_prefernces = 2131492923;
        public static int font_prefernces2 = 2131492924;
        public static int font_selection_item = 2131492925;
        public static int gps_permissions_dialog = 2131492926;
        public static int index_menu = 2131492930;
        public static int layout_quran_bottom_submenu = 2131492931;
        public static int main_menu = 2131492937;
        public static int main_menu_sub_item = 2131492938;
        public static int menu = 2131492953;
        public static int menu_sub_item = 2131492954;
        public static int monthly_pray_time = 2131492957;
        public static int pray_sub_item = 2131493006;
        public static int pray_time_widget_2_3 = 2131493007;
        public static int pray_time_widget_4_2 = 2131493008;
        public static int pray_time_widget_4_2_back = 2131493009;
        public static int pray_time_widget_4_3 = 2131493010;
        public static int pray_times2 = 2131493011;
        public static int preference_seekbar = 2131493012;
        public static int qibla_view = 2131493013;
        public static int quick_settings = 2131493014;
        public static int quran_fragment_fahrast = 2131493015;
        public static int quran_fragment_fahrast_simple = 2131493016;
        public static int quran_index_bookmark_sub_item = 2131493017;
        public static int quran_index_juzaa_sub_item = 2131493018;
        public static int quran_index_sub_item = 2131493019;
        public static int quran_web_page_view = 2131493020;
        public static int reminders = 2131493021;
        public static int search = 2131493022;
        public static int show_settings_layout = 2131493026;
        public static int splash_screen = 2131493027;
        public static int store = 2131493029;
        public static int time_offset_preferences_layout = 2131493031;
        public static int web_page = 2131493032;
        public static int whats_new_and_instructions = 2131493033;

        private layout() {
        }
    }

    public static final class menu {
        public static int allah_names = 2131623936;
        public static int shake_sensore = 2131623937;

        private menu() {
        }
    }

    public static final class raw {
        public static int alahw_akbar_2 = 2131755008;
        public static int az1009 = 2131755009;
        public static int az1330868 = 2131755010;
        public static int az168409 = 2131755011;
        public static int az283864 = 2131755012;
        public static int az285101 = 2131755013;
        public static int az317546 = 2131755014;
        public static int az317698 = 2131755015;
        public static int az400266 = 2131755016;
        public static int az400861 = 2131755017;
        public static int az4027 = 2131755018;
        public static int azathan_16 = 2131755019;
        public static int fj1002 = 2131755021;
        public static int fj1003 = 2131755022;
        public static int fj168410 = 2131755023;
        public static int fj168411 = 2131755024;

        private raw() {
        }
    }

    public static final class string {
        public static int PrayTimesSummary = 2131820544;
        public static int PrayTimesTitle = 2131820545;
        public static int accept = 2131820573;
        public static int action_settings = 2131820574;
        public static int add_widget = 2131820575;
        public static int adjustTimeAsr = 2131820576;
        public static int adjustTimeDuhr = 2131820577;
        public static int adjustTimeFajr = 2131820578;
        public static int adjustTimeInstructions = 2131820579;
        public static int adjustTimeIsha = 2131820580;
        public static int adjustTimeMghreb = 2131820581;
        public static int adjustTimeSunrise = 2131820582;
        public static int am = 2131820583;
        public static int app_label = 2131820585;
        public static int app_name = 2131820586;
        public static int app_store_link = 2131820587;
        public static int appwidget_text = 2131820589;
        public static int asr = 2131820590;
        public static int asr_azan_status_summary = 2131820591;
        public static int asr_azan_status_title = 2131820592;
        public static int azan_befor_fajr = 2131820593;
        public static int azan_file_summary = 2131820594;
        public static int azan_file_title = 2131820595;
        public static int azan_main_category_summary = 2131820596;
        public static int azan_status_summary = 2131820597;
        public static int azan_status_title = 2131820598;
        public static int azkar_channel_description = 2131820599;
        public static int azkar_channel_name = 2131820600;
        public static int bearing_north = 2131820601;
        public static int bearing_qibla = 2131820602;
        public static int btn_cancle = 2131820609;
        public static int btn_remind_me_later = 2131820610;
        public static int btn_save = 2131820611;
        public static int cancel = 2131820619;
        public static int change_font_style_desc = 2131820621;
        public static int channel_description = 2131820622;
        public static int channel_name = 2131820623;
        public static int city_name_not_located = 2131820627;
        public static int compass_disclaimer = 2131820647;
        public static int compass_is_not_supported = 2131820648;
        public static int curr_values_set_time_offset = 2131820650;
        public static int default_web_client_id = 2131820651;
        public static int dhuhr = 2131820652;
        public static int duhr_azan_status_summary = 2131820653;
        public static int duhr_azan_status_title = 2131820654;
        public static int dummy_button = 2131820655;
        public static int dummy_content = 2131820656;
        public static int fajr = 2131820662;
        public static int fajrAzanBeforePrayTimeFajr = 2131820663;
        public static int fajrAzanBeforePrayTimeSummary = 2131820664;
        public static int fajr_azan_file_summary = 2131820665;
        public static int fajr_azan_file_title = 2131820666;
        public static int fajr_azan_status_summary = 2131820667;
        public static int fajr_azan_status_title = 2131820668;
        public static int filter_title_viewazkar = 2131820672;
        public static int firebase_database_url = 2131820673;
        public static int fontSizeMaxValueForSeekBar = 2131820674;
        public static int font_size_summary = 2131820675;
        public static int font_size_title = 2131820676;
        public static int font_type_size_title = 2131820677;
        public static int font_type_title = 2131820678;
        public static int gcm_defaultSenderId = 2131820679;
        public static int google_api_key = 2131820680;
        public static int google_app_id = 2131820681;
        public static int google_crash_reporting_api_key = 2131820682;
        public static int google_storage_bucket = 2131820683;
        public static int gps_disabled = 2131820684;
        public static int gps_not_permitted = 2131820685;
        public static int gps_refreshed_msg = 2131820686;
        public static int hello_world = 2131820687;
        public static int hijryDateAdjustSummary = 2131820689;
        public static int hijryDateAdjustTitle = 2131820690;
        public static int hijry_date_adjust_default_val = 2131820691;
        public static int isha = 2131820693;
        public static int isha_azan_status_summary = 2131820694;
        public static int isha_azan_status_title = 2131820695;
        public static int language = 2131820697;
        public static int last_pageread = 2131820698;
        public static int latitude = 2131820699;
        public static int like_our_page = 2131820700;
        public static int longitude = 2131820701;
        public static int m_quraan = 2131820718;
        public static int maghrib = 2131820719;
        public static int markups = 2131820720;
        public static int menu_about = 2131820743;
        public static int menu_allahNames = 2131820744;
        public static int menu_azkar = 2131820745;
        public static int menu_exit = 2131820746;
        public static int menu_more_apps = 2131820747;
        public static int menu_pray_time = 2131820748;
        public static int menu_prays = 2131820749;
        public static int menu_qiblah_direction = 2131820750;
        public static int menu_settings = 2131820751;
        public static int menu_share = 2131820752;
        public static int mghreb_azan_status_summary = 2131820753;
        public static int mghreb_azan_status_title = 2131820754;
        public static int minute = 2131820755;
        public static int minutes = 2131820756;
        public static int minutesAfterAzanToEqamaSummary = 2131820757;
        public static int minutesAfterAzanToEqamaTitle = 2131820758;
        public static int minutesAfterAzanToSilent = 2131820759;
        public static int minutesAfterAzanToSilentFridaySummary = 2131820760;
        public static int minutesAfterAzanToSilentFridayTitle = 2131820761;
        public static int minutesAfterAzanToSilentSummary = 2131820762;
        public static int minutesOutOfSilentAfterEqamaSummary = 2131820763;
        public static int minutesOutOfSilentAfterEqamaTitle = 2131820764;
        public static int minutesOutOfSilentAfterFridayAzanSummary = 2131820765;
        public static int minutesOutOfSilentAfterFridayAzanTitle = 2131820766;
        public static int minutesToSilentBeforeEqamaSummary = 2131820767;
        public static int minutesToSilentBeforeEqamaTitle = 2131820768;
        public static int monthly_pray_time = 2131820771;
        public static int more_apps_url = 2131820772;
        public static int msg_edit_and_send = 2131820773;
        public static int no_time_offset = 2131820839;
        public static int notification_sound_title = 2131820840;
        public static int notifications_title = 2131820844;
        public static int ok_continue = 2131820853;
        public static int perform_reminders_summary = 2131820859;
        public static int perform_reminders_title = 2131820860;
        public static int playingazantime = 2131820861;
        public static int pm = 2131820862;
        public static int prayAdjustHighLatsSummary = 2131820863;
        public static int prayAdjustHighLatsTitle = 2131820864;
        public static int prayAsrJuristicSummary = 2131820865;
        public static int prayAsrJuristicTitle = 2131820866;
        public static int prayCalcMethodTitle = 2131820867;
        public static int prayTimesOffsetSummary = 2131820868;
        public static int prayTimesOffsetTitle = 2131820869;
        public static int pray_calc_method_summary = 2131820870;
        public static int pray_notification_status_status_title = 2131820871;
        public static int pray_notification_status_summary = 2131820872;
        public static int pray_time = 2131820873;
        public static int praydatetitle = 2131820874;
        public static int preferences_set_time_offset_desc = 2131820875;
        public static int privacy_policy = 2131820876;
        public static int project_id = 2131820877;
        public static int qibla = 2131820878;
        public static int quick_settings_show_azkar_as_popup = 2131820879;
        public static int quick_settings_turn_azan_on = 2131820880;
        public static int quick_settings_turn_silent_in_pray_time_on = 2131820881;
        public static int quran_search = 2131820882;
        public static int quran_theams = 2131820883;
        public static int reminders_colors_summary = 2131820884;
        public static int reminders_colors_title = 2131820885;
        public static int reminders_end_houre_summary = 2131820886;
        public static int reminders_end_houre_title = 2131820887;
        public static int reminders_interval_summary = 2131820888;
        public static int reminders_interval_title = 2131820889;
        public static int reminders_start_houre_summary = 2131820890;
        public static int reminders_start_houre_title = 2131820891;
        public static int sample = 2131820899;
        public static int sdefault = 2131820900;
        public static int search_hint = 2131820901;
        public static int sendMessage = 2131820906;
        public static int share = 2131820907;
        public static int share_app = 2131820908;
        public static int share_azkar_signiture = 2131820909;
        public static int share_final = 2131820910;
        public static int show_popup_summary = 2131820911;
        public static int show_popup_title = 2131820912;
        public static int silent_mode_asr = 2131820915;
        public static int silent_mode_duhr = 2131820916;
        public static int silent_mode_fajr = 2131820917;
        public static int silent_mode_friday_summary = 2131820918;
        public static int silent_mode_friday_summary_str = 2131820919;
        public static int silent_mode_friday_title = 2131820920;
        public static int silent_mode_friday_title_str = 2131820921;
        public static int silent_mode_isha = 2131820922;
        public static int silent_mode_mghreb = 2131820923;
        public static int silent_mode_status = 2131820924;
        public static int silent_mode_status_summary = 2131820925;
        public static int silent_mode_str = 2131820926;
        public static int silent_mode_summary_str = 2131820927;
        public static int stop = 2131820929;
        public static int stopAzanSound = 2131820930;
        public static int sunrise = 2131820931;
        public static int sunset = 2131820932;
        public static int tab_text_ajzaa = 2131820933;
        public static int tab_text_bookmarks = 2131820934;
        public static int tab_text_suar = 2131820935;
        public static int text_city_name = 2131820936;
        public static int timeFormat_title = 2131820937;
        public static int timeZoneOffsetSummary = 2131820938;
        public static int timeZoneOffsetSummaryTitle = 2131820939;
        public static int time_format_24_or_12_summary = 2131820940;
        public static int time_offset_label = 2131820941;
        public static int title_activity_allah_names = 2131820942;
        public static int title_activity_main_menu = 2131820943;
        public static int title_activity_menu = 2131820944;
        public static int title_activity_quran = 2131820945;
        public static int title_activity_quran_fahrast = 2131820946;
        public static int title_activity_shake_sensore = 2131820947;
        public static int type_strr = 2131820948;
        public static int whats_new_main_screen = 2131820951;
        public static int whats_new_title = 2131820952;
        public static int whats_new_title_old = 2131820953;
        public static int www_homepage = 2131820954;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131886091;
        public static int AppTheme_AppBarOverlay = 2131886092;
        public static int AppTheme_NoActionBar = 2131886093;
        public static int AppTheme_PopupOverlay = 2131886094;
        public static int ButtonBar = 2131886378;
        public static int ButtonBarButton = 2131886379;
        public static int CustomProgressBar = 2131886383;
        public static int DefaultTheme = 2131886384;
        public static int FullscreenActionBarStyle = 2131886400;
        public static int FullscreenTheme = 2131886401;
        public static int Theme_FullTransparent = 2131886668;
        public static int Theme_Transparent = 2131886750;
        public static int finePrint = 2131887249;
        public static int listViewStyle = 2131887250;
        public static int textAppearance = 2131887251;
        public static int textViewStyle = 2131887252;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] ButtonBarContainerTheme = new int[]{2130969341, 2130969342};
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;

        private styleable() {
        }
    }

    public static final class xml {
        public static int azkar_hedaya_widget_info_2_3 = 2132017152;
        public static int azkar_hedaya_widget_info_4_2 = 2132017153;
        public static int azkar_hedaya_widget_info_4_3 = 2132017154;
        public static int azkar_hedaya_widget_info_flixable = 2132017155;
        public static int preferences = 2132017158;
        public static int preferences_downgraded = 2132017159;
        public static int searchable = 2132017160;
        public static int theme_manifest = 2132017161;

        private xml() {
        }
    }
}
