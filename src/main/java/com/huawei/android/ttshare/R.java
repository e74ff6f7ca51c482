package com.huawei.android.ttshare;

public final class R
{
    public static final class anim
    {
        public static final int activity_push_left_in = 0x7f040000;

        public static final int activity_push_left_out = 0x7f040001;

        public static final int activity_push_right_in = 0x7f040002;

        public static final int activity_push_right_out = 0x7f040003;

        public static final int popup_enter = 0x7f040008;

        public static final int popup_exit = 0x7f040009;

        public static final int push_left_in = 0x7f04000a;

        public static final int push_left_out = 0x7f04000b;

        public static final int push_right_in = 0x7f04000c;

        public static final int push_right_out = 0x7f04000d;

        public static final int push_tv_anim = 0x7f04000e;

        public static final int slide_down_in = 0x7f04000f;

        public static final int slide_up_in = 0x7f040010;

        public static final int slide_up_out = 0x7f040011;

        public static final int videoplayer_alpha_in = 0x7f040012;

        public static final int videoplayer_alpha_out = 0x7f040013;
    }

    public static final class array
    {
        public static final int channels = 0x7f070009;

        public static final int localactivity_images = 0x7f070008;

        public static final int localactivity_texts = 0x7f070007;

        public static final int mediamainactivity_images = 0x7f070006;

        public static final int mediamainactivity_texts = 0x7f070005;

        public static final int top_cids = 0x7f07000a;
    }

    public static final class attr
    {
        public static final int height = 0x7f010005;

        public static final int width = 0x7f010004;
    }

    public static final class bool
    {
        public static final int CTT_Mode = 0x7f0c0000;
    }

    public static final class color
    {
        public static final int CursorDrawable = 0x7f090022;

        public static final int airsharing_text = 0x7f090023;

        public static final int airsharing_title = 0x7f090008;

        public static final int author = 0x7f090018;

        public static final int background_color = 0x7f09001e;

        public static final int backgroundgray = 0x7f090009;

        public static final int bg = 0x7f090016;

        public static final int black = 0x7f09000c;

        public static final int color_background = 0x7f090013;

        public static final int color_qiyi = 0x7f090015;

        public static final int color_white = 0x7f090014;

        public static final int divider = 0x7f09001a;

        public static final int dmrname = 0x7f09001c;

        public static final int fav_title = 0x7f09000e;

        public static final int feed_back_color = 0x7f09001b;

        public static final int light_drak = 0x7f090021;

        public static final int notification_btn_bg = 0x7f090024;

        public static final int notification_btn_fg = 0x7f090025;

        public static final int orange = 0x7f09000d;

        public static final int photo_complie_bar_font = 0x7f09001d;

        public static final int push_anim_bg = 0x7f090026;

        public static final int qiyi_ad_txt = 0x7f090012;

        public static final int qiyi_green = 0x7f090011;

        public static final int qiyi_grey = 0x7f090010;

        public static final int qiyi_main = 0x7f09000f;

        public static final int search_transparent = 0x7f09000b;

        public static final int send_share_unclickable_color = 0x7f090027;

        public static final int title_color = 0x7f09001f;

        public static final int title_shadow = 0x7f090020;

        public static final int transparent = 0x7f09000a;

        public static final int zong = 0x7f090017;

        public static final int zong_bak = 0x7f090019;
    }

    public static final class drawable
    {
        public static final int accept = 0x7f020000;

        public static final int accept_focuse = 0x7f020001;

        public static final int add_fav_pressed = 0x7f020002;

        public static final int add_fav_unclickable = 0x7f020003;

        public static final int add_fav_unpressed = 0x7f020004;

        public static final int addicon_finish = 0x7f020005;

        public static final int alert = 0x7f020006;

        public static final int alert_btn = 0x7f020007;

        public static final int alert_btn_b = 0x7f020008;

        public static final int alert_btn_selected = 0x7f020009;

        public static final int android = 0x7f02000a;

        public static final int audio_pasue_button = 0x7f02000e;

        public static final int audio_play_button = 0x7f02000f;

        public static final int auto_login = 0x7f020010;

        public static final int auto_login_select = 0x7f020011;

        public static final int auto_login_selected = 0x7f020012;

        public static final int auto_login_selecter = 0x7f020013;

        public static final int auto_login_unselected = 0x7f020014;

        public static final int back_button_selector_white = 0x7f020016;

        public static final int back_button_text = 0x7f020017;

        public static final int back_selector = 0x7f020018;

        public static final int beam_normal = 0x7f020019;

        public static final int beta = 0x7f02001a;

        public static final int bg_addto_favorite = 0x7f02001b;

        public static final int bg_btn = 0x7f02001c;

        public static final int bg_btn_comm = 0x7f02001d;

        public static final int bg_default_music_album = 0x7f02001e;

        public static final int bg_focus = 0x7f02001f;

        public static final int bg_focus_bottom = 0x7f020020;

        public static final int bg_home_bottom = 0x7f020021;

        public static final int bg_home_icon = 0x7f020022;

        public static final int bg_home_icon_select = 0x7f020023;

        public static final int bg_home_network_icon = 0x7f020024;

        public static final int bg_ishare = 0x7f020025;

        public static final int bg_item_group = 0x7f020026;

        public static final int bg_menu_top = 0x7f020027;

        public static final int bg_music_play = 0x7f020028;

        public static final int bg_mypicture_select = 0x7f020029;

        public static final int bg_picture_icon = 0x7f02002d;

        public static final int bg_picture_icon_select = 0x7f02002e;

        public static final int bg_rl_unpress = 0x7f020030;

        public static final int bg_seekbar = 0x7f020031;

        public static final int bg_volume_control = 0x7f020034;

        public static final int black_foot_music = 0x7f020035;

        public static final int black_top_music = 0x7f020036;

        public static final int bottom_add_fav = 0x7f020037;

        public static final int bottom_delete_selector = 0x7f020038;

        public static final int btn_addto_favorite_select = 0x7f020039;

        public static final int btn_addto_favorite_unselect = 0x7f02003a;

        public static final int btn_playback_next = 0x7f02003c;

        public static final int btn_playback_pause = 0x7f02003d;

        public static final int btn_playback_play = 0x7f02003e;

        public static final int btn_playback_pre = 0x7f02003f;

        public static final int button_bg = 0x7f020041;

        public static final int button_control_replay = 0x7f020042;

        public static final int button_dark_shape = 0x7f020043;

        public static final int button_selector = 0x7f020045;

        public static final int button_text = 0x7f020046;

        public static final int button_white_shape = 0x7f020047;

        public static final int button_white_shape_new = 0x7f020048;

        public static final int cancel_beam = 0x7f020049;

        public static final int cancel_beam_normal = 0x7f02004a;

        public static final int cate_background = 0x7f02004e;

        public static final int channel_item_bg = 0x7f02004f;

        public static final int channel_item_shape = 0x7f020050;

        public static final int check = 0x7f020051;

        public static final int check_directory = 0x7f020052;

        public static final int check_directory_pressed = 0x7f020053;

        public static final int checkbackground = 0x7f020054;

        public static final int close = 0x7f020055;

        public static final int close_background = 0x7f020056;

        public static final int close_on = 0x7f020057;

        public static final int close_share_button = 0x7f020058;

        public static final int cloud = 0x7f020059;

        public static final int cloud_bg = 0x7f02005a;

        public static final int cloud_logo = 0x7f02005b;

        public static final int cloud_new = 0x7f02005c;

        public static final int cloud_new_press = 0x7f02005d;

        public static final int cloud_selected = 0x7f02005e;

        public static final int cloud_unselected = 0x7f02005f;

        public static final int commit_shape = 0x7f020060;

        public static final int common_checkbox_press = 0x7f020061;

        public static final int common_cloud = 0x7f020062;

        public static final int common_cloud_pressed = 0x7f020063;

        public static final int common_control_bar_bg = 0x7f020064;

        public static final int common_dialogview_head = 0x7f020065;

        public static final int common_imageview_defaultimage = 0x7f020066;

        public static final int common_imageview_defaultimage_grid = 0x7f020067;

        public static final int common_imageview_edit = 0x7f020068;

        public static final int common_imageview_edit_48 = 0x7f020069;

        public static final int common_part_select = 0x7f02006a;

        public static final int common_pause = 0x7f02006b;

        public static final int common_pause_press = 0x7f02006c;

        public static final int common_pause_pressed = 0x7f02006d;

        public static final int common_play = 0x7f02006e;

        public static final int common_play_pressed = 0x7f02006f;

        public static final int common_pull = 0x7f020070;

        public static final int common_pull_pressed = 0x7f020071;

        public static final int common_push = 0x7f020072;

        public static final int common_push_pressed = 0x7f020073;

        public static final int common_seekbar_process_drawable = 0x7f020074;

        public static final int common_seekbar_thumb = 0x7f020075;

        public static final int common_volume_bg = 0x7f020076;

        public static final int current_user_check = 0x7f0200ab;

        public static final int dark_dot = 0x7f0200ac;

        public static final int date = 0x7f0200ad;

        public static final int date_bg = 0x7f0200ae;

        public static final int default_image = 0x7f0200af;

        public static final int default_movie = 0x7f0200b0;

        public static final int default_movie_grid = 0x7f0200b1;

        public static final int default_music = 0x7f0200b2;

        public static final int default_music_grid = 0x7f0200b3;

        public static final int default_music_image = 0x7f0200b4;

        public static final int default_pic = 0x7f0200b5;

        public static final int delete = 0x7f0200b6;

        public static final int delete_bg = 0x7f0200b7;

        public static final int delete_click = 0x7f0200b8;

        public static final int dialog_bg = 0x7f0200bc;

        public static final int dialog_btn_bg1 = 0x7f0200bd;

        public static final int dialog_btn_bg2 = 0x7f0200be;

        public static final int dialog_separator = 0x7f0200bf;

        public static final int dialog_text = 0x7f0200c0;

        public static final int directory = 0x7f0200c1;

        public static final int dmr_list_item_selector = 0x7f0200c2;

        public static final int dmr_list_item_selector_button = 0x7f0200c3;

        public static final int dot = 0x7f0200c4;

        public static final int down = 0x7f0200c5;

        public static final int downbar = 0x7f0200c6;

        public static final int downbararrow = 0x7f0200c7;

        public static final int download_progress = 0x7f0200c8;

        public static final int drop_bg = 0x7f020325;

        public static final int edit1 = 0x7f0200cb;

        public static final int edit_bg = 0x7f0200cc;

        public static final int edit_bg_click = 0x7f0200cd;

        public static final int edit_left = 0x7f0200ce;

        public static final int edit_right = 0x7f0200cf;

        public static final int editbox_background = 0x7f0200d0;

        public static final int editbox_background_focus_yellow = 0x7f0200d1;

        public static final int editbox_background_normal = 0x7f0200d2;

        public static final int edittext_bg = 0x7f0200d3;

        public static final int eighty_cent_alpha = 0x7f0200d4;

        public static final int episede_bg = 0x7f0200d5;

        public static final int especially_alert_bg = 0x7f0200d6;

        public static final int especially_alert_btn = 0x7f0200d7;

        public static final int favor_bg = 0x7f0200d8;

        public static final int feedback_shape = 0x7f0200d9;

        public static final int fifty_cent_alpha = 0x7f0200da;

        public static final int file_check = 0x7f0200db;

        public static final int file_info_share = 0x7f0200dc;

        public static final int file_uncheck = 0x7f0200dd;

        public static final int filename = 0x7f0200de;

        public static final int fileshare_delete_button = 0x7f0200df;

        public static final int flip_image = 0x7f0200e4;

        public static final int folder = 0x7f0200e5;

        public static final int folder_bg = 0x7f0200e6;

        public static final int folder_icon_default = 0x7f0200e7;

        public static final int folderlist_item_icon_default = 0x7f0200e8;

        public static final int friend_del = 0x7f0200e9;

        public static final int friend_del_focuse = 0x7f0200ea;

        public static final int friends_bg = 0x7f0200eb;

        public static final int gallery_item_border = 0x7f0200ec;

        public static final int grid_push_bg = 0x7f0200ee;

        public static final int help_image_list1 = 0x7f0200f3;

        public static final int help_image_list1_en = 0x7f0200f4;

        public static final int help_image_list2 = 0x7f0200f5;

        public static final int help_image_list2_en = 0x7f0200f6;

        public static final int help_music_play = 0x7f0200f7;

        public static final int help_music_play_en = 0x7f0200f8;

        public static final int help_myphone = 0x7f0200f9;

        public static final int help_myphone_en = 0x7f0200fa;

        public static final int helper_tip_push_dmr_other_pic = 0x7f0200fd;

        public static final int helper_tip_push_dmr_other_pic_en = 0x7f0200fe;

        public static final int helper_tip_push_dmr_pic = 0x7f0200ff;

        public static final int helper_tip_push_dmr_pic_en = 0x7f020100;

        public static final int helpguide_imageview_1 = 0x7f020101;

        public static final int helpguide_imageview_2 = 0x7f020102;

        public static final int helpguide_imageview_3 = 0x7f020103;

        public static final int helpguide_imageview_4 = 0x7f020104;

        public static final int history_edit_bg = 0x7f020106;

        public static final int history_friends_left_edit_btn = 0x7f020107;

        public static final int history_friends_right_edit_btn = 0x7f020108;

        public static final int home_network_icon_select = 0x7f02010a;

        public static final int horizontal_line = 0x7f02010b;

        public static final int ic_change_bg_frame_add = 0x7f020113;

        public static final int ic_checkbox_share_list_check = 0x7f020115;

        public static final int ic_checkbox_share_list_unchecked = 0x7f020116;

        public static final int ic_image_playl_def = 0x7f020119;

        public static final int ic_launcher = 0x7f02011a;

        public static final int ic_slide_interval_press_left = 0x7f02011e;

        public static final int ic_slide_interval_press_middle = 0x7f02011f;

        public static final int ic_slide_interval_press_right = 0x7f020120;

        public static final int ic_slide_interval_selector_left = 0x7f020121;

        public static final int ic_slide_interval_selector_middle = 0x7f020122;

        public static final int ic_slide_interval_selector_right = 0x7f020123;

        public static final int ic_slide_interval_split = 0x7f020124;

        public static final int icon = 0x7f020129;

        public static final int icon44x44_01_share = 0x7f02012a;

        public static final int icon_album = 0x7f02012c;

        public static final int icon_anim_push = 0x7f02012d;

        public static final int icon_back = 0x7f02012e;

        public static final int icon_back_home = 0x7f02012f;

        public static final int icon_back_music = 0x7f020130;

        public static final int icon_bg = 0x7f020131;

        public static final int icon_bg_focus = 0x7f020132;

        public static final int icon_bg_new = 0x7f020133;

        public static final int icon_bottom_focus = 0x7f020134;

        public static final int icon_camera_drawable = 0x7f020135;

        public static final int icon_camera_normal = 0x7f020136;

        public static final int icon_camera_pressed = 0x7f020137;

        public static final int icon_checkbox_del = 0x7f020138;

        public static final int icon_checkbox_null = 0x7f020139;

        public static final int icon_checkbox_share = 0x7f02013a;

        public static final int icon_cloud_network_off = 0x7f02013b;

        public static final int icon_cloud_network_on = 0x7f02013c;

        public static final int icon_common_pause = 0x7f02013d;

        public static final int icon_common_play = 0x7f02013e;

        public static final int icon_common_pull = 0x7f02013f;

        public static final int icon_common_push = 0x7f020140;

        public static final int icon_confirm_background = 0x7f020141;

        public static final int icon_control_volume = 0x7f020142;

