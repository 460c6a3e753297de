/*
 * A topic-library node that can travel in Intents and Bundles through Parcelable.
 */
package com.telmelor.cstd.app.cstd.projectlibrary.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专题库节点：名称、id、检索式，未读标记（"1" 为未读），层级，是否为可选库
 */
public class NodeBean implements Parcelable {
    private String name;
    private String id;
    private String formula;
    private String readFlag;
    private int level;
    private boolean option;

    /**
     * Fields start null, with level 0 and option false, until the setters fill them.
     */
    public NodeBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
     * means changing both, or every later value is read from the wrong slot.
     */
    protected NodeBean(Parcel in) {
        name = in.readString();
        id = in.readString();
        formula = in.readString();
        readFlag = in.readString();
        level = in.readInt();
        // The boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        option = in.readByte() != 0;
    }

    /**
     * Required by Parcelable so the platform can rebuild instances and arrays of them.
     */
    public static final Creator<NodeBean> CREATOR = new Creator<NodeBean>() {
        @Override
        public NodeBean createFromParcel(Parcel in) {
            return new NodeBean(in);
        }

        @Override
        public NodeBean[] newArray(int size) {
            return new NodeBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because nothing in this object needs special marshalling such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(id);
        dest.writeString(formula);
        dest.writeString(readFlag);
        dest.writeInt(level);
        dest.writeByte((byte) (option ? 1 : 0));
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(String readFlag) {
        this.readFlag = readFlag;
    }

    /** 在专题树中的层级，1 为根下的库 */
    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isOption() {
        return option;
    }

    public void setOption(boolean option) {
        this.option = option;
    }
}
