/*
 * Holds the current playback queue and position for local media and starts the matching player
 * screen. It keeps two lists with separate cursors, one for audio and one for video and images. A
 * play-type flag, set by setPlayList or setMusicList, decides which list runPlayer and the
 * pushToDMR methods take the current item from. Those launchers build an Intent whose target
 * activity depends on the item's media type, add mode extras, and start it from the activity that
 * GlobalVariables reports as current. When there is no current item, the launchers do nothing.
 */
package com.huawei.android.ttshare.player.localplayermanager;

import android.content.Context;
import android.content.Intent;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.ui.ImagePlayerActivity;
import com.huawei.android.ttshare.ui.MusicPlayerActivity;
import com.huawei.android.ttshare.ui.NativePlayerActivity;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.List;

public final class MediaPlayerManager {
    public static final String VIDEOPUSHTYPE="VideoPushType";
    public static final String PUSH_DMR_ID = "PushDmrId";
    public static int playMode = 0;
    public static enum AudioPlayeMode
    {
        Orderly, RepeatPlaylist, Shuffle, RepeatSingleSong
    };
    
    //播放的类型
    private static int PLAYTYPE_MUSIC = 0;
    private static int PLAYTYPE_OTHER = 1;
    
    //保存音乐播放的mode
    public static AudioPlayeMode mAudioPlayeMode = AudioPlayeMode.Orderly;
    //在recevie中判断音频播放的notification是否显示
    public static boolean isAudioActivityUp = false;

    /**
     * Stored by reference from the setters, so removals and resetValues also change the caller's
     * list.
     */
    private List<DLNAListItemInfo> playList; // 自定义播放列表（包括视频与图片，但不包括音乐）
    private List<DLNAListItemInfo> musicList; // 自定义的播放列表（仅音乐）
    /**
     * Cursor into playList. The setters turn negatives into 0 but do not check the upper bound, so
     * every read checks it again against the list size.
     */
    private int currentPlayingIndex = 0;
    private int currentMusicIndex = 0;
    /**
     * Starts as OTHER, so before any list is set the launchers read playList.
     */
    private int mCurrentPlayType = PLAYTYPE_OTHER;

    /**
     * Shared instance for getInstance(). The three below are separate per-type instances from
     * getInstance(String), each with its own lists and cursors.
     */
    private static MediaPlayerManager gMediaPlayerManager = null;
    private static MediaPlayerManager sImagePlayerManager = null;
    private static MediaPlayerManager sMusicPlayerManager = null;
    private static MediaPlayerManager sVideoPlayerManager = null;

    /**
     * Negative indexes become 0. An index past the end is stored as it is, and
     * getCurrentPlayingItem then returns null.
     */
    public void setCurrentPlayingIndex(int index) {
        if (index >= 0) {
            currentPlayingIndex = index;
        } else {
            currentPlayingIndex = 0;
        }
    }

    public void setCurrentMusicIndex(int index) {
        if (index >= 0) {
            currentMusicIndex = index;
        } else {
            currentMusicIndex = 0;
        }
    }

    public int getCurrentPlayingIndex() {
        return currentPlayingIndex;
    }

    public int getCurrentMusicIndex() {
        return currentMusicIndex;
    }

    private MediaPlayerManager() {
    }

    /**
     * Creates the shared instance on the first call. After destroyInstance, the next call builds a
     * fresh, empty one.
     */
    public static MediaPlayerManager getInstance() {
        if (null == gMediaPlayerManager) {
            gMediaPlayerManager = new MediaPlayerManager();
        }

        return gMediaPlayerManager;
    }

    /**
     * Returns a per-type instance for "video", "audio" or "image", created on first request, and
     * null for any other string. A null type throws NullPointerException from equals.
     */
    public static MediaPlayerManager getInstance(String mediaType) {
        if (mediaType.equals("video")) {
            if (null == sVideoPlayerManager) {
                sVideoPlayerManager = new MediaPlayerManager();
            }
            return sVideoPlayerManager;
        } else if (mediaType.equals("audio")) {
            if (null == sMusicPlayerManager) {
                sMusicPlayerManager = new MediaPlayerManager();
            }
            return sMusicPlayerManager;
        } else if (mediaType.equals("image")) {
            if (null == sImagePlayerManager) {
                sImagePlayerManager = new MediaPlayerManager();
            }
            return sImagePlayerManager;
        } else {
            return null;
        }

    }

    /**
     * Drops only the shared instance; the per-type instances from getInstance(String) keep their
     * lists.
     */
    public static void destroyInstance() {
        gMediaPlayerManager = null;
    }

