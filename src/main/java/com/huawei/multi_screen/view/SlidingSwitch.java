/*
 * A custom on/off switch drawn from three bitmaps. Sizes and offsets are computed once in init()
 * as fractions of Constance.SCREEN_WIDTH and SCREEN_HEIGHT, so both must be set before
 * construction. onDraw paints the on or off background with its label, then the knob at a fixed
 * position for that state. The view is its own touch listener: a down inside the on-bitmap's
 * bounds starts a gesture, and the lift position picks the state. Listeners hear only real changes
 * made by touch; setIsOn changes the state silently.
 */
package com.huawei.multi_screen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.multi_screen.R;
import com.huawei.multi_screen.bean.Constance;

/**
 * 类说明：自定义开关
 * 
 */
public class SlidingSwitch extends View implements View.OnTouchListener {

  /**
   * Each rate is a fraction of screen width or height; with a width of 1080, TEXT_SIZE gives a 54
   * px font.
   */
  private static final double LEFT_RATE = 0.004;
  private static final double TOP_RATE = 0.0053;
  private static final double TO_RIGHT_RATE = 0.147;

  private static final double BACKGROUD_LEFT_RATE = 0.0075;
  private static final double BACKGROUG_WIDTH_RATE = 0.2852;

  private static final double TEXT_ON_MARGIN_LEFT = 0.0371;
  private static final double TEXT_OFF_MARGIN_LEFT = 0.167;
  private static final double TEXT_MARGIN_TOP = 0.065;

  private static final double TEXT_SIZE = 0.05;

  private static final double BACKGROUD_HEIGHT_RATE = 0.0521;
  private static final double SWITCH_BTN_HEIGHT = 0.0625;
  private static final double SWITCH_BTN_WIDTH = 0.1519;

  private static final String TEXT_ON = "ON";
  private static final String TEXT_OFF = "OFF";

  /**
   * When false, onTouch declines every event.
   */
  private boolean enabled = true;

  public boolean flag = false;

  public boolean mIsOn = false;

  /**
   * The state last reported or set, compared on release so the listener fires only on a change.
   */
  private boolean mLastOnState = false;

  private boolean OnSlip = false;

  private float lastTouchX = 0;

  private float currentTouchX = 0;

  /**
   * Negated in init, so the knob is drawn slightly above the view's top edge.
   */
  private float marginTopValue = 0;

  private float marginLeftValue = 0;

  private float mTORightValue = 0;

  private Bitmap bg_on;

  private Bitmap bg_off;

  private Bitmap slip_btn;

  /**
   * Left edge of the off background, and negated as the knob x in the off state.
   */
  private float mMarginLeftValue = 0;

  private float mONTextMarginLeft = 0;

  private float mOFFTextMarginLeft = 0;

  private float mTextMarginText = 0;

  private int mTextSize = 0;

  private Rect mSwitchBtnRect;

  private Rect mBackgroundOFFRect;

  private Rect mBackgroundOnRect;

  private RectF mSwitchBtnRectF;

  private RectF mBackgroundOnRectF;

  private RectF mBackgroundOFFRectF;

  private float mBackgroudWidth;

  private float mBackgroudHeight;

  private float mBtnWidth;

  private float mBtnHeight;

  private Paint paint = new Paint();

  /**
   * 接口
   */
  public interface OnChangedListener {
    public void OnChanged(View v, boolean checkState);
  }

  private OnChangedListener changeListener;

