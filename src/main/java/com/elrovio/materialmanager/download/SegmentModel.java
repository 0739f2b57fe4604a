/*
 * Fixed catalogue of downloadable models. Each constant carries an id, a file name, whether it
 * must be unzipped, a URL, the download path, an optional second model path, the unzip directory,
 * the expected MD5, an optional second MD5, and the preference keys under which those MD5s are
 * stored. ImageSegmentExecutor uses the URL as the downloader key and compares the MD5 fields with
 * SegmentPreferences to decide readiness. Paths and resource strings are computed when the enum
 * class initializes, so the app context must be set before any constant is first used.
 */
package com.elrovio.materialmanager.download;

import com.elrovio.beautyplus.util.PathUtils;
import com.elrovio.materialmanager.ImageSegmentExecutor;
import com.renvozo.beautyplusme.R;

import core.framework.app.AppContextHolder;

public enum SegmentModel {
    /**
     * Hair has no unzip step and no unzip directory. Its path is the same "segment/" relative path
     * that ImageSegmentExecutor.getHairModelPath returns.
     */
    Hair(2,"ph2.0.2..16_eaa7.manis",false, AppContextHolder.getContext().getString(R.string.model_hair),
            "segment/ph2.0.2..16_eaa7.manis","","","",
            "", "KEY_HAIR_MODEL_BINARY_MD5"
            ,""
    ),
    /**
     * Human and Face3D take a literal relative string as url, while the other constants read
     * theirs from string resources. Each url must stay distinct, since downloadModel skips any
     * model whose url is already queued or downloading.
     */
    Human(5,"human_model.zip",true,"model/model_human.zip",
            ImageSegmentExecutor.getModelDir() + "human_model.zip","",
            ImageSegmentExecutor.getModelDir() + "HandModel/",
            "816b06b151b9acab9cd0b31a115ceda7", "", "KEY_HUMAN_MODEL_BINARY_MD5"
            ,""
    ),
    /**
     * Animal's unzip path is built from PathUtils directly, but it yields the same directory
     * string as ImageSegmentExecutor.getModelDir().
     */
    Animal(6,"animal_model.zip",true,AppContextHolder.getContext().getString(R.string.model_animal),
            ImageSegmentExecutor.getModelDir() + "animal_model.zip","",
            PathUtils.getDirPath(AppContextHolder.getContext(), "filter_material")
                    + "/mode_file/",
            "6f2befee3cbd334740e1c9b22a31c56e", "", "KEY_ANIMAL_MODEL_BINARY_MD5"
            ,""
    ),
    Face3D(8,"LibMT3DFace_new.zip",true,"model/model_face_3d.zip",ImageSegmentExecutor.getModelDir() + "LibMT3DFace_new.zip","",
            ImageSegmentExecutor.getModelDir(),
            "17a707addf9f651dc485a962bf9289a9", "", "KEY_FACE_3D_MD5",""
    ),
    SoftFocus(9,"softFocusZip/1103.bin",true,AppContextHolder.getContext().getString(R.string.model_soft_focus),
            ImageSegmentExecutor.getModelDir() + "softFocusZip/1103.bin","",
            ImageSegmentExecutor.getModelDir() + "style/defocus/Kernel",
            "a00ae676a6ffb48c7f64dfc4c3cf2f3c", "", "KEY_MODEL_SOFT_FOCUS_MD5", ""
    ),
    /**
     * Only Necklace sets realPath, realMd5 and realSpKey. Its realSpKey is spKey with "REAL-MODEL"
     * appended, so the second MD5 is kept under its own preference entry.
     */
    Necklace(17,"necklace.zip",true, AppContextHolder.getContext().getString(R.string.model_necklace),
            ImageSegmentExecutor.getModelDir() + "necklace.zip",ImageSegmentExecutor.getModelDir()+"MTNeck_ptr_model.manis",
            ImageSegmentExecutor.getModelDir(),
            "c87853eb988090cf91dc9b4ba9c588cb", "0547c52bcfc54918f0d87f3659309ccf", "KEY_NACKLACE_MODEL_BINARY_MD5", "KEY_NACKLACE_MODEL_BINARY_MD5"
                    + "REAL-MODEL"
    ),
    HandPose(18,"hand_pose.zip",true,
            AppContextHolder.getContext().getString(R.string.model_hand_pose),
            ImageSegmentExecutor.getModelDir() + "hand_pose.zip","",
            ImageSegmentExecutor.getModelDir() + "HandModel/",
            "3515771924c8acf06e711e6550cfe436", "", "KEY_HAND_POSE_MD5", ""
    );

    private int id;
    private String path;
    private String url;
    private String name;
    private boolean isNeedUnzip;
    private String unzipPath;
    private String md5;
    private String realPath;
    private String realMd5;
    private String spKey;//sp 中md5 比对的key
    private String realSpKey;  //sp 中真实模型md5 比对的key

    /**
     * The argument order differs from the field order above: url comes before path, and realPath
     * before unzipPath, so new constants must follow this signature.
     */
    SegmentModel(int id, String name, boolean isNeedUnzip, String url, String path, String realPath,
                 String unzipPath, String md5, String realMd5, String spKey, String realSpKey) {
        this.id = id;
        this.name = name;
        this.isNeedUnzip = isNeedUnzip;
        this.url = url;
        this.path = path;
        this.realPath = realPath;
        this.unzipPath = unzipPath;
        this.md5 = md5;
        this.realMd5 = realMd5;
        this.spKey = spKey;
        this.realSpKey = realSpKey;
    }

    public int getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getRealMd5() {
        return realMd5;
    }

    public String getRealPath() {
        return realPath;
    }

    public String getRealSpKey() {
        return realSpKey;
    }

    public String getSpKey() {
        return spKey;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public String getUrl() {
        return url;
    }

    public boolean isNeedUnzip() {
        return isNeedUnzip;
    }

    /**
     * Setters change the shared enum constant for the whole process, so a new url or md5 affects
     * every later downloader lookup and readiness check for that model.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedUnzip(boolean needUnzip) {
        isNeedUnzip = needUnzip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRealMd5(String realMd5) {
        this.realMd5 = realMd5;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public void setRealSpKey(String realSpKey) {
        this.realSpKey = realSpKey;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
