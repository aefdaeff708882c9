/*
 * Shows the stored scenes, narrowed to all scenes, one floor or one room, and opens a settings
 * screen for the scene the user taps. onCreate loads the open floors, the rooms for the starting
 * floorID of -1 and the full scene list, then binds three ListViews: the scene list, and floor and
 * room dropdowns that start hidden. Picking a floor or a room stores floorID and roomID, queries
 * DBScene.GetSceneList with that pair and binds a new SceneSelectAdapter. The same pair is reused
 * when the settings screen returns RESULT_OK, and updateSelectNames rebuilds the header text from
 * the current floor and room names.
 */
package com.smart.yijiasmarthouse.scene;

import SmartHouse.PSTools.PSTool;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.britera.global.BaseActivity;

import java.util.List;

public class SceneActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "SceneActivity";
	// 总情景 --选择图标 -- 返回图标
	private ImageView mImageView_scene_back;
	private Button mButton_Scene_all;

	// 情景栏里面selected 选择楼层 --layout名字 --内容listview
	private TextView mTextView_scene_floor_select;
	private LinearLayout mLinearLayout_floor_choise;
	private View mLinearLayout_room_choise;

	// scene listview
	private ListView mListView_floor_scene_select;
	private SceneSelectAdapter mSceneSelectAdapter;

	private FloorSelectAdapter mFloorSceneSelectAdapter;
	private RoomSceneSelectAdapter mRoomSceneSelectAdapter;
	private ListView mExpandableListView_floor_scene_select;

	// room listview
	private ListView mExpandableListView_room_scene_select;

	private Cursor mSceneCursor;
	private Cursor mFloorCursor;
	private Cursor mBaseRoomCursor;

	private DBHelper mDBHelper;// 数据库帮助类
	private int sceneType = 0; // 情景类型 0:all 1:floor 2: room
	/**
	 * Must match the list behind the adapter bound to the scene ListView, because the scene click
	 * listener looks up sceneList by the clicked position.
	 */
	private List<SceneDTO> sceneList = null; // 情景列表的信息
	/**
	 * Rooms of the current floor; the room listener looks them up by position, so a floor pick
	 * replaces this list and the room adapter together.
	 */
	private List<FloorRoomDTO> roomList = null;
	private List<FloorDTO> floorList = null;

	/**
	 * floorID -1 with roomID 0 is the pair the all-scenes button passes to GetSceneList. A room
	 * pick sets floorID back to -1, and a floor pick sets roomID back to 0.
	 */
	private int floorID = -1;
	private int roomID = 0;
	private String mCurrentFloorName;
	private String mCurrentRoomName;
	/**
	 * Request code for the settings screen; onActivityResult reloads only for results carrying
	 * this code.
	 */
	private int iRequestCode = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scene);
		// intData must run before initView, because initView builds the adapters from floorList,
		// roomList and sceneList; SceneSelectAdapter calls size() on its list in getCount, so a
		// null list would fail there.
		intData();
		initView();
	}

	private void intData() {
		floorList = DBFloorRoom.GetOpenFloor(this);
		// floorID is still -1 here, so the first room list comes from GetRoomByFloorId with -1.
		roomList = DBFloorRoom.GetRoomByFloorId(this, floorID);
		sceneList = DBScene.GetSceneList(this);
		mCurrentFloorName = getString(R.string.scene_all);
		// A null room name makes updateSelectNames print the floor label alone.
		mCurrentRoomName = null;
	}

	private void initView() {
		LinearLayout linear = (LinearLayout) this.findViewById(R.id.ll_root_scene);
		setBarTintColor(linear);
		
		mImageView_scene_back = (ImageView) findViewById(R.id.imageView_scene_back);
		mImageView_scene_back.setOnClickListener(this);

		mButton_Scene_all = (Button) findViewById(R.id.Button_Scene_all);
		mButton_Scene_all.setOnClickListener(this);
		// 加载Listview

		mSceneSelectAdapter = new SceneSelectAdapter(this, sceneList);
		mListView_floor_scene_select = (ListView) findViewById(R.id.listView_floor_scene_select);
		mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
		mListView_floor_scene_select.setOnItemClickListener(l);

		/**
		 * 加载楼层
		 */
		mFloorSceneSelectAdapter = new FloorSelectAdapter(this, floorList);
		mExpandableListView_floor_scene_select = (ListView) findViewById(R.id.ListView_floor_select);
		mExpandableListView_floor_scene_select.setAdapter(mFloorSceneSelectAdapter);
		mExpandableListView_floor_scene_select.setOnItemClickListener(mFloorSelectOnChildClickListener);
		// The dropdowns start INVISIBLE because the click handlers open them only when they find
		// INVISIBLE. With GONE, the first tap would take the closing branch and nothing would
		// appear.
		mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);

		mRoomSceneSelectAdapter = new RoomSceneSelectAdapter(this, roomList);
		mExpandableListView_room_scene_select = (ListView) findViewById(R.id.ListView_room_scene_select);
		mExpandableListView_room_scene_select.setAdapter(mRoomSceneSelectAdapter);
		mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
		mExpandableListView_room_scene_select.setOnItemClickListener(lroom);

		mTextView_scene_floor_select = (TextView) findViewById(R.id.textView_scene_floor_select);
		mTextView_scene_floor_select.setText(mCurrentFloorName);

		mLinearLayout_floor_choise = (LinearLayout) findViewById(R.id.LinearLayout_floor_choise);
		mLinearLayout_floor_choise.setOnClickListener(this);
		mLinearLayout_room_choise = findViewById(R.id.LinearLayout_room_choise);
		mLinearLayout_room_choise.setOnClickListener(this);
	}

	private AdapterView.OnItemClickListener l = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The scene name is read from the row's TextView that SceneSelectAdapter filled from
			// the DTO's name.
			TextView tv = (TextView) view.findViewById(R.id.ImageView_floor_scene_name);
			String sceneName = "";
			sceneName = (String) tv.getText();

			// The header's current text, for example "Floor1 Kitchen" after a floor pick and then
			// a room pick.
			String floorRoomName = mTextView_scene_floor_select.getText().toString();
			// The position can index sceneList directly because the bound adapter was built from
			// this same list and uses positions as item ids.
			SceneDTO theDTO = sceneList.get(position);
			int sceneID = theDTO.getID();
			int sceneAddress = theDTO.getAddress();
			int delayTime = theDTO.getDelayTime();

			Intent mIntent = new Intent();
			mIntent.setClass(SceneActivity.this, SceneSettingActivity.class);
			mIntent.putExtra("floorRoomName", floorRoomName);// 楼层名称
			mIntent.putExtra("sceneID", sceneID);
			mIntent.putExtra("sceneName", sceneName);// 情景名称
			mIntent.putExtra("floorID", floorID);
			mIntent.putExtra("roomID", roomID);
			mIntent.putExtra("sceneAddress",sceneAddress);
			mIntent.putExtra("delayTime",delayTime);

			Log.v("SocketConnection", String.format(
					"floorroomname:%s,--sceneID:%d,---sceneName:%s,floorID:%d,roomID:%d,sceneAddress:%s,delayTime:%d",
					floorRoomName, sceneID, sceneName, floorID, roomID,sceneAddress,delayTime));

			// The result comes back through onActivityResult with the same iRequestCode.
			SceneActivity.this.startActivityForResult(mIntent, iRequestCode);
		}
	};

	private AdapterView.OnItemClickListener lroom = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TextView tv = (TextView) view.findViewById(R.id.ImageView_floor_scene_name);

			String name = (String) tv.getText();
			Log.d(TAG, "room name:" + name);
			mCurrentRoomName = name;
			// The query gets -1 for the floor together with the tapped room's ID.
			roomID = roomList.get(position).get_RoomID();
			floorID = -1;
			sceneList = DBScene.GetSceneList(SceneActivity.this, floorID, roomID);
			mSceneSelectAdapter = new SceneSelectAdapter(SceneActivity.this, sceneList);
			mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
			// mCurrentFloorName keeps the floor picked earlier, so the header shows the floor name
			// followed by the room name.
			updateSelectNames();
			Toast.makeText(SceneActivity.this, mCurrentRoomName, Toast.LENGTH_SHORT).show();
			// Closing the dropdown and restoring the open-arrow icon and white bars puts the view
			// back into the state the toggles treat as closed.
			mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
			ImageView img = (ImageView) mLinearLayout_room_choise.findViewById(R.id.ImageView006);
			img.setImageResource(R.drawable.floor_scene_icon_open);
			mLinearLayout_floor_choise.setBackgroundResource(R.color.white);
			mLinearLayout_room_choise.setBackgroundResource(R.color.white);
		}
	};

	/**
	 * 楼层选项
	 */
	@SuppressWarnings("deprecation")
	private AdapterView.OnItemClickListener mFloorSelectOnChildClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	
			TextView tv = (TextView) view.findViewById(R.id.ImageView_floor_scene_name);
			mCurrentFloorName = tv.getText().toString();

			FloorDTO theDTO = floorList.get(position);
			// roomID goes back to 0, the value the all-scenes button uses, so a room picked before
			// no longer narrows the query.
			floorID = theDTO.getID();
			roomID = 0;
			sceneList = DBScene.GetSceneList(SceneActivity.this, floorID, roomID);
			mSceneSelectAdapter = new SceneSelectAdapter(SceneActivity.this, sceneList);
			mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
			// The room dropdown is reloaded for this floor, so later room picks index the new
			// roomList.
			roomList = DBFloorRoom.GetRoomByFloorId(SceneActivity.this, floorID);
			mRoomSceneSelectAdapter = new RoomSceneSelectAdapter(SceneActivity.this, roomList);
			mExpandableListView_room_scene_select.setAdapter(mRoomSceneSelectAdapter);
			// An empty string, unlike null, still gets appended: "Floor1" becomes "Floor1 " with a
			// trailing space.
			mCurrentRoomName = "";
			updateSelectNames();
			Toast.makeText(SceneActivity.this, mCurrentFloorName, Toast.LENGTH_SHORT).show();
			mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
			ImageView img = (ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004);
			img.setImageResource(R.drawable.floor_scene_icon_open);
			mLinearLayout_room_choise.setBackgroundResource(R.color.white);
			mLinearLayout_floor_choise.setBackgroundResource(R.color.white);
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageView_scene_back:
			Log.v("SocketConnection", "情景设置 back");
			// Returns RESULT_OK with an empty Intent to the screen that started this one.
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			this.finish();
			SceneActivity.this.finish();
			break;

		case R.id.Button_Scene_all:
			// If PSTool.getLangLocal returns "zh", the label is the Chinese text; any other
			// language gets the English label.
			if(PSTool.getLangLocal(SceneActivity.this).equals("zh")){
				mCurrentFloorName = "总情景";
			} else {
				mCurrentFloorName = "All scene";
			}	
			// The same -1/0 pair that SceneActivity starts with, so the full list is requeried.
			floorID = -1;
			roomID = 0;
			sceneType = 0;
			sceneList = DBScene.GetSceneList(SceneActivity.this, floorID, roomID);
			mSceneSelectAdapter = new SceneSelectAdapter(SceneActivity.this, sceneList);
			mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
			// Null, so the header shows only the all-scenes label.
			mCurrentRoomName = null;
			updateSelectNames();

			// room
			mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
			((ImageView) mLinearLayout_room_choise.findViewById(R.id.ImageView006))
					.setImageResource(R.drawable.floor_scene_icon_open);

			// floor
			mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
			((ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004))
					.setImageResource(R.drawable.floor_scene_icon_open);
			((RoomSceneSelectAdapter) mExpandableListView_room_scene_select.getAdapter()).notifyDataSetChanged();

			break;

		case R.id.LinearLayout_floor_choise:
			// Opens or closes the floor dropdown; the room dropdown is closed in either case.
			switchFloorChoise();
			sceneType = 1;
			sceneList = DBScene.GetSceneList(SceneActivity.this, floorID, roomID);
			mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
			((ImageView) mLinearLayout_room_choise.findViewById(R.id.ImageView006))
					.setImageResource(R.drawable.floor_scene_icon_open);
			break;

		case R.id.LinearLayout_room_choise:
			sceneType = 2;
			sceneList = DBScene.GetSceneList(SceneActivity.this, floorID, roomID);

			// Uses the same INVISIBLE test as switchFloorChoise. Opening highlights the room bar
			// and whitens the floor bar, so only one bar looks active.
			if (mExpandableListView_room_scene_select.getVisibility() == View.INVISIBLE) {
				mExpandableListView_room_scene_select.setVisibility(View.VISIBLE);	
				mLinearLayout_room_choise.setBackgroundResource(R.drawable.floor_bar_background);
				mLinearLayout_floor_choise.setBackgroundResource(R.color.white);
				mExpandableListView_floor_scene_select.setBackgroundResource(R.drawable.scene_view_background);
				((ImageView) mLinearLayout_room_choise.findViewById(R.id.ImageView006))
						.setImageResource(R.drawable.floor_scene_icon);
			} else {
				mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
				mLinearLayout_floor_choise.setBackgroundResource(R.color.white);
				mLinearLayout_room_choise.setBackgroundResource(R.color.white);
				((ImageView) mLinearLayout_room_choise.findViewById(R.id.ImageView006))
						.setImageResource(R.drawable.floor_scene_icon_open);
			}
			// The floor dropdown is closed on every room-bar tap, so at most one dropdown is open
			// after the tap.
			mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
			((ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004))
					.setImageResource(R.drawable.floor_scene_icon_open);
			break;

		default:
			break;
		}
	}

	/**
	 * Switches the floor dropdown between hidden and shown, swapping the arrow icon and the floor
	 * bar's background; the room bar is set white in both branches.
	 */
	private void switchFloorChoise() {
		if (mExpandableListView_floor_scene_select.getVisibility() == View.INVISIBLE) {
			mExpandableListView_floor_scene_select.setVisibility(View.VISIBLE);
			mLinearLayout_floor_choise.setBackgroundResource(R.drawable.floor_bar_background);
			mLinearLayout_room_choise.setBackgroundResource(R.color.white);
			((ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004))
					.setImageResource(R.drawable.floor_scene_icon);
		} else {
			mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
			mLinearLayout_room_choise.setBackgroundResource(R.color.white);
			mLinearLayout_floor_choise.setBackgroundResource(R.color.white);
			((ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004))
					.setImageResource(R.drawable.floor_scene_icon_open);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled return or a different request code leaves the current list as it is. On
		// RESULT_OK, the reload uses the stored floorID and roomID, so the current filter is kept.
		if (requestCode == iRequestCode) {
			if (resultCode == RESULT_OK) {
				sceneList = DBScene.GetSceneList(SceneActivity.this, floorID, roomID);
				mSceneSelectAdapter = new SceneSelectAdapter(SceneActivity.this, sceneList);
				mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
				mSceneSelectAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Joins the floor and room labels: "Floor1" with a null room stays "Floor1", and with
	 * "Kitchen" it becomes "Floor1 Kitchen".
	 */
	private void updateSelectNames() {
		String names = mCurrentFloorName;
		if (mCurrentRoomName != null) {
			names += " " + mCurrentRoomName;
		}
		mTextView_scene_floor_select.setText(names);
	}
}
