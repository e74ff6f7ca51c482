/*
 * A scrolling recipient field that shows each entered name as a chip and wraps the chips, followed
 * by an edit box, across horizontal rows stacked in a vertical mainLayout. mTextWatcher watches
 * typing: a comma or semicolon (ASCII or full-width) or a trailing space turns the text into a
 * chip through addReceiver and addItem, which append the account to receivers and the chip to
 * itemViewList. The delete key on an empty box goes through mOnKeyListener, which removes the last
 * chip or moves the edit box back into the previous row. Row fitting uses lineWidth, read 500 ms
 * after construction, and currLineWidth, the running width of the last row. Callers must supply a
 * Handler through setHandler before any text changes, because the listeners send 1001 and 1002 to
 * it without a null check.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.aidl.FriendInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyScrollView extends ScrollView {
    
    private final static String TAG = "IShare.View"; 
    
    /**
     * Rows live in mainLayout; lastLinearLayout is the row that currently holds the edit box and
     * receives new chips.
     */
    private LinearLayout mainLayout , lastLinearLayout;  //父布局 , 最后一个子布局
    /**
     * The inflated wrapper around mEdittext; it is moved between rows as a whole.
     */
    private View mEdittextView;
    private EditText mEdittext; 
    private Context mContext;
    /**
     * The most recently inflated chip.
     */
    private LinearLayout view;                      // view
    /**
     * Zero until the delayed measurement runs; until then the fit tests below compare against 0,
     * so any row that already holds a chip counts as full.
     */
    private int lineWidth;   // 一行的总宽度
    /**
     * Incremented for each new row and used as the row's tag; no code here decrements it when a
     * row is removed.
     */
    private int lineLayoutIndex = -1;             //最后一个行布局的下标
    /**
     * True when the last row holds only the edit box, after addReceiver or after a chip deletion
     * empties a row.
     */
    private boolean isOnlyTheEdit = false;        //是否只有编辑控件
    /**
     * The sum of each chip's width plus 10 for the last row, reset to 0 whenever a new row is
     * opened.
     */
    private int currLineWidth = 0;                  //当前行，已经占用了的宽度
    /**
     * Chips in the order they were added; deletion always takes the last one, and each chip's tag
     * is its row.
     */
    private List<LinearLayout> itemViewList = new ArrayList<LinearLayout>();
    
    /**
     * addItem sets it true when it opens a row and false when the chip joins the current row;
     * while it is true, addItem does not move the edit box onto a further row.
     */
    private boolean haveNewLine=true;  //行布局发生了改变，由于布局不能被获取当前的宽度，所以这个参数来控制他里边的addView是否执行
    Handler handler;
    String inputString; //用于获取输入的字符串（此时是输入过程）
    /**
     * Accounts kept in the same order as the chips; setReceivers can replace it with null, which
     * addItem and onKey allow for.
     */
    private ArrayList<String> receivers = new ArrayList<String>();
    /**
     * Set by onKey on delete and cleared by mTextWatcher after the next change, so the watcher can
     * tell deletions apart from typing.
     */
    private boolean isFromDelKey = false;
    /**
     * Public flag set by callers; it only controls whether mTextWatcher trims receivers after a
     * delete.
     */
    public boolean isSentBtnClicked = false;
        
    OnKeyListener mOnKeyListener = new OnKeyListener() {
        // Acts only on KEYCODE_DEL pressed on an empty box, once per press on ACTION_DOWN; it
        // always returns false, so the EditText still handles the key.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_DEL){
                isFromDelKey = true;
                // When text remains, the delete key erases a character and no chip is touched.
                if("".equals(mEdittext.getText().toString())){
                    //如果不为空，就是在输入，不能搞清楚他要干嘛了。
                    if(KeyEvent.ACTION_DOWN == event.getAction()){ //防止执行两次
                        DebugLog.d(TAG, "delete the linkman");
                        //只有输入框
                        if(mainLayout.getChildCount() == 1 && lastLinearLayout.getChildCount() == 1){
                            DebugLog.d(TAG, "return.........");
                            currLineWidth = 0;
                            isFromDelKey = false;
                        }else{ //有联系人
                            //最后一个行布局不是有输入框就是只有一个联系人
                            //先得到联系人的那个带网格的布局，解决上边的问题
                            if(isOnlyTheEdit || lastLinearLayout.getChildCount() == 1){
                                DebugLog.d(TAG, "put the edit to the second last layout");
                                lastLinearLayout.removeView(mEdittextView);
                                mainLayout.removeView(lastLinearLayout);
                                // With the last row removed, the previous row is now the last
                                // child of mainLayout.
                                lastLinearLayout = (LinearLayout) mainLayout.getChildAt(mainLayout.getChildCount() - 1);
                                //removeView并不是isChildCount-=1, 如果index、object都没有找到，则直接不减
                                mainLayout.removeView(lastLinearLayout);
                                lastLinearLayout.addView(mEdittextView);    //第二个参数可以判断是添加到哪个位置，但是索引前提要确定
                                
                                // The row is detached and added again at the end of mainLayout,
                                // with the edit box appended after its chips.
                                mainLayout.addView(lastLinearLayout);
                                mEdittext.setFocusable(true);
                                isOnlyTheEdit = false;
                                isFromDelKey = false;
                                //此时还需要更新currLineWidth, 由于最先的时候获取lastLinearLayout.getWidth()为0，所以
                                //得延时获取一下
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        currLineWidth = 0;        //当前行的矫正
                                        for(int i = 0; i < lastLinearLayout.getChildCount(); i++){
                                            View child = lastLinearLayout.getChildAt(i);
                                            if(child != mEdittextView){
                                                currLineWidth += child.getWidth() + 10;
                                            }
                                        }
                                        DebugLog.i(TAG, "currLineWidth is " + currLineWidth);
                                    }
                                };
                                handler.postDelayed(runnable, 500);
                            }else{
                                /** (非initView 的删除情况)只有联系人的话， getCount 等于1
                                 * */
                                //删除该项
                                LinearLayout layout = (LinearLayout) itemViewList.get(itemViewList.size() - 1).getTag();
                                layout.removeView(itemViewList.get(itemViewList.size() - 1));  //注意是先删除子布局，然后整个删除
                                DebugLog.d(TAG, "delete the layout in lastLayout");
                                mainLayout.removeView(layout);             //该布局要移动
                                mainLayout.addView(layout);
                                itemViewList.remove(itemViewList.size() - 1);    //删除最后一个
                                DebugLog.d(TAG, layout.getChildCount() + "");
                                
                                // Only the edit box is left in that row, so it counts as a fresh,
                                // empty row.
                                if(layout.getChildCount() == 1){ //该项连成员该项都删除了
                                    currLineWidth = 0;  //那么他就是是一个新布局
                                    isOnlyTheEdit = true; //最后一个布局中只有编辑框
                                    
                                    if(mainLayout.getChildCount() == 1){
                                        // Same code that afterTextChanged sends when the field
                                        // holds only the edit box.
                                        handler.sendEmptyMessage(1002);
                                    }
                                }
                                //如果成员列表不为空，那么删除最后一个，否则，list中是空的
                                if(receivers != null && receivers.size() > 0){
                                    receivers.remove(receivers.size() - 1);
                                    isFromDelKey = false;
                                }                                
                            }
                            mEdittext.requestFocus();
                        }
                    }
                }
            }
            return false;
        }
    };
    
    FriendInfo friendsInfo = new FriendInfo();
    int addReceiver = -1 ;
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
            // addItem's setText("") calls this method again with empty text, so it also runs right
            // after each chip is added.
            inputString = mEdittext.getText().toString();
            TextPaint mTextPaint = mEdittext.getPaint();  // 得到编辑框的画笔
            int textWidth = (int) mTextPaint.measureText(mEdittext.getText().toString());    // 得到文本的宽度
            // Wraps when the space left is less than the text width plus 44 and the row already
            // holds a chip: lineWidth 600, currLineWidth 500 and text 70 give 100 < 114, so the
            // box moves to a new row.
            if(lineWidth - currLineWidth < (textWidth + 44) && lastLinearLayout.getChildCount() > 1){  
                //开辟一个新的linearlayout , 注意。。。
                DebugLog.i(TAG, "new a line");
                lastLinearLayout.removeView(mEdittextView);  //先删除上一个布局里的
                /**
                 * ·编辑框移动
                 *               */
                lastLinearLayout = newSubLinearLayout();
                lastLinearLayout.addView(mEdittextView);
                mainLayout.addView(lastLinearLayout);
                currLineWidth = 0;
                haveNewLine = true;
            }
            
            // Compiled on every change; it matches the ASCII and full-width comma and semicolon.
            Pattern pattern = Pattern.compile("[,，;；]");  //判断输入中是否含有逗号或分号
            Matcher matcher = pattern.matcher(inputString);
            // A separator is looked for anywhere in the text, but only the last character is
            // removed: "bob;" gives "bob" and "alice " gives "alice".
            if(matcher.find() || inputString.endsWith(" ")){  //含有分隔符或以空格结束
                DebugLog.i(TAG, "input receiver success");
                
                String name = mEdittext.getText().toString().substring(0, mEdittext.getText().length() - 1);  //去掉最后一个字符
                // A separator typed alone leaves an empty name, so the box is just cleared.
                if(name.length() > 0){
                    // The chip width is the measured text, separator included, plus 60; the
                    // display name doubles as the account.
                    addReceiver(textWidth + 60, name,name);
                }else{
                    mEdittext.setText("");
                }
            }
            // After a delete on an empty box with isSentBtnClicked set, an extra receiver is
            // dropped when receivers outnumber chips, so 3 receivers and 2 chips become 2
            // receivers.
            if(isFromDelKey && "".equals(inputString)){   // 并且是从删除键来的，没有输入字符
               if(isSentBtnClicked ==true && receivers != null && receivers.size() > itemViewList.size())  {
                   receivers.remove(receivers.size() - 1);
               }
                // Cleared on both paths, so the flag only ever applies to the single change that
                // follows a key press.
                isFromDelKey = false;
            }else {
                isFromDelKey = false;
            } 
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Each constructor builds the rows before bindEvents, which needs mEdittext.
     */
    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iniView(context);
        bindEvents();
    }
    
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
        bindEvents();
    }

    public MyScrollView(Context context) {
        super(context);
        iniView(context);
        bindEvents();
    }
    
    /**
     * Returns the field itself, so changes the caller makes show up in later deletions.
     */
    public ArrayList<String> getReceivers() {
        return receivers;
    }
    
    public void setReceivers(ArrayList<String> receivers) {
        this.receivers = receivers;
    }
    
    /**
     * A replacement list must keep chips in the order they were added, since deletion removes the
     * last element.
     */
    public void setItemViewList(List<LinearLayout> itemViewList) {
        this.itemViewList = itemViewList;
    }
    
    public List<LinearLayout> getItemViewList() {
        return itemViewList;
    }
    
    /**
     * 返回EditText实例
     * @return EditText实例
     */
    public EditText getmEdittext () {
        return mEdittext;
    }
    
    private void iniView(Context context){
        mContext = context;
        mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.addView(mainLayout);
        
        //初始化，加入第一个行布局，存放编辑框
        LinearLayout firstLayout = newSubLinearLayout();
        lastLinearLayout = firstLayout;
        
        // The first row has no width before layout; after 500 ms its width becomes lineWidth, and
        // it is read once only.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                lineWidth = lastLinearLayout.getWidth();
            }
        };
        handler.postDelayed(runnable, 500);

        // The edit box is the first row's only child until the first chip is placed in front of
        // it.
        mEdittextView = LayoutInflater.from(mContext).inflate(R.layout.item_friend_edit, null);
        mEdittext = (EditText) mEdittextView.findViewById(R.id.mEdittext);
        firstLayout.addView(mEdittextView);  //在第一个布局中加入一个编辑框
        mainLayout.addView(firstLayout);
    }
    
    
    /**
     * Two watchers are attached: mTextWatcher handles wrapping and chips, and the second one
     * reports the field's state to the handler.
     */
    private void bindEvents(){
        mEdittext.addTextChangedListener(mTextWatcher);
        mEdittext.setOnKeyListener(mOnKeyListener); 
        // A tap on the empty area of the field forces the soft keyboard up for the edit box.
        mainLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);  
                imm.showSoftInput(mEdittext,InputMethodManager.SHOW_FORCED); 
            }
        });
        
        mEdittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {  // 编辑框内容变化的监听器，当清除字符时，edittext的高度变化
                // Text made only of spaces counts as empty here.
                if("".equals(mEdittext.getText().toString().trim()))  // 去空格判断是否是空字符
                {
                    // Sends 1002 when only the edit box exists and 1001 otherwise; in the 1001
                    // cases the caret is first moved to the end.
                    if(mainLayout.getChildCount() == 1 && lastLinearLayout.getChildCount() ==1)
                    {
                        // 只有输入框时
                        handler.sendEmptyMessage(1002);
                    }
                    else {
                        // 有人的时候
                        mEdittext.setSelection(mEdittext.getText().toString().length());
                        handler.sendEmptyMessage(1001);
                    }
                }
                else {
                    mEdittext.setSelection(mEdittext.getText().toString().length());
                    handler.sendEmptyMessage(1001);
                }
                mEdittext.requestFocus();   // 一直保证有焦点
            }
        });
    }
    
    /**
     * Must be called before any text changes or chips are added.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
    
    /**
     * After placing the chip, records whether the last row holds only the edit box, which happens
     * when addItem moved the box to a new row.
     */
    public void addReceiver(int textWidth,String name,String friendAccount ){
        isFromDelKey = false;
            addItem(name,  textWidth,friendAccount);
        handler.sendEmptyMessage(1001);
        if(lastLinearLayout.getChildCount() == 1)
        {
            isOnlyTheEdit = true;
        } else {
            isOnlyTheEdit = false;
        }
    }
    
    /**
     * Builds a row but does not attach it; callers add it to mainLayout themselves.
     */
    private LinearLayout newSubLinearLayout(){
        LinearLayout layout = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(lp1);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        
        lineLayoutIndex++;   // 添加一个布局了，当前布局标志的下标+1
        return layout;
    }
    /**
     * 
     * @param value （显示的名称）
     * @param textWidth  （文本宽度）
     * @param friendAccount 用来保存好友的账号
     */
    public void addItem(String value,float textWidth,String friendAccount) {   // 添加一个协同人，并保存账号
        view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_send_friends,null);
        TextView mTextView = (TextView)view.findViewById(R.id.mTV);
      
        mTextView.setText(value);
        
        if(receivers == null){
            receivers = new ArrayList<String>();
        }
        // The account is appended before the chip is placed, whichever row the chip ends up in.
        receivers.add(friendAccount);
        
        // Triggers mTextWatcher again with empty text.
        mEdittext.setText("");
        
        int childCount = lastLinearLayout.getChildCount();
        DebugLog.i("childCount", childCount+"");
        // A row that holds only the edit box takes the chip at index 0, in front of the box.
        if(childCount == 1){
            lastLinearLayout.addView(view,0);    //将该空间添加到索引为0的位置
            currLineWidth = 0;
        }else if(lineWidth - currLineWidth < (20 + textWidth)){ //当前行不能继续添加, 需要开辟新的线性girdview容器
            DebugLog.d(TAG, "the current input over and new a linearlayout");
            lastLinearLayout.removeView(mEdittextView);  //先删除上一个布局里的
            lastLinearLayout = newSubLinearLayout();
            lastLinearLayout.addView(view);
            lastLinearLayout.addView(mEdittextView);
            mainLayout.addView(lastLinearLayout);
            currLineWidth = 0;
        
            haveNewLine = true;
        }else{  //可以继续添加
            DebugLog.d(TAG, "add the current view to the last linearlayout");
            // childCount - 1 is the edit box's index, so the chip lands just in front of it.
            lastLinearLayout.addView(view,childCount - 1);   // 按顺序添加在编辑框之前
            haveNewLine = false;
        }
        // Every case charges textWidth + 10; a 100-wide chip on a fresh row leaves currLineWidth
        // at 110.
        currLineWidth += textWidth + 10;
        DebugLog.i(TAG, "currLineWidth is：" + currLineWidth);
        lastLinearLayout.setTag(lineLayoutIndex);  //增加一个tag,tag的作用，现在只是为了快速索引是哪个位置
        // onKey later uses this tag to find the chip's row.
        view.setTag(lastLinearLayout);  //为每一项协同人增加一个tag, 记住自己是在哪个网格层的,否则getParent不好使
        
        itemViewList.add(view);
        //如果当前行剩余的空间不足
        if(!haveNewLine && lineWidth - currLineWidth < mEdittext.getWidth() - 100) {  //编辑框移动的条件
             DebugLog.d(TAG, "has new Line");
            lastLinearLayout.removeView(mEdittextView);  //先删除上一个布局里的
            lastLinearLayout = newSubLinearLayout();
            lastLinearLayout.addView(mEdittextView);
            mainLayout.addView(lastLinearLayout);
            currLineWidth = 0;
        }   
        mEdittext.requestFocus();
    }
}
