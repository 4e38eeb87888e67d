/*
 * Builds a dialog in code. A Builder collects a title, a content view, up to two button captions
 * with their listeners, and a cancel listener. create() assembles a white vertical layout: an
 * optional title, optional content, and a right-aligned button row. Parts left unset do not
 * appear, and each create() call makes a new dialog from the current settings.
 */
package com.torvifen.qcxg.util.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.qcxg.util.DensityUtil;

/**
 * 标题 + 自定义内容 + 取消/确定按钮的对话框。按钮不会自动关闭对话框，由监听者调用 dismiss()；
 * 没有监听者的按钮直接关闭
 */
public class CustomDialog extends Dialog {

    /**
     * A plain dialog; its content is set only by Builder.create().
     */
    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private String positiveText;
        private String negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Null text leaves the button out even if a listener is given; a null listener makes the
         * button just close the dialog.
         */
        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Runs when the dialog is cancelled, e.g. by the back key; buttons that call dismiss do
         * not trigger it.
         */
        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            // Must run before setContentView, as a window feature cannot be requested once content
            // is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 15 dp in pixels, e.g. 30 px at density 2; the bottom padding is a third of it, 10
            // px.
            int padding = DensityUtil.dp2px(context, 15);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding, padding, padding / 3);
            root.setBackgroundColor(Color.WHITE);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextSize(18);
                titleView.setTextColor(Color.parseColor("#333333"));
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                titleView.setPadding(0, 0, 0, padding);
                root.addView(titleView);
            }
            if (contentView != null) {
                // The view is added as it is, so it must not already have a parent.
                root.addView(contentView);
            }
            LinearLayout buttons = new LinearLayout(context);
            buttons.setGravity(Gravity.END);
            // Negative is added first, so with end gravity the positive button is the rightmost.
            addButton(buttons, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            addButton(buttons, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            root.addView(buttons);
            dialog.setContentView(root);
            dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        private void addButton(LinearLayout buttons, final CustomDialog dialog, String text,
                               final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            Button button = new Button(context);
            // Standard ids, so callers can find the positive button with android.R.id.button1 and
            // the negative one with button2.
            button.setId(which == DialogInterface.BUTTON_POSITIVE ? android.R.id.button1 : android.R.id.button2);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as
                        // an AlertDialog listener would.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            buttons.addView(button);
        }
    }
}
