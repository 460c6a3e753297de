/*
 * Holds one node's name, id, level, formula string, selection flag and isPor flag, and lets the
 * node travel inside a Parcel. Values are filled through the setters after the no-argument
 * constructor, or read back from a Parcel through CREATOR.
 */
package com.telmelor.cstd.app.cstd.webview.projectlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 描述 职能树节点Bean
 */
public class NodeBean implements Parcelable {
    private String name;
    private String nodeId;
    private int level;
    private boolean isPor;
    private String formula;
    private String selectFlag;

    public NodeBean( ){

    }

    public String getFormula() {
        return formula;
    }

    public String getNodeId() {
        return nodeId;
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getSelectFlag(){
        // A missing flag comes back as an empty string, so callers can compare it without a null
        // check.
        return selectFlag==null? "" : selectFlag;
    }

    public boolean isPor() {
        return isPor;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIsPor(boolean isPor) {
        this.isPor = isPor;
    }

    @Override
    public String toString() {
        // The node id is printed under the label id.
        return "NodeBean{" +
                "name='" + name + '\'' +
                ", id='" + nodeId + '\'' +
                ", isPor=" + isPor +
                ", formula='" + formula + '\'' +
                '}';
    }

    public void setSelectFlag(String selectFlag) {
        this.selectFlag = selectFlag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back in exactly
        // the same order; changing one side without the other shifts every later value.
        dest.writeString(this.name);
        dest.writeString(this.nodeId);
        // The boolean goes out as a single byte, 1 for true and 0 for false, and comes back as
        // true for any nonzero byte.
        dest.writeByte(this.isPor ? (byte) 1 : (byte) 0);
        dest.writeString(this.formula);
    }

    protected NodeBean(Parcel in) {
        this.name = in.readString();
        this.nodeId = in.readString();
        this.isPor = in.readByte() != 0;
        this.formula = in.readString();
    }

    public static final Parcelable.Creator<NodeBean> CREATOR = new Parcelable.Creator<NodeBean>() {
        @Override
        public NodeBean createFromParcel(Parcel source) {
            return new NodeBean(source);
        }

        @Override
        public NodeBean[] newArray(int size) {
            return new NodeBean[size];
        }
    };
}
