package com.mibetia.evaptor;

public final class R
{
    public static final class array
    {

        public static final int gender = 2131034112;
    }

    public static final class attr
    {

        public static final int arcProgressStyle = 2130772003;
        public static final int arc_angle = 2130771988;
        public static final int arc_bottom_text = 2130771999;
        public static final int arc_bottom_text_size = 2130772000;
        public static final int arc_finished_color = 2130771993;
        public static final int arc_finished_stroke_width = 2130771990;
        public static final int arc_max = 2130771991;
        public static final int arc_progress = 2130771987;
        public static final int arc_stroke_width = 2130771989;
        public static final int arc_suffix_text = 2130771996;
        public static final int arc_suffix_text_padding = 2130771998;
        public static final int arc_suffix_text_size = 2130771997;
        public static final int arc_text_color = 2130771995;
        public static final int arc_text_size = 2130771994;
        public static final int arc_unfinished_color = 2130771992;
        public static final int circleProgressStyle = 2130772001;
        public static final int circle_finished_color = 2130771971;
        public static final int circle_max = 2130771969;
        public static final int circle_prefix_text = 2130771974;
        public static final int circle_progress = 2130771968;
        public static final int circle_suffix_text = 2130771975;
        public static final int circle_text_color = 2130771973;
        public static final int circle_text_size = 2130771972;
        public static final int circle_unfinished_color = 2130771970;
        public static final int donutProgressStyle = 2130772002;
        public static final int donut_background_color = 2130771986;
        public static final int donut_finished_color = 2130771979;
        public static final int donut_finished_stroke_width = 2130771980;
        public static final int donut_max = 2130771977;
        public static final int donut_prefix_text = 2130771984;
        public static final int donut_progress = 2130771976;
        public static final int donut_suffix_text = 2130771985;
        public static final int donut_text_color = 2130771983;
        public static final int donut_text_size = 2130771982;
        public static final int donut_unfinished_color = 2130771978;
        public static final int donut_unfinished_stroke_width = 2130771981;
        public static final int progress_background = 2130772005;
        public static final int progress_front = 2130772006;
        public static final int progress_max = 2130772007;
        public static final int progress_text_color = 2130772010;
        public static final int progress_text_size = 2130772011;
        public static final int progress_text_stroke_width = 2130772009;
        public static final int progress_width = 2130772004;
        public static final int show_progress_text = 2130772008;

        public attr()
        {
        }
    }

    public static final class color
    {

        public static final int bg_button = 2130968581;
        public static final int bg_green = 2130968586;
        public static final int bg_input = 2130968580;
        public static final int bg_item = 2130968585;
        public static final int bg_page = 2130968579;
        public static final int bg_quote_bottom = 2130968592;
        public static final int black = 2130968577;
        public static final int circle_bg_color = 2130968594;
        public static final int dark_gray = 2130968589;
        public static final int dark_green = 2130968590;
        public static final int finished_color = 2130968596;
        public static final int line_gray = 2130968582;
        public static final int line_gray_transparent = 2130968591;
        public static final int process_text_color = 2130968597;
        public static final int red = 2130968588;
        public static final int sidebar_check = 2130968584;
        public static final int sidebar_normal = 2130968583;
        public static final int text_black = 2130968598;
        public static final int text_white = 2130968599;
        public static final int title_color = 2130968593;
        public static final int transparent = 2130968578;
        public static final int unfinished_color = 2130968595;
        public static final int white = 2130968576;
        public static final int yellow = 2130968587;

        public color()
        {
        }
    }

    public static final class drawable
    {

