/*
 * Holds the mosaic pen materials and drives their loading, selection, unlocking and download.
 * loadMaterialsFromXml fills the materials list on a background task from an XML resource, inserts
 * local entries from BeautyDataManager, and posts the list together with the entry at
 * currentIndex. selectMaterial records the index and then publishes the entry, starts a download,
 * reports no network, or asks for an unlock. Download callbacks change the entity in place and
 * post it on the downloading or updated streams. recordUnlock and reportClick read materials at
 * currentIndex, so they assume the list is loaded and an index has been chosen.
 */
package com.elrovio.beautymain.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import core.base.helper.LaunchTracker;
import core.base.helper.AppInitUtil;
import core.base.helper.FeatureGateUtil;
import common.business.io.zip.ZipUtil;

import com.elrovio.beautymain.data.BeautyDataEntity;
import com.elrovio.beautymain.data.BeautyDataManager;
import com.elrovio.beautyplus.base.BaseVm;
import com.elrovio.materialmanager.MaterialDownloader;
import com.elrovio.materialmanager.DownloadTask;
import com.elrovio.statistics.StatisticsAgent;
import com.elrovio.util.TaskExecutor;
import com.elrovio.util.task.NamedTask;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.tools.net.NetworkUtil;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtlab.beautyplus.magicpen.MtPenGLSurfaceView;
import com.renvozo.mtlab.beautyplus.magicpen.MtPenGLSurfaceView.MosaicType;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class MosaicViewModel extends BaseVm {
    private List<BeautyDataEntity> materials = new ArrayList<>();
    private MutableLiveData<List<BeautyDataEntity>> materialsLiveData = new MutableLiveData<>();
    private MutableLiveData<BeautyDataEntity> selectedLiveData = new MutableLiveData<>();
    private MutableLiveData<BeautyDataEntity> updatedLiveData = new MutableLiveData<>();
    private MutableLiveData<BeautyDataEntity> downloadingLiveData = new MutableLiveData<>();
    private MutableLiveData<BeautyDataEntity> requestLiveData = new MutableLiveData<>();
    private MutableLiveData<Boolean> networkErrorLiveData = new MutableLiveData<>();
    /**
     * Index into materials, set by selectMaterial and read by recordUnlock, reportClick and the
     * load task.
     */
    private int currentIndex = 0;
    /**
     * Pen strength, 0.5 until setStrength is called; getStrengthLevel scales it.
     */
    private float strength = 0.5f;
    private BeautyDataEntity defaultMaterial;
    /**
     * Set by getDefaultMaterial and cleared by selectMaterial.
     */
    private boolean defaultSelected = false;
    /**
     * The getters return these sets as they are, so callers add to them directly; because they are
     * sets, repeated values collapse.
     */
    private HashSet<String> purchasedIds = new HashSet<>();
    private HashSet<String> unlockResults = new HashSet<>();
    /**
     * Becomes true in onPurchaseSuccess on a video unlock; nothing in this class sets it back.
     */
    private boolean videoRewarded = false;
    private MaterialDownloader downloader = new MaterialDownloader();

    public MosaicViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Compares the int with each listed MosaicType's type field; any value that matches none of
     * the five falls back to MOSAIC_VIVA.
     */
    private MosaicType mosaicTypeOf(int type) {
        if (type == MosaicType.MOSAIC_VIVA.type) {
            return MosaicType.MOSAIC_VIVA;
        } else if (type == MosaicType.MOSAIC_IMAGE.type) {
            return MosaicType.MOSAIC_IMAGE;
        } else if (type == MosaicType.MOSAIC_ALGORITHM.type) {
            return MosaicType.MOSAIC_ALGORITHM;
        } else if (type == MosaicType.MOSAIC_ERASE.type) {
            return MosaicType.MOSAIC_ERASE;
        } else if (type == MosaicType.MOSAIC_TRANSPARENT_IMAGE.type) {
            return MosaicType.MOSAIC_TRANSPARENT_IMAGE;
        } else {
            return MosaicType.MOSAIC_VIVA;
        }
    }

    /**
     * Updates the manager's own list in place and returns it, or returns null when that list is
     * null or empty. Local entries get state 1 and paths under the base path: for material name m1
     * the config is base/m1/m1.mtpe, the image is base/m1/asset.png and the mask is
     * base/penMask.png. Other entries get state 3.
     */
    private List<BeautyDataEntity> prepareLocalMaterials() {
        List<BeautyDataEntity> list = BeautyDataManager.getInstance().getList();
        if (null != list && list.size() > 0) {
            for (BeautyDataEntity entity : list) {
                if (entity.isLocal()) {
                    entity.setState(1);
                    entity.setMosaicType(MosaicType.MOSAIC_IMAGE);
                    entity.setMaskPath(LaunchTracker.getBasePath() + "penMask.png");
                    entity.setConfigPath(LaunchTracker.getBasePath() + entity.getMaterialName() + File.separator + entity.getMaterialName() + ".mtpe");
                    entity.setMaterialPath(LaunchTracker.getBasePath() + entity.getMaterialName() + File.separator + "asset.png");
                    // A local entry of pay type 1 that is already purchased turns on the mosaic
                    // flag in LaunchTracker.
                    if (entity.getPayType() == 1 && AppInitUtil.isPurchased(entity.getProductId())) {
                        LaunchTracker.setMosaicEnabled(true);
                    }
                } else {
                    entity.setState(3);
                }
            }
            return list;
        }
        return null;
    }

    public MutableLiveData<List<BeautyDataEntity>> getMaterialsLiveData() {
        return materialsLiveData;
    }

    public float getStrength() {
        return strength;
    }

    public MutableLiveData<BeautyDataEntity> getRequestLiveData() {
        return requestLiveData;
    }

    public MutableLiveData<Boolean> getNetworkErrorLiveData() {
        return networkErrorLiveData;
    }

    public int getStrengthLevel() {
        // Truncates strength times four: 0.5 gives 2, 0.3 gives 1 (from 1.2), and 1.0 gives 4.
        return (int) (getStrength() * 4);
    }

    public MutableLiveData<BeautyDataEntity> getDownloadingLiveData() {
        return downloadingLiveData;
    }

    public HashSet<String> getPurchasedIds() {
        return purchasedIds;
    }

    public HashSet<String> getUnlockResults() {
        return unlockResults;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public boolean isDefaultSelected() {
        return defaultSelected;
    }

    public boolean isVideoRewarded() {
        return videoRewarded;
    }

    /**
     * Adds one label for the material at currentIndex. Paid entries check VIP first, so a VIP user
     * gets the purchase label with no event even if the product was bought or unlocked by video. A
     * paid entry that meets none of the three checks adds nothing.
     */
    public void recordUnlock() {
        //记录解锁结果
        BeautyDataEntity entity = materials.get(currentIndex);
        if (entity.getPayType() == 1) {
            HashMap<String, String> params = buildStatsParams(entity);
            if (FeatureGateUtil.isVipUser()) {
                unlockResults.add("已购买");
            } else if (AppInitUtil.isVideoUnlocked(entity.getProductId())) {
                unlockResults.add("激励视频解锁");
                StatisticsAgent.onEvent("ad_features_video_use", params);
            } else if (AppInitUtil.isPurchased(entity.getProductId())) {
                unlockResults.add("已购买");
                StatisticsAgent.onEvent("ad_features_buy_use", params);
            }
        } else {
            unlockResults.add("免费");
        }
    }

    /**
     * Free means any pay type other than 1; a paid entry is unlocked by VIP status, a purchase or
     * a video unlock.
     */
    private boolean isUnlocked(BeautyDataEntity entity) {
        return entity.getPayType() != 1 ||
                FeatureGateUtil.isVipUser() ||
                AppInitUtil.isPurchased(entity.getProductId()) ||
                AppInitUtil.isVideoUnlocked(entity.getProductId());
    }

    public List<BeautyDataEntity> getMaterials() {
        return materials;
    }

    public MutableLiveData<BeautyDataEntity> getUpdatedLiveData() {
        return updatedLiveData;
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. The default is an erase
     * pen with id "0" using asset-relative paths, and every call marks it selected, even when it
     * already existed.
     */
    public synchronized BeautyDataEntity getDefaultMaterial() {
        if (null == defaultMaterial) {
            defaultMaterial = new BeautyDataEntity();
            defaultMaterial.setId("0");
            defaultMaterial.setConfigPath("mosaic/default.mtpe");
            defaultMaterial.setMaterialPath("mosaic/eraseMask.png");
            defaultMaterial.setMaskPath("mosaic/eraseMask.png");
            defaultMaterial.setMosaicType(MtPenGLSurfaceView.MosaicType.MOSAIC_ERASE);
        }
        defaultSelected = true;
        return defaultMaterial;
    }

    private HashMap<String, String> buildStatsParams(BeautyDataEntity entity) {
        HashMap<String, String> params = new HashMap<>(8);
        params.put("类型", "马赛克");
        params.put("ID", entity.getMaterialName());
        params.put("来源", "人像美颜");
        return params;
    }

    /**
     * Without network it returns silently, so selectMaterial checks first in order to report the
     * error. It also returns when the same URL is already downloading or already done.
     */
    private void downloadMaterial(final BeautyDataEntity entity) {
        //添加对网络的检测
        if (NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
            if (downloader.isDownloading(entity.getDownloadUrl())) {
                return;
            }
            if (downloader.isCompleted(entity.getDownloadUrl())) {
                return;
            }
            entity.setProgress(0);
            entity.setState(2);
            downloadingLiveData.postValue(entity);
            StatisticsAgent.onEvent("mosaic_download_req", "马赛克素材id", entity.getMaterialName());
            // The zip is saved as the base path plus the material name plus .zip and is unpacked
            // into the base path.
            DownloadTask task = DownloadTask.create(entity.getDownloadUrl(),
                    LaunchTracker.getBasePath() + entity.getMaterialName() + ".zip")
                    .onSuccess((finishedTask, filePath) -> {
                        StatisticsAgent.onEvent("mosaic_download_suc", "马赛克素材id", entity.getMaterialName());
                        //解压
                        if (ZipUtil.unzip(filePath, LaunchTracker.getBasePath()) && new File(LaunchTracker.getBasePath() + entity.getMaterialName()).exists()) {
                            entity.setState(1);
                            entity.setMosaicType(MosaicType.MOSAIC_IMAGE);
                            entity.setMaskPath(LaunchTracker.getBasePath() + "penMask.png");
                            entity.setConfigPath(LaunchTracker.getBasePath() + entity.getMaterialName() + File.separator + entity.getMaterialName() + ".mtpe");
                            entity.setMaterialPath(LaunchTracker.getBasePath() + entity.getMaterialName() + File.separator + "asset.png");
                            updatedLiveData.postValue(entity);
                        } else {
                            entity.setState(3);
                            updatedLiveData.postValue(entity);
                        }
                        FileUtils.deleteFile(filePath);
                    })
                    .onProgress((downloadingTask, current, max) -> {
                        // Percent of bytes received, truncated: 512 of 1024 gives 50.
                        int progress = (int) (current * 1.0f / max * 100);
                        entity.setProgress(progress);
                        entity.setState(2);
                        // The same entity object is posted each time, and LiveData delivers only
                        // the latest of the posts made before the main thread runs, so fast
                        // progress may skip values.
                        downloadingLiveData.postValue(entity);
                    }).onError((failedTask, error) -> {
                        entity.setState(3);
                        updatedLiveData.postValue(entity);
                    });

            downloader.enqueue(task);
        }
    }

    /**
     * Runs on TaskExecutor, so the list is cleared and refilled off the calling thread, and id
     * must name an XML resource. Each pen tag becomes an entity in state 0 with its type, paths
     * and thumb. Any exception is logged, and the parser is always closed.
     */
    public void loadMaterialsFromXml(Context context, int id) {
        TaskExecutor.execute(new NamedTask("LoadMosaicMaterials") {
            @Override
            public void run() {
                materials.clear();
                Resources resources = context.getResources();
                XmlResourceParser parser = resources.getXml(id);
                try {
                    while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                        if (parser.getEventType() == XmlPullParser.START_TAG) {
                            String name = parser.getName();
                            if ("pen".equals(name)) {
                                BeautyDataEntity entity = new BeautyDataEntity();
                                entity.setState(0);
                                entity.setId(parser.getAttributeValue(null, "id"));
                                entity.setMosaicType(mosaicTypeOf(parser.getAttributeIntValue(null, "type", 0)));
                                entity.setConfigPath(parser.getAttributeValue(null, "configPath"));
                                entity.setMaterialPath(parser.getAttributeValue(null, "materialPath"));
                                entity.setMaskPath(parser.getAttributeValue(null, "maskPath"));
                                String thumb = parser.getAttributeValue(null, "thumb");
                                // getIdentifier gives 0 when no drawable of that name exists, and
                                // that 0 is stored as the thumb.
                                int resId = resources.getIdentifier(thumb, "drawable", context.getPackageName());
                                entity.setThumbResId(resId);
                                materials.add(entity);
                            }
                        } else if (parser.getEventType() == XmlPullParser.END_TAG) {

                        } else if (parser.getEventType() == XmlPullParser.TEXT) {

                        }
                        parser.next();
                    }
                    if (prepareLocalMaterials() != null && prepareLocalMaterials().size() > 0) {
                        // Local entries go in at index 2, after the first two XML pens. With fewer
                        // than two XML pens, addAll throws, the catch logs it, and nothing is
                        // posted.
                        materials.addAll(2, prepareLocalMaterials());
                    }

                    materialsLiveData.postValue(materials);
                    // Publishes the entry at the current index, which is 0 on a first load.
                    selectedLiveData.postValue(materials.get(currentIndex));
                } catch (Exception e) {
                    Debug.logException(e);
                } finally {
                    parser.close();
                }
            }
        });
    }

    /**
     * Always records the index and clears the default flag first. An unlocked entry in status 0 or
     * 1 is published, one in status 3 is downloaded again if there is network, and any other
     * status does nothing. A locked entry is sent on requestLiveData, or a network error is posted
     * when offline.
     */
    public void selectMaterial(int index, BeautyDataEntity entity) {
        defaultSelected = false;
        currentIndex = index;
        if (isUnlocked(entity)) {
            if (entity.getStatus() == 0 || entity.getStatus() == 1) {
                selectedLiveData.postValue(entity);
            } else if (entity.getStatus() == 3) {//下载失败的重新下载
                //添加对网络的检测
                if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                    networkErrorLiveData.postValue(true);
                    return;
                }
                downloadMaterial(entity);
            }
        } else {
            //添加对网络的检测
            if (!NetworkUtil.isNetworkAvailable(BaseApplication.getApplication())) {
                networkErrorLiveData.postValue(true);
                return;
            }
            requestLiveData.postValue(entity);
        }
    }

    /**
     * Marks every paid product in the loaded list as not purchased; an empty list does nothing.
     */
    public void resetPurchases() {
        if (materials.size() > 0) {
            for (BeautyDataEntity entity : materials) {
                if (entity.getPayType() == 1) {
                    AppInitUtil.setPurchased(entity.getProductId(), false);
                }
            }
        }
    }

    public MutableLiveData<BeautyDataEntity> getSelectedLiveData() {
        return selectedLiveData;
    }

    /**
     * Way 1 sends the video click event and way 2 sends the buy click event; other ways and free
     * entries send nothing.
     */
    public void reportClick(int way) {
        BeautyDataEntity entity = materials.get(currentIndex);
        if (entity.getPayType() == 1) {
            HashMap<String, String> params = buildStatsParams(entity);
            if (way == 1) {
                StatisticsAgent.onEvent("ad_features_video_click", params);
            } else if (way == 2) {
                StatisticsAgent.onEvent("ad_features_buy_click", params);
            }
        }
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void addPurchasedId(String purchasedId) {
        purchasedIds.add(purchasedId);
    }

    /**
     * Ignores null and free entries. A purchase wins over a video unlock: a purchase enables the
     * mosaic flag and sends the success event, while a video unlock only sets videoRewarded.
     */
    public void onPurchaseSuccess(BeautyDataEntity entity) {
        //购买回调,设置数据
        if (null != entity && entity.getPayType() == 1) {
            if (AppInitUtil.isPurchased(entity.getProductId())) {
                LaunchTracker.setMosaicEnabled(true);
                StatisticsAgent.onEvent("ad_features_buy_success", buildStatsParams(entity));
            } else if (AppInitUtil.isVideoUnlocked(entity.getProductId())) {
                videoRewarded = true;
            }
        }
    }
}
