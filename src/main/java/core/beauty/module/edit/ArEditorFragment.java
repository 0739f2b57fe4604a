package core.beauty.module.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elrovio.beautymain.data.ArEditArgs;
import com.elrovio.beautymain.fragment.decoration.view.DecorationView;
import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.beautyplus.util.ArDownloadChecker;
import com.elrovio.camera.xcamera.cover.bottomFunction.ar.ArMaterialLoader;
import com.elrovio.materialmanager.ArMaterialDataHelper;
import com.elrovio.utils.ToastUtils;
import com.elrovio.widget.dialog.alert.AlertDialogUtils;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * AR stickers on a photo: the AR materials of the tab the editor opens with (the server's groups);
 * a tap puts the material's picture on the photo (downloaded first when it is not on the device),
 * over the first face when there is one. It is moved, turned, sized, mirrored, copied or removed
 * by hand, and the bar sets its opacity.
 */
public class ArEditorFragment extends BeautySubmoduleFragment {

    private static final String ARG_EDIT = "ARG_AR_EDIT";

    private FaceData faceFeatures;
    private DecorationView stickerView;
    private volatile Bitmap placed;

    public static ArEditorFragment newInstance(MTGLSurfaceView surfaceView, FaceData faceFeatures,
                                               NativeBitmap imageFeatures, ArEditArgs editArgs) {
        ArEditorFragment fragment = new ArEditorFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_EDIT, editArgs);
        fragment.setArguments(args);
        fragment.faceFeatures = faceFeatures;
        return withSurface(fragment, surfaceView);
    }

    @Override
    protected String getFunctionName() {
        return "AR";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View bar = super.onCreateView(inflater, container, savedInstanceState);
        stickerView = new DecorationView(inflater.getContext(), null);
        NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (current != null) {
            stickerView.setBackgroundBitmap(current.getImage());
        }
        FrameLayout work = new FrameLayout(inflater.getContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                boolean handled = super.dispatchTouchEvent(event);
                // The stickers are taken as placed once the finger lifts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    refresh();
                }
                return handled;
            }
        };
        work.addView(stickerView);
        View panel = ToolPanel.inflate(inflater, container, work, bar, getArguments());
        ArEditArgs editArgs = getArguments() == null ? null : (ArEditArgs) getArguments().getSerializable(ARG_EDIT);
        ArMaterialDataHelper.getInstance().loadGroups(groups -> {
            if (groups.isEmpty() || !isAdded()) {
                return;
            }
            int tab = editArgs == null ? 0 : editArgs.getTabIndex();
            ArMaterialGroup group = groups.get(tab >= 0 && tab < groups.size() ? tab : 0);
            List<ArMaterial> materials = group.getMaterials();
            if (materials != null) {
                for (ArMaterial material : materials) {
                    ToolPanel.addChoice(panel, material.getTitle(), null, v -> {
                        ToolPanel.select(v);
                        put(material);
                    });
                }
            }
        });
        if (editArgs != null && editArgs.getMaterial() != null) {
            put(editArgs.getMaterial());
        }
        return panel;
    }

    /**
     * Puts the material's picture on the photo, once it is on the device and the photo is laid
     * out; a paid material not bought stays locked.
     */
    private void put(ArMaterial material) {
        if (material.isNeedPay()) {
            ToastUtils.showShort(R.string.beauty_ar_material_locked);
            return;
        }
        if (ArDownloadChecker.needDownload(material)) {
            ArMaterialLoader.getInstance().download(material, new ArMaterialLoader.DownloadCallback() {
                @Override
                public void onProgress(ArMaterial m, int progress) {
                }

                @Override
                public void onSuccess(ArMaterial m) {
                    if (isAdded()) {
                        put(m);
                    }
                }

                @Override
                public void onFailure(ArMaterial m) {
                    if (isAdded()) {
                        AlertDialogUtils.showNetworkError(getContext());
                    }
                }
            });
            return;
        }
        if (stickerView.getWidth() < 2) {
            stickerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    v.post(() -> put(material));
                }
            });
            return;
        }
        Bitmap picture = pictureOf(new File(ArDownloadChecker.getMaterialDirectory(stickerView.getContext())
                + material.getNumber()));
        if (picture == null) {
            ToastUtils.showShort(R.string.model_not_support);
            return;
        }
        stickerView.addDecal(picture);
        List<DecorationView.DecalItem> decals = stickerView.getDecalImageGroupList();
        placeOverFace(decals.get(decals.size() - 1));
        stickerView.invalidate();
        refresh();
    }

    /** The first picture in the material's unpacked files, or null when they have none. */
    private static Bitmap pictureOf(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files);
        for (File file : files) {
            Bitmap picture = file.isDirectory() ? pictureOf(file)
                    : file.getName().endsWith(".png") ? BitmapFactory.decodeFile(file.getPath()) : null;
            if (picture != null) {
                return picture;
            }
        }
        return null;
    }

    /** A sticker as wide as the first face, its middle on the top of the face; none without a face. */
    private void placeOverFace(DecorationView.DecalItem sticker) {
        NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (faceFeatures == null || faceFeatures.getFaceCount() == 0 || current == null) {
            return;
        }
        float width = current.getWidth();
        float height = current.getHeight();
        RectF face = new RectF(faceFeatures.getFaceRect(0));
        if (face.right <= 1.5f && face.bottom <= 1.5f) {
            face.set(face.left * width, face.top * height, face.right * width, face.bottom * height);
        }
        // The photo is fitted in the middle of the view.
        float scale = Math.min(stickerView.getWidth() / width, stickerView.getHeight() / height);
        float left = (stickerView.getWidth() - width * scale) / 2f + face.left * scale;
        float top = (stickerView.getHeight() - height * scale) / 2f + face.top * scale;
        float size = face.width() * scale / sticker.bitmap.getWidth();
        sticker.matrix.setScale(size, size);
        sticker.matrix.postTranslate(left, top - sticker.bitmap.getHeight() * size / 2f);
    }

    /** Takes the stickers as placed and works out the photo with them at the bar's opacity. */
    private void refresh() {
        placed = stickerView.getDecalImageGroupList().isEmpty() ? null : stickerView.exportBitmap();
        SeekBar bar = getView() == null ? null : getView().findViewById(R.id.seekbar);
        preview(bar == null ? 1f : bar.getProgress() / 100f);
    }

    @Override
    protected boolean process(NativeBitmap bitmap, float strength) {
        Bitmap image = bitmap.bitmap();
        Bitmap shot = placed;
        if (image == null || shot == null) {
            return false;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(255 * strength));
        new Canvas(image).drawBitmap(shot, null, new Rect(0, 0, image.getWidth(), image.getHeight()), paint);
        return true;
    }
}
