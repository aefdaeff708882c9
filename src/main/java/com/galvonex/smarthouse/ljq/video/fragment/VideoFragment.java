/*
 * Shows the locally stored camera list in a pull-to-refresh swipe list and lets the user add
 * cameras by scanning the LAN, delete them, or open playback, replay or settings for one. A scan
 * runs on background threads. While it runs, a ticker thread animates the progress text, and the
 * results come back to the UI as messages on the shared handler. Between the threads,
 * isUnderWaySearch, isRefersh and connecting control which screens show and when the loop stops.
 * Opening a camera first needs a stored server-zone index; without one, a zone picker asks for it
 * and then replays the pending action.
 */
package com.galvonex.smarthouse.ljq.video.fragment;

import SmartHouse.PSTools.NWTools;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LibContext;
import com.macrovideo.sdk.tools.DeviceScanner;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.activity.VideoActivity;
import com.galvonex.smarthouse.ljq.base.BaseVideoFragment;
import com.galvonex.smarthouse.ljq.factory.ThreadPoolFactory;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SPUtils;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.view.RippleView;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshBase;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.galvonex.smarthouse.ljq.view.pulltorefresh.PullToRefreshListView;
import com.galvonex.smarthouse.ljq.view.swipe.BaseSwipeAdapter;
import com.galvonex.smarthouse.ljq.view.swipe.SwipeLayout;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 视频fragment界面 包括视频的添加 删除 编辑 搜索 显示 播放
 */
public class VideoFragment extends BaseVideoFragment implements OnClickListener {
	private View mRoot;
	private PullToRefreshListView mPullRefreshListView;
	private ImageView mBack;
	private ImageView mMenu;//更多按钮
	private DevicesAdapter mAdapter;//显示视频的适配器
	private View mPopupview;
	private PopupWindow mPop;
	private ScaleAnimation mSa;//动画效果
	/**
	 * Backs the device list adapter; rows come from the database and from scans. Only the UI
	 * thread changes it: scan threads hand their results over through postAddDevices.
	 */
	public ArrayList<VideoDTO> mDevices;//视频文件
	/**
	 * Set before a pull-to-refresh search. Each handler result resets it, and it chooses between
	 * the inline refresh path and the full-screen progress path.
	 */
	private boolean isRefersh = false;//是否是下拉刷新

	private ProgressBar mProgress;//进度条
	private TextView mPbmsg;//进度条消息
	private boolean isUnderWaySearch = false; //在一段时间内,防止重复搜索
	/**
	 * Each row holder bound by fillValues goes in here, so every swiped-open row can be closed at
	 * once on resume, on refresh or before a delete.
	 */
	private HashSet<ViewHolder> holders = new HashSet<ViewHolder>();//防止swipePulltorefresh出现重叠问题
	/**
	 * Holds only the devices the latest scan found as new; each scan replaces it.
	 */
	private ArrayList<VideoDTO> mList;

	/**
	 * Background threads and the handler read this before they touch views. It is set true on
	 * resume and false only on destroy.
	 */
	private boolean isResume = true;//界面是否显示
	private ServerListAdapter mServerListAdapter;//服务器选择区适配器
	private ArrayList<ZoneIndex> mZones;

