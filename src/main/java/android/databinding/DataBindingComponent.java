package android.databinding;

/**
 * What the data binding compiler generates into the app in the 1.x runtime; empty because the
 * project's layouts use no instance binding adapters.
 */
public interface DataBindingComponent {
}
