/*
 * Lists stored detection records from DBdetection_info.getAllDetection in a swipe list. Tapping a
 * row returns that record's info ID to the caller in the DetectionId extra, with result code
 * History_Ok, and closes the screen. Swiping a row reveals a delete button, and confirming in the
 * dialog deletes the row from T_Detection through the database handle opened in init. The list is
 * then reread and attached with a fresh adapter.
 */
package com.britera.sensedevice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBdetection_info;
import com.smart.yijiasmarthouse.db.dto.DBdetection_infoDTO;
import com.smart.yijiasmarthouse.db.dto.DBsavepersonalDTO;
import com.britera.global.BaseActivity;

import java.util.List;

public class HistoryEntryActivity extends BaseActivity{
    
	private ImageView back;
	private TextView titletxt;
	
	private SwipeMenuListView History_list;
	private historyAdapter historyAdapter;
	/**
	 * Opened once in init and used by the delete confirmation.
	 */
	private SQLiteDatabase getsqlite;
	private List<DBsavepersonalDTO> History_person_list;
	private DBsavepersonalDTO person_DB;

	private DBdetection_infoDTO detection_DB;
	/**
	 * Backing list for both row handlers, indexed by position; it is replaced together with the
	 * adapter after a delete.
	 */
	private List<DBdetection_infoDTO> History_DB_info;
	
	/**
	 * Result code sent back with the chosen DetectionId.
	 */
	private static final int History_Ok=2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyentry);
	    // init runs first because it finds History_list, which the adapter and listeners are then
	    // attached to.
	    init();
	    
	    
	    History_DB_info = DBdetection_info.getAllDetection(HistoryEntryActivity.this);
		historyAdapter = new historyAdapter(HistoryEntryActivity.this, History_DB_info);
		History_list.setAdapter(historyAdapter);
		History_list.setMenuCreator(creator);
		History_list.setOnMenuItemClickListener(listmenuClick);
		History_list.setOnItemClickListener(itemclick);
	}
	
	private void init(){
		// The title and back views are looked up inside the view with ID top from the
		// com.jwkj.device resources.
		titletxt = (TextView) findViewById(com.jwkj.device.R.id.top).findViewById(R.id.ctrl_text);
		titletxt.setText(getString(R.string.History));
		back = (ImageView) findViewById(com.jwkj.device.R.id.top).findViewById(R.id.ctrl_back);
		back.setOnClickListener(listener);
		
		History_list = (SwipeMenuListView) findViewById(R.id.history_list);
		getsqlite = HistoryEntryActivity.this.openOrCreateDatabase("SmartHouse.db", HistoryEntryActivity.this.MODE_PRIVATE, null);
		
		
	}

	
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ctrl_back:
				HistoryEntryActivity.this.finish();
				break;
			default:
				break;
			}
			
		}
	};
	
	
	
	AdapterView.OnItemClickListener itemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			Intent intent = new Intent();
			// position indexes History_DB_info directly, so that list must be the one the adapter
			// shows.
			int DetectionId = History_DB_info.get(position).getInfo_ID();
			intent.putExtra("DetectionId", DetectionId);
			setResult(History_Ok, intent);
			finish();
			
		}
	};

	/*历史侧滑的按钮功能建立  */
	private SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Adds a single delete item, 70 dp wide, to the swipe menu.
			SwipeMenuItem menuitem = new SwipeMenuItem(getApplicationContext());
			menuitem.setBackground(R.drawable.delete1);
			
			menuitem.setWidth(dp2px(70));
			
			menu.addMenuItem(menuitem);
			
		}
	};
	

	SwipeMenuListView.OnMenuItemClickListener listmenuClick = new SwipeMenuListView.OnMenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			// The record ID is captured as a final local so the confirm listener can use it.
			final int id = History_DB_info.get(position).getInfo_ID();
			final Dialog dialog = new Dialog(HistoryEntryActivity.this, R.style.dialog);
			dialog.setContentView(R.layout.dialog_delete);
			dialog.show();
			// Touches outside the dialog do not dismiss it.
			dialog.setCanceledOnTouchOutside(false);
			Button ortherbtnemil1 = (Button) dialog.findViewById(R.id.choose_ok);
			ortherbtnemil1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String whereClause = "ID=?";
					String[] whereArgs = { id + "" };
					// Deletes by the ID column, then rereads the whole list from the database
					// instead of removing the item in place.
					long P_ret = getsqlite.delete("T_Detection", whereClause, whereArgs);
					History_DB_info = DBdetection_info.getAllDetection(HistoryEntryActivity.this);
					historyAdapter = new historyAdapter(HistoryEntryActivity.this, History_DB_info);
					History_list.setAdapter(historyAdapter);
					dialog.dismiss();
				}
			});
			Button ortherbtnweb1 = (Button) dialog.findViewById(R.id.choose_no);
			ortherbtnweb1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			// Returning false lets the swipe menu close after the click.
			return false;
		}
	};
    
    /**
     * Converts dp to pixels using the screen density, e.g. 70 dp at density 2.0 gives 140 pixels.
     */
    private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
				.getDisplayMetrics());
	}
	
    /**
     * Caches a row's two text views so recycled rows skip findViewById.
     */
    class ViewHolder {
    	TextView history_name;
    	TextView history_date;
    }
    
    class historyAdapter extends BaseAdapter{
    	private List<DBdetection_infoDTO> adapterlist;
    	
    	/**
    	 * The context is not stored; rows are inflated with the activity's layout inflater.
    	 */
    	private historyAdapter(Context context,List<DBdetection_infoDTO> adapterlist){
    		this.adapterlist=adapterlist;
    	}

		@Override
		public int getCount() {
			return adapterlist.size();
		}

		@Override
		public Object getItem(int position) {
			return adapterlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are list positions, not database IDs.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder viewholder;
			// A null view means there is no recycled row, so the layout is inflated and its holder
			// stored as the tag.
			if (view ==null) {
				view = getLayoutInflater().inflate(R.layout.history_list_item, null);
				viewholder = new ViewHolder();
				viewholder.history_name = (TextView) view.findViewById(R.id.list_name_text);
				viewholder.history_date =(TextView) view.findViewById(R.id.list_time);
				view.setTag(viewholder);
			}else {
				viewholder = (ViewHolder) view.getTag();
			}
			if (adapterlist.size()>0) {
				adapterlist.get(position).getPerson_ID();
				// Each row shows the record's person name and detection time.
				viewholder.history_name.setText(adapterlist.get(position).getPname());
				viewholder.history_date.setText(adapterlist.get(position).getDetection_time());
				historyAdapter.notifyDataSetChanged();
			}
			
			return view;
		}
    	
    }

}
