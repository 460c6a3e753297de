/*
 * Shows a single line of text in place of claim text, built by filling the patent number from the
 * pn argument into a string resource.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.detailsclaims;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseFragment;

/**
 * 权利要求书：服务器不提供权利要求文本，提示在 PDF 全文中查看
 */
public class DetailsClaimsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_details_text, container, false);
        ((TextView) view.findViewById(R.id.details_text)).setText(
                getString(R.string.claims_in_pdf, getArguments().getString("pn")));
        return view;
    }
}
