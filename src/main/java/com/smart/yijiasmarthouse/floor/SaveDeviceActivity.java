/*
 * Lets the user pick icons for a newly learned device and passes the chosen entries to
 * ChooseSaveActivity for saving. onCreate turns the learned device type into a hex category key
 * and loads the matching category data and icon list from the database. It then binds them to a
 * multi-select list for type 15, or to a single-select list for every other type. Row taps and row
 * drawing fill parallel lists of address, category id, name and image file name, which the save
 * button sends as intent extras. A result code of 100 on request 10 closes this screen as well.
 */
package com.smart.yijiasmarthouse.floor;

import SmartHouse.PSTools.HexTool;
import SmartHouse.PSTools.PSTool;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBsaveDevice;
import com.smart.yijiasmarthouse.db.dto.BaseDeviceCatePicDTO;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.db.dto.SaveDeviceDTO;
import com.britera.device.SysApplication;
import com.britera.global.BaseActivity;
import com.britera.service.DBAdapter;
import com.galvonex.smarthouse.ljq.utils.AppUtils;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveDeviceActivity extends BaseActivity {

	private String TAG = "SocketConnection";
	private String floorName = "";
	private String roomName = "";
	int set = 0;
	int i = 0;
	/**
	 * imageFileNames, Arrayaddress and ArrayCateID are appended together, one entry per chosen
	 * icon. ArrayName is appended alongside them on type 15 taps; for other types it is replaced
	 * by the typed name on save.
	 */
	ArrayList<String> imageFileNames = new ArrayList<String>();
	ArrayList<String> Arrayaddress = new ArrayList<String>();
	ArrayList<String> ArrayName = new ArrayList<String>();
	ArrayList<Integer> ArrayCateID = new ArrayList<Integer>();
	MyAdapter adapter;
	MyAdapterDan adapterDan;
	private DBHelper dbhelper;
	private SQLiteDatabase db;
	private Cursor c, c1, cursoraddress, c2;
	private LinearLayout editor_name, save;
	private ListView listview1_icon, listviewDan_icon;
	private EditText save_add_edit_name;
	private TextView save_roomName, save_floorName, save_device_type;
	private ImageView head_back_save;
	private Bitmap bitmap;
	private String csLocation = "";
	private String csName = "";
	private String csStatus = "";
	int studyDeviceType = 0;
	private String studyTypeHex = "";// 当前学习的是哪个设备类型
	private int roomId;// 当前学习的设备所属房间id
	private int floorId;// 学习的设备所属楼层id
	private String name;// 获取设备名
	private String oldAddress = "";
	private String address;// 获取设备的地址
	private int deviceCateID;// 获取设备类型ID
	/**
	 * Starts as the category id for studyTypeHex. MyAdapterDan.getView overwrites it with a
	 * per-device lookup for types outside its list, which also changes its 7/8/9 naming check on
	 * later redraws.
	 */
	private int CateId;// 给设备名赋值同ID
	private String SubCateName;// 设备子类别名
	private String imageFileName;// 图片名字
	private DBAdapter dbAdapter;
	private List<SaveDeviceDTO> saveDeviceList = null;

	String imageDesc;// 获取数据库设备名字
	private String deviceReplyAdd;
	private String deviceCateName;// 获取数据库的设备名字同ID
	private String deviceFromAdd;// 获取数据库设备的地址

	private List<BaseDeviceCatePicDTO> picList = null;
	/**
	 * Checked state per row position for MyAdapterDan. initList builds it with every entry false,
	 * and the checkbox click handler keeps at most one entry true.
	 */
	private Map<Integer, Boolean> isSelected;
	public static int temp = -1;
	private List beSelectedData = new ArrayList();// 选中数据
	String imgDesc;
	String imgName;
	/**
	 * Set for every type other than 0, 15 and 1, and sent to ChooseSaveActivity only on the
	 * single-select save path.
	 */
	private boolean isRF = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_savedevice);
		LinearLayout linear = (LinearLayout) findViewById(R.id.ll_root_savedevice);
		setBarTintColor(linear);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		SysApplication.getInstance().addActivity(this);

		dbAdapter = new DBAdapter(this);
		listview1_icon = (ListView) findViewById(R.id.listview1_icon);
		listviewDan_icon = (ListView) findViewById(R.id.listviewDan_icon);

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of four, halving the memory used by the
		// header background.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		InputStream is;
		try {
			is = getResources().openRawResource(R.drawable.main_top_bg2);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
			is.close();// 避免内存泄露
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageView img = (ImageView) findViewById(R.id.imgsavedev);
		img.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));

		Intent intent = getIntent();
		floorName = intent.getStringExtra("floorName");
		roomName = intent.getStringExtra("roomName");
		roomId = intent.getIntExtra("roomId", 0);
		floorId = intent.getIntExtra("floorId", 0);
		studyDeviceType = intent.getIntExtra("studyDeviceType", 0);
		studyTypeHex = HexTool.intToHexStr(studyDeviceType);
		// The music panel (type 0x3A) is listed under reply type "27", as DBUploader and DBDeviceCate map it.
		if (studyDeviceType == 58) {
			studyTypeHex = "27";
		}
		oldAddress = intent.getStringExtra("oldAddress");
		LogUtils.sf("保存学习的设备-->>floorName=" + floorName + ",roomName=" + roomName
				+ ",roomId=" + roomId + ",floorId=" + floorId + ""
				+ ",studyDeviceType=" + studyDeviceType + ",studyTypeHex="
				+ studyTypeHex + ",oldAddress=" + oldAddress);

		head_back_save = (ImageView) findViewById(R.id.head_back_save);
		save_add_edit_name = (EditText) findViewById(R.id.save_add_edit_name);
		save_floorName = (TextView) findViewById(R.id.save_floorName);
		save_roomName = (TextView) findViewById(R.id.save_roomName);
		save_roomName.setText(roomName);
		save_floorName.setText(floorName);
		save_device_type = (TextView) findViewById(R.id.save_device_type);
		save = (LinearLayout) findViewById(R.id.save);
		save.setOnClickListener(listener);
		head_back_save.setOnClickListener(listener);
		editor_name = (LinearLayout) findViewById(R.id.editor_name);

		dbhelper = DBHelper.getDBHelper(this);
		// All five lookups below are keyed by the hex category string, so the override for type 58
		// above decides which category rows are used.
		saveDeviceList = DBsaveDevice.findBaseDeviceCate(this, studyTypeHex);

		deviceCateName = DBsaveDevice.findbyDeviceCateName(this, studyTypeHex);

		deviceFromAdd = DBsaveDevice.findbyDeviceFromAdd(this, studyTypeHex);

		CateId = DBsaveDevice.findbyDeviceDeviceCateID(this, studyTypeHex);

		SubCateName = DBsaveDevice.finfbyDeviceSubName(this, studyTypeHex);
		try {
			Integer.parseInt(oldAddress.substring(2, 4), 16);

		} catch (Exception e) {
			e.printStackTrace();
		}
		if (studyDeviceType == 0) {
			save_device_type.setText(getString(R.string.security));
		} else {
			save_device_type.setText(deviceCateName);
		}

		Log.e("设备学习", "设备类型：" + studyDeviceType);

		// The icon query depends on the type: type 0 uses the sensor category string, type 15 the
		// category name, type 1 the category plus the other-devices group, and any other type the
		// category plus its sub-category name.
		if (studyDeviceType == 0) {
			picList = DBsaveDevice.findBaseDevicePic(this,
					getString(R.string.app_index_chuangan));
		} else if (studyDeviceType == 15) {

			picList = DBsaveDevice.findBaseDevicePic(this, deviceCateName);

			List<DeviceDTO> list = DBDevice.getSecDeviceListByCateName(
					SaveDeviceActivity.this, roomId,
					getString(R.string.IR), 0);
			// Drops icons already used as the image path of an IR device in this room, so they are
			// not offered again. The same index is removed from saveDeviceList because MyAdapter
			// labels rows from it by position. The i-- step re-examines the element that shifted
			// into the freed slot.
			for (int i = 0; i < picList.size(); i++) {
				boolean isCox = false;
				for (int j = 0; j < list.size(); j++) {
					String imagePath = list.get(j).get_imagePath();
					if (imagePath.equals(picList.get(i).get_imageFileName())) {
						isCox = true;
					}
				}

				if (isCox) {
					picList.remove(i);
					saveDeviceList.remove(i);
					i--;
				}
			}
		} else if (studyDeviceType == 1) {
			picList = DBsaveDevice.findBaseDevicePicThree(this, deviceCateName,
					getString(R.string.app_index_qitashebei));
			
		} else {
			isRF = true;
			picList = DBsaveDevice.findBaseDevicePicTwo(this, deviceCateName,
					SubCateName);
			// Type 7 also offers the first colour-switch icon of the lighting category.
			// MyAdapterDan gives that entry address 80 and category 222.
			if (studyDeviceType == 7) {
				//场景光调色加一个调色开关
				List<BaseDeviceCatePicDTO> pics = DBsaveDevice.findBaseDevicePicTwo(this, "灯光", "调色开关");
				if(pics.size()>0){
					picList.add(pics.get(0));
				}
				
			}
		}

		adapter = new MyAdapter(SaveDeviceActivity.this, picList);
		adapterDan = new MyAdapterDan(SaveDeviceActivity.this, picList);
		listviewDan_icon.setAdapter(adapterDan);
		// Type 15 hides the name editor and shows the multi-select adapter with per-row tap
		// handling. Every other type uses the single-select adapter in both list views.
		if (studyDeviceType == 15) {

			editor_name.setVisibility(View.GONE);
			listview1_icon.setAdapter(adapter);
			listview1_icon.setOnItemClickListener(listener2);
		} else {
			listview1_icon.setAdapter(adapterDan);
		}
		initList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycling frees the pixel memory decoded in onCreate; the check stops the bitmap from
		// being recycled twice.
		if (!bitmap.isRecycled()) {
			bitmap.recycle(); // 回收图片所占的内存
		}
		LogUtils.sf("SaveDeviceActivity onDestroy() 銷毀學習設備列表Activity");
	}

	/**
	 * Multi-select adapter, attached only for type 15. isCheckMap keeps each row's checked state
	 * by position, so reused row views are redrawn correctly; listener2 writes to it.
	 */
	class MyAdapter extends BaseAdapter {
		private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

		public MyAdapter(Context context, List<BaseDeviceCatePicDTO> infos) {
			this.infos = infos;
		}

		public MyAdapter() {
			configCheckMap(false);

		}

		public void configCheckMap(boolean bool) {
			for (int i = 0; i < infos.size(); i++) {
				isCheckMap.put(i, bool);
			}
		}

		private List<BaseDeviceCatePicDTO> infos;

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return infos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list1_line,
						null);
				vh = new ViewHolder();
				vh.grid_line_img = (ImageView) convertView
						.findViewById(R.id.grid_line_img);
				vh.grid_line_text = (TextView) convertView
						.findViewById(R.id.grid_line_text);
				vh.listview1_checkbox = (CheckBox) convertView
						.findViewById(R.id.listview1_checkbox);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}

			infos.get(position).get_CateName();
			String imgname = infos.get(position).get_imageFileName();

			int resId1 = getResources().getIdentifier(imgname, "drawable",
					PSTool.getPageName());
			vh.grid_line_img.setBackgroundResource(resId1);
			// 绑定数据
			vh.grid_line_text.setText(saveDeviceList.get(position)
					.get_enName());
			Boolean checked = isCheckMap.get(position);
			// Positions that were never tapped have no map entry and are shown unchecked.
			vh.listview1_checkbox.setChecked(checked != null && checked);

			return convertView;
		}

	}

	/**
	 * Single-select adapter. Besides drawing rows, getView rebuilds the selection lists each time
	 * it draws the checked row. The selection data is therefore refreshed through drawing, not by
	 * the click itself.
	 */
	class MyAdapterDan extends BaseAdapter {

		public MyAdapterDan(Context context, List<BaseDeviceCatePicDTO> infos) {
			this.infos = infos;
		}

		private List<BaseDeviceCatePicDTO> infos;

		@Override
		public int getCount() {
			return infos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			String imgname = infos.get(position).get_imageFileName();

			ViewHolder vh;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.list1_line,
						null);
				vh = new ViewHolder();
				vh.grid_line_img = (ImageView) convertView
						.findViewById(R.id.grid_line_img);
				vh.grid_line_text = (TextView) convertView
						.findViewById(R.id.grid_line_text);

				vh.listview1_checkbox = (CheckBox) convertView
						.findViewById(R.id.listview1_checkbox);
				convertView.setTag(vh);

			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			int resId1 = getResources().getIdentifier(imgname, "drawable",
					AppUtils.getPackageName(SaveDeviceActivity.this));
			vh.grid_line_img.setBackgroundResource(resId1);
			// 绑定数据
			vh.grid_line_text.setText(infos.get(position).get_imageDesc());
			vh.listview1_checkbox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 重新设置Map集各项值
					boolean isChecked = false;
					int i = position;
					// Toggles this row, clears every other row and then redraws. Redrawing the
					// checked row is what fills the selection lists in getView, and beSelectedData
					// ends up holding at most one item.
					isChecked = !isSelected.get(position);
					for (Integer p : isSelected.keySet()) {
						isSelected.put(p, false);
					}
					isSelected.put(position, isChecked);
					notifyDataSetChanged();
					beSelectedData.clear();
					if (isChecked)// 选中时存入选中数据
						beSelectedData.add(infos.get(position));

				}
			});

			vh.listview1_checkbox.setChecked(isSelected.get(position));
			String deviceName = infos.get(position).get_imageDesc();
			infos.get(position).get_bakCategory();
			infos.get(position).get_CateName();

			// Each time the checked row is drawn, the lists are reset to this single entry, so
			// repeated redraws do not pile up duplicates.
			if (vh.listview1_checkbox.isChecked()) {
				Arrayaddress.clear();
				ArrayCateID.clear();
				ArrayName.clear();
				imageFileNames.clear();
				String desName = picList.get(position).get_imageDesc();
				// Categories 7, 8 and 9 keep the plain description. Other categories get the
				// number that DBDevice.findImgName returns for this image and room appended: for
				// example, "Lamp" with 2 becomes "Lamp2".
				if (SaveDeviceActivity.this.CateId == 7
						|| SaveDeviceActivity.this.CateId == 8
						|| SaveDeviceActivity.this.CateId == 9) {

					save_add_edit_name.setText(desName);
				} else {
					int count = DBDevice.findImgName(SaveDeviceActivity.this,
							imgname, roomId);
					save_add_edit_name.setText(desName + count);// 新建名字
				}

				String fromAdd = deviceFromAdd;
				int cateId = CateId;
				// The colour-switch entry added for type 7 uses its own address and category id
				// instead of the category-wide ones.
				if (desName.contains("调色开关")) {
					fromAdd = "80";
					cateId = 222;

				}

				// These types use the category-wide address and id. Any other type looks both up
				// by the row's device description, and that lookup also replaces the CateId field.
				if (studyDeviceType == 15 || studyDeviceType == 8
						|| studyDeviceType == 7 || studyDeviceType == 9
						|| studyDeviceType == 6 || studyDeviceType == 10
						|| studyDeviceType == 11 || studyDeviceType == 3
						|| studyDeviceType == 16|| studyDeviceType == 17|| studyDeviceType == 18|| studyDeviceType == 48|| studyDeviceType == 49
						|| studyDeviceType == 50|| studyDeviceType == 51|| studyDeviceType == 52|| studyDeviceType == 53|| studyDeviceType == 56
						|| studyDeviceType == 57|| studyDeviceType == 58) {

					Arrayaddress.add(fromAdd);// 地址
					ArrayCateID.add(cateId);

				} else {
					String address = DBDevice.findAddressByDevName(
							SaveDeviceActivity.this, deviceName);
					Arrayaddress.add(address);// 地址

					CateId = DBDevice.findCateIdByDevName(
							SaveDeviceActivity.this, deviceName);
					ArrayCateID.add(CateId);// id
				}
				imageFileNames.add(picList.get(position).get_imageFileName());// path

			} else if (!vh.listview1_checkbox.isChecked()) {
				// 删除List集合中的值
				for (int i = 0; i < imageFileNames.size(); i++) {
					// Removal matches against the fields address, imageFileName and deviceCateID,
					// which only listener2 sets.
					if (Arrayaddress.get(i).equals(address)) {
						Arrayaddress.remove(i);
					}
					if (imageFileNames.get(i).equals(imageFileName)) {
						imageFileNames.remove(i);

					}
					if (ArrayCateID.get(i).equals(deviceCateID)) {
						ArrayCateID.remove(i);

					}
				}

			}

			return convertView;
		}

	}

	/**
	 * Stored as the tag of each row view; listener2 reads it back from the tapped view to reach
	 * the checkbox.
	 */
	static class ViewHolder {
		ImageView grid_line_img = null;
		TextView grid_line_text = null;
		CheckBox listview1_checkbox = null;
		// 为避免重复创建控件 抽取出来
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.save:

				Intent intent;
				name = save_add_edit_name.getText().toString();// 获取设备名
				// Every type except 15 sends exactly one name: the text in the editor at the
				// moment of saving.
				if (studyDeviceType != 15) {
					ArrayName.clear();
					ArrayName.add(name);
				}
				if (studyDeviceType == 15) {

					intent = new Intent(SaveDeviceActivity.this,
							ChooseSaveActivity.class);
					intent.putExtra("floorId", floorId);
					intent.putExtra("roomId", roomId);
					intent.putIntegerArrayListExtra("ArrayCateID", ArrayCateID);
					intent.putStringArrayListExtra("Address", Arrayaddress);
					intent.putExtra("floorName", floorName);
					intent.putExtra("roomName", roomName);
					intent.putExtra("studyType", studyDeviceType);
					intent.putStringArrayListExtra("imageFileName",
							imageFileNames);
					intent.putStringArrayListExtra("NAME", ArrayName);
					intent.putExtra("oldAddress", oldAddress);
					// Request code 10 is matched in onActivityResult.
					startActivityForResult(intent, 10);

				} else {
					// Single-select types go on only when exactly one icon is selected; with
					// nothing selected the tap does nothing.
					if (imageFileNames.size() == 1) {
						intent = new Intent(SaveDeviceActivity.this,
								ChooseSaveActivity.class);
						intent.putExtra("floorId", floorId);
						intent.putExtra("roomId", roomId);
						intent.putExtra("isRF", isRF);
						intent.putIntegerArrayListExtra("ArrayCateID",
								ArrayCateID);
						intent.putStringArrayListExtra("Address", Arrayaddress);
						intent.putExtra("floorName", floorName);
						intent.putExtra("roomName", roomName);
						intent.putExtra("studyType", studyDeviceType);
						intent.putStringArrayListExtra("NAME", ArrayName);
						intent.putStringArrayListExtra("imageFileName",
								imageFileNames);
						intent.putExtra("oldAddress", oldAddress);
						startActivityForResult(intent, 10);

					}
				}

				break;
			case R.id.head_back_save:

				// Falls through into default, which only breaks.
				finish();

			default:
				break;
			}

		}

	};

	/**
	 * Returns early on an empty icon list and leaves isSelected null. MyAdapterDan then reports
	 * zero rows, so its getView, which reads isSelected, is never called.
	 */
	void initList() {
		if (picList == null || picList.size() == 0) {

			return;
		}
		if (isSelected != null) {
			isSelected = null;
		}
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < picList.size(); i++) {
			isSelected.put(i, false);

		}
		if (beSelectedData.size() > 0) {
			beSelectedData.clear();
		}
		listviewDan_icon.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Row tap handler, attached only to the multi-select list for type 15.
	 */
	AdapterView.OnItemClickListener listener2 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			db = dbhelper.getReadableDatabase();

			ViewHolder vHollder = (ViewHolder) view.getTag();
			vHollder.listview1_checkbox.toggle();// 反转CheckBox的选中状态.

			// Recording the toggled state lets MyAdapter redraw this row correctly after its view
			// is reused.
			adapter.isCheckMap.put(position, vHollder.listview1_checkbox
					.isChecked());// 注意顺序 这句在上面两句的下面
			CheckBox cb = (CheckBox) view.findViewById(R.id.listview1_checkbox);
			EditText save_add_edit_name = (EditText) findViewById(R.id.save_add_edit_name);
			TextView text = (TextView) view.findViewById(R.id.grid_line_text);// 获取数据库的设备名字
			imageDesc = text.getText().toString();

			// The editor shows the plain description; the numbered name built below goes only into
			// ArrayName.
			save_add_edit_name.setText(imageDesc);

			c2 = db.rawQuery("select * from T_BaseDeviceCatePic where imageDesc = ?",
					new String[] { imageDesc });

			// Type 15 takes the address and category id of each row from saveDeviceList, which the
			// removal loop in onCreate keeps aligned with picList.
			if (studyDeviceType == 15) {

				address = saveDeviceList.get(position).get_fromAddress();
				// 获取设备类型ID
				deviceCateID = saveDeviceList.get(position).get_cateId();

			} else {
				address = deviceFromAdd;// 获取设备类型地址
				deviceCateID = CateId;// 给设备名赋值同ID

			}
			// 设备图片name
			imageFileName = picList.get(position).get_imageFileName();

			// 数据库查询新建名字是否存在
			int resId1 = DBDevice.findImgName(SaveDeviceActivity.this,
					imageFileName, roomId);

			c2.close();
			db.close();

			// For example, "Fan" with 1 returned from findImgName becomes "Fan1".
			imageDesc = imageDesc + resId1;
			// Checking a row appends one entry to each of the four lists. Unchecking removes the
			// entries equal to this row's values.
			if (cb.isChecked()) {

				Arrayaddress.add(address);// 地址
				ArrayCateID.add(deviceCateID);

				ArrayName.add(imageDesc);
				imageFileNames.add(imageFileName);// path

			} else if (!cb.isChecked()) {

				// 删除List集合中的值
				for (int i = 0; i < imageFileNames.size(); i++) {
					if (Arrayaddress.get(i).equals(address)) {
						Arrayaddress.remove(i);
					}
					if (imageFileNames.get(i).equals(imageFileName)) {
						imageFileNames.remove(i);

					}
					if (ArrayName.get(i).equals(imageDesc)) {

						ArrayName.remove(i);
					}
					if (ArrayCateID.get(i).equals(deviceCateID)) {
						ArrayCateID.remove(i);

					}
				}

			}

		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtils.sf("onActivityResult-->>requestCode=" + requestCode
				+ ",resultCode=" + resultCode);
		// Result 100 from ChooseSaveActivity closes this screen as well. Any other result leaves
		// the user here to pick again.
		if (requestCode == 10 && 100 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
