// Stand-in for lzy ImagePicker (com.lzy.widget:imagepicker 0.6), which Maven Central does not serve:
// one picked picture: the path of its file.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

public class ImageItem implements Serializable {
    public String path;
}
