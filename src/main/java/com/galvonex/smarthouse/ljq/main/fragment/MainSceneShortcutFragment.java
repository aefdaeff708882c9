/*
 * Shows six scene shortcut slots and a temperature label, keeping the highlighted slot and the
 * main-screen hint in step with the scene list. The list starts from the "datas" argument. It is
 * reloaded from DBScene after a click activates a scene, when a COMMAND 74 broadcast arrives, or
 * in onResume once the content observer has flagged a change. Slot labels are renamed by RxBus
 * "EVENT_SCENE" events. Temperature text comes from a broadcast: it is shown at once while
 * resumed, and otherwise saved through DBUser and applied in onResume. The receivers, observer,
 * bus registration and timer set up during the fragment's life are all released in onDestroy.
 */
package com.galvonex.smarthouse.ljq.main.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.DBUser;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.main.MainActivity;
import com.britera.news.monitor.gatelock.Event;
import com.britera.news.scene.SceneEvent;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainSceneShortcutFragment extends MainShortcutFragment
{
	/**
	 * Action on which OnConnectBroadcast receives temperature text in the "tem" extra.
	 */
	public static final String I_FILTER_TEMPERATURE_REVICEER = "com.galvonex.smarthouse.ljq.main.fragment.MainSceneShortcutFragment.OnConnectBroadcast_temperature";
	
	private TextView mTv_name,mTv_temperature;
	private ImageView mIv_one,mIv_two,mIv_three,mIv_four,mIv_five,mIv_six;
	private ProgressBar mPb_updateTemperature;
	private View mRoot;
	/**
	 * Slot index 0 to 5 last clicked or reported active; it indexes mSceneList and picks which
	 * ImageView is selected.
	 */
	private int currentPos;
	/**
	 * Slot labels in order one to six, filled by initView; getStudyCommand maps mode "01".."06" to
	 * indexes 0..5.
	 */
	private ArrayList<TextView> mTextViews;
	/**
	 * Clickable slot containers in the same order, all sharing seceneClickListener.
	 */
	private ArrayList<RelativeLayout> mLayouts;
	/**
	 * The one slot image marked selected; every path deselects it before selecting another, so at
	 * most one slot shows as selected.
	 */
	private ImageView selectedView;
	private ContentObserver mSceneObserver;
	/**
	 * True between onResume and onPause; decides whether temperature goes straight to the label or
	 * is deferred.
	 */
	private boolean isResume = false;
	/**
	 * Set by the content observer and consumed once in onResume to reload the list.
	 */
	private boolean sceneContentUpdate = false;
	private SceneDataReceiver mSeceneReceiver;
	/**
	 * Last temperature text; null or the literal "null" means nothing is shown.
	 */
	private String mTemperature;
	private Timer mTimer;
	/**
	 * Set when temperature arrived while paused, so that onResume rereads it from DBUser.
	 */
	private boolean isTemperatureonChange = false;

	@Override
	public void onCreate (Bundle savedInstanceState) 
	{
		
		// Requires arguments carrying a "datas" list; later reloads replace this reference.
		mSceneList=getArguments().getParcelableArrayList("datas");
		// Needed for getStudyCommand to receive bus events; paired with the unregister in
		// onDestroy.
		RxBus.get().register(this);
		mTextViews=new ArrayList<TextView>();
		mLayouts=new ArrayList<RelativeLayout>();
		
		// Only COMMAND 74 is acted on by this receiver, although clicks also send on the same
		// action.
		mSeceneReceiver=new SceneDataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fenlanix.smarthouse.service.SocketConnection");
		getActivity().registerReceiver(mSeceneReceiver, filter);
		
		// Guard against a second registration; onDestroy nulls the field after unregistering.
		if (connectBroadcase == null)
		{
			connectBroadcase = new OnConnectBroadcast();
			IntentFilter ift = new IntentFilter();
			ift.setPriority(300);
			ift.addAction("com.smart.smarthouse.main.ChooseHomeActivity.OnConnectBroadcast");
			ift.addAction(I_FILTER_TEMPERATURE_REVICEER);
			getActivity().registerReceiver(connectBroadcase, ift);
		}
		
		init();
		
		// Uses a handler on the creating thread and only sets a flag, so the database reload waits
		// until onResume.
		mSceneObserver= new ContentObserver(new Handler()) 
		{

			@Override
			public void onChange(boolean selfChange) 
			{
				
				LogUtils.sf( "情景名称发生变化..................");
				sceneContentUpdate = true;
				super.onChange(selfChange);
			}
			
		};
		
		getActivity().getContentResolver().registerContentObserver(Uri.parse(DBScene.mSeceneUpdateName), true, mSceneObserver);
		super.onCreate(savedInstanceState);
		
		// Posts the fixed payload "8e|ffff|" on the "EVENT_SEND" tag once per creation.
		RxBus.get().post("EVENT_SEND", new Event("8e|ffff|"));
	}

	@Subscribe(
		tags = {
			@Tag("EVENT_SCENE")
		}
	)
	public void getStudyCommand(SceneEvent event) 
	{
		// Handles only type 88 whose value 1 is "FFFF". Value 2 picks the slot and value 3 is
		// decoded into the name. A decode failure leaves name null, and the label is then left
		// unchanged. Example: mode "03" with a decodable name sets the third label (index 2);
		// other modes are ignored. initView must have filled mTextViews first.
		int tag=event.type;
		if(tag==88&&event.getValue(1).equalsIgnoreCase("FFFF"))
			{
			String mode=event.getValue(2);
			System.out.println("event.getValue(3）："+event.getValue(3));
				String name=null;
				try {
					name = StringUtils.fromEncodedUnicode(event.getValue(3));
				}catch(Exception e){
					
					e.printStackTrace();
				}
				System.out.println(mode+"-0000000000000000000000000000000000000000000000000000000000000000--"+name);
				if(!TextUtils.isEmpty(name)){
					if(mode.equals("01")){
						mTextViews.get(0).setText(name);
					}
					else if(mode.equals("02")){
						mTextViews.get(1).setText(name);
					}
					else if(mode.equals("03")){
						mTextViews.get(2).setText(name);
					}
					else if(mode.equals("04")){
						mTextViews.get(3).setText(name);
					}
					else if(mode.equals("05")){
						mTextViews.get(4).setText(name);
					}
					else if(mode.equals("06")){
						mTextViews.get(5).setText(name);
					}
					
					
				}
				 }
				
				
			

	}

	private void init()
	{

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		mRoot = inflater.inflate(R.layout.ft_shortcut_main, null);

		return mRoot;
	}

	/**
	 * Views must be looked up before initData and initEvent use them, and getSelected runs last
	 * because it reads the mIv_* fields.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{

		initView();

		initData();

		initEvent();

		super.onActivityCreated(savedInstanceState);
		getSelected();
	}

	private void initView()
	{

		mTv_name = (TextView) mRoot
				.findViewById(R.id.tv_ft_main_shortcut_name);
		mIv_one=(ImageView) mRoot.findViewById(R.id.iv_ft_main_shortcut_one);
		TextView mTv_one=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_one);
		mIv_two=(ImageView) mRoot.findViewById(R.id.iv_ft_main_shortcut_two);
		TextView mTv_two=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_two);
		mIv_three=(ImageView) mRoot.findViewById(R.id.iv_ft_main_shortcut_three);
		TextView mTv_three=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_three);
		mIv_four=(ImageView) mRoot.findViewById(R.id.iv_ft_main_shortcut_four);
		TextView mTv_four=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_four);
		mIv_five=(ImageView) mRoot.findViewById(R.id.iv_ft_main_shortcut_five);
		TextView mTv_five=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_five);
		mIv_six=(ImageView) mRoot.findViewById(R.id.iv_ft_main_shortcut_six);
		TextView mTv_six=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_six);
		mTv_temperature=(TextView)mRoot.findViewById(R.id.tv_ft_main_shortcut_temperature);
		mPb_updateTemperature=(ProgressBar) mRoot.findViewById(R.id.pb_ft_main_shortcut_temperature);
		// Clearing first keeps exactly six entries, so mode-to-index mapping stays 0..5 if the
		// view is rebuilt.
		mTextViews.clear();
		mTextViews.add(mTv_one);
		mTextViews.add(mTv_two);
		mTextViews.add(mTv_three);
		mTextViews.add(mTv_four);
		mTextViews.add(mTv_five);
		mTextViews.add(mTv_six);
		
		
		RelativeLayout rl_one=(RelativeLayout) mRoot.findViewById(R.id.rl_ft_main_shortcut_one);
		RelativeLayout rl_two=(RelativeLayout) mRoot.findViewById(R.id.rl_ft_main_shortcut_two);
		RelativeLayout rl_three=(RelativeLayout) mRoot.findViewById(R.id.rl_ft_main_shortcut_three);
		RelativeLayout rl_four=(RelativeLayout) mRoot.findViewById(R.id.rl_ft_main_shortcut_four);
		RelativeLayout rl_five=(RelativeLayout) mRoot.findViewById(R.id.rl_ft_main_shortcut_five);
		RelativeLayout rl_six=(RelativeLayout) mRoot.findViewById(R.id.rl_ft_main_shortcut_six);
		mLayouts.clear();
		mLayouts.add(rl_one);
		mLayouts.add(rl_two);
		mLayouts.add(rl_three);
		mLayouts.add(rl_four);
		mLayouts.add(rl_five);
		mLayouts.add(rl_six);
		
	}

	private void initData()
	{
		
		mTv_name.setText(getString(R.string.scenemodel));
	}

	private void initEvent()
	{
		LogUtils.sf("");
		// One shared listener for all six slots; it dispatches by view id.
		for(int i=0;i<mLayouts.size();i++)
		{
			mLayouts.get(i).setOnClickListener(seceneClickListener);
		}
		// The tap-to-refresh temperature handler is installed only when CrashApplication.macSymbol
		// exceeds 1.
		if (CrashApplication.macSymbol> 1)
		{
			mTv_temperature.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Same COMMAND 5010 request that getTem sends.
					Intent intent1 = new Intent();
					intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
					intent1.putExtra("COMMAND", 5010);
					getActivity().sendBroadcast(intent1);
					
					mTv_temperature.setVisibility(View.INVISIBLE);
					mPb_updateTemperature.setVisibility(View.VISIBLE);
					// Restores the label after 2000 ms; skipped while paused, since onResume
					// restores visibility itself.
					new Handler().postDelayed(new Runnable()
					{
						
						@Override
						public void run()
						{
							if (isResume && mTv_temperature!=null && mPb_updateTemperature!=null)
							{
								mTv_temperature.setVisibility(View.VISIBLE);
								mPb_updateTemperature.setVisibility(View.INVISIBLE);
							}
						}
					}, 2000);
					
				}
			});
		}
	}
	
	private View.OnClickListener seceneClickListener=new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{

			// While CrashApplication.noOpertion is set, every slot click only shows a toast.
			if (CrashApplication.noOpertion)
			{
				ToastUtil.showToast("请先绑定网关");
				return;
			}
			// Slot one is highlighted when its image is not yet selected; slots two to six only
			// when their scene status is "0". The send step below applies the status check to
			// every slot.
			switch(v.getId())
			{
			case R.id.rl_ft_main_shortcut_one:
				currentPos = 0;
				if(!mIv_one.isSelected())
				{
					if(selectedView!=null)
					{
						selectedView.setSelected(false);
					}
					mIv_one.setSelected(true);
					selectedView=mIv_one;
				}
				break;
			case R.id.rl_ft_main_shortcut_two:
				currentPos = 1;
				if(mSceneList.get(currentPos).getStatus().equals("0"))
				{

					if(selectedView!=null)
					{
						selectedView.setSelected(false);
					}
					mIv_two.setSelected(true);
					selectedView=mIv_two;
				}
				break;
			case R.id.rl_ft_main_shortcut_three:
				currentPos = 2;
				if(mSceneList.get(currentPos).getStatus().equals("0"))
				{

					if(selectedView!=null)
					{
						selectedView.setSelected(false);
					}
					mIv_three.setSelected(true);
					selectedView=mIv_three;
				}
				break;
			case R.id.rl_ft_main_shortcut_four:
				currentPos = 3;
				if(mSceneList.get(currentPos).getStatus().equals("0"))
				{

					if(selectedView!=null)
					{
						selectedView.setSelected(false);
					}
					mIv_four.setSelected(true);
					selectedView=mIv_four;
				}
				break;
			case R.id.rl_ft_main_shortcut_five:
				currentPos = 4;
				if(mSceneList.get(currentPos).getStatus().equals("0"))
				{
					if(selectedView!=null)
					{
						selectedView.setSelected(false);
					}
					mIv_five.setSelected(true);
					selectedView=mIv_five;
				}
				break;
			case R.id.rl_ft_main_shortcut_six:
				currentPos = 5;
				if(mSceneList.get(currentPos).getStatus().equals("0"))
				{
					if(selectedView!=null)
					{
						selectedView.setSelected(false);
					}
					mIv_six.setSelected(true);
					selectedView=mIv_six;
				}
				break;
				default:
					break;
			}
			// Uses currentPos from the switch, so an unknown id reuses the previous slot. Example:
			// clicking slot three whose status is "0" calls updateScene(2), sends packet 33 with
			// "FFFF" and the scene address, marks the scene in the database and reloads. If the
			// status is anything else, nothing is sent.
			SceneDTO scen=mSceneList.get(currentPos);
			int sceneAdd=scen.getAddress();
			if(scen.getStatus().equals("0"))
			{
				updateScene(currentPos);
				ClientSender.SendPacket(getActivity(), 33, "FFFF",sceneAdd);
				DBScene.changeHeaderScene(getActivity(), scen.getID(), 1, 0);
				// Reloads so the next click sees the updated statuses.
				mSceneList = DBScene.GetSceneList(getActivity());
			}
			
		}
	};
	/**
	 * Scene rows in slot order; entry i drives slot i+1.
	 */
	private List<SceneDTO> mSceneList;


	
	/**
	 * The last slot among the first six whose status is "1" wins. Example: statuses 0,1,0,0,1,0
	 * give i=4, so slot five. If none matches, selectedView keeps its previous value, which is
	 * null on first run.
	 */
	private void getSelected()
	{
		if(mSceneList==null||mSceneList.size()==0){
			return;
		}
		int i = -1;
		for(int ii = 0;ii<6;ii++)
		{
			if(mSceneList.get(ii).getStatus().equals("1"))
			{
				i = ii;
			}
		}
		if(i==0)
		{
			selectedView = mIv_one;
		}
		else if(i==1)
		{
			selectedView =mIv_two;
		}
		else if(i==2)
		{
			selectedView =mIv_three;
		}
		else if(i==3)
		{
			selectedView =mIv_four;
		}
		else if(i==4)
		{
			selectedView =mIv_five;
		}
		else if(i==5)
		{
			selectedView =mIv_six;
		}
		if(selectedView!=null)
		{
			selectedView.setSelected(true);
		}
	}
	

	@Override
	public void onResume()
	{
		// Set first so the UI runnables below see the fragment as resumed.
		isResume = true;
		
		if (CrashApplication.macSymbol> 1 )
		{
			// Applies a temperature deferred while paused: rereads it from DBUser for
			// CrashApplication.mac and posts it to the UI thread, where it is shown only if still
			// resumed.
			if (isTemperatureonChange)
			{
				mTemperature = DBUser.getTemperature(getActivity(), CrashApplication.mac);
				FragmentActivity ac = getActivity();
				if (ac == null)
				{
					return;
				}
				ac.runOnUiThread(new Runnable()
				{
					
					@Override
					public void run()
					{
						if (isResume)
						{
							if (mTemperature!= null 
								&& !"null".equalsIgnoreCase(mTemperature))
							{//显示温度
								mTv_temperature.setText(mTemperature);
							}
							
							if (mTv_temperature!=null && mPb_updateTemperature!=null)
							{
								mTv_temperature.setVisibility(View.VISIBLE);
								mPb_updateTemperature.setVisibility(View.INVISIBLE);
							}
						}
					}
				});
			}
		}
		
		
		// Cleared so a deferred update is reapplied only once.
		isTemperatureonChange = false;
		
		LogUtils.sf("温度 mTemperature ="+mTemperature);
		if (CrashApplication.macSymbol> 1 )
		{
			// Unlike the runnable above, this check also skips the empty string that a non-type-1
			// connect broadcast leaves.
			if (mTemperature!= null 
					&& !"null".equalsIgnoreCase(mTemperature) && !TextUtils.isEmpty(mTemperature))
			{//显示温度
				mTv_temperature.setText(mTemperature);
			}
		}
		
		if (sceneContentUpdate)
		{
			mSceneList = DBScene.GetSceneList(getActivity());
			sceneContentUpdate = false;
		}
		
		// Hides the progress bar in every case, including a refresh still pending from a tap.
		mTv_temperature.setVisibility(View.VISIBLE);
		mPb_updateTemperature.setVisibility(View.INVISIBLE);
		super.onResume();
	}
	
	
	@Override
	public void onPause()
	{
		isResume = false;
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		// Releases everything registered or started earlier; each field is nulled so later checks
		// skip it.
		LogUtils.sf("++++++++++++++情景快捷栏销毁Fragment-->>onDestroy()-->>++++++++++++++");
		RxBus.get().unregister(this);
		if(mSeceneReceiver!=null){
			getActivity().unregisterReceiver(mSeceneReceiver);
			mSeceneReceiver=null;
		}
		if (connectBroadcase != null)
		{
			getActivity().unregisterReceiver(connectBroadcase);
			connectBroadcase = null;
		}
		if (mTimer != null)
		{
			mTimer.cancel();
			mTimer = null;
		}
		if (mSceneObserver != null)
		{
			getActivity().getContentResolver().unregisterContentObserver(mSceneObserver);
			mSceneObserver = null;
		}
		super.onDestroy();
	}
	
	/**
	 * -1 clears the MainActivity hint, and 0 to 5 show that scene's name; other values do nothing.
	 * The host must be a MainActivity.
	 */
	private void updateScene(int position)
	{
		switch(position)
		{
			case -1:
				((MainActivity)getActivity()).setTv_modehint_Text("");
				break;
			case 0:
				((MainActivity)getActivity()).setTv_modehint_Text(mSceneList.get(0).getName());
				break;
			case 1:
				((MainActivity)getActivity()).setTv_modehint_Text(mSceneList.get(1).getName());
				break;
			case 2:
				((MainActivity)getActivity()).setTv_modehint_Text(mSceneList.get(2).getName());
				break;
			case 3:
				((MainActivity)getActivity()).setTv_modehint_Text(mSceneList.get(3).getName());
				break;
			case 4:
				((MainActivity)getActivity()).setTv_modehint_Text(mSceneList.get(4).getName());
				break;
			case 5:
				((MainActivity)getActivity()).setTv_modehint_Text(mSceneList.get(5).getName());
				break;
		}
	}
	
	private class SceneDataReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Missing extras default to 0, which falls to the default branch; intScene is only
			// logged.
			int intCmd = intent.getIntExtra("COMMAND", 0);
			int intScene = intent.getIntExtra("SCENE", 0);
			switch(intCmd)
			{
			case 74:
				LogUtils.sf("更新情景状态-->>intScene=" + intScene);
				mSceneList = DBScene.GetSceneList(getActivity());
				boolean isOpen = false;
				// Every scene whose status is not "0" updates the hint and selection, so with
				// several active the last one wins. Example: statuses 0,1,0,1 end with the hint
				// and highlight on index 3.
				for(int count = 0;count <mSceneList.size();count++)
				{
					if(!mSceneList.get(count).getStatus().equals("0"))
					{
						isOpen = true;
						updateScene(count);
						// Reselects only when the active slot differs from currentPos, avoiding a
						// needless deselect and reselect.
						if(currentPos!=count)
						{
							currentPos = count;
							if(selectedView!=null)
							{
								selectedView.setSelected(false);
							}
							if(currentPos == 0)
							{
								mIv_one.setSelected(true);
								selectedView = mIv_one;
							}
							else if(currentPos ==1)
							{
								mIv_two.setSelected(true);
								selectedView = mIv_two;
							}
							else if(currentPos ==2)
							{
								mIv_three.setSelected(true);
								selectedView = mIv_three;
							}
							else if(currentPos ==3)
							{
								mIv_four.setSelected(true);
								selectedView = mIv_four;
							}
							else if(currentPos ==4)
							{
								mIv_five.setSelected(true);
								selectedView = mIv_five;
							}
							else if(currentPos ==5)
							{
								mIv_six.setSelected(true);
								selectedView = mIv_six;
							}
						}
					}
				}
				// With no active scene the hint is cleared, but the current highlight is left as
				// is.
				if(!isOpen)
				{
					updateScene(-1);
				}
				break;
			default:
				break;
			}
		}
	}
	
	private OnConnectBroadcast connectBroadcase;

	private class OnConnectBroadcast extends BroadcastReceiver
	{
		
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			// Temperature broadcast: shown at once while resumed; otherwise persisted and flagged
			// so that onResume shows it.
			if (I_FILTER_TEMPERATURE_REVICEER.equals(action))
			{
				mTemperature = intent.getStringExtra("tem");
				
				if (isResume)
				{
					mTv_temperature.setText(mTemperature);
				}
				else
				{
					isTemperatureonChange = true;
					DBUser.setTemperature(context, CrashApplication.mac, mTemperature);
				}
				
			}
			else
			{
				LogUtils.sf("连接完成广播 先收到 MainSeceneShortcut...-->>OnConnectBroadcast  isConnectComm=" + ((CrashApplication) getActivity().getApplication()).isConnectComm());
				// Other actions matter only while the application reports isConnectComm. Type
				// other than 1 clears the temperature; type 1 with a state other than "err"
				// restarts polling.
				if (((CrashApplication) getActivity().getApplication()).isConnectComm())
				{
					int type = intent.getIntExtra("type", 0);
					if (type != 1)
					{
						mTemperature = "";
					}
					else
					{
						String state = intent.getStringExtra("state");
						if (!"err".equals(state))
						{
							if (mTimer != null)
							{
								mTimer.cancel();
							}
							// Polling runs only when macSymbol is at least 20. It requests
							// immediately, then after 4000 ms, then every 300000 ms (60000*5); any
							// earlier timer is cancelled first.
							if (CrashApplication.macSymbol>= 20)
							{
								getTem();
								
								mTimer = new Timer();
								mTimer.schedule(new TimerTask()
								{
									
									@Override
									public void run()
									{
										getTem();
									}
								}, 4000L, 60000*5);//5分钟
							}								
						}
					}
					
				}
			}
			
		}
		
		/**
		 * Sends the same COMMAND 5010 request as the temperature tap handler.
		 */
		private void getTem()
		{
			Intent intent1 = new Intent();
			intent1.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intent1.putExtra("COMMAND", 5010);
			getActivity().sendBroadcast(intent1);
		}
		
	}
}
