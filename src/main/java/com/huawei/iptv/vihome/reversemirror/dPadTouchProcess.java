/*
 * Makes a view act as a five-way d-pad for a LiveRoom. Each gesture records where the finger went
 * down and where it last was, and on release sends a key only if both points fall in the same
 * zone: a center square, or one of four triangles joining the view's corners to its center. Zones
 * are tested in the order center, left, right, up, down, so the center wins over the triangles it
 * overlaps.
 */
package com.huawei.iptv.vihome.reversemirror;

import android.graphics.Point;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.remote.liveroom.LiveRoom;

public class dPadTouchProcess  implements View.OnTouchListener {
	private static final String TAG = "dPadTouchProcess";
	private LiveRoom mLiveRoom;
	public dPadTouchProcess(LiveRoom liveroom){
		mLiveRoom = liveroom;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event){
		int action = event.getAction();
		int H = v.getHeight();
		int W = v.getWidth();
		Log.i(TAG, " width:"+v.getWidth()+",height:"+v.getHeight()+",x:"+event.getX() + " ,y:"+event.getY()+",action:"+event.getAction() );
		switch(action){
			case MotionEvent.ACTION_MOVE:
				upx = (int)event.getX();
				upy = (int)event.getY();
				break;
			case MotionEvent.ACTION_DOWN:
				v.setSelected(true);
				downx = (int)event.getX();
				downy = (int)event.getY();
				break;
			case MotionEvent.ACTION_UP:
				upx = (int)event.getX();
				upy = (int)event.getY();
				v.setSelected(false);
				// Keys use Android d-pad codes (23 center, 21 left, 22 right, 19 up, 20 down),
				// each sent with 0 and then 1 after 30 ms; the sleep blocks the thread delivering
				// touches.
				if(bOk(H,W,downx,downy) && bOk(H,W,upx,upy) ){
					Log.i(TAG, "OK pressed");
					mLiveRoom.sendKeyEvent(23,0);
					SystemClock.sleep(30);
					mLiveRoom.sendKeyEvent(23,1);
				}else if( bLeft(H,W,downx,downy) && bLeft(H,W,upx,upy)){
					Log.i(TAG, "left pressed");
					mLiveRoom.sendKeyEvent(21,0);
					SystemClock.sleep(30);
					mLiveRoom.sendKeyEvent(21,1);
				}else if(bRight(H,W,downx,downy) && bRight(H,W,upx,upy)){
					Log.i(TAG, "right pressed");
					mLiveRoom.sendKeyEvent(22,0);
					SystemClock.sleep(30);
					mLiveRoom.sendKeyEvent(22,1);
				}else if(bUp(H,W,downx,downy) && bUp(H,W,upx,upy)){
					Log.i(TAG, "up pressed");
					mLiveRoom.sendKeyEvent(19,0);
					SystemClock.sleep(30);
					mLiveRoom.sendKeyEvent(19,1);
				}else if(bDown(H,W,downx,downy) && bDown(H,W,upx,upy)){
					Log.i(TAG, "down pressed");
					mLiveRoom.sendKeyEvent(20,0);
					SystemClock.sleep(30);
					mLiveRoom.sendKeyEvent(20,1);
				}
				// Clearing the points keeps positions from carrying over into the next gesture.
				downx = downy = upx = upy = 0;//do not forget
				break;
		}
		return true;
	}
	
	int downx = 0;
	int downy = 0;
	int upx = 0;
	int upy = 0;
	private boolean bOk(int h, int w ,int x,int y){
		// Middle quarter on each axis, exclusive: e.g. a 400x800 view accepts x in (150, 250) and
		// y in (300, 500).
		return x>(w*3/8) && x<(w*5/8) && y>(h*3/8) && y<(h*5/8);
	}
	private boolean bLeft(int h, int w, int x,int y){
		Point posA = new Point(0,0);
		Point posB = new Point(w/2,h/2);
		Point posC = new Point(0,h);
		Point pos = new Point(x,y);
		return inTriangle(pos,posA,posB,posC);
	}
	
	private boolean bRight(int h, int w, int x,int y){
		Point posA = new Point(w,0);
		Point posB = new Point(w/2,h/2);
		Point posC = new Point(w,h);
		Point pos = new Point(x,y);
		return inTriangle(pos,posA,posB,posC);
	}
	
	private boolean bUp(int h, int w, int x,int y){
		Point posA = new Point(0,0);
		Point posB = new Point(w/2,h/2);
		Point posC = new Point(w,0);
		Point pos = new Point(x,y);
		return inTriangle(pos,posA,posB,posC);
	}
	
	private boolean bDown(int h, int w, int x,int y){
		Point posA = new Point(w,h);
		Point posB = new Point(w/2,h/2);
		Point posC = new Point(0,h);
		Point pos = new Point(x,y);
		return inTriangle(pos,posA,posB,posC);
	}
	
	/**
	 * A point is inside when the three triangles it forms with the corners add up to the whole
	 * area, so points on an edge count too. Coordinates are ints, so areas are multiples of 0.5
	 * and the epsilon only absorbs rounding.
	 */
	private boolean inTriangle(Point pos,Point posA,Point posB,Point posC){
		double triangeArea = triangleArea(posA,posB,posC);
		double area = triangleArea(pos,posA,posB);
		area += triangleArea(pos,posA,posC);
		area += triangleArea(pos,posB,posC);
		double epsilon = 0.0001;
		return (Math.abs(triangeArea - area) <epsilon);
	}
	
	/**
	 * Shoelace formula: half the absolute cross product of two edges.
	 */
	private double triangleArea(Point pos1,Point pos2,Point pos3){
		return 0.5 * Math.abs(pos1.x * pos2.y
                + pos2.x * pos3.y
                + pos3.x * pos1.y
                - pos2.x * pos1.y
                - pos3.x * pos2.y
                - pos1.x * pos3.y);
	}
}
