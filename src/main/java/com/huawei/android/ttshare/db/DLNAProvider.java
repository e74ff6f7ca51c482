/*
 * Wraps Android MediaStore queries, deletions and one rename for the external audio, image and
 * video tables behind static helpers. The listing methods start from a shared filter string for
 * each media type. They may add a name, artist, album, directory, date or paging clause, query
 * through the context's ContentResolver, and pass the cursor to DLNAAudioInfo.getAudios,
 * DLNAImageInfo.getImages or DLNAVideoInfo.getVideos, which build the returned list. The path-list
 * and cursor-count helpers reuse private cursor builders that project only the DATA column, while
 * getMediaStoreCount asks the provider for a single count(1) value. Most public methods return -1,
 * null, 0 or an empty list when the context or its resolver is missing, and the class keeps no
 * mutable state.
 */
package com.huawei.android.ttshare.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;
import android.util.Log;

import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Provide access to MediaStore database
 */
public final class DLNAProvider {

    /**
     * Minimum image file size in bytes, 256 * 1024 = 262144, so mImagesSelections drops a 200 KB
     * photo from every image query built on it.
     */
    private static final int MIN_PHOTO_SIZE = 256 * 1024;

    /**
     * Minimum audio length in milliseconds, the unit of MediaStore DURATION, so tracks shorter
     * than 8 seconds are left out wherever mAudioSelections is used.
     */
    private static final int MIN_AUDIO_DURATION = 8000;

    /**
     * Minimum video length in milliseconds, so clips under 5 seconds are excluded wherever
     * mVideoSelections is used.
     */
    private static final int MIN_VIDEO_DURATION = 5000;

    /**
     * Log tag for warnings from the count and first-image helpers and for the timing message of
     * the image-by-date query.
     */
    private static final String TAG = "IShare.DB";
    
    /**
     * Base WHERE clause for images: the path must be non-null and non-empty and the size at least
     * MIN_PHOTO_SIZE. The constant is inlined into the SQL, so no selection arguments go with it,
     * and queries that need more conditions append them with " and ".
     */
    private final static String mImagesSelections = MediaStore.Images.Media.DATA + " is not null and " + MediaStore.Images.Media.DATA + " <> '' and " 
                                                            + MediaStore.Images.Media.SIZE + " >= " + MIN_PHOTO_SIZE;
    
    /**
     * Base WHERE clause for audio, shared by the listing, search, count and date queries: a
     * non-empty path and a duration of at least MIN_AUDIO_DURATION, so an 8000 ms track is kept
     * and a 7999 ms one is not.
     */
    private final static String mAudioSelections = MediaStore.Audio.Media.DATA + " is not null and " + MediaStore.Audio.Media.DATA + " <> '' and "
                                                             + MediaStore.Audio.Media.DURATION + " >= " + MIN_AUDIO_DURATION;
    
    /**
     * Base WHERE clause for video with the same empty-path check and a 5000 ms floor; a 4900 ms
     * clip fails the ">= 5000" test.
     */
    private final static String mVideoSelections = MediaStore.Video.Media.DATA + " is not null and " + MediaStore.Video.Media.DATA + " <> '' and "
                                                            + MediaStore.Video.Media.DURATION + " >= " + MIN_VIDEO_DURATION;
    
    /**
     * Projection for the full video queries whose cursors go to DLNAVideoInfo.getVideos; changing
     * it changes which columns that cursor carries.
     */
    private final static String[] mVideoColumnStrings = new String[] {
                                MediaStore.Video.Media._ID, 
           MediaStore.Video.Media.TITLE, 
       MediaStore.Video.Media.ARTIST, 
        MediaStore.Video.Media.DURATION, 
        MediaStore.Video.Media.BOOKMARK,
        MediaStore.Video.Media.DESCRIPTION, 
        MediaStore.Video.Media.BUCKET_ID,
        MediaStore.Video.Media.DATE_TAKEN,
        MediaStore.Video.Media.MINI_THUMB_MAGIC,
        MediaStore.Video.Media.RESOLUTION,
        MediaStore.Video.Media.TAGS,
        MediaStore.Video.Media.CATEGORY,
        MediaStore.Video.Media.LANGUAGE,
        MediaStore.Video.Media.LATITUDE,
        MediaStore.Video.Media.DATA,
        MediaStore.Video.Media.DATE_ADDED,
        MediaStore.Video.Media.SIZE,
        MediaStore.Video.Media.DISPLAY_NAME,
        MediaStore.Video.Media.TITLE
    };
    
    /**
     * Projection for the full audio queries whose cursors go to DLNAAudioInfo.getAudios, covering
     * identifiers, tags, flags, path, album, size and date added.
     */
    private final static String[] mAudioColumnStrings = new String[] {
        MediaStore.Audio.Media._ID,
        MediaStore.Audio.Media.TITLE,
        MediaStore.Audio.Media.ARTIST_ID,
        MediaStore.Audio.Media.ARTIST,
        MediaStore.Audio.Media.DURATION,
        MediaStore.Audio.Media.COMPOSER,
        MediaStore.Audio.Media.ALBUM_ID,
        MediaStore.Audio.Media.YEAR,
        MediaStore.Audio.Media.TRACK,
        MediaStore.Audio.Media.BOOKMARK,
        MediaStore.Audio.Media.IS_RINGTONE,
        MediaStore.Audio.Media.IS_ALARM,
        MediaStore.Audio.Media.TITLE_KEY,
        MediaStore.Audio.Media.IS_PODCAST,
        MediaStore.Audio.Media.DATA,
        MediaStore.Audio.Media.DATE_ADDED,
        MediaStore.Audio.Media.ALBUM,
        MediaStore.Audio.Media.DISPLAY_NAME,
        MediaStore.Audio.Media.SIZE,
        MediaStore.Audio.Media.TITLE_KEY
    };
               
