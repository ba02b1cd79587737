package com.branetec.mobile.library.checkout.util;

import io.reactivex.disposables.CompositeDisposable;

/*
Abstract base holding a shared composite of disposables for the async streams.
*/

public abstract class ACompositeDisposable
{
    /**
     * Static, so every instance shares one composite, created when none is usable.
     */
    protected  static CompositeDisposable mDisposables;
    protected ACompositeDisposable()
    {
        if(mDisposables == null || mDisposables.isDisposed())
        {
            mDisposables = new CompositeDisposable();
        }
    }
    public static void disposeAsyncStreams()
    {
        if(mDisposables != null && !mDisposables.isDisposed())
        {
            // clear() disposes the held streams but leaves the composite usable for new ones,
            // unlike dispose().
            mDisposables.clear();
        }
    }
    public void setDisposables(CompositeDisposable disposables)
    {
        mDisposables = disposables;
    }
}
