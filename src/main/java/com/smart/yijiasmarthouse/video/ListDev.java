/*
 * Shows the device IDs stored in T_Video and returns the tapped one to the screen that opened it.
 * onCreate runs one query for every row into cursor c, and MyAdapter takes its row count and each
 * row's devid from that cursor, so the list shows the table as it stood when the screen opened.
 * Tapping a row puts its shown ID under "devid" in the result intent and finishes. The add button
 * opens AddDev and closes this screen, and AddDev starts a fresh ListDev after inserting.
 */
package com.smart.yijiasmarthouse.video;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.britera.global.BaseActivity;

public class ListDev extends BaseActivity{

    private ListView listdev;
    private MyAdapter adapter;
    private Button btnserid;
    private ImageView list_fanhui;
    private String devid;

    //从数据库内查找出用户设备列表
    private DBHelper dbhelper;
    private SQLiteDatabase db;
    private Cursor c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_dev);
        //软键盘弹出时平移窗口内容
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        btnserid  = (Button) findViewById(R.id.btnserid);
        list_fanhui=(ImageView) findViewById(R.id.list_fanhui);
        btnserid.setOnClickListener(listener);
        list_fanhui.setOnClickListener(listener);
        //设备ID
        listdev = (ListView) findViewById(R.id.lisdve);
        listdev.setOnItemClickListener(listener2);//listd  的监听事件

        dbhelper = new DBHelper(this);
        db = dbhelper.getReadableDatabase();//读相关的数据
        // The cursor stays open for the life of the activity because the adapter moves it on every
        // getView call.
        c = db.rawQuery("select * from T_Video", null);

        adapter=new MyAdapter();
        listdev.setAdapter(adapter);//给ListView传入适配置器
    }
    AdapterView.OnItemClickListener listener2=new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            TextView dev=(TextView)view.findViewById(R.id.text_dev);//声明TextView的对象
            // The ID is read from the row's text view rather than from the cursor, so it is
            // whatever getView last bound to that row.
            String devid=(String) dev.getText();//devid 为点击项中TextView的文字内容
            //将选中的设备ID作为结果返回给上一个页面
            Intent intent=new Intent();
            intent.putExtra("devid", devid);
            // Result code 0 equals Activity.RESULT_CANCELED, so the caller has to read the devid
            // extra without testing for RESULT_OK.
            setResult(0, intent);
            finish();//结束当前页面
        }
    };

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnserid:// 添加设备
                    Intent intent = new Intent(ListDev.this, AddDev.class);
                    startActivity(intent);
                    // Closing here means the next list is built by a new ListDev whose fresh query
                    // includes the row AddDev just inserted.
                    finish();
                    break;
                case R.id.list_fanhui:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // The row count comes straight from the cursor, so an empty table gives an empty list.
            return c.getCount();
        }

        @Override
        public Object getItem(int position) {
            // The item and id are both just the position, not data from the row.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its holder stored in the tag only when
            // convertView is null, and the tag is then read back in both cases.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.line_dev,
                        null);
                holder.text_dev = (TextView) convertView
                        .findViewById(R.id.text_dev);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // The cursor is moved before each read so that list position n shows query row n; for
            // example, position 2 shows the devid of the third row.
            c.moveToPosition(position);
            String devid = c.getString(c.getColumnIndex("devid"));//getString 方法是获取这个位置的数据，而getColumnIndex是获取这个列的下标
            holder.text_dev.setText(devid);
            return convertView;
        }

    }

    /**
     * Caches the row's text view so findViewById runs once per inflated row instead of on every
     * bind.
     */
    static
    class ViewHolder {
        TextView text_dev;
    }
}
