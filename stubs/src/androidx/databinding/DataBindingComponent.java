// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime): the binding-adapter component.
package androidx.databinding;

public interface DataBindingComponent {
}
