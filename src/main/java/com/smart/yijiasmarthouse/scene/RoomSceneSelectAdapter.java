/*
 * Adapter that shows each FloorRoomDTO as a row with the room name and an icon chosen by the
 * room's address. getView inflates a fresh row on each call and ignores convertView. Unlike
 * FloorSelectAdapter, getItem returns the DTO at that position.
 */
package com.smart.yijiasmarthouse.scene;

import SmartHouse.PSTools.PSTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;

import java.util.List;

public class RoomSceneSelectAdapter extends BaseAdapter {

	private List<FloorRoomDTO> infos;
	private LayoutInflater mInflater;
	/**
	 * Never assigned in this class, so it keeps the int default of 0.
	 */
	private int mSelectPostion;
	Context context;

	public RoomSceneSelectAdapter(Context context, List<FloorRoomDTO> infos) {

		this.infos = infos;
		this.mInflater = LayoutInflater.from(context);

		this.context = context;

	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		return infos.get(position);
	}

	public long getItemId(int position) {
		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.room_scene_item, null);
		ViewHolder holder = new ViewHolder();
		holder.item_icon = (ImageView) view.findViewById(R.id.ImageView_floor_scene_icon);
		holder.item_floor_name = (TextView) view.findViewById(R.id.ImageView_floor_scene_name);

		if (mSelectPostion == position) {
			view.setBackgroundResource(R.color.white);
		}

		infos.get(position).get_RoomID();
		holder.item_floor_name.setText(infos.get(position).get_roomName());
		
		// The icon is keyed by the address, not by the room ID.
		int address = infos.get(position).get_Address();

		// Looks up a drawable named "room" plus the address, so address 5 gives room5.
		// getIdentifier returns 0 when no such drawable exists.
		int resId1 = context.getResources().getIdentifier("room" + address, "drawable", PSTool.getPageName());
		holder.item_icon.setBackgroundResource(resId1);

		// Runs for every row, after any earlier background was set on the same view.
		view.setBackgroundResource(R.color.floor_bar_20);

		return view;

	}

	private class ViewHolder {
		public TextView item_floor_name;
		public ImageView item_icon;
	}

}
