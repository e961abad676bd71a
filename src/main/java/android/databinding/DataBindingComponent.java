package android.databinding;

/**
 * The component interface that the data-binding compiler generates; this app binds no instance
 * adapters, so it declares nothing.
 */
public interface DataBindingComponent {
}
