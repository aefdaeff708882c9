package com.smart.yijiasmarthouse.video;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the IPC demo screens: short messages that may be sent from any thread (the SDK calls
 * back on its own threads).
 */
public class BaseDataUI extends Activity {

	/** Shows a short message on the UI thread. */
	public void sendMyToast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!isFinishing()) {
					Toast.makeText(BaseDataUI.this, text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/** Shows a short message from a string resource on the UI thread. */
	public void sendMyToast(int resId) {
		sendMyToast(getString(resId));
	}
}
