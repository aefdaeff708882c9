/*
 * Shows the people returned by DBEntryPersonal in a swipeable list, lets the user edit or delete
 * each entry, and hands a chosen person's id back to the caller. The list is loaded in onCreate.
 * onResume loads it again only after an onPause, which picks up changes made in the edit screen.
 * Swiping a row reveals two buttons built by creator: index 0 opens EntryPersonalActivity with the
 * row's fields, and index 1 asks for confirmation, deletes the row from T_Personal through the
 * handle opened in init, and then reloads the list. Tapping a row ends the activity with that
 * person's P_ID as the result.
 */
package com.britera.sensedevice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBEntryPersonal;
import com.smart.yijiasmarthouse.db.dto.DBsavepersonalDTO;
import com.britera.global.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 已录入人员显示 **/

public class AlreadyEntryPersonalActivity extends BaseActivity {


	/**
	 * Handle to SmartHouse.db opened in init. Deletes and getsql_info use it, while the list
	 * itself is read through DBEntryPersonal.
	 */
	private SQLiteDatabase getsqlite;
	private TextView titletxt,list_text;
	private ImageView back;
	/**
	 * Set in onPause and cleared in onResume after reloading, so the first onResume after onCreate
	 * skips a second load.
	 */
	private Boolean isTrue = false;
	private SimpleAdapter adapter;
	private entryPersonalAdapter entryadapter;
	/**
	 * Backing list shared by the adapter and both click listeners. The positions the listeners
	 * receive index into it, so it must be replaced together with the adapter.
	 */
	private List<DBsavepersonalDTO> entrypersonalList;

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		isTrue = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isTrue) {
			entrypersonalList = DBEntryPersonal.GetEntryPersonal(this); // 读取最新数据
			// A new adapter is set instead of refreshing the old one, because the old adapter
			// still holds the previous list.
			entryadapter = new entryPersonalAdapter(this, entrypersonalList);
			entry_list.setAdapter(entryadapter);
			entryadapter.notifyDataSetChanged();
			isTrue = false;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alreadyentry);

		// init must run first: it assigns entry_list and getsqlite, which the lines below and the
		// delete handler depend on.
		init();

		entrypersonalList = DBEntryPersonal.GetEntryPersonal(this); // 读取最新数据
		entryadapter = new entryPersonalAdapter(this, entrypersonalList);
		entry_list.setAdapter(entryadapter);
		// The order in which the creator adds its buttons decides the index values that
		// listLeftClick switches on.
		entry_list.setMenuCreator(creator);
		entry_list.setOnMenuItemClickListener(listLeftClick);
		entry_list.setOnItemClickListener(listitem);
	}

	AdapterView.OnItemClickListener listitem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
								long arg3) {
			// The position maps straight into entrypersonalList, which holds only while the
			// adapter shows that same list in the same order.
			int personId = entrypersonalList.get(position).getP_ID();
			Intent intent = new Intent();
			intent.putExtra("personId", personId);
			// A caller that started this screen for a result receives RESULT_OK with personId;
			// finish closes the list right away.
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	private void init() { 
		entry_list = (SwipeMenuListView) findViewById(R.id.entry_list);
		titletxt=(TextView) findViewById(com.jwkj.device.R.id.top).findViewById(R.id.ctrl_text);
		titletxt.setText(getString(R.string.Your_user));
		list_text=(TextView) findViewById(R.id.list_al_text);
		back=(ImageView) findViewById(com.jwkj.device.R.id.top).findViewById(R.id.ctrl_back);
		back.setOnClickListener(listener);
		// MODE_PRIVATE creates the file if it is absent, and the file is readable only by this
		// app. The delete and the query below rely on a T_Personal table existing in it.
		getsqlite = this.openOrCreateDatabase("SmartHouse.db", MODE_PRIVATE, null);
		
	}

	// 以下是左滑编辑删除有小图标
	SwipeMenuListView.OnMenuItemClickListener listLeftClick = new SwipeMenuListView.OnMenuItemClickListener() {
		
		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// item and id are captured as final so the dialog's confirm handler, which runs later,
			// deletes and names the row that was swiped.
			final DBsavepersonalDTO item = entrypersonalList.get(position);
			final int id=item.getP_ID();
			switch (index) {
			case 0:// 编辑
				Intent intent = new Intent(AlreadyEntryPersonalActivity.this, EntryPersonalActivity.class);
				// Passes the row's fields so the edit screen can prefill them; edits show up here
				// through the reload in onPause and onResume.
				intent.putExtra("ID", item.getP_ID());
				
				intent.putExtra("NAME", item.getP_NAME());
				intent.putExtra("SEX", item.getP_SEX());
				intent.putExtra("HEIGHT", item.getP_HEIGHT());
				intent.putExtra("DateOfBirth", item.getP_DateOfBirth());
				
				startActivity(intent);
				break;
			case 1:// 点击小图标为删除
				final Dialog dialog = new Dialog(AlreadyEntryPersonalActivity.this,
						R.style.dialog);
				dialog.setContentView(R.layout.dialog_delete);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				Button ortherbtnemil1 = (Button) dialog
						.findViewById(R.id.choose_ok);
				ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
				     	String whereClause = "ID=?";
						// The int id becomes a String for the ? placeholder. For id 7, whereArgs
						// is {"7"}, and every T_Personal row whose ID is 7 is removed.
						String[] whereArgs = {id+""};
						long T_ret = getsqlite.delete("T_Personal", whereClause, whereArgs);
				     	
				     	Toast.makeText(
							AlreadyEntryPersonalActivity.this,
							getString(R.string.delete_use)+ item.getP_NAME(),Toast.LENGTH_SHORT).show();
						// Reloading and setting a fresh adapter after the delete makes the removed
						// row disappear and keeps later positions in step with the database.
						entrypersonalList = DBEntryPersonal.GetEntryPersonal(AlreadyEntryPersonalActivity.this); // 读取最新数据
						entryadapter = new entryPersonalAdapter(AlreadyEntryPersonalActivity.this, entrypersonalList);
						entry_list.setAdapter(entryadapter);
						entryadapter.notifyDataSetChanged();
						dialog.dismiss();
			
					}
				});
				Button ortherbtnweb1 = (Button) dialog
						.findViewById(R.id.choose_no);
				ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

					}
				});
				break;
			}
			// In this swipe list library, returning false lets the menu close after the click.
			return false;
		}
	};

	/**
	 * Buttons are added edit first and delete second, giving them indexes 0 and 1 in
	 * onMenuItemClick.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem editoritem = new SwipeMenuItem(
					getApplicationContext());
			editoritem.setBackground(R.drawable.editor2);
			// set width of menu
			editoritem.setWidth(dp2px(90));
			// add to menu
			menu.addMenuItem(editoritem);

			SwipeMenuItem deleteitem = new SwipeMenuItem(
					getApplicationContext());
			deleteitem.setBackground(R.drawable.delete2);
			// set width of menu
			deleteitem.setWidth(dp2px(90));
			// add to menu
			menu.addMenuItem(deleteitem);

		}
	};
	private SwipeMenuListView entry_list;

	// 以下是把DP转换成PX
	private int dp2px(int dp) {
		// applyDimension scales by the display density, and the cast drops any fraction. For
		// example, 90 dp gives 180 px at density 2.0 and 135 px at density 1.5.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		
		// Only the back button is registered with this listener, so the single case needs no
		// break.
		switch (v.getId()){
		case R.id.ctrl_back:
			finish();
		}
		}
	};
	/**
	 * Builds one map per T_Personal row holding its NAME and ID as strings, looking up the column
	 * indexes by name on every row.
	 */
	private List<HashMap<String, String>> getsql_info() {
		List<HashMap<String, String>> dblist = new ArrayList<HashMap<String, String>>();
		Cursor c = getsqlite.rawQuery(
				"select * from T_Personal", null);
		while (c.moveToNext()) {
			HashMap<String, String> al_hashmap = new HashMap<String, String>();
			al_hashmap.put("NAME", c.getString(c.getColumnIndex("NAME")));
			al_hashmap.put("ID", c.getString(c.getColumnIndex("ID")));
			
			dblist.add(al_hashmap);
			Log.i("000000000000000000-", c.getString(c.getColumnIndex("NAME")));
		}
		return dblist;
	}
	/**
	 * Caches the row's TextView in the view tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView entryperson_text;
	}


	class entryPersonalAdapter extends BaseAdapter {

		/**
		 * Holds the list it was given rather than a copy, so changes made to that same list appear
		 * on the next refresh.
		 */
		public List<DBsavepersonalDTO> DBsave_list;

		public entryPersonalAdapter(Context context, List<DBsavepersonalDTO> DBsave) {
			this.DBsave_list = DBsave;
		}

		public int getCount() {
			return DBsave_list.size();
		}

		public Object getItem(int position) {
			return DBsave_list.get(position);
		}

		/**
		 * Returns the position rather than P_ID; the listeners look the person up in the list
		 * instead.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewholder = null;
			// view is null when there is no row to recycle. In that case the item layout is
			// inflated and its holder is stored as the tag.
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.activity_alreadyentry_item, null);
				viewholder = new ViewHolder();

				viewholder.entryperson_text = (TextView) view
						.findViewById(R.id.list_al_text);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}
			if (DBsave_list.size() > 0) {
				// Each row shows only the person's P_NAME.
				viewholder.entryperson_text.setText(DBsave_list.get(position)
						.getP_NAME());
				entryadapter.notifyDataSetChanged();
			}

			return view;

		}
	}
}
