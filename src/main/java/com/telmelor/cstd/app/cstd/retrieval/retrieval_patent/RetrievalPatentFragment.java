/*
 * Switches one frame between a simple-search child fragment and an advanced-search child fragment,
 * driven by the ordinaryMode flag. Tapping either the title's left text or its centre title flips
 * the flag, swaps the two labels and calls showCurrentFragment. That method hides both children,
 * shows or lazily adds the selected one, and restyles the title's right side. Tapping the right
 * side opens the advanced fragment's search history. onCreateView shows the simple screen first
 * and only then hooks the simple fragment's voice state to the background overlay.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.ordinary_retrieval.OrdinaryRetrievalFragment;
import com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment.senior_retrieval.SeniorRetrievalFragment;
import com.telmelor.cstd.lib.base.mvpbase.MvpFragment;
import com.telmelor.cstd.lib.base.mvpbase.MvpView;
import com.telmelor.cstd.lib.base.widget.TitleLayout;

public class RetrievalPatentFragment extends MvpFragment<RetrievalPatentPresenter> implements RetrievalPatentView, View.OnClickListener {

    /**
     * true shows the simple-search child. It starts true, so the first screen is simple search.
     */
    private boolean ordinaryMode = true;
    private FrameLayout frameLayout;
    private OrdinaryRetrievalFragment ordinaryFragment;
    private SeniorRetrievalFragment seniorFragment;

    private TitleLayout titleLayout;
    private RelativeLayout bgLayout;

    /**
     * 隐藏Fragment
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (ordinaryFragment != null) {
            transaction.hide(ordinaryFragment);
        }
        if (seniorFragment != null) {
            transaction.hide(seniorFragment);
        }
    }

    /**
     * 状态改变跳转相应fragment
     */
    private void showCurrentFragment() {
        // Each call hides whichever children exist, then shows the selected one. A child is
        // created and added under its class-name tag only on first use; children restored with
        // this fragment are found again under that tag.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (null == ordinaryFragment) {
            ordinaryFragment = (OrdinaryRetrievalFragment) getFragmentManager().findFragmentByTag(OrdinaryRetrievalFragment.class.getName());
        }
        if (null == seniorFragment) {
            seniorFragment = (SeniorRetrievalFragment) getFragmentManager().findFragmentByTag(SeniorRetrievalFragment.class.getName());
        }

        hideFragments(transaction);

        // 判断是否已经创建过该Fragment
        if (ordinaryMode) {
            // In simple mode the right side is blanked and given the plain background. Advanced
            // mode shows the history label with the outlined background.
            titleLayout.setTitleRight("");
            titleLayout.setTitleRightBG(R.drawable.bg_round_rect_write);
            if (null == ordinaryFragment) {
                ordinaryFragment = new OrdinaryRetrievalFragment();
                transaction.add(R.id.frame_layout_retrieval, ordinaryFragment, OrdinaryRetrievalFragment.class.getName()); // 添加对象，包名+类名
            } else {
                transaction.show(ordinaryFragment);
            }
        } else {
            titleLayout.setTitleRightBG(R.drawable.bg_round_rect_write_stroke);
            titleLayout.setTitleRight("最近历史");
            if (null == seniorFragment) {
                seniorFragment = new SeniorRetrievalFragment();
                transaction.add(R.id.frame_layout_retrieval, seniorFragment, SeniorRetrievalFragment.class.getName()); // 添加对象，包名+类名
            } else {
                transaction.show(seniorFragment);
            }

        }

        // commit schedules the transaction rather than running it at once. The child field is
        // already assigned, so callers can use it straight away.
        transaction.commit();


    }

    private void initView(View view) {
        titleLayout = view.findViewById(R.id.retrieval_title);
        frameLayout = view.findViewById(R.id.frame_layout_retrieval);
        bgLayout = view.findViewById(R.id.rl_bg_color);

        titleLayout.setTextType(true);
        titleLayout.setTitleLeftNameTextType(true);
        titleLayout.setOnTitleLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both title taps toggle the mode. Afterwards the left text names the other mode
                // and the title names the current one; one tap from the start makes the title read
                // advanced search and the left text simple search.
                ordinaryMode = !ordinaryMode;
                titleLayout.setTitleLeftName(ordinaryMode ? "高级检索" : "简单检索");
                titleLayout.setTitleName(ordinaryMode ? "简单检索" : "高级检索");

                showCurrentFragment();
            }
        });
        titleLayout.setOnTitleNameClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ordinaryMode = !ordinaryMode;
                titleLayout.setTitleLeftName(ordinaryMode ? "高级检索" : "简单检索");
                titleLayout.setTitleName(ordinaryMode ? "简单检索" : "高级检索");

                showCurrentFragment();
            }
        });
        titleLayout.setOnTitleRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("TAG", "-----------------最近历史----");
                // The mode is not checked here, so any advanced fragment already created receives
                // the call, even while simple mode is shown.
                if (seniorFragment != null) {
                    seniorFragment.openSearchHistory();
                }
            }
        });





    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_retrieval_patent, container, false);
        initView(view);
        // This must run before the listener below is set. With ordinaryMode true it creates or
        // finds ordinaryFragment, which would otherwise still be null here.
        showCurrentFragment();
        ordinaryFragment.setVoiceStateListener(new OrdinaryRetrievalFragment.OnVoiceStateListener() {
            @Override
            public void onStateChanged(String state) {
                // Only the exact state "down" shows the overlay. Every other state hides it.
                if (state.equals("down")) {
                    bgLayout.setVisibility(View.VISIBLE);
                } else {
                    bgLayout.setVisibility(View.GONE);
                }
            }

        });
        return view;
    }



    /**
     * The fragment serves as its own MVP view.
     */
    @Override
    public MvpView getMvpView() {
        return this;
    }

    @Override
    public void onClick(View v) {

    }


}