    /**
     * Projection for the full image queries passed to DLNAImageInfo.getImages, covering
     * identifiers, location, orientation, path, size, display name and bucket name.
     */
    private final static String[] mImageColumnStrings = new String[] {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.DESCRIPTION,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.MINI_THUMB_MAGIC,
        MediaStore.Images.Media.LATITUDE,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.PICASA_ID,
        MediaStore.Images.Media.IS_PRIVATE,
        MediaStore.Images.Media.ORIENTATION,
        MediaStore.Images.Media.DATE_ADDED,
        MediaStore.Images.Media.SIZE,
        MediaStore.Images.Media.DISPLAY_NAME,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    
    /**
     * Chooses the audio, image or video delete helper from FileUtil.getFileStyle of the path and
     * returns that helper's deleted-row count. It returns -1 when the context is null or the style
     * matches none of the three cases. A null filePath makes the File constructor throw
     * NullPointerException.
     */
    public static int delMediaFile(final Context context, final String filePath) {
        if (context == null) {
            return -1;
        }
        
        // The switch has no default, so -1 stays the result for any other file style.
        int ret = -1;
        
        // file style: 1 audio, 2 video, 3 image
        final int type = FileUtil.getFileStyle(new File(filePath));
        switch(type) {
            case FileUtil.STYLE_AUDIO:
                ret = DLNAProvider.delAudioFromMediaStore(context, filePath);
                break;
            case FileUtil.STYLE_IMAGE:
                ret = DLNAProvider.delImageFromMediaStore(context, filePath);
                break;
            case FileUtil.STYLE_VIDEO:
                ret = DLNAProvider.delVideoFromMediaStore(context, filePath);
                break;
        }
        return ret;
    }

    /**
     * Deletes external audio rows whose DATA equals filePath exactly. The path is bound as a
     * selection argument, so quotes in it need no escaping. The method returns the resolver's
     * count, 0 when nothing matches, or -1 without a context or resolver.
     */
    public static int delAudioFromMediaStore(final Context mContext, final String filePath) {
        int delCount = -1;
        if (mContext == null || mContext.getContentResolver() == null) {
            return delCount;
        }

        String where = MediaStore.Audio.Media.DATA + " = ?";
        String[] selectionArgs = { filePath };

        delCount = mContext.getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, where, selectionArgs); 
        return delCount;
    }
    