        public static final int icon_default_music = 0x7f020143;

        public static final int icon_del_opt = 0x7f020144;

        public static final int icon_delete = 0x7f020145;

        public static final int icon_delete_disable = 0x7f020146;

        public static final int icon_favorite_null = 0x7f020148;

        public static final int icon_file_cloud = 0x7f020149;

        public static final int icon_file_share = 0x7f02014a;

        public static final int icon_file_video = 0x7f02014b;

        public static final int icon_home_device_off = 0x7f02014c;

        public static final int icon_home_device_on = 0x7f02014d;

        public static final int icon_internet_iqiyi = 0x7f02014e;

        public static final int icon_internet_itv_logo = 0x7f02014f;

        public static final int icon_item_folder = 0x7f020150;

        public static final int icon_item_image = 0x7f020151;

        public static final int icon_item_music = 0x7f020152;

        public static final int icon_item_picture = 0x7f020153;

        public static final int icon_item_selected = 0x7f020154;

        public static final int icon_item_unselected = 0x7f020155;

        public static final int icon_item_video = 0x7f020156;

        public static final int icon_launcher = 0x7f020157;

        public static final int icon_menu = 0x7f020158;

        public static final int icon_music = 0x7f020159;

        public static final int icon_music_favorite = 0x7f02015a;

        public static final int icon_music_favorite_down = 0x7f02015b;

        public static final int icon_music_favorite_in = 0x7f02015c;

        public static final int icon_music_favorite_out = 0x7f02015d;

        public static final int icon_my_favorite = 0x7f02015e;

        public static final int icon_myphone_off = 0x7f02015f;

        public static final int icon_myphone_on = 0x7f020160;

        public static final int icon_opt_background = 0x7f020161;

        public static final int icon_playing_drawable = 0x7f020162;

        public static final int icon_playing_normal = 0x7f020163;

        public static final int icon_playing_pressed = 0x7f020164;

        public static final int icon_playmode_orderly = 0x7f020165;

        public static final int icon_playmode_random = 0x7f020166;

        public static final int icon_playmode_repeat_list = 0x7f020167;

        public static final int icon_playmode_repeat_single = 0x7f020168;

        public static final int icon_push_disable = 0x7f020169;

        public static final int icon_push_opt = 0x7f02016a;

        public static final int icon_random_play = 0x7f02016b;

        public static final int icon_seekbar_process = 0x7f02016d;

        public static final int icon_setting = 0x7f02016e;

        public static final int icon_share_disable = 0x7f020170;

        public static final int icon_share_flag = 0x7f020171;

        public static final int icon_share_opt = 0x7f020172;

        public static final int icon_sort_default = 0x7f020173;

        public static final int icon_sort_flag = 0x7f020174;

        public static final int icon_stb_push = 0x7f020175;

        public static final int icon_upload_flag = 0x7f020176;

        public static final int icon_upload_process_flag = 0x7f020177;

        public static final int icon_upload_success_flag = 0x7f020178;

        public static final int icon_wait_upload_flag = 0x7f02017a;

        public static final int icon_wait_upload_flag_image = 0x7f02017b;

        public static final int image_cloud_sync = 0x7f02017c;

        public static final int image_delete_btn = 0x7f02017d;

        public static final int image_delete_cancel_btn = 0x7f02017e;

        public static final int image_player_helper_tip_pic = 0x7f02017f;

        public static final int imagelist_edit_cancel_cloudsync = 0x7f020180;

        public static final int imagelist_edit_cancel_cloudsync_selected = 0x7f020181;

        public static final int imagelist_edit_cancel_share = 0x7f020182;

        public static final int imagelist_edit_cancel_share_selected = 0x7f020183;

        public static final int imagelist_edit_cloudsync = 0x7f020184;

        public static final int imagelist_edit_cloudsync_selected = 0x7f020185;

        public static final int imagelist_edit_pull = 0x7f020186;

        public static final int imagelist_edit_pull_selected = 0x7f020187;

        public static final int imagelist_edit_push = 0x7f020188;

        public static final int imagelist_edit_push_selected = 0x7f020189;

        public static final int imagelist_edit_share = 0x7f02018a;

        public static final int imagelist_edit_share_selected = 0x7f02018b;

        public static final int imagelist_edit_shareother = 0x7f02018c;

        public static final int imagelist_edit_shareother_selected = 0x7f02018d;

        public static final int imagelist_sort_box_date = 0x7f02018e;

        public static final int imagelist_sort_box_share = 0x7f02018f;

        public static final int imagelist_sorttype_box_bg = 0x7f020190;

        public static final int imagelist_sorttype_box_line = 0x7f020191;

        public static final int imagelist_sorttype_box_selected = 0x7f020192;

        public static final int imageplayer_back = 0x7f020193;

        public static final int imageplayer_back_click = 0x7f020194;

        public static final int imageplayer_bar_header = 0x7f020195;

        public static final int imageplayer_bar_header_error = 0x7f020196;

        public static final int imageplayer_bg_footer = 0x7f020197;

        public static final int imageplayer_bg_popupbottom_left = 0x7f020198;

        public static final int imageplayer_bg_popupbottom_right = 0x7f020199;

        public static final int imageplayer_bg_popupcontent = 0x7f02019a;

        public static final int imageplayer_bg_popupheader = 0x7f02019b;

        public static final int imageplayer_bottom_item_left_selector = 0x7f02019c;

        public static final int imageplayer_bottom_item_middle_selector = 0x7f02019d;

        public static final int imageplayer_bottom_item_right_selector = 0x7f02019e;

        public static final int imageplayer_failpopup_alert = 0x7f02019f;

        public static final int imageplayer_header_bg = 0x7f0201a0;

        public static final int imageplayer_imageview_beam = 0x7f0201a1;

        public static final int imageplayer_imageview_beam_off = 0x7f0201a2;

        public static final int imageplayer_imageview_cancelbeam = 0x7f0201a3;

        public static final int imageplayer_imageview_cloudsync_off = 0x7f0201a4;

        public static final int imageplayer_imageview_failpopup = 0x7f0201a5;

        public static final int imageplayer_imageview_separater = 0x7f0201a6;

        public static final int imageplayer_imageview_slide = 0x7f0201a7;

        public static final int imageplayer_imageview_slidetitle = 0x7f0201a8;

        public static final int info_text = 0x7f0201a9;

        public static final int innovate = 0x7f0201aa;

        public static final int input_bg = 0x7f0201ab;

        public static final int ishare = 0x7f0201ac;

        public static final int jiankang = 0x7f0201ad;

        public static final int lately_share_btn = 0x7f0201ae;

        public static final int lately_share_btn_click = 0x7f0201af;

        public static final int left_focuse = 0x7f0201b0;

        public static final int letv_logo = 0x7f0201b1;

        public static final int line_menu = 0x7f0201b2;

        public static final int list = 0x7f0201b3;

        public static final int list_header_bar = 0x7f0201b4;

        public static final int list_item_selector = 0x7f0201b5;

        public static final int list_line = 0x7f0201b6;

        public static final int list_selector_background_longtouch = 0x7f0201b7;

        public static final int list_selector_background_pressed = 0x7f0201b8;

        public static final int listicon = 0x7f0201b9;

        public static final int localmediacontent_sort_share = 0x7f0201ba;

        public static final int localmediacontent_sort_time_default = 0x7f0201bb;

        public static final int localmediacontent_sort_time_grid = 0x7f0201bc;

        public static final int localmediacontent_sort_time_list = 0x7f0201bd;

        public static final int localmyfavoritecontent_contentnull = 0x7f0201be;

        public static final int localmyfavoritecontent_contentnull1 = 0x7f0201bf;

        public static final int localmyfavoritecontent_contentnull_en = 0x7f0201c0;

        public static final int login_bg = 0x7f0201c1;

        public static final int login_btn = 0x7f0201c2;

        public static final int login_btn_bg = 0x7f0201c3;

        public static final int login_btn_click = 0x7f0201c4;

        public static final int login_down = 0x7f0201c5;

        public static final int login_down_btn = 0x7f0201c6;

        public static final int login_down_click = 0x7f0201c7;

        public static final int login_edit_bg = 0x7f0201c8;

        public static final int login_edittext = 0x7f0201c9;

        public static final int login_ok_btn = 0x7f0201ca;

        public static final int login_up = 0x7f0201cb;

        public static final int login_up_btn = 0x7f0201cc;

        public static final int login_up_click = 0x7f0201cd;

        public static final int logined_user_bg = 0x7f0201ce;

        public static final int logo_backgound = 0x7f0201cf;

        public static final int main_bg_cload = 0x7f0201d0;

        public static final int main_cloud_selected = 0x7f0201d1;

        public static final int main_cloud_unselected = 0x7f0201d2;

        public static final int main_mydevice = 0x7f0201d3;

        public static final int main_mydevice_selected = 0x7f0201d4;

        public static final int main_mydevice_unselected = 0x7f0201d5;

        public static final int main_network = 0x7f0201d6;

        public static final int main_network_selected = 0x7f0201d7;

        public static final int main_network_unselected = 0x7f0201d8;

        public static final int main_setting = 0x7f0201d9;

        public static final int main_setting_off = 0x7f0201da;

        public static final int main_setting_selected = 0x7f0201db;

        public static final int main_title_bar = 0x7f0201dc;

        public static final int maintab_bottom_bar = 0x7f0201dd;

        public static final int maintab_line = 0x7f0201de;

        public static final int maintab_line_selected = 0x7f0201df;

        public static final int maintab_line_selected_nsd = 0x7f0201e0;

        public static final int maintab_textview_nodevice = 0x7f0201e1;

        public static final int maintab_textview_nodevice_english = 0x7f0201e2;

        public static final int media_control_button_pause = 0x7f0201e3;

        public static final int media_control_button_volume = 0x7f0201e4;

        public static final int media_control_button_volume_pressed = 0x7f0201e5;

        public static final int media_operate_head = 0x7f0201e6;

        public static final int mediacontent_bottom_menu_left_selector = 0x7f0201e7;

        public static final int mediacontent_bottom_menu_middle_selector = 0x7f0201e8;

        public static final int mediacontent_bottom_menu_right_selector = 0x7f0201e9;

        public static final int mediacontent_button_bg = 0x7f0201ea;

        public static final int mediacontent_button_bg_click = 0x7f0201eb;

        public static final int mediacontent_camera = 0x7f0201ec;

        public static final int mediacontent_menubar_top = 0x7f0201ed;

        public static final int mediacontent_sort_button_sjx = 0x7f0201ee;

        public static final int menu_click_background_left = 0x7f0201f0;

        public static final int menu_click_background_middle = 0x7f0201f1;

        public static final int menu_click_background_right = 0x7f0201f2;

        public static final int more_bg = 0x7f0201f8;

        public static final int movie_background = 0x7f0201f9;

        public static final int movies = 0x7f0201fa;

        public static final int music = 0x7f0201fb;

        public static final int music_image_bg = 0x7f0201fc;

        public static final int music_myfavortite = 0x7f0201fd;

        public static final int music_songs = 0x7f0201fe;

        public static final int my_background = 0x7f0201ff;

        public static final int my_hi_cloud_bg = 0x7f020200;

        public static final int my_hi_cloud_bg_click = 0x7f020201;

        public static final int my_hi_cloud_bg_selecter = 0x7f020202;

        public static final int myfav_bg = 0x7f020203;

        public static final int myshare_cancel = 0x7f020204;

        public static final int myshare_cancel_normal = 0x7f020205;

        public static final int myshare_cancel_pressed = 0x7f020206;

        public static final int navi_bg = 0x7f020207;

        public static final int network_other = 0x7f020208;

        public static final int network_pad = 0x7f020209;

        public static final int network_phone = 0x7f02020a;

        public static final int network_stb = 0x7f02020b;

        public static final int note_no_device = 0x7f02020d;

        public static final int note_wifi_off = 0x7f02020e;

        public static final int notice_content_bg = 0x7f02020f;

        public static final int notice_content_bg_focuse = 0x7f020210;

        public static final int notice_logo = 0x7f020211;

        public static final int notification_bg = 0x7f020212;

        public static final int notification_btn_drawable = 0x7f020213;

        public static final int off_background = 0x7f020214;

        public static final int ommon_dragtodmr_systembar = 0x7f020215;

        public static final int online = 0x7f020216;

        public static final int open_share_button = 0x7f020217;

        public static final int operating_bg = 0x7f020218;

        public static final int operating_bg_focus = 0x7f020219;

        public static final int operating_bg_select_all = 0x7f02021a;

        public static final int operating_bg_select_all_press = 0x7f02021b;

        public static final int phone = 0x7f02021c;

        public static final int phone_album_default = 0x7f02021d;

        public static final int phone_album_default_b_shadow = 0x7f02021e;

        public static final int phone_album_default_r_shadow = 0x7f02021f;

        public static final int phone_album_listed_selector = 0x7f020220;

        public static final int phone_album_listed_selector_bg = 0x7f020221;

        public static final int phone_bg = 0x7f020324;

        public static final int phone_btn_layout = 0x7f020222;

        public static final int phone_cancel = 0x7f020223;

        public static final int phone_cancel_menu = 0x7f020224;

        public static final int phone_cancel_menu_bg = 0x7f020225;

        public static final int phone_cancel_menu_selected = 0x7f020226;

        public static final int phone_cancel_selected = 0x7f020227;

        public static final int phone_category_comic = 0x7f020228;

        public static final int phone_category_comic_selected = 0x7f020229;

        public static final int phone_category_documtent = 0x7f02022a;

        public static final int phone_category_documtent_selected = 0x7f02022b;

        public static final int phone_category_ent = 0x7f02022c;

        public static final int phone_category_ent_selected = 0x7f02022d;

        public static final int phone_category_fashion = 0x7f02022e;

        public static final int phone_category_fashion_selected = 0x7f02022f;

        public static final int phone_category_filter = 0x7f020230;

        public static final int phone_category_label = 0x7f020231;

        public static final int phone_category_label_shadow = 0x7f020232;

        public static final int phone_category_leaf = 0x7f020233;

        public static final int phone_category_leaf_bg = 0x7f020234;

        public static final int phone_category_leaf_selected = 0x7f020235;

        public static final int phone_category_left_shadow = 0x7f020236;

        public static final int phone_category_movie = 0x7f020237;

        public static final int phone_category_movie_selected = 0x7f020238;

        public static final int phone_category_music = 0x7f020239;

        public static final int phone_category_music_selected = 0x7f02023a;

        public static final int phone_category_opencourses = 0x7f02023b;

        public static final int phone_category_opencourses_selected = 0x7f02023c;

        public static final int phone_category_qiyi = 0x7f02023d;

        public static final int phone_category_qiyi_selected = 0x7f02023e;

        public static final int phone_category_right_shadow = 0x7f02023f;

        public static final int phone_category_sort = 0x7f020240;

        public static final int phone_category_sort_bg = 0x7f020241;

        public static final int phone_category_trailers = 0x7f020242;

        public static final int phone_category_trailers_selected = 0x7f020243;

        public static final int phone_category_travel = 0x7f020244;

        public static final int phone_category_travel_selected = 0x7f020245;

        public static final int phone_category_tv = 0x7f020246;

        public static final int phone_category_tv_selected = 0x7f020247;

        public static final int phone_category_variety = 0x7f020248;

        public static final int phone_category_variety_selected = 0x7f020249;

        public static final int phone_download_flip_bg = 0x7f02024a;

        public static final int phone_download_flip_selected = 0x7f02024b;

        public static final int phone_my_account = 0x7f02024c;

        public static final int phone_my_account_selected = 0x7f02024d;

