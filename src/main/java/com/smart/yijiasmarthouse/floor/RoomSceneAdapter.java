/*
 * Expandable list adapter for a room's scenes: one group headed by the room_scene string, whose
 * children are the scenes in infos. Each child row shows the scene name, a background colour
 * chosen by whether its status is "1", and an icon chosen by its position for the first six
 * positions. UpdateUI swaps in a new scene list and refreshes the view. Group and child views are
 * inflated fresh on every call rather than recycled.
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

public class RoomSceneAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private TextView FloorSceneTextView;
	private List<SceneDTO> infos;
	Context context;

	public void UpdateUI(List<SceneDTO> infos) {
		this.infos = infos;
		// 刷新数据
		this.notifyDataSetChanged();
	}

	/**
	 * 
	 * @param context
	 * @param infos
	 *            显示的Bean列表
	 */
	public RoomSceneAdapter(Context context, List<SceneDTO> infos) {
		this.infos = infos;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		// Only one group is reported, so children are asked for group 0 and their count is the
		// size of infos.
		return 1;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// 子列表的项数
		if (0 == groupPosition) {
			return infos.size();
		} else if (1 == groupPosition) {
			return 4;
		} else {
			return 0;
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The header's text view is stored in FloorSceneTextView, which getChildView also writes
		// to.
		View view = mInflater.inflate(R.layout.floor_scene_group, null);

		FloorSceneTextView = (TextView) view.findViewById(R.id.TextView003);

		FloorSceneTextView.setText(R.string.room_scene);

		return view;
	}

	public TextView FloorScene_TextView() {

		Log.v("chen", "chen11");
		return null;

	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
        
			// Uses the header view stored by getGroupView, so the group view must be created
			// before any child is bound.
			FloorSceneTextView.setText(R.string.room_scene);
			View view = mInflater.inflate(R.layout.floor_scene_group_item, null);
			ViewHolder holder = new ViewHolder();
			holder.item_icon = (ImageView) view
					.findViewById(R.id.ImageView_floor_scene_icon);
			holder.item_floor_name = (TextView) view
					.findViewById(R.id.ImageView_floor_scene_name);
			holder.item_floor_name.setText(infos.get(childPosition).getName());

			// Status is trimmed before comparing, so " 1 " counts as active; any other value,
			// including an empty one, gets the floor_bar colour, and status must not be null.
			if (infos.get(childPosition).getStatus().trim().equals("1")) {
				view.setBackgroundResource(R.color.btn_bottom);
			} else {

				view.setBackgroundResource(R.color.floor_bar);
			}

			// Icons follow position rather than scene identity: positions 0 to 5 get fixed icons
			// and later positions keep the layout's default.
			switch (childPosition) {
			case 0:
				holder.item_icon
						.setImageResource(R.drawable.floor_scene_back_home);

				break;
			case 1:
				holder.item_icon.setImageResource(R.drawable.floor_scene_living);
				break;
			case 2:
				holder.item_icon.setImageResource(R.drawable.floor_scene_sleep);

				break;
			case 3:
				holder.item_icon.setImageResource(R.drawable.floor_scene_eat);
				break;
			case 4:
				holder.item_icon.setImageResource(R.drawable.floor_scene_meet);

				break;

			case 5:
				holder.item_icon.setImageResource(R.drawable.floor_scene_cust);

				break;
			default:
				break;

			}

			return view;
		
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {

		// Only children of group 0 can be selected.
		if (0 == groupPosition) {
			return true;
		} else {
			return false;
		}
	}

	private class ViewHolder {
		public ImageView item_icon;
		public TextView item_floor_name;
	}

}
