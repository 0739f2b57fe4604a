/*
 * Holds one filter as a Room row in table FILTER, with a few fields also mapped for Gson, plus
 * transient state that is derived or looked up later. Identity rests only on the filter id:
 * equals, hashCode, toString and onSortCompare all read getFilterIdNotNull, so a null id counts as
 * 0. Several values are computed lazily and then cached on first read: defaultAlpha from Alpha,
 * materialPath from FilterPath, and configPath from materialPath and NeedNewMode. Because of that
 * caching, the fields they read must be set before the first read. getName and getFilterGroup
 * reach out through the application context, and onCompareLocal both compares two instances and
 * pulls local state from the other one.
 */
package com.renvozo.template.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import core.framework.app.AppContextHolder;

import com.renvozo.beautyplusme.common.utils.LanguageUtils;
import com.elrovio.util.common.LocalSortable;
import com.google.gson.annotations.SerializedName;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.room.database.AccountHelper;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

/**
 * 滤镜实体类
 *
 */
@Entity(tableName = "FILTER")
public class Filter extends BaseBean implements Cloneable, Serializable, LocalSortable<Filter> {
    /**
     * 主键
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey
    private Long id;

    /**
     * 滤镜id
     */
    @ColumnInfo(name = "FILTER_ID")
    @SerializedName("filter_id")
    private Integer filterId;

    /**
     * Persisted and carried over by clone and copy, but not part of the comparison in
     * onCompareLocal.
     */
    @ColumnInfo(name = "BEAUTY_ALPHA")
    private int BeautyAlpha;

    /**
     * filterPath
     */
    @ColumnInfo(name = "FILTER_PATH")
    private String FilterPath;

    /**
     * 滤镜强度
     */
    @ColumnInfo(name = "ALPHA")
    private int Alpha;

    /**
     * 滤镜缩略图
     */
    @ColumnInfo(name = "THUMBNAIL")
    private String Thumbnail;

    /**
     * DarkType, DarkAfter, ForceOpenDark and ForceOpenBlur are all stored and carried by clone and
     * copy, and none of them is compared in onCompareLocal.
     */
    @ColumnInfo(name = "DARK_TYPE")
    private int DarkType;

    @ColumnInfo(name = "DARK_AFTER")
    private boolean DarkAfter;

    @ColumnInfo(name = "FORCE_OPEN_DARK")
    private int ForceOpenDark;

    @ColumnInfo(name = "FORCE_OPEN_BLUR")
    private int ForceOpenBlur;

    /**
     * 统计id
     */
    @ColumnInfo(name = "STATICS_ID")
    private String StaticsID;

    /**
     * 权重
     */
    @ColumnInfo(name = "WEIGHT")
    private int Weight;

    /**
     * 最大次数
     */
    @ColumnInfo(name = "MAX_COUNT")
    private int MaxCount;

    /**
     * 是否需要mask
     */
    @ColumnInfo(name = "NEED_BODY_MASK")
    private String NeedBodyMask;

    /**
     * isNeedMask returns true when this field or NeedBodyMask equals "YES", ignoring case; null or
     * any other text counts as no.
     */
    @ColumnInfo(name = "NEED_HAIR_MASK")
    /**
     * 是否需要头发mask
     */
    private String NeedHairMask;


    /**
     * 是否使用新模式
     */
    @ColumnInfo(name = "NEED_NEW_MODE")
    private String NeedNewMode;

    /**
     * 英文名字
     */
    @ColumnInfo(name = "EN")
    private String en;

    /**
     * 中文名字
     */
    @ColumnInfo(name = "ZH")
    private String zh;

    /**
     * 台湾话名字
     */
    @ColumnInfo(name = "TW")
    private String tw;

    /**
     * 日本话名字
     */
    @ColumnInfo(name = "JP")
    private String jp;

    /**
     * 韩语名字
     */
    @ColumnInfo(name = "KO")
    private String ko;

    /**
     * 葡萄牙语名字
     */
    @ColumnInfo(name = "PT")
    private String pt;

    /**
     * 西班牙语名字
     */
    @ColumnInfo(name = "ES")
    private String es;

    /**
     * 越南语名字
     */
    @ColumnInfo(name = "VI")
    private String vi;

    /**
     * 泰国语名字
     */
    @ColumnInfo(name = "TH")
    private String th;

    /**
     * 印尼语名字
     */
    @ColumnInfo(name = "IN")
    private String in;

