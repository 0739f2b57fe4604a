package com.elrovio.camera.xcamera.cover.bottomFunction.ar;

import android.graphics.PointF;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.elrovio.camera.mvp.CameraParamsModel;
import com.elrovio.camera.mvp.p.CameraPresenter;
import com.renvozo.library.tools.net.NetworkUtil;
import com.renvozo.template.bean.ArMaterial;
import com.renvozo.template.bean.ArMaterialGroup;

import java.util.ArrayList;
import java.util.List;

import core.framework.app.AppContextHolder;

/**
 * The camera's AR material state. A selected material that is on the device and paid for (or
 * free) is applied ({@link #getApplyMaterialEvent()}, {@link #getSelectedMaterialEvent()}); a
 * paid one not bought goes to {@link #getPaidMaterialEvent()} (the unlock dialog); one not
 * downloaded is downloaded by {@link ArMaterialLoader} with the download dialog and kept as the
 * pending one (the download dialog's close cancels it).
 */
public class ArViewModel extends ViewModel {

    /** A request from a material to open a camera function (type 5: the montage). */
    public static class FunctionIntent {
        private final int type;

        public FunctionIntent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** Where to point the AR guide bubble (screen position) and at which material. */
    public static class ArGuide {
        private final PointF position;
        private final ArMaterial material;
        private final int align;

        /** align: -1 left, 0 centre, 1 right. */
        public ArGuide(PointF position, ArMaterial material, int align) {
            this.position = position;
            this.material = material;
            this.align = align;
        }

        public PointF getPosition() {
            return position;
        }

        public ArMaterial getMaterial() {
            return material;
        }

        public boolean isAlignLeft() {
            return align < 0;
        }

        public boolean isAlignRight() {
            return align > 0;
        }
    }

    private final MutableLiveData<ArMaterial> selectedMaterial = new MutableLiveData<>();
    private final MutableLiveData<ArMaterial> appliedMaterial = new MutableLiveData<>();
    private final MutableLiveData<ArMaterial> applyMaterialEvent = new MutableLiveData<>();
    private final MutableLiveData<ArMaterial> pendingMaterialEvent = new MutableLiveData<>();
    private final MutableLiveData<ArMaterial> downloadProgressEvent = new MutableLiveData<>();
    private final MutableLiveData<ArMaterial> paidMaterialEvent = new MutableLiveData<>();
    private final MutableLiveData<ArMaterial> videoGuideEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> downloadDialogEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> networkErrorEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> cameraReadyEvent = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bgmEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> bgmOpenData = new MutableLiveData<>();
    private final MutableLiveData<String> tipEvent = new MutableLiveData<>();
    private final MutableLiveData<Integer> beautyAlphaEvent = new MutableLiveData<>();
    private final MutableLiveData<Integer> makeupAlphaEvent = new MutableLiveData<>();
    private final MutableLiveData<FunctionIntent> functionIntentEvent = new MutableLiveData<>();
    private final MutableLiveData<ArGuide> guideEvent = new MutableLiveData<>();
    private final MutableLiveData<ArMaterialGroup> currentGroup = new MutableLiveData<>();
    private final MutableLiveData<Integer> currentCategory = new MutableLiveData<>();
    private final List<ArMaterialGroup> groups = new ArrayList<>();
    private CameraParamsModel cameraParams;
    private CameraPresenter presenter;
    private int downloadingNumber = -1;
    private ArMaterial pendingApply;
    private int selectedId = -1;
    private boolean videoGuideShowing;
    private boolean arPageShowing;
    private boolean jumpingOut;

    public MutableLiveData<ArMaterial> getSelectedMaterial() {
        return selectedMaterial;
    }

    public MutableLiveData<ArMaterial> getSelectedMaterialEvent() {
        return selectedMaterial;
    }

    /** The material on the camera (the same data as the selection once applied). */
    public MutableLiveData<ArMaterial> getAppliedMaterial() {
        return appliedMaterial;
    }

