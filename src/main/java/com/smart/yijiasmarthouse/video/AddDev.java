/*
 * A form screen that saves a device ID, name and password as one row in the T_Video table.
 * onCreate opens the database through DBHelper and wires both the add button and the back icon to
 * one shared click listener. Pressing add with a nonempty ID inserts the row, starts ListDev and
 * closes this screen, while an empty ID only shows a toast and leaves the form open.
 */
package com.smart.yijiasmarthouse.video;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.britera.global.BaseActivity;


public class AddDev extends BaseActivity {
	private Button addDev;
	private ImageView add_fanhui;
	//添加本地设备界面
	private EditText edit_dev;
	private EditText edit_name;
	private EditText edit_pwd;

	private String name;
	private String pwd;
	private String devid;

	private DBHelper dbhelper;
	private SQLiteDatabase db;
	private Cursor c;

	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.addDev:
					devid = edit_dev.getText().toString();
					name = edit_name.getText().toString();
					pwd = edit_pwd.getText().toString();
					// Only the ID is checked, so an empty name or password is stored as an empty
					// string.
					if (devid.equals("")) {
						Toast.makeText(AddDev.this, "请输入设备ID", 500).show();
					} else {
						// 添加设备到数据库
						ContentValues values = new ContentValues();
						values.put("devid", devid);
						values.put("name", name);
						values.put("pwd", pwd);
						// The column names must match what ListDev reads back, since it shows the
						// "devid" column of each row.
						db.insert("T_Video", null, values);
						// 添加跳回
						Intent intent = new Intent(AddDev.this, ListDev.class);
						startActivity(intent);
						// Finishing after starting ListDev means pressing back on the list does
						// not return to this filled-in form.
						finish();
					}

					break;

				case R.id.add_fanhui:
					finish();
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_dev);

		// 数据库
		dbhelper = new DBHelper(this);
		db = dbhelper.getReadableDatabase();

		addDev = (Button) findViewById(R.id.addDev);
		add_fanhui = (ImageView) findViewById(R.id.add_fanhui);

		edit_dev = (EditText) findViewById(R.id.edit_dev);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);

		addDev.setOnClickListener(listener);
		add_fanhui.setOnClickListener(listener);
	}
}
