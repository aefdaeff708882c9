/*
 * Turns a list of SceneDTO into list rows of floor_scene_group_item, each showing the scene name
 * and an icon. getView inflates a fresh row on every call and looks up getImagesrc() as a drawable
 * name in the package given by PSTool.getPageName(). Item ids are list positions, which lets
 * SceneActivity index its own list by click position.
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
import com.smart.yijiasmarthouse.db.dto.SceneDTO;

import java.util.List;

public class SceneSelectAdapter extends BaseAdapter {
	
	// 填充数据的list
	private List<SceneDTO> infos;
	// 用来查找图片资源
	private Context context;
	// 创建一个LayoutInflater
	private LayoutInflater mInflater;
	
	SceneActivity sceneActivity = new SceneActivity();

	// 构造器
	public SceneSelectAdapter(Context context, List<SceneDTO> infos) {
		this.infos = infos;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	// 获取列表项的个数
	@Override
	public int getCount() {
		// The list must not be null, because size() is called on it directly.
		return infos.size();
	}

	// 获取指定索引列表项内容
	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	// 获取指定索引列表项id
	@Override
	public long getItemId(int position) {
		// The position serves as the id, since SceneDTO ids are not used here.
		return position;
	}

	// 设置填充列表项内容
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.floor_scene_group_item, null);
		ViewHolder holder = new ViewHolder();
		holder.item_icon = (ImageView) view.findViewById(R.id.ImageView_floor_scene_icon);
		holder.item_floor_name = (TextView) view.findViewById(R.id.ImageView_floor_scene_name);

		infos.get(position).getName();
		holder.item_floor_name.setText(infos.get(position).getName());
		String imagesrc = infos.get(position).getImagesrc();

		// 按名称查找drawable资源
		int resId1 = context.getResources().getIdentifier(imagesrc, "drawable", PSTool.getPageName());
		holder.item_icon.setBackgroundResource(resId1);// 情景图标

		return view;

	}

	private class ViewHolder {
		public ImageView item_icon;
		public TextView item_floor_name;
	}

}
