/*
 * Compound row that inflates a layout holding a title text and a delete image button, and lets
 * callers read and set the title as a string. A press on the button calls the registered
 * OnDeleteListener with the view's tag cast to String, not with the title text, so callers set a
 * String tag on each row.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.nlevetreelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmelor.cstd.R;

public class deledeTextView extends LinearLayout {

    private ImageButton deleteButton=null;
    private TextView titleView=null;

    public String getText(){
        return (String)titleView.getText();
    }
    private OnDeleteListener deleteListener;
    public void setOnDelelteListenr(OnDeleteListener l){
        deleteListener=l;
    }
    public void setText(String text){
        titleView.setText(text);
    }
    public deledeTextView(Context context ) {
        this(context,null);
    }

    public deledeTextView(Context context,AttributeSet attr) {
        super(context, attr);
        // Attaching the inflated children to this layout is what lets the findViewById calls below
        // find them, so they must come after the inflate.
        LayoutInflater.from(context).inflate(R.layout.delete_textview,this,true);
        deleteButton= findViewById(R.id.imbtn);
        titleView= findViewById(R.id.title_tv);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener registered, a press does nothing.
                if(deleteListener!=null){
                   deleteListener.onDelete((String) getTag());
                }
            }
        });
    }


}