    /**
     * 分组
     */
    @ColumnInfo(name = "GROUP_NUMBER")
    @SerializedName("group_number")
    private int groupNumber;
    /**
     * 是否收藏滤镜
     */
    @ColumnInfo(name = "IS_COLLECTION")
    @SerializedName("is_collection")
    private int isCollection;
    /**
     * alpha
     */
    @ColumnInfo(name = "ALPHA_BEAUTIFY")
    private int AlphaBeautify;
    /**
     * setFilterGroup keeps this in step with the attached group, taking the group's id or null.
     */
    @ColumnInfo(name = "GROUP_ID")
    @SerializedName("group_id")
    private Long groupId;


    /**
     * 默认透明度
     */
    @Ignore
    private int defaultAlpha = -1;

    /**
     * Stored in the row, with -1 meaning unset; resetUserAlpha takes it only when asked to use the
     * look alpha and the value is not -1.
     */
    @ColumnInfo(name = "NONE_LOOK_ALPHA")
    private int noneLookAlpha = -1;

    /**
     * Not stored by Room; it stays -1 until initUserAlpha or resetUserAlpha fills it from
     * noneLookAlpha or getDefaultAlpha.
     */
    @Ignore
    private int userAlpha = -1;

    /**
     * 下载状态
     */
    @ColumnInfo(name = "IS_DOWNLOAD")
    private int isDownload = 0;

    /**
     * 是否推荐滤镜
     */
    @ColumnInfo(name = "IS_RECOMMEND")
    private int isRecommend = 0;
    /**
     * 推荐滤镜类型
     */
    @Ignore
    private int recommendType = 0;

    /**
     * 素材文件夹路径
     */
    @Ignore
    private String materialPath;

    /**
     * Read only by getName, and only for filter id 1, where an empty value falls back to "Preset".
     */
    @Ignore
    private String lookName;

    /**
     * Not persisted, and not carried by clone or copy, so a duplicate always starts at 0.
     */
    @Ignore
    private int faculaId;

    /**
     * 颜色
     */
    @Ignore
    private int themeColor;
    /**
     * 滤镜收藏时间
     */
    @ColumnInfo(name = "COLLECT_TIME")
    private long collectTime;

    /**
     * 滤镜文件
     */
    @ColumnInfo(name = "FILE")
    private String file;

    /**
     * 滤镜sample图片
     */
    @ColumnInfo(name = "SAMPLE_PICTURE")
    private String samplePicture;


    /**
     * Guarded by this instance's monitor, shared by setFilterGroup and the synchronized
     * getFilterGroup.
     */
    @Ignore
    private FilterGroup filterGroup;

    /**
     * 滤镜配置表路径
     */
    @Ignore
    private String configPath;

    @Ignore
    public Filter() {
    }

    /**
     * Sets only the primary key; everything else, filterId included, keeps its default, so equals
     * treats the object as filter id 0.
     */
    @Ignore
    public Filter(Long id) {
        this.id = id;
    }

    /**
     * Sets four fields for an in-memory filter; FilterPath stays null, so getMaterialPath returns
     * the given materialPath as it is and never derives it.
     */
    @Ignore
    public Filter(int filterId, String materialPath, String en, int themeColor) {
        this.filterId = filterId;
        this.materialPath = materialPath;
        this.en = en;
        this.themeColor = themeColor;
    }


    /**
     * Like the four-argument form but without a name or theme colour; getName then falls back to
     * en, which is null here.
     */
    @Ignore
    public Filter(int filterId, String materialPath) {
        this.filterId = filterId;
        this.materialPath = materialPath;
    }

