/*
 * Lists security devices, each row showing the device's image, its name and its link name. The
 * image is looked up among the drawable resources by the name stored on the device, using the
 * package name from PSTool, and row views are recycled through a holder kept in the view's tag.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.PSTool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;

import java.util.List;

public class SecurityDevictItemAdapter extends BaseAdapter{
	
	private LayoutInflater mInflater;
	private List<DeviceDTO> infos;
	Context context;
	/**
	 * @param infos
	 * 显示的Bean列表
	 */
	SecurityDevictItemAdapter(Context con,List<DeviceDTO> infos){
	 this.mInflater=LayoutInflater.from(con);
	 this.infos= infos;
      context=con;
	}
	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int arg0) {
		
		// Returns the position itself rather than the device.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		
		ViewHolder holder;//加快显示速度
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.security_group_item, null);
			holder=new ViewHolder();
			holder.imgsecurity=(ImageView)convertView.findViewById(R.id.imgsecurity);
			holder.Textsecurity=(TextView)convertView.findViewById(R.id.Textsecurity);
			holder.roomfloorName=(TextView)convertView.findViewById(R.id.roomfloorName);
			
			convertView.setTag(holder);//通过复用convertView来提供view对象的回收再利用，享元模式，对于布局和成员都很多的时候，能提供UI的反应速度，
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		
		infos.get(position).getSceneID();
		String	linkfloorName= infos.get(position).getLinkName();
		holder.roomfloorName.setText(linkfloorName);
		
		String   img= infos.get(position).get_imagePath();
		// An image name with no matching drawable gives 0, which leaves the row's image view
		// without a background.
		int resId1 =this.context.getResources().getIdentifier(img, "drawable", PSTool.getPageName());
		
		holder.imgsecurity.setBackgroundResource(resId1);
		holder.Textsecurity.setText(infos.get(position).get_name());
		return convertView;
	}
	
	private class ViewHolder{//加快显示速度
	public ImageView imgsecurity;
	public TextView Textsecurity;
	public TextView roomfloorName;
	}
}
