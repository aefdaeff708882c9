/*
 * Binds the alarm-settings layout to typed view fields and declares no data variables. A static id
 * table tells mapBindings which slot of a 15-entry array each view lands in, and the constructor
 * casts those slots into the public fields. Instances come from the inflate and bind methods,
 * which all end in the constructor. Rebinding is tracked by one dirty flag, which executeBindings
 * only clears because nothing is bound to data.
 */
package com.smart.yijiasmarthouse.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.smart.yijiasmarthouse.R;

public class ActivitySettingAlarmInfoBinding extends ViewDataBinding {

    /**
     * There are no included layouts, so mapBindings receives null for includes.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root view, so
     * the indices run 1 to 14 and the array needs 15 entries.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.rl_fl_video_setting_rl, 1);
        sViewsWithIds.put(R.id.iv_fl_video_setting_cancel, 2);
        sViewsWithIds.put(R.id.ll_fl_video_setting_ll, 3);
        sViewsWithIds.put(R.id.iv_switch__push, 4);
        sViewsWithIds.put(R.id.iv_loading_push, 5);
        sViewsWithIds.put(R.id.iv_switch__remotedefence, 6);
        sViewsWithIds.put(R.id.iv_loading_remotedefence, 7);
        sViewsWithIds.put(R.id.view_manual, 8);
        sViewsWithIds.put(R.id.iv_fl_video_setting_zidongluxiang, 9);
        sViewsWithIds.put(R.id.iv_loading, 10);
        sViewsWithIds.put(R.id.view_alarm, 11);
        sViewsWithIds.put(R.id.view_alarm_showtime, 12);
        sViewsWithIds.put(R.id.tv_alarm_time, 13);
        sViewsWithIds.put(R.id.seek_bar, 14);
    }

    /**
     * Starts at -1, so every bit is set and the binding counts as pending until the first
     * executeBindings pass clears it.
     */
    private long mDirtyFlags = -1L;

    // views
    @NonNull
    public final ImageView ivFlVideoSettingCancel;
    @NonNull
    public final ImageView ivFlVideoSettingZidongluxiang;
    @NonNull
    public final ImageView ivLoading;
    @NonNull
    public final ImageView ivLoadingPush;
    @NonNull
    public final ImageView ivLoadingRemotedefence;
    @NonNull
    public final ImageView ivSwitchPush;
    @NonNull
    public final ImageView ivSwitchRemotedefence;
    @NonNull
    public final LinearLayout llFlVideoSettingLl;
    @NonNull
    public final LinearLayout rlFlVideoSettingLuxiangDown;
    @NonNull
    public final RelativeLayout rlFlVideoSettingRl;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView tvAlarmTime;
    @NonNull
    public final RelativeLayout viewAlarm;
    @NonNull
    public final LinearLayout viewAlarmShowtime;
    @NonNull
    public final RelativeLayout viewManual;

    public ActivitySettingAlarmInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings walks the tree under root and stores each id-matched view at its index from
        // sViewsWithIds. For example, iv_fl_video_setting_cancel maps to 2, so bindings[2] becomes
        // ivFlVideoSettingCancel.
        final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
        this.ivFlVideoSettingCancel = (ImageView) bindings[2];
        this.ivFlVideoSettingZidongluxiang = (ImageView) bindings[9];
        this.ivLoading = (ImageView) bindings[10];
        this.ivLoadingPush = (ImageView) bindings[5];
        this.ivLoadingRemotedefence = (ImageView) bindings[7];
        this.ivSwitchPush = (ImageView) bindings[4];
        this.ivSwitchRemotedefence = (ImageView) bindings[6];
        this.llFlVideoSettingLl = (LinearLayout) bindings[3];
        // Slot 0 is the root view itself; its layout tag has already been checked by bind and is
        // cleared here.
        this.rlFlVideoSettingLuxiangDown = (LinearLayout) bindings[0];
        this.rlFlVideoSettingLuxiangDown.setTag(null);
        this.rlFlVideoSettingRl = (RelativeLayout) bindings[1];
        this.seekBar = (SeekBar) bindings[14];
        this.tvAlarmTime = (TextView) bindings[13];
        this.viewAlarm = (RelativeLayout) bindings[11];
        this.viewAlarmShowtime = (LinearLayout) bindings[12];
        this.viewManual = (RelativeLayout) bindings[8];
        // Attaches this binding to root so DataBindingUtil can later retrieve it from the view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first bind pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Only one flag bit is used because the layout has no variables. The lock keeps this write
        // consistent with executeBindings reading and resetting the flags.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the lock so that a concurrent invalidateAll is not
        // lost. With no expressions to apply, clearing the flags is the only effect.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivitySettingAlarmInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Falls back to the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingAlarmInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding, which is cast to this type.
        return (ActivitySettingAlarmInfoBinding)DataBindingUtil.<ActivitySettingAlarmInfoBinding>inflate(inflater, R.layout.activity_setting_alarm_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivitySettingAlarmInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingAlarmInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then validates and wraps the view through
        // bind.
        return bind(inflater.inflate(R.layout.activity_setting_alarm_info, null, false), bindingComponent);
    }
    @NonNull
    public static ActivitySettingAlarmInfoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivitySettingAlarmInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one whose tag is null,
        // throws before a binding is built.
        if (!"layout/activity_setting_alarm_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySettingAlarmInfoBinding(bindingComponent, view);
    }
}
