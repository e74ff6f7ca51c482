/*
 * Serializable holder of three string constants: a name condition and a date range's minimum and
 * maximum.
 */
package com.huawei.android.ttshare.db;

import java.io.Serializable;

public class SearchCondition implements Serializable{
    
    public static final String NAME_CONDITION = "";

    public static final String DATE_CONDITION_MIN = "";

    public static final String DATE_CONDITION_MAX = "";
}