        public static final int phone_my_account_selector = 0x7f02024e;

        public static final int phone_my_favor = 0x7f02024f;

        public static final int phone_my_favor_selected = 0x7f020250;

        public static final int phone_my_favor_selector = 0x7f020251;

        public static final int phone_my_feedback = 0x7f020252;

        public static final int phone_my_feedback_selected = 0x7f020253;

        public static final int phone_my_feedback_selector = 0x7f020254;

        public static final int phone_my_played = 0x7f020255;

        public static final int phone_my_played_selected = 0x7f020256;

        public static final int phone_my_played_selector = 0x7f020257;

        public static final int phone_my_setting = 0x7f020258;

        public static final int phone_my_setting_radio_bg = 0x7f020259;

        public static final int phone_my_setting_selected = 0x7f02025a;

        public static final int phone_my_setting_selector = 0x7f02025b;

        public static final int phone_my_setting_switch = 0x7f02025c;

        public static final int phone_my_setting_switch_bg = 0x7f02025d;

        public static final int phone_my_setting_switch_selected = 0x7f02025e;

        public static final int phone_my_submit_selected = 0x7f02025f;

        public static final int phone_navi_cate = 0x7f020260;

        public static final int phone_navi_cate_selected = 0x7f020261;

        public static final int phone_navi_my = 0x7f020262;

        public static final int phone_navi_my_selected = 0x7f020263;

        public static final int phone_navi_off = 0x7f020264;

        public static final int phone_navi_off_selected = 0x7f020265;

        public static final int phone_navi_recom = 0x7f020266;

        public static final int phone_navi_recom_selected = 0x7f020267;

        public static final int phone_navi_top = 0x7f020268;

        public static final int phone_navi_top_selected = 0x7f020269;

        public static final int phone_radio = 0x7f02026a;

        public static final int phone_radio_selected = 0x7f02026b;

        public static final int phone_remove = 0x7f02026c;

        public static final int phone_remove_bg = 0x7f02026d;

        public static final int phone_remove_menu = 0x7f02026e;

        public static final int phone_remove_menu_bg = 0x7f02026f;

        public static final int phone_remove_menu_selected = 0x7f020270;

        public static final int phone_remove_selected = 0x7f020271;

        public static final int phone_search = 0x7f020272;

        public static final int phone_search_bg = 0x7f020273;

        public static final int phone_search_flush = 0x7f020274;

        public static final int phone_search_flush_bg = 0x7f020275;

        public static final int phone_search_flush_selected = 0x7f020276;

        public static final int phone_search_keyword_bg = 0x7f020277;

        public static final int phone_search_selected = 0x7f020278;

        public static final int phone_title_qiyi = 0x7f020279;

        public static final int photo_scan_default_icon = 0x7f02027a;

        public static final int photos = 0x7f02027b;

        public static final int play_press = 0x7f02027d;

        public static final int pop_del_friend_btn = 0x7f02027e;

        public static final int poweron_loading_bg = 0x7f02027f;

        public static final int poweron_loading_logo = 0x7f020280;

        public static final int poweron_loading_text = 0x7f020281;

        public static final int push_back_exit = 0x7f020282;

        public static final int push_back_icon = 0x7f020283;

        public static final int push_back_info_background = 0x7f020284;

        public static final int push_back_tv_icon = 0x7f020285;

        public static final int push_icon = 0x7f020286;

        public static final int push_tv = 0x7f020287;

        public static final int push_tv_01 = 0x7f020288;

        public static final int push_tv_02 = 0x7f020289;

        public static final int push_tv_03 = 0x7f02028a;

        public static final int qinchun = 0x7f02028b;

        public static final int qiyi_logo = 0x7f02028c;

        public static final int qiyi_text_color = 0x7f02028d;

        public static final int qiyi_text_color_white = 0x7f02028e;

        public static final int recom_background = 0x7f02028f;

        public static final int refresh_device_list_icon = 0x7f020290;

        public static final int register = 0x7f020291;

        public static final int register_btn = 0x7f020292;

        public static final int register_click = 0x7f020293;

        public static final int reject = 0x7f020294;

        public static final int reject_focuse = 0x7f020295;

        public static final int research_icon = 0x7f020298;

        public static final int right = 0x7f020299;

        public static final int right_focuse = 0x7f02029a;

        public static final int search = 0x7f02029e;

        public static final int search_background = 0x7f02029f;

        public static final int search_bg = 0x7f0202a0;

        public static final int search_cancel = 0x7f0202a1;

        public static final int search_cancel_btn = 0x7f0202a2;

        public static final int search_cancel_click = 0x7f0202a3;

        public static final int search_del = 0x7f0202a4;

        public static final int search_del_btn = 0x7f0202a5;

        public static final int search_del_click = 0x7f0202a6;

        public static final int search_input = 0x7f0202a7;

        public static final int search_input_bg = 0x7f0202a8;

        public static final int search_input_select = 0x7f0202a9;

        public static final int search_off = 0x7f0202aa;

        public static final int search_on = 0x7f0202ab;

        public static final int search_submit = 0x7f0202ac;

        public static final int second_title_bg = 0x7f0202ae;

        public static final int seek_thumb_normal = 0x7f0202af;

        public static final int seekbar_bg = 0x7f0202b0;

        public static final int seekbar_progress = 0x7f0202b1;

        public static final int seekbar_progress_buffered = 0x7f0202b2;

        public static final int seekbar_thumb = 0x7f0202b3;

        public static final int seekbar_thumb_press = 0x7f0202b4;

        public static final int select_checkbox = 0x7f0202b5;

        public static final int select_status_no = 0x7f0202b6;

        public static final int select_status_yes = 0x7f0202b7;

        public static final int selected_sjx = 0x7f0202b9;

        public static final int selector_home_icon = 0x7f0202ba;

        public static final int selector_home_network_icon = 0x7f0202bb;

        public static final int selector_home_picture_bottom = 0x7f0202bc;

        public static final int selector_home_picture_icon = 0x7f0202bd;

        public static final int send_bg = 0x7f0202be;

        public static final int send_bg_click = 0x7f0202bf;

        public static final int setting = 0x7f0202c0;

        public static final int setting_imageview_tosave_bg = 0x7f0202c1;

        public static final int setting_imageview_tosave_bg_english = 0x7f0202c2;

        public static final int share_accept_btn = 0x7f0202c6;

        public static final int share_alert = 0x7f0202c7;

        public static final int share_cancel_btn = 0x7f0202c8;

        public static final int share_del = 0x7f0202c9;

        public static final int share_del_click = 0x7f0202ca;

        public static final int share_hand = 0x7f0202cb;

        public static final int share_icon = 0x7f0202cc;

        public static final int share_menu_left = 0x7f0202cd;

        public static final int share_menu_left_click = 0x7f0202ce;

        public static final int share_menu_line = 0x7f0202cf;

        public static final int share_menu_middle = 0x7f0202d0;

        public static final int share_menu_middle_click = 0x7f0202d1;

        public static final int share_menu_right = 0x7f0202d2;

        public static final int share_menu_right_click = 0x7f0202d3;

        public static final int share_notice_bg = 0x7f0202d4;

        public static final int share_notice_content_bg_btn = 0x7f0202d5;

        public static final int share_reject_btn = 0x7f0202d6;

        public static final int share_send_btn = 0x7f0202d7;

        public static final int share_title_bg = 0x7f0202d8;

        public static final int sharemenu_item_left_selector = 0x7f0202d9;

        public static final int sharemenu_item_middle_selector = 0x7f0202da;

        public static final int sharemenu_item_right_selector = 0x7f0202db;

        public static final int shengnv = 0x7f0202dc;

        public static final int slide_interval_selected_layout = 0x7f0202dd;

        public static final int sohu_logo = 0x7f0202de;

        public static final int space = 0x7f0202df;

        public static final int stat_notify_musicplayer = 0x7f0202e1;

        public static final int statusbar = 0x7f0202e2;

        public static final int switch_my_account_input = 0x7f0202e4;

        public static final int switch_my_account_login = 0x7f0202e5;

        public static final int tab_background = 0x7f0202e8;

        public static final int thumb = 0x7f0202e9;

        public static final int thumb_music_seekbar = 0x7f0202ea;

        public static final int thumbicon = 0x7f0202ec;

        public static final int title_background = 0x7f0202ee;

        public static final int title_bg = 0x7f0202ef;

        public static final int title_right = 0x7f0202f0;

        public static final int title_search = 0x7f0202f1;

        public static final int title_search_selected = 0x7f0202f2;

        public static final int todown = 0x7f0202f3;

        public static final int top_background = 0x7f0202f4;

        public static final int toptitle = 0x7f0202f5;

        public static final int toup = 0x7f0202f6;

        public static final int tudou_logo = 0x7f0202f7;

        public static final int tv_background = 0x7f0202f8;

        public static final int uncheck_direcotry = 0x7f0202f9;

        public static final int uncheck_directory_pressed = 0x7f0202fa;

        public static final int update_url_shape = 0x7f0202fb;

        public static final int upload_border = 0x7f0202fc;

        public static final int upload_cancel_bg = 0x7f0202fd;

        public static final int upload_process = 0x7f0202fe;

        public static final int upload_processbar = 0x7f0202ff;

        public static final int video_back = 0x7f020304;

        public static final int video_back_drawable = 0x7f020305;

        public static final int video_back_pressed = 0x7f020306;

        public static final int video_bg = 0x7f020307;

        public static final int video_cloud_drawable = 0x7f020308;

        public static final int video_down_blur = 0x7f020309;

        public static final int video_pause_drawable = 0x7f02030a;

        public static final int video_play_drawable = 0x7f02030b;

        public static final int video_pull_drawable = 0x7f02030c;

        public static final int video_push_drawable = 0x7f02030d;

        public static final int video_up_blur = 0x7f02030e;

        public static final int videoplayer_bg = 0x7f02030f;

        public static final int videoplayer_bottom_bg = 0x7f020310;

        public static final int videoplayer_head_bg = 0x7f020311;

        public static final int videoplayer_volume_drawable = 0x7f020312;

        public static final int volume_seekbar_bg = 0x7f02031d;

        public static final int volume_seekbar_thumb = 0x7f02031e;

        public static final int volumebar_bg = 0x7f020320;

        public static final int white_dot = 0x7f020321;

        public static final int xunlei_logo = 0x7f020322;

        public static final int youku_logo = 0x7f020323;
    }

    public static final class id
    {
        public static final int DMSActivity_Text = 0x7f080323;

        public static final int DMSActivity_image = 0x7f080321;

        public static final int DMSActivity_image_bg = 0x7f080320;

        public static final int DMSMediaLayoutAdapter_filecount = 0x7f08013e;

        public static final int DMSMediaLayoutAdapter_image = 0x7f08013c;

        public static final int DMSMediaLayoutAdapter_linearLayout = 0x7f08013b;

        public static final int DMSMediaLayoutAdapter_text = 0x7f08013d;

        public static final int Dmsmainbuttontips = 0x7f080142;

        public static final int LinearLayout01 = 0x7f0801ad;

        public static final int LinearLayout02 = 0x7f0801b0;

        public static final int LinearLayout03 = 0x7f0801b3;

        public static final int LinearLayout04 = 0x7f0801b6;

        public static final int LinearLayout05 = 0x7f0801b9;

        public static final int LinearLayout06 = 0x7f0801bc;

        public static final int LinearLayout07 = 0x7f0801bf;

        public static final int LinearLayout1 = 0x7f0801f3;

        public static final int LocalmediaLayoutAdapter_filecount = 0x7f080252;

        public static final int LocalmediaLayoutAdapter_image = 0x7f080250;

        public static final int LocalmediaLayoutAdapter_linearLayout = 0x7f08024f;

        public static final int LocalmediaLayoutAdapter_text = 0x7f080251;

        public static final int RelativeLayout_Item = 0x7f0801c0;

        public static final int absoluteView = 0x7f0801ed;

        public static final int acceptBtn = 0x7f08020a;

        public static final int addFavorBtn = 0x7f08034a;

        public static final int address = 0x7f08012e;

        public static final int agoAlbumGv = 0x7f080095;

        public static final int agoTv = 0x7f080094;

        public static final int alert_title = 0x7f080135;

        public static final int alert_tv = 0x7f080136;

        public static final int all = 0x7f080114;

        public static final int all_area = 0x7f08011b;

        public static final int all_year = 0x7f080122;

        public static final int alpha_bg = 0x7f0802e8;

        public static final int aotuLoginNext = 0x7f080027;

        public static final int arrow = 0x7f08010d;

        public static final int arrow_image = 0x7f080160;

        public static final int artistalbum = 0x7f0800f0;

        public static final int audio_player = 0x7f0800d8;

        public static final int audio_player_RL = 0x7f0800d9;

        public static final int audiocontent_count = 0x7f0800d7;

        public static final int audiocontent_fileName = 0x7f0800d6;

        public static final int audiocontent_imageview = 0x7f0800d5;

        public static final int autoLoginCb = 0x7f080026;

        public static final int back = 0x7f080174;

        public static final int base_line = 0x7f08030d;

        public static final int bg = 0x7f0802ef;

        public static final int bg_share_op = 0x7f08023b;

        public static final int blank = 0x7f080312;

        public static final int board = 0x7f080039;

        public static final int bottom_layout = 0x7f08005c;

        public static final int btnCancle = 0x7f08025a;

        public static final int btnConfirm = 0x7f080259;

        public static final int btn_addto_favorite = 0x7f080015;

        public static final int btn_cancle_edit = 0x7f080337;

        public static final int btn_control_beam = 0x7f0800e3;

        public static final int btn_control_pause = 0x7f0800e4;

        public static final int btn_control_play = 0x7f0800e5;

        public static final int btn_control_volume = 0x7f0800e8;

        public static final int btn_edit_mode = 0x7f0800f5;

        public static final int btn_select_all = 0x7f080338;

        public static final int buttonBar = 0x7f08031d;

        public static final int button_cancel = 0x7f0802ea;

        public static final int buttontips = 0x7f080243;

        public static final int cancel = 0x7f0802b2;

        public static final int cancelAotoLoginBtn2 = 0x7f08008d;

        public static final int cancelBtn = 0x7f0802f4;

        public static final int cancle = 0x7f0800bf;

        public static final int cancleBtn = 0x7f08007b;

        public static final int cantonese_film = 0x7f080116;

        public static final int cate = 0x7f0800fb;

        public static final int category = 0x7f08010c;

        public static final int channel_list = 0x7f080101;

        public static final int check = 0x7f080322;

        public static final int checkBox = 0x7f080152;

        public static final int check_layout = 0x7f080023;

        public static final int china = 0x7f08011c;

        public static final int cloud = 0x7f08000e;

        public static final int cloudIv = 0x7f08000f;

        public static final int cloud_logo = 0x7f08001a;

        public static final int comedy = 0x7f080119;

        public static final int common_LinearLayout_progress_dialog = 0x7f0801ec;

        public static final int common_dragtodmr_systembar = 0x7f080011;

        public static final int common_layout_progress_dialog_fullscreen = 0x7f080113;

        public static final int common_listView = 0x7f0800f6;

        public static final int common_media_num = 0x7f0800f3;

        public static final int common_title = 0x7f0800f2;

        public static final int container = 0x7f080055;

        public static final int content = 0x7f0800f7;

        public static final int content_dropdown = 0x7f08028d;

        public static final int content_gridV = 0x7f08027e;

        public static final int content_image = 0x7f080161;

        public static final int content_layout = 0x7f08021c;

        public static final int content_listV = 0x7f08027d;

        public static final int content_media_num = 0x7f08028b;

        public static final int content_network_title = 0x7f08028a;

