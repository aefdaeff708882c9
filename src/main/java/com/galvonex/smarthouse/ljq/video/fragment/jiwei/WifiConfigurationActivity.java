/*
 * Lets the user pass the phone's current Wi-Fi name and a typed password to a nearby device,
 * taking one of two paths chosen by the "tag" extra that startActivity sets. In wifi mode,
 * onCreate reads the network and its security type from scan results and re-reads them on
 * connectivity broadcasts. It also starts a UDP listener whose Handler closes the screen once a
 * device reports back. The send button then starts an ElianNative smart connection with the SSID,
 * password and derived auth mode. In wave mode it initialises SoundWaveManager and shows the SSID,
 * and onDestroy undoes the setup its tag triggered.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.KeyboardUtils;
import com.jwkj.device.soundwave.SoundWaveManager;
import com.jwkj.device.soundwave.SoundWaveSender;
import com.mediatek.elian.ElianNative;
import com.p2p.link.UDPHelper;
import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.List;

public class WifiConfigurationActivity extends BaseActivity {

   public UDPHelper mHelper;
    TextView tx_wifiName;
    EditText et_pwd;
    Button bt_send;
    /**
     * Trimmed password, read from the field on each button press and passed by sendWifi to the
     * native sender.
     */
    String  pwd ="";
    /**
     * SSID without its leading quote, refreshed by currenWifi; an empty value makes sendWifi send
     * nothing.
     */
    String ssid;
    WifiManager wifiManager;
    /**
     * Set by regFilter so that onDestroy unregisters only a receiver that was registered, since
     * unregistering an unknown receiver throws IllegalArgumentException.
     */
    boolean isRegFilter= false;
    /**
     * Set by currenWifi from the scan entry matching the SSID; while true the send button refuses
     * to start.
     */
    boolean is5GWifi = false;
    boolean isWifiEncrypt = false;
    boolean isSend = false;
    private Context context;
    private String wifiSSID;
    private boolean isNeedSendWave = true;
    ElianNative elain;
    static{
        // Loads the native "elianjni" library once, when the class is first loaded, before any
        // ElianNative call in sendWifi.
        System.loadLibrary("elianjni");
    }
    /**
     * Registered only in wifi mode; each connectivity change reruns currenWifi, so the shown SSID,
     * the 5 GHz flag and mAuthMode follow the network the phone moves to.
     */
    BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                currenWifi();
            }
        }
    };
    private View tv_tip;
    private View view_loading;
    private String tag;
    public static final String TAG_WIFI = "wifi";
    public static final String TAG_WAVE = "wave";

    /**
     * onCreate and onDestroy treat any tag other than TAG_WIFI as the wave path.
     */
    public static void startActivity(Context context,String tag) {
        Intent intent = new Intent(context,WifiConfigurationActivity.class);
        intent.putExtra("tag",tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_video_wificonfiguration);
         tv_tip = getView(R.id.tv_tip);
        context = this;
        tag = getIntent().getStringExtra("tag");
        // initUI must run before currenWifi, because currenWifi writes to tx_wifiName, which
        // initUI looks up.
        initUI();
        currenWifi();
        if(tag.equals(TAG_WIFI)){
            regFilter();   //接收到是否连接上wifi的广播为之做出判断
            mHelper = new UDPHelper(context, 9988); //udp局域网广播的工具类
            listen();
            mHelper.StartListen();
        }else{
            tv_tip.setVisibility(View.VISIBLE);
            boolean isSuccess = SoundWaveManager.init(this);
            System.out.println("isSuccess "+ isSuccess);
            getWifiName();
        }
    }


    /**
     * 获取当前链接的WiFi名称
     */
    private boolean getWifiName() {
        WifiManager wifiManager = (WifiManager) this.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            wifiSSID = wifiInfo.getSSID();
            // Quotes are stripped only when both the first and the last character are double
            // quotes, e.g. "\"Home\"" becomes Home.
            if ("\"".equals(wifiSSID.substring(0,1)) && "\"".equals(wifiSSID.substring(wifiSSID.length() -1, wifiSSID.length()))) {
                wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
            }
            tx_wifiName.setText(wifiSSID);
        } else {
            // With Wi-Fi disabled, the name field keeps its old text and the method returns false.
            ToastUtil.showToast("请连接wifi");
            return false;
        }
        return true;
    }

    public void initUI() {

        getView(R.id.ib_fl_video_configuration_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view_loading = getView(R.id.view_loading);
        tx_wifiName = (TextView)findViewById(R.id.et_fl_video_configuration_devicesname);
        et_pwd = (EditText)findViewById(R.id.et_fl_video_configuration_devicespasswod);
        bt_send = (Button)findViewById(R.id.bt_fl_video_configuration_start);
        bt_send.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideSoftInput(WifiConfigurationActivity.this);
                pwd = et_pwd.getText().toString().trim();
                // Checks run in order: empty password, then no Wi-Fi connection, then a 5 GHz
                // network. Only when all pass is the loading view shown and a send started.
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(context, "请输入WiFi密码", Toast.LENGTH_SHORT).show();
                }
                else if (!isWifiConnected()) {
                    Toast.makeText(context, "请先将手机连接到WiFi", Toast.LENGTH_SHORT).show();
                }else if(is5GWifi){
                    Toast.makeText(context, "设备不支持5G网络", Toast.LENGTH_SHORT).show();
                }else {
                    view_loading.setVisibility(View.VISIBLE);

                    // A tag matching neither constant shows the loading view but starts nothing.
                    if(tag.equals(TAG_WIFI)){

                            sendWifi();
                            isSend = true;

                    }else if(tag.equals(TAG_WAVE)){
                        sendSoundWave();
                    }

                }


            }
        });



    }

    private void sendSoundWave() {
    }

    public void regFilter(){
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(br, mFilter);
        isRegFilter = true;
    }

    /**
     * Creates the native sender on first use and reuses it on later presses; mAuthMode comes from
     * the last currenWifi run.
     */
    private void sendWifi() {
        if (elain == null) {
            elain = new ElianNative();
        }
        if (ssid != null && !"".equals(ssid)) {
            elain.InitSmartConnection(null, 1, 1);
            elain.StartSmartConnection(ssid, pwd, "", mAuthMode);
        }
    }

    private void stopSendWifi() {
        if(elain != null) {
            elain.StopSmartConnection();
        }
    }



    /**
     * Message 1 hides the loading view and shows failure toasts. Message 2 carries the device's
     * details in its Bundle and ends the screen with a success toast; other codes are ignored.
     */
    void listen(){
        mHelper.setCallBack(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 1:
                        Log.e("my", "HANDLER_MESSAGE_BIND_ERROR");
                        ToastUtil.showToast("HANDLER_MESSAGE_BIND_ERROR");
                        view_loading.setVisibility(View.GONE);
                        ToastUtil.showToast(getString(R.string.Configurationofnewequipmentfailure));
                        break;
                    case 2:
                        Bundle data = msg.getData();
                        String str = "";
                        String s = data.getString("contactId");
                        String is_hasUrl = data.getString("frag");
                        String ip = data.getString("ip");
                        int deviceType = data.getInt("type", 0);
                       int subType = data.getInt("subType",0);
                        str += "deviceId="+s+" deviceType="+deviceType+" subType="+subType+" ip="+ip;
                        // "frag" is parsed as an integer: 0 appends the no-password text, any
                        // other number the has-password text.
                        if( Integer.parseInt(is_hasUrl) == 0){
                            str +="无密码" ;
                        }else{
                            str +="有密码";
                        }
                        ToastUtil.showToast(getString(R.string.Thenewdeviceconfiguration));
                        // Finishing leads to onDestroy, which stops the sender, the receiver and
                        // the UDP listener.
                        finish();
                        break;
                }
            }
        });
    }

    /**
     * Runs from onCreate and on each connectivity broadcast. With no connected Wi-Fi, ssid becomes
     * empty, and sendWifi then does nothing.
     */
    public void currenWifi(){
        WifiInfo wifiInfo = getConnectWifiInfo();
        if(wifiInfo == null) {
            ssid ="";
            tx_wifiName.setText("请先连接wifi");
        }else{
            ssid = wifiInfo.getSSID() ;
            if(ssid != null && !ssid.equals("") && ssid.length() > 0){
                // Only the leading quote is tested; when it is present, both the first and the
                // last character are dropped.
                if(ssid.charAt(0) == '"') {
                    ssid = ssid.substring(1, ssid.length()-1);
                }
                // The names "<unknown ssid>" and "0x" are not displayed, but the scan below still
                // searches for them.
                if (!ssid.equals("<unknown ssid>") && !ssid.equals("0x")) {
                    tx_wifiName.setText(ssid);
                }
                //是wifi的网络 或者wifi不是<unknown ssid>  则遍历wifi列表.
                List<ScanResult> sl = getLists(context);
                if (sl == null) {
                    return;
                }
                // Each scan entry whose SSID equals ssid sets the 5 GHz flag, the encrypt flag and
                // mAuthMode, so a later matching entry can overwrite an earlier one.
                for (int i = 0;i < sl.size();i ++) {
                    ScanResult result = sl.get(i);
                    if (result.SSID.equals(ssid)) {
                        is5GWifi = is5GWifi(result.frequency);
                        isWifiEncrypt = isWifiEncrypt(result);

                        boolean isWPA1 = false;
                        boolean isWPA2 = false;
                        boolean isWPAEnterprise = false;
                        boolean isWPA2Enterprise =false;
                        // These are substring tests on the capabilities text; "WPA2-PSK" does not
                        // contain "WPA-PSK", so the four flags are independent.
                        if (result.capabilities.contains("WPA-PSK")) {
                            isWPA1 = true;
                        }
                        if (result.capabilities.contains("WPA2-PSK")) {
                            isWPA2= true;
                        }
                        if (result.capabilities.contains("WPA-EAP")) {
                            isWPAEnterprise = true;
                        }
                        if (result.capabilities.contains("WPA2-EAP")) {
                            isWPA2Enterprise = true;
                        }

                        // WEP stands only when no WPA flag is set: "[WEP][ESS]" sets AuthModeOpen
                        // and then reaches the final return.
                        if (result.capabilities.contains("WEP")) {  //wep加密
                            mAuthMode = AuthModeOpen;
                        }
                        // Priority runs from mixed PSK to WPA2 PSK to WPA PSK, then the enterprise
                        // modes. "[WPA-PSK-CCMP][WPA2-PSK-CCMP][ESS]" sets both PSK flags and
                        // picks AuthModeWPA1PSKWPA2PSK.
                        if (isWPA1 && isWPA2) {  //wpa1  wpa2 加密
                            mAuthMode = AuthModeWPA1PSKWPA2PSK;
                        }else
                        if (isWPA2 ) { // wpa2 加密
                            mAuthMode = AuthModeWPA2PSK;
                        }else
                        if (isWPA1 ) {  //wpa1 加密
                            mAuthMode = AuthModeWPAPSK;
                        }else
                        if (isWPAEnterprise && isWPA2Enterprise) {
                            mAuthMode = AuthModeWPA1WPA2;
                        }else
                        if (isWPA2Enterprise) {
                            mAuthMode = AuthModeWPA2;
                        }else
                        if (isWPAEnterprise) {
                            mAuthMode =AuthModeWPA;
                        }else {
                            // With no WPA flag set, as on an open network, the whole method
                            // returns and mAuthMode keeps its earlier value (0 before any
                            // assignment).
                            return;
                        }
                    }
                }
            }
        }
    }

    public boolean isWifiConnected(){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo.isConnected();
    }

    /**
     * Returns null when Wi-Fi is not connected or no WifiManager is available; currenWifi treats
     * null as having no network.
     */
    public WifiInfo getConnectWifiInfo(){

        WifiInfo wifiInfo = null;
        if(isWifiConnected()){
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if(wifiManager != null){
                wifiInfo = wifiManager.getConnectionInfo();
            }
        }
        return wifiInfo;
    }

    /**
     * startScan only requests a scan, and getScanResults returns whatever results the system holds
     * now, so a new network may appear only on a later call.
     */
    public List<ScanResult> getLists(Context context){
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.startScan();

        List<ScanResult> lists = wifiManager.getScanResults();

        return lists;
    }

    /**
     * Tests the first decimal digit of the frequency in MHz: 5180 gives true and 2412 gives false.
     */
    public static boolean is5GWifi(int srcFre) {
        String strFre = String.valueOf(srcFre);
        if (strFre.length() > 0&&strFre.charAt(0)=='5') {
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the lowercased capabilities contain neither "wep" nor "wpa": "[ESS]"
     * gives true, "[WPA2-PSK-CCMP]" gives false.
     */
    public static boolean isWifiEncrypt(ScanResult scanResult){
        return scanResult.capabilities.toLowerCase().indexOf("wep") == -1
                && scanResult.capabilities.toLowerCase().indexOf("wpa") == -1;
    }
    /**
     * Auth mode passed to StartSmartConnection, set by currenWifi to one of the constants below.
     */
    private byte mAuthMode;
    private byte	AuthModeAutoSwitch = 0x02;
    private byte	AuthModeOpen = 0x00;// fix (ndis 802.11 auth mode)
    private byte	AuthModeShared = 0x01;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPA = 0x03;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPA1PSKWPA2PSK = 0x09;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPA1WPA2 = 0x08;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPA2 = 0x06;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPA2PSK = 0x07;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPANone = 0x05;// fix (ndis 802.11 auth mode)
    private byte	AuthModeWPAPSK = 0x04;// fix (ndis 802.11 auth mode)


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wave branch stops the sound sender and releases SoundWaveManager. The wifi branch
        // stops the smart connection only if a send started, unregisters the receiver once and
        // stops the UDP listener.
        if(tag.equals(TAG_WAVE)){
            SoundWaveSender.getInstance()
                    .with(this)
                    .stopSend();
            SoundWaveManager.onDestroy(this);
        }else{
            if(isSend) {
                stopSendWifi();
                isSend=false;
            }
            if(isRegFilter){
                unregisterReceiver(br);
                isRegFilter =false;
            }
            if (mHelper != null) {
                mHelper.StopListen();
            }
        }
    }

}
