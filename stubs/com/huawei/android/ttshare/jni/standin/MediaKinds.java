/*
 * Stand-in part of the native DLNA stack: what kind of media a file is (by its name), as the
 * stack's media server tells upnp:class and protocolInfo, and the play length of MP3 files
 * (read with mp3agic).
 */
package com.huawei.android.ttshare.jni.standin;

import com.mpatric.mp3agic.Mp3File;

import java.io.File;
import java.util.Locale;

final class MediaKinds {
    private MediaKinds() {
    }

    /**
     * Wall-clock milliseconds. Read through java.time: the stand-in's package is instrumented (for
     * DlnaUniswitch), and there System.currentTimeMillis would give the test's paused clock.
     */
    static long now() {
        return java.time.Clock.systemUTC().millis();
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** MIME type of a media file, or null for files a media server does not publish. */
    static String mimeType(String name) {
        switch (extension(name)) {
            case "jpg":
            case "jpeg":
                return "image/jpeg";
            case "png":
                return "image/png";
            case "gif":
                return "image/gif";
            case "bmp":
                return "image/bmp";
            case "mp3":
                return "audio/mpeg";
            case "wav":
                return "audio/wav";
            case "aac":
            case "m4a":
                return "audio/mp4";
            case "ogg":
                return "audio/ogg";
            case "flac":
                return "audio/flac";
            case "mp4":
            case "m4v":
                return "video/mp4";
            case "3gp":
                return "video/3gpp";
            case "mkv":
                return "video/x-matroska";
            case "avi":
                return "video/x-msvideo";
            case "ts":
                return "video/mp2t";
            default:
                return null;
        }
    }

    static String upnpClass(String mime) {
        if (mime.startsWith("image/")) {
            return "object.item.imageItem.photo";
        } else if (mime.startsWith("audio/")) {
            return "object.item.audioItem.musicTrack";
        }
        return "object.item.videoItem";
    }

    /** Play length in milliseconds of an MP3 file, or -1 when it can't be told. */
    static long durationMs(File file) {
        if (file == null || !file.isFile() || !"mp3".equals(extension(file.getName()))) {
            return -1;
        }
        try {
            return new Mp3File(file).getLengthInMilliseconds();
        } catch (Exception e) {
            return -1;
        }
    }

    /** "H:MM:SS" (UPnP time) of milliseconds. */
    static String time(long ms) {
        long s = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
    }

    /** Milliseconds of "H:MM:SS[.fff]" or "H:MM:SS[.F/F]"; -1 when it is no time. */
    static long parseTime(String t) {
        if (t == null) {
            return -1;
        }
        String[] parts = t.trim().split(":");
        if (parts.length != 3) {
            return -1;
        }
        try {
            String sec = parts[2];
            long fraction = 0;
            int dot = sec.indexOf('.');
            if (dot >= 0) {
                String f = sec.substring(dot + 1);
                sec = sec.substring(0, dot);
                if (!f.contains("/") && f.length() > 0) {
                    fraction = Math.round(Double.parseDouble("0." + f) * 1000);
                }
            }
            return ((Long.parseLong(parts[0].trim()) * 60 + Long.parseLong(parts[1])) * 60 + Long.parseLong(sec))
                    * 1000 + fraction;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