	private PopupWindow mPw;
	/**
	 * Holds the pending action code for checkServer (0 play, 1 settings, 2 replay); -1 means
	 * nothing is pending.
	 */
	private int mCheckServerType = -1;//选择服务器区之前要执行的操作类型
	private int mCheckServerPosition = -1;//选择服务器区之前点击的位置
	/**
	 * While true, the progress-text ticker thread keeps looping. Results, pull-to-refresh start
	 * and onPause clear it.
	 */
	private boolean connecting;//是否正在显示搜索提示内容
	/**
	 * When true, confirming or cancelling the zone picker does not replay the pending checkServer
	 * call.
	 */
	private boolean isMenuShowSelectedServer = false;//为true时选择服务器区后不再执行之前的操作
	private String mMac = "";//本地保存的mac 地址

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates with no parent, so the layout's root layout params are not applied against the
		// container.
		mRoot = inflater.inflate(R.layout.ft_video_hp,null);
		return mRoot;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Order matters: initView finds the views that initData and initEvent use, and the menu
		// popup must exist before any click can show it.
		initView();
		initPopupWindow();
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onResume() {
		isResume = true;//防止后台有显示的UI操作
		((VideoActivity)getActivity()).setIsVideoFragment(true);
		mPullRefreshListView.setVisibility(View.VISIBLE);//防止从播放界面返回没有显示列表
		// The adapter exists only after initData. On return from a pushed fragment, this rebinds
		// the rows and closes any row left swiped open; fillValues then refills holders.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			LogUtils.sf("onResume holders.size()="+holders.size());
			//关闭上次滑开的条目
			for (ViewHolder holder : holders) {
				holder.sl.close(false);
			}
			holders.clear();
		}
		super.onResume();
	}
	@Override
	public void onPause() {
		((VideoActivity)getActivity()).setIsVideoFragment(false);
		// Stops the dot ticker loop so it does not keep posting to a hidden screen.
		connecting = false;
		super.onPause();
	}
	@Override
	public void onDestroy() {
		isResume = false;
		// Clears any pending zone-picker action so a new instance does not replay it.
		mCheckServerType = -1;
		mCheckServerPosition = -1;
		super.onDestroy();
	}
	//初始化视图
	private void initView(){
		mPullRefreshListView = (PullToRefreshListView) mRoot.findViewById(R.id.lv_ay_video_lists);
		mBack = (ImageView) mRoot.findViewById(R.id.ib_ay_video_cancel);
		mMenu = (ImageView) mRoot.findViewById(R.id.ib_ay_video_menu);
		mProgress = (ProgressBar) mRoot.findViewById(R.id.pb_ay_video_search_progressbar);
		mPbmsg = (TextView) mRoot.findViewById(R.id.tv_ay_video_search_progressbar_msg);
	}
	//初始化资源
	private void initData(){
		//mac地址的获取
		mMac = getActivity().getSharedPreferences("system_para", Context.MODE_PRIVATE).getString("MAC", "");
		//从数据库中取出数据
		mDevices = DBVideoDAO.getVideoList(getActivity());
		// The adapter is reused if it already exists; it always reads mDevices, so replacing the
		// list only needs a notify.
		if (mAdapter == null) {
			mAdapter = new DevicesAdapter();
		}
		mPullRefreshListView.setAdapter(mAdapter);
		// After binding, the device SDK's zone index is set from the saved value, falling back to
		// zone 0 here. checkServer instead uses -1 to detect that no zone was ever chosen.
		mAdapter.notifyDataSetChanged();
		//初始化区域
		LibContext.SetZoneIndex(SPUtils.readIntegerData(getActivity(),"loginuser","videozoneindex",0));
	}
	//初始化事件
	private void initEvent(){
		//listview 显示的内容点击事件
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Action 0 means play. The position includes the pull-to-refresh header row, and
				// gotoPlayVideo subtracts it.
				checkServer(position,0);
			}
		});
		//listview  下拉刷新视频数据监听
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Formats the current time (abbreviated date and time) as the refresh
						// header's last-updated label.
						String label = DateUtils
								.formatDateTime(getActivity(), System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						LogUtils.sf("回调.......下拉刷新.........寻找局域网设备..................");
						// Must be set before searchDevices, which skips the ticker for refresh,
						// and before the handler, which picks the refresh branch.
						isRefersh = true;
						searchDevices();
					}
				});
		//监听
		mBack.setOnClickListener(this);
		mMenu.setOnClickListener(this);
	}
	//事件的点击监听
	@Override
	public void onClick(View v) {
		// Dispatches by view id; only the back and menu buttons register this fragment as their
		// listener.
		switch (v.getId()) {
			//返回按钮事件
			case R.id.ib_ay_video_cancel:
				((VideoActivity)getActivity()).backPressed(getClass().getName());
				break;
			//“更多” 条目的事件 跳出相应的选择界面
			case R.id.ib_ay_video_menu:
				// Shows the menu 0 dp right and 1 dp below the menu button.
				showMenuPopupWindow(mMenu, 0, 1);
				break;
			default:
				break;
		}
	}
	//请求更多选项的选择界面
	private void showMenuPopupWindow(View parrent,int x,int y){
		// Dismisses a menu that is already open before showing it again.
		closePopupWindow();
		// The offsets are in dp and are converted to pixels for the current screen density.
		mPop.showAsDropDown(parrent,DisplayUtils.dip2px(getActivity(), x), DisplayUtils.dip2px(getActivity(), y));//单位转换
		mPopupview.startAnimation(mSa);
	}
	//关闭更多界面的方法
	private void closePopupWindow(){
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
	//初始化更多界面
	private void initPopupWindow(){
		mPopupview = View.inflate(getActivity(), R.layout.pw_video_menu, null);
		mPop = new PopupWindow(mPopupview, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,true);
		// Gives the focusable popup a transparent background so touches outside it and the back
		// key can dismiss it.
		mPop.setBackgroundDrawable(new ColorDrawable(0));
		//动画
		mSa = new ScaleAnimation(0.5f, 1, 0, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
		mSa.setDuration(300);
		//绑定控件
		RippleView wificonfig = (RippleView) mPopupview.findViewById(R.id.bt_pw_wifismart_configuration);
		RippleView adddevices = (RippleView) mPopupview.findViewById(R.id.bt_pw_useradddevices);
		RippleView serachdevices = (RippleView) mPopupview.findViewById(R.id.bt_pw_lan_serachdevices);
		//监听
		wificonfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		adddevices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
				AddVideoDeviceFragment addVideoFragment = new AddVideoDeviceFragment();
				FragmentManager manager = getFragmentManager();
				FragmentTransaction ft = manager.beginTransaction();
				// Replaces the content frame and adds the change to the back stack, so back
				// returns to this list and onResume refreshes it.
				ft.replace(R.id.fl_ay_video_content, addVideoFragment);
				ft.addToBackStack(null);
				ft.commit();
			}
		});
		serachdevices.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
				//查找局域网的设备
				searchDevices();
			}
		});
	}
	//搜索局域网设备
	private void searchDevices(){
		// A second search request is only logged while one is in progress; the handler clears the
		// flag when it handles a result.
		if (isUnderWaySearch) {
			LogUtils.sf("正在搜索,不要重复搜索 isUnderWaySearch = " + isUnderWaySearch);
		} else {//不是正在搜索  那才发送搜索
			isUnderWaySearch = true;//正在搜索
			// WHAT_START sets up the UI first: for a menu search it hides the list and shows the
			// progress views, and for a refresh it clears connecting.
			Message msg = Message.obtain();
			msg.what = WHAT_START;
			handler.sendMessage(msg);

			// The dots ticker runs only for menu-started searches; pull-to-refresh uses the list's
			// own header indicator.
			if (!isRefersh) {
				// Raised before the task is queued, so a result that comes before the task starts
				// still ends the loop.
				connecting = true;
				ThreadPoolFactory.getNormalPool().execute(new Runnable() {
					public void run() {
						int count = 0;
						while (connecting) {
							count++;
							// Cycles the dot count: count 1 gives 2, count 5 gives 6, count 6
							// gives 1, so it runs 2..6 then 1 again, once every 600 ms.
							final int CNT = count % 6 + 1;// (1-6)
							//防止线程运行时,中间出现的退出操作导致的空指针异常(isResume 退出界面为false)          runOnUiThread(Runnable) 必须要在Uithread中运行
							if (isResume) {
								// The text change must run on the UI thread, and the activity is
								// only fetched while the fragment is still live.
								getActivity().runOnUiThread(new Runnable() {
									public void run() {
										// connecting is checked again: a tick queued just before the
										// result must not overwrite the result text.
										if (!isResume || !connecting) {
											return;
										} else {
											mPbmsg.setText(getResources().
													getString(R.string.zhengzaisousuojuyuwangshebei)
													+ StringUtils.getPoints(CNT));// 显示点点点
										}
									}
								});
							}
							// Sets the animation rate, and how soon the loop notices connecting
							// went false.
							SystemClock.sleep(600);
						}
					}
				});
			}
			//检查网络
			if (NWTools.CheckNetConnect(getActivity())) {
				// The LAN scan blocks, so it runs on its own thread; all results go back through
				// the handler or handler.post.
				new Thread(new Runnable() {
					public void run() {
						ArrayList<DeviceInfo> listFromLan = DeviceScanner.getDeviceListFromLan();
						// If the fragment was destroyed during the scan, the results are dropped
						// with no database write and no message.
						if (!isResume) {//判断是否在前台或者正常显示,防止后台数据库操作
							return;
						} else {
							LogUtils.sf("搜索到的设备=" + "listFromLan.size()=" + (listFromLan == null ? 0 : listFromLan.size()));
							//打印日志 标识扫描到的是哪些设备
							for (int i = 0; listFromLan != null && i < listFromLan.size(); i++) {
								LogUtils.sf("搜索到的设备的ip=" +listFromLan.get(i).getStrIP());
							}
							//没有搜索到设备
							if (listFromLan == null || listFromLan.size() == 0) {
								// An empty or null scan result becomes WHAT_FAIL, which resets the
								// search state.
								LogUtils.sf("1.没有找到设备,失败");
								Message msg = Message.obtain();
								msg.what = WHAT_FAIL;
								handler.sendMessage(msg);
								return;
							}
							//搜索到设备
							LogUtils.sf("2.找到设备成功,开始和数据库列表对比");
							// addCount always equals mList.size(); it is sent as the message
							// object so the handler can show the count.
							mList = new ArrayList<VideoDTO>();
							int addCount = 0;
							// With no stored devices, every scanned device is new, so all are
							// shown and written in one database transaction.
							if (mDevices == null || mDevices.size() == 0) {
								LogUtils.sf("3.数据库列表是空的,读取数据写入数据库,添加到显示列表,搜索完成");
								for (int i = 0; i < listFromLan.size(); i++) {
									VideoDTO vDto = saveVideoDb(listFromLan.get(i));
									mList.add(vDto);
									addCount++;// 找到个数
								}
								postAddDevices(mList); // 显示在listview
								//存入数据库
								DBVideoDAO.transactionAddVideoDevices(getActivity(), mList);
								//显示成功信息
								Message msg = Message.obtain();
								msg.what = WHAT_SUCESS;
								msg.obj = addCount;
								handler.sendMessage(msg);
							} else {
								LogUtils.sf("4.数据库列表不是空的,那搜索到的就要和数据库列表进行比较,避免显示列表重复");
								boolean needAdd = true;
								// Compares against a copy so the UI-thread list is not read while
								// postAddDevices may be appending to it.
								ArrayList<VideoDTO> devices = new ArrayList<VideoDTO>(mDevices);
								for (int i = 0; i < listFromLan.size(); i++) {
									needAdd = true;// 默认找到不相同的，即需要添加到数据库
									for (int n = 0; n < devices.size(); n++) {
										// A LAN device matches a stored one when its numeric ID,
										// turned into a string, equals the stored DevID. Example:
										// the scan returns IDs 5, 7, 5 and 7 is stored, so only
										// the first 5 is added and addCount is 1.
										if ((listFromLan.get(i).getnDevID() + "").equals(devices.get(n).DevID)) {
											// 相同的不添加
											needAdd = false;
											LogUtils.sf("比对搜索跟数据库==" +"listFromLan.get(i).getnDevID()=" +
													listFromLan.get(i).getnDevID()
													+ ",mDevices.get(n).DevID=" + devices.get(n).DevID);
										}
									}
									if (needAdd) {
										LogUtils.sf("5.找到不相同的就存入mList decid="+listFromLan.get(i).getnDevID());
										addCount++;
										VideoDTO vDto = saveVideoDb(listFromLan.get(i));
										mList.add(vDto);// 找出来的结果数据添加到数据库
										// Adding to devices inside the loop means a later LAN
										// entry with the same ID as one just added counts as
										// existing, so a device seen twice in one scan is added
										// once.
										devices.add(vDto);// 添加到显示,一致性
									}
								}
								LogUtils.sf("去数据库事物-->>mList.size()="+mList.size());
								// The database transaction is skipped when nothing is new; the
								// handler then treats addCount 0 as a failure.
								if (mList.size()>0) {
									LogUtils.sf("要去数据库的数据:" + mList.get(0).DevID);
									DBVideoDAO.transactionAddVideoDevices(getActivity(),mList);
								}
								// Even an empty list goes through the UI thread; addAll of nothing
								// leaves mDevices unchanged.
								postAddDevices(mList);
								Message msg = Message.obtain();
								msg.what = WHAT_SUCESS;
								msg.obj = addCount;
								handler.sendMessage(msg);
							}
						}
					}
				}).start();
			} else {// 客户端网络断开
				Message msg2 = Message.obtain();
				msg2.what = WHAT_NOT_CONNECT;
				handler.sendMessage(msg2);
			}
		}
	}

	//保存搜索到设备的信息到实例中  dto
	private VideoDTO saveVideoDb(DeviceInfo dInfo) {
		// Copies only identity and login fields from the scan result; image, alarm, contrast and
		// brightness keep the DTO defaults.
		VideoDTO vDto = new VideoDTO();
		vDto.DevID = "" + dInfo.getnDevID();
		vDto.Name = dInfo.getStrName();
		vDto.macid = dInfo.getStrMac();
		vDto.User = dInfo.getStrUsername();
		vDto.Pwd = dInfo.getStrPassword();
		vDto.strip = dInfo.getStrIP();
		return vDto;
	}

	//在UI线程中把新设备加入显示列表
	private void postAddDevices(final ArrayList<VideoDTO> found) {
		// Runs on the handler's thread so mDevices is only changed where the adapter reads it.
		handler.post(new Runnable() {
			public void run() {
				// mDevices may be null if nothing loaded, so a list is created before appending.
				if (mDevices == null) {
					mDevices = new ArrayList<VideoDTO>();
				}
				mDevices.addAll(found);
			}
		});
	}

	//搜索过程的消息类型
	private final int WHAT_START = 1999;
	/**
	 * Message codes for search progress and results, all handled by the handler below.
	 */
	private final int WHAT_SUCESS = 2000;
	private final int WHAT_FAIL = 2004;
	private final int WHAT_NOT_CONNECT = 2005;

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment. Its messages and posted runnables change views, so that must be the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Once the fragment is destroyed, all search messages are dropped, so no view is
			// touched.
			if (!isResume) {
				return;
			} else {
				switch (msg.what) {
					case WHAT_START:
						// A menu search swaps the list for the progress bar and message; the
						// result cases swap them back.
						if (!isRefersh) {
							mPullRefreshListView.setVisibility(View.GONE);
							mProgress.setVisibility(View.VISIBLE);
							mPbmsg.setVisibility(View.VISIBLE);
						} else {// 下拉刷新没有延迟显示
							// A refresh has no ticker; this clears connecting so no later loop
							// check finds it set.
							connecting = false;
						}
						break;
					case WHAT_SUCESS:
						// This branch only runs when isRefersh is true, so the toggle below always
						// resets it to false.
						if (isRefersh) {
							// 下拉刷新状态
							isRefersh = isRefersh ? false : true;
							// The list is rebuilt from the stored rows instead of keeping the
							// in-memory mDevices.
							mDevices = DBVideoDAO.getVideoList(getActivity()); // 添加到视频数据
							mPullRefreshListView.onRefreshComplete();
							mAdapter.notifyDataSetChanged();
							for (ViewHolder holder : holders) {
								holder.sl.close(false);
							}
						} else {
							// The scan thread always puts an Integer count in obj for this code.
							int addCount = (Integer) msg.obj;
							connecting = false;
							// Zero new devices counts as failure. The break skips the
							// isUnderWaySearch reset below, and the WHAT_FAIL handling does it
							// instead.
							if (addCount <= 0) {
								Message msg2 = Message.obtain();
								msg2.what = WHAT_FAIL;
								handler.sendMessage(msg2);
								break;
							} else {
								if (SystemUtils.isZh(getActivity())) {
									mPbmsg.setText("搜索到了" + addCount + "个设备"
											+ "," + "已经添加到了您的列表中!");
								} else {
									mPbmsg.setText("Search by " + addCount
											+ " devices, has been added to your list");
								}
								// The result text stays for 2000 ms; then the progress views hide
								// and the list reappears with the new rows.
								handler.postDelayed(new Runnable() {
									public void run() {
										mProgress.setVisibility(View.GONE);
										mPbmsg.setVisibility(View.GONE);
										mPullRefreshListView.setVisibility(View.VISIBLE);
										mAdapter.notifyDataSetChanged(); // 更新显示
									}
								}, 2000);

							}

						}
						// Clears the duplicate-search guard, so the next menu or refresh search
						// can start.
						isUnderWaySearch = false;
						break;
					case WHAT_FAIL:
						// Stops the ticker first so it cannot overwrite the failure text.
						connecting = false;
						LogUtils.sf("查找失败:isRefresh=" + isRefersh);
						// A refresh only ends the header animation and resets isRefersh; the
						// full-screen message is for menu searches.
						if (isRefersh) {
							// 下拉刷新状态
							mPullRefreshListView.onRefreshComplete();
							// 复原
							isRefersh = isRefersh ? false : true;
						} else {// 没有延迟显示
							// Shows the no-new-devices text for 2000 ms, then restores the list.
							mPbmsg.setText(getActivity().getString(
									R.string.meiyousousuodaoxinshebei));
							handler.postDelayed(new Runnable() {
								public void run() {
									mPullRefreshListView.setVisibility(View.VISIBLE);
									mProgress.setVisibility(View.GONE);
									mPbmsg.setVisibility(View.GONE);
								}
							}, 2000);

						}
						isUnderWaySearch = false;
						break;
					case WHAT_NOT_CONNECT:
						// Sent at once when the phone has no network. It ends a running refresh
						// and always shows the no-network text for 2000 ms.
						if (isRefersh) {
							// 下拉刷新状态
							isRefersh = isRefersh ? false : true;
							mPullRefreshListView.onRefreshComplete();
						}
						connecting = false;
						// The message views are only visible for a menu search; for a refresh this
						// text is set on hidden views.
						mPbmsg.setText(getActivity().getResources().getText(
								R.string.meiyoujuyuwangwufasousuo));
						handler.postDelayed(new Runnable() {
							public void run() {
								mPullRefreshListView.setVisibility(View.VISIBLE);
								mProgress.setVisibility(View.GONE);
								mPbmsg.setVisibility(View.GONE);
							}
						}, 2000);
						isUnderWaySearch = false;
						break;

				}
				super.handleMessage(msg);
			}
		}
	};

	/*******************以下是服务器选择区的代码跟功能实现的*********************/
	//自定义弹出框
	private void showSelectedServerDialog(View v) {
		// The zone list is built lazily and filled from the server list resource each time the
		// picker opens.
		if (mZones == null) {
			mZones = new ArrayList<VideoFragment.ZoneIndex>();
		}
		String[] array = getResources().getStringArray(R.array.serverlist);
		// The saved index picks the row marked checked. Default 0 means zone 0 is preselected when
		// none is saved.
		int data = SPUtils.readIntegerData(getActivity(), "loginuser", "videozoneindex", 0);
		//标记当前选中的区
		for (int i = 0; i < array.length; i++) {
			if (i == data) {
				mZones.add(new ZoneIndex(array[i], true));
			} else {
				mZones.add(new ZoneIndex(array[i], false));
			}
		}
		//popwindow 初始化
		if (mPw == null) {
			// The popup and its buttons are built once and reused; later calls only refill mZones
			// and show it again.
			View pwView = View.inflate(getActivity(),
					R.layout.pw_video_selected_server, null);
			ListView lv_serverList = (ListView) pwView.findViewById(R.id.lv_dialog_tishi_serverlist);
			//适配器加载
			mServerListAdapter = new ServerListAdapter();
			lv_serverList.setAdapter(mServerListAdapter);
			//绑定控件
			Button mBt_ok = (Button) pwView.findViewById(R.id.bt_dialog_tishi_ok);
			Button mBt_quxiao = (Button) pwView.findViewById(R.id.bt_dialog_tishi_quxiao);
			// 监听
			mBt_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first checked zone is saved and applied to the SDK. If none is checked,
					// nothing is saved and the pending action is not replayed; the picker just
					// closes.
					for (int i = 0; i < mZones.size(); i++) {
						if (mZones.get(i).isChecked) {
							SPUtils.writeIntegerData(getActivity(), "loginuser",
									"videozoneindex", i);
							LibContext.SetZoneIndex(i);
							LogUtils.sf("当前所在区=" + i);
							// Replays the action that opened the picker, such as checkServer(3, 0)
							// for a tap on list row 3. The saved index is now set, so it goes
							// straight to playback.
							if (!isMenuShowSelectedServer) {
								checkServer(mCheckServerPosition,mCheckServerType);
							}
							isMenuShowSelectedServer = false;
							break;
						}
					}
					dismissPW();
				}
			});
			mBt_quxiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel saves zone 0 only if no zone was ever saved, so the replayed
					// checkServer finds a valid index rather than reopening the picker.
					int moren = SPUtils.readIntegerData(getActivity(),
							"loginuser", "videozoneindex", -1);
					if (moren < 0) {
						SPUtils.writeIntegerData(getActivity(), "loginuser",
								"videozoneindex", 0);
					}
					if (!isMenuShowSelectedServer) {
						checkServer(mCheckServerPosition,mCheckServerType);
					}
					isMenuShowSelectedServer = false;
					dismissPW();
				}
			});
			//实例化服务器列表框
			mPw = new PopupWindow(pwView, DisplayUtils.dip2px(getActivity(), 240),LayoutParams.WRAP_CONTENT, false);//外面不可以点击关闭
			mPw.setAnimationStyle(R.style.pwAnimationFade);
			mPw.setOutsideTouchable(false);
			mPw.setFocusable(true);
			pwView.setFocusable(true);
			pwView.setFocusableInTouchMode(true);
			pwView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// 4 is the value of KeyEvent.KEYCODE_BACK. Back acts like cancel: it saves a
					// default zone if none exists and replays the pending action.
					if (keyCode == 4) {
						int moren = SPUtils.readIntegerData(getActivity(),"loginuser","videozoneindex",-1);
						if (moren < 0) {
							SPUtils.writeIntegerData(getActivity(),"loginuser","videozoneindex",0);
						}
						if (!isMenuShowSelectedServer) {
							checkServer(mCheckServerPosition,mCheckServerType);
						}
						isMenuShowSelectedServer = false;
						dismissPW();
					}
					// Returns false, so the key event is not consumed and keeps propagating.
					return false;
				}
			});
			// The window is dimmed when the picker shows, and this restores full opacity however
			// the picker closes.
			mPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					backgroundAlpha(1);
				}
			});
		}
		// Closes the picker if it is already showing, so it is not shown twice; it is then centred
		// on the given view's window.
		dismissPW();
		mPw.showAtLocation(v, Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
	}
	private void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window (0.0 to 1.0), not just this fragment's
		// views.
		WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		getActivity().getWindow().setAttributes(lp);
	}
	//消除服务器列表展示框
	private void dismissPW() {
		if (mPw != null && mPw.isShowing()) {
			mPw.dismiss();
		}
	}
	//检查服务器区
	private void checkServer(int position, int type) {
		// Default -1 marks a zone that was never chosen. The action is then saved and deferred
		// until the picker is confirmed, cancelled or closed with back.
		int data = SPUtils.readIntegerData(getActivity(),"loginuser","videozoneindex",-1);
		if (data < 0) {
			mCheckServerType = type;
			mCheckServerPosition = position;
			showSelectedServerDialog(mMenu);
		} else {
			LibContext.SetZoneIndex(data);
			LogUtils.sf("当前所在区=" + data);
			// Action codes: 0 plays (with a header-adjusted position), 1 opens settings, 2 opens
			// replay. The last two get the swipe adapter's position.
			switch (type) {
				case 0:
					gotoPlayVideo(position);
					break;
				case 1:
					gotoSetting(position);
					break;
				//录像回放
				case 2:
					gotoRePlayVideo(position);
					break;
				default:
					break;
			}
		}
	}
	//服务器区域条目实体类
	private class ZoneIndex {
		/**
		 * Display text of one server zone, plus whether it is the selected row in the picker.
		 */
		private String Zone;
		private boolean isChecked;
		public ZoneIndex(String zone, boolean isChecked) {
			super();
			Zone = zone;
			this.isChecked = isChecked;
		}
		public String getZone() {
			return Zone;
		}
		public void setZone(String zone) {
			Zone = zone;
		}
		public boolean isChecked() {
			return isChecked;
		}
		public void setChecked(boolean isChecked) {
			this.isChecked = isChecked;
		}
	}
	/*******************以下是服务器选择区各个条目的点击后面的编辑，回放、设置的界面*********************/
	//服务器可选择区域的条目的适配器
	private class ServerListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads mZones directly, so a notify after changing it refreshes the picker.
			return mZones.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position instead of a ZoneIndex; callers use mZones directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView; each row is bound to its
			// own position.
			View view = View.inflate(getActivity(),R.layout.item_textview_checkbox, null);
			TextView tv = (TextView) view.findViewById(R.id.tv_item_textview);
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_checkbox);
			tv.setText(mZones.get(position).getZone());
			cb.setChecked(mZones.get(position).isChecked);
			//单选: 只保留当前点击的条目为选中
			cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					// Any check change, even unchecking, makes this row the only checked one.
					// After the notify, tapping an already-checked box leaves it checked.
					for (int i = 0; i < mZones.size(); i++) {
						if (i != position) {
							mZones.get(i).setChecked(false);
						} else {
							mZones.get(position).setChecked(true);
						}
					}
					// Rebuilds all rows so the other checkboxes show the new single selection.
					mServerListAdapter.notifyDataSetChanged();
				}
			});
			return view;
		}

	}
	//录像回放的跳转
	private void gotoRePlayVideo(int position) {
		// Passes the device's identity and login fields by position in mDevices; the key names
		// here differ from the playback ones.
		ReplayVideoFileListFragment videoReplay = new ReplayVideoFileListFragment();
		Bundle bundler = new Bundle();
		bundler.putString("name", mDevices.get(position).Name);
		bundler.putString("devid", mDevices.get(position).DevID);
		bundler.putString("strip", mDevices.get(position).strip);
		bundler.putString("user", mDevices.get(position).User);
		bundler.putString("macid", mDevices.get(position).macid);
		bundler.putString("password", mDevices.get(position).Pwd);

		videoReplay.setArguments(bundler);
		final FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.fl_ay_video_content, videoReplay);
		ft.addToBackStack(null);
		ft.commit();
	}
	//设置的传递转换
	private void gotoSetting(int position) {
		// Same arguments as replay, opening the settings screen on the back stack.
		SettingVideoFragment videoSetting = new SettingVideoFragment();
		Bundle bundler = new Bundle();
		bundler.putString("name", mDevices.get(position).Name);
		bundler.putString("devid", mDevices.get(position).DevID);
		bundler.putString("strip", mDevices.get(position).strip);
		bundler.putString("user", mDevices.get(position).User);
		bundler.putString("macid", mDevices.get(position).macid);
		bundler.putString("password", mDevices.get(position).Pwd);

		videoSetting.setArguments(bundler);
		final FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.fl_ay_video_content, videoSetting);
		ft.addToBackStack(null);
		ft.commit();
	}

	// 播放视频的跳转传输参数流程
	private void gotoPlayVideo(int position) {
		// Playback also gets the image path and the contrast and brightness values, under its own
		// key set with "pwd".
		VideoPlayFragment meidaPlayActivity = new VideoPlayFragment();
		Bundle bundle = new Bundle();
		//列表点击的位置包含下拉刷新的头部,所以要减1
		bundle.putString("devid", mDevices.get(position-1).DevID);
		bundle.putString("name", mDevices.get(position-1).Name);
		bundle.putString("strip", mDevices.get(position-1).strip);
		bundle.putString("user", mDevices.get(position-1).User);
		bundle.putString("pwd", mDevices.get(position-1).Pwd);
		bundle.putString("macid", mDevices.get(position-1).macid);
		bundle.putString("imguri", mDevices.get(position-1).imguri);
		bundle.putInt("contrast", mDevices.get(position-1).Contrast);
		bundle.putInt("brightness", mDevices.get(position-1).Brightness);

		// Pushed on the back stack so back returns here. onResume then re-shows the list, which a
		// menu search may have hidden.
		meidaPlayActivity.setArguments(bundle);
		final FragmentManager manager = getFragmentManager();
		FragmentTransaction ft = manager.beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.replace(R.id.fl_ay_video_content, meidaPlayActivity);
		ft.addToBackStack(null);
		ft.commit();
	}
	/**
	 * 自定义listview 的滑动条目adpater
	 */
	private class DevicesAdapter extends BaseSwipeAdapter{

		@Override
		public int getSwipeLayoutResourceId(int position) {
			// The swipe container's id inside each row layout, which BaseSwipeAdapter looks up.
			return R.id.iv_video_swipelayout_item;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// Inflated without a parent; fillValues binds it, and the ViewHolder constructor tags
			// it.
			View item = View.inflate(getActivity(), R.layout.item_video_deviceslist, null);
			return item;
		}

		@Override
		public void fillValues(final int position, View convertView) {
			// A view from generateView has no holder until the first bind, so one is created and
			// stored in the view's tag here.
			ViewHolder holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder(convertView);
			}
			//记录holder,以便统一关闭滑开的条目
			holders.add(holder);
			// A recycled view may still be swiped open from a previous row, so it is closed before
			// rebinding.
			holder.sl.close();//关闭上次滑开的条目
			final ViewHolder holderTemp = holder;	
			//显示视频图片
			holder.img.setImageBitmap(BitmapFactory.decodeFile(mDevices.get(position).imguri));

			//显示视频名称  *****判断是否有报警视频信息   
			holder.title.setText(mDevices.get(position).Name);
			// A nonzero alarm value selects the alarm icon; zero selects the plain icon.
			if (mDevices.get(position).getAlarm()!=0) {
				holder.img_alarm.setImageResource(R.drawable.alarm_message_2);
			} else {
				holder.img_alarm.setImageResource(R.drawable.alarm_message_1);
			}
			// The saved MAC has no colons, so the device MAC is compared with its colons removed:
			// "AA:BB:CC" becomes "AABBCC".
			if (mMac.equals(mDevices.get(position).getMacid().replace(":", ""))) {// 是当前登录正在使用的用户的摄像头
				holder.user_Radiobtn.setBackgroundResource(R.drawable.smartservice_press);
			} else {
				holder.user_Radiobtn.setBackgroundResource(R.drawable.smartservice);
			}
			//删除事件
			holder.delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// All swiped rows are closed before the row is removed, so no open row points
					// at a shifted position.
					for (ViewHolder holder : holders) {
						holder.sl.close(false);
					}
					holders.remove(position);
					// The delete call takes a list of DevIDs; this one holds just the tapped row's
					// ID, removed from the database first and then from mDevices.
					ArrayList<String> list = new ArrayList<String>();
					list.add(mDevices.get(position).DevID);
					//从数据库中删除,传入数据
					DBVideoDAO.delVideo(getActivity(), list);
					// 删除当前条目
					mDevices.remove(position);
					// Rebinds the rows, and every later row's listeners are recreated with its new
					// position.
					mAdapter.notifyDataSetChanged();
				}
			});
			//录像回放事件
			holder.edit.setOnClickListener(new OnClickListener() {
				@Override 
				public void onClick(View v) {
					// Closes this row's swipe without animation before leaving for replay (action
					// 2).
					holderTemp.sl.close(false);
					checkServer(position, 2);
				}
			});
			//设置相关事件
			holder.setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					holderTemp.sl.close(false);
					checkServer(position,1);
				}
			});
			//进入信息播放界面
			holder.img_alarm.setOnClickListener(new OnClickListener() {
				//报警点击事件
				@Override
				public void onClick(View v) {
					// The alarm icon hands the whole device record to the activity, not only its
					// ID.
					VideoActivity mainActivity = (VideoActivity) getActivity();
					mainActivity.gotoAlarmVideo(mDevices.get
							(position));
				}
			});	
		}

		@Override
		public int getCount() {
			// Zero rows until the database list loads or when it returns null.
			return mDevices == null ? 0 : mDevices.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the device; the row handlers read mDevices directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

	}
	//视频列表条目的view 绑定
	private class ViewHolder {
		SwipeLayout sl;// 当前条目滑动的控件
		RippleView delete;// 当前条目滑动的控件的删除
		RippleView edit;// 当前条目滑动的控件的编辑
		RippleView setting;// 当前条目滑动的控件的设置
		TextView title;// 当前条目的标题
		ImageView img;// 当前条目的图标
		ImageView img_alarm;//当前条目的报警信息图标
		ImageView user_Radiobtn;//当前条目是否是用户app摄像头 修改录制背景
		//构造函数
		public ViewHolder(View item) {
			// All views are looked up once per inflated row and kept in the holder.
			sl = (SwipeLayout) item.findViewById(R.id.iv_video_swipelayout_item);
			user_Radiobtn = (ImageView) item.findViewById(R.id.user_radiobtn);
			title = (TextView) item.findViewById(R.id.tv_video_name_item);
			img = (ImageView) item.findViewById(R.id.iv_video_img_item);
			delete = (RippleView) item.findViewById(R.id.bt_video_delete_item);
			edit = (RippleView) item.findViewById(R.id.bt_video_edit_item);
			img_alarm = (ImageView) item.findViewById(R.id.iv_video_img_item_alarmwarnmsg);
			setting = (RippleView) item.findViewById(R.id.bt_video_setting_item);
			// Tagging the row lets fillValues find this holder again when the view is recycled.
			item.setTag(this);
		}
	}
}
