package core.beauty.module.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrovio.beautymain.nativecontroller.ImageStackHelper;
import com.elrovio.beautymain.nativecontroller.ImageStackModel;
import com.elrovio.beautymain.opengl.MTGLSurfaceView;
import com.elrovio.util.TaskExecutor;
import com.renvozo.beautyplusme.R;
import com.renvozo.core.face.InterPoint;
import com.renvozo.core.types.FaceData;
import com.renvozo.core.types.NativeBitmap;

import core.beauty.module.render.RenderController;

/**
 * Base of the editor's tools: a strength bar with cancel and apply. Moving the bar previews the
 * tool's effect on a copy of the current picture; apply makes it a new step of the history and
 * cancel drops it. A tool says what its effect does in {@link #process}.
 */
public abstract class BeautySubmoduleFragment extends Fragment implements GlSurfaceAware {

    public static final String EXTRA_MODE = "EXTRA_MODE";
    private static final int DEFAULT_PROGRESS = 50;

    private MTGLSurfaceView surfaceView;
    private SubmoduleListener listener;
    private SeekBar seekBar;
    private volatile NativeBitmap result;
    private volatile boolean processing;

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

    /** Called by the editor before the tool is shown: its last preview is dropped. */
    public void prepareShow() {
        result = null;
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
        return layout;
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
        final NativeBitmap current = ImageStackHelper.getInstance().getCurrentBitmap();
        if (current == null) {
            return;
        }
        processing = true;
        TaskExecutor.execute(() -> {
            NativeBitmap copy = current.copy();
            boolean ok = process(copy, strength);
            result = ok ? copy : null;
            RenderController controller = RenderController.of(surfaceView);
            if (ok && controller != null) {
                controller.setPreview(copy.getImage());
            }
            processing = false;
        });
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
