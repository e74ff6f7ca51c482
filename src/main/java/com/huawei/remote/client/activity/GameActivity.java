/*
 * Runs a full-screen game pad that turns phone input into remote events sent through LiveRoom.
 * Touches on the gesture overlay are scaled to a 1280x720 target and sent as absolute mouse
 * events. Accelerometer and orientation readings are sent as sensor events while the activity is
 * resumed. The volume keys are forwarded as press-and-release pairs, and back asks for
 * confirmation before finishing. Sensor listening starts in onResume and stops in onPause. The
 * orientation azimuth is kept in a field and sent with each later accelerometer event, and the
 * activity finishes itself whenever it stops.
 */
package com.huawei.remote.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.remote.liveroom.LiveRoom;
import com.huawei.remote.liveroom.impl.UdpMsg;
import com.huawei.remote.liveroom.impl.util.Constants;

public class GameActivity extends Activity implements SensorEventListener {
    public static final String TAG = "RemoteClient";
    private static final int MENU_BACK = Menu.FIRST + 1;
    private static final int MENU_EXIT = Menu.FIRST;
    /**
     * Static, so other classes read the value set in onCreate; it is true only when the locale
     * language is exactly "zh-CN".
     */
    public static boolean isChinese = true;
    public static float lastScrollX=0;
    public static float lastScrollY=0;
    /**
     * Set in onCreate before the touch listener is attached, and used as divisors when scaling
     * touch coordinates.
     */
    public static int Screen_Width=0;
    public static int Screen_Height=0;
    private SensorManager sensorManager;
    
    private Sensor defaultOrientation;
    private Sensor defaultAccelerometer;
    static long starttime;
    private GestureOverlayView gesturesMouse;
    private LiveRoom mLiveRoom; 
    private long currentMouseTime=0;
    private long lastMouseTime=0;
    private ImageView iv_back;
    private RelativeLayout relay_switch;
    private ImageView iv_switch_off;
    private ImageView iv_switch_float;
    private TextView tv_title;
    private Animation anim_switch_on;
    private Animation anim_switch_off;
    private TextView mDebugView=null;
    
    /**
     * Debug timing state: per sensor type, the sum of short intervals between callbacks and their
     * count. They start at 10 and 1 so the displayed average, totalDelay/totalTimes, never divides
     * by zero and reads 10 before any interval is added.
     */
    private long currentSensorTime1=0;
    private long lastSensorTime1=0;
    private long totalDelay1=10;
    private int totalTimes1 = 1;
    private long currentSensorTime2 = 0;
    private long lastSensorTime2 = 0;
    private long totalDelay2 = 10;
    private int totalTimes2 = 1;
    /**
     * Holds the elapsedRealtime millisecond after which the debug text may refresh next. It starts
     * at 0, so the first sensor callback refreshes it.
     */
    private long totalTimes3 = 0;
    
    private int appLost1 = 0;
    private int appLost2 = 0;
    
    /**
     * Callback counters rather than clock times: timer2 counts every sensor callback, and timer1
     * marks the count at the last keep-alive mouse event.
     */
    private long timer1 = 0;
    private long timer2 = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // mLiveRoom carries every outgoing touch, sensor and key event in this activity.
        mLiveRoom = LiveRoom.getInstance(null, null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
        String language = Constants.getLocaleLanguage();
        if ("zh-CN".equals(language)) {
            isChinese = true;
        } else {
            isChinese = false;
        }
        setContentView(R.layout.game);
        
        initUI();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        Screen_Width=dm.widthPixels;
        Screen_Height=dm.heightPixels;
        Log.i(TAG, "Screen_Width="+Screen_Width+" Screen_Height="+Screen_Height);
        // "sensor" is the value of Context.SENSOR_SERVICE.
        sensorManager = (SensorManager) getSystemService("sensor");  
        defaultOrientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);  
        defaultAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gesturesMouse = (GestureOverlayView) findViewById(R.id.gesturesGame);
        gesturesMouse.setGestureVisible(false);
        gesturesMouse.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                currentMouseTime = SystemClock.elapsedRealtime();  
                
