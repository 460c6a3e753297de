package com.telmelor.cstd.lib.base.widget;

import android.widget.PopupWindow;

/**
 * 图片操作弹窗（保存图片前关闭）
 */
public class PhotoPopupWindow extends PopupWindow {
}
