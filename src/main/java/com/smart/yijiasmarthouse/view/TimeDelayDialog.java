/*
 * Shows a list dialog for choosing one of eight fixed delays and reports the choice in seconds.
 * show builds the dialog around TimeDelayAdapter. Row clicks update the shared static currIndex
 * through select_finish, and the complete button tags its view with the seconds at that index
 * before calling the caller's listener. Because currIndex is static, it is shared by every dialog
 * and reset on each show.
 */
package com.smart.yijiasmarthouse.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

public class TimeDelayDialog {

	/**
	 * Index into the delay tables of the row currently chosen; each show call resets it.
	 */
	public static int currIndex = 0;

	//显示选择延时对话框
	public static void show(final Context context, int currValue,
			final View.OnClickListener finish_click) {
		// Any system language other than CN and TW falls back to the English labels.
		SystemUtils.LanguageEnum lan = SystemUtils.getSystemLanguage(context);
		final String[] timeTexts;
		if (lan == SystemUtils.LanguageEnum.CN) {
			timeTexts = new String[] { "0秒", "15秒", "30秒", "1分钟", "2分钟",
					"5分钟", "10分钟", "30分钟" };
		}else if(lan == SystemUtils.LanguageEnum.TW){
			timeTexts = new String[] { "0秒", "15秒", "30秒", "1分鐘", "2分鐘",
					"5分鐘", "10分鐘", "30分鐘" };
		} else {
			timeTexts = new String[] { "0s", "15s", "30s", "1min", "2min",
					"5min", "10min", "30min" };
		}
		// Delay values in seconds, parallel to timeTexts: index 3 is 60 s, labelled one minute,
		// and index 7 is 1800 s.
		final int TIME_TiETS[] = new int[] { 0, 15, 30, 60, 2*60, 5*60, 10 * 60,30*60 };
		final Dialog dialog = new Dialog(context);
		Window window = dialog.getWindow();
		window.setContentView(R.layout.alert_dialog_scene_timedelay);
		window.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置透明
		dialog.show();
		ListView timedelay = (ListView) window.findViewById(R.id.timedelay);
		TextView TextView_cancel = (TextView) window
				.findViewById(R.id.TextView_cancel);
		TextView TextView_complete = (TextView) window
				.findViewById(R.id.TextView_complete);
		// The preselected row is the first entry equal to currValue, or row 0 if none matches; for
		// example, currValue 120 gives index 4.
		currIndex = 0;
		for(int j=0;j<TIME_TiETS.length;j++){
			if(TIME_TiETS[j]==currValue){
				currIndex = j;
				break;
			}
		}
		
		TimeDelayAdapter adapter = new TimeDelayAdapter(context, timeTexts, currIndex);
		adapter.select_finish = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A row click changes currIndex only when a completion listener was passed; with
				// null, the complete button always sees the initial index.
				if (finish_click != null) {
					currIndex = Integer.valueOf(view.getTag().toString());
				}
			}
		};
		timedelay.setAdapter(adapter);

		// 取消
		TextView_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		// 完成
		TextView_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag is the delay in seconds as an Integer, read by finish_click from the
				// clicked view; for example, choosing index 5 gives 300.
				view.setTag(TIME_TiETS[currIndex]);
				if (finish_click != null) {
					finish_click.onClick(view);
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Adapter whose rows show the label strings and mark the row at selectIndex as chosen.
	 */
	public static class TimeDelayAdapter extends BaseAdapter {
		Context context;
		String[] strs;
		int selectIndex = 0;
		public View.OnClickListener select_finish = null;

		public TimeDelayAdapter(Context ctx, String[] strs, int selectIndex) {
			this.context = ctx;
			this.strs = strs;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			return strs.length;
		}

		@Override
		public Object getItem(int i) {
			return strs[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@SuppressLint({ "ViewHolder", "InflateParams", "NewApi" })
		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing the recycled view; the chosen or
			// unchosen drawable depends only on comparing the position with selectIndex.
			View view1 = LayoutInflater.from(context).inflate(
					R.layout.select_item_type, null);
			((TextView) view1.findViewById(R.id.tv_item_name)).setText(strs[i]);
			if (i == selectIndex) {
				((ImageButton) view1.findViewById(R.id.tv_item_but))
						.setBackground(context.getResources().getDrawable(
								R.drawable.select_item_ok));
			} else {
				((ImageButton) view1.findViewById(R.id.tv_item_but))
						.setBackground(context.getResources().getDrawable(
								R.drawable.select_item_not));
			}
			view1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					// Moving the mark and redrawing leaves the tapped row as the only one shown as
					// chosen. The row index is then passed as the view's tag, which the dialog
					// parses back through toString.
					selectIndex = i;
					TimeDelayAdapter.this.notifyDataSetChanged();
					if (select_finish != null) {
						view.setTag(i);
						select_finish.onClick(view);
					}
					
				}
			});
			return view1;
		}
	}
}
