/*
 * Static HTTP entry points that forward each call to one lazily created implementation.
 * getInstance builds that implementation once, chosen by ATOM_UTIL_TYPE. Each public static method
 * then delegates to the matching abstract method, which subclasses supply.
 */
package com.huawei.ott.tj.util;

import com.huawei.ott.tj.entity.HttpResult;
import com.huawei.ott.tj.util.atom.HttpClientUtils;
import com.huawei.ott.tj.util.atom.HttpUtils;

import java.util.HashMap;

public abstract class AtomUtils {
    private static final int ATOM_UTIL_TYPE_CLIENT = 1;
    private static final int ATOM_UTIL_TYPE_NORMAL = 2;
    
    /**
     * Fixed to the client variant, so getInstance always builds HttpClientUtils.
     */
    private static final int ATOM_UTIL_TYPE = ATOM_UTIL_TYPE_CLIENT;
    private static volatile AtomUtils atomUtils;
    private static byte [] myLock = new byte[0];
    
    /**
     * Double-checked locking: the volatile field lets later calls skip the lock, and the second
     * null check under myLock stops two threads that both saw null from each building an instance.
     */
    private static AtomUtils getInstance() {
        if(null == atomUtils) {
            synchronized (myLock) {
                if(null == atomUtils) {
                    switch (ATOM_UTIL_TYPE) {
                    case ATOM_UTIL_TYPE_CLIENT:
                        atomUtils = new HttpClientUtils();
                        break;
                    case ATOM_UTIL_TYPE_NORMAL:
                        atomUtils = new HttpUtils();
                        break;
                    default:
                        break;
                    }
                }
            }
        
        }
        return atomUtils;
    }
    
    public static HttpResult getHttpGetResult(String strUrl) {
        AtomUtils atomUtils = AtomUtils.getInstance();
        return atomUtils.getHttpGetText(strUrl);
    }
    
    public static HttpResult getHttpGetJsonResult(String strUrl) {
        AtomUtils atomUtils = AtomUtils.getInstance();
        return atomUtils.getHttpGetJson(strUrl);
    }
    
    public static HttpResult getHttpPostResult(String strUrl, HashMap params) {
        AtomUtils atomUtils = AtomUtils.getInstance();
        return atomUtils.getHttpPostText(strUrl, params);
    }


    protected abstract HttpResult getHttpPostText(String strUrl, HashMap params);

    protected abstract HttpResult getHttpGetText(String strUrl);

    protected abstract HttpResult getHttpGetJson(String strUrl);
}
