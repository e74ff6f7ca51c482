/*
 * Defines the integer codes that flow through the request layer: server result codes, client-side
 * exception codes written into a response bundle, and connection types. Two static maps sit on top
 * of them. mSingleErrorCodeMap turns a result code into a display string through
 * getExpectedErrorPrompt. mTransformErrorCodeMap is filled once when the class loads and lets
 * transformErrorCode rewrite a request's error code into a more general one after an HTTP 200
 * exchange. All members are static, so no instance state exists.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;

import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * 网络返回结果码
 *
 */
public class HttpStatusCode {

    /**
     * Log tag used by transformErrorCode when it rejects null input or reports a rewrite.
     */
    private static final String TAG = "HttpStatusCode";

    // HTTP协议的运行结果信息
    /** 响应结果正常，无异常 */
    public static final int RESPONSE_RESULT_OK          = 0;

    /** 预期的错误信息 */
    public static final int USERNAME_NOT_EXIST          = 70002001;
    public static final int USERNAME_EXIST              = 70002002;
    public static final int ERROR_PASSWORD              = 70002003;
    public static final int REGINFO_NOT_EXIST           = 70002004;
    public static final int COMMOMINFO_NOT_EXIST        = 70002005;
    public static final int DEVICEINFO_NOT_EXIST        = 70002006;

    public static final int EMAIL_EXSIST                = 70002007;
    public static final int EMAIL_NOT_EXIST             = 70002008;
    public static final int EMAIL_NOT_VERIFY            = 70002009;
    public static final int EMAIL_CODE_ERROR            = 70002010;
    public static final int PROMT_NOT_EXIST             = 70002011;
    public static final int ANSWER_ERROR                = 70002012;
    public static final int USER_NOT_BIND_DEVICE        = 70002013;
    public static final int CREATE_SSO_FAILED           = 70002014;
    public static final int SSO_AUTH_ERROR              = 70002015;
    public static final int DEL_SSO_FAILED              = 70002016;
    public static final int RESET_PASSWORD_FAILED       = 70002017;
    public static final int VERIFY_EMAIL_FAILED         = 70002018;
    public static final int EMAIL_VERIFIED              = 70002019;
    public static final int NEWPWD_MATCHES_OLDPWD       = 70002020;
    public static final int EMAILSTATE_NOT_EXIST        = 70002021;
    public static final int NEW_PWD_ERROR               = 70002022;
    public static final int OLD_PWD_ERROR               = 70002023;
    public static final int CREATE_SESSION_FAILED       = 70002024;

    public static final int CLOUDACCT_NOT_MATCH         = 70002025;
    public static final int USERACCT_NOT_MATCH          = 70002026;
    public static final int PHONE_NOT_MATCH             = 70002027;
    public static final int PHONE_NOT_EXIST             = 70002028;
    public static final int PHONEACCT_EXIST             = 70002029;
    public static final int SMS_CODE_ERROR              = 70002030;
    public static final int EMAIL_SIZE_OVERLARGE        = 70002031;
    public static final int PHONE_SIZE_OVERLARGE        = 70002032;
    public static final int EMAIL_FORMAT_ERROR          = 70002033;
    public static final int USER_DIGEST_FAILED          = 70002034;
    public static final int NO_VERIFIED_EMAIL           = 70002035;
    public static final int NO_VERIFIED_PHONE           = 70002036;
    public static final int KEY_NOT_EXIST               = 70002037;
    public static final int DECRYPT_FAILED              = 70002038;
    /**
     * ERROR_AUTHCODE below has this same value, 70002039, so a switch over result codes cannot
     * list both constants.
     */
    public static final int VERIFY_FAILED               = 70002039;
    public static final int GET_HA1_FAILED              = 70002041;
    public static final int NO_PERMISSION               = 70002043;
    public static final int DEVICE_SIZE_OVERLIMIT       = 70002044;

    public static final int ACCOUNT_ACTIVED             = 70002046;
    public static final int ACCOUNT_NOT_ACTIVED         = 70002047;
    public static final int SERVICEINFO_NOT_EXIST       = 70002048;
    public static final int EXTRAINFO_NOT_EXIST         = 70002049;
    /**
     * These small client-side codes lie outside the 100 to 599 HTTP status range, so a reader of
     * the bundle's "responseCode" can tell them apart from a real status.
     */
    public static final int CLIENT_PROTOCOL_EXCEPTION   = 1004;
    public static final int IOEXCEPTION                 = 1005;

