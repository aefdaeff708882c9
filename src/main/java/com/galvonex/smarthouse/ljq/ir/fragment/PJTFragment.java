/*
 * Turns the fragment into an on-screen projector remote: each key sends a two-character key code
 * for the device address passed in the fragment arguments, by broadcasting an Intent through the
 * host IRActivity. Touch keys go through onTouch, which routes to a per-key handler that
 * highlights on ACTION_DOWN, sends on ACTION_UP and only restores the look on ACTION_CANCEL. The
 * less common keys sit in a lazily built popup whose buttons share onClick with the popup trigger.
 * mStudyType, read once from the arguments, picks whether every key goes straight to sendIRCommand
 * or to sendIRStudyOrControl, where the isStudy toggle on the activity's study label picks between
 * two command numbers. The lifecycle order onCreateView, then onActivityCreated running initView,
 * initData and initEvent, must hold because each step uses views or fields the previous one set.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

public class PJTFragment extends Fragment implements View.OnTouchListener, View.OnClickListener
{
	
	private View mRoot;
	private ImageView mIv_point_top;
	private ImageView mIv_point_down;
	private ImageView mIv_point_left;
	private ImageView mIv_point_right;
	private ImageView mIv_point_ok;
	private ImageView mIv_point_dianyuan;
	private ImageView mIv_point_menu;
	private ImageView mIv_point_fanhui;
	private ImageView mIv_point_bianjiao_jia;
	private ImageView mIv_point_bianjiao_jian;
	private ImageView mIv_point_huamian_jia;
	private ImageView mIv_point_huamian_jian;
	private ImageView mIv_point_shengyin_jia;
	private ImageView mIv_point_shengyin_jian;
	private ImageView mIv_jingyin;
	/**
	 * Host activity, cast in onCreateView; the cast fails if this fragment is attached to any
	 * other activity type.
	 */
	private IRActivity mActivity;
	
	/**
	 * Local guess of the power state, starting off; it flips on each power release and is not
	 * reset, so it can drift from the projector's real state and is lost when the fragment is
	 * recreated.
	 */
	private boolean isOpen = false;
	private TextView mTv_dianyuan;
	private TextView mTv_menu;
	private TextView mTv_bianjiao;
	private TextView mTv_huamian;
	private TextView mTv_shengyin;
	private TextView mTv_jingyin;
	private TextView mTv_return;
	/**
	 * Built on first use in showOtherPW and then kept, so its buttons are wired only once.
	 */
	private PopupWindow mOtherPW;
	private ImageView mIv_other;
	/**
	 * Device address from the arguments; it is the first field of every IRVALUES string.
	 */
	private String mAddress;
	/**
	 * Defaults to 1 when the argument is missing; only the value 1 enables the study/control
	 * toggle, and any other value sends plain control codes.
	 */
	private int mStudyType;
	private TextView mTv_study_hint;
	private boolean isZ =false;
	/**
	 * Study toggle driven by controlStudyClickListener; it only has an effect when mStudyType is
	 * 1.
	 */
	private boolean isStudy = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Stored here, before any view setup, because initData and every send use it.
		mActivity = (IRActivity)getActivity();
		// Inflated without a parent, so the layout's root layout parameters are not applied
		// against container.
		mRoot = inflater.inflate(R.layout.ft_ir_pjt, null);
		return mRoot;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// initView must run first: initData writes to mTv_study_hint and initEvent attaches
		// listeners to the views it finds.
		initView();
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}
	private void initView()
	{
		mIv_point_top = (ImageView)mRoot.findViewById(R.id.iv_pjt_ir_point_top);
		mIv_point_down = (ImageView)mRoot.findViewById(R.id.iv_pjt_ir_point_down);
		mIv_point_left = (ImageView)mRoot.findViewById(R.id.iv_pjt_ir_point_left);
		mIv_point_right = (ImageView)mRoot.findViewById(R.id.iv_pjt_ir_point_right);
		mIv_point_ok = (ImageView)mRoot.findViewById(R.id.iv_pjt_ir_xiaoyuan);
		
		mIv_point_dianyuan = (ImageView)mRoot.findViewById(R.id.iv_pjt_dianyuan);
		mIv_point_menu = (ImageView)mRoot.findViewById(R.id.iv_pjt_menu);
		mIv_point_fanhui = (ImageView)mRoot.findViewById(R.id.iv_pjt_fanhui);
		
		mIv_point_bianjiao_jia = (ImageView)mRoot.findViewById(R.id.iv_pjt_bianjiao_jia);
		mIv_point_bianjiao_jian = (ImageView)mRoot.findViewById(R.id.iv_pjt_bianjiao_jian);
		mIv_point_huamian_jia = (ImageView)mRoot.findViewById(R.id.iv_pjt_huamian_jia);
		
		mIv_point_huamian_jian = (ImageView)mRoot.findViewById(R.id.iv_pjt_huamian_jian);
		mIv_point_shengyin_jia = (ImageView)mRoot.findViewById(R.id.bt_pjt_pw_shengyin_jia);
		mIv_point_shengyin_jian = (ImageView)mRoot.findViewById(R.id.bt_pjt_pw_shengyin_jian);
		
		mIv_jingyin = (ImageView)mRoot.findViewById(R.id.iv_pjt_jingyin);
		mTv_dianyuan = (TextView)mRoot.findViewById(R.id.tv_pjt_dianyuan);
		mTv_menu = (TextView)mRoot.findViewById(R.id.tv_pjt_menu);
		mTv_bianjiao = (TextView)mRoot.findViewById(R.id.tv_pjt_bianjiao);
		mTv_huamian = (TextView)mRoot.findViewById(R.id.tv_pjt_huamian);
		mTv_shengyin = (TextView)mRoot.findViewById(R.id.tv_pjt_shenyin);
		
		mTv_jingyin= (TextView)mRoot.findViewById(R.id.tv_pjt_jingyin);
		mTv_return= (TextView)mRoot.findViewById(R.id.tv_pjt_return);
		
		mIv_other = (ImageView)mRoot.findViewById(R.id.iv_pjt_other);
		
		mTv_study_hint = (TextView)mRoot.findViewById(R.id.tv_study_hint);
		
		// Sets the four arrows to their normal images in code, matching the images that touchPoint
		// restores after each press.
		mIv_point_top.setImageResource(R.drawable.jpt_up_n);
		mIv_point_down.setImageResource(R.drawable.jpt_down_n);
		mIv_point_left.setImageResource(R.drawable.jpt_left_n);
		mIv_point_right.setImageResource(R.drawable.jpt_right_n);
		
	}
	private void initData()
	{
		// Requires the creator to have set arguments; getArguments() returns null otherwise and
		// the reads below would throw.
		Bundle arguments = getArguments();
		arguments.getBoolean("controlp_key", false);
		// A missing key gives null here, and string concatenation then puts the text "null" into
		// each command, for example "null|0b|".
		mAddress = arguments.getString("address");
		String deviceName = arguments.getString("deviceName");
		mActivity.setTitleText(deviceName);
		LogUtils.sf("address="+mAddress);
		
		mStudyType = arguments.getInt("studyType", 1);
		// For any study type other than 1, the activity's study label is hidden and never given a
		// listener, so isStudy stays false.
		if(mStudyType!=1){
			mActivity.getTv_study().setVisibility(View.INVISIBLE);
			mTv_study_hint.setText("");
		}else {//如果是学习的话
			// isStudy is a field of this instance, so it can already be true if only the view was
			// recreated; in that case the hint is left as it was.
			if(!isStudy){
				mTv_study_hint.setText("");
			}
			mActivity.getTv_study().setVisibility(View.VISIBLE);
			// Only this branch wires the toggle, which is what lets isStudy ever become true.
			mActivity.getTv_study().setOnClickListener(controlStudyClickListener);
		}
	}
	private void initEvent()
	{
		// Touch listeners, not click listeners, so each key can show a pressed state on
		// ACTION_DOWN and send only on ACTION_UP.
		mIv_point_top.setOnTouchListener(this);
		mIv_point_down.setOnTouchListener(this);
		mIv_point_left.setOnTouchListener(this);
		mIv_point_right.setOnTouchListener(this);
		mIv_point_dianyuan.setOnTouchListener(this);
		mIv_point_menu.setOnTouchListener(this);
		mIv_point_fanhui.setOnTouchListener(this);
		mIv_point_ok.setOnTouchListener(this);
		mIv_point_bianjiao_jia.setOnTouchListener(this);
		mIv_point_bianjiao_jian.setOnTouchListener(this);
		mIv_point_huamian_jia.setOnTouchListener(this);
		mIv_point_huamian_jian.setOnTouchListener(this);
		mIv_point_shengyin_jia.setOnTouchListener(this);
		mIv_point_shengyin_jian.setOnTouchListener(this);
		mIv_jingyin.setOnTouchListener(this);
		
		// The popup trigger uses a click because it needs no pressed state; onClick also serves
		// the popup's buttons.
		mIv_other.setOnClickListener(this);
		
	}
	/**
	 * Flips isStudy on each tap of the activity's label and shows the mode now in effect; leaving
	 * study mode also clears the hint naming the last studied key.
	 */
	private  View.OnClickListener controlStudyClickListener = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v)
		{
			isStudy = !isStudy;
			if(isStudy){
				mActivity.getTv_study().setText(getString(R.string.study));
			}else {
				mActivity.getTv_study().setText(getString(R.string.control));
				mTv_study_hint.setText("");
			}
			
		}
	};
	/**
	 * 根据当前模式发送学习或控制红外命令
	 * @param resCode 按键内容
	 */
	private void sendIRStudyOrControl(String resCode)
	{

		// Same broadcast action and IRVALUES format as sendIRCommand; only the COMMAND number
		// changes with isStudy.
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		// Builds "address|code|"; for example an address of 12 and code "0b" gives "12|0b|".
		String comm = mAddress + "|" + resCode + "|";
		// 4003 is sent while the study toggle is on and 4002 otherwise, which is the value
		// sendIRCommand always uses.
		if(isStudy){
			intn.putExtra("COMMAND", 4003);
		}else {
			intn.putExtra("COMMAND", 4002);
		}
		intn.putExtra("IRVALUES", comm);
		mActivity.sendBroadcast(intn);

	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Returning true for the handled ids consumes ACTION_DOWN, which is what makes Android
		// deliver the later ACTION_UP or ACTION_CANCEL to this listener; returning false would
		// mean the keys never send.
		boolean flag=true;
		switch (v.getId())
		{
		// All four arrows share one handler, which tells them apart again by view id.
		case R.id.iv_pjt_ir_point_top:
		case R.id.iv_pjt_ir_point_left:
		case R.id.iv_pjt_ir_point_right:
		case R.id.iv_pjt_ir_point_down:
			touchPoint(v, event);
			break;
		case R.id.iv_pjt_ir_xiaoyuan:
			touchOK(event);
			break;
		case R.id.iv_pjt_dianyuan://开机关机
			touchDianYuan(event);
			break;
		case R.id.bt_pjt_pw_shengyin_jia:
			touchShenYinjia(event);
			break;
		case R.id.bt_pjt_pw_shengyin_jian:
			touchShenYinjian(event);
			break;
		case R.id.iv_pjt_menu:
			touchMenu(event);
			break;
		case R.id.iv_pjt_fanhui:
			touchFanHui(event);
			break;
		case R.id.iv_pjt_jingyin:
			touchJingYin(event);
			break;
		case R.id.iv_pjt_bianjiao_jia:
			touchbianjiaojia(event);
			break;
		case R.id.iv_pjt_bianjiao_jian:
			touchbianjiaojian(event);
			break;
		case R.id.iv_pjt_huamian_jia:
			touchhuamianjia(event);
			break;

		case R.id.iv_pjt_huamian_jian:
			touchhuamianjian(event);
			break;
		// Views that are not keys fall through to false so their touches are not consumed.
		default:
			flag = false;
			break;
		}
		return flag;
	}
	/**
	 * 发送红外信息 , 投影仪控制发码
	 * @param resCode 按键内容
	 */
	private void sendIRCommand(String resCode)
	{
		// Plain control path used when mStudyType is not 1; the COMMAND is fixed at 4002 whatever
		// isStudy holds.
		String IRVALUES = mAddress + "|" + resCode + "|";
		LogUtils.sf("投影仪控制发码 IRVALUES="+IRVALUES);
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.putExtra("COMMAND", 4002);
		intn.putExtra("IRVALUES", IRVALUES);
		
		mActivity.sendBroadcast(intn);
	}
	/**
	 * 静音 对应按键 12
	 */
	private void touchJingYin(MotionEvent event)
	{
		// The same pattern runs through every touch handler below: the key lights up on press, the
		// code is sent and the look restored on release, and a cancelled gesture only restores the
		// look, so nothing is sent.
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mIv_jingyin.setPressed(true);
			setTextColorHighlight(mTv_jingyin, true);
			break;

		// ACTION_UP is sent wherever the finger is lifted, so releasing after sliding off the key
		// still sends the code.
		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("12");
			}else {
				if(isStudy){
					
					// The hint is written before the send so the screen names the key being
					// taught, for example the study string, a colon and the mute string.
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.jingyin));
				}
				sendIRStudyOrControl("12");
			}
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_jingyin, false);
			break;

		case MotionEvent.ACTION_CANCEL: 
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_jingyin, false);
			break;

		default:
			break;
		}
	}
	/**
	 * 返回 对应按键 0F
	 */
	private void touchFanHui(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mIv_point_fanhui.setPressed(true);
			setTextColorHighlight(mTv_return, true);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("0f");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.fanhui));
				}
				sendIRStudyOrControl("0f");
			}
			mIv_point_fanhui.setPressed(false);
			setTextColorHighlight(mTv_return, false);
			break;

		case MotionEvent.ACTION_CANCEL: 
			mIv_point_fanhui.setPressed(false);
			setTextColorHighlight(mTv_return, false);
			break;

		default:
			break;
		}
	}
	/**
	 * 菜单 对应按键 09
	 */
	private void touchMenu(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mIv_point_menu.setPressed(true);
			setTextColorHighlight(mTv_menu, true);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("09");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.caidan));
				}
				sendIRStudyOrControl("09");
			}
			mIv_point_menu.setPressed(false);
			setTextColorHighlight(mTv_menu, false);
			break;

		case MotionEvent.ACTION_CANCEL: 
			mIv_point_menu.setPressed(false);
			setTextColorHighlight(mTv_menu, false);
			break;

		default:
			break;
		}
	}
	/**
	 * 电源 开机对应按键 00, 关机对应按键 01
	 */
	private void touchDianYuan(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mIv_point_dianyuan.setPressed(true);
			setTextColorHighlight(mTv_dianyuan, true);
			break;

		case MotionEvent.ACTION_UP:
			// Toggled before the branch, so releases alternate: the first sends "00", the second
			// "01", the third "00" again.
			isOpen = !isOpen;
			if(isOpen){
				if(mStudyType!=1){
					sendIRCommand("00");
				}else {
					if(isStudy){
						
						mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.kaiji));
					}
					sendIRStudyOrControl("00");
				}
			}else {
				if(mStudyType!=1){
					sendIRCommand("01");
				}else {
					if(isStudy){
						
						mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.guanji));
					}
					sendIRStudyOrControl("01");
				}
			}
			mIv_point_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_dianyuan, false);
			break;

		case MotionEvent.ACTION_CANCEL: 
			mIv_point_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_dianyuan, false);
			break;

		default:
			break;
		}
	}
	/**
	 * 上下左右
	 */
	private void touchPoint(View v,MotionEvent event)
	{
		
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			
			// Only the touched arrow switches to its highlighted image on press.
			switch (v.getId())
			{
			case R.id.iv_pjt_ir_point_top:
				mIv_point_top.setImageResource(R.drawable.jpt_up_h);
				break;
			case R.id.iv_pjt_ir_point_left:
				mIv_point_left.setImageResource(R.drawable.jpt_left_h);
				break;
			case R.id.iv_pjt_ir_point_right:
				mIv_point_right.setImageResource(R.drawable.jpt_right_h);
				break;
			case R.id.iv_pjt_ir_point_down:
				mIv_point_down.setImageResource(R.drawable.jpt_down_h);
				break;

			}
			break;

		case MotionEvent.ACTION_UP:
			switch (v.getId())
			{
			// Each arrow maps to its own code: up 0b, left 0c, right 0d, down 0e.
			case R.id.iv_pjt_ir_point_top:
				if(mStudyType!=1){
					sendIRCommand("0b");
				}else {
					if(isStudy){
						
						mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.up));
					}
					sendIRStudyOrControl("0b");
				}
				break;
			case R.id.iv_pjt_ir_point_left:
				if(mStudyType!=1){
					sendIRCommand("0c");
				}else {
					if(isStudy){
						
						mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.left));
					}
					sendIRStudyOrControl("0c");
				}
				break;
			case R.id.iv_pjt_ir_point_right:
				if(mStudyType!=1){
					sendIRCommand("0d");
				}else {
					if(isStudy){
						
						mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.right));
					}
					sendIRStudyOrControl("0d");
				}
				break;
			case R.id.iv_pjt_ir_point_down:
				if(mStudyType!=1){
					sendIRCommand("0e");
				}else {
					if(isStudy){
						
						mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.down));
					}
					sendIRStudyOrControl("0e");
				}
				break;

			}
			// All four arrows are reset rather than only the touched one, so no arrow can stay
			// highlighted whichever one was pressed.
			mIv_point_top.setImageResource(R.drawable.jpt_up_n);
			mIv_point_down.setImageResource(R.drawable.jpt_down_n);
			mIv_point_left.setImageResource(R.drawable.jpt_left_n);
			mIv_point_right.setImageResource(R.drawable.jpt_right_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			mIv_point_top.setImageResource(R.drawable.jpt_up_n);
			mIv_point_down.setImageResource(R.drawable.jpt_down_n);
			mIv_point_left.setImageResource(R.drawable.jpt_left_n);
			mIv_point_right.setImageResource(R.drawable.jpt_right_n);
			break;

		default:
			break;
		}
	}
	/**
	 * OK键 对应按键 0a
	 */
	private void touchOK(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// The OK key shows its pressed look by swapping images and has no text label to
			// highlight.
			mIv_point_ok.setImageResource(R.drawable.tv_xiaoyuan_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("0a");
			}else {
				if(isStudy){
					
					// The OK hint appends the literal text OK instead of a string resource.
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":OK");
				}
				sendIRStudyOrControl("0a");
			}
			mIv_point_ok.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			mIv_point_ok.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;

		default:
			break;
		}
	}
	/***
	 * 边矫+ 对应按键 05
	 */
	private void touchbianjiaojia(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_bianjiao, true);
			// The edge-correction keys reuse the volume plus and minus images; only the shared
			// label and the image of the touched key change.
			mIv_point_bianjiao_jia.setImageResource(R.drawable.jpt_voice_jia_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("05");
			}else {
				if(isStudy){
					
					// Plus and minus share the mTv_bianjiao label, and the hint tells them apart
					// by appending "+" or "-".
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.bianjiao)+"+");
				}
				sendIRStudyOrControl("05");
			}
			setTextColorHighlight(mTv_bianjiao, false);
			mIv_point_bianjiao_jia.setImageResource(R.drawable.jpt_voice_jia_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			setTextColorHighlight(mTv_bianjiao, false);
			mIv_point_bianjiao_jia.setImageResource(R.drawable.jpt_voice_jia_n);
			break;

		default:
			break;
		}
	}
	/****
	 * 边矫- 对应按键 06
	 */
	private void touchbianjiaojian(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_bianjiao, true);
			mIv_point_bianjiao_jian.setImageResource(R.drawable.jpt_voice_jian_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("06");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.bianjiao)+"-");
				}
				sendIRStudyOrControl("06");
			}
			setTextColorHighlight(mTv_bianjiao, false);
			mIv_point_bianjiao_jian.setImageResource(R.drawable.jpt_voice_jian_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			setTextColorHighlight(mTv_bianjiao, false);
			mIv_point_bianjiao_jian.setImageResource(R.drawable.jpt_voice_jian_n);
			break;

		default:
			break;
		}
	}
	/**
	 * 画面+ 按键07
	 */
	private void touchhuamianjia(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_huamian, true);
			// The picture keys follow the same scheme as edge correction, sending 07 and 08 with
			// the mTv_huamian label.
			mIv_point_huamian_jia.setImageResource(R.drawable.jpt_voice_jia_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("07");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.huamian)+"+");
				}
				sendIRStudyOrControl("07");
			}
			setTextColorHighlight(mTv_huamian, false);
			mIv_point_huamian_jia.setImageResource(R.drawable.jpt_voice_jia_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			setTextColorHighlight(mTv_huamian, false);
			mIv_point_huamian_jia.setImageResource(R.drawable.jpt_voice_jia_n);
			break;

		default:
			break;
		}
	}
	/**
	 * 画面- 按键08
	 */
	private void touchhuamianjian(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_huamian, true);
			mIv_point_huamian_jian.setImageResource(R.drawable.jpt_voice_jian_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("08");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.huamian)+"-");
				}
				sendIRStudyOrControl("08");
			}
			setTextColorHighlight(mTv_huamian, false);
			mIv_point_huamian_jian.setImageResource(R.drawable.jpt_voice_jian_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			setTextColorHighlight(mTv_huamian, false);
			mIv_point_huamian_jian.setImageResource(R.drawable.jpt_voice_jian_n);
			break;

		default:
			break;
		}
	}
	/**
	 * 声音+ 按键10
	 */
	private void touchShenYinjia(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_shengyin, true);
			// These two image views are looked up under button-style ids in initView, and onTouch
			// routes them by the same ids.
			mIv_point_shengyin_jia.setImageResource(R.drawable.jpt_voice_jia_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("10");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.shenyin)+"+");
				}
				sendIRStudyOrControl("10");
			}
			setTextColorHighlight(mTv_shengyin, false);
			mIv_point_shengyin_jia.setImageResource(R.drawable.jpt_voice_jia_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			setTextColorHighlight(mTv_shengyin, false);
			mIv_point_shengyin_jia.setImageResource(R.drawable.jpt_voice_jia_n);
			break;

		default:
			break;
		}
	}
	/**
	 * 声音- 按键11
	 */
	private void touchShenYinjian(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			setTextColorHighlight(mTv_shengyin, true);
			mIv_point_shengyin_jian.setImageResource(R.drawable.jpt_voice_jian_h);
			break;

		case MotionEvent.ACTION_UP:
			if(mStudyType!=1){
				sendIRCommand("11");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.shenyin)+"-");
				}
				sendIRStudyOrControl("11");
			}
			setTextColorHighlight(mTv_shengyin, false);
			mIv_point_shengyin_jian.setImageResource(R.drawable.jpt_voice_jian_n);
			break;

		case MotionEvent.ACTION_CANCEL: 
			setTextColorHighlight(mTv_shengyin, false);
			mIv_point_shengyin_jian.setImageResource(R.drawable.jpt_voice_jian_n);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// Serves both the popup trigger and the six popup buttons, which showOtherPW registers
		// with this same listener.
		switch (v.getId())
		{
		case R.id.iv_pjt_other:
			showOtherPW(mIv_other);
			break;
		// Popup keys send 02 to 04 and 13 to 15, on the same two paths as the touch keys, with a
		// single send per click and no pressed state.
		case R.id.bt_pjt_pw_computer:
			if(mStudyType!=1){
				sendIRCommand("02");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.computer));
				}
				sendIRStudyOrControl("02");
			}
			break;
		case R.id.bt_pjt_pw_video://视频
			if(mStudyType!=1){
				sendIRCommand("03");
				// Besides sending, this branch leaves the OK image highlighted; nothing in this
				// branch restores it, and it stays until the next OK release or cancel.
				mIv_point_ok.setImageResource(R.drawable.tv_xiaoyuan_h);
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.video));
				}
				sendIRStudyOrControl("03");
			}
			
			break;
		case R.id.bt_pjt_pw_signal:
			if(mStudyType!=1){
				sendIRCommand("04");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.signal));
				}
				sendIRStudyOrControl("04");
			}
			break;
		case R.id.bt_pjt_pw_auto:
			if(mStudyType!=1){
				sendIRCommand("13");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.auto));
				}
				sendIRStudyOrControl("13");
			}
			break;
		case R.id.bt_pjt_pw_pause:
			if(mStudyType!=1){
				sendIRCommand("14");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.pause));
				}
				sendIRStudyOrControl("14");
			}
			break;
		case R.id.bt_pjt_pw_liangdu:
			if(mStudyType!=1){
				sendIRCommand("15");
			}else {
				if(isStudy){
					
					mTv_study_hint.setText(mActivity.getString(R.string.study)+":"+mActivity.getString(R.string.lightness));
				}
				sendIRStudyOrControl("15");
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 其它按钮
	 */
	private void showOtherPW(View v)
	{
		// Built only on the first call; the same popup and buttons are reused afterwards.
		if(mOtherPW==null){
			View otherV = View.inflate(getActivity(), R.layout.pw_ir_pjt_other, null);
			Button computer = (Button)otherV.findViewById(R.id.bt_pjt_pw_computer);
			Button video = (Button)otherV.findViewById(R.id.bt_pjt_pw_video);
			Button signal = (Button)otherV.findViewById(R.id.bt_pjt_pw_signal);
			Button auto = (Button)otherV.findViewById(R.id.bt_pjt_pw_auto);
			Button pause = (Button)otherV.findViewById(R.id.bt_pjt_pw_pause);
			Button liangdu = (Button)otherV.findViewById(R.id.bt_pjt_pw_liangdu);
			
			computer.setOnClickListener(this);
			video.setOnClickListener(this);
			signal.setOnClickListener(this);
			auto.setOnClickListener(this);
			pause.setOnClickListener(this);
			liangdu.setOnClickListener(this);
			
			// Full width and 200 dp tall, converted to pixels by DisplayUtils.dip2px; the last
			// argument makes the popup focusable.
			mOtherPW = new PopupWindow(otherV, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivity(), 200.0F), true);
			// A fully transparent background, so only the inflated layout shows.
			mOtherPW.setBackgroundDrawable(new ColorDrawable(0x00000000));
			
		}
		// Dismissing an instance that is still showing lets the call below place the popup afresh.
		dismissPW();
		
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The y value is the anchor's top minus the popup height, so the popup ends just above the
		// anchor; for example an anchor top at 1500 px and a height of 600 px gives y = 900.
		mOtherPW.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]-mOtherPW.getHeight());
	}
	/**
	 * 消失菜单面板
	 */
	private void dismissPW()
	{
		// Safe to call before the popup exists, since the null check skips the dismiss.
		if(mOtherPW!=null && mOtherPW.isShowing()){
			mOtherPW.dismiss();
		}
	}
	/**
	 * 设置textv文字颜色
	 */
	private void setTextColorHighlight(TextView tv,boolean isH){
		// Every touch key with a text label calls this with true on press and false on release or
		// cancel, using the same two colour resources.
		if(isH){
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
		}else {
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
		}
		
	}

}