        public static final int about = 2130837504;
        public static final int about_pressed = 2130837505;
        public static final int alertdialog_footer_bg = 2130837506;
        public static final int alertdialog_title_bg = 2130837507;
        public static final int alertialog_title_icon = 2130837508;
        public static final int arrow = 2130837509;
        public static final int back_checked = 2130837510;
        public static final int back_normal = 2130837511;
        public static final int ble_icon = 2130837512;
        public static final int button_bg_selector = 2130837513;
        public static final int button_title_bg_selector = 2130837514;
        public static final int calendar = 2130837515;
        public static final int cursor = 2130837516;
        public static final int custom_progress = 2130837517;
        public static final int detail_love_other = 2130837518;
        public static final int detail_money = 2130837519;
        public static final int detail_smokg = 2130837520;
        public static final int device_bg = 2130837521;
        public static final int device_name = 2130837522;
        public static final int device_password = 2130837523;
        public static final int history_selector = 2130837524;
        public static final int history_title = 2130837525;
        public static final int history_title_pressed = 2130837526;
        public static final int homepage = 2130837527;
        public static final int homepage_pressed = 2130837528;
        public static final int icon = 2130837529;
        public static final int indicate = 2130837530;
        public static final int left = 2130837531;
        public static final int left_pressed = 2130837532;
        public static final int left_selector = 2130837533;
        public static final int main_bluetooth = 2130837534;
        public static final int node = 2130837535;
        public static final int node_selected = 2130837536;
        public static final int plan = 2130837537;
        public static final int plan_pressed = 2130837538;
        public static final int plan_text_bg_selector = 2130837539;
        public static final int progress = 2130837540;
        public static final int progress_drawable = 2130837541;
        public static final int refresh = 2130837542;
        public static final int refresh_btn_selector = 2130837543;
        public static final int refresh_pressed = 2130837544;
        public static final int right = 2130837545;
        public static final int right_pressed = 2130837546;
        public static final int right_selector = 2130837547;
        public static final int scanning = 2130837548;
        public static final int scanning_bg = 2130837549;
        public static final int selector_title_back = 2130837550;
        public static final int thumb = 2130837551;
        public static final int thumb_normal = 2130837552;
        public static final int thumb_pressed = 2130837553;
        public static final int tv_border = 2130837554;
        public static final int unlock = 2130837555;
        public static final int unlock_pass = 2130837556;
        public static final int unlock_selector = 2130837557;
        public static final int user_img = 2130837558;
        public static final int vapor = 2130837559;
        public static final int vertical_split = 2130837560;

        public drawable()
        {
        }
    }

    public static final class id
    {

