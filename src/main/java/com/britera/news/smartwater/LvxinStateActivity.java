/*
 * Shows the remaining flow life of the first five filter cartridges, passed in through the intent
 * extra "list", as percentage text and animated progress bars. startActivity puts the list into
 * the intent, and init reads it back, binds the five bars and five texts, then calls show. Each
 * value is 100 * (ExpiredFlow - UseFlow) / ExpiredFlow in integer arithmetic.
 */
package com.britera.news.smartwater;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;

import java.util.ArrayList;

/**
 * 滤芯状态
 */
public class LvxinStateActivity extends MyBaseActivity {

    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    private ProgressBar progressBar3;
    private ProgressBar progressBar4;
    private ProgressBar progressBar5;
    private ArrayList<InfoResult.FilterCartridge> list;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;
    private TextView tv_text4;
    private TextView tv_text5;

    /**
     * The list travels as a Serializable extra, and the output of InfoResult.getList has this
     * type.
     */
    public static void startActivity(Context context, ArrayList<InfoResult.FilterCartridge> list) {
        Intent intent = new Intent(context, LvxinStateActivity.class);
        intent.putExtra("list", list);
        context.startActivity(intent);
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_smartwater_lvxin;
    }

    @Override
    public void init() {
        // The extra comes back as Serializable and is cast; it is null when the extra is missing,
        // and show checks for that.
        list = (ArrayList<InfoResult.FilterCartridge>) getIntent().getSerializableExtra("list");
        progressBar1 = getView(R.id.progressBar1);
        progressBar2 = getView(R.id.progressBar2);
        progressBar3 = getView(R.id.progressBar3);
        progressBar4 = getView(R.id.progressBar4);
        progressBar5 = getView(R.id.progressBar5);

        tv_text1 = getView(R.id.tv_text1);
        tv_text2 = getView(R.id.tv_text2);
        tv_text3 = getView(R.id.tv_text3);
        tv_text4 = getView(R.id.tv_text4);
        tv_text5 = getView(R.id.tv_text5);
        show();
    }

    /**
     * Animates the bar from 0 up to progress over 1000 ms, setting the bar on every animation
     * frame.
     */
    private void setAnimation(final ProgressBar view, int progress) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress).setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                view.setProgress((Integer) valueAnimator.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void show() {
        // Reads indices 0 to 4 once the list is non-empty and its first entry is non-null, so it
        // expects at least five non-null cartridges.
        if (list!=null&&list.size()>0) {
            if(list.get(0)!=null){
                // remaining share of each filter's flow, in percent
                tv_text1.setText(100 * (list.get(0).ExpiredFlow - list.get(0).UseFlow) / list.get(0).ExpiredFlow+"%");
                tv_text2.setText(100 * (list.get(1).ExpiredFlow - list.get(1).UseFlow) / list.get(1).ExpiredFlow+"%");
                tv_text3.setText(100 * (list.get(2).ExpiredFlow - list.get(2).UseFlow) / list.get(2).ExpiredFlow+"%");
                tv_text4.setText(100 * (list.get(3).ExpiredFlow - list.get(3).UseFlow) / list.get(3).ExpiredFlow+"%");
                tv_text5.setText(100 * (list.get(4).ExpiredFlow - list.get(4).UseFlow) / list.get(4).ExpiredFlow+"%");
                // The bars get the same value as the texts; for example, ExpiredFlow 1000 and
                // UseFlow 333 give 66700 / 1000 = 66, because integer division truncates 66.7.
                setAnimation(progressBar1, 100 * (list.get(0).ExpiredFlow - list.get(0).UseFlow) / list.get(0).ExpiredFlow);
                setAnimation(progressBar2, 100 * (list.get(1).ExpiredFlow - list.get(1).UseFlow) / list.get(1).ExpiredFlow);
                setAnimation(progressBar3, 100 * (list.get(2).ExpiredFlow - list.get(2).UseFlow) / list.get(2).ExpiredFlow);
                setAnimation(progressBar4, 100 * (list.get(3).ExpiredFlow - list.get(3).UseFlow) / list.get(3).ExpiredFlow);
                setAnimation(progressBar5, 100 * (list.get(4).ExpiredFlow - list.get(4).UseFlow) / list.get(4).ExpiredFlow);

            }
        }
    }
}
