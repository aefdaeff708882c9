/*
 * Binds a list of TimerDTO rows to the timer list, one SceneTimerView per row. Each row gets its
 * timer plus the refresh and save listeners passed in by the activity, so clicks inside a row
 * reach the activity's handlers.
 */
package com.smart.yijiasmarthouse.scene;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ToggleButton;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.smart.yijiasmarthouse.view.SceneTimerView;

import java.util.List;

public class SceneTimerAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<TimerDTO> timerList;
	private Boolean bool;
	private View.OnClickListener theRefresh =null;
	private View.OnClickListener save_ok =null;
	private View.OnClickListener delOkFinish =null;
	
	/**
	 * This constructor leaves the refresh listener null, so rows receive a null OkFinish listener.
	 */
	SceneTimerAdapter(Context c,List<TimerDTO> list){
		this.timerList = list;
		mInflater = LayoutInflater.from(c);
	}
	SceneTimerAdapter(Context c,List<TimerDTO> list,View.OnClickListener refreshUI){
		this.timerList = list;
		mInflater = LayoutInflater.from(c);
		theRefresh = refreshUI;
	}
	/**
	 * getView reads this field on every bind, so rows bound before this call keep a null save
	 * listener.
	 */
	public void setSaveOkClick(android.view.View.OnClickListener save_ok){
		Log.v("SocketConnection","-------------saveokclicker");
		this.save_ok = save_ok;
	}
	
	public void setOkClick(android.view.View.OnClickListener del_ok){
		Log.v("SocketConnection","-------------okclicker");
		this.delOkFinish = del_ok;
	}
	
	
	@Override
	public int getCount() {
		return timerList.size();
	}

	@Override
	public Object getItem(int position) {
		return timerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		SceneTimerView view;
		// New rows inflate the layout and keep the SceneTimerView as the tag. Recycled rows fetch
		// it from the tag and are rebound with the timer and both listeners, since a recycled view
		// may have shown another row.
		if(convertView==null){
		
			convertView = mInflater.inflate(R.layout.scene_timer_item,null);
			view = (SceneTimerView)convertView.findViewById(R.id.timerView);
			ToggleButton toggleButton =(ToggleButton) view.findViewById(R.id.toggleButton1);
			view.setTimer(timerList.get(position));						

			view.setOkFinish(theRefresh);
		
			view.setSaveOkListener(save_ok);
			convertView.setTag(view);
		}else{
			view = (SceneTimerView)convertView.getTag();			

			view.setTimer(timerList.get(position));
			view.setOkFinish(theRefresh);
			
			view.setSaveOkListener(save_ok);
			convertView.setTag(view);
		}

		return convertView;
	}

}
