/*
 * Stand-in for the cloud-disk upload manager (outside code that can't be had). It does the
 * upload with the app's own comm.upload services: upload parameters from the gallery server,
 * up_init and up_blk block by block to the storage server, then the file's entry in its album
 * (addalbum). It reports to the item's handler: 6 started, 310 bytes sent (arg1, obj = size),
 * 311 done, 0 cancelled, 505 failed (obj = the server's answer or the error). One upload runs at
 * a time, in order.
 */
package com.huawei.hidisk.logic.upload;

import android.content.Context;
import android.os.Handler;

import com.huawei.comm.upload.pojos.UploadInfo;
import com.huawei.comm.upload.services.UpLoadfilesServiceImpl;
import com.huawei.comm.upload.utils.UpLoadUitls;
import com.huawei.comm.upload.utils.UpdataJSONChanger;
import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.hidisk.logic.model.UploadItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UploadManager {
    private static UploadManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final List<UploadItem> pending = new ArrayList<UploadItem>();
    private final List<UploadItem> finished = new ArrayList<UploadItem>();
    private final Context context;
    private int notifications = 0;

    private UploadManager(Context context) {
        this.context = context;
    }

    public static synchronized UploadManager getInstance(Context context) {
        if (instance == null) {
            instance = new UploadManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /** Queues the upload of filePath into remoteDir; the handler gets the progress. */
    public UploadItem upLoad(String filePath, Handler handler, String remoteDir, String root, String locationX,
            String locationY, String extra) {
        final UploadItem item = new UploadItem();
        item.filePath = filePath;
        item.remoteDir = remoteDir.endsWith("/") ? remoteDir : remoteDir + "/";
        item.fileName = new File(filePath).getName();
        item.fileSize = new File(filePath).length();
        item.progressHandler = handler;
        synchronized (pending) {
            pending.add(item);
        }
        final String x = locationX;
        final String y = locationY;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                upload(item, x, y);
            }
        });
        return item;
    }

    private void upload(UploadItem item, String locationX, String locationY) {
        if (item.cancelled) {
            report(item, 0, 0, null);
            return;
        }
        report(item, 6, 0, null);
        try {
            UpLoadfilesServiceImpl service = new UpLoadfilesServiceImpl();
            UploadInfo info = UpdataJSONChanger.changJSON2UploadInfo4AppServer(
                    service.queryUpdataInfoFromAppServer(session()), new UploadInfo());
            File file = new File(item.filePath);
            String fid = UpLoadUitls.getMD5(file);
            Map<String, String> out = new TreeMap<String, String>();
            out.put("nsp_app", info.nsp_tapp == null ? "1" : info.nsp_tapp);
            out.put("nsp_fid", fid);
            out.put("nsp_filename", item.fileName);
            out.put("nsp_fmt", "JSON");
            out.put("nsp_fsize", String.valueOf(file.length()));
            out.put("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000));
            out.put("nsp_tstr", info.nsp_tstr);
            out.put("nsp_ver", "1.0");
            out.put("nsp_key", key(info.secret, out));
            UpdataJSONChanger.changeJSON2InitUpdataInfo(info, service.queryInitUpdataInfoFromDBank(item.filePath, out, info));
            while (!"UPSTAT".equalsIgnoreCase(info.nsp_upcmd)) {
                if (item.cancelled) {
                    report(item, 0, 0, null);
                    return;
                }
                if (!"REQTBLK".equalsIgnoreCase(info.nsp_upcmd) || info.nsp_range == null) {
                    throw new IllegalStateException("upload refused: " + info.nsp_upcmd);
                }
                String range = info.nsp_range;
                String answer = service.queryBlkUpdataInfoFromDBank(out, item.filePath, range, info);
                UpdataJSONChanger.changeJSON2BlkUpdataInfo(info, answer);
                item.uploadLen = Long.parseLong(range.split("-")[1].trim()) + 1;
                report(item, 310, (int) item.uploadLen, String.valueOf(item.fileSize));
            }
            JSONObject entry = new JSONObject();
            entry.put("type", "File");
            entry.put("name", item.remoteDir + item.fileName);
            entry.put("md5", fid);
            entry.put("size", String.valueOf(file.length()));
            entry.put("location_x", locationX);
            entry.put("location_y", locationY);
            Map<String, String> album = session();
            album.put("files", new JSONArray().put(entry).toString());
            String answer = UpLoadfilesServiceImpl.updataFileIntoAppServer(album);
            JSONObject result = new JSONObject(answer);
            if (!"0".equals(result.optString("returnCode")) || result.optJSONArray("successList") == null
                    || result.getJSONArray("successList").length() == 0) {
                report(item, 505, 0, answer);
                return;
            }
            item.uploadLen = item.fileSize;
            report(item, 311, 0, null);
        } catch (Exception e) {
            report(item, 505, 0, String.valueOf(e));
        }
    }

    /** Session parameters of the gallery server, signed as the data source signs them. */
    private static Map<String, String> session() {
        Map<String, String> m = new HashMap<String, String>();
        String ts = String.valueOf(System.currentTimeMillis());
        String sid = DataSourceServiceImpl.mAuthInfo == null ? null : DataSourceServiceImpl.mAuthInfo.sid;
        String secret = DataSourceServiceImpl.mAuthInfo == null ? null : DataSourceServiceImpl.mAuthInfo.secret;
        m.put("ts", ts);
        if (sid != null) {
            m.put("sid", sid);
            m.put("key", DataSourceServiceImpl.getSignature(ts + sid + secret));
        }
        return m;
    }

    private static String key(String secret, Map<String, String> sorted) {
        StringBuilder sb = new StringBuilder(secret == null ? "" : secret);
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            sb.append(e.getKey()).append(e.getValue());
        }
        return DataSourceServiceImpl.getSignature(sb.toString());
    }

    private void report(UploadItem item, int what, int arg1, Object obj) {
        if (item.progressHandler != null) {
            item.progressHandler.sendMessage(item.progressHandler.obtainMessage(what, arg1, 0, obj));
        }
    }

    public void cancelAllTask() {
        synchronized (pending) {
            for (UploadItem item : pending) {
                item.cancelled = true;
            }
        }
    }

    /** Cancels the upload of that local file; false when none is queued. */
    public boolean cancelSingleTask(String filePath) {
        boolean found = false;
        synchronized (pending) {
            for (UploadItem item : pending) {
                if (item.filePath.equals(filePath) && item.status != 2) {
                    item.cancelled = true;
                    found = true;
                }
            }
        }
        return found;
    }

    /** Progress seen by the screen; the item stays queued. */
    public void onUploadProcessing(UploadItem item) {
        item.status = 1;
    }

    /** The item is done: moved from the queue to the finished list. */
    public void moveTask(UploadItem item) {
        synchronized (pending) {
            pending.remove(item);
            finished.add(item);
        }
    }

    public List<UploadItem> getFinished() {
        synchronized (pending) {
            return new ArrayList<UploadItem>(finished);
        }
    }

    /** Refreshes the upload notice after a failure. */
    public void changeNotification() {
        notifications++;
    }

    public int getNotificationCount() {
        return notifications;
    }

    public Context getContext() {
        return context;
    }
}
