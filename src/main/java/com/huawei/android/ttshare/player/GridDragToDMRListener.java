/*
 * Turns a long press on a grid item into a gesture for sending media to a renderer device. A long
 * press on a pushable item enters push mode. It shows full-screen overlay popups with a snapshot
 * of the item and a looping animation, and prepares a fly-up animation. onTouch then classifies
 * the release: an upward stroke plays that animation, whose end calls pushToDMR; a mostly sideways
 * stroke opens a device picker; anything else closes the overlays. The inPushModel flag is shared
 * by the touch handler, the long-click handler, the animation listener and the grid's push
 * listener, while subclasses supply loadPlaylist and the pushability test.
 */
package com.huawei.android.ttshare.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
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
import com.huawei.android.ttshare.ui.popup.DMRListPopupWindow.DMRListPopupWidowListener;
import com.huawei.android.ttshare.ui.view.ImageGrid;
import com.huawei.android.ttshare.ui.view.ImageGrid.IPushListner;
import com.huawei.android.ttshare.ui.view.ViewItemHolder;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Subclasses implement loadPlaylist, which runs just before each push, and isCanPushToDMR, which
 * decides whether a long press may enter push mode.
 */
public abstract class GridDragToDMRListener implements OnLongClickListener, OnTouchListener {

    /**
     * Duration in milliseconds of the fly-up animation built in setUpAnimation.
     */
    private static final int ANIMATION_DURATION = 500;

    public static final int SYSTEM_TOOLBAR_HEIGHT = 38;

    /**
     * Set in the constructor to 117dp converted to pixels; showWindow compares an item's screen
     * top against it to decide on an extra placement of the animation popup.
     */
    private int y_location_on_screen = 0;

    /**
     * Becomes true on a pushable long press and false when the overlays close, a cancel arrives or
     * the fly-up animation ends. While true, item presses are consumed and the release gesture
     * decides the push.
     */
    private boolean inPushModel = false;

    /**
     * 用于延迟隐藏推送浮层
     */
    private Handler mHandler = new Handler();

    /**
     * Popup across the top of the root view; closeWindow, the delayed hider and the animation
     * listener check whether it is showing before touching the other popups.
     */
    private PopupWindow popupWindowTV;

    /**
     * Full-screen popup holding seletecImage, the item snapshot that the fly-up animation moves.
     */
    private PopupWindow popupWindowSelectedItem;

    /**
     * Wrap-content popup holding animationView, placed above the pressed item while bgAnimation
     * loops.
     */
    private PopupWindow popupViewAnimation;

    private ImageView seletecImage;

    private ImageView imageAnimation;

    private AnimationDrawable bgAnimation;

    private View animationView;

    /**
     * Rebuilt by setUpAnimation on each pushable long press, so its values match the item's
     * current screen position.
     */
    private PlayToOtherDeviceAnimation upAnimation;

    private int selectedPosition;

    /**
     * Image dimmed by the last item press, kept so it can be restored to full alpha when the touch
     * moves, cancels or becomes a long press.
     */
    private ImageView lastTouchedImageView;

    /**
     * Raw screen coordinates of the last item press; both release branches of onTouch measure the
     * stroke from this point.
     */
    private float downY;

    private float downX;
    /**
     * The grid asks this listener whether push mode is active.
     */
    private IPushListner mPushListner = new IPushListner() {

        @Override
        public boolean isCanPush() {
            return inPushModel;
        }
    };

    protected ImageGrid view;

    private Activity activity;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean getInPushModel() {
        return inPushModel;
    }