        public static final int LinearLayout1 = 2131230831;
        public static final int about_tab_layout = 2131230720;
        public static final int alertdialog_btn_cancel = 2131230735;
        public static final int alertdialog_btn_confirm = 2131230734;
        public static final int arrow = 2131230853;
        public static final int battery_progress = 2131230806;
        public static final int bottom_plan_c = 2131230850;
        public static final int bt_cigaretteliquidinfo = 2131230779;
        public static final int bt_clear_data = 2131230756;
        public static final int bt_deviceinfo = 2131230788;
        public static final int bt_logout = 2131230757;
        public static final int bt_userinfo = 2131230864;
        public static final int bt_version_check = 2131230755;
        public static final int btn_next_month = 2131230817;
        public static final int btn_prev_month = 2131230816;
        public static final int circle = 2131230855;
        public static final int count_equal = 2131230805;
        public static final int cursor = 2131230727;
        public static final int decease_everyday = 2131230842;
        public static final int editgroupname = 2131230733;
        public static final int end_time_plan_a = 2131230835;
        public static final int end_time_plan_b = 2131230840;
        public static final int end_time_plan_c = 2131230847;
        public static final int et_cigarette_liquid_brand = 2131230760;
        public static final int et_cigarette_liquid_flavor = 2131230763;
        public static final int et_cigarette_liquid_nicotine = 2131230766;
        public static final int et_cigarette_liquid_price = 2131230769;
        public static final int et_cigarette_nicotine = 2131230775;
        public static final int et_cigarette_num_per_day = 2131230772;
        public static final int et_cigarette_price = 2131230778;
        public static final int et_devicename = 2131230783;
        public static final int et_devicepassword = 2131230787;
        public static final int et_user_age = 2131230868;
        public static final int et_user_name = 2131230863;
        public static final int from_start_day = 2131230841;
        public static final int history_date = 2131230852;
        public static final int history_process = 2131230857;
        public static final int history_title = 2131230789;
        public static final int homepage_tab_title = 2131230802;
        public static final int id_viewpager = 2131230819;
        public static final int id_viewpager_about = 2131230728;
        public static final int imageView1 = 2131230821;
        public static final int input_manual = 2131230848;
        public static final int iv_cigarette_liquid_brand_split = 2131230759;
        public static final int iv_cigarette_liquid_flavor_split = 2131230762;
        public static final int iv_cigarette_liquid_nicotine_split = 2131230765;
        public static final int iv_cigarette_liquid_price_split = 2131230768;
        public static final int iv_cigarette_nicotine_split = 2131230774;
        public static final int iv_cigarette_num_per_day_split = 2131230771;
        public static final int iv_cigarette_price_split = 2131230777;
        public static final int iv_devicename = 2131230780;
        public static final int iv_devicepassword = 2131230784;
        public static final int iv_icon = 2131230748;
        public static final int iv_spit1 = 2131230782;
        public static final int iv_split2 = 2131230786;
        public static final int iv_tag1 = 2131230792;
        public static final int iv_tag2 = 2131230795;
        public static final int iv_tag3 = 2131230798;
        public static final int keep_puffs_everyday = 2131230836;
        public static final int left_title = 2131230860;
        public static final int line_chart = 2131230800;
        public static final int line_price = 2131230790;
        public static final int lllayout = 2131230736;
        public static final int main_content = 2131230745;
        public static final int manual_listView = 2131230849;
        public static final int pb_loading = 2131230743;
        public static final int plan_a = 2131230825;
        public static final int plan_area = 2131230823;
        public static final int plan_b = 2131230827;
        public static final int plan_c = 2131230829;
        public static final int plan_consultation = 2131230750;
        public static final int plan_net = 2131230751;
        public static final int plan_net_code = 2131230752;
        public static final int plan_progress = 2131230803;
        public static final int plan_tab_title = 2131230824;
        public static final int plan_tab_title_a = 2131230833;
        public static final int plan_tab_title_b = 2131230838;
        public static final int plan_tab_title_c = 2131230844;
        public static final int plan_value = 2131230822;
        public static final int power_cicirl = 2131230810;
        public static final int process_hint = 2131230744;
        public static final int progress = 2131230732;
        public static final int puffs_decease = 2131230828;
        public static final int puffs_everyday = 2131230826;
        public static final int resistance_cicirl = 2131230808;
        public static final int rl_count = 2131230791;
        public static final int rl_price = 2131230797;
        public static final int rl_time = 2131230794;
        public static final int rootview = 2131230730;
        public static final int search_device_view = 2131230832;
        public static final int spinner_user_gender = 2131230866;
        public static final int start_time_plan_a = 2131230834;
        public static final int start_time_plan_b = 2131230839;
        public static final int start_time_plan_c = 2131230846;
        public static final int statistical_achat_view = 2131230830;
        public static final int sure_plan_a = 2131230837;
        public static final int sure_plan_b = 2131230843;
        public static final int sure_plan_c = 2131230851;
        public static final int tab_about_device = 2131230721;
        public static final int tab_about_ly = 2131230741;
        public static final int tab_about_tv = 2131230742;
        public static final int tab_cigaretteliquid_info = 2131230723;
        public static final int tab_device_info = 2131230725;
        public static final int tab_homepage_ly = 2131230737;
        public static final int tab_homepage_tv = 2131230738;
        public static final int tab_plan_ly = 2131230739;
        public static final int tab_plan_tv = 2131230740;
        public static final int textView2 = 2131230807;
        public static final int textView3 = 2131230809;
        public static final int textView4 = 2131230811;
        public static final int textView5 = 2131230815;
        public static final int tiem_line = 2131230801;
        public static final int time_area_plan_c = 2131230845;
        public static final int time_plan_c = 2131230820;
        public static final int title_back = 2131230859;
        public static final int title_menu = 2131230861;
        public static final int title_name = 2131230858;
        public static final int tv_about_device = 2131230722;
        public static final int tv_cigarette_liquid_brand = 2131230758;
        public static final int tv_cigarette_liquid_flavor = 2131230761;
        public static final int tv_cigarette_liquid_nicotine = 2131230764;
        public static final int tv_cigarette_liquid_price = 2131230767;
        public static final int tv_cigarette_nicotine = 2131230773;
        public static final int tv_cigarette_num_per_day = 2131230770;
        public static final int tv_cigarette_price = 2131230776;
        public static final int tv_cigaretteliquid_info = 2131230724;
        public static final int tv_device_info = 2131230726;
        public static final int tv_devicename = 2131230781;
        public static final int tv_devicepassword = 2131230785;
        public static final int tv_firmwareversion = 2131230753;
        public static final int tv_id = 2131230754;
        public static final int tv_month = 2131230818;
        public static final int tv_tag1 = 2131230793;
        public static final int tv_tag2 = 2131230796;
        public static final int tv_tag3 = 2131230799;
        public static final int tv_user_age = 2131230867;
        public static final int tv_user_gender = 2131230865;
        public static final int tv_version = 2131230749;
        public static final int txt_confirmdialog_title = 2131230729;
        public static final int txt_confirmmsg = 2131230731;
        public static final int unlock_path = 2131230804;
        public static final int user_img = 2131230862;
        public static final int view1 = 2131230747;
        public static final int view_1 = 2131230854;
        public static final int view_2 = 2131230856;
        public static final int voltag_progress = 2131230812;
        public static final int voltag_progress_1 = 2131230814;
        public static final int voltag_progress_valuse = 2131230813;
        public static final int webview = 2131230746;

