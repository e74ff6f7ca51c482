package com.huawei.remote.liveroom;

import android.content.Context;
import android.os.Handler;

import com.huawei.remote.liveroom.impl.LiveRoomImpl;

import java.util.ArrayList;

/**
 * Entry point for controlling a remote device: discovery, connection, key, mouse, sensor, text and
 * playback commands. getInstance hands out one shared LiveRoomImpl.
 */
public abstract class LiveRoom {

	/**
	 * WiFi模式
	 */
	public static final int MODE_WIFI = 0;

	/**
	 * ethernet模式
	 */
	public static final int MODE_FE = 1;

	/**
	 * infrared ray模式
	 */
	public static final int MODE_INFRAED_RAY = 2;

	/**
	 * bluetooth模式
	 */
	public static final int MODE_BLUE_TOOTH = 3;

	/**
	 * 3G模式
	 */
	public static final int MODE_3G = 4;

	
	/**
	 * WIFI失败
	 */
	public static final int MSG_WIFI_FAILED = 0;

	/**
	 * WIFI发现设备服务器失败
	 */
	public static final int MSG_DISCOVER_FAILURE = 1;

	/**
	 * WIFI发现设备服务器成功
	 */
	public static final int MSG_DISCOVER_SUCCESS = 2;

	/**
	 * 连接WIFI设备服务器失败
	 */
	public static final int MSG_CONNECT_FAILURE = 3;

	/**
	 * 连接WIFI设备服务器成功
	 */
	public static final int MSG_CONNECT_SUCCESS = 4;

	/**
	 * 目标服务器无响应
	 */
	public static final int MSG_TARGET_NO_RESPONSE = 5;

	/**
	 * 目标服务器返回错误
	 */
	public static final int MSG_TARGET_ERROR = 6;

	/**
	 * 预留通道建立失败
	 */

	public static final int RESERVE_CHANNEL_SETUP_FAILED = 11;
	/**
     * 软键盘消息
     */
    public static final int MSG_SHOW_SOFT_KEYBOARD = 12;
	
	/**
	 * The single implementation instance, created by the first getInstance call and kept
	 * afterwards.
	 */
	private static LiveRoomImpl mLiveRoomImpl = null;

	/**
	 * Synchronized on the class together with the other overload, so concurrent first calls still
	 * create only one instance. Uses MODE_WIFI on first creation; later calls keep the existing
	 * instance and only pass the new context and handler on.
	 */
	public static synchronized LiveRoomImpl getInstance(Context mContext,
			Handler handler) {
		if (mLiveRoomImpl == null) {
			mLiveRoomImpl = new LiveRoomImpl(mContext, handler, MODE_WIFI);
		} else {
			mLiveRoomImpl.updateInstanceParameter(mContext, handler);
		}
		return mLiveRoomImpl;
	}

	/**
	 * eMode applies only when the instance is first created; afterwards it is ignored and the
	 * original mode stays, even if it differs.
	 */
	public static synchronized LiveRoomImpl getInstance(Context mContext,
			Handler handler, int eMode) {
		if (mLiveRoomImpl == null) {
			mLiveRoomImpl = new LiveRoomImpl(mContext, handler, eMode);
		} else {
			mLiveRoomImpl.updateInstanceParameter(mContext, handler);
		}
		return mLiveRoomImpl;
	}

	/**
	 * Called by getInstance on every call after the first, so the shared instance follows the
	 * caller's latest context and handler.
	 */
	public abstract void updateInstanceParameter(Context context, Handler handler);

	/**
	 * 搜索已连接在WIFI局域网上且打开了智能显示服务器的设备列表
	 */
	public abstract void searchDevices();

	/**
	 * 搜索已连接在WIFI局域网上且打开了智能显示服务器的设备列表, 同时对状态和心跳是否需要自动管理进行设置。
	 * 
	 * @param heartbeatFrame
	 *            是否由通信模块自动管理心跳包的发送，true：自动发送心跳帧，false：不自动发送心跳帧
	 * @param stateEvent
	 *            设备状态改变事件的管理方式
	 */
	public abstract void searchDevices(boolean heartbeatFrame, int stateEvent);

	/**
	 * 搜索已连接在WIFI局域网上且打开了智能显示服务器的设备列表
	 */
	public abstract void searchDevicesByBroadcast();

	/**
	 * 搜索已连接在WIFI局域网上且打开了智能显示服务器的设备列表, 同时对状态和心跳是否需要自动管理进行设置。
	 * 
	 * @param heartbeatFrame
	 *            是否由通信模块自动管理心跳包的发送，true：自动发送心跳帧，false：不自动发送心跳帧
	 * @param stateEvent
	 *            设备状态改变事件的管理方式
	 */
	public abstract void searchDevicesByBroadcast(boolean heartbeatFrame,
			int stateEvent);

	/**
	 * 探测特定IP的设备
	 * 
	 * @param serverIP
	 *            设备服务器IP地址
	 */
	public abstract void searchDevices(String serverIP);

