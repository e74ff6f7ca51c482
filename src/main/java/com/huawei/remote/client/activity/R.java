package com.huawei.remote.client.activity;

public final class R
{

	public static final class anim
	{
		public static final int activity_push_right_in = 2130968578;
		public static final int activity_push_right_out = 2130968579;
        public static final int anim_switch_off = 2130968580;
        public static final int anim_switch_on = 2130968581;
		public static final int popup_enter = 2130968584;
		public static final int popup_exit = 2130968585;
	}

	public static final class array
	{
		public static final int spoken_language_prefix = 2131165184;
		public static final int menu = 2131165188;
		public static final int postfix_program = 2131165185;
		public static final int postfix_film = 2131165186;
		public static final int postfix_actor = 2131165187;
	}

	public static final class attr
	{
		public static final int asr_background = 2130771970;
		public static final int asr_postfix_type = 2130771971;
		public static final int asr_postfix = 2130771969;
		public static final int asr_prefix = 2130771968;
	}

	public static final class color
	{
		public static final int backgroundgray = 2131296265;
		public static final int airsharing_title = 2131296264;
		public static final int voice_recognize_text_error = 2131296263;
		public static final int voice_recognize_text_result = 2131296262;
		public static final int voice_recognize_text_bak = 2131296261;
		public static final int voice_recognize_text = 2131296260;
		public static final int voice_dialog_bg = 2131296259;
		public static final int transparent_2 = 2131296258;
		public static final int transparent_1 = 2131296257;
		public static final int transparent_0 = 2131296256;
	}

	public static final class drawable
	{
		public static final int alert_btn = 2130837511;
		public static final int alert_btn_selected = 2130837513;
		public static final int bg_seekbar = 2130837553;
		public static final int bg_seekbar_process = 2130837554;
		public static final int btn_voice_close = 0x7f020040;
		public static final int cancel_drawable = 2130837579;
		public static final int cancel_normal = 2130837580;
        public static final int cancel_pressed = 2130837581;
        public static final int common_seekbar_process_drawable = 2130837620;
        public static final int controller_back_drawable = 2130837623;
        public static final int controller_back_normal = 2130837624;
        public static final int controller_back_pressed = 2130837625;
		public static final int controller_divide_horizontal = 2130837626;
		public static final int controller_divide_vertical = 2130837627;
        public static final int controller_edit_bg = 2130837628;
		public static final int controller_game_bg = 2130837629;
        public static final int controller_game_goback_normal = 2130837630;
        public static final int controller_game_goback_pressed = 2130837631;
        public static final int controller_main_bg = 2130837632;
        public static final int controller_tv_back_drawable = 2130837638;
        public static final int controller_tv_back_normal = 2130837639;
        public static final int controller_tv_back_pressed = 2130837640;
        public static final int controller_tv_edit_drawable = 2130837641;
        public static final int controller_tv_edit_normal = 2130837642;
		public static final int controller_tv_edit_pressed = 2130837643;
		public static final int controller_tv_favorite_normal = 2130837644;
		public static final int controller_tv_favorite_pressed = 2130837645;
		public static final int controller_tv_game_drawable = 2130837646;
        public static final int controller_tv_game_normal = 2130837647;
		public static final int controller_tv_game_pressed = 2130837648;
		public static final int controller_tv_home_drawable = 2130837649;
        public static final int controller_tv_home_normal = 2130837650;
        public static final int controller_tv_home_pressed = 2130837651;
        public static final int controller_tv_menu_drawable = 2130837652;
        public static final int controller_tv_menu_normal = 2130837653;
        public static final int controller_tv_menu_pressed = 2130837654;
        public static final int controller_tv_sound_bg = 2130837655;
        public static final int controller_tv_sound_blur_bg = 2130837656;
        public static final int controller_tv_sound_close_drawable = 2130837657;
        public static final int controller_tv_sound_close_normal = 2130837658;
        public static final int controller_tv_sound_close_pressed = 2130837659;
        public static final int controller_tv_sound_decrease_drawable = 2130837660;
		public static final int controller_tv_sound_decrease_normal = 2130837661;
		public static final int controller_tv_sound_decrease_pressed = 2130837662;
        public static final int controller_tv_sound_drawable = 2130837663;
        public static final int controller_tv_sound_icon = 2130837664;
        public static final int controller_tv_sound_increase_drawable = 2130837665;
        public static final int controller_tv_sound_increase_normal = 2130837666;
        public static final int controller_tv_sound_increase_pressed = 2130837667;
		public static final int controller_tv_sound_normal = 2130837668;
        public static final int controller_tv_sound_pressed = 2130837669;
        public static final int controller_tv_speech_drawable = 2130837670;
        public static final int controller_tv_speech_normal = 2130837671;
        public static final int controller_tv_speech_pressed = 2130837672;
        public static final int controller_volumn_bg = 2130837673;
        public static final int controller_volumn_hint = 2130837674;
        public static final int delete_drawable = 2130837689;
        public static final int delete_normal = 2130837690;
        public static final int delete_pressed = 2130837691;
        public static final int dmr_list_item_selector = 2130837698;
        public static final int especially_alert_btn = 2130837719;
        public static final int game_hint = 2130837741;
        public static final int hint = 2130837765;
        public static final int input_bg = 2130837931;
        public static final int new_icon = 2130838028;
        public static final int select_stb_hint = 2130838200;
        public static final int switch_off = 2130838246;
        public static final int switch_on = 2130838247;
        public static final int switch_anim_help = 2130838243;
        public static final int thumb = 2130838249;
        public static final int thumb_seekbar = 2130838251;
        public static final int vc_actor = 2130838272;
        public static final int vc_app_icon = 2130838273;
        public static final int vc_film = 2130838274;
        public static final int vc_program = 2130838275;
        public static final int voice_close_default = 2130838292;
        public static final int voice_close_press = 2130838293;
        public static final int voice_help = 2130838294;
        public static final int voice_icon_enable1 = 2130838295;
        public static final int voice_icon_enable2 = 2130838296;
        public static final int voice_icon_enable3 = 2130838297;
        public static final int voice_icon_mid_default = 2130838298;
        public static final int voice_icon_mid_press = 2130838299;
    }

