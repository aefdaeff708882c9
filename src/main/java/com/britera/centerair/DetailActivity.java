/*
 * Lists the air-conditioning units behind one central controller and keeps their rows in step with
 * it over the RxBus tag EVENT_CENTER_AIR. init posts a type-2 "4a" query, and sendCommand turns
 * the type-3 "4a" reply, a set of hex bitmaps, into one AirInfo per set bit in list. getDetailInfo
 * and the "4b" replies then walk list one unit at a time, with currentIndex as the cursor. Only
 * after every unit has answered is list handed to the adapter. After that, type-4 events patch
 * single rows, and tapping a row opens DetailInfoActivity while tapping its switch icon posts a
 * "4c" command.
 */
package com.britera.centerair;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.britera.news.MyBaseActivity;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailActivity extends MyBaseActivity {

	private AirBean airBean;
	private ListView mListView;
	private MyAdapter myAdapter;
	/**
	 * Units found by the last "4a" reply, in bit order; details are filled in here as replies
	 * arrive, and the adapter only gets a copy once all are complete.
	 */
	private List<AirInfo> list = new ArrayList<>();
	/**
	 * Index in list of the unit whose "4b" detail is awaited; it equals list.size() once every
	 * unit has answered.
	 */
	private int currentIndex;

	/**
	 * Passes the controller as a Serializable extra under "airBean", the key init reads back.
	 */
	public static void startActivity(Context activity, AirBean airBean) {
		Intent intent = new Intent(activity, DetailActivity.class);
		intent.putExtra("airBean", airBean);
		activity.startActivity(intent);
	}

	@Override
	public int getResourcesID() {
		return R.layout.activity_air_center_detail;
	}

	@Override
	public void init() {
		// The extra must be present: airBean is used without a null check for the title and in
		// every command.
		airBean = (AirBean) getIntent().getSerializableExtra("airBean");

		((TextView) getView(R.id.tv_title)).setText(airBean.name);
		mListView = (ListView) getView(R.id.listView);

		mListView.setAdapter(myAdapter = new MyAdapter(this));

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DetailInfoActivity.startActivity(DetailActivity.this,
						(AirInfo) myAdapter.getItem(position));
			}
		});
		// Loading stays up until the unit list and all details have arrived, or until the scan
		// finds no units.
		showLoading();
		RxBus.get().post("EVENT_CENTER_AIR",
				new AirEvent(2, "4a|" + airBean.getFormatDeviceId() + "|"));
	}

	private void getDetailInfo() {
		System.out.println("-----------------------------------"
				+ (list.size() == currentIndex));
		// Called after the scan and after each matched detail reply. While currentIndex is below
		// list.size() it asks for the next unit's detail; at equality it publishes the list. With
		// 3 units, indices 0, 1 and 2 are queried in turn, and the fourth call shows all three
		// rows.
		if (currentIndex <= list.size()) {
			if (list.size() == currentIndex) {
				myAdapter.removeAndAdd(list);
				dismissLoading();
			} else {
				AirInfo airInfo = list.get(currentIndex);
				RxBus.get()
						.post("EVENT_CENTER_AIR",
								new AirEvent(2, "4b|" + airBean.getFormatDeviceId() + "|" + airInfo.address_
										+ "|"));
			}
		}
	}

	/**
	 * Receives every event on the tag, including this activity's own type-2 posts, which match
	 * neither branch. Type 3 carries query replies; type 4 carries changes to one unit.
	 */
	@Subscribe(tags = { @Tag("EVENT_CENTER_AIR") })
	public void sendCommand(AirEvent airEvent) {
		if (airEvent.type == 3) {
			if (airEvent.command.startsWith("4a")) {
				// A new scan restarts the detail walk from the first unit.
				list.clear();
				currentIndex = 0;
				System.out
						.println("2222222222222222222222222222222222222222222222222222222222222222222222222"
								+ airEvent.command);
				// Field 2 holds comma-separated hex groups; group i describes units numbered
				// i+1-xx.
				String[] values = airEvent.getValue(2).split(",");
				for (int i = 0; i < values.length; i++) {
					String value = RadixUtil.hexString2binaryString(values[i]);
					System.out.println(value);
					// Bits are read from the last character backwards, and 15 - j turns the
					// position into a two-digit unit number. The last character gives 00 and the
					// one before it gives 01; in a 16-character string, the first gives 15.
					// Example: group 0 whose binary form ends in 101 adds "1-00" and "1-02", named
					// 空调1 and 空调2 if the list was empty.
					for (int j = value.length() - 1; j >= 0; j--) {
						int ss = value.charAt(j) - '0';
						if (ss > 0) {
							AirInfo airInfo = new AirInfo("空调"
									+ (list.size() + 1), (i + 1) + "-"
									+ String.format("%02d", (15 - j)));
							System.out.println(airInfo);
							list.add(airInfo);
						}
					}
				}
				// With no units there is nothing to query, so the empty view replaces the spinner
				// at once.
				if (list.size() > 0) {
					getDetailInfo();
				} else {
					showEmptyView();
					dismissLoading();
				}
			} else if (airEvent.command.startsWith("4b")) {
				String[] values = airEvent.getValue(3).split(",");
				// Finds the unit from field 2 through AirInfo equality. A reply that matches no
				// entry leaves currentIndex where it was, so no further query is sent.
				int location = list.indexOf(new AirInfo(airEvent.getValue(2)));
				if (location != -1) {
				AirInfo airInfo = list.get(location);
				// Field 3 holds, in order: wind code, power ("01" is on), mode code, set
				// temperature and room temperature, both temperatures in hex tenths of a degree.
				airInfo.setWind(values[0]);
				if (values[1].equals("01")) {
					airInfo.isOpen = true;
				}
				// Mode codes 00, 01, 02 and 07 have names; any other code is shown as 自动.
				if (values[2].equals("00")) {
					airInfo.mode = "送风";
				} else if (values[2].equals("01")) {
					airInfo.mode = "制热";
				} else if (values[2].equals("02")) {
					airInfo.mode = "制冷";
				} else if (values[2].equals("07")) {
					airInfo.mode = "除湿";
				}else{
					airInfo.mode = "自动";
				}

				// Hex tenths become whole degrees by integer division: "00FA" is 250, giving 25.
				airInfo.temp = Integer.parseInt(values[3], 16) / 10;
				airInfo.temp_shinei = Integer.parseInt(values[4], 16) / 10;
				airInfo.deviceId = airBean.getFormatDeviceId();
				list.set(location, airInfo);
				currentIndex++;
				getDetailInfo();
				}
			}

		} else if (airEvent.type == 4) {
			String tmp = airEvent.getValue(2);
			int pos = -1;
			// Scans the adapter's rows, not list, and keeps the last row whose address_ equals
			// field 2.
			for (int i = 0; i < myAdapter.list.size(); i++) {
				if (myAdapter.getItem(i).address_.equals(tmp)) {
					pos = i;
				}
			}
			// the changed unit is not shown in this list
			if (pos == -1) {
				return;
			}
			// Sub-type 01 packs two hex bytes in field 4, wind first and power second; "FF" in
			// either byte means that part did not change. Example: "30FF" sets wind 30 and leaves
			// power alone, while "FF61" marks the row as on.
			if (airEvent.getValue(3).equals("01")) {

				if (!airEvent.getValue(4).substring(0, 2)
						.equalsIgnoreCase("FF")) {
					String wind = airEvent.getValue(4).substring(0, 2);
					myAdapter.getItem(pos).setWind(wind);
				}

				if (!airEvent.getValue(4).substring(2, 4)
						.equalsIgnoreCase("FF")) {
					myAdapter.getItem(pos).isOpen = airEvent.getValue(4)
							.substring(2, 4).equals("61");
					myAdapter.notifyDataSetChanged();
				}

			} else if (airEvent.getValue(3).equals("02")) {
				// Sub-type 02 carries a four-digit mode code; an unlisted code leaves mode null,
				// which getView shows as a blank status.
				String mode = null;
				if (airEvent.getValue(4).equals("0000")) {
					mode = "通风";
				} else if (airEvent.getValue(4).equals("0001")) {
					mode = "制热";
				} else if (airEvent.getValue(4).equals("0002")) {
					mode = "制冷";
				} else if (airEvent.getValue(4).equals("0007")) {
					mode = "除湿";
				} else if (airEvent.getValue(4).equals("0003")) {
					mode = "自动";
				}
				myAdapter.getItem(pos).mode = mode;
				myAdapter.notifyDataSetChanged();

			} else if (airEvent.getValue(3).equals("03")) {
				// Sub-type 03 is the set temperature in hex tenths, e.g. "0104" is 260, stored as
				// 26.
				Integer value = Integer.parseInt(airEvent.getValue(4), 16) / 10;
				myAdapter.getItem(pos).temp = value;
				myAdapter.notifyDataSetChanged();
			}
		}
	}

	// 获取所有楼层名称与房间名称组合的列表
	private List<String> getlocInfo() {
		// Names are joined with no separator, floor name first, and floors keep the order
		// GetAllFloor returns them in.
		List<String> list = new ArrayList<>();
		List<FloorDTO> openFloorList = DBFloorRoom.GetAllFloor(this);
		for (FloorDTO floorDTO : openFloorList) {
			List<FloorRoomDTO> roomList = DBFloorRoom.FindRoomStatusInFloor(
					this, floorDTO.getID());
			for (FloorRoomDTO floorRoomDTO : roomList) {
				System.out.println(floorDTO.getNAME()
						+ floorRoomDTO.get_roomName());
				list.add(floorDTO.getNAME() + floorRoomDTO.get_roomName());
			}
		}
		return list;
	}

	/**
	 * Builds an edit dialog for one row, titled with that row's name. The location list is filled
	 * from getlocInfo and stays hidden until the location row is tapped; picking an entry copies
	 * it into et_location and hides the list again. Confirm and cancel both only dismiss the
	 * dialog.
	 */
	private void showEditDialog(int position) {

		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_air_center_edit, null);
		final Dialog dialog = new Dialog(this, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
		// Height is 390 dp converted to pixels plus 12 pixels; width is set further down to 320
		// dp.
		wmlp.height = DensityUtils.dip2px(this, 390) + 12;
		dialog.getWindow().setAttributes(wmlp);
		
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
		final TextView et_location = (TextView) dialog
				.findViewById(R.id.et_location);
		final ImageView iv_del = (ImageView) dialog.findViewById(R.id.iv_del);
		final ListView listView = (ListView) dialog
				.findViewById(R.id.listView);
		View ll_location = dialog.findViewById(R.id.ll_location);
		
		tv_title.setText(myAdapter.getItem(position).name);
		
		ArrayAdapter<String> array = new ArrayAdapter<String>(this,
				R.layout.list_view_item, getlocInfo());
		listView.setAdapter(array);
		ll_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setVisibility(View.VISIBLE);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				et_location.setText(listView.getAdapter().getItem(position).toString());
				listView.setVisibility(View.GONE);
				
				
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_name.getText().clear();
			}
		});
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon shows only while the name field has text.
				if (s.toString().length() > 0) {
					iv_del.setVisibility(View.VISIBLE);
				} else {
					iv_del.setVisibility(View.GONE);
				}
			}
		});

		Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialog.setCancelable(true);
		int screenW = DensityUtils.dip2px(320);

		lp.width = screenW;
		dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * Posts a "4c" sub-type 01 command for the row's unit: a selected icon (unit on) asks for off
	 * with "FF60", otherwise for on with "FF61", and the leading FF leaves wind unchanged. The
	 * icon is not toggled here; the row changes when the type-4 report comes back.
	 */
	public void onSwitch(final int position, ImageView iv_switch) {
		String temp;
		if (iv_switch.isSelected()) {
			temp = "FF60";
		} else {
			temp = "FF61";
		}
		RxBus.get()
				.post("EVENT_CENTER_AIR",
						new AirEvent(2, "4c|"
								+ myAdapter.getItem(position).deviceId + "|"
								+ myAdapter.getItem(position).address_ + "|01|"
								+ temp + "|"));
	}

	/**
	 * Inside this class, list means the list inherited from MyBaseAdapter, which removeAndAdd
	 * fills; it shadows the activity's own list.
	 */
	class MyAdapter extends MyBaseAdapter<AirInfo> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder;
			// Recycled rows are reused through the Holder stored as the view tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_air_center_detail_item, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_xx = (TextView) convertView.findViewById(R.id.tv_xx);
				holder.tv_location = (TextView) convertView
						.findViewById(R.id.tv_location);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.iv_status = (ImageView) convertView
						.findViewById(R.id.iv_status);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			AirInfo info = list.get(position);
			System.out.println(info);

			holder.tv_name.setText(info.name);
			holder.tv_xx.setText(info.address);
			System.out.println(info);
			// Heating and cooling show the set temperature after the mode, e.g. "制冷   26℃"; an
			// empty or "null" mode shows nothing.
			if (TextUtils.isEmpty(info.mode) || "null".equals(info.mode)) {
				holder.tv_status.setText("");
			} else {
				if (info.mode.equals("制热") || info.mode.equals("制冷")) {
					holder.tv_status.setText(info.mode + "   " + info.temp
							+ "℃");
				} else {
					holder.tv_status.setText(info.mode);
				}
			}
			holder.iv_status.setSelected(info.isOpen);

			final Holder clickHolder = holder;
			// The listener is replaced on every bind, so a recycled row always switches the unit
			// at its current position.
			holder.iv_status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DetailActivity.this.onSwitch(position, clickHolder.iv_status);
				}
			});
			return convertView;
		}

		private class Holder {
			public TextView tv_name;
			public TextView tv_xx;
			public TextView tv_location;
			public TextView tv_status;
			public ImageView iv_status;
		}
	}
}