        public static final int content_relativeLayout = 0x7f080141;

        public static final int content_relativeLayout_video_list = 0x7f08029b;

        public static final int copyright = 0x7f08012a;

        public static final int copyview = 0x7f080129;

        public static final int coverView = 0x7f0801ee;

        public static final int current_login_name = 0x7f080201;

        public static final int current_login_user = 0x7f080200;

        public static final int current_type_date = 0x7f080098;

        public static final int current_type_folder = 0x7f08009a;

        public static final int dateLayout = 0x7f080097;

        public static final int del = 0x7f0802f2;

        public static final int delCurHistoryBtn = 0x7f0802e5;

        public static final int delHistoryBtn = 0x7f0802e1;

        public static final int del_icon = 0x7f08022a;

        public static final int delete = 0x7f08005e;

        public static final int deleteBtn = 0x7f0802f3;

        public static final int deleteLayout = 0x7f08005d;

        public static final int description = 0x7f08034d;

        public static final int detail_name = 0x7f08030b;

        public static final int device_control_flag = 0x7f080134;

        public static final int device_item_icon = 0x7f080132;

        public static final int device_item_name = 0x7f080133;

        public static final int device_name = 0x7f08030a;

        public static final int device_name_edit = 0x7f08030c;

        public static final int device_name_setting = 0x7f080309;

        public static final int dialoglist = 0x7f080131;

        public static final int directory_local_file_num = 0x7f080241;

        public static final int directory_local_title = 0x7f080240;

        public static final int directory_remote_file_num = 0x7f08031c;

        public static final int directory_remote_title = 0x7f08031b;

        public static final int directory_select_title = 0x7f080230;

        public static final int directory_share_title = 0x7f080283;

        public static final int directory_share_title1 = 0x7f080228;

        public static final int dmr_list = 0x7f0802e9;

        public static final int dmsmediaActivityLayout_dlna = 0x7f080140;

        public static final int dmsmediaActivityLayout_gridView = 0x7f080143;

        public static final int dmsmediaActivity_RL = 0x7f08013f;

        public static final int do_cancle_all = 0x7f080231;

        public static final int do_cancle_text = 0x7f080232;

        public static final int do_cancleshare_text = 0x7f080239;

        public static final int do_select_all = 0x7f08022e;

        public static final int do_select_all_text = 0x7f08022f;

        public static final int do_share = 0x7f080236;

        public static final int do_share_add = 0x7f08023c;

        public static final int do_share_cancle = 0x7f080238;

        public static final int do_share_text = 0x7f080237;

        public static final int downIv = 0x7f08001f;

        public static final int download = 0x7f08031e;

        public static final int editUserName = 0x7f080256;

        public static final int editUserPwd = 0x7f080258;

        public static final int editable_fav_list = 0x7f080013;

        public static final int epgURL = 0x7f08012f;

        public static final int europe = 0x7f08011e;

        public static final int fenlei = 0x7f08010b;

        public static final int fenlei_title = 0x7f080107;

        public static final int fileImage = 0x7f0801fa;

        public static final int fileIsVideo = 0x7f08016e;

        public static final int fileName = 0x7f0801fb;

        public static final int fileNum = 0x7f0801fc;

        public static final int file_image = 0x7f08021e;

        public static final int file_image_bg = 0x7f08021d;

        public static final int file_video_list = 0x7f08029e;

        public static final int filedir_popup_container = 0x7f08014d;

        public static final int filelist_CheckImage = 0x7f080219;

        public static final int filelist_fileName = 0x7f080217;

        public static final int filelist_fileName_author = 0x7f080206;

        public static final int filelist_fileName_video_list = 0x7f080205;

        public static final int filelist_fileProperties = 0x7f080218;

        public static final int filelist_image = 0x7f080214;

        public static final int filelist_image_bg = 0x7f080213;

        public static final int fileshare_image = 0x7f080220;

        public static final int fileshare_video_list = 0x7f08029c;

        public static final int fileshare_view_path_txt = 0x7f080150;

        public static final int firstRow = 0x7f08000d;

        public static final int fist_half = 0x7f080307;

        public static final int folderLayout = 0x7f080099;

        public static final int folder_goback = 0x7f08023e;

        public static final int folder_sortbutton_sjx = 0x7f080242;

        public static final int folder_toptitle_layout = 0x7f08023f;

        public static final int framelayout_share = 0x7f080212;

        public static final int framelayout_share_list = 0x7f08029d;

        public static final int friendsTV = 0x7f0800c1;

        public static final int fullscreenRL = 0x7f0801c3;

        public static final int glSurfaceView = 0x7f0802b0;

        public static final int glview = 0x7f0802ae;

        public static final int grid_to_push_selectedImage = 0x7f080173;

        public static final int gv_cloud_list = 0x7f080053;

        public static final int gv_device_list = 0x7f080041;

        public static final int hasData = 0x7f0802c3;

        public static final int helpguide_viewpager = 0x7f080177;

        public static final int historyList = 0x7f0802e2;

        public static final int history_send = 0x7f0800c3;

        public static final int hit_list = 0x7f080109;

        public static final int hoLine = 0x7f080204;

        public static final int hoLine1 = 0x7f080084;

        public static final int hwview = 0x7f0802ad;

        public static final int i_share_to_others_tv = 0x7f080203;

        public static final int icon = 0x7f0800ee;

        public static final int icon_back = 0x7f080018;

        public static final int icon_edit = 0x7f08005a;

        public static final int icon_opt = 0x7f080282;

        public static final int icon_opt1 = 0x7f080227;

        public static final int icon_select_all = 0x7f080058;

        public static final int image = 0x7f080104;

        public static final int imageCheckbox = 0x7f08016d;

        public static final int imageFileShare = 0x7f08016f;

        public static final int imagePlayer_ImageView_beam = 0x7f0801de;

        public static final int imagePlayer_ImageView_beamTitle = 0x7f0801d9;

        public static final int imagePlayer_ImageView_cloudShared = 0x7f0801ca;

        public static final int imagePlayer_ImageView_cloudsync = 0x7f0801e0;

        public static final int imagePlayer_ImageView_cloudsync_del = 0x7f0801e2;

        public static final int imagePlayer_ImageView_fileShared = 0x7f0801c9;

        public static final int imagePlayer_ImageView_slide = 0x7f0801e4;

        public static final int imagePlayer_LinearLayout_beam = 0x7f0801d8;

        public static final int imagePlayer_ListView_beamList = 0x7f0801da;

        public static final int imagePlayer_RL_footer = 0x7f0801dc;

        public static final int imagePlayer_RL_footer_BG = 0x7f0801db;

        public static final int imagePlayer_RL_share_menu = 0x7f0801cc;

        public static final int imagePlayer_RadioButton_itemCheck = 0x7f0801f1;

        public static final int imagePlayer_RelativeLayout_failPopup = 0x7f0801e9;

        public static final int imagePlayer_RelativeLayout_header = 0x7f0801c5;

        public static final int imagePlayer_TextView_failMsg = 0x7f0801eb;

        public static final int imagePlayer_TextView_fileIndex = 0x7f0801c7;

        public static final int imagePlayer_TextView_itemText = 0x7f0801f0;

        public static final int imagePlayer_back = 0x7f0801c6;

        public static final int imagePlayer_footer_beam = 0x7f0801dd;

        public static final int imagePlayer_footer_cloudsync = 0x7f0801df;

        public static final int imagePlayer_footer_cloudsync_del = 0x7f0801e1;

        public static final int imagePlayer_footer_slide = 0x7f0801e3;

        public static final int imagePlayer_parentView = 0x7f0801c2;

        public static final int imagePlayer_sharemenu_delete = 0x7f0801cf;

        public static final int imagePlayer_sharemenu_delete_lay = 0x7f0801cd;

        public static final int imagePlayer_sharemenu_delete_lay_BG = 0x7f0801ce;

        public static final int imagePlayer_sharemenu_share = 0x7f0801d5;

        public static final int imagePlayer_sharemenu_share_lay = 0x7f0801d3;

        public static final int imagePlayer_sharemenu_share_lay_BG = 0x7f0801d4;

        public static final int imagePlayer_sharemenu_shareother = 0x7f0801d2;

        public static final int imagePlayer_sharemenu_shareother_lay = 0x7f0801d0;

        public static final int imagePlayer_sharemenu_shareother_lay_BG = 0x7f0801d1;

        public static final int imagePlayer_uploadInfo = 0x7f0801cb;

        public static final int imagePlayer_upload_progressBar = 0x7f0801c8;

        public static final int imagePlayer_viewPager = 0x7f0801c4;

        public static final int imageView = 0x7f08015f;

        public static final int image_info_name = 0x7f0801ae;

        public static final int image_play_gallery = 0x7f0801d7;

        public static final int image_play_gallery_lay = 0x7f0801d6;

        public static final int image_player_helper_tip = 0x7f0801ef;

        public static final int imageinfo_popup = 0x7f0801ac;

        public static final int imageplayer_failpopup_alert = 0x7f0801ea;

        public static final int imageview_play_mode = 0x7f08027b;

        public static final int img = 0x7f0801f4;

        public static final int imgAutoLogin = 0x7f08025e;

        public static final int imgChannel = 0x7f080102;

        public static final int img_helper_tip = 0x7f080294;

        public static final int imgdetail = 0x7f08016a;

        public static final int imglayout = 0x7f080169;

        public static final int imglayout1 = 0x7f08020d;

        public static final int imglayout2 = 0x7f08020e;

        public static final int imglayout3 = 0x7f08020f;

        public static final int imglayout4 = 0x7f080210;

        public static final int infoListView = 0x7f0801f2;

        public static final int is_video = 0x7f080216;

        public static final int item_device = 0x7f0802e7;

        public static final int item_text = 0x7f0801c1;

        public static final int iv_anim_push = 0x7f0802f7;

        public static final int iv_back = 0x7f0800b3;

        public static final int iv_back_home = 0x7f08002a;

        public static final int iv_back_music = 0x7f0800db;

        public static final int iv_camera = 0x7f08002c;

        public static final int iv_check_flag = 0x7f0801f9;

        public static final int iv_cloud_network = 0x7f080037;

        public static final int iv_cloudtype_icon = 0x7f080052;

        public static final int iv_default_picture = 0x7f080046;

        public static final int iv_default_stb = 0x7f0802f6;

        public static final int iv_devicetype_icon = 0x7f08003f;

        public static final int iv_help = 0x7f0802f5;

        public static final int iv_history_back = 0x7f0800f4;

        public static final int iv_home_device = 0x7f080031;

        public static final int iv_list_null = 0x7f080144;

        public static final int iv_my_favorite = 0x7f0800de;

        public static final int iv_myphone = 0x7f080034;

        public static final int iv_network_nodevice = 0x7f080044;

        public static final int iv_network_nowifi = 0x7f080043;

        public static final int iv_play_mode = 0x7f0800dc;

        public static final int iv_playing = 0x7f08002b;

        public static final int iv_select_item = 0x7f0802f8;

        public static final int iv_share_flag = 0x7f0801f6;

        public static final int iv_share_mode = 0x7f0800dd;

        public static final int iv_sort_flag = 0x7f080336;

        public static final int iv_thumb = 0x7f0801f5;

        public static final int japan = 0x7f080120;

        public static final int korea = 0x7f08011f;

        public static final int label_bshare = 0x7f0801b2;

        public static final int label_bshare_name = 0x7f0801b1;

        public static final int label_filesize = 0x7f0801be;

        public static final int label_filesize_name = 0x7f0801bd;

        public static final int label_imagedate = 0x7f0801b8;

        public static final int label_imagedate_name = 0x7f0801b7;

        public static final int label_imagename = 0x7f0801b5;

        public static final int label_imagename_name = 0x7f0801b4;

        public static final int label_imagepixel = 0x7f0801bb;

        public static final int label_imagepixel_name = 0x7f0801ba;

        public static final int lately_share_friends_layout = 0x7f0800c2;

        public static final int layout = 0x7f08020c;

        public static final int leftBtn = 0x7f080137;

        public static final int left_btn = 0x7f0802f0;

        public static final int license = 0x7f08012d;

        public static final int line1 = 0x7f0800b6;

        public static final int line2 = 0x7f0800b9;

        public static final int line3 = 0x7f0800bc;

        public static final int linearLayout_fileinfo = 0x7f08021f;

        public static final int linearlayout_playmode = 0x7f08027a;

        public static final int list = 0x7f08034c;

        public static final int listView = 0x7f0802fa;

        public static final int list_line = 0x7f0801af;

        public static final int listview = 0x7f080151;

        public static final int ll = 0x7f0802fb;

        public static final int ll_top_title = 0x7f080335;

        public static final int localImagePlayerActivity_optview_title = 0x7f0802ee;

        public static final int localImagePlayerActivity_text = 0x7f0802ec;

        public static final int localMediaLayout_dlna = 0x7f080110;

        public static final int localMediaLayout_dlna_setting = 0x7f080111;

        public static final int localMediaLayout_gridView = 0x7f080254;

        public static final int localMediaactivity_RL = 0x7f080253;

        public static final int local_directory_op_bg = 0x7f08021a;

        public static final int local_directory_op_text = 0x7f08021b;

        public static final int localcontainer = 0x7f0800f1;

        public static final int localcontainer_media = 0x7f080277;

        public static final int localfilecontainer = 0x7f08022c;

        public static final int localfilelist_view_buttonBar = 0x7f08024c;

        public static final int localfilelist_view_leftButton = 0x7f08024d;

        public static final int localfilelist_view_rightButton = 0x7f08024e;

        public static final int localfolder_bottom_layout = 0x7f080235;

        public static final int localfolder_finish_add = 0x7f08023a;

        public static final int localfolder_title_layout = 0x7f08022d;

        public static final int locallistview = 0x7f08024b;

        public static final int locallistview_temp = 0x7f080233;

        public static final int localmyfavorite_contentfornull = 0x7f080279;

        public static final int loginedUserLv = 0x7f080087;

        public static final int loginedUsers = 0x7f080029;

        public static final int logoutBtn = 0x7f080089;

        public static final int logoutBtn2 = 0x7f08008c;

        public static final int lv_data_list = 0x7f080146;

        public static final int lv_shared = 0x7f080247;

        public static final int lv_unshared = 0x7f08024a;

        public static final int mDelLayout = 0x7f08009b;

        public static final int mEdittext = 0x7f0801fd;

        public static final int mPushLayout = 0x7f08009c;

        public static final int mScrollView = 0x7f08007c;

        public static final int mShareLayout = 0x7f08009d;

        public static final int mTV = 0x7f080207;

        public static final int mUploadFlag = 0x7f080170;

        public static final int mainLayoutAdapter_image = 0x7f080270;

        public static final int mainLayoutAdapter_imagelist = 0x7f080275;

        public static final int mainLayoutAdapter_linearLayout = 0x7f08026f;

        public static final int mainLayoutAdapter_text = 0x7f080271;

        public static final int mainLayoutAdapter_textlist = 0x7f080276;

        public static final int main_network_gridView = 0x7f080269;

        public static final int main_network_title = 0x7f080264;

        public static final int mainbarAdapter_image = 0x7f080273;

        public static final int mainbarAdapter_selectedBar = 0x7f080272;

        public static final int mainbarAdapter_text = 0x7f080274;

        public static final int mainbuttontips = 0x7f080266;

        public static final int maintab_network_no_wifi = 0x7f080268;

        public static final int maintab_versionname = 0x7f080263;

        public static final int maintab_viewpager = 0x7f080262;

        public static final int mediaContent_RelativeLayout_msgPopup = 0x7f080287;

