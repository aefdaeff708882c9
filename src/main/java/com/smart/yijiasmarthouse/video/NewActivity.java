/*
 * A launcher screen with two buttons: btn_jump opens SDKDemoUI and btn_direct_connect opens
 * DirectConnectUI, each started on top of this activity, which stays open underneath.
 */
package com.smart.yijiasmarthouse.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.smart.yijiasmarthouse.R;
import com.britera.global.BaseActivity;

public class NewActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.newactivity);
    findViewById(R.id.btn_jump).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startActivity(new Intent(NewActivity.this, SDKDemoUI.class));
      }
    });
    findViewById(R.id.btn_direct_connect).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        startActivity(new Intent(NewActivity.this, DirectConnectUI.class));
      }
    });
  }
}
