/*
 * Generic callback that receives the toolbar item of type T that was clicked.
 */
package com.branetec.mobile.builder.ui.toolbar;

public interface ToolbarItemClickListener<T> {

    void onClick(T info);

}