    /**
     * Pushes without asking. The device stored under GlobalVariables.getLastPushDMR is moved to
     * the head of the list; without it, the head is the first device in the map's iteration order.
     * loadPlaylist runs before the push so the subclass can fill the playlist. An empty map only
     * shows a toast, and a null map does nothing.
     */
    public void pushToDMR() {
        Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();
        Device defaultDevice = deviceList == null ? null : deviceList.get(GlobalVariables.getLastPushDMR());
        if (deviceList != null) {
            if (deviceList.size() == 0) {
                Toast.makeText(activity, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
            } else if (deviceList.size() < 1 && null == defaultDevice) {
                if (deviceList.size() > 1) {
                    showDMRPopupWindow();
                }
            } else {
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(deviceList.values());
                if (null != defaultDevice) {
                    devices.remove(defaultDevice);
                    devices.add(0, defaultDevice);
                } else {
                    Iterator<Entry<Integer, Device>> it = deviceList.entrySet().iterator();
                    while (it.hasNext()) {
                        Entry<Integer, Device> entry = it.next();
                        devices.add(entry.getValue());
                    }
                }
                loadPlaylist();
                MediaPlayerManager.getInstance().pushToDMRWithoutSliding(devices.get(0).getDeviceID());
            }
        }
    }

    /**
     * Lists every renderer in a popup at the bottom of the window. Picking one dismisses the
     * popup, loads the playlist and pushes to that device; a null pick is ignored and leaves the
     * popup open.
     */
    public void showDMRPopupWindow() {
        Map<Integer, Device> deviceList = DeviceManager.getInstance().getDeviceDMRMap();
        if (deviceList != null) {
            if (deviceList.size() == 0) {
                Toast.makeText(activity, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
            } else {
                DebugLog.d("WILK", "HAS DMR IN LAN,SHOW DMR WINDOW~222");
                List<Device> devices = new ArrayList<Device>();
                devices.addAll(deviceList.values());
                final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(activity, devices);
                dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWidowListener() {

                    @Override
                    public void onSelected(Device device) {
                        if (device != null) {
                            dmrListPopup.dismiss();
                            loadPlaylist();
                            MediaPlayerManager.getInstance().pushToDMRWithoutSliding(device.getDeviceID());
                        }
                    }
                });
                dmrListPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * The view is cast to ImageGrid, so any other AdapterView throws ClassCastException here. This
     * instance becomes the grid's touch listener and push listener.
     */
    public GridDragToDMRListener(Activity activity, AdapterView<?> view) {
        this.activity = activity;
        this.view = (ImageGrid) view;
        view.setOnTouchListener(this);
        this.view.setPushListner(mPushListner);

        // Prepares a Looper for the calling thread when it has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        y_location_on_screen = DensityUtils.dip2px(activity, 117f);
    }

    /**
     * Called right before every push, both from pushToDMR and from the picker's selection
     * callback.
     */
    public abstract void loadPlaylist();

    /**
     * Receives the long-pressed item view and its adapter position.
     */
    public abstract boolean isCanPushToDMR(View v, int pos);

    /**
     * Handles events from two sources: item views, which are RelativeLayouts holding an imgdetail
     * image, and the list view itself.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // return false时执行onclick和onlongclick监听器代码, return true屏蔽其他事件
        boolean result = false;
        ImageView currentEventView = null;
        if (v instanceof RelativeLayout) {
            RelativeLayout view = (RelativeLayout) v;
            currentEventView = (ImageView) view.findViewById(R.id.imgdetail);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    DebugLog.i("WILK", "RelativeLayout-ACTION_DOWN!!!");
                    downY = event.getRawY();
                    downX = event.getRawX();
                    // While pushing, presses are consumed so no click starts. Otherwise the image
                    // is dimmed and the event is forwarded to the item's own onTouchEvent, so its
                    // normal press handling, including long-press detection, still runs.
                    if (inPushModel) {
                        result = true;// 推送时,加锁,禁止点击
                    } else {
                        lastTouchedImageView = currentEventView;
                        setHalfAlpha(currentEventView);
                        view.onTouchEvent(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    DebugLog.i("WILK", "RelativeLayout-ACTION_UP!!!");
                    float upY = event.getRawY();
                    float upX = event.getRawX();
                    setFullAlpha(currentEventView);
                    // Example: a down at (100,800) and an up at (110,500) give dy=-300 and dx=10,
                    // a vertical upward stroke, so the fly-up plays and its listener ends push
                    // mode. An up at (400,790) gives |dx|=300 > |dy|=10, which opens the picker. A
                    // downward or zero-length stroke closes the overlays.
                    if (inPushModel && Math.abs(upY - downY) >= Math.abs(upX - downX) && upY - downY < 0) {
                        seletecImage.startAnimation(upAnimation);
                    } else if (inPushModel && Math.abs(upY - downY) < Math.abs(upX - downX)) {
                        this.showDMRPopupWindow();
                        closeWindow();
                        inPushModel = false;
                    } else {
                        closeWindow();
                        inPushModel = false;
                    }
                    result = false;
                    break;
                // Moves over an item are consumed.
                case MotionEvent.ACTION_MOVE:
                    DebugLog.i("WILK", "RelativeLayout-ACTION_MOVE!!!");
                    result = true;
                    break;
                // Consumed only in push mode; the overlays close and push mode ends either way.
                case MotionEvent.ACTION_CANCEL:
                    DebugLog.i("WILK", "RelativeLayout-ACTION_CANCEL!!!");
                    if (inPushModel) {
                        result = true;
                    }
                    closeWindow();
                    inPushModel = false;
                    break;
            }
        } else if (v instanceof AbsListView) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    DebugLog.i("WILK", "AbsListView-ACTION_UP!!!");
                    float upY = event.getRawY();
                    float upX = event.getRawX();
                    setFullAlpha(currentEventView);
                    // As in the item branch, the vertical case requires an upward release (upY <
                    // downY).
                    if (inPushModel && Math.abs(upY - downY) >= Math.abs(upX - downX) && upY - downY < 0) {
                        seletecImage.startAnimation(upAnimation);
                    } else if (inPushModel && Math.abs(upY - downY) < Math.abs(upX - downX)) {
                        this.showDMRPopupWindow();
                        closeWindow();
                        inPushModel = false;
                    } else {
                        closeWindow();
                        inPushModel = false;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    DebugLog.i("WILK", "AbsListView-ACTION_MOVE!!!");
                    // Outside push mode, a move over the list restores the previously pressed
                    // image to full alpha and forgets it, so the press highlight disappears once
                    // the finger moves.
                    if (inPushModel) {
                        result = true;
                    } else {
                        if (lastTouchedImageView != currentEventView) {
                            setFullAlpha(lastTouchedImageView);
                            lastTouchedImageView = currentEventView;
                        } else {
                            setHalfAlpha(currentEventView);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Both images return to full alpha and push mode ends.
                    DebugLog.i("WILK", "AbsListView-ACTION_CANCEL!!!");
                    setFullAlpha(currentEventView);
                    setFullAlpha(lastTouchedImageView);
                    result = true;// 在CANCEL时不再执行OnClick事件
                    closeWindow();
                    inPushModel = false;
                    break;
            }
        }
        return result;
    }

    /**
     * Expects an item view whose tag is a ViewItemHolder. For a pushable item the order matters:
     * checkPopupWindow must build the popups before showWindow shows them and before the
     * selected-item background is tinted, and setUpAnimation comes last. Returning true consumes
     * the long press; false passes it on.
     */
    @Override
    public boolean onLongClick(View v) {
        DebugLog.i("WILK", "onLongClick!!!");
        ImageView imageView = (ImageView) v.findViewById(R.id.imgdetail);

        int pos = ((ViewItemHolder) v.getTag()).position;
        setFullAlpha(imageView);
        setFullAlpha(lastTouchedImageView);
        if (isCanPushToDMR(v, pos)) {
            inPushModel = true;
            selectedPosition = pos;
            checkPopupWindow();
            showWindow(v, pos);
            popupWindowSelectedItem.getContentView().setBackgroundColor(
                    activity.getResources().getColor(R.color.push_anim_bg));
            setUpAnimation(v);
            return true;
        }
        return false;
    }

    /**
     * The velocity value is the item's screen top minus 66dp; for example, a top of 600px with
     * 66dp at 132px gives 468. On start, the listener restores alpha, stops the looping animation,
     * clears the tint, leaves full screen and hides the placeholder bar. On end, it pushes,
     * dismisses the remaining popups and clears push mode.
     */
    public void setUpAnimation(View v) {
        upAnimation = new PlayToOtherDeviceAnimation();
        int[] locaition = new int[2];
        v.getLocationOnScreen(locaition);
        upAnimation.setVelocity(locaition[1] - DensityUtils.dip2px(activity, 66f));
        upAnimation.setCenterPoint(v.getWidth(), v.getHeight());
        upAnimation.setDuration(ANIMATION_DURATION);
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        upAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
                setFullAlpha(lastTouchedImageView);
                if (popupWindowTV != null && popupWindowTV.isShowing()) {
                    bgAnimation.stop();
                    popupViewAnimation.dismiss();
                    popupWindowSelectedItem.getContentView().setBackgroundColor(0x00000000);
                }
                setNormalScreen();
                GridDragToDMRListener.this.onCloseWindow();
            }

            public void onAnimationRepeat(Animation animation) {
            }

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
     * The animation popup is dismissed at once, while the top and snapshot popups are dismissed
     * 350 ms later by hiddenTVrunnable. Each call posts another runnable, but run only dismisses
     * popups that are still showing.
     */
    public void closeWindow() {
        if (popupWindowTV != null && popupWindowTV.isShowing()) {
            bgAnimation.stop();
            popupViewAnimation.dismiss();
        }
        GridDragToDMRListener.this.onCloseWindow();
        setNormalScreen();
        /* 与正常的结束动画间隔 */
        mHandler.postDelayed(hiddenTVrunnable, 350);
    }

    /**
     * Calls checkPopupWindow first, so the popup fields are non-null even when no long press has
     * built them yet.
     */
    private Runnable hiddenTVrunnable = new Runnable() {
        @Override
        public void run() {
            checkPopupWindow();
            if (popupWindowTV != null && popupWindowTV.isShowing()) {
                popupWindowTV.dismiss();
                popupWindowSelectedItem.dismiss();
            }
        }
    };

    /**
     * Adds FLAG_FULLSCREEN to the window; setNormalScreen removes it.
     */
    private void setFullScreen() {
        LayoutParams params = activity.getWindow().getAttributes();
        params.flags |= LayoutParams.FLAG_FULLSCREEN;
        activity.getWindow().setAttributes(params);
    }

    /**
     * Also clears FLAG_LAYOUT_NO_LIMITS, which the shown code never sets.
     */
    private void setNormalScreen() {
        LayoutParams params = activity.getWindow().getAttributes();
        params.flags &= (~LayoutParams.FLAG_FULLSCREEN);
        activity.getWindow().setAttributes(params);
        activity.getWindow().clearFlags(LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * The placeholder view common_dragtodmr_systembar gets the visible display frame's top offset
     * as its height and becomes visible. When that offset is 0 or the view is absent, nothing
     * changes; onCloseWindow hides it again.
     */
    public void onShownWindow() {
        View v = activity.findViewById(R.id.common_dragtodmr_systembar);
        if (v != null) {
            View vTitleBar = this.activity.getWindow().findViewById(android.R.id.content);
            Rect outRect = new Rect();
            vTitleBar.getWindowVisibleDisplayFrame(outRect);
            if (outRect.top > 0) {
                v.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, outRect.top));
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onCloseWindow() {
        View v = activity.findViewById(R.id.common_dragtodmr_systembar);
        if (v != null) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Order: full screen and the placeholder first, then the snapshot popup, the top popup, the
     * snapshot image and the animation popup. The animation popup's x centres it on the item: an
     * item at x=40 with width 200 and a popup width of 80 gives 40+100-40 = 100. Its y lifts it by
     * 10/9 of its own height, so a height of 90 gives the item top minus 100.
     */
    private void showWindow(View itemView, int pos) {
        setFullScreen();
        onShownWindow();
        popupWindowSelectedItem.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        popupWindowTV.showAtLocation(view.getRootView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        showSelectedImage(itemView, pos);
        int[] locaition = new int[2];
        itemView.getLocationOnScreen(locaition);
        if (view instanceof ListView) {
            // Measured unconstrained so its measured width and height are available before it has
            // ever been laid out.
            animationView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            // When the item's top is at or above y_location_on_screen, a placement is computed
            // from the parent width minus half the item width, half the popup width and the item's
            // left margin. This path requires RelativeLayout.LayoutParams on the item.
            if (locaition[1] <= y_location_on_screen) {
                ViewGroup viewGroup = (ViewGroup) itemView.getParent();
                popupViewAnimation.showAtLocation(itemView, Gravity.TOP | Gravity.LEFT,
                        viewGroup.getMeasuredWidth() - itemView.getMeasuredWidth() / 2
                                - animationView.getMeasuredWidth() / 2
                                - ((RelativeLayout.LayoutParams) itemView.getLayoutParams()).leftMargin, locaition[1]
                                - animationView.getMeasuredHeight() * 10 / 9);
            }
            popupViewAnimation.showAtLocation(itemView, Gravity.TOP | Gravity.LEFT, locaition[0]
                    + itemView.getMeasuredWidth() / 2 - animationView.getMeasuredWidth() / 2, locaition[1]
                    - animationView.getMeasuredHeight() * 10 / 9);
        }
        // runOnUiThread makes the frame animation start on the UI thread whichever thread called.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bgAnimation.start();
            }
        });
    }

    /**
     * Snapshots the item through its drawing cache. If no cache exists, the cache is enabled and
     * built for this call only and then disabled again; an existing cache is left enabled. The
     * snapshot is moved to the item's screen coordinates only when seletecImage uses
     * AbsoluteLayout parameters.
     */
    private void showSelectedImage(View itemView, int pos) {
        Bitmap map = itemView.getDrawingCache();
        boolean chacheEnable = true;
        if (map == null) {
            chacheEnable = false;
            itemView.setDrawingCacheEnabled(true);
            itemView.buildDrawingCache();
            map = itemView.getDrawingCache();
        }
        if (null != map) {
            seletecImage.setImageBitmap(Bitmap.createBitmap(map));
            ViewGroup.LayoutParams layout = seletecImage.getLayoutParams();
            // TODO 处理其他类型的布局
            if (layout instanceof AbsoluteLayout.LayoutParams) {
                int[] locaition = new int[2];
                itemView.getLocationOnScreen(locaition);
                ((AbsoluteLayout.LayoutParams) layout).x = locaition[0];
                ((AbsoluteLayout.LayoutParams) layout).y = locaition[1];
                seletecImage.setLayoutParams(layout);
            }
        }
        itemView.setDrawingCacheEnabled(chacheEnable);
    }

    /**
     * Builds all three popups, the snapshot view and the frame animation together on first use, so
     * a null popupWindowTV means none of them exist yet. The background from push_tv_anim must be
     * an animation list, or the AnimationDrawable cast fails.
     */
    private void checkPopupWindow() {
        if (popupWindowTV == null) {
            View popupView = activity.getLayoutInflater().inflate(R.layout.baselist_to_push_popupwindow, null);
            popupWindowTV = new PopupWindow(popupView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindowTV.setOutsideTouchable(true);

            View gridBgView = activity.getLayoutInflater().inflate(R.layout.grid_to_push_popupwindow, null);
            popupWindowSelectedItem = new PopupWindow(gridBgView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            popupWindowSelectedItem.setOutsideTouchable(false);
            seletecImage = (ImageView) gridBgView.findViewById(R.id.grid_to_push_selectedImage);

            animationView = activity.getLayoutInflater().inflate(R.layout.list_to_push_popupwindow_animation, null);
            popupViewAnimation = new PopupWindow(animationView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            popupViewAnimation.setOutsideTouchable(true);
            imageAnimation = (ImageView) animationView.findViewById(R.id.push_tv_image_animation);
            imageAnimation.setBackgroundResource(R.anim.push_tv_anim);

            bgAnimation = (AnimationDrawable) imageAnimation.getBackground();
        }
    }

    /**
     * Maps a point inside a GridView to the image of the visible item under it. pointToPosition
     * gives the adapter position, and subtracting the first visible position gives the child
     * index; for example, position 14 with first 12 is child 2. A miss returns INVALID_POSITION
     * (-1), which fails the pos >= first test, and views that are not grids yield null.
     */
    private ImageView getOnTouchChild(View v, int x, int y) {
        ImageView imageView = null;
        if (v instanceof GridView) {
            GridView absListView = (GridView) v;
            int pos = absListView.pointToPosition(x, y);
            int first = absListView.getFirstVisiblePosition();
            View containerView = null;
            if (pos >= first) {
                containerView = absListView.getChildAt(pos - first);
            }
            if (containerView != null) {
                imageView = (ImageView) containerView.findViewById(R.id.imgdetail);
            }
        }
        return imageView;
    }

    /**
     * 128 of 255 is about half opacity; this helper and setFullAlpha both ignore null.
     */
    private void setHalfAlpha(ImageView imageView) {
        if (imageView != null) {
            imageView.setAlpha(128);
        }
    }

    private void setFullAlpha(ImageView imageView) {
        if (imageView != null) {
            imageView.setAlpha(255);
        }
    }

}
