/*
 * Lets the user pick a floor and then a room from two drop-down menus filled from DBFloorRoom.
 * Floors are loaded once when the screen is built. Choosing a floor shows its name, stores its ID
 * in floorID, reloads that floor's rooms and builds a new room menu from them. Choosing a room
 * only updates the room label. onSelectRoom will not open the room menu until a floor has been
 * chosen.
 */
package com.smart.yijiasmarthouse.scene;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.List;

public class AddAllSceneActivity extends BaseActivity {

	private TextView tv_select_floor, tv_select_room;
	private UserMenu floorMenu, roomMenu;

	private List<FloorDTO> floorList = null;
	private List<FloorRoomDTO> roomList = null;

	/**
	 * Stays -1 until a floor item is selected; onSelectRoom treats -1 as "no floor chosen yet".
	 */
	private int floorID = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_scene);

		init_();

	}

	@Override
	protected void init_() {
		super.init_();

		tv_select_floor = (TextView) getView(R.id.tv_select_floor);
		tv_select_room = (TextView) getView(R.id.tv_select_room);

		initMenu();
	}

	private void initMenu() {

		roomMenu = new UserMenu(this);
		floorList = DBFloorRoom.GetOpenFloor(this);
		// Runs while floorID is still -1, so this first room menu holds whatever the database
		// returns for that ID.
		roomList = DBFloorRoom.GetRoomByFloorId(this, floorID);

		floorMenu = new UserMenu(this);

		int i;

		// The menu item index equals the list position, so the listeners can index floorList and
		// roomList directly by position.
		for (i = 0; i < floorList.size(); i++) {
			floorMenu.addItem(floorList.get(i).getNAME(), i);
		}

		floorMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {

			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				tv_select_floor.setText(floorList.get(position).getNAME());
				floorID = floorList.get(position).getID();

				// roomList is replaced here, and the room listeners read this field, so a room
				// pick always resolves against the latest floor's rooms.
				roomList = DBFloorRoom.GetRoomByFloorId(AddAllSceneActivity.this, floorID);

				// A fresh menu is built on each floor choice so rooms from an earlier floor never
				// stay in it.
				roomMenu = new UserMenu(AddAllSceneActivity.this);
				for (int i = 0; i < roomList.size(); i++) {
					roomMenu.addItem(roomList.get(i).get_roomName(), i);
				}
				roomMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {

					@Override
					public void selected(View view, PopMenu.Item item, int position) {
						tv_select_room.setText(roomList.get(position).get_roomName());

					}
				});

			}
		});

		for (i = 0; i < roomList.size(); i++) {
			roomMenu.addItem(roomList.get(i).get_roomName(), i);
		}

		roomMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {

			@Override
			public void selected(View view, PopMenu.Item item, int position) {
				tv_select_room.setText(roomList.get(position).get_roomName());

			}
		});
	}

	/**
	 * 选择楼层
	 * 
	 * @param v
	 */
	public void onSelectFloor(View v) {
		floorMenu.showAsDropDown(v);
	}

	public void onSelectRoom(View v) {
		// Shows a toast instead of the menu until the floor listener has set floorID.
		if (floorID == -1) {
			ToastUtil.showToast("请先选择楼层");
		} else {
			roomMenu.showAsDropDown(v);
		}
	}

}