    public Filter(Long id, Integer filterId, int BeautyAlpha, String FilterPath, int Alpha, int noneLookAlpha, String Thumbnail, int DarkType, boolean DarkAfter,
                  int ForceOpenDark, int ForceOpenBlur, String StaticsID, int Weight, int MaxCount, String NeedBodyMask, String NeedHairMask, String NeedNewMode
            , String en, String zh, String tw, String jp, String ko, String pt, String es, String vi, String th, String in, int groupNumber, int isCollection, int AlphaBeautify, Long groupId) {
        this.id = id;
        this.filterId = filterId;
        this.BeautyAlpha = BeautyAlpha;
        this.FilterPath = FilterPath;
        this.Alpha = Alpha;
        this.noneLookAlpha = noneLookAlpha;
        this.Thumbnail = Thumbnail;
        this.DarkType = DarkType;
        this.DarkAfter = DarkAfter;
        this.ForceOpenDark = ForceOpenDark;
        this.ForceOpenBlur = ForceOpenBlur;
        this.StaticsID = StaticsID;
        this.Weight = Weight;
        this.MaxCount = MaxCount;
        this.NeedBodyMask = NeedBodyMask;
        this.NeedHairMask = NeedHairMask;
        this.NeedNewMode = NeedNewMode;
        this.en = en;
        this.zh = zh;
        this.tw = tw;
        this.jp = jp;
        this.ko = ko;
        this.pt = pt;
        this.es = es;
        this.vi = vi;
        this.th = th;
        this.in = in;
        this.groupNumber = groupNumber;
        this.isCollection = isCollection;
        this.AlphaBeautify = AlphaBeautify;
        this.groupId = groupId;
        // Fixes defaultAlpha to the loaded Alpha, so a later setAlpha does not change it: loaded
        // Alpha 80, then setAlpha(50), and getDefaultAlpha still returns 80.
        this.defaultAlpha = Alpha;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setZh(String zh) {
        this.zh = zh;
    }

    public void setTw(String tw) {
        this.tw = tw;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getBeautyAlpha() {
        return BeautyAlpha;
    }

    public void setBeautyAlpha(int BeautyAlpha) {
        this.BeautyAlpha = BeautyAlpha;
    }

    public String getFilterPath() {
        return FilterPath;
    }

    public void setFilterPath(String FilterPath) {
        this.FilterPath = FilterPath;
    }

    public int getAlpha() {
        return Alpha;
    }

    public void setAlpha(int Alpha) {
        this.Alpha = Alpha;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public int getDarkType() {
        return DarkType;
    }

    public void setDarkType(int DarkType) {
        this.DarkType = DarkType;
    }

    public boolean getDarkAfter() {
        return DarkAfter;
    }

    public void setDarkAfter(boolean DarkAfter) {
        this.DarkAfter = DarkAfter;
    }

    public int getForceOpenDark() {
        return ForceOpenDark;
    }

    public void setForceOpenDark(int ForceOpenDark) {
        this.ForceOpenDark = ForceOpenDark;
    }

    public int getForceOpenBlur() {
        return ForceOpenBlur;
    }

    public void setForceOpenBlur(int ForceOpenBlur) {
        this.ForceOpenBlur = ForceOpenBlur;
    }

    public String getStaticsID() {
        return StaticsID;
    }

    public void setStaticsID(String StaticsID) {
        this.StaticsID = StaticsID;
    }

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int Weight) {
        this.Weight = Weight;
    }

    public int getMaxCount() {
        return MaxCount;
    }

    public void setMaxCount(int MaxCount) {
        this.MaxCount = MaxCount;
    }

    public String getNeedBodyMask() {
        return NeedBodyMask;
    }

    public void setNeedBodyMask(String NeedBodyMask) {
        this.NeedBodyMask = NeedBodyMask;
    }

    public String getNeedHairMask() {
        return NeedHairMask;
    }

    public void setNeedHairMask(String NeedHairMask) {
        this.NeedHairMask = NeedHairMask;
    }

    public String getNeedNewMode() {
        return NeedNewMode;
    }

    public void setNeedNewMode(String NeedNewMode) {
        this.NeedNewMode = NeedNewMode;
    }

    public int getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getAlphaBeautify() {
        return AlphaBeautify;
    }

    public void setAlphaBeautify(int AlphaBeautify) {
        this.AlphaBeautify = AlphaBeautify;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public long getCollectTime() {
        return collectTime;
    }

    public void setCollectTime(long collectTime) {
        this.collectTime = collectTime;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getFaculaId() {
        return faculaId;
    }

    public void setFaculaId(int faculaId) {
        this.faculaId = faculaId;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    /**
     * Two filters are equal only when their filter ids are equal, with null read as 0, so a filter
     * with a null id equals one whose id is 0 whatever the other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof Filter)) {
            return false;
        }
        int selfFilterId = getFilterIdNotNull();
        int otherFilterId = ((Filter) o).getFilterIdNotNull();
        if (selfFilterId == otherFilterId) {
            return true;
        }
        return false;
    }

    /**
     * Returns the same normalised id that equals compares, which keeps hash-based sets and maps
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return getFilterIdNotNull();
    }

    /**
     * Prints only the id digits, for example "12", or "0" when the id is null.
     */
    @Override
    public String toString() {
        return getFilterIdNotNull() + "";
    }


    /**
     * Builds a new instance through setters instead of Object.clone, so only the listed fields
     * transfer. isCollection, collectTime, isDownload, file, samplePicture, lookName, faculaId,
     * themeColor and filterGroup keep their defaults in the copy. materialPath and configPath are
     * copied as raw fields, so they arrive only if they were already derived.
     */
    @Override
    public Filter clone() {
        Filter ss = new Filter();
        ss.setId(id);
        ss.setFilterId(filterId);
        ss.setBeautyAlpha(BeautyAlpha);
        ss.setFilterPath(FilterPath);
        ss.setAlpha(Alpha);
        ss.setDefaultAlpha(defaultAlpha);
        ss.setNoneLookAlpha(noneLookAlpha);
        ss.setUserAlpha(userAlpha);
        ss.setAlphaBeautify(AlphaBeautify);
        ss.setThumbnail(Thumbnail);
        ss.setDarkType(DarkType);
        ss.setDarkAfter(DarkAfter);
        ss.setForceOpenDark(ForceOpenDark);
        ss.setForceOpenBlur(ForceOpenBlur);
        ss.setStaticsID(StaticsID);
        ss.setWeight(Weight);
        ss.setMaxCount(MaxCount);
        ss.setNeedBodyMask(NeedBodyMask);
        ss.setNeedHairMask(NeedHairMask);
        ss.setEn(en);
        ss.setZh(zh);
        ss.setTw(tw);
        ss.setJp(jp);
        ss.setKo(ko);
        ss.setPt(pt);
        ss.setEs(es);
        ss.setVi(vi);
        ss.setTh(th);
        ss.setIn(in);
        ss.setConfigPath(configPath);
        ss.setMaterialPath(materialPath);
        ss.setGroupNumber(groupNumber);
        ss.setGroupId(groupId);
        ss.setNeedNewMode(NeedNewMode);
        ss.setIsRecommend(isRecommend);
        ss.setRecommendType(recommendType);
        return ss;
    }

    /**
     * Copies this instance's state into target, not the reverse; a null target is ignored. It
     * covers the same fields as clone plus isCollection, and leaves every other field of target
     * untouched.
     */
    public void copy(Filter target) {
        if (target == null) {
            return;
        }
        target.setId(id);
        target.setFilterId(filterId);
        target.setBeautyAlpha(BeautyAlpha);
        target.setFilterPath(FilterPath);
        target.setAlpha(Alpha);
        target.setDefaultAlpha(defaultAlpha);
        target.setNoneLookAlpha(noneLookAlpha);
        target.setUserAlpha(userAlpha);
        target.setAlphaBeautify(AlphaBeautify);
        target.setThumbnail(Thumbnail);
        target.setDarkType(DarkType);
        target.setDarkAfter(DarkAfter);
        target.setForceOpenDark(ForceOpenDark);
        target.setForceOpenBlur(ForceOpenBlur);
        target.setStaticsID(StaticsID);
        target.setWeight(Weight);
        target.setMaxCount(MaxCount);
        target.setNeedBodyMask(NeedBodyMask);
        target.setNeedHairMask(NeedHairMask);
        target.setEn(en);
        target.setZh(zh);
        target.setTw(tw);
        target.setJp(jp);
        target.setKo(ko);
        target.setPt(pt);
        target.setEs(es);
        target.setVi(vi);
        target.setTh(th);
        target.setIn(in);
        target.setConfigPath(configPath);
        target.setMaterialPath(materialPath);
        target.setGroupNumber(groupNumber);
        target.setGroupId(groupId);
        target.setNeedNewMode(NeedNewMode);
        target.setIsCollection(isCollection);
        target.setIsRecommend(isRecommend);
        target.setRecommendType(recommendType);
    }

    /**
     * Lazily takes Alpha the first time defaultAlpha is still -1, then keeps it: setAlpha(70),
     * getDefaultAlpha gives 70, then setAlpha(40), and it still gives 70.
     */
    public int getDefaultAlpha() {
        if (defaultAlpha == -1) {
            defaultAlpha = Alpha;
        }
        return defaultAlpha;
    }

    public void setDefaultAlpha(int defaultAlpha) {
        this.defaultAlpha = defaultAlpha;
    }

    public int getNoneLookAlpha() {
        return noneLookAlpha;
    }

    public void setNoneLookAlpha(int noneLookAlpha) {
        this.noneLookAlpha = noneLookAlpha;
    }

    public int getUserAlpha() {
        return userAlpha;
    }

    public void setUserAlpha(int userAlpha) {
        this.userAlpha = userAlpha;
    }

    /**
     * Only fills userAlpha while it is still -1, so a value the user has already set survives
     * repeated calls; resetUserAlpha overwrites it unconditionally.
     */
    public void initUserAlpha(boolean useLookAlpha) {
        if (userAlpha == -1) {
            resetUserAlpha(useLookAlpha);
        }
    }

    /**
     * With noneLookAlpha 60 and Alpha 80: reset(true) gives 60 and reset(false) gives 80. With
     * noneLookAlpha -1, reset(true) also gives 80 through getDefaultAlpha.
     */
    public void resetUserAlpha(boolean useLookAlpha) {
        if (useLookAlpha && noneLookAlpha != -1) {
            userAlpha = noneLookAlpha;
        } else {
            userAlpha = getDefaultAlpha();
        }
    }

    /**
     * Derives and caches the folder only when it is empty and FilterPath is set. Id 0 uses
     * FilterPath itself; any other id uses its parent, so "/a/b/filter.png" with id 5 gives
     * "/a/b". If getParent yields null, nothing is cached and the next call derives it again.
     */
    public String getMaterialPath() {
        if (TextUtils.isEmpty(materialPath) && !TextUtils.isEmpty(getFilterPath())) {
            if (getFilterIdNotNull() == 0) {
                setMaterialPath(getFilterPath());
            } else {
                setMaterialPath(new File(getFilterPath()).getParent());
            }
        }
        return materialPath;
    }

    public void setMaterialPath(String materialPath) {
        this.materialPath = materialPath;
    }

    /**
     * A null NeedNewMode gives false, because the comparison is called on the constant.
     */
    public boolean isNeedNewMode() {
        return "YES".equalsIgnoreCase(getNeedNewMode());
    }

    public boolean isNeedMask() {
        return "YES".equalsIgnoreCase(getNeedBodyMask()) || "YES".equalsIgnoreCase(getNeedHairMask());
    }

    /**
     * Id 1 reports "Preset"; any other id reports its digits, and a null id reports "0".
     */
    public String getFilterStatisticId() {
        if (getFilterIdNotNull() == 1) {
            return "Preset";
        } else {
            return getFilterIdNotNull() + "";
        }
    }

    public String getLookName() {
        return lookName;
    }

    public void setLookName(String lookName) {
        this.lookName = lookName;
    }

    /**
     * Computed once and then cached, so NeedNewMode and the material path must be settled before
     * the first call. For example, materialPath "/a/b" in new mode gives "/a/b/drawArray.plist",
     * otherwise "/a/b/filterConfig.plist".
     */
    public String getConfigPath() {
        if (TextUtils.isEmpty(configPath)) {
            if (isNeedNewMode()) {
                setConfigPath(getMaterialPath() + File.separator + "drawArray.plist");
            } else {
                setConfigPath(getMaterialPath() + File.separator + "filterConfig.plist");
            }
        }
        return configPath;
    }

    public void setConfigPath(String configPath) {
        this.configPath = configPath;
    }

    /**
     * Id 0 and an empty material folder both give false without touching storage; otherwise each
     * call checks whether ar/configuration.plist exists under the folder.
     */
    public boolean isMakeupFilter() {
        if (getFilterIdNotNull() == 0) {
            return false;
        }
        if (TextUtils.isEmpty(getMaterialPath())) {
            return false;
        }
        if (FileUtils.isFileExist(getMaterialPath() + "/ar/configuration.plist")) {
            return true;
        }
        return false;
    }

    public String getSamplePicture() {
        return samplePicture;
    }

    public void setSamplePicture(String samplePicture) {
        this.samplePicture = samplePicture;
    }

    @Deprecated
    public Integer getFilterId() {
        return filterId;
    }

    public void setFilterId(Integer filterId) {
        this.filterId = filterId;
    }

    /**
     * Maps a null id to 0; identity, sorting, naming and path derivation all use this instead of
     * the nullable getter.
     */
    public int getFilterIdNotNull() {
        if (filterId == null) {
            return 0;
        }
        return filterId.intValue();
    }

    /**
     * Sets the group and groupId together under the same monitor getFilterGroup holds, so a reader
     * never sees one without the other; passing null clears both.
     */
    public void setFilterGroup(FilterGroup filterGroup) {
        synchronized (this) {
            this.filterGroup = filterGroup;
            groupId = filterGroup == null ? null : filterGroup.getId();
        }
    }

    /**
     * A group set through setFilterGroup wins. Otherwise it looks up the group by groupNumber, not
     * groupId, and returns that result without storing it, so every call repeats the lookup until
     * a group is set. When the lookup finds nothing, the result is null.
     */
    public synchronized FilterGroup getFilterGroup() {
        if (filterGroup != null) {
            return filterGroup;
        }
        AccountHelper helper = AccountHelper.getInstance(AppContextHolder.getContext());
        FilterGroup filterGroup = helper.getFilterGroupByNumber(getGroupNumber());
        if (filterGroup == null) {
            return this.filterGroup;
        }
        return filterGroup;
    }


    public String getEn() {
        return en;
    }

    public String getZh() {
        return zh;
    }

    public String getTw() {
        return tw;
    }

    public String getJp() {
        return jp;
    }

    public String getKo() {
        return ko;
    }

    public String getPt() {
        return pt;
    }

    public String getEs() {
        return es;
    }

    public String getVi() {
        return vi;
    }

    public String getTh() {
        return th;
    }

    public String getIn() {
        return in;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public void setKo(String ko) {
        this.ko = ko;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public void setEs(String es) {
        this.es = es;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public void setTh(String th) {
        this.th = th;
    }

    public void setIn(String in) {
        this.in = in;
    }

    /**
     * Filter id 1 shows lookName, or "Preset" when that is empty. Otherwise the app's language
     * code is matched case-insensitively against TW, ZH, JP, KO, PT, ES, VI, TH and IN, and the
     * matching name is used. An empty localised name or an unmatched code falls back to en; for
     * example, code "ko" with an empty ko returns en.
     */
    public String getName() {
        if (getFilterIdNotNull() == 1) {
            return TextUtils.isEmpty(lookName) ? "Preset" : lookName;
        }
        String country = LanguageUtils.getLanguageCode(AppContextHolder.getContext());
        if ("TW".equalsIgnoreCase(country) || "tw".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getTw()) ? getEn() : getTw();
        }
        if ("ZH".equalsIgnoreCase(country) || "zh".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getZh()) ? getEn() : getZh();
        }
        if ("JP".equalsIgnoreCase(country) || "jp".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getJp()) ? getEn() : getJp();
        }
        if ("KO".equalsIgnoreCase(country) || "ko".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getKo()) ? getEn() : getKo();
        }
        if ("PT".equalsIgnoreCase(country) || "pt".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getPt()) ? getEn() : getPt();
        }
        if ("ES".equalsIgnoreCase(country) || "es".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getEs()) ? getEn() : getEs();
        }
        if ("VI".equalsIgnoreCase(country) || "vi".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getVi()) ? getEn() : getVi();
        }
        if ("TH".equalsIgnoreCase(country) || "th".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getTh()) ? getEn() : getTh();
        }
        if ("IN".equalsIgnoreCase(country) || "in".equalsIgnoreCase(country)) {
            return TextUtils.isEmpty(getIn()) ? getEn() : getIn();
        }
        return getEn();
    }

