/*
 * Feeds a fixed five-row list showing, for one floor, whether each device group (all devices,
 * smart sensors, infrared, lights, appliances) is switched on. The state comes from that floor's
 * T_Floor row. init loads the five flags and must run before the list is drawn; until then every
 * flag is 0 and every row shows its closed icon. getView chooses the label and icon by position
 * and stores the flag on the label view's tag so the handler for that row can read the current
 * state.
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

public class FloorDeviceOpenAdapter extends BaseAdapter {

	private static final String TAG = "FloorDeviceOpenAdapter";

	private LayoutInflater mInflater;
	/**所有设备开*/
	private int AllDeviceflag;
	/**智能传感器开*/
	private int smartSensingflag;
	/**红外开*/
	private int infraredflag;
	/**灯光开*/
	private int lightflag;
	/**家用电器开*/
	private int applianceflag;

	/**楼层ID*/
	private int floorId;
	private Context context;


	/**
	 * Package-private, so only classes in this package can create the adapter.
	 */
	FloorDeviceOpenAdapter(Context con, int floorId) {
		mInflater = LayoutInflater.from(con);
		this.floorId = floorId;
		this.context = con;
	}
	
	/**
	 * Opens its own helper and database and closes both before returning. If no row matches
	 * floorId, the flags keep their previous values.
	 */
	public void init(){
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from T_Floor where ID = "+floorId , null);
		if(cursor.moveToFirst()){
			AllDeviceflag = cursor.getInt(cursor.getColumnIndex("AllDeviceflag"));
			smartSensingflag = cursor.getInt(cursor.getColumnIndex("smartSensingflag"));
			infraredflag = cursor.getInt(cursor.getColumnIndex("infraredflag"));
			lightflag = cursor.getInt(cursor.getColumnIndex("lightflag"));
			applianceflag = cursor.getInt(cursor.getColumnIndex("applianceflag"));
		}
		cursor.close();
		db.close();
	}

	@Override
	public int getCount() {
		// The list always has exactly these five rows, whatever the database holds.
		return 5;
	}

	@Override
	public Object getItem(int position) {
		// Rows carry no data object; their state lives in the label view's tag.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means layout parameters set on the item's root element
			// are ignored.
			convertView = mInflater.inflate(R.layout.floor_scene_open_group_item, null);
			holder = new ViewHolder();
			holder.item_icon = (ImageView) convertView.findViewById(R.id.ImageView_floor_scene_icon);
			holder.item_floor_name = (TextView) convertView.findViewById(R.id.ImageView_floor_scene_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		switch (position) {
			case 0:{
				holder.item_floor_name.setText(R.string.floor_scene_open);
				// The raw flag is attached to the label view so a click on the row can read the
				// current state without another database query.
				holder.item_floor_name.setTag(AllDeviceflag);
				// Only 1 counts as on; any other value shows the closed icon.
				if (AllDeviceflag == 1) 
					holder.item_icon.setImageResource(R.drawable.floor_scene_all_open);
				else
					holder.item_icon.setImageResource(R.drawable.floor_scene_all_close);
			}
			break;
			
			case 1:{
				holder.item_floor_name.setText(R.string.floor_scene_smart_devices);
				holder.item_floor_name.setTag(smartSensingflag);
				if (smartSensingflag == 1) 
					holder.item_icon.setImageResource(R.drawable.floor_scene_smart_device_open);
				else
					holder.item_icon.setImageResource(R.drawable.floor_scene_smart_device_close);
			}
			break;
			
			case 2:{
				holder.item_floor_name.setText(R.string.floor_scene_red);
				holder.item_floor_name.setTag(infraredflag);
				if (infraredflag == 1) 
					holder.item_icon.setImageResource(R.drawable.floor_scene_red_open);
				else
					holder.item_icon.setImageResource(R.drawable.floor_scene_red_close);
			}
			break;
			
			case 3:{
				holder.item_floor_name.setText(R.string.floor_scene_light);
				holder.item_floor_name.setTag(lightflag);
				if (lightflag == 1) 
					holder.item_icon.setImageResource(R.drawable.floor_scene_light_open);
				else
					holder.item_icon.setImageResource(R.drawable.floor_scene_light_close);
			}
			break;
			
			case 4:{
				holder.item_floor_name.setText(R.string.floor_scene_home_app);
				holder.item_floor_name.setTag(applianceflag);
				if (applianceflag == 1) 
					holder.item_icon.setImageResource(R.drawable.floor_scene_home_app_open);
				else
					holder.item_icon.setImageResource(R.drawable.floor_scene_home_app_close);
			}
			break;
		
			// Unreachable while getCount returns 5; kept so an out-of-range position shows no icon
			// rather than a stale one.
			default:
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
