/*
 * Shows one patent history record as text. The record must be handed in through setRecord before
 * the view is created; onCreateView then binds the text views and copies the record's fields into
 * them.
 */
package com.telmelor.cstd.app.cstd.retrieval.retrieval_patent.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.data.bean.retrieval.history.PatentHistory;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;

public class HistoryRecordViewFragment extends BaseFragment {


    /**
     * Set only through setRecord; stays null until then.
     */
    private PatentHistory.PatentRecord record;

    private TextView numberView;
    private TextView titleView;
    private TextView applicantView;
    private TextView inventorView;
    private TextView abstractView;
    private TextView dateView;
    private TextView statusView;
    private TextView countryView;
    private TextView appNoView;
    private TextView publishDateView;
    private TextView typeView;
    private TextView remarksView;

    /**
     * Runs inside onCreateView once record is set; a fragment restored without it shows no record.
     */
    private void initData() {
        // Each view gets the record getter named on its line, so changing what a label shows means
        // checking both the layout id here and the getter.
        numberView.setText(record.getAll());
        titleView.setText(record.getTitle());
        applicantView.setText(record.getApplicant());
        inventorView.setText(record.getInventor());
        abstractView.setText(record.getTitleAbstract());
        dateView.setText(record.getApplicationDate());
        statusView.setText(record.getAgency());
        countryView.setText(record.getAttorney());
        appNoView.setText(record.getExaminer());
        publishDateView.setText(record.getPublicationDate());
        typeView.setText(record.getClassification());
    }

    /**
     * Must run before initData, which writes into these references.
     */
    private void initView(View view) {
        numberView = view.findViewById(R.id.tv_patent_number);
        titleView = view.findViewById(R.id.tv_patent_title);
        applicantView = view.findViewById(R.id.tv_patent_applicant);
        inventorView = view.findViewById(R.id.tv_patent_creator);
        abstractView = view.findViewById(R.id.tv_patent_abtract);
        dateView = view.findViewById(R.id.tv_patent_publish_date);
        statusView = view.findViewById(R.id.tv_patent_status);
        countryView = view.findViewById(R.id.tv_patent_country);
        appNoView = view.findViewById(R.id.tv_patent_app_no);
        publishDateView = view.findViewById(R.id.tv_patent_publish_date_important);
        typeView = view.findViewById(R.id.tv_patent_type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_history_record_view, container, false);
        initView(view);
        // Without a record, the inflated layout is returned with its default text.
        if (record != null) {
            initData();
        }

        return view;
    }

    /**
     * Only stores the record; calling it after onCreateView leaves the views unchanged until the
     * view is created again.
     */
    public void setRecord(PatentHistory.PatentRecord record) {
        this.record = record;
    }
}
