/*
 * Hosts the remote-control screen by forwarding lifecycle callbacks, key presses and activity
 * results to a RemoteClientActivityEvent, which builds and owns the content view. The boolean
 * intent extra "is_multiscreen_client" picks the event's mode. When it is true, the shared
 * floating view is hidden on create and shown again, with a slide transition, on finish.
 */
package com.huawei.remote.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.remote.client.util.GlobalVariables;

public class RemoteClientActivity extends Activity
{
  public static final String IS_MULTISCREEN_CLIENT = "is_multiscreen_client";
  private RemoteClientActivityEvent rc_event;

  @Override
protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView; 1 is Window.FEATURE_NO_TITLE.
    requestWindowFeature(1);
	if(getIntent().getBooleanExtra("is_multiscreen_client", false))
	{
		this.rc_event =new RemoteClientActivityEvent(this, true);
		// hide the floating view while the remote control is shown
		if ((GlobalVariables.floating_view != null) && (GlobalVariables.floating_view.isShown()))
			GlobalVariables.floating_view.setVisibility(4);
	}
	else
		this.rc_event =new RemoteClientActivityEvent(this, false);
    // The event must build its view here before getContentView can return it.
    rc_event.onCreate(R.layout.activity_main);
    setContentView(rc_event.getContentView());
  }

  @Override
protected void onResume()
  {
    super.onResume();
    rc_event.onResume();
  }

  @Override
protected void onPause()
  {
    super.onPause();
    rc_event.onPause();
  }

  @Override
protected void onStop()
  {
    super.onStop();
    rc_event.onStop();
  }

  @Override
protected void onDestroy()
  {
    super.onDestroy();
    rc_event.onDestroy();
  }

  @Override
public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // The superclass handler is never called, so any default key behaviour depends on the event.
    return rc_event.onKeyDown(keyCode, event);
  }

  @Override
public void finish()
  {
    super.finish();
    Intent intent = getIntent();
    // Calling overridePendingTransition right after finish applies the slide to this exit;
    // visibility 0 (VISIBLE) undoes the 4 (INVISIBLE) set in onCreate.
    if (intent.getBooleanExtra("is_multiscreen_client", false))
    {
      overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
      if (GlobalVariables.floating_view != null)
        GlobalVariables.floating_view.setVisibility(0);
    }
  }

  @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    Log.i("Huawei.ASR", "onActivityResult(), requestCode: " + requestCode + ", resultCode:" + resultCode);
    Log.i("Huawei.ASR", "data: " + data);
    super.onActivityResult(requestCode, resultCode, data);
    rc_event.onActivityResult(requestCode, resultCode, data);
  }
}