	public static final class id
	{
		public static final int RelativeLayout_Item = 2131231168;
		public static final int imageview_divide1 = 2131230827;
		public static final int imageview_divide2 = 2131230828;
		public static final int imageview_divide3 = 2131230829;
		public static final int imageview_tv_back = 2131230830;
		public static final int imageview_tv_home = 2131230819;
		public static final int imageview_tv_menu = 2131230820;
		public static final int imageview_tv_sound_open = 2131230821;
		
		public static final int container = 2131230805;
		public static final int program = 2131230720;
		public static final int film = 2131230721;
		public static final int actor = 2131230722;
		public static final int game = 2131231074;
		public static final int imageview_switch_on = 2131231078;
		
		public static final int imageview_game_back = 2131231075;
		public static final int imageview_tv_game = 2131230832;

		public static final int relativelayout_edit_panel = 2131230833;
		public static final int relativelayout_tv_sound_panel = 2131230838;
        public static final int imageview_tv_sound_increase = 2131230839;
        public static final int seekbar_tv_sound = 2131230840;
        public static final int imageview_tv_sound_decrease = 2131230841;
        public static final int textview_tv_sound_hint = 2131230837;
        public static final int imageview_tv_speech = 2131230831;

        public static final int dmr_list = 2131231465;
        public static final int item_device = 2131231463;

        public static final int controller_stb_name = 2131230824;
        public static final int ll_controller_select_stb = 2131230823;
        public static final int imageview_back = 2131230818;

        public static final int alpha_bg = 2131231464;
        public static final int button_cancel = 2131231466;

        public static final int btn_cancel = 2131230834;
        public static final int edittext_input = 2131230835;
        public static final int btn_delete = 2131230836;

        public static final int iv_select_stb_hint = 2131230825;
        public static final int relay_switch = 2131231077;
        
        public static final int textview_game_title = 2131231076;
        public static final int gesturesGame = 2131230919;
        public static final int gesturesCursor = 2131230826;
        public static final int imageview_switch_off = 2131231079;
        public static final int imageview_switch_float = 2131231080;

		public static final int imageview_divide_up = 2131230822;
		public static final int ib_close = 2131231572;
		public static final int rl_content = 2131231545;

		public static final int vhi_program = 2131231548;
		public static final int vhi_film = 2131231549;
		public static final int vhi_actor1 = 2131231550;
		public static final int vhi_actor2 = 2131231551;
		
		public static final int tv_prefix = 2131231546;
		public static final int tv_postfix = 2131231547;
		
		public static final int iv_voice_help = 2131231566;
		public static final int vc_layout_helper_view = 2131231567;
		public static final int iv_recognize_icon_mid = 2131231571;
		public static final int iv_recognize_status = 2131231570;
		public static final int recognize_progress = 2131231568;
		public static final int tv_message = 2131231569;
	}

	public static final class layout
	{
		public static final int activity_main = 2130903052;
		public static final int game = 2130903098;
		public static final int play_to_other_device_view = 2130903176;
		public static final int play_to_other_device_item = 2130903175;
		public static final int voice_dialog = 2130903219;
		public static final int vc_layout_helper = 2130903214;
		public static final int vc_helper_item = 2130903213;
	}

