/*
 * Shows the locally stored gate locks one at a time and drives them through bus commands. initView
 * binds views, hides admin-only controls for other accounts and loads the list. The arrows cycle
 * position through the list with wraparound, and setData shows the current lock's name and
 * location. Opening a lock, setting its password and deleting it each post a pipe-separated
 * command on EVENT_SEND. Replies arrive as type-3 EVENT_SUO messages, which stop the loading
 * indicator, close dialogs and update the state icon after a delay. list and position are shared
 * by all handlers and are rebuilt through getList whenever the stored set changes.
 */
package com.britera.news.monitor.gatelock;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBDevice;
import com.smart.yijiasmarthouse.db.dto.DeviceDTO;
import com.smart.yijiasmarthouse.scene.view.PopMenu;
import com.smart.yijiasmarthouse.scene.view.UserMenu;
import com.britera.news.DeviceInfo;
import com.britera.news.monitor.BaseFragment;
import com.galvonex.smarthouse.ljq.utils.DensityUtils;
import com.galvonex.smarthouse.ljq.utils.DialogUtil;
import com.galvonex.smarthouse.ljq.utils.ToastUtil;

import java.util.List;

public class GatelockFragment extends BaseFragment implements View.OnClickListener{

    private View iv_menu;
    private UserMenu mMenu;
    private TextView tv_info,tv_state_text,tv_delete;
    private ImageView iv_left,iv_right,iv_open,iv_state;

    private View view_add,view_content;

    /**
     * Locks read from MyDeviceDao for type 0x23; null or empty means the add view is shown instead
     * of the content.
     */
    private List<DeviceDTO> list;
    /**
     * Index into list of the lock on screen; getList and the arrow handlers keep it in range.
     */
    private int position;

    public static GatelockFragment newInstance(int type) {
        GatelockFragment fragment = new GatelockFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gatelock;
    }

