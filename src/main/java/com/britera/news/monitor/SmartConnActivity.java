/*
 * Configures a new device by broadcasting the Wi-Fi SSID and password as a sound wave through
 * SoundWaveSender, repeating the send until a device answers. Meanwhile two wave images slide and
 * a 120-second countdown runs. The first reported device decides the next screen: flag 0 gets an
 * initial password and goes to ConnSuccessActivity, and any other flag goes to CheckPwdActivity.
 * The shared isNeedSendWave and hasHandle fields end the resend loop and make later results
 * ignored. Back opens a dialog instead of leaving, and onDestroy stops the sender.
 */
package com.britera.news.monitor;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jwkj.device.entity.LocalDevice;
import com.jwkj.device.soundwave.ResultCallback;
import com.jwkj.device.soundwave.SoundWaveSender;
import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ScreenUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

/**
 * 配置设备界面
 */
public class SmartConnActivity extends MyBaseActivity
{
    private String ssid;
    private String ssidPwd;
    private ImageView iv_wave;
    private ObjectAnimator animator, animator2;
    private TextView tv_time;
    private ImageView iv_wave2;
    /**
     * Cleared on the first device result, so onStopSend stops sending instead of starting another
     * round.
     */
    private boolean isNeedSendWave = true;
    /**
     * Set by the first onNext, so further devices reported by the same send are ignored.
     */
    private boolean hasHandle;

    public static void startActivity(Context context, String ssid, String ssidPwd)
    {
        Intent intent = new Intent(context, SmartConnActivity.class);
        intent.putExtra("ssidPwd", ssidPwd);
        intent.putExtra("ssid", ssid);
        context.startActivity(intent);
    }

    public void xxx(View v)
    {
    }


    @Override
    public int getResourcesID()
    {
        return R.layout.activity_smartconn;
    }

    @Override
    public void init()
    {
        iv_wave = (ImageView) getView(R.id.iv_wave);
        iv_wave2 = (ImageView) getView(R.id.iv_wave2);
        tv_time = (TextView) getView(R.id.tv_time);
        ssid = this.getIntent().getExtras().getString("ssid");
        ssidPwd = this.getIntent().getExtras().getString("ssidPwd");
        // The negative left margin of one screen width moves iv_wave2 left of its laid-out spot
        // before its animation starts.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) iv_wave2.getLayoutParams();
        layoutParams.setMargins(-ScreenUtils.getScreenWidth(this), 0, 0, 0);
        iv_wave2.setLayoutParams(layoutParams);
        isNeedSendWave = true;
        startAmin();
        sendSoundWave();
        // Only updates the label, e.g. 95000 ms left shows "95s". Nothing happens at zero, and
        // sending keeps going.
        new CountDownTimer(120 * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                tv_time.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish()
            {

            }
        }.start();

    }


    @Override
    protected void onResume()
    {
        super.onResume();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Ends the sound output if the screen closes before any device answered.
        SoundWaveSender.getInstance().with(this).stopSend();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    private void sendSoundWave()
    {
        SoundWaveSender.getInstance().with(this).setWifiSet(ssid, ssidPwd).send(new ResultCallback()
        {
            @Override
            public void onNext(LocalDevice localDevice)
            {
                // Sending stops on every result, including those the hasHandle check then ignores.
                SoundWaveSender.getInstance().stopSend();
                if (!hasHandle)
                {
                    System.out.println(localDevice);
                    hasHandle = true;
                    isNeedSendWave = false;
                    if (localDevice.getFlag() == 0)
                    {
                        P2PHandler.getInstance().setInitPassword(localDevice.getIP().split("\\.")[3], "123", "123", "123");
                        ConnSuccessActivity.startActivity(SmartConnActivity.this, localDevice.getId() + "", "123");
                    }
                    else
                    {
                        //需要输入密码
                        CheckPwdActivity.startActivity(SmartConnActivity.this, localDevice.getId() + "");
                    }
                }
            }

            @Override
            public void onError(Throwable e)
            {
                // On error the sender stops and a failure toast shows, but the screen stays open.
                super.onError(e);
                SoundWaveSender.getInstance().stopSend();
                ToastUtil.showToast(getString(R.string.Configurationofnewequipmentfailure));
            }

            @Override
            public void onStopSend()
            {
                // Runs when a round of sending ends. While no device has answered it starts
                // another round, so sending repeats until onNext clears isNeedSendWave.
                if (isNeedSendWave)
                {
                    sendSoundWave();
                }
                else
                    SoundWaveSender.getInstance().stopSend();
            }
        });
    }

    private void startAmin()
    {
        // Both animations move one screen width in 3000 ms and restart forever (repeat mode 1 is
        // RESTART, count -1 is INFINITE), so the two waves move in step.
        TranslateAnimation animation = new TranslateAnimation(0f, ScreenUtils.getScreenWidth(this), 0f, 0f);
        animation.setDuration(3000);
        animation.setRepeatMode(1);
        animation.setRepeatCount(-1);
        animation.setFillAfter(true);
        iv_wave.startAnimation(animation);
        TranslateAnimation animation2 = new TranslateAnimation(-ScreenUtils.getScreenWidth(this), 0f, 0f, 0f);
        animation2.setDuration(3000);
        animation2.setRepeatMode(1);
        animation2.setRepeatCount(-1);
        animation2.setFillAfter(true);
        iv_wave2.startAnimation(animation2);
    }

    /**
     * Kept in a field so the button listeners built in the same chain can dismiss it.
     */
    private Dialog formatDialog;

    /**
     * super is never called, so Back cannot close this screen directly. Cancel returns to
     * ViewpageActivity with CLEAR_TOP and NEW_TASK, and confirm only dismisses the dialog and
     * keeps waiting.
     */
    @Override
    public void onBackPressed()
    {
        formatDialog = DialogUtil.DialogBuidler.init().create(SmartConnActivity.this, true).setContent("继续等待")
                .setCancelText(getString(R.string.cancel))
                .setConfirmText("继续等待")
                .setTitleVisible(View.GONE)
                .setCancelListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        formatDialog.dismiss();
                        Intent cAIntent = new Intent(SmartConnActivity.this, ViewpageActivity.class);
                        cAIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);//跳转主界面，推下所有
                        startActivity(cAIntent);
                    }
                })
                .setConfirmListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        formatDialog.dismiss();
                    }
                })
                .show();
    }
}
