/*
 * Hosts a two-page ViewPager, holding the main page and the settings page, and keeps it in step
 * with a bottom navigation bar. Picking a menu item moves the pager, and changing the page checks
 * the matching menu item. Both fragments are built once in onCreate and given to an adapter that
 * serves them by index, so position 0 means the main page in both the pager and the menu, and
 * position 1 the settings page. onCreate also starts the background communication service when
 * ServiceTools reports that it is not running.
 */
package com.Ixtato.MainBottomNavigation;

import SmartHouse.PSTools.ServiceTools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.Ixtato.Fragments.Main.MainFragment;
import com.Ixtato.Fragments.Setting.SettingFragment;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class MainBottomNavigationActivity extends AppCompatActivity implements MainFragment.OnFragmentInteractionListener, SettingFragment.OnFragmentInteractionListener {

    private MainFragment mainFragment;
    private SettingFragment settingFragment;
    private List<Fragment> listFragment;
    private MenuItem menuItem;
    /**
     * Static flag read by NoScrollViewPager: while it is false, that pager's touch methods return
     * false and swipes are ignored. onCreate sets it to true.
     */
    private static boolean DISABLE;
    private ViewPager viewPager;
    /**
     * Maps menu ids to pager positions, which must match the order of listFragment. Returning
     * false for any other id keeps the navigation view from showing that item as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            boolean result = true;
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.navigation_dashboard:
                    viewPager.setCurrentItem(1);
                    break;
                default:result = false;
                    break;
            }
            return result;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom_navigation);
        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        //确保通信服务启动
        if (!ServiceTools.CheckServiceStart(this, "com.fenlanix.smarthouse.service.SocketConnection")) {
            Log.e("MainActivity", "启动通信服务");
            Intent service = new Intent("com.fenlanix.smarthouse.service.SocketConnection");
            Intent eintent = new Intent(SystemUtils.createExplicitFromImplicitIntent(this, service));
            startService(eintent);
        }
        DISABLE = true;

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        listFragment = new ArrayList<>();
        mainFragment = new MainFragment();
        settingFragment = new SettingFragment();
        listFragment.add(mainFragment);
        listFragment.add(settingFragment);
        FragmentManager fm = getSupportFragmentManager();
        MyFragmentPagerAdapter mfpa  = new MyFragmentPagerAdapter(fm,listFragment);
        viewPager.setAdapter(mfpa);
        viewPager.setCurrentItem(0);
        // Keeps the menu in step with swipes. It unchecks the item it last checked, or item 0 when
        // none has been stored yet, then checks and stores the item at the new position. Example:
        // on the first swipe from 0 to 1, menuItem is null, so item 0 is unchecked and item 1 is
        // checked and stored.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    navigation.getMenu().getItem(0).setChecked(false);
                }
                menuItem = navigation.getMenu().getItem(position);
                menuItem.setChecked(true);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity in a static field on every resume, replacing any earlier reference.
        CrashApplication.activity = this;
    }

    /**
     * ViewPager whose touch interception and handling run only while DISABLE is true; when DISABLE
     * is false, both methods return false.
     */
    public class NoScrollViewPager extends ViewPager {
        public NoScrollViewPager(@NonNull Context context) {
            super(context);
        }
        public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }
        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return DISABLE && super.onInterceptTouchEvent(event);
        }
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return DISABLE && super.onTouchEvent(event);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * super.onBackPressed is not called, so back presses never finish the activity through this
     * method. mainFragment.onBackPressed is called only for its own effects.
     */
    @Override
    public void onBackPressed() {
        if (mainFragment != null && mainFragment.onBackPressed()) {

        }
    }

    /**
     * Serves fragments straight from the list it is given, keeping a reference to it, so the
     * list's order fixes the page indices and the page count.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmetnmanager;
        private List<Fragment> listfragment;

        public MyFragmentPagerAdapter(FragmentManager fm,List<Fragment> list ) {
            super(fm);
            this.fragmetnmanager=fm;
            this.listfragment=list;
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }

        @Override
        public Fragment getItem(int position) {
            return listfragment.get(position);
        }


    }
}
