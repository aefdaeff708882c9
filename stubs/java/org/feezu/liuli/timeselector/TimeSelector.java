/*
 * Stand-in for TimeSelector (org.feezu.liuli:timeselector), which no registry serves.
 * show() opens a dialog with a date picker and a 24-hour time picker, limited to the range
 * [startDate, endDate] given as "yyyy-MM-dd HH:mm" (trailing text such as seconds is ignored) and
 * starting at endDate. OK hands the chosen time, clamped to the range and written as
 * "yyyy-MM-dd HH:mm", to the ResultHandler; Cancel closes the dialog.
 */
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeSelector {

    public interface ResultHandler {
        void handle(String time);
    }

    public static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Context mContext;
    private final ResultHandler mHandler;
    private final Date mStart;
    private final Date mEnd;
    private Dialog mDialog;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mContext = context;
        mHandler = resultHandler;
        mStart = parse(startDate);
        Date end = parse(endDate);
        mEnd = end != null ? end : new Date();
    }

    private static Date parse(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** Writes a time the way the ResultHandler receives it. */
    public static String format(Date date) {
        return new SimpleDateFormat(FORMAT, Locale.US).format(date);
    }

    /** The chosen time clamped to [startDate, endDate]. */
    Date clamp(Date date) {
        if (mStart != null && date.before(mStart)) {
            return mStart;
        }
        if (date.after(mEnd)) {
            return mEnd;
        }
        return date;
    }

    public void show() {
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        Calendar now = Calendar.getInstance();
        now.setTime(mEnd);

        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);

        final DatePicker datePicker = new DatePicker(mContext);
        if (mStart != null) {
            datePicker.setMinDate(mStart.getTime());
        }
        datePicker.setMaxDate(mEnd.getTime());
        datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        root.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TimePicker timePicker = new TimePicker(mContext);
        timePicker.setIs24HourView(true);
        timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(now.get(Calendar.MINUTE));
        root.addView(timePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(mContext);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(mContext);
        ok.setText(android.R.string.ok);
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(root);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar chosen = Calendar.getInstance();
                chosen.clear();
                chosen.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getHour(), timePicker.getMinute(), 0);
                dialog.dismiss();
                if (mHandler != null) {
                    mHandler.handle(format(clamp(chosen.getTime())));
                }
            }
        });
        mDialog = dialog;
        dialog.show();
    }
}
