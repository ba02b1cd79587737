// Stand-in for the androidx.databinding runtime (no registry serves it here): only the members the
// project calls, written from its callers and its generated binding classes.
package androidx.databinding.library.baseAdapters;

/** Binding ids of the base adapters module. */
public class BR {
    public static final int _all = 0;
}
