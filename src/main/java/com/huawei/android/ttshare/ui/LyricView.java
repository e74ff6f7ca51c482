/*
 * Draws seven lyric rows, with row 2 as the highlighted current line, and scrolls them upward as a
 * song plays. A background loop polls the player every 100 units of SystemClock.sleep time, asks
 * LRCUtil for the current line's start and end times, and derives offsetY and currentPercent from
 * them. It then calls postInvalidate so that onDraw repaints the rows using those shared fields.
 * startOne must supply the player; until then the loop only sleeps. onLayout measures the view and
 * the row spacing once, and setThreadNull ends the loop.
 */
package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.ui.lyric.LRCUtil;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.DensityUtils;

public class LyricView extends View {

    /**
     * TAG
     */
    private static final String TAG = "IShare.Lyric";

    /**
     * DEFAULT_TEXT_SIZE
     */
    private static final int DEFAULT_TEXT_SIZE = 21;

    /**
     * DEFAULT_SPACE
     */
    private static final int DEFAULT_SPACE = 27;

    /**
     * Paint
     */
    private final Paint p = new Paint();

    /**
     * Rect
     */
    private final Rect rect = new Rect();

    /**
     * typeface
     */
    private Typeface typeface = Typeface.SERIF;

    /**
     * height
     */
    private int height = 0;

    /**
     * width
     */
    private int width = 0;

    /**
     * currentY
     */
    private int currentY = 0;

    /**
     * currentX
     */
    private int currentX = 0;

    /**
     * offsetY
     */
    private int offsetY = 0;

    /**
     * offsetX
     */
    private int offsetX = 0;

    /**
     * spaceTime
     */
    private int spaceTime = 0;

    /**
     * isRunning
     */
    private boolean isRunning = false;

    /**
     * isRolling
     */
    private boolean isRolling = true;

    /**
     * isPlaying
     */
    private boolean isPlaying;

    /**
     * Context
     */
    private Context mContext;

    /**
     * startTime
     */
    private long startTime = -1;

    /**
     * currentPercent
     */
    private int currentPercent = 0;

    /**
     * spacePx
     */
    private int spacePx = 0;

    /**
     * spaceDip
     */
    private int spaceDip = DEFAULT_SPACE;

    /**
     * strHeight
     */
    private int strHeight = 0;

    /**
     * noLrc
     */
    private String noLrc;

    /**
     * isEnd
     */
    private boolean isEnd = false;

    /**
     * lrcEnd
     */
    private boolean lrcEnd = false;

    /**
     * lyrics
     */
    private String[] lyrics;

    /**
     * showRows
     */
    private int showRows = 7;

    /**
     * isSeekBegin
     */
    private boolean isSeekBegin;

    /**
     * mp
     */
    private AudioPlayerService mp;

    /**
     * isMoveWordByWord
     */
    private boolean isMoveWordByWord = true;

    /**
     * textSize
     */
    private float textSize;

    /**
     * LyricView
     * 
     * @param context
     *            Context
     * @param attrs
     *            AttributeSet
     */
    public LyricView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        noLrc = "No Lyrics!!!";
        // The 21 dip default text size is converted to pixels for the current screen density.
        p.setTextSize(DensityUtils.dip2px(context, DEFAULT_TEXT_SIZE));
        p.setFakeBoldText(false);
        p.setTypeface(this.typeface);

