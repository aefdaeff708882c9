/*
 * Shows a TV remote screen inside IRActivity and turns button presses into infrared key broadcasts
 * for one outlet address. The arguments read in onCreate fix how each key is sent. With study type
 * 1, keys go through sendIRStudyOrControl, whose command number follows the isStudy toggle;
 * otherwise sendIRCommand always sends the control command. onCreateView stores the activity and
 * root view, then onActivityCreated looks up views, applies the study-type state and attaches
 * listeners. Arrow and digit keys use click handling, while pad buttons draw a pressed state on
 * touch-down and send on touch-up.
 */
package com.galvonex.smarthouse.ljq.ir.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.utils.DisplayUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

/**
 * 电视的Fragment
 *
 */
public class TVFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
	// 向上
	private ImageView iv_move_up;
	// 向左
	private ImageView iv_move_left;
	// 向右
	private ImageView iv_move_right;
	// 向下
	private ImageView iv_move_down;

	// 控制
	private ImageView iv_tv_con;
	/**
	 * Label beside iv_tv_con; it is visible only when the study type is 1, and
	 * controlStudyClickListener switches its text between the study and control strings.
	 */
	private TextView tv_tv_con;
	// 电源
	private ImageView mIv_dianyuan;
	// 信号源
	private ImageView mIv_xinhaoyuan;
	// 菜单
	private ImageView mIv_menu;
	// 数字
	private ImageView mIv_shuzi;
	// 数字框
	private PopupWindow mShuZiPW = null;
	// 静音
	private ImageView mIv_jingyin;
	// 上
	private ImageView mIv_point_top;
	// 右
	private ImageView mIv_point_right;
	// 下
	private ImageView mIv_point_down;
	// 左
	private ImageView mIv_point_left;
	// 确定
	private ImageView mIv_ok_bt;
	// 控制
	private ImageView mIv_tv_kongzhi;
	// 电源 + 字
	private TextView mTv_tv_dianyuan;
	// 信号源 + 字
	private TextView mTv_tv_xinhaoyuan;
	// 菜单 + 字
	private TextView mTv_tv_menu;
	// 数字 + 字
	private TextView mTv_tv_shuzi;
	// 静音 + 字
	private TextView mTv_tv_jingyin;
	// 控制 + 字
	private TextView mTv_tv_kongzhi;
	// == 根 ==
	private View mRoot;
	// == Activity ==
	private IRActivity mActivity;
	// 是否是控制
	private boolean mIsControl;

	// 设备名称
	private String mDeviceName;
	// 地址
	private String mAddress;
	// 学习类型
	private int mStudyType;
	// 返回按钮
	private ImageView mIv_fanhui;
	// 学习提示
	private TextView mTv_study_hint;




	/**
	 * A non-null arguments bundle is required, because the result of getArguments is used
	 * directly. If studyType is missing it defaults to 1, which enables the study/control path for
	 * every key.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 获取传递过来的参数
		Bundle arguments = getArguments();
		// 是否控制设备
		mIsControl = arguments.getBoolean("controlp_key", false);
		// 获取传递过来的 设备名称
		mDeviceName = arguments.getString("deviceName");
		// 获取的插座地址
		mAddress = arguments.getString("address");
		// 获取 学习类型 (默认 1)
		mStudyType = arguments.getInt("studyType", 1);
		// The address logged here is the prefix of every IRVALUES string this fragment builds.
		LogUtils.sf("address=" + mAddress);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast means this fragment can only live in an IRActivity; any other host throws
		// ClassCastException. mActivity is the broadcast sender for every key and also owns the
		// title and the study header.
		mActivity = (IRActivity) getActivity();
		// The layout is inflated without a parent, so the container's layout parameters are not
		// applied to the root here; the fragment manager attaches the returned view itself.
		mRoot = inflater.inflate(R.layout.ft_ir_tv_new, null);
		return mRoot;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first, because initData and initEvent dereference the view fields it
		// fills.
		initView();
		// 初始化数据
		initData();
		// 初始化事件
		initEvent();
		
		super.onActivityCreated(savedInstanceState);
		// initView hid the activity's study header. It is shown again here, after setup, and given
		// the same toggle listener as iv_tv_con, so it ends up visible and toggling for every
		// study type.
		mActivity.getTv_study().setVisibility(View.VISIBLE);
		mActivity.getTv_study().setOnClickListener(controlStudyClickListener);
	}
	// 初始化View
	private void initView() {
		// 向上
		iv_move_up = (ImageView)mRoot. findViewById(R.id.iv_move_up);
		// 向左
		iv_move_left = (ImageView)mRoot. findViewById(R.id.iv_move_left);
		// 向右
		iv_move_right = (ImageView)mRoot. findViewById(R.id.iv_move_right);
		// 向下
		iv_move_down = (ImageView)mRoot. findViewById(R.id.iv_move_down);
		// These four arrows use click events and are dispatched in onClick, unlike the pad points,
		// which use touch events so they can show a pressed state.
		iv_move_up.setOnClickListener(this);
		iv_move_left.setOnClickListener(this);
		iv_move_right.setOnClickListener(this);
		iv_move_down.setOnClickListener(this);
		
		// 控制
		iv_tv_con = (ImageView) mRoot.findViewById(R.id.iv_tv_con);
		tv_tv_con = (TextView) mRoot.findViewById(R.id.tv_tv_con);
		// 电源
		mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_dianyuan);
		// 信号源
		mIv_xinhaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_xinhaoyuan);
		// 菜单
		mIv_menu = (ImageView) mRoot.findViewById(R.id.iv_tv_menu);
		// 数字
		mIv_shuzi = (ImageView) mRoot.findViewById(R.id.iv_tv_shuzi);
		// 静音
		mIv_jingyin = (ImageView) mRoot.findViewById(R.id.iv_tv_jingyin);
		// 右
		mIv_point_right = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_right);
		// 下
		mIv_point_down = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_down);
		// 左
		mIv_point_left = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_left);
		// 上
		mIv_point_top = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_top);
		// 确定
		mIv_ok_bt = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_xiaoyuan);
		// 控制
		mIv_tv_kongzhi = (ImageView) mRoot.findViewById(R.id.iv_tv_kongzhi);
		// 电源 + 字
		mTv_tv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_tv_dianyuan);
		// 信号源 + 字
		mTv_tv_xinhaoyuan = (TextView) mRoot.findViewById(R.id.tv_tv_xinhaoyuan);
		// 菜单 + 字
		mTv_tv_menu = (TextView) mRoot.findViewById(R.id.tv_tv_menu);
		// 数字 + 字
		mTv_tv_shuzi = (TextView) mRoot.findViewById(R.id.tv_tv_shuzi);
		// 静音 + 字
		mTv_tv_jingyin = (TextView) mRoot.findViewById(R.id.tv_tv_jingyin);
		// 控制 + 字
		mTv_tv_kongzhi = (TextView) mRoot.findViewById(R.id.tv_tv_kongzhi);
		// 学习提示
		mTv_study_hint = (TextView) mRoot.findViewById(R.id.tv_study_hint);
		// This hides the header only briefly: onActivityCreated sets it back to VISIBLE once
		// initData and initEvent have run.
		mActivity.getTv_study().setVisibility(View.GONE);
		
	}

	// 初始化数据
	private void initData() {
		// For any study type other than 1 the toggle is hidden. Every send then goes through
		// sendIRCommand, so isStudy no longer affects what is broadcast.
		if (mStudyType != 1) {
			// 学习 (阉割)
			mTv_study_hint.setText("");
			// 控制
			iv_tv_con.setVisibility(View.INVISIBLE);
			tv_tv_con.setVisibility(View.INVISIBLE);
		} else {
			// isStudy starts false, so on first creation the hint is cleared. The hint keeps its
			// text only if study mode is already on.
			if (!isStudy) {
				mTv_study_hint.setText("");
			}
			// 控制
			iv_tv_con.setVisibility(View.VISIBLE);
			tv_tv_con.setVisibility(View.VISIBLE);
			// Clicking the toggle image flips isStudy through the shared listener.
			iv_tv_con.setOnClickListener(controlStudyClickListener);
		}

		// The title comes from the deviceName argument, so it is null if that argument was not
		// supplied.
		mActivity.setTitleText(mDeviceName);

		if (mIsControl) {
		}

	}

	// 初始化事件
	private void initEvent() {
		// 电源
		mIv_dianyuan.setOnTouchListener(this);
		// 信号源
		mIv_xinhaoyuan.setOnTouchListener(this);
		// 菜单
		mIv_menu.setOnTouchListener(this);
		// 数字
		mIv_shuzi.setOnTouchListener(this);
		// 静音
		mIv_jingyin.setOnTouchListener(this);
		// 控制
		mIv_tv_kongzhi.setOnTouchListener(this);
		// 右
		mIv_point_right.setOnTouchListener(this);
		// 下
		mIv_point_down.setOnTouchListener(this);
		// 左
		mIv_point_left.setOnTouchListener(this);
		// 上
		mIv_point_top.setOnTouchListener(this);
		// 确定
		mIv_ok_bt.setOnTouchListener(this);

	}

	/** 学习或者控制 ***/
	private boolean isStudy = false;// 默认是控制

	/**
	 * Builds "address|key|" and chooses the command from isStudy: 4003 in study mode and 4002 in
	 * control mode. For example, address "abc" with key "05" in study mode broadcasts COMMAND 4003
	 * and IRVALUES "abc|05|".
	 */
	private void sendIRStudyOrControl(String key) {
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		// The trailing separator is always appended. A null address is concatenated as the text
		// "null" and not rejected.
		String comm = mAddress + "|" + key + "|";
		// 发送学习 命令
		if (isStudy) {
			intn.putExtra("COMMAND", 4003);
		} else {// 发送控制 命令
			intn.putExtra("COMMAND", 4002);
		}
		intn.putExtra("IRVALUES", comm);
		// The broadcast goes out through mActivity, which is set in onCreateView, so this is only
		// safe to call once the view exists; all callers are view listeners.
		mActivity.sendBroadcast(intn);
	}

	/**
	 * 注释    控制&&学习
	 */
	private View.OnClickListener  controlStudyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// This flips the same isStudy flag that touchKongzhi flips, so both controls switch
			// one shared mode. This listener updates tv_tv_con and the header label, and
			// touchKongzhi updates only mTv_tv_kongzhi.
			isStudy = !isStudy;

			// Leaving study mode also clears the hint, so a hint like "study:1" disappears as soon
			// as control mode resumes.
			if (isStudy) {
				// 学习
				tv_tv_con.setText(getString(R.string.study));
				//更改Titlebar的值
				mActivity.getTv_study().setText(getString(R.string.study));
				
			} else {
				// 执行
				tv_tv_con.setText(getString(R.string.control));
				//更改Titlebar的值
				mActivity.getTv_study().setText(getString(R.string.control));
				// 置空
				mTv_study_hint.setText("");
			}
		}
	};

	/**
	 * Handles the arrow images and the digit keys in the popup. Each case sends through
	 * sendIRCommand when the study type is not 1; otherwise it uses sendIRStudyOrControl and, for
	 * digits in study mode, first writes which key is being learned.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		// Arrow keys map to up "1e", left "1f", right "20" and down "21". These cases set no study
		// hint, even in study mode.
		case R.id.iv_move_up:// 上
			// 学习类型不等于 1
			if (mStudyType != 1) {
				// 发送命令
				sendIRCommand("1e");
			} else {
				// 发送命令
				sendIRStudyOrControl("1e");
			}
			break;
		case R.id.iv_move_left:// 左
			if (mStudyType != 1) {
				// 发送命令
				sendIRCommand("1f");
			} else {
				// 发送命令
				sendIRStudyOrControl("1f");
			}
			break;
		case R.id.iv_move_right:// 右
			if (mStudyType != 1) {
				// 发送命令
				sendIRCommand("20");
			} else {
				// 发送命令
				sendIRStudyOrControl("20");
			}
			break;
		case R.id.iv_move_down:// 下
			if (mStudyType != 1) {
				// 发送命令
				sendIRCommand("21");
			} else {
				// 发送命令
				sendIRStudyOrControl("21");
			}
			break;
		
		// The digit keys map in order: 1 to 9 send "07" through "0f", the -/-- key sends "10" and
		// 0 sends "11". For example, digit 5 sends "0b".
		case R.id.tv_tv_shuzi1:// 数字1
			if (mStudyType != 1) {
				//发送命令
				sendIRCommand("07");
			} else {
				//学习
				if (isStudy) {
					// The hint reads as the study string followed by ":1", so the user can see
					// which key the learned signal will be stored under. It is written only while
					// isStudy is true.
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":1");
				}
				//发送命令
				sendIRStudyOrControl("07");
			}
			break;
		case R.id.tv_tv_shuzi2:// 数字2
			if (mStudyType != 1) {
				//发送命令
				sendIRCommand("08");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":2");
				}
				//发送命令
				sendIRStudyOrControl("08");
			}
			break;
		case R.id.tv_tv_shuzi3:// 数字3
			if (mStudyType != 1) {
				//发送命令
				sendIRCommand("09");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":3");
				}
				//发送命令
				sendIRStudyOrControl("09");
			}
			break;
		case R.id.tv_tv_shuzi4:// 数字4
			if (mStudyType != 1) {
				sendIRCommand("0a");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":4");
				}
				//发送命令
				sendIRStudyOrControl("0a");
			}
			break;
		case R.id.tv_tv_shuzi5:// 数字5
			if (mStudyType != 1) {
				sendIRCommand("0b");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":5");
				}
				//发送命令
				sendIRStudyOrControl("0b");
			}
			break;
		case R.id.tv_tv_shuzi6:// 数字6
			if (mStudyType != 1) {
				sendIRCommand("0c");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":6");
				}
				//发送命令
				sendIRStudyOrControl("0c");
			}
			break;
		case R.id.tv_tv_shuzi7:// 数字7
			if (mStudyType != 1) {
				sendIRCommand("0d");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":7");
				}
				//发送命令
				sendIRStudyOrControl("0d");
			}
			break;
		case R.id.tv_tv_shuzi8:// 数字8
			if (mStudyType != 1) {
				sendIRCommand("0e");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":8");
				}
				//发送命令
				sendIRStudyOrControl("0e");
			}
			break;
		case R.id.tv_tv_shuzi9:// 数字9
			if (mStudyType != 1) {
				sendIRCommand("0f");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":9");
				}
				//发送命令
				sendIRStudyOrControl("0f");
			}
			break;
		// This is the -/-- key; its hint uses the literal "-/--" and not a digit.
		case R.id.tv_tv_shuzi10:// 数字-
			if (mStudyType != 1) {
				sendIRCommand("10");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"+"-/--");
				}
				//发送命令
				sendIRStudyOrControl("10");
			}
			break;
		case R.id.tv_tv_shuzi0:// 数字0
			if (mStudyType != 1) {
				sendIRCommand("11");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":0");
				}
				//发送命令
				sendIRStudyOrControl("11");
			}
			break;

		// Views without a matching id are ignored.
		default:
			break;
		}
		
	}


	/**
	 * Returns true for every routed id, so the view keeps getting the move, up and cancel events
	 * of the same gesture. Unknown ids return false and fall through to default handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flag = true;
		switch (v.getId()) {
		case R.id.iv_tv_jingyin:// 静音
			touchJingYin(event);
			break;
		case R.id.iv_tv_ir_point_top:// 上
			touchPointTop(v, event);
			break;
		case R.id.iv_tv_ir_point_left:// 左
			touchPointLeft(v, event);
			break;
		case R.id.iv_tv_ir_point_right:// 右
			touchPointrRight(v, event);
			break;
		case R.id.iv_tv_ir_point_down:// 下
			touchPointDown(v, event);
			break;
		case R.id.iv_tv_ir_xiaoyuan:// 确定
			touchOK(event);
			break;
		case R.id.iv_tv_dianyuan:// 电源
			touchDianYuan(event);
			break;
		case R.id.iv_tv_menu:
			touchMenu(event);
			break;
		case R.id.iv_tv_xinhaoyuan:// 信号源
			touchXinHaoYuan(event);
			break;
		case R.id.iv_tv_shuzi:
			touchShuZi(event);
			break;
		case R.id.iv_tv_kongzhi:// 控制
			touchKongzhi(event);
			break;

		// This back row lives in the digit popup and gets this listener only when showShuZiPW
		// builds the popup.
		case R.id.rl_tv_fanhui:// 返回按钮
			touchFanHui(event);
			break;

		default:
			flag = false;
			break;
		}
		return flag;
	}

	/**
	 * 用途 == 发送控制命令 ==
	 * 
	 * @param key
	 */
	private void sendIRCommand(String key) {
		// Unlike sendIRStudyOrControl, this always uses command 4002 and ignores isStudy; it is
		// the path for study types other than 1.
		String IRVALUES = mAddress + "|" + key + "|";
		
		LogUtils.sf("电视控制发码 " + "IRVALUES=" + IRVALUES);
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		intn.putExtra("COMMAND", 4002);
		intn.putExtra("IRVALUES", IRVALUES);
		mActivity.sendBroadcast(intn);

	}

	/**
	 * 返回按钮
	 * @param event
	 */
	private void touchFanHui(MotionEvent event) {
		// mIv_fanhui is assigned in showShuZiPW, in the same step that attaches this touch
		// listener, so it is set whenever this runs. Key "13" is sent on touch-up.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_fanhui.setPressed(true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:// 返回
			// Like the other pad handlers, the hint is written before sending and the pressed look
			// is reset after sending.
			if (mStudyType != 1) {
				sendIRCommand("13");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
							+ mActivity.getString(R.string.fanhui));
				}
				//发送命令
				sendIRStudyOrControl("13");
			}
			mIv_fanhui.setPressed(false);
			break;

		// A cancelled gesture only restores the look; no key is sent.
		case MotionEvent.ACTION_CANCEL:
			mIv_fanhui.setPressed(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 控制按钮
	 * @param event
	 */
	private void touchKongzhi(MotionEvent event) {
		// The mode flips on touch-down, not on touch-up, so every press toggles once even if it is
		// later cancelled. Up and cancel only restore the look, and nothing is ever sent.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			// 切换(控制，学习模式)
			isStudy = !isStudy;

			if (isStudy) {
				// 学习
				mTv_tv_kongzhi.setText(getString(R.string.study));

			} else {
				// 执行
				mTv_tv_kongzhi.setText(getString(R.string.control));
				// 置空
				mTv_study_hint.setText("");
			}
			// Down sets the highlight and up or cancel clears it; every handler pairs these calls
			// this way so a label never stays highlighted.
			setTextColorHighlight(mTv_tv_kongzhi, true);
			mIv_tv_kongzhi.setPressed(true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:// 控制(阉割了)
			setTextColorHighlight(mTv_tv_kongzhi, false);
			mIv_tv_kongzhi.setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_tv_kongzhi, false);
			mIv_tv_kongzhi.setPressed(false);
			break;
		default:
			break;
		}
	}

	// 静音
	private void touchJingYin(MotionEvent event) {
		// Mute sends key "06" on touch-up, with the mute string in the hint while in study mode.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_jingyin.setPressed(true);
			setTextColorHighlight(mTv_tv_jingyin, true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("06");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
							+ mActivity.getString(R.string.jingyin));
				}
				//发送命令
				sendIRStudyOrControl("06");
			}
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_tv_jingyin, false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_tv_jingyin, false);
			break;
		default:
			break;
		}
	}

	// 数字
	private void touchShuZi(MotionEvent event) {
		// The digit button sends nothing itself. On touch-up it opens the popup under itself, and
		// the digits are then sent from onClick.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_shuzi.setPressed(true);
			setTextColorHighlight(mTv_tv_shuzi, true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			// The popup is opened after the pressed look is cleared, so the anchor is drawn in its
			// normal state.
			showShuZiPW(mIv_shuzi);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			break;
		default:
			break;
		}
	}

	// 菜单
	private void touchMenu(MotionEvent event) {
		// Menu sends key "02" on touch-up.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_menu.setPressed(true);
			setTextColorHighlight(mTv_tv_menu, true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("02");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
							+ mActivity.getString(R.string.caidan));
				}
				//发送命令
				sendIRStudyOrControl("02");
			}
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;
		default:
			break;
		}
	}

	// 信号源
	private void touchXinHaoYuan(MotionEvent event) {
		// Signal source sends key "12" on touch-up.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_xinhaoyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_xinhaoyuan, true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("12");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
							+ mActivity.getString(R.string.xinhaoyuan));
				}
				//发送命令
				sendIRStudyOrControl("12");
			}
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;
		default:
			break;
		}
	}

	// 电源
	private void touchDianYuan(MotionEvent event) {
		// Power sends key "05" on touch-up.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_dianyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_dianyuan, true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("05");
			} else {
				//学习
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
							+ mActivity.getString(R.string.dianyuan));
				}
				//发送命令
				sendIRStudyOrControl("05");
			}
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;
		default:
			break;
		}
	}

	// 确定
	private void touchOK(MotionEvent event) {
		// The OK button swaps its image resource instead of using the pressed state. Touch-down
		// shows the highlighted image, and both up and cancel restore the normal one; key "14" is
		// sent only on up.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_h_new);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("14");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":OK");
				}
				//发送命令
				sendIRStudyOrControl("14");
			}
			mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;
		default:
			break;
		}
	}

	/**
	 * 上
	 * 
	 * @param v
	 * @param event
	 */
	private void touchPointTop(View v, MotionEvent event) {
		// The inner switch checks the view id again. Because onTouch routes only the top point
		// here, only the "15" branch runs. The shared map is top "15", left "16", right "17" and
		// down "18".
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_point_top.setPressed(true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:// 上
				if (mStudyType != 1) {
					sendIRCommand("15");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.up));
					}
					//发送命令
					sendIRStudyOrControl("15");
				}
				break;
			case R.id.iv_tv_ir_point_left:// 左
				if (mStudyType != 1) {
					sendIRCommand("16");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.left));
					}
					//发送命令
					sendIRStudyOrControl("16");
				}
				break;
			case R.id.iv_tv_ir_point_right:// 右
				if (mStudyType != 1) {
					sendIRCommand("17");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.right));
					}
					//发送命令
					sendIRStudyOrControl("17");
				}
				break;
			case R.id.iv_tv_ir_point_down:// 下
				if (mStudyType != 1) {
					sendIRCommand("18");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.down));
					}
					//发送命令
					sendIRStudyOrControl("18");
				}
				break;

			default:
				break;
			}
			// This resets the top point's pressed state whichever branch ran.
			mIv_point_top.setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_point_top.setPressed(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 下
	 * 
	 * @param v
	 * @param event
	 */
	private void touchPointDown(View v, MotionEvent event) {
		// Same structure as touchPointTop. onTouch routes only the down point here, so only the
		// "18" branch runs.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_point_down.setPressed(true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:// 上
				if (mStudyType != 1) {
					sendIRCommand("15");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.up));
					}
					//发送命令
					sendIRStudyOrControl("15");
				}
				break;
			case R.id.iv_tv_ir_point_left:// 左
				if (mStudyType != 1) {
					sendIRCommand("16");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.left));
					}
					//发送命令
					sendIRStudyOrControl("16");
				}
				break;
			case R.id.iv_tv_ir_point_right:// 右
				if (mStudyType != 1) {
					sendIRCommand("17");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.right));
					}
					//发送命令
					sendIRStudyOrControl("17");
				}
				break;
			case R.id.iv_tv_ir_point_down:// 下
				if (mStudyType != 1) {
					sendIRCommand("18");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.down));
					}
					//发送命令
					sendIRStudyOrControl("18");
				}
				break;

			default:
				break;
			}
			mIv_point_down.setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_point_down.setPressed(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 左
	 * 
	 * @param v
	 * @param event
	 */
	private void touchPointLeft(View v, MotionEvent event) {
		// Same structure as touchPointTop. onTouch routes only the left point here, so only the
		// "16" branch runs.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_point_left.setPressed(true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:// 上
				if (mStudyType != 1) {
					sendIRCommand("15");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.up));
					}
					//发送命令
					sendIRStudyOrControl("15");
				}
				break;
			case R.id.iv_tv_ir_point_left:// 左
				if (mStudyType != 1) {
					sendIRCommand("16");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.left));
					}
					//发送命令
					sendIRStudyOrControl("16");
				}
				break;
			case R.id.iv_tv_ir_point_right:// 右
				if (mStudyType != 1) {
					sendIRCommand("17");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.right));
					}
					//发送命令
					sendIRStudyOrControl("17");
				}
				break;
			case R.id.iv_tv_ir_point_down:// 下
				if (mStudyType != 1) {
					sendIRCommand("18");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.down));
					}
					//发送命令
					sendIRStudyOrControl("18");
				}
				break;

			default:
				break;
			}
			mIv_point_left.setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_point_left.setPressed(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 右
	 * 
	 * @param v
	 * @param event
	 */
	private void touchPointrRight(View v, MotionEvent event) {
		// Same structure as touchPointTop. onTouch routes only the right point here, so only the
		// "17" branch runs.
		switch (event.getAction()) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			mIv_point_right.setPressed(true);
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:// 上
				if (mStudyType != 1) {
					sendIRCommand("15");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.up));
					}
					//发送命令
					sendIRStudyOrControl("15");
				}
				break;
			case R.id.iv_tv_ir_point_left:// 左
				if (mStudyType != 1) {
					sendIRCommand("16");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.left));
					}
					//发送命令
					sendIRStudyOrControl("16");
				}
				break;
			case R.id.iv_tv_ir_point_right:// 右
				if (mStudyType != 1) {
					sendIRCommand("17");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.right));
					}
					//发送命令
					sendIRStudyOrControl("17");
				}
				break;
			case R.id.iv_tv_ir_point_down:// 下
				if (mStudyType != 1) {
					sendIRCommand("18");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":"
								+ mActivity.getString(R.string.down));
					}
					//发送命令
					sendIRStudyOrControl("18");
				}
				break;

			default:
				break;
			}
			mIv_point_right.setPressed(false);
			break;

		case MotionEvent.ACTION_CANCEL:
			mIv_point_right.setPressed(false);
			break;
		default:
			break;
		}
	}

	/**
	 * 显示数字框
	 * 
	 * @param v
	 */
	private void showShuZiPW(View v) {
		// The popup is built once and then reused, along with its listeners. Each call then
		// dismisses any showing instance before showing it again as a drop-down under the anchor
		// with no offset.
		if (mShuZiPW == null) {
			// 初始化数字框
			View mShuZiPWView = View.inflate(getActivity(), R.layout.pw_ir_tv_shuzi, null);
			// 1 - 10 && 0
			TextView shuzi1 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi1);
			TextView shuzi2 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi2);
			TextView shuzi3 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi3);
			TextView shuzi4 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi4);
			TextView shuzi5 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi5);
			TextView shuzi6 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi6);
			TextView shuzi7 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi7);
			TextView shuzi8 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi8);
			TextView shuzi9 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi9);
			TextView shuzi0 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi0);
			TextView shuzi10 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi10);
			// The digit clicks go back to this fragment's onClick, which maps each id to its key
			// code.
			shuzi1.setOnClickListener(this);
			shuzi2.setOnClickListener(this);
			shuzi3.setOnClickListener(this);
			shuzi4.setOnClickListener(this);
			shuzi5.setOnClickListener(this);
			shuzi6.setOnClickListener(this);
			shuzi7.setOnClickListener(this);
			shuzi8.setOnClickListener(this);
			shuzi9.setOnClickListener(this);
			shuzi0.setOnClickListener(this);
			shuzi10.setOnClickListener(this);
			// 返回按钮
			RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView.findViewById(R.id.rl_tv_fanhui);
			// The back row uses touch events, so onTouch can route it to touchFanHui for the
			// pressed-state handling.
			rl_fanhui.setOnTouchListener(this);
			// This must be assigned before any back-row touch, because touchFanHui calls
			// setPressed on it.
			mIv_fanhui = (ImageView) mShuZiPWView.findViewById(R.id.iv_tv_fanhui);
			// 宽度铺满，高度 250dp，可获取焦点
			mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mActivity, 250.0F), true);
			// 设置透明背景
			mShuZiPW.setBackgroundDrawable(new ColorDrawable(0));
		}

		// 先隐藏已显示的数字框
		dismissShuZiPW();
		// 显示数字框
		mShuZiPW.showAsDropDown(v, 0, 0);
	}

	/**
	 * 隐藏数字框
	 */
	private void dismissShuZiPW() {
		// The null check covers calls made before the popup is first built, and isShowing avoids
		// dismissing a popup that is already closed.
		if (mShuZiPW != null && mShuZiPW.isShowing()) {
			mShuZiPW.dismiss();
		}
	}

	/**
	 * getColor(int) without a theme is deprecated, hence the suppression. True selects the
	 * highlight color and false the normal one.
	 */
	@SuppressWarnings("deprecation")
	private void setTextColorHighlight(TextView tv, boolean isH) {
		if (isH) { // 高亮
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
		} else { // 默认
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
		}
	}

}
