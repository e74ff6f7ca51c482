/*
 * Assembles the sliding switch: an inflated left view with the ON label goes straight into this
 * RelativeLayout, and a SwitchSlidingView holding the content view (button and OFF label) is added
 * after it, so it lies on top and slides to uncover the left view. The public methods forward
 * state changes and queries to the sliding view.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.multi_screen.R;

public class SwitchView extends RelativeLayout 
{
    private SwitchSlidingView mSlidingView;

    public SwitchView(Context context) 
    {
        super(context);
        addViews();
    }

    public SwitchView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        addViews();
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyle) 
    {
        super(context, attrs, defStyle);
        addViews();
    }
    private ImageView imgBtn;
    private TextView OFFTv;
    private TextView ONTv;
    /**
     * 添加左右窗口
     */
    public void addViews()
    {
        mSlidingView = new SwitchSlidingView(getContext());
        
        // 包含左边的窗口
        View left = View.inflate(getContext(), R.layout.switch_left_view, null);

        View conView = View.inflate(getContext(),R.layout.switch_content_view, null);
        imgBtn = (ImageView) conView.findViewById(R.id.switch_btn);
        OFFTv = (TextView) conView.findViewById(R.id.tv_off);
        ONTv = (TextView) left.findViewById(R.id.tv_on);
       
        // The left view is added before the sliding view, so the sliding view is drawn above it.
        setLeftView(left);
        setContentView(conView);
    }
    public  void setClickListener(android.view.View.OnClickListener clickListener)
    {
    	// One listener is shared by all three views and can tell them apart by view id.
    	imgBtn.setOnClickListener(clickListener);
    	OFFTv.setOnClickListener(clickListener);
    	ONTv.setOnClickListener(clickListener);
    }
    
    public void setLeftView(View view) 
    {
        LayoutParams belowParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, belowParams);
        mSlidingView.setLeftView(view);
    }
    public void setContentView(View views) 
    {
        LayoutParams aboveParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, 
                ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // The sliding view itself is added here, so this method can run only once per instance; a
        // second call would add a view that already has a parent, which Android rejects.
        addView(mSlidingView, aboveParams);
        mSlidingView.setContentView(views);
        mSlidingView.invalidate();
    }
    public void showONView()
    {
        mSlidingView.showONView();
    }
    
    public void showOFFView()
    {
        mSlidingView.showOFFView();
    }
    public boolean getIsOn() 
    {
        return mSlidingView.getIsOn();
    }
}