    public MutableLiveData<ArMaterial> getArMaterial() {
        return appliedMaterial;
    }

    public MutableLiveData<ArMaterial> getApplyMaterialEvent() {
        return applyMaterialEvent;
    }

    public MutableLiveData<ArMaterial> getPendingMaterialEvent() {
        return pendingMaterialEvent;
    }

    public MutableLiveData<ArMaterial> getDownloadProgressEvent() {
        return downloadProgressEvent;
    }

    public MutableLiveData<ArMaterial> getPaidMaterialEvent() {
        return paidMaterialEvent;
    }

    public MutableLiveData<ArMaterial> getVideoGuideEvent() {
        return videoGuideEvent;
    }

    public MutableLiveData<Boolean> getDownloadDialogEvent() {
        return downloadDialogEvent;
    }

    public MutableLiveData<Boolean> getNetworkErrorEvent() {
        return networkErrorEvent;
    }

    public MutableLiveData<Boolean> getCameraReadyEvent() {
        return cameraReadyEvent;
    }

    public MutableLiveData<Boolean> getBgmEnabled() {
        return bgmEnabled;
    }

    public MutableLiveData<Boolean> getBgmOpenData() {
        return bgmOpenData;
    }

    public MutableLiveData<String> getTipEvent() {
        return tipEvent;
    }

    public MutableLiveData<Integer> getBeautyAlphaEvent() {
        return beautyAlphaEvent;
    }

    public MutableLiveData<Integer> getMakeupAlphaEvent() {
        return makeupAlphaEvent;
    }

    public MutableLiveData<FunctionIntent> getFunctionIntentEvent() {
        return functionIntentEvent;
    }

    public MutableLiveData<ArGuide> getGuideEvent() {
        return guideEvent;
    }

    public MutableLiveData<ArMaterialGroup> getCurrentGroupLiveData() {
        return currentGroup;
    }

    public void setCameraParams(CameraParamsModel params) {
        cameraParams = params;
    }

    public void setPresenter(CameraPresenter cameraPresenter) {
        presenter = cameraPresenter;
    }

    /** The material groups the AR panel lists. */
    public void setGroups(List<ArMaterialGroup> materialGroups) {
        groups.clear();
        if (materialGroups != null) {
            groups.addAll(materialGroups);
        }
    }

    /**
     * Selects a material (null clears the AR effect). A downloaded material that may be used is
     * applied; a paid one not bought asks to unlock; one not downloaded is downloaded first.
     */
    public void selectMaterial(ArMaterial material) {
        if (material == null) {
            cancelPendingApply();
            selectedMaterial.setValue(null);
            appliedMaterial.setValue(null);
            return;
        }
        if (material.isNeedPay()) {
            jumpingOut = true;
            paidMaterialEvent.setValue(material);
            return;
        }
        if (!material.isDownload()) {
            downloadMaterial(material);
            return;
        }
        selectedId = material.getNumber();
        appliedMaterial.setValue(material);
        selectedMaterial.setValue(material);
    }

    /** Selects the material with this number, if it is known; with open, it is also applied. */
    public void selectMaterial(int materialId, boolean open) {
        ArMaterial material = ArMaterialLoader.getInstance().getMaterial(materialId);
        if (material == null) {
            return;
        }
        if (open) {
            selectMaterial(material);
        } else {
            selectedId = materialId;
        }
    }

    public void selectArMaterial(ArMaterial material) {
        selectMaterial(material);
    }

    /** Asks the screen to put this material on the camera (null takes it off). */
    public void applyMaterial(ArMaterial material) {
        jumpingOut = false;
        appliedMaterial.setValue(material);
        applyMaterialEvent.setValue(material);
    }

    /** Sets the material without applying it (null after the AR effect was reset). */
    public void setMaterial(ArMaterial material) {
        appliedMaterial.setValue(material);
        selectedId = material == null ? -1 : material.getNumber();
    }

