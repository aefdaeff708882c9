/*
 * Adapter that shows each FloorDTO as a row with the floor name and an icon chosen by the floor
 * ID. Each getView call inflates and fills a new row and does not reuse convertView.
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
import com.smart.yijiasmarthouse.db.dto.FloorDTO;

import java.util.List;

public class FloorSelectAdapter extends BaseAdapter {

	private List<FloorDTO> infos;
	private LayoutInflater mInflater;

	Context context;

	public FloorSelectAdapter(Context context, List<FloorDTO> infos) {

		this.infos = infos;
		this.mInflater = LayoutInflater.from(context);

		this.context = context;

	}

	public int getCount() {
		return infos.size();
	}

	public Object getItem(int position) {
		// Returns the position itself rather than the FloorDTO, so callers that need the floor
		// must index their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;

	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view = mInflater.inflate(R.layout.floor_group_item, null);
		ViewHolder holder = new ViewHolder();
		holder.item_icon = (ImageView) view.findViewById(R.id.ImageView_floor_scene_icon);
		holder.item_floor_name = (TextView) view.findViewById(R.id.ImageView_floor_scene_name);

		holder.item_floor_name.setText(infos.get(position).getNAME());

		int Id = infos.get(position).getID();
		
		// Looks up a drawable named "floor" plus the ID, so ID 3 gives floor3, in the package that
		// PSTool.getPageName() returns. getIdentifier returns 0 when no such drawable exists.
		int resId1 = context.getResources().getIdentifier("floor"+Id, "drawable",PSTool.getPageName());
		holder.item_icon.setBackgroundResource(resId1);

		// Every row ends up with the floor_bar_20 colour as its background.
		view.setBackgroundResource(R.color.floor_bar_20);

		return view;

	}

	private class ViewHolder {
		public TextView item_floor_name;
		public ImageView item_icon;
	}

}
