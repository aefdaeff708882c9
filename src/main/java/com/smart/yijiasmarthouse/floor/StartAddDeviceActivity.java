/*
 * An activity that does the same job as SmartAddFragment, reading its input from the launching
 * intent's "RoomId", "floorId" and "isIPC" extras instead of fragment arguments. It looks up the
 * floor and room names once in onCreate, shows them in a toast, and wires the back button, the
 * add-device button and the optional IPC frame. The add-device button opens SaveDeviceActivity
 * with study type 0. The IPC frame opens IRActivity with type 0. Its receiver is registered in
 * onCreate and unregistered in onDestroy, so command-21 broadcasts are acted on for the whole life
 * of the activity, including while it is stopped. On command 21 it opens IRActivity with type 1
 * for type 15 when macSymbol exceeds 1, or otherwise opens SaveDeviceActivity with the reported
 * type and address.
 */
package com.smart.yijiasmarthouse.floor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.britera.device.SysApplication;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * 开始添加设备，选择类型的
 */
public class StartAddDeviceActivity extends BaseActivity {

    private ImageView head_back, add_device;
    private FrameLayout mIpcaddlayout;
    private boolean mIsIpc;

    StudyDataReceiver studyDataReceiver;
    // 前一个设备的地址,学习的时候用
    private String oldAddress = "";
    /**
     * Set to 0 on manual adds and to the parsed STATUS value on command 21. It is passed to
     * SaveDeviceActivity either way.
     */
    private int studyDeviceType = 0;

    private int roomId, floorId;
    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor roomNamecursor, floorNameCursor;
    String roomName, floorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startadddevice);
        LinearLayout linear = (LinearLayout) findViewById(R.id.ll_root_startadddevice);
        setBarTintColor(linear);
        SysApplication.getInstance().addActivity(this);

        // 接收楼层和房间信息,便于操作
        final Intent intent = getIntent();
        // The extras read here use "RoomId", while the extras sent to SaveDeviceActivity use
        // "roomId". Missing extras default to 0 and false.
        roomId = intent.getIntExtra("RoomId", 0);
        floorId = intent.getIntExtra("floorId", 0);
        mIsIpc = intent.getBooleanExtra("isIPC", false);
        LogUtils.sf("floorId=" + floorId + ",roomId=" + roomId + ",mIsIpc=" + mIsIpc);

        // 查询房间的名称
        dbHelper = new DBHelper(StartAddDeviceActivity.this);
        // Both queries use this one handle, which is closed right after the floor cursor. The
        // names are kept in fields for the intents built later.
        db = dbHelper.getReadableDatabase();
        roomNamecursor = db
                .rawQuery("select * from T_Room where ID = " + roomId, null);
        // With no matching row, the name stays null and is passed on as null.
        if (roomNamecursor.moveToFirst()) {
            roomName = roomNamecursor.getString(roomNamecursor
                    .getColumnIndex("NAME"));
        }
        roomNamecursor.close();
        // 查询楼层的名称
        floorNameCursor = db.rawQuery("select * from T_Floor where ID="
                + floorId, null);
        if (floorNameCursor.moveToFirst()) {
            floorName = floorNameCursor.getString(floorNameCursor
                    .getColumnIndex("NAME"));
        }
        floorNameCursor.close();
        db.close();
        // 显示信息
        Toast.makeText(StartAddDeviceActivity.this, floorName + roomName, Toast.LENGTH_SHORT)
                .show();

        head_back = (ImageView) findViewById(R.id.head_back);
        add_device = (ImageView) findViewById(R.id.add_device);

        head_back.setOnClickListener(listener);

        add_device.setOnClickListener(listener);

        mIpcaddlayout = (FrameLayout) findViewById(R.id.fl_add_ipcdevice);
        // Shown only if the isIPC extra is true or macSymbol is above 1, for example 2.
        mIpcaddlayout.setVisibility(View.GONE);
        if(mIsIpc || CrashApplication.macSymbol > 1){
            mIpcaddlayout.setVisibility(View.VISIBLE);
            mIpcaddlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIRActivity(0);
                }
            });
        }

        // Registered once here rather than in onResume, so the receiver stays active while other
        // activities it launched are in front.
        studyDataReceiver = new StudyDataReceiver();
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(studyDataReceiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(studyDataReceiver, dynamic_filter);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.sf("StartAddDeviceActivity onDestroy() -->> 添加設備Actiivty銷毀");
        // Must match the single registration in onCreate. Unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(studyDataReceiver);
        super.onDestroy();
    }
    /**
     * The type goes out as "studyirtype": 0 for the IPC frame and 1 for a type-15 command-21
     * broadcast.
     */
    public void startIRActivity(int type){
        Intent intent = new Intent(StartAddDeviceActivity.this, IRActivity.class);
        intent.putExtra("RoomId", roomId);
        intent.putExtra("floorId", floorId);
        intent.putExtra("studyirtype", type);
        startActivity(intent);
    }
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head_back:
                    // Finishing leads to onDestroy, which removes the broadcast receiver.
                    StartAddDeviceActivity.this.finish();
                    break;
                case R.id.add_device:
                    Intent intent = new Intent(StartAddDeviceActivity.this, SaveDeviceActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("floorId", floorId);

                    intent.putExtra("floorName", floorName);
                    intent.putExtra("roomName", roomName);
                    // Cleared so a manual add is not treated as the type from an earlier
                    // broadcast. oldAddress is still forwarded as stored.
                    studyDeviceType = 0;
                    intent.putExtra("studyDeviceType", studyDeviceType);
                    intent.putExtra("oldAddress", oldAddress);
                    startActivity(intent);
                    break;
            }
        }
    };

    class StudyDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("StudyDataReceiver.onReceive");
            // Broadcasts without COMMAND read as 0 and are ignored by the default branch.
            int intCmd = intent.getIntExtra("COMMAND", 0);
            String strAddress = intent.getStringExtra("ADDRESS");
            String status = intent.getStringExtra("STATUS");
            switch (intCmd) {
                case 21:

                    // 主要得到一个学习设备的address
                    studyDeviceType = Integer.parseInt(status);
                    LogUtils.sf("学习设备=====主机回的是21 --SaveDeviceActivity --==status=" + status + ",studyDeviceType=" + studyDeviceType);
                    CrashApplication application = (CrashApplication) StartAddDeviceActivity.this.getApplication();
                    // Type 15 with macSymbol 1, or any other type, goes to SaveDeviceActivity
                    // instead.
                    if(15 == studyDeviceType && CrashApplication.macSymbol > 1){
                        Log.e("1", "学习入口1");
                        startIRActivity(1);
                    }else{
                        Log.e("2", "学习入口2");
                        // Kept in the field so that a later add-device click also forwards this
                        // address.
                        oldAddress = strAddress;
                        Intent intent1 = new Intent(StartAddDeviceActivity.this, SaveDeviceActivity.class);
                        intent1.putExtra("roomId", roomId);
                        intent1.putExtra("floorId", floorId);
                        intent1.putExtra("floorName", floorName);
                        intent1.putExtra("roomName", roomName);
                        intent1.putExtra("oldAddress", oldAddress);
                        intent1.putExtra("studyDeviceType", studyDeviceType);
                        startActivity(intent1);
                    }
                    break;
                default:
                    break;
            }

        }

    }
}
