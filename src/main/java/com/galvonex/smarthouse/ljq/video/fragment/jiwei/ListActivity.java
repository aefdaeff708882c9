/*
 * Opens a menu screen with a device button and a monitor button, after making sure the camera
 * account is logged in. If CrashApplication.userId is empty, VideoUtil.preLogin runs first, and
 * its callback stores the id, starts MainService and registers a receiver for the P2P connect
 * action. Otherwise the same steps run at once with the stored id. The receiver only toasts when a
 * broadcast reports a failed connection.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.p2p.VideoUtil;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class ListActivity extends BaseActivity implements View.OnClickListener {


	/**
	 * Until the login callback runs, this stays null, and that null is what the monitor button
	 * passes on.
	 */
	private String userId;
	private Button btn_video_shebei,btn_video_jiankong;
    public static void startActivity(Context context){
        Intent intent=new Intent(context,ListActivity.class);
        context.startActivity(intent);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_video_list);
		btn_video_shebei=(Button) findViewById(R.id.btn_video_shebei);
		btn_video_jiankong=(Button) findViewById(R.id.btn_video_jiankong);

		btn_video_shebei.setOnClickListener(this);
		btn_video_jiankong.setOnClickListener(this);
		//先登录
		if(TextUtils.isEmpty(CrashApplication.userId)){
			VideoUtil.preLogin(this, new VideoUtil.Callback() {
				
				@Override
				public void scuuess(String value) {
					Log.i("dxsTest", "登录成功1");
					userId=value;
					initData();
	                Intent intent = new Intent(ListActivity.this, MainService.class);
	                startService(intent);
	                //注册广播
					registReg();
				}

			});
		}else{
			userId=CrashApplication.userId;
			initData();
	        Intent intent = new Intent(this, MainService.class);
	        startService(intent);

			//注册广播
			registReg();
		}

	}

	private void initData() {
		String[] videoIds= new String[]{"1092482"};
	}

	/**
	 * Sets isRegFilter so onDestroy unregisters only a receiver that was actually registered.
	 */
	private void registReg() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.dansesshou.P2P_CONNECT");
        registerReceiver(receiver, filter);
        isRegFilter = true;
	}

	private boolean isRegFilter;

	@Override
	protected void onDestroy() {
		// Registered only once the camera account is logged in.
		if (isRegFilter) {
			unregisterReceiver(receiver);
			isRegFilter = false;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_video_shebei:
			DeviceActivity.startActivity(this);
			break;
		case R.id.btn_video_jiankong:	
			// Passes the logged-in user id to the monitor screen.
			MonitoerActivity.startActivity(this, userId);
			break;
		default:
			break;
		}		
	}
	
	  BroadcastReceiver receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "connect" extra defaults to false, so it is treated as a failed
				// connection.
				boolean connect=intent.getBooleanExtra("connect", false);
				if(!connect){
					Toast.makeText(ListActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
}
