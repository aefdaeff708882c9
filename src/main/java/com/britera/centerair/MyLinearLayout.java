/*
 * Compound view that inflates view_air_center_item into itself when constructed and looks up its
 * name text and icon views. Every constructor stores the context first, because initView needs it
 * to reach the inflater.
 */
package com.britera.centerair;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;

public class MyLinearLayout extends LinearLayout {


    private TextView iv_name;
    private ImageView iv_icon;

    /**
     * Set by each constructor before initView runs; initView reads it to get the LayoutInflater
     * service.
     */
    private Context context;

    public MyLinearLayout(Context context) {
        super(context);

        this.context = context;
        initView();
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MyLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        initView();
    }


    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With this as the root, the layout is attached as children of this LinearLayout, and the
        // returned view is this layout itself.
        View view = inflater.inflate(R.layout.view_air_center_item, this);

        iv_name = (TextView) view.findViewById(R.id.iv_name);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);


    }
}
