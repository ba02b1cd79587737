/*
 * Mutable holder for a font size's index, display name and integer size, set and read through
 * plain accessors with no validation.
 */
package com.branetec.mobile.library.builder.ui;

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
		this.mIndex = index;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setSize(int size) {
		this.mSize = size;
	}
}