        public id()
        {
        }
    }

    public static final class layout
    {

        public static final int about_tab = 2130903040;
        public static final int alertdialog_confirm_msg = 2130903041;
        public static final int bottom = 2130903042;
        public static final int dialog_loading = 2130903043;
        public static final int electronic_mall = 2130903044;
        public static final int fragment_aboutdevice = 2130903045;
        public static final int fragment_cigaretteliquidinfo = 2130903046;
        public static final int fragment_deviceinfo = 2130903047;
        public static final int history = 2130903048;
        public static final int homepage_tab = 2130903049;
        public static final int include_history_indicate = 2130903050;
        public static final int main = 2130903051;
        public static final int plan_c_item = 2130903052;
        public static final int plan_tab = 2130903053;
        public static final int scan = 2130903054;
        public static final int setting_plan_a = 2130903055;
        public static final int setting_plan_b = 2130903056;
        public static final int setting_plan_c = 2130903057;
        public static final int timeline_item = 2130903058;
        public static final int title = 2130903059;
        public static final int userinfo = 2130903060;

        public layout()
        {
        }
    }

    public static final class string
    {

        public static final int ID = 2131099747;
        public static final int about_tab = 2131099674;
        public static final int aboutdevice = 2131099719;
        public static final int add = 2131099772;
        public static final int age = 2131099722;
        public static final int app_name = 2131099648;
        public static final int app_upgrade_download_fail = 2131099758;
        public static final int app_upgrade_download_sucess = 2131099757;
        public static final int approximately = 2131099770;
        public static final int apr = 2131099653;
        public static final int attention = 2131099682;
        public static final int aug = 2131099657;
        public static final int battery = 2131099678;
        public static final int battery_lowly = 2131099683;
        public static final int brand = 2131099741;
        public static final int can_not_find_version_name = 2131099749;
        public static final int cancel = 2131099667;
        public static final int cancel_all = 2131099668;
        public static final int check_for_update = 2131099763;
        public static final int check_new_version_latest = 2131099761;
        public static final int cigarette_liquid_brand = 2131099734;
        public static final int cigarette_liquid_flavor = 2131099735;
        public static final int cigarette_liquid_nicotine = 2131099736;
        public static final int cigarette_liquid_price = 2131099737;
        public static final int cigarette_nicotine = 2131099739;
        public static final int cigarette_num_per_day = 2131099738;
        public static final int cigarette_price = 2131099740;
        public static final int cigaretteli_num = 2131099771;
        public static final int cigaretteliquidinfo = 2131099718;
        public static final int clear_data = 2131099727;
        public static final int clear_data_title = 2131099726;
        public static final int commit = 2131099724;
        public static final int complete = 2131099723;
        public static final int dec = 2131099661;
        public static final int decease_everyday = 2131099707;
        public static final int decrease_puffs_times_in_day = 2131099697;
        public static final int device_name = 2131099732;
        public static final int device_password = 2131099733;
        public static final int deviceinfo = 2131099717;
        public static final int edit = 2131099720;
        public static final int end_time = 2131099701;
        public static final int ensure = 2131099666;
        public static final int equal_real_cigaretter = 2131099675;
        public static final int exit = 2131099725;
        public static final int exit_press_again = 2131099716;
        public static final int feb = 2131099651;
        public static final int female = 2131099768;
        public static final int firmware_version = 2131099746;
        public static final int flavor = 2131099742;
        public static final int from = 2131099704;
        public static final int from_start = 2131099703;
        public static final int gender = 2131099721;
        public static final int hint_invalid = 2131099665;
        public static final int hint_no_select_start_date = 2131099664;
        public static final int hint_title = 2131099670;
        public static final int history_title = 2131099750;
        public static final int homepage_tab = 2131099672;
        public static final int input_manual = 2131099699;
        public static final int invalid_password = 2131099715;
        public static final int jan = 2131099650;
        public static final int jul = 2131099656;
        public static final int jun = 2131099655;
        public static final int keep_puffs_everyday = 2131099702;
        public static final int lifetime = 2131099773;
        public static final int login = 2131099711;
        public static final int login_title = 2131099712;
        public static final int logout = 2131099728;
        public static final int logout_conform = 2131099729;
        public static final int logoutout = 2131099669;
        public static final int male = 2131099769;
        public static final int mar = 2131099652;
        public static final int may = 2131099654;
        public static final int month = 2131099649;
        public static final int net_address = 2131099690;
        public static final int net_address_valuse = 2131099691;
        public static final int network_not_available = 2131099710;
        public static final int nicotine = 2131099743;
        public static final int no = 2131099730;
        public static final int no_device_be_scanned = 2131099671;
        public static final int no_plan = 2131099677;
        public static final int nov = 2131099660;
        public static final int null_password_hint = 2131099713;
        public static final int oct = 2131099659;
        public static final int password_edit_hint = 2131099714;
        public static final int path_is_over = 2131099755;
        public static final int path_is_over_title = 2131099756;
        public static final int plan_a = 2131099686;
        public static final int plan_b = 2131099687;
        public static final int plan_brand = 2131099694;
        public static final int plan_brand_valuse = 2131099695;
        public static final int plan_c = 2131099688;
        public static final int plan_consultation = 2131099692;
        public static final int plan_consultation_address = 2131099693;
        public static final int plan_net = 2131099689;
        public static final int plan_tab = 2131099673;
        public static final int power = 2131099680;
        public static final int price = 2131099744;
        public static final int puffs_num = 2131099706;
        public static final int puffs_plan = 2131099676;
        public static final int puffs_times_in_day = 2131099696;
        public static final int puffs_tims_hint = 2131099708;
        public static final int puffs_tims_in_hour_hint = 2131099709;
        public static final int re_connect = 2131099754;
        public static final int resistance = 2131099681;
        public static final int save = 2131099774;
        public static final int sep = 2131099658;
        public static final int set_password = 2131099765;
        public static final int set_password_erorr = 2131099767;
        public static final int set_password_yes = 2131099766;
        public static final int setting_manually = 2131099698;
        public static final int software_mustupdate = 2131099760;
        public static final int software_update = 2131099764;
        public static final int software_update_prompt = 2131099759;
        public static final int start_download = 2131099762;
        public static final int start_time = 2131099700;
        public static final int syncronized_completly = 2131099751;
        public static final int title_my_plan = 2131099684;
        public static final int title_plan_setting = 2131099685;
        public static final int title_select_date = 2131099663;
        public static final int to = 2131099705;
        public static final int today = 2131099662;
        public static final int unlock_msg = 2131099753;
        public static final int unlock_title = 2131099752;
        public static final int version = 2131099745;
        public static final int version_check = 2131099748;
        public static final int voltag = 2131099679;
        public static final int yes = 2131099731;

