/*
 * Compound view that inflates one helper row and fills it with a prefix, a postfix and a
 * background. The postfix and background depend on the view's tag, and the prefix does not.
 * initView runs inside each constructor right after super. In the two-argument form, a tag given
 * in the layout attributes is already set by the View constructor. The public setters overwrite
 * the values chosen at construction.
 */
package com.huawei.iptv.asr.client.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.util.RandomUtil;

/**
 * An item of the voice helper, showing a random prefix and postfix chosen by the view's tag.
 */
public class VoiceHelperItem extends RelativeLayout {
    private static final String TAG = "VoiceHelperItem";

    private TextView tvPrefix;

    private TextView tvPostfix;

    private LinearLayout rlBackground;

    private Context mContext;

    public VoiceHelperItem(Context context) {
        super(context);
        mContext = context;

        // Inflating with a null root means the layout params of the item's root element are not
        // applied by inflate. The inflated tree is then added as this view's only child.
        View view = LayoutInflater.from(context).inflate(R.layout.vc_helper_item, null);
        initView(view);
        addView(view);
    }

    public VoiceHelperItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View view = LayoutInflater.from(context).inflate(R.layout.vc_helper_item, null);
        initView(view);
        addView(view);
    }

    private void initView(View view) {
        tvPrefix = (TextView) view.findViewById(R.id.tv_prefix);
        tvPostfix = (TextView) view.findViewById(R.id.tv_postfix);
        rlBackground = (LinearLayout) view.findViewById(R.id.rl_content);

        // A null tag becomes the text "null", which matches no case below and so selects the
        // program defaults. The one-argument constructor has no attributes and therefore always
        // takes that path.
        String tag = getTag() + "";
        Log.i(TAG, "init view, tag: " + tag);

        // Prefix
        tvPrefix.setText(getPrefix());

        // Postfix
        tvPostfix.setText(getPostfix(tag));

        // Background
        rlBackground.setBackgroundResource(getBackgroundDrawableId(tag));
    }

    // ---------------------------------------------------------------------------------------------
    private String getPrefix() {
        // Get all of prefix.
        String[] prefixs = mContext.getResources().getStringArray(R.array.spoken_language_prefix);
        // Get a random prefix
        String prefix = prefixs[RandomUtil.nextInt(prefixs.length)];

        // The index comes from RandomUtil.nextInt with the array length.
        return prefix;
    }

    /**
     * Tags match exactly and with case, against "program", "film" and "actor". Anything else uses
     * the program list, so a tag of "Film" gets program postfixes.
     */
    private synchronized String getPostfix(String tag) {
        String[] postfixs;
        if ("program".equals(tag)) {
            postfixs = mContext.getResources().getStringArray(R.array.postfix_program);
        }
        else if ("film".equals(tag)) {
            postfixs = mContext.getResources().getStringArray(R.array.postfix_film);
        }
        else if ("actor".equals(tag)) {
            postfixs = mContext.getResources().getStringArray(R.array.postfix_actor);
        }
        else {
            // Default: program
            postfixs = mContext.getResources().getStringArray(R.array.postfix_program);
        }

        // Get a random postfix
        return postfixs[RandomUtil.nextInt(postfixs.length)];
    }

    /**
     * Uses the same tag matching as getPostfix. Every branch assigns bgId, so the initial -1 is
     * never returned.
     */
    private synchronized int getBackgroundDrawableId(String tag) {
        int bgId = -1;

        if ("program".equals(tag)) {
            bgId = R.drawable.vc_program;
        }
        else if ("film".equals(tag)) {
            bgId = R.drawable.vc_film;
        }
        else if ("actor".equals(tag)) {
            bgId = R.drawable.vc_actor;
        }
        else {
            // Default: program
            bgId = R.drawable.vc_program;
        }

        return bgId;
    }

    // ---------------------------------------------------------------------------------------------

    public void setPrefix(CharSequence text) {
        tvPrefix.setText(text);
    }

    public void setPrefix(int resid) {
        tvPrefix.setText(resid);
    }

    public void setPostfix(CharSequence text) {
        tvPostfix.setText(text);
    }

    public void setPostfix(int resid) {
        tvPostfix.setText(resid);
    }

    public void setRightImageBackground(int resid) {
        rlBackground.setBackgroundResource(resid);
    }

    public void setRightImageBackground(Drawable drawable) {
        rlBackground.setBackgroundDrawable(drawable);
    }

    /**
     * Takes a colour value, while setRightColor below takes a resource id and applies it as a
     * background resource.
     */
    public void setRightBackgroundColor(int color) {
        rlBackground.setBackgroundColor(color);
    }

    public void setRightColor(int resid) {
        rlBackground.setBackgroundResource(resid);
    }

}
