// Stand-in for the AndroidX data binding runtime's androidx.databinding.DataBindingComponent.
package androidx.databinding;

/** Marker handed through bindings; the app's layouts use no binding adapters, so it is empty. */
public interface DataBindingComponent {
}
