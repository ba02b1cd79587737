package com.branetec.mobile.library.builder.ui.toolbar;

/**
 * Listener invoked when an item of a toolbar is clicked.
 */
public interface ToolbarItemClickListener<T> {
    /**
     * Called with the item of type T that was clicked.
     */
    void onClick(T sku);
}