    /**
     * The second argument is the starting index, not a type. The first item decides the list's
     * role: an audio first item makes it the music list, and anything else makes it the play list,
     * with the play type switched to match. An index outside the list falls back to 0, so a list
     * of 5 with type 7 starts at item 0. A null or empty list changes nothing.
     */
    public void setPlayList(List<DLNAListItemInfo> itemnodeinfolist, int type) {
        DebugLog.d("IShare.Media",
                "setPlayList-----" + itemnodeinfolist + "," + type);
        if (null != itemnodeinfolist && itemnodeinfolist.size() > 0) {
            if(itemnodeinfolist.get(0).getItemMediaType().equals("audio")){
                mCurrentPlayType = PLAYTYPE_MUSIC;
                musicList = itemnodeinfolist;
                if (type >= 0 && type < itemnodeinfolist.size()) {
                    setCurrentMusicIndex(type);
                } else {
                    setCurrentMusicIndex(0);
                }
            }else{
                mCurrentPlayType = PLAYTYPE_OTHER;
                playList = itemnodeinfolist;
                if (type >= 0 && type < itemnodeinfolist.size()) {
                    setCurrentPlayingIndex(type);
                } else {
                    setCurrentPlayingIndex(0);
                }
            }
        }
    }
    
    /**
     * Unlike setPlayList, accepts an empty list and ignores item types: any non-null list becomes
     * the music list and switches the play type to music.
     */
    public void setMusicList(List<DLNAListItemInfo> itemnodeinfolist, int type) {
        DebugLog.d("IShare.Media",
                "setMusicList-----" + itemnodeinfolist + "," + type);
        if (null != itemnodeinfolist) {
            mCurrentPlayType = PLAYTYPE_MUSIC;
            musicList = itemnodeinfolist;
            if (type >= 0 && type < itemnodeinfolist.size()) {
                setCurrentMusicIndex(type);
            } else {
                setCurrentMusicIndex(0);
            }
        }
    }

    /**
     * Launches for a result with request code 0 and passes fromModule as an extra. The target
     * activity comes from getIntentByItemInfo.
     */
    public void runPlayer(int fromModule) {

        DLNAListItemInfo currItemInfo = null;
        if(mCurrentPlayType == PLAYTYPE_MUSIC){
            currItemInfo = getCurrentMusicItem();
        }else{
            currItemInfo = getCurrentPlayingItem();
        }
        if (currItemInfo != null) {
            Intent intent = getIntentByItemInfo(currItemInfo);
            intent.putExtra("fromModule", fromModule);
            GlobalVariables.getgNowActivity().startActivityForResult(intent, 0);
        }
    }

    /**
     * Launches without waiting for a result, with sliding enabled and IS_UPDATE_PLAYLIST_ENABLED
     * set to the argument.
     */
    public void runPlayer(boolean updatePlayList) {
        DLNAListItemInfo currItemInfo = null;
        if(mCurrentPlayType == PLAYTYPE_MUSIC){
            currItemInfo = getCurrentMusicItem();
        }else{
            currItemInfo = getCurrentPlayingItem();
        }
        if (currItemInfo != null) {
            Intent intent = getIntentByItemInfo(currItemInfo);
            intent.putExtra("IS_SLIDING_ENABLED", true);
            if (updatePlayList) {
                intent.putExtra("IS_UPDATE_PLAYLIST_ENABLED", true);
            } else {
                intent.putExtra("IS_UPDATE_PLAYLIST_ENABLED", false);
            }
            GlobalVariables.getgNowActivity().startActivity(intent);
        }
    }

    /**
     * Records the device as the last push target, then launches with its id under PUSH_DMR_ID,
     * VIDEOPUSHTYPE set to true and sliding on.
     */
    public void pushToDMR(int deviceID) {
        DLNAListItemInfo currItemInfo = null;
        if(mCurrentPlayType == PLAYTYPE_MUSIC){
            currItemInfo = getCurrentMusicItem();
        }else{
            currItemInfo = getCurrentPlayingItem();
        }
        if (currItemInfo != null) {
            GlobalVariables.setLastPushDMR(deviceID);
            Intent intent = getIntentByItemInfo(currItemInfo);
            intent.putExtra(PUSH_DMR_ID, deviceID);
            intent.putExtra(VIDEOPUSHTYPE, true);
            intent.putExtra("IS_SLIDING_ENABLED", true);
            GlobalVariables.getgNowActivity().startActivity(intent);
        }
    }
    
    /**
     * Same as pushToDMR, but with sliding off and without the VIDEOPUSHTYPE extra.
     */
    public void pushToDMRWithoutSliding(int deviceID) {
        DLNAListItemInfo currItemInfo = null;
        if(mCurrentPlayType == PLAYTYPE_MUSIC){
            currItemInfo = getCurrentMusicItem();
        }else{
            currItemInfo = getCurrentPlayingItem();
        }
        if (currItemInfo != null) {
            GlobalVariables.setLastPushDMR(deviceID);
            Intent intent = getIntentByItemInfo(currItemInfo);
            intent.putExtra(PUSH_DMR_ID, deviceID);
            intent.putExtra("IS_SLIDING_ENABLED", false);
            GlobalVariables.getgNowActivity().startActivity(intent);
        }
    }
    