  public SlidingSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);

    init();

  }

  public SlidingSwitch(Context context) {
    super(context);

    init();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);
  }

  public void setIsOn(boolean IsOn) {
    if (IsOn) {
      mIsOn = true;
      // setIsOn keeps mLastOnState in step with mIsOn, so the next touch compares against this
      // value and no callback fires here.
      this.currentTouchX = bg_off.getWidth();
      mLastOnState = true;
    } else {
      mIsOn = false;
      this.currentTouchX = 0;
      mLastOnState = false;
    }
    invalidate();
  }

  public void setEnabled(boolean isEnabled) {
    // Only this flag changes; View's own enabled state is left as it was.
    if (isEnabled) {
      enabled = true;
    }
    else {
    	enabled = false;
    }
  }

  public boolean getIsOn() {
    return mIsOn;
  }

  public boolean getLastState() {
    return mLastOnState;
  }

  /**
   * 初始化一些参数
   */
  private void init() {
    // With a width of 1080: knob left offset -4.32, on-state knob x round(158.76) = 159, off
    // background left 8.1, background width 308.016.
    marginLeftValue = -(float) (Constance.SCREEN_WIDTH * LEFT_RATE);
    marginTopValue = -(float) Math.round(Constance.SCREEN_HEIGHT * TOP_RATE);
    mTORightValue = Math.round(Constance.SCREEN_WIDTH * TO_RIGHT_RATE);
    mMarginLeftValue = (float) (Constance.SCREEN_WIDTH * BACKGROUD_LEFT_RATE);
    mONTextMarginLeft = (int) (Constance.SCREEN_WIDTH * TEXT_ON_MARGIN_LEFT);
    mOFFTextMarginLeft = (int) (Constance.SCREEN_WIDTH * TEXT_OFF_MARGIN_LEFT);
    mTextMarginText = (int) (Constance.SCREEN_WIDTH * TEXT_MARGIN_TOP);
    mBackgroudWidth = (float) (Constance.SCREEN_WIDTH * BACKGROUG_WIDTH_RATE);
    mBackgroudHeight = (float) (Constance.SCREEN_HEIGHT * BACKGROUD_HEIGHT_RATE);

    mBtnWidth = (float) (Constance.SCREEN_WIDTH * SWITCH_BTN_WIDTH);
    mBtnHeight = (float) (Constance.SCREEN_HEIGHT * SWITCH_BTN_HEIGHT);

    Typeface font = Typeface.create("", Typeface.BOLD);
    mTextSize = (int) (Constance.SCREEN_WIDTH * TEXT_SIZE);
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setTextSize(mTextSize);
    paint.setTypeface(font);

    bg_on = BitmapFactory
        .decodeResource(getResources(), R.drawable.bg_on);
    bg_off = BitmapFactory.decodeResource(getResources(),
        R.drawable.bg_off);
    slip_btn = BitmapFactory
        .decodeResource(getResources(), R.drawable.ic_switch);

    // The same Rect serves as source and destination, so the bitmap is drawn unscaled at those
    // pixel coordinates. The off background starts at mMarginLeftValue while the on background
    // starts at 0.
    mBackgroundOFFRect = new Rect((int) (mMarginLeftValue), 0,
        (int) (mBackgroudWidth), (int) (mBackgroudHeight));
    mBackgroundOFFRectF = new RectF(mBackgroundOFFRect);

    mBackgroundOnRect = new Rect(0, 0, (int) mBackgroudWidth, (int) mBackgroudHeight);
    mBackgroundOnRectF = new RectF(mBackgroundOnRect);

    mSwitchBtnRect = new Rect(0, 0, (int) mBtnWidth, (int) mBtnHeight);
    mSwitchBtnRectF = new RectF(mSwitchBtnRect);

    setOnTouchListener(this);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    float marginLeft = 0;
    if (OnSlip) {
      if (currentTouchX >= bg_on.getWidth())
        marginLeft = bg_on.getWidth() - slip_btn.getWidth() / 2;
      else
        marginLeft = currentTouchX - slip_btn.getWidth() / 2;
    } else {
      if (mIsOn) {
        // In the resting states the knob x depends only on mIsOn, not on any touch position.
        marginLeft = mTORightValue;

        canvas.drawBitmap(bg_on, mBackgroundOnRect, mBackgroundOnRectF, paint);
        canvas.drawText(TEXT_ON, mONTextMarginLeft, mTextMarginText, paint);

      } else {


        marginLeft = -mMarginLeftValue;
        canvas.drawBitmap(bg_off, mBackgroundOFFRect,
            mBackgroundOFFRectF, paint);

        canvas.drawText(TEXT_OFF, mOFFTextMarginLeft, mTextMarginText, paint);


      }
    }
    // The knob is drawn last, over the background and label.
    canvas.drawBitmap(slip_btn, marginLeft, marginTopValue, paint);

  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    if (enabled) {
      switch (event.getAction()) {
      case MotionEvent.ACTION_MOVE:
        break;
      case MotionEvent.ACTION_DOWN:
        // Downs outside the on-bitmap's width or height return false, declining the gesture.
        if (event.getX() > bg_on.getWidth() || event.getY() > bg_on.getHeight()) {
          return false;
        }
        OnSlip = false;
        currentTouchX = event.getX();
        break;
      case MotionEvent.ACTION_UP:
        lastTouchX = currentTouchX;
        OnSlip = false;
        // Only the lift position matters. If bg_on is 200 wide, the half is 100 by integer
        // division, so lifting at x 100 or more turns the switch on.
        if (event.getX() >= (bg_on.getWidth() / 2)) {
          mIsOn = true;
        } else {
          mIsOn = false;
        }

        // The callback fires only when the state actually flipped; lifting on the same side as
        // before is silent.
        if (changeListener != null && mLastOnState != mIsOn) {
          changeListener.OnChanged(this, mIsOn);
        }

        mLastOnState = mIsOn;
        invalidate();

        break;

      default:
        break;
      }

      // While enabled, every event is reported as handled.
      return true;
    } else {
      return false;
    }
  }

  /**
   * 
   * 方法描述：设置接口
   * 
   * @param l
   */
  public void SetOnChangedListener(OnChangedListener l) {
    changeListener = l;
  }

}
