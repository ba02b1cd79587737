package com.branetec.mobile.library.component.util.busevents.navigationdrawer;

/**
 * Bus event naming which view was navigated to, Shop or Photos.
 */
public class NavigatedEvent {
    /**
     * The view that was navigated to.
     */
    public enum ViewType {Shop, Photos}

    public ViewType viewType;

    public NavigatedEvent(ViewType viewType) {
        this.viewType = viewType;
    }
}
