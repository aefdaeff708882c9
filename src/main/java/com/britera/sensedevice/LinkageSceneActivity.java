/*
 * Lets the user pick at most one scene to link to a host device passed in the intent, then writes
 * that choice to the local scene table and sends it to the host. onCreate reads the extras, loads
 * floors, rooms and scenes, builds the views, then seeds the isSelected map that the scene adapter
 * reads while binding rows. Binding a checked row copies its ID, status and address into activity
 * fields, and the save handler sends whatever those fields hold, so selection, rebinding and
 * saving all share this state. The floor and room dropdowns replace the scene list and reset the
 * selection.
 */
package com.britera.sensedevice;

import SmartHouse.PSTools.PSTool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.DBFloorRoom;
import com.smart.yijiasmarthouse.db.DBScene;
import com.smart.yijiasmarthouse.db.dto.FloorDTO;
import com.smart.yijiasmarthouse.db.dto.FloorRoomDTO;
import com.smart.yijiasmarthouse.db.dto.SceneDTO;
import com.smart.yijiasmarthouse.scene.FloorSelectAdapter;
import com.smart.yijiasmarthouse.scene.RoomSceneSelectAdapter;
import com.smart.yijiasmarthouse.scene.SceneActivity;
import com.britera.global.BaseActivity;
import com.britera.sender.ClientSender;
import com.galvonex.smarthouse.ljq.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 选择场景编辑的主界面
 */
