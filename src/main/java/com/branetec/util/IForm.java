package com.branetec.util;

/**
 * submitForm may return null, as the address forms do, so check the result before chaining.
 */
public interface IForm
{

    /**
     * Submits a form.
     *
     * @return an {@link IForm}. This allows forms to be chained
     */
    public IForm submitForm();

    /**
     * Returns true if all required elements in a Form are completed.
     *
     * @return true if complete
     */
    public boolean isCompleted();

}
