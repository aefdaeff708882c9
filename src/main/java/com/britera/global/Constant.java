/*
 * Holds the app's shared constants in one class: integer command codes, device type and device
 * category codes, and string keys, broadcast names and service names. Nothing here runs, and every
 * field is public static final, so code that uses them reads them directly. Command codes, types
 * and categories are separate integer sets that reuse values across and within groups, so a number
 * only means something next to the field it was taken from.
 */
package com.britera.global;

/**
 * Every int and String field here is a compile-time constant, so Java copies its value into each
 * class that uses it; after changing a value, every user must be recompiled or it keeps the old
 * one.
 */
public class Constant {
	/**
	 * The value equals the field name, as with BrodcastChangeTheme and the two fingermark keys, so
	 * renaming one of these fields does not change the string it stands for.
	 */
	public static final String NEW_UI_VERSION = "NEW_UI_VERSION";
	
	public static final String filterName = "com.fenlanix.smarthouse.service.SocketConnection";
	
	public static final String timerfilterName = "com.fenlanix.smarthouse.service.TimerService";
	
	public static final int COMMAND_SmartRestrart=100000;
	
	public static final int COMMAND_FOUND=1000;
	/**
	 * COMMAND_SEARCH (1999) differs only by letter case from COMMAND_Search (2), which holds
	 * another value, so choose by value, not by spelling.
	 */
	public static final int COMMAND_SEARCH=1999;
	
	public static final int COMMAND_CLEAR_USERLIST=3799;
	public static final int COMMAND_CLEAR_MAC=3999;
	
	public static final int COMMAND_STUDY_IR=4000;   //红外学习输入
	public static final int COMMAND_SAVE_IR=4001;  //保存数据
	public static final int COMMAND_CONTROL_IR=4002;  //发红外码
	
	public final static int COMMAND_STUDY_IR_KEY		 	= 4003;
	public final static int COMMAND_STUDY_IR_A_KEY_MATCH	= 4004;	//一键匹配空调
	/**
	 * The 5000 block runs from 5000 to 5005 for user IDs and camera IDs, while the RF device codes
	 * below carry their suffix in the last two digits: 5080, 5081, 5083 and 5089.
	 */
	public static final int COMMAND_USERID_ADD=5000;
	public static final int COMMAND_USERID_DELETE=5001;
	public static final int COMMAND_USERID_QUERY=5002;
	public static final int COMMAND_USERID_QUERYONLINE=5003;  //查询在线用户ID
	public static final int COMMAND_SAVE_IPCAMEAR=5004;  //存储IPCAMEAR ID 
	public static final int COMMAND_QUERY_IPCAMEAR=5005;  //查询IPCAMEAR ID 
	
	public static final int COMMAND_RFDEVICE_80=5080;  //存储RF设备ID
	public static final int COMMAND_RFDEVICE_81=5081;  //RF设备查询
	public static final int COMMAND_SETTINGALARM_83 =5083; 	// RF设备设置报警录像
	public static final int COMMAND_SETTINGLOCATION_89=5089;// RF设备设置位置
	/**
	 * The temperature codes are listed out of numeric order: setting the alarm value is 5012,
	 * while reading the current value is 5010 and reading the alarm value is 5011.
	 */
	public static final int COMMAND_SETTING_ALARMTEMPERATURE=5012;// 设置报警温度值
	public static final int COMMAND_GET_TEMPERATURE =5010; //获取当前的温度值
	public static final int COMMAND_GET_ALARMTEMPERATURE =5011; //获取报警温度值
	public static final int COMMAND_QUERY_POWER =6000; //电力物联查询时间

	/**
	 * The on and off codes here follow no shared rule: RGB uses 9999 and 8888, the music box 8889
	 * and 8887, so each must be looked up rather than derived from its partner.
	 */
	public static final int COMMAND_SET_RGB_ON=9999;
	public static final int COMMAND_SET_RGB_OFF=8888;
	public static final int COMMAND_MUSIC_BOX_ON=8889;
	public static final int COMMAND_MUSIC_BOX_OFF=8887;

	public static final int COMMAND_StartDownload=3;
	
	
	//通用
	
	public static final int COMMAND_Delaytime=25;
	/**
	 * The device and scene fix-time codes are 23 and 24, next to COMMAND_Delaytime at 25, while
	 * the scene delay and timing codes count down: 77, 76, then device timing at 75.
	 */
	public static final int COMMAND_deviceFixTime=23;
	public static final int COMMAND_SceneFixTime=24;
	
	public static final int COMMAND_SCENE_DELAYED =77;
	
	public static final int COMMAND_SCENE_TIMING =76;
	public static final int COMMAND_DEVICE_TIMING =75;
	

	
	public static final int COMMAND_SmartConfigStart=1;
	public static final int COMMAND_SmartConfigStop=2;
	/**
	 * COMMAND_Search has the value 2, the same as COMMAND_SmartConfigStop, so the two cannot both
	 * be case labels in one switch, and code that compares values cannot tell them apart.
	 */
	public static final int COMMAND_Search=2;
	
