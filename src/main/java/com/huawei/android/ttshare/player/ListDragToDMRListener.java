/*
 * Turns a long press on a list item into a gesture that pushes media to a renderer device. The
 * constructor registers the object as both the long-click and the touch listener of the adapter
 * view, and builds a full-screen popup. onTouch records where each press starts and which child it
 * hit. onItemLongClick enters push mode when the subclass allows it, then shows the popup with a
 * snapshot of the item and a frame animation. While in push mode the listener consumes touch
 * events, and the release decides the outcome: an upward fling animates the snapshot and then
 * pushes, a sideways fling opens the renderer list, and anything else closes the popup.
 */
package com.huawei.android.ttshare.player;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply loadPlaylist and isCanPushToDMR, and both pushing paths call loadPlaylist
 * before sending anything.
 */
public abstract class ListDragToDMRListener implements AdapterView.OnItemLongClickListener, View.OnTouchListener {
    private static final String TAG = "IShare.Drag";

    /**
     * Read only in showSelectedImage, to tell a ListView apart from other adapter views when
     * placing the push icon.
     */
    private AdapterView mAdapterView;
    private PopupWindow mPopupWindow;

    private Activity mActivity;

    // 记录当前选择的位置
    private int mSelectPosition;

    /**
     * Taken from the push icon's background in initViews. showWindow starts it, and closeWindow or
     * the start of the fly-up animation stops it.
     */
    private AnimationDrawable mAnimationDrawable;
    // 标识是否处于推送模式
    private boolean mInPushMode = false;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared with the ACTION_UP point to
     * classify the gesture.
     */
    private float mLongClickDownX;
    private float mLongClickDownY;

    /**
     * Rebuilt on every accepted long click by setUpAnimation, so it always starts from the current
     * item's position.
     */
    private PlayToOtherDeviceAnimation upAnimation;
    private LayoutInflater mInflater;

    // 选中项在屏幕上的临界高度，单位PX
    private int mCriticalHeightPx = 0;

    // 临界高度、推送动画高度偏差及滑动阈值，单位dip
    private static final int CRITICAL_HEIGHT_SELECTITEM = 159;
    /**
     * Dip constants are converted to pixels once in the constructor, and only the pixel fields are
     * used afterwards.
     */
    private static final int HEIGHT_PUSH_ANIM = 75;
    private static final int ANIMATION_DURATION = 500;
    private static final int CRITICAL_FLING_DISTANCE = 30;
    private int mPushAnimHeightPx = 0;
    private int mCriticalFlingPx = 0;

    // PopupWindow 资源
    private ImageView mIvPushAnimation;
    private ImageView mIvSelectedItem;
    private View mPopupView;
    /**
     * Child under the finger at the last down outside push mode; null when none is found, in which
     * case onItemLongClick uses the long-clicked view.
     */
    private View lastTouchedItem;


    /**
     * Push happens only when this returns true, on both the direct path and the renderer-list
     * path.
     */
    public abstract boolean loadPlaylist();

    /**
     * Gate for the long click; its result is also returned from onItemLongClick, so a refused item
     * leaves the long click unconsumed.
     */
    public abstract boolean isCanPushToDMR(View itemView, int position);

