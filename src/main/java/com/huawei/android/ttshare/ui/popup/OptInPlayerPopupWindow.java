/*
 * Shows a long-press options dialog for the media item open in a player activity, then carries out
 * the chosen action: toggle sharing, rename, toggle favorite (audio only), delete, or show a
 * file-info popup. The inner ListAdapter builds the menu labels from the item's share and favorite
 * state, and the dialog's click handler maps row positions to actions; audio has a different row
 * layout. Delete and rename change the file on disk, update the MediaPlayerManager playlist,
 * report to the registered listener through playCurrMedia with a status constant, and send a
 * broadcast. Every action reads currentItemInfo, and a successful delete replaces it with the
 * player's current item. Sharing, unsharing and deleting set the activity result to RESULT_OK with
 * need_refresh.
 */
package com.huawei.android.ttshare.ui.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.view.MediaInfoPopupWindow;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.favorite.MyFavoriteManager;
import com.huawei.android.ttshare.util.share.IFilePathCollection;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;

import java.io.File;
import java.text.NumberFormat;
import java.util.List;

/**
 * One instance serves a single item and host activity, and the activity passed to the constructor
 * is used as the Context, for inflating layouts, for finding anchor views and for finishing and
 * setting results.
 */
public class OptInPlayerPopupWindow {

    /**
     * Used twice as a divisor in viewFileInfo to turn a byte count into megabytes.
     */
    private static final int MAX_SIZE = 1024;

    private static final String THUMBNAILS_LOCAL_PREFIX = "LOCAL_";
    private static final String TAG = "IShare.PopWindow";

    /**
     * Created once together with the builder in openPopupwin, then given the current item's name
     * on every open.
     */
    private TextView titleView;

    private Context mContext;

    /**
     * The file-info window built by viewFileInfo; it stays null until that runs, and
     * optFileNameDialog dismisses it before showing the rename dialog.
     */
    private PopupWindow popup;

    /**
     * The item every action works on; when it is null, actions show the file-path error toast, and
     * after a delete updatePlayList replaces it with the player's current item, which may be null.
     */
    private DLNAListItemInfo currentItemInfo;

    /**
     * DELETE, MOTIFY, SHARE, SHARE_CANCLE and MY_FAVORITE are the status codes passed to the
     * listener's playCurrMedia after the matching action.
     */
    public static final int DELETE = 0;

    public static final int MOTIFY = 1;

    public static final int SHARE = 2;

    public static final int SHARE_CANCLE = 3;

    /**
     * A getState value of 1 for a path means the file is shared; any other value is treated as not
     * shared.
     */
    private IShareFileManager mShareFileManager = new ShareFileManagerEx();

    /**
     * Only read while building the menu labels: a getState value of 1 shows the
     * remove-from-favorites text.
     */
    protected IFilePathCollection mFileCollection = new MyFavoriteManager();

    /**
     * Compared with "audio", "video" and "image"; it picks the menu layout, the delete message,
     * which player list is edited, and the view the info popup is anchored to.
     */
    private String mMediaType = null;

    /**
     * Built lazily on the first open and kept; each open gives it a fresh adapter and click
     * listener.
     */
    private AlertDialog.Builder bOptInfo;

    private OptInPlayerPopupWindowListener mOptInPlayerPopupWindowListener;

    /**
     * Upper limit on the length of the new base name in motifyFileName; the extension appended
     * afterwards does not count toward it.
     */
    public static final int MAX_FILE_NAME = 232;

    /**
     * Suffix appended to the two-decimal megabyte figure in the info popup.
     */
    private static final String MEMERY_SIZE = "M";

    private Toast optToast;

    private Activity mActivity;

    /**
     * When false, the delete rows in both menus do nothing and the long-press menu draws its
     * delete row grey.
     */
    private boolean isDeleteEnabled = true;

    /**
     * Assigned by showMediaInfoPop; mOnClickListener reads its rows, so that listener only works
     * after showMediaInfoPop has run.
     */
    private MediaInfoPopupWindow infoPop;

    private android.app.AlertDialog alertDialog;

    public static final int MY_FAVORITE = 4;

    /**
     * The activity is stored both as mContext and mActivity; mediaType is expected to be "audio",
     * "video" or "image", matching the checks elsewhere.
     */
    public OptInPlayerPopupWindow(final Activity context, final DLNAListItemInfo itemInfo,
            final String mediaType) {
        mContext = context;
        mActivity = context;
        currentItemInfo = itemInfo;
        mMediaType = mediaType;
        optToast = new Toast(mContext);
    }