	public static final int COMMAND_StartStudy=20;
	public static final int COMMAND_Disconnect=6;
	public static final String defaultSSID="Example-TPLink";
	public static final String defaultPassword="YOUR_DEFAULT_PASSWORD";
	
	public static final String fingermarkSave = "fingermarkSave";
	public static final String fingermarkSavePassword = "fingermarkSavePassword";
	
	public static final int COMMAND_DeviceLinkageSetting=27;
    public static final int COMMAND_LockOff=28;
    public static final int COMMAND_LockOn=29;
	//wifi智能插座命令
	public static final int COMMAND_StartDownloadAddress=71;
	
	//智能新风
	public static final int COMMAND_SMART_XINFENG_ON=1234;
	/**
	 * The XINFENG on and off codes reverse each other's digits, 1234 and 4321, while the other
	 * XINFENG codes run in order from 1235 to 1240.
	 */
	public static final int COMMAND_SMART_XINFENG_OFF=4321;
	public static final int COMMAND_SMART_XINFENG_ZHILENG=1235;
	public static final int COMMAND_SMART_XINFENG_ZHIRE =1236;
	public static final int COMMAND_SMART_XINFENG_ZIDONG=1237;
	public static final int COMMAND_SMART_XINFENG_DISU  =1238;
	public static final int COMMAND_SMART_XINFENG_ZHONGSU	=1239;
	public static final int COMMAND_SMART_XINFENG_GAOSU		=1240;
	
	//辅助指纹相关常量
	public static final int COMMAND_Fingmark_read	=280;
	public static final int COMMAND_FingmarkChang	=281;
	public static final int COMMAND_FingmarkOpen	=282;
	
	//自定义的分组命令
	public static final int COMMAND_OpenAllDevice=30;    //开启全部设备
	/**
	 * COMMAND_OpenAllDevice (30) and COMMAND_CloseAllDevice (31) share their values with
	 * COMMAND_OpenFloorDevicetype and COMMAND_CloseFloorDevicetype below, so code that compares
	 * numbers treats the whole-house and floor commands as one.
	 */
	public static final int COMMAND_CloseAllDevice=31;   //关闭全部设备
	public static final int COMMAND_AllSceneSettingDevice=32;//全宅场景设置
	public static final int COMMAND_OpenScene=33;        //全宅场景调用
	public static final int COMMAND_CloseScene=34;       //全宅场景取消

	/**
	 * DeviceType_ and DeviceCate_ fields are two numbering schemes that overlap. DeviceType_Door
	 * and DeviceCate_Socket are both 3, and DeviceType_outlet and DeviceCate_door are both 6, so a
	 * value must be checked against the set it came from.
	 */
	public static final int DeviceType_CommSwich=7;      //普通开关
	public static final int DeviceType_RGBSwich=8;        //三色可调灯
	
	public static final int DeviceCate_light =1;         //灯
	public static final int DeviceCate_light2 =2;         //灯
	public static final int DeviceCate_Socket=3;         //智能插座
	public static final int DeviceCate_curtain =5;       //窗帘
	public static final int DeviceCate_door =6;          //门锁
	public static final int DeviceCate_fingermark =35;   //指纹
	
	public static final int DeviceType_AdjustSwich=9;      //亮度可调开关
	public static final int DeviceCate_regled = 222;
	
	public static final int DeviceType_Window =10;        //窗户
	public static final int DeviceType_Curtain =11;        //窗帘
	/**
	 * DeviceType_chuanglian repeats DeviceType_Curtain's value 11, so in any comparison the two
	 * names match the same devices.
	 */
	public static final int DeviceType_chuanglian =11;         //窗帘
	public static final int DeviceType_fingermark =16;   //指纹锁
	public static final int DeviceType_gasvalve =17;   	//阀门 
	public static final int DeviceType_watervalve =18;   //阀门
	public static final int DeviceType_Soil   =51;		//土壤湿度   
	public static final int DeviceCate_socket =3;       //插座
	public static final int DeviceCate_window =4;		//窗户
	
	public static final int DeviceType_outlet =6;		//插座
	public static final int DeviceType_Door =3;		//门
	public static final int DeviceType_IR =15;         //红外
	public static final int DeviceType_air =50;		//空气质量
	public static final int DeviceType_humid =48;		//湿度
	
	public static final int DeviceType_Rain =49;		//雨滴传感器
	

	public static final int COMMAND_CloseRoomDevicetype=41;
	public static final int COMMAND_CloseFloorDevicetype=31;
	/**
	 * Room commands use 40 and 41 and floor commands 30 and 31. The voice codes follow at 62 to
	 * 64, and the floor and room scene settings sit at 60 and 61.
	 */
	public static final int COMMAND_OpenRoomDevicetype=40;
	public static final int COMMAND_OpenFloorDevicetype=30;
	public static final int COMMAND_VociceScene=62;
	public static final int COMMAND_VociceDevice=63;
	public static final int COMMAND_VociceAirDevice=64;
	