    /** Authorization过程详细错误码(MD5密文校验) */
    public static final int REQUSET_AUTH_FAILED         = 70001101;

    /** IP信息不符，客户端传送IP信息与接口传IP不符 */
    public static final int IP_NOT_MATCH                = 70001102;

    /** 接口未发放，未发放调用接口 */
    public static final int NOT_AUTH_INTERFACE          = 70001103;

    /** 密码错误次数过多警告 */
    public static final int PASSWORD_ERROR_WARNING      = 70002057;

    /** 密码错误次数过多不可用，找回密码 */
    public static final int PASSWORD_ERROR_DISABLED     = 70002058;

    /** 用户名不存在或者无效 */
    public static final int INVALID_USER_STATUS         = 70002059;

    /** 帐号不存在或者无效 */
    public static final int INVALID_ACCOUNT_STATUS      = 70002060;

    /** 接口请求次数超限 */
    public static final int REQUST_OVER_TIMES           = 70001104;

    /** 系统繁忙 */
    public static final int SYSTEM_BUSY                 = 70001105;

    public static final int ERROR_PARAMS                = 70001201;

    /** 系统内部错误 */
    public static final int SYSTEN_ERROR                = 70001401;

    /** 获取用户资料 无法联通业务 */
    public static final int USERPROFILE_NO_RESPONSE     = 70001301;

    /** 获取用户资料 业务错误 */
    public static final int USERPROFILE_FAILED          = 70001302;

    /** session过来把session转化为sso单点登录 */
    public static final int TRANSFER_SSO_FAILED         = 70001303;

    /** 未知错误 */
    public static final int UNKNOWN_ERROR               = 70009999;

    //客户端内部定义的的错误码，是为了和服务器端返回的错误码一并上传，而添加的，而非服务端的错误 Start
    /** 设置了错误的参数导致的非法参数异常 */
    public static final int ILLEGAL_ARGUMENT_EXCEPTION      = 1002;

    /** 写入了BODY的非法字节 */
    public static final int ILLEGAL_STATE_EXCEPTION         = 1003;

    /** 写入了非法字符的host */
    public static final int UNSUPPORTED_ENCODING_EXCEPTION  = 1001;

     /** Xml文本解释异常 */
    public static final int XMLPULLPARSER_EXCEPTION        = 1006;
    //客户端内部定义的的错误码，是为了和服务器端返回的错误码一并上传，而添加的，而非服务端的错误 End

    public static final int ERROR_AUTHCODE              = 70002039;

    //---------------------------------------------------------
    /** 操作取消异常 */
    public static final int OPERATION_CANCELED_EXCEPTION     = 2001;

    /** 系统验证服务异常 */
    public static final int AUTHENTICATOR_EXCEPTION     = 2002;

    /** 获取token失败，token过期异常 */
    public static final int TOKEN_INVALIDATED_EXCEPTION     = 3000;

    /** Wap代理异常 */
    public static final int WAP_PROXY_EXCEPTION         = 3001;

    /** 用户操作取消 */
    public static final int ERROR_OPER_CANCEL           = 3002;

    /** 系统认证服务异常 */
    public static final int ERROR_AUTH_EXCEPTION        = 3003;

    /** 网络IO异常 */
    public static final int ERROR_IO_EXCEPTION          = 3004;

    /** 无效的接口访问令牌 */
    public static final int ERROR_INVALIDATE_TOKEN      = 3005;

    /** 用户未绑定设备 */
    public static final int ERROR_NOT_BIND_DEVICE       = 3006;

    /** 绑定用户的设备数达到上限 */
    public static final int ERROR_OVER_BIND_LIMIT       = 3007;

    /** 连接方式 */
    public static final int NO_CONNECT                  = 0;
    /**
     * NO_CONNECT shares the value 0 with RESPONSE_RESULT_OK. HttpUtil.post compares
     * CONNECT_BY_WIFI with Util.getConnectType to decide whether a proxy retry is allowed.
     */
    public static final int CONNECT_BY_WIFI             = 1;
    public static final int CONNECT_BY_GPRS             = 2;

