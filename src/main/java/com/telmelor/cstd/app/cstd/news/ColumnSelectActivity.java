/*
 * Lets the user move news columns between a subscribed grid (dragGrid) and a recommended grid
 * (otherGridView). onResume loads every column from NewsService and splits them into the two lists
 * and adapters. A tap in either grid first calls the add or delete service, and only on a reply
 * containing "true" is the item added to the other adapter. A snapshot of the cell then slides
 * across an overlay on the window, and the source item is removed when the animation ends. The
 * flags animating and clickLocked allow only one move at a time, and the back button sends the
 * subscribed order to the server and finishes only when that call succeeds.
 */
package com.telmelor.cstd.app.cstd.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.news.adapter.ChannelAdapter;
import com.telmelor.cstd.app.cstd.news.adapter.SubscribedColumnAdapter;
import com.telmelor.cstd.app.cstd.news.index.NewsIndexPresenter;
import com.telmelor.cstd.app.cstd.news.index.NewsService;
import com.telmelor.cstd.app.cstd.news.model.Channel;
import com.telmelor.cstd.app.cstd.news.model.ColumnInfo;
import com.telmelor.cstd.app.cstd.news.ui.DragGrid;
import com.telmelor.cstd.app.cstd.news.ui.OtherGridView;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:栏目选择
 */
