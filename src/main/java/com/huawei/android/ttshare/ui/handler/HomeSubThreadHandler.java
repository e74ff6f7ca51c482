package com.huawei.android.ttshare.ui.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.ui.LocalFolderContentActivity;
import com.huawei.android.ttshare.ui.vo.MediaGroupStat;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Work of the share home that must stay off the UI thread, run on the home's HandlerThread.
 * Requests: 16 counts the phone's media, 17 lists the media servers, 18 (obj a Device) counts that
 * server's media. Replies go to the UI handler: 0 with a MediaGroupStat, 1 when no server is
 * known, 2 per server (a DLNAListItemInfo), 3 with a server's icon (Bundle "udn", obj the Bitmap).
 */
public class HomeSubThreadHandler extends Handler {
    private static final String TAG = "IShare.HomeSub";

    /** Folder id of a media server's root container. */
    private static final String ROOT_FOLDERID = "0";

    private static final int ICON_TIMEOUT = 5000;

    private final Context mContext;
    private final Handler mUiHandler;

    public HomeSubThreadHandler(Context context, Handler uiHandler, Looper looper) {
        super(looper);
        mContext = context;
        mUiHandler = uiHandler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 16:
                reply(0, countMyPhone());
                break;
            case 17:
                searchDevices();
                break;
            case 18:
                if (msg.obj instanceof Device) {
                    reply(0, countDevice((Device) msg.obj));
                }
                break;
            default:
                break;
        }
    }

    private void reply(int what, Object obj) {
        mUiHandler.sendMessage(mUiHandler.obtainMessage(what, obj));
    }

    private MediaGroupStat countMyPhone() {
        MediaGroupStat stat = new MediaGroupStat();
        stat.setMyPhone(true);
        stat.setPictureCount(DLNAProvider.getImageCountFromMediaStore(mContext));
        stat.setVideoCount(DLNAProvider.getVideoCountFromMediaStore(mContext));
        stat.setMusicCount(DLNAProvider.getAudioCountFromMediaStore(mContext));
        stat.setFolderCount(FileUtil.getFileNumberOfDir(new File(LocalFolderContentActivity.BASEDIR)));
        return stat;
    }

    private MediaGroupStat countDevice(Device device) {
        int deviceId = device.getDeviceID();
        MediaGroupStat stat = new MediaGroupStat();
        stat.setMyPhone(false);
        stat.setDevice(device);
        stat.setPictureCount(DBManager.getTotalImageByDeviceId(deviceId));
        stat.setVideoCount(DBManager.getTotalVideoByDeviceId(deviceId));
        stat.setMusicCount(DBManager.getTotalAudioByDeviceId(deviceId));
        stat.setFolderCount(DBManager.getTotalFolderByDeviceIdAndFolderId(deviceId, ROOT_FOLDERID));
        return stat;
    }

    /**
     * Sends a new search, then reports each media server known now; servers found later come through the home's
     * DeviceChangeListener. The icons are fetched after all servers are listed.
     */
    private void searchDevices() {
        // Asks the network again; answers arrive later as device-up callbacks.
        DlnaUniswitch.getInstance().DlnaApiDMCMSearchAndNotify();
        List<Device> servers = new ArrayList<Device>(DeviceManager.getInstance().getDeviceDMSMap().values());
        if (servers.isEmpty()) {
            reply(1, null);
            return;
        }
        for (Device device : servers) {
            DLNAListItemInfo item = new DLNAListItemInfo();
            item.setDevice(device);
            item.setTitle(device.getFriendlyName());
            item.setUrl(device.getUDN());
            reply(2, item);
        }
        for (Device device : servers) {
            Bitmap icon = loadIcon(device);
            if (icon != null) {
                Message msg = mUiHandler.obtainMessage(3, icon);
                Bundle data = new Bundle();
                data.putString("udn", device.getUDN());
                msg.setData(data);
                mUiHandler.sendMessage(msg);
            }
        }
    }

    /** The server's smallest icon, its address taken relative to the server's base URL. */
    private Bitmap loadIcon(Device device) {
        String iconUrl = device.getSmallestIconUrl();
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }
        HttpURLConnection conn = null;
        try {
            URL url = TextUtils.isEmpty(device.getBaseURL()) ? new URL(iconUrl)
                    : new URL(new URL(device.getBaseURL()), iconUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(ICON_TIMEOUT);
            conn.setReadTimeout(ICON_TIMEOUT);
            InputStream in = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "device icon not loaded: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
