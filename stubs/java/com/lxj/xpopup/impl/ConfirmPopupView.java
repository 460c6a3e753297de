// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// a centred dialog with a title, a text and cancel / confirm buttons; confirm calls the
// OnConfirmListener and, unless the Builder turned autoDismiss off, both close it.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.OnConfirmListener;

public class ConfirmPopupView extends CenterPopupView {
    protected String title;
    protected String content;
    protected OnConfirmListener confirmListener;
    protected LinearLayout body;
    protected TextView titleView;
    protected TextView contentView;
    protected TextView cancelButton;
    protected TextView confirmButton;

    public ConfirmPopupView(Context context) {
        super(context);
    }

    public ConfirmPopupView setTitleContent(String title, String content) {
        this.title = title;
        this.content = content;
        return this;
    }

    public ConfirmPopupView setListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8f);
        return new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        body = new LinearLayout(getContext());
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding(pad, pad, pad, pad);
        titleView = text(title, 18);
        contentView = text(content, 15);
        body.addView(titleView);
        body.addView(contentView);
        addFields(body);
        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setGravity(Gravity.END);
        cancelButton = text("取消", 15);
        confirmButton = text("确定", 15);
        confirmButton.setTextColor(Color.parseColor("#1E88E5"));
        cancelButton.setPadding(pad, pad, pad, 0);
        confirmButton.setPadding(pad, pad, 0, 0);
        buttons.addView(cancelButton);
        buttons.addView(confirmButton);
        body.addView(buttons);
        contentContainer.addView(body);
        // Cancel only dismisses in this stub, whatever autoDismiss says; the library also
        // dismisses here, but first calls the cancel listener it takes beside the
        // OnConfirmListener.
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClick();
                if (popupInfo.autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    /** a subclass adds its own fields between the text and the buttons */
    protected void addFields(LinearLayout body) {
    }

    protected void onConfirmClick() {
        if (confirmListener != null) {
            confirmListener.onConfirm();
        }
    }

    private TextView text(String value, int sp) {
        TextView view = new TextView(getContext());
        view.setText(value);
        view.setTextSize(sp);
        view.setTextColor(Color.parseColor("#333333"));
        view.setVisibility(value == null || value.isEmpty() ? View.GONE : View.VISIBLE);
        return view;
    }
}
