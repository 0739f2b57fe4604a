/*
 * Runs the crop panel. onCreateView creates a CropProcessor, shows its result bitmap in an
 * EditCropView scaled by source width over result width, and hooks the mode RadioGroup to
 * CropModeListener. Applying runs CropApplyRunnable in the background behind a waiting dialog when
 * the crop view reports its crop out of bounds and both activity and controller exist; otherwise
 * the base apply runs. Crop-view errors show a toast.
 */
package app.beauty.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.elrovio.util.ThreadUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.beautyplusme.app.BeautyPlusMeApplication;
import com.renvozo.beautyplusme.beautify.nativecontroller.CropProcessor;
import com.renvozo.beautyplusme.beautify.utils.MenuHeightHelper;
import com.renvozo.beautyplusme.beautify.widget.EditCropView;
import com.renvozo.core.types.NativeBitmap;

/**
 * 裁剪面板
 */
public class CropFragment extends BeautyFragmentBase implements EditCropView.EditCropViewErrorListener {

    EditCropView cropView;

    CropProcessor controller;

    private RadioGroup modeGroup;
    String pendingTag;

    @Override
    public void onError() {
        ToastUtils.show(BeautyPlusMeApplication.getInstance(), R.string.beauty_main_edit_image_so_small_or_cut_more);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_crop_fragment, container, false);
        controller = new CropProcessor();
        NativeBitmap resultNativeBitmap = controller.getResultBitmap();
        NativeBitmap sourceNativeBitmap = controller.getSourceBitmap();
        cropView = (EditCropView) view.findViewById(R.id.ecv_beauty_crop_view);
        // If either bitmap is missing, the view gets no bitmap and no ratio.
        if (resultNativeBitmap != null && sourceNativeBitmap != null) {
            cropView.setTargetBitmap(resultNativeBitmap.getImage());
            // The float cast keeps the fraction: a source of 3000 and a result of 1200 give 2.5,
            // where integer division would give 2.
            cropView.setDisplayRatio((float) sourceNativeBitmap.getWidth() / resultNativeBitmap.getWidth());
        }
        cropView.setOnEditCropViewErrorListener(this);

        modeGroup = (RadioGroup) view.findViewById(R.id.rg_beauty_crop_mode);
        modeGroup.setOnCheckedChangeListener(new CropModeListener(this));
        MenuHeightHelper.applyStoredMenuHeight(modeGroup);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(R.string.beauty_main_edit_crop);
        setHelpVisible(false);
        // Checking free mode after the listener was set in onCreateView lets CropModeListener
        // receive the initial mode.
        modeGroup.check(R.id.rbtn_beauty_free_mode);
    }

    @Override
    protected void applyChanges() {
        if (cropView.isCropOutOfBounds() && activity != null&& controller != null){
            showWaitingDialog();
            ThreadUtils.runInBackground(new CropApplyRunnable(this));
        } else {
            super.applyChanges();
        }
    }

    @Override
    protected void cancelChanges() {
        super.cancelChanges();
    }

}
