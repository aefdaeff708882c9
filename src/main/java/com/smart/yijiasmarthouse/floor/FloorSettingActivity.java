/*
 * Lists every floor from DBFloorRoom, lets the user tick which floors are shown, and lets them
 * rename a floor through a swipe menu. The IDs of ticked floors live in num: onCreate seeds it
 * from floors whose openFlag is 1, and the adapter's checkbox listeners add and remove IDs as the
 * user clicks. Renaming writes T_Floor at once and reloads the list. The save button writes num
 * back as openFlag values and returns RESULT_OK, while the back button finishes without writing
 * any flags.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.PSTool;
import SmartHouse.PSTools.PersTools;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.britera.global.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 楼层保存与编辑页面与适配器
 *
 */
public class FloorSettingActivity extends BaseActivity implements View.OnClickListener{
    /**
     * 楼层信息游标
     */
    private Cursor mFloorCursor;

    /**
     * 楼层设置界面适配器
     */
    private FloorSettingAdapter mFloorSettingAdapter;

    /**
     * 楼层设置界面返回按钮
     */
    private ImageView mImageView_floor_setting_back;
    /**
     * 保存按钮
     */
    private LinearLayout save;

    /**
     * 楼层设置界面listView
     */
    private SwipeMenuListView mListView_floor_setting;
    /**
     * IDs of the ticked floors, shared by the checkbox listeners and the save handler; it survives
     * adapter rebuilds, so ticks persist across a rename until saved or discarded.
     */
    List<Object> num = new ArrayList<>();
    /**
     * The swipe handler indexes this list by row position, so it must stay the same list the
     * current adapter shows.
     */
    private List<FloorDTO> floorList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_floor_setting);
        LinearLayout linear = (LinearLayout) findViewById(R.id.floorset);
        setBarTintColor(linear);
        save = (LinearLayout) findViewById(R.id.save);
        save.setOnClickListener(this);
        mImageView_floor_setting_back = (ImageView) findViewById(R.id.imageView_floor_setting_back);
        mImageView_floor_setting_back.setOnClickListener(this);
        mListView_floor_setting = (SwipeMenuListView) findViewById(R.id.listView_floor_setting);
        floorList = DBFloorRoom.GetAllFloor(this);
        // Seeds the selection from the stored flags; for example, floors with openFlag values 1,
        // 0, 1 put the first and third floor IDs into num.
        for (FloorDTO floor : floorList) {
            if (floor.getOpenFlag() == 1) {
                num.add(floor.getID());
            }
        }
        mFloorSettingAdapter = new FloorSettingAdapter(this, floorList);
        mListView_floor_setting.setAdapter(mFloorSettingAdapter);
        // The creator below adds a single menu item per row, which the click listener sees as
        // index 0.
        mListView_floor_setting.setMenuCreator(creator);
        mListView_floor_setting.setOnMenuItemClickListener(onMenuItemClickListener);
    }
    SwipeMenuCreator creator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
            openItem.setBackground(R.drawable.editor1);
            // Item width is 80 dp converted to pixels for the current screen density.
            openItem.setWidth(dp2px(80));
            menu.addMenuItem(openItem);
        }
    };
    private int dp2px(int dp) {
        // applyDimension scales by the display density and the cast truncates; for example, 80 dp
        // at density 1.5 gives 120 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
    SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Name and ID are read from floorList at the swiped row and made final so the dialog's
            // button listeners can use them.
            final  String floorName=floorList.get(position).getNAME();
            // 楼层的id号
            final int i=floorList.get(position).getID();
            switch (index) {
                case 0:
                    final Dialog dialog = new Dialog(FloorSettingActivity.this, R.style.dialog);
                    dialog.setContentView(R.layout.customview);
                    dialog.show();
                    // Touching outside the dialog does not close it; the two buttons below dismiss
                    // it.
                    dialog.setCanceledOnTouchOutside(false);
                    TextView orthertv1=(TextView) dialog.findViewById(R.id.orthertv1);
                    orthertv1.setText(floorName);
                    Button ortherbtnemil = (Button) dialog.findViewById(R.id.ortherbtnemil);
                    ortherbtnemil.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText RoomName = (EditText) dialog.findViewById(R.id.edit_newname);
                            // Only an exactly empty string is rejected; the text is not trimmed,
                            // so a name made of spaces is saved as typed.
                            if (RoomName.getText().toString().equals(""))
                                PersTools.MessageBox(FloorSettingActivity.this, "名称不能为空");
                            else {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("NAME", RoomName.getText().toString());
                                DBHelper dbHelper = new DBHelper(FloorSettingActivity.this);
                                SQLiteDatabase db = dbHelper.getWritableDatabase();
                                // The floor is matched by ID with a bound argument, so the new
                                // name is not spliced into the SQL.
                                db.update("T_Floor", contentValues, "ID= ?", new String[]{String.valueOf(i)});
                                mFloorCursor = db.rawQuery("select * from T_Floor", null);
                                //刷新数据和界面
                                floorList = DBFloorRoom.GetAllFloor(FloorSettingActivity.this);
                                mFloorSettingAdapter = new FloorSettingAdapter(FloorSettingActivity.this, floorList);
                                mListView_floor_setting.setAdapter(mFloorSettingAdapter);
                                mFloorSettingAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                                db.close();
                                dbHelper.close();
                            }
                        }
                    });
                    Button ortherbtnweb = (Button) dialog.findViewById(R.id.ortherbtnweb);
                    ortherbtnweb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
            }
            // Under the SwipeMenuListView contract, returning false lets the menu close after the
            // click.
            return false;
        }
    };
    /**
     * 楼层设置界面销毁方法
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 楼层设置界面点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save://保存点击事件
                DBHelper dbHelper = new DBHelper(FloorSettingActivity.this);
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                StringBuilder updateSql = new StringBuilder();
                // All flags are reset to 0 first, so any floor not in num ends up hidden; for
                // example, num = [1, 3] leaves only floors 1 and 3 with openFlag 1. A duplicate ID
                // just repeats the same update.
                updateSql.append("update T_Floor set openFlag = 0;");
                db.execSQL(updateSql.toString());
                for (int i = 0; i < num.size(); i++) {
                    // The ID is concatenated into the SQL; the values come from FloorDTO.getID,
                    // which returns an int.
                    String updateOpenFlag = "update T_Floor set openFlag = 1 where ID = " + num.get(i).toString();
                    db.execSQL(updateOpenFlag);
                }
                db.close();
                dbHelper.close();
                // The empty intent carries no data; RESULT_OK alone tells the caller the flags
                // were written.
                Intent i = new Intent();
                setResult(RESULT_OK, i);
                finish();
                break;
            case R.id.imageView_floor_setting_back://返回界面
                // Leaves without touching the database, so checkbox changes held only in num are
                // lost.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 楼层设置界面listview优化类
     *
     *
     */
    private class ViewHolder {
        public ImageView item_icon;
        public TextView item_floor_name;
        public CheckBox item_checkBox;
        private EditText TextView01;
    }


    /**
     * 楼层设置界面适配器
     *
     *
     */
    class FloorSettingAdapter extends BaseAdapter {
        /**
         * Keyed by row position and filled with false for every row when the adapter is built.
         */
        private Map<Integer, Boolean> isCheckMap = new HashMap<>();
        private List<FloorDTO> infos;
        private LayoutInflater mInflater;

        public FloorSettingAdapter(Context context, List<FloorDTO> infos) {
            this.infos = infos;
            mInflater = LayoutInflater.from(context);
            configCheckMap(false);
        }

        /**
         * Puts the same value for positions 0 to size - 1; an empty list leaves the map empty.
         */
        public void configCheckMap(boolean bool) {
            for (int i = 0; i < infos.size(); i++) {
                isCheckMap.put(i, bool);
            }
        }

        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the FloorDTO at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * 生成每一项样式并将其与数据绑定
         *
         * @param position    当前选中的项
         * @param convertView 复用之前使用的view
         * @param parent      使用当前这个组件的父组件
         * @return 当前选中项的view
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.floor_setting_listview_item, null);
                holder = new ViewHolder();
                holder.item_icon = (ImageView) convertView.findViewById(R.id.imageView_floor_icon);
                holder.item_floor_name = (TextView) convertView.findViewById(R.id.textView_floor_name);
                holder.item_checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_1);
                holder.TextView01= (EditText) convertView.findViewById(R.id.TextView01);
                // The holder is tagged on the row so a recycled convertView skips the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final int floorId = infos.get(position).getID();//楼层的id号
            // The icon is found by name, for example ID 2 looks up drawable floor2 in the package
            // from PSTool.getPageName(); if no such drawable exists getIdentifier returns 0 and
            // the row shows no background.
            int resId = getResources().getIdentifier("floor" + floorId, "drawable", PSTool.getPageName());
            holder.item_icon.setBackgroundResource(resId);
            String floorName = infos.get(position).getNAME();
            holder.item_floor_name.setText(floorName);
            EditText et = (EditText) holder.TextView01.findViewById(R.id.TextView01);
            final int openFlag = infos.get(position).getOpenFlag();//获取楼层是否展示openFlag的值(1为true,0为false)
            // findViewById on a view whose own ID matches returns that view, so cbCheck is the
            // holder's checkbox.
            final CheckBox cbCheck = (CheckBox) holder.item_checkBox.findViewById(R.id.checkBox_1);//勾选框
            // This value is overwritten just below by the current selection in num.
            cbCheck.setChecked(isCheckMap.get(position));
            cbCheck.setChecked(num.contains(floorId));
            // A click listener is used rather than a checked-change listener, so the setChecked
            // calls above do not change num; it is set again on every bind because a recycled row
            // shows a different floorId.
            cbCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (cbCheck.isChecked()) {
                        // Ticking appends without checking for the ID first, which is why
                        // unticking removes every copy.
                        num.add(floorId);
                    } else if (!cbCheck.isChecked()) {
                        // 倒序删除，重复的id也能全部移除
                        for (int i = num.size() - 1; i >= 0; i--) {
                            // equals compares the stored Integer with the boxed floorId by value,
                            // and since i is an int, remove(i) removes by index rather than by
                            // value.
                            if (num.get(i).equals(floorId)) {
                                num.remove(i);
                            }
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
