package core.beauty.module.edit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elrovio.beautymain.data.BeautySubModuleEnum;

import java.util.ArrayList;

/**
 * One tab of the editor: a row with a button per editing module; a tap opens the module through
 * the {@link TabListener} (the editor).
 */
public class BeautyTabFragment extends Fragment {

    private static final String ARG_MODULES = "ARG_MODULES";
    private static final String ARG_TAG = "ARG_TAG";
    private static final String ARG_BASE = "ARG_BASE";

    /** The editor's modules, opened from a tab. */
    public interface TabListener {
        void openCrop();

        void openRotate();

        void openBrightness();

        void openContrast();

        void openClarity();

        void openSaturation();

        void openColorTemp();

        void openGlow();

        void openIntelligentFill();

        void openHighlightReduce();

        void openShadows();

        void openFade();

        void openSoftFocus();

        void openOneKeyBeauty();

        void openPolish();

        void openSkinColor();

        void openFreckleRemoval();

        void openReshape();

        void openTaller();

        void openEyeEnlarge();

        void openBrightenEyes();

        void openFadeDarkCircles();

        void openWhitenTeeth();

        void openShrinkNose();

        void openWrinkleRemoval();

        void openReshapeBody();

        void openMagicBrush();

        void openRelight();

        void openAiBeauty();

        void openEnhance();

        void openEraser();

        void openMosaic(String content);

        void openFrame(String content);

        void openAdjust();

        void openDecoration();

        void openDisperse();

        void openGranularity();

        void openThreeDFace();

        void openHeadShrink();
    }

    private TabListener listener;
    private LinearLayout row;
    private boolean menuEnabled = true;

    public static BeautyTabFragment newInstance(ArrayList<BeautySubModuleEnum> modules, String tag, boolean base) {
        BeautyTabFragment fragment = new BeautyTabFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_MODULES, modules);
        args.putString(ARG_TAG, tag);
        args.putBoolean(ARG_BASE, base);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof TabListener) {
            listener = (TabListener) context;
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        scroll.addView(row);
        ArrayList<BeautySubModuleEnum> modules = getArguments() == null ? null
                : (ArrayList<BeautySubModuleEnum>) getArguments().getSerializable(ARG_MODULES);
        if (modules != null) {
            for (BeautySubModuleEnum module : modules) {
                Button button = new Button(context);
                button.setText(module.getTitleId());
                button.setTag(module);
                button.setAllCaps(false);
                button.setOnClickListener(v -> {
                    if (menuEnabled && listener != null) {
                        open(listener, (BeautySubModuleEnum) v.getTag());
                    }
                });
                row.addView(button);
            }
        }
        return scroll;
    }

    /** Opens the module's tool in the editor; false for a module with no tool here. */
    public static boolean open(TabListener listener, BeautySubModuleEnum module) {
        switch (module) {
            case Crop: listener.openCrop(); break;
            case Rotate: listener.openRotate(); break;
            case Brightness: listener.openBrightness(); break;
            case Contrast: listener.openContrast(); break;
            case Definition: listener.openClarity(); break;
            case Saturation: listener.openSaturation(); break;
            case ColorTemperature: listener.openColorTemp(); break;
            case Halation: listener.openGlow(); break;
            case FillLight: listener.openIntelligentFill(); break;
            case HighLight: listener.openHighlightReduce(); break;
            case Shadow: listener.openShadows(); break;
            case FadeColor: listener.openFade(); break;
            case DeFocus: listener.openSoftFocus(); break;
            case OneKeyBeauty: listener.openOneKeyBeauty(); break;
            case Smooth: listener.openPolish(); break;
            case Tones: listener.openSkinColor(); break;
            case Acne: listener.openFreckleRemoval(); break;
            case Slim: listener.openReshape(); break;
            case Countouring: listener.openThreeDFace(); break;
            case Taller: listener.openTaller(); break;
            case EyeEnlarge: listener.openEyeEnlarge(); break;
            case EyeBrightness: listener.openBrightenEyes(); break;
            case DarkCircles: listener.openFadeDarkCircles(); break;
            case TeethWhiten: listener.openWhitenTeeth(); break;
            case NoseSwing: listener.openShrinkNose(); break;
            case RemoveWrinkle: listener.openWrinkleRemoval(); break;
            case Remold: listener.openReshapeBody(); break;
            case Magic: listener.openMagicBrush(); break;
            case Relight: listener.openRelight(); break;
            case AiBeauty: listener.openAiBeauty(); break;
            case AiEnhance: listener.openEnhance(); break;
            case EliminationPen: listener.openEraser(); break;
            case MosaicPen: listener.openMosaic(null); break;
            case Frame: listener.openFrame(null); break;
            case Adjust: listener.openAdjust(); break;
            case Decoration: listener.openDecoration(); break;
            case Dispersion: listener.openDisperse(); break;
            case Particle: listener.openGranularity(); break;
            case Shrink: listener.openHeadShrink(); break;
            default: return false;
        }
        return true;
    }

    public void enableMenu() {
        menuEnabled = true;
    }

    public void disableMenu() {
        menuEnabled = false;
    }

    /** Runs the action once the tab has been laid out (at once when it already is). */
    public void postOnLayout(Runnable action) {
        View view = getView();
        if (view == null) {
            return;
        }
        if (view.isLaidOut()) {
            view.post(action);
        } else {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                    v.removeOnLayoutChangeListener(this);
                    v.post(action);
                }
            });
        }
    }
}
