/*
 * Lets the user pick one of six fixed scene modes and then open either the timer screen or the
 * device-manager screen for that mode. The chosen menu position becomes a scene number stored in
 * both sceneID and sceneAddress. Both navigation handlers send that number as extras, together
 * with roomID and floorID. While sceneID is still 0, both handlers only show a toast.
 */
package com.smart.yijiasmarthouse.scene;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class AddRoomSceneActivity extends BaseActivity {

	private TextView tv_select_model;
	private UserMenu menu;

	/**
	 * roomID is never assigned here, so it is sent as 0, and floorID is sent as -1.
	 */
	private int roomID, floorID = -1, sceneID, sceneAddress;

	private int irequestCode = 0, iRequestCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_scene_room);

		init_();

	}

	@Override
	protected void init_() {
		super.init_();

		tv_select_model = (TextView) getView(R.id.tv_select_model);

		initMenu();
	}

	private void initMenu() {
		menu = new UserMenu(this);

		// The listener turns positions 0 to 5 into scene numbers 1 to 6, which leaves 0 free to
		// mean "nothing chosen".
		menu.addItem("回家模式", 0);
		menu.addItem("离家模式", 1);
		menu.addItem("睡眠模式", 2);
		menu.addItem("就餐模式", 3);
		menu.addItem("会客模式", 4);
		menu.addItem("自定义模式", 5);

		menu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {

			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				tv_select_model.setText(item.text);
				// Example: picking the sleep item at position 2 sets both sceneID and sceneAddress
				// to 3.
				sceneAddress = sceneID = position + 1;
			}
		});

	}

	/**
	 * 选择情景模式
	 * 
	 * @param v
	 */
	public void onSelectModel(View v) {
		menu.showAsDropDown(v);
	}

	// 前往设置时间
	public void onTime(View v) {
		if (sceneID == 0) {
			ToastUtil.showToast("请先选择情景模式");
		} else {

			Intent mIntent = new Intent();
			mIntent.setClass(this, SceneTimerActivity.class);
			// The timer screen receives the scene number under objectID, with timerType fixed at
			// 1.
			mIntent.putExtra("objectID", sceneID);
			mIntent.putExtra("timerType", 1);
			mIntent.putExtra("sceneAddress", sceneAddress);
			mIntent.putExtra("floorID", floorID);
			mIntent.putExtra("roomID", roomID);

			startActivityForResult(mIntent, irequestCode);
		}

	}

	// 前往添加设备
	public void onAddDevice(View v) {
		if (sceneID == 0) {
			ToastUtil.showToast("请先选择情景模式");
		} else {
			Intent mIntent = new Intent();
			// The device screen receives the same scene number under sceneID and sceneAddress.
			mIntent.setClass(this, SceneDeviceManagerActivity.class);
			mIntent.putExtra("roomID", roomID);
			mIntent.putExtra("floorID", floorID);
			mIntent.putExtra("sceneID", sceneID);
			mIntent.putExtra("sceneAddress", sceneAddress);

			startActivityForResult(mIntent, iRequestCode);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

}
