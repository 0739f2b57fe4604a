package common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialogs: a dialog fragment whose content view is given by the subclass or by
 * the one who builds it.
 *
 * @param <T> the content binding type of a subclass
 */
@SuppressWarnings("unchecked")
public class BaseDialog<T> extends DialogFragment {

    private View contentView;
    /** The binding of the layout a subclass names in getLayoutId. */
    protected T mBinding;

    public BaseDialog() {
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (contentView == null && getLayoutId() != 0) {
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
            mBinding = (T) binding;
            return binding.getRoot();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mBinding != null) {
            bindView();
        }
    }

    /** The content layout of a subclass that binds its views; 0 for a content view set from outside. */
    protected int getLayoutId() {
        return 0;
    }

    /** Sets up the bound views, once they are made. */
    protected void bindView() {
    }

    public void show(FragmentActivity activity) {
        show(activity.getSupportFragmentManager(), getClass().getSimpleName());
    }
}