        public static final int mediaContent_TextView_msg = 0x7f080288;

        public static final int mediaInfo_delete_BG = 0x7f080296;

        public static final int mediaInfo_delete_lay = 0x7f080295;

        public static final int mediaInfo_delete_text = 0x7f080297;

        public static final int mediaInfo_share_BG = 0x7f080299;

        public static final int mediaInfo_share_lay = 0x7f080298;

        public static final int mediaInfo_share_text = 0x7f08029a;

        public static final int mediacontent_bottom_menu_bg = 0x7f08005b;

        public static final int mediacontent_cancel = 0x7f080292;

        public static final int mediacontent_cancle_share = 0x7f08015b;

        public static final int mediacontent_cancle_share_FL = 0x7f08015a;

        public static final int mediacontent_cloudsync = 0x7f080157;

        public static final int mediacontent_cloudsync_FL = 0x7f080156;

        public static final int mediacontent_linearlayout_bottom_menu = 0x7f080153;

        public static final int mediacontent_popbox_alphaLay = 0x7f08032e;

        public static final int mediacontent_popbox_sort_by_date_checkbox = 0x7f080327;

        public static final int mediacontent_popbox_sort_by_date_img = 0x7f080328;

        public static final int mediacontent_popbox_sort_by_date_layout = 0x7f080326;

        public static final int mediacontent_popbox_sort_by_date_txt = 0x7f080329;

        public static final int mediacontent_popbox_sort_by_share_checkbox = 0x7f08032b;

        public static final int mediacontent_popbox_sort_by_share_img = 0x7f08032c;

        public static final int mediacontent_popbox_sort_by_share_layout = 0x7f08032a;

        public static final int mediacontent_popbox_sort_by_share_txt = 0x7f08032d;

        public static final int mediacontent_push = 0x7f080155;

        public static final int mediacontent_push_FL = 0x7f080154;

        public static final int mediacontent_relativelayout = 0x7f08028c;

        public static final int mediacontent_relativelayout_goback = 0x7f08028e;

        public static final int mediacontent_relativelayout_top_operate_menu = 0x7f08028f;

        public static final int mediacontent_select_or_deselect_all = 0x7f080290;

        public static final int mediacontent_share = 0x7f08015d;

        public static final int mediacontent_share_FL = 0x7f08015c;

        public static final int mediacontent_shareother = 0x7f080159;

        public static final int mediacontent_shareother_FL = 0x7f080158;

        public static final int mediacontent_sortbutton_sjx = 0x7f08001e;

        public static final int mediacontent_text_select_or_deselect_all = 0x7f080291;

        public static final int mediacontent_toptitle_layout = 0x7f080289;

        public static final int mediacontext_popup_confirm = 0x7f080280;

        public static final int mediacontext_popup_confirm1 = 0x7f080225;

        public static final int modifyEt = 0x7f08007a;

        public static final int movieActor = 0x7f080345;

        public static final int movieDirector = 0x7f080346;

        public static final int movieImage = 0x7f080343;

        public static final int movieProducer = 0x7f080347;

        public static final int movieTitle = 0x7f080344;

        public static final int multi_user = 0x7f080088;

        public static final int music_artist = 0x7f0800ea;

        public static final int music_left_image = 0x7f0800da;

        public static final int music_lv = 0x7f0800ba;

        public static final int music_lyric = 0x7f0800ed;

        public static final int music_lyric_layout = 0x7f0800ec;

        public static final int music_name = 0x7f0800e9;

        public static final int my = 0x7f0800fc;

        public static final int myCloudTab = 0x7f08000c;

        public static final int myDateAlbunLayout = 0x7f08008f;

        public static final int myFolderAlbumGv = 0x7f080056;

        public static final int my_cloud = 0x7f08007d;

        public static final int my_photo = 0x7f080202;

        public static final int name = 0x7f0802e3;

        public static final int name_input_del_btn = 0x7f08001d;

        public static final int navi = 0x7f0800f9;

        public static final int network_device_LayoutAdapter_image = 0x7f0802a2;

        public static final int network_device_LayoutAdapter_linearLayout = 0x7f0802a1;

        public static final int network_device_LayoutAdapter_text = 0x7f0802a3;

        public static final int network_item_date = 0x7f080224;

        public static final int network_item_list = 0x7f08014f;

        public static final int network_item_name = 0x7f080223;

        public static final int network_item_thumb = 0x7f08014e;

        public static final int network_popup_container = 0x7f080222;

        public static final int network_tip_devicefornull = 0x7f080267;

        public static final int newUserLoginBtn = 0x7f08008a;

        public static final int newUserLoginBtn2 = 0x7f08008e;

        public static final int new_online = 0x7f080108;

        public static final int next_fg = 0x7f0802a8;

        public static final int noData = 0x7f0802c8;

        public static final int noDate = 0x7f080057;

        public static final int noResultTv = 0x7f0800be;

        public static final int nodecontainer = 0x7f0802fe;

        public static final int noticeLv = 0x7f080083;

        public static final int notice_icon = 0x7f0802a9;

        public static final int notification_music_artist = 0x7f0802a5;

        public static final int notification_music_name = 0x7f0802a4;

        public static final int off = 0x7f0800fd;

        public static final int okBtn = 0x7f080028;

        public static final int op_share_title = 0x7f08023d;

        public static final int opt_current_name = 0x7f0802ac;

        public static final int opt_edit_name = 0x7f0802ab;

        public static final int original_film = 0x7f080115;

        public static final int other_area = 0x7f080121;

        public static final int othersLv = 0x7f080085;

        public static final int pass_word_layout = 0x7f080020;

        public static final int password = 0x7f080021;

        public static final int phoneAlbumAvator = 0x7f0802b5;

        public static final int phoneAlbumDefaultRect = 0x7f0802b4;

        public static final int phoneAlbumPS = 0x7f0802b8;

        public static final int phoneAlbumTextLayout = 0x7f0802b6;

        public static final int phoneAlbumTitle = 0x7f0802b7;

        public static final int phoneCancelMenu = 0x7f080100;

        public static final int phoneCategoryLeafBtn = 0x7f080149;

        public static final int phoneCategoryList = 0x7f080147;

        public static final int phoneCategoryList2 = 0x7f080148;

        public static final int phoneFavorChk = 0x7f0802b9;

        public static final int phoneFavorGridView = 0x7f0802c7;

        public static final int phoneFavorTopLayout = 0x7f0802c4;

        public static final int phoneMenuLayout = 0x7f0800fe;

        public static final int phoneMyAccountEmail = 0x7f0802bc;

        public static final int phoneMyAccountEmailLayout = 0x7f0802ba;

        public static final int phoneMyAccountEmailText = 0x7f0802bb;

        public static final int phoneMyAccountForpwd = 0x7f0802c1;

        public static final int phoneMyAccountLogin = 0x7f0802c0;

        public static final int phoneMyAccountPwd = 0x7f0802bf;

        public static final int phoneMyAccountPwdLayout = 0x7f0802bd;

        public static final int phoneMyAccountPwdText = 0x7f0802be;

        public static final int phoneMyAccountToRegister = 0x7f0802c2;

        public static final int phoneMyFavorCount = 0x7f0802c5;

        public static final int phoneMyFavorRemove = 0x7f0802c6;

        public static final int phoneMyFeedbackChoiceLayout = 0x7f0802cb;

        public static final int phoneMyFeedbackContent = 0x7f0802cc;

        public static final int phoneMyFeedbackContentEdit = 0x7f0802cd;

        public static final int phoneMyFeedbackContentLayout = 0x7f0802ca;

        public static final int phoneMyFeedbackEmail = 0x7f0802d0;

        public static final int phoneMyFeedbackEmailEdit = 0x7f0802d1;

        public static final int phoneMyFeedbackEmailLayout = 0x7f0802ce;

        public static final int phoneMyFeedbackLayout = 0x7f0802c9;

        public static final int phoneMyFeedbackSelfphoneLayout = 0x7f0802cf;

        public static final int phoneMyFeedbackSubmit = 0x7f0802d2;

        public static final int phoneMySettingNetworkChoiceLayout = 0x7f0802dd;

        public static final int phoneMySettingNetworkEach = 0x7f0802de;

        public static final int phoneMySettingNetworkLayout = 0x7f0802db;

        public static final int phoneMySettingNetworkNever = 0x7f0802e0;

        public static final int phoneMySettingNetworkOnce = 0x7f0802df;

        public static final int phoneMySettingNetworkText = 0x7f0802dc;

        public static final int phoneMySettingOffAllow = 0x7f0802da;

        public static final int phoneMySettingOffAllowLayout = 0x7f0802d9;

        public static final int phoneMySettingOffLayout = 0x7f0802d7;

        public static final int phoneMySettingOffText = 0x7f0802d8;

        public static final int phoneMySettingPlayLayout = 0x7f0802d3;

        public static final int phoneMySettingPlaySkip = 0x7f0802d6;

        public static final int phoneMySettingPlaySkipLayout = 0x7f0802d5;

        public static final int phoneMySettingPlayText = 0x7f0802d4;

        public static final int phoneRemoveMenu = 0x7f0800ff;

        public static final int phoneRootLayout = 0x7f08026a;

        public static final int phoneSearchFlush = 0x7f08026d;

        public static final int phoneSearchInputLayout = 0x7f08026b;

        public static final int phoneSearchKeyword = 0x7f08026c;

        public static final int phoneSearchSubmit = 0x7f08026e;

        public static final int phone_my_setting_epgurl_edit = 0x7f080316;

        public static final int phone_my_setting_update_epgurl_btn = 0x7f080317;

        public static final int playBtn = 0x7f080349;

        public static final int playTimespan = 0x7f0802e4;

        public static final int play_fg = 0x7f0802a7;

        public static final int player_longclick_opt_linearLayout = 0x7f0802eb;

        public static final int player_longclick_opt_viewtitle_linearLayout = 0x7f0802ed;

        public static final int popupButtonBar = 0x7f08027f;

        public static final int poster_gallery = 0x7f0800b7;

        public static final int poster_iv = 0x7f0801fe;

        public static final int poster_share = 0x7f0801ff;

        public static final int praise_list = 0x7f08010a;

        public static final int pre_fg = 0x7f0802a6;

        public static final int product = 0x7f08012b;

        public static final int profile = 0x7f08034b;

        public static final int progress = 0x7f080061;

        public static final int providerGridView = 0x7f080112;

        public static final int providerImage = 0x7f0802f9;

        public static final int psw_input_del_btn = 0x7f080022;

        public static final int push = 0x7f080060;

        public static final int pushLayout = 0x7f08005f;

        public static final int push_icon = 0x7f080229;

        public static final int push_tv_image_animation = 0x7f080211;

        public static final int recom = 0x7f0800fa;

        public static final int refresh_device_list_icon = 0x7f080265;

        public static final int registerBtn = 0x7f080019;

        public static final int rejectBtn = 0x7f080209;

        public static final int relativeLayout_operation = 0x7f080234;

        public static final int rememberPass = 0x7f080025;

        public static final int rememberPassCb = 0x7f080024;

        public static final int resultScrollView = 0x7f0800b4;

        public static final int right_btn = 0x7f0802f1;

        public static final int rigntBtn = 0x7f080138;

        public static final int rl_add_pho = 0x7f080010;

        public static final int rl_addto_favorite = 0x7f080014;

        public static final int rl_audio_volume_bar = 0x7f0800e6;

        public static final int rl_cloud_list = 0x7f08002f;

        public static final int rl_cloud_network = 0x7f080036;

        public static final int rl_device_list = 0x7f08002d;

        public static final int rl_home_device = 0x7f080030;

        public static final int rl_item_audio = 0x7f080080;

        public static final int rl_item_folder = 0x7f08004f;

        public static final int rl_item_group = 0x7f08002e;

        public static final int rl_item_image = 0x7f08007e;

        public static final int rl_item_music = 0x7f080049;

        public static final int rl_item_picture = 0x7f080045;

        public static final int rl_item_video = 0x7f08004c;

        public static final int rl_menu_top = 0x7f080016;

        public static final int rl_music_seekbar = 0x7f0800df;

        public static final int rl_myphone = 0x7f080033;

        public static final int rl_shared = 0x7f080246;

        public static final int rl_unshared = 0x7f080249;

        public static final int rm_folder_fl = 0x7f08031f;

        public static final int rmfolder_goback = 0x7f08031a;

        public static final int romance = 0x7f080117;

        public static final int rootView = 0x7f08015e;

        public static final int satoshi = 0x7f08012c;

        public static final int sb_music_progress = 0x7f0800e0;

        public static final int science_fiction = 0x7f08011a;

        public static final int search = 0x7f080176;

        public static final int search_btn = 0x7f08003c;

        public static final int search_cancel_btn = 0x7f08003e;

        public static final int search_del_btn = 0x7f08003d;

        public static final int search_editText = 0x7f08003b;

        public static final int search_icon = 0x7f080318;

        public static final int search_layout = 0x7f08003a;

        public static final int searchresult_button_search = 0x7f080304;

        public static final int searchresult_edittext_query = 0x7f080305;

        public static final int searchresult_imageview_fileimage = 0x7f080302;

        public static final int searchresult_listview = 0x7f080306;

        public static final int searchresult_textview_filename = 0x7f080303;

        public static final int send = 0x7f0800c0;

        public static final int separator = 0x7f08025d;

        public static final int setting_about = 0x7f080311;

        public static final int setting_current_name = 0x7f080315;

        public static final int setting_edit_name = 0x7f080314;

        public static final int setting_help = 0x7f080310;

        public static final int setting_promote = 0x7f080313;

        public static final int setting_title = 0x7f080308;

        public static final int share = 0x7f08009e;

        public static final int shareContentTv = 0x7f080208;

        public static final int share_check_box = 0x7f08030f;

        public static final int share_confirm = 0x7f080281;

        public static final int share_confirm1 = 0x7f080226;

        public static final int share_hand = 0x7f080215;

        public static final int share_hand_video_list = 0x7f0802a0;

        public static final int share_is_video_list = 0x7f08029f;

        public static final int share_message_accept_btn = 0x7f080139;

        public static final int share_message_refuse_btn = 0x7f08013a;

        public static final int share_notice_title = 0x7f0802aa;

        public static final int share_switch = 0x7f08030e;

        public static final int show_setting = 0x7f080319;

        public static final int show_share = 0x7f08022b;

        public static final int single_user = 0x7f08008b;

        public static final int slide_interval_selected_lay = 0x7f0801e5;

        public static final int sub_content = 0x7f08014b;

        public static final int surfaceView = 0x7f0802af;

        public static final int sv_shared = 0x7f080244;

        public static final int test_favorite_add = 0x7f080332;

        public static final int test_favorite_del = 0x7f080333;

        public static final int test_favorite_edit = 0x7f080331;

        public static final int test_favorite_lst = 0x7f080334;

        public static final int text = 0x7f080105;

        public static final int text_play_mode = 0x7f08027c;

        public static final int textview = 0x7f0802fd;

        public static final int tip_devicefornull = 0x7f080278;

        public static final int title = 0x7f080175;

        public static final int title_linearlayout = 0x7f080059;

        public static final int todayAlbumGv = 0x7f080091;

        public static final int todayTv = 0x7f080090;

        public static final int top = 0x7f0800b2;

        public static final int top_menu = 0x7f080012;

        public static final int total = 0x7f0802e6;

        public static final int trackname = 0x7f0800ef;

        public static final int tv_cloud_network = 0x7f080038;

        public static final int tv_cloud_null = 0x7f080054;

        public static final int tv_content = 0x7f08014c;

        public static final int tv_count_audio = 0x7f080082;

        public static final int tv_count_folder = 0x7f080050;

