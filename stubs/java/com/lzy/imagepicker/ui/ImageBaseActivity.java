// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker 0.6), which Maven Central does not serve:
// the base of the picker's screens.
package com.lzy.imagepicker.ui;

import android.support.v7.app.AppCompatActivity;

public class ImageBaseActivity extends AppCompatActivity {
}
