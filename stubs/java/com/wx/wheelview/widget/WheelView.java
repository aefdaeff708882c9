/*
 * Stand-in for WheelView (com.wx.wheelview), which no registry serves.
 * A ListView that works as a picker wheel: it shows wheelSize rows (3 by default) and the entry
 * in the middle row is the selected one. Scrolling snaps to a row when the list comes to rest,
 * a tap on a row selects it, and setSelection(i) selects entry i (also when called before the
 * data is set). With loop on, the entries repeat endlessly in both directions. Every selection
 * (including the first one made when the data arrives) is reported to the
 * OnWheelItemSelectedListener as (entry index, entry).
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView extends ListView {

    public enum Skin {
        /** a light band behind the middle row */
        Common,
        /** two lines around the middle row */
        Holo,
        /** no decoration */
        None
    }

    /** Text and background look of the wheel; text sizes are in sp. */
    public static class WheelViewStyle {
        public int backgroundColor = 0x00000000;
        public int holoBorderColor = 0xFF83CDE6;
        public int textColor = 0xFF888888;
        public int selectedTextColor = 0xFF000000;
        public int textSize = 16;
        public int selectedTextSize = 18;

        public WheelViewStyle() {
        }
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object o);
    }

    /** How many times the entries repeat when loop is on. */
    private static final int LOOP_TIMES = 1000;
    private static final int ITEM_HEIGHT_DP = 40;

    private ArrayWheelAdapter mWheelAdapter;
    private List<?> mData;
    private int mWheelSize = 3;
    private boolean mLoop;
    private int mSelection;
    private Skin mSkin = Skin.Common;
    private WheelViewStyle mStyle = new WheelViewStyle();
    private OnWheelItemSelectedListener mListener;
    private final int mItemHeight;
    private final Paint mPaint = new Paint();
    private final RowAdapter mRowAdapter = new RowAdapter();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_HEIGHT_DP,
                context.getResources().getDisplayMetrics());
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setWillNotDraw(false);
        super.setAdapter(mRowAdapter);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snap();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {
            }
        });
    }

    public void setWheelAdapter(ArrayWheelAdapter adapter) {
        mWheelAdapter = adapter;
        if (mData != null && adapter != null) {
            setAdapterData(adapter, mData);
        }
        mRowAdapter.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private static void setAdapterData(ArrayWheelAdapter adapter, List<?> data) {
        adapter.setData(data);
    }

    /** Sets the entries; the current selection (clamped to them) is shown and reported. */
    public void setWheelData(List<?> data) {
        mData = data;
        if (mWheelAdapter == null) {
            mWheelAdapter = new ArrayWheelAdapter(getContext());
        }
        setAdapterData(mWheelAdapter, data);
        mRowAdapter.notifyDataSetChanged();
        int count = dataCount();
        if (count > 0) {
            select(Math.max(0, Math.min(mSelection, count - 1)), true);
        }
    }

    /** Number of rows shown; odd sizes keep one row in the middle. */
    public void setWheelSize(int wheelSize) {
        mWheelSize = Math.max(1, wheelSize);
        mRowAdapter.notifyDataSetChanged();
        requestLayout();
        if (dataCount() > 0) {
            scrollToSelection();
        }
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
        mRowAdapter.notifyDataSetChanged();
        if (dataCount() > 0) {
            scrollToSelection();
        }
    }

    public void setSkin(Skin skin) {
        mSkin = skin == null ? Skin.None : skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style == null ? new WheelViewStyle() : style;
        setBackgroundColor(mStyle.backgroundColor);
        mRowAdapter.notifyDataSetChanged();
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    /** Selects entry {@code selection}; before the data is set it is kept for later. */
    @Override
    public void setSelection(int selection) {
        if (dataCount() == 0) {
            mSelection = Math.max(0, selection);
            return;
        }
        select(Math.max(0, Math.min(selection, dataCount() - 1)), true);
    }

    /** The selected entry, or null without data. */
    public Object getSelectionItem() {
        int count = dataCount();
        return count == 0 ? null : mData.get(Math.min(mSelection, count - 1));
    }

    private int dataCount() {
        return mData == null ? 0 : mData.size();
    }

    private int padRows() {
        return mLoop ? 0 : mWheelSize / 2;
    }

    /** The row that holds entry {@code index} in the middle of the wheel. */
    private int rowOf(int index) {
        if (mLoop) {
            return (LOOP_TIMES / 2) * dataCount() + index;
        }
        return padRows() + index;
    }

    /** The entry shown in {@code row}, or -1 for a padding row. */
    private int entryOf(int row) {
        int count = dataCount();
        if (count == 0) {
            return -1;
        }
        if (mLoop) {
            return row % count;
        }
        int index = row - padRows();
        return index >= 0 && index < count ? index : -1;
    }

    private void select(int index, boolean notify) {
        mSelection = index;
        scrollToSelection();
        mRowAdapter.notifyDataSetChanged();
        if (notify && mListener != null && index >= 0 && index < dataCount()) {
            mListener.onItemSelected(index, mData.get(index));
        }
    }

    private void scrollToSelection() {
        int top = rowOf(mSelection) - mWheelSize / 2;
        super.setSelection(Math.max(0, top));
    }

    /** After a scroll: brings the nearest row to the middle and selects its entry. */
    private void snap() {
        if (dataCount() == 0 || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        View child = getChildAt(0);
        if (child != null && -child.getTop() > child.getHeight() / 2) {
            first++;
        }
        int index = entryOf(first + mWheelSize / 2);
        if (index < 0) {
            index = first + mWheelSize / 2 < padRows() ? 0 : dataCount() - 1;
        }
        boolean changed = index != mSelection;
        mSelection = index;
        scrollToSelection();
        mRowAdapter.notifyDataSetChanged();
        if (changed && mListener != null) {
            mListener.onItemSelected(index, mData.get(index));
        }
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        int index = entryOf(position);
        if (index >= 0) {
            select(index, true);
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = mItemHeight * mWheelSize + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int top = getPaddingTop() + (mWheelSize / 2) * mItemHeight;
        int bottom = top + mItemHeight;
        if (mSkin == Skin.Common) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(0x22000000);
            canvas.drawRect(0, top, getWidth(), bottom, mPaint);
        }
        super.dispatchDraw(canvas);
        if (mSkin == Skin.Holo) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mStyle.holoBorderColor);
            float line = Math.max(1f, mItemHeight / 40f * 2f);
            canvas.drawRect(0, top, getWidth(), top + line, mPaint);
            canvas.drawRect(0, bottom - line, getWidth(), bottom, mPaint);
        }
    }

    /** The rows of the list: padding rows above and below (no loop) and the entries. */
    private class RowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = dataCount();
            if (count == 0 || mWheelAdapter == null) {
                return 0;
            }
            return mLoop ? count * LOOP_TIMES : count + 2 * padRows();
        }

        @Override
        public Object getItem(int position) {
            int index = entryOf(position);
            return index < 0 ? null : mData.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return entryOf(position) < 0 ? 1 : 0;
        }

        @Override
        public boolean isEnabled(int position) {
            return entryOf(position) >= 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int index = entryOf(position);
            View view;
            if (index < 0) {
                view = convertView != null ? convertView : new View(getContext());
            } else {
                view = mWheelAdapter.getView(index, convertView, parent);
                if (view instanceof TextView) {
                    TextView text = (TextView) view;
                    boolean selected = index == mSelection;
                    text.setTextColor(selected ? mStyle.selectedTextColor : mStyle.textColor);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            selected ? mStyle.selectedTextSize : mStyle.textSize);
                }
            }
            view.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
            return view;
        }
    }
}
