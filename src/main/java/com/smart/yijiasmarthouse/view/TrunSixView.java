/*
 * Turns touches on a ring into one of six levels and shows the image for that level inside the
 * ring. init inflates the layout and keeps its image view. onMeasure sets the circle geometry from
 * the width and centres the image. The touch listener turns each touch into an angle through
 * getAngle, then into a 60° sector, then through dat into an image index. It reports each change
 * to the level listener and sends null on release. Onswitchchange is stored by setswitchchange,
 * but nothing shown here calls it.
 */
package com.smart.yijiasmarthouse.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smart.yijiasmarthouse.R;

/**
 * 说明：   6 个方向的转向器
 */
public class TrunSixView extends FrameLayout {


    public TrunSixView(Context context) {
        super(context);
        init();
    }

    public TrunSixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TrunSixView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * On a level change this listener receives a new View tagged with the new index; on finger
     * release it receives null.
     */
    private View.OnClickListener OnCurrIndexChange = null ;

    private View.OnClickListener Onswitchchange = null ;

    /**
     * index must lie in 0..5, the range of imgDrows, or the lookup throws. No listener is called
     * here.
     */
    public void setCurrIndex(int index) {
        this.currIndex = index;
        imgView.setBackgroundResource(imgDrows[index]);
    }

    public void setOnCurrIndexChange(View.OnClickListener OnCurrIndexChange) {
        this.OnCurrIndexChange = OnCurrIndexChange;
    }

    public void setswitchchange(View.OnClickListener Onswitchchange) {
        this.Onswitchchange = Onswitchchange;
    }
    private ImageView imgView;

    @SuppressLint("ClickableViewAccessibility")
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates directly into this FrameLayout. Unlike the five-way view, this does not set a
        // background on the ring.
        View view = inflater.inflate(R.layout.trun_view_layout, this);

        imgView = view.findViewById(R.id.trun_view_image);

        setOnTouchListener(onTouchListener);

