/*
 * Animates a pull-to-refresh header image from two lists of frames. The constructor builds three
 * AnimationDrawables: pull frames forward, pull frames backward, and looping refresh frames. While
 * idle the header shows the first pull frame, and its width grows with the drag distance. f must
 * run first, because it is the only place the image view is assigned.
 */
package com.telmelor.cstd.lib.base.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.liaoinstan.springview.R;
import com.liaoinstan.springview.c.a_2;
import com.liaoinstan.springview.container.d_2;

public class MTHeader extends d_2 {

    private ImageView imageView;
    private AnimationDrawable pullAnimation;
    private AnimationDrawable reverseAnimation;
    private AnimationDrawable refreshAnimation;
    private Context context;

    public MTHeader(Context context) {
        this(context, null, null);
    }

    /**
     * Either array may be null, in which case the default list below is kept. Field initializers
     * run before this body, so the defaults are already set here.
     */
    public MTHeader(Context context, int[] pulls, int[] refreshes) {
        this.context = context;
        if (pulls != null) {
            pullFrames = pulls;
        }
        if (refreshes != null) {
            refreshFrames = refreshes;
        }

        pullAnimation = new AnimationDrawable();
        reverseAnimation = new AnimationDrawable();
        refreshAnimation = new AnimationDrawable();

        //package pull effect animation drawable
        for (int i = 1; i < pullFrames.length; i++) {
            // The forward pull animation skips index 0, the still frame shown at rest, and shows
            // each remaining frame for 100 ms. With the six defaults it plays frames 1 to 5.
            pullAnimation.addFrame(ContextCompat.getDrawable(context, pullFrames[i]), 100);
            refreshAnimation.setOneShot(true);
        }
        for (int i = pullFrames.length - 1; i >= 0; i--) {
            // The reverse animation runs from the last frame down to index 0, so it ends on the
            // same still frame that f and d display.
            reverseAnimation.addFrame(ContextCompat.getDrawable(context, pullFrames[i]), 100);
            refreshAnimation.setOneShot(true);

        }
        //package refresh effect animation drawable
        for (int resId : refreshFrames) {
            refreshAnimation.addFrame(ContextCompat.getDrawable(context, resId), 150);
            // The last setOneShot call on this drawable passes false, so the refresh frames loop
            // at 150 ms each until another drawable replaces them.
            refreshAnimation.setOneShot(false);
        }
    }

    @Override
    public View f(LayoutInflater inflater, ViewGroup viewGroup) {
        // Because attachToRoot is true, inflate returns viewGroup rather than the layout root, and
        // that parent is what f returns.
        View headerView = inflater.inflate(R.layout.meituan_header, viewGroup, true);
        imageView = (ImageView) headerView.findViewById(R.id.meituan_header_img);
        if (pullFrames != null && pullFrames.length > 0) {
            imageView.setImageResource(pullFrames[0]);
        }
        return headerView;
    }

    @Override
    public void d() {
        if (pullFrames != null && pullFrames.length > 0) {
            imageView.setImageResource(pullFrames[0]);
        }
    }

    @Override
    public void h(View rootView, boolean pullToRefresh) {
        // Each animation plays once and stops on its last frame: false plays frames 1 to 5, and
        // true plays frames 5 back to 0.
        if (!pullToRefresh) {
            imageView.setImageDrawable(pullAnimation);
            pullAnimation.setOneShot(true);
            pullAnimation.start();
        } else {
            imageView.setImageDrawable(reverseAnimation);
            reverseAnimation.setOneShot(true);
            reverseAnimation.start();
        }
    }

    @Override
    public void i(View rootView) {
    }

    @Override
    public void g() {
        imageView.setImageDrawable(refreshAnimation);
        refreshAnimation.start();
    }

    @Override
    public void b(View headerView, int height) {
        int maxHeight = a_2.a(45.0F);
        // This is integer arithmetic before the float conversion. For example, height -60,
        // maxHeight 90 and measured height 120 give 60 * 90 / 120 = 45. Once the drag passes the
        // measured height, pH exceeds maxHeight and the width stays at its last value.
        float pH = Math.abs(height) * maxHeight / headerView.getMeasuredHeight();
        if (pH > maxHeight) return;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int) pH;
        imageView.setLayoutParams(params);
    }

    private int[] pullFrames = {
            R.drawable.mt_pull,
            R.drawable.mt_pull01,
            R.drawable.mt_pull02,
            R.drawable.mt_pull03,
            R.drawable.mt_pull04,
            R.drawable.mt_pull05,};

    private int[] refreshFrames = {
            R.drawable.mt_refreshing01,
            R.drawable.mt_refreshing02,
            R.drawable.mt_refreshing03,
            R.drawable.mt_refreshing04,
            R.drawable.mt_refreshing05,
            R.drawable.mt_refreshing06,
    };
}
