/*
 * Shows the layout AlarmLoggingActivity uses for its current-month page, without binding any list
 * data or listeners.
 */
package com.britera.setup;

import android.os.Bundle;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class LoggingThisMonthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_content3);
	}
}
