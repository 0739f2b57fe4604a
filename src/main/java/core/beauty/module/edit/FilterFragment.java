package core.beauty.module.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautyfilter.BeautyFilterManager;
import com.elrovio.camera.filter.FilterUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.processor.FilterProcessor;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.renvozo.core.types.NativeBitmap;
import com.elrovio.utils.ToastUtils;
import com.renvozo.template.bean.Filter;
import com.renvozo.template.bean.FilterGroup;

/**
 * Filters: the filter manager's groups, one button per filter; the chosen filter at the chosen
 * strength. A filter of a paid group not bought stays off: its tap offers the group's purchase, and
 * a purchase that fails says the filter is locked.
 */
public class FilterFragment extends BeautySubmoduleFragment {

    private Filter filter;
    private LinearLayout row;

    public static FilterFragment newInstance(MTGLSurfaceView surfaceView) {
        return withSurface(new FilterFragment(), surfaceView);
    }

    /** A new intent (a filter deep link) chooses the filter to preview. */
    public void handleNewIntent(android.content.Intent intent) {
        if (intent != null && getArguments() != null) {
            getArguments().putInt(EXTRA_MODE, intent.getIntExtra("EXTRA_FILTER_ID", getMode()));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        manager.initIab();
        // The filters are read from the local store (from the app's start), then pulled from the
        // filter server: the row is made again when the store is read and when the pull ends.
        manager.pullFilterData();
        manager.obtainPullDataEvent().observe(this, mode -> fillRow());
        // A purchase that did not go through (failed, refused, not answered) leaves the filter locked.
        manager.obtainPurchaseEvent().observe(this, code -> {
            if (code == 21 || code == 22 || code == 10086) {
                ToastUtils.showShort(R.string.selfie_confirm_filter_locked);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        scroll.addView(row);
        fillRow();
        layout.addView(scroll);
        layout.addView(super.onCreateView(inflater, layout, savedInstanceState));
        return layout;
    }

    /** One button per filter of the filter manager's groups; made again once the local store is read. */
    private void fillRow() {
        if (row == null) {
            return;
        }
        row.removeAllViews();
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        for (FilterGroup group : manager.getFilterCenterGroups()) {
            if (group.getFilterList() == null) {
                continue;
            }
            for (Filter item : group.getFilterList()) {
                Button button = new Button(row.getContext());
                button.setText(item.getName());
                button.setAllCaps(false);
                button.setTag(item);
                button.setOnClickListener(v -> choose((Filter) v.getTag()));
                row.addView(button);
            }
        }
        if (!manager.isInitInnerOK()) {
            row.postDelayed(this::fillRow, 100);
        }
    }

    private void choose(Filter item) {
        BeautyFilterManager manager = BeautyFilterManager.Companion.getInstance();
        if (FilterUtils.isFilterLocked(getContext(), item.getFilterIdNotNull())) {
            manager.purchaseFilterGroup(requireActivity(), manager.getFilterGroupById(item.getGroupNumber()), "beauty_filter");
            return;
        }
        filter = item;
        getArguments().putInt(EXTRA_MODE, item.getFilterIdNotNull());
        SeekBar bar = getView().findViewById(R.id.seekbar);
        preview(bar.getProgress() / 100f);
    }

    @Override
    protected ImageStackModel newModel() {
        ImageStackModel model = super.newModel();
        model.setFilterEntity(filter);
        return model;
    }

    @Override
    public void onDestroy() {
        BeautyFilterManager.Companion.getInstance().destroyIabManager();
        super.onDestroy();
    }

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_FILTER;
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        // No filter chosen (the original) is no change to apply.
        return getMode() != 0 && FilterProcessor.renderProc(bitmap, getMode(), strength);
    }
}
