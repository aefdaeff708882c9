/*
 * Backs a list of names grouped under letter section rows, with a header pinned at the top that
 * changes or is pushed up as sections scroll past, and turns a tap on a name into adding an
 * infrared device. Row text, pinyin and item data are read by the same list position, and a
 * separate list holds the positions of the section rows. A tap either opens a confirm dialog (add
 * by model) or hands name, position and pinyin to the activity for learned adding. Confirming
 * derives code-library values for the selected device type, broadcasts them with a new address,
 * inserts a database row and opens that type's control screen.
 */
package com.galvonex.smarthouse.ljq.ir.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.welmerio.ircodelib.AirTool;
import com.welmerio.ircodelib.DVDTool;
import com.welmerio.ircodelib.IPTVTool;
import com.welmerio.ircodelib.JNI;
import com.welmerio.ircodelib.TVTool;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBHelper;
import com.smart.yijiasmarthouse.db.DBsaveDevice;
import com.britera.news.util.ManageDeviceUtil;
import com.galvonex.smarthouse.ljq.activity.IRActivity;
import com.galvonex.smarthouse.ljq.ir.function.AdapterPYinItem;
import com.galvonex.smarthouse.ljq.utils.LogUtils;
import com.galvonex.smarthouse.ljq.utils.SystemUtils;
import com.galvonex.smarthouse.ljq.view.TextViewDialog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 
 * @ClassName: PinnedHeaderAdapter
 * @Description: AlphabetIndexer与节点/分段视图(SectionListView)分段列表适配器
 * 
 */
public class PinnedHeaderAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, IPinnedHeader, Filterable {
	/**
	 * Both hold list positions of section rows, not section ordinals, and are overwritten by each
	 * header state or configure call.
	 */
	int mCurrentSectionPosition = 0, mNextSectionPostion = 0;
	/**
	 * Section rows hold the uppercase letter that getCurrentSectionPosition searches for with
	 * indexOf, so the first row with that letter is taken as the section start.
	 */
	private ArrayList<String> mListItems;// 当列表中含有分段条目时不能使用AlphabetIndexer
	/**
	 * Same indexing as mListItems; only the first character of each entry is read.
	 */
	private ArrayList<String> mListPinYItems;
	/**
	 * getNextSectionPosition treats the following element as the next section, so entries must be
	 * in list order.
	 */
	private ArrayList<Integer> mListSectionPos;// 分段Item的位置集合
	LayoutInflater mLayoutInflater;
	// 点击添加的条目
	private AdapterPYinItem clickItem;
	// 关联的子Adapter的数据
	private ArrayList<AdapterPYinItem> mDatas = new ArrayList<AdapterPYinItem>();
	/**
	 * Supplies the add mode, selected device type, room ID, filter and navigation, and serves as
	 * the Context.
	 */
	private IRActivity mContext;
	/**
	 * Created on the first model-add tap and reused afterwards.
	 */
	private TextViewDialog mHintDialog;
	private String mName;
	private static final int TYPE_ITEM = 0;// Item
	private static final int TYPE_SECTION = 1;// 分段
	/**
	 * Two view types let ListView recycle section rows and item rows separately.
	 */
	private static final int TYPE_MAX_COUNT = 2;// 最大条目

	/**
	 * Lists are kept by reference; mDatas must line up with mListItems, because the click handler
	 * reads mDatas.get(position).
	 */
	public PinnedHeaderAdapter(IRActivity context,
			ArrayList<String> listItems, ArrayList<String> pinyin,
			ArrayList<Integer> listSectionPos,ArrayList<AdapterPYinItem> datas) {
		mContext = context;
		mListItems = listItems;
		mListSectionPos = listSectionPos;
		mListPinYItems = pinyin;
		mDatas= datas;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return mListItems.size();
	}

	public boolean areAllItemsEnabled() {
		return false;
	}