	/**
	 * 获得发现的设备清单
	 */
	public abstract ArrayList<DeviceInfo> getDeviceList();

	/**
	 * 设定优先连接的设备IP
	 * 
	 * @param serverIP
	 *            智能显示设备服务器的IP地址
	 */
	public abstract boolean connectToDevice(String serverIP);

	/**
	 * 通过序列号设定即将连接的设备IP，即从已发现的设备列表中选择目标设备
	 * 
	 * @param serial
	 *            设备序列号
	 */
	public abstract void connectToDevice(int serial);

	/**
	 * 设定优先连接的设备IP并同时输入连接密码
	 * 
	 * @param serverIP
	 *            智能显示设备服务器的IP地址
	 * @param password
	 *            设备密码
	 */
	public abstract void connectToDeviceWithPassword(String serverIP,
			String password);

	/**
	 * 断开与特定IP服务器的链接
	 * 
	 */
	@Deprecated
	public abstract void disconnectToDevice(String serverIP);

	/**
	 * 发送按键码到服务器端
	 * 
	 * @param keycode
	 *            按键码，需要从KeyEvent类中读取
	 * @param action
	 *            按键动作码：0 为down action,1 为up action
	 */
	public abstract void sendKeyEvent(int keycode, int action);

	/**
	 * 发送字符串形式的按键码到服务器端
	 * 
	 * @param keycode
	 *            按键码
	 * @param action
	 *            按键动作码：0 为down action,1 为up action
	 */
	public abstract void sendKeyEvent(String keycode, int action);

	/**
	 * 将手势转换为按键事件发送
	 */
	public abstract void gesturesToKeyEvent(int gesture, int action);

	/**
	 * 将手势转换为一组按键事件发送
	 */
	public abstract void gesturesToKeyEvents(int gesture, int action, int count);

	/**
	 * 鼠标事件
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 */
	public abstract void sendMouseEvent(int x, int y);

	/**
	 * 绝对鼠标事件
	 * 
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @param imgSize
	 *            图片大小
	 */
	public abstract void sendAbsMouseEvent(int x, int y, int imgSize);

	/**
	 * 调整屏幕坐标系到服务器投影坐标系的变换系数
	 * 
	 * @param x
	 *            变换系数
	 */
	public abstract float adjustTouchMouse(float x);

	/**
	 * 调整触屏敏感度，使屏幕滑动动作转换为鼠标动作。
	 * 
	 * @param imgSize
	 *            变换系数
	 */
	public int adjustTouchMouse(int imgSize) {
		// The float result is truncated toward zero, e.g. 2.7 becomes 2 and -2.7 becomes -2.
		return (int) adjustTouchMouse((float) imgSize);
	}

	/**
	 * 发送重力感应Sensor事件到服务器端
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public void sendSensorEvent(int x, int y, int z) {
		// Sends type 0, the reserved value documented below.
		sendSensorEvent(x, y, z, 0);
	}

	/**
	 * 发送加速度传感器事件到服务器端
	 * 
	 * @param x
	 *            设备的X轴加速度
	 * @param y
	 *            设备的Y轴加速度
	 * @param z
	 *            设备的Z轴加速度
	 * @param type
	 *            预留参数 0
	 */
	public abstract void sendSensorEvent(int x, int y, int z, int type);

	/**
	 * 发送多组合传感器事件到服务器端
	 * 
	 * @param accelerometerX
	 *            设备的X轴加速度
	 * @param accelerometerY
	 *            设备的Y轴加速度
	 * @param accelerometerZ
	 *            设备的Z轴加速度
	 * @param gyroscopeX
	 *            陀螺仪X 轴值
	 * @param gyroscopeY
	 *            陀螺仪Y 轴值
	 * @param gyroscopeZ
	 *            陀螺仪Z 轴值
	 */
	public abstract void sendSensorEvent(int accelerometerX,
			int accelerometerY, int accelerometerZ, int gyroscopeX,
			int gyroscopeY, int gyroscopeZ);

	/**
	 * 发送一组text文本给服务器端
	 */
	public abstract void insertTextEvent(String text);

	/**
	 * 发送文本覆盖命令
	 */
	public abstract void overrideTextEvent(String text);

	/**
	 * 立即播放指定URL的内容,使用默认的sessionID
	 * 
	 * @param url
	 *            歌曲或视频等标识
	 */
	public void play(String url) {
		// "defaultId" is the shared default session; play, seekTo and setPlayState all use this
		// literal, so calls without an ID address the same session.
		play(url, "defaultId");
	}

	/**
	 * 立即播放指定URL的内容，从头开始播放
	 * 
	 * @param url
	 * @param sessionID
	 *            会话session ID
	 */
	public void play(String url, String sessionID) {
		// Position 0 plays from the start.
		play(url, 0, sessionID);
	}

