/*
 * Renders an IR remote panel and turns button presses into broadcasts for the socket connection
 * service. Each panel button uses a touch listener: ACTION_DOWN highlights the button, and
 * ACTION_UP builds an "address|key|" payload and broadcasts it. The command code is 4002 to send,
 * or 4003 when study mode is on and the arguments allowed it (studyType 1). isStudy is the shared
 * state; it is flipped either by the activity's study label or by the on-screen kongzhi button.
 * The ten digit keys live in a lazily built popup and arrive through onClick.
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
 * Acts as both touch listener (every panel image button, plus one popup row) and click listener
 * (the popup digit labels), so both callbacks dispatch on the view id.
 */
public class STBFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

	private ImageView mIv_menu;
	private ImageView mIv_dianyuan;
	private ImageView mIv_shuzi;
	private ImageView mIv_xinhaoyuan;
	private ImageView mIv_jingyin;
	private ImageView mIv_point_top;
	private ImageView mIv_point_down;
	private ImageView mIv_point_left;
	private ImageView mIv_point_right;
	private ImageView mIv_ok_bt;
	private View mRoot;
	private TextView mTv_tv_dianyuan;
	private TextView mTv_tv_menu;
	private TextView mTv_tv_shuzi;
	private TextView mTv_tv_xinhaoyuan;
	private TextView mTv_tv_jingyin;

	private TextView mTv_point_top;

	private TextView mTv_point_down;

	private TextView mTv_point_right;

	private TextView mTv_point_left;
	/**
	 * Built once on the first digit-button release and then reused, so its click listeners are
	 * attached only once.
	 */
	private PopupWindow mShuZiPW = null;
	/**
	 * Taken in onCreateView; the hosting activity must be an IRActivity or the cast throws
	 * ClassCastException.
	 */
	private IRActivity mActivity;
	/**
	 * Prefix of every payload sent from this panel; read from the "address" argument.
	 */
	private String mAddress;
	/**
	 * Defaults to 1 when the argument is absent; only the value 1 routes presses through
	 * sendIRStudyOrControl, and any other value always sends code 4002.
	 */
	private int mStudyType;
	private boolean isPin = false;
	private boolean isShen = false;
	/**
	 * Read at the moment of each send, not at press start, so a toggle between DOWN and UP of
	 * another button affects that button's command.
	 */
	private boolean isStudy = false;
	/**
	 * Shows "study:<key>" for the last key pressed while studying; both toggles clear it when
	 * study mode is switched off.
	 */
	private TextView mTv_study_hint;
	/**
	 * Attached to the activity's study label in initData, and only when mStudyType is 1.
	 */
	private View.OnClickListener controlStudyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Shares isStudy with the on-screen toggle in touchKongzhi and updates both the
			// activity's label and the on-screen label.
			isStudy = !isStudy;
			if (isStudy) {
				mActivity.getTv_study().setText(getString(R.string.study));
				mTv_tv_kongzhi.setText(getString(R.string.study));
			} else {
				mActivity.getTv_study().setText(getString(R.string.control));
				mTv_tv_kongzhi.setText(getString(R.string.control));
				mTv_study_hint.setText("");
			}

		}
	};
	private TextView mTv_tv_kongzhi;

	private ImageView mIv_tv_kongzhi;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for broadcasts, string lookups and the activity's title and study label.
		mActivity = (IRActivity) getActivity();

		mRoot = inflater.inflate(R.layout.ft_ir_tv, null);
		return mRoot;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initView must run first: initData writes mTv_study_hint and initEvent attaches
		// listeners, and both would hit null fields otherwise.
		initView();
		initData();
		initEvent();
		super.onActivityCreated(savedInstanceState);
	}

	private void initView() {
		mIv_dianyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_dianyuan);
		mIv_xinhaoyuan = (ImageView) mRoot.findViewById(R.id.iv_tv_xinhaoyuan);
		mIv_menu = (ImageView) mRoot.findViewById(R.id.iv_tv_menu);
		mIv_shuzi = (ImageView) mRoot.findViewById(R.id.iv_tv_shuzi);
		mIv_jingyin = (ImageView) mRoot.findViewById(R.id.iv_tv_jingyin);
		mIv_point_right = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_right);
		mTv_point_right = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_right);
		mIv_point_down = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_down);
		mTv_point_down = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_down);
		mIv_point_left = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_left);
		mTv_point_left = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_left);
		mIv_point_top = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_point_top);
		mTv_point_top = (TextView) mRoot.findViewById(R.id.tv_tv_ir_point_top);
		mIv_ok_bt = (ImageView) mRoot.findViewById(R.id.iv_tv_ir_xiaoyuan);
		mIv_tv_kongzhi = (ImageView) mRoot.findViewById(R.id.iv_tv_kongzhi);
		mTv_tv_kongzhi = (TextView) mRoot.findViewById(R.id.tv_tv_kongzhi);
		mTv_tv_dianyuan = (TextView) mRoot.findViewById(R.id.tv_tv_dianyuan);
		mTv_tv_xinhaoyuan = (TextView) mRoot.findViewById(R.id.tv_tv_xinhaoyuan);
		mTv_tv_menu = (TextView) mRoot.findViewById(R.id.tv_tv_menu);
		mTv_tv_shuzi = (TextView) mRoot.findViewById(R.id.tv_tv_shuzi);
		mTv_tv_jingyin = (TextView) mRoot.findViewById(R.id.tv_tv_jingyin);
		// The shared ft_ir_tv layout is reused, so three buttons get their images and labels
		// replaced here; the ids keep their layout names, which is why later handlers look
		// mismatched with their labels.
		mIv_xinhaoyuan.setImageResource(R.drawable.selector_ir_pjt_fanhui);
		mTv_tv_xinhaoyuan.setText(getString(R.string.fanhui));
		mIv_jingyin.setImageResource(R.drawable.selector_ir_stb_daoshi);
		mTv_tv_jingyin.setText(getString(R.string.daoshi));
		mTv_tv_dianyuan.setText(getString(R.string.daiji));
		mIv_dianyuan.setImageResource(R.drawable.selector_ir_tv_daiji);
		mTv_study_hint = (TextView) mRoot.findViewById(R.id.tv_study_hint);
	}
	private void initData() {
		// The fragment must be created with an arguments Bundle, since getArguments() is
		// dereferenced without a check; "address" and "deviceName" are read as-is and may be null.
		Bundle arguments = getArguments();
		arguments.getBoolean("controlp_key", false);
		mAddress = arguments.getString("address");
		String deviceName = arguments.getString("deviceName");
		mActivity.setTitleText(deviceName);
		LogUtils.sf("address=" + mAddress);
		mStudyType = arguments.getInt("studyType", 1);
		// With a non-1 type the activity label is hidden, so only the on-screen kongzhi button can
		// still flip isStudy, and every send path here ignores it.
		if (mStudyType != 1) {
			mActivity.getTv_study().setVisibility(View.INVISIBLE);
			mTv_study_hint.setText("");
		} else {
			// isStudy starts false and is not restored from state, so on a fresh view this branch
			// always clears the hint.
			if (!isStudy) {
				mTv_study_hint.setText("");
			}
			mActivity.getTv_study().setVisibility(View.VISIBLE);
			mActivity.getTv_study().setOnClickListener(controlStudyClickListener);
		}		
	}
	private void initEvent() {
		// Touch listeners rather than click listeners let each handler show a pressed look on
		// DOWN, send on UP, and undo the look on CANCEL.
		mIv_dianyuan.setOnTouchListener(this);
		mIv_xinhaoyuan.setOnTouchListener(this);
		mIv_menu.setOnTouchListener(this);
		mIv_shuzi.setOnTouchListener(this);
		mIv_jingyin.setOnTouchListener(this);
		mIv_tv_kongzhi.setOnTouchListener(this);
		mIv_point_right.setOnTouchListener(this);
		mIv_point_down.setOnTouchListener(this);
		mIv_point_left.setOnTouchListener(this);
		mIv_point_top.setOnTouchListener(this);
		mIv_ok_bt.setOnTouchListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only reached from the popup's digit labels. Example: with mStudyType 1 and isStudy true,
		// tapping "5" sets the hint to the study string plus ":5" and broadcasts 4003 with
		// "A1|05|" for address "A1". The "0" label sends "0b", not "00".
		switch (v.getId()) {
		case R.id.tv_tv_shuzi1:
			if (mStudyType != 1) {
				sendIRCommand("01");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":1");
				}
				sendIRStudyOrControl("01");
			}
			break;
		case R.id.tv_tv_shuzi2:
			if (mStudyType != 1) {
				sendIRCommand("02");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":2");
				}
				sendIRStudyOrControl("02");
			}
			break;
		case R.id.tv_tv_shuzi3:
			if (mStudyType != 1) {
				sendIRCommand("03");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":3");
				}
				sendIRStudyOrControl("03");
			}
			break;
		case R.id.tv_tv_shuzi4:
			if (mStudyType != 1) {
				sendIRCommand("04");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":4");
				}
				sendIRStudyOrControl("04");
			}
			break;
		case R.id.tv_tv_shuzi5:
			if (mStudyType != 1) {
				sendIRCommand("05");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":5");
				}
				sendIRStudyOrControl("05");
			}
			break;
		case R.id.tv_tv_shuzi6:
			if (mStudyType != 1) {
				sendIRCommand("06");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":6");
				}
				sendIRStudyOrControl("06");
			}
			break;
		case R.id.tv_tv_shuzi7:
			if (mStudyType != 1) {
				sendIRCommand("07");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":7");
				}
				sendIRStudyOrControl("07");
			}
			break;
		case R.id.tv_tv_shuzi8:
			if (mStudyType != 1) {
				sendIRCommand("08");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":8");
				}
				sendIRStudyOrControl("08");
			}
			break;
		case R.id.tv_tv_shuzi9:
			if (mStudyType != 1) {
				sendIRCommand("09");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":9");
				}
				sendIRStudyOrControl("09");
			}
			break;
		case R.id.tv_tv_shuzi0:
			if (mStudyType != 1) {
				sendIRCommand("0b");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":0");
				}
				sendIRStudyOrControl("0b");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes DOWN, which is what makes Android deliver the matching UP and
		// CANCEL to this listener. The popup's rl_tv_fanhui row hits the default branch and
		// returns false, so it never receives UP.
		boolean flage = true;
		switch (v.getId()) {
		case R.id.iv_tv_jingyin:
			touchXinHaoYuan(event);
			break;
		case R.id.iv_tv_ir_point_top:
		case R.id.iv_tv_ir_point_left:
		case R.id.iv_tv_ir_point_right:
		case R.id.iv_tv_ir_point_down:
			touchPoint(v, event);
			break;
		case R.id.iv_tv_ir_xiaoyuan:
			touchOK(event);
			break;
		case R.id.iv_tv_dianyuan:
			touchDianYuan(event);
			break;
		case R.id.iv_tv_menu:
			touchJingYin(event);
			break;
		case R.id.iv_tv_xinhaoyuan:
			touchMenu(event);
			break;
		case R.id.iv_tv_shuzi:
			touchShuZi(event);
			break;
		case R.id.iv_tv_kongzhi:
			touchKongzhi(event);
			break;
		default:
			flage = false;
			break;
		}
		return flage;
	}
	private void sendIRCommand(String key) {
		// Payload is address, key and a trailing pipe, e.g. address "A1" and key "0d" give
		// "A1|0d|".
		String IRVALUES = mAddress + "|" + key + "|";
		LogUtils.sf("机顶盒控制发码 IRVALUES=" + IRVALUES);
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		// Always 4002 here, regardless of isStudy; this path is used whenever mStudyType is not 1.
		intn.putExtra("COMMAND", 4002);
		intn.putExtra("IRVALUES", IRVALUES);
		mActivity.sendBroadcast(intn);
	}
	private void sendIRStudyOrControl(String key) {
		Intent intn = new Intent();
		intn.setAction("com.fenlanix.smarthouse.service.SocketConnection");
		String comm = mAddress + "|" + key + "|";
		// Same payload format as sendIRCommand; only the COMMAND extra depends on the current
		// isStudy value.
		if (isStudy) {
			intn.putExtra("COMMAND", 4003);
		} else {
			intn.putExtra("COMMAND", 4002);
		}
		intn.putExtra("IRVALUES", comm);
		mActivity.sendBroadcast(intn);
	}
	private void touchKongzhi(MotionEvent event) {
		// The toggle happens on DOWN, so a press that ends in CANCEL still flips the mode; UP and
		// CANCEL only restore the visual state.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isStudy = !isStudy;
			if (isStudy) {
				mTv_tv_kongzhi.setText(getString(R.string.study));
			} else {
				mTv_tv_kongzhi.setText(getString(R.string.control));
				mTv_study_hint.setText("");
			}
			setTextColorHighlight(mTv_tv_kongzhi, true);
			mIv_tv_kongzhi.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			setTextColorHighlight(mTv_tv_kongzhi, false);
			mIv_tv_kongzhi.setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			setTextColorHighlight(mTv_tv_kongzhi, false);
			mIv_tv_kongzhi.setPressed(false);
			break;
		}
	}
	/**
	 * onTouch routes iv_tv_menu here; it drives the menu view pair and sends key "16", with the
	 * hint naming caidan.
	 */
	private void touchJingYin(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_menu.setPressed(true);
			setTextColorHighlight(mTv_tv_menu, true);
			break;
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("16");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.caidan));
				}
				sendIRStudyOrControl("16");
			}
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_menu.setPressed(false);
			setTextColorHighlight(mTv_tv_menu, false);
			break;
		}
	}
	private void touchShuZi(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			mIv_shuzi.setPressed(true);
			setTextColorHighlight(mTv_tv_shuzi, true);
			break;
		// The digit popup opens on release, anchored below the shuzi button.
		case MotionEvent.ACTION_UP:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			showShuZiPW(mIv_shuzi);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_shuzi.setPressed(false);
			setTextColorHighlight(mTv_tv_shuzi, false);
			break;
		}
	}
	/**
	 * onTouch routes iv_tv_xinhaoyuan here, which initView relabelled fanhui; it sends key "0c".
	 */
	private void touchMenu(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_xinhaoyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_xinhaoyuan, true);
			break;
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("0c");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.fanhui));
				}
				sendIRStudyOrControl("0c");
			}
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_xinhaoyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_xinhaoyuan, false);
			break;
		}
	}
	/**
	 * onTouch routes iv_tv_jingyin here, which initView relabelled daoshi; it sends key "0a".
	 */
	private void touchXinHaoYuan(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_jingyin.setPressed(true);
			setTextColorHighlight(mTv_tv_jingyin, true);
			break;
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("0a");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.daoshi));
				}
				sendIRStudyOrControl("0a");
			}
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_tv_jingyin, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_jingyin.setPressed(false);
			setTextColorHighlight(mTv_tv_jingyin, false);
			break;
		}
	}
	/**
	 * Sends key "00" on release; initView gave this button the daiji image and label, while the
	 * study hint uses the dianyuan string.
	 */
	private void touchDianYuan(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_dianyuan.setPressed(true);
			setTextColorHighlight(mTv_tv_dianyuan, true);
			break;
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("00");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.dianyuan));
				}
				sendIRStudyOrControl("00");
			}
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_dianyuan.setPressed(false);
			setTextColorHighlight(mTv_tv_dianyuan, false);
			break;
		}
	}
	/**
	 * The OK button swaps its drawable between tv_xiaoyuan_h and tv_xiaoyuan_n instead of using
	 * setPressed, and has no label to highlight.
	 */
	private void touchOK(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_h);
			break;
		case MotionEvent.ACTION_UP:
			if (mStudyType != 1) {
				sendIRCommand("0f");
			} else {
				if (isStudy) {
					mTv_study_hint.setText(mActivity.getString(R.string.study) + ":OK");
				}
				sendIRStudyOrControl("0f");
			}
			mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;
		case MotionEvent.ACTION_CANCEL:
			mIv_ok_bt.setImageResource(R.drawable.tv_xiaoyuan_n);
			break;
		}
	}
	/**
	 * One handler serves all four arrows; the view id picks the drawable on DOWN and the key on UP
	 * (top "0d", left "0e", right "10", down "11").
	 */
	private void touchPoint(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:
				mIv_point_top.setImageResource(R.drawable.tv_up_h);
				setTextColorHighlight(mTv_point_top, true);
				break;
			case R.id.iv_tv_ir_point_left:
				mIv_point_left.setImageResource(R.drawable.tv_left_h);
				setTextColorHighlight(mTv_point_left, true);
				break;
			case R.id.iv_tv_ir_point_right:
				setTextColorHighlight(mTv_point_right, true);
				mIv_point_right.setImageResource(R.drawable.tv_right_h);
				break;
			case R.id.iv_tv_ir_point_down:
				setTextColorHighlight(mTv_point_down, true);
				mIv_point_down.setImageResource(R.drawable.tv_down_h);
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
			switch (v.getId()) {
			case R.id.iv_tv_ir_point_top:
				if (mStudyType != 1) {
					sendIRCommand("0d");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.up));
					}
					sendIRStudyOrControl("0d");
				}
				break;
			case R.id.iv_tv_ir_point_left:
				if (mStudyType != 1) {
					sendIRCommand("0e");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.left));
					}
					sendIRStudyOrControl("0e");
				}
				break;
			case R.id.iv_tv_ir_point_right:
				if (mStudyType != 1) {
					sendIRCommand("10");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.right));
					}
					sendIRStudyOrControl("10");
				}
				break;
			case R.id.iv_tv_ir_point_down:
				if (mStudyType != 1) {
					sendIRCommand("11");
				} else {
					if (isStudy) {
						mTv_study_hint.setText(mActivity.getString(R.string.study) + ":" + mActivity.getString(R.string.down));
					}
					sendIRStudyOrControl("11");
				}
				break;
			}
			// falls through to reset all direction buttons
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL both reset all four arrows instead of only the pressed one, which also
			// clears any highlight left by an interrupted gesture.
			mIv_point_top.setImageResource(R.drawable.tv_up_n);
			mIv_point_down.setImageResource(R.drawable.tv_down_n);
			mIv_point_left.setImageResource(R.drawable.tv_left_n);
			mIv_point_right.setImageResource(R.drawable.tv_right_n);
			setTextColorHighlight(mTv_point_top, false);
			setTextColorHighlight(mTv_point_down, false);
			setTextColorHighlight(mTv_point_left, false);
			setTextColorHighlight(mTv_point_right, false);
			break;
		}
	}
	/**
	 * The first call inflates the popup and wires its digit labels to onClick; later calls skip
	 * straight to re-showing the same window.
	 */
	private void showShuZiPW(View v) {
		if (mShuZiPW == null) {
			View mShuZiPWView = View.inflate(getActivity(), R.layout.pw_ir_tv_shuzi, null);
			TextView mTv_shuzi1 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi1);
			TextView mTv_shuzi2 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi2);
			TextView mTv_shuzi3 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi3);
			TextView mTv_shuzi4 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi4);
			TextView mTv_shuzi5 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi5);
			TextView mTv_shuzi6 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi6);
			TextView mTv_shuzi7 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi7);
			TextView mTv_shuzi8 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi8);
			TextView mTv_shuzi9 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi9);
			TextView tv_shuzi0 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi0);
			TextView tv_shuzi10 = (TextView) mShuZiPWView.findViewById(R.id.tv_tv_shuzi10);
			// The popup layout has an eleventh key and a return icon that this panel hides; the
			// return row still gets this touch listener.
			tv_shuzi10.setVisibility(View.INVISIBLE);
			mTv_shuzi1.setOnClickListener(this);
			mTv_shuzi2.setOnClickListener(this);
			mTv_shuzi3.setOnClickListener(this);
			mTv_shuzi4.setOnClickListener(this);
			mTv_shuzi5.setOnClickListener(this);
			mTv_shuzi6.setOnClickListener(this);
			mTv_shuzi7.setOnClickListener(this);
			mTv_shuzi8.setOnClickListener(this);
			mTv_shuzi9.setOnClickListener(this);
			tv_shuzi0.setOnClickListener(this);
			RelativeLayout rl_fanhui = (RelativeLayout) mShuZiPWView.findViewById(R.id.rl_tv_fanhui);
			rl_fanhui.setOnTouchListener(this);
			ImageView mIv_fanhui = (ImageView) mShuZiPWView.findViewById(R.id.iv_tv_fanhui);
			mIv_fanhui.setVisibility(View.INVISIBLE);
			// Full width, 250 dp converted to pixels for the device density, and focusable so it
			// takes touch and key input while open.
			mShuZiPW = new PopupWindow(mShuZiPWView, ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(mActivity, 250.0F), true);
			// A background drawable is set, here fully transparent, so the focusable popup can be
			// dismissed by touching outside it.
			mShuZiPW.setBackgroundDrawable(new ColorDrawable(0));
		}
		// Dismissing first means a second release while the popup is open re-anchors it rather
		// than calling show on a window that is already showing.
		dismissShuZiPW();
		mShuZiPW.showAsDropDown(v, 0, 0);
	}
	private void dismissShuZiPW() {
		if (mShuZiPW != null) {
			if (mShuZiPW.isShowing()) {
				mShuZiPW.dismiss();
			}
		}
	}
	/**
	 * Both colours come from resources on each call; true gives the highlight colour, false the
	 * normal one.
	 */
	private void setTextColorHighlight(TextView tv, boolean isH) {
		if (isH) {
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_h));
		} else {
			tv.setTextColor(getResources().getColor(R.color.color_ir_textcolor_n));
		}
	}
}