public class ColumnSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * The activity itself, used to read the token and secret key that every service call sends.
     */
    private Context context = this;

    private List<String> channelNames = new ArrayList<>();
    /**
     * Reused buffer of column identifiers, cleared and refilled each time the order is saved.
     */
    private List<String> channelNameList = new ArrayList<>();

    private DragGrid dragGrid;

    private ChannelAdapter recommendAdapter;

    private SubscribedColumnAdapter subscribedAdapter;

    private OtherGridView otherGridView;

    /**
     * These lists are handed to the adapters, and a grid position indexes straight into them when
     * an item is tapped.
     */
    private ArrayList<Channel> recommendColumns = new ArrayList<>();
    private ArrayList<Channel> subscribedColumns = new ArrayList<>();

    /**
     * 是否在动画中
     */
    boolean animating = false;

    /**
     * 是否点击了
     */
    boolean clickLocked = false;

    /**
     * 保存栏目顺序
     */
    private void saveColumnOrder() {
        // Collects getIcon() of each subscribed column in the grid's current order, which is the
        // value the service calls use to identify a column.
        channelNameList.clear();
        for (int i = 0; i < subscribedColumns.size(); i++) {
            channelNameList.add(subscribedColumns.get(i).getIcon());
        }
        LogUtil.v(channelNameList);
        try {
            // List.toString gives "[a, b, c]", and removing the brackets and spaces sends "a,b,c".
            NewsService.getInstance().orderColumns(channelNameList.toString().replace("[", "").replace("]", "").replace(" ", ""), DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {
                @Override
                public void onError(Throwable throwable) {
                }

                @Override
                public void onNext(String response) {
                    // The screen closes only on a reply containing both "true" and the success
                    // text. Errors and other replies leave it open.
                    if (response.contains("true") && response.contains("排序成功")) {
                        ColumnSelectActivity.this.finish();
                    }
                }

                @Override
                public void onCompleted() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initData() {
        // The lists are recreated on every load, and the adapters built below take the new
        // instances.
        subscribedColumns = new ArrayList<>();
        recommendColumns = new ArrayList<>();

        NewsService.getInstance().findAllColumns(DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onNext(String response) {
                // Cleared again in the callback, since onResume can trigger this load more than
                // once.
                subscribedColumns.clear();
                recommendColumns.clear();

                List<ColumnInfo> followedData = new NewsIndexPresenter().parseFollowedColumns(response);

                for (int i = 0; i < followedData.size(); i++) {
                    // Subscribed entries get 1 as the fourth constructor argument and recommended
                    // ones get 0. Both number their entries from 1 in list order.
                    subscribedColumns.add(new Channel(i + 1, followedData.get(i).getName(), i + 1, 1, followedData.get(i).getId()));
                }
                // A new adapter is built for each response, so the grid always shows the freshly
                // parsed list.
                subscribedAdapter = new SubscribedColumnAdapter(context, subscribedColumns);
                dragGrid.setAdapter(subscribedAdapter);

                List<ColumnInfo> unFollowedData = new NewsIndexPresenter().parseUnfollowedColumns(response);
                for (int j = 0; j < unFollowedData.size(); j++) {
                    recommendColumns.add(new Channel(j + 1, unFollowedData.get(j).getName(), j + 1, 0, unFollowedData.get(j).getId()));
                }

                LogUtil.v(followedData);
                recommendAdapter = new ChannelAdapter(context, recommendColumns);
                otherGridView.setAdapter(recommendAdapter);
            }

            @Override
            public void onCompleted() {

            }
        });
    }


    private void initView() {
        ImageButton imageButton = findViewById(R.id.column_back);
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Result code 2 with extra "is" set to true is stored before the save, and the
                // activity closes later, in saveColumnOrder's success callback.
                Intent intent = getIntent();
                intent.putExtra("is", true);
                setResult(2, intent);
                saveColumnOrder();
            }
        });

        dragGrid = findViewById(R.id.column_draggrid);
        otherGridView = findViewById(R.id.column__otherGridView);
        // Both grids share onItemClick, which tells them apart by the parent view's id.
        otherGridView.setOnItemClickListener(this);
        dragGrid.setOnItemClickListener(this);
    }

    /**
     * 移动选中的item
     *
     * @param sourceView        源视图
     * @param sourceLocation    源位置
     * @param destinationLocation 目标位置
     * @param channel           栏目实体
     * @param gridView          视图
     */
    private void animateItemMove(View sourceView, int[] sourceLocation, int[] destinationLocation, Channel channel,
                                 final GridView gridView) {
        // The snapshot is placed on a full-window overlay at its window position. It is then
        // translated between the two given locations over 350 ms.
        int[] source = new int[2];
        sourceView.getLocationInWindow(source);
        final ViewGroup moveView = createOverlayLayout();
        final View mTargetView = attachToGroup(moveView, sourceView, source);
        TranslateAnimation translateAnimation = new TranslateAnimation(sourceLocation[0], destinationLocation[0], sourceLocation[1], destinationLocation[1]);
        translateAnimation.setDuration(350l);
        AnimationSet animationSet = new AnimationSet(true);
        // fillAfter is false because the snapshot is removed once the animation ends rather than
        // kept at the destination.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        mTargetView.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                // gridView is the grid the item left. When it is dragGrid, the recommended grid
                // shows its new last cell and the subscribed adapter drops its selected item.
                // Otherwise the roles are reversed.
                moveView.removeView(mTargetView);
                if (gridView instanceof DragGrid) {
                    recommendAdapter.setShowLastLabel(true);
                    recommendAdapter.notifyDataSetChanged();
                    subscribedAdapter.removeSelected();
                } else {
                    subscribedAdapter.setShowLastLabel(true);
                    subscribedAdapter.notifyDataSetChanged();
                    recommendAdapter.removeSelected();
                }
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                // Set as the animation starts, which makes onItemClick ignore taps until
                // onAnimationEnd clears it.
                animating = true;

            }
        });
    }

    /**
     * 返回添加targetView到group后的新的View
     */
    private View attachToGroup(ViewGroup group, View targetView, int[] location) {
        int moveViewX = location[0];
        int moveViewY = location[1];
        // The overlay is a LinearLayout, so LinearLayout margins position the view at the given
        // window coordinates.
        group.addView(targetView);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = moveViewX;
        mLayoutParams.topMargin = moveViewY;
        targetView.setLayoutParams(mLayoutParams);
        return targetView;
    }

    private ViewGroup createOverlayLayout() {
        // Attached to the decor view and sized to match it, so the moving snapshot can travel over
        // both grids.
        ViewGroup rootGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlayLayout = new LinearLayout(this);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(lp);
        rootGroup.addView(overlayLayout);
        return overlayLayout;
    }

    /**
     * 获取bitmap
     */
    private ImageView snapshotView(View sourceView) {
        // The cache is destroyed first so the capture reflects the current cell. createBitmap
        // copies it, so the image stays valid after the cache is disabled.
        sourceView.destroyDrawingCache();
        sourceView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(sourceView.getDrawingCache());
        sourceView.setDrawingCacheEnabled(false);
        ImageView imageView = new ImageView(this);
        imageView.setImageBitmap(bitmap);
        return imageView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_select);
        initView();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Both guards make every tap wait until the current request and animation are over.
        if (animating) {
            return;
        }
        if (clickLocked) {
            return;
        }

        switch (parent.getId()) {
            case R.id.column__otherGridView:
                // Locked before the network call, and unlocked on error, on a failed reply and
                // after the move is scheduled.
                clickLocked = true;
                // The snapshot is taken before the request, while the cell still shows the tapped
                // column.
                final ImageView moveImageView = snapshotView(view);
                if (moveImageView != null) {
                    try {
                        NewsService.getInstance().addColumn(recommendColumns.get(position).getIcon(), DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {

                            @Override
                            public void onError(Throwable throwable) {
                                clickLocked = false;
                            }

                            @Override
                            public void onNext(String response) {
                                LogUtil.v(response);
                                if (response.contains("true")) {
                                    TextView newTextView = view.findViewById(R.id.text_item);
                                    final int[] startLocation = new int[2];
                                    newTextView.getLocationInWindow(startLocation);
                                    final Channel channel = ((ChannelAdapter) parent.getAdapter()).getItem(position);
                                    // The new last cell stays hidden while the snapshot flies
                                    // toward it and is shown again in onAnimationEnd.
                                    subscribedAdapter.setShowLastLabel(false);
                                    subscribedAdapter.addItem(channel);
                                    // The 50 ms delay lets dragGrid lay out the added child so
                                    // that its last visible child gives the target location. Any
                                    // exception, such as a null child, is swallowed and the move
                                    // is skipped.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                int[] endLocation = new int[2];
                                                dragGrid.getChildAt(dragGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                                animateItemMove(moveImageView, startLocation, endLocation, channel, otherGridView);
                                                // Marks the tapped item, which removeSelected drops
                                                // when the animation ends.
                                                recommendAdapter.setSelectedPosition(position);
                                            } catch (Exception localException) {
                                            }
                                        }
                                    }, 50L);
                                    clickLocked = false;
                                } else {
                                    clickLocked = false;
                                }
                            }

                            @Override
                            public void onCompleted() {

                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                        clickLocked = false;
                    }
                }
                break;
            case R.id.column_draggrid:
                // The first subscribed column cannot be removed, and the tap is ignored without
                // locking.
                if (position == 0) {
                    return;
                }
                clickLocked = true;
                try {
                    NewsService.getInstance().deleteColumn("" + subscribedColumns.get(position).getIcon(), DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), new Subscriber<String>() {

                        @Override
                        public void onError(Throwable throwable) {
                            LogUtil.v(throwable.toString());
                            clickLocked = false;
                        }

                        @Override
                        public void onNext(String response) {
                            LogUtil.v(response);
                            if (response.contains("true")) {
                                // Mirrors the add path in reverse: the snapshot flies from the
                                // subscribed cell to the last cell of the recommended grid.
                                final ImageView moveImageView = snapshotView(view);
                                if (moveImageView != null) {
                                    TextView textView = view.findViewById(R.id.text_item);
                                    final int[] startLocation = new int[2];
                                    textView.getLocationInWindow(startLocation);
                                    final Channel channel = ((SubscribedColumnAdapter) parent.getAdapter()).getItem(position);
                                    recommendAdapter.setShowLastLabel(false);
                                    recommendAdapter.addItem(channel);
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            try {
                                                int[] endLocation = new int[2];
                                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                                animateItemMove(moveImageView, startLocation, endLocation, channel, dragGrid);
                                                subscribedAdapter.setSelectedPosition(position);
                                            } catch (Exception localException) {
                                            }
                                        }
                                    }, 50L);
                                    clickLocked = false;
                                }
                            } else {
                                clickLocked = false;
                            }
                        }

                        @Override
                        public void onCompleted() {

                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                    clickLocked = false;
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The column lists are reloaded from the server each time the screen becomes visible
        // again.
        initData();
    }
}