public class LinkageSceneActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "SceneActivity";
    /**
     * Maps list position to checked state. Only positions 0 to 5 are pre-filled by initList, and a
     * missing key reads as unchecked through Boolean.TRUE.equals.
     */
    private Map<Integer, Boolean> isSelected;
    private ListView mExpandableListView_room_scene_select;//房间列表
    private ListView mListView_floor_scene_select;//场景模式列表
    private TextView mTextView_scene_floor_select;//楼层场景
    private LinearLayout mLinearLayout_floor_choise;//楼层场景选择栏
    private View mLinearLayout_room_choise;//房间选择栏
    private FloorSelectAdapter mFloorSceneSelectAdapter;
    private RoomSceneSelectAdapter mRoomSceneSelectAdapter;
    private Button mButton_Scene_all;//全部 场景模式
    private LinkageSceneSelectAdapter mSceneSelectAdapter;
    private ListView mExpandableListView_floor_scene_select;//楼层-场景模式列表
    private List<SceneDTO> sceneList = null;
    private List<FloorRoomDTO> roomList = null;
    private List<FloorDTO> floorList = null;
    private ImageView mImageView_scene_back;
    /**
     * floorID -1 with roomID 0 means no floor or room filter, and these two values are what
     * onActivityResult reloads with. sceneID holds the ID of the checked row that was bound last,
     * and save writes it minus one.
     */
    private int floorID = -1, roomID = 0, sceneType = 0, sceneID = 0;
    /**
     * onActivityResult reacts only when this request code, 0, comes back with RESULT_OK.
     */
    private int iRequestCode = 0;
    private String mCurrentFloorName,//楼层名称
            mCurrentRoomName;//房间名称
    private String deviceName;//设备名称
    private String deviceAddress;//设备地址
    /**
     * Target address sent on save. It is set from the checked row while binding, or from the first
     * bound row if no row was checked yet.
     */
    private String address;
    /**
     * Scene address sent on save. It is assigned only when a row checkbox is clicked and is set to
     * 0 when saving with nothing checked, so a row pre-checked by initList and saved without a
     * click sends the default 0.
     */
    private int sceneAddress;
    private int deviceId;
    /**
     * Starts as the sceneId extra, or -1 if absent, and picks the pre-checked row as position
     * sceneId - 1. Binding a checked row overwrites it with that row's ID.
     */
    private int sceneId;
    /**
     * Becomes 1 once a checked row is bound, and 0 after saving with nothing checked.
     */
    private int sceneStatus;

    private LinearLayout save;
    private ImageView head_back_save;
    private TextView securitysceneset; // 安防场景设置

    private String floorName;
    private String roomName;
    private TextView titletxt;
    private ImageView back;

    /**
     * 绑定触发scene的主机
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkagescene);
        Intent intent = getIntent();
        deviceId = intent.getIntExtra("deviceID", 0);//主机id
        deviceName = intent.getStringExtra("deviceName"); //主机名称
        deviceAddress = intent.getStringExtra("deviceAddress"); //主机地址
        sceneId = intent.getIntExtra("sceneId", -1);
        LogUtils.sf("sceneId="+sceneId);
        Log.v(TAG,"CrashApplication.macSymbol  = "+ CrashApplication.macSymbol);
        // When CrashApplication.macSymbol is 2 or more, a given sceneId is raised by one, so
        // initList checks the row one further down. For example, extra 2 becomes 3, which checks
        // position 2. The -1 default is left as is, so nothing is pre-checked.
        if (CrashApplication.macSymbol >=  2) {
            Log.v(TAG,"CrashApplication.macSymbol @@@@@@@@ = "+ CrashApplication.macSymbol);
            if (sceneId!=-1) {
                sceneId++;
            }
        }

        Log.v(TAG,"sceneId  = "+ sceneId);
        // Order matters: initView needs the lists loaded by intData, and initList needs the scene
        // adapter and list view created by initView.
        intData();
        initView();
        initList();
        // Runs after initView because securitysceneset is looked up there. A missing deviceName
        // extra is null, which string concatenation prints as "null".
        securitysceneset.setText(getString(R.string.Security_scenario_Settings)+ deviceName);
    }

    private void intData() {
        //根据floorID获取房间信息   floorID=-1 获取所有房间
        floorList = DBFloorRoom.GetOpenFloor(this);

        roomList = DBFloorRoom.GetRoomByFloorId(this, floorID);

        // Unfiltered scene list, matching the header text set next. mCurrentRoomName being null
        // keeps updateSelectNames from appending a room.
        sceneList = DBScene.GetSceneList(this);
        mCurrentFloorName = getString(R.string.scene_all); //显示当前楼层
        mCurrentRoomName = null;
    }

    private void initView() {

        save = (LinearLayout) findViewById(R.id.save);
        save.setOnClickListener(this);
        head_back_save = (ImageView) findViewById(R.id.head_back_save);
        head_back_save.setOnClickListener(this);

        securitysceneset = (TextView) findViewById(R.id.securitysceneset);


        mButton_Scene_all = (Button) findViewById(R.id.Button_Scene_all);
        mButton_Scene_all.setOnClickListener(this);

        //场景模式列表
        mSceneSelectAdapter=new LinkageSceneSelectAdapter(this, sceneList,deviceId);
        // Row clicks go to sceneItemClickListener, but checking a scene is handled by each row's
        // checkbox listener inside the adapter.
        mListView_floor_scene_select=(ListView)findViewById(R.id.listView_floor_scene_select);
        mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);

        mListView_floor_scene_select.setOnItemClickListener(sceneItemClickListener);

        // 楼层列表
        mFloorSceneSelectAdapter = new FloorSelectAdapter(this,floorList);
        mExpandableListView_floor_scene_select = (ListView) findViewById(R.id.ListView_floor_select);
        mExpandableListView_floor_scene_select.setAdapter(mFloorSceneSelectAdapter);
        mExpandableListView_floor_scene_select
                .setOnItemClickListener(mFloorSelectOnChildClickListener);
        // Both dropdowns start hidden and are shown by the floor and room choice bars in onClick.
        mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);

        //房间列表
        mRoomSceneSelectAdapter = new RoomSceneSelectAdapter(this, roomList);
        mExpandableListView_room_scene_select = (ListView)findViewById(R.id.ListView_room_scene_select);
        mExpandableListView_room_scene_select.setAdapter(mRoomSceneSelectAdapter);
        mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
        mExpandableListView_room_scene_select.setOnItemClickListener(roomItemClickListener);

        //楼层场景选择
        mTextView_scene_floor_select = (TextView) findViewById(R.id.textView_scene_floor_select);
        mTextView_scene_floor_select.setText(mCurrentFloorName);
        mLinearLayout_floor_choise = (LinearLayout) findViewById(R.id.LinearLayout_floor_choise);
        mLinearLayout_floor_choise.setOnClickListener(this);

        //房间场景选择
        mLinearLayout_room_choise = (View) findViewById(R.id.LinearLayout_room_choise);
        mLinearLayout_room_choise.setOnClickListener(this);

    }

    /**
     * Rebuilds isSelected so that only position sceneId - 1 is checked; for example, sceneId 3
     * checks position 2, while sceneId 0 or -1 checks none. It then empties beSelectedData and
     * rebinds the scene list so the check shows.
     */
    void initList() {
        if (isSelected != null) {
            isSelected = null;
        }
        isSelected = new HashMap<Integer, Boolean>();// selectItem
        for (int i = 0; i < 6; i++) {
            Log.v(TAG,"i = "+ i + "   sceneId = "+sceneId);
            if (sceneId - 1 == i) {//判断选中设备
                isSelected.put(i, true);
                Log.v(TAG,"i = "+ i );
            } else {
                isSelected.put(i, false);
            }
        }
        // beSelectedData is set by a field initializer, so it already exists here even though it
        // is declared further down.
        if (beSelectedData.size() > 0) {
            beSelectedData.clear();
        }
        mListView_floor_scene_select.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mSceneSelectAdapter.notifyDataSetChanged();
    }

    //场景选择
    public class LinkageSceneSelectAdapter extends BaseAdapter {
        SceneActivity sceneActivity = new SceneActivity();

        /**
         * Keeps the list reference it is given. The floor and room handlers build a new adapter
         * rather than changing this list.
         */
        public LinkageSceneSelectAdapter(Context context, List<SceneDTO> infos,int deviceId) {
            this.infos = infos;
            mInflater = LayoutInflater.from(context);
            this.context = context;
            this.deviceId = deviceId;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is ignored, so each bind
            // rebuilds the checkbox listener and re-reads isSelected.
            View view = mInflater.inflate(R.layout.linkage_scene_item, null);

            ViewHolder holder=new ViewHolder();
            holder.item_icon=(ImageView)view.findViewById(R.id.ImageView_floor_scene_icon);
            holder.item_floor_name=(TextView)view.findViewById(R.id.ImageView_floor_scene_name);
            holder.listview1_checkbox=(CheckBox) view.findViewById(R.id.listview1_checkbox);

            int floorID= infos.get(position).getFloorID();
            int roomID= infos.get(position).getRoomID();
            int Id= infos.get(position).getID();

            // address is an activity field. It takes the value of the checked row when that row
            // is bound, and save sends that value. A non-zero roomID gives the room address.
            // floorID -1 with no room gives "ff". Otherwise the floor address is used.
            final String rowAddress;
            if (roomID != 0) {
                rowAddress = DBDevice.getRoodAddress(LinkageSceneActivity.this, floorID, roomID);
            }else {
                if (floorID == -1) {
                    rowAddress = "ff";
                }else {
                    rowAddress = DBFloorRoom.GetFloorAddress(LinkageSceneActivity.this, floorID);
                }
            }
            // Makes the selection single: each click clears every key, then stores the toggled
            // state. Clicking the checked row again therefore leaves no row checked.
            holder.listview1_checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taken on every click, including an uncheck, so save sends the address of the
                    // last row clicked.
                    sceneAddress = infos.get(position).getAddress(); //场景地址

                    /*************************单选***************************/
                    boolean state = !Boolean.TRUE.equals(isSelected.get(position));

                    for (Integer key : isSelected.keySet()) {
                        //点击一次，遍历一下，将所有的置false
                        isSelected.put(key, false);
                    }
                    LogUtils.sf("选中:"+position+",state="+state);
                    Log.v(TAG,"选中:"+position+",state="+state);
                    // The rebind triggered next copies the newly checked row's ID and address into
                    // the activity fields.
                    isSelected.put(position, state);
                    //刷新列表
                    notifyDataSetChanged();
                    //把数据刷新到ADAPTER
                    beSelectedData.clear();
                    // After this step, beSelectedData holds at most one entry: the checked scene.
                    if (state) {
                        beSelectedData.add(infos.get(position));
                    }
                }
            });
            // Binding, not clicking, updates the fields that save uses. A checked row sets
            // sceneID, sceneId, sceneStatus and address from its own data.
            holder.listview1_checkbox.setChecked(Boolean.TRUE.equals(isSelected.get(position)));
            if(holder.listview1_checkbox.isChecked()){
                sceneID = infos.get(position).getID();
                sceneId = Id;
                sceneStatus = 1;   //1 开启; 0 关闭
                address = rowAddress;
            } else if (address == null) {
                address = rowAddress;
            }

            String item_name=infos.get(position).getName();
            holder.item_floor_name.setText(infos.get(position).getName());
            // The scene's image name is looked up as a drawable in the package that
            // PSTool.getPageName() returns. getIdentifier gives 0 when no such drawable exists.
            String imagesrc=infos.get(position).getImagesrc();
            //取出对应的图片名称
            int resId1=context.getResources().getIdentifier(imagesrc, "drawable",
                    PSTool.getPageName());
            holder.item_icon.setBackgroundResource(resId1);
            return view;
        }

        private Context context;
        private LayoutInflater mInflater;
        private List<SceneDTO> infos;
        private int deviceId;

        private class ViewHolder {
            public ImageView item_icon;
            public TextView item_floor_name;
            public CheckBox listview1_checkbox;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctrl_back:
                {
                    Intent intent1 = new Intent();
                    setResult(RESULT_OK, intent1);
                    finish();
                }
                break;
            // First checks whether any row from 0 to sceneList.size() - 1 is checked. ii ends as 0
            // or 1 because the loop stops at the first checked row.
            case R.id.save: {
                int ii = 0;
                for (int k = 0; k < sceneList.size(); k++) {
                    if (Boolean.TRUE.equals(isSelected.get(k))) {
                        ii++;
                        break;
                    }
                }
                // With nothing checked, status 0 is written and scene address 0 is sent with the
                // last address. sceneID - 1 uses the ID of the last checked row bound, or -1 if no
                // row was ever checked.
                if (ii != 1) { // 说明没有被选中
                    LogUtils.sf("没有被选中的......." );
                    Log.v(TAG,"没有被选中的.......");
                    sceneId = 0;
                    sceneStatus = 0;
                    sceneAddress = 0;
                    DBScene.updateSceneStatus(this, sceneID -1, sceneStatus, deviceId); //更新场景
                    // Packet type 27 goes to the host with deviceAddress, the target address and
                    // the scene address, in that order.
                    ClientSender.SendPacketScene(this, 27, deviceAddress, address, sceneAddress); //发送到主机
                    Intent inte = new Intent();
                    setResult(RESULT_OK, inte);
                    finish();
                    Toast.makeText(LinkageSceneActivity.this,getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                } else { // 说明被选中了,进行保存操作
                    // j only locates the checked row. The values written come from the fields set
                    // when that row was bound, so sceneID 5 writes scene 4 with status 1.
                    for (int j = 0; j < sceneList.size(); j++) {
                        if (Boolean.TRUE.equals(isSelected.get(j))) { // 被选中的
                            DBScene.updateSceneStatus(this, sceneID -1, sceneStatus, deviceId); //更新场景
                            ClientSender.SendPacketScene(this, 27, deviceAddress, address, sceneAddress); //发送到主机
                            Intent inte = new Intent();
                            setResult(RESULT_OK, inte);
                            finish();
                            LogUtils.sf("被选中的......." + j);
                            Log.v(TAG,"被选中的......." + j);
                            Toast.makeText(LinkageSceneActivity.this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }

                }
            }
            break;

            case R.id.head_back_save:
                Intent intent1 = new Intent();
                setResult(RESULT_OK, intent1);
                finish();
                break;

            // Resets floorID, roomID and the header to the unfiltered state, and collapses both
            // dropdowns along with their arrow icons.
            case R.id.Button_Scene_all:
                mCurrentFloorName = getString(R.string.scene_all);
                floorID = -1;
                roomID = 0;
                sceneType = 0;
                mCurrentRoomName = null;
                updateSelectNames();

                mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
                ((ImageView)mLinearLayout_room_choise.findViewById(R.id.ImageView006)).setImageResource(R.drawable.floor_scene_icon_open);
                mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
                ((ImageView)mLinearLayout_floor_choise.findViewById(R.id.ImageView004)).setImageResource(R.drawable.floor_scene_icon_open);
                ((RoomSceneSelectAdapter)mExpandableListView_room_scene_select.getAdapter()).notifyDataSetChanged();
                break;
            // Toggles the floor dropdown and always closes the room dropdown, so at most one
            // dropdown is open.
            case R.id.LinearLayout_floor_choise:
                switchFloorChoise();
                mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
                ((ImageView)mLinearLayout_room_choise.findViewById(R.id.ImageView006)).setImageResource(R.drawable.floor_scene_icon_open);
                break;
            // Toggles the room dropdown, and the floor dropdown is closed below, which keeps at
            // most one open.
            case R.id.LinearLayout_room_choise:
                if(mExpandableListView_room_scene_select.getVisibility()==View.INVISIBLE){
                    mExpandableListView_room_scene_select.setVisibility(View.VISIBLE);
                    ((ImageView)mLinearLayout_room_choise.findViewById(R.id.ImageView006)).setImageResource(R.drawable.floor_scene_icon);
                }else{
                    mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);
                    ((ImageView)mLinearLayout_room_choise.findViewById(R.id.ImageView006)).setImageResource(R.drawable.floor_scene_icon_open);
                }

                mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
                ((ImageView)mLinearLayout_floor_choise.findViewById(R.id.ImageView004)).setImageResource(R.drawable.floor_scene_icon_open);


                break;
        }
    }


    /**
     * 场景选择
     */
    private AdapterView.OnItemClickListener sceneItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Selection changes only through the row checkbox. This handler reads the clicked
            // row's names and scene but changes no state.
            List<Object> ls=new ArrayList<Object>();
            String scene_name=(String)((TextView) view.findViewById( R.id.ImageView_floor_scene_name)).getText();
            String floor_name=mTextView_scene_floor_select.getText().toString();

            SceneDTO theDTO = (SceneDTO)sceneList.get(position);
            theDTO.getID();
        }
    };

    /**
     * 房间选择
     */
    private AdapterView.OnItemClickListener roomItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            String name =(String)((TextView) view.findViewById( R.id.ImageView_floor_scene_name)).getText();
            Log.d(TAG, "room name:" + name);
            // The header becomes the current floor name followed by this room name.
            mCurrentRoomName = name;
            //点击选中事件
            //ExpandableListView弹出框OR隐藏
            roomID = ((FloorRoomDTO)roomList.get(position)).get_RoomID();
            // A room ID alone identifies the filter, so floorID is set to -1 before that room's
            // scenes are loaded. isSelected is keyed by position, so it is cleared here and the
            // new list shows no check.
            floorID=-1;
            sceneList = DBScene.GetSceneList(LinkageSceneActivity.this, floorID, roomID);
            isSelected.clear();
            mSceneSelectAdapter = new LinkageSceneSelectAdapter(LinkageSceneActivity.this, sceneList,deviceId);
            mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
            updateSelectNames();
            Toast.makeText(LinkageSceneActivity.this, mCurrentRoomName, Toast.LENGTH_SHORT).show();
            mExpandableListView_room_scene_select.setVisibility(View.INVISIBLE);

            ((ImageView)mLinearLayout_room_choise.findViewById(R.id.ImageView006)).setImageResource(R.drawable.floor_scene_icon_open);
        }
    };

    /**
     * 楼层选择
     */
    private AdapterView.OnItemClickListener mFloorSelectOnChildClickListener = new AdapterView.OnItemClickListener()
    {
        public void onItemClick(AdapterView<?> parent, View view, int groupPosition, long id)
        {
            // Filters scenes by the chosen floor with roomID 0, reloads the room dropdown for that
            // floor and resets the room name to empty, so the header reads, for example, "Floor1 "
            // with a trailing space.
            mCurrentFloorName = ((TextView) view.findViewById( R.id.ImageView_floor_scene_name)).getText().toString();
            FloorDTO theDTO = (FloorDTO) floorList.get(groupPosition);
            floorID = theDTO.getID();
            roomID = 0;
            sceneList = DBScene.GetSceneList(LinkageSceneActivity.this, floorID, roomID);
            // isSelected is keyed by position, so old checks are dropped before the new list is
            // bound.
            isSelected.clear();
            mSceneSelectAdapter = new LinkageSceneSelectAdapter(LinkageSceneActivity.this, sceneList,deviceId);
            mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
            roomList = DBFloorRoom.GetRoomByFloorId(LinkageSceneActivity.this, floorID);

            mRoomSceneSelectAdapter = new RoomSceneSelectAdapter(LinkageSceneActivity.this, roomList);
            mExpandableListView_room_scene_select.setAdapter(mRoomSceneSelectAdapter);
            mCurrentRoomName = "";
            updateSelectNames();
            Toast.makeText( LinkageSceneActivity.this, mCurrentFloorName, Toast.LENGTH_SHORT).show();
            mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
            ((ImageView)mLinearLayout_floor_choise.findViewById(R.id.ImageView004)).setImageResource(R.drawable.floor_scene_icon_open);
        }
    };
    /**
     * Holds the scene checked by the last checkbox click, at most one, as a raw List.
     */
    private List beSelectedData= new ArrayList();

    /**
     * Shows the floor dropdown with the floor_scene_icon arrow when it is hidden; otherwise it
     * hides the dropdown and sets floor_scene_icon_open.
     */
    private void switchFloorChoise() {

        if (mExpandableListView_floor_scene_select.getVisibility() == View.INVISIBLE) {
            mExpandableListView_floor_scene_select.setVisibility(View.VISIBLE);
            ((ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004)).setImageResource(R.drawable.floor_scene_icon);
        } else {
            mExpandableListView_floor_scene_select.setVisibility(View.INVISIBLE);
            ((ImageView) mLinearLayout_floor_choise.findViewById(R.id.ImageView004)).setImageResource(R.drawable.floor_scene_icon_open);
        }
    }

    /**
     * Reloads scenes for the current floorID and roomID filter. isSelected is kept, so checks stay
     * at the same positions in the new list.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == iRequestCode && resultCode == RESULT_OK) {
            sceneList = DBScene.GetSceneList(this, floorID, roomID);
            mSceneSelectAdapter = new LinkageSceneSelectAdapter(this, sceneList,deviceId);
            mListView_floor_scene_select.setAdapter(mSceneSelectAdapter);
            mSceneSelectAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins the floor and room names with a space. A null room gives the floor name alone, while
     * an empty room name leaves a trailing space.
     */
    private void updateSelectNames() {
        String names = mCurrentFloorName;
        if (mCurrentRoomName != null) {
            names += " " + mCurrentRoomName;
        }
        mTextView_scene_floor_select.setText(names);
    }
}
