/*
 * Form for naming a new collection folder. The ok button checks that the name field is not empty
 * and then calls createFolder, which sends the name with the stored token and secret key. A reply
 * containing success":true closes the screen, while an expired session leads to the login screen.
 * The cancel area just closes the screen.
 */
package com.telmelor.cstd.app.cstd.patent.patentdetials.collection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.toast.ToastUtils;
import com.telmelor.cstd.R;
import com.telmelor.cstd.app.cstd.index.ApiService2;
import com.telmelor.cstd.app.cstd.login.LoginActivity;
import com.telmelor.cstd.lib.base.mvpbase.BaseActivity;
import com.telmelor.cstd.lib.base.util.DeviceUtil;
import com.telmelor.cstd.lib.base.util.LogUtil;

import rx.Subscriber;

public class CreatCollectionFolderActivity extends BaseActivity {

    private RelativeLayout cancelButton;
    private TextView okButton;
    private EditText folderNameInput;
    private boolean loginExpired;

    private Context context =this;

    private void initView(){
        okButton = findViewById(R.id.creat_colder_ok);
        cancelButton = findViewById(R.id.creat_colder_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is rejected; the text is not trimmed, so a name of just
                // spaces is sent.
                if (folderNameInput.getText().toString().length() > 0) {
                    createFolder();
                } else {
                    ToastUtils.show("收藏夹名字不能为空");
                }
            }
        });
        // Assigned after the ok listener is set, which works because the listener reads this field
        // only when clicked, after initView has returned.
        folderNameInput = findViewById(R.id.edittext_folder_name);

    }

    private void createFolder() {
        ApiService2.getInstance().createCollectionFolder(DeviceUtil.getToken(context), DeviceUtil.getSecretKey(context), folderNameInput.getText().toString(), new Subscriber<String>() {
            @Override
            public void onNext(String s) {
                LogUtil.v(s);
                loginExpired = isSessionExpired(s, loginExpired);
                if (loginExpired) {
                    navigateTo(CreatCollectionFolderActivity.this, LoginActivity.class);
                } else {
                    // On a reply without success":true nothing is shown and the screen stays open
                    // for another try.
                    if (s.contains("success\":true")) {
                        finish();
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_collection_folder);
        initView();
    }
}
