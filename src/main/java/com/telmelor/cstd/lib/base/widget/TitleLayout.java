/*
 * A title bar inflated from a fixed layout with left, center and right text views, set up from XML
 * attributes and adjustable afterwards. The right view is shown only when it has text or a
 * background, so setting either makes it appear. Click listeners are attached directly to each of
 * the three views.
 */
package com.telmelor.cstd.lib.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmelor.cstd.lib.base.R;

/**
 * 标题栏：左侧返回（或文字）、中间标题、右侧文字按钮
 */
public class TitleLayout extends RelativeLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_title, this, true);
        leftView = findViewById(R.id.title_left);
        titleView = findViewById(R.id.title_name);
        rightView = findViewById(R.id.title_right);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TitleLayout);
        titleView.setText(a.getString(R.styleable.TitleLayout_titleName));
        // Without titleLeft the left view keeps whatever text the layout gives it.
        if (a.hasValue(R.styleable.TitleLayout_titleLeft)) {
            leftView.setText(a.getString(R.styleable.TitleLayout_titleLeft));
        }
        // A missing titleRight gives null, which hides the right view unless it already has a
        // background.
        setTitleRight(a.getString(R.styleable.TitleLayout_titleRight));
        a.recycle();
    }

    public void setTitleName(String name) {
        titleView.setText(name);
    }

    /** 左侧显示文字（true）或返回按钮（false） */
    public void setTitleLeftNameTextType(boolean isText) {
        // Passing true leaves the current left text untouched rather than setting any.
        if (!isText) {
            leftView.setText(R.string.title_back);
        }
    }

    public void setTitleLeftName(String name) {
        leftView.setText(name);
    }

    /** 右侧为文字按钮（true）或不显示（false） */
    public void setTextType(boolean isText) {
        // Forces visibility, overriding the text-or-background rule of setTitleRight until that is
        // next called.
        rightView.setVisibility(isText ? View.VISIBLE : View.GONE);
    }

    public void setTitleRight(String text) {
        rightView.setText(text);
        boolean shown = (text != null && !text.isEmpty()) || rightView.getBackground() != null;
        rightView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setTitleRightBG(int drawableRes) {
        rightView.setBackgroundResource(drawableRes);
        rightView.setVisibility(View.VISIBLE);
    }

    public void setOnTitleLeftClickListener(OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    public void setOnTitleNameClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setOnTitleRightClickListener(OnClickListener listener) {
        rightView.setOnClickListener(listener);
    }
}
