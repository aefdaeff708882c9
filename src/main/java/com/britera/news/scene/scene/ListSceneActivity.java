/*
 * Lists the scenes of one floor and room, split into scenes the device reports as added and scenes
 * not yet added, and lets the user add or delete them by sending text commands. getData sends a
 * query, then waits two seconds while getStudyCommand collects the scenes named in replies into
 * newSceneList, and then rebuilds the adapter around label rows. The shared type field records
 * which command is pending, so the bus handler knows whether to open the scene editor, delete
 * stored scene devices, or undo a rename. sceneDTO, previousName and currentPos carry the details
 * of the pending command to that handler.
 */
package com.britera.news.scene.scene;

import SmartHouse.PSTools.PSTool;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.britera.news.MyBaseActivity;
import com.britera.news.monitor.gatelock.LoctionBean;
import com.britera.news.scene.AddSceneActivity;
import com.britera.news.scene.SceneEvent;
import com.britera.news.view.MyBaseAdapter;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.StringUtils;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ListSceneActivity extends MyBaseActivity {
	private ListView mListView;
	private LoctionBean loctionBean;
	private MyAdapter myAdapter;
	/**
	 * Full scene list for the floor and room, loaded once in init; getData and the reply handler
	 * both read it and change the hasAdd flags of its entries.
	 */
	private List<SceneDTO> sceneList = null;
	/**
	 * Filled only by getStudyCommand during the two-second window after each query, and cleared at
	 * the start of every getData call.
	 */
	private List<SceneDTO> newSceneList = new ArrayList<SceneDTO>();
	private Dialog dialog;
	private int type;// 0添加 1删除 2获取
	private SceneDTO sceneDTO;
	private int currentPos;
	private String previousName;
	/**
	 * Stay at -1 and 0 when the activity was started without a LoctionBean.
	 */
	private int floorID = -1, roomID = 0;
	
	public static void startActivity(Context context,LoctionBean bean){
		Intent intent = new Intent(context,ListSceneActivity.class);
		intent.putExtra("loctionBean", bean);
		context.startActivity(intent);
	}

	@Override
	public int getResourcesID() {
		return R.layout.activity_addscene_new;
	}

	@Override
	public void init() {
		loctionBean = (LoctionBean) getIntent().getSerializableExtra("loctionBean");
		if(loctionBean != null){
			floorID = loctionBean.floorId;
			roomID = loctionBean.roomId;
		}

		mListView = (ListView) getView(R.id.listview);
		mListView.setAdapter(myAdapter = new MyAdapter(this));
		// Only added scenes offer deletion; returning true consumes the long press, so the
		// ordinary click does not fire as well.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				SceneDTO dto = myAdapter.getItem(position);
				if (dto.hasAdd) {
					showDeleteDialog(position);
				}
				return true;
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Added scenes open the scene editor directly, while scenes not yet added first
				// need a name, which confirming the edit dialog sends to the device.
				SceneDTO dto = myAdapter.getItem(position);
				if (dto.hasAdd) {
					AddSceneActivity.startActivity(ListSceneActivity.this,myAdapter.getItem(position),loctionBean);
				} else {
					showEditDialog(myAdapter.getItem(position));
				}
			}
		});

		sceneList = DBScene.GetSceneList(this,floorID,roomID);
		getData();
	}

	private void getData() {
		showLoading();
		newSceneList.clear();
		// type is set after sending, so a reply is handled under type 2 only if it arrives after
		// this line runs.
		sendCommand("8e|" + getAddress() + "|");
		type = 2;
		// The list is rebuilt only after this fixed two-second wait, so replies that arrive later
		// are collected but not shown until the next getData call.
		mListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				dismissLoading();
				 myAdapter.clearAll();
				 // With replies, the result reads: label, added scenes, label, then every other
				 // scene from sceneList with hasAdd cleared; whether a scene counts as already
				 // present is decided by SceneDTO.equals.
				 if (newSceneList.size() > 0) {
					 myAdapter.add(new SceneDTO(1, "已添加"));
					 myAdapter.addAll(newSceneList);
					 myAdapter.add(new SceneDTO(1, "未添加"));
					 for (SceneDTO dto : sceneList) {
						 if (!newSceneList.contains(dto)) {
							 dto.hasAdd = false;
							 myAdapter.add(dto);
						 }
					 }
				 } else {
					 // With no replies, every stored scene is marked as not added and listed under
					 // the single label.
					 myAdapter.add(new SceneDTO(1, "未添加"));
					 for (SceneDTO dto : sceneList) {
						 dto.hasAdd = false;
					 }
					 myAdapter.addAll(sceneList);
				 }

			}
		}, 2000);
	}

	private String getAddress() {
		if(loctionBean == null){
			return  "FFFF";
		}else{
			// The location address is written in hex and padded to at least two digits, so 5 gives
			// "05" and 26 gives "1a"; values of 256 or more give three digits.
			return DBDevice.getRoodAddress(this,floorID,roomID)+(Integer.toHexString(loctionBean.address).length() == 1 ? "0"+Integer.toHexString(loctionBean.address) : Integer.toHexString(loctionBean.address));
		}
	}

	/**
	 * 显示编辑对话框
	 */
	private void showEditDialog(final SceneDTO sceneDTO) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_scene_edit, null);
		dialog = new Dialog(this, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		final EditText et_name = (EditText) dialog.findViewById(R.id.et_name);
		et_name.setText(sceneDTO.getName());
		et_name.setSelection(sceneDTO.getName().length());
		Button concelBtn = (Button) dialog.findViewById(R.id.btn_concel);
		Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
		concelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Input that is blank after trimming only shows a toast, and the dialog stays
				// open.
				String newName = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(newName)) {
					ToastUtil.showToast("请输入情景名称");
				} else {
					showLoading();
					type = 0;
					sendCommand("8d"+ "|" + getAddress() + "|" + sceneDTO.getAddress()
							+ "|" + StringUtils.utf8Encoding(newName) + "|");
					// The rename is applied to the scene at once; previousName and the sceneDTO
					// field let the reply handler restore the old name if the device rejects it,
					// or open the editor on success.
					previousName = sceneDTO.getName();
					sceneDTO.setName(newName);
					ListSceneActivity.this.sceneDTO = sceneDTO;
					dialog.dismiss();
				}
			}
		});
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog cannot be cancelled with Back, so only its two buttons close it.
		dialog.setCancelable(false);
		int screenW = (int) DensityUtils.dip2px(320);
		lp.width = screenW;
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}

	/**
	 * 情景指令回复的处理
	 */
	@Subscribe(tags = { @Tag("EVENT_SCENE") })
	public void getStudyCommand(SceneEvent event) {
		if (event.type == 88) {
			// A reply whose second value is "FFFF" is ignored; otherwise every stored scene whose
			// address_ equals the reply's mode gets the decoded name and goes into newSceneList.
			if (!event.getValue(1).equalsIgnoreCase("FFFF")) {
				String mode = event.getValue(2);
				String name = StringUtils.fromEncodedUnicode(event.getValue(3));
				System.out.println(mode+"---"+name);
				for (SceneDTO dto : sceneList) {
					if (dto.getAddress_().equals(mode)) {
						dto.setName(name);
						dto.hasAdd = true;
						newSceneList.add(dto);
					}
				}
			}
		} else if (event.type == 8) {
			// An "01" acknowledgement is a success; the pending type decides what follows.
			if (event.getValue(1).equals("01")) {
				if (type == 0) {
					System.out.println("情景添加成功");
					AddSceneActivity.startActivity(this,sceneDTO,loctionBean);
					getData();
				} else if (type == 1) {
					System.out.println("情景删除成功");
					// Looks up the deleted scene by the position saved when the delete was
					// confirmed, so the adapter contents must not change between sending and this
					// reply.
					DBDevice.deleteSceneDeviceBySceneID(this,myAdapter.getItem(currentPos)
							.getID());
					getData();
				}
			} else {
				dismissLoading();
				// A failure hides the loading indicator here, while the success paths leave it to
				// the getData call that follows.
				if (type == 0) {
					System.out.println("情景添加失败");
					sceneDTO.setName(previousName);
					myAdapter.notifyDataSetChanged();
				} else if (type == 1) {
					System.out.println("情景删除失败");
				} else {
					System.out.print("该情景没有添加");
				}
			}
		}
	}

	/**
	 * Shows two kinds of rows, scene rows with a name and an image and label rows with a title,
	 * chosen by each item's type field.
	 */
	class MyAdapter extends MyBaseAdapter<SceneDTO> {
		private static final int TYPE_CONTENT = 0;
		private static final int TYPE_TIP = 1;

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder holder = null;
			Holder2 holder2 = null;
			// Because getViewTypeCount returns 2, the list hands back only convertViews of the
			// same type, so the tag always holds the holder class that matches the row.
			int type = getItemViewType(position);
			if (convertView == null) {
				switch (type) {
				case 0:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_item_scene, null);
					holder = new Holder();
					holder.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.iv_img = (ImageView) convertView
							.findViewById(R.id.iv_img);
					convertView.setTag(holder);
					break;

				case 1:
					convertView = LayoutInflater.from(context).inflate(
							R.layout.layout_item_scene_, null);
					holder2 = new Holder2();
					holder2.tv_name = (TextView) convertView
							.findViewById(R.id.tv_name);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case 0:
					holder = (Holder) convertView.getTag();
					break;
				case 1:
					holder2 = (Holder2) convertView.getTag();
					break;
				}
			}
			SceneDTO info = list.get(position);
			switch (type) {
			case 0:
				holder.tv_name.setText(info.getName());
				// The image is found by its drawable name in the package that PSTool.getPageName
				// returns; an unknown name gives id 0, which removes the background.
				int resId = context
						.getResources()
						.getIdentifier(info.getImagesrc(), "drawable", PSTool.getPageName());
				holder.iv_img.setBackgroundResource(resId);
				break;
			case 1:
				holder2.tv_name.setText(info.title);
				break;
			}
			return convertView;
		}

		public MyAdapter(Context context, List<SceneDTO> list) {
			super(context, list);
		}

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getItemViewType(int position) {
			return ((SceneDTO) getItem(position)).type;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Label rows are disabled, so they ignore taps and long presses.
		 */
		@Override
		public boolean isEnabled(int position) {
			return getItemViewType(position) == TYPE_CONTENT;
		}

		private class Holder {
			public TextView tv_name;
			public ImageView iv_img;
		}

		private class Holder2 {
			public TextView tv_name;
		}
	}

	/***
	 * 删除
	 */
	private void showDeleteDialog(final int position) {
		dialog = DialogUtil.DialogBuidler.init()
				.create(this, true)
				.setContent("确定删除该情景？")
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
						// type and currentPos are set only on confirm, so cancelling leaves any
						// earlier pending command unchanged.
						type = 1;
						currentPos = position;
						sendCommand("8f|" + getAddress()  + "|"+ myAdapter.getItem(position).getAddress()+"|");
					}
				})
				.show();
	}

}
