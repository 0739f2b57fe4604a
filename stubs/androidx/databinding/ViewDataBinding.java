/*
 * Stand-in for androidx data binding's ViewDataBinding (the databinding runtime is not served
 * here). The app's binding classes under com.elrovio.beautyplus.databinding are written by hand:
 * each extends this, looks its views up in bind(View), and has a public static bind(View).
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    /** Hand-written bindings set their views at once; nothing waits to be bound. */
    public void executePendingBindings() {
    }
}
