/*
 * Fragment with five progress bars and five text labels; calling show() animates every bar from 0
 * to 80. newInstance records the given type under "type" in the fragment's arguments. The views
 * are looked up in initView, so show() must only be called after the view has been created.
 */
package com.britera.news.smartwater;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.BaseFragment;

public class RightFragment extends BaseFragment{

    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private ProgressBar progressBar5;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tv_text4;
    private TextView tv_text5;

    public static RightFragment newInstance(int type) {
        RightFragment recordFragment = new RightFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        recordFragment.setArguments(bundle);
        return recordFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smartwater_right;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
          progressBar1 = (ProgressBar) getView(R.id.progressBar1);
          progressBar2 = (ProgressBar) getView(R.id.progressBar2);
          progressBar3 = (ProgressBar) getView(R.id.progressBar3);
          progressBar4 = (ProgressBar) getView(R.id.progressBar4);
          progressBar5 = (ProgressBar) getView(R.id.progressBar5);
          tv_text1 = (TextView) getView(R.id.tv_text1);
          tv_text2 = (TextView) getView(R.id.tv_text2);
          tv_text3 = (TextView) getView(R.id.tv_text3);
          tv_text4 = (TextView) getView(R.id.tv_text4);
          tv_text5 = (TextView) getView(R.id.tv_text5);
    }

    /**
     * Drives the bar with an int animator over 1000 ms. Each frame's animated value is an Integer
     * that is set directly as the bar's progress, so the bar ends at mProgressBar.
     */
    private void setAnimation(final ProgressBar view, int mProgressBar) {
        ValueAnimator animator = ValueAnimator.ofInt(0, mProgressBar).setDuration
                (1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setProgress((Integer) valueAnimator
                        .getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Starts five independent animations at once, each ending at the same value, 80.
     */
    public void show(){
        setAnimation(progressBar1,80);
        setAnimation(progressBar2,80);
        setAnimation(progressBar3,80);
        setAnimation(progressBar4,80);
        setAnimation(progressBar5,80);
    }
}
