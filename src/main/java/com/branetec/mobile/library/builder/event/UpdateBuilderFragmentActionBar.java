package com.branetec.mobile.library.builder.event;

/**
 * Published on the RxBus under "UpdateBuilderFragmentActionBar" to set the builder's action bar
 * title and which of its buttons show.
 */
public class UpdateBuilderFragmentActionBar {

    private final String mTitle;
    private final boolean mShowSave;
    private final boolean mShowPreview;
    private final boolean mShowOrder;

    public UpdateBuilderFragmentActionBar(String title, boolean showSave, boolean showPreview, boolean showOrder) {
        mTitle = title;
        mShowSave = showSave;
        mShowPreview = showPreview;
        mShowOrder = showOrder;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isShowSave() {
        return mShowSave;
    }

    public boolean isShowPreview() {
        return mShowPreview;
    }

    public boolean isShowOrder() {
        return mShowOrder;
    }
}
