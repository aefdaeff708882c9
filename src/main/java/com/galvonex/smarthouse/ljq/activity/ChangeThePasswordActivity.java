/*
 * Lets a user change their password. The confirm button closes the soft keyboard and validates the
 * three fields in a fixed order. Only when every check passes does it post the old and new
 * passwords, together with the current username and token, to the server. On response code "2000"
 * it stores the new password locally, opens the login screen and closes; any other code shows the
 * server's tip instead. The cancel image just finishes the activity.
 */
package com.galvonex.smarthouse.ljq.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.device.SysApplication;
import com.britera.news.BaseResponse;
import com.britera.news.MyBaseActivity;
import com.britera.news.MyCallBack;
import com.britera.news.NewLoginActivity;
import com.britera.news.util.SPUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

public class ChangeThePasswordActivity extends MyBaseActivity implements View.OnClickListener {

	/**
	 * Fields for the old password, the new password and the repeated new password, in that order.
	 */
	private EditText	mJiumima, mXinmima, mRxinmima;
	private Button		mQueding;
	private ImageView	mCancel;
	private ProgressBar	mPb;
	private TextView	mTvmsg;

	@Override
	public int getResourcesID() {
		return R.layout.activity_changethepassword;
	}

	@Override
	public void init() {
		mJiumima = (EditText) findViewById(R.id.et_a_changethepassword_jiumima);
		mXinmima = (EditText) findViewById(R.id.et_a_changethepassword_newpassword);
		mRxinmima = (EditText) findViewById(R.id.et_a_changethepassword_querenmima);
		mQueding = (Button) findViewById(R.id.bt_a_changethepassword_queding);
		mCancel = (ImageView) findViewById(R.id.bt_a_changethepassword_cancel);
		mPb = (ProgressBar) findViewById(R.id.pb_a_changethepassword_progressbar);
		mTvmsg = (TextView) findViewById(R.id.tv_a_changethepassword_ongoing);
		initData();
		mQueding.setOnClickListener(this);
		mCancel.setOnClickListener(this);
	}

	private void initData() {
		SysApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_a_changethepassword_cancel:
				finish();
				break;
			case R.id.bt_a_changethepassword_queding:
				SystemUtils.closeHintKbTwo(this);
				checkChangePassword();
				break;
		}
	}

	/**
	 * Checks stop at the first failure, so only one toast appears per tap. Text is trimmed before
	 * checking, so "  abcdefgh  " counts as 8 characters. Each password must be 8 to 20 characters
	 * inclusive: a length of 7 or 21 is rejected.
	 */
	private void checkChangePassword() {
		String jiumima = mJiumima.getText().toString().trim();
		String newmima = mXinmima.getText().toString().trim();
		String rnewmima = mRxinmima.getText().toString().trim();

		if (TextUtils.isEmpty(jiumima)) {
			ToastUtil.showToast("请输入旧密码");
		} else if (jiumima.length() < 8 || jiumima.length() > 20) {
			ToastUtil.showToast("密码长度必须大于7位小于21位");
		} else {
			if (TextUtils.isEmpty(newmima)) {
				ToastUtil.showToast("请输入新密码");
			} else if (newmima.length() < 8 || newmima.length() > 20) {
				ToastUtil.showToast("密码长度必须大于7位小于21位");
			} else {
				if (TextUtils.isEmpty(rnewmima)) {
					ToastUtil.showToast("请再次输入新密码");
				} else if (!newmima.equals(rnewmima)) {
					ToastUtil.showToast("二次密码不一致，请重新输入");
				} else {
					updatePwd(jiumima, newmima);
				}
			}
		}
	}

	public void updatePwd(
		String oldPwd, final String newPwd) {
		// Username and token are read from static fields on CrashApplication when the request is
		// built.
		JSONObject param = new JSONObject();
		param.put("gmbrUsername", CrashApplication.userNmae);
		param.put("gmbrPassword", oldPwd);
		param.put("userToken", CrashApplication.userToken);
		param.put("newPassword", newPwd);
		getResponseInfo(param, "https://www.api-gateway.example:18081/gateway/app/member/begRePassword.json",
			new MyCallBack<BaseResponse>(BaseResponse.class, ChangeThePasswordActivity.this, true) {
				@Override
				public void onResponse(BaseResponse response) {
					System.out.println(response.toString());
					// The code is compared as a string, so only the exact value "2000" counts as
					// success.
					if (!response.code.equals("2000")) {
						ToastUtil.showToast(response.tip);
						return;
					}
					else {
						// The new password is saved under the "pwd" key before the login screen
						// opens, so later reads of that key get the new value.
						SPUtils.saveData(ChangeThePasswordActivity.this, "pwd", newPwd);
						ToastUtil.showToast("密码修改成功");
						NewLoginActivity.toLogin(ChangeThePasswordActivity.this);
						finish();
					}
				}
		});
	}

}
