/*
 * Fragment whose add button opens SelectFloorActivity to begin a new scene. It also listens on the
 * "EVENT_SCENE" bus tag for SceneEvent messages. For a query result, it reads the third command
 * field and decodes the fourth from escaped Unicode.
 */
package com.britera.news.scene;

import android.os.Bundle;
import android.view.View;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.britera.news.monitor.BaseFragment;
import com.galvonex.smarthouse.ljq.utils.StringUtils;

public class SceneFragment extends BaseFragment {
    private View view_default;
    private int[] drawables=new int[]{
            R.drawable.icon_huijia,
            R.drawable.icon_lijia,
            R.drawable.icon_shuimian,
            R.drawable.icon_jiucan,
            R.drawable.icon_huike,
            R.drawable.icon_zidingyi
    };
    public static SceneFragment newInstance(int type) {
        SceneFragment f = new SceneFragment();
        Bundle bdl = new Bundle();
        // The type travels in the arguments Bundle, so it is restored when the system recreates
        // the fragment.
        bdl.putInt("type", type);
        f.setArguments(bdl);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_allscene;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        view_default = getView(R.id.view_default);
        getView(R.id.view_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectFloorActivity.startActivity(getActivity());
            }
        });
    }

    @Subscribe(tags = {@Tag("EVENT_SCENE")})
    public void getStudyCommand(SceneEvent event) {
        switch (event.type) {
            case SceneEvent.QUERY_SCENE_RESULT:
                String result = event.getValue(2);
                // getValue returns null when the command has fewer than four fields, and that null
                // is passed straight to fromEncodedUnicode.
                String data = StringUtils.fromEncodedUnicode(event.getValue(3));
                break;
        }
    }
}
