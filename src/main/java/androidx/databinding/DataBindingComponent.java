package androidx.databinding;

/**
 * The app's binding component. No layout here uses an instance binding adapter, so it has no
 * getters; DataBindingUtil's default component stays null.
 */
public interface DataBindingComponent {
}
