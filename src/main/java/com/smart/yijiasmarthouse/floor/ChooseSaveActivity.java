/*
 * Confirms and saves a batch of learned devices into one room. init reads parallel lists of
 * categories, source addresses, names and image files, plus the floor, room and learning type,
 * from the launching intent. Pressing ok runs each entry through Process_Learning, which allocates
 * a device address and time constant and, after the last entry, broadcasts one command carrying
 * every new address. If all addresses were allocated, the click handler then inserts each device
 * into T_Device and reports it to the server through addDeviceInfo. Process_Learning and the
 * handler share state in fields (newdeviceAddress, faDeviceAddress, i, value, newtc), so the
 * learning calls must finish before the inserts read them.
 */
package com.smart.yijiasmarthouse.floor;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.GARDANO.TMJL_Support;
import com.alibaba.fastjson.JSONObject;
import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.britera.news.AddDeviceResponse;
import com.britera.news.DeviceInfo;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.britera.service.DBAdapter;
import com.galvonex.smarthouse.ljq.dao.RFDeviceDao;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Screen whose ok button commits the learned devices and whose no button closes without saving.
 */
public class ChooseSaveActivity extends MyBaseActivity {

    private Button ok, no;
    private DBAdapter dbAdapter;
    private int floorId;
    private int roomId;
    private int CateID;
    private String imageFileName;
    private String name;
    private SQLiteDatabase db;
    private DBHelper dbHelper;
    private String TAG = "SocketConnection";
    int studyType = 0;

    /**
     * Second field of the broadcast reply; Process_Learning overwrites it with "ffff" for type 8
     * and "FFFF" for type 0.
     */
    private String oldAddress = "";
    ArrayList<String> imagelist = new ArrayList<String>();
    ArrayList<String> Addresslist = new ArrayList<>();
    ArrayList<String> ArrayName = new ArrayList<String>();
    ArrayList<Integer> ArrayCateID = new ArrayList<Integer>();
    ArrayList<String> newAddressList = new ArrayList<>();
    /**
     * Address from the latest Process_Learning call, or null when no address could be allocated.
     */
    String newdeviceAddress = "";
    /**
     * Comma-joined addresses of every entry processed so far, sent in the broadcast once the batch
     * is complete.
     */
    String faDeviceAddress = "";
    /**
     * i and value count the allocated four-character addresses: i starts at -1 and value is always
     * i + 1, so value equals Addresslist.size() only once the last entry is processed.
     */
    int i = -1;
    int value;
    private boolean isRF = false;
    /**
     * Bound to the thread that creates the activity; used only to delay the RF name command.
     */
    Handler mHandler = new Handler() {
    };

    @Override
    public int getResourcesID() {
        // requestWindowFeature only takes effect before the content view is set, so it runs in the
        // method that supplies the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        return R.layout.activity_choose_save;
    }

