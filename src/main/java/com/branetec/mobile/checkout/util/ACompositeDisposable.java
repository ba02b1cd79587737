package com.branetec.mobile.checkout.util;

import f.a.u0.b_2;

public abstract class ACompositeDisposable {
    protected static b_2 mDisposables;

    protected ACompositeDisposable() {
        if (mDisposables == null || mDisposables.isDisposed()) {
            mDisposables = new b_2();
        }
    }

    public void setDisposables(b_2 disposables) {
        this.mDisposables = disposables;
    }

    /**
     * Static, so this acts on the mDisposables shared by all subclasses, as the constructor or
     * setDisposables stored it.
     */
    public static void disposeAsyncStreams(){
        if (mDisposables != null) {
            if (!mDisposables.isDisposed()) {
                mDisposables.e();
            }
        }
    }
}
