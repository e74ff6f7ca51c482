package com.huawei.android.ttshare.util;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Files on the device as the media lists see them: their style (0 directory, 1 audio, 2 video,
 * 3 image, -1 anything else), the browsable children of a folder, names and sizes.
 */
public final class FileUtil {
    public static final int STYLE_OTHER = -1;

    public static final int STYLE_DIR = 0;

    public static final int STYLE_AUDIO = 1;

    public static final int STYLE_VIDEO = 2;

    public static final int STYLE_IMAGE = 3;

    private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList("mp3", "wma", "aac", "m4a", "wav",
            "ogg", "flac", "amr", "mid", "midi", "ape", "3gpp"));

    private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList("mp4", "3gp", "avi", "mkv", "wmv",
            "flv", "mov", "mpg", "mpeg", "ts", "m4v", "rm", "rmvb", "asf", "webm"));

    private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp",
            "webp"));

    private FileUtil() {
    }

    /** Lower-case extension after the last dot of the name, or "" when there is none. */
    private static String extension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int slash = name.lastIndexOf('/');
        if (dot < 0 || dot < slash || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** 0 directory, 1 audio, 2 video, 3 image, -1 other (by extension; a missing path is not a directory). */
    public static int getFileStyle(File file) {
        if (file == null) {
            return STYLE_OTHER;
        }
        if (file.isDirectory()) {
            return STYLE_DIR;
        }
        String ext = extension(file.getName());
        if (AUDIO.contains(ext)) {
            return STYLE_AUDIO;
        } else if (VIDEO.contains(ext)) {
            return STYLE_VIDEO;
        } else if (IMAGE.contains(ext)) {
            return STYLE_IMAGE;
        }
        return STYLE_OTHER;
    }

    /** "file" (directory), "audio", "video", "image", or null for other files. */
    public static String getFileType(File file) {
        switch (getFileStyle(file)) {
            case STYLE_DIR:
                return "directory";
            case STYLE_AUDIO:
                return ConstantValues.AUDIO;
            case STYLE_VIDEO:
                return ConstantValues.VIDEO;
            case STYLE_IMAGE:
                return ConstantValues.IMAGE;
            default:
                return null;
        }
    }

    /** Whether the file's extension is ext (case ignored). */
    public static boolean isFileStytle(File file, String ext) {
        return file != null && ext != null && extension(file.getName()).equals(ext.toLowerCase(Locale.US));
    }

    /** The name as lists show and sort it (a directory's name, a media file's name with extension). */
    public static String getMediaFileName(File file) {
        return file == null ? "" : file.getName();
    }

    /**
     * The folders and media files directly in dir, hidden ones left out, folders first, each group
     * by name. Never null.
     */
    public static ArrayList<File> getSubFiles(File dir) {
        ArrayList<File> dirs = new ArrayList<File>();
        ArrayList<File> files = new ArrayList<File>();
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return dirs;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (f.getName().startsWith(".")) {
                continue;
            }
            int style = getFileStyle(f);
            if (style == STYLE_DIR) {
                dirs.add(f);
            } else if (style != STYLE_OTHER) {
                files.add(f);
            }
        }
        dirs.addAll(files);
        return dirs;
    }

    /** How many folders and media files getSubFiles lists for dir. */
    public static int getFileNumberOfDir(File dir) {
        return getSubFiles(dir).size();
    }

    /** Paths of the folders below path: only its own children unless recursive; hidden ones only if asked. */
    public static List<String> getSubFolder(String path, boolean recursive, boolean includeHidden) {
        List<String> result = new ArrayList<String>();
        if (path == null) {
            return result;
        }
        File[] children = new File(path).listFiles();
        if (children == null) {
            return result;
        }
        Arrays.sort(children);
        for (File f : children) {
            if (!f.isDirectory() || (!includeHidden && f.getName().startsWith("."))) {
                continue;
            }
            result.add(f.getAbsolutePath());
            if (recursive) {
                result.addAll(getSubFolder(f.getAbsolutePath(), true, includeHidden));
            }
        }
        return result;
    }

    /** Whether no part of the path is hidden (starts with "."). */
    private static boolean isVisiblePath(String path) {
        for (String part : path.split("/")) {
            if (part.startsWith(".")) {
                return false;
            }
        }
        return true;
    }

    /** A media file's path (audio, video or image by its name) with no hidden part. */
    public static boolean isFilePathValid(String path) {
        if (path == null || path.length() == 0 || !isVisiblePath(path)) {
            return false;
        }
        File f = new File(path);
        return !f.isDirectory() && getFileStyle(f) > STYLE_DIR;
    }

    /** A directory's path with no hidden part (the directory need not exist any more). */
    public static boolean isDirPahtValid(String path) {
        if (path == null || path.length() == 0 || !isVisiblePath(path)) {
            return false;
        }
        File f = new File(path);
        return !f.exists() || f.isDirectory();
    }

    /**
     * The FAT volume serial of the storage holding path (the volume's UUID "ABCD-1234" as a
     * number), or -1 when it has none, as the removed android.os.FileUtils.getFatVolumeId gave.
     */
    public static int getFatVolumeId(String path) {
        try {
            android.content.Context context = com.huawei.android.ttshare.app.DlnaApplication.getDlnaApplicationContext();
            if (context == null || path == null) {
                return -1;
            }
            android.os.storage.StorageManager sm = (android.os.storage.StorageManager) context
                    .getSystemService(android.content.Context.STORAGE_SERVICE);
            android.os.storage.StorageVolume volume = sm == null ? null : sm.getStorageVolume(new File(path));
            String uuid = volume == null ? null : volume.getUuid();
            if (uuid == null) {
                return -1;
            }
            return (int) Long.parseLong(uuid.replace("-", ""), 16);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** "yyyy-MM-dd HH:mm" of a time in milliseconds. */
    public static String getTimeFromLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /** A byte count as text: "512B", "1.5KB", "2.25MB", "1.02GB". */
    public static String getupLoadFileSize(long size) {
        DecimalFormat df = new DecimalFormat("#.##");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