        public static final int tv_count_image = 0x7f08007f;

        public static final int tv_count_music = 0x7f08004a;

        public static final int tv_count_picture = 0x7f080047;

        public static final int tv_count_video = 0x7f08004d;

        public static final int tv_current_time = 0x7f0800e1;

        public static final int tv_device_name = 0x7f080040;

        public static final int tv_device_null = 0x7f080042;

        public static final int tv_home_device = 0x7f080032;

        public static final int tv_image = 0x7f0800b5;

        public static final int tv_item_desc = 0x7f0801f8;

        public static final int tv_item_name = 0x7f0801f7;

        public static final int tv_list = 0x7f08014a;

        public static final int tv_list_null = 0x7f080145;

        public static final int tv_music = 0x7f0800b8;

        public static final int tv_music_play_info = 0x7f0800eb;

        public static final int tv_myphone = 0x7f080035;

        public static final int tv_section = 0x7f08020b;

        public static final int tv_shared = 0x7f080245;

        public static final int tv_slide_interval_10 = 0x7f0801e8;

        public static final int tv_slide_interval_3 = 0x7f0801e6;

        public static final int tv_slide_interval_5 = 0x7f0801e7;

        public static final int tv_title = 0x7f080005;

        public static final int tv_title_audio = 0x7f080081;

        public static final int tv_title_folder = 0x7f080051;

        public static final int tv_title_home = 0x7f080017;

        public static final int tv_title_music = 0x7f08004b;

        public static final int tv_title_picture = 0x7f080048;

        public static final int tv_title_video = 0x7f08004e;

        public static final int tv_total_time = 0x7f0800e2;

        public static final int tv_unshared = 0x7f080248;

        public static final int tv_video = 0x7f0800bb;

        public static final int txtAutoLogin = 0x7f08025f;

        public static final int txtChannelName = 0x7f080103;

        public static final int txtMessage = 0x7f08025b;

        public static final int txtUserName = 0x7f080255;

        public static final int txtUserPwd = 0x7f080257;

        public static final int typeLayout = 0x7f080096;

        public static final int unReadAlert = 0x7f08016b;

        public static final int updateEPGURL = 0x7f080130;

        public static final int update_num = 0x7f080106;

        public static final int upload_border = 0x7f08016c;

        public static final int upload_cancel_RL = 0x7f080284;

        public static final int upload_canceltxt = 0x7f080286;

        public static final int upload_infotxt = 0x7f080285;

        public static final int upload_progressBar = 0x7f080293;

        public static final int us = 0x7f08011d;

        public static final int userName = 0x7f080325;

        public static final int userNameLayout = 0x7f08025c;

        public static final int user_name = 0x7f08001c;

        public static final int user_name_layout = 0x7f08001b;

        public static final int users_layout = 0x7f080086;

        public static final int video_lv = 0x7f0800bd;

        public static final int videoplayer_container = 0x7f08009f;

        public static final int videoplayer_imageview_back = 0x7f0800a2;

        public static final int videoplayer_imageview_cloud = 0x7f0800ab;

        public static final int videoplayer_imageview_control_volume = 0x7f0800af;

        public static final int videoplayer_imageview_play = 0x7f0800a9;

        public static final int videoplayer_imageview_play_to_other_device = 0x7f0800aa;

        public static final int videoplayer_linearlayout_filename_bar = 0x7f0800a1;

        public static final int videoplayer_linearlayout_seekbar = 0x7f080341;

        public static final int videoplayer_linearlayout_seekbar_process = 0x7f080342;

        public static final int videoplayer_linearlayout_toast_bar = 0x7f0800b0;

        public static final int videoplayer_linearlayout_top_bar = 0x7f0800a0;

        public static final int videoplayer_linearlayout_volume = 0x7f080340;

        public static final int videoplayer_linearlayout_volume_bar = 0x7f0800ad;

        public static final int videoplayer_relativelayout_control_bar = 0x7f0800a5;

        public static final int videoplayer_relativelayout_time_area = 0x7f0800a6;

        public static final int videoplayer_seekbar_progress_bar = 0x7f0800ac;

        public static final int videoplayer_textview_buf = 0x7f0800a4;

        public static final int videoplayer_textview_current_time = 0x7f0800a7;

        public static final int videoplayer_textview_filename = 0x7f0800a3;

        public static final int videoplayer_textview_total_time = 0x7f0800a8;

        public static final int videoplayer_textview_video_text = 0x7f0800b1;

        public static final int videoplayer_verticalseekbar_volume = 0x7f0800ae;

        public static final int videoplayer_videoview_video = 0x7f080221;

        public static final int viewpager = 0x7f0802fc;

        public static final int vodTime = 0x7f080348;

        public static final int volume_control_bar = 0x7f0800e7;

        public static final int war_film = 0x7f080118;

        public static final int year2007 = 0x7f080128;

        public static final int year2008 = 0x7f080127;

        public static final int year2009 = 0x7f080126;

        public static final int year2010 = 0x7f080125;

        public static final int year2011 = 0x7f080124;

        public static final int year2012 = 0x7f080123;

        public static final int yesterdayAlbumGv = 0x7f080093;

        public static final int yesterdayTv = 0x7f080092;
    }

    public static final class layout
    {
        public static final int activity_cloud = 0x7f030001;

        public static final int activity_favorite = 0x7f030002;

        public static final int activity_hi_cloud = 0x7f030003;

        public static final int activity_home = 0x7f030004;

        public static final int activity_home_deviceitem = 0x7f030005;

        public static final int activity_home_devicelist = 0x7f030006;

        public static final int activity_home_group = 0x7f030007;

        public static final int activity_internet = 0x7f030008;

        public static final int activity_internet_clouditem = 0x7f030009;

        public static final int activity_internet_cloudlist = 0x7f03000a;

        public static final int activity_ishare_to_others = 0x7f03000b;

        public static final int activity_modify_nick_name = 0x7f03000d;

        public static final int activity_my_hi_cloud = 0x7f03000e;

        public static final int activity_my_hicloud_album = 0x7f03000f;

        public static final int activity_native_player_layout = 0x7f030010;

        public static final int activity_search_result = 0x7f030011;

        public static final int activity_share = 0x7f030012;

        public static final int audicontent_list = 0x7f030015;

        public static final int audio_player = 0x7f030016;

        public static final int audio_player_statusbar = 0x7f030017;

        public static final int audiocontent_layout_main = 0x7f030018;

        public static final int base = 0x7f030019;

        public static final int baselist_to_push_popupwindow = 0x7f03001a;

        public static final int bottom = 0x7f03001c;

        public static final int bottom_bak = 0x7f03001d;

        public static final int channel = 0x7f03001e;

        public static final int channel_grid_item = 0x7f03001f;

        public static final int channel_item = 0x7f030020;

        public static final int channel_sub = 0x7f030021;

        public static final int cloud_network = 0x7f030023;

        public static final int common_layout_progress_dialog_fullscreen = 0x7f030024;

        public static final int condition = 0x7f030025;

        public static final int conditionl_item = 0x7f030026;

        public static final int copyright = 0x7f030027;

        public static final int debug_setting = 0x7f030028;

        public static final int detail = 0x7f030029;

        public static final int device_item = 0x7f03002a;

        public static final int dialog_especially_alert = 0x7f03002b;

        public static final int dialog_progress = 0x7f03002c;

        public static final int dialog_share_message = 0x7f03002d;

        public static final int dmsmedia_adapter_view = 0x7f03002e;

        public static final int dmsmediaactivity_view = 0x7f03002f;

        public static final int editable_listview = 0x7f030030;

        public static final int episode_list = 0x7f030031;

        public static final int feedfack = 0x7f030032;

        public static final int feedfack_new = 0x7f030033;

        public static final int file_directory_popup = 0x7f030034;

        public static final int filelist_view = 0x7f030035;

        public static final int film_item = 0x7f030036;

        public static final int foot_menu = 0x7f030037;

        public static final int fragment_pager = 0x7f030038;

        public static final int gallery_item = 0x7f030039;

        public static final int grid_icon_item = 0x7f03003b;

        public static final int grid_to_push_popupwindow = 0x7f03003d;

        public static final int header = 0x7f03003e;

        public static final int help = 0x7f03003f;

        public static final int helpguide_layout = 0x7f030040;

        public static final int imageinfo_popup = 0x7f030043;

        public static final int imageplayer_layout_choosedmritem = 0x7f030044;

        public static final int imageplayer_layout_main = 0x7f030045;

        public static final int imageplayer_layout_slideintervalitem = 0x7f030046;

        public static final int info = 0x7f030047;

        public static final int info_item = 0x7f030048;

        public static final int item_data_list = 0x7f030049;

        public static final int item_file_cloud_album = 0x7f03004a;

        public static final int item_friend_edit = 0x7f03004b;

        public static final int item_image_search_result_gallery = 0x7f03004c;

        public static final int item_logined_users = 0x7f03004d;

        public static final int item_others_share_to_me = 0x7f03004e;

        public static final int item_search_result_list = 0x7f03004f;

        public static final int item_send_friends = 0x7f030050;

        public static final int item_share_notice = 0x7f030051;

        public static final int list_grid_item = 0x7f030052;

        public static final int list_to_push_popupwindow_animation = 0x7f030053;

        public static final int loading_view = 0x7f030055;

        public static final int local_directory_list = 0x7f030056;

        public static final int local_directory_op_grid = 0x7f030057;

        public static final int local_directory_share = 0x7f030058;

        public static final int local_list_share = 0x7f030059;

        public static final int local_player_merge = 0x7f03005a;

        public static final int local_popup = 0x7f03005b;

        public static final int local_popup_confirmopt = 0x7f03005c;

        public static final int local_popup_new = 0x7f03005d;

        public static final int local_share_view = 0x7f03005e;

        public static final int localfile_view = 0x7f03005f;

        public static final int localfilelist_view = 0x7f030060;

        public static final int localmedia_adapter_view = 0x7f030061;

        public static final int localmediaactivity_view = 0x7f030062;

        public static final int localshare_pop = 0x7f030063;

        public static final int login = 0x7f030064;

        public static final int login_dialog = 0x7f030065;

        public static final int main = 0x7f030066;

        public static final int main_activity = 0x7f030067;

        public static final int main_activity_bak = 0x7f030068;

        public static final int main_network_device = 0x7f030069;

        public static final int main_phone_title = 0x7f03006a;

        public static final int mainactivity_adapter = 0x7f03006b;

        public static final int mainactivity_bar_adapter = 0x7f03006c;

        public static final int mainactivity_listadapter = 0x7f03006d;

        public static final int media_content = 0x7f03006e;

        public static final int media_info_popupwindow = 0x7f03006f;

        public static final int mediacontent_video_list = 0x7f030070;

        public static final int motify_file_name = 0x7f030071;

        public static final int movie_list = 0x7f030072;

        public static final int network_device = 0x7f030073;

        public static final int network_popup = 0x7f030074;

        public static final int notification_music = 0x7f030075;

        public static final int notification_share = 0x7f030076;

        public static final int offline = 0x7f030077;

        public static final int optinplayerpopupwindow_edit_filename = 0x7f030078;

        public static final int ott_player_merge = 0x7f030079;

        public static final int peview = 0x7f03007a;

        public static final int phone_adapter_category_album = 0x7f03007c;

        public static final int phone_adapter_favor = 0x7f03007d;

        public static final int phone_inc_download = 0x7f03007e;

        public static final int phone_inc_my_account = 0x7f03007f;

        public static final int phone_inc_my_favor = 0x7f030080;

        public static final int phone_inc_my_feedback_head = 0x7f030081;

        public static final int phone_inc_my_setting = 0x7f030082;

        public static final int play_history = 0x7f030083;

        public static final int play_history_item = 0x7f030084;

        public static final int play_record = 0x7f030085;

        public static final int play_record_item = 0x7f030086;

        public static final int play_to_other_device_item = 0x7f030087;

        public static final int play_to_other_device_view = 0x7f030088;

        public static final int player_longclick_opt = 0x7f030089;

        public static final int player_longclick_opt_viewtitle = 0x7f03008a;

        public static final int pop_edit_history_friends = 0x7f03008b;

        public static final int pop_friend_del = 0x7f03008c;

        public static final int pop_image_delete = 0x7f03008d;

        public static final int popwindow_help = 0x7f03008e;

        public static final int popwindow_longclick_push = 0x7f03008f;

        public static final int popwindow_player_longclick = 0x7f030090;

        public static final int provider_item = 0x7f030091;

        public static final int pull_from_other_device_view = 0x7f030092;

        public static final int qiyi = 0x7f030093;

        public static final int ranking_list = 0x7f030094;

        public static final int recommendation = 0x7f030095;

        public static final int search = 0x7f030097;

        public static final int search_new = 0x7f030098;

        public static final int searchresult_adapter = 0x7f030099;

        public static final int searchresult_layout = 0x7f03009a;

        public static final int setting = 0x7f03009b;

        public static final int setting_edit_dialog = 0x7f03009c;

        public static final int setting_new = 0x7f03009d;

        public static final int setting_pop = 0x7f03009e;

        public static final int share = 0x7f03009f;

        public static final int share_item_multiselect = 0x7f0300a0;

        public static final int simple_item_logined_users = 0x7f0300a2;

        public static final int sort_type_popwindow = 0x7f0300a3;

        public static final int tab_widget = 0x7f0300a6;

        public static final int test_favorite = 0x7f0300a7;

        public static final int top_menu = 0x7f0300a8;

        public static final int tv_item = 0x7f0300a9;

        public static final int tv_item_new = 0x7f0300aa;

        public static final int tv_list = 0x7f0300ab;

        public static final int tv_list_new = 0x7f0300ac;

        public static final int video_info = 0x7f0300af;

        public static final int videoplayer_layout_main = 0x7f0300b0;

        public static final int videoplayer_ott_layout_main = 0x7f0300b1;

        public static final int vod_detail_info = 0x7f0300b2;
    }

    public static final class raw
    {
        public static final int notify = 0x7f060001;

        public static final int renderer_avtransport_scpd = 0x7f060002;

        public static final int renderer_connectionmanager_scpd = 0x7f060003;

        public static final int renderer_description = 0x7f060004;

        public static final int renderer_renderingcontrol_scpd = 0x7f060005;

        public static final int server_connectmanager_scpd = 0x7f060006;

        public static final int server_contentdirectory_scpd = 0x7f060007;

        public static final int server_description = 0x7f060008;
    }

    public static final class string
    {
        public static final int comingSoon = 0x7f0a02f0;
        public static final int noConnectTip = 0x7f0a02f1;
        public static final int refresh_toast_content = 0x7f0a02f2;
        public static final int BrowserAddress = 0x7f0a008e;

        public static final int DMSContentActivity_wait_dialog_message = 0x7f0a0090;

        public static final int DMS_download_file = 0x7f0a008f;

        public static final int account = 0x7f0a012d;

        public static final int account_is_logoff = 0x7f0a021f;

        public static final int action_film = 0x7f0a0158;

        public static final int actor = 0x7f0a0170;

        public static final int add_favor = 0x7f0a0179;

        public static final int addto_my_favorite = 0x7f0a00d2;

        public static final int alert_dialog_text = 0x7f0a0236;

        public static final int alert_dialog_title = 0x7f0a0237;

        public static final int alert_input = 0x7f0a017b;

        public static final int alert_message = 0x7f0a016b;

        public static final int alert_title = 0x7f0a016a;

        public static final int all = 0x7f0a0150;

        public static final int animation = 0x7f0a011d;

        public static final int anime_paradise = 0x7f0a0149;

        public static final int aoto_login = 0x7f0a0225;

