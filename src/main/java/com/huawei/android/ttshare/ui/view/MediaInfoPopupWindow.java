/*
 * A popup menu with delete and share rows, shown horizontally centred near the top of a parent
 * view. The constructor inflates the layout and picks the share label from isShare.
 * setOptClickListener stores the caller's listener, attaches it to both rows and shows the popup,
 * so the popup appears only once a listener is supplied. The top offset depends on orientation:
 * 100 dp in landscape, 221 dp otherwise.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;

public class MediaInfoPopupWindow extends PopupWindow{
    
    public RelativeLayout shareRL;
    public RelativeLayout deleteRL;
    private View infoView;
    private Context context;
    private boolean isShare;
    private TextView shareText;
    
    private View parentView;
    
    public MediaInfoPopupWindow(Context context, View parentView, boolean isShare){
        this.context = context;
        this.isShare = isShare;
        this.parentView = parentView ;
        init();
    }
    
    private void init() {
    	infoView = LayoutInflater.from(context).inflate(R.layout.media_info_popupwindow, null);
    	
    	deleteRL = (RelativeLayout) infoView.findViewById(R.id.mediaInfo_delete_lay);
        shareRL = (RelativeLayout) infoView.findViewById(R.id.mediaInfo_share_lay);
        shareText = (TextView) infoView.findViewById(R.id.mediaInfo_share_text);
        // isShare true shows the cancel-share text, false the plain share text.
        shareText.setText(isShare? R.string.imageplayer_share_cancel:R.string.imageplayer_share);
        
        setContentView(infoView);
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupAnimation);
        // Focusable, a non-null background and outside touchable together let a touch outside the
        // window or the back key dismiss it.
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    /**
     * Stays null until setOptClickListener supplies the caller's listener.
     */
    private View.OnClickListener mOnClickListener = null;
    
    private void bindEvents () {
        deleteRL.setOnClickListener(mOnClickListener);
        shareRL.setOnClickListener(mOnClickListener);
    }
    
    public void dismissInfoPop() {
    	if (isShowing()) {
    		dismiss();
		}
    }
    
    private void showInfoPop() {
        int orientation = context.getResources().getConfiguration().orientation;
        // Nothing happens when already showing, so a repeated setOptClickListener only rebinds the
        // listener.
        if(!isShowing()){
            if(orientation == Configuration.ORIENTATION_LANDSCAPE){
                DebugLog.i("WILK","媒体信息菜单横屏显示");
                // dip2px converts the dp offset to pixels for the screen density; the y offset is
                // measured down from the top of the parent's window.
                showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,
                        DensityUtils.dip2px(context, 100));
            }else{
                DebugLog.i("WILK","媒体信息菜单竖屏显示");
                showAtLocation(parentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,
                        DensityUtils.dip2px(context, 221));
            }
            setOutsideTouchable(true);
        }
    }
    
    public void setOptClickListener(View.OnClickListener listener) {
    	mOnClickListener = listener;
    	bindEvents();
    	showInfoPop();
	}
}
