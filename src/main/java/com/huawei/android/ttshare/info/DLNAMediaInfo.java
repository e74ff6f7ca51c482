package com.huawei.android.ttshare.info;

import android.database.Cursor;
import android.text.TextUtils;

import com.huawei.android.ttshare.protocol.DIDLiteHeaderManager;
import com.huawei.android.ttshare.util.ConstantValues;

import java.util.ArrayList;
import java.util.List;

/**
 * One media record, local (MediaStore, deviceId -1) or from a remote media server (a row of the
 * browse database). The subclasses tell image, video and audio apart.
 */
public class DLNAMediaInfo {
    /** DIDL-Lite opening tag used when the item's device gave none. */
    public static final String DEFAULT_DIDL_HEADER = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

    /** Set for internet videos, which are pushed by URL and resumed from their time span. */
    public boolean isOttVideo = false;

    protected int id;

    /** The media server's object id (item@id); null for local media. */
    protected String itemId;

    protected String data;

    protected String name;

    protected String title;

    /** protocolInfo of the resource, "http-get:*:image/jpeg:*". */
    protected String type;

    protected String mimeType;

    protected long size;

    protected String addDate;

    protected String modifyDate;

    protected String parentId;

    protected int deviceId = -1;

    protected String albumArtUri;

    protected String upnpClass;

    protected int width;

    protected int height;

    protected int timeSpan;

    protected String cid;

    protected String categoryId;

    protected String supperId;

    protected String tempurl;

    /**
     * A blank item of the kind named by "image", "video" or "audio"; anything else gives a plain
     * media item.
     */
    public static DLNAMediaInfo getInstance(String type) {
        if (ConstantValues.IMAGE.equals(type)) {
            return new DLNAImageInfo();
        } else if (ConstantValues.VIDEO.equals(type)) {
            return new DLNAVideoInfo();
        } else if (ConstantValues.AUDIO.equals(type)) {
            return new DLNAAudioInfo();
        }
        return new DLNAMediaInfo();
    }

    /** upnp:class of the kind, for metadata built here. */
    protected String defaultUpnpClass() {
        return "object.item";
    }

    /**
     * DIDL-Lite metadata of a remote item, opened with the header its media server sent. Null for
     * a local item or while the server's header is unknown: callers then play the file itself.
     */
    public String getMetaData() {
        if (deviceId < 0) {
            return null;
        }
        String header = DIDLiteHeaderManager.getInstance().getDeviceDIDLLiteHeader(deviceId);
        if (header == null) {
            return null;
        }
        return buildMetaData(header);
    }

    /** DIDL-Lite metadata with the standard header, for items that no media server holds. */
    public String getMetadataWithoutDeviceId() {
        return buildMetaData(DEFAULT_DIDL_HEADER);
    }

    private String buildMetaData(String header) {
        StringBuilder sb = new StringBuilder(header);
        sb.append("<item id=\"").append(escape(itemId == null ? String.valueOf(id) : itemId)).append("\" parentID=\"")
                .append(escape(parentId == null ? "-1" : parentId)).append("\" restricted=\"1\">");
        String t = !TextUtils.isEmpty(title) ? title : name;
        sb.append("<dc:title>").append(escape(t == null ? "" : t)).append("</dc:title>");
        sb.append("<upnp:class>").append(escape(upnpClass == null ? defaultUpnpClass() : upnpClass))
                .append("</upnp:class>");
        if (albumArtUri != null) {
            sb.append("<upnp:albumArtURI>").append(escape(albumArtUri)).append("</upnp:albumArtURI>");
        }
        String protocol = type;
        if (protocol == null) {
            protocol = "http-get:*:" + (mimeType == null ? "*" : mimeType) + ":*";
        }
        sb.append("<res protocolInfo=\"").append(escape(protocol)).append("\"");
        if (size > 0) {
            sb.append(" size=\"").append(size).append("\"");
        }
        sb.append(">").append(escape(data == null ? "" : data)).append("</res>");
        sb.append("</item></DIDL-Lite>");
        return sb.toString();
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads the columns every browse-database table has (Image, Video, Audio). */
    protected void readRemoteColumns(Cursor c) {
        id = getInt(c, "_id");
        itemId = getString(c, "item_id");
        data = getString(c, "_data");
        size = getLong(c, "_size");
        name = getString(c, "_display_name");
        type = getString(c, "mime_type");
        title = getString(c, "title");
        modifyDate = getString(c, "date_modified");
        addDate = getString(c, "date_added");
        parentId = getString(c, "parent_id");
        deviceId = getInt(c, "device_id");
        albumArtUri = getString(c, "albumart_uri");
        upnpClass = getString(c, "upnp_class");
        if (type != null) {
            String[] parts = type.split(":");
            mimeType = parts.length >= 3 ? parts[2] : null;
        }
    }

    /**
     * Reads the MediaStore columns shared by images, videos and audio; a row without a MIME type
     * gets the given one.
     */
    protected void readLocalColumns(Cursor c, String defaultMimeType) {
        id = getInt(c, "_id");
        data = getString(c, "_data");
        size = getLong(c, "_size");
        name = getString(c, "_display_name");
        title = getString(c, "title");
        addDate = getString(c, "date_added");
        modifyDate = getString(c, "date_modified");
        mimeType = getString(c, "mime_type");
        if (mimeType == null) {
            mimeType = defaultMimeType;
        }
        deviceId = -1;
    }

    /** Makes the item of one cursor row. */
    protected interface RowReader<T extends DLNAMediaInfo> {
        T read(Cursor c);
    }

    /** One item per row; the cursor is closed. A null cursor gives an empty list. */
    protected static <T extends DLNAMediaInfo> List<T> readAll(Cursor c, RowReader<T> reader) {
        List<T> list = new ArrayList<T>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                list.add(reader.read(c));
            }
        } finally {
            c.close();
        }
        return list;
    }

    protected static String getString(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? null : c.getString(i);
    }

    protected static int getInt(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0 : c.getInt(i);
    }

    protected static long getLong(Cursor c, String column) {
        int i = c.getColumnIndex(column);
        return (i < 0 || c.isNull(i)) ? 0 : c.getLong(i);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    public void setModifyDate(String modifyDate) {
        this.modifyDate = modifyDate;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getAlbumArtUri() {
        return albumArtUri;
    }

    public void setAlbumArtUri(String albumArtUri) {
        this.albumArtUri = albumArtUri;
    }

    public String getUpnpClass() {
        return upnpClass;
    }

    public void setUpnpClass(String upnpClass) {
        this.upnpClass = upnpClass;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(int timeSpan) {
        this.timeSpan = timeSpan;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSupperId() {
        return supperId;
    }

    public void setSupperId(String supperId) {
        this.supperId = supperId;
    }

    public String getTempurl() {
        return tempurl;
    }

    public void setTempurl(String tempurl) {
        this.tempurl = tempurl;
    }
}
