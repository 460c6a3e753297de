/*
 * A bottom popup with two share buttons. Tapping either one closes the popup and reports an int to
 * the registered listener: 1 for the session button, 2 for the timeline button.
 */
package com.telmelor.cstd.app.cstd.news.newsdetails;

import android.content.Context;
import android.view.View;

import com.telmelor.cstd.R;
import com.lxj.xpopup.core.BottomPopupView;

/**
 * 分享方式：1 微信好友，2 朋友圈
 */
public class SharePopWindow extends BottomPopupView {

    public interface OnSelectShareTypeListener {
        void onSelectShareType(int type);
    }

    private OnSelectShareTypeListener listener;

    public SharePopWindow(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_share;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        choose(R.id.tv_share_session, 1);
        choose(R.id.tv_share_timeline, 2);
    }

    /**
     * type is final so that each button's click handler keeps its own value.
     */
    private void choose(int id, final int type) {
        findViewById(id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the listener runs, and it is dismissed even when
                // no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onSelectShareType(type);
                }
            }
        });
    }

    public void setOnSelectShareType(OnSelectShareTypeListener listener) {
        this.listener = listener;
    }
}
