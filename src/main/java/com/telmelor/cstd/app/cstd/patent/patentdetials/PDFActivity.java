/*
 * Screen that reads a PDF address from the "pdfUrl" extra. A non-empty value is only logged;
 * otherwise a failure toast is shown and the screen closes itself.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials;

import android.os.Bundle;
import android.util.Log;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;

public class PDFActivity extends BaseActivity {

    private String pdfUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_p_d_f);

        pdfUrl = getIntent().getStringExtra("pdfUrl");
        // Null and empty values both take the failure path.
        if ( pdfUrl != null && pdfUrl.length() > 0 ) {
            Log.e("TAG","==================sssss:"+pdfUrl);
        } else {
            ToastUtils.show("加载PDF失败");
            finish();
        }
    }


}