    /**
     * 是否可清除，滤镜都能清除
     *
     * @return true
     */
    @Override
    public boolean isNeedRemove() {
        return true;
    }

    /**
     * Uses the non-short-circuit & so every field is compared. Whatever the result, it then adopts
     * id, recommendType, isRecommend, collectTime, isCollection and themeColor from result, so
     * this instance takes those values even when the other fields differ.
     */
    @Override
    public boolean onCompareLocal(@NonNull Filter result) {
        boolean isSame = Objects.equals(filterId, result.filterId)
                & Objects.equals(en, result.en)
                & Objects.equals(groupNumber, result.groupNumber)
                & Objects.equals(Thumbnail, result.Thumbnail)
                & Objects.equals(NeedBodyMask, result.NeedBodyMask)
                & Objects.equals(NeedHairMask, result.NeedHairMask)
                & Objects.equals(NeedNewMode, result.NeedNewMode)
                & Alpha == result.Alpha
                & noneLookAlpha == result.noneLookAlpha;
        // This step runs after the comparison, so the fields taken over here never affect isSame.
        id = result.id;
        recommendType = result.recommendType;
        isRecommend = result.isRecommend;
        collectTime = result.collectTime;
        isCollection = result.isCollection;
        themeColor = result.themeColor;
        return isSame;
    }

    /**
     * Equal ids give 0; any other pair is ordered ascending by filterId, for example 3 against 7
     * gives -1 and 7 against 3 gives 1.
     */
    @Override
    public int onSortCompare(@NonNull Filter compare) {
        if (this.equals(compare)) {
            return 0;
        }
        return filterId < compare.filterId ? -1 : 1;
    }
}
