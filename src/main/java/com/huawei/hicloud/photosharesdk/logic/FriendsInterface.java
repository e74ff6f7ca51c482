package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 接收人接口
 * 
 * */
public interface FriendsInterface {
    /**
     * 从本地获取接收人
     * 
     * @param context
     * @return 返回 ArrayList<FriendsInfo>
     */
    public ArrayList<FriendsInfo> getReceiver(Context context);

    /**
     * 根据图享账号判断是否为华为账号
     * 
     * @param context
     * @param friendAccount 需要判断的好友的账号
     * @return 若为华为账号则返回值true，否则返回值false
     */
    public boolean isHWAccount(Context context, String friendAccount);

    /**
     * 根据图享账号列表逐一判断是否为华为账号
     * 
     * @param context
     * @param friendAccountList 需要判断是否为华为账号的好友的账号列表
     * @return 含客户端指定好友账号和返回的UID的无重复键的HashMap
     */
    public HashMap<String, String> isHWAccountList(Context context, String[] friendAccountList);

    /**
     * 修改接收人昵称
     * 
     * @param context
     * @param nickName
     * @return 返回函数int isSuccess， 0为成功，其他为错误码
     */
    public int updateReceiver(Context context, String nickName);

    /**
     * 删除接收人
     * 
     * @param context
     * @return 返回函数int isSuccess， 0为成功，其他为错误码
     */
    public int delReceiver(Context context, String friendAccount);

    /**
     * 增加接收人
     * 
     * @param context
     * @param fInfo
     * @return 返回函数int isSuccess， 0为成功，其他为错误码
     */
    public int addReceiver(Context context, FriendsInfo fInfo);
}