	public boolean isEnabled(int position) {
		// Section rows cannot be clicked; contains scans the list on each call.
		return !(mListSectionPos.contains(position));
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	public int getItemViewType(int position) {
		return mListSectionPos.contains(position) ? TYPE_SECTION : TYPE_ITEM;
	}

	public Object getItem(int position) {
		return mListItems.get(position);
	}

	public long getItemId(int position) {
		// Ids come from the text's hash, so rows with equal text get equal ids.
		return mListItems.get(position).hashCode();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		int type = getItemViewType(position);
		// Both layouts must contain row_title, since the holder looks it up for either type.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (type) {
			case TYPE_ITEM:
				convertView = mLayoutInflater.inflate(R.layout.row_view, null);
				break;
			case TYPE_SECTION:
				convertView = mLayoutInflater.inflate(
						R.layout.section_row_view, null);
				break;
			}
			holder.textView = (TextView) convertView
					.findViewById(R.id.row_title);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder) convertView.getTag();
		}

		// 添加方式3:智能学习添加
		if(type==TYPE_SECTION) 
			holder.textView.setText(mListItems.get(position).toString());
		else if(mContext.getSelectedAddIRWay()==3)
			holder.textView.setText(formatBrandName(mListItems.get(position).toString()));
		else holder.textView.setText(mListItems.get(position).toString());
			
		
		// The listener is set again on every bind, so a recycled view always carries the current
		// position.
		if (type == TYPE_ITEM) {// 此处的listSection装的是位置集合,与字体索引位置不一样
			holder.textView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AdapterPYinItem item = mDatas.get(position);
					LogUtils.sf("OnClick.........position="+position+",item="+item);
					if(item!=null){
						// Add-way values other than 1 and 3 ignore the tap.
						switch(mContext.getSelectedAddIRWay()){
							case 1:// 按型号码添加
								// Kept for saveDevice, which runs later from the dialog's confirm
								// button.
								clickItem = mDatas.get(position);
								showAddModelDialog(v);
							break;
							case 3:// 智能学习添加
								SystemUtils.closeHintKbTwo(mContext);
								Bundle b = new Bundle();
								// Only the name is cleaned for the current language; pos and
								// pinyin are passed unchanged.
								b.putString("name", formatBrandName(item.getName()));
								b.putInt("pos", item.getPos());
								LogUtils.sf("name="+item.getName()+",pos="+item.getPos());
								b.putString("pinyin", item.getPyin());
								mContext.gotoSmartAddIR(b);	
							break;
						}
					}
				}
			});
		}

		return convertView;
	}

	// 返回值 0:隐藏, 1:显示, 2:被推上
	@Override
	public int getPinnedHeaderState(int position) {
		if (getCount() == 0) {
			return 0;
		}

		if (position < 0) {
			return 0;
		}

		// 此处的listSection装的是位置集合,与字体索引位置不一样
		if (mListSectionPos.indexOf(position) != -1) {
			return 0;
		}

		mCurrentSectionPosition = getCurrentSectionPosition(position);
		// 获取当前分区的下一个分区位置
		mNextSectionPostion = getNextSectionPosition(mCurrentSectionPosition);

		// Example: sections at 0 and 5, top row 4 gives next section 5 and 4 == 5-1, so the header
		// is pushed up. In the last section the next position equals the current section, which
		// lies above the row, so the state stays 1.
		if (mNextSectionPostion != -1
				&& position == mNextSectionPostion - 1) {
			return 2;
		}

		return 1;
	}

	/**
	 * Example: pinyin "haier" gives "H"; if "H" sits at index 12 in mListItems, 12 is returned as
	 * the section position.
	 */
	public int getCurrentSectionPosition(int position) {
		// 通过position获取当期item的拼音缩写首字母,，不能用PinnedHeaderAdapter对象去获取此时的listItems值
		String listChar = mListPinYItems.get(position).toString().substring(0, 1)
				.toUpperCase(Locale.getDefault());
		// 依据拼音缩写字母在listItems中查找，由于PinnedHeaderAdapter对象实例化的mListItems可能在第0位置并不含该字母,则设置sectionCount=0
		// 即使指向第一个分区
		int sectionCount = mListItems.indexOf(listChar);
		// A letter with no section row falls back to position 0, the first section.
		if (sectionCount < 0) {
			sectionCount = 0;
		}
		return sectionCount;
	}

	// 获取当前分区下一个分区所显示的Item位置
	public int getNextSectionPosition(int currentSectionPosition) {
		// 依据currentSectionPosition获取到的mListSectionPos的位置为当前分区在分区位置集合中的位置索引
		// 进而获取当前分区索引+1的分区位置
		int listIndex = mListSectionPos.indexOf(currentSectionPosition);
		// If currentSectionPosition is not in the list, listIndex is -1 and the first section
		// position is returned.
		if (listIndex + 1 < mListSectionPos.size())// 在listSection分区位置集合中的当前分区位置集合索引+1并没有越界，即仍在有效分区位置
			return mListSectionPos.get(listIndex + 1);
		// 当前分区位置索引+1已越界，则返回当前分区位置集合索引的值
		else
			return mListSectionPos.get(listIndex);
	}

	/*
	 * 配置被钉住的头
	 */
	@Override
	public void configurePinnedHeader(View v, int position) {
		// The header root must be a TextView, or this cast throws.
		TextView header = (TextView) v; // 注意v是头部根布局的view
		// 获取position位置所在分区
		mCurrentSectionPosition = getCurrentSectionPosition(position);
		// 利用分区位置作为listItems的索引(所以listItems必须按顺序存储每一条的名称或标注名，为满足PINNED
		// HEADER，可以在Item条目中添加一个标注条目)去获取到在headerview中显示的内容
		// section集合中存储着listItems中索引对应分区的位置
		header.setText(mListItems.get(mCurrentSectionPosition));
	}

	/**
	 * Each scroll lets the list reposition and relabel its pinned header for the new top row.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}

	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public Filter getFilter() {
		// Filtering is delegated to the activity.
		return mContext.newListFilter();
	}
	
	public static class ViewHolder {
		public TextView textView;
	}

	/**
	 * Builds the display name for the selected type and shows the confirm dialog centred on the
	 * tapped view.
	 */
	private void showAddModelDialog(View v) {
		SystemUtils.closeHintKbTwo(mContext);
		mName = clickItem.getName();
		
		// A type label is inserted before the first separator (space for air conditioners, '-' for
		// the others); unlisted types keep the raw name.
		switch (mContext.getSELECTED_TYPE()) {
		case 110:// 电视
			mName = formatName(mName, '-', mContext.getString(R.string.dianshi), mContext.getString(R.string.dianshi));
			break;
		case 120:// 空调
			mName = formatName(mName, ' ', mContext.getString(R.string.air_condition), mContext.getString(R.string.air_condition));
			break;
		case 150:// DVD
			mName = formatName(mName, '-', mContext.getString(R.string.dvd), mContext.getString(R.string.dvd));
			break;
			case 200:// IPTV
				mName = formatName(mName, '-', "IPTV", "IPTV");
				break;
		}

		// The name is given to the constructor only once; later taps update the text through
		// setTextHint.
		if (mHintDialog == null) {
			mHintDialog = new TextViewDialog(mContext,new View.OnClickListener() {
				        public void onClick(View v) {
						saveDevice();
					}
				    }, 
				    new View.OnClickListener() {
						public void onClick(View v) {
							mHintDialog.dismiss();
						}
					},
				    mContext.getString(R.string.add),
				    mName,
				    mContext.getString(R.string.okbtn), 
				    mContext.getString(R.string.cancelbtn));
		}
		mHintDialog.setTextHint(mName);
		mHintDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	// 在第一个分隔符rules前插入类型标签
		private String formatName(String name, char rules, String zhBQ,
				String enBQ) {
			StringBuilder sb = new StringBuilder();
			char[] array = name.toCharArray();
			boolean isOne = true;
			for (int i = 0; i < array.length; i++) {
				// Only the first rules char gets the label, e.g. "Sony-A1-B" with '-' becomes
				// "Sony" + label + "-A1-B"; with no separator the name comes back unchanged.
				if (isOne && array[i] == rules) {
					isOne = false;
					if (SystemUtils.isZh(mContext)) {
						sb.append(zhBQ);
					} else {
						sb.append(enBQ);
					}
				}
				sb.append(array[i]);
			}
			return sb.toString();
		}

	/**
	 * Each branch derives index, length and code library, saves the device and then opens the
	 * matching screen with the resulting address, which is null when no address is free or the
	 * code lookup failed (its exception leaves the index null).
	 */
	private void saveDevice() {
		mHintDialog.dismiss();
        LogUtils.sf("pos="+clickItem.getPos()+",type="+mContext.getSELECTED_TYPE());
		JNI jni = new JNI();
		String index = null, arrayLen = null, codeLib = null, type = null;
		String fullAddress = null;
		String imgName = "";
		// Only types 110, 120, 150 and 200 save a device; other values skip straight to
		// addDeviceInfo.
		switch (mContext.getSELECTED_TYPE()) {
		case 110:// 电视
			try {
				int ins =TVTool.getModelIndex(clickItem.getPos());
				String code = TVTool.getSwitch(ins);
				// The library code is the last 8 characters of the switch code; a shorter code
				// throws inside the try.
				codeLib = code.substring(code.length() - 8, code.length());
				// The length is a fixed count sent as hex: 55 becomes "37".
				arrayLen =Integer.toHexString(55);
				index = Integer.toHexString(jni.getTVModelIndex(clickItem.getPos()));
				LogUtils.sf("code="+code+",codeLib="+codeLib+",len="+arrayLen+",index="+index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 查找电视机名称
			type = DBsaveDevice.findDeviceName(mContext, 7);
			imgName = "infrared2";
			fullAddress = saveIRDeviceToIPC(index, arrayLen, codeLib, type, imgName);
			Bundle b = new Bundle();
			b.putString("address", fullAddress);
			b.putString("deviceName", type);
			mContext.gotoTVFragment(b);
			break;
		case 120:// 空调
			try {
				int mindex =AirTool.getModelIndex(clickItem.getPos());
				String airc = AirTool.getCodeLib(mindex);
				 codeLib = airc;
				// For air conditioners the length is the first two characters of the library
				// string instead of a fixed count.
				arrayLen =codeLib.substring(0, 2);
				// The index is the AirTool model index in hex rather than a JNI lookup.
				index =	Integer.toHexString(mindex);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 查找空调名称
			type = DBsaveDevice.findDeviceName(mContext, 8);
			imgName = "infrared4";
			fullAddress = saveIRDeviceToIPC(index, arrayLen, codeLib, type, imgName);
			Bundle b2 = new Bundle();
			b2.putString("address", fullAddress);
			b2.putString("deviceName", type);
			b2.putInt("studyType", 0);
			// 打开智联空调方式
			mContext.gotoAIRFragment(b2);
			break;
		case 150:// DVD
			try {
				int dIndex =DVDTool.getModelIndex(clickItem.getPos());
				String code = DVDTool.getSwitch(dIndex);
				codeLib = code.substring(code.length() - 8, code.length());
				// DVD uses a fixed count of 43, sent as "2b".
				arrayLen =Integer.toHexString(43);
				index = Integer.toHexString(jni.getDVDModelIndex(clickItem.getPos()));
				LogUtils.sf("code="+code+",codeLib="+codeLib+",len="+arrayLen+",index="+index);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 查找机顶盒名称
			type = DBsaveDevice.findDeviceName(mContext, 11);
			imgName = "infrared0";
			fullAddress = saveIRDeviceToIPC(index, arrayLen, codeLib, type, imgName);
			Bundle b1 = new Bundle();
			b1.putString("address", fullAddress);
			b1.putString("deviceName", type);
			mContext.gotoDVDFragment(b1);
			break;
			case 200:// IPTV
				try {
					int ipIndex = IPTVTool.getModelIndex(clickItem.getPos());
					String code = IPTVTool.getSwitch(ipIndex);
					codeLib = code.substring(code.length() - 8, code.length());
					// IPTV uses a fixed count of 51, sent as "33".
					arrayLen = Integer.toHexString(51);
					index = Integer.toHexString(jni.getIPTVModelIndex(clickItem.getPos()));
					LogUtils.sf("code=" + code + ",codeLib=" + codeLib + ",len=" + arrayLen + ",index=" + index);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 查找机顶盒名称
				type = DBsaveDevice.findDeviceName(mContext, 60);
				imgName = "infrared9";
				fullAddress = saveIRDeviceToIPC(index, arrayLen, codeLib, type, imgName);
				Bundle b3 = new Bundle();
				b3.putString("address", fullAddress);
				b3.putString("deviceName", type);
				mContext.gotoIPTVFragment(b3);
				break;
			default:
				break;
		}
		// Runs after every branch, including default, where type and fullAddress are still null,
		// and also when saving returned null.
		ManageDeviceUtil.addDeviceInfo(type,fullAddress,imgName,null);
	}

	
	/**
	 * 保存到IPC
	 * 
	 * @return 设备完整地址,地址已满时为null
	 */
	private String saveIRDeviceToIPC(String arrIndex, String arrayLen,
			String libCode, String deviceName, String imgName) {
		// Without an index a failure toast is shown and nothing is broadcast or stored.
		if (arrIndex == null) {
			Toast.makeText(mContext, mContext.getString(R.string.add_fail),
					Toast.LENGTH_SHORT).show();
			return null;
		}
		// Pads the hex index to four digits, e.g. "37" becomes "0037"; four or more characters are
		// left as is.
		if (arrIndex.length() == 1) {
			arrIndex = "000" + arrIndex;
		} else if (arrIndex.length() == 2) {
			arrIndex = "00" + arrIndex;
		} else if (arrIndex.length() == 3) {
			arrIndex = "0" + arrIndex;
		}
		// A base address is looked up for the type, then widened to a full address for the type
		// and room; null means no free address remains.
		String addresss = DBsaveDevice.obtainFromAddress(mContext,
				mContext.getSELECTED_TYPE());
		String fullAddress = DBDevice.GetIRDeviceAddress(mContext,
				mContext.getSELECTED_TYPE(), mContext.getRoomID(), addresss);
		if (fullAddress == null) {
			Toast.makeText(mContext, mContext.getString(R.string.too_many_devices),
					Toast.LENGTH_SHORT).show();
			fullAddress = null;
		} else {
			// 地址,索引,长度,值
			String IRVALUES = fullAddress + "|" + arrIndex + "|" + arrayLen + "|"
					+ libCode + "|";
			LogUtils.sf("IRVALUES="+IRVALUES);
			Intent intent = new Intent();
			intent.setAction("com.fenlanix.smarthouse.service.SocketConnection");
			intent.putExtra("COMMAND", 4001);
			intent.putExtra("IRVALUES", IRVALUES);
			mContext.sendBroadcast(intent);
			// A database row is written only after the broadcast and only when an address was
			// found.
			saveDB(fullAddress, deviceName, imgName);
		}
		return fullAddress;
	}

	/**
	 * 保存到DB
	 */
	private void saveDB(String address, String deviceName, String imgName) {
		// One T_Device row per added device, tied to the current room and selected type, with
		// studyType 0.
		ContentValues contentValues = new ContentValues();
		contentValues.put("RoomID", mContext.getRoomID());
		contentValues.put("CateID", mContext.getSELECTED_TYPE());
		contentValues.put("Address", address);
		contentValues.put("imageFileName", imgName);
		contentValues.put("NAME", deviceName);
		contentValues.put("studyType", 0);
		// Takes a free time constant for the selected type from DBDevice.
		contentValues.put("TConstant", DBDevice.Find_Free_TimeConstant(mContext, mContext.getSELECTED_TYPE()));
		DBHelper helper = DBHelper.getDBHelper(mContext);
		SQLiteDatabase dbWrite = helper.getWritableDatabase();
		dbWrite.insert("T_Device", null, contentValues);
		// Database and helper are both closed after the single insert.
		dbWrite.close();
		helper.close();
	}

	private String formatBrandName(String name) {
		String formatName = "";
		// For CN and TW the first parenthesised part is dropped, brackets included: "海尔(Haier)X"
		// becomes "海尔X"; later brackets are kept.
		if (SystemUtils.getSystemLanguage(mContext) == SystemUtils.LanguageEnum.CN) {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean isYes = true;
			boolean isOne = true;
			for (int i = 0; i < arr.length; i++) {
				if (isOne && arr[i] == '(') {
					isYes = false;
				}
				if (isYes) {
					sb.append(arr[i]);
				} else {
					if (arr[i] == ')') {
						isYes = true;
						isOne = false;
					}
				}
			}
			formatName = sb.toString();
		} else if (SystemUtils.getSystemLanguage(mContext) == SystemUtils.LanguageEnum.TW) {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			boolean isYes = true;
			boolean isOne = true;
			for (int i = 0; i < arr.length; i++) {
				if (isOne && arr[i] == '(') {
					isYes = false;
				}
				if (isYes) {
					sb.append(arr[i]);
				} else {
					if (arr[i] == ')') {
						isYes = true;
						isOne = false;
					}
				}
			}
			formatName = sb.toString();
		} else {
			char[] arr = name.toCharArray();
			StringBuilder sb = new StringBuilder();
			// For other languages characters before the first '(' are dropped and its contents and
			// everything after are kept: "海尔(Haier)X" becomes "HaierX", and a name without '('
			// gives an empty string.
			boolean isYes = false;
			boolean isOne = true;
			for (int i = 0; i < arr.length; i++) {
				if (isYes) {
					if (isOne) {
						if (arr[i] != ')') {
							sb.append(arr[i]);
						} else {
							isOne = false;
						}
					} else {
						sb.append(arr[i]);
					}
				}
				if (arr[i] == '(') {
					isYes = true;
				}
			}
			formatName = sb.toString();
		}
		return formatName;
	}

	private String formatAirCode(String code) {
		// Drops the first 22 and last 4 characters; a code shorter than 26 characters throws.
		int indexOf = code.length() - 4;
		String codeLibrary = code.substring(22, indexOf);
		return codeLibrary;
	}

	private String obtionAirArrayLen(String code) {
		// 去掉前22位和后4位
		int indexOf = code.length() - 4;
		code = code.substring(22, indexOf);
		// After the same trimming, the first two hex digits plus one are returned as two hex
		// digits: "1f" gives "20", "08" gives "09".
		int int1 = Integer.parseInt(code.substring(0, 2), 16) + 1;
		String str1 = Integer.toHexString(int1);
		if (str1.length() == 1) {
			str1 = "0" + str1;
		}
		com.galvonex.smarthouse.ljq.utils.LogUtils.i("SmartAddActivity",
				"字节大小：" + str1);
		return str1;
	}

	private String obtionAirIndex(String code) {
		// The index is the four characters at offsets 4 to 7.
		return code.substring(4, 8);
	}

	private String formatIRDeviceCode(String code) {
		// Drops the first 10 and last 2 characters.
		String subCode = code.substring(10, code.length() - 2);
		LogUtils.sf("code="+code+",subCode="+subCode);
		return subCode;
	}

}
