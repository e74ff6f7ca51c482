/*
 * Full-screen photo viewer that pages through the play list held by MediaPlayerManager. It also
 * offers a cover-flow strip, pinch zoom with dragging, a timed slideshow, pushing the shown
 * picture to a DLNA renderer, and cloud upload, delete and share actions. onCreate wires the
 * pager, gallery, animations and footer buttons, then init or initFromOpenMode sets the total
 * count and may start a thread that reloads the play list. Timer threads, cloud SDK callbacks,
 * sync-worker listeners and device listeners report back through mHandler or runOnUiThread, so
 * views change on the main thread. The current item lives in MediaPlayerManager and is mirrored
 * into currentImageItemInfo and photoImageView by updateIndexTextViewAndCurrentViewObjs.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.base.FragmentBaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.cloud.impl.UpLoadDAOImpl;
import com.huawei.android.ttshare.db.DBManager;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.jni.DLNATransportInfo;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.player.syncplayer.ESyncType;
import com.huawei.android.ttshare.player.syncplayer.StateChangedListener;
import com.huawei.android.ttshare.player.syncplayer.StateChangedObject;
import com.huawei.android.ttshare.player.syncplayer.SyncFaildMessage;
import com.huawei.android.ttshare.player.syncplayer.SyncFailedListener;
import com.huawei.android.ttshare.player.syncplayer.SyncWorkerManager;
import com.huawei.android.ttshare.ui.adapter.CoverGalleryAdapter;
import com.huawei.android.ttshare.ui.adapter.UponFragmentAdapter;
import com.huawei.android.ttshare.ui.animation.PlayToOtherDeviceAnimation;
import com.huawei.android.ttshare.ui.animation.PullBackToLocalAnimation;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.popup.OptInPlayerPopupWindow;
import com.huawei.android.ttshare.ui.view.CoverFlowGallery;
import com.huawei.android.ttshare.ui.view.CustomViewPager;
import com.huawei.android.ttshare.ui.view.EspeciallyAlertDialog;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;
import com.huawei.android.ttshare.util.SharedPreferencesUtils;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.NetworkUtil;
import com.huawei.stb.cloud.CloudCallBackInterface;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Mainly used to view the photo.
 */
