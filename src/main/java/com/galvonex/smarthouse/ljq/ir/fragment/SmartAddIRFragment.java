/*
 * Guides the user through matching an infrared remote code set to a physical device, then
 * registers it. Each key slot on screen sends one code of the current code-library group through a
 * broadcast, and the user answers whether the device reacted. A "reacted" answer narrows
 * mKeyValueList to the groups whose code for that key equals the one sent, and the key shrinks
 * onto a thumbnail. "No reaction" or the arrows move indx and groupIndex to another group and
 * slide a fresh key in. When fewer than two candidates remain, or every key is confirmed, a dialog
 * offers to save: saveDevice derives index, length and code, pushes them to the gateway, stores a
 * T_Device row and opens the device's control fragment. The counters index, indx, groupIndex and
 * maxGroup tie these steps together, and three animation flags block navigation while a slide
 * runs.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerio.ircodelib.AirTool;
import com.welmerio.ircodelib.DVDTool;
import com.welmerio.ircodelib.FANTool;
import com.welmerio.ircodelib.IPTVTool;
import com.welmerio.ircodelib.PJTTool;
import com.welmerio.ircodelib.STBTool;
import com.welmerio.ircodelib.TVTool;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBsaveDevice;
import com.britera.news.util.ManageDeviceUtil;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.bean.SearchKeyValueBean;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import et.song.jni.ir.ETIR;
import et.song.remote.face.IR;
import et.song.remote.instance.AIR;
import et.song.tool.ETTool;

import java.util.ArrayList;

/**
 * 智能添加红外设备
 */
public class SmartAddIRFragment extends Fragment implements View.OnClickListener {
	/**
	 * 设置码值时的INDEX
	 */
	private int indx = 0;

	/**
	 * Host activity, cast in onCreateView; it supplies the selected device type, room ID, title
	 * bar and the navigation to each device's control fragment.
	 */
	private IRActivity mActivity;
	/**
	 * Answer button for "the device reacted"; tapping it runs youXiangYing and advances to the
	 * next key slot.
	 */
	private Button mBt_youxiangying;
	/**
	 * Answer button for "no reaction"; tapping it drops the current group, ends any narrowing and
	 * slides to the next group.
	 */
	private Button mBt_wuxiangying;
	/**
	 * 开启与关闭电源
	 */
	private RelativeLayout mRl_dianyuan;
	/**
	 * 第二个键
	 */
	private RelativeLayout mRl_bt2;
	/**
	 * 第3个键
	 */
	private RelativeLayout mRl_bt3;
	/**
	 * 第4个键
	 */
	private RelativeLayout mRl_bt4;
	/**
	 * 第5个键
	 */
	private RelativeLayout mRl_bt5;
	/**
	 * 切换组时做动画用的临时按键
	 */
	private RelativeLayout mRl_temp;
	/**
	 * Right arrow; moves to the next group and, like the no-reaction button, raises indx by one.
	 */
	private ImageView mIv_youbian;
	/**
	 * Indicator image: sendMsg switches it to the highlighted picture after a send, and resetting
	 * or the end of a match animation switches it back.
	 */
	private ImageView mIv_indicate;
	/**
	 * Left arrow; moves to the previous group and lowers indx by one.
	 */
	private ImageView mIv_zuobian;
	/**
	 * Icons for key slots two to five; switchSlectedType sets them per device type and drops the
	 * ones a fan or projector does not use.
	 */
	private ImageView mIv_add_2;
	private ImageView mIv_add_3;
	private ImageView mIv_add_4;
	private ImageView mIv_add_5;
	/**
	 * Thumbnails that a confirmed key shrinks onto in startOKAnimator, one per slot in order.
	 */
	private ImageView mImg1;
	private ImageView mImg2;
	private ImageView mImg3;
	private ImageView mImg4;
	private ImageView mImg5;

	/**
	 * Inflated layout; every view lookup in initView goes through it, so it must be set before
	 * onActivityCreated runs.
	 */
	private View mRoot;
	/**
	 * Default display of the activity window; its width decides how far keys slide off screen.
	 */
	private Display mDisplay;

	/**
	 * Brand position read from the "pos" argument; it is passed to every code-library lookup and
	 * stored in each candidate.
	 */
	private int mPos;
	/**
	 * Brand name plus the type label in brackets, shown in the title; saveDevice overwrites it
	 * with the name from the database before saving.
	 */
	private String deviceTypeName;
	/**
	 * 设备物理地址
	 */
	private String mFullAddress;
	/**
	 * Candidate groups still matching every confirmed key; the first confirmed key fills it and
	 * each later key filters it.
	 */
	private ArrayList<SearchKeyValueBean> mKeyValueList;
	/**
	 * Set to the first entry of mKeyValueList whenever narrowing leaves it non-empty; saveDevice
	 * reads its brand position and key index.
	 */
	private SearchKeyValueBean mDevice;

	/**
	 * Code most recently fetched by obtainKey; candidates are compared against it, and for an air
	 * conditioner saveDevice parses it.
	 */
	private String mKeyValue;
	
	/**
	 * Confirm dialog, built once on first use and then reused; its message keeps the device name
	 * it was built with.
	 */
	private TextViewDialog mHintDialog;

	private TextView mTv_dianyuan, mTv_bt2, mTv_bt3, mTv_bt4,
			mTv_bt5, mTv_temp;

	/**
	 * Each flag is true while its slide or match animation runs; onClick ignores the answer
	 * buttons and arrows while any of them is true.
	 */
	private boolean isStartNextAni = false;
	private boolean isStartBackAni = false;
	private boolean isStartOkAni = false;

	/**
	 * 当前正在匹配的按键序号，从1开始
	 */
	private int index = 1;
	/**
	 * 需要匹配的按键数
	 */
	private int maxIndex = 5;
	/**
	 * 当前显示的品牌组是组内的哪一组
	 */
	private int groupIndex = 1;
	/**
	 * 最大的组数
	 */
	private int maxGroup = 1;
	/**
	 * 品牌码库的组数
	 */
	private int libGroupCount = 1;
	
	/**
	 * 记录设备ET_Type
	 */
	private int ET_Device_Type = -1;
	
	/**
	 * 图标的名称
	 */
	private String mImageFileName = null;
	/**
	 * 配对中
	 */
	private boolean isPairing = false;
	
	/**
	 * Code-library entries for brand mPos. obtainKey loads them on first use and they are kept for
	 * the fragment's life; indx and the candidates' key indexes point into this array.
	 */
	private int[] brandArray = null;

	/**
	 * 空调温度、模式、风量，每次发送时递增
	 */
	private int tem = 24;
	private int model = 0;
	private int wind = 0;

	/**
	 * Inflates the layout without attaching it and keeps the host activity; the views are looked
	 * up later, in onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mRoot = inflater.inflate(R.layout.ft_ir_smartadd, null);
		mActivity = (IRActivity) getActivity();
		return mRoot;
	}

	/**
	 * initView must run first because initData and initEvent use its views; the fragment must have
	 * been created with arguments holding "name" and "pos".
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		initView();
		initData();
		initEvent();

		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Calls sendMACIntoStudy on the host each time the fragment resumes, before the superclass
	 * resume.
	 */
	@Override
	public void onResume() {
		mActivity.sendMACIntoStudy();
		super.onResume();
	}

