package com.elrovio.easyeditor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.elrovio.beautyplus.databinding.ActivityEasyEditorBinding;
import com.elrovio.easyeditor.entity.EditEffectEnum;
import com.elrovio.easyeditor.entity.EffectEntity;
import com.elrovio.easyeditor.entity.FaceEffectEntity;
import com.elrovio.easyeditor.entity.FaceEffectEnum;
import com.elrovio.easyeditor.widget.FaceEffectsRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * The easy editor's bottom panels: the wheel of whole-picture effects with the strength bar of the
 * centred effect (edit mode), and the face bar, a wheel of face effects with the strength bar of the
 * centred one on the selected face (face mode). A finished move of the bar commits the effect to the
 * view model.
 */
public class EditPanelHelper {

    private static final int SEEK_MAX = 100;

    private final EasyEditorActivity activity;
    private final ActivityEasyEditorBinding binding;
    private final List<EffectEntity> effects = new ArrayList<>();
    private final List<FaceEffectEntity> faceEffects = new ArrayList<>();
    private final FaceEffectsRecyclerView faceEffectsView;
    private View currentPanel;
    private EffectEntity selectedEffect;
    private FaceEffectEntity selectedFaceEffect;

    public EditPanelHelper(EasyEditorActivity activity) {
        this.activity = activity;
        this.binding = activity.getBinding();
        for (EditEffectEnum effect : EditEffectEnum.values()) {
            effects.add(new EffectEntity(effect));
        }
        binding.editEffects.setEffectList(effects);
        binding.editEffects.getEffectLayoutManager().setSelectionListener((position, fromTouchUp) -> {
            if (position >= 0 && position < effects.size()) {
                selectEffect(effects.get(position));
            }
        });
        binding.effectSeekBar.setMax(SEEK_MAX);
        binding.effectSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (selectedFaceEffect != null) {
                    FaceEffectEnum effect = selectedFaceEffect.getEffect();
                    selectedFaceEffect.setValue(effect.getFloor() + (effect.getUpper() - effect.getFloor()) * seekBar.getProgress() / SEEK_MAX);
                    activity.getViewModel().applyFaceEffect(selectedFaceEffect);
                    return;
                }
                if (selectedEffect == null) {
                    return;
                }
                EditEffectEnum effect = selectedEffect.getEffect();
                selectedEffect.setValue(effect.getFloor() + (effect.getUpper() - effect.getFloor()) * seekBar.getProgress() / SEEK_MAX);
                activity.getViewModel().applyEffect(selectedEffect);
            }
        });
        for (FaceEffectEnum effect : EasyEditorViewModel.FACE_EFFECTS) {
            faceEffects.add(new FaceEffectEntity(effect));
        }
        faceEffectsView = new FaceEffectsRecyclerView(activity);
        ((ViewGroup) binding.faceBar).addView(faceEffectsView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        faceEffectsView.setEffects(faceEffects);
        faceEffectsView.getEffectLayoutManager().setSelectionListener((position, fromTouchUp) -> {
            if (position >= 0 && position < faceEffects.size()) {
                selectFaceEffect(faceEffects.get(position));
            }
        });
        currentPanel = binding.defaultPanel;
        // A picture with a face opens in face mode, on its first face.
        activity.getViewModel().getFaceData().observe(activity, faceResult -> {
            if (faceResult != null && faceResult.getFaceCount() > 0 && activity.getViewModel().getEditMode() == 0) {
                selectFace(activity.getViewModel().getSelectedFaceIndex(), -1);
            }
        });
    }

    /**
     * Face mode: the face (and part, -1 for the whole face) the face bar works on. A part turns the
     * wheel to the first effect of its area.
     */
    public void selectFace(int faceIndex, int part) {
        activity.getViewModel().setSelectedFaceIndex(faceIndex);
        activity.getViewModel().setSelectedPart(part);
        selectedEffect = null;
        binding.defaultPanel.setVisibility(View.GONE);
        binding.faceBar.setVisibility(View.VISIBLE);
        currentPanel = binding.faceBar;
        // The wheel stays on its centred effect (the first before it has been laid out).
        int position = Math.max(0, faceEffectsView.getEffectLayoutManager().getCurrentPosition());
        for (int i = 0; part != -1 && i < faceEffects.size(); i++) {
            if (faceEffects.get(i).getEffect().getFaceArea() == part) {
                position = i;
                break;
            }
        }
        faceEffectsView.getEffectLayoutManager().scrollToPosition(position);
    }

    /** Face mode: the face effect the strength bar works on, showing its strength on the selected face. */
    private void selectFaceEffect(FaceEffectEntity effect) {
        selectedFaceEffect = effect;
        FaceEffectEnum type = effect.getEffect();
        effect.setValue(activity.getViewModel().getFaceEffectValue(activity.getViewModel().getSelectedFaceIndex(), type));
        binding.effectSeekBar.setProgress(Math.round((effect.getValue() - type.getFloor()) / (type.getUpper() - type.getFloor()) * SEEK_MAX));
        binding.effectSeekBar.setVisibility(View.VISIBLE);
    }

    /** Edit mode: the effect the strength bar works on (null: none, the default panel). */
    public void selectEffect(EffectEntity effect) {
        selectedEffect = effect;
        selectedFaceEffect = null;
        binding.faceBar.setVisibility(View.GONE);
        binding.defaultPanel.setVisibility(View.VISIBLE);
        if (effect == null) {
            binding.effectSeekBar.setVisibility(View.GONE);
            currentPanel = binding.defaultPanel;
            return;
        }
        effect.setValue(activity.getViewModel().getEffectValue(effect.getEffect()));
        EditEffectEnum type = effect.getEffect();
        binding.effectSeekBar.setProgress(Math.round((effect.getValue() - type.getFloor()) / (type.getUpper() - type.getFloor()) * SEEK_MAX));
        binding.effectSeekBar.setVisibility(View.VISIBLE);
        currentPanel = binding.effectSeekBar;
    }

    /** An edit asked for from outside the panels: opens its panel and applies it. */
    public void applyEditEvent(EasyEditorViewModel.EditEvent editEvent) {
        if (editEvent.getBeautyEffect() != null) {
            selectFace(editEvent.getFaceIndex(), -1);
            return;
        }
        EffectEntity effect = editEvent.getEditEffect() != null ? editEvent.getEditEffect() : editEvent.getExtraEffect();
        int position = effects.indexOf(effect);
        if (position >= 0) {
            binding.editEffects.getEffectLayoutManager().scrollToPosition(position);
        }
        selectEffect(effect);
        activity.getViewModel().applyEffect(effect);
    }

    public View getCurrentPanel() {
        return currentPanel;
    }

    /** The picture moved: the strength bar keeps showing the current value. */
    public void onViewportChanged() {
        if (selectedEffect != null) {
            selectEffect(selectedEffect);
        }
    }
}
