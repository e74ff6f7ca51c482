package com.huawei.android.ttshare.info;

import android.content.Context;
import android.database.Cursor;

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
        return readAll(c, row -> {
            DLNAImageInfo info = new DLNAImageInfo();
            info.readLocalColumns(row, "image/*");
            info.width = getInt(row, "width");
            info.height = getInt(row, "height");
            return info;
        });
    }

    /**
     * One image per row of the browse database's Image table; the cursor is closed.
     */
    public static List<DLNAImageInfo> getRemoteImages(Cursor c) {
        return readAll(c, row -> {
            DLNAImageInfo info = new DLNAImageInfo();
            info.readRemoteColumns(row);
            return info;
        });
    }
}