    /**
     * Adds IS_FROM_CAMERA and turns sliding off. VIDEOPUSHTYPE is not set.
     */
    public void pushToDMRFromCamera(int deviceID) {
        DLNAListItemInfo currItemInfo = null;
        if(mCurrentPlayType == PLAYTYPE_MUSIC){
            currItemInfo = getCurrentMusicItem();
        }else{
            currItemInfo = getCurrentPlayingItem();
        }
        if (currItemInfo != null) {
            GlobalVariables.setLastPushDMR(deviceID);
            Intent intent = getIntentByItemInfo(currItemInfo);
            intent.putExtra(PUSH_DMR_ID, deviceID);
            intent.putExtra("IS_SLIDING_ENABLED", false);
            intent.putExtra("IS_FROM_CAMERA", true);
            GlobalVariables.getgNowActivity().startActivity(intent);
        }
    }
    
    /**
     * Puts the same extras as pushToDMRFromCamera, including IS_FROM_CAMERA.
     */
    public void pushToDMRWithoutPlaylistUpdate(int deviceID){
        DLNAListItemInfo currItemInfo = null;
        if(mCurrentPlayType == PLAYTYPE_MUSIC){
            currItemInfo = getCurrentMusicItem();
        }else{
            currItemInfo = getCurrentPlayingItem();
        }
        if (currItemInfo != null) {
            GlobalVariables.setLastPushDMR(deviceID);
            Intent intent = getIntentByItemInfo(currItemInfo);
            intent.putExtra(PUSH_DMR_ID, deviceID);
            intent.putExtra("IS_SLIDING_ENABLED", false);
            intent.putExtra("IS_FROM_CAMERA", true);
            GlobalVariables.getgNowActivity().startActivity(intent);
        }
    }
    
    /**
     * Picks the activity class from the item's media type. For video it first stops the player
     * service through DLNAServiceManager. Any other type leaves the Intent with no target class.
     */
    private Intent getIntentByItemInfo(DLNAListItemInfo currItemInfo)
    {
        Intent intent = new Intent();

        Context context = DlnaApplication.getDlnaApplicationContext();
        String mediaType = currItemInfo.getItemMediaType();

        if (mediaType.equals("video")) {
            DLNAServiceManager.stopPlayerService();
            intent.setClass(context, NativePlayerActivity.class);
        } else if (mediaType.equals("audio")) {
            intent.setClass(context, MusicPlayerActivity.class);
        } else if (mediaType.equals("image")) {
            intent.setClass(context, ImagePlayerActivity.class);
        }
        
        return intent;
    }

    public List<DLNAListItemInfo> getPlayList() {
        return playList;
    }
    
    public List<DLNAListItemInfo> getMusicList() {
        return musicList;
    }

    /**
     * Reads playList without moving the cursor. Returns null when the list is null or the index is
     * outside 0 to size-1.
     */
    public DLNAListItemInfo getItemInfoByIndex(int index) {
        DLNAListItemInfo result = null;
        if (null != playList && playList.size() > 0 && index >= 0
                && index < playList.size()) {
            result = playList.get(index);
        }

        return result;
    }

    public DLNAListItemInfo getMusicInfoByIndex(int index) {
        DLNAListItemInfo result = null;
        if (null != musicList && musicList.size() > 0 && index >= 0
                && index < musicList.size()) {
            result = musicList.get(index);
        }

        return result;
    }

    /**
     * Returns null when no list is set or the cursor is past the end, for example after the last
     * item was removed.
     */
    public DLNAListItemInfo getCurrentPlayingItem() {
        DLNAListItemInfo result = null;
        if (null != playList && playList.size() > 0 &&
                currentPlayingIndex >= 0 && currentPlayingIndex < playList.size()) {
            result = playList.get(currentPlayingIndex);
        }

        return result;
    }

    public DLNAListItemInfo getCurrentMusicItem() {
        DLNAListItemInfo result = null;
        if (null != musicList && musicList.size() > 0 &&
                currentMusicIndex >= 0 && currentMusicIndex < musicList.size()) {
            result = musicList.get(currentMusicIndex);
        }

        return result;
    }
    
