/*
 * Adds a central air conditioner learned through a gateway. A study reply arriving on the RxBus
 * tag "EVENT_CENTER_AIR" fills in a command, a sequence number and a display name, and reveals the
 * add row. Tapping that row toggles its selection. save then sends the command back to the
 * gateway, stores the unit through AirDao, registers it as a device and opens the list screen. The
 * command field and deviceSeq are shared between the event handler and save, so the study reply
 * has to arrive before save can send a filled-in command.
 */
package com.britera.centerair;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.britera.news.MyBaseActivity;
import com.britera.news.util.ManageDeviceUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class AddActivity extends MyBaseActivity {

    /**
     * Starts at 1 until a study reply recomputes it in getDeviceSeq; it numbers the "中央空调" name
     * that is both shown and saved.
     */
    private int deviceSeq = 1;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, AddActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_air_center_add;
    }

    private TextView tv_name;
    private ImageView iv_choice;
    private View view_add;

    @Override
    public void init() {
        tv_name = (TextView) getView(R.id.tv_name);
        iv_choice = (ImageView) getView(R.id.iv_choice);
        view_add = getView(R.id.view_add);
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This selection state is what save checks; each tap flips it.
                iv_choice.setSelected(!iv_choice.isSelected());
            }
        });
    }

    public void save(View view) {
        if (iv_choice.isSelected()) {
            // Posted on the same tag this activity subscribes to, but with the TO type, so
            // getStudyCommand's type check ignores it.
            RxBus.get().post("EVENT_CENTER_AIR", new AirEvent(AirEvent.COMMAND_STUDY_TO_GATEGAY, commond));
            // getDeviceId_2 is read again here before the insert, so the stored deviceId matches
            // the address built from the study reply as long as no row was added in between.
            AirDao.save(AddActivity.this, new AirBean("中央空调" + deviceSeq, getDeviceId_2()));
            ManageDeviceUtil.addDeviceInfo("中央空调" + deviceSeq, "0050", "infrared10", this);

            Intent cAIntent = new Intent(this, com.britera.centerair.ListActivity.class);
            // With CLEAR_TOP, an existing list activity in the task is brought forward and the
            // activities above it are cleared.
            cAIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(cAIntent);
            finish();
        } else {
            ToastUtil.showToast("请先选择设备");
        }
    }

    /**
     * Next free deviceId: 50 when the table is empty, otherwise one above the highest stored, e.g.
     * 51 after 50.
     */
    private int getDeviceId_2() {
        //deviceId默认是50，递增
        AirBean airBean = AirDao.getLastOne(AddActivity.this);
        if (airBean == null) {
            return 50;
        } else {
            return airBean.getDeviceId() + 1;
        }
    }

    private String commond;

    @Subscribe(tags = {
            @Tag("EVENT_CENTER_AIR")
    })
    public void getStudyCommand(AirEvent airEvent) {
        if (airEvent.type == AirEvent.COMMAND_STUDY_FROM_GATEGAY) {
            // E.g. next deviceId 50 gives address "0050" and command "20|0050|<second field of the
            // reply>|".
            String address = "00" + getDeviceId_2();
            commond = "20|" + address + "|" + airEvent.getValue(1) + "|";
            getDeviceSeq(address);
            view_add.setVisibility(View.VISIBLE);
            tv_name.setText("中央空调" + deviceSeq);
        }
    }

    private void getDeviceSeq(String address) {
        System.out.println("---------------------" + address);
        int deviceType = DBDevice.getdevicetype(address);
        // Reads the two characters after the "00" prefix as hex, so "0050" gives 0x50 = 80.
        int deviceA = Integer.parseInt(address.substring(2, 4), 16);

        String strType = Integer.toHexString(deviceType);
        String fromAddress = DBDevice.getDeviceFromAddress(this, strType);
        int intfromAddress = Integer.parseInt(fromAddress, 16);
        // The sequence is the offset from the first address of this device type, plus one; e.g. 80
        // with a start address of "50" (80) gives 1.
        deviceSeq = deviceA - intfromAddress + 1;

    }
}