        // The lyrics array reference is taken once here; onDraw paints whatever that array holds
        // at draw time.
        lyrics = LRCUtil.getInstance().getCurrentLRC();
        isRunning = true;
        // lyricRefreshThread is a field initialised before this constructor body runs, and it is
        // passed as a Runnable to a new Thread. isRunning is set first so the loop does not exit
        // at once.
        new Thread(lyricRefreshThread).start();
    }

    /**
     * onDraw
     * 
     * @param canvas
     *            Canvas
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (lyrics != null) {
            p.setAntiAlias(true);
            // Clips drawing to the view, starting 5 px in from the left edge.
            rect.left = 5 + 0;
            rect.right = width + 0;
            rect.top = 0;
            rect.bottom = height + 0;
            canvas.clipRect(rect);
            canvas.save();

            // Rows 0 and 6 are drawn at alpha 100 so the edges look faded, rows 1, 3, 4 and 5 are
            // drawn at full alpha, and row 2 is the current line. Indices at or beyond
            // lyrics.length are skipped.
            drawNormalLrc(0, canvas, 100);
            drawNormalLrc(1, canvas, 255);

            drawCurrentLrc(2, canvas, currentPercent);

            drawNormalLrc(3, canvas, 255);
            drawNormalLrc(4, canvas, 255);
            drawNormalLrc(5, canvas, 255);
            drawNormalLrc(6, canvas, 100);

            canvas.restore();
        }
    }

    /**
     * drawNormalLrc
     * 
     * @param position
     *            int
     * @param canvas
     *            Canvas
     * @param transparent
     *            int
     */
    private void drawNormalLrc(final int position, final Canvas canvas,
            final int transparent) {
        if (lyrics != null && position >= 0 && position < lyrics.length) {
            // Null entries are replaced with "" in the shared array itself, so getTextBounds gets
            // a real string.
            if (lyrics[position] == null) {
                lyrics[position] = "";
            }
            try {
                p.getTextBounds(lyrics[position], 0, lyrics[position].length(), rect);
                int strWidth = rect.right - rect.left;
                // A line wider than the view starts at x = 5; otherwise it is centred. For
                // example, width 400 and text 300 give x = 50.
                if (strWidth > width) {
                    currentX = (width - width) / 2 + 5;
                } else {
                    currentX = (width - strWidth) / 2;
                }
                int step = position + 1;
                // The baseline is (spacePx + strHeight) * (position + 1) + offsetY. With spacing
                // 40, text height 20 and position 3, that is 240 plus offsetY. Because offsetY
                // goes negative as the line plays, all rows move up together.
                currentY = (spacePx + strHeight) * step + offsetY;
                p.setARGB(transparent, 129, 129, 129);
                canvas.drawText(lyrics[position], currentX, currentY, p);
            } catch (Exception ex) {
                DebugLog.w(TAG, ex);
            }
        }
    }

    /**
     * drawCurrentLrc
     * 
     * @param position
     *            int
     * @param canvas
     *            Canvas
     * @param offPercent
     *            int
     */
    private void drawCurrentLrc(final int position, final Canvas canvas, final int offPercent) {
        try {
            if (lyrics != null && position >= 0 && position < lyrics.length) {
                if (lyrics[position] == null) {
                    lyrics[position] = "";
                }
                p.getTextBounds(lyrics[position], 0, lyrics[position].length(), rect);
                int strWidth = rect.right - rect.left;
                // An overlong current line scrolls left by strWidth * 50 / spaceTime px on each
                // draw. For example, 800 px over 4000 gives 10 px. It is clamped so its right end
                // stops at the view's right edge. When rolling is off or spaceTime is 0, offsetX
                // resets to 0.
                if (strWidth > width) {
                    if (isMoveWordByWord) {
                        if (isRolling && spaceTime > 0) {
                            final int spaceTimeString = 50;
                            int spaceX = strWidth * spaceTimeString / spaceTime;
                            offsetX -= spaceX;
                            if (offsetX + strWidth < width) {
                                offsetX = -(strWidth - width);
                            }
                        } else {
                            offsetX = 0;
                        }
                    }
                    // The clip width for the highlighted line is limited to the view width.
                    strWidth = width;
                    currentX = (width - width) / 2 + 0;
                } else {
                    currentX = (width - strWidth) / 2;
                    offsetX = 0;
                }
                int step = position + 1;
                currentY = (spacePx + strHeight) * step + offsetY;
                if (isMoveWordByWord) {
                    // The clip box runs from 8 px above the text top to spacePx below the
                    // baseline, and it is 2 px wider than the text.
                    rect.left = currentX;
                    rect.top = currentY - strHeight - 8;
                    rect.right = currentX + strWidth + 2;
                    rect.bottom = currentY + spacePx;
                    canvas.save();
                    canvas.clipRect(rect);
                    p.setARGB(255, 0xFF, 0xa8, 0);
                    final int offPercent100 = 100;
                    // lrcEnd turns true only when isEnd is set and the line has reached 100
                    // percent.
                    if (isEnd && offPercent >= offPercent100) {
                        lrcEnd = true;
                        p.setARGB(255, 0xFF, 0xa8, 0);
                    } else {
                        lrcEnd = false;
                    }
                    canvas.drawText(lyrics[position], currentX + offsetX, currentY, p);
                    canvas.restore();
                    canvas.save();
                } else {
                    p.setARGB(255, 0xFF, 0xa8, 0);
                    canvas.drawText(lyrics[position], currentX, currentY, p);
                }
            }
        } catch (Exception ex) {
            DebugLog.w(TAG, ex);
        }
    }

    /**
     * onLayout
     * 
     * @param changed
     *            boolean
     * @param left
     *            int
     * @param top
     *            int
     * @param right
     *            int
     * @param bottom
     *            int
     */
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measures only while height is still 0, so a layout that reports zero height is retried
        // on the next pass.
        if (height == 0) {
            height = this.getHeight();
            width = this.getWidth();
            noLrc = "No Lyric";
            // strHeight is the bounds height of the first character of "No Lyric", and the row
            // pitch used in every row's y position is built from it.
            p.getTextBounds(noLrc, 0, 1, rect);
            strHeight = rect.bottom - rect.top;
            spacePx = DensityUtils.dip2px(mContext, spaceDip);
        }
    }

    /**
     * lyricRefreshThread
     */
    private Thread lyricRefreshThread = new Thread() {
        public void run() {
            while (isRunning) {
                final int sleepTime = 100;
                SystemClock.sleep(sleepTime);
                try {
                    // When the player is missing or not playing, isPlaying() itself may sleep
                    // longer before the loop continues.
                    if (isPlaying() == false) {
                        continue;
                    }

                    final int microseconds = 1000;
                    final int thousandTimes = 1000;
                    // The position is divided by 1000 before the lookup, and the start and end
                    // times from LRCUtil are multiplied by 1000. This keeps the arithmetic below
                    // in the same unit as getCurrentPosition and getDuration.
                    int currentTime = mp.getCurrentPosition();

                    LRCUtil.getInstance().getLRCByTime(currentTime / microseconds);
                    int preTime = LRCUtil.getInstance().getPreTime();
                    int time = LRCUtil.getInstance().getTime();

                    // A negative start becomes 0, and a negative end falls back to the track
                    // duration.
                    if (preTime >= 0) {
                        startTime = preTime * thousandTimes;
                    } else {
                        startTime = 0;
                    }
                    if (time >= 0) {
                        time = time * thousandTimes;
                    } else {
                        time = mp.getDuration();
                    }
                    spaceTime = (int) (time - startTime);
                    long myOffsetTime = (currentTime - startTime);
                    // With start 10000, end 14000 and current 12000: spaceTime is 4000 and the
                    // offset is 2000, so currentPercent is 50. With a row pitch of 60, offsetY =
                    // -30, half a row. If either value is not positive, the previous offsets stay.
                    if (spaceTime > 0 && myOffsetTime > 0) {
                        if (isRolling) {
                            offsetY = -(int) ((spacePx + strHeight) * myOffsetTime / spaceTime);
                        }
                        // the currentPercent is integer between 0 to 100
                        currentPercent = (int) (myOffsetTime * 100 / spaceTime);
                    }

                    // A redraw is requested on every playing iteration, even when the values are
                    // unchanged.
                    postInvalidate();
                } catch (Exception ex) {
                    DebugLog.w(TAG, ex);
                }
            }
        }
    };

    /**
     * startOne
     * 
     * @param startTime
     *            int
     * @param endTime
     *            int
     * @param mp
     *            AudioPlayerService
     */
    public void startOne(final int startTime, final int endTime, AudioPlayerService mp) {
        // Stores the player that the refresh loop polls; before this, isPlaying() sleeps 500 and
        // returns false.
        this.mp = mp;

        postInvalidate();
    }

    /**
     * playPause
     * 
     * @param playing
     *            boolean
     */
    public void playPause(final boolean playing) {
        isPlaying = playing;
    }

    /**
     * setIsRolling
     * 
     * @param is
     *            boolean
     */
    public void setIsRolling(final boolean is) {
        // With rolling off, offsetY is no longer updated and drawCurrentLrc resets the horizontal
        // offset to 0.
        isRolling = is;
        DebugLog.d(TAG, "setIsRolling() isRolling=" + isRolling);
    }

    /**
     * setIsSeekBegin
     * 
     * @param isSeekBegin
     *            boolean
     */
    public void setIsSeekBegin(boolean isSeekBegin) {
        this.isSeekBegin = isSeekBegin;
    }

    /**
     * getSeekBegin
     * 
     * @return boolean
     */
    public boolean getSeekBegin() {
        return isSeekBegin;
    }

    /**
     * setThreadNull
     */
    public void setThreadNull() {
        // The loop exits after its current sleep and iteration finish; nothing waits for it.
        isRunning = false;
    }

    /**
     * A null player makes each pass sleep 500 on top of the loop's 100. A failing query sleeps
     * 2000. Both cases report not playing.
     */
    private boolean isPlaying() {
        boolean playing = false;
        if (mp == null) {
            final int sleepTime = 500;
            SystemClock.sleep(sleepTime);
        } else {
            try {
                playing = mp.isPlaying();
            } catch (Exception e) {
                DebugLog.w(TAG, "isPlaying ex---------------------");
                final int sleepTime = 2000;
                SystemClock.sleep(sleepTime);
            }
        }
        return playing;
    }
}
