/*
 * Hosts the device tabs in a ViewPager with a TabLayout. init picks tab titles and fragments from
 * CrashApplication.authority, and MyViewPagerAdapter reads both lists by position. A page-change
 * listener records the selected index in currentIndx, and onNewIntent uses it to refresh only that
 * fragment. initMenu builds a popup menu whose items open the device-adding screens.
 */
package com.britera.news.monitor;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.AlarmDataActivity;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.gatelock.GatelockFragment;
import com.britera.news.monitor.other.OtherFragment;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;

public class ViewpageActivity extends MyBaseActivity {
    private int currentIndx;
    private ArrayList<Fragment> listfragment = new ArrayList<>();
    private UserMenu mMenu;
    private TabLayout tabs;
    private String[] tabstr;
    private View view_add;
    private ViewPager viewpager;

    /**
     * Count comes from listfragment and titles from tabstr, so tabstr must have an entry for every
     * fragment position or getPageTitle goes out of bounds.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int arg0) {
            return (Fragment) ViewpageActivity.this.listfragment.get(arg0);
        }

        public int getCount() {
            return ViewpageActivity.this.listfragment.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ViewpageActivity.this.tabstr[position];
        }
    }

    public static void startActivity(Context context) {
        Intent i = new Intent(context, ViewpageActivity.class);
        context.startActivity(i);
    }

    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The casts depend on the order init adds fragments: monitor list at 0, gate lock at 1,
        // other devices at 2. Index 2 only exists when authority is 1.
        if (currentIndx == 0) {
            ((MonitorListFragment) listfragment.get(0)).update();
        } else if (currentIndx == 1) {
            ((GatelockFragment) listfragment.get(1)).show();
        } else if (currentIndx == 2) {
            ((OtherFragment) listfragment.get(2)).show();
        }
    }

    private void initMenu() {
        this.mMenu = new UserMenu(this);
        this.mMenu.addItem("添加新设备", 1);
        this.mMenu.addItem("添加已联网设备", 2);
        this.mMenu.addItem("添加分享设备", 3);
        this.mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            public void selected(View view, PopMenu.Item item, int position) {
                // Item ids match the numbers given to addItem: 1 opens AddTypeActivity, 2 opens
                // AddDeviceActivity, and 3 only shows a toast.
                switch (item.id) {
                    case 1:
                        AddTypeActivity.startActivity(ViewpageActivity.this);
                        return;
                    case 2:
                        AddDeviceActivity.startActivity(ViewpageActivity.this);
                        return;
                    case 3:
                        ToastUtil.showToast("添加分享设备");
                        return;
                    default:
                        return;
                }
            }
        });
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void addDevice(View v) {
        AlarmDataActivity.startActivity(this);
    }

    public int getResourcesID() {
        return R.layout.activity_viewpager;
    }

    public void init() {
        // With authority 1 there are three titles and three fragments; with authority 0 there are
        // two of each.
        if (CrashApplication.authority == 0) {
            this.tabstr = new String[]{"监控", "门锁"};
        } else {
            this.tabstr = new String[]{"监控", "门锁", "其它设备"};
        }
        initMenu();
        this.tabs = (TabLayout) findViewById(R.id.tabs);
        this.view_add = getView(R.id.view_add);
        this.viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With at most three pages, a limit of 2 keeps every page retained instead of recreating
        // them on swipe.
        this.viewpager.setOffscreenPageLimit(2);
        BaseFragment fragment1 = MonitorListFragment.newInstance(1);
        BaseFragment fragment2 = GatelockFragment.newInstance(2);
        // OtherFragment is always created but only added to the pager when authority is 1.
        BaseFragment fragment3 = OtherFragment.newInstance(3);
        this.listfragment.add(fragment1);
        this.listfragment.add(fragment2);
        if (CrashApplication.authority == 1) {
            this.listfragment.add(fragment3);
        }
        this.viewpager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
        this.tabs.setupWithViewPager(this.viewpager);
        // 1 is TabLayout.MODE_FIXED, so tabs share the bar width instead of scrolling.
        this.tabs.setTabMode(1);
        this.viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            public void onPageSelected(int arg0) {
                // Kept for onNewIntent; it starts at 0, matching the first page shown.
                currentIndx = arg0;
            }
        });
    }
}