    /**
     * Image counterpart of delAudioFromMediaStore: it removes external image rows whose DATA
     * exactly equals filePath. It returns the deleted count, 0 for no match, or -1 without a
     * usable context.
     */
    public static int delImageFromMediaStore(final Context mContext, final String filePath) {
        int delCount = -1;
        if (mContext == null || mContext.getContentResolver() == null) {
            return delCount;
        }

        final String where = MediaStore.Images.Media.DATA + " = ?";
        final String[] selectionArgs = { filePath };

        delCount = mContext.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, selectionArgs); 
        return delCount;
    }
    
    /**
     * Renames images in MediaStore by rewriting DISPLAY_NAME from oldName to newName. The match is
     * on display name only, so every image row with oldName is updated whatever its directory, and
     * the DATA path stays as it was.
     */
    public static boolean updateImageNameToMediaStore(final Context mContext, final String newName, final String oldName) {
        boolean updateRet = false;
        if (mContext == null || mContext.getContentResolver() == null) {
            return updateRet;
        }

        final String where = MediaStore.Images.Media.DISPLAY_NAME + " = ?";
        final String[] selectionArgs = { oldName };
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, newName);
        mContext.getContentResolver().update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values, where, selectionArgs);

        // The row count from update is not read, so true comes back whenever a context and
        // resolver exist, even if no row had oldName.
        return true;

    }  

    /**
     * Video counterpart of the delete helpers: an exact DATA match on the external video table,
     * returning the deleted count, 0 for no match, or -1 without a usable context.
     */
    public static int delVideoFromMediaStore(final Context mContext, final String filePath) {
        int delCount = -1;
        if (mContext == null || mContext.getContentResolver() == null) {
            return delCount;
        }

        final String where = MediaStore.Video.Media.DATA + " = ?";
        final String[] selectionArgs = { filePath };
        
        delCount = mContext.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, where, selectionArgs);
        return delCount;
    }
    
    /**
     * Deletes thumbnail rows whose IMAGE_ID equals the item node's id, so getItemNode() must be
     * non-null for a non-null item. It returns the deleted count or -1 when the context, resolver
     * or item is null.
     */
    public static int delImageThumbnails(final Context mContext, final DLNAListItemInfo delItemInfo) {
        int delCount = -1;
        if (mContext == null || mContext.getContentResolver() == null || delItemInfo == null) {
            return delCount;
        }

        final String where = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
        final String[] selectionArgs = { String.valueOf(delItemInfo.getItemNode().getId()) };
        
        delCount = mContext.getContentResolver().delete(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, where, selectionArgs);
        return delCount;
    }
    
    /**
     * Deletes video thumbnail rows by VIDEO_ID. Unlike delImageThumbnails, the key here is
     * delItemInfo.getId() rather than the id of the item node.
     */
    public static int delVideoThumbnails(final Context mContext, final DLNAListItemInfo delItemInfo) {
        int delCount = -1;
        
        if (mContext == null || mContext.getContentResolver() == null || delItemInfo == null) {
            return delCount;
        }

        final String[] selectionArgs = { String.valueOf(delItemInfo.getId()) };
        delCount = mContext.getContentResolver().delete(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.VIDEO_ID + "=?", selectionArgs);
        return delCount;
    }

    
    /**
     * set image's Height & Width
     */
    public static DLNAListItemInfo setImageHeightAndWidth(final Context mContext, DLNAListItemInfo delItemInfo) {
        // On a null context, resolver or item, a fresh empty DLNAListItemInfo is returned instead
        // of null, so the caller gets an object back but not the one passed in.
        if (mContext == null || mContext.getContentResolver() == null || delItemInfo == null) {
            return new DLNAListItemInfo();
        }
        // Reads only the height and width columns of the image's thumbnail rows, matched on
        // image_id with the item node's id.
        Cursor mCursor = mContext.getContentResolver().query(Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] { "height", "width" }, "image_id = ? ", new String[] { String.valueOf(delItemInfo.getItemNode().getId()) },
                null);
        if (mCursor != null) {
            mCursor.moveToFirst();

            // The break means this body runs at most once and copies the first thumbnail row's
            // size into the item node. On an empty cursor, moveToFirst fails and isAfterLast is
            // true, so the item comes back unchanged.
            for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToFirst()) {
                delItemInfo.getItemNode().setHeight(mCursor.getInt(mCursor.getColumnIndex("height")));
                delItemInfo.getItemNode().setWidth(mCursor.getInt(mCursor.getColumnIndex("width")));
                break;
            }
            // The cursor is closed on both the empty and the non-empty path before the item is
            // returned.
            mCursor.close();
        }
        
        return delItemInfo;
    }
    
    /**
     * set video's Height & Width
     */
    public static DLNAListItemInfo setVideoHeightAndWidth(final Context mContext, DLNAListItemInfo delItemInfo) {
        // Same fallback as setImageHeightAndWidth: a new empty item when the inputs are unusable.
        if (mContext == null || mContext.getContentResolver() == null || delItemInfo == null) {
            return new DLNAListItemInfo();
        }
        // Looks up the video thumbnail rows by video_id using the item node's id and projects only
        // height and width.
        Cursor mCursor = mContext.getContentResolver().query(Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[] { "height", "width" }, "video_id = ? ", new String[] { String.valueOf(delItemInfo.getItemNode().getId()) },
                null);
        if (mCursor != null) {
            mCursor.moveToFirst();

            // At most one pass: the break copies the first row's dimensions into the item node,
            // and an empty cursor skips the body entirely.
            for (mCursor.moveToFirst(); !mCursor.isAfterLast(); mCursor.moveToFirst()) {
                delItemInfo.getItemNode().setHeight(mCursor.getInt(mCursor.getColumnIndex("height")));
                delItemInfo.getItemNode().setWidth(mCursor.getInt(mCursor.getColumnIndex("width")));
                break;
            }

            mCursor.close();
        }
        
        return delItemInfo;
    }
    
    /**
     * Lists every audio file that passes the duration and path filter, newest DATE_ADDED first, or
     * an empty list when the context or resolver is missing.
     */
    public static List<DLNAAudioInfo> getAllAudioFromMediaStore(final Context mContext) {
        List<DLNAAudioInfo> mediaIfoList = new ArrayList<DLNAAudioInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }
        
        final String orderBy = Audio.Media.DATE_ADDED + " DESC";
        final Cursor c = mContext.getContentResolver().query(
                Audio.Media.EXTERNAL_CONTENT_URI,
                mAudioColumnStrings, mAudioSelections, null, orderBy);

        // ContentResolver.query may return null, and the cursor goes unchanged to
        // DLNAAudioInfo.getAudios, which builds the returned list.
        mediaIfoList = DLNAAudioInfo.getAudios(c);
        return mediaIfoList;
    }
    
    /**
     * Lists audio by exact artist, sorted by TITLE_KEY, with the base duration and path filter
     * still applied.
     */
    public static List<DLNAAudioInfo> getAudiosFromMediaStoreByArtist(final Context mContext, final String artist) {
        List<DLNAAudioInfo> mediaIfoList = new ArrayList<DLNAAudioInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }

        // The artist is bound through "=?" rather than spliced in, so names with quotes match
        // literally. String.valueOf turns a null artist into the text "null", which matches only
        // an artist stored under that name.
        final String selections = mAudioSelections + " and " + MediaStore.Audio.Media.ARTIST + "=?";
        final String orderBy = Audio.Media.TITLE_KEY;
        final Cursor c = mContext.getContentResolver().query(
                Audio.Media.EXTERNAL_CONTENT_URI,
                mAudioColumnStrings, selections, new String[] { String.valueOf(artist) }, orderBy);
        mediaIfoList = DLNAAudioInfo.getAudios(c);

        return mediaIfoList;
    }
    
    /**
     * Lists images whose path contains dirKey anywhere, newest first. Unlike the other image
     * listings it leaves out mImagesSelections, so images below the size floor and rows are not
     * filtered.
     */
    public static List<DLNAImageInfo> getAllImagesFromMediaStoreByDir(final Context mContext, final String dirKey) {
        List<DLNAImageInfo> images = new ArrayList<DLNAImageInfo>();
        if (mContext == null || mContext.getContentResolver() == null) {
            return images;
        }
        
        // "%dirKey%" matches at any position: dirKey "Camera" matches both
        // "/sdcard/DCIM/Camera/a.jpg" and "/sdcard/MyCameraBackup/b.jpg". No escape clause is
        // declared, so a % or _ inside dirKey acts as a wildcard.
        final String selections2 = MediaStore.Images.Media.DATA + " like ?";
        final String orderBy = Images.Media.DATE_ADDED + " DESC";
        final Cursor c = mContext.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                mImageColumnStrings, selections2, new String[] { "%" + dirKey + "%" }, orderBy);

        images = DLNAImageInfo.getImages(c, mContext);
        return images;
    }
    
    /**
     * Lists audio tracks of one album by exact ALBUM name, ordered by TITLE_KEY. The name is bound
     * as an argument, and a null becomes the text "null".
     */
    public static List<DLNAAudioInfo> getAudiosFromMediaStoreByAlbum(final Context mContext, final String album) {
        List<DLNAAudioInfo> mediaIfoList = new ArrayList<DLNAAudioInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }

        final String selections = mAudioSelections + " and " + MediaStore.Audio.Media.ALBUM + "=?";
        final String orderBy = Audio.Media.TITLE_KEY;
        final Cursor c = mContext.getContentResolver().query(
                Audio.Media.EXTERNAL_CONTENT_URI,
                mAudioColumnStrings, selections, new String[] { String.valueOf(album) }, orderBy);
        mediaIfoList = DLNAAudioInfo.getAudios(c);

        return mediaIfoList;
    }
    
    /**
     * Returns up to 100 entries, starting at the given offset.
     */
    public static List<DLNAAudioInfo> getAllAudioFromMediaStoreWithPagination(Context mContext, int limit) {
        // The parameter named limit is the row offset in SQLite's "LIMIT offset,count" form,
        // appended after the sort term. For example, limit 200 gives rows 201 to 300 in
        // newest-first order. mContext must be non-null because it is dereferenced directly.
        final String orderBy = Audio.Media.DATE_ADDED + " DESC LIMIT " + limit + ",100";
        final Cursor c = mContext.getContentResolver().query(
                Audio.Media.EXTERNAL_CONTENT_URI,
                mAudioColumnStrings, mAudioSelections, null, orderBy);

        return DLNAAudioInfo.getAudios(c);
    }

    /**
     * Searches audio by DISPLAY_NAME. The pattern "%" + filter + "%.%" needs the filter text
     * followed somewhere later by a dot. So filter "love" matches "Love Song.mp3", since SQLite
     * LIKE ignores ASCII case, but not a name with no dot after the match.
     */
    public static List<DLNAAudioInfo> getSearchAudiosFromMediaStore(final Context mContext, final String filter) {
        List<DLNAAudioInfo> mediaIfoList = new ArrayList<DLNAAudioInfo>();
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }
        // Declaring escape '/' makes a '/' in filter escape the character after it, so a literal %
        // or _ must be sent as "/%" or "/_". This method adds no escaping itself.
        final String selections = " like ? escape '/'";
        final String selections2 = mAudioSelections + " and " + Audio.Media.DISPLAY_NAME + selections;
        final String orderBy = Audio.Media.TITLE_KEY;
        final Cursor c2 = mContext.getContentResolver().query(
                Audio.Media.EXTERNAL_CONTENT_URI,
                mAudioColumnStrings, selections2, new String[] { "%" + filter + "%.%" }, orderBy);
        mediaIfoList = DLNAAudioInfo.getAudios(c2);
        return mediaIfoList;
    }
    
    /**
     * Lists all videos that pass the duration and path filter, newest DATE_ADDED first, or an
     * empty list when the context or resolver is missing.
     */
    public static List<DLNAVideoInfo> getAllVideoFromMediaStore(final Context mContext) {
        List<DLNAVideoInfo> mediaIfoList = new ArrayList<DLNAVideoInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }
        
        final String orderBy = Video.Media.DATE_ADDED + " DESC";
        final Cursor c = mContext.getContentResolver().query(
                Video.Media.EXTERNAL_CONTENT_URI,
                mVideoColumnStrings, mVideoSelections, null, orderBy);
        
        mediaIfoList = DLNAVideoInfo.getVideos(c, mContext);
        
        return mediaIfoList;
    }
    
    /**
     * Returns up to 100 entries, starting at the given offset.
     */
    public static List<DLNAVideoInfo> getAllVideoFromMediaStoreWithPagination(Context mContext, int limit) {
        // As in the audio paging, limit is the offset: limit 0 gives the 100 newest videos and
        // limit 100 the next 100. mContext must be non-null.
        final String orderBy = Video.Media.DATE_ADDED + " DESC LIMIT " + limit + ",100";
        final Cursor c = mContext.getContentResolver().query(
                Video.Media.EXTERNAL_CONTENT_URI,
                mVideoColumnStrings, mVideoSelections, null, orderBy);

        return DLNAVideoInfo.getVideos(c, mContext);
    }

    /**
     * Video search on DISPLAY_NAME with the same "%filter%.%" pattern and '/' escape character as
     * the audio search, but sorted by TITLE.
     */
    public static List<DLNAVideoInfo> getSearchVideosFromMediaStore(final Context mContext, final String filter) {
        List<DLNAVideoInfo> mediaIfoList = new ArrayList<DLNAVideoInfo>();

        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }
        final String selections = " like ? escape '/'";
        final String selections2 = mVideoSelections + " and " + Video.Media.DISPLAY_NAME + selections;
        final String orderBy = Video.Media.TITLE;
        final Cursor c2 = mContext.getContentResolver().query(
                Video.Media.EXTERNAL_CONTENT_URI,
                mVideoColumnStrings, selections2, new String[] { "%" + filter + "%.%" }, orderBy);
        mediaIfoList = DLNAVideoInfo.getVideos(c2, mContext);

        return mediaIfoList;
    }
    
    /**
     * Returns the DATA path of the first thumbnail row whose VIDEO_ID equals id. It returns null
     * without a usable context, without a cursor, or when no thumbnail row exists.
     */
    public static String getVideoIconPath(final Context mContext, final int id) {
        String path = null;
        if (mContext == null || mContext.getContentResolver() == null) {
            return path;
        }
        String[] projection = { Video.Thumbnails.DATA, Video.Thumbnails.VIDEO_ID };
        String where = Video.Thumbnails.VIDEO_ID + "=?";
        String[] selectionArgs = { String.valueOf(id) };
        
        Cursor mCursor = mContext.getContentResolver().query(Video.Thumbnails.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);

        if (mCursor != null) {
            // moveToFirst is false on an empty result, which leaves path null.
            if (mCursor.moveToFirst()) {
                int indexDate = mCursor.getColumnIndex(Video.Thumbnails.DATA);
                path = mCursor.getString(indexDate);
            }
            mCursor.close();
        }
        return path;
    }
    
    /**
     * Reads album art from the albums table, so id is matched against an album's _ID rather than
     * an audio row's id. It returns the ALBUM_ART of the first match or null.
     */
    public static String getAudioIconPath(final Context mContext, final int id) {
        String path = null;
        if (mContext == null || mContext.getContentResolver() == null) {
            return path;
        }
        String[] projection = { Audio.Albums.ALBUM_ART };
        String where = Audio.Albums._ID + "=?";
    
        String[] selectionArgs = { String.valueOf(id) };
        
        Cursor mCursor = mContext.getContentResolver().query(Audio.Albums.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                int indexDate = mCursor.getColumnIndex(Audio.Albums.ALBUM_ART);
                path = mCursor.getString(indexDate);
            }
            mCursor.close();
        }
        return path;
    }

    /**
     * Returns the DATA path of the first image thumbnail row for IMAGE_ID id, or null when none is
     * found or the context is unusable.
     */
    public static String getImagesIconPath(final Context mContext, final int id) {
        String path = null;
        if (mContext == null || mContext.getContentResolver() == null) {
            return path;
        }
        String[] projection = { Images.Thumbnails.DATA, Images.Thumbnails.IMAGE_ID };
        String where = Images.Thumbnails.IMAGE_ID + "=?";
        String[] selectionArgs = { String.valueOf(id) };
        
        Cursor mCursor = mContext.getContentResolver().query(Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, where, selectionArgs, null);

        if (mCursor != null) {
            if (mCursor.moveToFirst()) {
                int indexDate = mCursor.getColumnIndex(Images.Thumbnails.DATA);
                path = mCursor.getString(indexDate);
            }
            mCursor.close();
        }
        return path;
    }

    /**
     * Lists all images that pass the size and path filter, newest first.
     */
    public static List<DLNAImageInfo> getAllImagesFromMediaStore(final Context mContext) {
        List<DLNAImageInfo> images = new ArrayList<DLNAImageInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return images;
        }
        
        final String orderBy = Images.Media.DATE_ADDED + " DESC";
        Cursor c = mContext.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                mImageColumnStrings, mImagesSelections, null, orderBy);
        
        images = DLNAImageInfo.getImages(c, mContext);
        
        return images;
    }
    
    /**
     * Returns up to 100 entries, starting at the given offset.
     */
    public static List<DLNAImageInfo> getAllImagesFromMediaStoreWithPagination(Context mContext, int limit) {
        // Image paging: limit is the offset into the newest-first list, and each call returns at
        // most 100 rows, so limit 300 starts at the 301st image. mContext must be non-null.
        final String orderBy = Images.Media.DATE_ADDED + " DESC LIMIT " + limit + ",100";
        final Cursor c = mContext.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                mImageColumnStrings, mImagesSelections, null, orderBy);

        return DLNAImageInfo.getImages(c, mContext);
    }
    
    /**
     * Image search on DISPLAY_NAME with the "%filter%.%" pattern and '/' escape. It is sorted by
     * BUCKET_DISPLAY_NAME, so images from folders with the same name sit together.
     */
    public static List<DLNAImageInfo> getSearchImagesFromMediaStore(final Context mContext, final String filter) {
        List<DLNAImageInfo> images = new ArrayList<DLNAImageInfo>();

        if (mContext == null || mContext.getContentResolver() == null) {
            return images;
        }
        final String selections = " like ? escape '/'";
        final String selections2 = mImagesSelections + " and " + Images.Media.DISPLAY_NAME + selections;
        final String orderBy = Images.Media.BUCKET_DISPLAY_NAME;
        final Cursor c2 = mContext.getContentResolver().query(
                Images.Media.EXTERNAL_CONTENT_URI,
                mImageColumnStrings, selections2, new String[] { "%" + filter + "%.%" }, orderBy);
        images = DLNAImageInfo.getImages(c2, mContext);

        return images;
    }

    /**
     * 查询所有音乐数据
     */
    public static List<String> getAudioDataFromMediaStore(final Context mContext) {
        // Returns the paths of qualifying audio files in TITLE_KEY order, read from the DATA-only
        // cursor, or an empty list when the context is unusable.
        return getMediaDataFiled(getAudioFromMediaStore(mContext));
    }

    /**
     * 查询所有图片数据
     */
    public static List<String> getImageDataFromMediaStore(final Context mContext) {
        // Returns the paths of qualifying images, grouped by folder name through the
        // BUCKET_DISPLAY_NAME order of getImageFromMediaStore.
        return getMediaDataFiled(getImageFromMediaStore(mContext));
    }

    /**
     * 查询所有视频数据
     */
    public static List<String> getVideoDataFromMediaStore(final Context mContext) {
        // Returns the paths of qualifying videos in TITLE order.
        return getMediaDataFiled(getVideoFromMediaStore(mContext));
    }

    /**
     * Counts qualifying audio by fetching every DATA row and calling getCount, returning 0 when
     * the context is unusable or no cursor comes back. getMediaStoreAudioCount gets the same
     * figure from a single count(1) row without loading the rows.
     */
    public static int getAudioCountFromMediaStore(final Context mContext) {
        final Cursor c = getAudioFromMediaStore(mContext);

        int count = 0;

        if (c != null) {
            count = c.getCount();
            c.close();
        }

        return count;
    }
    
    /**
     * Asks the provider to count audio rows with the same mAudioSelections filter, so on an
     * unchanged table it matches getAudioCountFromMediaStore.
     */
    public static int getMediaStoreAudioCount(final Context context) {
        return getMediaStoreCount(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mAudioSelections);
    }
    
    /**
     * Projecting "count(1)" makes the provider return one row holding the number of rows that
     * satisfy selection, read here from column 0. Any exception, including one from a null
     * context, is logged and yields 0, and the finally block closes the cursor on every path.
     */
    private static int getMediaStoreCount(final Context context, final Uri mediaUri, final String selection) {
        int count = 0;

        Cursor c = null;
        try {
            c = context.getContentResolver().query(mediaUri, new String[] { "count(1)" }, selection, null, null);
            if (c != null && c.moveToNext()) {
                count = c.getInt(0);
            }
        } catch (Exception ex) {
            Log.w(TAG, "", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return count;
    }

    /**
     * Counts images through the DATA-only cursor's getCount, returning 0 when the context is
     * unusable. getMediaStoreImageCount asks the provider for the same number.
     */
    public static int getImageCountFromMediaStore(final Context mContext) {
        final Cursor c = getImageFromMediaStore(mContext);

        int count = 0;

        if (c != null) {
            count = c.getCount();
            c.close();
        }

        return count;
    }
    
    /**
     * Provider-side count of images that meet mImagesSelections.
     */
    public static int getMediaStoreImageCount(final Context context) {
        return getMediaStoreCount(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImagesSelections);
    }

    /**
     * Returns the DATA path of the first image row that meets mImagesSelections, or null when none
     * exists or the query throws. No sort order is passed, so the provider decides which
     * qualifying image comes first.
     */
    public static String getMediaStoreFirstImage(final Context context) {
        String imagePath = null;
        
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                    new String[] { MediaStore.Images.Media.DATA }, mImagesSelections, null, null);
            if (c != null && c.moveToNext()) {
                imagePath = c.getString(0);
            }
        } catch (Exception ex) {
            Log.w(TAG, "", ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return imagePath;
    }
    
    /**
     * Counts videos through the DATA-only cursor, returning 0 when the context is unusable.
     */
    public static int getVideoCountFromMediaStore(final Context mContext) {
        final Cursor c = getVideoFromMediaStore(mContext);

        int count = 0;

        if (c != null) {
            count = c.getCount();
            c.close();
        }

        return count;
    }
    
    /**
     * Provider-side count of videos that meet mVideoSelections.
     */
    public static int getMediaStoreVideoCount(final Context context) {
        return getMediaStoreCount(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoSelections);
    }

    /**
     * Builds the DATA-only audio cursor used by the path-list and count helpers. It returns null
     * for an unusable context, which getMediaDataFiled turns into an empty list and
     * getAudioCountFromMediaStore into 0. The caller owns the cursor and must close it.
     */
    private static Cursor getAudioFromMediaStore(final Context mContext) {
        Cursor c = null;
        if (mContext == null || mContext.getContentResolver() == null) {
            return c;
        }
        final String[] columStrings = new String[] {
                MediaStore.Audio.Media.DATA
        };
        final String orderBy = MediaStore.Audio.Media.TITLE_KEY;
        c = mContext.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columStrings, mAudioSelections, null, orderBy);
        return c;
    }

    /**
     * Builds the DATA-only video cursor ordered by TITLE, or returns null without a usable
     * context. Callers close it after reading.
     */
    private static Cursor getVideoFromMediaStore(final Context mContext) {
        Cursor c = null;
        if (mContext == null || mContext.getContentResolver() == null) {
            return c;
        }
        final String[] columStrings = new String[] {
                MediaStore.Video.Media.DATA
        };
        final String orderBy = MediaStore.Video.Media.TITLE;
        c = mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columStrings, mVideoSelections, null, orderBy);
        return c;
    }

    /**
     * Builds the DATA-only image cursor ordered by BUCKET_DISPLAY_NAME, or returns null without a
     * usable context. Callers close it after reading.
     */
    private static Cursor getImageFromMediaStore(final Context mContext) {
        Cursor c = null;
        if (mContext == null || mContext.getContentResolver() == null) {
            return c;
        }
        final String[] columStrings = new String[] {
                MediaStore.Images.Media.DATA
        };
        final String orderBy = MediaStore.Images.Media.BUCKET_DISPLAY_NAME;
        c = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columStrings, mImagesSelections, null, orderBy);
        return c;
    }

    /**
     * 获取媒体数据字段
     */
    private static List<String> getMediaDataFiled(Cursor cursor) {
        // Collects the DATA value of each row in cursor order, then closes the cursor. A null
        // cursor gives an empty list, and if reading throws, the error is logged and the paths
        // gathered so far are returned.
        List<String> mMediaList = new ArrayList<String>();
        try {
            if (cursor != null) {
                cursor.moveToFirst();

                // The loop starts by moving to the first row, so an empty cursor ends at once
                // because isAfterLast is true.
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    mMediaList.add(filePath);
                }
                cursor.close();
            }
        } catch (Exception e) {
            DebugLog.e("DLNAProvider", "Fail!");
        }
        return mMediaList;
    }
    
    /**
     * Uses the caller's where text as the raw selection with no arguments and no base filter.
     * Short clips and empty paths are therefore included unless where excludes them, and a null
     * where returns every external audio row. Any value embedded in where must already be quoted.
     */
    public static List<DLNAAudioInfo> getAudioFromMediaStoreByPath(final Context mContext, final String where) {
        List<DLNAAudioInfo> audioList = new ArrayList<DLNAAudioInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return audioList;
        }
        Cursor c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                mAudioColumnStrings, where, null, null);
        
        audioList = DLNAAudioInfo.getAudios(c);
        return audioList;
    }

    /**
     * Video counterpart: a raw where selection with no base filter, no arguments and no sort
     * order.
     */
    public static List<DLNAVideoInfo> getVideoFromMediaStoreByPath(final Context mContext, final String where) {
        List<DLNAVideoInfo> videoList = new ArrayList<DLNAVideoInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return videoList;
        }
        Cursor c = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
                mVideoColumnStrings, where, null, null);
        
        videoList = DLNAVideoInfo.getVideos(c, mContext);
        return videoList;
    }

    /**
     * Image counterpart: a raw where selection with no size filter and no ordering, with the list
     * built by DLNAImageInfo.getImages.
     */
    public static List<DLNAImageInfo> getImageFromMediaStoreByPath(final Context mContext, final String where) {
        List<DLNAImageInfo> imageList = new ArrayList<DLNAImageInfo>();
        if (mContext == null || mContext.getContentResolver() == null) {
            return imageList;
        }
        final Cursor c = mContext.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, 
                mImageColumnStrings, where, null, null);
        
        imageList = DLNAImageInfo.getImages(c, mContext);
        return imageList;
    }

    /**
     * Exact-path image lookup that binds path to "DATA=?". It returns only rows stored under
     * exactly that path string and ignores the size filter.
     */
    public static List<DLNAImageInfo> getImageFromMediaStoreByDataPath(Context mContext, 
            final String path) {
        List<DLNAImageInfo> imageList = new ArrayList<DLNAImageInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return imageList;
        }
        String where = MediaStore.Images.Media.DATA + "=?";
        final Cursor c = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageColumnStrings, where, 
                new String[] { path }, null);
        imageList = DLNAImageInfo.getImages(c, mContext);
        
        return imageList;
    }

    /**
     * Exact-path video lookup through a bound DATA argument, ignoring the duration filter.
     */
    public static List<DLNAVideoInfo> getVideoFromMediaStoreByDataPath(Context mContext,
            final String path) {
        List<DLNAVideoInfo> videoList = new ArrayList<DLNAVideoInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return videoList;
        }
        String where = MediaStore.Video.Media.DATA + "=?";
        Cursor c = mContext.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mVideoColumnStrings, where, 
                new String[] { path }, null);
        
        videoList = DLNAVideoInfo.getVideos(c, mContext);

        return videoList;
    }
    
    /**
     * Exact-path audio lookup through a bound DATA argument, ignoring the duration filter.
     */
    public static List<DLNAAudioInfo> getAudioFromMediaStoreByDataPath(Context mContext, final String path) {
        List<DLNAAudioInfo> audioList = new ArrayList<DLNAAudioInfo>();
        if (mContext == null || mContext.getContentResolver() == null) {
            return audioList;
        }
        final String where = MediaStore.Audio.Media.DATA + "=?";
        final Cursor c = mContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
                mAudioColumnStrings, where, new String[] {path}, null);
        
        audioList = DLNAAudioInfo.getAudios(c);
        return audioList;
    }
    
    /**
     * @param lastday 1 today, 2 yesterday, 3 before yesterday
     */
    public static List<DLNAImageInfo> getAllImagesFromMediaStoreByDate(final Context mContext, final int lastday) {
        List<DLNAImageInfo> images = new ArrayList<DLNAImageInfo>();
        if (mContext == null || mContext.getContentResolver() == null) {
            return images;
        }
        
        // Start time for the cost logged after the query and list building.
        final Date starttime = new Date();
        String whereStr = mImagesSelections;
        
        // DATE_ADDED holds seconds since the epoch, hence the division by 1000, and the leftover
        // milliseconds disappear in the integer division. For today, the calendar moves to
        // 00:00:00 in the default time zone. At 15:30, for example, only images added since that
        // day's midnight qualify. Any lastday other than 1, 2 or 3 adds no date clause.
        if (lastday == 1) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String timeStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " >= " + timeStr;
        } else if (lastday == 2) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, -24);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String yesterdayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String todayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " >= " + yesterdayStr + " and " + MediaStore.MediaColumns.DATE_ADDED + " < " + todayStr;
        } else if (lastday == 3) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, -24);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String yesterdayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " < " + yesterdayStr;
        }
        
        final String orderBy = Images.Media.DATE_ADDED + " DESC";
        final Cursor c = mContext.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                mImageColumnStrings, whereStr, null, orderBy);
        
        images = DLNAImageInfo.getImages(c, mContext);
        Date endtime = new Date();
        // Logs the elapsed milliseconds of the query plus list building.
        Log.i(TAG, "getImagesByDate cost: " + (endtime.getTime() - starttime.getTime()));
        
        return images;
    }
    
    /**
     * @param lastday 1 today, 2 yesterday, 3 before yesterday
     */
    public static List<DLNAVideoInfo> getAllVideoFromMediaStoreByDate(final Context mContext, final int lastday) {
        List<DLNAVideoInfo> mediaIfoList = new ArrayList<DLNAVideoInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }
        
        // Video version of the date buckets: the same today, yesterday and older boundaries in
        // seconds are appended to mVideoSelections, and other lastday values leave it unchanged.
        String whereStr = mVideoSelections;
        
        if (lastday == 1) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String timeStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " >= " + timeStr;
        } else if (lastday == 2) {
            Calendar mCalendar = Calendar.getInstance();
            // The -24 hour setting again yields yesterday's 00:00:00. If today's midnight is epoch
            // second S, the bounds are S - 86400 and S, except across a daylight-saving change,
            // where the gap is 23 or 25 hours.
            mCalendar.set(Calendar.HOUR_OF_DAY, -24);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String yesterdayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String todayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " >= " + yesterdayStr + " and " + MediaStore.MediaColumns.DATE_ADDED + " < " + todayStr;
        } else if (lastday == 3) {
            // Keeps videos added before yesterday's midnight.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, -24);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String yesterdayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " < " + yesterdayStr;
        }
        
        final String orderBy = Video.Media.DATE_ADDED + " DESC";
        final Cursor c = mContext.getContentResolver().query(
                Video.Media.EXTERNAL_CONTENT_URI,
                mVideoColumnStrings, whereStr, null, orderBy);
        
        mediaIfoList = DLNAVideoInfo.getVideos(c, mContext);

        return mediaIfoList;
    }
    
    /**
     * @param lastday 1 today, 2 yesterday, 3 before yesterday
     */
    public static List<DLNAAudioInfo> getAllAudioFromMediaStoreByDate(final Context mContext, final int lastday) {
        List<DLNAAudioInfo> mediaIfoList = new ArrayList<DLNAAudioInfo>();
        
        if (mContext == null || mContext.getContentResolver() == null) {
            return mediaIfoList;
        }
        
        // Audio date buckets on mAudioSelections, sorted newest first like the other by-date
        // lists.
        String whereStr = mAudioSelections;
        
        if (lastday == 1) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String timeStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " >= " + timeStr;
        } else if (lastday == 2) {
            // Yesterday's midnight through the lenient -24 hour setting, paired with today's
            // midnight as the exclusive upper bound.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, -24);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String yesterdayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, 0);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String todayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " >= " + yesterdayStr + " and " + MediaStore.MediaColumns.DATE_ADDED + " < " + todayStr;
        } else if (lastday == 3) {
            // Keeps audio added before yesterday's midnight.
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(Calendar.HOUR_OF_DAY, -24);
            mCalendar.set(Calendar.MINUTE, 0);
            mCalendar.set(Calendar.SECOND, 0);
            
            String yesterdayStr = String.valueOf(mCalendar.getTimeInMillis() / 1000);
            
            whereStr += " and " + MediaStore.MediaColumns.DATE_ADDED + " < " + yesterdayStr;
        }
        
        final String orderBy = Audio.Media.DATE_ADDED + " DESC";
        final Cursor c = mContext.getContentResolver().query(
                Audio.Media.EXTERNAL_CONTENT_URI,
                mAudioColumnStrings, whereStr, null, orderBy);
        
        // DLNAAudioInfo.getAudios builds the list from the cursor; unlike the image version, no
        // timing is logged here.
        mediaIfoList = DLNAAudioInfo.getAudios(c);
        return mediaIfoList;
    }
}
