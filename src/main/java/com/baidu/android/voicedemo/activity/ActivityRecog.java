/*
 * Turns recognized Chinese speech into smart-home control packets for a voice activity driven by a
 * single button. The button cycles the recognizer through start, stop and cancel, and results
 * reach handleMsg, which pulls the spoken sentence into voice_receive and routes it to scene,
 * device or air-conditioner handling. Device and air commands build a room code from the room's
 * position in roomsList plus a per-floor offset of 32, written in hex, and send it through
 * ClientSender. Air-conditioner settings persist in air_command and roomID between commands, so a
 * later temperature or fan command reuses the room and values left by earlier ones.
 */
package com.baidu.android.voicedemo.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.baidu.android.voicedemo.control.MyRecognizer;
import com.baidu.android.voicedemo.recognization.CommonRecogParams;
import com.baidu.android.voicedemo.recognization.IStatus;
import com.baidu.android.voicedemo.recognization.MessageStatusRecogListener;
import com.baidu.android.voicedemo.recognization.StatusRecogListener;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.britera.sender.ClientSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ActivityRecog extends ActivityCommon implements
		IStatus {
	private static final String TAG = "ActivityRecog";
	protected MyRecognizer myRecognizer; // 语音识别核心库
	protected CommonRecogParams apiParams; // 识别参数管理类

	/**
	 * Maps spoken device words to the device code sent with on/off packets; 灯 and 灯光 share a code,
	 * as do 家电 and 插座.
	 */
	private static HashMap<String,String> electricalEquipmeList = new HashMap<String,String>();
	/**
	 * A room's index in this list is its room number within a floor, so inserting or reordering
	 * entries changes the codes sent for existing rooms.
	 */
	private static List<String> roomsList = new ArrayList<String>();
	/**
	 * Maps floor 0 to 7 to the offset added to the room index, 32 per floor: floor 3 with room
	 * index 1 gives 97, sent as hex 61.
	 */
	private static HashMap<Integer,Integer> loctionList = new HashMap<Integer,Integer>();
	/**
	 * Searched in order and the first hit returned, so 度 is tested before the fan words, and 风量
	 * and 风力 before the bare 风.
	 */
	private static List<String> airInfoList = new ArrayList<String>();
	/**
	 * Air power state from the last air on/off command; while true, a sentence with an air keyword
	 * goes to air_control even without 空调.
	 */
	private boolean isOpen;
	/**
	 * Two-digit hex room code from the last air command that named a room; later settings that
	 * name none reuse it.
	 */
	private String roomID;
	/**
	 * Button state shared by onClick and handleMsg; 2 is the value at which the next click starts
	 * recognition.
	 */
	private int status;
	static {
		electricalEquipmeList.put("窗帘", "BF");
		electricalEquipmeList.put("灯", "7F");
		electricalEquipmeList.put("灯光", "7F");
		electricalEquipmeList.put("窗户", "AF");
		electricalEquipmeList.put("家电", "6F");
		electricalEquipmeList.put("插座", "6F");
		electricalEquipmeList.put("空调", "F1");
	}
	static {
		roomsList.add("客厅1");
		roomsList.add("客厅2");
		roomsList.add("餐厅");
		roomsList.add("厨房");
		roomsList.add("阳台1");
		roomsList.add("浴室1");
		roomsList.add("书房");
		roomsList.add("儿童房");
		roomsList.add("主卧");
		roomsList.add("浴室2");
		roomsList.add("次卧");
		roomsList.add("阳台2");
		roomsList.add("酒窖");
		roomsList.add("电梯");
		roomsList.add("吧台");
		roomsList.add("楼梯");
		roomsList.add("车房");
		roomsList.add("花园");
		roomsList.add("卧室3");
		roomsList.add("卧室4");
		roomsList.add("娱乐室");
		roomsList.add("工人房");
		roomsList.add("保姆房");
		roomsList.add("健身房");
		roomsList.add("试听房");
		roomsList.add("游泳池");
		roomsList.add("洗衣间");
		roomsList.add("衣帽间");
		roomsList.add("桑拿房");
		roomsList.add("储藏室");
		roomsList.add("天台花园");
		roomsList.add("卧室卫生间");
	}
	static {
		loctionList.put(0, 0);
		loctionList.put(1, 32);
		loctionList.put(2, 64);
		loctionList.put(3,96);
		loctionList.put(4,128);
		loctionList.put(5,160);
		loctionList.put(6,192);
		loctionList.put(7, 224);
	}
	static{
		airInfoList.add("自动模式");
		airInfoList.add("制冷模式");
		airInfoList.add("抽湿模式");
		airInfoList.add("送风模式");
		airInfoList.add("制热模式");
		airInfoList.add("度");
		airInfoList.add("风量");
		airInfoList.add("风力");
		airInfoList.add("风");
	}
	@Override
	protected void initRecog() {
		// Recognizer events are passed to a listener built on the activity's handler, which is how
		// they reach handleMsg.
		StatusRecogListener listener = new MessageStatusRecogListener(handler);
		myRecognizer = new MyRecognizer(this, listener);
		apiParams = getApiParams();
		// Starting at 2 makes the first click call start(); air_command is then filled with
		// defaults because air_control only overwrites single entries.
		status = 2;
		//空调
		initAir_command();
	}

	@Override
	protected void onDestroy() {
		// The recognizer is released before the superclass teardown runs.
		myRecognizer.release();
		super.onDestroy();
	}

	/**
	 * 开始录音，点击“开始”按钮后调用。
	 */
	public void start() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// Parameters are rebuilt from the default SharedPreferences on every start, so preference
		// changes apply to the next session.
		Map<String, Object> params = apiParams.fetch(sp);
		myRecognizer.start(params);
	}

	/**
	 * 开始录音后，手动停止录音。SDK会识别在此过程中的录音。点击“停止”按钮后调用。
	 */
	private void stop() {
		myRecognizer.stop();
	}

	/**
	 * 开始录音后，取消这次录音。SDK会取消本次识别，回到原始状态。点击“取消”按钮后调用。
	 */
	private void cancel() {
		myRecognizer.cancel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		super.initView();
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button drives the cycle 2 → start → 8001, then stop → 10, then cancel → 2;
				// handleMsg can also move status to 3–6.
				switch (status) {
					case 2:
						start();
						status = 8001;
						updateBtnTextByStatus(status);
						// Clears the previous session's log and result before new output arrives.
						txtLog.setText("");
						txtResult.setText("");
						break;
					case 3:
					case 4:
					case 5:
					case 6:
					case 8001:
						stop();
						status = 10;
						updateBtnTextByStatus(status);
						break;
					case 10:
						cancel();
						status = 2;
						updateBtnTextByStatus(status);
						break;
					default:
						break;
				}
			}
		});
	}
	private List<FloorRoomDTO> roomList = null;
	List<String>RoomName1 = new ArrayList<String>();
	private int floorId = 1;
	private String roomname;
	private String floorID="一楼";
	private String[] roomName;
	private int floorFlag;
	protected boolean enableOffline = false;
	/**
	 * Default air settings; every entry must be set because air_control sends all seven even when
	 * it changes one.
	 */
	private void initAir_command(){
		air_command[0] = "19";
		air_command[1] = "01";
		air_command[2] = "02";
		air_command[3] = "00";
		air_command[4] = "00";
		air_command[5] = "00";
		air_command[6] = "01";
	}
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		txtResult.setTextSize(20.0f);
		switch (msg.what) {
			case 2:
			case 3:
			case 4:
			case 5:
				// These events fall through to the status update at the end without parsing
				// anything.
				break;
			case 6:
				// Only messages with arg2 equal to 1 are parsed; other what-6 messages still
				// update status below.
				if (msg.arg2 == 1){
					if(!TextUtils.isEmpty(msg.obj.toString())&&!msg.obj.toString().contains("识别错误")){
						System.out.println("ActivityRecog.handleMsg------------------>"+msg.obj);
						// Drops the first nine characters of the message text and keeps what comes
						// before the first closing quote ”, leaving the spoken sentence for the
						// helper methods.
						voice_receive = (msg.obj.toString().substring(9, msg.obj.toString().length())).split("”")[0];
						txtResult.setText(voice_receive);

						// Example: "打开客厅一灯" has no 空调 and no air word, so it goes to device
						// handling; "二十六度" goes to air_control only while isOpen is true.
						if(!voice_receive.contains("空调") && (!isOpen || getAirOperation(voice_receive)==null)){
							// Scene sentences are recognized by 模式 alone and need no room or
							// device word.
							if(voice_receive.contains("模式")){
								scene_onOff();
							}else{
								int roomType = getRoomType(voice_receive);
								// A device command needs both a device word and a room; if either
								// is missing, an error is shown and the method returns without
								// updating status.
								if(TextUtils.isEmpty(getOperationType(voice_receive))){
									txtResult.setText(voice_receive+"——对不起，该命令有误！");
									return;
								}
								if(roomType == -1){
									txtResult.setText(voice_receive+"——对不起，该命令有误！");
									return;
								}
								device_onOff(roomType,getLocation(voice_receive),getOperationType(voice_receive));

							}
						}else{
							// Without 空调 roomType stays -1. That is harmless here, because a
							// command carrying an air keyword reuses the roomID of the last
							// air command that named a room.
							int roomType = -1;
							if(voice_receive.contains("空调")){
								 roomType = getRoomType(voice_receive);
								if(roomType == -1){
									txtResult.setText(voice_receive+"——对不起，该命令有误！");
									return;
								}
							}
							air_control(roomType,getLocation(voice_receive),getAirOperation(voice_receive));
						}
					}else {
						// A recognition error still updates the status and button, then returns.
						txtResult.setText(" 对不起，识别错误！");
						status = msg.what;
						updateBtnTextByStatus(status);
						return;}
				}
				break;
			default:
				// Other message types leave the status and the button unchanged.
				return;
		}
		status = msg.what;
		updateBtnTextByStatus(status);
	}
	/**
	 * Converts 一 and 二 to digits so spoken "客厅二" matches "客厅2"; returns the index of the matching
	 * room, or -1 if none.
	 */
	private int getRoomType(String value){

		if(value.contains("一")){
			value = value.replace("一","1");
		}
		if(value.contains("二")){
			value = value.replace("二","2");
		}
		// The longest entry that occurs in the text wins, so a later name containing an earlier
		// one, such as 天台花园 containing 花园, takes precedence.
		int match = -1;
		for(int i =0;i<roomsList.size();i++){
				if(value.contains(roomsList.get(i)) && (match == -1 || roomsList.get(i).length() > roomsList.get(match).length())){
					System.out.println("ActivityRecog.getRoomType"+roomsList.get(i));
					match = i;
			}
		}
		return match;
	}
	/**
	 * Returns the code of the first key in the map's iteration order that the text contains;
	 * HashMap order is unspecified.
	 */
	private String getOperationType(String value){
         for(Map.Entry<String, String> entry :electricalEquipmeList.entrySet()){
			 if(value.contains(entry.getKey())){
				 return entry.getValue();
			 }
		 }
		return null;
	}
	/**
	 * Returns the matching list entry itself, e.g. "风量高" gives 风量 and "风向向下" gives 风; null when
	 * nothing matches.
	 */
	private String getAirOperation(String value){
		for(int i = 0;i<airInfoList.size();i++){
			if(value.contains(airInfoList.get(i))){
				System.out.println("ActivityRecog.getAirOperation"+airInfoList.get(i));
				return airInfoList.get(i);
			}
		}
		return null;
	}
	/**
	 * Returns a floor key for loctionList: 0 for 地下室, the character after 楼层 for explicit floors,
	 * otherwise 1.
	 */
	private int getLocation(String value){
		if(value.contains("地下室")){
			return 0;
		}else if(value.contains("楼层")){
			// Reads only the single character right after 楼层, e.g. "打开楼层三餐厅灯" gives 三 and floor 3.
			String str = value.substring(value.indexOf("楼层")+2, value.indexOf("楼层")+3);

			int floor;
			try {
				floor = Integer.parseInt(str);
			}catch (Exception e){
				floor=getting_floorId(str);
			}
			// A parsed digit outside 0–7 goes through getting_floorId, which gives 1 for anything
			// but 一–七, so "9" becomes 1 and the later loctionList lookup finds a key.
			if(!loctionList.containsKey(floor)){
				floor=getting_floorId(str);
			}
			System.out.println("ActivityRecog.getLocation"+floor);
			return floor;
		}else{
			return 1;
		}
	}
	/**
	 * Returns 1 for sentences starting 开 or 打开, 2 for 关 or 关闭, and 0 otherwise, also writing the
	 * error text in that case; 打开 needs its own test because it does not start with 开.
	 */
	private int isOpen(){
		if(!voice_receive.startsWith("开") && !voice_receive.startsWith("打开")){
			if(!voice_receive.startsWith("关") && !voice_receive.startsWith("关闭")){
				txtResult.setText(voice_receive+"——对不起，该命令有误！");
				return 0;
			}else{
				return 2;
			}
		}else{
			return 1;
		}
	}

	private void device_onOff(int roomType,int floor,final String operationType){
		// The first call only filters out 0, whose error text is already shown; the second call
		// picks the on or off code.
		if(isOpen()==0){
			return;
		}
		switch (isOpen()){
			case 1:
				voice_onOrOff="40";
				break;
			case 2:
				voice_onOrOff="41";
				break;
		}

		// Example: 餐厅 (index 2) with no floor named uses floor 1, so 2 + 32 = 34, sent as "22";
		// 客厅1 in 地下室 gives 0, padded to "00".
		String value = baseString((roomType+loctionList.get(floor)),16);
		if(value.length()==1){
			value = "0"+value;
		}
		ClientSender.SendPacketVoiceDevice(this, 63, voice_onOrOff, value, operationType);
	}

	private void deviceType_control(){
	}
	private void deviceType(){


	}

	/**
	 * Looks the room up from the text between the verb and the last two characters; the device
	 * code is passed in as operationType.
	 */
	private void voice_switch(int startIndex, final String operationType){
		String temp;
		int indexoftemp;
		try {
			if (startIndex==2) {
				if(voice_receive.startsWith("打开") || voice_receive.startsWith("关闭")){
					// Removes the two-character verb at the start and the last two characters,
					// e.g. "打开书房灯光" leaves 书房.
					temp = voice_receive.substring(2,voice_receive.length()-2);//取得相应的房间
					if(roomsList.indexOf(temp)==-1){
						txtResult.setText(voice_receive+"——对不起，无该房间！");
						return;
					}
					// Sent as a decimal string: 书房 (index 6) becomes "26".
					indexoftemp = roomsList.indexOf(temp)+20;

					System.out.println(indexoftemp+"-----------------------ActivityRecog.voice_switch------------->"+temp);
					ClientSender.SendPacketVoiceDevice(this, 63, voice_onOrOff, indexoftemp+"", operationType);
				}else if(voice_receive.startsWith("开") || voice_receive.startsWith("关")){
					temp = voice_receive.substring(1,voice_receive.length()-2);//取得相应的房间
					if(roomsList.indexOf(temp)==-1){
						txtResult.setText(voice_receive+"——对不起，无该房间！");
						return;
					}
					indexoftemp = roomsList.indexOf(temp)+20;
					System.out.println(indexoftemp+"-----------------------ActivityRecog.voice_switch------------->"+temp);
					ClientSender.SendPacketVoiceDevice(this, 63, voice_onOrOff, indexoftemp+"", operationType);
				}
			} else if (startIndex==4) {
				// Reads the floor from the character after 楼层; the value is only logged, since the
				// offset below comes from key 4.
				String useful = voice_receive.substring(voice_receive.indexOf("楼层")+2, voice_receive.indexOf("楼层")+3);
				int floor;
				try {
					floor = Integer.parseInt(useful);
				}catch (Exception e){
					floor=getting_floorId(useful);
				}
				System.out.println(floor+"-----------------------ActivityRecog.voice_switch------------->"+useful);
				temp = voice_receive.substring(voice_receive.indexOf("楼层")+3,voice_receive.length()-2);
				System.out.println(loctionList.get(startIndex));
				if(roomsList.indexOf(temp)==-1){
					txtResult.setText(voice_receive+"——对不起，无该房间！");
					return;
				}
				// Adds the key-4 offset of 128 and writes the sum in base 32, e.g. 厨房 (index 3)
				// gives 131, sent as "43".
				indexoftemp = roomsList.indexOf(temp)+loctionList.get(startIndex);

				String hexString = baseString(indexoftemp, 32);//转32进制
				System.out.println(indexoftemp+"-----------------------ActivityRecog.voice_switch------------->"+temp);
				ClientSender.SendPacketVoiceDevice(this, 63, voice_onOrOff,hexString, operationType);
			}else{
				txtResult.setText(voice_receive+"——对不起，无该房间！");
			}
		}catch (Exception e){
			txtResult.setText(voice_receive+"——对不起，无该房间！");
		}

	}


	/**
	 * 获得十进制整数转换成其他进制的字符串形式
	 *
	 * @param num
	 *            待转换的十进制整数
	 * @param base
	 *            转换的进制
	 * @return 转换后的其他进制的字符串形式
	 */
	public static String baseString(int num, int base) {
		// The digit table covers bases up to 36; num must not be negative.
		String digit = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		if (num < base) {
			return String.valueOf(digit.charAt(num));
		}
		// Recursion emits the high digits first, e.g. 97 in base 16 is baseString(6) "6" followed
		// by 97 % 16 = 1, giving "61".
		String str = baseString(num / base, base);
		return str + digit.charAt(num % base);
	}

	private String voice_onOrOff;
	private String voice_scene;
	/**
	 * Scenes use their own on/off codes, 33 and 34, and packet type 62.
	 */
	private void scene_onOff(){
		if(isOpen()==0){
			return;
		}
		switch (isOpen()){
			case 1:
				voice_onOrOff="33";
				break;
			case 2:
				voice_onOrOff="34";
				break;
		}
		scene_sendData();
	}

	private void scene_sendData(){
		// The first scene name found wins; each maps to a two-digit scene code.
		if(voice_receive.contains("回家模式")){
			voice_scene = "01";
			ClientSender.SendPacketVoiceScene(this, 62, voice_onOrOff, voice_scene);
		}else if(voice_receive.contains("离家模式")){
			voice_scene = "02";
			ClientSender.SendPacketVoiceScene(this, 62, voice_onOrOff, voice_scene);
		}else if(voice_receive.contains("睡眠模式")){
			voice_scene = "03";
			ClientSender.SendPacketVoiceScene(this, 62, voice_onOrOff, voice_scene);
		}else if(voice_receive.contains("就餐模式")){
			voice_scene = "04";
			ClientSender.SendPacketVoiceScene(this, 62, voice_onOrOff, voice_scene);
		}else if(voice_receive.contains("会客模式")){
			voice_scene = "05";
			ClientSender.SendPacketVoiceScene(this, 62, voice_onOrOff, voice_scene);
		}else if(voice_receive.contains("自定义模式")){
			voice_scene = "06";
			ClientSender.SendPacketVoiceScene(this, 62, voice_onOrOff, voice_scene);
		}else{
			txtResult.setText(voice_receive+"——对不起，该命令有误！");
		}
	}

	private String air_OpenFlag = "00";
	/**
	 * Positions sent in order: [0] temperature in hex, [1] fan speed, [2] fan direction, [3]
	 * automatic direction, [4] and [5] as noted on air_control, [6] mode.
	 */
	private String[] air_command = new String[7] ;

	private String[] air_commandModel_name1 ={"制热模式", "制冷模式", "自动模式", "抽湿模式", "送风模式", };
	private String[] air_commandModel_name2 ={"热风", "冷风", "自动模式", "抽湿模式", "送风模式", };
	private String[] air_commandWindModele_name = {"自动风向", "风向向下", "风向中间", "风向向上"};
	private String[] air_commandair_regulation ={"风量自动", "风量大风", "风量中风", "风量小风",};
	private String[] deviceType = {"6F","7F","AF","BF","F1"};
	private String[] voice_name = {"打开" ,"关闭", "回家", "离家", "睡眠", "就餐", "会客", "自定", "灯","窗户","窗帘","家电","空调","楼","模式"};
	private String[] voice_Receive;
	private String voice_receive;
	private int voice_length;
	/**
	 * A named room (roomType other than -1) fixes roomID; a setting without one reuses the last.
	 * Empty airOperation means power on/off.
	 * [4] is power and [5] marks the kind of change: 01 power or temperature, 02 mode, 03 fan
	 * speed, 04 direction, 05 automatic mode or direction.
	 */
	private void air_control(int roomType,int floor,String airOperation){
		if(roomType != -1){
			roomID = baseString(roomType + loctionList.get(floor), 16);
			if(roomID.length() == 1){
				roomID = "0"+roomID;
			}
		}
		if(TextUtils.isEmpty(airOperation)){
			if(isOpen()==0){
				return;
			}
			switch (isOpen()){
				case 1:
					isOpen = true;
					air_command[4] = "01";
					air_command[5] = "01";
					break;
				case 2:
					isOpen = false;
					air_command[4] = "00";
					air_command[5] = "01";
					break;
			}
		}else{
			if(airOperation.contains("制热")){
				air_command[6] = "05";
				air_command[5] = "02";
			}
			if(airOperation.contains("制冷")){
				air_command[6] = "02";
				air_command[5] = "02";
			}
			if(airOperation.contains("自动模式")){
				air_command[6] = "01";
				air_command[5] = "05";
			}
			if(airOperation.contains("抽湿")){
				air_command[6] = "03";
				air_command[5] = "02";
			}
			if(airOperation.contains("送风")){
				air_command[6] = "04";
				air_command[5] = "02";
			}
			//设置温度（19-30度）
			if(airOperation.contains("度") && voice_receive.endsWith("度")){


				// Only a sentence with one 度, at its end, is handled: "调到26度" splits to ["调到26"],
				// length 1, while "温度26度" gives two parts and is skipped.
				String[]str = voice_receive.split("度");
				if(str.length ==1){
					String hexter = str[0];
					System.out.println("ActivityRecog.air_control----------------------------------"+str[0]);

					if (!isNumeric(hexter)) {
						// ASCII digits right before 度 are taken as they are, e.g. 调到26度 gives 26.
						Matcher digits = Pattern.compile("([0-9]+)$").matcher(hexter);
						// Without trailing ASCII digits, the whole prefix is read as a Chinese
						// numeral, e.g. "调到二十六" gives "26".
						hexter = digits.find() ? digits.group(1) : chineseNumber2Int(hexter);
					}
					// Clamped to 19–30, so "35度" sends 30 and "10度" sends 19.
					int degree = Integer.valueOf(hexter);
					if (degree >= 30){
						degree = 30;
					}
					if (degree <= 19){
						degree = 19;
					}
					// Integer.toHexString gives lowercase, e.g. 26 becomes "1a".
					hexter = Integer.toHexString(degree);
					air_command[0] = hexter;
					air_command[5] = "01";
				}
			}
			//设置风速
			if((airOperation.contains("风"))&& (voice_receive.startsWith("风量") ||voice_receive.startsWith("风力"))){
				if(voice_receive.contains("自动") ){
					air_command[1] ="01";
					air_command[5] = "03";
				}else if(voice_receive.contains("低")){
					air_command[1] ="02";
					air_command[5] = "03";
				}else if(voice_receive.contains("中")){
					air_command[1] ="03";
					air_command[5] = "03";
				}else if(voice_receive.contains("高")){
					air_command[1] ="04";
					air_command[5] = "03";
				}
			}
			//设置风向
			if((airOperation.contains("风")) ){
				if(voice_receive.contains("自动风向") ){
					air_command[3] ="01";
					air_command[5] = "05";
				}else if(voice_receive.contains("风向向下")){
					air_command[2] ="03";
					air_command[5] ="04";
				}else if(voice_receive.contains("风向中间")){
					air_command[2] ="02";
					air_command[5] = "04";
				}else if(voice_receive.contains("风向向上")){
					air_command[2] ="01";
					air_command[5] ="04";
				}
			}
		}
		// Always sends all seven entries, so entries not touched by this command keep their
		// earlier values.
		ClientSender.SendPacketVoiceAir(this, 64,roomID,air_command[0],air_command[1],air_command[2],
				air_command[3],air_command[4],air_command[5],air_command[6]);
	}




	/**
	 * Maps Chinese numerals 一 to 七 to 1–7; any other string gives 1.
	 */
	private int getting_floorId(String floor){
		int floorid;
		switch (floor){
			case "一":
				floorid = 1;
				break;
			case "二":
				floorid = 2;
				break;
			case "三":
				floorid = 3;
				break;
			case "四":
				floorid = 4;
				break;
			case "五":
				floorid = 5;
				break;
			case "六":
				floorid = 6;
				break;
			case "七":
				floorid = 7;
				break;
			default:
				floorid = 1;
				break;
		}

		return floorid;
	}
	/**
	 * Loads the floor's rooms from the database and collects their names with ASCII digits written
	 * as Chinese numerals into RoomName1 and roomName.
	 */
	private void getting_roomName(int floorid){
		roomList = DBFloorRoom.FindRoomStatusInFloor(this, floorid);
		for(int i = 0;i<roomList.size();i++){
			FloorRoomDTO item = roomList.get(i);
			roomname = item.get_roomName();
			RoomName1.add(find_num(roomname));
		}
		roomName = RoomName1.toArray(new String[RoomName1.size()]);
	}

	/**
	 * Returns true for an empty string; Character.isDigit also accepts non-ASCII Unicode digits.
	 */
	public static boolean isNumeric(String str) {
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i)))
				return false;
		}

		return true;
	}
	/**
	 * Rewrites each ASCII digit as its Chinese numeral, e.g. "主卧2" becomes "主卧二"; "0" is kept as
	 * is.
	 */
	private String find_num(String name){
		String Name = "";
		String s = name.trim();
		if (s == null || "".equals(s)) {
			return Name;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) >= 48 && s.charAt(i) <= 57){ // 判断是否为数字
				Name = Name +numTo_china(""+s.charAt(i),1);
			}else {
				Name = Name +s.charAt(i);
			}
		}
		return Name;
	}
	/**
	 * Mode 2 returns the input unchanged; other modes map 1–9 to Chinese numerals, and any other
	 * value is returned as given.
	 */
	private String numTo_china(String Number,int mode){
		String print = Number;
		if(mode==2){return print;}
		switch (Integer.valueOf(Number)){
			case 1:
				print = "一";break;
			case 2:
				print = "二";break;
			case 3:
				print = "三";break;
			case 4:
				print = "四";break;
			case 5:
				print = "五";break;
			case 6:
				print = "六";break;
			case 7:
				print = "七";break;
			case 8:
				print = "八";break;
			case 9:
				print = "九";break;
			default:
				break;
		}
		return print;
	}
	/**
	 * Builds the value one unit at a time: 二 sets temp to 2, 十 multiplies it to 20, 六 adds 20 to
	 * result and sets temp to 6, and the last character adds 6, giving 26; characters that are
	 * neither numerals nor units are skipped.
	 */
	private static String chineseNumber2Int(String chineseNumber){
		int result = 0;
		int temp = 1;//存放一个单位的数字如：十万
		int count = 0;//判断是否有chArr
		char[] cnArr = new char[]{'一','二','三','四','五','六','七','八','九'};
		char[] chArr = new char[]{'十','百','千','万','亿'};
		for (int i = 0; i < chineseNumber.length(); i++) {
			boolean b = true;//判断是否是chArr
			char c = chineseNumber.charAt(i);
			for (int j = 0; j < cnArr.length; j++) {//非单位，即数字
				if (c == cnArr[j]) {
					// Once a unit has been applied, the next digit starts a new group, so the
					// finished group is added first.
					if(0 != count){//添加下一个单位之前，先把上一个单位值添加到结果中
						result += temp;
						count = 0;
					}
					// 下标+1，因为0代表一
					temp = j + 1;
					b = false;
					break;
				}
			}
			if(b){//单位{'十','百','千','万','亿'}
				for (int j = 0; j < chArr.length; j++) {
					if (c == chArr[j]) {
						switch (j) {
							case 0:
								temp *= 10;
								break;
							case 1:
								temp *= 100;
								break;
							case 2:
								temp *= 1000;
								break;
							case 3:
								temp *= 10000;
								break;
							case 4:
								temp *= 100000000;
								break;
						}
						count++;
					}
				}
			}
			// The final group is added after the last character, whatever that character is.
			if(i == chineseNumber.length() - 1){//遍历到最后一个字符
				result += temp;
			}
		}
		// Logs the result in hex, while the returned string is decimal.
		Log.v("chen","result = "+Integer.toHexString(result));
		// 返回十进制字符串，调用方按十进制解析
		return Integer.toString(result);
	}
	/**
	 * Returns null for null or empty input; each byte is masked to 0–255 and padded to two
	 * lowercase hex digits, e.g. -1 gives "ff" and 10 gives "0a".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		// 将每个字节与0xFF进行与运算，然后借助于Integer转化为16进制
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * 提供测试的参数
	 *
	 * @return 相应子类的识别参数管理实例
	 */
	protected abstract CommonRecogParams getApiParams();

	/**
	 * Status 2 shows the idle image; 3, 4, 5, 8001 and 10 show the pressed image; any other
	 * status, including 6, leaves the image unchanged.
	 */
	private void updateBtnTextByStatus(int status) {
		switch (status) {
			case 2:
				btn.setImageResource(R.drawable.vocie_recognition_up);
				break;
			case 3:
			case 4:
			case 5:
			case 8001:
				btn.setImageResource(R.drawable.vocie_recognition_down);
				break;
			case 10:
				btn.setImageResource(R.drawable.vocie_recognition_down);
				break;
			default:
				break;
		}
	}

}
