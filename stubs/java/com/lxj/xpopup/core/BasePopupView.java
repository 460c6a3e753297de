// Stand-in for XPopup (com.lxj:xpopup 1.8, support-library line), which Maven Central does not serve:
// a popup is a full-window layer added to its activity's decor view: a dimmed background that
// dismisses on a tap (when allowed) and the content view, placed by each popup type. show() builds
// it once (onCreate) once it is attached, then calls onShow; dismiss() removes it and calls onDismiss. The
// callbacks of the Builder's XPopupCallback fire at the same points.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    /** holds the popup's own content view */
    protected FrameLayout contentContainer;
    private boolean created;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupInfo.isDismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    boolean handled = popupInfo.xPopupCallback != null && popupInfo.xPopupCallback.onBackPressed();
                    if (!handled && popupInfo.isDismissOnBackPressed) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /** the layout of the popup's content; 0 when a popup builds its views itself */
    protected int getImplLayoutId() {
        return 0;
    }

    /** 0: the content's own width */
    protected int getPopupWidth() {
        return 0;
    }

    /** 0: the content's own height */
    protected int getPopupHeight() {
        return 0;
    }

    protected int getMaxWidth() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /** where the content sits in the window; each popup type sets its own */
    protected FrameLayout.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(size(getPopupWidth(), getMaxWidth()),
                size(getPopupHeight(), getMaxHeight()), Gravity.CENTER);
    }

    private static int size(int wanted, int max) {
        if (wanted > 0) {
            return max > 0 ? Math.min(wanted, max) : wanted;
        }
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    public BasePopupView show() {
        Activity activity = activityOf(getContext());
        if (showing || activity == null) {
            return this;
        }
        showing = true;
        setBackgroundColor(popupInfo.hasShadowBg ? Color.parseColor("#7F000000") : Color.TRANSPARENT);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // as in the library, the content is built once the layer is attached
        post(new Runnable() {
            @Override
            public void run() {
                if (showing) {
                    init();
                }
            }
        });
        return this;
    }

    private void init() {
        if (!created) {
            created = true;
            contentContainer = new FrameLayout(getContext());
            contentContainer.setClickable(true);
            if (getImplLayoutId() != 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), contentContainer, true);
            }
            addView(contentContainer, getContentLayoutParams());
            onCreate();
            if (popupInfo.xPopupCallback != null) {
                popupInfo.xPopupCallback.onCreated();
            }
        }
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.beforeShow();
        }
        requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            openSoftInput(this);
        }
        onShow();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onShow();
        }
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        onDismiss();
        if (popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss();
        }
    }

    public boolean isShow() {
        return showing;
    }

    private boolean openSoftInput(View view) {
        if (view instanceof EditText) {
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (openSoftInput(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