    /**
     * Keys are result codes and values are string resource ids passed to Context.getString. The
     * map is public and mutable and starts empty, so a code only gets a prompt once an entry has
     * been put for it.
     */
    public final static HashMap<Integer, Integer> mSingleErrorCodeMap = new HashMap<Integer, Integer>();

    /**
     * 根据错误信息返回结果码，查找对应的提示字符串
     * @param context
     * @param resultCode 错误码
     * @return String 返回值可能为空
     */
    public static String getExpectedErrorPrompt(Context context, int resultCode){

        // Stays null for any code with no entry in the map, because the method has no generic
        // fallback text.
        String errorPrompt = null;

        if(HttpStatusCode.mSingleErrorCodeMap.containsKey(resultCode)){
            // DEVICE_SIZE_OVERLIMIT's string is used as a format string, and getString(id, arg)
            // fills it with a fixed web address. Every other code uses the resource text
            // unchanged.
            if(HttpStatusCode.DEVICE_SIZE_OVERLIMIT == resultCode){

                errorPrompt = context.getString(mSingleErrorCodeMap.get(resultCode), "http://www1.accountcloud.example/");

            }else{
                errorPrompt = context.getString(mSingleErrorCodeMap.get(resultCode));
            }
        }

        return errorPrompt;
    }

    /**
     * Maps a request's result code to the client code it should be reported as. It is written only
     * by the static block below and read by transformErrorCode.
     */
    private static final HashMap<Integer, Integer> mTransformErrorCodeMap = new HashMap<Integer, Integer>();
    //请求结果和应该转化的结果码的映射关系
    static{

      // Four rewrites are registered. For example, 70002057 (PASSWORD_ERROR_WARNING) becomes
      // 70002003 (ERROR_PASSWORD), and 70002058 becomes REQUST_OVER_TIMES (70001104). Both
      // invalid-status codes collapse to USERNAME_NOT_EXIST, so a caller cannot tell an invalid
      // user from an invalid account.
      mTransformErrorCodeMap.put(HttpStatusCode.PASSWORD_ERROR_WARNING,
          HttpStatusCode.ERROR_PASSWORD);
      mTransformErrorCodeMap.put(HttpStatusCode.PASSWORD_ERROR_DISABLED,
          HttpStatusCode.REQUST_OVER_TIMES);
      mTransformErrorCodeMap.put(HttpStatusCode.INVALID_USER_STATUS,
          HttpStatusCode.USERNAME_NOT_EXIST);
      //错误统一返回用户名不存在错误信息
      mTransformErrorCodeMap.put(HttpStatusCode.INVALID_ACCOUNT_STATUS,
          HttpStatusCode.USERNAME_NOT_EXIST);
    }

    /**
     * 判断接口request的错误码Result是否需要转换成客户端指定的错误码
     * @param msg
     * @param request
     */
    public static void transformErrorCode(Message msg , HttpRequset request){

        int responseCode = -1;
        // Null input is only logged; nothing is thrown and nothing is changed.
        if(msg == null || request == null){

            LogX.e(TAG, "message or request is null");
            return;
        }

        Bundle data = msg.getData();
        // Bundle.getInt returns 0 for a missing key, and 0 never equals 200. Only a message
        // carrying HTTP 200 gets its code rewritten; client codes such as IOEXCEPTION (1005) skip
        // the rewrite.
        responseCode = data.getInt("responseCode");
        if(HttpURLConnection.HTTP_OK == responseCode){

            // The value checked is the request's error code, not the HTTP status. A code with no
            // entry in the map is left as it is.
            int resultCode = request.getErrorCode();

            if(mTransformErrorCodeMap.containsKey(resultCode)){

                int transformResult = mTransformErrorCodeMap.get(resultCode);
                // The rewrite happens in place on the request object, so the original code
                // survives only in the verbose log. For example, 70002060 becomes 70002001.
                request.setErrorCode(transformResult);
                LogX.v(TAG, "transform errorCode = " + resultCode + ", to " + transformResult);
            }
        }
    }
}
