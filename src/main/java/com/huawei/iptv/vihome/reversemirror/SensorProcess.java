/*
 * Streams device motion to a LiveRoom and turns touches on a gesture overlay into remote mouse and
 * key events. The constructor looks up the orientation and accelerometer sensors, init attaches
 * the overlay and the LiveRoom, and enterGameMode then registers this object so onSensorChanged
 * can forward readings until exitGameMode. The latest orientation azimuth is kept in a field and
 * sent along with each accelerometer sample.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.content.Context;
import android.gesture.GestureOverlayView;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.remote.liveroom.LiveRoom;

public class SensorProcess implements SensorEventListener{
	private static final String TAG = "SensorProcess";
	
	private SensorManager mSensorManager = null;
	private Sensor defaultOrientation = null;
	private Sensor defaultAccelerometer = null;
	private Context mContext = null;
	
	private GestureOverlayView mGesturesMouse = null;
	private LiveRoom mLiveRoom = null;
	
	/**
	 * Azimuth from the latest orientation event; it stays 0 until one arrives and goes out only
	 * with the next accelerometer event.
	 */
	private float current_data_x = 0;
	
	SensorProcess(Context context){
		Log.i(TAG, "SensorProcess");
		
		mContext = context;
		mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		// getDefaultSensor returns null when the device lacks that sensor, which enterGameMode
		// checks before registering.
		defaultOrientation = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		defaultAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}
	
	/**
	 * Must run before enterGameMode, since onSensorChanged uses mLiveRoom unchecked; a null
	 * argument returns early, leaving the listener unattached and mLiveRoom null.
	 */
	public void init(GestureOverlayView gov, LiveRoom liveroom, boolean ispad){
		Log.i(TAG, "init");
		if(null == gov || null == liveroom){
			Log.e(TAG, "Error init, something is null, gov:" + gov + ", liveroom:" + liveroom);
			return;
		}
		
		mGesturesMouse = gov;
		mLiveRoom = liveroom;
		// hide the gesture trace, touches still go to mTouchListener
	    mGesturesMouse.setGestureVisible(false);
		mGesturesMouse.setOnTouchListener(mTouchListener);
		bTerminalIsPad = ispad;
	}
	
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		Log.i(TAG, "onAccuracyChanged");
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		int type = event.sensor.getType();
        //获取加速度信息 
        if (type == Sensor.TYPE_ACCELEROMETER) {
       
        	// Each axis is scaled so one standard gravity (9.8 m/s²) maps to 720; e.g. values[1] =
        	// 4.9 gives 360.
        	float x_current = event.values[0]*720/9.8f;
    		float y_current = event.values[1]*720/9.8f;
    		float z_current = event.values[2]*720/9.8f;
    		
    		// Tilt values: y scaled by -9 and z by 9, each clamped to [-90, 90]; e.g. values[2] =
    		// 12 gives 108, clamped to 90.
    		float tmepY = event.values[1]*-9;
    		if(tmepY > 90) {
    			tmepY = 90;
    		}
    		
    		if(tmepY < -90){
    			tmepY = -90;
    		}
    		
    		float tempZ = event.values[2]*9;
    		if(tempZ > 90){
    			tempZ = 90;
    		}
    		
    		if(tempZ < -90){
    			tempZ = -90;
    		}
    		// A phone sends (x, y) as (-y, x) and the tilt pair as (tempZ, -tmepY); a pad sends
    		// them as read. The cast binds before the minus, and each float is truncated toward
    		// zero.
    		if(!bTerminalIsPad){
        		mLiveRoom.sendSensorEvent((int)y_current*-1, (int)x_current, (int)z_current, (int)current_data_x, (int)tempZ, (int)(tmepY*-1));	
    		}else{
    			mLiveRoom.sendSensorEvent((int)x_current, (int)y_current, (int)z_current, (int)current_data_x, (int)tmepY, (int)tempZ);
    		}
           
        } else if (type == Sensor.TYPE_ORIENTATION) {
            current_data_x = event.values[0];  
        }
	}
	
	public void enterGameMode() {
		if (mSensorManager != null && defaultOrientation != null) {
        	mSensorManager.registerListener(this, defaultOrientation,
                    SensorManager.SENSOR_DELAY_GAME);  
        }
        if (mSensorManager != null && defaultAccelerometer != null) {
        	mSensorManager.registerListener(this, defaultAccelerometer,
                    SensorManager.SENSOR_DELAY_FASTEST);
        }
	}
	
	public void exitGameMode() {
		if (mSensorManager != null) {
	            mSensorManager.unregisterListener(this);
	     }
	}
	
	/**
	 * Size of the touched view, refreshed on each handled touch; handleMultiPoints reads
	 * mScreenWidth, so its threshold depends on an earlier onTouch.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	private boolean bDebugEnable = false;
	private boolean bTerminalIsPad = false;
	
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private int lastControlX;
        private int lastControlY;
        private boolean isMultiPoints = false;
        private int last_x1 = 0, last_x2 = 0, last_y1 = 0, last_y2 = 0;
        private int current_x1 = 0, current_x2 = 0, current_y1 = 0, current_y2 = 0;
        public boolean isControl = false;
        private boolean isMove = false;
        private int MIN_DOWN_UP_INTERVAL = 30;

        private long lastMouseDown = 0;
        private int item = 0;
        @Override
        public boolean onTouch(View v, MotionEvent event) {
        	
			// Clearing isControl first means every ACTION_UP reaches the absolute-coordinate
			// branch below.
			if(event.getAction() == MotionEvent.ACTION_UP){
				isControl = false;
			}
        	
        	if(!isControl){
        		
        		mScreenHeight = v.getHeight();
        		mScreenWidth = v.getWidth();
        		
	            if(event.getAction() == MotionEvent.ACTION_DOWN){
	            	lastMouseDown = SystemClock.elapsedRealtime();
	            }
            	
	            int currentAction = event.getAction();
	        	    
	        	if(currentAction == MotionEvent.ACTION_DOWN || currentAction == MotionEvent.ACTION_UP || currentAction == MotionEvent.ACTION_MOVE){
	        		// Maps into 1280x720: e.g. x = 540 on a 1080-wide view gives 540*1280/1080 =
	        		// 640. x is truncated before scaling, y only after.
	        		int posX = (int)(event.getX())*1280 / mScreenWidth;
		    		int posY = (int)(event.getY()*720/mScreenHeight);
		    		if(!isControl){//窗口模式，绝对坐标
		    			mLiveRoom.sendAbsMouseEvent(posX, posY, currentAction);
		    		}else{
		    			    			
		    		  if(currentAction == MotionEvent.ACTION_DOWN)
		    		  {
				            last_x1 = (int)event.getX();
				            last_y1 = (int)event.getY();
		    		  }
		    		  else if(currentAction == MotionEvent.ACTION_UP)
		    		  {
		    			  isControl = false;
		    		  }
		    		}
	            }
	        
        	}
        	
			return true;
        }
        
        // The first two-pointer call stores a baseline; later calls multiply the two pointers'
        // moves per axis, which is positive only when both went the same way. The threshold is a
        // tenth of the width, squared: width 1000 gives 10000, and both fingers moving +120 in x
        // gives 14400, a right key. The baseline moves only after a key is sent, so small moves
        // add up.
        public void handleMultiPoints(MotionEvent event){
        	if(!isMultiPoints){
        		last_x1 = (int) event.getX(0);
            	last_x2 = (int) event.getX(1);
            	last_y1 = (int) event.getY(0);
            	last_y2 = (int) event.getY(1);
            	isMultiPoints = true;
        	}else{
        		current_x1 = (int)event.getX(0);
	        	current_x2 = (int)event.getX(1);
	        	current_y1 = (int)event.getY(0);
	        	current_y2 = (int)event.getY(1);
	        	
	        	int x_scale = mScreenWidth / 10;
	        	int y_scale = x_scale;
	        	int scaleX = (current_x1 - last_x1)*(current_x2-last_x2);
	    		int scaleY = (current_y1-last_y1)*(current_y2-last_y2);
	    		
	    		if(scaleX > 0 && scaleY <= 0 && scaleX > x_scale*x_scale){
	    			gesturesToKeyEvent(current_x1 - last_x1,0);
	    			isMove = true;
	    			updateData();
	    		}else if(scaleX <= 0 && scaleY > 0 && scaleY > y_scale*y_scale){
	    			gesturesToKeyEvent(0,current_y1 - last_y1);
	    			isMove = true;
	    			updateData();
	    		}else if(scaleX > 0 && scaleY > 0){
	    			gesturesToKeyEvent(scaleX,scaleY);
	    			isMove = true;
	    			updateData();
	    		}
        	}
        }

        private void updateData(){
        	last_x1 = current_x1;
        	last_x2 = current_x2;
        	last_y1 = current_y1;
        	last_y2 = current_y2;
        }
        
        // Non-negative y with y >= |x| gives down (20), negative y with |y| >= |x| up (19), else x
        // >= 0 right (22) and negative x left (21); (0, 0) is down. Each key is sent with 0 then
        // 1, the KeyEvent.ACTION_DOWN and ACTION_UP values, with a blocking sleep between.
        public void gesturesToKeyEvent(int velocityX, int velocityY) {
    		if (velocityY >= 0) {//Swiping actions lower
    			if (velocityY >= Math.abs(velocityX)) {          		
    				mLiveRoom.sendKeyEvent(20, 0);
    	    		SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
    	    		mLiveRoom.sendKeyEvent(20,1);
    			} else if (velocityX >= 0) {
    				mLiveRoom.sendKeyEvent(22, 0);
    	    		SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
    	    		mLiveRoom.sendKeyEvent(22,1);
    			} else {
    				mLiveRoom.sendKeyEvent(21, 0);
    	    		SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
    	    		mLiveRoom.sendKeyEvent(21,1);
    			}
    		} else {//Swiping actions top
    			if (Math.abs(velocityY) >= Math.abs(velocityX)) {
    				mLiveRoom.sendKeyEvent(19, 0);
    	    		SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
    	    		mLiveRoom.sendKeyEvent(19,1);
    			}else if (velocityX >= 0) {
    				mLiveRoom.sendKeyEvent(22, 0);
    	    		SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
    	    		mLiveRoom.sendKeyEvent(22,1);
    			} else {
    				mLiveRoom.sendKeyEvent(21, 0);
    	    		SystemClock.sleep(MIN_DOWN_UP_INTERVAL);
    	    		mLiveRoom.sendKeyEvent(21,1);
    			}
    		}
        }
    };
   
}