    /**
     * The switch uses item ids, not positions: 1 opens AddLockActivity, 2 opens UpdatePwdActivity
     * for the lock currently shown.
     */
    private void initMenu(){
        mMenu = new UserMenu(getActivity());
        mMenu.getListview().setBackgroundColor(Color.parseColor("#40000000"));
        mMenu.addItem("添加门锁", 1);
        mMenu.addItem("修改密码", 2);
        mMenu.setOnItemSelectedListener(new PopMenu.OnItemSelectedListener() {
            @Override
            public void selected(View view, PopMenu.Item item, int position) {
                switch (item.id){
                    case 1:
                        AddLockActivity.startActivity(getActivity());
                        break;
                    case 2:
                        if (list == null || list.isEmpty()) {
                            // no lock yet: there is no password to change
                            ToastUtil.showToast("请先选择设备");
                            break;
                        }
                        // Qualified with GatelockFragment.this because the listener's own position
                        // parameter hides the field.
                        UpdatePwdActivity.startActivity(getActivity(),list.get(GatelockFragment.this.position).get_address());
                        break;
                }
            }
        });
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        iv_menu = getView(R.id.iv_menu);
        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMenu.showAsDropDown(v);
            }
        });
        tv_info = (TextView) getView(R.id.tv_info);
        view_content=getView(R.id.view_content);
        view_add = getView(R.id.view_add);
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddLockActivity.startActivity(getActivity());

            }
        });
        initMenu();
        tv_state_text = (TextView) getView(R.id.tv_state_text);
        iv_left = (ImageView) getView(R.id.iv_left);
        iv_right = (ImageView) getView(R.id.iv_right);
        tv_delete = (TextView)getView(R.id.tv_delete);
        // Only authority 1 keeps delete visible; any other value hides delete, the menu and the
        // add view.
        if(CrashApplication.authority == 1) {
            //当登陆账号具有管理员权限时，显示删除按钮
            tv_delete.setVisibility(View.VISIBLE);
        }else {
            tv_delete.setVisibility(View.GONE);
            iv_menu.setVisibility(View.GONE);
            view_add.setVisibility(View.GONE);
        }
        iv_open = (ImageView) getView(R.id.iv_open);
        iv_state = (ImageView) getView(R.id.iv_state);
        iv_state.setOnClickListener(this);
        iv_open.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        // Resets both panes whatever the authority; getList right after sets their final state
        // from the list contents.
        view_add.setVisibility(View.VISIBLE);
        view_content.setVisibility(View.GONE);
        getList(false);
    }

    /**
     * Rereads the whole list on every call, so the views never keep a deleted lock. An empty list
     * shows the add view, which stays hidden when authority is 0.
     */
    private void getList(boolean isAdded){
        list = MyDeviceDao.getList(getActivity(),0x23);

        if(list==null||list.size()==0){
            view_add.setVisibility(View.VISIBLE);
            view_content.setVisibility(View.GONE);
            if (CrashApplication.authority==0){
                view_add.setVisibility(View.GONE);
            }
        }else{
            view_content.setVisibility(View.VISIBLE);
            view_add.setVisibility(View.GONE);
            if(isAdded)
                position = list.size()-1;//如果刚添加就跳转到最后一项
            else
                position = 0;
            setData();
        }
    }

    private void setData(){
        // Lock name followed by the floor and room text looked up from its address; needs a
        // non-empty list and position in range.
        tv_info.setText(list.get(position).get_name()+DBDevice.getFloorAndRoom(getActivity(),list.get(position).get_address()));
    }

    /**
     * Switches to the content pane and opens the set-password dialog, which reloads the list with
     * isAdded true.
     */
    public void show(){
        view_add.setVisibility(View.GONE);
        view_content.setVisibility(View.VISIBLE);
        showPwdDialog();
    }

    private Dialog dialog,enterPwdDialog;

    private void showPwdDialog() {
        // Reloading first puts position on the last lock, the same entry the password command
        // below addresses.
        getList(true);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lock_setpwd, null);
        dialog = new Dialog(getActivity(), R.style.MenuDialogStyle);
        dialog.setContentView(view);

        final EditText et_pwd = (EditText) dialog.findViewById(R.id.et_pwd);
        final EditText et_pwd2 = (EditText) dialog.findViewById(R.id.et_pwd2);
        Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    ToastUtil.showToast("请输入密码");
                }else if(pwd.length() <6||pwd.length()>10){
                    ToastUtil.showToast("密码长度必须大于5位小于11位");
                }else{
                    String pwd2 = et_pwd2.getText().toString().trim();
                    if(TextUtils.isEmpty(pwd2)){
                        ToastUtil.showToast("请再次输入密码");
                    }else if(!pwd.equals(pwd2)){
                        ToastUtil.showToast("密码不一致，请重新输入");
                    }else{
                        showLoading();
                        // Sends 1a, the last lock's address, 01, a fixed value and the new
                        // password, separated by |. The answer comes back as a type-3 message with
                        // value 0 equal to 1a.
                        RxBus.get().post("EVENT_SEND", new Event("1a|"+list.get(list.size()-1).get_address()+"|01|"+"123456|"+pwd+"|"));
                    }
                }
            }
        });

        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is fixed at 320 dp converted to pixels, and the dialog is centered.
        int screenW = DensityUtils.dip2px(320);
        lp.width = screenW;
        window.setGravity(Gravity.CENTER);
        dialog.show();

    }

    /**
     * 处理订阅消息
     *
     * @param ce 指令回调数据
     */
    @Subscribe(tags = {@Tag("EVENT_SUO")})
    public void getStudyCommand(SuoEvent ce) {
        // Only type-3 replies are handled. Value 0 names the command being answered and value 2
        // holds its status.
        if (ce.type == 3) {
            dismissLoading();
            if(ce.getValue(0).equalsIgnoreCase("1a")){
                // Status 80 counts as success and closes dialog, which holds whichever of the
                // set-password or delete dialogs was built last.
                if("80".equalsIgnoreCase(ce.getValue(2))){
                    if (null != dialog) {
                        ToastUtil.showToast("设置成功");
                        dialog.dismiss();
                    }
                }else{
                    ToastUtil.showToast("设置失败");
                }

            }else if(ce.getValue(0).equalsIgnoreCase("b1")){
                dismissLoading();

                // For b1: 70 marks the lock open after two seconds and closes the password dialog
                // at once, 90 marks it closed after the same delay, and 00 reports a wrong
                // password. Any other status only stops loading.
                if("70".equalsIgnoreCase(ce.getValue(2))){
                    // View.postDelayed runs the runnable on the UI thread, so changeState may
                    // touch the icon there.
                    view_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeState(true);
                        }
                    },2*1000);

                    if(enterPwdDialog!=null){
                        enterPwdDialog.dismiss();
                    }
                }else if("90".equalsIgnoreCase(ce.getValue(2))){
                    view_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("已关锁");
                            changeState(false);
                        }
                    },2000);
            } else if("00".equalsIgnoreCase(ce.getValue(2))){
                    view_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast("密码错误");
                        }
                    },2000);
            }

            }else if(ce.getValue(0).equalsIgnoreCase("79")){
                // A 79 message with status 90 also marks the lock closed after two seconds,
                // without a toast.
                if("90".equalsIgnoreCase(ce.getValue(2))){
                    view_content.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            changeState(false);
                        }
                    },2*1000);
                }
            }
        }
    }

    /**
     * Keeps the cloud's id of a device added here, by its address: deleteDevice sends it.
     */
    @Subscribe(tags = {@Tag("EVENT_UPDATE_DEVICE_INFO")})
    public void setBindAlarmId(DeviceInfo deviceInfo) {
        // Other types are ignored; the map lives in CrashApplication, so it outlasts this
        // fragment.
        if (deviceInfo.type == 0) {
            CrashApplication.map.put(deviceInfo.id, deviceInfo.gdveId);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_open:
                showDialog();
                break;
            // Both arrows wrap around: with 3 locks, left at 0 goes to 2, and right at 2 goes to
            // 0.
            case R.id.iv_left:
                if(position>0){
                    position--;
                    setData();
                }else{
                    position = list.size()-1;
                    setData();
                }
                break;
            case R.id.iv_right:
                if(list.size()>position+1){
                    position++;
                    setData();
                }else{
                    position = 0;
                    setData();
                }
                break;
            case R.id.tv_delete:
                    showDeleteDialog();
                break;
        }
    }
    private void showDeleteDialog(){
        dialog = DialogUtil.DialogBuidler.init()
                .create(getActivity(), true)
                .setContent("确定删除该设备？")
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
                        // All three steps read list.get(position) before getList replaces the list
                        // and resets position to 0, so this order must stay.
                        dialog.dismiss();
                        //发送删除当前设备报文
                        RxBus.get().post("EVENT_SEND", new Event("21|"+list.get(position).get_address()+"|"));
                        deleteDevice(list.get(position).get_address());
                        MyDeviceDao.delete(getActivity(),list.get(position).get_deviceID());
                        getList(false);
                    }
                }).show();
    }

    /**
     * Each open builds a new dialog and stores it in enterPwdDialog so the b1 open reply can close
     * it; tapping outside cancels it.
     */
    private void showDialog() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_lock_enterpwd, null);
        enterPwdDialog = new Dialog(getActivity(), R.style.MenuDialogStyle);
        enterPwdDialog.setContentView(view);

        final EditText et_pwd = (EditText) enterPwdDialog.findViewById(R.id.et_pwd);
        Button confirmBtn = (Button) enterPwdDialog.findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String pwd = et_pwd.getText().toString().trim();
                if(TextUtils.isEmpty(pwd)){
                    ToastUtil.showToast("请输入密码");
                }else{
                    showLoading();
                    // Sends 1b, the shown lock's address and the entered password; unlike the
                    // set-password dialog, there is no length check here.
                    RxBus.get().post("EVENT_SEND", new Event("1b|"+list.get(position).get_address()+"|"+pwd+"|"));
                }
            }
        });

        Window window = enterPwdDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        enterPwdDialog.setCancelable(true);
        enterPwdDialog.setCanceledOnTouchOutside(true);
        int screenW = DensityUtils.dip2px(320);
        lp.width = screenW;
        window.setGravity(Gravity.CENTER);
        enterPwdDialog.show();

    }

    /**
     * Selected means open; the icon's look follows this state.
     */
    private void changeState(boolean isOpen){
        iv_state.setSelected(isOpen);
    }


}
