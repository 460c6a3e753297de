/*
 * Centered popup, built from the progress layout, that a download shows while it runs. Its getters
 * look up the progress bar, the title label and the cancel button by id on each call. They
 * therefore return views only after the popup content has been created. PatentDownloader reads
 * them from its onCreated callback and from its progress listener.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.widget.NumberProgressBar;
import com.lxj.xpopup.core.CenterPopupView;

public class DownPopWindow extends CenterPopupView {
    public NumberProgressBar getProgressBar() {
        return (NumberProgressBar) findViewById(R.id.progress);
    }

    public TextView getTitle() {
        return (TextView) findViewById(R.id.down_title);
    }

    public TextView getCancleBtn() {
        return (TextView) findViewById(R.id.progress_cancle);
    }

    public DownPopWindow(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.progress;
    }

    @Override
    protected int getPopupWidth() {
        return 0;
    }

    @Override
    protected int getPopupHeight() {
        return 0;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @Override
    protected int getMaxHeight() {
        return super.getMaxHeight();
    }

    @Override
    protected int getMaxWidth() {
        return super.getMaxWidth();
    }

    @Override
    protected com.lxj.xpopup.animator.PopupAnimator getPopupAnimator() {
        return super.getPopupAnimator();
    }


}
