package com.smart.yijiasmarthouse.scene.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * Drop-down menu: a list of {@link Item}s (text plus the caller's id) in a PopupWindow. Choosing
 * a row closes the menu and reports the item to the {@link OnItemSelectedListener}. Subclasses
 * supply the view, find its list and make the row adapter.
 */
public abstract class PopMenu extends PopupWindow implements AdapterView.OnItemClickListener {

	protected Context context;
	protected ArrayList<Item> itemList;
	protected ArrayAdapter<Item> adapter;
	protected WrapWidthListView mListView;
	private OnItemSelectedListener listener;

	/** The popup is as wide as the screen (or the anchor, see showAsDropDown(View, boolean)). */
	private final boolean matchParent;
	/** The popup is sized to its measured content when shown. */
	private final boolean measure;

	/**
	 * @param matchParent whether the menu is as wide as the screen
	 * @param type        row style handed to {@link #onCreateAdapter}
	 * @param measure     whether the menu is measured before it shows, so that it is exactly as
	 *                    wide as its widest row and kept on screen
	 */
	public PopMenu(Context context, boolean matchParent, int type, boolean measure) {
		super(context);
		this.context = context;
		this.matchParent = matchParent;
		this.measure = measure;
		itemList = new ArrayList<Item>();

		View view = onCreateView(context);
		mListView = (WrapWidthListView) findListView(view);
		adapter = onCreateAdapter(context, itemList, type);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);

		setContentView(view);
		setWidth(matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background is needed for touches outside the menu to close it
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/** Finds the menu's list in the view made by {@link #onCreateView}. */
	protected abstract ListView findListView(View view);

	/** Makes the menu's view, which holds its list. */
	protected abstract View onCreateView(Context context);

	/** Makes the adapter that shows the items; type is the constructor's row style. */
	protected abstract ArrayAdapter<Item> onCreateAdapter(Context context, ArrayList<Item> items, int type);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		if (listener != null && position >= 0 && position < itemList.size()) {
			listener.selected(view, itemList.get(position), position);
		}
	}

	/** Appends a row showing text; id comes back in the selected item. */
	public void addItem(String text, int id) {
		itemList.add(new Item(text, id));
		adapter.notifyDataSetChanged();
	}

	/** The item of the row at position. */
	public Item getItem(int position) {
		return itemList.get(position);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the menu under the anchor (PopupWindow.showAsDropDown(View) comes here too).
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		if (measure && !matchParent) {
			xoff = fitOnScreen(anchor, xoff);
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}

	/**
	 * Opens the menu under the anchor; with matchAnchorWidth the menu is exactly as wide as the
	 * anchor (a drop-down for a selection field).
	 */
	public void showAsDropDown(View anchor, boolean matchAnchorWidth) {
		if (matchAnchorWidth && anchor.getWidth() > 0) {
			setWidth(anchor.getWidth());
		} else {
			setWidth(matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		showAsDropDown(anchor);
	}

	/**
	 * Opens the menu under the anchor, xOffDp density-independent pixels to the left of the
	 * anchor's left edge, so that a menu for a button at the right edge opens leftwards.
	 */
	public void showAsDropDown(boolean matchAnchorWidth, View anchor, int xOffDp) {
		if (matchAnchorWidth && anchor.getWidth() > 0) {
			setWidth(anchor.getWidth());
		} else {
			setWidth(matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int xoff = -(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, xOffDp,
				context.getResources().getDisplayMetrics());
		super.showAsDropDown(anchor, xoff, 0);
	}

	/**
	 * Measures the menu and moves it left as far as needed for it to end on screen.
	 */
	private int fitOnScreen(View anchor, int xoff) {
		View content = getContentView();
		if (content == null) {
			return xoff;
		}
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int spec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
		content.measure(spec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = content.getMeasuredWidth();
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int overflow = location[0] + xoff + width - screenWidth;
		return overflow > 0 ? xoff - overflow : xoff;
	}

	/**
	 * Receives the chosen row: its view, its item and its position.
	 */
	public interface OnItemSelectedListener {
		void selected(View view, Item item, int position);
	}

	/**
	 * One menu row: the text it shows and the caller's id for it.
	 */
	public static class Item {
		public String text;
		public int id;

		public Item(String text, int id) {
			this.text = text;
			this.id = id;
		}

		@Override
		public String toString() {
			return text;
		}
	}
}
