/*
 * Stand-in for a media server on the network (a UPnP MediaServer the native stack discovers).
 * It publishes the folder named by the setting dlna.standin.dms.folder: every sub-folder becomes a
 * container, every media file (image, audio, video by its name) an item whose resource is served
 * by the stack's loopback HTTP server. The stack crawls it and pushes what it finds as DIDL-Lite
 * pages (DlnaDmpBrowseResultInd).
 */
package com.huawei.android.ttshare.jni.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class MediaServerStandIn {
    public static final String DIDL_HEADER = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

    /** One container or item of the server. */
    static final class Entry {
        final String id;

        final String parentId;

        final File file;

        final boolean container;

        Entry(String id, String parentId, File file, boolean container) {
            this.id = id;
            this.parentId = parentId;
            this.file = file;
            this.container = container;
        }
    }

    final int deviceId;

    final String name;

    final String udn;

    private final File root;

    private final LoopbackHttpServer http;

    private final List<Entry> entries = new ArrayList<Entry>();

    MediaServerStandIn(int deviceId, String name, File root, LoopbackHttpServer http) {
        this.deviceId = deviceId;
        this.name = name;
        this.udn = "uuid:standin-dms-" + deviceId;
        this.root = root;
        this.http = http;
    }

    /** Walks the folder again; gives every entry in document order (parents before children). */
    synchronized List<Entry> crawl() {
        entries.clear();
        walk(root, "0");
        return new ArrayList<Entry>(entries);
    }

    private void walk(File dir, String parentId) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                Entry c = new Entry("c" + (entries.size() + 1), parentId, f, true);
                entries.add(c);
                walk(f, c.id);
            } else if (MediaKinds.mimeType(f.getName()) != null) {
                entries.add(new Entry("i" + (entries.size() + 1), parentId, f, false));
            }
        }
    }

    /** The entries directly in the container objectId. */
    synchronized List<Entry> children(String objectId) {
        if (entries.isEmpty()) {
            crawl();
        }
        List<Entry> out = new ArrayList<Entry>();
        for (Entry e : entries) {
            if (e.parentId.equals(objectId)) {
                out.add(e);
            }
        }
        return out;
    }

    /** One DIDL-Lite document holding the given entries. */
    String didl(List<Entry> page) {
        StringBuilder sb = new StringBuilder(DIDL_HEADER);
        for (Entry e : page) {
            String title = MediaKinds.xml(e.file.getName());
            if (e.container) {
                String[] kids = e.file.list();
                sb.append("<container id=\"").append(e.id).append("\" parentID=\"").append(e.parentId)
                        .append("\" restricted=\"1\" childCount=\"").append(kids == null ? 0 : kids.length)
                        .append("\"><dc:title>").append(title)
                        .append("</dc:title><upnp:class>object.container.storageFolder</upnp:class></container>");
            } else {
                String mime = MediaKinds.mimeType(e.file.getName());
                sb.append("<item id=\"").append(e.id).append("\" parentID=\"").append(e.parentId)
                        .append("\" restricted=\"1\"><dc:title>").append(title).append("</dc:title><upnp:class>")
                        .append(MediaKinds.upnpClass(mime)).append("</upnp:class><res protocolInfo=\"http-get:*:")
                        .append(mime).append(":*\" size=\"").append(e.file.length()).append("\"");
                long ms = MediaKinds.durationMs(e.file);
                if (ms >= 0) {
                    sb.append(" duration=\"").append(MediaKinds.time(ms)).append(".000\"");
                }
                sb.append(">").append(MediaKinds.xml(http.publish(e.file))).append("</res></item>");
            }
        }
        return sb.append("</DIDL-Lite>").toString();
    }
}