	/**
	 * 播放指定URL的内容，从指定位置开始播放,使用默认的sessionID
	 * 
	 * @param url
	 *            歌曲或视频等标识
	 * @param position
	 *            开始播放位置
	 */
	public void play(String url, int position) {
		// Same default session as play(url).
		play(url, position, "defaultId");
	}

	/**
	 * 播放指定URL的内容，从指定位置开始播放
	 * 
	 * @param url
	 * @param position
	 *            开始播放位置
	 * @param sessionID
	 *            会话session ID
	 */
	public abstract void play(String url, int position, String sessionID);

	/**
	 * 获得远程设备视频的URL
	 */
	public abstract String getUrl(String startPos, int sessionID);

	/**
	 * 获取远程设备的播放位置
	 * 
	 * @param url
	 *            歌曲或视频等标识
	 */
	public abstract int getPosition(String url, int mediaType);

	/**
	 * 获取远程设备的播放位置
	 */
	public abstract int getPosition();

	/**
	 * seek to the pos of media,使用默认的sessionID
	 * 
	 * @param pos
	 *            开始播放位置
	 */

	public void seekTo(int pos) {
		// Default session, matching play and setPlayState.
		seekTo(pos, "defaultId");
	}

	/**
	 * seek to the pos of media
	 * 
	 * @param pos
	 *            开始播放位置
	 * @param id
	 *            会话ID
	 */

	public abstract void seekTo(int pos, String id);

	/**
	 * 获取当前播放内容的播放状态,如播放，停止，暂停，fastforward,快退，message
	 */
	public abstract String getPlayState();

	/**
	 * 根据设备当前状态设置远程设备播放状态
	 * 
	 * @param status
	 *            当前设备状态，如播放，停止，暂停，fastforward,快退，message
	 * @param sessionID
	 *            会话session ID
	 */
	public abstract void setPlayState(String status, String sessionID);

	/**
	 * 根据设备当前状态设置远程设备播放状态,使用默认的sessionID
	 * 
	 * @param status
	 *            当前设备状态，如播放，停止，暂停，fastforward,快退，message
	 */
	public void setPlayState(String status) {
		// Default session, matching play and seekTo.
		setPlayState(status, "defaultId");
	}

	/**
	 * 获取当前音量大小
	 */
	public abstract int getVolume();

	/**
	 * 设置音量
	 * 
	 * @param level
	 *            音量值
	 */
	public abstract void setVolume(int level);

	/**
	 * 设置向终端传递信息。
	 * 
	 * @param outputFormats
	 *            终端的音频数据格式，如DOLBY5、DOLBY2、DTS等等
	 * @param languageTypes
	 *            终端配置的语言类型，如zh_CN、en_US等等
	 */
	public abstract void setTerminalInfo(String[] outputFormats,
			String[] languageTypes);
	
	/**
	 * 获取服务器信息
	 */
	public abstract String getInfoFromApp(String param, String time, int eType);

	/**
	 * 获取服务器信息
	 */
	public abstract String getInfoFromApp(String param, String time,
			boolean flag, int eType);

	public abstract String getInfoFromGame(String param);

	/**
	 * 向服务器发送信息
	 */
	public abstract void sendInfoToGame(String param, String info);
	
	public abstract String getInfoFromOTT(String param);

	public abstract void sendInfoToOTT(String param, String info);

	public abstract String getInfoFromIPTV(String param);

	public abstract void sendInfoToIPTV(String param, String info);
	
	/**
	 * 发送语音控制命令。
	 * 
	 * @param command
	 *            命令名称
	 * @param xmlParam
	 *            语音控制参数
	 */
	public abstract void sendVoiceControl(String command, String xmlParam);
	

	/**
	 * 获取应用版本
	 * 
	 * @param packageName
	 *            包名
	 * @param time
	 *            设置超时时间
	 */
	public abstract String getAppVersion(String packageName, int time);



	// /////////////////////////////////////////////////////////
	//
	// 文字输入类接口
	//
	// /////////////////////////////////////////////////////////
	/**
	 * 获取文本框内容
	 * 
	 * @return 返回文本框内容
	 */
	public abstract String getTextInfo();

	 /**
     * 推送文件
     * @param data 推送的文件数据
     * @param len 推送的文件数据长度
     * @param packageName 推送的文件包名
     * @return 返回是否推送成功
     */
    public abstract boolean installApk(byte[] data, int len, String packageName);
    	
    /**
     * 启动APK
     * @param packageName 启动应用包名称
     */
    public abstract void startApp(String packageName);
    
    /**
     * 启动心跳
     * @param heatBeatIntervalTime 心跳间隔时间
     */
    public abstract void startHeartbeat(int heatBeatIntervalTime);
    

	public static String getVersion() {
		// Static delegate; needs no instance, so it works before getInstance is ever called.
		return LiveRoomImpl.getVersion();
	}

	public static String getDebugInfo() {
		// Also static, so it is callable before any instance exists.
		return LiveRoomImpl.getDebugInfo();
	}
}
