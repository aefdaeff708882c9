/*
 * Shows a fixed five-row list for one room, one row per flag column of T_Room: AllDeviceflag,
 * smartSensingflag, infraredflag, lightflag and applianceflag. The constructor calls init, which
 * reads those flags from the row whose ID is roomId and then closes its database, so the rows show
 * the values as they were at construction. getView binds each position to one flag, stores the
 * flag in the name view's tag, and shows the open icon when the flag is 1 and the close icon for
 * any other value.
 */
package com.smart.yijiasmarthouse.floor;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;

/**
 * 房间详情的ListView适配器
 */
public class RoomDeviceOpenAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private static final String TAG = "FloorDeviceOpenAdapter";
	/**
	 * The flags stay 0 when no T_Room row matches roomId, so every row then shows its close icon.
	 */
	private int AllDeviceflag;
	private int smartSensingflag;
	private int infraredflag;
	private int lightflag;
	private int applianceflag;
	private int roomId;
	private Context context;

	/**
	 * Package-private; init runs here so the flags are loaded before the list first asks for
	 * views.
	 */
	RoomDeviceOpenAdapter(Context con,int roomId) {
		this.mInflater = LayoutInflater.from(con);
		this.roomId=roomId;
		context=con;
		init();
	}

	public void init() {
		DBHelper mhelper = new DBHelper(context);
		SQLiteDatabase db = mhelper.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select AllDeviceflag,smartSensingflag,infraredflag,lightflag,applianceflag from T_Room where ID = "+roomId,
						null);
		// Relaxes disk syncing for this connection; the transaction wraps only the read and is
		// committed and ended before the cursor and database are closed.
		db.execSQL("PRAGMA synchronous=OFF;");
		db.beginTransaction();
		if (cursor.moveToFirst()) {
			AllDeviceflag = cursor.getInt(cursor
					.getColumnIndex("AllDeviceflag"));
			smartSensingflag = cursor.getInt(cursor
					.getColumnIndex("smartSensingflag"));
			infraredflag = cursor.getInt(cursor
					.getColumnIndex("infraredflag"));
			lightflag = cursor.getInt(cursor
					.getColumnIndex("lightflag"));
			applianceflag = cursor.getInt(cursor
					.getColumnIndex("applianceflag"));
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		cursor.close();
		db.close();
	}

	@Override
	public int getCount() {
		// Always five rows, one per flag, in the order of the cases in getView.
		return 5;
	}

	@Override
	public Object getItem(int arg0) {
		// Rows carry no item object; each row's flag is kept in its name view's tag instead.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {

		ViewHolder holder;// 加快显示速度
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.room_scene_open_group_item, null);
			holder = new ViewHolder();
			holder.item_icon = (ImageView) convertView
					.findViewById(R.id.ImageView_room_scene_icon);
			holder.item_floor_name = (TextView) convertView
					.findViewById(R.id.ImageView_room_scene_name);
			convertView.setTag(holder);// 通过复用convertView来提供view对象的回收再利用，享元模式，对于布局和成员都很多的时候，能提供UI的反应速度，
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		switch (position) {
		case 0:
			holder.item_floor_name.setText(R.string.floor_scene_open);
			// The tag holds the flag as an Integer, so the row's current state can be read back
			// from its view.
			holder.item_floor_name.setTag(AllDeviceflag);
			if (AllDeviceflag==1) {
				holder.item_icon
						.setImageResource(R.drawable.floor_scene_all_open);
			}else{
				holder.item_icon
				.setImageResource(R.drawable.floor_scene_all_close);
			}
			break;

		case 1:
			holder.item_floor_name.setText(R.string.floor_scene_smart_devices);
			holder.item_floor_name.setTag(smartSensingflag);
			if (smartSensingflag==1) {
				holder.item_icon
						.setImageResource(R.drawable.floor_scene_smart_device_open);
			}else{
				holder.item_icon
				.setImageResource(R.drawable.floor_scene_smart_device_close);
			}
			break;
		case 2:
			holder.item_floor_name.setText(R.string.floor_scene_red);
			holder.item_floor_name.setTag(infraredflag);
			if (infraredflag==1) {
				holder.item_icon.setImageResource(R.drawable.floor_scene_red_open);
			}else{
				holder.item_icon.setImageResource(R.drawable.floor_scene_red_close);
			}

			break;
		case 3:
			holder.item_floor_name.setText(R.string.floor_scene_light);
			
			holder.item_floor_name.setTag(lightflag);
			if (lightflag==1) {
				holder.item_icon.setImageResource(R.drawable.floor_scene_light_open);
			}else{
				holder.item_icon.setImageResource(R.drawable.floor_scene_light_close);
			}
			break;
		case 4:
			holder.item_floor_name.setText(R.string.floor_scene_home_app);
			holder.item_floor_name.setTag(applianceflag);
			if (applianceflag == 1) {
				holder.item_icon
						.setImageResource(R.drawable.floor_scene_home_app_open);
			}else{
				holder.item_icon
				.setImageResource(R.drawable.floor_scene_home_app_close);
			}

			break;
		default:
			 // Clears the icon for any position outside 0 to 4.
			 holder.item_icon.setImageResource(0);
			break;

		}

		return convertView;

	}

	private class ViewHolder {
		public ImageView item_icon;
		public TextView item_floor_name;
	}

}
