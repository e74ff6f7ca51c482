package com.huawei.android.ttshare.info;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * An image, from MediaStore or from a media server's Image rows.
 */
public class DLNAImageInfo extends DLNAMediaInfo {

    @Override
    protected String defaultUpnpClass() {
        return "object.item.imageItem.photo";
    }

    /**
     * One image per MediaStore row; the cursor is closed. A null cursor gives an empty list.
     */
    public static List<DLNAImageInfo> getImages(Cursor c, Context context) {
        List<DLNAImageInfo> list = new ArrayList<DLNAImageInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAImageInfo info = new DLNAImageInfo();
                info.readLocalColumns(c);
                if (info.mimeType == null) {
                    info.mimeType = "image/*";
                }
                info.width = getInt(c, "width");
                info.height = getInt(c, "height");
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * One image per row of the browse database's Image table; the cursor is closed.
     */
    public static List<DLNAImageInfo> getRemoteImages(Cursor c) {
        List<DLNAImageInfo> list = new ArrayList<DLNAImageInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAImageInfo info = new DLNAImageInfo();
                info.readRemoteColumns(c);
                list.add(info);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
