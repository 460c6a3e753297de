/*
 * Callback that receives a string when a row's delete button is pressed.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview;

public interface OnDeleteListener {
    public void onDelete(String text);
}
