/*
 * A bottom popup that holds a comment field and a done button. Tapping the button passes the
 * field's current text to the listener that was registered last. The listener is read at tap time,
 * so setOnClickDoneListener can be called before or after the popup is shown.
 */
package com.telmelor.cstd.app.cstd.news;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;

import com.telmelor.cstd.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 底部输入框：输入内容后点“发表”回传给监听者
 */
public class CustomEditTextBottomPopup extends BottomPopupView {

    public interface OnClickDoneListener {
        void onClickDone(@NonNull String content);
    }

    private OnClickDoneListener doneListener;

    public CustomEditTextBottomPopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_edit_text_bottom;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.tv_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing; this handler never dismisses the popup
                // itself, so closing it is up to the listener.
                if (doneListener != null) {
                    doneListener.onClickDone(getEditText().getText().toString());
                }
            }
        });
    }

    public EditText getEditText() {
        return findViewById(R.id.et_comment);
    }

    public void setOnClickDoneListener(OnClickDoneListener listener) {
        doneListener = listener;
    }
}
