package com.branetec.internal.controller;

import com.branetec.internal.datamodel.CBranetecCustomer;

/**
 * This interface defines the callback method to retrieve the result from controller class.
 */
public interface IControllerResult {

    /**
     * Method to be overriden by the calling class to get the result from the
     * different controller.
     *
     * @param consumer - the consumer result which need to be sent back.
     */
    public void onControllerResult(CBranetecCustomer consumer);

}
