/*
 * Builds and shows the app's dialogs: a full-screen alarm alert, two center menu builders that
 * stack one row per menu entry, a confirm dialog builder and a password prompt. The alarm path
 * brings the app's task forward, loops a ringtone, vibrates and animates an icon until one of its
 * two buttons tears all of that down. The builders are used as init, then create, then setters and
 * show or complete, because create makes the Dialog and finds the views the later calls write to.
 * The static isShow flag is shared by every alarm call so that a second alarm is dropped while one
 * is open.
 */
package com.galvonex.smarthouse.ljq.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.p2p.core.P2PHandler;
import com.smart.yijiasmarthouse.R;
import com.smart.yijiasmarthouse.db.DBVideoDAO;
import com.smart.yijiasmarthouse.db.dto.VideoDTO;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.AlarmInfo;
import com.galvonex.smarthouse.ljq.video.fragment.jiwei.VideoPlayActivity;

import java.util.List;

public class DialogUtil {
	/**
	 * Set once an alarm dialog is being built and cleared only by that dialog's cancel or go
	 * button; while it is true, showAlarmDialog does nothing.
	 */
	private static boolean isShow = false;

	/**
	 * 播放铃声
	 */
	private static MediaPlayer playRing(Context context) {
		// The player is bound to the activity AppManager reports as current and loops until one of
		// the alarm dialog's buttons calls stop on the returned instance.
		MediaPlayer player = MediaPlayer.create(
				AppManager.getAppManager().currentActivity(),
				R.raw.default_alarm);
		player.setLooping(true);
		player.start();
		return player;
	}