    @Override
    public void init() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        dbAdapter = new DBAdapter(this);
        Intent intent = getIntent();
        floorId = intent.getIntExtra("floorId", 0);
        roomId = intent.getIntExtra("roomId", 0);
        // The four lists are parallel and are read by the same index in the click handler; the
        // intent must carry all of them, since the log call below dereferences each.
        ArrayCateID = intent.getIntegerArrayListExtra("ArrayCateID");
        studyType = intent.getIntExtra("studyType", -1);
        oldAddress = intent.getStringExtra("oldAddress");
        imagelist = intent.getStringArrayListExtra("imageFileName");
        ArrayName = intent.getStringArrayListExtra("NAME");
        Addresslist = intent.getStringArrayListExtra("Address");
        isRF = intent.getBooleanExtra("isRF", false);
        LogUtils.sf("floorId=" + floorId + ",roomId=" + roomId + ",studyType=" + studyType
                + ",oldAddress=" + oldAddress + ",ArrayCateID=" + ArrayCateID.toString()
                + ",imagelist=" + imagelist.toString() + ",ArrayName=" + ArrayName.toString()
                + ",Addresslist=" + Addresslist.toString());
        dbHelper = DBHelper.getDBHelper(this);
        ok = (Button) findViewById(R.id.ok);
        no = (Button) findViewById(R.id.no);
        ok.setOnClickListener(listener);
        no.setOnClickListener(listener);
        roomAddress = DBDevice.getRoodAddress(this, floorId, roomId);
    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ok:
                    ArrayList<String> newaddressList = new ArrayList<>();
                    // Every entry is learned first; the save loop runs only on the last pass, when
                    // newaddressList holds one address per entry.
                    for (int i = 0; i < imagelist.size(); i++) {
                        int categoyrID = ArrayCateID.get(i);
                        String fromAddress = Addresslist.get(i);
                        String name = ArrayName.get(i);
                        Process_Learning(studyType, categoyrID, fromAddress, name, imagelist.get(i));
                        newaddressList.add(newdeviceAddress);
                        db = dbHelper.getReadableDatabase();
                        if (i == imagelist.size() - 1) {
                            // A null entry means Process_Learning failed to allocate an address,
                            // so nothing in the batch is saved.
                            if (newaddressList.contains(null)){
                                Toast.makeText(ChooseSaveActivity.this,getString(R.string.too_many_devices), Toast.LENGTH_SHORT).show();
                                finish();
                                return;
                            }
                            for (int j = 0; j < imagelist.size(); j++) {
                                ContentValues values = new ContentValues();
                                values.put("RoomID", roomId);
                                values.put("CateID", ArrayCateID.get(j));
                                values.put("Address",newaddressList.get(j));
                                values.put("imageFileName", imagelist.get(j));
                                values.put("NAME", ArrayName.get(j));
                                // newtc is a single field set during learning, so every row in the
                                // batch gets the time constant from the last allocation.
                                values.put("TConstant",newtc);
                                // Only written when macSymbol is 2 or more.
                                if (CrashApplication.macSymbol >=2){
                                    values.put("sceneID",255);
                                }
                                int count = 0;
                                // The last two characters of the new address decide whether to
                                // check for an existing device; for example "1203" gives "03" and
                                // triggers the lookup.
                                String suffix = newaddressList.get(j).substring(newaddressList.get(j).length() - 2);
                                if (suffix.equals("01") || suffix.equals("02") || suffix.equals("03")) {
                                    Log.v(TAG, String.format("newaddress: %s..............nnnnnn:%s ", newdeviceAddress, newaddressList.get(j)));
                                    count = DBDevice.getDeviceCount(ChooseSaveActivity.this, newdeviceAddress, roomId);
                                }
                                // When a matching device already exists in the room, the activity
                                // closes at once, and this and the remaining rows are not
                                // inserted.
                                if (count >=1){
                                    finish();
                                    return;
                                }
                                // The row is saved locally first; the server request that follows
                                // is asynchronous and one is sent per device.
                                db.insert("T_Device", null, values);
                                System.out.println(values.toString());
                                // 保存设备并更新到服务器
                                addDeviceInfo(ArrayName.get(j), newaddressList.get(j),imagelist.get(j));
                            }
                        }
                    }

