package core.beauty.module.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.beautymain.widget.gesturewidget.AimingImageView;
import com.elrovio.beautymain.widget.gesturewidget.DrawMaskImageView;
import com.elrovio.util.TaskExecutor;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.library.util.display.DensityUtil;

import core.beauty.module.render.RenderController;

/**
 * Base of the editor's tools: a strength bar with cancel and apply. Moving the bar previews the
 * tool's effect on a copy of the current picture; apply makes it a new step of the history and
 * cancel drops it. A tool says what its effect does in {@link #process}. A hand tool also puts a
 * view over the picture ({@link #onCreateHandView}): each stroke or tap goes through the engine's
 * hand call, and the bar's effect is previewed over those hand edits.
 */
public abstract class BeautySubmoduleFragment extends Fragment implements GlSurfaceAware {

    public static final String EXTRA_MODE = "EXTRA_MODE";
    private static final int DEFAULT_PROGRESS = 50;

    private MTGLSurfaceView surfaceView;
    private SubmoduleListener listener;
    private SeekBar seekBar;
    private volatile NativeBitmap result;
    private volatile boolean processing;
    /** The number of the last render asked for: an earlier one that ends later shows nothing. */
    private volatile int renders;
    private volatile NativeBitmap handResult;
    private ImageView handPicture;

    /**
     * A hand tool's engine call on a picture: with the brushed or aimed mask, the aimed point and
     * radius (as fractions of the picture's size and width, as the aiming view reports them).
     */
    protected interface HandCall {
        boolean apply(NativeBitmap bitmap, Bitmap mask, PointF point, float radius);
    }

