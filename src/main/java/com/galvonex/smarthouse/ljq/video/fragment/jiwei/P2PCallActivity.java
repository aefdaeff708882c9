/*
 * A shared base for the P2P screens built in code. Subclasses add the picture with addP2PView,
 * register their receiver for the three call broadcasts with registerP2PReceiver, and unregister
 * it themselves in onDestroy. The SDK's other abstract callbacks are empty here, except single
 * tap, which switches between full and half screen.
 */
package com.galvonex.smarthouse.ljq.video.fragment.jiwei;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.p2p.core.BaseMonitorActivity;
import com.p2p.core.P2PView;

/**
 * Base of the screens of this package that show one P2P call on a P2PView built in code
 * (MonitoerActivity, PlayBackActivity): the 16:9 picture, the receiver of MainService's call
 * broadcasts, and the SDK callbacks that these screens leave empty. A tap on the picture switches
 * between full and half screen.
 */
abstract class P2PCallActivity extends BaseMonitorActivity {

    /** Makes pView and adds it to root, as wide as the screen and 16:9 high. */
    protected void addP2PView(LinearLayout root) {
        pView = new P2PView(this);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Height is width*9/16 in integer pixels, e.g. a 1080 px wide screen gives 607 (9720/16 =
        // 607.5, truncated).
        root.addView(pView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
    }

    /** Registers receiver for MainService's P2P_ACCEPT, P2P_READY and P2P_REJECT. */
    protected void registerP2PReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainService.P2P_ACCEPT);
        filter.addAction(MainService.P2P_READY);
        filter.addAction(MainService.P2P_REJECT);
        // From API 33 the not-exported flag keeps other apps from sending these actions;
        // MainService.send addresses its broadcasts to this package, so they still arrive.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public int getActivityInfo_2() {
        return 0;
    }

    @Override
    protected void onCaptureScreenResult(boolean complete, int captureType) {
    }

    @Override
    protected void onExit() {
    }

    @Override
    protected void onGoBack() {
    }

    @Override
    protected void onGoFront() {
    }

    @Override
    protected void onP2PViewFilling() {
    }

    @Override
    protected void onP2PViewSingleTap() {
        // Each tap flips the mode, judged by pView's current state.
        if (pView.isFullScreen()) {
            pView.halfScreen();
        } else {
            pView.fullScreen();
        }
    }

    @Override
    protected void onVideoPTS(long pts) {
    }

    @Override
    protected void turnCamera() {
    }
}
