/*
 * Lets the user choose which base rooms belong to one floor and rename base rooms. onCreate loads
 * the floor's stored rooms into the parallel lists num (addresses) and str (names), then lists
 * every base room. Each row's checkbox starts from num and edits num and str when clicked. Tapping
 * a row opens a dialog that writes a new name into T_BaseRoom and rebuilds the list. Save inserts
 * a T_Room row for each address in num not yet stored for this floor, deletes this floor's rows
 * whose address is no longer in num, and returns RESULT_OK.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBBaseRoom;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.dto.BaseRoomDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.britera.global.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼层增加房间的Activity
 */
public class RoomAddActivity extends BaseActivity implements OnClickListener {
	private ImageView imageView_add_room_back;

	private LinearLayout save;

	private DBHelper mDBHelper;
	private Cursor mBaseRoomCursor;
	private RoomAddAdapter mRoomAddAdapter;
	private ListView mListView_floor_setting;
	/**
	 * Readable database opened in onCreate and used for every update, insert and delete in this
	 * activity; it is closed in onDestroy.
	 */
	private SQLiteDatabase db;
	private List<BaseRoomDTO> baseRoomList;
	private List<FloorRoomDTO> floorRoomList;
	/**
	 * Room names kept index-aligned with num, so entry k of str names the room at address entry k
	 * of num; every add or remove must touch both lists at the same index.
	 */
	List<String> str = new ArrayList<String>();
	/**
	 * Addresses of the rooms currently selected for this floor; seeded from T_Room in onCreate,
	 * edited by the row checkboxes, and written back on save.
	 */
	List<Integer> num = new ArrayList<Integer>();
	private Cursor addressRoomCursor;
	/**
	 * Floor being edited, taken from the "floorNum" intent extra; it is 0 when the extra is
	 * absent.
	 */
	int floorID;
	/**
	 * Overwritten by each getView call with the address of the row being bound, so it holds the
	 * last row drawn.
	 */
	int address;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (db != null) {
			db.close();
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_add);
		LinearLayout linear = (LinearLayout) findViewById(R.id.ll_root_roomadd);
		setBarTintColor(linear);
		save = (LinearLayout) findViewById(R.id.save);
		save.setOnClickListener(this);
		floorID = getIntent().getIntExtra("floorNum", 0);
		imageView_add_room_back = (ImageView) findViewById(R.id.imageView_add_room_back);
		imageView_add_room_back.setOnClickListener(this);

		floorRoomList = DBFloorRoom.GetRoomByFloorId(this, floorID);
		// Seed the selection from rows already stored for this floor, so rooms saved earlier start
		// checked.
		for (int i = 0; i < floorRoomList.size(); i++) {
			num.add(Integer.valueOf(floorRoomList.get(i).get_Address()));
			str.add(floorRoomList.get(i).get_roomName());
		}

		mDBHelper = new DBHelper(this);
		db = mDBHelper.getReadableDatabase();
		baseRoomList = DBBaseRoom.GetAllBaseRoom(this);