    @Override
    public void setSurfaceView(MTGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    protected static <T extends BeautySubmoduleFragment> T withSurface(T fragment, MTGLSurfaceView surfaceView) {
        fragment.setSurfaceView(surfaceView);
        return fragment;
    }

    protected static <T extends BeautySubmoduleFragment> T withMode(T fragment, MTGLSurfaceView surfaceView, int mode) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_MODE, mode);
        fragment.setArguments(args);
        return withSurface(fragment, surfaceView);
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // The editor adds its own flags; a mode given at creation is kept.
        Bundle merged = getArguments() == null ? new Bundle() : getArguments();
        if (args != null) {
            merged.putAll(args);
        }
        if (!isStateSaved()) {
            super.setArguments(merged);
        }
    }

    protected FaceData faceData() {
        return ImageStackHelper.getInstance().getFaceData();
    }

    protected InterPoint interPoint() {
        return ImageStackHelper.getInstance().getInterPoint();
    }

    protected int getMode() {
        return getArguments() == null ? 0 : getArguments().getInt(EXTRA_MODE, 0);
    }

    /** The history step name of this tool. */
    protected abstract String getFunctionName();

    /** Applies the effect at strength 0..1 to the picture, in place; false when it could not. */
    protected abstract boolean process(NativeBitmap bitmap, float strength);

    /** The history step this tool's apply adds. */
    protected ImageStackModel newModel() {
        return new ImageStackModel(getFunctionName());
    }

    /** Called by the editor before the tool is shown: its last preview and hand edits are dropped. */
    public void prepareShow() {
        result = null;
        handResult = null;
    }

    /** The view a hand tool puts over the picture; null for a tool worked by its bar only. */
    protected View onCreateHandView(Context context) {
        return null;
    }

    /** The hand view shows the picture (the preview) in this view. */
    protected void setHandPicture(ImageView picture) {
        handPicture = picture;
    }

    /** A brush over the picture: the mask of all strokes so far goes through the call, on the picture as it was. */
    protected View brushView(Context context, HandCall call) {
        DrawMaskImageView view = new DrawMaskImageView(context);
        view.setId(R.id.iv_beauty_acne_view);
        view.setMaskColor(Color.WHITE);
        view.setMaskAlpha(1f);
        view.setPathColor(Color.WHITE);
        view.setPathAlpha(0.5f);
        view.setPaintRadius(DensityUtil.dip2px(15));
        view.setDrawEnabled(true);
        view.setOnDrawMaskListener(new DrawMaskImageView.OnDrawMaskListener() {
            @Override
            public void onMaskGenerated(@Nullable Bitmap mask) {
                if (mask != null) {
                    handEdit(call, mask.copy(Bitmap.Config.ARGB_8888, false), null, 0, true);
                }
            }

            @Override
            public void onMaskRefresh() {
            }

            @Override
            public void onMaskStart() {
            }
        });
        setHandPicture(view);
        return view;
    }

    /** A tap aims a circle on the picture: its mask, centre and radius go through the call, after the earlier taps. */
    protected View aimView(Context context, HandCall call) {
        AimingImageView view = new AimingImageView(context);
        view.setId(R.id.iv_beauty_acne_view);
        view.setMaskColor(Color.WHITE);
        view.setMaskAlpha(1f);
        view.setAimPointColor(Color.WHITE);
        view.setAimPointRadius(DensityUtil.dip2px(20));
        view.setAimingEnabled(true);
        view.setOnAimingListener(new AimingImageView.AimingListener() {
            @Override
            public void onAimingStarted() {
            }

            @Override
            public void onAimingFinished() {
            }

            @Override
            public void onAimingCaptured(@Nullable Bitmap image, @NonNull PointF aimP, float aimRot) {
                handEdit(call, image == null ? null : image.copy(Bitmap.Config.ARGB_8888, false), aimP, aimRot, false);
            }
        });
        setHandPicture(view);
        return view;
    }

    /**
     * One stroke or tap: the hand call on a copy of the picture (as it was, for a mask of all the
     * strokes; else after the earlier hand edits), then the bar's effect over it is shown.
     */
    protected void handEdit(HandCall call, Bitmap mask, PointF point, float radius, boolean wholeMask) {
        final NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (current == null) {
            return;
        }
        final NativeBitmap base = wholeMask || handResult == null ? current : handResult;
        final float strength = seekBar.getProgress() / 100f;
        processing = true;
        final int id = ++renders;
        TaskExecutor.execute(() -> {
            NativeBitmap copy = base.copy();
            if (call.apply(copy, mask, point, radius)) {
                handResult = copy;
            }
            render(strength, id);
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof SubmoduleListener) {
            listener = (SubmoduleListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // The bar sits at the bottom, the picture (and its preview) stays in sight above it.
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Button cancel = new Button(context);
        cancel.setId(R.id.btn_negative);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(v -> cancel());
        seekBar = new SeekBar(context);
        seekBar.setId(R.id.seekbar);
        seekBar.setMax(100);
        seekBar.setProgress(DEFAULT_PROGRESS);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    preview(progress / 100f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        Button apply = new Button(context);
        apply.setId(R.id.btn_positive);
        apply.setText(android.R.string.ok);
        apply.setOnClickListener(v -> apply());
        layout.addView(cancel);
        layout.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(apply);
        View hand = onCreateHandView(context);
        if (hand == null) {
            return layout;
        }
        // A hand tool: its view over the picture fills the space above the bar.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF000000);
        root.addView(hand, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(layout);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tool the editor builds by its class is not handed the picture view: it finds it.
        if (surfaceView == null && getActivity() != null) {
            surfaceView = getActivity().findViewById(R.id.surface_view_beauty);
        }
        preview(DEFAULT_PROGRESS / 100f);
    }

    /** Works out the effect at this strength on a copy of the current picture and shows it. */
    public void preview(final float strength) {
        if (ImageStackHelper.getInstance().getCurrentBitmap() == null) {
            return;
        }
        processing = true;
        final int id = ++renders;
        TaskExecutor.execute(() -> render(strength, id));
    }

    /** The effect at this strength on a copy of the picture after the hand edits (if any), shown. */
    private synchronized void render(float strength, int id) {
        NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        NativeBitmap hand = handResult;
        NativeBitmap copy = (hand != null ? hand : current).copy();
        boolean ok = process(copy, strength) || hand != null;
        if (id != renders) {
            return;
        }
        result = ok ? copy : null;
        RenderController controller = RenderController.of(surfaceView);
        if (ok && controller != null) {
            controller.setPreview(copy.getImage());
        }
        ImageView picture = handPicture;
        if (picture != null) {
            Bitmap shown = ok ? copy.getImage() : current.getImage();
            picture.post(() -> picture.setImageBitmap(shown));
        }
        processing = false;
    }

    public boolean isProcessing() {
        return processing;
    }

    /** The previewed picture becomes the new state; without a preview nothing changes. */
    public void apply() {
        NativeBitmap done = result;
        if (done != null) {
            ImageStackHelper.getInstance().pushBitmap(done, true, newModel());
            RenderController controller = RenderController.of(surfaceView);
            if (controller != null) {
                controller.setBitmap(done);
            }
        }
        result = null;
        if (listener != null) {
            if (done != null) {
                listener.onSubmoduleFinish();
            } else {
                listener.onSubmoduleClose();
            }
        }
    }

    public void cancel() {
        result = null;
        if (listener != null) {
            listener.onSubmoduleClose();
        }
    }

    /** Back closes the tool without its change. */
    public void onBackPressed() {
        cancel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
