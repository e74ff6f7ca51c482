/*
 * Turns a long press on a list or grid item into a push mode, and a swipe that follows it into
 * sending the subclass's playlist to a rendering device. The constructor registers this object as
 * both the long-click and the touch listener of one adapter view. An accepted long press builds
 * the popups lazily, switches the window to full screen, shows a snapshot of the item and an
 * animated TV anchor, and prepares an upward animation. onTouch compares raw down and up points:
 * an upward swipe plays that animation, which ends in pushToDMR; a sideways swipe opens the device
 * chooser; any other release closes. Outside push mode, touches on a grid only dim the touched
 * item's image.
 */
package com.huawei.android.ttshare.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.ui.animation.PlayToOtherDeviceAnimation;
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 考虑全屏，和有应用Title栏两种情况
 *
 */
public abstract class DragToDMRListener implements AdapterView.OnItemLongClickListener, View.OnTouchListener {

    private static final String TAG = "DragToDMRListener";

    public static final int SYSTEM_TOOLBAR_HEIGHT = 38;

    /**
     * The adapter view given to the constructor; showWindow uses its type (ListView or GridView)
     * to place the anchor, and its root view to host the TV popup.
     */
    protected AdapterView<?> view;

    /**
     * Created lazily by checkPopupWindow; whether it is showing is the test used everywhere for
     * "push popups are up".
     */
    private PopupWindow popupWindowTV;

    /**
     * Full-screen popup holding seletecImage; created in the same step as popupWindowTV, so it is
     * non-null whenever that one is.
     */
    private PopupWindow popupWindowSelectedItem;

    /**
     * Content of popupViewAnimation; the GridView branch measures it to size and place the anchor.
     */
    private View animationView;

    /**
     * Image dimmed by the latest touch outside push mode; restored to full alpha on moving to
     * another item, on cancel, on long press and when the up animation starts.
     */
    private ImageView lastTouchedImageView;

    /**
     * Frame animation taken from imageAnimation's background; started in showWindow and stopped
     * whenever the push popups are torn down.
     */
    private AnimationDrawable bgAnimation;

    /**
     * Rebuilt on each accepted long press by setUpAnimation and played on seletecImage when the
     * user swipes upward.
     */
    private PlayToOtherDeviceAnimation upAnimation;

    private PopupWindow popupViewAnimation;

    /**
     * Raw screen coordinates of ACTION_DOWN, kept to classify the gesture at ACTION_UP.
     */
    private float downX;

    private float downY;

    private Activity activity;

    private ImageView seletecImage;

    /**
     * Adapter position chosen by the last accepted long press, taken from the item's
     * ViewItemHolder when that holds a position other than -1.
     */
    private int selectedPosition;

    // 锚点View
    private ImageView imageAnimation;

    /**
     * True from an accepted long press until closeWindow runs or the up animation ends; while
     * true, onTouch consumes down and move events.
     */
    private boolean inPushModel = false;

    private static final int ANIMATION_DURATION = 500;

    protected Handler mHandler = new Handler();

    /**
     * Posted 350 ms after closeWindow. checkPopupWindow runs first so both popup fields are
     * non-null before the dismiss calls; the snapshot popup is dismissed only while the TV popup
     * is still showing.
     */
    private Runnable hiddenTVrunnable = new Runnable() {
        public void run() {
            checkPopupWindow();
            if (popupWindowTV != null && popupWindowTV.isShowing()) {
                popupWindowTV.dismiss();
                popupWindowSelectedItem.dismiss();
            }
        };
    };

    // 排除由搜索页面子项跳转的情况，SearchHeaderView中需要更高的提示箭头（即锚点）
    public boolean isFromSearchResult = false;

    /**
     * Instantiates a new drag to dmr listener.
     *
     * @param activity
     *            the activity
     * @param adapterViewall
     *            the adapter viewall
     */
    public DragToDMRListener(Activity activity, AdapterView<?> adapterViewall) {
        // Both listeners must be this same object, because onTouch depends on the inPushModel flag
        // that onItemLongClick sets.
        this.activity = activity;
        adapterViewall.setOnItemLongClickListener(this);
        adapterViewall.setOnTouchListener(this);
        this.view = adapterViewall;
    }

