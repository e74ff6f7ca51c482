/*
 * Gates Android log output behind an on/off switch and a numeric level, both held in static
 * fields. When the class loads, it recreates an empty log text file under the app's data folder.
 * init() then reads the switch and the level from a properties file in the same folder, writing a
 * default entry into that file for any key it lacks. Each gated method logs only when the switch
 * equals 1 and the level reaches that method's own threshold. F appends raw lines to the text
 * file, but only if the file exists.
 */
package com.huawei.stb.cloud.Util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * <p/>
 * 类功能描述: 用来打印log.v和log.I</p>
 * 功能详细描述:需要控制log打印开关</br>
 */
public final class Log {

    /**
     * log路径
     */
    private static final String Log_PATH = "/data/data/" + Log.CloudAppBasePath + "/log.txt";

    /**
     * log标签
     */
    private static final String Log_TAG = "CLOUDAPP";

    /**
     * 构造函数
     */
    private Log() {

    }

    /**
     * 初始化log状态和等级,从配置文件里取
     */
    public static void init() {
        android.util.Log.d(Log_TAG, "Logger.init start");

        // 初始化log系统参数
        String _mLogStatus = loadLogProperty(LOG_STATUS_KEY);
        // Both reads go through loadLogProperty, which creates the properties file if it is
        // missing, so on a fresh device each call writes its own default entry and returns null.
        // The field defaults (switch 1, level 3) then stay in force.
        String _mLogLevel = loadLogProperty(Log_LEVEL_KEY);
        try {
            if (_mLogStatus != null) {
                // A non-numeric value makes Integer.valueOf throw into the catch below, which
                // skips the remaining assignment; e.g. logStatus=1 with logLevel=x leaves the
                // switch at 1 and the level at its previous value.
                LOG_STATUS_VALUE = Integer.valueOf(_mLogStatus);
            }
            if (_mLogLevel != null) {
                Log_LEVEL_VALUE = Integer.valueOf(_mLogLevel);
            }
            android.util.Log.d(Log_TAG, "Logger.init end");
        } catch (Exception _e) {
            android.util.Log.e(Log_TAG, "Logger.init exception", _e);
        }
    }

    private static String loadLogProperty(String _property) {
        String _ret = null;
        // The properties file is built from the platform data directory and sits in the same app
        // folder as the log text file.
        String _mLogFlag = Environment.getDataDirectory().getAbsolutePath() + "/data/" + CloudAppBasePath
            + "/log.properties";
        File _file = new File(_mLogFlag);
        try {
            if (!_file.exists()) {
                // Creating an empty file guarantees the load below has something to read; the
                // first load yields no keys.
                _file.createNewFile();
            }
            FileInputStream _fileInputStream = new FileInputStream(_file);
            Properties _properties = new Properties();
            try {
                _properties.load(_fileInputStream);
            } finally {
                _fileInputStream.close();
            }
            _ret = _properties.getProperty(_property);
            // A missing key is filled with its current default and the whole set is written back,
            // but _ret stays null. Callers therefore keep their in-memory defaults this time and
            // read the stored value on a later call.
            if (_ret == null) {
                if (_property.equals(LOG_STATUS_KEY)) {
                    _properties.setProperty(LOG_STATUS_KEY, String.valueOf(LOG_STATUS_VALUE));
                }
                if (_property.equals(Log_LEVEL_KEY)) {
                    _properties.setProperty(Log_LEVEL_KEY, String.valueOf(Log_LEVEL_VALUE));
                }
                if (_property.equals(DLNA_DB_STORE_MODE)) {
                    // No field backs this key; its default is the literal 0.
                    _properties.setProperty(DLNA_DB_STORE_MODE, "0");
                }
                // Opening without append truncates the file, so store must rewrite every key; it
                // does, because all loaded keys are in the same Properties object.
                FileOutputStream _fileOutputStream = new FileOutputStream(_file);
                try {
                    _properties
                        .store(
                            _fileOutputStream,
                            "logStatus: 0- close 1- open ;logLevel: 0- ERROR 1- INFO 2- TRACE;DLNADataBaseStoreMode: 1 - Local 0 - Memory");
                } finally {
                    _fileOutputStream.close();
                }
            }
        } catch (Exception _e) {
            // Any I/O or parse failure is only logged, and the method returns whatever _ret held,
            // which is null if the failure came before the lookup.
            android.util.Log.e(Log_TAG, "Logger.loadLogProperty exception", _e);
        }
        return _ret;
    }

    /**
     * 不打印堆栈信息,只打印信息
     * @param _message 信息内容
     */
    public static void D(String _message) {
        D(Log_TAG, _message);
    }