    public ListDragToDMRListener(Activity activity, AdapterView<?> listView) {
        mActivity = activity;
        mAdapterView = listView;
        // Replaces any long-click or touch listener already set on the view.
        listView.setOnItemLongClickListener(this);
        listView.setOnTouchListener(this);
        mInflater = mActivity.getLayoutInflater();
        mPopupView = mInflater.inflate(R.layout.popwindow_longclick_push, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window, which is what
        // the dimmed background and screen-space margins rely on.
        mPopupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setOutsideTouchable(true);
        initViews();

        // 初始化推荐推送的Px值.
        mCriticalHeightPx = DensityUtils.dip2px(mActivity, CRITICAL_HEIGHT_SELECTITEM);
        mPushAnimHeightPx = DensityUtils.dip2px(mActivity, HEIGHT_PUSH_ANIM);
        mCriticalFlingPx = DensityUtils.dip2px(mActivity, CRITICAL_FLING_DISTANCE);
    }

    private void initViews() {
        mIvPushAnimation = (ImageView) mPopupView.findViewById(R.id.iv_anim_push);
        mIvSelectedItem = (ImageView) mPopupView.findViewById(R.id.iv_select_item);
        // The cast in the next line requires the drawable inflated here to be an animation list.
        mIvPushAnimation.setBackgroundResource(R.anim.push_tv_anim);
        mAnimationDrawable = (AnimationDrawable) mIvPushAnimation.getBackground();
    }

    public int getSelectedPosition() {
        return mSelectPosition;
    }

    public boolean getInPushMode() {
        return mInPushMode;
    }

    /**
     * Chooses a renderer and pushes to it. A null map does nothing, and an empty map shows a
     * toast.
     */
    public void pushToDMR() {
        Map<Integer, Device> devices = DeviceManager.getInstance().getDeviceDMRMap();
        if (devices != null) {
            if (devices.size() == 0) {
                Toast.makeText(mActivity, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
            } else {
                // The map is looked up by the last pushed device id. If that id is gone, the
                // lookup falls back to the entry whose key is 0, and that device's id becomes the
                // new last push target.
                Device device = devices.get(GlobalVariables.getLastPushDMR());
                if (device == null) {
                    device = devices.get(0);
                    if (device != null) {
                        GlobalVariables.setLastPushDMR(device.getDeviceID());
                    }
                }
                if (device != null) {
                    if (loadPlaylist()) {
                        MediaPlayerManager.getInstance().pushToDMRWithoutSliding(device.getDeviceID());
                    }
                }
            }
        }
    }

    public void showDMRPopupWindow() {
        Map<Integer, Device> devices = DeviceManager.getInstance().getDeviceDMRMap();
        if (devices != null) {
            if (devices.size() == 0) {
                Toast.makeText(mActivity, R.string.common_no_renderer_exist, Toast.LENGTH_SHORT).show();
            } else {
                // The renderers are copied into a list because the popup takes a List rather than
                // the map.
                List<Device> deviceList = new ArrayList<Device>(); 
                deviceList.addAll(devices.values());
                final DMRListPopupWindow dmrListPopup = new DMRListPopupWindow(mActivity, deviceList);
                dmrListPopup.setDMRListPopupWidowListener(new DMRListPopupWindow.DMRListPopupWidowListener() {
                    @Override
                    public void onSelected(Device device) {
                        // The popup is dismissed before the push, so it closes even when
                        // loadPlaylist refuses.
                        if (device != null) {
                            dmrListPopup.dismiss();
                            if (loadPlaylist()) {
                                MediaPlayerManager.getInstance().pushToDMRWithoutSliding(device.getDeviceID());
                            }
                        }
                    }
                });
                dmrListPopup.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }


    @Override 
    public boolean onTouch(View v, MotionEvent event) {
        DebugLog.d(TAG, "onTouch-----$" + event);

        // These are only filled on ACTION_UP.
        float upX = 0.0f;
        float upY = 0.0f;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: 
                // Raw coordinates keep down and up in the same screen space even though the popup
                // window covers the list.
                mLongClickDownY = event.getRawY();
                mLongClickDownX = event.getRawX();

                // Longclick事件必须连续按下才认为可以。
                if (!mInPushMode) {
                    // getX and getY are relative to the list, which is what pointToPosition
                    // expects.
                    lastTouchedItem = getListViewOnTouchChild(v, (int) event.getX(), (int) event.getY());
                } else {
                    // A new press during push mode is consumed so the list starts no new gesture.
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mInPushMode) {
                    upY = event.getRawY();
                    upX = event.getRawX();
                    DebugLog.d(TAG, "DragToDMRListener:downX/downY=upX/upY-----$" + mLongClickDownX + "/"
                            + mLongClickDownY + "=" + upX + "/" + upY);

                    // 向上滑动播放推送动画，左右滑动弹出设备列表，否则关闭推送窗口
                    if ((Math.abs(upY - mLongClickDownY) >= Math.max(Math.abs(upX - mLongClickDownX),
                            mCriticalFlingPx))
                            && ((upY - mLongClickDownY) < 0)) {
                        // mInPushMode stays true until onAnimationEnd, so touches are still
                        // consumed while the snapshot flies.
                        mIvSelectedItem.startAnimation(upAnimation);
                    } else if (Math.abs(upX - mLongClickDownX) > Math.max(Math.abs(upY - mLongClickDownY),
                            mCriticalFlingPx)) {
                        // The renderer list is shown first; closeWindow then tears down the push
                        // overlay beneath it.
                        showDMRPopupWindow();
                        closeWindow();
                        mInPushMode = false;
                    } else {
                        closeWindow();
                        mInPushMode = false;
                    }
                    // Consuming the release stops the list from treating it as an item click.
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mInPushMode) {
                    // Consumed so the list neither scrolls nor changes its selection during push
                    // mode.
                    DebugLog.d(TAG, "在推送模式下，MOVE事件消费掉");
                    return true;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture gets the same teardown as an unrecognised release.
                if (mInPushMode) {
                    closeWindow();
                    mInPushMode = false;
                    return true;
                }

                break;
        }
        // Outside push mode every event goes on to the list's own handling.
        return false;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        DebugLog.i(TAG, "onItemLongClick-----$" + position);
        boolean result = isCanPushToDMR(view, position);
        if (result) { 
            mInPushMode = true;
            mSelectPosition = position;    	    
            // Gives the snapshot an opaque white backing.
            mIvSelectedItem.setBackgroundColor(Color.rgb(255, 255, 255));
            showWindow(view, position);
            mPopupView.getRootView().setBackgroundColor(mActivity.getResources().getColor(R.color.push_anim_bg));
            mIvPushAnimation.setVisibility(View.VISIBLE);
            // getListViewOnTouchChild returns null for any view that is not a ListView, so
            // grid-like views always take this fallback.
            if (lastTouchedItem == null) {
                lastTouchedItem = view;
            }
            // Must run after lastTouchedItem is set, because it reads that view's position and
            // size.
            setUpAnimation();
        }
        return result;
    }

    public void setUpAnimation() {
        upAnimation = new PlayToOtherDeviceAnimation();

        int loc[] = new int[2];
        lastTouchedItem.getLocationOnScreen(loc);

        // The value grows with how low the item sits. Example at density 2: an item top of 500px
        // gives 500 − 132 = 368.
        upAnimation.setVelocity(loc[1] - DensityUtils.dip2px(mActivity, 66));

        upAnimation.setCenterPoint(lastTouchedItem.getWidth(), lastTouchedItem.getHeight());
        upAnimation.setDuration(ANIMATION_DURATION);
        upAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        upAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Once the snapshot starts moving, the frame animation and dim background are
                // cleared so only the flying item remains.
                mAnimationDrawable.stop();
                mIvPushAnimation.setVisibility(View.INVISIBLE);
                mPopupView.getRootView().setBackgroundColor(Color.TRANSPARENT);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Repeats closeWindow's teardown, except for stopping the drawable, which
                // onAnimationStart already did, then leaves push mode.
                pushToDMR();
                setNormalScreen();
                showSystemBarCopy(false);
                if (mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                }
                mInPushMode = false;
            }
        });
    }

    /**
     * Does not clear mInPushMode; every caller in this class resets it just after.
     */
    public void closeWindow() {
        setNormalScreen();
        showSystemBarCopy(false);
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mAnimationDrawable.stop();
    }

    private void showSystemBarCopy(boolean isShow) {
        View v = mActivity.findViewById(R.id.common_dragtodmr_systembar);
        if (v != null) {
            v.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    private void showWindow(final View anchorView, final int position) {
        // Full-screen mode is set before the popup is shown; every close path undoes it through
        // setNormalScreen.
        setFullScreen();
        showSystemBarCopy(true);
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        showSelectedImage(anchorView, position);
        // runOnUiThread runs the start at once when already on the UI thread, as it is under
        // onItemLongClick.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAnimationDrawable.start();
            }
        });
    }