    /**
     * Gets the selected position.
     *
     * @return the selected position
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Gets the in push model.
     *
     * @return the in push model
     */
    public boolean getInPushModel() {
        return inPushModel;
    }

    /**
     * Load playlist.
     */
    public abstract void loadPlaylist();

    /**
     * Push to dmr.
     */
    public void pushToDMR() {

        // Picks the target without asking when there is one device or the last pushed device is
        // still known; otherwise the chooser is shown. A null map returns silently and an empty
        // map shows a toast. Example: map {3:A, 7:B} with last push 7 builds the list [B, A] and
        // pushes to B.
        Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();

        int lastpushDMR = GlobalVariables.getLastPushDMR();
        if (deviceList == null) {
            return;
        }
        Device lastPushDevice = deviceList.get(lastpushDMR);
        if (deviceList.size() == 0) {
            Toast.makeText(activity, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
        } else if ((deviceList.size() == 1) || (lastPushDevice != null)) {
            List<Device> list = new ArrayList<Device>();
            list.addAll(deviceList.values());

            // Moving the remembered device to the front makes list.get(0) the last pushed device;
            // in the one-device case the first entry is that single device.
            if (lastPushDevice != null) {
                list.remove(lastPushDevice);
                list.add(0, lastPushDevice);
            } else {
                Iterator<Map.Entry<Integer, Device>> entries = deviceList.entrySet().iterator();
                while (entries.hasNext()) {
                    Map.Entry<Integer, Device> entry = entries.next();
                    list.add(entry.getValue());
                }
            }

            // The subclass loads its playlist before the manager pushes, so the push acts on the
            // current items.
            loadPlaylist();
            MediaPlayerManager.getInstance().pushToDMRWithoutSliding(list.get(0).getDeviceID());
        } else if (deviceList.size() > 1) {
            showDMRPopupWindow();
        }

    }

    /**
     * Show the DMR popupWindow.
     */
    public void showDMRPopupWindow() {

        // Unlike pushToDMR, this always offers the full device list, even with one device. A null
        // map returns silently and an empty map shows a toast.
        Map<Integer, Device> deviceList = DeviceManager.getInstance()
                .getDeviceDMRMap();
        if (deviceList == null) {
            return;
        }

        if (deviceList.size() == 0) {
            Toast.makeText(activity, R.string.common_no_renderer_exist,
                    Toast.LENGTH_SHORT).show();
        } else {

            List<Device> list = new ArrayList<Device>();
            list.addAll(deviceList.values());
            final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(
                    activity, list);
            // 设置选择事件
            dmrListPopup
                    .setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                        public void onSelected(final Device device) {

                            // A null selection is ignored and leaves the chooser open; a real one
                            // closes it, loads the playlist, then pushes to that device.
                            if (device != null) {
                                dmrListPopup.dismiss();
                                // 开始投屏
                                loadPlaylist();
                                MediaPlayerManager.getInstance()
                                        .pushToDMRWithoutSliding(
                                                device.getDeviceID());
                            }
                        }
                    });

            // The chooser is anchored at the bottom of the activity's decor view.
            dmrListPopup.showAtLocation(activity.getWindow().getDecorView(),
                    Gravity.BOTTOM, 0, 0);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View.OnTouchListener#onTouch(android.view.View,
     * android.view.MotionEvent)
     */
    public boolean onTouch(View v, MotionEvent event) {

        // Returns true only for down and move events in push mode, so the adapter view does not
        // scroll or click under the popups; up and cancel always return false.
        boolean gestureIsProcessed = false;

        // getOnTouchChild returns an image only for a GridView, so in a ListView the alpha calls
        // below receive null and do nothing.
        ImageView imageView = null;
        // 需要判断 v 是否为 GridView 或 ListView
        if (v instanceof AbsListView) {
            // Gridview的事件处理 只传入GridView 以及滑动坐标位置 就可以了
            imageView = getOnTouchChild(v, (int) event.getX(),
                    (int) event.getY());

        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 当手指按下时
                DebugLog.i(TAG, "ACTION_DOWN");
                // Raw screen coordinates make the comparison at ACTION_UP independent of where the
                // adapter view sits.
                downY = event.getRawY();
                downX = event.getRawX();

                if (inPushModel) {
                    // 控制onItemLongClick处理过后的move, up事件，不用于通过setOnItemLongClickListener扩展接口方式扩充时的非
                    // 长按触发的move,up；
                    gestureIsProcessed = true;
                    break;
                }
                // 保存半透明
                lastTouchedImageView = imageView;
                setHalfAlpha(imageView);

                break;
            case MotionEvent.ACTION_MOVE:
                // 当手指在屏幕上移动时
                DebugLog.i(TAG, "ACTION_MOVE");
                if (inPushModel) {
                    // 控制onItemLongClick处理过后的move, up事件，不用于通过setOnItemLongClickListener扩展接口方式扩充时的非
                    // 长按触发的move,up；
                    DebugLog.i(TAG, "在推送模式下，MOVE事件消费掉");
                    gestureIsProcessed = true;
                    break;
                }

                // Moving onto another item restores the previous image and records the new one
                // without dimming it yet; a later move on the same item dims it.
                if (lastTouchedImageView != imageView) {
                    setFullAlpha(lastTouchedImageView);
                    lastTouchedImageView = imageView;

                } else {
                    setHalfAlpha(imageView);
                }

                break;
            case MotionEvent.ACTION_UP:
                // 当手指离开的时候
                DebugLog.i(TAG, "ACTION_UP");
                float upY = event.getRawY();
                float upX = event.getRawX();
                DebugLog.i("DRAGDMRLOG", "DragToDMRListener:downX/downY=upX/upY" + downX + "/"
                        + downY + "=" + upX + "/" + upY);

                // 还原透明度
                setFullAlpha(imageView);

                // 通过比较 判断手势是上/下/左/右
                if (inPushModel
                        && Math.abs(upY - downY) >= Math.abs(upX - downX)
                        && upY - downY < 0) {
                    // 在推送模式下并且执行在上推送动画
                    seletecImage.startAnimation(upAnimation);
                } else {
                    // Sideways in push mode closes the push popups and opens the device chooser; a
                    // downward swipe, or any release outside push mode, only closes.
                    if (inPushModel
                            && Math.abs(upY - downY) < Math.abs(upX
                                    - downX)) {
                        // 左右拖拽如果在推送模式中，显示D级选择界面，否则不响应

                        closeWindow();
                        showDMRPopupWindow();
                    } else {

                        closeWindow();
                    }

                }

                break;
            case MotionEvent.ACTION_CANCEL:
                // 当手指在事件流最后，离开屏幕。
                DebugLog.i(TAG, "ACTION_CANCEL");

                // A cancelled gesture leaves push mode and restores both the current and the
                // remembered image.
                closeWindow();

                // 还原透明度
                setFullAlpha(imageView);
                setFullAlpha(lastTouchedImageView);
                break;

        }

        return gestureIsProcessed;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // Re-registering keeps the move and up events of this long press coming to onTouch.
        parent.setOnTouchListener(this);
        // Restores any dimming left by the touch that led to this long press before the snapshot
        // is taken.
        ImageView imageView = (ImageView) view.findViewById(R.id.imgdetail);
        setFullAlpha(imageView);
        setFullAlpha(lastTouchedImageView);

        // When the subclass refuses the item, false lets the adapter view treat the long press as
        // unhandled.
        if (isCanPushToDMR(view, position)) {
            ViewItemHolder tag = null;

            int trueSelectedPosition = position;

            tag = (ViewItemHolder) view.getTag();

            // A holder position of -1 means the adapter position itself is used.
            if (tag.position != -1) {
                trueSelectedPosition = tag.position;
            }

            // The unpressed background is set only while showWindow captures the item's drawing
            // cache, so the snapshot lacks the pressed look; the original drawable is put back
            // right after.
            Drawable drawable = view.getBackground();
            view.setBackgroundResource(R.drawable.bg_rl_unpress);
            inPushModel = true;
            selectedPosition = trueSelectedPosition;

            // Must run before showWindow, which uses all three popups and seletecImage.
            checkPopupWindow();
            showWindow(view, trueSelectedPosition);
            // Tints the snapshot popup during push mode; closing resets the colour to 0.
            popupWindowSelectedItem.getContentView().setBackgroundColor(activity.getResources().getColor( R.color.push_anim_bg ) );

            view.setBackgroundDrawable(drawable);
            setUpAnimation(view);

            return true;
        } else {
            return false;
        }

    }