	public static final int COMMAND_RoomSceneSettingDevice=61;
	public static final int COMMAND_FloorSceneSettingDevice=60;
	
	public static final int COMMAND_AdjustLight=42;
	public static final int COMMAND_DoorsAndWindows =44;
	
	public static final int DeviceCate_AirCond=120;        //空调
	public static final int DeviceCate_TV=110;             //电视
	public static final int DeviceCate_airCleaner=130;     //空气净化器
	public static final int DeviceCate_fan=140;            //风扇，对应smart插座
	public static final int DeviceCate_DVD=150;            //DVD
	public static final int DeviceCate_sound=160;          //音响，smart插座
	public static final int DeviceCate_waterHeater=170;    //热水器
	public static final int DeviceCate_Projector=180;      //投影仪
	public static final int DeviceCate_STB=190;            //机顶盒
	public static final int DeviceCate_IPTV=200;           //网络电视
	
	//生理
	public static final int DeviceType_pressure	=52;		//压力
	public static final int DeviceType_water	=53;		//水压
	public static final int DeviceType_bloodpressure	=56;		//血压
	public static final int DeviceType_bloodfat	=57;
	public static final int DeviceType_Phumid	=58;
	
	public static final int DeviceType_MUSIC	=39;		//音乐盒
	
	//广播-开关
	public static final String BrodcastChangeTheme							        = "BrodcastChangeTheme";					//修改主题颜色的广播
	/**
	 * The broadcast and service values are written like class paths, but they are only strings.
	 * Nothing in this class ties them to a real class, so each one matches only by its exact text.
	 */
	public static final String SEARCH_BROADCASTRECEIVER						 		= "com.smart.smarthouse.main.ChooseHomeActivity.OnSearchBroadcast";					//查找设备广播接收者
	public static final String CONNECT_MAC_SYN_DATA_BROADCASTRECEIVER				= "com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast";					//获取Mac和同步数据广播接收者
	public static final String CONNECT_GET_DEVICE_ALIAS_BROADCASTRECEIVER			= "com.smart.smarthouse.main.ChooseHomeActivity.GetDeviceAliasBroadcast";				//获取设备别名 广播接收者
	public static final String CONNECT_SCENEDELAYED_BROADCASTRECEIVER				= "com.smart.smarthouse.scene.SceneSettingActivity.SceneDelayedBR";				//场景延时广播接收者
	public static final String CONNECT_UPDATEFIRMWARE_BROADCASTRECEIVER				= "com.britera.setup.SystemParaActivity.UpDateFirmwareReceiver";				//升级固件 广播接收者 
	public static final String CONNECT_FINGERMARK_BROADCASTRECEIVER                = "com.britera.device.FingermarkPassworkActivity";    //指纹广播
	public static final String CONNECT_SMARTNEWWIND_BROADCASTRECEIVER                = "com.galvonex.smarthouse.ljq.activity.SmartXinFengActivity";    //智能新风广播
	public static final String CONNECT_EXISTSCUSTOMBGBROADCAST_BROADCASTRECEIVER = "com.smart.smarthouse.main.MainActivity.ExistsCustomBGBroadcast";				//自定义主题背景 广播接收者
	public static final String CONTROLP_KEY										   = "controlp_key";				//红外修改的
	
	public static final String CONNECT_GETTIMING_BROADCASTRECEIVER              ="com.smart.smarthouse.scene.SceneTimerActivity.GETTimingReceiver";  //场景定时广播
	public static final String CONNECT_GETPOWERINFO_BROADCASTRECEIVER = "com.britera.device.PowerInfoActivity";				//电量信息 广播接收者
	
	//广播-IPCAMEAR 信鸽通知
	public static final String CONNECT_USERIDEBROADCAST_BROADCASTRECEIVER   ="com.galvonex.smarthouse.ljq.activity.UserCenterActivity.UserIDEBroadcast";  //IPCAMEAR的UserID广播
	public static final String CONNECT_ALARMTEMRECEIVER_BROADCASTRECEIVER   = "com.galvonex.smarthouse.ljq.activity.UserCenterActivity.AlarmTemReceiver";				//报警温度广播接收者 
	public static final String ALARMPUSH_IPCSETTING_BROADCASTRECEIVER = "com.galvonex.smarthouse.ljq.push.XGPushService.AlarmSettingPushReceiver";   //信鸽设置广播   报警同时保存视频
	
	
	
	//服务- (解绑服务)
	public static final String SERVICE_ALARMPUSH_IPC=              "com.galvonex.smarthouse.ljq.push.XGPushService";                 //ipc报警云推送服务
	public static final String SERVICE_VIDEO_WINDOW=              "com.galvonex.smarthouse.ljq.service.VideoService";                 //视频窗口服务
	
	
	
}
