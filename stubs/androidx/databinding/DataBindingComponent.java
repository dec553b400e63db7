// Stand-in for the data-binding runtime (androidx.databinding:databinding-runtime is not served here).
package androidx.databinding;

/** Holder of binding adapters; the app's bindings use none, so it has no members. */
public interface DataBindingComponent {
}