                    if (db != null) {
                        db.close();
                    }
                    // Result code 100 tells the caller the batch was saved; the early returns
                    // above finish without setting it.
                    setResult(100);
                    finish();
                    break;
                case R.id.no:
                    finish();
                    break;
            }
        }
    };
    String roomAddress;//roomID对应的地址
    int roomRealativeAddress;//相对的房间id
    /**
     * Time constant from the most recent Find_Free_TimeConstant call, read by the save loop.
     */
    int newtc;
    String strfloorAddress;//楼层的绝对地址

    /**
     * Allocates one device's address and, after the batch's last entry, sends the learning
     * command. Failure is reported by leaving newdeviceAddress null.
     */
    public void Process_Learning(int studyDeviceType, int cateID, String fromAddress, String name, String imgfileName) {
        String fullAddress;
        int tc = 0;
        // Type 15 takes its address from GetIRDeviceAddress; every other type uses
        // GetDeviceAddress.
        if (studyDeviceType == 15) {
            fullAddress = DBDevice.GetIRDeviceAddress(this, cateID, roomId, fromAddress);
        } else {
            fullAddress = DBDevice.GetDeviceAddress(this, cateID, roomId, fromAddress);
        }
        Log.v(TAG, String.format("FULLaDDRESS:%s  .roomID:%d    .fromAddress:%s", fullAddress, roomId, fromAddress));
        if (fullAddress == null) {
            Toast.makeText(this, getString(R.string.too_many_devices), Toast.LENGTH_SHORT).show();
            newdeviceAddress = null;
        } else {
            newdeviceAddress = fullAddress;
            // Each address is appended with a trailing comma, for example "1201," then
            // "1201,1202,".
            faDeviceAddress = faDeviceAddress + fullAddress + ",";
            if (studyDeviceType == 8) {
                oldAddress = "ffff";
            }
            // Only four-character addresses get a fresh time constant and advance the i/value
            // counter; for three entries, value goes 1, 2, 3 and the trailing comma is cut on the
            // third.
            if (fullAddress.length()==4) {
                tc = DBDevice.Find_Free_TimeConstant(this, studyDeviceType);
                newtc = tc;
                if (value < Addresslist.size()) {
                    i++;
                    value = i + 1;
                    if (value == Addresslist.size()) {
                        // 去掉末尾的逗号
                        faDeviceAddress = faDeviceAddress.substring(0, faDeviceAddress.length() - 1);
                    }
                }
            }
            // Only the types listed here build and possibly send the reply; other types only
            // record the address.
            if (studyDeviceType == 15 || studyDeviceType == 39 || studyDeviceType == 7 || studyDeviceType == 11
                    || studyDeviceType == 9 || studyDeviceType == 0 || studyDeviceType == 6 || studyDeviceType == 10
                    || studyDeviceType == 11 || studyDeviceType == 3 || studyDeviceType == 16 || studyDeviceType == 17
                    || studyDeviceType == 18 || studyDeviceType == 1 || studyDeviceType == 48 || studyDeviceType == 49
                    || studyDeviceType == 50 || studyDeviceType == 51 || studyDeviceType == 52 || studyDeviceType == 53
                    || studyDeviceType == 56 || studyDeviceType == 57 || studyDeviceType == 58 || studyDeviceType == 19) {
                if (studyDeviceType == 0){
                    oldAddress = "FFFF";
                }
                String reply;
                // The time constant is written in hex with two digits: tc 10 gives "0a", while tc
                // 26 already gives "1a".
                if (tc >= 16) {
                    reply = String.format("%s|%s|%x|", faDeviceAddress, oldAddress, tc);
                } else {
                    reply = String.format("%s|%s|0%x|", faDeviceAddress, oldAddress, tc);
                }

                // The broadcast goes out once, after the final entry, carrying the joined
                // addresses, the old address and the time constant.
                if (value == Addresslist.size()) {
                    Intent data_Intent = new Intent();
                    data_Intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
                    data_Intent.putExtra("COMMAND", 20);
                    data_Intent.putExtra("ADDRESS", reply);

                    sendBroadcast(data_Intent);
                    // RF devices on gateways with macSymbol above 1 get a second command with the
                    // device name, sent 500 ms after the learning broadcast.
                    if (CrashApplication.macSymbol > 1 && isRF) {
                        LogUtils.sf("发送保存别名指令RF");
                        // The values are copied into final locals so the delayed Runnable sees
                        // this entry's data.
                        final String capturedImgFileName = imgfileName;
                        final String capturedName = name;
                        final String capturedFaDeviceAddress = faDeviceAddress;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                RFDeviceDao rfDeviceDao = RFDeviceDao.getInstance();
                                // Without an icon index for the image file, no name command is
                                // sent.
                                String iconIndex = rfDeviceDao.getImgIndexByImgName(capturedImgFileName);
                                if (iconIndex != null) {
                                    Intent rfName = new Intent("com.fenlanix.smarthouse.service.SocketConnection");
                                    LogUtils.sf("间隔500毫秒 发送RF设备名 -->>faDeviceAddress=" + capturedFaDeviceAddress + ",name=" + capturedName + ",imgFileName=" + capturedImgFileName);
                                    rfName.putExtra("COMMAND", 5080);
                                    rfName.putExtra("address", faDeviceAddress);
                                    try {
                                        // With a Chinese locale, a name above 13 UTF-8 bytes (five
                                        // CJK characters make 15) is replaced by the icon index, a
                                        // socket index and its last character. Shorter names are
                                        // encoded with utf8Encoding, and other locales send the
                                        // raw name after the icon index.
                                        if (SystemUtils.isZh(ChooseSaveActivity.this) && capturedName.getBytes("UTF-8").length > 13) {
                                            rfName.putExtra("name", iconIndex + rfDeviceDao.getSocketIndex(ChooseSaveActivity.this, capturedName)
                                                    + capturedName.substring(capturedName.length() - 1, capturedName.length()));
                                        } else if (SystemUtils.isZh(ChooseSaveActivity.this)) {
                                            rfName.putExtra("name", iconIndex + StringUtils.utf8Encoding(capturedName));
                                        } else {
                                            rfName.putExtra("name", iconIndex + capturedName);
                                        }
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    LogUtils.sf("name=" + rfName.getStringExtra("name"));
                                    sendBroadcast(rfName);
                                }
                            }
                        }, 500);

                    }
                }
                Log.d(TAG, "Process_Learning  学习回码");
            }
        }
    }

    /**
     * Reports one saved device to the server and, on success, publishes the server's device id
     * paired with its local address.
     */
    private void addDeviceInfo(String name,String address,String imageFileName) {
        JSONObject query = new JSONObject();
        query.put("userToken", CrashApplication.userToken);
        query.put("gmbrUsername", CrashApplication.userNmae);
        query.put("ggwyIdentifying", CrashApplication.mac);
        query.put("gdveName", name);
        // A fresh random identifier is generated on each call, so repeating the call for the same
        // device registers it with a different identifier.
        query.put("gdveIdentifying", UUID.randomUUID().toString());
        // The device type sent to the server is derived from the image file name, not from the
        // category id.
        int type = TMJL_Support.getDeviceType(imageFileName);
        query.put("gdveType", type + "");
        query.put("gdveAddress", address);
        query.put("gdveContent", "");
        query.put("gdveStatus", "00");
        query.put("gdveItemno", "");
        query.put("gdveDescribe", "");
        String url = "https://gateway.example:18081/gateway/app/device/addDevice.json";
        // MyCallBack parses the response into AddDeviceResponse before onResponse runs.
        getResponseInfo(query, url, new MyCallBack<AddDeviceResponse>(AddDeviceResponse.class,this,true) {
            @Override
            public void onResponse(AddDeviceResponse response) {
                System.out.println(response.toString());
                // Code "2000" counts as success. Any other code shows the server's tip and posts
                // nothing.
                if (response.code.equals("2000")) {
                    ToastUtil.showToast("设备添加成功");
                    String gdveId = response.data.gdveId;
                    DeviceInfo deviceInfo = new DeviceInfo(gdveId, address);
                    // Subscribers to "EVENT_UPDATE_DEVICE_INFO" receive the server id together
                    // with the local address, so they can link the two records.
                    RxBus.get().post("EVENT_UPDATE_DEVICE_INFO",deviceInfo);
                }else{
                    ToastUtil.showToast(response.tip);
                }
            }

        });
    }


}