		mRoomAddAdapter = new RoomAddAdapter(this, baseRoomList);
		mListView_floor_setting = (ListView) findViewById(R.id.listView_room_add);
		mListView_floor_setting.setAdapter(mRoomAddAdapter);
		mListView_floor_setting
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int i, long arg3) {

						final String roomName = baseRoomList
								.get(i).getNAME();
						// The row position is used as the address for the rename, so the update
						// below matches the T_BaseRoom row whose Address equals this position.
						final int address = i;// 房间的address
						final Dialog dialog = new Dialog(RoomAddActivity.this,
								R.style.dialog);
						dialog.setContentView(R.layout.customview);
						dialog.show();
						dialog.setCanceledOnTouchOutside(false);
						TextView orthertv1 = (TextView) dialog
								.findViewById(R.id.orthertv1);

						orthertv1.setText(roomName);

						Button ortherbtnemil = (Button) dialog
								.findViewById(R.id.ortherbtnemil);
						ortherbtnemil
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										EditText RoomName = (EditText) dialog
												.findViewById(R.id.edit_newname);
										// An empty name is rejected with a toast and the dialog
										// stays open; a name of only spaces passes this check.
										if (RoomName.getText().toString()
												.equals("")) {
											Toast.makeText(RoomAddActivity.this,
													"名称不能为空", 1).show();
										} else {
											ContentValues contentValues = new ContentValues();
											contentValues.put("NAME", RoomName
													.getText().toString());
											// Rename in the database first, then reload the base
											// rooms and install a fresh adapter so the list shows
											// the new name; checkbox states survive because they
											// come from num.
											db.update("T_BaseRoom",
													contentValues,
													"Address= ?",
													new String[] { String
															.valueOf(address) });

											mBaseRoomCursor = db.rawQuery(
													"select * from T_BaseRoom",
													null);
											baseRoomList = DBBaseRoom
													.GetAllBaseRoom(RoomAddActivity.this);
											mRoomAddAdapter = new RoomAddAdapter(
													RoomAddActivity.this,
													baseRoomList);
											mListView_floor_setting
													.setAdapter(mRoomAddAdapter);
											mRoomAddAdapter
													.notifyDataSetChanged();
											dialog.dismiss();
										}

									}
								});
						Button ortherbtnweb = (Button) dialog
								.findViewById(R.id.ortherbtnweb);
						// Cancel closes the dialog without writing anything.
						ortherbtnweb.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

					}
				});
	}

	// 判断勾选的房间列表里是否有当前的房间
	public boolean isCheck(int s) {
		// Linear scan of num; returns true when s equals any selected address and false when num
		// is empty.
		int count = num.size();
		for (int i = 0; i < count; i++) {
			if (s == Integer.parseInt(num.get(i).toString())) {
				return true;
			}
		}
		return false;
	}

	// 执行查询，无结果时返回null
	private Cursor getCursor(String sql) {
		// Returns null both when the query has no rows and when rawQuery throws, so callers treat
		// either as no result; a non-null cursor is already on its first row.
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (!cursor.moveToFirst()) {
				cursor = null;
			}
		} catch (Exception e) {
			Log.e("", e.toString());
		}
		return cursor;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:/* 保存按钮 */
			// Builds a comma-separated address list, e.g. num [1, 4] gives "1,4", used below to
			// keep only the selected rooms.
			StringBuilder addList = new StringBuilder();
			for (int i = 0; i < num.size(); i++) {
				if (i != 0) {
					addList.append(",");
				}
				addList.append(num.get(i).toString());
				// count(*) always yields one row, so cur is non-null unless the query fails.
				String s = "select count(*) from T_Room where  Address ="
						+ String.valueOf(num.get(i)) + " and floorID="
						+ floorID;

				Cursor cur = getCursor("" + s);// 获得当前room的cursor
				if (cur != null) {
					int count = cur.getInt(0);
					// Insert only missing rooms, so rooms already on the floor keep their existing
					// rows and are not duplicated.
					if (count == 0) {
						ContentValues contentValues = new ContentValues();
						contentValues.put("floorID", floorID);
						contentValues.put("NAME", str.get(i));
						contentValues.put("Address", num.get(i));
						db.insert("T_Room", null, contentValues);
					}

				}

			}

			// With nothing selected every room of the floor is removed; otherwise only rows whose
			// address is outside the list go, e.g. "and address not in (1,4)".
			if (addList.length() == 0) {
				db.execSQL("delete from T_Room where floorID=" + floorID);
			} else {
				db.execSQL("delete from T_Room where floorID=" + floorID
						+ " and address not in (" + addList.toString() + ")");
			}

			// Tells the calling screen that the floor's rooms may have changed.
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
			break;
		case R.id.imageView_add_room_back:/* 返回btn */
			finish();
			break;
		default:
			break;

		}
	}

	/**
	 * Lists base rooms with a checkbox each; selection is kept in the activity's num and str
	 * lists, so it survives this adapter being replaced after a rename.
	 */
	class RoomAddAdapter extends BaseAdapter {
		private List<BaseRoomDTO> infos;
		private LayoutInflater mInflater;
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public RoomAddAdapter(Context context, List<BaseRoomDTO> infos) {
			this.infos = infos;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup arg2) {
			final ViewHolder holder;// 加快显示速度
			// New rows inflate the layout and cache their child views in a holder; recycled rows
			// take the holder back from the tag.
			if (convertView == null) {

				convertView = getLayoutInflater().inflate(
						R.layout.room_add_listview_item, null);
				holder = new ViewHolder();
				holder.item_icon = (ImageView) convertView
						.findViewById(R.id.imageView_room_icon);
				holder.item_floor_name = (TextView) convertView
						.findViewById(R.id.textView_room_name);
				holder.item_checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox_1);
				holder.TextView01 = (EditText) convertView
						.findViewById(R.id.TextView01);
				convertView.setTag(holder);// 通过复用convertView来提供view对象的回收再利用，享元模式，对于布局和成员都很多的时候，能提供UI的反应速度，
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			address = infos.get(i).getAddress();
			// The icon is found by name: "room" plus the address, so address 3 looks up drawable
			// "room3"; a name with no resource gives 0.
			int resId1 = getResources().getIdentifier(
					"room" + address, "drawable",
					PSTool.getPageName());

			holder.item_icon.setBackgroundResource(resId1);
			final String roomName = infos.get(i).getNAME();
			holder.item_floor_name.setText(roomName);
			final CheckBox cbCheck = (CheckBox) holder.item_checkBox
					.findViewById(R.id.checkBox_1);

			// Set on every bind because a recycled view still carries the previous row's check
			// state.
			cbCheck.setChecked(isCheck(address));

			// A new listener is attached on each bind so it captures this row's position and name.
			cbCheck.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (cbCheck.isChecked()) {
						// Checking appends the row position and the name to the end of both lists,
						// keeping them aligned.
						num.add(i);
						str.add(roomName);
					} else {
						// Unchecking removes by value from num and the name at the same index from
						// str.
						for (int j = 0; j < num.size(); j++) {
							if (num.get(j).equals(i)) {
								num.remove(j);
								str.remove(j);
								// Step back after a removal so the element that shifted into slot
								// j is checked too.
								j--;
							}

						}

					}

				}
			});
			return convertView;
		}

		private class ViewHolder {
			public ImageView item_icon = null;
			public TextView item_floor_name;
			public EditText TextView01;
			public CheckBox item_checkBox = null;
		}
	}

}
