/*
 * A pop-up menu built on PopMenu that inflates the menu_user layout, finds its list through
 * R.id.menu_listview and picks a row layout for the items from the type value handed to the
 * superclass. The one-argument constructor passes type 0 and also fixes the list width at 110dp,
 * converted to pixels with DensityUtils, while the height wraps its content.
 */
package com.smart.yijiasmarthouse.scene.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;

import java.util.ArrayList;

public class UserMenu extends PopMenu{
	
	private int itemType;

	public UserMenu(Context context) {
		super(context, false, 0, true);
		// 列表宽度固定为 110dp，高度自适应
		LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(DensityUtils.dip2px(CrashApplication.getInstance(), 110.0F), LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only this constructor sets the width; the other two constructors leave the list with
		// whatever layout params the superclass gives it.
		getListview().setLayoutParams(lps);
	}

	/**
	 * 颜色为白色或者透明的
	 * @param context
	 * @param type  1 颜色为白色  2 ，颜色为透明
	 */
	public UserMenu(Context context, int type) {
		super(context, false, type, true);
	}
	/**
	 * matchParent 宽度是否铺满整个屏幕或者别的布局    type  0 颜色为灰色  1 颜色为白色  2 ，颜色为透明
	 * @param context
	 * @param matchParent
	 * @param type
	 * @param measure
	 */
	public UserMenu(Context context , boolean matchParent , int type , boolean measure) {
		super(context, matchParent, type, measure);
	}
	
	public WrapWidthListView getListview(){
		// The superclass field is returned as a WrapWidthListView, so callers such as the
		// one-argument constructor can set its layout params directly.
		return mListView;
	}

	@Override
	protected ListView findListView(View view) {
		return (ListView) view.findViewById(R.id.menu_listview);
	}

	@Override
	protected View onCreateView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.menu_user, null);
	}

	@Override
	protected ArrayAdapter<Item> onCreateAdapter(Context context,
												 ArrayList<Item> items , int type) {
		// Type 1 uses item_menu_user_white, type 2 uses item_menu_user_white2, and any other
		// value, including the 0 passed by the one-argument constructor, falls back to
		// item_menu_user.
		if(type == 1){ // 颜色为白色
			return new ArrayAdapter<Item>(context, R.layout.item_menu_user_white, items);
		} else if(type ==2){ // 颜色为透明
			return new ArrayAdapter<Item>(context, R.layout.item_menu_user_white2, items);
		} else { //颜色为灰色
			return new ArrayAdapter<Item>(context, R.layout.item_menu_user, items);
		}
	
	}
	

}
