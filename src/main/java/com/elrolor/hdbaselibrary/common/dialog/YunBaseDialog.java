/*
 * Builds and shows a two-button dialog from one inflated layout. Builder collects the settings;
 * create() either wraps a caller's full view as it is, or fills the layout's title, message
 * container and buttons and wires each button to the builder's click listener.
 * showCanceledOnTouchOutside then shows the dialog and sizes its window.
 */
package com.elrolor.hdbaselibrary.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elrolor.ysdinghuo.R;

/**
 * 通用弹窗：标题、内容视图、左右两个按钮；setView 时整个弹窗只显示给定的视图。
 * 右按钮回调 which = BUTTON_POSITIVE，左按钮 BUTTON_NEGATIVE。
 */
public class YunBaseDialog extends Dialog {

    /**
     * Removes the platform title bar and makes the window background transparent, so only the
     * layout's own views and background are drawn; requestWindowFeature must come before any
     * content view is set, which create() does afterwards.
     */
    public YunBaseDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void showCanceledOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        show();
        // The size is applied after show(), making the window as wide as the screen and as tall as
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public static class Builder {
        public enum DialogType {
            TYPE_RIGHT_BLUE
        }

        private final Context context;
        /**
         * Defaults: cancelable, title shown, black title text on white.
         */
        private boolean cancelable = true;
        private boolean haveTitle = true;
        private String title;
        private int titleColor = Color.BLACK;
        private int titleBgColor = Color.WHITE;
        private View messageView;
        /**
         * When set, replaces the whole built layout; title, message and button settings are then
         * ignored.
         */
        private View view;
        private String leftButtonText;
        private String rightButtonText;
        private DialogType buttonType;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancleable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder haveTitle(boolean haveTitle) {
            this.haveTitle = haveTitle;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setMessageView(View messageView) {
            this.messageView = messageView;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setLeftButtonText(String text) {
            this.leftButtonText = text;
            return this;
        }

        public Builder setRightButtonText(String text) {
            this.rightButtonText = text;
            return this;
        }

        public Builder setButtonType(DialogType buttonType) {
            this.buttonType = buttonType;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public YunBaseDialog create() {
            final YunBaseDialog dialog = new YunBaseDialog(context);
            dialog.setCancelable(cancelable);
            // A full custom view short-circuits the build: only cancelable is applied, and any
            // buttons are up to the caller's view.
            if (view != null) {
                dialog.setContentView(view);
                return dialog;
            }
            View root = LayoutInflater.from(context).inflate(R.layout.view_yun_base_dialog, null);
            TextView tvTitle = root.findViewById(R.id.tv_title);
            // haveTitle false hides the title with GONE so it takes no space; its text and colours
            // are still set.
            tvTitle.setVisibility(haveTitle ? View.VISIBLE : View.GONE);
            tvTitle.setText(title);
            tvTitle.setTextColor(titleColor);
            tvTitle.setBackgroundColor(titleBgColor);
            if (messageView != null) {
                ((FrameLayout) root.findViewById(R.id.fl_message)).addView(messageView);
            }
            Button butRight = root.findViewById(R.id.but_right);
            // Only TYPE_RIGHT_BLUE restyles the right button; a null buttonType keeps the layout's
            // own styling.
            if (buttonType == DialogType.TYPE_RIGHT_BLUE) {
                butRight.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                butRight.setTextColor(Color.WHITE);
            }
            setButton(dialog, root.findViewById(R.id.but_left), leftButtonText, DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, butRight, rightButtonText, DialogInterface.BUTTON_POSITIVE);
            dialog.setContentView(root);
            return dialog;
        }

        private void setButton(final YunBaseDialog dialog, Button button, String text, final int which) {
            // A null text hides the button; an empty string still shows an empty button.
            button.setVisibility(text == null ? View.GONE : View.VISIBLE);
            button.setText(text);
            // The lambda reads the builder's listener field at click time, so setOnClickListener
            // called after create() still changes these buttons. With a listener the dialog stays
            // open unless the listener dismisses it; without one, either button just dismisses.
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
