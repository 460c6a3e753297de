// Stand-in for SpringView (com.liaoinstan.springview:library 1.x), which Maven Central does not serve:
// a layout around one scrolling child (list, recycler, scroll view). Pulled down while the child is
// at its top it shows the header and, let go past the header's height, calls onRefresh; pulled up
// at the child's end it shows the footer and calls onLoadmore. The header or footer stays out
// until onFinishFreshAndLoad. callFresh starts a refresh from code.
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.BaseFooter;
import com.liaoinstan.springview.container.BaseHeader;

public class SpringView extends FrameLayout {

    /**
     * Only FOLLOW exists in this stub, unlike the library, whose Type also offers OVERLAP.
     */
    public enum Type {
        /** the list follows the header or footer as it is pulled */
        FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private BaseHeader header;
    private BaseFooter footer;
    private View headerView;
    private View footerView;
    private View content;
    private boolean enable = true;
    private final int touchSlop;
    private final int limit;
    private float downY;
    private float lastY;
    /** positive: pulled down (header), negative: pulled up (footer) */
    private float offset;
    private boolean dragging;
    private boolean busy;

    public SpringView(Context context) {
        this(context, null);
    }

    /**
     * The attributes are handed only to FrameLayout, so a SpringView type set in the layout XML
     * has no effect in this stub.
     */
    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        limit = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setHeader(BaseHeader header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, limit, Gravity.TOP));
        headerView.setVisibility(View.INVISIBLE);
    }

    public void setFooter(BaseFooter footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, limit, Gravity.BOTTOM));
        footerView.setVisibility(View.INVISIBLE);
    }

    private View content() {
        if (content == null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != headerView && child != footerView) {
                    content = child;
                    break;
                }
            }
        }
        return content;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enable || busy || content() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if ((dy > touchSlop && header != null && !content.canScrollVertically(-1))
                        || (dy < -touchSlop && footer != null && !content.canScrollVertically(1))) {
                    dragging = true;
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                boolean wasPastLimit = Math.abs(offset) >= limit;
                float next = offset + (event.getY() - lastY) / 2;
                lastY = event.getY();
                // a pull stays on the side it started from
                offset = downY < lastY ? Math.max(0, next) : Math.min(0, next);
                move();
                if (wasPastLimit != Math.abs(offset) >= limit) {
                    current().onLimitDes(offset > 0 ? headerView : footerView, !(Math.abs(offset) >= limit));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (Math.abs(offset) >= limit) {
                    start(offset > 0);
                } else {
                    reset();
                }
                return true;
            default:
                return true;
        }
    }

    private BaseHeader current() {
        return offset >= 0 ? header : footer;
    }

    private void move() {
        if (type == Type.FOLLOW) {
            content.setTranslationY(offset);
        }
        if (headerView != null) {
            headerView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
            headerView.setTranslationY(offset - limit);
        }
        if (footerView != null) {
            footerView.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
            footerView.setTranslationY(offset + limit);
        }
    }

    private void start(boolean refresh) {
        busy = true;
        offset = refresh ? limit : -limit;
        move();
        current().onStartAnim();
        if (listener != null) {
            if (refresh) {
                listener.onRefresh();
            } else {
                listener.onLoadmore();
            }
        }
    }

    /**
     * Jumps the header, footer and list straight back in place, where the library scrolls them
     * back with an animation.
     */
    private void reset() {
        offset = 0;
        if (content != null) {
            move();
        }
    }

    /** shows the header and refreshes, as a pull would */
    public void callFresh() {
        if (header == null || content() == null || busy) {
            return;
        }
        start(true);
    }

    /** ends a refresh or a load: the header or footer goes back out of sight */
    public void onFinishFreshAndLoad() {
        if (busy) {
            busy = false;
            current().onFinishAnim();
        }
        reset();
    }
}
