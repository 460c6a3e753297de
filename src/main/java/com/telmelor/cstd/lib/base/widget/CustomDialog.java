/*
 * Builds an untitled dialog from a fixed layout, filling in the title, message and positive button
 * text, and shows or hides the second button by upgrade type. The Builder collects values with
 * chained setters; create reads them once, so changes made afterwards do not reach a dialog
 * already built. The positive button calls the given listener with the dialog and BUTTON_POSITIVE
 * but does not dismiss it; the second button only dismisses.
 */
package com.telmelor.cstd.lib.base.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.telmelor.cstd.lib.base.R;

/**
 * 升级提示对话框：标题、说明、“立即更新”按钮；非强制升级时另有“以后再说”
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        /** 强制升级 */
        private static final String FORCED = "1";
        private final Context context;
        /**
         * Compared with FORCED; null or any other value leaves the dismiss button visible.
         */
        private String upgradeType;
        private String title;
        private String message;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUpgradeType(String upgradeType) {
            this.upgradeType = upgradeType;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // The no-title request must come before setContentView, or the window rejects it.
            dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            TextView positive = dialog.findViewById(R.id.dialog_positive);
            positive.setText(positiveText);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the tap does nothing, and the dialog stays open either
                    // way.
                    if (positiveListener != null) {
                        positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            TextView later = dialog.findViewById(R.id.dialog_negative);
            later.setVisibility(FORCED.equals(upgradeType) ? View.GONE : View.VISIBLE);
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return dialog;
        }
    }
}
