/*
 * Shows the scene settings screen as two swipeable tabs, overall scenes and room scenes, backed by
 * a ViewPager. init builds both fragments into listfragment, attaches MyViewPagerAdapter, and then
 * binds the TabLayout to the pager. The adapter serves fragments from listfragment and tab titles
 * from tabstr using the same index. A page listener keeps currentIndx in step with the visible tab
 * so onNewIntent can branch on it.
 */
package com.britera.news.scene;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.BaseFragment;
import com.britera.news.scene.scene.NewScene2Fragment;

import java.util.ArrayList;

/**
 * 情景设置
 */
public class NewSceneActivity extends MyBaseActivity {
    private TabLayout tabs;
    private ViewPager viewpager;

    /**
     * Tab titles. Index i must match the fragment at index i in listfragment, because getPageTitle
     * and getItem share the position.
     */
    private String[] tabstr = {"总情景", "房间情景"};
    /**
     * Only onPageSelected updates this, so it stays 0 until the user first changes page.
     */
    private int currentIndx;//当前显示的页码
    private ArrayList<Fragment> listfragment = new ArrayList<>();

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, NewSceneActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (currentIndx==0) {
        }else if(currentIndx==1){

        }
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_viewpager;
    }

    @Override
    public void init() {
        TextView tv_title = (TextView) getView(R.id.tv_title);
        tv_title.setText("情景设置");
        getView(R.id.view_add).setVisibility(View.GONE);

        tabs = (TabLayout) findViewById(R.id.tabs);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs never
        // destroys the other page's view.
        viewpager.setOffscreenPageLimit(2);
        //参数在这里没有意思 区分不同的fragment,
        BaseFragment fragment1= AllSceneFragment.newInstance(1);
        BaseFragment fragment2= NewScene2Fragment.newInstance(2);
        // Insertion order fixes tab order: fragment1 sits at position 0 under the first title and
        // fragment2 at position 1.
        listfragment.add(fragment1);
        listfragment.add(fragment2);
        viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        // Must run after setAdapter so the tabs are created from the adapter's count and titles.
        tabs.setupWithViewPager(viewpager);
        tabs.setTabMode(TabLayout.MODE_FIXED);

        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndx=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return listfragment.get(arg0);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabstr[position];
        }
    }

}
