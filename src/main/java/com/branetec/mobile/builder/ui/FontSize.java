/*
 * Plain mutable holder for one font size entry: a position index, a display name and a numeric
 * size, with no checks on any value.
 */
package com.branetec.mobile.builder.ui;

public class FontSize {
    private int mIndex;
    private String mName;
    private int mSize;

    public int getIndex() {
        return mIndex;
    }

    public String getName() {
        return mName;
    }

    public int getSize() {
        return mSize;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setSize(int size) {
        mSize = size;
    }
}
