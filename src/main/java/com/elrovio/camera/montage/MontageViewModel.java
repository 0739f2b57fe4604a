package com.elrovio.camera.montage;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elrovio.camera.montage.bean.ArMaterialIdFormatter;
import com.renvozo.template.bean.ArMaterial;

import java.util.List;

/**
 * The montage (face dress-up) mode: the montage AR material it runs on, the selected item, the
 * parts to put on the face ({@link #getUpdatesEvent()}), and the events the screen shows (entry
 * button, add button, dress or adjust panel, tips, pick a background photo, finish).
 */
public class MontageViewModel extends ViewModel {

    private final MutableLiveData<Boolean> montageEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> montageEntryEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> addEnabledEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> dressEnabledEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> pickPhotoEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> finishEvent = new MutableLiveData<>();
    private final MutableLiveData<String> tipEvent = new MutableLiveData<>();
    private final MutableLiveData<List<MontageEntity>> updatesEvent = new MutableLiveData<>();
    private ArMaterial arMaterial;
    private ArMaterial selectedItem;
    private boolean active;

    public MutableLiveData<Boolean> getMontageEnabled() {
        return montageEnabled;
    }

    public MutableLiveData<Boolean> getMontageEntryEvent() {
        return montageEntryEvent;
    }

    public MutableLiveData<Boolean> getAddEnabledEvent() {
        return addEnabledEvent;
    }

    public MutableLiveData<Boolean> getDressEnabledEvent() {
        return dressEnabledEvent;
    }

    public MutableLiveData<Boolean> getPickPhotoEvent() {
        return pickPhotoEvent;
    }

    public MutableLiveData<Boolean> getFinishEvent() {
        return finishEvent;
    }

    public MutableLiveData<String> getTipEvent() {
        return tipEvent;
    }

    /** The montage parts to put on the face. */
    public MutableLiveData<List<MontageEntity>> getUpdatesEvent() {
        return updatesEvent;
    }

    /**
     * The AR material now on the camera: a montage material shows the montage entry (and becomes
     * the selected item), any other hides it.
     */
    public void setMaterial(ArMaterial material) {
        boolean montage = material != null && material.isMontageAr();
        arMaterial = montage ? material : null;
        if (montage) {
            selectedItem = material;
        }
        montageEnabled.setValue(montage);
        montageEntryEvent.setValue(montage);
    }

    public ArMaterial getArMaterial() {
        return arMaterial;
    }

    public ArMaterial getSelectedItem() {
        return selectedItem;
    }

    /** Whether the montage mode is running (entered and not left). */
    public boolean isActive() {
        return active;
    }

    /** Enters adjusting: the adjust panel instead of the dress one, no add button. */
    public void startAdjust() {
        active = true;
        ArMaterialIdFormatter.getInstance().setChanged(true);
        addEnabledEvent.setValue(false);
        dressEnabledEvent.setValue(false);
    }

    /** Leaves the montage mode. */
    public void exit() {
        active = false;
        ArMaterialIdFormatter.getInstance().setChanged(false);
        selectedItem = null;
        addEnabledEvent.setValue(false);
        montageEntryEvent.setValue(arMaterial != null);
    }
}
