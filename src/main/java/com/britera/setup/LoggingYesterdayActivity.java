/*
 * Shows the layout AlarmLoggingActivity uses for its yesterday page, without binding any list data
 * or listeners.
 */
package com.britera.setup;

import android.os.Bundle;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class LoggingYesterdayActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_content2);
	}
}
