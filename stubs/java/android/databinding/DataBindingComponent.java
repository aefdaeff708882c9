/*
 * Stand-in for the Android data-binding runtime (android.databinding, library 3.x), which no
 * registry serves (only its annotation jar is served). The component is what the data-binding
 * compiler generates for binding adapters; the app's binding uses none, so it is empty.
 */
package android.databinding;

public interface DataBindingComponent {
}
