/*
 * Shows a portrait, title-less popup whose arc view animates a looping progress sweep on a
 * background thread until a broadcast with COMMAND 1010 arrives. The receiver is registered in
 * onStart and removed in onStop, so the finish command is only heard between those two callbacks.
 * The broadcast clears bQuit, which ends the animation loop, and closes the activity. A tap on the
 * arc closes it only once the loop thread has stopped.
 */
package com.britera.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.smart.yijiasmarthouse.R;
import com.britera.device.SysApplication;
import com.britera.global.BaseActivity;

public class DownloadPopupActivity extends BaseActivity {
	
	DownloadPopupReceiver popupReceiver;
	
	Thread mThread;
	
	CustomArc mProgress;
	
	/**
	 * Stays true while the animation should keep going. Both the broadcast and the tap set it
	 * false, and it is volatile because the animation thread reads it.
	 */
	volatile boolean bQuit = true;
	
	boolean running;
	
	int progress = 0;
	
	@Override
    protected void onStart() {
    	// 注册广播接收
    	popupReceiver=new DownloadPopupReceiver();
    	
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
    	
        registerReceiver(popupReceiver, filter);
        
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
    	// 取消广播注册
    	unregisterReceiver(popupReceiver);
        
    	super.onStop();
    }
    
    @Override
    protected void onResume() {
    	
    	if(this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
    		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    	super.onResume();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.downloadpopup_main);
		
		//添加到Activity栈中 
		SysApplication.getInstance().addActivity(this);
		
		mProgress = (CustomArc)this.findViewById(R.id.downloadProgress);
		
		Runnable r = new Runnable()
		{
			public void run() {
				if (bQuit)
				{
					running = true;
					// progress wraps back to 0 at 101, so the loop ends only when bQuit turns
					// false. The sleep grows with progress, from 11 ms after the first step to 111
					// ms after the last, so one sweep takes about 6.2 seconds (11 + 12 + ... + 111
					// = 6161 ms).
					while (bQuit && progress < 101)
					{
						mProgress.setProgress(progress);
						progress += 1;

						try {
                            Thread.sleep(progress + 10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
						
						if (progress == 101)
						{
							mProgress.resetCount();
							progress = 0;
						}
					}
					running = false;
				}
			}
		};
		
		progress = 0;
		mProgress.resetCount();

		mThread = new Thread(r);
		mThread.start();
		
		mProgress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				if (!running)
				{
					bQuit = false;
					DownloadPopupActivity.this.finish();
				}
			}
		});
	}
	
	private class DownloadPopupReceiver extends BroadcastReceiver{
    	@Override
    	public void onReceive(Context context, Intent intent) {
    		
    		// Intents without COMMAND read as 0 and are ignored; only 1010 closes the popup.
    		int intCmd = intent.getIntExtra("COMMAND", 0);
    		switch(intCmd)
    		{
    			case 1010:
    				Log.d("clocktimer","download finish Receive1111111111");
    				bQuit = false;
    				DownloadPopupActivity.this.finish();
    				break;
    		}
    	}
	}
}
