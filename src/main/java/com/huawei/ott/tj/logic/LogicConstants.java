package com.huawei.ott.tj.logic;

/**
 * 说明：逻辑处理层常量
 */
public class LogicConstants
{
    /**
     *客户端标识
     */
    public final static String CLIENT_ID = "1";

}
