/*
 * Voice screen that inflates its layout and looks up a back image, a text label and a voice
 * button. Clicks on the back image and on the voice button go to one handler. Only the back image
 * is acted on, and it finishes the activity; the voice button's clicks fall through to the default
 * branch and do nothing.
 */
package com.smart.yijiasmarthouse.voice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class VoiceActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "VoiceActivity";
	private ImageView voice_back;// 选择回退
	private TextView voice_text;// 语音文字
	private ImageView voice_button;// 语音按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice);
		initView();
	}

	private void intData() {

	}

	private void initView() {
		voice_back = (ImageView) findViewById(R.id.imageView_voice_back);
		voice_text = (TextView) findViewById(R.id.vocie_recognition_text);
		voice_button = (ImageView) findViewById(R.id.vocie_recognition_button);

		//set onClickListener
		voice_back.setOnClickListener(this);
		// Both clickable views share this activity as listener, and onClick tells them apart by
		// view id.
		voice_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imageView_voice_back:
			finish();
			break;

		
		default:
			break;
		}

	}
	

}