    private void showSelectedImage(View itemView, int position) {
        // Records whether the item already had a drawing cache, so the flag can be restored at the
        // end without leaving caching switched on.
        boolean drawingCacheEnabled = true;
        Bitmap cache = itemView.getDrawingCache();
        if (cache == null) {
            drawingCacheEnabled = false;
            itemView.setDrawingCacheEnabled(true);
            itemView.buildDrawingCache();
            cache = itemView.getDrawingCache();
        }
        if (cache != null) {
            mIvSelectedItem.setImageBitmap(Bitmap.createBitmap(cache));
            ViewGroup.LayoutParams layoutParams = mIvSelectedItem.getLayoutParams();
            // The snapshot and icon are positioned only when the popup layout gives RelativeLayout
            // params; otherwise the default layout places them.
            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                int[] loc = new int[2];
                itemView.getLocationOnScreen(loc);

                RelativeLayout.LayoutParams lpItems = (RelativeLayout.LayoutParams) layoutParams;
                lpItems.leftMargin = loc[0];
                lpItems.topMargin = loc[1];
                mIvSelectedItem.setLayoutParams(lpItems);

                RelativeLayout.LayoutParams lpPushAnimation = (RelativeLayout.LayoutParams) mIvPushAnimation.getLayoutParams();
                // The icon sits 75dip above the item's screen top.
                lpPushAnimation.topMargin = loc[1] - mPushAnimHeightPx;
                // Items at or below 159dip get the icon above them, centred for a ListView or
                // aligned to the item's left edge otherwise; higher items get it on the right.
                // Example at density 2: the threshold is 318px, so an item top of 200 goes
                // right-aligned with a topMargin of 200 − 150 = 50.
                if (loc[1] >= mCriticalHeightPx) {
                    if (mAdapterView instanceof ListView) {
                        // Passing 0 removes a rule left on the reused params by an earlier long
                        // click.
                        lpPushAnimation.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        lpPushAnimation.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                    } else {
                        lpPushAnimation.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                        lpPushAnimation.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                        lpPushAnimation.leftMargin = loc[0];
                    }
                } else {
                    lpPushAnimation.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                    lpPushAnimation.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }
                mIvPushAnimation.setLayoutParams(lpPushAnimation);
            }
        }
        itemView.setDrawingCacheEnabled(drawingCacheEnabled);
    }

    private void setFullScreen() {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mActivity.getWindow().setAttributes(params);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void setNormalScreen() {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes();
        // Clears only the fullscreen bit and leaves other window flags as they were.
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity.getWindow().setAttributes(params);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 获取触摸到的listview中的item
     */
    private View getListViewOnTouchChild(View view, int x, int y) {
        int childIndex;
        // Non-ListView adapter views always get null here.
        if (view instanceof ListView) {
            ListView listView = (ListView) view;

            childIndex = listView.pointToPosition(x, y);
            int firstPosition = listView.getFirstVisiblePosition();


            // pointToPosition gives -1 when no item is hit, which is below any first visible
            // position, so this returns null.
            if (childIndex < firstPosition ) {
                return null;
            }
            // getChildAt indexes only visible children, so the adapter position is shifted.
            // Example: position 12 with first visible 10 gives child 2.
            return listView.getChildAt(childIndex - firstPosition);
        }

        return null;
    }
}
