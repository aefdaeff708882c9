/*
 * Base for fragments that report their lifecycle to an owner: after the host activity is created
 * the fragment passes itself to the registered listener, and on destroy it passes its fully
 * qualified class name. The listener must be set before onActivityCreated to receive the first
 * call; with no listener both calls are skipped.
 */
package com.galvonex.smarthouse.ljq.base;

import android.app.Fragment;
import android.os.Bundle;

/**
 * 视频状态监听接口
 * 
 */
public abstract class BaseVideoFragment extends Fragment {

	protected OnFragmentChangeListener listener;
	protected boolean connecting;// 连接状态

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		if (listener != null) {
			listener.OnChangeListener(this);
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 监听器
	 * 
	 * @param listener
	 */
	public void setOnFragmentChangeListener(OnFragmentChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * 切换fragment监听
	 * 
	 */
	public interface OnFragmentChangeListener {

		/**
		 * 切换上一个fragment
		 * 
		 * @param fragment
		 */
		public void OnChangeListener(BaseVideoFragment fragment);

		/**
		 * 关闭fragment
		 * 
		 * @param fragmentName
		 */
		public void OnCloseChangeListener(String fragmentName);
	}

	@Override
	public void onDestroy() {
		if (listener != null) {
			listener.OnCloseChangeListener(this.getClass().getName());
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		// Cleared on every pause, so the flag never stays true across a pause.
		connecting = false;
		super.onPause();
	}
}
