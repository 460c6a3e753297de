/*
 * Shows a patent's legal status and application number, and opens the examination screen for that
 * number when tapped. The number comes from the fragment arguments, while the status is read from
 * the host activity's intent.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.detailsfamilies;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.patent.patentdetials.ExamineActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;

/**
 * 法律和同族信息：法律状态、申请号，点击进入该申请号的审查信息
 */
public class DetailsFamiliesFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_families, container, false);
        // Final so that the click handler sends the same number that is shown.
        final String applicationNumber = getArguments().getString("an");
        // A null or empty status is shown as a dash.
        String status = getActivity().getIntent().getStringExtra("status");
        ((TextView) view.findViewById(R.id.families_status)).setText(
                getString(R.string.legal_status, status == null || status.isEmpty() ? "-" : status));
        ((TextView) view.findViewById(R.id.families_an)).setText(getString(R.string.application_number, applicationNumber));
        view.findViewById(R.id.families_examine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ExamineActivity.class);
                intent.putExtra("an", applicationNumber);
                startActivity(intent);
            }
        });
        return view;
    }
}