	/**
	 * 报警弹框
	 *
	 */
	public static void showAlarmDialog(final AlarmInfo info) {
		if (isShow == false){
            final Activity activity = AppManager.getAppManager().currentActivity();

            // Starting the current activity's class with the launcher action and category plus
            // NEW_TASK and RESET_TASK_IF_NEEDED brings the app's existing task forward when the
            // app is in the background, so the alert can be seen.
            Intent intent = new Intent(activity, activity.getClass());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            activity.startActivity(intent);

            // Looks up the stored device for the alarm's source id; its Pwd field is read later,
            // when the go button opens the video.
            final VideoDTO videoDTO = DBVideoDAO.findNameForID(activity,info.getSrcId());
            final android.media.MediaPlayer mediaPlayer = playRing(activity);
	        // Set only after the ring has started, so any alarm arriving before a button is
	        // pressed is ignored rather than stacking a second dialog and player.
	        isShow = true;
			ActivityManager am = (ActivityManager)AppManager.getAppManager().currentActivity().getSystemService(Activity.ACTIVITY_SERVICE);
			// A second way of bringing the task to the front, applied through ActivityManager to
			// the current activity's task id.
			am.moveTaskToFront(AppManager.getAppManager().currentActivity().getTaskId(),0);
			View view = View.inflate(AppManager.getAppManager().currentActivity(), R.layout.layout_alarm, null);
			final Dialog dialog = new Dialog(AppManager.getAppManager().currentActivity(), R.style.MenuDialogStyle);
			// Back and outside touches cannot close the alert, so the two buttons are the only
			// exits and the only places that reset isShow and stop the vibration, animation and
			// ring.
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setContentView(view);
			Window window = dialog.getWindow();
			ImageView img = (ImageView) view.findViewById(R.id.iv_shake);
			ImageView imgView = (ImageView) view.findViewById(R.id.iv_img);
			img.setImageResource(R.drawable.anim_alarm);
			// The cast holds only while anim_alarm is an animation-list drawable; start begins its
			// frame loop, which runs until a button calls stop.
			final AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
			animationDrawable.start();
			TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
			// Both parts come from fixed string resources, so the shown type does not depend on
			// the alarm's contents.
			tv_type.setText(activity.getResources().getString(R.string.allarm_type) + activity.getResources().getString(R.string.motion_detection));

			final Vibrator vibrator = (Vibrator) AppManager.getAppManager().currentActivity().getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 200L, 400L, 200L, 400L }; // 停止 开启 停止（单位ms）
			// The pattern waits 200 ms, vibrates 400 ms, waits 200 ms and vibrates 400 ms; repeat
			// index 0 restarts it from the first entry, so vibration continues until cancel is
			// called.
			vibrator.vibrate(pattern, 0);


			//手动取消
			view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cleanup runs before isShow is cleared, so a following alarm starts without
					// the previous vibration or animation still running.
					vibrator.cancel();
					animationDrawable.stop();
					dialog.dismiss();
                    isShow = false;
                    if (mediaPlayer != null){
                        mediaPlayer.stop();
                    }
				}
			});


			//点击进入视频
			view.findViewById(R.id.iv_go).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same teardown as the cancel button, after which the video screen is opened
					// for the alarm's device.
					vibrator.cancel();
					animationDrawable.stop();
					dialog.dismiss();
                    isShow = false;
                    if (mediaPlayer != null){
                        mediaPlayer.stop();
                    }
					// The source id is passed for both parameters. The stored password is handed
					// on as it is; VideoPlayActivity encodes it.
					VideoPlayActivity.startActivity(activity,info.getSrcId(), info.getSrcId(), videoDTO.Pwd);
				}
			});

			LayoutParams lp = window.getAttributes();
			lp.width = ScreenUtils.getScreenWidth(AppManager.getAppManager().currentActivity());
			// The dialog fills the screen below the status bar: for example, a 1080 by 1920 screen
			// with a 72 px status bar gives a 1080 by 1848 window.
			lp.height = ScreenUtils.getScreenHeight(AppManager.getAppManager().currentActivity()) - ScreenUtils.getStatusHeight(AppManager.getAppManager().currentActivity());
			window.setAttributes(lp);
			dialog.show();
		}
	}

	public interface Callback{
        void success(String pass);

        void cancel();
    }

	/**
	 * Each Menu becomes a full-width button in the container, with dividers between rows; the
	 * cancel button stays hidden unless setCancelListener is called. create must run before the
	 * setters, show or complete, because those use the dialog and cancel button it sets up.
	 */
	public static class CenterMenuBuidler{
		private Context context;
		private Dialog dialog;
		private Button btnCancel; 
		private ViewGroup layContainer;
		
		public static CenterMenuBuidler init(Context context){
			CenterMenuBuidler cb = new CenterMenuBuidler();
			cb.context = context;
			return cb;
		}
		/**
		 * shadow chooses between the two dialog themes, and canCancel governs both the back key
		 * and touches outside the dialog.
		 */
		public CenterMenuBuidler create(List<Menu> menuList,boolean canCancel,boolean shadow){
			dialog = new Dialog(context, shadow?R.style.Theme_Light_NoTitle_Dialog:R.style.Theme_Light_NoTitle_NoShadow_Dialog);
			final Window window = dialog.getWindow();
			// Zero decor padding together with a MATCH_PARENT width lets the menu span the whole
			// window width.
			window.getDecorView().setPadding(0,0,0,0);
			LayoutParams lp = window.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_center_menu, null);
			btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			btnCancel.setVisibility(View.GONE);
			layContainer = (ViewGroup) view.findViewById(R.id.lay_container);
			
			ViewGroup.LayoutParams lpItem = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
					);
			ViewGroup.LayoutParams lpDevider = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					1
					);
			
			int spacing = DensityUtils.dip2px(10);
			for (int i = 0; i < menuList.size(); i++) {
				final Menu bottomMenu = menuList.get(i);
				Button bbm = new Button(context);
				bbm.setLayoutParams(lpItem);
				int backgroundResId = R.drawable.menu_item_single;
				// Backgrounds follow list position: one entry uses the single drawable, two use
				// top and bottom, and three or more put middle between the first and last.
				if(menuList.size() > 1){
					if(i==0){
						backgroundResId = R.drawable.menu_item_top;
					}else if(i == menuList.size() - 1){
						backgroundResId = R.drawable.menu_item_bottom;
					}else{
						backgroundResId = R.drawable.menu_item_middle;
					}
				}
				bbm.setBackgroundResource(backgroundResId);
				// spacing is 10 dp in pixels; at density 3 that is 30 px, giving 60 px of side
				// padding and 45 px above and below the text.
				bbm.setPadding(spacing*2, (int)(spacing*1.5f), spacing*2, (int)(spacing*1.5f));
				bbm.setGravity(Gravity.CENTER);
				bbm.setText(bottomMenu.funName);
				bbm.setTextColor(0xFF3D3D3D);
				bbm.setTextSize(18);
				// The menu's listener runs as given and the builder does not close the dialog, so
				// the listener must call dismiss or use the Dialog from show or complete.
				bbm.setOnClickListener(bottomMenu.listener);
				layContainer.addView(bbm);
				
				// Dividers go only between rows, so n entries produce n minus 1 one-pixel lines.
				if(i == menuList.size() - 1){
				}else{
					View viewDevider = new View(context);
					viewDevider.setLayoutParams(lpDevider);
					viewDevider.setBackgroundColor(0xFFCCCCCC);
					layContainer.addView(viewDevider);
				}
			}
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(canCancel);
			dialog.setCancelable(canCancel);
			return this;
		}
		public CenterMenuBuidler setCancelListener(View.OnClickListener cancelListener){
			// Supplying a listener is what makes the hidden cancel button appear.
			btnCancel.setVisibility(View.VISIBLE);
			btnCancel.setOnClickListener(cancelListener);
			return this;
		}
		public CenterMenuBuidler setCancelText(int resId){
			btnCancel.setText(resId);
			return this;
		}
		public CenterMenuBuidler setCancelText(String text){
			btnCancel.setText(text);
			return this;
		}
		public Dialog show(){
			dialog.show();
			return dialog;
		}
		public void dismiss(){
			// Does nothing before create has run or when the dialog is already hidden.
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
		public Dialog complete(){
			return dialog;
		}
		public static class Menu{
			public Menu(String funName, View.OnClickListener listener) {
				super();
				this.funName = funName;
				this.listener = listener;
			}
			public String funName;
			public View.OnClickListener listener;
		}
	}

	/**
	 * Same flow as CenterMenuBuidler, but each row is a horizontal layout holding an icon and a
	 * white label, with no cancel button.
	 */
	public static class CenterMenuBuidler_{
		private Context context;
		private Dialog dialog;

		private ViewGroup layContainer;
		
		public static CenterMenuBuidler_ init(Context context){
			CenterMenuBuidler_ cb = new CenterMenuBuidler_();
			cb.context = context;
			return cb;
		}
		public CenterMenuBuidler_ create(List<Menu> menuList, boolean canCancel, boolean shadow){
			dialog = new Dialog(context, shadow?R.style.Theme_Light_NoTitle_Dialog:R.style.Theme_Light_NoTitle_NoShadow_Dialog);
			final Window window = dialog.getWindow();
			window.getDecorView().setPadding(0,0,0,0);
			LayoutParams lp = window.getAttributes();
			lp.width = LayoutParams.MATCH_PARENT;
			lp.height = LayoutParams.WRAP_CONTENT;
			window.setAttributes(lp);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_center_menu_, null);
			layContainer = (ViewGroup) view.findViewById(R.id.lay_container);
			
			LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT
					);

			
			ViewGroup.LayoutParams lpDevider = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					1
					);


			
			int spacing = DensityUtils.dip2px(10);
			for (int i = 0; i < menuList.size(); i++) {
				final Menu bottomMenu = menuList.get(i);
				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(lpLayout);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				int backgroundResId = R.drawable.menu_item_single_new;
				if(menuList.size() > 1){
					if(i==0){
						backgroundResId = R.drawable.menu_item_top_new;
					}else if(i == menuList.size() - 1){
						backgroundResId = R.drawable.menu_item_bottom_new;
					}else{
						backgroundResId = R.drawable.menu_item_middle_new;
					}
				}
				linearLayout.setBackgroundResource(backgroundResId);

				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				// The icon sits 40 dp from the row's left edge and the label 60 dp after the icon.
				lp1.setMargins(DensityUtils.dip2px(context,40),0,0,0);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(lp1);
				// The gravity is set after setLayoutParams but on the same params object, so it
				// still applies when the row is laid out.
				lp1.gravity = Gravity.CENTER_VERTICAL;
				imageView.setBackgroundResource(bottomMenu.resId);
				linearLayout.addView(imageView);

				LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);
				lp2.setMargins(DensityUtils.dip2px(context,60),0,DensityUtils.dip2px(context,0),0);
				lp2.gravity = Gravity.CENTER_VERTICAL;
				TextView bbm = new TextView(context);
				bbm.setText(bottomMenu.funName);
				bbm.setTextColor(0xFFFFFFFF);
				bbm.setTextSize(16);
				// The listener is on the whole row, so touching either the icon or the label fires
				// it.
				linearLayout.setOnClickListener(bottomMenu.listener);
				bbm.setLayoutParams(lp2);
				linearLayout.addView(bbm);
				// The width and height passed here override lpLayout's height, giving every row a
				// fixed height of 60 dp.
				layContainer.addView(linearLayout,ViewGroup.LayoutParams.MATCH_PARENT,DensityUtils.dip2px(context,60));
				
				if(i == menuList.size() - 1){
				}else{
					View viewDevider = new View(context);
					viewDevider.setLayoutParams(lpDevider);
					viewDevider.setBackgroundColor(0xFF62A6F2);
					layContainer.addView(viewDevider);
				}
			}
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(canCancel);
			dialog.setCancelable(canCancel);
			return this;
		}

		public Dialog show(){
			dialog.show();
			return dialog;
		}
		public void dismiss(){
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
		}
		public Dialog complete(){
			return dialog;
		}
		public static class Menu{
			public Menu(int resId,String funName, View.OnClickListener listener) {
				super();
				this.funName = funName;
				this.resId = resId;
				this.listener = listener;
			}
			public String funName;
			public int resId;
			public View.OnClickListener listener;
		}
	}

	/**
	 * Wraps the confirm layout; create must run first, after which most setters skip a view that
	 * was not found, and setContent instead skips a null string and keeps the layout's text.
	 */
	public static class DialogBuidler{
		private Dialog dialog;
		private Button confirmBtn;
		private Button cancelBtn;
		private TextView tv_content;
		private TextView tx_title;
		private View content_view;
		
		public static DialogBuidler init(){
			DialogBuidler builder =  new DialogBuidler();
			return builder;
		}
		public DialogBuidler create(Activity context ,boolean canCancel){
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_style_blue_update, null);
			dialog = new Dialog(context, R.style.MenuDialogStyle);
			dialog.setContentView(view);
			tx_title = (TextView) dialog.findViewById(R.id.tx_title);
			content_view = dialog.findViewById(R.id.content_view);
			confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
			cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
			tv_content = (TextView) dialog.findViewById(R.id.tx_msg);
			Window window = dialog.getWindow();
			LayoutParams lp=window.getAttributes();
			// canCancel only controls the back key; outside touches are left to the
			// MenuDialogStyle theme.
			dialog.setCancelable(canCancel);
			int screenW = ScreenUtils.getScreenWidth(context);
			lp.width = screenW;
			window.setGravity(Gravity.CENTER);
			return this;
		}
		public Dialog show(){
			// Without create, show does nothing and returns null.
			if(dialog!=null)
				dialog.show();
			return dialog;
		}
		public DialogBuidler setCancelText(String text){
			if(cancelBtn!=null)
				cancelBtn.setText(text);
			return this;
		}
		public DialogBuidler setTitleVisible(int visible){
			if(tx_title!=null)
				tx_title.setVisibility(visible);
			return this;
		}
		
		public DialogBuidler setHideContentView() {
			if(content_view!=null)
				content_view.setVisibility(View.GONE);
			return this;
		}
		public DialogBuidler setTitle(String string) {
			if(tx_title!=null)
				tx_title.setText(string);
			return this;
		}

		public DialogBuidler setCancelBtnVisible(int visible){
			if(cancelBtn!=null)
				cancelBtn.setVisibility(visible);
			return this;
		}
		public DialogBuidler setContent(String content){
			if(null!=content)
				tv_content.setText(content);
			return this;
		}

		public DialogBuidler setCancelListener(View.OnClickListener listener){
			if(cancelBtn!=null)
				cancelBtn.setOnClickListener(listener);
			return this;
		}
		public DialogBuidler setConfirmText(String text){
			if(confirmBtn!=null)
				confirmBtn.setText(text);
			return this;
		}
		
		public DialogBuidler setConfirmListener(View.OnClickListener listener){
			if(confirmBtn!=null)
				confirmBtn.setOnClickListener(listener);
			return this;
		}
	}

	/**
	 * Shows a password prompt: confirm with an empty or all-space entry shows a toast and keeps
	 * the dialog open; otherwise callback.success gets the trimmed text and the dialog closes.
	 * Cancel closes first, then calls callback.cancel; a back press closes it without calling
	 * either method. callback may be null.
	 */
	public static void showPwdNoticeDialog(final Context context, final Callback callback){
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_pwd_error_notice, null);
		final Dialog dialog = new Dialog(context, R.style.MenuDialogStyle);
		dialog.setContentView(view);
		final TextView et_pwd = (TextView) dialog.findViewById(R.id.et_pwd);
		Button confirmBtn = (Button) dialog.findViewById(R.id.btn_confirm);
		Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(callback != null){
					callback.cancel();
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = et_pwd.getText().toString().trim();
				if(TextUtils.isEmpty(pwd)){
					ToastUtil.showToast(context.getString(R.string.input_password));
				}else{
					if(callback != null){
						callback.success(pwd);
					}
					dialog.dismiss();
				}
			}
		});

		Window window = dialog.getWindow();
		LayoutParams lp=window.getAttributes();
		dialog.setCancelable(true);
		// Fixed 320 dp width converted to pixels, centred on screen.
		int screenW = DensityUtils.dip2px(320);
		lp.width = screenW;
		window.setGravity(Gravity.CENTER);
		dialog.show();
	}
}
