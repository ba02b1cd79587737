// Stand-in for the androidx.databinding runtime (no registry serves it here): only the members the
// project calls, written from its callers and its generated binding classes.
package androidx.databinding;

/** Holds instance binding adapters; the project declares none. */
public interface DataBindingComponent {
}
