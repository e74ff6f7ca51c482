package com.huawei.iptv.vihome.reversemirror;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
    public static final class array {
        public static final int postfix_actor=0x7f070003;
        public static final int postfix_film=0x7f070002;
        public static final int postfix_program=0x7f070001;
        public static final int spoken_language_prefix=0x7f070000;
    }
    public static final class attr {
        public static final int asr_background=0x7f010002;
/** asr 后缀

        <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
        or to a theme attribute in the form "<code>?[package:][type:]name</code>".
        */
        public static final int asr_postfix=0x7f010001;
        public static final int asr_postfix_type=0x7f010003;
/** asr 前缀。

        <p>Must be a reference to another resource, in the form "<code>@[+][package:]type:name</code>"
        or to a theme attribute in the form "<code>?[package:][type:]name</code>".
        */
        public static final int asr_prefix=0x7f010000;
    }
    public static final class color {
        public static final int transparent_0=0x7f090000;
        public static final int transparent_1=0x7f090001;
        public static final int transparent_2=0x7f090002;
/** 语音对话框背景。
         <p>Description: 语音对话框背景。</p>
         */
        public static final int voice_dialog_bg=0x7f090003;
/** 语音提示信息字体颜色。
         <p>Description: 语音提示信息字体颜色。</p>
         */
        public static final int voice_recognize_text=0x7f090004;
/** 语音提示信息字体颜色。
         <p>Description: 语音提示信息字体颜色。</p>
         */
        public static final int voice_recognize_text_bak=0x7f090005;
/** 语音提示信息失败时字体颜色。
         <p>Description: 语音提示信息失败时字体颜色。</p>
         */
        public static final int voice_recognize_text_error=0x7f090007;
/** 语音提示信息结果字体颜色。
         <p>Description: 语音提示信息结果字体颜色。</p>
         */
        public static final int voice_recognize_text_result=0x7f090006;
    }
    public static final class drawable {
        public static final int back=0x7f020015;
/** 关闭语音按钮。
         <p>Description: 关闭语音按钮，按下时使用。</p>
         */
        public static final int btn_voice_close=0x7f020040;
        public static final int button_dpad=0x7f020044;
        public static final int controller_mirror_exit=0x7f020081;
        public static final int controller_mirror_gamemode=0x7f020082;
        public static final int controller_mirror_switch=0x7f020083;
        public static final int dpad=0x7f0200c9;
        public static final int dpad_touched=0x7f0200ca;
        public static final int home=0x7f020109;
        public static final int ic_launcher=0x7f02011a;
        public static final int play_pause=0x7f02027c;
        public static final int second_pic;
        static {
            second_pic = 2130838189;
        }
/** 演员
         <p>Description: 演员。</p>
         */
        public static final int vc_actor=0x7f020300;
/** 图标。
         <p>Description: 图标。</p>
         */
        public static final int vc_app_icon=0x7f020301;
/** 影片。
         <p>Description: 影片。</p>
         */
        public static final int vc_film=0x7f020302;
/** 节目。
         <p>Description: 节目。</p>
         */
        public static final int vc_program=0x7f020303;
        public static final int voice=0x7f020313;
/** 关闭语音按钮默认背景。
         <p>Description: 关闭语音按钮默认背景。</p>
         */
        public static final int voice_close_default=0x7f020314;
/** 关闭语音按钮按下背景。
         <p>Description: 关闭语音按钮按下背景。</p>
         */
        public static final int voice_close_press=0x7f020315;
        public static final int voice_help=0x7f020316;
/** 语音正在识别时显示的图标。
         <p>Description: 语音正在识别时显示的图标。</p>
         */
        public static final int voice_icon_enable1=0x7f020317;
/** 语音正在识别时显示的图标。
         <p>Description: 语音正在识别时显示的图标。</p>
         */
        public static final int voice_icon_enable2=0x7f020318;
/** 语音正在识别时显示的图标。
         <p>Description: 语音正在识别时显示的图标。</p>
         */
        public static final int voice_icon_enable3=0x7f020319;
/** 语音识别mic默认时的图标。
         <p>Description: 语音识别mic默认时的图标。</p>
         */
        public static final int voice_icon_mid_default=0x7f02031a;
/** 语音识别mic按下的图标。
         <p>Description: 语音识别mic按下的图标。</p>
         */
        public static final int voice_icon_mid_press=0x7f02031b;
        public static final int volume_down=0x7f02031c;
        public static final int volume_up=0x7f02031f;
    }
    public static final class id {
        public static final int Back;
        public static final int GameMode;
        public static final int Home;
        public static final int PlayPause;
        public static final int Switch;
        public static final int Voice;
        public static final int VolumeDown;
        public static final int VolumeUp;
        public static final int actor=0x7f080002;
        public static final int container=0x7f080055;
        public static final int dpad;
        public static final int film=0x7f080001;
        public static final int gesturesGame;
        public static final int ib_close=0x7f080354;
        public static final int iv_recognize_icon_mid=0x7f080353;
        public static final int iv_recognize_status=0x7f080352;
        public static final int iv_voice_help=0x7f08034e;
        public static final int layout_gesture_view;
        public static final int layout_stbmirror;
        public static final int layout_video_view;
        public static final int mirror_exit;
        public static final int program=0x7f080000;
        public static final int recognize_progress=0x7f080350;
        public static final int rl_content=0x7f080339;
        public static final int tv_message=0x7f080351;
        public static final int tv_postfix=0x7f08033b;
        public static final int tv_prefix=0x7f08033a;
        public static final int vc_layout_helper_view=0x7f08034f;
        public static final int vhi_actor1=0x7f08033e;
        public static final int vhi_actor2=0x7f08033f;
        public static final int vhi_film=0x7f08033d;
        public static final int vhi_program=0x7f08033c;
        static {
            Back = 2131230925;
            GameMode = 2131230923;
            Home = 2131230924;
            PlayPause = 2131230922;
            Switch = 2131230927;
            Voice = 2131230920;
            VolumeDown = 2131230921;
            VolumeUp = 2131230926;
            dpad = 2131230929;
            gesturesGame = 2131230919;
            layout_gesture_view = 2131230918;
            layout_stbmirror = 2131230916;
            layout_video_view = 2131230917;
            mirror_exit = 2131230928;
        }
    }
    public static final class layout {
        public static final int activity_stbmirror;
/** 联想词的item。
     <p>Description: 联想词的item。</p>
     */
        public static final int vc_helper_item=0x7f0300ad;
        public static final int vc_layout_helper=0x7f0300ae;
        public static final int voice_dialog=0x7f0300b3;
        static {
            activity_stbmirror = 2130903059;
        }
    }
    public static final class raw {
        public static final int fragment;
        public static final int vertex;
        static {
            fragment = 2131099648;
            vertex = 2131099657;
        }
    }
    public static final class string {
        public static final int MIRROR_CONNECT_ERROR=0x7f0a0031;
        public static final int MIRROR_ERROR_EXIT_CONFIRM=0x7f0a0033;
        public static final int MIRROR_ERROR_MESSAGE;
        public static final int WIFI_CONNECT_DIALOG_TITLE;
        public static final int WIFI_NO_CONNECT;
        public static final int about=0x7f0a002d;
        public static final int about_cursor_adjust=0x7f0a002f;
        public static final int about_mouse_adjust=0x7f0a002e;
        public static final int app_name;
        public static final int btncancle;
        public static final int btnconfirm;
        public static final int choosestb;
        public static final int connectfail;
        public static final int connectsuccess;
        public static final int digital_pan=0x7f0a0027;
        public static final int discoverfail;
        public static final int enter_gamemode;
        public static final int exit;
/** 退出
         <p>Description: 退出</p>
         */
        public static final int exit_app=0x7f0a001c;
/** 退出提示
         <p>Description: 退出提示</p>
         */
        public static final int exit_app_info=0x7f0a0020;
        public static final int exit_gamemode;
        public static final int exit_stbmirror;
        public static final int exit_stbmirror_info;
        public static final int input_hint=0x7f0a0030;
/** 主要控制说明
         <p>Description: 主要控制说明</p>
         */
        public static final int main_control=0x7f0a0026;
/** 鼠标模式
         <p>Description: 鼠标模式</p>
         */
        public static final int mouse=0x7f0a0028;
/** 鼠标左键
         <p>Description: 鼠标左键</p>
         */
        public static final int mouse_left=0x7f0a0029;
        public static final int mouse_left_off=0x7f0a002b;
        public static final int mouse_left_on=0x7f0a002a;
        public static final int null_image=0x7f0a0002;
        public static final int null_text=0x7f0a0001;
/** 使用操作
         <p>Description: 使用操作</p>
         */
        public static final int operation=0x7f0a001a;
        public static final int play=0x7f0a0012;
        public static final int retry;
        public static final int setnetwork;
        public static final int setupfail=0x7f0a0016;
        public static final int text_input=0x7f0a002c;
/** 应用id
         <p>Description: 应用id</p>
         */
        public static final int vc_app_id=0x7f0a0003;
/** 应用名称
         <p>Description: 应用名称</p>
         */
        public static final int vc_app_name=0x7f0a0000;
        public static final int vc_engine_not_ready=0x7f0a000a;
/** 暂不支持google语音提示内容
         <p>Description: 暂不支持google语音提示内容</p>
         */
        public static final int vc_google_voice_not_support=0x7f0a0009;
/** google语音简单提示内容
         <p>Description: google语音简单提示内容</p>
         */
        public static final int vc_google_voice_prompt=0x7f0a000c;
/** 语音消息发送前的准备等待信息
         <p>Description: 语音消息发送前的准备等待信息</p>
         */
        public static final int vc_message_sender_prepare=0x7f0a000e;
        public static final int vc_network_exception=0x7f0a0008;
/** 语音主定制联想词不支持的提示
         <p>Description: 语音主定制联想词不支持的提示</p>
         */
        public static final int vc_not_support_version=0x7f0a0010;
/** 语音识别没有安装语音助理
         <p>Description: 语音识别没有安装语音助理</p>
         */
        public static final int vc_vassistant_not_install=0x7f0a000f;
        public static final int vc_voice_engine_prepare=0x7f0a000d;
        public static final int vc_voice_recognize=0x7f0a0005;
        public static final int vc_voice_recognize_error=0x7f0a0006;
        public static final int vc_voice_running=0x7f0a000b;
        public static final int vc_voice_saynothing=0x7f0a0007;
        public static final int vc_voice_start=0x7f0a0004;
        static {
            MIRROR_ERROR_MESSAGE = 2131361842;
            WIFI_CONNECT_DIALOG_TITLE = 2131361811;
            WIFI_NO_CONNECT = 2131361812;
            app_name = 2131361809;
            btncancle = 2131361826;
            btnconfirm = 2131361825;
            choosestb = 2131361813;
            connectfail = 2131361817;
            connectsuccess = 2131361816;
            discoverfail = 2131361815;
            enter_gamemode = 2131361822;
            exit = 2131361829;
            exit_gamemode = 2131361823;
            exit_stbmirror = 2131361819;
            exit_stbmirror_info = 2131361821;
            retry = 2131361828;
            setnetwork = 2131361827;
        }
    }
    public static final class style {
/** 应用基础主题
         <p>Description: 应用基础主题</p>
         */
        public static final int AppBaseTheme=0x7f0b0000;
/** 应用主题
         <p>Description: 应用主题</p>
         */
        public static final int AppTheme=0x7f0b0001;
    }
    public static final class styleable {
        public static final int[] CustomAsrHelper = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int CustomAsrHelper_asr_background = 2;
        public static final int CustomAsrHelper_asr_postfix = 1;
        public static final int CustomAsrHelper_asr_postfix_type = 3;
        public static final int CustomAsrHelper_asr_prefix = 0;
    }
}