        public static final int app_name = 0x7f0a0011;

        public static final int art_film = 0x7f0a0163;

        public static final int arts = 0x7f0a0125;

        public static final int audioPlayer_ErrorFile = 0x7f0a00a5;

        public static final int audioPlayer_ErrorToStartMusicservice = 0x7f0a00a6;

        public static final int audioPlayer_addtoMyfavorite = 0x7f0a00a8;

        public static final int audioPlayer_deletefromMyfavorite = 0x7f0a00a7;

        public static final int audioPlayer_lyric_searching = 0x7f0a00aa;

        public static final int audioPlayer_menu_exit_Content = 0x7f0a00a9;

        public static final int audioPlayer_nolyric = 0x7f0a00ab;

        public static final int audioPlayer_string_modeerror = 0x7f0a00a4;

        public static final int audioPlayer_string_orderly = 0x7f0a00a0;

        public static final int audioPlayer_string_repeatplaylist = 0x7f0a00a1;

        public static final int audioPlayer_string_repeatsinglesong = 0x7f0a00a3;

        public static final int audioPlayer_string_shuffle = 0x7f0a00a2;

        public static final int audio_loading_time_out = 0x7f0a0085;

        public static final int audio_statebar_notification = 0x7f0a0086;

        public static final int audiocontent_music = 0x7f0a00ff;

        public static final int audiocontentactivity_myfavorite = 0x7f0a0068;

        public static final int audioplayer_filename = 0x7f0a00fd;

        public static final int autoLogining = 0x7f0a014e;

        public static final int biopic = 0x7f0a0162;

        public static final int cancel = 0x7f0a0137;

        public static final int cancel_aoto_failure = 0x7f0a0216;

        public static final int cancel_aoto_login = 0x7f0a0235;

        public static final int cancle_select_all = 0x7f0a01ec;

        public static final int cantonese_film = 0x7f0a0151;

        public static final int cartoon = 0x7f0a0159;

        public static final int category = 0x7f0a0143;

        public static final int channel = 0x7f0a0117;

        public static final int check_receiver = 0x7f0a0213;

        public static final int china = 0x7f0a0165;

        public static final int clear = 0x7f0a01a9;

        public static final int clear_favorite = 0x7f0a01a7;

        public static final int clear_play = 0x7f0a01a8;

        public static final int cloud_network = 0x7f0a01ba;

        public static final int cloud_network_title = 0x7f0a01bb;

        public static final int collect_failer = 0x7f0a01a6;

        public static final int collect_suc = 0x7f0a01a5;

        public static final int collected = 0x7f0a01a4;

        public static final int comedy = 0x7f0a0155;

        public static final int comfirm_delete = 0x7f0a01cb;

        public static final int commit = 0x7f0a0136;

        public static final int commit_fail = 0x7f0a01bd;

        public static final int commit_success = 0x7f0a01bc;

        public static final int common_PlaytoOtherDevice_Failed = 0x7f0a00e1;

        public static final int common_alreadyplaytootherdevice = 0x7f0a00e5;

        public static final int common_beam = 0x7f0a00e2;

        public static final int common_cancel_share = 0x7f0a0057;

        public static final int common_delete = 0x7f0a010e;

        public static final int common_deselect_all = 0x7f0a0055;

        public static final int common_dialog_btn_text_cancel = 0x7f0a0050;

        public static final int common_dialog_btn_text_del = 0x7f0a0138;

        public static final int common_dialog_btn_text_no = 0x7f0a004e;

        public static final int common_dialog_btn_text_ok = 0x7f0a004f;

        public static final int common_dialog_btn_text_yes = 0x7f0a004d;

        public static final int common_dialog_title_text_eixt = 0x7f0a0053;

        public static final int common_dialog_title_text_error = 0x7f0a0051;

        public static final int common_dialog_title_text_tip = 0x7f0a0052;

        public static final int common_dmr_list = 0x7f0a00e3;

        public static final int common_file_path_err = 0x7f0a00bc;

        public static final int common_issharing = 0x7f0a0106;

        public static final int common_loading = 0x7f0a0105;

        public static final int common_loading_timeout = 0x7f0a0094;

        public static final int common_media_can_not_push = 0x7f0a00e6;

        public static final int common_no_pc_renderer_exist = 0x7f0a0079;

        public static final int common_no_renderer_exist = 0x7f0a0078;

        public static final int common_no_renderer_media = 0x7f0a007b;

        public static final int common_no_renderer_video = 0x7f0a007a;

        public static final int common_noplayertip = 0x7f0a00e8;

        public static final int common_notinbeam = 0x7f0a00e7;

        public static final int common_othererrortip = 0x7f0a00e9;

        public static final int common_pull_beam = 0x7f0a00e4;

        public static final int common_push = 0x7f0a0107;

        public static final int common_select_all = 0x7f0a0054;

        public static final int common_share = 0x7f0a0056;

        public static final int common_share_add = 0x7f0a00ba;

        public static final int common_sync_dmr_down = 0x7f0a00dd;

        public static final int common_sync_dmr_steal = 0x7f0a00dc;

        public static final int common_sync_dmr_stop = 0x7f0a00db;

        public static final int common_sync_dmr_syncerror = 0x7f0a00de;

        public static final int common_sync_dmr_syncstate_error = 0x7f0a00df;

        public static final int common_sync_dmr_systemerror = 0x7f0a00e0;

        public static final int common_the_first_media = 0x7f0a0082;

        public static final int common_the_first_video = 0x7f0a0084;

        public static final int common_the_last_media = 0x7f0a0081;

        public static final int common_the_last_video = 0x7f0a0083;

        public static final int confirm_back_qiyicloud = 0x7f0a01d3;

        public static final int content = 0x7f0a01ad;

        public static final int create_folder_failure = 0x7f0a0214;

        public static final int current_dms_lose = 0x7f0a01f0;

        public static final int default_player_name_prefix = 0x7f0a0088;

        public static final int default_server_name_prefix = 0x7f0a0087;

        public static final int delete = 0x7f0a012b;

        public static final int delete_faild_from_cloud = 0x7f0a0209;

        public static final int delete_failed = 0x7f0a00c7;

        public static final int delete_file = 0x7f0a00c2;

        public static final int delete_finish_from_cloud = 0x7f0a020a;

        public static final int delete_media_success = 0x7f0a00c3;

        public static final int delete_music_confirm = 0x7f0a00c4;

        public static final int delete_photo_confirm = 0x7f0a00c6;

        public static final int delete_selected = 0x7f0a01aa;

        public static final int delete_success = 0x7f0a01ca;

        public static final int delete_the_history = 0x7f0a0210;

        public static final int delete_video_confirm = 0x7f0a00c5;

        public static final int developing = 0x7f0a01ce;

        public static final int device_added = 0x7f0a0111;

        public static final int device_remove = 0x7f0a0112;

        public static final int devices_refresh = 0x7f0a007d;

        public static final int director = 0x7f0a0171;

        public static final int directory_number = 0x7f0a00b7;

        public static final int disaster_film = 0x7f0a015b;

        public static final int dlna_service_changing = 0x7f0a0115;

        public static final int dlna_service_started = 0x7f0a0113;

        public static final int dlna_service_stopped = 0x7f0a0114;

        public static final int documentary = 0x7f0a0122;

        public static final int download_complete = 0x7f0a013b;

        public static final int downloading = 0x7f0a013c;

        public static final int drama = 0x7f0a015c;

        public static final int durationformatlong = 0x7f0a004c;

        public static final int durationformatshort = 0x7f0a004b;

        public static final int edit = 0x7f0a01e8;

        public static final int edit_cancle = 0x7f0a01ea;

        public static final int edit_nick_name = 0x7f0a020f;

        public static final int edit_select_all = 0x7f0a01eb;

        public static final int entertainment = 0x7f0a011e;

        public static final int entertainment_gossip = 0x7f0a014b;

        public static final int episode_list = 0x7f0a016f;

        public static final int ethics_film = 0x7f0a0161;

        public static final int europe = 0x7f0a0167;

        public static final int exit = 0x7f0a0025;

        public static final int exit_alert = 0x7f0a016d;

        public static final int exit_browse_menu = 0x7f0a0092;

        public static final int fantasy = 0x7f0a015e;

        public static final int favorite = 0x7f0a0127;

        public static final int favorite_list_limit = 0x7f0a01c7;

        public static final int feedback = 0x7f0a012a;

        public static final int file_ago = 0x7f0a0201;

        public static final int file_info = 0x7f0a00d1;

        public static final int file_number = 0x7f0a00b6;

        public static final int file_share = 0x7f0a0098;

        public static final int file_share_to = 0x7f0a010c;

        public static final int file_to_cancle_share = 0x7f0a00d5;

        public static final int file_to_share = 0x7f0a00d4;

        public static final int file_today = 0x7f0a01ff;

        public static final int file_unshare = 0x7f0a0099;

        public static final int file_yesterday = 0x7f0a0200;

        public static final int filedate = 0x7f0a00b4;

        public static final int filename = 0x7f0a00b3;

        public static final int filesize = 0x7f0a013e;

        public static final int film = 0x7f0a011b;

        public static final int flick = 0x7f0a0160;

        public static final int folder_not_support = 0x7f0a0077;

        public static final int friend_shares_to_me_title = 0x7f0a0221;

        public static final int friends = 0x7f0a020b;

        public static final int get_video_url_faild = 0x7f0a0108;

        public static final int help = 0x7f0a01ac;

        public static final int hit_list = 0x7f0a0141;

        public static final int horror_film = 0x7f0a0157;

        public static final int hour = 0x7f0a0176;

        public static final int i_share_to_friend = 0x7f0a022a;

        public static final int i_share_to_others = 0x7f0a0229;

        public static final int imageplayer_beam = 0x7f0a00ee;

        public static final int imageplayer_cancelbeam = 0x7f0a00ef;

        public static final int imageplayer_cloudsync = 0x7f0a01f3;

        public static final int imageplayer_isLoaded_tag_key = 0x7f0a00f7;

        public static final int imageplayer_isTimeout_tag_key = 0x7f0a00f8;

        public static final int imageplayer_loading_exception = 0x7f0a00fa;

        public static final int imageplayer_loadingcannotbeam = 0x7f0a00f3;

        public static final int imageplayer_name_tag_key = 0x7f0a00f6;

        public static final int imageplayer_play_lose_dms_msg = 0x7f0a00f9;

        public static final int imageplayer_playppt = 0x7f0a01f5;

        public static final int imageplayer_position_tag_key = 0x7f0a00f4;

        public static final int imageplayer_pushimage = 0x7f0a01f4;

        public static final int imageplayer_share = 0x7f0a01f8;

        public static final int imageplayer_share_cancel = 0x7f0a01f9;

        public static final int imageplayer_shareother = 0x7f0a01f7;

        public static final int imageplayer_slideShow = 0x7f0a00f0;

        public static final int imageplayer_slideinterval_10s = 0x7f0a00ec;

        public static final int imageplayer_slideinterval_3s = 0x7f0a00ea;

        public static final int imageplayer_slideinterval_5s = 0x7f0a00eb;

        public static final int imageplayer_slideplayinterval = 0x7f0a00ed;

        public static final int imageplayer_startslideShow = 0x7f0a00f1;

        public static final int imageplayer_stopslideShow = 0x7f0a00f2;

        public static final int imageplayer_url_exception = 0x7f0a00fb;

        public static final int imageplayer_url_tag_key = 0x7f0a00f5;

        public static final int input_account_pwd = 0x7f0a01d0;

        public static final int input_password = 0x7f0a0130;

        public static final int input_phone = 0x7f0a012f;

        public static final int input_receiver = 0x7f0a0212;

        public static final int input_sug = 0x7f0a01ab;

        public static final int internet_video = 0x7f0a01ee;

        public static final int internet_video_null = 0x7f0a01ef;

        public static final int invalid_network = 0x7f0a01d4;

        public static final int invalid_url = 0x7f0a01d2;

        public static final int japan = 0x7f0a0169;

        public static final int korea = 0x7f0a0168;

        public static final int label = 0x7f0a0145;

        public static final int label_bshare_name = 0x7f0a0100;

        public static final int label_filesize_name = 0x7f0a0104;

        public static final int label_imagedate_name = 0x7f0a0102;

        public static final int label_imagename_name = 0x7f0a0101;

        public static final int label_imagepixel_name = 0x7f0a0103;

        public static final int lately_share_friends = 0x7f0a020c;

        public static final int lately_share_friends_introduce = 0x7f0a020d;

        public static final int less_minutes = 0x7f0a01b9;

        public static final int less_n_minutes = 0x7f0a0133;

        public static final int list = 0x7f0a01b8;

        public static final int listname = 0x7f0a00b2;

        public static final int loading = 0x7f0a014d;

        public static final int loading_dialog_close = 0x7f0a0062;

        public static final int loading_dialog_go_on = 0x7f0a0061;

        public static final int loading_dialog_message = 0x7f0a005e;

        public static final int loading_dialog_setting = 0x7f0a0060;

        public static final int loading_note_setting = 0x7f0a005f;

        public static final int localfilelist_menu_all = 0x7f0a0072;

        public static final int localfilelist_menu_delete_OK = 0x7f0a0073;

        public static final int localfileshare_menu_add = 0x7f0a006f;

        public static final int localfileshare_menu_cancel = 0x7f0a0071;

        public static final int localfileshare_menu_multipleChoice = 0x7f0a0070;

        public static final int localfileshare_saveingXML = 0x7f0a0074;

        public static final int localmediaactivity_album = 0x7f0a01ed;

        public static final int localmediaactivity_audio = 0x7f0a0064;

        public static final int localmediaactivity_local = 0x7f0a0066;

        public static final int localmediaactivity_photo = 0x7f0a0065;

        public static final int localmediaactivity_video = 0x7f0a0063;

        public static final int log_off = 0x7f0a0215;

        public static final int login = 0x7f0a0131;

        public static final int login_access_denied = 0x7f0a01db;

        public static final int login_checkcode_expire = 0x7f0a01e5;

        public static final int login_failur = 0x7f0a021c;

        public static final int login_invalid_certificate = 0x7f0a01e3;

        public static final int login_invalid_checkcode = 0x7f0a01e4;

        public static final int login_invalid_client = 0x7f0a01dd;

        public static final int login_invalid_grant = 0x7f0a01de;

        public static final int login_invalid_password = 0x7f0a01d6;

        public static final int login_invalid_request = 0x7f0a01dc;

        public static final int login_invalid_scope = 0x7f0a01e1;

        public static final int login_network_error = 0x7f0a01c1;

        public static final int login_password = 0x7f0a0224;

        public static final int login_server_fail = 0x7f0a01d5;

        public static final int login_success = 0x7f0a01cf;

        public static final int login_unauthorized_client = 0x7f0a01df;

        public static final int login_unknown_error = 0x7f0a01e6;

        public static final int login_unsupported_grant = 0x7f0a01e0;

        public static final int login_unsupported_response = 0x7f0a01e2;

        public static final int login_user_notexist = 0x7f0a01d7;

        public static final int login_user_stopbyfee = 0x7f0a01d8;

        public static final int login_user_stopbyself = 0x7f0a01d9;

        public static final int login_user_suspend = 0x7f0a01da;

        public static final int logining = 0x7f0a01d1;

        public static final int logout = 0x7f0a0129;

        public static final int logout_login = 0x7f0a0233;

        public static final int madden_arts = 0x7f0a014a;

        public static final int main_mydevice = 0x7f0a010d;

        public static final int main_network = 0x7f0a009a;

        public static final int main_network_title = 0x7f0a009b;

