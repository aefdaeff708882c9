/*
 * Lists the stored air devices from AirDao and lets the user open, add or delete them. init wires
 * the list and its click and long-click handlers, then loads the first data. onNewIntent reloads
 * the list when the activity is brought back with a new intent, replacing the adapter rows. A long
 * click opens a confirmation dialog. On confirm it posts a delete command on RxBus, removes the
 * record from AirDao, calls ManageDeviceUtil and drops the row, showing the empty view once no
 * rows remain.
 */
package com.britera.centerair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.MyBaseActivity;
import com.britera.news.util.ManageDeviceUtil;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;

import java.util.List;

public class ListActivity extends MyBaseActivity {

    private TextView tv_add;

    private ListView mListView;
    private MyAdapter myAdapter;
    private TextView view_tip;
    private Dialog dialog;


    public static void startActivity(Context context){
        Intent intent = new Intent(context , ListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        List<AirBean> list = AirDao.getList(ListActivity.this);
        if (list.size() == 0) {
            showEmptyView();
        }else {
            hideEmptyView();
            view_tip.setVisibility(View.VISIBLE);
            myAdapter.removeAndAdd(list);
        }
    }

    @Override
    public int getResourcesID() {
        return R.layout.activity_air_center;
    }

    @Override
    public void init() {

        setEmptyView("当前还没有添加设备信息，点击智能添加按钮添加设备");

        tv_add = (TextView) getView(R.id.tv_add);
        // An authority of 0 hides the add button; any other value leaves it as laid out.
        if (CrashApplication.authority == 0){
            tv_add.setVisibility(View.GONE);
        }
        view_tip = (TextView) getView(R.id.view_tip);
        mListView = (ListView) getView(R.id.listView);
        // The adapter is kept in a field because the click handlers and the delete dialog read
        // rows back from it by position.
        mListView.setAdapter(myAdapter = new MyAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                DetailActivity.startActivity(ListActivity.this , (AirBean) myAdapter.getItem(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the row position and its formatted device id. Returning true consumes the
                // long click, so the item click handler does not also open DetailActivity.
                showDeleteDialog(position, ((AirBean) myAdapter.getItem(position)).getFormatDeviceId());
                return true;
            }
        });


        List<AirBean> list = AirDao.getList(ListActivity.this);

        // On first load an empty list shows the empty view; otherwise the tip is made visible and
        // the rows are added.
        if (list.size() == 0) {
            showEmptyView();
        } else {
            view_tip.setVisibility(View.VISIBLE);
            myAdapter.addAll(list);
        }


    }

    /**
     * position indexes the adapter at long-click time, and address is used only inside the bus
     * command string. The dialog is held in a field so both button listeners can dismiss it; it is
     * assigned before show, so it is set by the time a button is pressed.
     */
    private void showDeleteDialog(int position, String address) {
        dialog = DialogUtil.DialogBuidler.init()
                .create(ListActivity.this, true)
                .setContent("确定要删除该设备吗？")
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.ensure))
                .setTitleVisible(View.GONE)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        //删除时下发指令删除数据
                        RxBus.get().post("EVENT_CENTER_AIR",
                                new AirEvent(2, "21|"+address+"|"));

                        // The record is deleted by getDeviceId, not by the formatted id sent on
                        // the bus. The adapter row is removed only after this, so
                        // getItem(position) still returns the row that was long-clicked.
                        AirDao.delete(ListActivity.this, ((AirBean) myAdapter.getItem(position)).getDeviceId());
                        ManageDeviceUtil.DeleteDevice(ListActivity.this);
                        myAdapter.remove(position);
                        // Once the last row is gone, the empty view replaces the list.
                        if (myAdapter.getCount() == 0) {
                            showEmptyView();
                        }
                    }
                })
                .show();
    }


    /**
     * Takes a View so it matches the click-handler signature; it only opens AddActivity.
     */
    public void addDevice(View v) {
        AddActivity.startActivity(ListActivity.this);

    }


    class MyAdapter extends MyBaseAdapter<AirBean> {

        public MyAdapter(Context context) {
            super(context);
        }

        /**
         * Reuses convertView when the ListView recycles a row and keeps the Holder in its tag, so
         * findViewById runs once per inflated row. list and context are inherited from
         * MyBaseAdapter.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            Holder holder;
            if (convertView == null) {

                holder = new Holder();

                // Inflated with a null parent, so the ListView's layout params are not applied to
                // the item root.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_air_center_item , null);
                convertView.setTag(holder);


                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);


            }else {
                holder = (Holder) convertView.getTag();
            }

            AirBean info = list.get(position);


            holder.tv_name.setText(info.name);


            return convertView;
        }

        private class Holder{

            public TextView tv_name;

        }
    }
}