	/**
	 * Binds every view, then applies the per-type labels and the reset state, so slots two to
	 * five, the spare slot and the thumbnails start hidden.
	 */
	private void initView() {
		mBt_youxiangying = (Button) mRoot
				.findViewById(R.id.bt_ir_youxiangying);
		mBt_wuxiangying = (Button) mRoot
				.findViewById(R.id.bt_ir_wuxiangying);

		mIv_youbian = (ImageView) mRoot.findViewById(R.id.iv_ir_youbian);
		mIv_indicate = (ImageView) mRoot.findViewById(R.id.iv_ir_indicate);
		mIv_add_2 = (ImageView) mRoot
				.findViewById(R.id.iv_ir_smartadd_bt2);
		mIv_add_3 = (ImageView) mRoot
				.findViewById(R.id.iv_ir_smartadd_bt3);
		mIv_add_4 = (ImageView) mRoot
				.findViewById(R.id.iv_ir_smartadd_bt4);
		mIv_add_5 = (ImageView) mRoot
				.findViewById(R.id.iv_ir_smartadd_bt5);
		mIv_zuobian = (ImageView) mRoot.findViewById(R.id.iv_ir_zuobian);

		mTv_dianyuan = (TextView) mRoot
				.findViewById(R.id.tv_ir_smartadd_dianyuan);
		mTv_bt2 = (TextView) mRoot.findViewById(R.id.tv_ir_smartadd_bt2);
		mTv_bt3 = (TextView) mRoot
				.findViewById(R.id.tv_ir_smartadd_bt3);
		mTv_bt4 = (TextView) mRoot
				.findViewById(R.id.tv_ir_smartadd_bt4);
		mTv_bt5 = (TextView) mRoot
				.findViewById(R.id.tv_ir_smartadd_bt5);

		mImg1 = (ImageView) mRoot.findViewById(R.id.ir_smartadd_img1);
		mImg2 = (ImageView) mRoot.findViewById(R.id.ir_smartadd_img2);
		mImg3 = (ImageView) mRoot.findViewById(R.id.ir_smartadd_img3);
		mImg4 = (ImageView) mRoot.findViewById(R.id.ir_smartadd_img4);
		mImg5 = (ImageView) mRoot.findViewById(R.id.ir_smartadd_img5);

		mRl_temp = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_temp);
		mRl_dianyuan = (RelativeLayout) mRoot
				.findViewById(R.id.rl_ir_dianyuan);
		mRl_bt2 = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_bt2);
		mRl_bt3 = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_bt3);
		mRl_bt4 = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_bt4);
		mRl_bt5 = (RelativeLayout) mRoot.findViewById(R.id.rl_ir_bt5);
		
		mTv_temp = (TextView) mRoot.findViewById(R.id.tv_ir_smartadd_dianyuan_temp);

		// Per-type setup must follow the lookups above because it writes into those views and may
		// replace some of them with null.
		switchSlectedType(mActivity.getSELECTED_TYPE());
		resetting();
	}

	/**
	 * 切换不同的类型,电视机，电风扇，DVD等
	 * @param selected_TYPE
	 */
	private void switchSlectedType(int selected_TYPE) {
		// Types not listed here, such as the air conditioner type 120, keep the layout's own
		// labels and the default maxIndex of five.
		switch (selected_TYPE) {
		// 电视机
		case 110:
		/** 机顶盒 */
		case 190:
		/** 网络电视 */
		case 200:
			mTv_temp.setText(getString(R.string.dianyuan));
			mTv_dianyuan.setText(getString(R.string.dianyuan));
			mIv_add_2.setImageResource(R.drawable.ir_smartadd_jia);
			mIv_add_3.setImageResource(R.drawable.ir_smartadd_jia);
			mIv_add_4.setImageResource(R.drawable.ir_smartadd_jingyin);
			mIv_add_5.setImageResource(R.drawable.ir_smartadd_ok);

			mTv_bt2.setText(getString(R.string.shenyinjia));
			mTv_bt3.setText(getString(R.string.pindaojia));
			mTv_bt4.setText(getString(R.string.jingyin));
			mTv_bt5.setText("OK");
			break;
		// DVD
		case 150:

			mTv_temp.setText(getString(R.string.dianyuan));
			mTv_dianyuan.setText(getString(R.string.dianyuan));
			mTv_bt2.setText(getString(R.string.jincangchucang));
			mTv_bt3.setText(getString(R.string.caidan));
			mTv_bt4.setText(getString(R.string.jingyin));
			mTv_bt5.setText(getString(R.string.dvdplay));

			mIv_add_2.setImageResource(R.drawable.ir_smartadd_chuchang);
			mIv_add_3.setImageResource(R.drawable.ir_smartadd_caidan);
			mIv_add_4.setImageResource(R.drawable.ir_smartadd_jingyin);
			mIv_add_5.setImageResource(R.drawable.ir_smartadd_kaishibofang);

			break;
		// 电风扇
		case 140:
			// A fan matches only two keys, so youXiangYing stops after the second slot; slots
			// three to five lose their label and icon references.
			maxIndex = 2;

			mTv_temp.setText(getString(R.string.kaiguan));
			mTv_dianyuan.setText(getString(R.string.kaiguan));
			
			mTv_bt2.setText(getString(R.string.moshi));
			mTv_bt3 = null;
			mTv_bt4 = null;
			mTv_bt5 = null;

			mIv_add_2.setImageResource(R.drawable.ir_smartadd_moshi);
			mIv_add_3 = null;
			mIv_add_4 = null;
			mIv_add_5 = null;
			break;
		// 投影机
		case 180:
			// A projector matches four keys; slot five loses its label and icon references.
			maxIndex = 4;

			mTv_temp.setText(getString(R.string.kaiguan));
			mTv_dianyuan.setText(getString(R.string.kaiguan));
			
			mTv_bt2.setText(getString(R.string.shenyinjia));
			mTv_bt3.setText(getString(R.string.caidan));
			mTv_bt4.setText("OK");
			mTv_bt5 = null;

			mIv_add_2.setImageResource(R.drawable.ir_smartadd_jia);
			mIv_add_3.setImageResource(R.drawable.ir_smartadd_caidan);
			mIv_add_4.setImageResource(R.drawable.ir_smartadd_ok);
			
			mIv_add_5 = null;

			break;

		default:
			break;
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Clears the cached target address so sendMsg looks it up again on its first send.
		mFullAddress = null;
		mDisplay = mActivity.getWindowManager().getDefaultDisplay();
		if (mKeyValueList == null) {
			mKeyValueList = new ArrayList<SearchKeyValueBean>();
		}

		// getArguments must not be null here; the "pinyin" value is read but not kept.
		Bundle bundle = getArguments();
		String name = bundle.getString("name");
		mPos = bundle.getInt("pos");
		bundle.getString("pinyin");
		
		// obtainDeviceName sets maxGroup to the brand's library group count; libGroupCount keeps
		// that count so resetPairing can restore it after narrowing has shrunk maxGroup.
		obtainDeviceName(name);
		libGroupCount = maxGroup;

		// The title reads, for example, "Brand(TV)\t1/12" for a brand with twelve library groups.
		mActivity.setTitleText(deviceTypeName + "\t"
				+ groupIndex + "/" + maxGroup);
		setInVisibleNextPreviousGroup();

		// Queries the native IR library for brand mPos at position indx and searches again if the
		// power state reads zero; any exception, such as the cast to AIR failing, is printed and
		// setup carries on.
		try {
			IR ir = ETIR.Builder(49152);
			mKeyValue = ETTool.BytesToHexString(ir.Search(mPos, indx,
					49153));
			System.out.println("ir=" + ir.toString() + "mPos=" + mPos
					+ ",indx=" + indx);

			int keyAirPower = 49153;
			AIR air = (AIR) ir;
			if (air.GetPower() == 0) {
				LogUtils.sf("搜索...空调..........0x00");
				mKeyValue = ETTool.BytesToHexString(ir.Search(mPos, indx,
						keyAirPower));
			}
			mKeyValue = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获得设备的名称
	 * @param name
	 */
	private void obtainDeviceName(String name) {
		// Each case sets four things for brand mPos: the icon file name, the device type code that
		// obtainKey and saveDevice switch on, the displayed name and the number of library groups.
		switch (mActivity.getSELECTED_TYPE()) {
		// 电视机
		case 110:
			mImageFileName = "infrared2";//电视机图标名称
			ET_Device_Type = 8192;
			deviceTypeName = name + "("
					+ getString(R.string.dianshi) + ")";

			maxGroup = TVTool.getBrandIRLibCount(mPos);
			break;
		// 空调
		case 120:
			ET_Device_Type = 49152;
			mImageFileName = "infrared4";//空调图标名称
			deviceTypeName = name + "("
					+ getString(R.string.air_condition) + ")";

			maxGroup = AirTool.getBrandIRLibCount(mPos);
			break;
		// dvd
		case 150:
			mImageFileName = "infrared0";//DVD图标名称
			ET_Device_Type = 24576;
			deviceTypeName = name + "("
					+ getString(R.string.dvd) + ")";

			maxGroup = DVDTool.getBrandIRLibCount(mPos);

			break;
		// 电风扇
		case 140:
			mImageFileName = "infrared3";//电扇图标名称
			ET_Device_Type = 32768;
			deviceTypeName = name + "("
					+ getString(R.string.fan) + ")";

			maxGroup = FANTool.getBrandIRLibCount(mPos);
			break;
		// 机顶盒
		case 190:
			mImageFileName = "infrared8"; //机顶盒图标名称
			ET_Device_Type = 16384;
			deviceTypeName = name + "("
					+ getString(R.string.jidinghe) + ")";

			maxGroup = STBTool.getBrandIRLibCount(mPos);
			break;
		// IPTV
		case 200:
			mImageFileName = "infrared9";//网络电视图标名称
			ET_Device_Type = 8448;
			deviceTypeName = name + "(IPTV)";

			maxGroup = IPTVTool.getBrandIRLibCount(mPos);
			break;
		// 投影机
		case 180:
			mImageFileName = "infrared7";//投影机图标名称
			ET_Device_Type = 40960;
			deviceTypeName = name + "("
					+ getString(R.string.projector) + ")";

			maxGroup = PJTTool.getBrandIRLibCount(mPos);
			break;

		default:
			break;
		}
	}

	/**
	 * The fragment handles every click itself in onClick; the thumbnails, indicator and spare slot
	 * get no listener.
	 */
	private void initEvent() {
		mBt_youxiangying.setOnClickListener(this);
		mBt_wuxiangying.setOnClickListener(this);

		mIv_youbian.setOnClickListener(this);
		mIv_zuobian.setOnClickListener(this);

		mRl_dianyuan.setOnClickListener(this);
		mRl_bt2.setOnClickListener(this);
		mRl_bt3.setOnClickListener(this);
		mRl_bt4.setOnClickListener(this);
		mRl_bt5.setOnClickListener(this);
	}

	/**
	 * 将按键往左移出、临时按键从右边移入的动画
	 * 
	 * @param v
	 */
	private void startNextAnimator(final View v) {

		// v slides left by half the screen width plus its own width, so it leaves the screen from
		// the centre; a 1080-pixel display and a 200-pixel key give -740 pixels.
		TranslateAnimation tAni = new TranslateAnimation(0, -(mDisplay
				.getWidth() / 2 + v.getWidth()), 0, 0);
		tAni.setDuration(400);

		// The spare slot starts the same distance to the right and slides back in over the same
		// 400 ms.
		TranslateAnimation tAni2 = new TranslateAnimation(mDisplay.getWidth()
				/ 2 + v.getWidth(), v.getRotationX(), 0, 0);
		tAni2.setDuration(400);
		// Only the spare slot's animation has the listener, so isStartNextAni covers the whole
		// slide. At the end v and the spare slot are hidden and the power slot is shown, leaving
		// the power key as the one to press in the new group.
		tAni2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStartNextAni = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isStartNextAni = false;
				v.setVisibility(View.INVISIBLE);
				mRl_dianyuan.setVisibility(View.VISIBLE);
				mRl_temp.setVisibility(View.INVISIBLE);
			}
		});
		v.startAnimation(tAni);
		mRl_temp.startAnimation(tAni2);
	}

	/**
	 * v从左边移入、v2往右移出的动画
	 * 
	 * @param v
	 * @param v2
	 */
	private void startBackAnimator(final View v, final View v2) {

		// v enters from the left by half the screen plus its width while v2 leaves to the right by
		// the same distance, both over 400 ms.
		TranslateAnimation tAni = new TranslateAnimation(-(mDisplay.getWidth()
				/ 2 + v.getWidth()), v.getRotationX(), 0, 0);
		tAni.setDuration(400);

		TranslateAnimation tAni2 = new TranslateAnimation(v.getRotationX(),
				mDisplay.getWidth() / 2 + v.getWidth(), 0, 0);
		tAni2.setDuration(400);
		// The listener sits on v's animation; when it ends both views are hidden and the power
		// slot is made visible, so matching restarts at the first key.
		tAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStartBackAni = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isStartBackAni = false;
				v.setVisibility(View.INVISIBLE);
				v2.setVisibility(View.INVISIBLE);
				mRl_dianyuan.setVisibility(View.VISIBLE);
			}
		});
		v.startAnimation(tAni);
		v2.startAnimation(tAni2);
	}

	/**
	 * 按键匹配成功的动画：按键缩小移到v2处，下一个按键v3移入
	 * 
	 * @param v
	 * @param v2
	 * @param v3
	 */
	private void startOKAnimator(final View v, View v2, final View v3) {
		// v3, the next key slot, slides in from the right over 500 ms while v shrinks onto its
		// thumbnail.
		TranslateAnimation tAni = new TranslateAnimation(mDisplay.getWidth()
				/ 2 + v.getWidth(), v.getRotationX(), 0, 0);
		tAni.setDuration(500);

		// The screen positions of the thumbnail and of the key decide how far the key has to
		// travel.
		int[] arr = new int[2];
		v2.getLocationOnScreen(arr);
		int[] selfLocation = new int[2];
		v.getLocationOnScreen(selfLocation);

		// saX is a per-slot horizontal correction added to the distance. With a 60-pixel thumbnail
		// it is 60 for index 2 and -120 for index 4, so the shrunken key lands over the thumbnail
		// of its own slot.
		int saX = 0;
		switch (index) {
		case 1:
			saX = v.getMeasuredWidth() / 2
					+ v2.getMeasuredWidth() + v2.getMeasuredWidth() / 4;
			break;
		case 2:
			saX = v2.getMeasuredWidth();

			break;
		case 3:
			saX = -(v2.getMeasuredWidth() / 2);

			break;
		case 4:
			saX = -(v2.getMeasuredWidth() + v2.getMeasuredWidth());
			break;

		case 5:
			saX = -(v.getMeasuredWidth() + v2.getMeasuredWidth() + v2
					.getMeasuredWidth() / 5);
			break;

		default:
			break;
		}

		// Moves the key horizontally by the gap between the two screen positions plus saX, and
		// vertically by the gap plus the key's height; a key at x 500, a thumbnail at x 100 and
		// saX 60 give -460.
		TranslateAnimation n = new TranslateAnimation(0,
				-(selfLocation[0] - arr[0] + saX),
				0,
				-(selfLocation[1] - arr[1] + v.getMeasuredHeight()));
		// Scales the key to half size about its top-left corner, running together with the move
		// inside the set.
		ScaleAnimation sa = new ScaleAnimation(1f, 0.5f, 1f, 0.5f);
		AnimationSet as = new AnimationSet(true);

		as.addAnimation(n);
		as.addAnimation(sa);
		as.setDuration(500);
		// Fill-after keeps the shrunken key resting over the thumbnail after the animation ends;
		// resetting removes that state with clearAnimation.
		as.setFillEnabled(true);
		as.setFillBefore(true);
		as.setFillAfter(true);
		as.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isStartOkAni = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Only now does the next slot become visible, and the indicator returns to its idle
			// picture.
			@Override
			public void onAnimationEnd(Animation animation) {
				v3.setVisibility(View.VISIBLE);
				isStartOkAni = false;
				mIv_indicate.setImageResource(R.drawable.introduction_n);
			}
		});

		v.startAnimation(as);
		v3.startAnimation(tAni);
	}

	@Override
	public void onClick(View v) {
		// Arrow and answer-button taps are ignored while any slide or match animation runs. Key
		// slot taps are not ignored; each one sends that slot's code and reveals the answer
		// buttons.
		if (v == mBt_wuxiangying) {
			if ((isStartNextAni) || (isStartBackAni) || (isStartOkAni)) {
				return;
			}
			// On no reaction the screen is reset, and if a narrowing was under way its candidates
			// are dropped and maxGroup restored before moving on.
			resetting();
			if(isPairing){
				 resetPairing();
				 isPairing = false;
			}
			mRl_dianyuan.setVisibility(View.INVISIBLE);
			inVisibleBT(true);
			nextGroup();

			// indx moves in step with the group change; obtainKey clamps values past the end to
			// the last library entry.
			indx++;

		} else if (v == mBt_youxiangying) {
			if ((isStartNextAni) || (isStartBackAni) || (isStartOkAni)) {
				return;
			}
			// Marks a narrowing as under way, so a later no-reaction answer resets it.
			isPairing = true;
			inVisibleBT(true);
			youXiangYing();
			setInVisibleNextPreviousGroup();
		} else if (v == mIv_youbian) {
			if ((isStartNextAni) || (isStartBackAni) || (isStartOkAni)) {
				return;
			}
			resetting();
			mRl_dianyuan.setVisibility(View.INVISIBLE);
			inVisibleBT(true);
			nextGroup();

			indx++;
		} else if (v == mIv_zuobian) {
			if ((isStartNextAni) || (isStartBackAni) || (isStartOkAni)) {
				return;
			}
			resetting();
			mRl_dianyuan.setVisibility(View.INVISIBLE);
			inVisibleBT(true);
			backGroup();

			indx--;

		} else if (v == mRl_dianyuan) {
			// Slot taps map to key types 0 to 4 in order: the power key first, then slots two to
			// five.
			sendMsg(0);
			inVisibleBT(false);
		} else if (v == mRl_bt2) {
			sendMsg(1);
			inVisibleBT(false);
		} else if (v == mRl_bt3) {
			sendMsg(2);
			inVisibleBT(false);
		} else if (v == mRl_bt4) {
			sendMsg(3);
			inVisibleBT(false);
		} else if (v == mRl_bt5) {
			sendMsg(4);
			inVisibleBT(false);
		}
	}

	/**
	 * 按钮“左边按钮”事件处理的方法
	 */
	private void backGroup() {
		// groupIndex never drops below 1. The current slot, chosen by index, slides out to the
		// left and the spare slot slides in from the right.
		if (groupIndex > 1) {
			groupIndex--;
		}

		setInVisibleNextPreviousGroup();
		mActivity.setTitleText(deviceTypeName + "\t"
				+ groupIndex + "/" + maxGroup);
		switch (index) {
		case 1:
			startNextAnimator(mRl_dianyuan);
			break;
		case 2:
			startNextAnimator(mRl_bt2);
			break;
		case 3:
			startNextAnimator(mRl_bt3);
			break;
		case 4:
			startNextAnimator(mRl_bt4);
			break;

		case 5:
			startNextAnimator(mRl_bt5);
			break;

		default:
			break;
		}
		// Matching always restarts at the power key after a group change.
		index = 1;
	}

	/**
	 * 根据当前组设置左右按钮的可见性
	 */
	private void setInVisibleNextPreviousGroup() {
		// The right arrow is hidden on the last group and the left arrow on the first, so with a
		// single group both are hidden; 1/3 shows only the right arrow, 2/3 both, 3/3 only the
		// left.
		if (groupIndex == maxGroup) {
			mIv_youbian.setVisibility(View.GONE);
			if (groupIndex == 1) {
				mIv_zuobian.setVisibility(View.GONE);
			} else {
				mIv_zuobian.setVisibility(View.VISIBLE);
			}
		} else if (groupIndex == 1) {
			mIv_zuobian.setVisibility(View.GONE);
			if (groupIndex == maxGroup) {
				mIv_youbian.setVisibility(View.GONE);
			} else {
				mIv_youbian.setVisibility(View.VISIBLE);
			}
		} else {
			mIv_youbian.setVisibility(View.VISIBLE);
			mIv_zuobian.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 按钮“右边按钮”事件处理的方法
	 */
	private void nextGroup() {

		// groupIndex stays at maxGroup once it is reached, although the caller still raises indx.
		if (!(groupIndex == maxGroup)) {
			groupIndex++;
		}

		setInVisibleNextPreviousGroup();
		mActivity.setTitleText(deviceTypeName + "\t"
				+ groupIndex + "/" + maxGroup);
		// Here the spare slot enters from the left while the current slot leaves to the right.
		switch (index) {
		case 1:
			startBackAnimator(mRl_temp, mRl_dianyuan);
			break;
		case 2:
			startBackAnimator(mRl_temp, mRl_bt2);
			break;
		case 3:
			startBackAnimator(mRl_temp, mRl_bt3);

			break;
		case 4:
			startBackAnimator(mRl_temp, mRl_bt4);
			break;
		case 5:
			startBackAnimator(mRl_temp, mRl_bt5);
			break;

		default:
			break;
		}
		index = 1;
	}

	/**
	 * 点“有响应”的方法
	 */
	private void youXiangYing() {

		// While index is below maxIndex, fetches the confirmed key's code for group indx, narrows
		// the candidates and animates the key onto its thumbnail, revealing the next slot. Index 1
		// starts a fresh search, and later keys filter the existing list. When index equals
		// maxIndex, no code is fetched and nothing is narrowed.
		if (index < maxIndex) {
			switch (index) {
			case 1:
				mKeyValue = obtainKey(0, indx);
				obtainVirtualGroup(true, 0);
				startOKAnimator(mRl_dianyuan, mImg1, mRl_bt2);
				break;
			case 2:
				mKeyValue = obtainKey(1, indx);
				obtainVirtualGroup(false, 1);
				startOKAnimator(mRl_bt2, mImg2, mRl_bt3);
				break;
			case 3:
				mKeyValue = obtainKey(2, indx);
				obtainVirtualGroup(false, 2);
				startOKAnimator(mRl_bt3, mImg3, mRl_bt4);
				break;
			case 4:
				mKeyValue = obtainKey(3, indx);
				obtainVirtualGroup(false, 3);
				startOKAnimator(mRl_bt4, mImg4, mRl_bt5);
				break;

			default:
				break;
			}
		}
		// Once every slot is confirmed, index passes maxIndex (3 for a fan) and the save dialog
		// opens; obtainVirtualGroup may already have shown it if fewer than two candidates were
		// left.
		index++;

		if (index > maxIndex) {
			showAddModelDialog(mIv_indicate);
		}
	}

	/**
	 * 获得虚拟组（不符合设计规范的虚拟组）：多次操作，将最后符合条件的品牌放一起
	 * 
	 * @param isOneSearch
	 *            是否是第一种搜索
	 * @param keyType
	 *            0：电源，1：加音，2：加台，3：静音，4OK
	 */
	private void obtainVirtualGroup(boolean isOneSearch, int keyType) {
		LogUtils.sf("keyType=" + keyType);
		// First search: each group from indx to maxGroup-1 whose code for this key equals
		// mKeyValue becomes a candidate, indx included. With indx 2, maxGroup 6 and equal codes at
		// 2 and 4, the candidates are 2 and 4.
		if (isOneSearch) {
			mKeyValueList.clear();
			for (int ind = indx; ind < maxGroup; ind++) {
				try {
					if (mKeyValue.equals(obtainKey(keyType, ind))) {
						mKeyValueList.add(new SearchKeyValueBean(mPos, ind));

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// If nothing matched, the current group is kept as the only candidate, clamped to the
			// last library entry once the library is loaded, so saving still has a device.
			if (mKeyValueList.size() == 0) {
				mKeyValueList.add(new SearchKeyValueBean(mPos, brandArray == null ? indx
						: Math.min(indx, brandArray.length - 1)));
			}

		} else {
			// Later keys filter a copy of the list, keeping only candidates whose code for this
			// key still equals mKeyValue; survivors keep their order.
			ArrayList<SearchKeyValueBean> keyValueList = (ArrayList<SearchKeyValueBean>) mKeyValueList
					.clone();
			LogUtils.sf("keyValueList.size()=" + keyValueList.size());

			mKeyValueList.clear();
			LogUtils.sf("keyValueList.size()=" + keyValueList.size());

			for (int i = 0; i < keyValueList.size(); i++) {

				String keyV = obtainKey(keyType, keyValueList.get(i).getKeyIndex()); 
				LogUtils.sf(keyV + "=====" + keyV + ",,,,pos="+ keyValueList.get(i).getBrandPos()+ ",,,index=" + keyValueList.get(i).getKeyIndex());

				if (mKeyValue.equals(keyV)) {
					mKeyValueList.add(new SearchKeyValueBean(keyValueList.get(i)
							.getBrandPos(), keyValueList.get(i).getKeyIndex()));
				}
			}
		}

		// mDevice keeps its previous value when filtering empties the list.
		if (!(mKeyValueList.size() == 0)) {
			mDevice = mKeyValueList.get(0);
		}


		// With one candidate left, or none, the device counts as matched and the save dialog is
		// offered at once.
		if (mKeyValueList.size() < 2) {
			showAddModelDialog(mIv_indicate);
		}

		// The title counter now runs over the candidates instead of library groups, so two
		// survivors show 1/2; an empty list still shows 1.
		maxGroup = mKeyValueList.size()==0?1:mKeyValueList.size();
		groupIndex = 1;
		mActivity.setTitleText(deviceTypeName + "\t"
				+ groupIndex + "/" + maxGroup);

		LogUtils.sf("总共匹配了" + mKeyValueList.size() + "组");
	}

	/**
	 * 格式化byte[]
	 * 
	 * @param arr
	 * @return
	 */
	private String formatByteArray(byte[] arr) {
		// Joins the signed decimal value of each byte with no separator, so the bytes 1 and -2
		// give "1-2".
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			code.append(arr[i]);
		}
		return code.toString();
	}

	/**
	 * 发送广播，设置红外
	 * 
	 * @param pressedKey
	 *            0：电源，1：加音，2：加台，3：静音，4OK
	 */
	private void sendMsg(int pressedKey) {
		// Keys 1 to 3 advance the temperature, mode and wind counters before each lookup, whatever
		// the device type; only the air-conditioner branch of obtainKey reads them.
		if (pressedKey == 1) {
			tem++;
		} else if (pressedKey == 2) {
			model++;
		} else if (pressedKey == 3) {
			wind++;
		}
		// A null code returns before anything is sent, and the indicator stays unchanged; an empty
		// code from obtainKey is still sent.
		mKeyValue = obtainKey(pressedKey,indx);
		try {
			if (mKeyValue == null) {
				return;
			}
			// The target address is looked up once and cached in mFullAddress until initData
			// clears it again.
			if (mFullAddress == null) {

				String addresss = DBsaveDevice.obtainFromAddress(mActivity,
						mActivity.getSELECTED_TYPE());
				LogUtils.sf("addresss=" + addresss + ",type="
						+ mActivity.getSELECTED_TYPE());
				mFullAddress = DBDevice.GetIRDeviceAddress(getActivity(),
						mActivity.getSELECTED_TYPE(), mActivity.getRoomID(),
						addresss);

			}
			// For study type 0, only the first two characters are kept and "00" is appended, so
			// "3C05" becomes "3C00". A null address throws here and is caught below, but the
			// indicator is still switched.
			if (mActivity.getmStudyIRType() == 0) {
				mFullAddress = mFullAddress.substring(0, 2) + "00";
			}

			// The broadcast carries command 4000, the address and the hex code; saving uses the
			// same action with command 4001.
			Intent intn = new Intent();
			intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intn.putExtra("COMMAND", 4000);
			intn.putExtra("ADDRESS", mFullAddress);
			intn.putExtra("IRVALUES", mKeyValue);
			mActivity.sendBroadcast(intn);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mIv_indicate.setImageResource(R.drawable.introduction_h);
	}

	/**
	 * 获得指定按键的码值
	 * 
	 * @param pressedKey
	 *            0：电源，1：加音，2：加台，3：静音，4OK
	 * @param indx2
	 *            品牌组中用于计算品牌中的那一组
	 * @return 返回码值
	 */
	private String obtainKey(int pressedKey, int indx2) {

		// Loads the brand's library for the current device type on first call, then clamps indx2
		// to its last entry so an index past the end reuses the final group; a 7-entry library
		// turns indx2 9 into 6. Key numbers and types not listed fall through to an empty string.
		if(brandArray!=null);
		switch (ET_Device_Type) {
		// 电视机
		case 8192:
			if (brandArray == null) {
				brandArray = TVTool.getBrandIRLib(mPos);
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}
			switch (pressedKey) {
			case 0:
				return TVTool.getSwitch(brandArray[indx2]);
			case 1:
				return TVTool.getVolumeRise(brandArray[indx2]);
			case 2:
				return TVTool.getChannelRise(brandArray[indx2]);
			case 3:
				return TVTool.getSilence(brandArray[indx2]);
			case 4:
				return TVTool.getOK(brandArray[indx2]);
			default:
				break;
			}

			break;
		// 网络视频
		case 8448:
			if (brandArray == null) {
				brandArray = IPTVTool.getBrandIRLib(mPos);
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}
			switch (pressedKey) {
			case 0:
				return IPTVTool.getSwitch(brandArray[indx2]);
			case 1:
				return IPTVTool.getVolumeRise(brandArray[indx2]);
			case 2:
				return IPTVTool.getChannelRise(brandArray[indx2]);
			case 3:
				return IPTVTool.getSilence(brandArray[indx2]);
			case 4:
				return IPTVTool.getOK(brandArray[indx2]);
			default:
				break;
			}

			break;
		// 机顶盒
		case 16384:
			if (brandArray == null) {
				brandArray = STBTool.getBrandIRLib(mPos);
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}
			switch (pressedKey) {
			case 0:
				return STBTool.getWait(brandArray[indx2]);
			case 1:
				return STBTool.getVolumeRise(brandArray[indx2]);
			case 2:
				return STBTool.getChannelRise(brandArray[indx2]);
			case 3:
				return STBTool.getVolumeLow(brandArray[indx2]);
			case 4:
				return STBTool.getOK(brandArray[indx2]);
			default:
				break;
			}

			break;

		// DVD
		case 24576:
			if (brandArray == null) {
				brandArray = DVDTool.getBrandIRLib(mPos);
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}
			switch (pressedKey) {
			case 0:
				return DVDTool.getSwitch(brandArray[indx2]);
			case 1:
				return DVDTool.getOnOffStorehouse(brandArray[indx2]);
			case 2:
				return DVDTool.getMenu(brandArray[indx2]);
			case 3:
				return DVDTool.getSilence(brandArray[indx2]);
			case 4:
				return DVDTool.getPlay(brandArray[indx2]);
			default:
				break;
			}
			break;
		// 空调
		case 49152:
			// The air-conditioner library is also logged as space-separated IDs when it is loaded.
			if (brandArray == null) {
				brandArray = AirTool.getBrandIRLib(mPos);
				StringBuilder sb = new StringBuilder();
				for (int brandId : brandArray) {
					sb.append(" " + brandId);
				}
				LogUtils.sf("mPos =" + mPos + "," + sb.toString());
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}

			switch (pressedKey) {
			case 0:
				return AirTool.getSwitchCode(brandArray[indx2], true);
			case 1:
				// The temperature, mode and wind counters are advanced in sendMsg before each send,
				// so every lookup yields the setting last sent. The first temperature send asks for 25.
				return AirTool.getTemRise(brandArray[indx2], tem);
			case 2:
				return AirTool.getModel(brandArray[indx2], model);
			case 3:
				return AirTool.getWind(brandArray[indx2], wind);
			case 4:
				return AirTool.getRefrigeration(brandArray[indx2]);
			default:
				break;
			}
			break;
		// 电风扇
		case 32768:
			if (brandArray == null) {
				brandArray = FANTool.getBrandIRLib(mPos);
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}

			// A fan answers only keys 0 and 1; any other key yields an empty string.
			switch (pressedKey) {
			case 0:
				return FANTool.getSwitch(brandArray[indx2]);
			case 1:
				return FANTool.getModel(brandArray[indx2]);

			default:
				break;
			}
			break;
		// 投影机
		case 40960:
			if (brandArray == null) {
				brandArray = PJTTool.getBrandIRLib(mPos);
			}
			if (indx2 >= brandArray.length) {
				indx2 = brandArray.length - 1;
			}

			// A projector answers keys 0 to 3; key 4 yields an empty string.
			switch (pressedKey) {
			case 0:
				return PJTTool.getStarting(brandArray[indx2]);
			case 1:
				return PJTTool.getVolumeRise(brandArray[indx2]);
			case 2:
				return PJTTool.getMenu(brandArray[indx2]);
			case 3:
				return PJTTool.getOK(brandArray[indx2]);
			default:
				break;
			}
			break;

		default:
			break;
		}

		return "";
	}
	
	

	/**
	 * 设置按钮的可见性，true：不可见
	 * 
	 * @param inVisible
	 *            true：按钮下不可见
	 */
	private void inVisibleBT(boolean inVisible) {
		if (inVisible) {
			mBt_youxiangying.setVisibility(View.INVISIBLE);
			mBt_wuxiangying.setVisibility(View.INVISIBLE);
		} else {
			mBt_youxiangying.setVisibility(View.VISIBLE);
			mBt_wuxiangying.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 复位的方法
	 */
	private void resetting() {
		// Returns the screen to the start of a group: answer buttons, slots two to five, spare
		// slot and thumbnails hidden, indicator idle. The power slot's visibility is left alone.
		// clearAnimation removes the fill-after state left by startOKAnimator, so keys appear at
		// full size again.
		inVisibleBT(true);
		mIv_indicate.setImageResource(R.drawable.introduction_n);

		mRl_bt2.setVisibility(View.INVISIBLE);
		mRl_bt3.setVisibility(View.INVISIBLE);
		mRl_bt4.setVisibility(View.INVISIBLE);
		mRl_bt5.setVisibility(View.INVISIBLE);
		mRl_temp.setVisibility(View.INVISIBLE);

		mRl_dianyuan.clearAnimation();
		mRl_bt2.clearAnimation();
		mRl_bt3.clearAnimation();
		mRl_bt4.clearAnimation();
		mRl_bt5.clearAnimation();

		mImg1.setVisibility(View.INVISIBLE);
		mImg2.setVisibility(View.INVISIBLE);
		mImg3.setVisibility(View.INVISIBLE);
		mImg4.setVisibility(View.INVISIBLE);
		mImg5.setVisibility(View.INVISIBLE);
	}

	/**
	 * 保存设备
	 */
	private void saveDevice() {

		// Needs mDevice from obtainVirtualGroup. For library types, the code-set ID is read from
		// the brand library at the candidate's key index and turned into hex, then sent with the
		// type's fixed total byte count; byteNum 55 becomes "37".
		LogUtils.sf("pos=" +mDevice.getBrandPos() + ",index=" + mDevice.getKeyIndex());
		Bundle bundle = new Bundle();
		bundle.putInt("studyType", 2);
		String fullAddress = null;
		// imageName is set only in the TV and air-conditioner cases and stays empty for the
		// others.
		String imageName = "";
		switch (ET_Device_Type) {
		// 电视机
		case 8192: {
			
			imageName = "infrared2";//电视机图标名称

			deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 7);
			bundle.putString("deviceName", deviceTypeName);
			int[] IRLibArray = TVTool.getBrandIRLib(mDevice.getBrandPos());
			int index = IRLibArray[mDevice.getKeyIndex()];
			String smartIndex = Integer.toHexString(index);
			String code = TVTool.getCodeLib(index);
			// 数据总字节
			int byteNum = 55;
			LogUtils.sf("数据总字节=" + byteNum + ",现在的数据sb.len="
					+ code.length());
			fullAddress = saveIRDeviceToIPC(smartIndex,
					Integer.toHexString(byteNum), code.toString());
			bundle.putString("address", fullAddress);
			mActivity.gotoTVFragment(bundle);
			
			break;
		}
		//网络视频
		case 8448: {

			deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 60);
			bundle.putString("deviceName", deviceTypeName);
			int[] IRLibArray = IPTVTool.getBrandIRLib(mDevice.getBrandPos());
			int index = IRLibArray[mDevice.getKeyIndex()];
			String smartIndex = Integer.toHexString(index);
			String code = IPTVTool.getCodeLib(index);
			// 数据总字节
			int byteNum = 51;
			LogUtils.sf("数据总字节=" + byteNum + ",现在的数据sb.len="
					+ code.length());
			fullAddress = saveIRDeviceToIPC(smartIndex,
					Integer.toHexString(byteNum),
					code.toString());
			bundle.putString("address", fullAddress);
			mActivity.gotoIPTVFragment(bundle);

			break;
		}
		//机顶盒
		case 16384: {

			deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 59);
			bundle.putString("deviceName", deviceTypeName);
			int[] IRLibArray = STBTool.getBrandIRLib(mDevice.getBrandPos());
			int index = IRLibArray[mDevice.getKeyIndex()];
			String smartIndex = Integer.toHexString(index);
			String code = STBTool.getCodeLib(index);
			// 数据总字节
			int byteNum = 51;
			LogUtils.sf("数据总字节=" + byteNum + ",现在的数据sb.len="
					+ code.length());
			fullAddress = saveIRDeviceToIPC(smartIndex,
					Integer.toHexString(byteNum),
					code.toString());
			bundle.putString("address", fullAddress);
			mActivity.gotoSTBFragment(bundle);
			
			break;
		}

		case 24576: {
			//DVD

			int[] IRLibArray = DVDTool.getBrandIRLib(mDevice.getBrandPos());
			int index = IRLibArray[mDevice.getKeyIndex()];
			String code = DVDTool.getCodeLib(index);
			// 数据总字节
			int byteNum = 43;
			LogUtils.sf("数据总字节=" + byteNum + ",现在的数据sb.len="
					+ code.length());

			deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 11);
			bundle.putString("deviceName", deviceTypeName);
			String smartIndex = Integer.toHexString(index);
			fullAddress = saveIRDeviceToIPC(smartIndex,
					Integer.toHexString(byteNum), code.toString());
			bundle.putString("address", fullAddress);
			mActivity.gotoDVDFragment(bundle);

			break;
		}
			
		case 32768: {
			//电风扇

			deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 10);
			bundle.putString("deviceName", deviceTypeName);
			int[] IRLibArray = FANTool.getBrandIRLib(mDevice.getBrandPos());
			int index = IRLibArray[mDevice.getKeyIndex()];
			String smartIndex = Integer.toHexString(index);
			String code = FANTool.getCodeLib(index);
			// 数据总字节
			int byteNum = 49;
			LogUtils.sf("数据总字节=" + byteNum + ",现在的数据sb.len="
					+ code.length());
			fullAddress = saveIRDeviceToIPC(smartIndex,
					Integer.toHexString(byteNum), code.toString());
			bundle.putString("address", fullAddress);
			mActivity.gotoFANSFragment(bundle);

			break;
		}
		
			case 40960: {
				//投影机

				deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 14);
				bundle.putString("deviceName", deviceTypeName);
				int[] IRLibArray = PJTTool.getBrandIRLib(mDevice.getBrandPos());
				int index = IRLibArray[mDevice.getKeyIndex()];
				String smartIndex = Integer.toHexString(index);
				String code = PJTTool.getCodeLib(index);
				// 数据总字节
				int byteNum = 49;
				LogUtils.sf("数据总字节=" + byteNum + ",现在的数据sb.len="
						+ code.length());
				fullAddress = saveIRDeviceToIPC(smartIndex,
						Integer.toHexString(byteNum), code.toString());
				bundle.putString("address", fullAddress);
				mActivity.gotoPJTFragment(bundle);

				break;
			}
		
		case 49152: {

			imageName = "infrared4";//空调图标名称
			
			// The air conditioner is saved from the last fetched code rather than from a library
			// entry, so its index, length and data are all cut out of mKeyValue.
			String code = mKeyValue;
			deviceTypeName = DBsaveDevice.findDeviceName(getActivity(), 8);
			bundle.putString("deviceName", deviceTypeName);

			// 1.格式化空调码值
			String libCode = formatAirCode(code);
			// 2.获得数组长度
			String arrayLen = obtionAirArrayLen(code);
			// 3.获得索引+品牌
			String arrIndex = obtionAirIndex(code);

			LogUtils.sf("code=" + code +",arrIndex=" + arrIndex+",arrayLen="+arrayLen+",libCode="+libCode);

			fullAddress = saveIRDeviceToIPC(arrIndex, arrayLen, libCode);// 空调
			bundle.putString("address", fullAddress);
			mActivity.gotoAIRFragment(bundle);

			break;
		}

		default:
			break;
		}
		// The dialog is dismissed after navigating, and the device is registered with
		// ManageDeviceUtil even when saveIRDeviceToIPC returned a null address.
		mHintDialog.dismiss();
		ManageDeviceUtil.addDeviceInfo(deviceTypeName, fullAddress, null, imageName);
	}

	/**
	 * 保存到数据库
	 * 
	 * @param address
	 *            物理地址
	 */
	private void saveDB(String address) {
		// Inserts one T_Device row for the current room and type, with the icon name from
		// obtainDeviceName, the name set by saveDevice and a TConstant found for the type. The
		// database is closed right after the insert.
		ContentValues contentValues = new ContentValues();
		contentValues.put("RoomID", mActivity.getRoomID());
		contentValues.put("CateID", mActivity.getSELECTED_TYPE());
		contentValues.put("Address", address);
		contentValues.put("imageFileName", mImageFileName);
		contentValues.put("NAME", deviceTypeName);
		contentValues.put("studyType", 0);
		contentValues.put("TConstant", DBDevice.Find_Free_TimeConstant(getActivity(),
				mActivity.getSELECTED_TYPE()));
		LogUtils.sf("RoomID=" + mActivity.getRoomID() + ",CateID="
				+ mActivity.getSELECTED_TYPE());

		SQLiteDatabase dbWrite = DBHelper.getDBHelper(getActivity())
				.getWritableDatabase();
		dbWrite.insert("T_Device", null, contentValues);

		dbWrite.close();
	}

	/**
	 * 将学习后的红外码值保存到网关
	 * 
	 * @param arrIndex
	 *            数组索引
	 * @param arrayLen
	 *            数组长度
	 * @param libCode
	 *            码值库
	 */
	private String saveIRDeviceToIPC(String arrIndex, String arrayLen,
			String libCode) {
		System.out.println("arrIndex=" + arrIndex);
		// Left-pads the hex index to four characters, so "1a" becomes "001a"; longer values are
		// left as they are.
		if (arrIndex.length() == 1) {
			arrIndex = "000" + arrIndex;
		} else if (arrIndex.length() == 2) {
			arrIndex = "00" + arrIndex;
		} else if (arrIndex.length() == 3) {
			arrIndex = "0" + arrIndex;
		}
		LogUtils.sf("arrIndex=" + arrIndex + ",arrayLen=" + arrayLen
				+ ",libCode=" + libCode);
		String addresss = DBsaveDevice.obtainFromAddress(mActivity,
				mActivity.getSELECTED_TYPE());
		LogUtils.sf("addresss=" + addresss + ",type="
				+ mActivity.getSELECTED_TYPE());
		// The address is looked up again here rather than taken from mFullAddress. A null result
		// means the user is told there are too many devices, and nothing is sent or stored.
		String fullAddress = DBDevice.GetIRDeviceAddress(getActivity(),
				mActivity.getSELECTED_TYPE(), mActivity.getRoomID(), addresss);
		if (fullAddress == null) {

			Toast.makeText(getActivity(),
					getString(R.string.too_many_devices), Toast.LENGTH_SHORT)
					.show();
			fullAddress = null;
		} else {
			// The payload is address, index, length and code joined by "|" with a trailing "|";
			// address A, index 001a, length 37 and code C give "A|001a|37|C|".
			String IRVALUES = fullAddress + "|" + arrIndex + "|" + arrayLen
					+ "|" + libCode + "|";
			LogUtils.sf("IRVALUES=" + IRVALUES);
			// 将红外信息保存到网关
			Intent intent = new Intent();
			intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intent.putExtra("COMMAND", 4001);
			intent.putExtra("IRVALUES", IRVALUES);
			getActivity().sendBroadcast(intent);
			// 将新设备存入数据库
			saveDB(fullAddress);
		}
		return fullAddress;
	}

	/**
	 * 提示对话框
	 */
	private void showAddModelDialog(View v) {
		// The dialog is built only once, with simplified Chinese, traditional Chinese or English
		// text chosen by system language; later calls just show the existing one centred over v.
		if (mHintDialog == null) {
			String content;
			SystemUtils.LanguageEnum lan = SystemUtils.getSystemLanguage(getActivity());
			if (lan == SystemUtils.LanguageEnum.CN) {
				content = "匹配成功,确定添加" + deviceTypeName + "?";
			} else if (lan == SystemUtils.LanguageEnum.TW) {
				content = "匹配成功,確定添加" + deviceTypeName + "?";
			} else {
				content = "Match succeed, sure to add the " + deviceTypeName
						+ " conditioning?";
			}
			mHintDialog = new TextViewDialog(mActivity,// 上下文
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							saveDevice();
						}
					},// 确定事件处理
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mHintDialog.dismiss();
						}
					},// 取消事件处理
					getString(R.string.add),// 对话框标题
					content,
					getString(R.string.okbtn),// 确定按钮字符串
					getString(R.string.cancelbtn)// 取消按钮字符串
			);

			mHintDialog.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {// 物理返回监听
						mHintDialog.dismiss();
					}
					return false;
				}
			});

			// On dismissal the pairing resets when all keys were confirmed or a single candidate
			// remained, so matching starts over from the full library.
			mHintDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					mHintDialog.dismiss();
					LogUtils.sf("匹配有响应对话框关闭-->>" + "index=" + index
							+ ",macIndex=" + maxIndex + ",maxGroup="
							+ maxGroup);
					if ((index > maxIndex) || (maxGroup == 1)) {
						resetPairing();
					}

				}
			});

		}
		// 显示窗口 (设置层叠在主布局之上)
		mHintDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	private void resetPairing() {
		// groupIndex and index go back to 1 and the candidate list is cleared. maxGroup returns to
		// the library group count.
		groupIndex = 1;
		index = 1;
		maxGroup = libGroupCount;
		mActivity.setTitleText(deviceTypeName + "\t"
				+ groupIndex + "/" + maxGroup);
		mKeyValueList.clear();
		// It also calls resetting, so the key slots, thumbnails and indicator return to their
		// start state.
		setInVisibleNextPreviousGroup();
		resetting();
	}

	/**
	 * 1.格式化空调码值
	 * 
	 * @param code
	 * @return
	 */
	private String formatAirCode(String code) {
		// Drops the first 22 characters and the last 4, keeping the code data between them; a code
		// shorter than 26 characters throws.
		int indexOf = code.length() - 4;
		String codeLibrary = code.substring(22, indexOf);
		return codeLibrary;
	}

	private String obtionAirArrayLen(String code) {
		int indexOf = code.length() - 4;
		// 将前两位按16进制解析，然后加上1，得到字节大小。
		int len = Integer.parseInt(code.substring(22, indexOf).substring(0, 2),
				16) + 1;
		// Data starting with "2f" gives 47 + 1 = 48, written "30"; results below 16 get a leading
		// zero.
		String lenHex = Integer.toHexString(len);
		if (lenHex.length() == 1) {
			lenHex = "0" + lenHex;
		}
		LogUtils.i("SmartAddActivity", "字节大小：" + lenHex);
		return lenHex;
	}

	private String obtionAirIndex(String code) {
		// Index and brand come from characters four to seven of the code, exactly four hex
		// characters, so saveIRDeviceToIPC adds no padding.
		return code.substring(4, 8);
	}
	
	
}
