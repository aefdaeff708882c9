/*
 * A fragment that resolves the floor and room names for the IDs it is given and offers two ways to
 * add a device. The add-device button opens SaveDeviceActivity with study type 0 and the last
 * stored address. The IPC frame opens IRActivity with type 0, and it is shown only when the IPC
 * flag is set or macSymbol exceeds 1. While the fragment is resumed, a receiver listens for the
 * socket-connection broadcast. On command 21 it turns STATUS into a study type and then opens
 * either IRActivity with type 1 or SaveDeviceActivity with that type and address. initView reads
 * the argument bundle that newInstance attaches, so the fragment is meant to be built through
 * newInstance.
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
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.britera.news.monitor.BaseFragment;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class SmartAddFragment extends BaseFragment {

    private FrameLayout mIpcaddlayout;
    private boolean mIsIpc;

    /**
     * A new receiver is created on each onResume, and this field keeps the one currently
     * registered so that onPause unregisters that same instance.
     */
    StudyDataReceiver studyDataReceiver;
    /**
     * Holds the ADDRESS from the last command-21 broadcast that took the SaveDeviceActivity path.
     * It starts empty, so an add-device click before any broadcast passes an empty string.
     */
    private String oldAddress = "";
    private int studyDeviceType = 0;

    private DBHelper dbHelper;
    private SQLiteDatabase db;
    private Cursor roomNamecursor, floorNameCursor;
    String roomName, floorName;

    private int roomId, floorId;
    private ImageView add_device;
    public SmartAddFragment() {
        super();
    }
    /**
     * The keys "floorID", "roomID" and "mIsIPC" must match exactly the ones initView reads back.
     */
    public static SmartAddFragment newInstance(int floorID, int roomID, boolean mIsIPC){
        SmartAddFragment fragment = new SmartAddFragment();
        Bundle args = new Bundle();
        args.putInt("floorID", floorID);
        args.putInt("roomID", roomID);
        args.putBoolean("mIsIPC", mIsIPC);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart_add;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        // 接收楼层和房间信息,便于操作
        Bundle bundle = getArguments();
        // Missing keys fall back to 0 and false.
        floorId = bundle.getInt("floorID", 0);
        roomId = bundle.getInt("roomID", 0);
        mIsIpc = bundle.getBoolean("mIsIPC", false);
        LogUtils.sf("floorId=" + floorId + ",roomId=" + roomId + ",mIsIpc=" + mIsIpc);

        // 查询房间的名称
        dbHelper = new DBHelper(getActivity());
        // Both lookups share one readable handle, which is closed after the second cursor. The
        // names are kept in fields for later intents.
        db = dbHelper.getReadableDatabase();
        roomNamecursor = db
                .rawQuery("select * from T_Room where ID = " + roomId, null);
        // moveToFirst returns false when no row has that ID, so the name stays null. Only the
        // first matching row is used.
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
        Toast.makeText(getActivity(), floorName + roomName, Toast.LENGTH_SHORT)
                .show();

        //添加设备
        add_device = (ImageView) getView(R.id.add_device);
        add_device.setOnClickListener(listener);

        // 添加直连IPC
        mIpcaddlayout = (FrameLayout) getView(R.id.fl_add_ipcdevice);
        // Hidden by default. For example, mIsIpc false with macSymbol 1 keeps it hidden, while
        // macSymbol 2 shows it.
        mIpcaddlayout.setVisibility(View.GONE);
        if (mIsIpc || CrashApplication.macSymbol > 1){
            mIpcaddlayout.setVisibility(View.VISIBLE);
            mIpcaddlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startIRActivity(0);
                }
            });
        }
    }

    /**
     * Only add_device is handled; clicks on any other view id fall through the switch.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.add_device:
                    Intent intent = new Intent(getActivity(), SaveDeviceActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("floorId", floorId);

                    intent.putExtra("floorName", floorName);
                    intent.putExtra("roomName", roomName);
                    // Reset to 0 so a manual add does not reuse a type set by an earlier
                    // broadcast, while oldAddress is still passed unchanged.
                    studyDeviceType = 0;
                    intent.putExtra("studyDeviceType", studyDeviceType);
                    intent.putExtra("oldAddress", oldAddress);
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Called with type 0 from the IPC frame and type 1 from a command-21 broadcast. Note the key
     * "RoomId" here versus "roomId" in SaveDeviceActivity intents.
     */
    public void startIRActivity(int type){
        Intent intent = new Intent(getActivity(), IRActivity.class);
        intent.putExtra("RoomId", roomId);
        intent.putExtra("floorId", floorId);
        intent.putExtra("studyirtype", type);
        startActivity(intent);
    }
    class StudyDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing COMMAND reads as 0, which lands in the default branch and is ignored.
            int intCmd = intent.getIntExtra("COMMAND", 0);
            String strAddress = intent.getStringExtra("ADDRESS");
            String status = intent.getStringExtra("STATUS");
            switch (intCmd) {
                case 21:

                    // 主要得到一个学习设备的address
                    studyDeviceType = Integer.parseInt(status);
                    LogUtils.sf("学习设备=====主机回的是21 --SaveDeviceActivity --==status=" + status + ",studyDeviceType=" + studyDeviceType);
                    // Both tests must hold. Type 15 with macSymbol 2 opens IRActivity, but type 15
                    // with macSymbol 1 takes the else branch.
                    if(15 == studyDeviceType && CrashApplication.macSymbol > 1){
                        startIRActivity(1);
                    }else{
                        // Stored so that a later manual add also passes this address.
                        oldAddress = strAddress;
                        Intent intent1 = new Intent(getActivity(), SaveDeviceActivity.class);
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
    @Override
    public void onResume() {
        // The receiver is registered on the hosting activity. From API 33 on,
        // RECEIVER_NOT_EXPORTED limits it to broadcasts sent from within this app.
        studyDataReceiver = new StudyDataReceiver();
        IntentFilter dynamic_filter = new IntentFilter();
        dynamic_filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(studyDataReceiver, dynamic_filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(studyDataReceiver, dynamic_filter);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Pairs with the registration in onResume, so broadcasts that arrive while the fragment is
        // paused are not handled.
        getActivity().unregisterReceiver(studyDataReceiver);
        super.onPause();
    }
}