	public static final class string
	{
		public static final int vc_app_name = 2131361792;
		public static final int vc_app_id = 2131361795;
		public static final int null_image = 2131361794;
		public static final int null_text = 2131361793;
		public static final int vc_voice_start = 2131361796;
		public static final int vc_voice_recognize = 2131361797;
		public static final int vc_voice_recognize_error = 2131361798;
		public static final int vc_voice_saynothing = 2131361799;
		public static final int vc_network_exception = 2131361800;
		public static final int vc_google_voice_prompt = 2131361804;
		public static final int vc_google_voice_not_support = 2131361801;
		public static final int vc_engine_not_ready = 2131361802;
		public static final int vc_voice_running = 2131361803;
		public static final int vc_voice_engine_prepare = 2131361805;
		public static final int vc_message_sender_prepare = 2131361806;
		public static final int vc_vassistant_not_install = 2131361807;
		public static final int vc_not_support_version = 2131361808;
		public static final int controller_cancel = 2131361853;
		public static final int controller_click_hint = 2131361861;
		public static final int exit = 2131361829;
		public static final int choosestb = 2131361813;
		public static final int app_name_liveroom = 2131361844;
		public static final int exit_game = 2131361845;
		public static final int retry = 2131361828;
		public static final int controller_searching = 2131361854;
		public static final int WIFI_NO_CONNECT = 2131361812;
		public static final int WIFI_CONNECT_DIALOG_TITLE = 2131361811;
		public static final int exit_game_info = 2131361846;
		public static final int connectsuccess = 2131361816;
		public static final int setupfail = 2131361814;
		public static final int connectfail = 2131361817;
		public static final int discoverfail = 2131361815;
		public static final int about_cursor_adjust = 2131361839;
		public static final int exit_app = 2131361820;
		public static final int exit_app_info = 2131361824;
		
		public static final int controller_search_fail = 2131361855;
		public static final int controller_search_success = 2131361856;
		public static final int setnetwork = 2131361827;
		public static final int no = 2131361848;
		public static final int controller_game_title = 2131361863;
		public static final int settings = 2131361850;
		public static final int about_text = 2131361849;
		public static final int controller_connect_fail = 2131361858;
		public static final int controller_connect_success = 2131361859;
		public static final int controller_connecting = 2131361857;
		public static final int controller_disconnected = 2131361862;
		public static final int about = 2131361837;
		public static final int operation = 2131361818;
		public static final int confirm = 2131361847;
		public static final int main_control = 2131361830;
		public static final int digital_pan = 2131361831;
		public static final int mouse = 2131361832;
		public static final int mouse_left = 2131361833;
		public static final int mouse_left_on = 2131361834;
		public static final int mouse_left_off = 2131361835;
		public static final int text_input = 2131361836;
		public static final int input_hint = 2131361840;
		
		public static final int WIFI_NO_SUPPORT = 2131361851;
		public static final int about_mouse_adjust = 2131361838;
		public static final int controller_no_wifi = 2131361860;
		public static final int menu_button = 2131361852;
		public static final int voice_engine_prepare = 2131361864;
		public static final int message_sender_prepare = 2131361865;
		public static final int vassistant_not_install = 2131361866;
	}

	public static final class style
	{
		public static final int PopupAnimation = 2131427330;
	}

	public static final class styleable
	{
		public static final int[] CustomAsrHelper = { R.attr.asr_prefix, R.attr.asr_postfix, R.attr.asr_background, R.attr.asr_postfix_type };
		public static final int CustomAsrHelper_asr_background = 2;
		public static final int CustomAsrHelper_asr_postfix_type = 3;
		public static final int CustomAsrHelper_asr_postfix = 1;
		public static final int CustomAsrHelper_asr_prefix = 0;
		
		public static final int[] Theme = { 16842803 };
		public static final int Theme_android_disabledAlpha = 0;
		
		public static final int[] SeekBar = { 16843074, 16843075 };
		public static final int SeekBar_android_thumbOffset = 1;
		public static final int SeekBar_android_thumb = 0;
		
		public static final int[] ProgressBar = { 16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072 };
		public static final int ProgressBar_android_minWidth = 6;
		public static final int ProgressBar_android_minHeight = 7;
		public static final int ProgressBar_android_progressDrawable = 5;
		public static final int ProgressBar_android_secondaryProgress = 4;
		public static final int ProgressBar_android_progress = 3;
		public static final int ProgressBar_android_max = 2;
		public static final int ProgressBar_android_maxHeight = 1;
		public static final int ProgressBar_android_maxWidth = 0;
	}
}