    /**
     * Advances only when a later item exists, with no wrap-around: with 3 items and the cursor at
     * 2, it returns null and the cursor stays at 2.
     */
    public DLNAListItemInfo getNextPlayingItem() {
        DLNAListItemInfo result = null;
        if (null != playList && playList.size() > 0 &&
                currentPlayingIndex >= 0 && currentPlayingIndex < (playList.size() - 1)) {
            currentPlayingIndex++;
            result = playList.get(currentPlayingIndex);
        }

        return result;
    }

    public DLNAListItemInfo getNextMusicItem() {
        DLNAListItemInfo result = null;
        if (null != musicList && musicList.size() > 0 && 
                currentMusicIndex >= 0 && currentMusicIndex < (musicList.size() - 1)) {
            currentMusicIndex++;
            result = musicList.get(currentMusicIndex);
        }

        return result;
    }

    /**
     * Looks at the item after the cursor, under the same bounds as getNextPlayingItem, but leaves
     * the cursor unchanged.
     */
    public DLNAListItemInfo getNextPlayingItemWithoutChange() {
        DLNAListItemInfo result = null;
        if (null != playList && playList.size() > 0 &&
                currentPlayingIndex >= 0 && currentPlayingIndex < (playList.size() - 1)) {
            result = playList.get(currentPlayingIndex + 1);
        }

        return result;
    }

    public DLNAListItemInfo getNextMusicItemWithoutChange() {
        DLNAListItemInfo result = null;
        if (null != musicList && musicList.size() > 0 &&
                currentMusicIndex >= 0 && currentMusicIndex < (musicList.size() - 1)) {
            result = musicList.get(currentMusicIndex + 1);
        }

        return result;
    }
    
    /**
     * Steps back only when the cursor is above 0. At the first item it returns null and the cursor
     * stays at 0.
     */
    public DLNAListItemInfo getPrevPlayingItem() {
        DLNAListItemInfo result = null;
        if (null != playList && playList.size() > 0 &&
                currentPlayingIndex >= 0 && (currentPlayingIndex < playList.size()) &&
                currentPlayingIndex > 0) {
            currentPlayingIndex--;
            result = playList.get(currentPlayingIndex);
        }

        return result;
    }

    public DLNAListItemInfo getPrevMusicItem() {
        DLNAListItemInfo result = null;
        if (null != musicList && musicList.size() > 0 &&
                currentMusicIndex >= 0 && (currentMusicIndex < musicList.size()) &&
                currentMusicIndex > 0) {
            currentMusicIndex--;
            result = musicList.get(currentMusicIndex);
        }

        return result;
    }
    
    /**
     * Works like getPrevPlayingItem but does not change the cursor.
     */
    public DLNAListItemInfo getPrevPlayingItemWithoutChange() {
        DLNAListItemInfo result = null;
        if (null != playList && playList.size() > 0 &&
                currentPlayingIndex >= 0 && (currentPlayingIndex < playList.size()) &&
                currentPlayingIndex > 0) {
            result = playList.get(currentPlayingIndex - 1);
        }

        return result;
    }
    
    public DLNAListItemInfo getPrevMusicItemWithoutChange() {
        DLNAListItemInfo result = null;
        if (null != musicList && musicList.size() > 0 &&
                currentMusicIndex >= 0 && (currentMusicIndex < musicList.size()) &&
                currentMusicIndex > 0) {
            result = musicList.get(currentMusicIndex - 1);
        }

        return result;
    }
    
    /**
     * Returns true without removing anything when the cursor is at or past the end. Otherwise it
     * removes by value, so the first element equal to the current item is removed. The cursor is
     * not adjusted: in [a, b, c] with the cursor at 1, removing b leaves the cursor on c. With the
     * cursor at 2, removing c leaves it past the end, and getCurrentPlayingItem then returns null.
     */
    public Boolean removeCurrentMediaFromPlayList()
    {
        Boolean result=true;
        DLNAListItemInfo media=null;
        if(currentPlayingIndex>=playList.size())
        {
            return result;
        }
        media=playList.get(currentPlayingIndex);
        result=playList.remove(media);
        return result;
    }
    
    /**
     * Music counterpart of removeCurrentMediaFromPlayList, with the same cursor behaviour on
     * musicList.
     */
    public Boolean removeCurrentMusicFromPlayList()
    {
        Boolean result=true;
        DLNAListItemInfo media=null;
        if(currentMusicIndex>=musicList.size())
        {
            return result;
        }
        media=musicList.get(currentMusicIndex);
        result=musicList.remove(media);
        return result;
    }
    
    /**
     * Empties both lists in place rather than dropping the references, so any caller still holding
     * them sees them emptied. The play type is left as it was.
     */
    public void resetValues()
    {
        currentPlayingIndex = 0;
        currentMusicIndex = 0;
        if(null != playList)
        {
            playList.clear();
        }
        if(null != musicList)
        {
            musicList.clear();
        }
    }
}
