package com.huawei.stb.cloud.ProductAdapter;

/**
 * Event kinds a product passes to IProductListener.onEvent together with its event data.
 */
public enum ENUMEVENTTYPE {
	EVENTTYPE_SHARE, //云分享消息
	EVENTTYPE_LOGIN, //登陆成功
	EVENTTYPE_FAILED, //登陆错误消息
	EVENTTYPE_LOGOUT, //登出事件
	EVENTTYPE_PHOTO_LIST,//获取相册列表，只包含相册路径
	EVENTTYPE_PHOTO_REFRESH//刷新相册列表，包含相册路径，以及相册路径关键字
}
