/*
 * Extends TextView with two ways to make long text scroll as a marquee. setMarqueeIfNeeded
 * measures the whole text with the view's paint. Past 440 pixels it switches to a single endlessly
 * scrolling line, and otherwise to three lines with no ellipsis. onPreDraw selects the view when
 * the first laid-out line is wider than the space inside the compound paddings, because a MARQUEE
 * ellipsis only scrolls while the view is selected or focused.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewExt extends TextView {
    // 需要滚动的临界值
    private static final int NEED_MARQUEE_THRESHOLD = 440;

    /**
     * 构造函数
     * @param context
     */
    public TextViewExt(Context context) {
        super(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public TextViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     * @param defStyle
     */
    public TextViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * 判断是否需要滚动
     */
    public void setMarqueeIfNeeded() {
        if (getText() == null || getPaint() == null) {
            return;
        }
        
        // 获取文字的尺寸
        if (getPaint().measureText(String.valueOf(getText())) > NEED_MARQUEE_THRESHOLD) {
            setSingleLine(true);
            setHorizontallyScrolling(true);
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A limit of -1 repeats the marquee without end.
            setMarqueeRepeatLimit(-1);
        } else {
            setSingleLine(false);
            setLines(3);
            setEllipsize(null);
        }
    }

    @Override
    public boolean onPreDraw() {
        boolean needMarquee = false;
        int textWidth = getRight() - getLeft() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (textWidth > 0 && getLayout().getLineWidth(0) > textWidth) {
            needMarquee = true;
        }
        if (needMarquee) {
            setSelected(true);
        }
        return super.onPreDraw();
    }
}
