package com.huawei.stb.cloud.Util;

public enum ENUMCURLECODE {

	/*
	 * 操作正常
	 */
	CURLE_OK,

	/**
	 * 传入的协议libcurl未知或不支持
	 */
	CURLE_UNSUPPORTED_PROTOCOL,

	/**
	 * 初始化代码不工作
	 */
	CURLE_FAILED_INIT,

	/**
	 * URL格式不恰当的
	 */
	CURLE_URL_MALFORMAT,

	/**
	 * 不使用
	 */
	CURLE_OBSOLETE4,

	/**
	 * 无法解析代理
	 */
	CURLE_COULDNT_RESOLVE_PROXY,

	/**
	 * 无法解析主机
	 */
	CURLE_COULDNT_RESOLVE_HOST,

	/**
	 * 无法连接到主机
	 */
	CURLE_COULDNT_CONNECT,

	/**
	 * FTP服务器应答异常
	 */
	CURLE_FTP_WEIRD_SERVER_REPLY,

	/**
	 * 用户没有登录到ftp服务器
	 */
	CURLE_REMOTE_ACCESS_DENIED,

	/**
	 * 没有使用
	 */
	CURLE_OBSOLETE10,

	/**
	 * FTP服务器对密码的应答异常
	 */
	CURLE_FTP_WEIRD_PASS_REPLY,

	/**
	 * 未使用
	 */
	CURLE_OBSOLETE12,

	/**
	 * PASV指令之后返回，但是无法解析返回值
	 */
	CURLE_FTP_WEIRD_PASV_REPLY,

	/**
	 * FTP服务器返回的227应答格式异常
	 */
	CURLE_FTP_WEIRD_227_FORMAT,

	/**
	 * 无法获取FTP连接所用的主机
	 */
	CURLE_FTP_CANT_GET_HOST,

	/**
	 * 未使用
	 */
	CURLE_OBSOLETE16,

	/**
	 * 无法设置FTP传输类型
	 */
	CURLE_FTP_COULDNT_SET_TYPE,

	/**
	 * 传输的文件不完整
	 */
	CURLE_PARTIAL_FILE,

	/**
	 * FTP服务器无法取回文件
	 */
	CURLE_FTP_COULDNT_RETR_FILE,

	/**
	 * 未使用
	 */
	CURLE_OBSOLETE20,

	/**
	 * 引用错误
	 */
	CURLE_QUOTE_ERROR,

	/**
	 * http的返回码大于等于400时返回此错误
	 */
	CURLE_HTTP_RETURNED_ERROR,

	/**
	 * 写入数据出错
	 */
	CURLE_WRITE_ERROR,

	/**
	 * 未使用
	 */
	CURLE_OBSOLETE24,

	/**
	 * 上传失败
	 */
	CURLE_UPLOAD_FAILED,

	/**
	 * 这个错误通常代表说，libcurl不能找到自己想要交换的本地文件，或者不能以合适权限打开文件
	 */
	CURLE_READ_ERROR,

	/**
	 * 当调用malloc分配失败的时候，libcurl会返回这个错误码
	 */
	CURLE_OUT_OF_MEMORY
}
