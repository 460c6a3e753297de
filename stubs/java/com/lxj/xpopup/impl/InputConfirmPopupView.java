// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// a confirm dialog with a text field: confirm hands the field's text to the OnInputConfirmListener;
// inputContent, when set, fills the field.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lxj.xpopup.interfaces.OnInputConfirmListener;

public class InputConfirmPopupView extends ConfirmPopupView {
    public String inputContent;
    protected OnInputConfirmListener inputConfirmListener;
    protected EditText editText;

    public InputConfirmPopupView(Context context) {
        super(context);
    }

    public InputConfirmPopupView setInputListener(OnInputConfirmListener listener) {
        this.inputConfirmListener = listener;
        return this;
    }

    @Override
    protected void addFields(LinearLayout body) {
        editText = new EditText(getContext());
        body.addView(editText);
    }

    @Override
    protected void onShow() {
        super.onShow();
        if (inputContent != null) {
            editText.setText(inputContent);
            editText.setSelection(inputContent.length());
        }
    }

    @Override
    protected void onConfirmClick() {
        if (inputConfirmListener != null) {
            inputConfirmListener.onConfirm(editText.getText().toString());
        }
    }
}