        Log.e("aaaaaa","距离圆点 长度：");
    }


    /**
     * 当前的 图片 下标
     */
    int currIndex = 0;

    /**
     * 各个转速图片对应的 数组下标，必须和 dat 数组保持一一对应的要求，
     */
    int[] imgDrows = new int[]{

            R.drawable.img_turn_six_0,
            R.drawable.img_turn_six_20,
            R.drawable.img_turn_six_40,
            R.drawable.img_turn_six_60,
            R.drawable.img_turn_six_80,
            R.drawable.img_turn_six_100


    };

    /**
     * 数据下标
     */
    int[] dat = new int[]{2, 3, 4, 5, 0, 1};

    /***
     * 圆的中心
     */
    int center = 0;
    /***
     * 圆环内侧 的直径
     */
    int innerRadius = 0;
    /***
     * 圆环内侧 圆的周长
     */
    int Perimeter = 0;

    /***
     * 进度条 半径
     */
    int TurnR = 0;

    /***
     * 滑动起点坐标
     */
    int turnStrX = 0;
    int turnStrY = 0;

    boolean isstart = true;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (isstart) {
            isstart = true;
            int heightSize = measureHeight(heightMeasureSpec);
            int widthSize = measureWidth(widthMeasureSpec);
            setMeasuredDimension(widthSize, heightSize);
            // Only the width is used, so the circle assumes a square view.
            center = widthSize / 2;
            TurnR = widthSize / 2;

            Perimeter = (int) (Math.PI * 2 * TurnR);

            // Angles are measured from the left middle point (0, center), not from the top.
            turnStrX = 0;
            turnStrY = center;

            // The cast needs the image's parent to be a LinearLayout. The image is 65% of the
            // width with equal margins: width 600 gives a 390 px image and 105 px margins.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgView.getLayoutParams();

            lp.width = (int) (widthSize * 130 / 200D);
            lp.height = (int) (widthSize * 130 / 200D);
            lp.leftMargin = (int) (widthSize - (widthSize * 130 / 200D)) / 2;
            lp.rightMargin = (int) (widthSize - (widthSize * 130 / 200D)) / 2;
            lp.topMargin = (int) (widthSize - (widthSize * 130 / 200D)) / 2;
            lp.bottomMargin = (int) (widthSize - (widthSize * 130 / 200D)) / 2;

            setOnTouchListener(onTouchListener);
        }

    }

    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // A release does not change the level; it only reports null.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (OnCurrIndexChange != null)
                    OnCurrIndexChange.onClick(null);
            } else {

                int cc = getAngle((int) event.getX(), (int) event.getY());
                if (cc != -1) {
                    // 360/6 = 60, so each sector spans 60°. Width 600 and a touch at the top (300,
                    // 100) give angle 90, i = 1 and dat[1] = 3, the 60 image. An angle of exactly
                    // 360 would give i = 6, past the end, so it is clamped to 5.
                    int i = cc / (360 / imgDrows.length);
                    if (cc == 360) {
                        i = imgDrows.length - 1;
                    }
                    int curr = dat[i];

                    // The listener fires only when the sector maps to a different index than the
                    // current one.
                    if (curr != currIndex) {
                        setCurrIndex(dat[i]);
                        if (OnCurrIndexChange != null) {
                            View v = new View(getContext());
                            v.setTag(currIndex);
                            OnCurrIndexChange.onClick(v);
                        }
                    }
                }
            }


            // Consuming every event keeps the whole drag delivered to this view.
            return true;
        }
    };

    /***
     * 根据点击位置 计算 点击角度
     */
    private int getAngle(int x, int y) {

        double trunLength = sumTwoPointLen(center, center, x, y);

        // Logs at error level on every touch event handled.
        Log.e("aaaaaa","距离圆点 长度："+trunLength);

        // Rejects touches outside the ring between center/3 and center from the middle.
        if (trunLength > center) {
            return -1;
        } else if (trunLength < center / 3) {
            return -1;
        } else {
            double startLength = sumTwoPointLen(turnStrX, turnStrY, x, y);

            Log.e("aaaaabba","距离 起点的 长度："+startLength);
            // The law of cosines gives the angle at the middle between the left reference point
            // and the touch, in 0..180°. For the top touch above, trunLength is 200 and
            // startLength is about 360.6, so CosA is 0 and the angle is 90.
            double CosA = (trunLength * trunLength + TurnR * TurnR - startLength * startLength) / (TurnR * 2 * trunLength);

            double m = Math.acos(CosA);
            double m_2 = (m / Math.PI * 180D);


            // Touches below the middle become 360 - angle, so angles run left 0, top 90, right
            // 180, bottom 270. A bottom touch gives 270, i = 4 and index 0.
            if (y > center) {
                m_2 = (360 - m_2);
            }


            return (int) m_2;

        }


    }

    /**
     * 兩個點距離 長度
     */
    public double sumTwoPointLen(double startX, double statrY, double endX, double endY) {
        // Euclidean distance between the two points; squaring makes the abs calls harmless.
        double _x = Math.abs(startX - endX);
        double _y = Math.abs(statrY - endY);
        double L = Math.sqrt(_x * _x + _y * _y);
        return L;

    }


    /**
     * 测量 ViewGroup 宽度
     *
     * @param widthMeasureSpec 参照物
     */

    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // AT_MOST takes the full available width; UNSPECIFIED gives 0.
        if (widthMode == MeasureSpec.AT_MOST) {
            result = widthSize;
        } else if (widthMode == MeasureSpec.EXACTLY) {
            result = widthSize;
        }
        return result;
    }

    /**
     * 测量 ViewGroup 高度
     *
     * @param heightMeasureSpec 参照物
     */
    private int measureHeight(int heightMeasureSpec) {
        // Same rule as measureWidth: the offered size for AT_MOST or EXACTLY, 0 for UNSPECIFIED.
        int result = 0;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == MeasureSpec.AT_MOST) {
            result = heightSize;
        } else if (heightMode == MeasureSpec.EXACTLY) {
            result = heightSize;
        }
        return result;
    }


}
