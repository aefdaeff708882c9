/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview), which no registry serves.
 * A ListView whose rows carry a menu of buttons made by a SwipeMenuCreator. Each row the adapter
 * gives is wrapped in a horizontal row: the row view on the left, its menu buttons on the right.
 * The menu stays hidden until the row is swiped to the left (swiping right, or touching another
 * row, hides it again). A click on a button reports
 * (adapter position, menu, button index) to the OnMenuItemClickListener; when the listener returns
 * false the menu closes. Clicks on the rest of the row still reach the OnItemClickListener.
 */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** @return false to close the menu after the click, true to keep it open */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /** Adapter position whose menu is shown, or -1. */
    private int mOpenPosition = -1;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownPosition = -1;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
        // rows built before get their menus on the next layout
        invalidateViews();
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenPosition = -1;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    /** Shows the menu of the row at this adapter position (hiding any other open menu). */
    private void openMenu(int position) {
        mOpenPosition = position;
        refreshMenus();
    }

    /** Hides the open menu, if any. */
    private void closeMenu() {
        if (mOpenPosition != -1) {
            mOpenPosition = -1;
            refreshMenus();
        }
    }

    /**
     * The button view of menu item {@code index} in the row at adapter position
     * {@code position}, or null when that row is not on screen or has no such item.
     */
    public View getMenuItemView(int position, int index) {
        RowLayout row = findRow(position);
        if (row == null || index < 0 || index >= row.menuView.getChildCount()) {
            return null;
        }
        return row.menuView.getChildAt(index);
    }

    private RowLayout findRow(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RowLayout && ((RowLayout) child).position == position) {
                return (RowLayout) child;
            }
        }
        return null;
    }

    private void refreshMenus() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RowLayout) {
                RowLayout row = (RowLayout) child;
                row.showMenu(row.position == mOpenPosition);
            }
        }
    }

    private int adapterPositionAt(float x, float y) {
        int listPosition = pointToPosition((int) x, (int) y);
        if (listPosition == INVALID_POSITION) {
            return -1;
        }
        int position = listPosition - getHeaderViewsCount();
        ListAdapter adapter = getAdapter();
        if (position < 0 || adapter == null) {
            return -1;
        }
        MenuAdapter menuAdapter = findMenuAdapter(adapter);
        if (menuAdapter == null || position >= menuAdapter.getCount()) {
            return -1;
        }
        return position;
    }

    private static MenuAdapter findMenuAdapter(ListAdapter adapter) {
        while (adapter != null) {
            if (adapter instanceof MenuAdapter) {
                return (MenuAdapter) adapter;
            }
            if (adapter instanceof WrapperListAdapter) {
                adapter = ((WrapperListAdapter) adapter).getWrappedAdapter();
            } else {
                return null;
            }
        }
        return null;
    }

    /** Watches for a horizontal swipe; returns true once one is recognised. */
    private boolean trackSwipe(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mDownPosition = adapterPositionAt(mDownX, mDownY);
                if (mOpenPosition != -1 && mDownPosition != mOpenPosition) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mSwiping && mMenuCreator != null && mDownPosition != -1) {
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // Any leftward move past the touch slop opens the menu at once. The library
                    // instead lets the row follow the finger, and on release it opens the menu
                    // only past half the menu's width (or on a fling), else slides it shut.
                    if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > 2 * Math.abs(dy)) {
                        mSwiping = true;
                        if (dx < 0) {
                            openMenu(mDownPosition);
                        } else if (mOpenPosition == mDownPosition) {
                            closeMenu();
                        }
                    }
                }
                break;
            default:
                break;
        }
        return mSwiping;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (trackSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean wasSwiping = mSwiping;
        if (action != MotionEvent.ACTION_DOWN || !wasSwiping) {
            trackSwipe(ev);
        }
        if (mSwiping) {
            if (!wasSwiping) {
                // the swipe is no click, long press or scroll of the list
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mSwiping = false;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void onButtonClick(RowLayout row, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen) {
            closeMenu();
        }
    }

    /** One list row: the app's row view and the menu buttons beside it. */
    private class RowLayout extends LinearLayout {
        final LinearLayout menuView;
        View contentView;
        SwipeMenu menu;
        SwipeMenuCreator builtWith;
        int position;

        RowLayout(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setOrientation(HORIZONTAL);
            menuView.setVisibility(GONE);
            addView(menuView, new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View content) {
            if (content == contentView) {
                return;
            }
            if (contentView != null) {
                removeView(contentView);
            }
            if (content.getParent() instanceof ViewGroup) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            int height = LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams lp = content.getLayoutParams();
            if (lp != null && (lp.height > 0 || lp.height == LayoutParams.MATCH_PARENT)) {
                height = lp.height;
            }
            contentView = content;
            addView(content, 0, new LinearLayout.LayoutParams(0, height, 1f));
        }

        void buildMenu(int viewType) {
            SwipeMenuCreator creator = mMenuCreator;
            if (menu != null && builtWith == creator && menu.getViewType() == viewType) {
                return;
            }
            builtWith = creator;
            menu = new SwipeMenu(getContext());
            menu.setViewType(viewType);
            if (creator != null) {
                creator.create(menu);
            }
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItem(i);
                // Each button is a bare View that shows only the item's background. In the
                // library, a menu button also shows the item's icon and title.
                View button = new View(getContext());
                if (item.getBackground() != 0) {
                    button.setBackgroundResource(item.getBackground());
                }
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onButtonClick(RowLayout.this, index);
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(
                        Math.max(0, item.getWidth()), LayoutParams.MATCH_PARENT));
            }
        }

        /**
         * Showing and hiding only switch the menu's visibility, so the row content narrows at
         * once. The library scrolls the row content aside and animates the menu in and out.
         */
        void showMenu(boolean show) {
            boolean visible = show && !menu.getMenuItems().isEmpty();
            menuView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** Hands the app's adapter on to the ListView, wrapping each row in a RowLayout. */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowLayout row;
            View oldContent = null;
            if (convertView instanceof RowLayout) {
                row = (RowLayout) convertView;
                oldContent = row.contentView;
            } else {
                row = new RowLayout(parent.getContext());
            }
            View content = mAdapter.getView(position, oldContent, parent);
            row.setContent(content);
            row.position = position;
            row.buildMenu(mAdapter.getItemViewType(position));
            row.showMenu(position == mOpenPosition);
            return row;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
