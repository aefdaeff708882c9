/*
 * Offers, in a grid, the base rooms not already in the room list passed in the intent, and saves a
 * room to the floor as soon as it is tapped. init reads the passed rooms and the floor number,
 * filters the base rooms, and seeds the parallel lists num and str with the addresses and names of
 * the floor's stored rooms. save then inserts the T_Room rows missing for this floor, deletes the
 * floor's rows whose address is no longer listed, returns RESULT_OK and finishes. One database
 * handle opened in init serves all reads and writes and is closed in onDestroy.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBBaseRoom;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.dto.BaseRoomDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.britera.news.MyBaseActivity;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NewRoomAddActivity extends MyBaseActivity {

    private List<BaseRoomDTO> baseRoomList;
    private List<BaseRoomDTO> newBaseRoomList = new ArrayList<>();
    private int floorID;
    private DBHelper mDBHelper;
    private SQLiteDatabase db;
    private ArrayList<FloorRoomDTO> roomList = null;
    private GridView gridView;
    private MyAdapter myAdapter;
    private int address;
    /**
     * Parallel to num: str.get(i) is the name saved for the address at num.get(i), so both must
     * always be appended together.
     */
    List<String> str = new ArrayList<>();
    List<Integer> num = new ArrayList<>();

    //已经选择的房间
    private List<FloorRoomDTO> floorRoomList;

    @Override
    public int getResourcesID() {
        return R.layout.activity_room_add;
    }

    @Override
    public void init() {
        // The intent must carry a non-null "data" list, since contains is called on it below.
        roomList = (ArrayList<FloorRoomDTO>) getIntent().getSerializableExtra("data");
        mDBHelper = new DBHelper(NewRoomAddActivity.this);
        // This single handle is used for both the queries and the inserts and deletes in save.
        db = mDBHelper.getReadableDatabase();
        // Defaults to floor 0 when the extra is absent.
        floorID = getIntent().getIntExtra("floorNum", 0);
        gridView = (GridView) getView(R.id.listView_room_add);
        baseRoomList = DBBaseRoom.GetAllBaseRoom(this);
        for (BaseRoomDTO baseRoomDTO : baseRoomList) {
            // Membership is tested with a FloorRoomDTO built from only the base room's address, so
            // the filter depends on how FloorRoomDTO.equals compares.
            if (!roomList.contains(new FloorRoomDTO(baseRoomDTO.getAddress()))) {
                newBaseRoomList.add(baseRoomDTO);
            }
        }
        gridView.setAdapter(myAdapter = new MyAdapter(this, newBaseRoomList));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped room is appended after the floor's stored rooms, and save runs at
                // once, so one tap saves and closes the screen.
                num.add(((BaseRoomDTO) myAdapter.getItem(position)).getAddress());
                str.add(((BaseRoomDTO) myAdapter.getItem(position)).getNAME());
                save();
            }
        });
        //已经选择的房间
        floorRoomList = DBFloorRoom.GetRoomByFloorId(this, floorID);
        // Seeding with the stored rooms keeps them in the list written by save, so they are not
        // deleted by its "not in" clause.
        for (int i = 0; i < floorRoomList.size(); i++) {
            num.add(floorRoomList.get(i).get_Address());
            str.add(floorRoomList.get(i).get_roomName());
        }
    }

    /**
     * Returns null both for an empty result and on a logged exception; a non-null cursor is
     * already on its first row.
     */
    private Cursor getCursor(String sql) {
        Cursor cursor = null;
        try {
            Cursor soureCursor = db.rawQuery(sql, null);
            if (soureCursor.moveToFirst()) {
                cursor = soureCursor;
            }
        } catch (Exception e) {
            Log.e("", e.toString());
        }
        return cursor;
    }

    private void save() {
        StringBuilder addList = new StringBuilder();
        for (int i = 0; i < num.size(); i++) {
            if(i != 0){
                addList.append(",");
            }
            addList.append(num.get(i).toString());
            //保存时，判断保存的这条记录是否存在
            String s = "select count(*) from T_Room where  Address =" + String.valueOf(num.get(i)) + " and floorID=" + floorID;
            Cursor cur = getCursor(""+s);
            if (cur != null) {
                int count = cur.getInt(0);
                if (count == 0) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("floorID", floorID);
                    contentValues.put("NAME", str.get(i));
                    contentValues.put("Address", num.get(i));
                    db.insert("T_Room", null, contentValues);
                }
            }
        }
        // With no addresses every room of the floor is deleted; otherwise, for example, a list of
        // "3,5" keeps rooms 3 and 5 and deletes the rest for this floor.
        if(addList.length() == 0){
            db.execSQL("delete from T_Room where floorID=" + floorID );
        } else {
            db.execSQL("delete from T_Room where floorID=" + floorID + " and address not in ("+ addList.toString() +")");
        }
        Intent i = new Intent();
        // The empty intent carries no data; RESULT_OK alone tells the caller that T_Room changed.
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * Renames a base room: an empty name or one equal to the item's English name is refused;
     * otherwise T_BaseRoom is updated where Address equals position, the adapter is refilled, and
     * the room is appended and saved like a tap.
     */
    private void showEditDialog(final int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_edit_gwname, null);
        final Dialog dialog = new Dialog(this, R.style.MenuDialogStyle);
        dialog.setContentView(view);

        TextView tx_title = (TextView) dialog.findViewById(R.id.tx_title);
        tx_title.setText("修改房间名称");

        final EditText et_pwd = (EditText) dialog.findViewById(R.id.et_pwd);
        et_pwd.setHint("请输入新房间名称");
        et_pwd.setText(((BaseRoomDTO) myAdapter.getItem(position)).getNAME());
        et_pwd.setSelection(((BaseRoomDTO) myAdapter.getItem(position)).getNAME().length());
        Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tmp = et_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(tmp)) {
                    ToastUtil.showToast("请输入房间名称");
                } else if (tmp.equals(((BaseRoomDTO) myAdapter.getItem(position)).getEnName())) {
                    ToastUtil.showToast("请输入新房间名称");
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("NAME", tmp);
                    db.update("T_BaseRoom", contentValues, "Address= ?", new String[]{String.valueOf(position)});
                    db.rawQuery("select * from T_BaseRoom", null);
                    baseRoomList = DBBaseRoom.GetAllBaseRoom(NewRoomAddActivity.this);
                    //刷新数据和界面
                    myAdapter.removeAndAdd(baseRoomList);

                    num.add(position);
                    str.add(myAdapter.getItem(position).getNAME());
                    //这时要将保存的参数传入保存房间方法中
                    save();
                    dialog.dismiss();
                }
            }
        });
        Window window   = dialog.getWindow();
        WindowManager.LayoutParams lp  = window.getAttributes();
        dialog.setCancelable(true);
        int screenW  = DensityUtils.dip2px(320);
        // Sets the dialog width to 320 dp converted to pixels before the dialog is shown centred.
        lp.width = screenW;
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    public void save(View v) {
        ToastUtil.showToast("save");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the handle opened in init, which both save methods rely on while the screen is
        // open.
        if (db != null) {
            db.close();
        }
    }

    class MyAdapter extends MyBaseAdapter<BaseRoomDTO> {

        public MyAdapter(Context context, List<BaseRoomDTO> list) {
            super(context, list);
        }

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_add_room_item, null);
                // The tag is set before the fields are filled; it refers to the same holder
                // object, so the later assignments still reach it.
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            } else {
                holder = (Holder) convertView.getTag();
            }

            BaseRoomDTO info = list.get(position);
            holder.tv_name.setText(info.getNAME());
            // The icon is found by name from the address, for example address 4 looks up drawable
            // room4; a missing drawable gives ID 0 and no background.
            holder.iv_icon.setBackgroundResource(getResources().getIdentifier("room" + info.getAddress(), "drawable", PSTool.getPageName()));
            return convertView;
        }

        private class Holder {
            public TextView tv_name;
            public ImageView iv_icon;
        }
    }
}