    /** Downloads the material, with the download dialog, and keeps it as the pending one. */
    public void downloadMaterial(ArMaterial material) {
        if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
            networkErrorEvent.setValue(true);
            return;
        }
        downloadingNumber = material.getNumber();
        pendingApply = material;
        downloadDialogEvent.setValue(true);
        ArMaterialLoader.getInstance().download(material, new ArMaterialLoader.DownloadCallback() {
            @Override
            public void onProgress(ArMaterial m, int progress) {
                downloadProgressEvent.setValue(m);
            }

            @Override
            public void onSuccess(ArMaterial m) {
                onDownloadEnd(m);
                // the material the user waited for goes on the camera once it is here
                if (pendingApply == m) {
                    pendingApply = null;
                    pendingMaterialEvent.setValue(m);
                }
            }

            @Override
            public void onFailure(ArMaterial m) {
                onDownloadEnd(m);
                if (pendingApply == m) {
                    pendingApply = null;
                    networkErrorEvent.setValue(true);
                }
            }
        });
    }

    private void onDownloadEnd(ArMaterial material) {
        if (downloadingNumber == material.getNumber()) {
            downloadingNumber = -1;
            downloadDialogEvent.setValue(false);
        }
    }

    /** Reads the AR material groups (ArMaterialDataHelper) and opens the first one. */
    public void loadGroups() {
        com.elrovio.materialmanager.ArMaterialDataHelper.getInstance().loadGroups(list -> {
            setGroups(list);
            if (currentGroup.getValue() == null || !groups.contains(currentGroup.getValue())) {
                selectGroup(0);
            }
        });
    }

    public int getDownloadingNumber() {
        return downloadingNumber;
    }

    public void clearDownloadingNumber() {
        downloadingNumber = -1;
    }

    public void cancelPendingApply() {
        pendingApply = null;
    }

    public boolean isApplied(ArMaterial material) {
        ArMaterial applied = appliedMaterial.getValue();
        return material != null && applied != null && applied.getNumber() == material.getNumber();
    }

    public boolean isMaterialApplied(ArMaterial material) {
        return isApplied(material);
    }

    public boolean hasSelectedMaterial() {
        return selectedMaterial.getValue() != null;
    }

    /** The AR material's id kept by the AR panel, for the next start. */
    public void syncSelectedId(int materialId) {
        selectedId = materialId;
    }

    /** Opens the AR category with this index. */
    public void selectCategory(int category) {
        currentCategory.setValue(category);
    }

    /** Opens the material group at this position in the list. */
    public void selectGroup(int position) {
        if (position >= 0 && position < groups.size()) {
            currentGroup.setValue(groups.get(position));
        }
    }

    /** A picture was taken: the applied material is the one used. */
    public void onTakePicture() {
        ArMaterial applied = appliedMaterial.getValue();
        if (applied != null) {
            selectedId = applied.getNumber();
        }
    }

    public void setVideoGuideShowing(boolean showing) {
        videoGuideShowing = showing;
    }

    public void setArPageShowing(boolean showing) {
        arPageShowing = showing;
    }

    public boolean isArPageShowing() {
        return arPageShowing;
    }

    /** The unlock page of a paid material was opened (the camera is left for it). */
    public boolean isJumpingOut() {
        return jumpingOut;
    }

    /** The camera records video (video mode 2, or a recording running). */
    public boolean isVideoSource() {
        return (cameraParams != null && cameraParams.getCameraMode() == 2)
                || (presenter != null && presenter.isVideoRecording());
    }

    /** The camera was opened by another page to take its picture. */
    public boolean isPortraitSource() {
        return cameraParams != null && cameraParams.isCapture();
    }

    /** The unlock statistics' source of the selected material. */
    public String getUnlockStatistic() {
        ArMaterial material = paidMaterialEvent.getValue();
        return material == null ? null : "AR" + material.getNumber();
    }
}