    /**
     * Sets the up animation.
     *
     * @param v
     *            the new up animation
     */
    public void setUpAnimation(View v) {
        // The velocity is the item's screen top minus 66 dp. Example: top at 900 px on a density-2
        // screen gives 900 - 132 = 768.
        upAnimation = new PlayToOtherDeviceAnimation();

        int[] locaition = new int[2];
        v.getLocationOnScreen(locaition);

        upAnimation.setVelocity(locaition[1] - DensityUtils.dip2px(activity, 66));
        upAnimation.setCenterPoint(v.getWidth(), v.getHeight());
        upAnimation.setDuration(ANIMATION_DURATION);
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            // At the start, the anchor and tint are removed and full screen is left, while the
            // snapshot popup stays visible for the animation.
            public void onAnimationStart(Animation animation) {
                setFullAlpha(lastTouchedImageView);

                if (popupWindowTV != null && popupWindowTV.isShowing()) {
                    bgAnimation.stop();
                    popupViewAnimation.dismiss();
                    // 还原背景色
                    popupWindowSelectedItem.getContentView()
                            .setBackgroundColor(0);
                }
                onCloseWindow();
                setNormalScreen();
            }

            public void onAnimationRepeat(Animation animation) {
                // 动画重复执行时


            }

            // At the end, pushToDMR runs, then the TV and snapshot popups are dismissed and push
            // mode ends.
            public void onAnimationEnd(Animation animation) {
                pushToDMR();

                checkPopupWindow();
                if (popupWindowTV != null && popupWindowTV.isShowing()) {

                    popupWindowTV.dismiss();
                    popupWindowSelectedItem.dismiss();
                }
                inPushModel = false;
            }


        });
    }

    /**
     * Close the popupwindows.
     */
    public void closeWindow() {
        // Clearing the flag first makes later touches normal at once. The anchor goes immediately,
        // but the TV and snapshot popups are hidden by hiddenTVrunnable after the delay.
        inPushModel = false;
        if (popupWindowTV != null && popupWindowTV.isShowing()) {
            bgAnimation.stop();
            popupViewAnimation.dismiss();
            // 还原背景色
            popupWindowSelectedItem.getContentView().setBackgroundColor(0);
        }
        onCloseWindow();
        setNormalScreen();
        // 由于立即执行导致快速移动有闪动，延迟执行350ms,有闪动可尝试调整大小
        // 当前Layout为全屏时，非快速移动也必须延时，因为设置为全屏到完成全屏所需时间未知
        mHandler.postDelayed(hiddenTVrunnable, 350);
    }

    /**
     * Sets the full screen.
     */
    private void setFullScreen() {
        // Paired with setNormalScreen; showWindow calls it before onShownWindow and before showing
        // the popups.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // 隐藏系统通知栏
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(attrs);
        // 允许窗口延伸到屏幕之外
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Sets the normalscreen.
     */
    private void setNormalScreen() {
        // Undoes both flags set by setFullScreen; called on every close path and at the start of
        // the up animation.
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // 取消隐藏系统通知栏
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(attrs);
        // 取消窗口延伸到屏幕之外
        activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * Sizes the activity's placeholder bar to the status bar height, read as the top of the
     * visible display frame, and shows it. It returns early when the layout has no such bar or the
     * top is not positive, as in a window already full screen.
     */
    public void onShownWindow() {

        View systemBar = activity.findViewById(R.id.common_dragtodmr_systembar);

        if (systemBar == null)
            return;

        View vTitleBar = activity.getWindow()
                .findViewById(android.R.id.content);

        Rect outRect = new Rect();

        vTitleBar.getWindowVisibleDisplayFrame(outRect);

        int systemToolBarHeight = outRect.top;

        if (systemToolBarHeight <= 0)
            return;//不显示，直接全屏铺满整个界面

        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                systemToolBarHeight);

        systemBar.setLayoutParams(para);

        systemBar.setVisibility(View.VISIBLE);

    }

    /**
     * Hides the placeholder bar again; it does nothing when the activity layout lacks the bar.
     */
    public void onCloseWindow() {

        View systemBar = activity.findViewById(R.id.common_dragtodmr_systembar);

        if (systemBar == null)
            return;

        systemBar.setVisibility(View.GONE);
    }

    /**
     * Order matters: full screen and the placeholder bar come first, then the snapshot and TV
     * popups, then the snapshot is drawn and placed, then the anchor is positioned for the adapter
     * view type and its frames are started.
     */
    private void showWindow(View item, int position) {

        if (popupWindowTV != null && popupWindowTV.isShowing()) {
            closeWindow();
        }
        setFullScreen();
        onShownWindow();

        popupWindowSelectedItem.showAtLocation(activity.getWindow()
                .getDecorView(), Gravity.TOP, 0, 0);
        popupWindowTV.showAtLocation(view.getRootView(), Gravity.TOP
                | Gravity.CENTER_HORIZONTAL, 0, 0);
        showSelectedImage(item, position);

        int[] locaition = new int[2];
        item.getLocationOnScreen(locaition);

        // In a list, the anchor sits above the item by the animation drawable's intrinsic height.
        // The header row at position 0 gets a right-aligned anchor unless the list came from
        // search results.
        if (view instanceof ListView) {
            if ( position == 0 && !isFromSearchResult ) {
                // 处理ListHeaderView的提示箭头，排除由搜索页面子项跳转的情况
                popupViewAnimation.showAtLocation(item, Gravity.TOP
                        | Gravity.RIGHT, 0, locaition[1]
                                - imageAnimation.getBackground()
                                        .getIntrinsicHeight());
            } else {
                popupViewAnimation.showAtLocation(item, Gravity.TOP, 0,
                        locaition[1]
                                - imageAnimation.getBackground()
                                        .getIntrinsicHeight());
            }

        } else if (view instanceof GridView) {
            // measure(0,0) measures with unspecified constraints, giving the anchor's wrap size
            // before it is shown. The y offset is 10/9 of that height above the item top; for
            // example, a height of 90 puts it 100 px above.
            int margin = DensityUtils.dip2px(activity, 14);
            animationView.measure(0, 0);
            // Handles an item whose top is at or above the screen top, as when the grid has
            // scrolled. Items past the first four align from the parent's measured width, less the
            // item's left margin.
            if ( locaition[1] <= 0 ) {
                // Show the acnView safely when the gridView is scrolled and pointed item is invisible.
                if ( position < 4 ) { // instead number of columns, hard encode
                    popupViewAnimation.showAtLocation(item, Gravity.TOP | Gravity.RIGHT,
                            margin, locaition[1] - animationView.getMeasuredHeight() * 10 / 9);

                } else {
                    // 当Gridview置于底部时，拖动图标的TV图标会产生误差
                    ViewGroup parent = (ViewGroup) item.getParent();
                    ViewGroup.LayoutParams pa = item.getLayoutParams();

                    popupViewAnimation.showAtLocation(item, Gravity.TOP | Gravity.LEFT,
                            parent.getMeasuredWidth() - item.getMeasuredWidth() / 2 - animationView.getMeasuredWidth() / 2 - (pa instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) pa).leftMargin : 0),
                            // 还需要依赖距离左边距
                            locaition[1] - animationView.getMeasuredHeight() * 10 / 9);

                }
            }

            // 测量未能动态修正或获取锚点View的高度           只能靠Bar上移后产生的位置，动态追加或去掉误差
            if (position < 4) {
                popupViewAnimation.showAtLocation(item, Gravity.TOP | Gravity.RIGHT,
                        margin, locaition[1] - animationView.getMeasuredHeight() * 10 / 9);
            } else {
                popupViewAnimation.showAtLocation(item, Gravity.TOP | Gravity.LEFT,
                locaition[0] + item.getMeasuredWidth() / 2 - animationView.getMeasuredWidth() / 2,
                locaition[1] - animationView.getMeasuredHeight() * 10 / 9);
            }
        }
        // Starts the TV frame animation on the UI thread once the anchor popup is placed.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                bgAnimation.start();
            }
        });

    }

    /**
     * Show selected image.
     *
     * @param item
     *            the item
     * @param position
     *            the position
     */
    private void showSelectedImage(View item, int position) {
        // Uses the item's existing drawing cache, or builds one for this call. The bitmap is
        // copied so the snapshot does not depend on the cache. On OutOfMemoryError the copy stays
        // null and the image is cleared.
        Bitmap bitmap = item.getDrawingCache();
        boolean cacheEnabled = true;

        if (bitmap == null) {
            cacheEnabled = false;
            item.setDrawingCacheEnabled(true);
            item.buildDrawingCache();
            bitmap = item.getDrawingCache();
        }

        if (bitmap != null) {
            Bitmap sourceBitmap = null;
            try {
                sourceBitmap = Bitmap.createBitmap(bitmap);
            } catch (OutOfMemoryError e) {
                DebugLog.w(" DragToDMRListener ", e);
            }
            seletecImage.setImageBitmap(sourceBitmap);

            ViewGroup.LayoutParams layout = seletecImage.getLayoutParams();
            // The snapshot is positioned at the item's screen location only when its layout params
            // are AbsoluteLayout ones.
            if (layout instanceof AbsoluteLayout.LayoutParams) {
                int[] locaition = new int[2];
                item.getLocationOnScreen(locaition);
                AbsoluteLayout.LayoutParams xyLayout = (AbsoluteLayout.LayoutParams) layout;
                xyLayout.x = locaition[0];
                xyLayout.y = locaition[1];
                seletecImage.setLayoutParams(xyLayout);
            }

        }

        // 历史状态还原
        item.setDrawingCacheEnabled(cacheEnabled);
    }

    /**
     * Check that the popupWindow is created.
     */
    private void checkPopupWindow() {
        // All three popups, the snapshot view and the frame animation are created together on the
        // first call. The null check on popupWindowTV alone keeps every later call a no-op.
        LayoutInflater inflater;
        if (popupWindowTV == null) {

            inflater = activity.getLayoutInflater();
            View popupView = inflater.inflate(
                    R.layout.baselist_to_push_popupwindow, null);

            // 新建popupWindow
            popupWindowTV = new PopupWindow(popupView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindowTV.setOutsideTouchable(true);

            // 为grid扩展的popupWindow
            View gridView = inflater.inflate(
                    R.layout.grid_to_push_popupwindow, null);

            popupWindowSelectedItem = new PopupWindow(gridView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            popupWindowSelectedItem.setOutsideTouchable(true);

            seletecImage = (ImageView)gridView
                    .findViewById(R.id.grid_to_push_selectedImage);

            animationView = inflater.inflate(R.layout.list_to_push_popupwindow_animation, null);

            popupViewAnimation = new PopupWindow(animationView,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // When lose focus on PopupWindow, let it outside dismiss.
            popupViewAnimation.setOutsideTouchable(true);

            // The frame animation is the background of this anchor image, so its intrinsic height
            // is what the list branch of showWindow uses as the anchor height.
            imageAnimation = (ImageView) animationView
                    .findViewById(R.id.push_tv_image_animation);
            // 将动画资源文件设置为ImageView的背景图像
            imageAnimation.setBackgroundResource(R.anim.push_tv_anim);
            // 获取动画的Drawable对象
            bgAnimation = (AnimationDrawable) imageAnimation
                    .getBackground();
        }

    }

    // GridView的触屏事件
    /**
     * Gets the on touch child.
     *
     * @param adapterViewall
     *            the adapter viewall
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the on touch child
     */
    private ImageView getOnTouchChild(View adapterViewall, int x, int y) {
        // Maps a touch point to the visible child by subtracting the first visible position from
        // the adapter position. Example: first visible 12, point 15 gives child index 3.
        // INVALID_POSITION (-1) is below any first visible position, so it yields null, as does a
        // view that is not a GridView.
        ImageView child = null;

        if (adapterViewall instanceof GridView) {
            GridView gridView = (GridView) adapterViewall;
            /**
             * listView.pointToPosition((int) event.getX(), (int) event.getY())
             * 这个方法是获取滑动的x和y坐标以后可以获取当前坐标位于哪个子view里面 返回值是一个position ；
             * 然后根据这个position 设置这个子view的可见性；
             * listView.getLastVisiblePosition()和
             * listView.getFirstVisiblePosition()这两个方法可以取到当前ListView第一行和最后一行。
             * 手动让其可见和不可见， 配合上面的onTouch事件一起使用完成透明效果
             */

            // 求出当前View的position
            int point = gridView.pointToPosition(x, y); // 当前View在屏幕上第一个View的位置
            int itemIndexOfScreenLeftTopItem = gridView
                    .getFirstVisiblePosition();

            // 刨除不可见的Item 得到在屏幕中显示的视图索引
            if (point >= itemIndexOfScreenLeftTopItem) {
                View view = gridView.getChildAt(point
                        - itemIndexOfScreenLeftTopItem);

                if (view != null) {
                    child = (ImageView) view.findViewById(R.id.imgdetail);
                }
            }
        }

        return child;
    }

    /**
     * Gets the on touch child.
     *
     * @param adapterViewall
     *            the adapter viewall
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the on touch child
     */
    private View getListViewOnTouchChild(View adapterViewall, int x, int y) {
        // Same position-to-child mapping as getOnTouchChild, but for a ListView, and it returns
        // the whole row view rather than its image.
        View child = null;

        if (adapterViewall instanceof ListView) {
            ListView listView = ((ListView) adapterViewall);
            /**
             * listView.pointToPosition((int) event.getX(), (int) event.getY())
             * 这个方法是获取滑动的x和y坐标以后可以获取当前坐标位于哪个子view里面 返回值是一个position ；
             * 然后根据这个position 设置这个子view的可见性；
             * listView.getLastVisiblePosition()和
             * listView.getFirstVisiblePosition()这两个方法可以取到当前ListView第一行和最后一行。
             * 手动让其可见和不可见， 配合上面的onTouch事件一起使用完成透明效果
             */

            // 求出当前View的position
            int point = listView.pointToPosition(x, y); // 当前View在屏幕上第一个View的位置
            int itemIndexOfScreenLeftTopItem = listView
                    .getFirstVisiblePosition();

            System.out.println(" getListViewonTouch --- >>>  position -- >>  "
                    + point);

            // 刨除不可见的Item 得到在屏幕中显示的视图索引
            if (point < itemIndexOfScreenLeftTopItem) {
                child = null;
            } else {
                View view = listView.getChildAt(point
                        - itemIndexOfScreenLeftTopItem);

                if (view != null) {
                    child = view;
                } else {
                    child = null;
                }
            }

        }

        return child;
    }

    /**
     * Sets the half alpha for item view.
     *
     * @param imageView
     *            the new half alpha
     */
    private void setHalfAlpha(ImageView imageView) {

        // 128 out of 255 is roughly half opacity; a null image, such as a touch outside any grid
        // item, is ignored.
        if (imageView != null) {
            imageView.setAlpha(128);
        }
    }

    /**
     * Sets the full alpha for itemView.
     *
     * @param imageView
     *            the new full alpha
     */
    private void setFullAlpha(ImageView imageView) {
        // 255 is fully opaque and undoes setHalfAlpha; a null image is ignored.
        if (imageView != null) {
            imageView.setAlpha(255);
        }
    }

    /**
     * 判断View是否可投屏
     * @param view View或其子View
     * @return true 可投屏，false 不可
     */
    public abstract boolean isCanPushToDMR ( View view, int mSelectedPosition );
}