        public string()
        {
        }
    }

    public static final class style
    {

        public static final int AppBaseTheme = 2131165184;
        public static final int AppTheme = 2131165185;
        public static final int attendace_timepicker = 2131165190;
        public static final int loadProgress_style = 2131165186;
        public static final int text_white_big_mw = 2131165189;
        public static final int text_white_mw = 2131165188;
        public static final int width_and_heigh_mw = 2131165187;
        public static final int zteDialogBackgroundstyle = 2131165192;
        public static final int zteDialogTheme = 2131165191;
        public static final int zteDialogTitleText = 2131165193;

        public style()
        {
        }
    }

    public static final class styleable
    {

        public static final int ArcProgress[] = {
            2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996,
            2130771997, 2130771998, 2130771999, 2130772000
        };
        public static final int ArcProgress_arc_angle = 1;
        public static final int ArcProgress_arc_bottom_text = 12;
        public static final int ArcProgress_arc_bottom_text_size = 13;
        public static final int ArcProgress_arc_finished_color = 6;
        public static final int ArcProgress_arc_finished_stroke_width = 3;
        public static final int ArcProgress_arc_max = 4;
        public static final int ArcProgress_arc_progress = 0;
        public static final int ArcProgress_arc_stroke_width = 2;
        public static final int ArcProgress_arc_suffix_text = 9;
        public static final int ArcProgress_arc_suffix_text_padding = 11;
        public static final int ArcProgress_arc_suffix_text_size = 10;
        public static final int ArcProgress_arc_text_color = 8;
        public static final int ArcProgress_arc_text_size = 7;
        public static final int ArcProgress_arc_unfinished_color = 5;
        public static final int CircleProgress[] = {
            2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975
        };
        public static final int CircleProgress_circle_finished_color = 3;
        public static final int CircleProgress_circle_max = 1;
        public static final int CircleProgress_circle_prefix_text = 6;
        public static final int CircleProgress_circle_progress = 0;
        public static final int CircleProgress_circle_suffix_text = 7;
        public static final int CircleProgress_circle_text_color = 5;
        public static final int CircleProgress_circle_text_size = 4;
        public static final int CircleProgress_circle_unfinished_color = 2;
        public static final int CircleSeekBar[] = {
            0x1010142, 2130772004, 2130772005, 2130772006, 2130772007, 2130772008, 2130772009, 2130772010,
            2130772011
        };
        public static final int CircleSeekBar_android_thumb = 0;
        public static final int CircleSeekBar_progress_background = 2;
        public static final int CircleSeekBar_progress_front = 3;
        public static final int CircleSeekBar_progress_max = 4;
        public static final int CircleSeekBar_progress_text_color = 7;
        public static final int CircleSeekBar_progress_text_size = 8;
        public static final int CircleSeekBar_progress_text_stroke_width = 6;
        public static final int CircleSeekBar_progress_width = 1;
        public static final int CircleSeekBar_show_progress_text = 5;
        public static final int DonutProgress[] = {
            2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986
        };
        public static final int DonutProgress_donut_background_color = 10;
        public static final int DonutProgress_donut_finished_color = 3;
        public static final int DonutProgress_donut_finished_stroke_width = 4;
        public static final int DonutProgress_donut_max = 1;
        public static final int DonutProgress_donut_prefix_text = 8;
        public static final int DonutProgress_donut_progress = 0;
        public static final int DonutProgress_donut_suffix_text = 9;
        public static final int DonutProgress_donut_text_color = 7;
        public static final int DonutProgress_donut_text_size = 6;
        public static final int DonutProgress_donut_unfinished_color = 2;
        public static final int DonutProgress_donut_unfinished_stroke_width = 5;
        public static final int Themes[] = {
            2130772001, 2130772002, 2130772003
        };
        public static final int Themes_arcProgressStyle = 2;
        public static final int Themes_circleProgressStyle = 0;
        public static final int Themes_donutProgressStyle = 1;

        public styleable()
        {
        }
    }


    public R()
    {
    }
}