    /**
     * 打印Error信息，需要警告
     * @param _message 信息内容
     * @param _tr 错误信息
     */
    public static void E(String _message, Throwable _tr) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= ERROR_LEVEL)) {
            android.util.Log.e(Log_TAG, _message, _tr);
        }
    }

    /**
     * 打印 VERBOSE 信息
     * 
     * @param _message String 内容
     * @param _e Throwable 错误信息
     */
    public static void V(String _message, Throwable _e) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= INFO_LEVEL)) {
            android.util.Log.v(Log_TAG, _message, _e);
        }
    }

    /**
     * 打印 VERBOSE 信息
     * 
     * @param tag String 日志的标签
     * @param _message String 内容
     */
    public static void V(String tag, String _message) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= INFO_LEVEL)) {
            android.util.Log.v(tag, _message);
        }
    }

    /**
     * 打印VERBOSE 信息
     * @param _message 信息内容
     */
    public static void V(String _message) {
        V(Log_TAG, _message);
    }

    /**
     * 打印信息
     * 
     * @param tag String 日志的标签
     * @param _message String 内容
     */
    public static void I(String tag, String _message) {
        // Any level of 0 or above passes, so in practice only the switch controls this overload.
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= 0)) {
            android.util.Log.i(tag, _message);
        }
    }

    /**
     * 打印信息
     * 
     * @param _message 信息内容
     */
    public static void I(String _message) {
        // Unlike the tagged I, this overload ignores both the switch and the level.
        android.util.Log.i(Log_TAG, _message);
    }

    /**
     * 打印Error信息，需要警告
     * @param _message 信息内容
     */
    public static void E(String _message) {
        E(Log_TAG, _message);
    }

    /**
     * 打印 DEBUG 信息
     * @param tag 标记1
     * @param message 信息
     */
    public static void D(String tag, String message) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= TRACE_LEVEL)) {
            android.util.Log.d(tag, message);
        }
    }

    /**
     * E
     * @param tag tag
     * @param msg msg
     */
    public static void E(String tag, String msg) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= ERROR_LEVEL)) {
            android.util.Log.e(tag, msg);
        }
    }

    /**
     * W
     * @param tag tag
     * @param msg msg
     */
    public static void W(String tag, String msg) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= WARNING_LEVEL)) {
            android.util.Log.w(tag, msg);
        }
    }

    /**
     * W
     * @param tag tag
     * @param msg msg
     * @param thr Throwable
     */
    public static void W(String tag, String msg, Throwable thr) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= WARNING_LEVEL)) {
            android.util.Log.w(tag, msg, thr);
        }
    }

    /**
     * W
     * @param tag tag
     * @param thr Throwable
     */
    public static void W(String tag, Throwable thr) {
        if (LOG_STATUS_VALUE == LOG_STATUS_ON && (Log_LEVEL_VALUE >= WARNING_LEVEL)) {
            // Only the throwable's toString is logged, so no stack trace reaches the output.
            android.util.Log.w(tag, thr.toString());
        }
    }

    /**
     * W
     * @param msg msg
     */
    public static void W(String msg) {
        W(Log_TAG, msg);
    }

    /**
     * 输出log至指定文件（文件存在时追加写入） </br>
     * 
     * @param message String 日志的内容
     */
    public static void F(String message) {
        try {
            File _f = new File(Log_PATH);
            if (_f.exists()) {
                // Append mode keeps earlier lines; nothing is written unless the file already
                // exists, e.g. from the class-load step.
                FileOutputStream os = new FileOutputStream(_f, true); // 追加写模式
                try {
                    // getBytes encodes with the platform default charset.
                    os.write((message + "\n").getBytes());
                } finally {
                    os.close();
                }
            }
        } catch (Exception e) {
            android.util.Log.v(Log_TAG, "", e);
        }
    }

    /**
     * 创建log文件的函数
     */
    private static void createLogFile() {
        File _f = new File(Log_PATH);

        try {
            if (_f.exists()) {
                // Deleting and then recreating leaves an empty file, so each class load starts the
                // log afresh.
                _f.delete();
            }
            _f.createNewFile();
        } catch (Exception e) {
            android.util.Log.d(Log_TAG, "", e);
        }
    }

    /**
     * Because this is a compile-time constant, Log_PATH above can use it through the class name
     * even though it is declared later.
     */
    private static final String CloudAppBasePath = "com.huawei.photoshare";

    // log配置文件中关于开关的key
    private static final String LOG_STATUS_KEY = "logStatus";

    // log配置文件中关于等级的key
    private static final String Log_LEVEL_KEY = "logLevel";

    // log配置文件中关于DLNA数据库存储模式的key
    private static final String DLNA_DB_STORE_MODE = "DLNADataBaseStoreMode";

    // log打印开关状态
    private static final int LOG_STATUS_ON = 1;

    /**
     * log配置文件中关于开关的value
     */
    private static int LOG_STATUS_VALUE = LOG_STATUS_ON;

    // log打印等级
    private static final int INFO_LEVEL = 1;

    /**
     * Levels work as plain thresholds: a method logs when the configured level is at least its own
     * value, so a larger setting enables more methods.
     */
    private static final int TRACE_LEVEL = 2;

    private static final int ERROR_LEVEL = 3;

    private static final int WARNING_LEVEL = 4;

    /**
     * log配置文件中关于等级的value
     */
    private static int Log_LEVEL_VALUE = ERROR_LEVEL;

    static {
        // Runs once at class initialization, after the static field initializers above, so
        // Log_PATH is already set.
        createLogFile();
    }

}
