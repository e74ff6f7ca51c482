/*
 * Keeps the local receiver table in step with the friend service and answers account checks.
 * Query, check, delete and create requests all report to friendsHandler, which runs on the shared
 * CloudHandlerThread looper. The handler has cases only for fusion codes 265 (query friends) and
 * 266 (check accounts). getReceiver returns the rows already stored and then fires a query whose
 * reply inserts accounts not yet in the table, so new friends show up only on a later call.
 * isHWAccountList returns nothing useful itself; its result reaches the UI as a broadcast from the
 * handler.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.helper.CloudHandlerThread;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.CheckAccountRequest;
import com.huawei.hicloud.photosharesdk.request.CreateFriendRequest;
import com.huawei.hicloud.photosharesdk.request.DeleteFriendRequest;
import com.huawei.hicloud.photosharesdk.request.QueryFriendRequest;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryFriendRsp;
import com.huawei.hicloud.photosharesdk.request.msg.FriendUser;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收人逻辑实现
 * 
 */
public class FriendsImpl implements FriendsInterface {

    private final String TAG = FriendsImpl.class.getName();

    /**
     * Replies are told apart by msg.what, which matches the fusion code set on each request, and
     * by arg1: 0 takes the success path and 1 the failure path. Work done here, including database
     * writes, runs on the CloudHandlerThread looper rather than on the caller's thread.
     */
    Handler friendsHandler = new Handler(CloudHandlerThread.getInstance().getLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Object obj = msg.obj;
            switch (msg.what) {
                case 265:
                    // 获取接收人列表
                    if (msg.arg1 == 1) {
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "获取接收人列表失败");
                        }
                    } else if (msg.arg1 == 0) {
                        // A successful query must carry a ClientQueryFriendRsp; any other payload
                        // is only logged and the receiver table is left unchanged.
                        if (obj instanceof ClientQueryFriendRsp) {
                            afterQueryFriendSuccess(((ClientQueryFriendRsp) obj).getFriendList());
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "获取接收人列表成功");
                            }
                        } else {
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "获取接收人列表成功后返回值类型错误");
                            }
                        }
                    }
                    break;
                case 266:
                    // 检查接收人请求
                    if (msg.arg1 == 1) {
                        // On failure an empty map is still broadcast with status 1, so a listener
                        // waiting on the check always gets an answer.
                        UIRefreshSender.sendIsHwAccount(mContext, new HashMap<String, String>(), 1);
                        if (LogHelper.IS_LOG_OPEN) {
                            LogHelper.i(TAG, "检查接收人请求失败");
                        }
                    } else if (msg.arg1 == 0) {
                        if (obj instanceof Map<?, ?>) {
                            // Copying into a LinkedHashMap keeps the reply map's iteration order
                            // for the stored rows and the broadcast; keys and values are cast to
                            // String without a check.
                            afterCheckAccountSuccess(new LinkedHashMap<String, String>((Map<String, String>) obj));
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "检查接收人请求成功");
                            }
                        } else {
                            UIRefreshSender.sendIsHwAccount(mContext, new HashMap<String, String>(), 1);
                            if (LogHelper.IS_LOG_OPEN) {
                                LogHelper.i(TAG, "检查接收人请求成功后返回值类型错误");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handler callbacks use this constructor context, not the context passed to each method.
     */
    Context mContext;

    public FriendsImpl(Context context) {
        this.mContext = context;
    }

    @Override
    public ArrayList<FriendsInfo> getReceiver(Context context) {
        ArrayList<FriendsInfo> friendsList = new ArrayList<FriendsInfo>();

        // The returned list is built only from rows already in the local receiver table; each
        // FriendsInfo gets just the account.
        DBFuncCollector operator = new DBFuncCollector(context);
        List<ReceiverInfo> list = operator.getReceiverInfo();
        for (ReceiverInfo receiverInfo : list) {
            FriendsInfo friendsInfo = new FriendsInfo();
            friendsInfo.setAccount(receiverInfo.getReceiverAccount());
            friendsList.add(friendsInfo);
        }

        // The server query is sent after the local snapshot is built, so its results reach the
        // table only through afterQueryFriendSuccess and do not change this return value.
        QueryFriendRequest request = new QueryFriendRequest(friendsHandler, context);
        // Friends are queried for the currently signed-in account.
        request.setAccount(AccountHelper.getAccountInfo(context).getAccountName());
        request.setFusionCode(265);
        request.getJSONResponse();
        return friendsList;

    }

    @Override
    public boolean isHWAccount(Context context, String friendAccount) {
        return false;
    }

    @Override
    public HashMap<String, String> isHWAccountList(Context context, String[] friendAccountList) {
        // Copies the array element by element into the list the check request takes.
        ArrayList<String> list =new ArrayList<String>();
        for(String account:friendAccountList){
            list.add(account);
        }
        // The per-account answer comes back later as fusion code 266 and is handled by
        // afterCheckAccountSuccess.
        CheckAccountRequest request = new CheckAccountRequest(friendsHandler, context);
        request.setFusionCode(266);
        request.setShareResult(list);
        request.getJSONResponse();
        return null;
    }

    @Override
    public int updateReceiver(Context context, String nickName) {
        return 0;
    }

    @Override
    public int delReceiver(Context context, String friendAccount) {
        // Sent with fusion code 264; the handler has no case for it, so the local table is not
        // touched here.
        DeleteFriendRequest request = new DeleteFriendRequest(friendsHandler, context);
        request.setAccount(friendAccount);
        request.setFusionCode(264);
        request.getJSONResponse();
        return 0;
    }

    @Override
    public int addReceiver(Context context, FriendsInfo fInfo) {
        CreateFriendRequest request = new CreateFriendRequest(friendsHandler, context);
        // The server-side friend is built from the account and the display name of the given
        // FriendsInfo.
        request.setFriendUser(new FriendUser(fInfo.getAccount(), fInfo.getDispName()));
        request.setFusionCode(252);
        request.getJSONResponse();
        return 0;
    }

    /**
     * Inserts into the receiver table every account from the server list that has no row yet. The
     * operator is opened before the lookups and closed at the end, so all queries and the insert
     * share one open table.
     */
    private void afterQueryFriendSuccess(List<FriendUser> list) {
        HashMap<String, String> map = new HashMap<String, String>();
        String uid = "test for not empty";
        ArrayList<ReceiverInfo> receiverList = new ArrayList<ReceiverInfo>();
        DBFuncCollector2 operator = new DBFuncCollector2();
        operator.openReceiverInfoOperator(this.mContext);
        for (FriendUser friendUser : list) {
            map.put(friendUser.getAccount(), uid);
            // An account is queued only when a lookup by ReceiverAccount returns no rows. Inserts
            // happen after the loop, so an account that appears twice in one reply is queued
            // twice.
            boolean isExist = operator.query(DBConstants.TableName.ReceiverInfo, "ReceiverAccount",
                    friendUser.getAccount(), "ReceiverName").size() == 0;        
            if(isExist){
                ReceiverInfo receiverInfo = new ReceiverInfo();
                receiverInfo.setReceiverAccount(friendUser.getAccount());     
                receiverList.add(receiverInfo);
            }           
        } 
        if (receiverList.isEmpty()) {
        }else{
            // Queued rows are written in one batch call, and only when at least one account is
            // new.
            if (operator.addReceiver(receiverList)) {
            }
        }
        operator.closeReceiverInfoOperator();
    }

    /**
     * Stores the checked accounts the server gave a uid to, then broadcasts the full answer. For
     * example, {"a":"123","b":""} stores only a, while the broadcast map still holds both a and b.
     */
    private void afterCheckAccountSuccess(LinkedHashMap<String, String> map) {
        ArrayList<ReceiverInfo> receiverList = new ArrayList<ReceiverInfo>();
        Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            String account = entry.getKey();
            String uid = entry.getValue();
            if (uid != null && !"".equals(uid)) {
                ReceiverInfo receiverInfo = new ReceiverInfo();
                receiverInfo.setReceiverAccount(account);
                receiverList.add(receiverInfo);
            }
        }
        if (receiverList == null || receiverList.size() == 0)
            ;
        else {
            // This path does not look up existing rows before inserting.
            DBFuncCollector operator = new DBFuncCollector(this.mContext);
            operator.addReceiver(receiverList);
        }
        // The whole map goes out with status 0, including accounts whose uid is empty or null.
        UIRefreshSender.sendIsHwAccount(this.mContext, map, 0);
    }

}
