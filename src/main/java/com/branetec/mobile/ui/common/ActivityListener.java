package com.branetec.mobile.ui.common;

/**
 * The communication protocol between Activity and Fragment.
 * 
 */
public interface ActivityListener {

    /**
     * Update the ActionBar title and indicate if it should be visible or not.
     * 
     * @param newTitle
     * @param isVisible
     */
    public void updateActionBar(final String newTitle, final boolean isVisible);

    /**
     * Variant of updateActionBar that also passes an isHome flag.
     */
    public void updateActionBarModal(final String newTitle, final boolean isVisible, final boolean isHome);

}
