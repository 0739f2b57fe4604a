package core.beauty.module.edit;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.elrovio.beautymain.data.CropOption;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.viewmodel.CropRotateViewModel;
import com.renvozo.beautyplusme.beautify.widget.EditCropView;
import com.renvozo.core.processor.ImageEditProcessor;
import com.renvozo.core.types.NativeBitmap;

/**
 * Crop: the picture in a crop box whose ratio is chosen from the crop and rotate options
 * (CropRotateViewModel); the rotate options turn the picture a quarter or mirror it. The box, on
 * the turned picture, is what apply keeps.
 */
public class CropFragment extends BeautySubmoduleFragment {

    private FrameLayout work;
    private EditCropView cropView;
    private EditCropView.CutMode mode = EditCropView.CutMode.MOED_FREE_CUT;
    private final Matrix turn = new Matrix();
    private volatile Matrix turnShown = new Matrix();
    private volatile RectF box;

    @Override
    protected String getFunctionName() {
        return ImageStackModel.FUNCTION_CROP;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View bar = super.onCreateView(inflater, container, savedInstanceState);
        work = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                boolean handled = super.dispatchTouchEvent(event);
                // A moved box is worked out once the finger lifts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh();
                }
                return handled;
            }
        };
        View panel = ToolPanel.inflate(inflater, container, work, bar, getArguments());
        showPicture();
        CropRotateViewModel viewModel = ViewModelProviders.of(this).get(CropRotateViewModel.class);
        viewModel.getItemsLiveData().observe(getViewLifecycleOwner(), options -> {
            for (CropOption option : options) {
                View choice = ToolPanel.addChoice(panel, getString(option.getTitleRes()),
                        ContextCompat.getDrawable(panel.getContext(), option.getIconRes()), v -> choose(v, option.getId()));
                if (option.getId() == 4) {
                    ToolPanel.select(choice);
                }
            }
        });
        viewModel.loadItems();
        return panel;
    }

    /** A new crop box on the current picture turned as chosen, at the chosen ratio. */
    private void showPicture() {
        NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (current == null || current.bitmap() == null) {
            return;
        }
        Bitmap picture = current.bitmap();
        if (!turn.isIdentity()) {
            picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), turn, true);
        }
        work.removeAllViews();
        cropView = new EditCropView(work.getContext());
        cropView.setBitmapWithMode(picture, mode);
        work.addView(cropView);
        // The box is made once the view has its size.
        cropView.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (r - l != oldR - oldL || b - t != oldB - oldT) {
                refresh();
            }
        });
    }

    /** Options 1 to 3 turn the picture (a quarter clockwise, mirrored sideways, upside down); the others set the box's ratio. */
    private void choose(View choice, int id) {
        if (id <= 3) {
            if (id == 1) {
                turn.postRotate(90);
            } else {
                turn.postScale(id == 2 ? -1 : 1, id == 3 ? -1 : 1);
            }
            showPicture();
            return;
        }
        if (cropView == null || cropView.isLocked()) {
            return;
        }
        mode = modeOf(id);
        cropView.switchCropMode(mode);
        ToolPanel.select(choice);
        cropView.invalidate();
        refresh();
    }

    private static EditCropView.CutMode modeOf(int id) {
        switch (id) {
            case 5: return EditCropView.CutMode.MODE_ORIGINAL;
            case 6: return EditCropView.CutMode.MOED_1_1;
            case 7: return EditCropView.CutMode.MOED_4_3;
            case 8: return EditCropView.CutMode.MOED_3_4;
            case 9: return EditCropView.CutMode.MOED_9_16;
            case 16: return EditCropView.CutMode.MOED_16_9;
            case 17: return EditCropView.CutMode.MOED_2_3;
            case 18: return EditCropView.CutMode.MOED_3_2;
            default: return EditCropView.CutMode.MOED_FREE_CUT;
        }
    }

    /** Takes the box as it is shown and works out the cut picture. */
    private void refresh() {
        if (cropView == null || cropView.getWidth() == 0) {
            return;
        }
        turnShown = new Matrix(turn);
        box = new RectF(cropView.getCropSelectedRectFRatio());
        preview(1f);
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        RectF chosen = box;
        Matrix turned = turnShown;
        Bitmap image = bitmap.bitmap();
        // A box over the whole unturned picture changes nothing.
        if (chosen == null || image == null
                || (turned.isIdentity() && chosen.width() > 0.998f && chosen.height() > 0.998f)) {
            return false;
        }
        if (!turned.isIdentity()) {
            bitmap.setImage(Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), turned, true));
        }
        return ImageEditProcessor.cut(bitmap, chosen);
    }
}
