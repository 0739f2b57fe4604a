/*
 * Stand-in for androidx data binding's ViewStubProxy (the databinding runtime is not served
 * here): a hand-written binding wraps each ViewStub of its layout in one; the root is the view the
 * stub inflated, null before.
 */
package androidx.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {

    private ViewStub viewStub;
    private View root;
    private ViewDataBinding binding;

    public ViewStubProxy(ViewStub viewStub) {
        this.viewStub = viewStub;
        viewStub.setOnInflateListener((stub, inflated) -> {
            root = inflated;
            this.viewStub = null;
        });
    }

    public boolean isInflated() {
        return root != null;
    }

    public View getRoot() {
        return root;
    }

    /** The stub while it is not inflated; null after. */
    public ViewStub getViewStub() {
        return viewStub;
    }

    /** The inflated layout's binding, made on first call. */
    public ViewDataBinding getBinding() {
        if (binding == null && root != null) {
            binding = DataBindingUtil.bind(root);
        }
        return binding;
    }
}