    /**
     * Created from bOptInfo on the first show and reused; a dialog that already exists does not
     * pick up later changes to the builder, so the new adapter is set directly on its ListView.
     */
    private AlertDialog mAlertDialog;

    /**
     * Opens the long-press menu for currentItemInfo, or shows the path error toast when there is
     * no item; nothing happens without a context.
     */
    public void openPopupwin() {
        if (null != mContext) {
            if (null == currentItemInfo) {
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.common_file_path_err),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (bOptInfo == null) {
                bOptInfo = new android.app.AlertDialog.Builder(new ContextThemeWrapper(mContext,
                        R.style.common_dialog_noborder));
                View root = mActivity.getLayoutInflater().inflate(
                        R.layout.player_longclick_opt_viewtitle, null);

                titleView = (TextView) root.findViewById(R.id.localImagePlayerActivity_optview_title);

                bOptInfo.setCustomTitle(root);

                bOptInfo.create();

            }

            // Set on every open because the item can change after a delete.
            titleView.setText(currentItemInfo.getItemName());

            // A new adapter per open so the share and favorite labels reflect their current state.
            ListAdapter bOptAdapter = new ListAdapter(mActivity);

            // Audio lists have an extra "favorite" entry at position 2, shifting delete and info down
            bOptInfo.setAdapter(bOptAdapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Audio rows are 0 share, 1 rename, 2 favorite, 3 delete, 4 info; other types
                    // use 0 share, 1 rename, 2 delete, 3 info, so position 4 only exists for
                    // audio.
                    switch (which) {
                        case 0:
                            fileShare();
                            break;
                        case 1:
                            optFileNameDialog();
                            break;
                        case 2:
                            if (mMediaType.equals("audio")) {
                                addToMyFavorite();
                            } else if (isDeleteEnabled) {
                                fileDelete();
                            }
                            break;
                        case 3:
                            if (mMediaType.equals("audio")) {
                                if (isDeleteEnabled) {
                                    fileDelete();
                                }
                            } else {
                                viewFileInfo();
                            }
                            break;
                        case 4:
                            if (mMediaType.equals("audio")) {
                                viewFileInfo();
                            } else {
                                DebugLog.w(TAG, "case 5 error");
                            }
                            break;
                        default:
                            break;
                    }
                }
            });

