/*
 * Runs stored on/off timers. A UserTimer ticks about every 950 ms, and on the first tick of each
 * new minute the current HH:mm and weekday are matched against the timer table. Each matching
 * timer gets its own SendThread, which waits the timer's delay and then sends a device or scene
 * command through ClientSender. Because the tick period is under one second, every minute is
 * normally seen, and lastTimer keeps a minute from firing twice.
 */
package com.britera.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBTimerDAO;
import com.smart.yijiasmarthouse.db.dto.TimerDTO;
import com.britera.sender.ClientSender;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class TimerStart {
	// 标签
    private static final String TAG = "TimerStart";

	private static final int cellTime = 1000 - 50;
	private int week = 0;
	private Context context = null;
	private UserTimer usertimer = null;
	
	private String lastTimer = "";
	
	public TimerStart(Context c) {
		usertimer = new UserTimer(cellTime, timerAction_cell);
		// Fires the first tick right away instead of after one period.
		usertimer.setStartRun(true);
		
		context = c;
	}
	
	

	@SuppressLint("SimpleDateFormat")
	private String getSysCurrTime() {
		
		Calendar caledar = Calendar.getInstance();
		// Calendar counts Sunday as 1, so subtracting 1 gives Monday 1 through Saturday 6 and
		// Sunday 0. Sunday is then mapped to 7 to match the day1 to day7 columns.
		week = caledar.get(Calendar.DAY_OF_WEEK) - 1;
		if (week == 0) { week = 7; }
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		return dateFormat.format(caledar.getTime());
	}

	UserTimer.TimerAction timerAction_cell = new UserTimer.TimerAction() {

		@Override
		public void onCell(long cellNumber) {
			// Must run before s3 is built, since it also updates week.
			String theStrTime = getSysCurrTime();
			if (lastTimer.equals(theStrTime)) {
				return;
			}
			lastTimer = theStrTime;
			
			Log.w(TAG, "TimerService - cell : " + cellNumber);
			// A closed timer (isOpen=0) matches on its openTime and an open one on its closeTime.
			// At 07:30 on a Monday, for example, the filter picks isOpen=0 with openTime '07:30',
			// or isOpen=1 with closeTime '07:30', and then requires day1 = 1.
			String s1 = " ( (isOpen=0 and openTime='" + theStrTime + "') ";
			String s2 = " or (isOpen=1 and closeTime='" + theStrTime + "') )  ";
			String s3 = " and day" + week + " = 1 ";
			
			List<TimerDTO> timerList = DBTimerDAO.getTimerListByWhere(context, s1 + s2 + s3);
			int count = timerList.size();
			for(int i = 0; i < count; i++) {
				new SendThread(timerList.get(i)).start();
			}
		}
		
	};
	
	public void start() {
		usertimer.start();
	}
	
	public void stop() {
		usertimer.stop();
	}
	
	class SendThread extends Thread{
		
		TimerDTO timer = null;
		
		SendThread(TimerDTO t) {
			this.timer = t;
		}
		
		public void run() {
			try {
				Thread.sleep(timer.DelayTime * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(timer.TimerType==0)
			{
				String deviceID = String.valueOf(timer.ObjectID);
				int deviceId = Integer.parseInt(deviceID);
				String deviceAddress = DBDevice.findAddressByDeviceID(context, deviceId);
				// IsOpen 1 sends command 41 and anything else sends 40; the logs label these as
				// close and open.
				if(timer.IsOpen==1)
				{
					Log.w(TAG, "定时功能 关闭设备 ---" + deviceID);
					ClientSender.SendPacket(context, 41, deviceAddress);
				}
				else
				{
					Log.w(TAG, "定时功能 打开设备 ---" + deviceID);
					ClientSender.SendPacket(context, 40, deviceAddress);
				}
			}else if(timer.TimerType==1){
				String sceneID = String.valueOf(timer.ObjectID);
				int sceneId = Integer.parseInt(sceneID);
				int roomId = DBScene.findroomIdBysceneId(context, sceneId);
				int floorId = DBScene.findfloorIdBysceneId(context, sceneId);
				
				String newRoomAddress="";
				String FloorAddress;
				String RoomAddress;
				// Room 0 with floor -1 targets every room as FFFF. Room 0 alone targets a whole
				// floor as its floor address plus 00. Otherwise the room address lookup plus 00 is
				// used.
				if(roomId==0 && floorId==-1){//全部房间
					FloorAddress = "FF";
					RoomAddress = "FF";
					newRoomAddress=FloorAddress + RoomAddress;
				}else{
					if(roomId==0)//全部楼层
					{
						FloorAddress = DBFloorRoom.GetFloorAddress(context, floorId);
						newRoomAddress=FloorAddress + "00";
					}else{
						FloorAddress = DBDevice.getRoodAddress(context, floorId, roomId);
						newRoomAddress=FloorAddress + "00";
					}
				}
				int SceneType = DBScene.findSceneTypeBysceneId(context, sceneId);
				int Address = DBScene.findSceneAddressBysceneId(context, sceneId);
				// After sending 34 or 33, the stored scene state is set to 0 or 1 to match.
				if(timer.IsOpen==1){
					Log.w(TAG, "定时功能 关闭情景 ---" + sceneID);
					ClientSender.SendPacket(context, 34, newRoomAddress,Address);
					DBScene.changeHeaderScene(context, sceneId, 0, SceneType);
				}
				else{
					Log.w(TAG, "定时功能 打开情景 ---" + sceneID);
					ClientSender.SendPacket(context, 33, newRoomAddress,Address);
					DBScene.changeHeaderScene(context, sceneId, 1, SceneType);
				}
			}
		}
	}
}
