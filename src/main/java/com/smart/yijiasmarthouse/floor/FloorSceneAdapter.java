/*
 * Feeds an expandable list with one group whose children are the scenes in infos, one row per
 * SceneDTO. The group header and every child row are inflated anew on each call, without reusing
 * convertView. Each child shows the scene name, a background picked from the scene's status, and
 * an icon picked from its row position; UpdateUI swaps in a new list and triggers a redraw.
 */
package com.smart.yijiasmarthouse.floor;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;

import java.util.List;

public class FloorSceneAdapter extends BaseExpandableListAdapter {
	Context context;
	private List<SceneDTO> infos;
	/**
	 * Replaces the list reference and calls notifyDataSetChanged, so the list asks again for child
	 * counts and rebuilds its rows from the new list.
	 */
	public void UpdateUI(List<SceneDTO> infos) 
	{
		this.infos=infos;
		this.notifyDataSetChanged();
	}
	public FloorSceneAdapter(Context context, List<SceneDTO> infos) {
		super();
		this.infos=infos;
		mInflater = LayoutInflater.from(context);
		this.context=context;
	}
    private LayoutInflater mInflater;
	@Override
	public int getChildrenCount(int groupPosition) {
		// Since getGroupCount returns 1, only group 0 is queried in practice, and its child count
		// is the number of scenes.
		if (groupPosition==0)
			return(infos.size());
		else if (1==groupPosition)
			return(4);
		return(0);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	private TextView FloorSceneTextView;
	@Override
	public int getGroupCount() {
		return(1);
	}
	@Override
	public Object getGroup(int groupPosition) {
		return  null ;
	}
	@Override
	public long getGroupId(int groupPosition) {
		return  0;
	}
	private class	ViewHolder
	{
		public ImageView item_icon;
		public TextView item_floor_name;
	}
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		if (groupPosition==0)
			return(true);
		return(false);//true为可选择的，false为不可选择的
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header is inflated on every call, and its text view is kept in a field that each
		// call overwrites.
		View view  =mInflater.inflate(R.layout.floor_scene_group, null);
		FloorSceneTextView= (TextView) view.findViewById(R.id.TextView003) ;
		return  view;
	}
	public TextView FloorScene_TextView() 
	{
		
		Log.v("chen", "chen11");
		return null;
	}
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null ;
		View view = null ;
		// The holder is never stored as a tag; it only groups the two lookups for this freshly
		// inflated row.
		view =mInflater.inflate(R.layout.floor_scene_group_item, null);
		holder =  new ViewHolder();
		holder.item_icon=(ImageView) view.findViewById(R.id.ImageView_floor_scene_icon);
		holder.item_floor_name=(TextView) view.findViewById(R.id.ImageView_floor_scene_name);
		holder.item_floor_name.setText(infos.get(childPosition).getName());;
		// getStatus must not return null because trim is called on it; after trimming, only the
		// exact string "1" selects the btn_bottom colour.
		if(infos.get(childPosition).getStatus().trim().equals("1"))
			view.setBackgroundResource(R.color.btn_bottom); // 设置背景色
		else
			view.setBackgroundResource(R.color.floor_bar); // 设置背景色
		// The icon follows the row index, not the scene: the third row (position 2) gets the sleep
		// icon whatever its name, and positions 6 and above keep the layout's default image.
		switch(childPosition)
		{
		case 0:
		    //回家
			holder.item_icon.setImageResource(R.drawable.floor_scene_back_home);
			break;
		case 1:
			//客厅
			holder.item_icon.setImageResource(R.drawable.floor_scene_living);
			break;
		case 2:
			//卧室
			holder.item_icon.setImageResource(R.drawable.floor_scene_sleep);
			break;
		case 3:
			//用餐
			holder.item_icon.setImageResource(R.drawable.floor_scene_eat);
			break;
		case 4:
			//会议
			holder.item_icon.setImageResource(R.drawable.floor_scene_meet);
			break;
		case 5:
			//定制
			holder.item_icon.setImageResource(R.drawable.floor_scene_cust);
			break;
		}
		return(view);
	}

	}
