/*
 * Gives callers one object for querying, renaming and deleting media in the device's media store.
 * Each call goes straight to the matching static method of DLNAProvider with the caller's Context.
 * Only the artist and album listings do work of their own: they fetch the full audio list and
 * reduce it to one representative track per distinct value. The class keeps no state, so any
 * instance behaves the same.
 */
package com.huawei.android.ttshare.db;

import android.content.Context;

import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LocalDBDataProvider {
    /**
     * Returns DLNAProvider's int result unchanged; the image and video delete methods below follow
     * the same pattern with the same dataPath argument.
     */
    public int delAudioFromMediaStore(Context mContext, String dataPath) {
        return DLNAProvider.delAudioFromMediaStore(mContext, dataPath);
    }
    
    public int delImageFromMediaStore(Context mContext, String dataPath) {
        return DLNAProvider.delImageFromMediaStore(mContext, dataPath);
    }
    
    /**
     * newName and where are handed to DLNAProvider as given, so the format of where is whatever
     * that method expects.
     */
    public boolean updateImageNameToMediaStore(Context mContext,String newName, String where) {
        return DLNAProvider.updateImageNameToMediaStore(mContext, newName, where);
    }
    
    public int delVideoFromMediaStore(Context mContext, String dataPath) {
        return DLNAProvider.delVideoFromMediaStore(mContext, dataPath);
    }
    
    public List<DLNAAudioInfo> getAllAudioFromMediaStore(Context mContext) {
        return DLNAProvider.getAllAudioFromMediaStore(mContext);
    }
    
    /**
     * Keeps the first track seen for each artist, in the order DLNAProvider returned them;
     * HashSet.add returns false for an artist already seen, so later tracks by that artist are
     * dropped. For tracks [A by X, B by Y, C by X] the result is [A, B]. A null artist is kept
     * once like any other value, and an empty source list gives an empty result.
     */
    public List<DLNAAudioInfo> getAllAudioArtistFromMediaStore(Context mContext) {
        List<DLNAAudioInfo> src = DLNAProvider.getAllAudioFromMediaStore(mContext);
        List<DLNAAudioInfo> newDest = new ArrayList<DLNAAudioInfo>();
        Set<String> artistSet = new HashSet<String>();
        
        for(DLNAAudioInfo info: src) {
            String artist = info.getArtist();
            if (artistSet.add(artist)) {
                newDest.add(info);
            }
        }
        return newDest;
    }
    
    /**
     * startIndex is passed through unchanged; the page size is decided inside DLNAProvider.
     */
    public List<DLNAAudioInfo> getAllAudioFromMediaStoreWithPagination(Context mContext, int startIndex) {
        return DLNAProvider.getAllAudioFromMediaStoreWithPagination(mContext, startIndex);
    }
    
    /**
     * Same reduction as the artist listing, keyed on album instead: for [A on P, B on P, C on Q]
     * the result is [A, C], each kept track standing for its album.
     */
    public List<DLNAAudioInfo> getAllAudioAlbumFromMediaStore(Context mContext) {
        List<DLNAAudioInfo> src = DLNAProvider.getAllAudioFromMediaStore(mContext);
        List<DLNAAudioInfo> newDest = new ArrayList<DLNAAudioInfo>();
        Set<String> albumSet = new HashSet<String>();
        
        for(DLNAAudioInfo info: src) {
            String album = info.getAlbum();
            if (albumSet.add(album)) {
                newDest.add(info);
            }
        }
        return newDest;
    }
    
    /**
     * Album matching is done inside DLNAProvider, unlike the album listing above, which groups in
     * memory.
     */
    public List<DLNAAudioInfo> getAudiosFromMediaStoreByAlbum(Context mContext, String album) {
        return DLNAProvider.getAudiosFromMediaStoreByAlbum(mContext, album);
    }
    
    public List<DLNAAudioInfo> getSearchAudiosFromMediaStore(Context mContext, String keyword) {
        return DLNAProvider.getSearchAudiosFromMediaStore(mContext, keyword);
    }
    
    public List<DLNAVideoInfo> getAllVideoFromMediaStore(Context mContext) {
        return DLNAProvider.getAllVideoFromMediaStore(mContext);
    }
    
    public List<DLNAVideoInfo> getAllVideoFromMediaStoreWithPagination(Context mContext, int startIndex) {
        return DLNAProvider.getAllVideoFromMediaStoreWithPagination(mContext, startIndex);
    }
    
    public List<DLNAVideoInfo> getSearchVideosFromMediaStore(Context mContext, String keyword) {
        return DLNAProvider.getSearchVideosFromMediaStore(mContext, keyword);
    }
    
    /**
     * id is forwarded as given to look up the icon path; the audio and image variants below do the
     * same for their media type.
     */
    public String getVideoIconPath(Context mContext, int id) {
        return DLNAProvider.getVideoIconPath(mContext, id);
    }
    
    public String getAudioIconPath(Context mContext, int id) {
        return DLNAProvider.getAudioIconPath(mContext, id);
    }

    public String getImagesIconPath(Context mContext, int id) {
        return DLNAProvider.getImagesIconPath(mContext, id);
    }
    
    public List<DLNAImageInfo> getAllImagesFromMediaStore(Context mContext) {
        return DLNAProvider.getAllImagesFromMediaStore(mContext);
    }
    
    public List<DLNAImageInfo> getAllImagesFromMediaStoreByDir(Context mContext,
            String path) {
        return DLNAProvider.getAllImagesFromMediaStoreByDir(mContext, path);
    }
    
    public List<DLNAImageInfo> getAllImagesFromMediaStoreWithPagination(Context mContext, int startIndex) {
        return DLNAProvider.getAllImagesFromMediaStoreWithPagination(mContext, startIndex);
    }
    
    public List<DLNAImageInfo> getSearchImagesFromMediaStore(Context mContext, String keyword) {
        return DLNAProvider.getSearchImagesFromMediaStore(mContext, keyword);
    }
    /**
     * These three return plain strings from DLNAProvider rather than info objects.
     */
    public List<String> getAudioDataFromMediaStore(Context mContext) {
        return DLNAProvider.getAudioDataFromMediaStore(mContext);
    }

    public List<String> getImageDataFromMediaStore(Context mContext) {
        return DLNAProvider.getImageDataFromMediaStore(mContext);
    }

    public List<String> getVideoDataFromMediaStore(Context mContext) {
        return DLNAProvider.getVideoDataFromMediaStore(mContext);
    }
    
    /**
     * Counts come from DLNAProvider directly, not from the size of a fetched list.
     */
    public int getAudioCountFromMediaStore(Context mContext) {
        return DLNAProvider.getAudioCountFromMediaStore(mContext);
    }
    
    public int getImageCountFromMediaStore(Context mContext) {
        return DLNAProvider.getImageCountFromMediaStore(mContext);
    }
    
    public int getVideoCountFromMediaStore(Context mContext) {
        return DLNAProvider.getVideoCountFromMediaStore(mContext);
    }
    
    /**
     * Delegates to DLNAProvider.getImageFromMediaStoreByDataPath, whose name differs from this
     * wrapper's.
     */
    public List<DLNAImageInfo> getImageFromMediaStoreByPath(Context mContext, String path) {
        return DLNAProvider.getImageFromMediaStoreByDataPath(mContext, path);
    }
    
    /**
     * day is forwarded untouched; the video and audio variants below pass it the same way.
     */
    public List<DLNAImageInfo> getAllImagesFromMediaStoreByDate(Context mContext, int day) {
        return DLNAProvider.getAllImagesFromMediaStoreByDate(mContext, day);
    }

    public List<DLNAVideoInfo> getAllVideoFromMediaStoreByDate(Context mContext, int day) {
        return DLNAProvider.getAllVideoFromMediaStoreByDate(mContext, day);
    }

    public List<DLNAAudioInfo> getAllAudioFromMediaStoreByDate(Context mContext, int day) {
        return DLNAProvider.getAllAudioFromMediaStoreByDate(mContext, day);
    }
    
}