public class ImagePlayerActivity extends FragmentBaseActivity implements
        ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, WifiStateListener,
        DeviceChangeListener, SyncFailedListener, StateChangedListener {

    // zoom
    private ZoomState mState = new ZoomState();

    /**
     * Receives the two-finger events that the pager is given through setDoubleTapListener; its
     * onDoubleTap turns the change in finger distance into a zoom step.
     */
    private DoubleTapGestureListener doubleTapListener;

    // menu
    private LinearLayout shareMenuRL;

    private RelativeLayout shareMenu_ShareOther;

    private ImageView shareMenu_ShareOther_BG;

    private TextView shareMenu_Share_Text;

    private RelativeLayout shareMenu_Delete;

    private ImageView shareMenu_Delete_BG;

    private RelativeLayout shareMenu_Share;

    private ImageView shareMenu_Share_BG;

    /**
     * Media type code passed to the cloud SDK upload call in uploadCurrentImage.
     */
    private int MEDIA_TYPE_PIC = 8;

    private boolean isCloudSyncState = false;

    private UpLoadDAOImpl upLoadDAO;

    private String userName;

    private OptInPlayerPopupWindow mOptPopupWindow;

    private LinearLayout footer_cloudsync;

    private LinearLayout footer_cloudsync_del;

    private ImageView cloudsync_del;

    private LinearLayout footer_beam;

    private LinearLayout footer_slide;

    private LinearLayout mSlideInteralLayout;

    private ImageView footerLayout_BG;

    private TextView mSlideIntervalThreedTv;

    private TextView mSlideIntervalFiveTv;

    private TextView mSlideInterValTenTv;

    private RelativeLayout headerLayout;

    private LinearLayout footerLayout;

    private ImageView goBack;

    private TextView indexSlashTotalTextView;

    private ImageView shareImage;

    private ImageView cloudImage;

    private ImageView cloudSyncImageView;

    private ImageView beamImageView;

    private ImageView slideImageView;

    private RelativeLayout failPopupLayout;

    private TextView failMsgTextView;

    private LinearLayout mProgressDialogLayout;

    /**
     * True while the beam failure banner is up; showControlBar replays the header slide-in while
     * it is set, and the end of the fade-out animation clears it.
     */
    private boolean failMsgIsShow = false;

    private LinearLayout beamDmrChooseLayout;

    private ListView beamDmrChooseListView;

    private BeamDmrChooseAdapter beamDmrChooseAdapter;

    private Context mContext;

    private CustomViewPager viewPager;

    private CoverFlowGallery coverGallery;

    private UponFragmentAdapter adapter;

    private CoverGalleryAdapter galleryAdapter;

    private FragmentManager fragmentMgr;

    private Animation slideInDownAnimation;

    private Animation slideInUpAnimation;

    private Animation slideOutUpAnimation;

    private Animation slideOutDownAnimation;

    private PlayToOtherDeviceAnimation upAnimation;

    private PullBackToLocalAnimation downAnimation;

    private Animation fadeOutAnimation;

    private ImageView coverImageView;

    /**
     * Set when a push to a renderer succeeds, or up front when init receives a renderer id. Page
     * changes and gallery taps re-push the new picture only while it is true. stopBeam and every
     * failure path clear it.
     */
    private boolean isPlayingToOtherDevice = false;

    /**
     * Slideshow switch. startSlide and stopSlide return early unless the state changes, so a
     * second start or stop does nothing. pauseSlide leaves it true so
     * START_SLIDING_IF_ALREADY_START_MSG can resume the show.
     */
    private boolean isAutoSlideOn = false;

    private Timer mSlideTimer;

    private TimerTask mSlideTimerTask;

    private ImageView photoImageView;

    /**
     * Direction of the last page change, set in onPageSelected: a higher page gives LEFT and a
     * lower one RIGHT. setNextUri uses it to choose which neighbour the renderer gets next.
     */
    private SlideDirection currentSlideDirection = SlideDirection.NODIRECTION;

    private GestureDetector mGestureDetector;

    /**
     * Cleared while the footer slides out, so a long press on the slide button cannot open the
     * interval popup during that animation; set again when the animation ends.
     */
    private boolean isSlidingIntervalPopupEnabled = true;

    /**
     * Interval in ms of the running or last slideshow, always one of
     * SLIDE_INTERVAL_OPTIONS_VALUES; reused when a paused slideshow resumes.
     */
    private int choosedSlidingInterval;

    /**
     * Last values reported by onPageScrolled, read by onPageScrollStateChanged when the pager
     * comes to rest to decide on the first-page and last-page toasts.
     */
    private int position;

    private float positionOffset;

    private int positionOffsetPixels;

    /**
     * Item being shown, refreshed from MediaPlayerManager by updateIndexTextView and
     * updateIndexTextViewAndCurrentViewObjs. Upload, share and beam code read its node data as the
     * file path or URL.
     */
    private DLNAListItemInfo currentImageItemInfo;

    /**
     * Gate for the fling push and pull animations. It is cleared when one starts and set again
     * when it ends, fails or a popup is dismissed, so a second fling cannot start another cover
     * animation on top of the first.
     */
    private boolean isAnimationEnabled = true;

    private AlertDialog deviceRemovedDialog;

    /**
     * Renderer that pushes go to. It is loaded from GlobalVariables.getLastPushDMR and saved back
     * in onDestroy, so the last renderer is offered first next time. PlayToOtherDeviceAsyncTask
     * reads it when it runs, not when it is created.
     */
    private int mOtherDeviceID;

    private boolean isOptPopupEnabled = true;

    protected IShareFileManager mShareFileManager = new ShareFileManagerEx();

    /**
     * Counts of deletes, shares and unshares made in this player; setResult copies them into
     * BaseMediaContentActivity on every pause.
     */
    private int mFileDeleteCount;

    private int mFileSharedCount;

    private int mFileUnsharedCount;

    /**
     * databaseRecordSize:number of images to be added in slider
     * preloadPageThreshold:prefetch threshold of image view.
     */
    private int databaseRecordSize = 1;

    /**
     * Passed to setOffscreenPageLimit; both the local and the remote threshold are 0, so the same
     * limit applies to local and remote play.
     */
    private int preloadPageThreshold;

    private SyncWorkerManager mSyncWorkerManager;

    private static final String TAG = "IShare.Image";

    private static final int ANIMATION_DURATION = 400;

    private static final int PAGE_MARGIN = 50;

    private static final int DMR_REMOVED_MSG = 2;

    private static final int DMS_REMOVED_MSG = 3;

    private static final int MAX_ZOOM = 4;

    private static final int FLING_MIN_Y_DISTANCE = 60;

    private static final int FLING_MIN_X_DISTANCE = 70;

    private static final int FLING_THRESHOLD_VELOCITY = 50;
    
    private static final int VIBRATE_DURATION = 100;
    
    private static final String HELPER_TIP = "image_player_helper_tip";

    private static final int SLIDE_INTERVAL_POPUP_FADE_DELAY = 5 * 1000;

    private static final int CONTROLBAR_ANIMATION_DURATION = 250;

    private static final int CONTROLBAR_HIDE_DELAY = 5 * 1000;

    private static final int PRELOAD_PAGE_REMOTE_THRESHOLD = 0;

    private static final int PRELOAD_PAGE_LOCAL_THRESHOLD = 0;

    /**
     * Wait in ms (20 s) that the remote reload thread sleeps before the new play list is swapped
     * in.
     */
    private static final int PLAY_LIST_REFRESH_DELAY = 20 * 1000;

    /**
     * Failure codes for changeUIWhenPlayToOtherDeviceFail, each selecting a banner message;
     * GET_REMOTE_PLAYE_STATE_FAIL shows the same text as REMOTE_PLAYER_STOP_ERROR.
     */
    private static final int NO_DMR_ERROR = 1001;

    private static final int REMOTE_PLAYER_STOP_ERROR = 1002;

    private static final int DMR_STEAL = 1003;

    private static final int GET_REMOTE_PLAYE_STATE_FAIL = 1004;

    private static final int OTHER_ERROR = 2001;

    /**
     * Delay before the renderer choice list closes, so the tapped row's orange highlight stays on
     * screen for that long.
     */
    private static final int CHOOSE_DMR_HIDE_DELAY = 200;

    private static final int PLAYING_SLIDE_INTERVAL_DEFAULT = 3 * 1000;

    private static final int START_SLIDING_DELAY = 2 * 1000;

    private static final int NEXT_PAGE_MSG = 1999;

    private static final int UPLOAD_PROCESS = 111;

    private static final int UPLOAD_FINISH = 222;

    private static final int UPLOAD_ERROR = 333;

    private static final int CLOUD_DELETE_FINISH = 444;

    private static final int UPLOAD_CANCEL = 555;

    private static final int UPLOAD_INIT = 666;

    /**
     * Labels and durations share indexes: 0 is 3000 ms, 1 is 3000 + 2000 = 5000 ms and 2 is 3000 +
     * 7000 = 10000 ms. A short tap on the slide button always uses index 0, and init uses index 1
     * when it starts a push.
     */
    private static final int SLIDE_INTERVAL_OPTIONS[] = {
            R.string.imageplayer_slideinterval_3s,
            R.string.imageplayer_slideinterval_5s,
            R.string.imageplayer_slideinterval_10s
    };

    private static final int SLIDE_INTERVAL_OPTIONS_VALUES[] = {
            PLAYING_SLIDE_INTERVAL_DEFAULT,
            PLAYING_SLIDE_INTERVAL_DEFAULT + 2 * 1000,
            PLAYING_SLIDE_INTERVAL_DEFAULT + 7 * 1000
    };

    /**
     * Define the messages sent between threads
     */
    public static final int DISMISS_WAITING_MSG = 5;

    /**
     * Public message codes; getHandler exposes mHandler, so these can also be sent from outside
     * the activity.
     */
    public static final int START_SLIDING_IF_ALREADY_START_MSG = 4;

    public static final int STOP_SLIDING = 6;

    public static final int DATASET_UPDATE_MSG = 7;

    /**
     * Static, so it is shared by every instance and read by the slideshow Timer thread. It is true
     * between disableSwipe and enableSwipe while a remote picture is loading; during that time
     * slideshow ticks are skipped and onDown returns false.
     */
    private static boolean isOnWaiting = false;

    private boolean isSyncWorkerSyn = false;

    /**
     * Static flag set once the play list reload has finished or was not needed. Until then long
     * press disables delete, and the delete menu disables it too if the picture is not loaded yet.
     */
    private static boolean isDataReloaded = false;

    /**
     * Cleared in onCreate for pictures from a PAD, PHONE or STB device; the control bar animations
     * then leave the cover gallery hidden.
     */
    private boolean mShowCoverGallery = true;

    public enum SlideDirection {
        LEFT,
        NODIRECTION,
        RIGHT
    }

    /**
     * Created in a field initializer, so it binds to the looper of the thread that builds the
     * activity, the main thread. Timer, SDK, device and worker threads reach the views only by
     * sending messages here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A removed renderer ends pushing without stopping the sync worker, then a dialog
            // names it.
            case DMR_REMOVED_MSG: {
                String deviceName = (String) msg.obj;

                stopBeam(false);
                showDeviceRemovedDialog(deviceName);
                break;
            }

            case DMS_REMOVED_MSG: {
                Device dev = (Device) msg.obj;
                showLoseDMSDialog(dev);
                break;
            }

            // Sent to resume a paused show; nothing happens if the show was stopped in the
            // meantime.
            case START_SLIDING_IF_ALREADY_START_MSG: {
                if (isAutoSlideOn) {
                    startSlideWithoutSetFlag(choosedSlidingInterval);
                }
                break;
            }

            // Ends the loading wait that onPageSelected, init or initFromOpenMode started with
            // disableSwipe and showLoadingDialog.
            case DISMISS_WAITING_MSG: {
                enableSwipe();
                hideLoadingDialog();
                break;
            }

            case STOP_SLIDING: {
                stopSlide();
                break;
            }

            // Posted by the slideshow timer. It advances one page with animation; on the last
            // index it sets mNonNext and stops the show instead. With 5 pictures at index 4, 4 ==
            // 5 - 1, so the show ends rather than asking for page 5.
            case NEXT_PAGE_MSG: {
                DebugLog.i(TAG, "Sliding page starts");

                int currentIndex = MediaPlayerManager.getInstance()
                        .getCurrentPlayingIndex();
                if (MediaPlayerManager.getInstance().getPlayList() != null
                        && currentIndex == MediaPlayerManager.getInstance()
                                .getPlayList().size() - 1) {
                    mNonNext = true;
                    stopSlide();
                } else {
                    viewPager.setCurrentItem(currentIndex + 1, true);
                }

                break;
            }

            // Posted by the reload thread after the play list swap. If onDestroy has interrupted
            // that thread the adapters are left alone. Otherwise pager and gallery are refreshed,
            // the total is re-read from the media store or database, and the current views are
            // resolved again.
            case DATASET_UPDATE_MSG: {
                if (!mDatasetUpdateThread.isInterrupted()) {
                    adapter.notifyDataSetChanged();
                    galleryAdapter.notifyDataSetChanged();
                    updateTotalRecord(false);
                    updateIndexTextViewAndCurrentViewObjs();
                    setCurrentImageView();
                } else {
                    DebugLog.i(TAG, "DataSet update thread is interrupted.");
                    return;
                }
            }
                break;

            // Progress shows only when the visible picture is the one uploading; for any other
            // picture the bar is hidden. msg.obj is the percent from the SDK callback, and sizing
            // at 100 gives the full file size. The values are also kept in GlobalVariables so
            // isShowProgress can redraw the bar on resume.
            case UPLOAD_PROCESS: {
                if (currentImageItemInfo.getItemNode().getData()
                        .equals(GlobalVariables.uploadFilePath)) {
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    uploadInfoTxt.setVisibility(View.VISIBLE);
                    int progress = (Integer) msg.obj;

                    String uploadFileSize = DLNAInfoUtil
                            .getUploadSizeAndSize(
                                    GlobalVariables.uploadFilePath, progress);
                    String totalSize = DLNAInfoUtil.getUploadSizeAndSize(
                            GlobalVariables.uploadFilePath, 100);

                    uploadInfoTxt.setText(uploadFileSize + "/" + totalSize);
                    uploadProgressBar.setProgress(progress);

                    GlobalVariables.upLoadSize = uploadFileSize;
                    GlobalVariables.totalSize = totalSize;
                    GlobalVariables.progress = progress;
                } else {
                    uploadProgressBar.setVisibility(View.GONE);
                    uploadInfoTxt.setVisibility(View.GONE);
                }
                break;
            }

            // Resets the shared progress, records the finished path for the logged-in user with
            // its folder, and drops it from the waiting list. The bar is hidden once nothing
            // waits; otherwise it is drawn full, sized from uploadFilePath. uploadFilePath is then
            // cleared so later progress no longer matches this picture.
            case UPLOAD_FINISH: {
                GlobalVariables.upLoadSize = "0byte";
                GlobalVariables.totalSize = "0byte";
                GlobalVariables.progress = 0;

                String path = (String) msg.obj;

                iniUploadImpl();
                upLoadDAO.insertUpLoad(userName, path,
                        GlobalVariables.uploadFolder);

                if (GlobalVariables.uploadReadyList.contains(path)) {
                    GlobalVariables.uploadReadyList.remove(path);
                }

                if (GlobalVariables.uploadReadyList.isEmpty()) {
                    uploadProgressBar.setVisibility(View.GONE);
                    uploadInfoTxt.setVisibility(View.GONE);

                    GlobalVariables.uploadReadyList.clear();
                    // uploadFolder was set by uploadCurrentImage; queued files still need it for
                    // the insert above, so it is cleared only once the queue is empty.
                    GlobalVariables.uploadFolder = null;
                } else {
                    String totalSize = DLNAInfoUtil.getUploadSizeAndSize(
                            GlobalVariables.uploadFilePath, 100);
                    uploadInfoTxt.setText(totalSize + "/" + totalSize);
                    uploadProgressBar.setProgress(100);
                }
                GlobalVariables.uploadFilePath = "";

                updateIndexTextViewAndCurrentViewObjs();
                showControlBar();

                break;
            }

            // Sent by the SDK callback for an unlisted status, or locally when there is no network
            // or the upload throws. A running or queued task is cancelled first. Then the current
            // path leaves the queue and the cloud badge, bar and text are hidden; msg.obj carries
            // the toast text.
            case UPLOAD_ERROR: {

                if (!GlobalVariables.uploadFilePath.equals("")
                        || !GlobalVariables.uploadReadyList.isEmpty()) {
                    CloudServiceSdkInterface.getInstance()
                            .cancelSingleUploadTask(getApplicationContext(),
                                    GlobalVariables.uploadFilePath);
                }

                GlobalVariables.uploadReadyList
                        .remove(GlobalVariables.uploadFilePath);
                GlobalVariables.uploadFilePath = "";

                cloudImage.setImageBitmap(null);
                cloudImage.setVisibility(View.GONE);
                uploadProgressBar.setVisibility(View.GONE);
                uploadInfoTxt.setVisibility(View.GONE);

                String detailError = (String) msg.obj;
                showToast(detailError, Toast.LENGTH_LONG);
                break;
            }

            // Sent when the SDK starts a file. setCallBack has already stored its path in
            // uploadFilePath, so this comparison matches the picture on screen. The bar starts at
            // 0 and the badge switches to the in-progress icon.
            case UPLOAD_INIT: {
                if (currentImageItemInfo.getItemNode().getData()
                        .equals(GlobalVariables.uploadFilePath)) {
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    uploadInfoTxt.setVisibility(View.VISIBLE);
                    uploadProgressBar.setProgress(0);

                    String totalSize = DLNAInfoUtil.getUploadSizeAndSize(
                            GlobalVariables.uploadFilePath, 100);
                    uploadInfoTxt.setText("0byte" + "/" + totalSize);

                    GlobalVariables.upLoadSize = "0byte";
                    GlobalVariables.totalSize = totalSize;
                    cloudImage
                            .setImageResource(R.drawable.icon_upload_process_flag);
                } else {
                    uploadProgressBar.setVisibility(View.GONE);
                    uploadInfoTxt.setVisibility(View.GONE);
                }
                break;
            }

            // Sent by the callback that deleteFromCloud registers; removes the local upload record
            // for the current picture's path, then refreshes the badges and shows the bars.
            case CLOUD_DELETE_FINISH:
                DebugLog.i(TAG, "CLOUD_DELETE_FINISH");
                iniUploadImpl();
                upLoadDAO.deleteUpLoadInfoByName(userName,
                        currentImageItemInfo.getItemNode().getData());
                updateIndexTextViewAndCurrentViewObjs();
                showControlBar();
                break;
            }
        }
    };

    /**
     * Interval choice from the popup. A running show is stopped first, because startSlide returns
     * at once while isAutoSlideOn is true. The tapped view maps to an index, so the five-second
     * view gives index 1 and 5000 ms, and the show restarts with that interval.
     */
    private View.OnClickListener onClickSlidingIntervalListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isAutoSlideOn == true) {
                stopSlide();
            }

            resetRadioButtonCheckStatus();
            hideSlideIntervalPopup();

            int position = 0;

            if (v == mSlideIntervalThreedTv) {
                position = 0;
            } else if (v == mSlideIntervalFiveTv) {
                position = 1;
            } else if (v == mSlideInterValTenTv) {
                position = 2;
            }

            choosedSlidingInterval = SLIDE_INTERVAL_OPTIONS_VALUES[position];
            startSlide(choosedSlidingInterval);
        }
    };

    /**
     * Creates the upload record DAO on first use; the handler cases and getExistInCloud call this
     * before touching upLoadDAO.
     */
    private void iniUploadImpl() {
        if (upLoadDAO == null) {
            upLoadDAO = new UpLoadDAOImpl(this);
        }
    }

    /**
     * Built once. The message is formatted with the name of the device passed on the first call,
     * and later calls only show that same dialog when it is hidden. OK clears the global
     * device-down flag and closes the player.
     */
    private void showLoseDMSDialog(Device mSelectedDevice) {
        if (mLoseDeviceDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String deviceName = mSelectedDevice.getFriendlyName();

            builder.setTitle(R.string.common_dialog_title_text_tip);

            builder.setMessage(String.format(
                    getResources().getString(R.string.play_lose_dms_msg),
                    deviceName));

            builder.setNeutralButton(R.string.common_dialog_btn_text_ok,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GlobalVariables.setmCurrentDeviceDown(false);
                            finish();
                        }
                        
                    });

            mLoseDeviceDialog = builder.create();
        }

        if (!mLoseDeviceDialog.isShowing()) {
            mLoseDeviceDialog.show();
        }

    }

    private AlertDialog mLoseDeviceDialog;

    /**
     * Row click in the renderer choice list; the row's tag is the Device set in
     * BeamDmrChooseAdapter.getView. The push uses MediaPlayerManager's current item, and the list
     * hides 200 ms later.
     */
    private View.OnClickListener onClickDMRListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Device dmr = (Device) v.getTag();

            DLNAListItemInfo currentItemInfo = MediaPlayerManager.getInstance()
                    .getCurrentPlayingItem();

            processPlayToOtherDevice(dmr, currentItemInfo);

            v.setBackgroundColor(getResources().getColor(R.color.orange));
            v.invalidate();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideBeamDmrChoosePopup();
                }
            }, CHOOSE_DMR_HIDE_DELAY);
        }
    };

    /**
     * Starts a push of one item to a renderer and does nothing for a null device. The device id is
     * stored first because the async task reads mOtherDeviceID in the background. When
     * GlobalVariables.FROM_MODULE is 1, the item node is replaced by one whose data is the icon
     * URI's folder plus big_ and the item name: icon a/b/t.jpg with name p.jpg gives
     * a/b/big_p.jpg. Data and metadata then go to PlayToOtherDeviceAsyncTask.
     */
    public void processPlayToOtherDevice(Device dmr,
            DLNAListItemInfo currentItemInfo) {
        if (dmr != null) {
            mOtherDeviceID = dmr.getDeviceID();

            if (GlobalVariables.FROM_MODULE == 1) {
                String urlString = currentItemInfo.getIconUri();
                String localUri = urlString.substring(0,
                        urlString.lastIndexOf("/") + 1);

                String bigPath = localUri + "big_"
                        + currentItemInfo.getItemName();

                DLNAMediaInfo info = DLNAMediaInfo.getInstance("image");
                info.setData(bigPath);

                currentItemInfo.setItemNode(info);
            }

            PlayToOtherDeviceAsyncTask asyncTask = new PlayToOtherDeviceAsyncTask();
            asyncTask.execute(currentItemInfo.getItemNode().getData(),
                    currentItemInfo.getItemNode().getMetaData());
        }
    }

    /**
     * Called by the options popup after it has acted on the file. DELETE re-counts from the play
     * list, removes the page at the current index and re-reads the current item. MOTIFY only
     * re-reads it, and SHARE and SHARE_CANCLE toggle the shared badge. Each path counts toward
     * setResult and ends by showing the control bars.
     */
    private OptInPlayerPopupWindow.OptInPlayerPopupWindowListener mOptInPlayerPopupWindowListener = new OptInPlayerPopupWindow.OptInPlayerPopupWindowListener() {

        @Override
        public void playCurrMedia(int optType) {
            if (optType == OptInPlayerPopupWindow.DELETE) {
                int currentIndex = MediaPlayerManager.getInstance()
                        .getCurrentPlayingIndex();

                updateTotalRecord(true);
                adapter.deleteItem(viewPager, currentIndex);
                galleryAdapter.notifyDataSetChanged();
                updateIndexTextViewAndCurrentViewObjs();
                viewPager.invalidate();
                mFileDeleteCount++;
            } else if (optType == OptInPlayerPopupWindow.MOTIFY) {
                currentImageItemInfo = MediaPlayerManager.getInstance()
                        .getCurrentPlayingItem();
            } else if (optType == OptInPlayerPopupWindow.SHARE) {
                shareImage.setVisibility(View.VISIBLE);
                mFileSharedCount++;

            } else if (optType == OptInPlayerPopupWindow.SHARE_CANCLE) {
                shareImage.setVisibility(View.GONE);
                mFileUnsharedCount++;
            }
            showControlBar();
        }
    };

    /**
     * Footer layout by fromModule. Values 1 and 2 swap the upload button for the delete button,
     * and 2 also uses the share-delete artwork. Value 3 hides both and the share menu. Any other
     * value leaves the layout unchanged.
     */
    private void showDelCloudsync() {
        DebugLog.i(TAG, "fromModule is:" + fromModule);
        if (fromModule == 1 || fromModule == 2) {
            shareMenuRL.setVisibility(View.GONE);
            footer_cloudsync.setVisibility(View.GONE);
            footer_cloudsync_del.setVisibility(View.VISIBLE);

            if (fromModule == 2) {
                cloudsync_del.setBackgroundResource(R.drawable.share_del_click);
            }
        } else if (fromModule == 3) {
            shareMenuRL.setVisibility(View.GONE);
            footer_cloudsync.setVisibility(View.GONE);
            footer_cloudsync_del.setVisibility(View.GONE);
        }
    }

    private int fromModule;

    /**
     * 此类的初始化操作
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.imageplayer_layout_main);

        // Picks the pager's offscreen page limit; both constants are 0.
        if (Util.isLocalPlay()) {
            preloadPageThreshold = PRELOAD_PAGE_LOCAL_THRESHOLD;
        } else {
            preloadPageThreshold = PRELOAD_PAGE_REMOTE_THRESHOLD;
        }
        // The activity listens to the sync worker for failures and renderer state changes;
        // onDestroy removes both listeners before closing the worker.
        mSyncWorkerManager = new SyncWorkerManager();
        mSyncWorkerManager.setFaildListener(this);
        mSyncWorkerManager.setStateChangedListener(this);

        mContext = this;

        fragmentMgr = getSupportFragmentManager();

        adapter = new UponFragmentAdapter(fragmentMgr, this);

        // Single-finger gestures go to mGestureDetector and pinch events to doubleTapListener.
        // Both are handed to the pager, and ImageTouchListen handles dragging while zoomed.
        mGestureDetector = new GestureDetector(mContext.getApplicationContext(),
                new MyGestureListener());
        doubleTapListener = new DoubleTapGestureListener();
        viewPager = (CustomViewPager) findViewById(R.id.imagePlayer_viewPager);
        DebugLog.d(TAG, "viewPager is null==" + (viewPager == null));
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(preloadPageThreshold);
        viewPager.setPageMargin(PAGE_MARGIN);
        viewPager.setWillNotDraw(true);
        // Starts on the index MediaPlayerManager already holds, so the play list and index must be
        // set before this activity starts.
        viewPager.setCurrentItem(MediaPlayerManager.getInstance()
                .getCurrentPlayingIndex());
        viewPager.setOnPageChangeListener(this);
        viewPager.setmGestureDetector(mGestureDetector);
        viewPager.setDoubleTapListener(doubleTapListener);
        viewPager.setDrawingCacheBackgroundColor(Color.BLACK);
        viewPager.setTouchListen(new ImageTouchListen());

        goBack = (ImageView) findViewById(R.id.imagePlayer_back);
        indexSlashTotalTextView = (TextView) findViewById(R.id.imagePlayer_TextView_fileIndex);
        shareImage = (ImageView) findViewById(R.id.imagePlayer_ImageView_fileShared);
        cloudImage = (ImageView) findViewById(R.id.imagePlayer_ImageView_cloudShared);
        uploadProgressBar = (ProgressBar) findViewById(R.id.imagePlayer_upload_progressBar);
        uploadInfoTxt = (TextView) findViewById(R.id.imagePlayer_uploadInfo);

        mProgressDialogLayout = (LinearLayout) findViewById(R.id.common_LinearLayout_progress_dialog);

        footerLayout = (LinearLayout) findViewById(R.id.imagePlayer_RL_footer);
        footerLayout_BG = (ImageView) findViewById(R.id.imagePlayer_RL_footer_BG);
        footer_cloudsync = (LinearLayout) findViewById(R.id.imagePlayer_footer_cloudsync);
        footer_beam = (LinearLayout) findViewById(R.id.imagePlayer_footer_beam);
        footer_slide = (LinearLayout) findViewById(R.id.imagePlayer_footer_slide);
        footer_cloudsync_del = (LinearLayout) findViewById(R.id.imagePlayer_footer_cloudsync_del);
        cloudsync_del = (ImageView) findViewById(R.id.imagePlayer_ImageView_cloudsync_del);
        mSlideInteralLayout = (LinearLayout) findViewById(R.id.slide_interval_selected_lay);

        mSlideIntervalThreedTv = (TextView) findViewById(R.id.tv_slide_interval_3);
        mSlideIntervalFiveTv = (TextView) findViewById(R.id.tv_slide_interval_5);
        mSlideInterValTenTv = (TextView) findViewById(R.id.tv_slide_interval_10);

        mSlideIntervalThreedTv
                .setOnClickListener(onClickSlidingIntervalListener);
        mSlideIntervalFiveTv.setOnClickListener(onClickSlidingIntervalListener);
        mSlideInterValTenTv.setOnClickListener(onClickSlidingIntervalListener);

        cloudSyncImageView = (ImageView) findViewById(R.id.imagePlayer_ImageView_cloudsync);
        beamImageView = (ImageView) findViewById(R.id.imagePlayer_ImageView_beam);
        slideImageView = (ImageView) findViewById(R.id.imagePlayer_ImageView_slide);

        shareMenuRL = (LinearLayout) findViewById(R.id.imagePlayer_RL_share_menu);
        shareMenu_ShareOther = (RelativeLayout) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_shareother_lay);
        // fromModule comes from the launching intent and is -1 when absent; long press shows the
        // share menu only for 0 or -1.
        fromModule = getIntent().getIntExtra("fromModule", -1);
        shareMenu_ShareOther.setVisibility(View.GONE);
        footer_cloudsync.setVisibility(View.GONE);

        shareMenu_ShareOther_BG = (ImageView) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_shareother_lay_BG);
        shareMenu_Delete = (RelativeLayout) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_delete_lay);
        shareMenu_Delete_BG = (ImageView) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_delete_lay_BG);
        shareMenu_Share = (RelativeLayout) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_share_lay);
        shareMenu_Share_BG = (ImageView) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_share_lay_BG);
        shareMenu_Share_Text = (TextView) shareMenuRL
                .findViewById(R.id.imagePlayer_sharemenu_share);

        footer_cloudsync.setOnClickListener(shareMenuOnClickListener);
        footer_cloudsync_del.setOnClickListener(shareMenuOnClickListener);
        shareMenu_ShareOther_BG.setOnClickListener(shareMenuOnClickListener);
        shareMenu_Delete_BG.setOnClickListener(shareMenuOnClickListener);
        shareMenu_Share_BG.setOnClickListener(shareMenuOnClickListener);

        mCoverGalleryLayout = (LinearLayout) findViewById(R.id.image_play_gallery_lay);

        coverImageView = (ImageView) findViewById(R.id.coverView);

        coverGallery = (CoverFlowGallery) findViewById(R.id.image_play_gallery);
        galleryAdapter = new CoverGalleryAdapter(MediaPlayerManager
                .getInstance().getPlayList(), this);
        coverGallery.setAdapter(galleryAdapter);
        coverGallery.setSelection(MediaPlayerManager.getInstance()
                .getCurrentPlayingIndex());
        galleryAdapter.setSelectItem(MediaPlayerManager.getInstance()
                .getCurrentPlayingIndex());

        coverGallery.setSpacing(DensityUtils.dip2px(mContext, 5.0f));
        // Gallery taps are debounced. A tap on another valid page posts runnable after 300 ms,
        // replacing any pending one, and is ignored while the strip is being dragged. The strip's
        // highlight moves at once either way.
        coverGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (position != viewPager.getCurrentItem()
                        && position < viewPager.getAdapter().getCount()) {
                    if (!isGalleryMoving) {
                        mHandler.removeCallbacks(runnable);
                        mHandler.postDelayed(runnable, 300);
                    }
                }
                galleryAdapter.setSelectItem(position);
            }
        });

        // Tracks whether the strip is being dragged, for the tap check above, and restarts the 5 s
        // hide timer on down and move. Returning false leaves the event to the gallery.
        coverGallery.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isGalleryMoving = false;
                    resetControlBarHiding();
                    break;
                case MotionEvent.ACTION_UP:
                    isGalleryMoving = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    isGalleryMoving = true;
                    resetControlBarHiding();
                    break;
                }
                return false;
            }
        });

        // Pictures from another phone, pad or STB are shown without the cover gallery
        if (MediaPlayerManager.getInstance().getCurrentPlayingItem()
                .getDevice() != null) {
            if (MediaPlayerManager.getInstance().getCurrentPlayingItem()
                    .getDevice().getDeviceDlnaType() == Device.DeviceDLNAType.PAD
                    || MediaPlayerManager.getInstance().getCurrentPlayingItem()
                            .getDevice().getDeviceDlnaType() == Device.DeviceDLNAType.PHONE
                    || MediaPlayerManager.getInstance().getCurrentPlayingItem()
                            .getDevice().getDeviceDlnaType() == Device.DeviceDLNAType.STB) {
                mShowCoverGallery = false;
                mCoverGalleryLayout.setVisibility(View.GONE);
            }
        }

        // Beaming needs both the DLNA service booted and Wi-Fi; without either, the beam button is
        // disabled and shows its off artwork.
        if (!GlobalVariables.getDlnaServiceBooted() || !Util.checkWifiState()) {
            footer_beam.setEnabled(false);
            footer_beam.setClickable(false);
            beamImageView
                    .setImageResource(R.drawable.imageplayer_imageview_beam_off);
        } else {
            if (Util.checkWifiState()) {
                footer_beam.setEnabled(true);
                footer_beam.setClickable(true);
                beamImageView
                        .setImageResource(R.drawable.imageplayer_imageview_beam);
            }
        }

        headerLayout = (RelativeLayout) findViewById(R.id.imagePlayer_RelativeLayout_header);
        failPopupLayout = (RelativeLayout) findViewById(R.id.imagePlayer_RelativeLayout_failPopup);
        failMsgTextView = (TextView) failPopupLayout
                .findViewById(R.id.imagePlayer_TextView_failMsg);

        beamDmrChooseLayout = (LinearLayout) findViewById(R.id.imagePlayer_LinearLayout_beam);
        beamDmrChooseListView = (ListView) findViewById(R.id.imagePlayer_ListView_beamList);
        beamDmrChooseAdapter = new BeamDmrChooseAdapter();
        beamDmrChooseListView.setAdapter(beamDmrChooseAdapter);

        // Header slide-in starts one parent height above its place (-1.0 relative to the parent);
        // the header is made visible when the animation ends.
        slideInDownAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        slideInDownAnimation
                .setDuration(CONTROLBAR_ANIMATION_DURATION);
        slideInDownAnimation
                .setInterpolator(new DecelerateInterpolator());
        slideInDownAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                });

        // Footer slide-in starts one parent height below its place. On start it shows the footer,
        // its background and, unless suppressed, the cover gallery, and re-enables the slide
        // button; when it ends, the 5 s hide timer restarts.
        slideInUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_SELF,
                0.0f);
        slideInUpAnimation.setDuration(CONTROLBAR_ANIMATION_DURATION);
        slideInUpAnimation.setInterpolator(new DecelerateInterpolator());
        slideInUpAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (mShowCoverGallery) {
                            mCoverGalleryLayout.setVisibility(View.VISIBLE);
                            coverGallery.setVisibility(View.VISIBLE);
                        }
                        footerLayout_BG.setVisibility(View.VISIBLE);
                        footerLayout.setVisibility(View.VISIBLE);
                        footer_slide.setEnabled(true);
                        footer_slide.setClickable(true);
                        footer_slide.setLongClickable(true);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        resetControlBarHiding();
                    }
                });

        int duration = CONTROLBAR_ANIMATION_DURATION;

        // Header slide-out rises by one parent height and holds there because of fill-after. At
        // the end the header and gallery are gone and the slide and beam buttons are disabled, so
        // hidden buttons cannot be hit.
        slideOutUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_PARENT,
                -1.0f);
        slideOutUpAnimation.setDuration(duration);
        slideOutUpAnimation.setInterpolator(new AccelerateInterpolator());
        slideOutUpAnimation.setFillEnabled(true);
        slideOutUpAnimation.setFillAfter(true);
        slideOutUpAnimation
                .setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        headerLayout.setVisibility(View.GONE);
                        if (mShowCoverGallery) {
                            mCoverGalleryLayout.setVisibility(View.GONE);
                            coverGallery.setVisibility(View.GONE);
                        }

                        footerLayout.setClickable(false);
                        footer_slide.setEnabled(false);
                        footer_slide.setClickable(false);
                        footer_beam.setEnabled(false);
                        footer_beam.setClickable(false);
                    }

                });

        // Footer slide-out moves down by two parent heights. On start it disables the buttons,
        // closes the interval and renderer popups, and blocks the interval popup; at the end the
        // footer and gallery are gone and the popup is allowed again.
        slideOutDownAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_PARENT, 2.0f);
        slideOutDownAnimation
                .setDuration(CONTROLBAR_ANIMATION_DURATION);
        slideOutDownAnimation
                .setInterpolator(new AccelerateInterpolator());
        slideOutDownAnimation.setFillEnabled(true);
        slideOutDownAnimation.setFillAfter(true);
        slideOutDownAnimation
                .setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        isSlidingIntervalPopupEnabled = false;

                        footerLayout.setClickable(false);
                        footer_slide.setEnabled(false);
                        footer_slide.setClickable(false);
                        footer_slide.setLongClickable(false);
                        footer_beam.setEnabled(false);
                        footer_beam.setClickable(false);

                        hideSlideIntervalPopup();
                        hideBeamDmrChoosePopup();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mShowCoverGallery) {
                            mCoverGalleryLayout.setVisibility(View.GONE);
                            coverGallery.setVisibility(View.GONE);
                        }
                        footerLayout_BG.setVisibility(View.GONE);
                        footerLayout.setVisibility(View.GONE);

                        footerLayout.setClickable(false);
                        footer_slide.setEnabled(false);
                        footer_slide.setClickable(false);
                        footer_beam.setEnabled(false);
                        footer_beam.setClickable(false);

                        isSlidingIntervalPopupEnabled = true;
                    }

                });

        // Fling-up cover animation. At its end the number of known renderers decides. None shows a
        // banner: no player with Wi-Fi, other error without. One is pushed to directly. With
        // several, the slideshow stops and the last used renderer is pushed to if still present,
        // otherwise the first in map order.
        upAnimation = new PlayToOtherDeviceAnimation();
        upAnimation.setDuration(ANIMATION_DURATION);
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        upAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (coverImageView != null) {
                    coverImageView.setVisibility(View.GONE);
                }

                int deviceDMR = DeviceManager.getInstance().getDeviceDMRMap()
                        .size();
                if (deviceDMR == 0) {
                    isAnimationEnabled = true;

                    if (Util.checkWifiState()) {
                        changeUIWhenPlayToOtherDeviceFail(NO_DMR_ERROR);
                    } else {
                        changeUIWhenPlayToOtherDeviceFail(OTHER_ERROR);
                    }
                } else if (deviceDMR == 1) {
                    Device device = DeviceManager.getInstance()
                            .getDeviceDMRMap().values().iterator().next();

                    if (device != null) {
                        mOtherDeviceID = device.getDeviceID();

                        processPlayToOtherDevice(device, currentImageItemInfo);
                        isAnimationEnabled = true;
                    }
                } else {
                    stopSlide();

                    // The last used renderer goes first
                    List<Device> devices = new ArrayList<Device>();
                    devices.addAll(DeviceManager.getInstance().getDeviceDMRMap()
                            .values());

                    // Lookup by the saved id: with renderers 7 and 9 and a saved id of 9, device 9
                    // moves to the front and receives the push.
                    Device device = DeviceManager.getInstance()
                            .getDeviceDMRMap().get(mOtherDeviceID);
                    if (device != null) {
                        devices.remove(device);
                        devices.add(0, device);
                    } else {
                        mOtherDeviceID = devices.get(0).getDeviceID();
                    }

                    processPlayToOtherDevice(devices.get(0), currentImageItemInfo);
                    isAnimationEnabled = true;
                }
            }

        });

        // Fling-down cover animation; at its end, if a push is active, the sync worker is stopped
        // and the beam button returns to its idle artwork.
        downAnimation = new PullBackToLocalAnimation();
        downAnimation.setDuration(ANIMATION_DURATION);
        downAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        downAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (coverImageView != null) {
                    coverImageView.setVisibility(View.GONE);
                }
                if (isPlayingToOtherDevice) {
                    stopBeam(true);
                    isAnimationEnabled = true;
                    beamImageView
                            .setImageResource(R.drawable.imageplayer_imageview_beam);
                }
            }

        });

        // Fades the failure banner out; changeUIWhenPlayToOtherDeviceFail schedules it through
        // mDismissFailStatusRunner 2 s after showing the banner.
        fadeOutAnimation = new AlphaAnimation(1, 0);
        fadeOutAnimation.setDuration(CONTROLBAR_ANIMATION_DURATION);
        fadeOutAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                failPopupLayout.setVisibility(View.INVISIBLE);
                failMsgIsShow = false;
            }

        });

        // Back arrow stops beaming without stopping the sync worker, then runs the normal back
        // handling.
        goBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack.setImageResource(R.drawable.imageplayer_back_click);
                stopBeam(false);
                onBackPressed();
            }
        });

        // Beam button toggles. While pushing, it stops the sync worker. Otherwise the renderer
        // count decides, as in the fling path, except that with several renderers a
        // DMRListPopupWindow opens with the last used one listed first.
        footer_beam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.i(TAG, "imagePlayer_footer_beam:" + v.getId());
                if (footer_beam.isEnabled()) {
                    resetControlBarHiding();

                    if (isPlayingToOtherDevice) {

                        stopBeam(true);
                        beamImageView
                                .setImageResource(R.drawable.imageplayer_imageview_beam);
                    } else {
                        int deviceDMR = DeviceManager.getInstance()
                                .getDeviceDMRMap().size();
                        if (deviceDMR == 0) {
                            if (Util.checkWifiState()) {
                                changeUIWhenPlayToOtherDeviceFail(NO_DMR_ERROR);
                            } else {
                                changeUIWhenPlayToOtherDeviceFail(OTHER_ERROR);
                            }
                        } else if (deviceDMR == 1) {
                            Device device = DeviceManager.getInstance()
                                    .getDeviceDMRMap().values().iterator()
                                    .next();
                            mOtherDeviceID = device.getDeviceID();
                            processPlayToOtherDevice(device,
                                    currentImageItemInfo);
                        } else {
                            resetControlBarHiding();

                            List<Device> devices = new ArrayList<Device>();

                            for (Map.Entry<Integer, Device> entry : DeviceManager
                                    .getInstance().getDeviceDMRMap()
                                    .entrySet()) {
                                // A null device in the map ends the click without showing the
                                // list.
                                if (entry.getValue() == null) {
                                    return;
                                }

                                if (mOtherDeviceID == entry.getValue()
                                        .getDeviceID()) {
                                    devices.add(0, entry.getValue());
                                } else {
                                    devices.add(entry.getValue());
                                }
                            }

                            // Choosing a renderer in the popup closes it, remembers that renderer
                            // and pushes MediaPlayerManager's current item.
                            final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(
                                    ImagePlayerActivity.this, devices);
                            dmrListPopup
                                    .setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                                        @Override
                                        public void onSelected(Device device) {
                                            if (device != null) {
                                                dmrListPopup.dismiss();
                                                MediaPlayerManager opt = MediaPlayerManager
                                                        .getInstance();
                                                DLNAListItemInfo currentItemInfo = opt
                                                        .getCurrentPlayingItem();
                                                mOtherDeviceID = device
                                                        .getDeviceID();
                                                processPlayToOtherDevice(
                                                        device,
                                                        currentItemInfo);
                                            }
                                        }
                                    });
                            dmrListPopup.showAtLocation(ImagePlayerActivity.this
                                    .getWindow().getDecorView(), Gravity.BOTTOM,
                                    0, 0);
                        }
                    }
                }
            }
        });

        // Short tap starts a 3 s slideshow when none runs and the picture can be shown, that is
        // local play or the current picture already loaded. A remote picture still loading gives a
        // toast instead, and a running show is stopped. mNonNext is cleared so a show that reached
        // the end earlier can advance again.
        footer_slide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (footer_slide.isEnabled()) {
                    Log.d("slideImageView.setOnClickListener()", "短按幻灯片播放按钮");
                    resetControlBarHiding();

                    if (isAutoSlideOn == false
                            && !(!Util.isLocalPlay() && !isCurrentImageLoaded())) {
                        mNonNext = false;
                        choosedSlidingInterval = SLIDE_INTERVAL_OPTIONS_VALUES[0];
                        startSlide(choosedSlidingInterval);
                    } else if (isAutoSlideOn == false
                            && (!Util.isLocalPlay() && !isCurrentImageLoaded())) {
                        showToast(R.string.imageplayer_loadingcannotbeam,
                                Toast.LENGTH_SHORT);
                    } else {
                        stopSlide();
                    }
                }
            }
        });

        // Long press opens the interval choices and closes them after 5 s if nothing is chosen.
        footer_slide.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Log.d("footer_slide.setOnClickListener()", "长按幻灯片播放按钮");
                mNonNext = false;
                resetControlBarHiding();
                showSlideIntervalPopup();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideSlideIntervalPopup();
                    }
                }, SLIDE_INTERVAL_POPUP_FADE_DELAY);
                return true;
            }
        });

        // An intent with a data string opens a single file directly; otherwise the caller has
        // already prepared the play list.
        Intent intent = this.getIntent();
        if (intent.getDataString() != null) {
            initFromOpenMode(intent);
        } else {
            init(intent);
        }
        // Shows the first-use tip image until it has been dismissed once, and records whether it
        // is up so the back key can close it.
        mIsShowHelperTip = loadedTipHelper();

    }

    @Override
    protected void onResume() {
        super.onResume();

        isShowProgress();

    }

    /**
     * Only for a logged-in user. It redraws upload progress from GlobalVariables when the shown
     * picture is the one uploading, loads the user name once, and registers the upload callback
     * again on every resume.
     */
    private void isShowProgress() {
        if (GlobalVariables.isLogin) {
            if ("".equals(GlobalVariables.uploadFilePath)
                    || !GlobalVariables.uploadFilePath
                            .equals(currentImageItemInfo.getItemNode()
                                    .getData())) {
                uploadProgressBar.setVisibility(View.GONE);
                uploadInfoTxt.setVisibility(View.GONE);
            } else {
                uploadProgressBar.setVisibility(View.VISIBLE);
                uploadInfoTxt.setVisibility(View.VISIBLE);
                uploadProgressBar.setProgress(GlobalVariables.progress);
                uploadInfoTxt.setText(GlobalVariables.upLoadSize + "/"
                        + GlobalVariables.totalSize);
            }

            if (userName == null) {
                userName = SharedPreferencesUtils.getLoginName(this);
            }
            setCallBack();
        }
    }

    private void setCallBack() {
        // Status codes from the SDK become handler messages, so view changes run on the main
        // thread whichever thread calls back. Status 1 sends progress, 2 finish and 6 start; 8880
        // is only logged. Any other value sends UPLOAD_ERROR with the generic upload error text.
        CloudCallBackInterface back = new CloudCallBackInterface() {

            @Override
            public void onUploadReflush(int status, int cent, String uploadPath) {
                DebugLog.i("WILK", "imageplayer_uploadReflush" + status + "/"
                        + cent + "/" + uploadPath);
                switch (status) {
                case 1:
                    DebugLog.i(TAG, "imagePlayer_DOWN_PROCESSING");
                    Message msg1 = mHandler.obtainMessage(UPLOAD_PROCESS,
                            cent);
                    mHandler.sendMessage(msg1);
                    break;

                case 8880:
                    DebugLog.i(TAG, "imagePlayer_DOWN_EXIST");
                    break;

                case 2:
                    Message msg2 = mHandler.obtainMessage(UPLOAD_FINISH,
                            uploadPath);
                    mHandler.sendMessage(msg2);
                    break;

                case 6:
                    DebugLog.i(TAG, "IAMEG DOWN_INIT");
                    Message msg3 = mHandler
                            .obtainMessage(UPLOAD_INIT, uploadPath);
                    // The started path is stored before the message is sent so UPLOAD_INIT can
                    // compare against it, and it leaves the waiting list because it is now
                    // running.
                    GlobalVariables.uploadFilePath = uploadPath;
                    if (GlobalVariables.uploadReadyList
                            .contains(GlobalVariables.uploadFilePath)) {
                        GlobalVariables.uploadReadyList
                                .remove(GlobalVariables.uploadFilePath);
                    }
                    mHandler.sendMessage(msg3);
                    break;

                default:
                    DebugLog.e("WILK", "imageplayer上传异常:uploadReflush" + status
                            + "/" + cent + "/" + uploadPath);
                    Message msg = mHandler.obtainMessage(UPLOAD_ERROR,
                            getString(R.string.upload_error));
                    mHandler.sendMessage(msg);
                    break;
                }
            }

            @Override
            public void loginError(int errorCode) {
            }

            @Override
            public void loginComplete(String arg0, int arg1) {
            }

            @Override
            public void deleteFinish() {
            }

        };

        CloudServiceSdkInterface.getInstance().registerCallBackInterface(back);
    }

    /**
     * 点击图片选择直接打开形式的初始化操作
     * 
     * @param data intent whose data string is the file URI
     */
    private void initFromOpenMode(Intent data) {
        String filePath = Uri.decode(data.getDataString()).substring(7);
        DebugLog.d(TAG, "filePath : " + filePath);
        List<DLNAListItemInfo> infolist = new ArrayList<DLNAListItemInfo>();
        List<DLNAImageInfo> dlnaImageInfos = DLNAProvider.getImageFromMediaStoreByDataPath(mContext, filePath);
        // With no match only the error toast appears; the play list, listeners and reload flag are
        // left untouched.
        if (dlnaImageInfos.size() == 0) {
            Toast.makeText(this, R.string.pic_error_toast, 0).show();
        } else {

            infolist.add(DLNAInfoUtil.convert(dlnaImageInfos.get(0)));
            // The play list becomes this single picture at index 0. No reload thread runs, so the
            // reload flag is set at once.
            MediaPlayerManager.getInstance().setPlayList(infolist, 0);
            adapter.notifyDataSetChanged();
            galleryAdapter.notifyDataSetChanged();

            updateIndexTextViewAndCurrentViewObjs();

            if (!Util.isLocalPlay() && !isCurrentImageLoaded()) {
                disableSwipe();
                showLoadingDialog();
            }
            mHandler.postDelayed(mDismissViewRunner, CONTROLBAR_HIDE_DELAY);

            mOtherDeviceID = GlobalVariables.getLastPushDMR();

            ListenerManager.getInstance().addWifiStateListener(this);
            ListenerManager.getInstance().addDeviceChangeListener(this);
            isDataReloaded = true;
        }
    }

    /**
     * 点击图片选择【不是】直接打开形式的初始化操作
     * 
     * @param intent
     */
    private void init(Intent intent) {
        int pushdmrID;
        pushdmrID = intent.getIntExtra("PushDmrId", -1);
        boolean isSlidingEnabled = intent.getBooleanExtra("IS_SLIDING_ENABLED",
                false);
        boolean isFromCamera = intent.getBooleanExtra("IS_FROM_CAMERA", false);

        DebugLog.e("update", "isSlidingEnabled " + isSlidingEnabled
                + " isFromCamera " + isFromCamera);
        // The total shown after the slash comes from the play list when sliding or coming from the
        // camera. Otherwise it comes from the media store or the DLNA database count for the
        // current server.
        if (isSlidingEnabled) {
            updateTotalRecord(true);
        } else {
            if (!isFromCamera) {
                updateTotalRecord(false);
            } else {
                updateTotalRecord(true);
            }
        }
        updateIndexTextViewAndCurrentViewObjs();

        // A remote picture that has not loaded yet blocks swiping and shows the spinner; the
        // DISMISS_WAITING_MSG case undoes both.
        if (!Util.isLocalPlay() && !isCurrentImageLoaded()) {
            disableSwipe();
            showLoadingDialog();
        }
        // The control bars hide by themselves after 5 s unless touched.
        mHandler.postDelayed(mDismissViewRunner, CONTROLBAR_HIDE_DELAY);
        mOtherDeviceID = GlobalVariables.getLastPushDMR();
        DebugLog.d(TAG, "pushdmrID==" + pushdmrID);
        // A renderer id in the intent starts pushing at once. The slideshow interval is set to 5 s
        // and the show starts only if the intent asked for sliding.
        if (pushdmrID >= 0) {
            DLNAListItemInfo centerItemInfo = MediaPlayerManager.getInstance()
                    .getCurrentPlayingItem();
            stopSlide();
            isPlayingToOtherDevice = true;
            Device dmr = DeviceManager.getInstance().getDeviceDMRMap()
                    .get(pushdmrID);

            processPlayToOtherDevice(dmr, centerItemInfo);
            choosedSlidingInterval = SLIDE_INTERVAL_OPTIONS_VALUES[1];
            if (isSlidingEnabled == true) {
                startSlide(choosedSlidingInterval);
            }
        }
        ListenerManager.getInstance().addWifiStateListener(this);
        ListenerManager.getInstance().addDeviceChangeListener(this);

        // Without sliding or camera, a thread compares the play list size with the stored count
        // and reloads the whole list when they differ.
        if (!(isSlidingEnabled || isFromCamera)) {
            isDataReloaded = false;
            mDatasetUpdateThread = new Thread(){
                @Override
                public void run() {
                    if (MediaPlayerManager.getInstance().getPlayList() != null) {
                        int dmsId = Util.getCurrentDMSDeviceId();
                        int currentIndex = MediaPlayerManager.getInstance()
                                .getCurrentPlayingIndex();

                        // Local play reads every image from the media store and swaps the list
                        // under the old list's lock, keeping the current index. The swap happens
                        // on this thread, and only DATASET_UPDATE_MSG goes to the handler.
                        if (Util.isLocalPlay()) { // From DLNA provider.
                            int databaseRecordSize = DLNAProvider
                                    .getImageCountFromMediaStore(mContext);

                            if (databaseRecordSize != MediaPlayerManager
                                    .getInstance().getPlayList()
                                    .size()) {
                                ArrayList<DLNAListItemInfo> temp = new ArrayList<DLNAListItemInfo>();
                                List<DLNAImageInfo> infoList = DLNAProvider
                                        .getAllImagesFromMediaStore(mContext);

                                for (DLNAImageInfo imageInfo : infoList) {
                                    DLNAListItemInfo item = DLNAInfoUtil
                                            .convert(imageInfo);
                                    temp.add(item);
                                }
                                DebugLog.d(TAG, "infoList.size()==" + infoList.size());

                                if (Thread.currentThread().isInterrupted()) {
                                    DebugLog.i(TAG, "Execute aborted");
                                    return;
                                }

                                synchronized (MediaPlayerManager.getInstance()
                                        .getPlayList()) {
                                    MediaPlayerManager.getInstance()
                                            .setPlayList(temp, currentIndex);
                                    mHandler.sendEmptyMessage(DATASET_UPDATE_MSG);
                                    DebugLog.i(TAG, "Execute finished");
                                }
                            }
                        } else { // From DLNA database
                            int databaseRecordSize = DBManager
                                    .getTotalImageByDeviceId(dmsId);

                            if (databaseRecordSize != MediaPlayerManager
                                    .getInstance().getPlayList()
                                    .size()) {
                                // Reads in pages of 100. For 250 records, 250 / 100 + 1 = 3 reads
                                // start at 0, 100 and 200. For 200 records there are also 3, the
                                // last starting at 200.
                                int fetchTimes = databaseRecordSize / 100 + 1;

                                final ArrayList<DLNAListItemInfo> temp = new ArrayList<DLNAListItemInfo>();
                                for (int i = 0; i < fetchTimes; i++) {
                                    int start = i * 100;

                                    List<DLNAImageInfo> infoList = DBManager
                                            .getImagesByDeviceIdWithPagination(
                                                    dmsId, start, 100);
                                    for (DLNAImageInfo imageInfo : infoList) {
                                        DLNAListItemInfo item = DLNAInfoUtil
                                                .convert(imageInfo);
                                        temp.add(item);
                                    }
                                }
                                try {
                                    // Waits 20 s before the swap and the UI update. An
                                    // interrupt during this wait ends the thread without posting.
                                    Thread.sleep(PLAY_LIST_REFRESH_DELAY);
                                } catch (InterruptedException e) {
                                    DebugLog.i(TAG, "InterruptedException");
                                    return;
                                }

                                if (Thread.currentThread().isInterrupted()) {
                                    DebugLog.i(TAG, "Execute aborted");
                                    return;
                                }

                                // The swap is posted before DATASET_UPDATE_MSG on the same
                                // handler, so it runs first and the adapters see the new list. It
                                // is skipped if onDestroy interrupted the thread in between.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!mDatasetUpdateThread.isInterrupted()) {
                                            MediaPlayerManager.getInstance().setPlayList(
                                                    temp, MediaPlayerManager.getInstance()
                                                            .getCurrentPlayingIndex());
                                        }
                                    }
                                });
                                mHandler.sendEmptyMessage(DATASET_UPDATE_MSG);
                                DebugLog.i(TAG, "Execute finished");
                            }
                        }
                    }
                    // Reached only when the thread was not aborted; an early return leaves the
                    // flag false, which keeps delete disabled on long press.
                    isDataReloaded = true;
                }};
            mDatasetUpdateThread.start();
        } else {
            isDataReloaded = true;
        }
    }

    private Thread mDatasetUpdateThread;

    private Boolean mNonNext = false;

    @Override
    protected void onPause() {
        // Publishes the delete and share counts on every pause, so the list screen sees them
        // whether the player finishes or is only covered.
        setResult();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        DebugLog.i(TAG, "onDestroy begin");

        // Interrupting ends the remote reload during its 20 s sleep or at the checks before the
        // swap, so no update reaches the adapters cleared below.
        if (mDatasetUpdateThread != null) {
            DebugLog.i(TAG, "Interrupt inging DataSet update thread.");
            mDatasetUpdateThread.interrupt();
        }

        super.onDestroy();

        adapter.clearCache();
        adapter.cancelInGoingTasks();
        galleryAdapter.clear();

        // A cancelled java.util.Timer cannot schedule again, which is why startSlide and
        // startSlideWithoutSetFlag each create a new one.
        if (mSlideTimer != null) {
            mSlideTimerTask.cancel();
            mSlideTimer.cancel();
            mSlideTimer.purge();
        }

        // Persists the renderer so the next player offers it first.
        GlobalVariables.setLastPushDMR(mOtherDeviceID);
        ListenerManager.getInstance().removeWifiStateListener(this);
        ListenerManager.getInstance().removeDeviceChangeListener(this);

        if (mSyncWorkerManager != null) {
            mSyncWorkerManager.setFaildListener(null);
            mSyncWorkerManager.setStateChangedListener(null);

            mSyncWorkerManager.closePlayImage();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        DebugLog.i(TAG, "onWindowFocusChanged begin");

        // The pager size is known only after layout, so the push and pull animations get their
        // centre point here; the current views are also resolved again.
        int width = viewPager.getWidth();
        int height = viewPager.getHeight();

        upAnimation.setVelocity(520);
        upAnimation.setCenterPoint(width, height);

        downAnimation.setCenterPoint(width, height);

        updateIndexTextViewAndCurrentViewObjs();

        DebugLog.i(TAG, "onWindowFocusChanged end");
    }

    private int currentPagerState;

    private int lastPagerState;

    int mLastPage = 0;

    @Override
    public void onPageScrollStateChanged(int state) {
        DebugLog.i(TAG, " the pageScrollState : " + state);

        // Every scroll state change drops the zoom, so a neighbouring page never starts magnified.
        resetZoomState();

        lastPagerState = currentPagerState;

        switch (state) {
        case ViewPager.SCROLL_STATE_IDLE:
            // At rest the strip follows the pager when their selections differ and the index lies
            // within the gallery's count.
            if(MediaPlayerManager.getInstance().getCurrentPlayingIndex() != coverGallery.getSelectedItemPosition() 
                    && MediaPlayerManager.getInstance().getCurrentPlayingIndex() < coverGallery.getAdapter().getCount()) {
                coverGallery.setSelection(
                        MediaPlayerManager.getInstance().getCurrentPlayingIndex(), true);
            }
                

            currentPagerState = ViewPager.SCROLL_STATE_IDLE;
            // Folder play shows a toast and skips the first-page and last-page toasts.
            if (GlobalVariables.getFolderPlayFlag()) {
                showToast(R.string.folder_not_support, Toast.LENGTH_SHORT);
                break;
            }
            int firstPageIndex = 0;
            int lastPageIndex = 0;
            if (MediaPlayerManager.getInstance().getPlayList() != null) {
                lastPageIndex = MediaPlayerManager.getInstance().getPlayList()
                        .size() - 1;
            }
            

            if (GlobalVariables.getFolderPlayFlag()) {
                showToast(R.string.folder_not_support, Toast.LENGTH_SHORT);
                break;
            }

            // Toast when the pager rests at index 0 with no offset. The last-page toast also needs
            // the last recorded offset at 0.9 or more and at least 999 pixels.
            if (MediaPlayerManager.getInstance().getCurrentPlayingIndex() == firstPageIndex
                    && positionOffsetPixels == 0) {
                showToast(R.string.photo_the_first, Toast.LENGTH_SHORT);
            }

            if (MediaPlayerManager.getInstance().getCurrentPlayingIndex() == lastPageIndex
                    && positionOffset >= 0.9f && positionOffsetPixels >= 999) {
                showToast(R.string.photo_the_last, Toast.LENGTH_SHORT);
            }
            break;
        case ViewPager.SCROLL_STATE_DRAGGING:
            currentPagerState = ViewPager.SCROLL_STATE_DRAGGING;
            break;
        case ViewPager.SCROLL_STATE_SETTLING:
            currentPagerState = ViewPager.SCROLL_STATE_SETTLING;
            break;
        }

        // Push the new page to the renderer once a settled swipe changed the page
        if (currentPagerState == ViewPager.SCROLL_STATE_IDLE
                && lastPagerState == ViewPager.SCROLL_STATE_SETTLING
                && mLastPage != viewPager.getCurrentItem()) {
            // Any pending push is dropped and a new one posted after 200 ms, so fast swipes send
            // only the final page. mLastPage is updated whenever the pager is idle.
            mHandler.removeCallbacks(mPushToOtherDevice);
            mHandler.postDelayed(mPushToOtherDevice, 200);
        }

        if (currentPagerState == ViewPager.SCROLL_STATE_IDLE) {
            mLastPage = viewPager.getCurrentItem();
        }
    }

    /**
     * Pushes currentImageItemInfo, which onPageSelected has already updated, and only while a push
     * is active.
     */
    private Runnable mPushToOtherDevice = new Runnable() {
        @Override
        public void run() {
            if (isPlayingToOtherDevice) {
                new PlayToOtherDeviceAsyncTask().execute(currentImageItemInfo.getItemNode().getData(),
                        currentImageItemInfo.getItemNode().getMetaData());
            }
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        DebugLog.d(TAG, "onPageScrolled:" + position + "," + positionOffset
                + "," + positionOffsetPixels);
        this.position = position;
        this.positionOffset = positionOffset;
        this.positionOffsetPixels = positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int page) {
        DebugLog.i(TAG, "the page selected is : " + page);
        // The previous index is read from MediaPlayerManager before it is overwritten, which gives
        // the direction: from index 2, page 3 is LEFT and page 1 is RIGHT.
        int lastPage = MediaPlayerManager.getInstance()
                .getCurrentPlayingIndex();
        if (page != lastPage) {
            if (shareMenuRL.getVisibility() == View.VISIBLE) {
                shareMenuRL.setVisibility(View.GONE);
            }
        }
        coverGallery.setSelection(page, true);
        galleryAdapter.setSelectItem(page);

        if (page > lastPage) {
            currentSlideDirection = SlideDirection.LEFT;
        } else if (page < lastPage) {
            currentSlideDirection = SlideDirection.RIGHT;
        } else {
            currentSlideDirection = SlideDirection.NODIRECTION;
        }

        MediaPlayerManager.getInstance().setCurrentPlayingIndex(page);

        updateIndexTextViewAndCurrentViewObjs();

        // Swiping onto a remote picture still loading blocks swipes and pauses the slideshow. If
        // the image's timeout tag is already set, all of that is undone at once and the show stops
        // with a toast.
        if (!Util.isLocalPlay() && !isCurrentImageLoaded()) {
            DebugLog.w(TAG, "Swipe disabled to wait for content loading");
            disableSwipe();
            showLoadingDialog();
            if (isAutoSlideOn) {
                pauseSlide();
            }
            if (isCurrentImageTaskTimeout()) {
                enableSwipe();
                hideLoadingDialog();
                stopSlide();
                showToast(R.string.common_loading_timeout, Toast.LENGTH_SHORT);
            }
        }
    }

    private LinearLayout mCoverGalleryLayout;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity close the file info popup unless it has focus, and are
        // always consumed.
        if (mOptPopupWindow != null) {
            if (!mOptPopupWindow.isFileInfoViewOnFocuse()) {
                mOptPopupWindow.closeFileInfoPopupWindow();
            }
        }
        return true;
    }

    private Runnable mDismissViewRunner = new Runnable() {

        @Override
        public void run() {
            hideControlBar();
        }
    };

    private boolean mIsShowHelperTip = false;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back is handled in order. First the helper tip is dismissed and marked as seen, then an
        // open file info popup closes, and each of these consumes the key. Only otherwise does
        // beaming stop, without stopping the sync worker, followed by the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsShowHelperTip) {
                ImageView imageView = (ImageView)findViewById(R.id.image_player_helper_tip);
                if (imageView.getVisibility() == View.VISIBLE) {
                    Animation animationOut = AnimationUtils.loadAnimation(this,
                            R.anim.videoplayer_alpha_out);
                    imageView.startAnimation(animationOut);
                    imageView.setVisibility(View.GONE);
                    imageView.setOnClickListener(null);
                    imageView.setImageBitmap(null);
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(HELPER_TIP, false).commit();
                    mIsShowHelperTip = false;
                    return result;
                }
            }
            
            if (mOptPopupWindow != null
                    && mOptPopupWindow.isFileInfoPopupWindowShow()) {
                mOptPopupWindow.closeFileInfoPopupWindow();
                return result;
            }
            
            stopBeam(false);
        }

        result = super.onKeyUp(keyCode, event);
        return result;
    }

    @Override
    public void onDismiss() {
        DebugLog.w(TAG, "isAnimationEnabled true");
        // Any popup closing re-opens the fling animation gate.
        isAnimationEnabled = true;
    }

    private Runnable mDismissFailStatusRunner = new Runnable() {

        @Override
        public void run() {
            resetUI();
        }
    };

    private ProgressBar uploadProgressBar;

    private TextView uploadInfoTxt;

    private Toast mToast;

    private View.OnClickListener shareMenuOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves the share menu and the footer cloud buttons. The options popup
            // is created on first use with the picture current at that moment.
            if (mOptPopupWindow == null) {
                mOptPopupWindow = new OptInPlayerPopupWindow(
                        ImagePlayerActivity.this, currentImageItemInfo, "image");
                mOptPopupWindow
                        .setOptInPlayerPopupWindowListener(mOptInPlayerPopupWindowListener);
            }
            if (v == shareMenu_ShareOther_BG || v == shareMenu_ShareOther) {
                Log.d("shareMenu_ShareOther.onClick", "ENTER ONCLICK_shareMenu_ShareOther!!!");
            } else if (v == shareMenu_Delete_BG || v == shareMenu_Delete) {
                Log.d("shareMenu_Delete.onClick", "ENTER shareMenu_Delete!!!");
                // Delete is disabled only while the reload has not finished and the picture is not
                // loaded either.
                if (!isDataReloaded && !isCurrentImageLoaded()) {
                    mOptPopupWindow.setIsDeleteEnabled(false);
                } else {
                    mOptPopupWindow.setIsDeleteEnabled(true);
                }
                mOptPopupWindow.showShareMenuRL(1);
                shareMenuRL.setVisibility(View.GONE);
            } else if (v == shareMenu_Share_BG || v == shareMenu_Share) {
                Log.d("shareMenu_Share.onClick", "ENTER ONCLICK_shareMenu_Share!!!");
                mOptPopupWindow.showShareMenuRL(2);
                shareMenuRL.setVisibility(View.GONE);
                boolean isShare;
                // A getState result of 1 counts as shared, and the menu label then offers
                // cancelling the share.
                if (mShareFileManager
                        .getState(currentImageItemInfo.getItemNode().getData()) == 1) {
                    isShare = true;
                } else {
                    isShare = false;
                }
                if (isShare) {
                    shareMenu_Share_Text
                    .setText(R.string.imageplayer_share_cancel);
                } else {
                    shareMenu_Share_Text.setText(R.string.imageplayer_share);
                }
                updateIndexTextViewAndCurrentViewObjs();
            }
            

            if (v == footer_cloudsync_del) {
                // fromModule 1 deletes through deleteFromCloud. Value 2 deletes the current item
                // from the share list through the SDK, sending a MediaInfo with its thumbnail,
                // name, local path and remote URL.
                if (fromModule == 1) {
                    // 从云同步删除
                    DebugLog.i(TAG, "delete cloudSync");
                    deleteFromCloud();
                } else if (fromModule == 2) {
                    // 从共享我的删除
                    DebugLog.i(TAG, "delete my share");
                    ArrayList<MediaInfo> deleteList = new ArrayList<MediaInfo>();
                    MediaInfo mediaInfo = new MediaInfo();
                    DLNAListItemInfo currentItemInfo = MediaPlayerManager
                            .getInstance().getCurrentPlayingItem();
                    mediaInfo.setMediaThumburlLocal(currentItemInfo
                            .getIconUri());
                    mediaInfo.setMediaName(currentItemInfo.getItemName());
                    mediaInfo.setMediaUrlLocal(currentItemInfo.getItemNode()
                            .getData());
                    mediaInfo.setMediaUrl(currentItemInfo.getItemNode()
                            .getTempurl());
                    deleteList.add(mediaInfo);
                    int delResult = CloudServiceSdkInterface
                            .deleteShareMeidaByType(getApplicationContext(),
                                    deleteList, null, 2);
                    // On 0, the item with the same path leaves the play list under its lock and
                    // the index is adjusted. For 3 items at index 2, 2 remain, and 2 equals the
                    // index, so it moves to 1; an empty list closes the player. A
                    // FILE_DELETE_ACTION broadcast then carries the deleted node name. Result 1
                    // gives a failure toast; other results do nothing.
                    if (delResult == 0) {
                        DebugLog.i(TAG, "del my share success..........");
                        String deletedName = currentItemInfo.getItemNode().getName();
                        List<DLNAListItemInfo> tempPlayLists = MediaPlayerManager
                                .getInstance().getPlayList();
                        if (tempPlayLists == null) {
                            return;
                        }
                        synchronized (tempPlayLists) {
                            for (DLNAListItemInfo item : tempPlayLists) {
                                if (item
                                        .getItemNode()
                                        .getData()
                                        .equals(currentItemInfo.getItemNode()
                                                .getData())) {
                                    tempPlayLists.remove(item);
                                    break;
                                }
                            }
                        }
                        int tmpPlayingIndex = MediaPlayerManager.getInstance()
                                .getCurrentPlayingIndex();
                        currentItemInfo = MediaPlayerManager.getInstance()
                                .getCurrentPlayingItem();
                        if (tempPlayLists.size() == 0) {
                            finish();
                        } else if ((tmpPlayingIndex > 0)
                                && (tempPlayLists.size() == tmpPlayingIndex)) {
                            MediaPlayerManager.getInstance().setPlayList(
                                    tempPlayLists, tmpPlayingIndex - 1);

                            if (mOptInPlayerPopupWindowListener != null) {
                                mOptInPlayerPopupWindowListener.playCurrMedia(OptInPlayerPopupWindow.DELETE);
                            }

                        } else if (tmpPlayingIndex >= 0) {
                            MediaPlayerManager.getInstance().setPlayList(
                                    tempPlayLists, tmpPlayingIndex);
                            if (mOptInPlayerPopupWindowListener != null) {
                                mOptInPlayerPopupWindowListener.playCurrMedia(OptInPlayerPopupWindow.DELETE);
                            }
                        }
                        if (currentItemInfo == null) {
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("FILE_PATH", deletedName);
                        intent.setAction("FILE_DELETE_ACTION");
                        mContext.sendBroadcast(intent);
                    } else if (1 == delResult) {
                        DebugLog.i(TAG, "del my share failure..........");
                        Toast.makeText(
                                mContext,
                                getResources().getString(
                                        R.string.delete_failed),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            // Upload button. A picture uploading or queued is cancelled. Otherwise, for a
            // logged-in user, a picture not recorded as uploaded goes to the first cloud album,
            // and one already recorded is deleted from the cloud. A user who is not logged in is
            // sent to the login screen.
            if (v == footer_cloudsync) {
                String path = currentImageItemInfo.getItemNode().getData();

                if (GlobalVariables.uploadFilePath.equals(path)
                        || GlobalVariables.uploadReadyList.contains(path)) {
                    boolean isCanceled = CloudServiceSdkInterface.getInstance()
                            .cancelSingleUploadTask(ImagePlayerActivity.this,
                                    path);
                    DebugLog.i(TAG, "cancelSingleUploadTask:" + path);
                    if (isCanceled) {
                        DebugLog.i(TAG, "cancelSingleUploadTask success");
                        showToast(getResources().getString(
                                R.string.upload_cancel_success),
                                Toast.LENGTH_LONG);

                        // Cancel succeeded: clears the badge, the queue entry and the shared
                        // progress so no later progress is drawn for this path.
                        cloudSyncImageView
                                .setImageResource(R.drawable.imagelist_edit_cloudsync_selected);
                        cloudImage.setImageBitmap(null);
                        cloudImage.setVisibility(View.GONE);
                        GlobalVariables.uploadReadyList.remove(path);
                        GlobalVariables.uploadFilePath = "";

                        GlobalVariables.upLoadSize = "0byte";
                        GlobalVariables.totalSize = "0byte";
                        GlobalVariables.progress = 0;

                        uploadProgressBar.setVisibility(View.GONE);
                        uploadInfoTxt.setVisibility(View.GONE);

                    } else {
                        DebugLog.i(TAG, "cancelSingleUploadTask failure");
                        showToast(R.string.upload_cancel_failure,
                                Toast.LENGTH_LONG);
                    }
                } else {
                    if (GlobalVariables.isLogin) {
                        if (!getExistInCloud()) {
                            if (Util.isMobileConnected()) {
                                // On mobile data the upload waits for the dialog's left button,
                                // which sends the picture to the first cloud album; the right
                                // button only closes the dialog.
                                EspeciallyAlertDialog dialog = new EspeciallyAlertDialog(ImagePlayerActivity.this);
                                dialog.setTheSize(DLNAInfoUtil
                                        .getUploadSizeAndSize(currentImageItemInfo
                                                .getItemNode().getData(),100));
                                dialog.setBtnListener(new EspeciallyAlertDialog.onBtnClickListener() {
                                    @Override
                                    public void leftClick(Dialog dialog, View v) {
                                        String folder = DLNAInfoUtil
                                                .getFirstAlbumInCloud(ImagePlayerActivity.this);
                                        currentImageItemInfo.setFolderId(folder);
                                        dialog.dismiss();
                                        uploadCurrentImage(DLNAInfoUtil.convertToMediaInfo(currentImageItemInfo, getApplicationContext()));
                                    }
                                    @Override
                                    public void RigntClick(	Dialog dialog,		View v) {
                                        dialog.dismiss();
                                    }
                                });
                            } else {
                                // Off mobile data the upload starts at once if any network is
                                // present; without one, UPLOAD_ERROR shows the alert text.
                                if(NetworkUtil.hasNetwork(getApplicationContext())) {
                                    String folder = DLNAInfoUtil
                                            .getFirstAlbumInCloud(ImagePlayerActivity.this);
                                    currentImageItemInfo.setFolderId(folder);
                                    uploadCurrentImage(DLNAInfoUtil.convertToMediaInfo(currentImageItemInfo, getApplicationContext()));
                                } else {
                                    String detailError = getResources().getString(R.string.alert_message);
                                    DebugLog.e("WILK", "无网络错误提示~");
                                    mHandler.sendMessage(mHandler.obtainMessage(UPLOAD_ERROR, detailError));
                                }
                            }
                        } else {
                            deleteFromCloud();
                        }

                    } else {
                        Intent intent = new Intent();
                        intent.setClass(ImagePlayerActivity.this,
                                HiCloudLoginActivity.class);
                        intent.putExtra("isFromImagePlayer", true);
                        startActivity(intent);
                    }
                }
            }
        }
    };

    private void setResult() {
        // Static fields on BaseMediaContentActivity carry the counts back, since this activity
        // sets no result intent.
        BaseMediaContentActivity.mFileDeleteCount = mFileDeleteCount;
        BaseMediaContentActivity.mFileSharedCount = mFileSharedCount;
        BaseMediaContentActivity.mFileUnsharedCount = mFileUnsharedCount;
    }

    private void uploadCurrentImage(ArrayList<MediaInfo> uploadList) {
        // Marks the picture as waiting, queues its path once and starts the upload; only the first
        // entry's path and folder are recorded. The folder is stored after upLoad returns and is
        // used by UPLOAD_FINISH. A RemoteException becomes UPLOAD_ERROR through the handler.
        try {
            cloudSyncImageView
                    .setImageResource(R.drawable.image_cloud_sync);
            cloudImage
                    .setImageResource(R.drawable.icon_wait_upload_flag_image);
            cloudImage.setVisibility(View.VISIBLE);
            String pathString = uploadList.get(0).getMediaUrlLocal();
            if (!GlobalVariables.uploadReadyList.contains(pathString)) {
                GlobalVariables.uploadReadyList.add(pathString);
            }
            DebugLog.i("WILK", "大图播放:开始上传!!!" + pathString);
            CloudServiceSdkInterface.upLoad(this, MEDIA_TYPE_PIC, uploadList);
            GlobalVariables.uploadFolder = uploadList.get(0).getFolderName();

        } catch (RemoteException e) {
            String detailError = "uploadReflush RemoteException!";
            Message msg = mHandler.obtainMessage(UPLOAD_ERROR,
                    detailError);
            mHandler.sendMessage(msg);
        }
    }

    public void deleteFromCloud() {
        // Looks up the folder recorded for this user and path at upload time, so the SDK deletes
        // from that album. It then registers a callback whose deleteFinish posts
        // CLOUD_DELETE_FINISH. A RemoteException from either call shows a failure toast.
        try {
            UpLoadDAOImpl upLoadDAO = new UpLoadDAOImpl(this);
            String userName = SharedPreferencesUtils.getLoginName(this);
            String folderString = upLoadDAO.queryFolderNameByNameAndPath(
                    userName, currentImageItemInfo.getItemNode().getData());
            currentImageItemInfo.setFolderId(folderString);
            
            CloudServiceSdkInterface.delete(getApplicationContext(),
                    DLNAInfoUtil.convertToMediaInfo(currentImageItemInfo, getApplicationContext()));
            CloudCallBackInterface back = new CloudCallBackInterface() {

                @Override
                public void onUploadReflush(int status, int cent, String uploadPath) {
                }

                @Override
                public void loginError(int errorCode) {
                }

                @Override
                public void loginComplete(String arg0, int arg1) {
                }

                @Override
                public void deleteFinish() {
                    DebugLog.i("WILK", "删除成功...");
                    mHandler.sendMessage(mHandler.obtainMessage(CLOUD_DELETE_FINISH));
                }
            };
            CloudServiceSdkInterface.getInstance().registerCallBackInterface(
                    back);
        } catch (RemoteException e) {
            showToast(R.string.delete_faild_from_cloud, Toast.LENGTH_LONG);
        }
    }

    private boolean isGalleryMoving = false;

    /**
     * Single-finger gestures from the pager's detector: fling up pushes, fling down pulls back,
     * long press opens the file options, and tap toggles the bars. While zoomed, scrolls and
     * flings are left to ImageTouchListen.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override  
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
            // 当前页放大的时候不能左右拖动切换  
            if (viewPager.isZoomEnable()) {  
                return false;  
            }  
            return super.onScroll(e1, e2, distanceX, distanceY);  
        }  
        
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                float velocityY) {
            boolean result = true;

            if (viewPager.isZoomEnable()) {
                return result;
            }

            // Fling up: push the picture to a renderer
            if (e1.getY() - e2.getY() > FLING_MIN_Y_DISTANCE
                    && Math.abs(velocityY) > FLING_THRESHOLD_VELOCITY
                    && java.lang.Math.abs(e1.getX() - e2.getX()) < java.lang.Math
                            .abs(e1.getY() - e2.getY())) {
                // A fling counts as up when it moves more than 60 px upward, faster than 50 px/s
                // vertically and further vertically than sideways. From (100,500) to (130,400)
                // gives 100 > 60 and 30 < 100. If a push is already active it only toasts.
                if (isPlayingToOtherDevice) {
                    showToast(R.string.common_alreadyplaytootherdevice,
                            Toast.LENGTH_SHORT);

                    isAnimationEnabled = true;
                    return false;
                }

                // The visible bitmap is copied into the cover view placed over the photo and
                // animated, and the end of upAnimation picks the renderer. A photo without a
                // drawable cannot be pushed and reopens the gate.
                if (isAnimationEnabled && photoImageView != null) {
                    isAnimationEnabled = false;
                    DebugLog.w(TAG, "isAnimationEnabled disabled");
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) photoImageView
                            .getDrawable();

                    if (bitmapDrawable == null) {
                        showToast(R.string.common_media_can_not_push,
                                Toast.LENGTH_SHORT);
                        isAnimationEnabled = true;
                        return false;
                    }

                    coverImageView.setImageBitmap(bitmapDrawable.getBitmap());
                    coverImageView.setVisibility(View.VISIBLE);

                    ViewGroup.LayoutParams layout = coverImageView
                            .getLayoutParams();

                    if (layout instanceof AbsoluteLayout.LayoutParams) {
                        AbsoluteLayout.LayoutParams xyLayout = (AbsoluteLayout.LayoutParams) layout;
                        xyLayout.x = photoImageView.getLeft();
                        xyLayout.y = photoImageView.getTop();
                        xyLayout.height = photoImageView.getHeight();
                        coverImageView.setLayoutParams(xyLayout);
                    }

                    coverImageView.startAnimation(upAnimation);
                }
            }

            // Fling down: pull the picture back from the renderer
            if (e2.getY() - e1.getY() > FLING_MIN_Y_DISTANCE
                    && Math.abs(velocityY) > FLING_THRESHOLD_VELOCITY
                    && java.lang.Math.abs(e1.getX() - e2.getX()) < java.lang.Math
                            .abs(e1.getY() - e2.getY())) {
                // Down flings act only while pushing. The cover starts 400 px above the top, and
                // downAnimation stops the push when it ends.
                if (!isPlayingToOtherDevice) {
                    showToast(R.string.common_notinbeam, Toast.LENGTH_SHORT);
                    result = false;
                } else {
                    if (isAnimationEnabled && photoImageView != null) {
                        isAnimationEnabled = false;
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) photoImageView
                                .getDrawable();

                        if (bitmapDrawable == null) {
                            showToast(R.string.common_media_can_not_push,
                                    Toast.LENGTH_SHORT);
                            result = false;
                        } else {
                            coverImageView.setImageBitmap(bitmapDrawable
                                    .getBitmap());
                            coverImageView.setVisibility(View.VISIBLE);

                            ViewGroup.LayoutParams layout = coverImageView
                                    .getLayoutParams();

                            if (layout instanceof AbsoluteLayout.LayoutParams) {
                                AbsoluteLayout.LayoutParams xyLayout = (AbsoluteLayout.LayoutParams) layout;
                                xyLayout.height = photoImageView.getHeight();
                                xyLayout.x = photoImageView.getLeft();
                                xyLayout.y = -400;
                                coverImageView.setLayoutParams(xyLayout);
                            }

                            coverImageView.startAnimation(downAnimation);
                        }
                    }
                }
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // Only for a one-finger press on a picture that exists as a local file. Each press
            // builds a fresh options popup, with delete off until the reload flag is set. The
            // share menu opens only for fromModule 0 or the default -1, labelled from the share
            // state.
            if (viewPager.getLastPointCount() == 1 && isOptPopupEnabled) {
                if (currentImageItemInfo != null
                        && currentImageItemInfo.getItemNode() != null) {
                    File localFile = new File(currentImageItemInfo.getItemNode()
                            .getData());
                    if (localFile != null && localFile.isFile()) {
                        mOptPopupWindow = new OptInPlayerPopupWindow(
                                ImagePlayerActivity.this, currentImageItemInfo,
                                "image");
                        mOptPopupWindow
                                .setOptInPlayerPopupWindowListener(mOptInPlayerPopupWindowListener);

                        if (!isDataReloaded) {
                            mOptPopupWindow.setIsDeleteEnabled(false);
                        } else {
                            mOptPopupWindow.setIsDeleteEnabled(true);
                        }

                        if (fromModule == 0
                                || fromModule == -1) {
                            if (shareMenuRL.getVisibility() != View.VISIBLE) {
                                shareMenuRL.setVisibility(View.VISIBLE);
                                boolean isShare;
                                if (mShareFileManager.getState(
                                        currentImageItemInfo.getItemNode()
                                                .getData()) == 1) {
                                    isShare = true;
                                } else {
                                    isShare = false;
                                }
                                if (isShare) {
                                    shareMenu_Share_Text
                                            .setText(R.string.imageplayer_share_cancel);
                                } else {
                                    shareMenu_Share_Text
                                            .setText(R.string.imageplayer_share);
                                }
                            }

                        } else {
                            shareMenuRL.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Reports the down event as unhandled while a remote picture is loading.
            return !isOnWaiting;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A tap hides both bars when both are showing and otherwise shows them, and always
            // closes the share menu.
            if (headerLayout.getVisibility() == View.VISIBLE
                    && footerLayout.getVisibility() == View.VISIBLE) {
                hideControlBar();
            } else {
                showControlBar();
            }

            if (shareMenuRL.getVisibility() != View.GONE) {
                shareMenuRL.setVisibility(View.GONE);
            }
            return true;
        }

    }

    public class DoubleTapGestureListener implements
            GestureDetector.OnDoubleTapListener {

        /**
         * Finger distance at the last pointer-down or move; each move zooms by the ratio of the
         * new distance to this one.
         */
        private float mGap;

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return true;
        }

        /**
         * Handles the two-finger pinch: the ratio of finger distances gives the zoom.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {
            boolean result = false;
            if (event.getPointerCount() <= 2) {
                float x0 = event.getX(event.getPointerId(0));
                float y0 = event.getY(event.getPointerId(0));
                float x1 = event.getX(event.getPointerId(1));
                float y1 = event.getY(event.getPointerId(1));
                float gap = getGap(x0, x1, y0, y1);
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if(!viewPager.isZoomEnable()){
                        resetZoomState();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    {
                        DebugLog.i("IShare.Image", "onDoubleTap:" + event.toString());
                        // Ratio of new to previous distance: fingers 200 px apart moving to 220 px
                        // give 1.1. It is applied on top of the saved matrix, so steps compound
                        // over moves.
                        result = actionMove(gap / mGap);
                        mGap = gap;
                        return result;
                    }
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    mGap = gap;
                    break;
                }
                result = true;
            }
            return result;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            return false;
        }

        private float getGap(float x0, float x1, float y0, float y1) {
            float dx = x0 - x1;
            float dy = y0 - y1;
            float gap = (float) Math.sqrt(dx * dx + dy * dy);
            return gap;
        }

        public void adjustZoom() {
            // Clamps the step so the resulting scale stays at most MAX_ZOOM and above the fit
            // scale. A current scale of 2.5 with a step of 2 would give 5 > 4, so the step becomes
            // 4 / 2.5 = 1.6. A result at or below the fit scale becomes baseScale / current,
            // landing exactly on fit.
            float baseScale = getBaseScale();
            float currentScale = getCurrentScale();
            if (mState.getZoom() * currentScale > MAX_ZOOM) {
                mState.setZoom(MAX_ZOOM / currentScale);
            }
            
            if (mState.getZoom() * currentScale <= baseScale) {
                mState.setZoom(baseScale / currentScale);
            }
        }
        
        public boolean actionMove( Float zoom) {
            // Stops the slideshow, then either clears the pans when back at fit, or scales the
            // saved matrix about the view centre. In the second case it adds the pan gathered by
            // drags since the last step, consumes that pan and saves the result as the new base.
            // Returns whether the pager now counts as zoomed.
            stopSlide();
            boolean result = true;
            
            mState.setZoom(zoom);
            adjustZoom();
            if (mState.getZoom() <= 1.0f && getCurrentScale() <=getBaseScale()){
                mState.setPanX(0);
                mState.setPanY(0);
                result= true;
            }else{
                photoImageView.setScaleType(ImageView.ScaleType.MATRIX);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Null only before the first resetZoomState; the fit matrix then serves as the
                // base.
                if (mState.getSavedMatrix() == null) {
                    mState.setSavedMatrix(getBaseMatrix());
                }
                matrix.set(mState.getSavedMatrix());
                matrix.postScale(mState.getZoom(), mState.getZoom(),
                        photoImageView.getMeasuredWidth() / 2,
                        photoImageView.getMeasuredHeight() / 2);
                DebugLog.d("IShare.Image", "PanX:"+mState.getPanX()+",PanY:"+mState.getPanY());
                matrix.postTranslate(mState.getPanX(), mState.getPanY());
                mState.setPanX(0);
                mState.setPanY(0);
                mState.getSavedMatrix().set(matrix);
                photoImageView.setImageMatrix(matrix);

                photoImageView.invalidate();

                updateZoomState();
                result= viewPager.isZoomEnable();
            }
            return result;
        }
    }

    /**
     * Drag and release handling for one finger while zoomed. It moves the image matrix and records
     * the same shift in the mState pans so the next pinch step keeps it.
     */
    private class ImageTouchListen implements CustomViewPager.TouchListen {

        float lastX;
        float lastY;

        private void move(MotionEvent event) {
            DebugLog.d(TAG, "onScroll.distanceX:" + (event.getX() - lastX) + " distanceY:" + (event.getY() - lastY));
            DebugLog.d(TAG, "onScroll.PanX:" + mState.getPanX() + " PanY:" + mState.getPanY());
            float distanceX = lastX - event.getX();
            float distanceY = lastY - event.getY();
            lastX = event.getX();
            lastY = event.getY();
            
            // 容错
            if ((Math.abs(distanceX) > 100 || Math.abs(distanceY) > 100)
                    && (Math.abs(mState.getPanX()) < 0.1 || Math.abs(mState.getPanY()) < 0.1)) {
                // A jump over 100 px while either pan is still near zero is dropped, for example
                // the first move after a finger lands far from the last recorded point.
                distanceX = distanceY = 0;
                DebugLog.d(TAG, "onScroll.reset");
            }

            Matrix m = photoImageView.getImageMatrix();
            RectF rect = getImageRectF();
            
            // Vertical drag stops once that edge has been reached. With the image's top above the
            // view and its bottom inside, an upward drag (positive distance) is cancelled; the
            // mirror case does the same for a downward drag.
            if (distanceY > 0) {
                if (rect.top < 0 && rect.bottom <= photoImageView.getMeasuredHeight()) {
                    distanceY = 0;
                }
            } else {
                if (rect.bottom >= photoImageView.getMeasuredHeight() && rect.top > 0) {
                    distanceY = 0;
                }
            }
            m.postTranslate(-distanceX, -distanceY);
            mState.setPanX(mState.getPanX() - distanceX);
            mState.setPanY(mState.getPanY() - distanceY);
            photoImageView.setImageMatrix(m);
            DebugLog.d(TAG, "setImageMatrix:" + m.toString());
            DebugLog.d(TAG, "Height:" + photoImageView.getDrawable().getIntrinsicHeight());
            DebugLog.d(TAG, "Width:" + photoImageView.getDrawable().getIntrinsicWidth());
            DebugLog.d(TAG, "BaseScale:" + getBaseScale());
            photoImageView.invalidate();
        }
        
        /**
         * 判断是否需要切页。当图片右半边在View中时，为切“下”页，左半变在View中时，为切“上”页。
         */
        private boolean checkPageChanged(MotionEvent event){
            // With a 1080 px wide view, an image whose right edge is at 500 (< 540) turns to the
            // next page, and one whose left edge is at 600 turns to the previous. At either end of
            // the list the zoom resets instead, and the last page also sets mNonNext.
            boolean result = true;
            RectF rect = getImageRectF();
            if (rect.right < photoImageView.getMeasuredWidth()/2) {
                DebugLog.d(TAG, "checkPageChanged:下一页");
                int currentIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
                if (MediaPlayerManager.getInstance().getPlayList() != null
                        && currentIndex == MediaPlayerManager.getInstance().getPlayList().size() - 1) {
                    mNonNext = true;
                    resetZoomState();
                } else {
                    viewPager.setCurrentItem(currentIndex + 1, true);
                    viewPager.setZoomEnable(false);
                }
            }else if(rect.left > photoImageView.getMeasuredWidth()/2){
                DebugLog.d(TAG, "checkPageChanged:上一页");
                int currentIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
                if (MediaPlayerManager.getInstance().getPlayList() != null && currentIndex != 0) {
                    viewPager.setCurrentItem(currentIndex - 1, true);
                    viewPager.setZoomEnable(false);
                }else if (currentIndex == 0) {
                    resetZoomState();
                }
            }else{
                result = false;
            }
            return result;
        }

        private void checkRevert(MotionEvent event) {
            // On release, when no page change happened, pulls a dragged image back toward the
            // view's edges.
            if (!checkPageChanged(event)) {
                Matrix m = photoImageView.getImageMatrix();

                RectF rect = getImageRectF();
                
                // In a view taller than it is wide, a left edge inside the left half snaps to 0,
                // so a left edge at 100 moves by -100. A right edge inside the right half snaps to
                // the view's width.
                if( photoImageView.getMeasuredHeight()>photoImageView.getMeasuredWidth()){
                    // 左右回撤
                    if ( rect.left > 0 && rect.left < photoImageView.getMeasuredWidth()/2) {
                        // 左边界偏移
                        m.postTranslate(-rect.left, 0);
                        mState.setPanX(mState.getPanX()-rect.left);
                    }else if(rect.right > photoImageView.getMeasuredWidth()/2 && rect.right < photoImageView.getMeasuredWidth()){
                        // 右边界偏移
                        float dist = photoImageView.getMeasuredWidth()- rect.right;
                        m.postTranslate(dist, 0);
                        mState.setPanX(mState.getPanX()+dist);
                    }
                }else 
                if ((rect.left <0 && rect.right < photoImageView.getMeasuredWidth())
                        || (rect.right > photoImageView.getMeasuredWidth() && rect.left > 0)) {
                    // 左右回撤
                    if (java.lang.Math.abs(-rect.left) > java.lang.Math
                            .abs(photoImageView.getMeasuredWidth() - rect.right)) {
                        // With one side overhanging and a gap on the other, the gap is closed on
                        // the side with the smaller offset. For width 1000, left -300 and right
                        // 900, 300 > 100, so the image shifts by +100 and its right edge meets the
                        // view's.
                        DebugLog.d(TAG, "左偏移量："
                                + (photoImageView.getMeasuredWidth() - rect.right));
                        m.postTranslate(photoImageView.getMeasuredWidth()
                                - rect.right, 0);
                        mState.setPanX(mState.getPanX()+photoImageView.getMeasuredWidth()
                                - rect.right);
                    } else {
                        DebugLog.d(TAG, "右偏移量：" + (-rect.left));
                        m.postTranslate(-rect.left, 0);
                        mState.setPanX(mState.getPanX()-rect.left);
                    }
                }

                // The vertical pull-back follows the same rule with top, bottom and the view's
                // height.
                if ((rect.top <0 && rect.bottom < photoImageView.getMeasuredHeight())
                        || (rect.bottom > photoImageView.getMeasuredHeight() && rect.top > 0)) {
                    // 上下回撤
                    if (java.lang.Math.abs(-rect.top) > java.lang.Math
                            .abs(photoImageView.getMeasuredHeight() - rect.bottom)) {
                        DebugLog.d(TAG, "上偏移量："
                                + (photoImageView.getMeasuredHeight() - rect.bottom));
                        m.postTranslate(0, photoImageView.getMeasuredHeight()
                                - rect.bottom);
                        mState.setPanY(mState.getPanY()+photoImageView.getMeasuredHeight()
                                - rect.bottom);
                    } else {
                        DebugLog.d(TAG, "下偏移量：" + (-rect.top));
                        m.postTranslate(0, -rect.top);
                        mState.setPanY(mState.getPanY()-rect.top);
                    }
                }
                photoImageView.setImageMatrix(m);
            }
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Acts only while zoomed with one finger: down records the point, move drags, and up
            // snaps back or changes page. If zoom was switched off meanwhile and the view's
            // visible rect is not the full view from the origin, the zoom resets and true is
            // returned; otherwise the result is false.
            boolean result = true;
            RectF rect1 = getImageRectF();
            DebugLog.d(TAG, "图片边界1：" + rect1);
            if (viewPager.isZoomEnable() && event.getPointerCount() == 1) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    checkRevert(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    move(event);
                    break;
                }
                
                RectF rect = getImageRectF();
                DebugLog.d(TAG, "图片边界2：" + rect);
                Rect r1 = new Rect();
                photoImageView.getGlobalVisibleRect(r1);
                if(!viewPager.isZoomEnable()&&!(r1.left==0&&r1.top==0&&r1.right==photoImageView.getMeasuredWidth()&&r1.bottom==photoImageView.getBottom())){
                    DebugLog.e(TAG, "！！！！Rect出错"+ r1);
                    viewPager.setZoomEnable(false);
                    resetZoomState();
                    return  result;
                }
            }
            return false;
        }
    }

    private boolean isCurrentImageLoaded() {
        // Reads the Boolean loaded tag on the current image view; a missing view or tag counts as
        // not loaded.
        boolean loaded = false;
        View currentImageView = photoImageView;
        if (currentImageView != null) {
            if (currentImageView.getTag(R.string.imageplayer_isLoaded_tag_key) != null) {
                loaded = (Boolean) currentImageView.getTag(R.string.imageplayer_isLoaded_tag_key);
            }
        } else {
            DebugLog.w(TAG, "Can not find imageView controls");
        }
        return loaded;
    }
    
    private boolean isCurrentImageTaskTimeout() {
        // Reads the Boolean timeout tag the same way; a missing view or tag counts as not timed
        // out.
        boolean timeout = false;
        View currentImageView = photoImageView;
        if (currentImageView != null) {
            if (currentImageView.getTag(R.string.imageplayer_isTimeout_tag_key) != null) {
                timeout = (Boolean) currentImageView.getTag(R.string.imageplayer_isTimeout_tag_key);
            }
        } else {
            DebugLog.w(TAG, "Can not find imageView controls");
        }
        return timeout;
    }

    private void setCurrentImageView() {
        // Finds, among the pager's live children, the image view whose position tag equals the
        // current index. If none matches, photoImageView keeps its previous view.
        int currentIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
        for(int i = 0; i < viewPager.getChildCount(); i++) {
            View imageView = viewPager.getChildAt(i).findViewById(R.id.imageView);
            int index = (Integer)imageView.getTag(R.string.imageplayer_position_tag_key);
            if(index == currentIndex) {
                photoImageView = (ImageView) imageView;
                break;
            }
        }
    }

    private void updateIndexTextViewAndCurrentViewObjs() {
        // Refreshes the current item and, when there is one, the index text, the shared badge and
        // photoImageView. A NullPointerException from the share lookup counts as not shared.
        currentImageItemInfo = MediaPlayerManager.getInstance()
                .getCurrentPlayingItem();
        if (currentImageItemInfo != null) {
            updateIndexTextView();

            String path = currentImageItemInfo.getItemNode().getData();
            boolean isShare = false;
            try {
                if (mShareFileManager.getState(path) == 1) {
                    isShare = true;
                } else {
                    isShare = false;
                }
            } catch (NullPointerException e) {
            }

            if (isShare) {
                shareImage.setVisibility(View.VISIBLE);
            } else {
                shareImage.setVisibility(View.GONE);
            }

            setCurrentImageView();
        }
    }

    private void updateIndexTextView() {
        currentImageItemInfo = MediaPlayerManager.getInstance()
                .getCurrentPlayingItem();
        if (currentImageItemInfo != null
                && currentImageItemInfo.getItemNode() != null) {
            // The index text is one-based over databaseRecordSize: index 2 of 120 records shows
            // 3/120.
            int page = MediaPlayerManager.getInstance()
                    .getCurrentPlayingIndex() + 1;
            indexSlashTotalTextView.setText(page + "/" + databaseRecordSize);
        }
    }

    private void updateTotalRecord(boolean usingPlaylist) {
        // The total comes from the play list size, or from the media store for local play, or from
        // the DLNA database for the current server.
        if (usingPlaylist) {
            databaseRecordSize = MediaPlayerManager.getInstance().getPlayList()
                    .size();
        } else {
            if (Util.isLocalPlay()) {
                databaseRecordSize = DLNAProvider
                        .getImageCountFromMediaStore(mContext);
            } else {
                databaseRecordSize = DBManager
                        .getTotalImageByDeviceId(Util.getCurrentDMSDeviceId());
            }
        }
    }

    private void showLoadingDialog() {
        if (mProgressDialogLayout != null) {
            mProgressDialogLayout.setVisibility(View.VISIBLE);
            // Brings the spinner above the pager so it is not drawn underneath the pages.
            mProgressDialogLayout.bringToFront();
        }
    }

    private void hideLoadingDialog() {
        if (mProgressDialogLayout != null) {
            mProgressDialogLayout.setVisibility(View.GONE);
        }
    }

    private void disableSwipe() {
        DebugLog.w(TAG, "Disable swipe");
        // The static flag also makes slideshow ticks skip and onDown return false until
        // enableSwipe clears it.
        isOnWaiting = true;
        if(viewPager != null) {
            viewPager.setSwipEnabled(false);
        }
    }

    private void enableSwipe() {
        isOnWaiting = false;
        if(viewPager != null) {
            viewPager.setSwipEnabled(true);
        }
    }

    private void startSlide(int slideInterval) {
        // Starts only from off, with a toast. The first tick comes one interval after starting and
        // then every interval: at 5000 ms the pages turn at 5 s, 10 s and 15 s. Ticks run on the
        // Timer thread and only post NEXT_PAGE_MSG, skipping while loading or after the end was
        // reached.
        if (isAutoSlideOn == false) {
            isAutoSlideOn = true;
            showToast(R.string.imageplayer_startslideShow, Toast.LENGTH_LONG);
        } else {
            return;
        }

        mSlideTimer = new Timer();
        mSlideTimerTask = new TimerTask() {

            @Override
            public void run() {
                boolean isWaiting = isOnWaiting;

                if (!isWaiting && !mNonNext) {
                    mHandler.sendEmptyMessage(NEXT_PAGE_MSG);
                }
            }
        };
        mSlideTimer.schedule(mSlideTimerTask, slideInterval, slideInterval);
    }

    private void startSlideWithoutSetFlag(int slideInterval) {
        // Resumes after pauseSlide without touching isAutoSlideOn or showing a toast; its ticks
        // check only isOnWaiting, and NEXT_PAGE_MSG still stops the show at the last page.
        mSlideTimer = new Timer();
        mSlideTimerTask = new TimerTask() {

            @Override
            public void run() {
                boolean isWaiting = isOnWaiting;

                if (!isWaiting) {
                    mHandler.sendEmptyMessage(NEXT_PAGE_MSG);
                }
            }
        };
        mSlideTimer.schedule(mSlideTimerTask, slideInterval, slideInterval);
    }

    private void stopSlide() {
        // Acts only when a show is running: clears the flag with a toast and cancels the timer.
        if (isAutoSlideOn == true) {
            isAutoSlideOn = false;
            showToast(R.string.imageplayer_stopslideShow, Toast.LENGTH_LONG);
        } else {
            return;
        }

        if (mSlideTimerTask != null && mSlideTimer != null) {
            mSlideTimerTask.cancel();
            mSlideTimer.cancel();
            mSlideTimer.purge();
        }
    }

    private void pauseSlide() {
        // Cancels the timer but keeps isAutoSlideOn, so START_SLIDING_IF_ALREADY_START_MSG can
        // resume at choosedSlidingInterval.
        if (isAutoSlideOn && mSlideTimerTask != null && mSlideTimer != null) {
            mSlideTimerTask.cancel();
            mSlideTimer.cancel();
            mSlideTimer.purge();
        }
    }

    private void stopBeam(boolean stopSync) {
        // Clears the push state and stops the slideshow. With stopSync, the sync worker is stopped
        // on a thread of its own, and only if playOnDMR started it.
        isPlayingToOtherDevice = false;
        isAnimationEnabled = true;
        stopSlide();
        
        if (stopSync) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if(isSyncWorkerSyn){
                        mSyncWorkerManager.stopImagePlay();
                        isSyncWorkerSyn = false;
                    }
                }
                }, "IShare.Image.onDestroy.stop");
            thread.start();
        }
    }

    private boolean playOnDMR(int dmrDeviceID, String url, String metadata) {
        // Runs in the background step of PlayToOtherDeviceAsyncTask. It points the sync worker at
        // the renderer and starts the worker only on the first push. It plays a local path when
        // there is no metadata, and a server URL with its metadata otherwise. A null URL fails
        // without touching the worker.
        if (url == null) {
            return false;
        }

        mSyncWorkerManager.setDevice(dmrDeviceID);
        
        if (!isSyncWorkerSyn) {
            mSyncWorkerManager.start();
            isSyncWorkerSyn = true;
        }
        
        boolean result;
        if (metadata == null) {
            result = mSyncWorkerManager.playLocalImage(url);
        } else {
            result = mSyncWorkerManager.playImage(url, metadata);
        }
        return result;
    }

    private boolean setNextUri(int dmrDeviceID) {
        // Tells the renderer which picture follows, from the last swipe direction: from index 4,
        // LEFT gives item 5, RIGHT gives 3 and no direction gives 4 again. With no such item, at
        // the ends of the list, it reports success without calling the service.
        int currentIndex = MediaPlayerManager.getInstance().getCurrentPlayingIndex();
        
        DLNAListItemInfo nextItemInfo;
        
        if(currentSlideDirection == SlideDirection.LEFT) {
            nextItemInfo = MediaPlayerManager.getInstance()
                    .getItemInfoByIndex(currentIndex+1);
        } else if (currentSlideDirection == SlideDirection.RIGHT) {
            nextItemInfo = MediaPlayerManager.getInstance()
                    .getItemInfoByIndex(currentIndex-1);
        } else {
            nextItemInfo = MediaPlayerManager.getInstance()
                    .getItemInfoByIndex(currentIndex);
        }
        
        boolean result;
        
        if (nextItemInfo != null && nextItemInfo.getItemNode() != null) {
            if (Util.isLocalPlay()) {
                result = DLNAService.getInstance().setLocalNextUri(
                        dmrDeviceID, nextItemInfo.getItemNode().getData());
            } else {
                result = DLNAService.getInstance().setNextUri(dmrDeviceID,
                        nextItemInfo.getItemNode().getData(),
                        nextItemInfo.getItemNode().getMetaData());
            }
        } else {
            DebugLog.i(TAG,"第一张或最后一张不再设置下一张");
            result = true;
        }
        
        return result;
    }

    private void resetRadioButtonCheckStatus() {
    }

    private void resetControlBarHiding() {
        // Restarts the 5 s countdown to hiding the bars; called on every interaction with the bars
        // or gallery.
        mHandler.removeCallbacks(mDismissViewRunner);
        mHandler.postDelayed(mDismissViewRunner, CONTROLBAR_HIDE_DELAY);
    }

    private void showControlBar() {
        // The header slides in when hidden or while the failure banner is up. The footer slides in
        // when it or its background is hidden, after the beam button is set from Wi-Fi and the
        // push state. The gallery slides in with it when hidden.
        if (headerLayout.getVisibility() != View.VISIBLE || failMsgIsShow) {
            headerLayout.startAnimation(slideInDownAnimation);
        }

        if (footerLayout.getVisibility() != View.VISIBLE
                || footerLayout_BG.getVisibility() != View.VISIBLE) {
            if(Util.checkWifiState()) {
                footer_beam.setEnabled(true);
                footer_beam.setClickable(true);
                
                if (isPlayingToOtherDevice) {
                    beamImageView.setImageResource(R.drawable.imageplayer_imageview_cancelbeam);
                } else {
                    beamImageView.setImageResource(R.drawable.imageplayer_imageview_beam);
                }
            } else {
                DebugLog.i(TAG, "无WIFI,禁用推送按钮");
                footer_beam.setEnabled(false);
                footer_beam.setClickable(false);
                beamImageView.setImageResource(R.drawable.imageplayer_imageview_beam_off);
            }
                        
            footer_cloudsync.setVisibility(View.GONE);
            
            footerLayout_BG.startAnimation(slideInUpAnimation);
            footerLayout.startAnimation(slideInUpAnimation);
            if (mCoverGalleryLayout.getVisibility() != View.VISIBLE) {
                mCoverGalleryLayout.startAnimation(slideInUpAnimation);
            }
        }
    }

    public boolean getExistInCloud() {
    	// True when the upload table holds this user and path, that is an earlier upload finished;
    	// the upload button then deletes instead of uploading.
    	if(currentImageItemInfo == null) {
    		currentImageItemInfo = MediaPlayerManager.getInstance().getCurrentPlayingItem();
    	}
        String path = currentImageItemInfo.getItemNode().getData();

        iniUploadImpl();
        if (userName == null) {
            userName = SharedPreferencesUtils.getLoginName(this);
        }
        return upLoadDAO.hasUpLoadInfoByName(userName, path);
    }

    private void hideControlBar() {
        // The gallery slides out together with the header; the footer and its background share one
        // animation.
        if (headerLayout.getVisibility() == View.VISIBLE) {
            headerLayout.startAnimation(slideOutUpAnimation);
            mCoverGalleryLayout.startAnimation(slideOutDownAnimation);
        }

        if (footerLayout.getVisibility() == View.VISIBLE) {
            footerLayout_BG.startAnimation(slideOutDownAnimation);
            footerLayout.startAnimation(slideOutDownAnimation);
        }
    }

    private void hideBeamDmrChoosePopup() {
        beamDmrChooseLayout.setVisibility(View.GONE);
    }

    private void showSlideIntervalPopup() {
        if (isSlidingIntervalPopupEnabled) {
            mSlideInteralLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideSlideIntervalPopup() {
        mSlideInteralLayout.setVisibility(View.GONE);
    }

    /**
     * Rows for beamDmrChooseListView; each row's tag is its Device, read by onClickDMRListener.
     * The list stays empty until setDmrs is called.
     */
    private class BeamDmrChooseAdapter extends BaseAdapter {
        private List<Device> dmrs;

        private LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        private int defaultDeviceId;

        public BeamDmrChooseAdapter() {
        }

        public void setDmrs(List<Device> _dmrs) {
            dmrs = _dmrs;
        }

        @Override
        public int getCount() {
            return (dmrs != null) ? dmrs.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (dmrs != null) ? dmrs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return (dmrs != null && dmrs.get(position) != null) ? dmrs.get(
                    position).getDeviceID() : 0;
        }

        @Override
        public View getView(int position, final View convertView,
                final ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused.
            View view = mInflater.inflate(R.layout.imageplayer_layout_choosedmritem, parent, false);
            TextView text = (TextView) view.findViewById(R.id.item_text);
            RelativeLayout relativeLayout = ((RelativeLayout) view.findViewById(R.id.RelativeLayout_Item));
            relativeLayout.setTag(getItem(position));
            relativeLayout.setOnClickListener(onClickDMRListener);
            text.setText(dmrs.get(position).getFriendlyName());
            text.setSelected(true);
            return view;
        }

    }

    /**
     * Rows labelled from SLIDE_INTERVAL_OPTIONS, with each radio button tagged with its index and
     * wired to the interval listener.
     */
    private class SlideIntervalAdapter extends BaseAdapter {
        private LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public SlideIntervalAdapter() {
        }

        @Override
        public int getCount() {
            return SLIDE_INTERVAL_OPTIONS.length;
        }

        @Override
        public Object getItem(int position) {
            return SLIDE_INTERVAL_OPTIONS[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.imageplayer_layout_slideintervalitem, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.imagePlayer_TextView_itemText);
            RadioButton button = (RadioButton) convertView.findViewById(R.id.imagePlayer_RadioButton_itemCheck);
            button.setTag(Integer.valueOf(position));
            button.setOnClickListener(onClickSlidingIntervalListener);
            text.setText(getResources().getString(SLIDE_INTERVAL_OPTIONS[position]));
            return convertView;
        }
    }

    private void showDeviceRemovedDialog(String deviceName) {
        // Built once with the first removed renderer's name, then shown again whenever it is
        // hidden.
        if (deviceRemovedDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.common_dialog_title_text_tip);

            builder.setMessage(String.format(getResources().getString(R.string.imageplayer_play_lose_dms_msg), deviceName));

            builder.setPositiveButton(R.string.common_dialog_btn_text_ok, null);

            deviceRemovedDialog = builder.create();
        }

        if (!deviceRemovedDialog.isShowing()) {
            deviceRemovedDialog.show();
        }
    }

    private void showToast(int msgStrId, int duration){
        // One Toast is reused, so a new message replaces the one on screen instead of queueing
        // behind it.
        if(mToast == null){
            mToast = Toast.makeText(mContext, msgStrId, duration);
        } else {
            mToast.setText(msgStrId);
            mToast.setDuration(duration);
        }
        mToast.show();
    }
    
    private void showToast(String txt, int duration) {
        if(mToast == null){
            mToast = Toast.makeText(mContext, txt, duration);
        } else {
            mToast.setText(txt);
            mToast.setDuration(duration);
        }
        mToast.show();
    }

    private void changeUIWhenPlayToOtherDeviceFail(int errorCode) {

        // Resets the push state, stops the sync worker, and shows the header with a message picked
        // by errorCode. mDismissFailStatusRunner fades the banner out 2 s later.
        headerLayout.setVisibility(View.VISIBLE);

        isPlayingToOtherDevice = false;
        isAnimationEnabled = true;

        stopBeam(true);

        switch (errorCode) {
        case NO_DMR_ERROR:
            failMsgTextView
                    .setText(R.string.common_noplayertip);
            break;
        case REMOTE_PLAYER_STOP_ERROR:
            failMsgTextView.setText(R.string.common_sync_dmr_stop);
            break;
        case DMR_STEAL:
            failMsgTextView.setText(R.string.common_sync_dmr_steal);
            break;
        case GET_REMOTE_PLAYE_STATE_FAIL:
            failMsgTextView.setText(R.string.common_sync_dmr_stop);
            break;
        case OTHER_ERROR:
            failMsgTextView.setText(R.string.common_othererrortip);
            break;
        }

        failPopupLayout.setVisibility(View.VISIBLE);
        failMsgIsShow = true;
        mHandler.postDelayed(mDismissFailStatusRunner, 2000);
    }

    /**
     * Posted by a gallery tap. It updates the share badge and label for the current item, closes
     * the share menu and jumps the pager to the gallery's selection without animation. It then
     * re-pushes the picture if beaming.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            boolean isShare;
            if (mShareFileManager.getState(currentImageItemInfo.getItemNode()
                    .getData()) == 1) {
                isShare = true;
            } else {
                isShare = false;
            }
            if (currentImageItemInfo != null && isShare) {
                shareImage.setVisibility(View.VISIBLE);
                shareMenu_Share_Text
                        .setText(R.string.imageplayer_share_cancel);
            } else {
                shareImage.setVisibility(View.GONE);
                shareMenu_Share_Text.setText(R.string.imageplayer_share);
            }
            if (shareMenuRL.getVisibility() == View.VISIBLE) {
                shareMenuRL.setVisibility(View.GONE);
            }

            viewPager.setCurrentItem(coverGallery.getSelectedItemPosition(), false);
            if (isPlayingToOtherDevice) {
                new PlayToOtherDeviceAsyncTask().execute(currentImageItemInfo.getItemNode().getData(),
                        currentImageItemInfo.getItemNode().getMetaData());
            }
        }
    };

    private void resetUI() {
        failPopupLayout.startAnimation(fadeOutAnimation);
    }

    private RectF getImageRectF() {
        // Image bounds on screen, from the matrix's translation and scale. An 800x600 drawable at
        // scale 1.5 with offset (40, 100) gives left 40, top 100, right 1240 and bottom 1000. With
        // no image, an empty rect at the origin is returned.
        RectF rect = new RectF();
        // Use this matrix to transform 'left', 'right', 'top' and 'bottom' of
        // rect into an imageview.
        if(photoImageView != null && photoImageView.getDrawable() != null){
            Matrix m = photoImageView.getImageMatrix();

            rect.left = Util.getX(m);
            rect.top = Util.getY(m);
            rect.right = photoImageView.getDrawable().getIntrinsicWidth()
                    * Util.getScale(m) + rect.left;
            rect.bottom = photoImageView.getDrawable().getIntrinsicHeight()
                    * Util.getScale(m) + rect.top;
        }
        return rect;
    }
    
    /**
     * Pinch state. savedMatrix is the base each pinch step scales from, the pans collect drag
     * shifts until actionMove folds them in, and zoom holds the last clamped step.
     */
    public class ZoomState {

        private Matrix savedMatrix;
        private float mPanX;

        public Matrix getSavedMatrix() {
            return savedMatrix;
        }

        public void setSavedMatrix(Matrix savedMatrix) {
            this.savedMatrix = savedMatrix;
        }

        private float mPanY;

        private float mZoom;

        public float getPanX() {
            return mPanX;
        }

        public float getPanY() {
            return mPanY;
        }

        public float getZoom() {
            return mZoom;
        }

        public void setPanX(float panX) {
            if (panX != mPanX) {
                mPanX = panX;
            }
        }

        public void setPanY(float panY) {
            if (panY != mPanY) {
                mPanY = panY;
            }
        }

        public void setZoom(float zoom) {
            if (zoom != mZoom) {
                mZoom = zoom;
            }
        }

    }
    
    public void resetZoomState() {
        // Back to fit: no pan, a step of 1, and the base matrix saved and applied, with the view
        // returned to FIT_CENTER.
        mState.setPanX(0);
        mState.setPanY(0);
        mState.setZoom(1f);
        mState.setSavedMatrix(getBaseMatrix());
        if(photoImageView != null){
            photoImageView.setImageMatrix(getBaseMatrix());
            photoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoImageView.invalidate();
        }
    }

    private float getCurrentScale() {
        // Scale of the current image matrix, or 1 when there is no image view.
        float currentScale = 1;
        if (photoImageView != null) {
            currentScale = Util.getScale(photoImageView.getImageMatrix());
        }
        return currentScale;
    }

    private Matrix getBaseMatrix() {
        // Fit-and-centre matrix. A 2160x1440 picture in a 1080x1920 view scales by 0.5 to 1080x720
        // and moves by (0, 600). It is the identity when there is no image.
        Matrix baseMatrix = new Matrix();
        if (photoImageView != null && photoImageView.getDrawable() != null) {
            float scale = getBaseScale();
            
            baseMatrix.reset();
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(
                    (photoImageView.getMeasuredWidth() - photoImageView
                            .getDrawable().getIntrinsicWidth() * Float
                            .valueOf(scale)) / 2,
                    (photoImageView.getMeasuredHeight() - photoImageView
                            .getDrawable().getIntrinsicHeight() * scale) / 2);
        }
        DebugLog.i(TAG, "getBaseMatrix:"+baseMatrix.toString());
        return baseMatrix;
    }

    private float getBaseScale() {
        // The fit scale is the smaller of the width and height ratios: 1080/2160 = 0.5 and
        // 1920/1440 ≈ 1.33 give 0.5.
        float scale = 1;
        if (photoImageView != null && photoImageView.getDrawable() != null) {
            float viewWidth = photoImageView.getMeasuredWidth();
            float viewHeight = photoImageView.getMeasuredHeight();
            float w = photoImageView.getDrawable().getIntrinsicWidth();
            float h = photoImageView.getDrawable().getIntrinsicHeight();

            scale = Math.min(viewWidth / w, viewHeight / h);
        }
        return scale;
    }
    
    private void updateZoomState() {
        // The pager counts as zoomed only when the current scale exceeds the fit scale; the
        // gesture listener and ImageTouchListen both check that flag.
        if (photoImageView != null && photoImageView.getDrawable() != null) {
            float baseScale = getBaseScale();
            if (Util.getScale(photoImageView.getImageMatrix()) <= baseScale || photoImageView.getDrawable() == null) {
                viewPager.setZoomEnable(false);
            } else{
                viewPager.setZoomEnable(true);
            }
        }
    }

    public OptInPlayerPopupWindow getOptPopupWindow() {
        return mOptPopupWindow;
    }

    @Override
    public void wifiChanged() {
        // Closes when there is no current item. It also closes, asking for the main screen, when
        // the item's data is not an existing file, as is the case for a URL.
        if(currentImageItemInfo == null || currentImageItemInfo.getItemNode() == null) {
            finish();
            return;
        }
        
        String url = "";
        
        if(currentImageItemInfo.getItemNode() != null && currentImageItemInfo.getItemNode().getData() != null) {
            url = currentImageItemInfo.getItemNode().getData();
        }
        
        File file = new File(url);
        
        if(!file.exists()) {
            GlobalVariables.setJumpToMainActivity(true);
            finish();
        }
    }

    @Override
    public void wifiLost() {
        // Same checks as wifiChanged; if the file exists, the beam button is disabled while the
        // footer is enabled.
        if(currentImageItemInfo == null || currentImageItemInfo.getItemNode() == null) {
            finish();
            return;
        }
        
        File file = new File(currentImageItemInfo.getItemNode().getData());
        
        if(!file.exists()) {
            GlobalVariables.setJumpToMainActivity(true);
            finish();
        } else if(footerLayout.isEnabled()){
            footer_beam.setEnabled(false);
            footer_beam.setClickable(false);
            beamImageView.setImageResource(R.drawable.imageplayer_imageview_beam_off); 
        }
    }

    @Override
    public void wifiConnected() {
        // Restores the footer and its buttons when the footer layout is disabled.
        if(!footerLayout.isEnabled()){
            footerLayout_BG.setVisibility(View.VISIBLE);
            footerLayout.setVisibility(View.VISIBLE);
            footerLayout.setEnabled(true);
            footer_beam.setEnabled(true);
            footer_beam.setClickable(true);
            footer_slide.setEnabled(true);
            footer_slide.setClickable(true);    
            beamImageView.setImageResource(R.drawable.imageplayer_imageview_beam);
        }
    }

    @Override
    public void deviceAdded(Device dev) {
    }
    
    public Gallery getCoverGallery() {
        return coverGallery;
    }

    @Override
    public void deviceRemoved(Device dev) {
        // A removed renderer that is receiving the push sends DMR_REMOVED_MSG with its name. A
        // removed server supplying the pictures shows the lost-server dialog once, using the
        // global down flag. A second removal while the flag is still set closes the player at
        // once.
        if (dev != null) {
            DebugLog.i(TAG, "Device :" + dev.getFriendlyName() + " is removed");
            if (isPlayingToOtherDevice) {
                if (mOtherDeviceID == dev.getDeviceID()) {
                    DebugLog.i(TAG, "CurrentDMR :" + dev.getFriendlyName()
                            + " is removed");
                    Message msg = Message.obtain(mHandler, DMR_REMOVED_MSG);
                    msg.obj = dev.getFriendlyName();
                    mHandler.sendMessage(msg);
                }
            }
            if (dev.getDeviceID() == Util.getCurrentDMSDeviceId()) {
                if (!GlobalVariables.ismCurrentDeviceDown()) {
                    GlobalVariables.setmCurrentDeviceDown(true);
                    Message msg = Message.obtain(mHandler, DMS_REMOVED_MSG);
                    msg.obj = dev;
                    mHandler.sendMessage(msg);
                } else {
                    finish();
                }
            }
        }
    }
    
    @Override
    public void deviceRemovedWithoutPopup(Device dev) {
    }
    
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resets the zoom and marks the pager unzoomed after a configuration change.
        super.onConfigurationChanged(newConfig);

        int width = viewPager.getWidth();
        int height = viewPager.getHeight();

        upAnimation.setCenterPoint(height, width);
        
        resetZoomState();
        viewPager.setZoomEnable(false);
    }

    /**
     * Params are the URL or path and its metadata. The background step calls playOnDMR with
     * mOtherDeviceID as it is at that time. On the main thread the result either sets the
     * cancel-beam artwork or shows the failure banner.
     */
    private class PlayToOtherDeviceAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String url = params[0];
            String metadata = params[1];
            return playOnDMR(mOtherDeviceID, url, metadata);
        }
        
        @Override
        protected void onPostExecute(Boolean isSuccessful) {
            if (isSuccessful) {
                isPlayingToOtherDevice = true;
                beamImageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.imageplayer_imageview_cancelbeam));
            } else {
                changeUIWhenPlayToOtherDeviceFail(OTHER_ERROR);
            }
        }
    }

    @Override
    public void OnStateChanged(ESyncType type, StateChangedObject value) {
        // Only play state changes are used: a renderer reporting STOPPED gives a toast, and other
        // states are only logged. The work runs on the UI thread.
        if (type == ESyncType.PlayState) {
            Object dlnaTransportInfo = value.getNewValue();
            if(dlnaTransportInfo != null) {
                final DLNATransportInfo transportInfo = (DLNATransportInfo)dlnaTransportInfo;
                ImagePlayerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (transportInfo.getTranState()) {
                        case PLAYING:
                            DebugLog.i(TAG, " 播放状态");
                            break;
                        case PAUSED_PLAYBACK:
                            DebugLog.i(TAG, " 暂停状态");
                            break;
                        case STOPPED:
                            DebugLog.i(TAG, " The DMR state is STOPPED");
                            ImagePlayerActivity.this.showToast(R.string.common_sync_dmr_stop, Toast.LENGTH_SHORT);
                            break;
                        default:
                            break;
                        }
    
                    }
                });
            }
        }
    }

    @Override
    public void OnFaild(final ESyncType type, final SyncFaildMessage value) {
        // A DeviceSteal failure message shows the steal banner. While pushing, the failure type
        // then picks the steal, state-read or stopped banner.
        ImagePlayerActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(value.getMessage().equals("call JNI->DeviceSteal faild")) {
                    changeUIWhenPlayToOtherDeviceFail(DMR_STEAL);
                }

                if (isPlayingToOtherDevice) {
                    if (type == ESyncType.DeviceSteal) {
                        changeUIWhenPlayToOtherDeviceFail(DMR_STEAL);
                    } else if (type == ESyncType.PlayState) {
                        changeUIWhenPlayToOtherDeviceFail(GET_REMOTE_PLAYE_STATE_FAIL);
                    } else {
                        changeUIWhenPlayToOtherDeviceFail(REMOTE_PLAYER_STOP_ERROR);
                    }
                }
            }
        });
    }
    
    private boolean loadedTipHelper(){
        // The tip preference defaults to true, so the tip appears on every start until a click or
        // back press saves false. Returns whether it is shown.
        boolean result = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(HELPER_TIP, true);
        if (result) {
            ImageView tipHelperView = (ImageView)findViewById(R.id.image_player_helper_tip);
            tipHelperView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    ImageView imageView = (ImageView)v;
                    if(imageView.getVisibility() == View.VISIBLE){
                        Animation animationOut = AnimationUtils.loadAnimation(ImagePlayerActivity.this, R.anim.videoplayer_alpha_out);
                        imageView.startAnimation(animationOut);
                        imageView.setVisibility(View.GONE);
                        imageView.setOnClickListener(null);
                        imageView.setImageBitmap(null);
                        PreferenceManager.getDefaultSharedPreferences(ImagePlayerActivity.this).edit().putBoolean(HELPER_TIP, false).commit();
                        mIsShowHelperTip= false;
                    }
                }
            });
            
            Bitmap bitmap;
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_player_helper_tip_pic);
            } else {
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.image_player_helper_tip_pic);
            }
            tipHelperView.setImageBitmap(bitmap);
            Animation animationIn = AnimationUtils.loadAnimation(this, R.anim.videoplayer_alpha_in);
            tipHelperView.setVisibility(View.VISIBLE);
            tipHelperView.startAnimation(animationIn);
        }
        return result;
    }
}