        public static final int mainactivity_menu_exit = 0x7f0a0058;

        public static final int mainactivity_menu_exit_Content = 0x7f0a005a;

        public static final int mainactivity_menu_search = 0x7f0a0059;

        public static final int mainactivity_notification_content = 0x7f0a005d;

        public static final int mainactivity_notification_text = 0x7f0a005b;

        public static final int mainactivity_notification_title = 0x7f0a005c;

        public static final int maintab_tip = 0x7f0a0067;

        public static final int mediacontent_popbox_sort_by_date_txt = 0x7f0a01fc;

        public static final int mediacontent_popbox_sort_by_folder_txt = 0x7f0a01fd;

        public static final int mediacontent_popbox_sort_by_name_txt = 0x7f0a01fa;

        public static final int mediacontent_popbox_sort_by_share_txt = 0x7f0a01fb;

        public static final int mediamainactivity_audio = 0x7f0a009d;

        public static final int mediamainactivity_folder = 0x7f0a009f;

        public static final int mediamainactivity_photo = 0x7f0a009e;

        public static final int mediamainactivity_video = 0x7f0a009c;

        public static final int minute = 0x7f0a0177;

        public static final int modifyNameInput = 0x7f0a006b;

        public static final int motify_filename = 0x7f0a00cd;

        public static final int motify_filename_currentname = 0x7f0a00ce;

        public static final int motify_filename_exist = 0x7f0a00cc;

        public static final int motify_filename_failed = 0x7f0a00d0;

        public static final int motify_filename_name_too_long = 0x7f0a00ca;

        public static final int motify_filename_success = 0x7f0a00cf;

        public static final int motify_filename_unlawful_char = 0x7f0a00cb;

        public static final int movie = 0x7f0a0147;

        public static final int movie_name = 0x7f0a0174;

        public static final int movie_time = 0x7f0a0173;

        public static final int music = 0x7f0a0120;

        public static final int music_favorite_null = 0x7f0a01e9;

        public static final int my_account = 0x7f0a0128;

        public static final int my_cloud_audio = 0x7f0a0228;

        public static final int my_cloud_image = 0x7f0a0227;

        public static final int my_hi_cloud_album = 0x7f0a0220;

        public static final int my_hi_cloud_album_choosed = 0x7f0a0222;

        public static final int my_hi_cloud_title = 0x7f0a021e;

        public static final int my_qiyi = 0x7f0a0119;

        public static final int my_shares = 0x7f0a022b;

        public static final int name_alert = 0x7f0a0218;

        public static final int network = 0x7f0a013d;

        public static final int network_error = 0x7f0a01c0;

        public static final int new_friend_share = 0x7f0a0230;

        public static final int new_online = 0x7f0a0140;

        public static final int new_user = 0x7f0a0234;

        public static final int no_account_exist = 0x7f0a021a;

        public static final int no_content = 0x7f0a0091;

        public static final int no_favorite = 0x7f0a012c;

        public static final int no_login = 0x7f0a0132;

        public static final int no_more_record = 0x7f0a01c9;

        public static final int no_result = 0x7f0a0097;

        public static final int no_search_result = 0x7f0a0096;

        public static final int no_sub_categroy = 0x7f0a01cd;

        public static final int no_video = 0x7f0a01cc;

        public static final int not_auth = 0x7f0a01bf;

        public static final int not_login = 0x7f0a01be;

        public static final int offline = 0x7f0a011a;

        public static final int ok = 0x7f0a013a;

        public static final int open_class = 0x7f0a0124;

        public static final int original_film = 0x7f0a0152;

        public static final int other_film = 0x7f0a0164;

        public static final int others_share_to_me = 0x7f0a022e;

        public static final int password = 0x7f0a012e;

        public static final int password_alert = 0x7f0a0219;

        public static final int password_error = 0x7f0a021b;

        public static final int phone_my_account_active = 0x7f0a0191;

        public static final int phone_my_account_cancel = 0x7f0a0183;

        public static final int phone_my_account_email = 0x7f0a017c;

        public static final int phone_my_account_email_hint = 0x7f0a017d;

        public static final int phone_my_account_failure = 0x7f0a0187;

        public static final int phone_my_account_forpwd = 0x7f0a0185;

        public static final int phone_my_account_hint = 0x7f0a018b;

        public static final int phone_my_account_is_member = 0x7f0a0195;

        public static final int phone_my_account_login = 0x7f0a0180;

        public static final int phone_my_account_login_cancel = 0x7f0a0182;

        public static final int phone_my_account_login_limit = 0x7f0a0189;

        public static final int phone_my_account_login_now = 0x7f0a0181;

        public static final int phone_my_account_login_user = 0x7f0a0188;

        public static final int phone_my_account_logout = 0x7f0a0184;

        public static final int phone_my_account_not_member = 0x7f0a0194;

        public static final int phone_my_account_not_member_hint = 0x7f0a018a;

        public static final int phone_my_account_pwd = 0x7f0a017e;

        public static final int phone_my_account_pwd_hint = 0x7f0a017f;

        public static final int phone_my_account_register = 0x7f0a018c;

        public static final int phone_my_account_register_email_hint = 0x7f0a018e;

        public static final int phone_my_account_register_failure = 0x7f0a0192;

        public static final int phone_my_account_register_p00105 = 0x7f0a0193;

        public static final int phone_my_account_register_pwd_hint = 0x7f0a018f;

        public static final int phone_my_account_register_qlogin = 0x7f0a018d;

        public static final int phone_my_account_register_tip = 0x7f0a0190;

        public static final int phone_my_account_to_register = 0x7f0a0186;

        public static final int phone_my_favor_count = 0x7f0a01a2;

        public static final int phone_my_feedback_choice = 0x7f0a0196;

        public static final int phone_my_feedback_choice_ad = 0x7f0a0198;

        public static final int phone_my_feedback_choice_new = 0x7f0a019a;

        public static final int phone_my_feedback_choice_other = 0x7f0a019b;

        public static final int phone_my_feedback_choice_q = 0x7f0a0197;

        public static final int phone_my_feedback_choice_req = 0x7f0a0199;

        public static final int phone_my_feedback_contact = 0x7f0a019f;

        public static final int phone_my_feedback_content = 0x7f0a019c;

        public static final int phone_my_feedback_email = 0x7f0a019e;

        public static final int phone_my_feedback_help = 0x7f0a01a1;

        public static final int phone_my_feedback_selfphone = 0x7f0a019d;

        public static final int phone_my_feedback_submit = 0x7f0a01a0;

        public static final int phone_my_setting_epgurl = 0x7f0a01c2;

        public static final int phone_my_setting_epgurl_hit = 0x7f0a01c4;

        public static final int phone_my_setting_network = 0x7f0a01b2;

        public static final int phone_my_setting_network_each = 0x7f0a01b3;

        public static final int phone_my_setting_network_never = 0x7f0a01b5;

        public static final int phone_my_setting_network_once = 0x7f0a01b4;

        public static final int phone_my_setting_off = 0x7f0a01b0;

        public static final int phone_my_setting_off_allow = 0x7f0a01b1;

        public static final int phone_my_setting_play = 0x7f0a01ae;

        public static final int phone_my_setting_play_skip = 0x7f0a01af;

        public static final int phone_my_setting_update_epgurl = 0x7f0a01c3;

        public static final int phone_search_hint = 0x7f0a017a;

        public static final int photo_the_first = 0x7f0a0076;

        public static final int photo_the_last = 0x7f0a0075;

        public static final int pic_error_toast = 0x7f0a01fe;

        public static final int play_error_dlg_msg = 0x7f0a006d;

        public static final int play_error_dlg_msg_2 = 0x7f0a006e;

        public static final int play_error_dlg_msg_3 = 0x7f0a006c;

        public static final int play_lose_dms_msg = 0x7f0a00bb;

        public static final int play_movie = 0x7f0a0178;

        public static final int play_record = 0x7f0a0126;

        public static final int play_time_zero = 0x7f0a01c8;

        public static final int pls_input_epg_url = 0x7f0a01c6;

        public static final int praise_list = 0x7f0a0142;

        public static final int preference_setting = 0x7f0a00ac;

        public static final int producer = 0x7f0a0172;

        public static final int profile = 0x7f0a01b7;

        public static final int push_forbid = 0x7f0a0110;

        public static final int push_list_null = 0x7f0a010f;

        public static final int pushdmrlist = 0x7f0a01f6;

        public static final int pushfail = 0x7f0a01f2;

        public static final int qiyi_publish = 0x7f0a0121;

        public static final int qiyi_tv = 0x7f0a013f;

        public static final int ranking_list = 0x7f0a0118;

        public static final int read = 0x7f0a022d;

        public static final int reboot_dlna_share_remind_msg = 0x7f0a00fe;

        public static final int recommendation = 0x7f0a0116;

        public static final int register = 0x7f0a0217;

        public static final int register_title = 0x7f0a021d;

        public static final int remember_password = 0x7f0a0226;

        public static final int removefrom_my_favorite = 0x7f0a00d3;

        public static final int romance = 0x7f0a0153;

        public static final int save_success = 0x7f0a01c5;

        public static final int scared_timid = 0x7f0a015d;

        public static final int science_fiction = 0x7f0a0156;

        public static final int search = 0x7f0a016c;

        public static final int searchHint = 0x7f0a006a;

        public static final int searchLabel = 0x7f0a0069;

        public static final int search_result = 0x7f0a0095;

        public static final int second = 0x7f0a0175;

        public static final int select_all = 0x7f0a0093;

        public static final int select_file = 0x7f0a00d6;

        public static final int select_file_local = 0x7f0a00b8;

        public static final int send = 0x7f0a0139;

        public static final int series = 0x7f0a011c;

        public static final int setting_about = 0x7f0a00da;

        public static final int setting_copyright_body = 0x7f0a0089;

        public static final int setting_copyright_body01 = 0x7f0a008a;

        public static final int setting_copyright_body02 = 0x7f0a008b;

        public static final int setting_copyright_body03 = 0x7f0a008c;

        public static final int setting_copyright_body04 = 0x7f0a008d;

        public static final int setting_current_device_name = 0x7f0a00ae;

        public static final int setting_current_version = 0x7f0a00b0;

        public static final int setting_device_name = 0x7f0a00ad;

        public static final int setting_edit_hint = 0x7f0a00af;

        public static final int setting_help = 0x7f0a00d9;

        public static final int setting_share_switch = 0x7f0a00d7;

        public static final int setting_share_switch_tip = 0x7f0a00d8;

        public static final int settings = 0x7f0a003a;

        public static final int share_button = 0x7f0a00b9;

        public static final int share_failure = 0x7f0a0211;

        public static final int share_file_not_shared = 0x7f0a00c9;

        public static final int share_file_shared = 0x7f0a00c8;

        public static final int share_media_busy = 0x7f0a00bd;

        public static final int share_media_one_cancle = 0x7f0a00bf;

        public static final int share_media_one_success = 0x7f0a00be;

        public static final int share_message_accept = 0x7f0a023e;

        public static final int share_message_content = 0x7f0a023d;

        public static final int share_message_refuse = 0x7f0a023f;

        public static final int share_message_title = 0x7f0a023c;

        public static final int share_muisic_cannot_share_3ga = 0x7f0a00c1;

        public static final int share_music_one_file_unknown_path = 0x7f0a00c0;

        public static final int share_notice_content = 0x7f0a023a;

        public static final int share_notice_title = 0x7f0a023b;

        public static final int share_switch_off_to_share = 0x7f0a010a;

        public static final int share_switch_off_to_share_folder = 0x7f0a010b;

        public static final int share_switch_on_to_share = 0x7f0a0109;

        public static final int share_to_hicloud_friends = 0x7f0a020e;

        public static final int sjx = 0x7f0a01f1;

        public static final int star = 0x7f0a014f;

        public static final int sugestion_feedback = 0x7f0a01a3;

        public static final int suggestion = 0x7f0a0135;

        public static final int sync_theater = 0x7f0a0146;

        public static final int synchronize_now = 0x7f0a0238;

        public static final int synchronize_wifi = 0x7f0a0239;

        public static final int thumbname = 0x7f0a00b1;

        public static final int tip_servernotexist = 0x7f0a007c;

        public static final int to_n_minutes = 0x7f0a0134;

        public static final int tragedy = 0x7f0a015a;

        public static final int trailers = 0x7f0a011f;

        public static final int trailers_scanning = 0x7f0a0148;

        public static final int travel = 0x7f0a0123;

        public static final int un_read = 0x7f0a022c;

        public static final int un_used = 0x7f0a0232;

        public static final int update = 0x7f0a0144;

        public static final int update_n = 0x7f0a014c;

        public static final int upload_already_exist = 0x7f0a0208;

        public static final int upload_cancel = 0x7f0a0202;

        public static final int upload_cancel_failure = 0x7f0a0207;

        public static final int upload_cancel_single = 0x7f0a0203;

        public static final int upload_cancel_success = 0x7f0a0206;

        public static final int upload_error = 0x7f0a0205;

        public static final int upload_process = 0x7f0a0204;

        public static final int us = 0x7f0a0166;

        public static final int used = 0x7f0a0231;

        public static final int user_name = 0x7f0a0223;

        public static final int user_timeout_tips = 0x7f0a01e7;

        public static final int video_detail = 0x7f0a016e;

        public static final int videoplayer_filename = 0x7f0a00fc;

        public static final int videoplayer_not_valid_media_info = 0x7f0a00b5;

        public static final int war_film = 0x7f0a0154;

        public static final int wifi_change_dlg_msg_roaming = 0x7f0a007f;

        public static final int wifi_lost_dialog_btn_setting = 0x7f0a0080;

        public static final int wifi_lost_dlg_msg = 0x7f0a007e;

        public static final int yao = 0x7f0a01b6;

        public static final int youth_film = 0x7f0a015f;

        public static final int zero = 0x7f0a022f;
    }

    public static final class style
    {
        public static final int AlertDialogCustom = 0x7f0b0006;

        public static final int MyBackground = 0x7f0b0004;

        public static final int MyCheckBox = 0x7f0b0003;

        public static final int PopupAnimation = 0x7f0b0002;

        public static final int bklistDialog = 0x7f0b0008;

        public static final int common_dialog_noborder = 0x7f0b0005;

        public static final int dialog = 0x7f0b000a;

        public static final int noTitleStyle = 0x7f0b0007;

        public static final int ott_process_dialog = 0x7f0b0009;

        public static final int transparent_activity = 0x7f0b000b;
    }

    public static final class styleable
    {
        public static final int[] ProgressBar = { 16843039, 16843040, 16843062, 16843063, 16843064, 16843068, 16843071, 16843072 };

        public static final int ProgressBar_android_max = 2;

        public static final int ProgressBar_android_maxHeight = 1;

        public static final int ProgressBar_android_maxWidth = 0;

        public static final int ProgressBar_android_minHeight = 7;

        public static final int ProgressBar_android_minWidth = 6;

        public static final int ProgressBar_android_progress = 3;

        public static final int ProgressBar_android_progressDrawable = 5;

        public static final int ProgressBar_android_secondaryProgress = 4;

        public static final int[] SeekBar = { 16843074, 16843075 };

        public static final int SeekBar_android_thumb = 0;

        public static final int SeekBar_android_thumbOffset = 1;

        public static final int[] Theme = { 16842803 };

        public static final int Theme_android_disabledAlpha = 0;

        public static final int[] VerticalSeekBar = { 2130771972, 2130771973 };

        public static final int VerticalSeekBar_height = 1;

        public static final int VerticalSeekBar_width = 0;
    }

    public static final class xml
    {
        public static final int searchable = 0x7f050000;
    }
}