                // Because && binds tighter than ||, DOWN and UP always pass, while MOVE passes
                // only when at least 60 ms have elapsed since the last sent event. Any other
                // action value is dropped, including multi-touch pointer actions.
                int currentAction = event.getAction();
                // Move events are throttled to one per 60 ms
                if (currentAction == MotionEvent.ACTION_DOWN || currentAction == MotionEvent.ACTION_UP || currentAction == MotionEvent.ACTION_MOVE 
                        && (currentMouseTime - lastMouseTime >= 60 || currentAction != MotionEvent.ACTION_MOVE)) {
                    // Updated only when an event is actually sent, so the 60 ms gap counts from
                    // the last sent event of any kind.
                    lastMouseTime = currentMouseTime;  
                    // Scale touch coordinates to a 1280x720 target screen
                    int currentX = (int) (event.getX()*1280/Screen_Width);
                    // Example: on a 1920x1080 screen, a touch at (960, 540) becomes 960*1280/1920
                    // = 640 and 540*720/1080 = 360; the casts truncate fractions.
                    int currentY = (int) (event.getY()*720/Screen_Height);
                    mLiveRoom.sendAbsMouseEvent(currentX, currentY, currentAction);
                    event.getPointerCount();
                }
                
                return true;
            }
        });
    }
    
    private void enterGameMode(){
    	// The orientation sensor is registered only when the device has one, in which case
    	// current_data_x stays 0.
    	if (defaultOrientation != null){  
            sensorManager.registerListener(this, defaultOrientation, SensorManager.SENSOR_DELAY_GAME);  
        } 
        // Both sensors report to onSensorChanged: orientation at game rate, accelerometer at the
        // fastest rate.
        sensorManager.registerListener(this, defaultAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);  
    }
    
    private void exitGameMode(){
        // Removes this listener from every sensor it was registered on, pairing with the
        // registration in onResume.
        sensorManager.unregisterListener(this); 
    }
    
    protected void onPause() {
        super.onPause();
        exitGameMode();
    }

    protected void onRestart() {
        super.onRestart();
        Log.e("Activity:","onRestart");
    }

    protected void onResume() {
        super.onResume();
        mLiveRoom.updateInstanceParameter(null, null);
        enterGameMode();
    }

    protected void onStop() {
        super.onStop();
        // Stopping ends the activity, so returning to the game requires starting it again rather
        // than restarting it.
        finish();
    }

    public void destroyApp() {
        // System.exit terminates the whole process and does not return normally.
        System.exit(1);
    }
    
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.e("RemoteClient", "onAccuracyChanged");
    }
    private float x_current;
    private float y_current;
    private float z_current;
    private float current_data_x;
    private float tempZ;
    private float tmepY;
    public void onSensorChanged(SensorEvent event) {
        int type = event.sensor.getType();
        Log.e("RemoteClient", "onSensorChanged");
        
        // The counter rises on every callback of both types. Once more than 3000 callbacks have
        // passed since the last send, a zero-movement mouse event goes out and the mark resets;
        // for example, at timer2 = 3001 with timer1 = 0.
        timer2++;
        if(timer2-timer1>3000)
        {
        	mLiveRoom.sendMouseEvent(0,0);
        	timer1 = timer2;
        	
        }
        
        if(RemoteClientActivityEvent.isDebug)
        {
            long timestamp = SystemClock.elapsedRealtime();
            // Refreshes the debug text at most once every 10 seconds; the averages use integer
            // division.
            if(timestamp>totalTimes3 && mDebugView != null)
            {
                mDebugView.setText(UdpMsg.getDebugInfo()+"\n"+"avg1:"+totalDelay1/totalTimes1+" avg2:"+totalDelay2/totalTimes2+"\n"
                      +" appLost1:"+appLost1+" appLost2:"+appLost2);
                totalTimes3 = timestamp+10000;
            }   
        }
        if (type == Sensor.TYPE_ACCELEROMETER) {
            if(RemoteClientActivityEvent.isDebug)
            {
                currentSensorTime1 = SystemClock.elapsedRealtime();
                long interval = currentSensorTime1 - lastSensorTime1;
                // Intervals of 200 ms or more are left out of the average. This includes the first
                // one, which is measured from lastSensorTime1 = 0, and gaps after a pause.
                if(interval<200)
                {
                    totalDelay1 = totalDelay1+interval;
                    totalTimes1++;
                }   
                lastSensorTime1 = currentSensorTime1;
            }

            // Scales m/s² so that 9.8, about one g, maps to 720. For example, 4.9 gives 360.
            x_current = (event.values[0]) * 720 / 9.8f;
            y_current = (event.values[1]) * 720 / 9.8f;
            z_current = (event.values[2]) * 720 / 9.8f;

            // Tilt is scaled by 9 and clamped to ±90. One g on the y axis gives -88.2, and
            // readings beyond 10 m/s² hit the clamp.
            tmepY = (-9) * event.values[1];
            if (tmepY > 90) {
                tmepY = 90;
            }
            if (tmepY < -90) {
                tmepY = -90;
            }
            tempZ = 9 * event.values[2];
            if (tempZ > 90) {
                tempZ = 90;
            }
            if (tempZ < -90) {
                tempZ = -90;
            }
            // Argument order is negated y, x, z, the last orientation azimuth, the clamped z tilt
            // and the negated y tilt. Each cast happens before the negation, so values are
            // truncated toward zero first.
            mLiveRoom.sendSensorEvent((int) y_current * -1, (int) x_current, (int) z_current, (int)current_data_x, (int)tempZ, (int)tmepY*-1);
        } 
        else if (type == Sensor.TYPE_ORIENTATION) {
            if(RemoteClientActivityEvent.isDebug)
            {
                currentSensorTime2 = SystemClock.elapsedRealtime();
                long interval = currentSensorTime2 - lastSensorTime2;
                if(interval<200)
                {
                    totalDelay2 = totalDelay2+interval;
                    totalTimes2++;
                }
                lastSensorTime2 = currentSensorTime2;
            }
            // For TYPE_ORIENTATION, values[0] is the azimuth in degrees. It is only stored here
            // and goes out with the next accelerometer event.
            current_data_x = event.values[0];
        }
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only back and the two volume keys are consumed, returning true; every other key returns
        // false without calling the superclass.
        switch(keyCode) {
            
            case KeyEvent.KEYCODE_BACK:
            	doBack();
            	handled = true;
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_DOWN);
                // Blocks the UI thread for 30 ms so the remote receives the press and release as
                // separate events. Because the key is consumed, the phone's own volume does not
                // change.
                SystemClock.sleep(30);
                mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.ACTION_UP);
                handled = true;
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_DOWN);
                SystemClock.sleep(30);
                mLiveRoom.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent.ACTION_UP);
                handled = true;
                break;
        }
        return handled;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
    	return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        Log.i(TAG, "item.getItemId():"+item.getItemId());
        switch (item.getItemId()) {
        case MENU_BACK:
            // Calling onStop directly reaches its finish call, closing the activity.
            onStop();
            break;
        case MENU_EXIT:
            // The flag is set before destroyApp because destroyApp ends the process.
            RemoteClientActivityEvent.needExit = true;
            destroyApp();
            finish();
            break;
        default:
            ret = super.onOptionsItemSelected(item);
            break;
        }

        return ret;
    }
    
    public void doBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);   
        builder.setMessage(R.string.exit_game);   
        builder.setTitle(R.string.exit_game_info);   
        // Only the positive button finishes the activity; the negative one just closes the dialog.
        builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {     
            public void onClick(DialogInterface dialog, int which) {     
                dialog.dismiss();   
                finish();
            }     
        });   
        builder.setNegativeButton(R.string.no, new android.content.DialogInterface.OnClickListener() {     
            public void onClick(DialogInterface dialog, int which) {     
                dialog.dismiss();   
            }   
        });   
        builder.create().show();  
    }
    
    private boolean isSwitchOn = false;
    
    private void initUI(){
        iv_back = (ImageView) findViewById(R.id.imageview_game_back);
        iv_switch_off = (ImageView) findViewById(R.id.imageview_switch_off);
        iv_switch_float = (ImageView) findViewById(R.id.imageview_switch_float);
        anim_switch_on = AnimationUtils.loadAnimation(this, R.anim.anim_switch_on);
        anim_switch_off = AnimationUtils.loadAnimation(this, R.anim.anim_switch_off);
        // Fill-after keeps the switch image at the animation's end position instead of snapping
        // back.
        anim_switch_on.setFillAfter(true);
        anim_switch_off.setFillAfter(true);
        relay_switch = (RelativeLayout) findViewById(R.id.relay_switch);
        tv_title = (TextView) findViewById(R.id.textview_game_title);
        
        // The switch and title are hidden, though their click handlers are still attached below.
        relay_switch.setVisibility(View.GONE);
        tv_title.setVisibility(View.GONE);
        
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });
        iv_switch_float.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag chooses the animation and is flipped afterwards. It starts false, so
                // the first tap plays anim_switch_on.
                if(isSwitchOn){
                    iv_switch_off.startAnimation(anim_switch_off);
                }
                else{
                    iv_switch_off.startAnimation(anim_switch_on);
                }                
                isSwitchOn = !isSwitchOn;
            }
        });
    }
}