            // A dialog that is already on screen is left as it is, so its rows keep the adapter
            // from the moment it was shown.
            if (null != mContext && !mActivity.isFinishing()) {
                if (null == mAlertDialog) {
                    mAlertDialog = bOptInfo.create();
                    mAlertDialog.show();
                } else if (!mAlertDialog.isShowing()) {
                    mAlertDialog.getListView().setAdapter(bOptAdapter);
                    mAlertDialog.show();
                }
            }
        }
    }

    public void showShareMenuRL(final int toDo) {
        if (null != mContext) {

            if (null == currentItemInfo) {
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.common_file_path_err),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            switch (toDo) {
                case 1:
                    if (isDeleteEnabled) {
                        fileDelete();
                    }
                    break;
                case SHARE:
                    fileShare();
                    break;
                default:
                    break;
            }

            if (null != mContext && mActivity.isFinishing()) {
                return;
            }


        }
    }

    /**
     * Does not change the favorites collection here; it only signals the listener with
     * MY_FAVORITE, and does nothing when no listener is set.
     */
    private void addToMyFavorite() {
        if (null != mOptInPlayerPopupWindowListener) {
            mOptInPlayerPopupWindowListener.playCurrMedia(MY_FAVORITE);
        }
    }

    /**
     * Toggles the sharing of the item's file path. It returns false only when currentItemInfo is
     * null, and true otherwise, including when the path is null and only a toast is shown.
     */
    private boolean fileShare() {
        if (null == currentItemInfo) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.common_file_path_err),
                    Toast.LENGTH_LONG).show();
        } else {
            String filePath = currentItemInfo.getItemNode().getData();

            if (filePath != null) {
                boolean isShare = false;
                // A state of 1 means the path is already shared, so this call unshares it and
                // reports SHARE_CANCLE; otherwise the path is added and SHARE is reported.
                if (mShareFileManager.getState(filePath) == 1) {
                    isShare = true;
                }
                if (isShare) {
                    mShareFileManager.removePath(filePath);
                    Toast.makeText(mContext,
                            String.format(
                                    mContext.getResources().getString(
                                            R.string.share_media_one_cancle),
                                    currentItemInfo.getItemNode().getName()), Toast.LENGTH_SHORT)
                            .show();

                    if (null != mOptInPlayerPopupWindowListener) {
                        System.out.println(" OptInPlayerPopup ------>> unshare !!!! ");
                        mOptInPlayerPopupWindowListener.playCurrMedia(SHARE_CANCLE);
                    }
                } else {
                    mShareFileManager.addPath(filePath);
                    // The path is added even when the "share_on_off" preference (default true) is
                    // off; in that case the toast tells the user the switch is off instead of
                    // reporting success.
                    boolean isOpenShare = PreferenceManager.getDefaultSharedPreferences(mContext)
                            .getBoolean("share_on_off", true);
                    if (!isOpenShare) {
                        Toast.makeText(mContext,
                                R.string.share_switch_off_to_share,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                mContext,
                                String.format(
                                        mContext.getResources().getString(
                                                R.string.share_media_one_success),
                                        currentItemInfo.getItemNode().getName()),
                                Toast.LENGTH_SHORT).show();
                    }
                    if (null != mOptInPlayerPopupWindowListener) {
                        System.out.println(" OptInPlayerPopup ------>> share !!!! ");
                        mOptInPlayerPopupWindowListener.playCurrMedia(SHARE);
                    }
                }

                // Set after both sharing and unsharing, so the activity that started this one
                // receives need_refresh when it gets the result.
                mActivity.setResult(Activity.RESULT_OK,
                        new Intent().putExtra("need_refresh", true));
            } else {
                Toast.makeText(
                        mContext,
                        mContext.getResources().getString(
                                R.string.share_music_one_file_unknown_path),
                        Toast.LENGTH_LONG).show();
            }
            return true;
        }

        return false;
    }

    /**
     * Asks for confirmation first; the file is removed only from the OK button's handler, and
     * Cancel does nothing.
     */
    private void fileDelete() {
        AlertDialog.Builder bConfirmDelete = new android.app.AlertDialog.Builder(new ContextThemeWrapper(
                mContext, R.style.common_dialog_noborder));
        bConfirmDelete.setTitle(mContext.getResources().getString(R.string.delete_file));
        bConfirmDelete.setIcon(R.drawable.alert);

        // Always 1 because a single item is deleted; the number is formatted into the confirmation
        // text.
        int size = 1;
        // Audio and video have their own messages; every other media type gets the photo message.
        if (mMediaType.equals("audio")) {
            bConfirmDelete.setMessage(String.format(mContext.getResources().getString(
                    R.string.delete_music_confirm), size ));
        } else if (mMediaType.equals("video")) {
            bConfirmDelete.setMessage(String.format(mContext.getResources().getString(
                    R.string.delete_video_confirm), size ));
        } else {
            bConfirmDelete.setMessage(String.format(mContext.getResources().getString(
                    R.string.delete_photo_confirm), size ));
        }

        bConfirmDelete.setPositiveButton(mContext.getResources().getString(
                R.string.common_dialog_btn_text_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Checked again here because the item is read when the button is pressed, not when
                // the dialog was built.
                if (null == currentItemInfo) {
                    Toast.makeText(
                            mContext,
                            mContext.getResources().getString(
                                    R.string.common_file_path_err),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String delFilePath = currentItemInfo.getItemNode().getData();
                DebugLog.d(TAG, "delFilePath==" + delFilePath);

                if (delFilePath != null) {
                    File delFile = new File(delFilePath);

                    // After a successful delete the order is: drop the share record (errors are
                    // only logged), remove the media database row, remove thumbnails, toast, then
                    // updatePlayList. The toast must come before updatePlayList because that call
                    // overwrites currentItemInfo.
                    if (delFile.delete()) {

                        if (1 == mShareFileManager.getState(delFilePath)) {
                            try {
                                mShareFileManager.deleteShareFile(delFilePath);
                            } catch (Exception e) {
                                DebugLog.w(TAG, e);
                            }
                        }
                        DLNAProvider.delMediaFile(DlnaApplication.getDlnaApplicationContext(),
                                delFile.getAbsolutePath());
                        deleteDataFromThumbnails();
                        Toast.makeText(
                                mContext,
                                String.format(
                                        mContext.getResources().getString(
                                                R.string.delete_media_success),
                                        currentItemInfo.getItemNode().getName()),
                                Toast.LENGTH_SHORT).show();

                        updatePlayList();
                        mActivity.setResult(Activity.RESULT_OK,
                                new Intent().putExtra("need_refresh", true));
                    } else {
                        // On failure the share record, database, thumbnails and playlist are all
                        // left untouched.
                        Toast.makeText(
                                mContext,
                                mContext.getResources().getString(R.string.delete_failed),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        bConfirmDelete.setNegativeButton(mContext.getResources().getString(
                R.string.common_dialog_btn_text_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        bConfirmDelete.create();
        bConfirmDelete.show();
    }

    /**
     * Uses the item's own media type. For video or image it reads the thumbnail file path by id
     * before the thumbnail records are deleted, then deletes that file; other types, such as
     * audio, are skipped. A failed file delete stays silent, and a failed record delete is only
     * logged.
     */
    private void deleteDataFromThumbnails() {
        String thumbnailsPath = null;
        if (currentItemInfo.getItemMediaType().equals("video")) {
            thumbnailsPath = DLNAProvider.getVideoIconPath(mContext, currentItemInfo.getId());
            if (DLNAProvider.delVideoThumbnails(mContext, currentItemInfo) < 0) {
                DebugLog.w("OptInPlayer", "delete video Thumbnails err!");
            }
        } else if (currentItemInfo.getItemMediaType().equals("image")) {
            thumbnailsPath = DLNAProvider.getImagesIconPath(mContext, currentItemInfo.getId());
            if (DLNAProvider.delImageThumbnails(mContext, currentItemInfo) < 0) {
                DebugLog.w("OptInPlayer", "delete video Thumbnails err!");
            }
        }
        if (null != thumbnailsPath) {
            File thumbnailsData = new File(thumbnailsPath);
            if (thumbnailsData.delete()) {
                DebugLog.d("OptInPlayer", "del success");
            }
        }
    }

    /**
     * Removes the deleted item, matched by id, from the music list (audio) or the play list, while
     * holding the list's lock. It then re-reads the player's current index and item, re-sets the
     * playlist with a valid index or finishes the activity, and broadcasts the deleted name.
     */
    public void updatePlayList() {
        List<DLNAListItemInfo> tempPlayLists = null;

        if (mMediaType.equals("audio")) {
            tempPlayLists = MediaPlayerManager.getInstance().getMusicList();
        } else {
            tempPlayLists = MediaPlayerManager.getInstance().getPlayList();
        }

        if (null != tempPlayLists) {
            // Read here because currentItemInfo is replaced a few lines below.
            String deletedName = currentItemInfo.getItemNode().getName();
            synchronized (tempPlayLists) {
                for (DLNAListItemInfo item : tempPlayLists) {
                    if (item.getId() == currentItemInfo.getId()) {
                        tempPlayLists.remove(item);
                        // Stopping right after the removal keeps the for-each loop from going on
                        // over a list that has just changed, which standard list iterators reject.
                        break;
                    }
                }
            }

            int tmpPlayingIndex;
            if (mMediaType.equals("audio")) {
                tmpPlayingIndex = MediaPlayerManager.getInstance().getCurrentMusicIndex();
                currentItemInfo = MediaPlayerManager.getInstance().getCurrentMusicItem();
            } else {
                tmpPlayingIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
                currentItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
            }

            // Three cases follow. With an empty list, the activity finishes. When the old index is
            // now past the end (for example 3 items, playing index 2, one removed leaves size 2),
            // the index moves to 1. Otherwise a non-negative index is kept, so the next item
            // slides into place; a negative index changes nothing and does not notify the
            // listener.
            if (tempPlayLists.size() == 0) {
                mActivity.finish();
                if (mMediaType.equals("audio")) {
                    // Only audio stops the player service when its list becomes empty.
                    DLNAServiceManager.stopPlayerService();
                }
            } else if (tmpPlayingIndex > 0 && tempPlayLists.size() == tmpPlayingIndex) {
                MediaPlayerManager.getInstance().setPlayList(tempPlayLists, tmpPlayingIndex - 1);
                if (null != mOptInPlayerPopupWindowListener) {
                    mOptInPlayerPopupWindowListener.playCurrMedia(DELETE);
                }
            } else if (tmpPlayingIndex >= 0) {
                MediaPlayerManager.getInstance().setPlayList(tempPlayLists, tmpPlayingIndex);
                if (null != mOptInPlayerPopupWindowListener) {
                    mOptInPlayerPopupWindowListener.playCurrMedia(DELETE);
                }
            }

            // The broadcast carries the name of the deleted item, under the FILE_PATH key.
            if (null != currentItemInfo) {
                // Sent only when the player reports a current item; if it reports null, no
                // broadcast goes out.
                Intent intent = new Intent();
                intent.putExtra("FILE_PATH", deletedName);
                intent.setAction("FILE_DELETE_ACTION");
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Fills the file-info layout with the share state, base name, added date, pixel size and
     * megabyte size, then shows it as a centred popup.
     */
    private void viewFileInfo() {
        View root = mActivity.getLayoutInflater().inflate(R.layout.imageinfo_popup, null);

        if (null == currentItemInfo || null == currentItemInfo.getItemNode()) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.common_file_path_err),
                    Toast.LENGTH_LONG).show();
            return;
        }

        TextView pTextTile = (TextView) root.findViewById(R.id.image_info_name);
        pTextTile.setText( currentItemInfo.getItemNode().getName());

        TextView pShareName = (TextView) root.findViewById(R.id.label_bshare_name);
        pShareName.setText(mContext.getResources().getString(R.string.label_bshare_name));
        TextView pIsShare = (TextView) root.findViewById(R.id.label_bshare);
        boolean isShare = false;
        // The same getState value of 1 that drives the share menu label decides the shared/not
        // shared text here.
        if (mShareFileManager.getState(currentItemInfo.getItemNode().getData()) == 1) {
            isShare = true;
        }
        String tmpIsShare;
        if (isShare) {
            tmpIsShare = mContext.getResources().getString(R.string.share_file_shared);
        } else {
            tmpIsShare = mContext.getResources().getString(R.string.share_file_not_shared);
        }
        pIsShare.setText(tmpIsShare);

        TextView pNameName = (TextView) root.findViewById(R.id.label_imagename_name);
        pNameName.setText(mContext.getResources().getString(R.string.label_imagename_name));
        TextView pName = (TextView) root.findViewById(R.id.label_imagename);

        String fileName = currentItemInfo.getItemNode().getName();
        // Removes the extension: "song.mp3" has its last dot at 4, ".mp3" has length 4, and 8 − 4
        // = 4 gives "song". A name without a dot is unchanged, and ".hidden" becomes empty.
        if (fileName != null && fileName.lastIndexOf(".") >= 0) {
            fileName = fileName.substring(0,
                    fileName.length() - fileName.substring(fileName.lastIndexOf(".")).length());
        }
        pName.setText(fileName);

        TextView pDateName = (TextView) root.findViewById(R.id.label_imagedate_name);
        pDateName.setText(mContext.getResources().getString(R.string.label_imagedate_name));
        TextView pDate = (TextView) root.findViewById(R.id.label_imagedate);

        // The added date is parsed as whole seconds and multiplied by 1000 to get milliseconds for
        // FileUtil; a non-numeric string makes Long.parseLong throw NumberFormatException.
        Long addDateOne = Long.parseLong(currentItemInfo.getItemNode().getAddDate());
        pDate.setText(FileUtil.getTimeFromLong(addDateOne * 1000));

        LinearLayout pPixelLayout = (LinearLayout) root.findViewById(R.id.LinearLayout05);
        TextView pPixelName = (TextView) root.findViewById(R.id.label_imagepixel_name);
        pPixelName.setText(mContext.getResources().getString(R.string.label_imagepixel_name));
        TextView pPixel = (TextView) root.findViewById(R.id.label_imagepixel);
        DLNAListItemInfo tmpListInfo = currentItemInfo;
        // Images and videos get width and height from DLNAProvider, shown as "width*height". Other
        // types hide the row, and a null media type leaves it visible but empty.
        if (null != currentItemInfo.getItemMediaType()) {
            if (currentItemInfo.getItemMediaType().equals("image")) {
                tmpListInfo = DLNAProvider.setImageHeightAndWidth(mContext, tmpListInfo);
                pPixel.setText(tmpListInfo.getItemNode().getWidth() + "*"
                        + tmpListInfo.getItemNode().getHeight());
            } else if (currentItemInfo.getItemMediaType().equals("video")) {
                tmpListInfo = DLNAProvider.setVideoHeightAndWidth(mContext, tmpListInfo);
                pPixel.setText(tmpListInfo.getItemNode().getWidth() + "*"
                        + tmpListInfo.getItemNode().getHeight());
            } else {
                pPixelLayout.setVisibility(View.GONE);
            }
        }

        TextView pFileSizeName = (TextView) root.findViewById(R.id.label_filesize_name);
        pFileSizeName.setText(mContext.getResources().getString(R.string.label_filesize_name));
        TextView pFileSize = (TextView) root.findViewById(R.id.label_filesize);
        // Kept as a float so the two divisions by MAX_SIZE keep the fraction of a megabyte.
        Float fileSize = (float) currentItemInfo.getItemNode().getSize();
        fileSize = fileSize / (float) MAX_SIZE;
        fileSize = fileSize / (float) MAX_SIZE;
        // The number format gives two decimals. Example: 5,242,880 bytes / 1024 / 1024 = 5.0,
        // formatted "5.00", shown as "5.00M".
        NumberFormat sizeFormat = NumberFormat.getNumberInstance();
        sizeFormat.setMinimumFractionDigits(2);
        sizeFormat.setMaximumFractionDigits(2);
        pFileSize.setText(sizeFormat.format(fileSize) + MEMERY_SIZE);

        // showAtLocation only needs the anchor for its window, so the chosen view must exist in
        // the activity's current layout. Every type other than audio and image uses the video
        // view.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mMediaType.equals("audio")) {
            popup.showAtLocation((View) mActivity.findViewById(R.id.music_left_image), Gravity.CENTER, 0,
                    0);
        } else if (mMediaType.equals("image")) {
            popup.showAtLocation((View) mActivity.findViewById(R.id.imagePlayer_viewPager),
                    Gravity.CENTER,
                    0, 0);
        } else {
            popup.showAtLocation((View) mActivity.findViewById(R.id.videoplayer_videoview_video),
                    Gravity.CENTER,
                    0, 0);
        }
    }

    /**
     * Renames the item's file and keeps its extension, then updates the matching playlist entries,
     * notifies MOTIFY and broadcasts FILE_MODIFY_ACTION with the path. It returns false on any
     * failure: some failures show their own toast, while an empty name or a failed rename shows
     * none.
     */
    public boolean motifyFileName(String newName) {
        if (null == currentItemInfo || null == currentItemInfo.getItemNode()) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.common_file_path_err),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        // An empty or null name returns false with no toast; the caller then shows the generic
        // failure toast.
        if (TextUtils.isEmpty(newName)) {
            return false;
        } else if (newName.length() > MAX_FILE_NAME) {
            Toast.makeText(mContext, mContext.getResources()
                    .getString(R.string.motify_filename_name_too_long), Toast.LENGTH_SHORT).show();
            return false;
        } else if (newName.contains("/") || newName.contains("?") || newName.contains("|")
                || newName.contains(":") || newName.contains("*") || newName.contains("<")
                || newName.contains(">") || newName.contains("\\") || newName.contains("\"")) {
            Toast.makeText(mContext, mContext.getResources()
                    .getString(R.string.motify_filename_unlawful_char), Toast.LENGTH_SHORT).show();
            return false;
        }

        String motifyFilePath = this.currentItemInfo.getItemNode().getData();
        File delFile = new File(motifyFilePath);
        String parentPath = null;
        if (delFile.getParentFile() != null) {
            parentPath = delFile.getParentFile().getPath();
        }

        // The extension comes from the full path: "/sdcard/Music/a.mp3" gives ".mp3", so the new
        // name "b" becomes "/sdcard/Music/b.mp3".
        String fileType = "";
        if (!TextUtils.isEmpty(motifyFilePath) && motifyFilePath.lastIndexOf(".") >= 0) {
            fileType = motifyFilePath.substring(motifyFilePath.lastIndexOf("."));
        }
        String newFilePath = parentPath + "/" + newName + fileType;
        File newFile = new File(newFilePath);
        // An existing target is refused, so renameTo never runs over another file.
        if (newFile.exists()) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.motify_filename_exist),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!delFile.renameTo(newFile)) {
            return false;
        }

        List<DLNAListItemInfo> tempPlayLists;
        int tempIndex;

        if (mMediaType.equals("audio")) {
            tempPlayLists = MediaPlayerManager.getInstance().getMusicList();
            tempIndex = MediaPlayerManager.getInstance().getCurrentMusicIndex();
        } else {
            tempPlayLists = MediaPlayerManager.getInstance().getPlayList();
            tempIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
        }

        int count = 0;
        // Entries equal to currentItemInfo get the new path and name; count follows the position
        // so that set writes back to the same slot.
        for (DLNAListItemInfo tempItemInfo : tempPlayLists) {
            if (tempItemInfo.equals(currentItemInfo)) {
                tempItemInfo.getItemNode().setData(newFilePath);
                tempItemInfo.setItemName(newName + fileType);
                tempItemInfo.getItemNode().setName(newName + fileType);
                tempPlayLists.set(count, tempItemInfo);
            }
            count++;
        }

        // The list is set again with the unchanged current index so the player uses the updated
        // entries.
        MediaPlayerManager.getInstance().setPlayList(tempPlayLists, tempIndex);

        if (null != mOptInPlayerPopupWindowListener) {
            mOptInPlayerPopupWindowListener.playCurrMedia(MOTIFY);
        }
        Intent intent = new Intent();
        // This is the new path when currentItemInfo is itself one of the updated list entries,
        // since the loop changed those objects in place.
        intent.putExtra("FILE_PATH", this.currentItemInfo.getItemNode().getData());
        intent.setAction("FILE_MODIFY_ACTION");
        mContext.sendBroadcast(intent);

        return true;
    }

    /**
     * Dismisses any info popup, pre-fills the editor with the base name (extension removed), and
     * on OK calls motifyFileName only when the text differs from the old base name.
     */
    public void optFileNameDialog() {
        AlertDialog.Builder bOptFile = new android.app.AlertDialog.Builder(mContext);

        if (popup != null) {
            popup.dismiss();
        }

        if (null == currentItemInfo || null == currentItemInfo.getItemNode()) {
            Toast.makeText(mContext,
                    mContext.getResources().getString(R.string.common_file_path_err),
                    Toast.LENGTH_LONG).show();
            return;
        }

        bOptFile.setTitle(mContext.getResources().getString(R.string.motify_filename));
        bOptFile.setIcon(mContext.getResources().getDrawable(android.R.drawable.ic_menu_more));

        View mDialogLayout = mActivity.getLayoutInflater().inflate(
                R.layout.optinplayerpopupwindow_edit_filename, null);
        final EditText newFileName = (EditText) mDialogLayout.findViewById(R.id.opt_edit_name);
        final TextView mCurrentName = (TextView) mDialogLayout.findViewById(R.id.opt_current_name);
        bOptFile.setView(mDialogLayout);
        String fileName = currentItemInfo.getItemNode().getName();
        if (fileName != null && fileName.lastIndexOf(".") >= 0) {
            fileName = fileName.substring(0,
                    fileName.length() - fileName.substring(fileName.lastIndexOf(".")).length());
        }
        newFileName.setText(fileName);
        fileName = mContext.getResources().getString(R.string.motify_filename_currentname)
                + fileName;
        mCurrentName.setText(fileName);
        bOptFile.setPositiveButton(
                mContext.getResources().getString(R.string.common_dialog_btn_text_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = newFileName.getText().toString();
                        String oldFileName = currentItemInfo.getItemNode().getName();
                        if (oldFileName != null && oldFileName.lastIndexOf(".") >= 0) {
                            oldFileName = oldFileName.substring(0, oldFileName.length()
                                    - oldFileName.substring(oldFileName.lastIndexOf(".")).length());
                        }
                        // An unchanged name does nothing and shows no toast.
                        if (!newName.equals(oldFileName) && newName != null) {
                            if (motifyFileName(newName)) {
                                Toast.makeText(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.motify_filename_success),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(
                                        mContext,
                                        mContext.getResources().getString(
                                                R.string.motify_filename_failed),
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
        bOptFile.setNegativeButton(mContext.getResources().getString(
                R.string.common_dialog_btn_text_cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        AlertDialog ad = bOptFile.create();
        // When the dialog appears, the soft keyboard is requested for the editor's window, and
        // toggleSoftInput then flips the keyboard's visibility.
        ad.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInputFromInputMethod(newFileName.getWindowToken(), 0);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        ad.show();
    }


    /**
     * True only when the info popup has been created and is on screen.
     */
    public boolean isFileInfoPopupWindowShow() {
        if (popup != null && popup.isShowing()) {
            return true;
        }
        return false;
    }

    /**
     * Reports the focusable setting of the popup, not whether it has focus; this class never
     * changes that setting from the PopupWindow default.
     */
    public boolean isFileInfoViewOnFocuse() {
        if (popup != null && popup.isFocusable()) {
            return true;
        }
        return false;
    }

    /**
     * Does nothing when no info popup exists or it is already hidden.
     */
    public void closeFileInfoPopupWindow() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    public void setOptInPlayerPopupWindowListener(
            OptInPlayerPopupWindowListener optInPlayerPopupWindowListener) {
        mOptInPlayerPopupWindowListener = optInPlayerPopupWindowListener;
    }

    public OptInPlayerPopupWindowListener getOptInPlayerPopupWindowListener() {
        return mOptInPlayerPopupWindowListener;
    }

    /**
     * Receives one of DELETE, MOTIFY, SHARE, SHARE_CANCLE or MY_FAVORITE after the matching action
     * has run.
     */
    public interface OptInPlayerPopupWindowListener {
        public void playCurrMedia(int playStatus);
    }

    /**
     * Supplies the menu rows; their order must match the position switch in openPopupwin's click
     * handler.
     */
    private class ListAdapter extends BaseAdapter {

        private Context mAdapterContext;

        private String[] mPlayerActivity_Texts;

        private String mediaType = null;

        public ListAdapter(Activity mLocalImagePlayerActivity) {
            if (null == currentItemInfo || null == currentItemInfo.getItemNode()) {
                return;
            }
            mAdapterContext = mLocalImagePlayerActivity;
            String filePath = currentItemInfo.getItemNode().getData();
            // Labels follow the item's own media type, while the click handler follows mMediaType;
            // both must agree for each row to run the action its label names.
            mediaType = currentItemInfo.getItemMediaType();
            boolean isMyFavorite = false;
            if (mFileCollection.getState(filePath) == 1) {
                isMyFavorite = true;
            }

            boolean isShare = false;
            if (mShareFileManager.getState(filePath) == 1) {
                isShare = true;
            }
            String strIsShare;
            // The label offers the opposite of the current state: a shared file shows
            // cancel-share, an unshared one shows share.
            if (isShare) {
                strIsShare = mContext.getResources().getString(R.string.file_to_cancle_share);
            } else {
                strIsShare = mContext.getResources().getString(R.string.file_to_share);
            }

            String strIsMyFavorite;
            if (isMyFavorite) {
                strIsMyFavorite = mContext.getResources()
                        .getString(R.string.removefrom_my_favorite);
            } else {
                strIsMyFavorite = mContext.getResources().getString(R.string.addto_my_favorite);
            }

            // Audio gets five rows with the favorite row at index 2; every other type gets four.
            if (mediaType.equals("audio")) {
                mPlayerActivity_Texts = new String[] {
                        strIsShare,
                        mContext.getResources().getString(R.string.motify_filename),
                        strIsMyFavorite,
                        mContext.getResources().getString(R.string.delete_file),
                        mContext.getResources().getString(R.string.file_info)
                                + "",
                };
            } else {
                mPlayerActivity_Texts = new String[] {
                        strIsShare,
                        mContext.getResources().getString(R.string.motify_filename),
                        mContext.getResources().getString(R.string.delete_file),
                        mContext.getResources().getString(R.string.file_info)
                                + "",
                };
            }
        }

        @Override
        public int getCount() {
            return mPlayerActivity_Texts.length;
        }

        @Override
        public Object getItem(int position) {
            // Rows are identified by position only, so no item object is returned.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class LocalAudioPlayerActivityViewHolder {
            private TextView mText;
        }

        /**
         * Reuses recycled rows through the view holder stored as the view's tag, and sets the row
         * text by position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                LocalAudioPlayerActivityViewHolder holder = null;
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) mAdapterContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.player_longclick_opt, null);
                    holder = new LocalAudioPlayerActivityViewHolder();
                    holder.mText = (TextView) convertView
                            .findViewById(R.id.localImagePlayerActivity_text);
                    convertView.setTag(holder);
                } else {
                    holder = (LocalAudioPlayerActivityViewHolder) convertView.getTag();
                }

                holder.mText.setText(mPlayerActivity_Texts[position]);

                // Targets the delete row, which is position 2 for non-audio and 3 for audio; when
                // delete is disabled it is only greyed, and the click handler ignores it.
                if ((position == 2 && mediaType != null && !mediaType.equals("audio"))
                        || (position == 3 && mediaType != null && mediaType.equals("audio"))) {
                    if (!isDeleteEnabled) {
                        holder.mText.setTextColor(Color.GRAY);
                    } else {
                        holder.mText.setTextColor(Color.BLACK);
                        convertView.setEnabled(true);
                    }
                }
                return convertView;
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * Takes effect on the next menu draw and on later delete clicks in both menus.
     */
    public void setIsDeleteEnabled(boolean _isDeleteEnabled) {
        isDeleteEnabled = _isDeleteEnabled;
    }

    /**
     * Handles the MediaInfoPopupWindow rows: the delete row deletes (only when enabled), the share
     * row toggles sharing, and the popup is dismissed after any click.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == infoPop.deleteRL && isDeleteEnabled) {
                fileDelete();
            }
            if (v == infoPop.shareRL) {
                fileShare();
            }
            infoPop.dismiss();
        }

    };

    /**
     * Creates a new MediaInfoPopupWindow on the activity's root view with the current share state
     * and attaches mOnClickListener; each call replaces infoPop.
     */
    public void showMediaInfoPop() {
        if (null != mContext) {
            if (null == currentItemInfo) {
                Toast.makeText(mContext,
                        mContext.getResources().getString(R.string.common_file_path_err),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            boolean isShare = false;
            if (mShareFileManager.getState(currentItemInfo.getItemNode().getData()) == 1) {
                isShare = true;
            }
            infoPop = new MediaInfoPopupWindow(mContext, mActivity.findViewById(android.R.id.content)
                    .getRootView(), isShare);
            infoPop.setOptClickListener(mOnClickListener);

        }
    }

}
