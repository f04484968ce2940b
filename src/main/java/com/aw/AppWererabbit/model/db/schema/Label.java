package com.aw.AppWererabbit.model.db.schema;

import com.aw.AppWererabbit.model.db.schema.base.ObjectWithId;

public class Label extends ObjectWithId {
    private String mLabel;

    private int mSeq;

    public Label() {
    }

    public Label(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public int getSeq() {
        return mSeq;
    }

    public void setSeq(int seq) {
        mSeq = seq;
    }
}
