/*
 * Lists nearby Wi-Fi access points whose SSID starts with "GW_AP" and, when one is tapped, joins
 * it and hands the home network's SSID and password to the device over UDP. init reads the
 * credentials and runs the first scan. A tap joins the access point and, 8 seconds later, starts
 * the progress countdown and connAp. connAp sends the payload through UDPApHander, whose replies
 * reach myhandler, then starts a thread that waits on UDP port 57521. The first packet that thread
 * receives opens ConnSuccessActivity. The flag and dgSocket fields are shared between that thread
 * and onDestroy.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jwkj.device.entity.SSIDType;
import com.jwkj.device.utils.WifiUtils;
import com.p2p.core.utils.MyUtils;
import com.p2p.core.utils.UDPApHander;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class SelectWifiListActivity extends MyBaseActivity
{

    private static final String TAG = "System.out";
    private ListView mListView;
    private View view_loading;
    private CircleProgressBar circleProgresBar;
    private ImageView iv_refresh;
    private WifiAdmins wifiAdmins;
    /**
     * Cleared and refilled on every scan, then handed to the adapter.
     */
    private List<ScanResult> newList = new ArrayList<>();
    private String ssid;
    private String ssidPwd;
    private View view_empty;
    private MyAdapter myAdapter;
    /**
     * Set by connAp from the tapped SSID; myhandler drops any reply whose deviceId differs.
     */
    private String apDeciceid;

    /**
     * Both extras are required: init reads them through getExtras(), which is null if the activity
     * is launched without extras.
     */
    public static void startActivity(Context context, String ssid, String ssidPwd)
    {
        Intent intent = new Intent(context, SelectWifiListActivity.class);
        intent.putExtra("ssidPwd", ssidPwd);
        intent.putExtra("ssid", ssid);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID()
    {
        return R.layout.activity_select_wifi_list;
    }

    private void getWifiList()
    {
        Animation mImageAnimation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        mImageAnimation.setInterpolator(lin);
        iv_refresh.startAnimation(mImageAnimation);
        // The scan results are read 1200 ms later while the refresh icon spins. If nothing
        // matches, the adapter is not updated, so earlier rows stay shown.
        iv_refresh.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                newList.clear();
                List<ScanResult> list = WifiUtil.getWifiList(SelectWifiListActivity.this);
                for (ScanResult result : list)
                {
                    // connAp later takes the third "_" field as the device id, so "GW_AP_1234"
                    // gives "1234".
                    if (result.SSID.startsWith("GW_AP"))     //得到指定的wifi信息
                    {
                        System.out.println(result);
                        newList.add(result);
                    }
                }
                if (newList.size() > 0)
                {
                    view_empty.setVisibility(View.GONE);
                    myAdapter.removeAndAdd(newList);
                }
                iv_refresh.clearAnimation();
            }
        }, 1200);
    }

    /**
     * Clearing flag and closing the socket makes a blocked receive() throw, which lets the
     * listener loop end.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (null != timer)
        {
            timer.cancel();
        }
        flag = false;
        if (dgSocket != null)
        {
            dgSocket.close();
        }
    }

    private CountDownTimer timer;

    private void startCount()
    {
        // Runs for 100 s with 1 s ticks, and the progress is 100 minus the seconds left. For
        // example, 73000 ms left gives 100 - 73 = 27. Each call replaces the field, so onDestroy
        // cancels only the latest timer.
        timer = new CountDownTimer(100000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                circleProgresBar.setText("" + (100 - millisUntilFinished / 1000));
                circleProgresBar.setProgress(100 - millisUntilFinished / 1000);
            }

            @Override
            public void onFinish()
            {
                circleProgresBar.setText("100");
                circleProgresBar.setProgress(100);
            }
        }.start();
    }

    @Override
    public void init()
    {
        view_loading = getView(R.id.view_loading);
        circleProgresBar = (CircleProgressBar) getView(R.id.circleProgresBar);
        // Shown until startCount begins overwriting it.
        circleProgresBar.setProgress(50);
        iv_refresh = (ImageView) getView(R.id.iv_refresh);
        iv_refresh.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getWifiList();
            }
        });
        view_empty = getView(R.id.view_empty);
        wifiAdmins = new WifiAdmins(this);
        ssid = this.getIntent().getExtras().getString("ssid");
        ssidPwd = this.getIntent().getExtras().getString("ssidPwd");
        mListView = (ListView) getView(R.id.listView);

        mListView.setAdapter(myAdapter = new MyAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                showLoading();

                try
                {
                    // Joins with an empty password as PSK. Any exception is only logged, and the
                    // addNetwork call below still runs.
                    WifiUtils.getInstance().with(SelectWifiListActivity.this).connectWifi(((ScanResult) myAdapter.getItem(position)).SSID, "", SSIDType.PSK);
                    // After 8000 ms the SSID is read again from the adapter at the same position.
                    mListView.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            startCount();
                            connAp(((ScanResult) myAdapter.getItem(position)).SSID);
                        }
                    }, 8000);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    System.out.println("-------------------------------------------" + e.getMessage());
                }
                wifiAdmins.addNetwork(wifiAdmins.CreateWifiInfo(((ScanResult) myAdapter.getItem(position)).SSID, "", 0));
            }
        });
        getWifiList();
    }


    private void connAp(String ssidName)
    {
        // An SSID with fewer than three "_" parts throws here, outside the try block.
        apDeciceid = ssidName.split("_")[2];
        // Builds the payload from the device id and the home credentials received through the
        // intent.
        byte[] data = MyUtils.getApSendWifi(apDeciceid, ssid, ssidPwd, 2, "123");
        try
        {
            // The listener and handler are set on UDPApHander before the send, all on port 8899,
            // and the send targets the address from MyUtils.getAPDeviceIp.
            UDPApHander.getInstance(this).startListner(8899);//监听收到UDP的消息
            UDPApHander.getInstance(this).setHandler(myhandler);
            UDPApHander.getInstance(this).send(data, 8899, MyUtils.getAPDeviceIp(this), apDeciceid);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        System.out.println("连接中" + apDeciceid + ssid + ssidPwd);
        // Runs whether or not the send succeeded. myhandler can start a second listener on result
        // 100, and both threads share flag and dgSocket.
        startListerer();
    }

    public Handler myhandler = new Handler()
    {
        // Only result 100 (stop sending and listening, then start the 57521 listener) and 255
        // (toast) act. 0 and other codes do nothing, and a message without deviceId throws on
        // equals.
        public void handleMessage(Message msg)
        {
            System.out.println("SelectWifiListActivity.handleMessage-----------------------------------------");
            Bundle bundle = msg.getData();
            System.out.println(bundle);
            int result = bundle.getInt("result");
            String deviceId = bundle.getString("deviceId");
            if (deviceId.equals(apDeciceid))
            {
                if (result != 0)
                {
                    if (result == 100)
                    {
                        UDPApHander.getInstance(SelectWifiListActivity.this).stopSend();
                        UDPApHander.getInstance(SelectWifiListActivity.this).StopListen();
                        startListerer();
                    }
                    else if (result == 255)
                    {
                        ToastUtil.showToast("设备不支持");
                    }
                }
            }
        }
    };

    /**
     * Cleared by the first received packet or by onDestroy and never set back to true, so a
     * listener started afterwards exits at once.
     */
    private boolean flag = true;
    // The listener's socket, closed when the result is in or the screen goes.
    private volatile DatagramSocket dgSocket;

    //接收联网成功结果
    private void startListerer()
    {
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                while (flag)
                {
                    try
                    {
                        // Created on first use. setReuseAddress must be called before bind, which
                        // is why the socket starts unbound.
                        if (dgSocket == null)
                        {
                            dgSocket = new DatagramSocket(null);
                            dgSocket.setReuseAddress(true);
                            dgSocket.bind(new InetSocketAddress(57521));
                        }
                        byte[] by = new byte[1024];
                        DatagramPacket packet = new DatagramPacket(by, by.length);
                        // Blocks until a packet arrives or the socket is closed. A close from
                        // onDestroy surfaces as an IOException, and the loop then ends because
                        // flag is false.
                        dgSocket.receive(packet);
                        // getData returns the whole 1024-byte buffer, so reads up to offset 83
                        // stay in range. Bytes past the packet length read as zero.
                        byte[] data = packet.getData();
                        int msg = bytesToInt(data, 16);
                        int rflag = bytesToInt(data, 12);
                        int type = bytesToInt(data, 20);
                        int frag = bytesToInt(data, 24);
                        // Bit 4 of the int at offset 12 decides whether a subType is read at
                        // offset 80. For example, 0x10 gives 1 and 0x0F gives 0.
                        int ifver = rflag >> 4 & 0x01;
                        int subType = 0;
                        if (ifver == 1)
                        {
                            subType = bytesToInt(data, 80);
                        }
                        System.out.println(subType + " " + msg + " " + rflag + " " + type + " " + frag + " " + ifver);
                        // Any received packet ends the loop. The int from offset 16 goes to
                        // ConnSuccessActivity as a decimal string.
                        flag = false;
                        ConnSuccessActivity.startActivity(SelectWifiListActivity.this, msg + "", "123");
                    }
                    catch (IOException e)
                    {
                        System.out.println("SelectWifiListActivity.run" + e.getMessage());
                        e.printStackTrace();
                    }
                }
                if (dgSocket != null)
                {
                    dgSocket.close();
                }
            }
        }).start();
    }


    class MyAdapter extends MyBaseAdapter<ScanResult>
    {

        public MyAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Recycles rows by keeping the TextView in a Holder stored as the view's tag, so
            // findViewById runs only when a new row is inflated.
            Holder holder = null;
            if (convertView == null)
            {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_select_wifi_item, null);
                convertView.setTag(holder);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            }
            else
            {
                holder = (Holder) convertView.getTag();
            }
            // The list comes from MyBaseAdapter and is filled through removeAndAdd.
            ScanResult info = (ScanResult) list.get(position);
            holder.tv_name.setText(info.SSID);
            return convertView;
        }

        private class Holder
        {
            public TextView tv_name;
        }
    }

    public void next(View v)
    {
    }


    /**
     * Little-endian: src[offset] is the lowest byte. For example, bytes 0x01 0x02 0x00 0x00 give
     * 0x0201 = 513. A set top bit in the fourth byte makes the result negative, and offset + 3
     * must be within src.
     */
    public static int bytesToInt(byte[] src, int offset)
    {
        int value = 0;
        int value0 = (src[offset] & 0xFF) << 0;
        int value1 = (src[(offset + 1)] & 0xFF) << 8;
        int value2 = (src[(offset + 2)] & 0xFF) << 16;
        int value3 = (src[(offset + 3)] & 0xFF) << 24;
        value = value3 | value2 | value1 | value0;
        return value;
    }
}
