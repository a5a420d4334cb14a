package androidx.databinding;

/** What the data-binding generator writes for an app with no binding adapters: an empty component. */
public interface DataBindingComponent {
}
