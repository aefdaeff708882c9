/*
 * Builds two kinds of centred, rounded-corner dialogs. The first is a title and message box with
 * up to two text fields and confirm/cancel buttons. The second is a title and message box above a
 * list of options followed by a cancel row. The three showIosStyle wrappers only choose which
 * parts of the first layout appear. Each builder inflates its layout, shows the dialog, and sizes
 * the window in dp from the parts present. It then fills or hides the views and wires clicks that
 * dismiss the dialog and report back through ClickCallBack or ClickCallBack2.
 */
package com.Ixtato.Tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.scott.crash.CrashApplication;
import com.smart.yijiasmarthouse.R;
import com.britera.news.view.MyBaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DialogUtils {
    //输入框1，确定，取消
    public static void showIosStyle3(Context context, String title, String message, String hint1, ClickCallBack clickCallBack) {
        // Shows one input field with hint1 plus confirm and cancel; the typed text arrives as the
        // first argument of confirm.
        showIosStyleLayout1(context, title, message, hint1, null, "确定", "取消", clickCallBack);
    }

    //没有输入框， 确定
    public static void showIosStyle2(Context context, String title, String message, ClickCallBack clickCallBack) {
        // Shows the message with a single confirm button; cancel is hidden along with the spacer
        // between the buttons.
        showIosStyleLayout1(context, title, message, null, null, "确定", null, clickCallBack);
    }

    //没有输入框， 确定，取消
    public static void showIosStyle1(Context context, String title, String message, ClickCallBack clickCallBack) {
        showIosStyleLayout1(context, title, message, null, null, "确定", "取消", clickCallBack);
    }

    /**
     * The context must be an Activity, because it is cast to find the root view; a null context
     * does nothing.
     */
    public static void showIosStyleLayout1(Context context, String title, String message, String hint1, String hint2, String confirm, String cancel, ClickCallBack clickCallBack) {
        if (context != null) {
            final Dialog dialog = new Dialog(context, R.style.dialog);
            LayoutInflater inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.dialog_ios_style_1, (ViewGroup) ((Activity) context).findViewById(R.id.ios_style_1_root), true);
            ToolView.setClipViewCornerRadius(layout, DpUtils.dp2px(context, 15));
            dialog.setContentView(layout);
            dialog.show();
            // Touches outside the dialog don't dismiss it, so the buttons below close it.
            dialog.setCanceledOnTouchOutside(false);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            dialogWindow.setGravity(Gravity.CENTER);

            lp.width = DpUtils.dp2px(context, 270);
            // Height starts at 85dp and adds 40dp for each of message, hint1 and hint2 that is
            // present; a message with one field gives 165dp, which DpUtils converts to pixels.
            float height = 85;
            if (message != null) {
                height += 40;
            }
            if (hint1 != null) {
                height += 40;
            }
            if (hint2 != null) {
                height += 40;
            }
            lp.height = DpUtils.dp2px(context, height);
            dialogWindow.setAttributes(lp);


            // With both title and message null, the title is set to empty text, so the title view
            // stays visible instead of both text rows collapsing.
            if (title == null && message == null) {
                title = "";
            }
            TextView titleTextView = dialog.findViewById(R.id.ios_style_1_title);
            if (title != null) {
                titleTextView.setText(title);
                titleTextView.setVisibility(View.VISIBLE);
            } else {
                titleTextView.setText("");
                titleTextView.setVisibility(View.GONE);
            }
            TextView messageTextView = dialog.findViewById(R.id.ios_style_1_message);
            if (message != null) {
                messageTextView.setText(message);
                messageTextView.setVisibility(View.VISIBLE);
            } else {
                messageTextView.setText("");
                messageTextView.setVisibility(View.GONE);
            }

            View hint01 = dialog.findViewById(R.id.edit_text_root_0);
            final EditText editText0 = dialog.findViewById(R.id.edit_text_0);
            if (hint1 != null) {
                hint01.setVisibility(View.VISIBLE);
                editText0.setHint(hint1);
            } else {
                hint01.setVisibility(View.GONE);
            }
            View hint02 = dialog.findViewById(R.id.edit_text_root_1);
            // editText1 is read by confirm even when its row is hidden.
            final EditText editText1 = dialog.findViewById(R.id.edit_text_1);
            if (hint2 != null) {
                hint02.setVisibility(View.VISIBLE);
                editText1.setHint(hint2);
            } else {
                hint02.setVisibility(View.GONE);
            }

            // With neither button text given, a confirm button is forced so the dialog can still
            // be closed.
            if (confirm == null && cancel == null) {
                confirm = "确定";
            }
            // Hiding either button also hides the spacer that separates the two.
            if (confirm == null) {
                View confirmRoot = dialog.findViewById(R.id.ios_style_1_confirm_root);
                confirmRoot.setVisibility(View.GONE);
                View space = dialog.findViewById(R.id.ios_style_1_space);
                space.setVisibility(View.GONE);
            } else {
                TextView confirmTextView = dialog.findViewById(R.id.ios_style_1_confirm);
                confirmTextView.setText(confirm);
                confirmTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallBack != null) {
                            // The callback gets both fields' text before the dialog is dismissed.
                            clickCallBack.confirm(editText0.getText().toString(), editText1.getText().toString());
                        }
                        dialog.dismiss();
                    }
                });
            }
            if (cancel == null) {
                View cancelRoot = dialog.findViewById(R.id.ios_style_1_cancel_root);
                cancelRoot.setVisibility(View.GONE);
                View space = dialog.findViewById(R.id.ios_style_1_space);
                space.setVisibility(View.GONE);
            } else {
                TextView cancelTextView = dialog.findViewById(R.id.ios_style_1_cancel);
                cancelTextView.setText(cancel);
                cancelTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickCallBack != null) {
                            clickCallBack.cancel();
                        }
                        dialog.dismiss();
                    }
                });
            }
        }
    }


    public static void showIosStyleLayout2(String title, String message, List<String> options, ClickCallBack2 clickCallBack2) {
        // Takes its context from CrashApplication.activity, which is cast to Activity below.
        Context context = CrashApplication.activity;
        if (context == null) {
            Log.e("DialogUtils", "风格2获取上下文失败");
        }
        final Dialog dialog = new Dialog(context, R.style.dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.dialog_ios_style_2, (ViewGroup) ((Activity) context).findViewById(R.id.ios_style_2_root), true);
        ToolView.setClipViewCornerRadius(layout, DpUtils.dp2px(context, 15));
        dialog.setContentView(layout);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = DpUtils.dp2px(context, 270);
        // Height is 85dp, plus 40dp with a message, plus 45dp for each caller option counted
        // before the cancel row is appended; a message with three options gives 260dp.
        float height = 85;
        if (message != null) {
            height += 40;
        }
        if (options != null) {
            height += (options.size() * 45);
        }
        lp.height = DpUtils.dp2px(context, height);
        dialogWindow.setAttributes(lp);


        if (title == null && message == null) {
            title = "";
        }
        TextView titleTextView = dialog.findViewById(R.id.ios_style_2_title);
        if (title != null) {
            titleTextView.setText(title);
            titleTextView.setVisibility(View.VISIBLE);
        } else {
            titleTextView.setText("");
            titleTextView.setVisibility(View.GONE);
        }
        TextView messageTextView = dialog.findViewById(R.id.ios_style_2_message);
        if (message != null) {
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        } else {
            messageTextView.setText("");
            messageTextView.setVisibility(View.GONE);
        }

        final ListView listView = dialog.findViewById(R.id.ios_style_2_list_view);
        // A null options list is replaced, so a dialog with no options still shows the cancel row.
        if (options == null) {
            options = new ArrayList<>();
        }
        // The cancel row is appended to the caller's list itself, so the list must accept add and
        // the caller sees one extra entry afterwards.
        options.add("取消");

        final MyAdapter myAdapter = new MyAdapter(context, options);
        // Bridges list clicks to the caller: the dialog is dismissed first, then the caller's
        // callback runs with the option index, which matches the index in options.
        myAdapter.clickCallBack2 = new ClickCallBack2() {
            @Override
            public void select(int position) {
                dialog.dismiss();
                if (clickCallBack2 != null) {
                    clickCallBack2.select(position);
                }
            }

            @Override
            public void cancel() {
                dialog.dismiss();
                if (clickCallBack2 != null) {
                    clickCallBack2.cancel();
                }
            }
        };
        listView.setAdapter(myAdapter);
    }

    /**
     * List adapter whose rows each show one string from the inherited list, with the last row
     * treated as cancel.
     */
    private static class MyAdapter extends MyBaseAdapter<String> {
        public MyAdapter(Context context, List<String> list) {
            super(context, list);
        }

        public ClickCallBack2 clickCallBack2;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Rows are recycled: a new row gets a Holder stored as its tag, and a reused row gets
            // its Holder back from the tag.
            if (convertView == null) {
                holder = new Holder();
                convertView = LayoutInflater.from(context).inflate(R.layout.ios_style_2_option_item, null);
                convertView.setTag(holder);
                holder.titleTextView = convertView.findViewById(R.id.title_text_view);
            } else {
                holder = (Holder) convertView.getTag();
            }
            if (list != null && position < list.size()) {
                holder.titleTextView.setText(list.get(position));
            }
            // The listener is set on every call, because a recycled row can be shown at a
            // different position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position list.size() - 1 is the appended cancel row; with two options,
                    // position 2 calls cancel and positions 0 and 1 call select.
                    if (clickCallBack2 != null) {
                        //最后一项是“取消”
                        if (position == list.size() - 1) {
                            clickCallBack2.cancel();
                        } else {
                            clickCallBack2.select(position);
                        }
                    }
                }
            });
            return convertView;
        }

        private class Holder {
            public TextView titleTextView;
        }
    }

    /**
     * confirm receives the text of the two input fields, in order, when the confirm button is
     * pressed; cancel is called from the cancel button.
     */
    public interface ClickCallBack {
        void confirm(String input01, String input02);

        void cancel();
    }

    /**
     * select receives the index of the chosen option in the caller's list; cancel fires for the
     * appended last row.
     */
    public interface ClickCallBack2 {
        void select(int pos);

        void cancel();
    }

}
