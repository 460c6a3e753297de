/*
 * Side drawer popup that lists countries for multi-selection. The caller passes the full list and
 * the already selected list, and both are kept by reference, so clicks here change the caller's
 * items and selection list directly. onCreate builds the adapter over the nations list; each click
 * flips an item's selected flag and keeps selectedNations in step. Confirm and clear report the
 * selection through OnAllNationListener with the type confirm or clear. setData has an effect only
 * after onCreate has built the adapter.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.projectlibrary.bean.NationBean;
import com.telmelor.cstd.lib.base.util.BarUtils;
import com.telmelor.cstd.lib.base.util.CountryNameUtil;
import com.lxj.xpopup.core.DrawerPopupView;

import java.util.ArrayList;
import java.util.List;

public class CustomDrawerPopupView extends DrawerPopupView {

    private RelativeLayout rootLayout;
    private ImageButton closeButton;
    private TextView confirmView;
    private TextView clearView;
    private RecyclerView recyclerView;

    private AllNationListAdapter adapter;
    private List<NationBean.NationItem> nations = new ArrayList<>();
    /**
     * Deselection matches entries here to nations by code, and the clear button empties this list.
     */
    private List<NationBean.NationItem> selectedNations = new ArrayList<>();

    /**
     * Confirm and clear call this without a null check, so it must be set before the user can
     * press either button.
     */
    private OnAllNationListener listener;

    public CustomDrawerPopupView(@NonNull Context context, List<NationBean.NationItem> mData, List<NationBean.NationItem> mData2) {
        super(context);
        nations = mData;
        selectedNations = mData2;
    }

    @Override
    protected void onShow() {
        super.onShow();
        Log.e("tag", "----------CustomDrawerPopupView onShow");
    }

    /**
     * Before onCreate the adapter is null, the call is ignored, and the list from the constructor
     * stays in use.
     */
    public void setData(List<NationBean.NationItem> lists) {
        if (adapter != null) {
            nations = lists;
            adapter.setNewData(lists);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnAllNationListener(OnAllNationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        Log.e("tag", "----------CustomDrawerPopupView onCreate");

        rootLayout = findViewById(R.id.rl_all_nation);
        closeButton = findViewById(R.id.iv_all_nation);
        confirmView = findViewById(R.id.confirm_lib);
        clearView = findViewById(R.id.clearall_lib);
        recyclerView = findViewById(R.id.rv_all_nation);

        //适配状态栏
        rootLayout.setPadding(0, BarUtils.getStatusBarHeight(getContext()), 0, 0);
        //点击关闭
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击确定
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSelectionChanged("confirm", selectedNations);
                dismiss();
            }
        });
        //点击全部清除
        clearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection list and every item's flag are reset together, then the list is
                // redrawn, so the flags and the list agree.
                selectedNations.clear();
                for (int i = 0; i < nations.size(); i++) {
                    nations.get(i).setSelected(false);
                }
                adapter.notifyDataSetChanged();
                listener.onSelectionChanged("clear", selectedNations);
            }
        });
        //初始化列表数据
        adapter = new AllNationListAdapter(R.layout.adapter_all_nation_list, nations);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes nations, which the adapter displays; setData replaces both
                // together, so they stay aligned.
                NationBean.NationItem item = nations.get(position);
                item.setSelected(!item.isSelected());
                // Selecting appends the item; deselecting removes selected entries that have the
                // same code, matching by code rather than by object.
                if (item.isSelected())
                    selectedNations.add(item);
                else {
                    for (int i = 0; i < selectedNations.size(); i++) {
                        if (item.getCode().equals(selectedNations.get(i).getCode())) {
                            selectedNations.remove(i);
                        }
                    }
                }
                Log.i("TAG", "-----------------打印一下数据：" + selectedNations.size());
                // Uses the field adapter, not the callback parameter that has the same name.
                CustomDrawerPopupView.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        Log.e("tag", "----------CustomDrawerPopupView onDismiss：" + selectedNations.size());
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_drawer_popup;
    }

    public class AllNationListAdapter extends BaseQuickAdapter<NationBean.NationItem, BaseViewHolder> {

        public AllNationListAdapter(int adapter_all_nation_list, @Nullable List<NationBean.NationItem> lists) {
            super(adapter_all_nation_list, lists);
        }

        /**
         * Selected items use the highlight color and show the image; unselected ones use the
         * default color and hide it.
         */
        @Override protected void convert(@NonNull BaseViewHolder helper, NationBean.NationItem item) {
            TextView view = helper.getView(R.id.tv_all_nation_name);
            ImageView imageView = helper.getView(R.id.iv_all_nation_img);
            view.setText(CountryNameUtil.getCountryName(item.getCode()));
            view.setTextColor(item.isSelected() ? mContext.getResources().getColor(R.color.color_14B7CC) : mContext.getResources().getColor(R.color.color_333333));
            imageView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * type is confirm or clear; mData is the popup's live selection list, not a copy.
     */
    public interface OnAllNationListener {
        void onSelectionChanged(String type, List<NationBean.NationItem> mData);
    }
}
