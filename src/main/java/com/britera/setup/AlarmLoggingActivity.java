/*
 * Shows alarm log records from the local database on four swipeable pages: today, yesterday, the
 * current calendar month and the previous calendar month. onCreate inflates the four page layouts
 * first, because initViewPager looks up each page's SwipeMenuListView inside them, queries
 * DBLogging.findAlarmlog once per date range and binds each result through AlarmLogAdapter.
 * InitTextView runs last and wires the header tabs that the page-change listener later reads.
 * Swiping a row reveals one delete item. Confirming the dialog deletes that Id from T_AlarmLog and
 * refreshes only that page's list.
 */
package com.britera.setup;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBLogging;
import com.smart.yijiasmarthouse.db.dto.AlarmLoggingDTO;
import com.britera.global.BaseActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmLoggingActivity extends BaseActivity {

	private ImageView back;
	private ViewPager mViewPager;
	private View view1;
	private View view2;
	private View view3;
	private View view4;
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Width of one header tab in pixels. It stays 0 until the first page change, because the tab
	 * has no measured width while onCreate runs.
	 */
	private int textViewW = 0;

	private LinearLayout alarmlog;
	private LinearLayout linearLayout1;
	private LinearLayout textView1;
	private LinearLayout textView2;
	private LinearLayout textView3;
	private LinearLayout textView4;
	private int day;
	private int month;
	private int year;
	private SimpleDateFormat sDateFormat;
	/**
	 * Today's range as strings, kept in fields so the today-list delete handler can run the same
	 * query again.
	 */
	private String date;
	private String strToDate;

	private List<View> listViews;
	private SwipeMenuListView log1;
	private SwipeMenuListView log2;
	private SwipeMenuListView log3;
	private SwipeMenuListView log4;
	/**
	 * Each list is shared by its page adapter and its delete listener. The listener reads the row
	 * Id by adapter position, so list order must match what is on screen.
	 */
	private ArrayList<AlarmLoggingDTO> loglist1;
	private ArrayList<AlarmLoggingDTO> loglist2;
	private ArrayList<AlarmLoggingDTO> loglist3;
	private ArrayList<AlarmLoggingDTO> loglist4;
	/**
	 * Reassigned for every page; after initViewPager it refers to the last-month adapter until a
	 * today-list delete replaces it.
	 */
	private AlarmLogAdapter alarmLogAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page layouts are inflated with a null parent, so they are attached only when the
		// pager adds them.
		setContentView(R.layout.activity_alarmlog);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(backClickListener);
		view1 = getLayoutInflater().inflate(R.layout.product_content1, null);
		view2 = getLayoutInflater().inflate(R.layout.product_content2, null);
		view3 = getLayoutInflater().inflate(R.layout.product_content3, null);
		view4 = getLayoutInflater().inflate(R.layout.product_content4, null);
		initControl();
		initViewPager();
		InitTextView();
	}
	View.OnClickListener backClickListener = new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
	    	finish();
	    }
	};
	private void initControl() {
		linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		mViewPager = (ViewPager) findViewById(R.id.pvr_user_pager);
		// With four pages, a limit of 3 keeps every other page inside the retained range, so the
		// pager tears down no page when switching.
		mViewPager.setOffscreenPageLimit(3);

	}

	private void initViewPager() {

		listViews = new ArrayList<View>();
		listViews.add(view1);
		listViews.add(view2);
		listViews.add(view3);
		listViews.add(view4);

		mViewPager.setAdapter(new MyViewPagerAdapter(listViews));
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

		// In SimpleDateFormat, digits and colons are not pattern letters, so the time part is
		// written literally. The start is always midnight and the end always 23:59:59 of the
		// formatted day.
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		date = sDateFormat.format(new java.util.Date());
		sDateFormat = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		strToDate = sDateFormat.format(new java.util.Date());

		log1 = (SwipeMenuListView) view1.findViewById(R.id.log1);
		log2 = (SwipeMenuListView) view2.findViewById(R.id.log2);
		log3 = (SwipeMenuListView) view3.findViewById(R.id.log3);
		log4 = (SwipeMenuListView) view4.findViewById(R.id.log4);
		

		// While a finger moves on the list, the pager is told not to intercept, so a horizontal
		// drag opens the row's swipe menu instead of turning the page. Up or cancel hands control
		// back. Returning false lets the list still handle the event.
		log1.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					// 不允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		// Same touch handling as the today list, for the yesterday page.
		log2.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					// 不允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		// Same touch handling, for the current-month page.
		log3.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					// 不允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		// Same touch handling, for the previous-month page.
		log4.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_MOVE:

					// 不允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// 允许ViewPage切换
					mViewPager.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
		
		loglist1 = DBLogging.findAlarmlog(this, date, strToDate);
		alarmLogAdapter = new AlarmLogAdapter(loglist1);
		log1.setAdapter(alarmLogAdapter);
		log1.setMenuCreator(creator);
		log1.setOnMenuItemClickListener(onMenuItemClickListener);
		// Subtracting one day from now and then formatting with the literal times gives
		// yesterday's 00:00:00 to 23:59:59 range. Calendar rolls back across month and year
		// boundaries.
		Calendar cal = Calendar.getInstance();
		
		cal.add(Calendar.DATE, -1);
		
		SimpleDateFormat sDateFormat2 = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		String yesterday = sDateFormat2.format(cal.getTime());
		sDateFormat2 = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		String yesterday1 = sDateFormat2.format(cal.getTime());
		System.out.println(yesterday);
		loglist2 = DBLogging.findAlarmlog(this, yesterday, yesterday1);
		alarmLogAdapter = new AlarmLogAdapter(loglist2);
		log2.setAdapter(alarmLogAdapter);
		log2.setMenuCreator(creator1);
		log2.setOnMenuItemClickListener(onMenuItemClickListener1);
		Calendar calendar = Calendar.getInstance();
		// Moving to the last day of this month makes the end string that day at 23:59:59. The
		// start pattern hard-codes day 01. For example, in a 30-day month the range runs from day
		// 01 00:00:00 to day 30 23:59:59 of the same year and month.
		calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd 23:59:59");
		String s = df.format(calendar.getTime());
		df = new SimpleDateFormat("yyyy-MM-01 00:00:00");
		String s1 = df.format(calendar.getTime());
		loglist3 = DBLogging.findAlarmlog(this, s1, s);
		alarmLogAdapter = new AlarmLogAdapter(loglist3);
		log3.setAdapter(alarmLogAdapter);
		log3.setMenuCreator(creator2);
		log3.setOnMenuItemClickListener(onMenuItemClickListener2);
		Calendar cal1 = Calendar.getInstance();

		// 先移到本月1日，避免月末减一个月时日期溢出
		cal1.set(Calendar.DATE, 1);

		cal1.add(Calendar.MONTH, -1);

		int MaxDay = cal1.getActualMaximum(Calendar.DATE);

		// Pins cal1 to the last day of the previous month. For example, when run in March of a
		// non-leap year, MaxDay is 28, giving Feb 01 00:00:00 to Feb 28 23:59:59.
		cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), MaxDay, 23,
				59, 59);

		SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd 23:59:59");

		String lastmonth = sdf.format(cal1.getTime());

		sdf = new SimpleDateFormat("yyyy-MM-01 00:00:00");

		String lastmonth2 = sdf.format(cal1.getTime());


		loglist4 = DBLogging.findAlarmlog(this, lastmonth2, lastmonth);
		alarmLogAdapter = new AlarmLogAdapter(loglist4);
		log4.setAdapter(alarmLogAdapter);
		log4.setMenuCreator(creator3);
		log4.setOnMenuItemClickListener(onMenuItemClickListener3);

	}
	/**
	 * Each list gets its own creator, but all four build the same single delete item 80 dp wide,
	 * so index 0 is the only menu index handled.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(R.drawable.delete1);
			openItem.setWidth(dp2px(80));
			menu.addMenuItem(openItem);
		}
	};
	/**
	 * Deletes a row from the today list after confirmation. The return value tells
	 * SwipeMenuListView whether to keep the menu open; false lets it close.
	 */
	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
    	@Override
	    public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
        	switch (index) {
    			case 0:
    				// The Id is read when the menu item is tapped, so the dialog's buttons act on
    				// the row that was swiped even if the list changes meanwhile.
    				final int id = loglist1.get(position).getAlarmLoggingID();
    				//删除操作
    		        final Dialog dialog = new Dialog(AlarmLoggingActivity.this,R.style.dialog);
    		        dialog.setContentView(R.layout.dialog_delete);
    		        dialog.show();
    		        // Taps outside do not close the dialog, so only the two buttons end it.
    		        dialog.setCanceledOnTouchOutside(false);
    		        Button ortherbtnemil1 = (Button)dialog.findViewById(R.id.choose_ok);

    		        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						DBHelper dbHelper = new DBHelper(AlarmLoggingActivity.this);
    			    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    				        db.delete("T_AlarmLog", "Id=?", new String[] { String.valueOf(id) });
	    					db.close();
	    					dbHelper.close();
	    					dialog.dismiss();
    	    				// The today list is rebuilt by querying again with the stored range,
    	    				// rather than by removing the row by position as the other three pages
    	    				// do.
    	    				loglist1 = DBLogging.findAlarmlog(AlarmLoggingActivity.this, date, strToDate);
    	    				alarmLogAdapter = new AlarmLogAdapter(loglist1);
    	    				log1.setAdapter(alarmLogAdapter);
    					alarmLogAdapter.notifyDataSetChanged();
	
    					}
    				});
    		        
    		        Button ortherbtnweb1 = (Button)dialog.findViewById(R.id.choose_no);
    		        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						dialog.dismiss();
    					}
    				});
    				break;
            }
            return false;
        }
    };
	/**
	 * Menu creator for the yesterday list.
	 */
	SwipeMenuCreator creator1 = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(R.drawable.delete1);
			openItem.setWidth(dp2px(80));
			menu.addMenuItem(openItem);
		}
	};
	/**
	 * Deletes a yesterday row after confirmation. The position is captured for removal from
	 * loglist2 after the database delete.
	 */
	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener1 = new SwipeMenuListView.OnMenuItemClickListener() {
    	@Override
	    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        	switch (index) {
    			case 0:
    				final int id = loglist2.get(position).getAlarmLoggingID();
    				final int pos = position;
    				//删除操作
    		        final Dialog dialog = new Dialog(AlarmLoggingActivity.this,R.style.dialog);
    		        dialog.setContentView(R.layout.dialog_delete);
    		        dialog.show();
    		        dialog.setCanceledOnTouchOutside(false);
    		        Button ortherbtnemil1 = (Button)dialog.findViewById(R.id.choose_ok);

    		        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						DBHelper dbHelper = new DBHelper(AlarmLoggingActivity.this);
    			    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    				        db.delete("T_AlarmLog", "Id=?", new String[] { String.valueOf(id) });
	    					db.close();
	    					dbHelper.close();
	    					dialog.dismiss();
	    					// Removes by the position captured when the menu opened. A fresh
	    					// adapter is then set so the list redraws with the shortened data.
	    					loglist2.remove(pos);
	    					log2.setAdapter(new AlarmLogAdapter(loglist2));
	
    					}
    				});
    		        
    		        Button ortherbtnweb1 = (Button)dialog.findViewById(R.id.choose_no);
    		        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						dialog.dismiss();
    					}
    				});
    				break;
            }
            return false;
        }
    };
	/**
	 * Menu creator for the current-month list.
	 */
	SwipeMenuCreator creator2 = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(R.drawable.delete1);
			openItem.setWidth(dp2px(80));
			menu.addMenuItem(openItem);
		}
	};
	/**
	 * Same delete flow as the yesterday list, applied to loglist3 and log3.
	 */
	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener2 = new SwipeMenuListView.OnMenuItemClickListener() {
    	@Override
	    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        	switch (index) {
    			case 0:
    				final int id = loglist3.get(position).getAlarmLoggingID();
    				final int pos = position;
    				//删除操作
    		        final Dialog dialog = new Dialog(AlarmLoggingActivity.this,R.style.dialog);
    		        dialog.setContentView(R.layout.dialog_delete);
    		        dialog.show();
    		        dialog.setCanceledOnTouchOutside(false);
    		        Button ortherbtnemil1 = (Button)dialog.findViewById(R.id.choose_ok);

    		        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						DBHelper dbHelper = new DBHelper(AlarmLoggingActivity.this);
    			    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    				        db.delete("T_AlarmLog", "Id=?", new String[] { String.valueOf(id) });
	    					db.close();
	    					dbHelper.close();
	    					dialog.dismiss();
	    					loglist3.remove(pos);
	    					log3.setAdapter(new AlarmLogAdapter(loglist3));
	
    					}
    				});
    		        
    		        Button ortherbtnweb1 = (Button)dialog.findViewById(R.id.choose_no);
    		        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						dialog.dismiss();
    					}
    				});
					break;
            }
            return false;
        }
    };
	/**
	 * Menu creator for the previous-month list.
	 */
	SwipeMenuCreator creator3 = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			SwipeMenuItem openItem = new SwipeMenuItem(
					getApplicationContext());
			openItem.setBackground(R.drawable.delete1);
			openItem.setWidth(dp2px(80));
			menu.addMenuItem(openItem);
		}
	};
	/**
	 * Same delete flow as the yesterday list, applied to loglist4 and log4.
	 */
	SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener3 = new SwipeMenuListView.OnMenuItemClickListener() {
    	@Override
	    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        	switch (index) {
    			case 0:
    				final int id = loglist4.get(position).getAlarmLoggingID();
    				final int pos = position;
    				//删除操作
    		        final Dialog dialog = new Dialog(AlarmLoggingActivity.this,R.style.dialog);
    		        dialog.setContentView(R.layout.dialog_delete);
    		        dialog.show();
    		        dialog.setCanceledOnTouchOutside(false);
    		        Button ortherbtnemil1 = (Button)dialog.findViewById(R.id.choose_ok);

    		        ortherbtnemil1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						DBHelper dbHelper = new DBHelper(AlarmLoggingActivity.this);
    			    		SQLiteDatabase db = dbHelper.getReadableDatabase();
    				        db.delete("T_AlarmLog", "Id=?", new String[] { String.valueOf(id) });
	    					db.close();
	    					dbHelper.close();
	    					dialog.dismiss();
	    					loglist4.remove(pos);
	    					log4.setAdapter(new AlarmLogAdapter(loglist4));
	
    					}
    				});
    		        
    		        Button ortherbtnweb1 = (Button)dialog.findViewById(R.id.choose_no);
    		        ortherbtnweb1.setOnClickListener(new View.OnClickListener() {
    					
    					@Override
    					public void onClick(View arg0) {
    						dialog.dismiss();
    					}
    				});
					break;
            }
            return false;
        }
    };
	/**
	 * Converts density-independent pixels to whole pixels; the cast truncates. For example, 80 dp
	 * at a density of 2.0 gives 160 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
	/**
	 * Tab indexes 0 to 3 match the order pages were added to listViews. Tapping a tab jumps the
	 * pager to that page, which in turn fires onPageSelected.
	 */
	private void InitTextView() {
		textView1 = (LinearLayout) findViewById(R.id.text1);
		textView2 = (LinearLayout) findViewById(com.jwkj.device.R.id.text2);
		textView3 = (LinearLayout) findViewById(R.id.text3);
		textView4 = (LinearLayout) findViewById(R.id.text4);
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		textView4.setOnClickListener(new MyOnClickListener(3));
	}
	/**
	 * Holds the fixed page index for one header tab.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}

	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Runs for both tab taps and swipes. It lazily measures the tab width and updates
		 * currIndex, which is the start offset for the next page change.
		 */
		public void onPageSelected(int position) {
					
			if (textViewW == 0){
				textViewW = textView1.getWidth();
			}
			// The offset runs from the old tab to the new one. For example, with tabs 180 px wide,
			// moving from page 0 to page 2 spans 0 to 360 px.
			Animation animation = new TranslateAnimation(textViewW * currIndex,
					 textViewW * position, 0, 0);
			
			currIndex = position;
			animation.setFillAfter(true);
			animation.setDuration(400);

			setTextTitleSelectedColor(position);

		}
	}
	/**
	 * Walks the header's children, up to the pager's child count. The selected index gets opaque
	 * light grey 0xFFE6E6E6, and every other tab gets a fully transparent background (alpha 00).
	 */
	private void setTextTitleSelectedColor(int position) {
		int count = mViewPager.getChildCount();

		for (int i = 0; i < count; i++) {
			LinearLayout mTextView = (LinearLayout) linearLayout1
					.getChildAt(i);
			if (position == i) {
				mTextView.setBackgroundColor(0xFFE6E6E6);
			} else {
				mTextView.setBackgroundColor(0x00FFFFFF);

			}
		}
	}
	/**
	 * Wraps the list it is given without copying it, so later changes to that list show up after
	 * the next redraw.
	 */
	class AlarmLogAdapter extends BaseAdapter {

		private List<AlarmLoggingDTO> infos;

		public AlarmLogAdapter(List<AlarmLoggingDTO> list) {
			this.infos = list;
		}
		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int arg0) {

			return infos.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			// The row position doubles as the item id; the database Id is read separately from the
			// DTO.
			return arg0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is offered. Recycled rows reuse the
			// TextViews cached in their tag and skip findViewById.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.logitem, null);
				holder = new ViewHolder();
				holder.deviceName = (TextView) view.findViewById(R.id.deviceName);
				holder.logdata =  (TextView) view.findViewById(R.id.logdata);
				holder.logaddress = (TextView) view.findViewById(R.id.logaddress);
				holder.logscene = (TextView) view.findViewById(R.id.logscene);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			infos.get(i).getSceneId();
			infos.get(i).getRoomId();
			holder.deviceName.setText(infos.get(i).getDeviceName());
			holder.logdata.setText(infos.get(i).getTime());
			// Floor and room names are joined with no separator between them.
			holder.logaddress.setText(infos.get(i).getFloorName()+infos.get(i).getRoomName());
			holder.logscene.setText(infos.get(i).getScene());
			return view;
		}
	}
	/**
	 * Caches one row's four TextViews in the row's tag.
	 */
	class ViewHolder {
		TextView deviceName;
		TextView logdata;
		TextView logaddress;
		TextView logscene;
	}
}
