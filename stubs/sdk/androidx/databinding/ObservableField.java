// Stand-in for the androidx.databinding runtime (no registry serves it here): only the members the
// project calls, written from its callers and its generated binding classes.
package androidx.databinding;

import java.io.Serializable;

/** An observable object reference. */
public class ObservableField<T> extends BaseObservableField implements Serializable {
    private T mValue;

    public ObservableField(T value) {
        mValue = value;
    }

    public ObservableField() {
    }

    public ObservableField(Observable... dependencies) {
        super(dependencies);
    }

    public T get() {
        return mValue;
    }

    public void set(T value) {
        if (value != mValue) {
            mValue = value;
            notifyChange();
        }
    }
}
