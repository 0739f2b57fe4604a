/*
 * Room entity and Gson model for one filter group, with the group number alone serving as identity
 * for equals, hashCode and sorting. Online-only values, the paid info object and the sample
 * picture list, are folded into the persisted paidInfo and samplePicture string columns by
 * parsePaidInfo and parseSamplePictures. onCompareLocal merges a freshly parsed online group with
 * its stored counterpart, keeping the local download, usage and ordering state and reporting
 * whether server fields changed. Child filters are either loaded from the database and cached in
 * filter_list by getFilterlists, or rebuilt from sample pictures by parseChildFilters and
 * getChildList.
 */
package com.renvozo.template.bean;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import core.framework.app.AppContextHolder;

import com.elrovio.beautyfilter.BeautyFilterConfig;
import com.elrovio.util.common.ColorUtils;
import com.elrovio.util.common.LocalSortable;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.renvozo.library.util.app.AppVersionUtils;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.renvozo.room.database.FilterDatabase;
import com.renvozo.webview.utils.GsonProvider;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * 类描述： 滤镜组数据类
 */
@Entity(tableName = "FILTER_GROUP")
public class FilterGroup extends BaseBean implements LocalSortable<FilterGroup> {
    @Ignore
    public static final int SIZE_MIN_CHILD_LIST = 2;
    /**
     * 主键
     */
    @PrimaryKey
    @ColumnInfo(name = "_id")
    private Long id;
    /**
     * 组号
     */
    @ColumnInfo(name = "NUMBER")
    private int number;
    /**
     * 版本控制类型
     */
    @SerializedName("version_control")
    @ColumnInfo(name = "VERSION_CONTROL")
    private int versionControl;
    /**
     * 可用最低版本
     */
    @SerializedName("min_version")
    @ColumnInfo(name = "MIN_VERSION")
    private String minVersion;
    /**
     * 可用最高版本
     */
    @SerializedName("max_version")
    @ColumnInfo(name = "MAX_VERSION")
    private String maxVersion;
    /**
     * 链接地址
     */
    @ColumnInfo(name = "FILE")
    private String file;
    /**
     * 组图标
     */
    @ColumnInfo(name = "ICON")
    private String icon;
    /**
     * 组选中图标
     */
    @SerializedName("union_icon")
    @ColumnInfo(name = "UNION_ICON")
    private String unionIcon;
    /**
     * 是否含有付费项
     */
    @SerializedName("is_paid")
    @ColumnInfo(name = "IS_PAID")
    private int isPaid;
    /**
     * 付费信息
     */
    @ColumnInfo(name = "PAID_INFO")
    private String paidInfo;
    /**
     * 是否是推荐滤镜组
     */
    @ColumnInfo(name = "RECOMMEND")
    private int recommend;

    /**
     * Compared in onCompareLocal, so a server change to is_in makes the merge report a difference.
     */
    @SerializedName("is_in")
    @ColumnInfo(name = "IS_IN")
    private int isIn;

    /**
     * Defaults to 0 and is not compared in onCompareLocal; the merge copies it from the stored
     * group, so the server value never replaces the local one.
     */
    @ColumnInfo(name = "IS_RECOMMEND")
    private int isRecommend = 0;
    /**
     * 是否包含推荐滤镜组
     */
    @ColumnInfo(name = "IS_CONTAIN_RECOMMEND_FILTER")
    private int isContainRecommendFilter = 0;

    /**
     * 样张
     */
    @ColumnInfo(name = "SAMPLE_PICTURE")
    private String samplePicture;
    /**
     * 名称
     */
    @ColumnInfo(name = "TITLE")
    private String title;
    /**
     * 滤镜描述
     */
    @ColumnInfo(name = "DESCRIPTION")
    private String description;
    /**
     * 该分组滤镜数量
     */
    @ColumnInfo(name = "COUNT")
    private int count;
    /**
     * 是否自动下载
     */
    @SerializedName("auto_download")
    @ColumnInfo(name = "AUTO_DOWNLOAD")
    private int autoDownload;
    /**
     * 是否已下载 0 未下载  1 已下载
     */
    @SerializedName("is_download")
    @ColumnInfo(name = "IS_DOWNLOAD")
    private int isDownload;
    /**
     * 滤镜是否下载中
     */
    @SerializedName("is_downloading")
    @ColumnInfo(name = "IS_DOWNLOADING")
    private boolean isDownloading;
    /**
     * 下载进度
     */
    @Ignore
    public int downloadProgress = -1;
    /**
     * 是否正在解压滤镜组
     */
    @Ignore
    private boolean isUnZiping;
    /**
     * 下载时间
     */
    @SerializedName("download_time")
    @ColumnInfo(name = "DOWNLOAD_TIME")
    private long downloadTime;
    /**
     * 对应下载滤镜组的某个滤镜是否被选中过
     */
    @SerializedName("is_use")
    @ColumnInfo(name = "IS_USE")
    private boolean isUse;
    /**
     * 是否是旧有数据
     */
    @SerializedName("old_data")
    @ColumnInfo(name = "OLD_DATA")
    private boolean oldData;
    /**
     * 是否展开
     */
    @ColumnInfo(name = "EXPAND")
    private boolean expand;
    /**
     * 价格
     */
    @ColumnInfo(name = "MONEY")
    private String money;
    /**
     * 排序值
     */
    @ColumnInfo(name = "SORT")
    private Integer sort;
    /**
     * 是否是应用内置滤镜
     */
    @SerializedName("is_internal")
    @ColumnInfo(name = "IS_INTERNAL")
    private boolean isInternal;
    /**
     * 服务端重复的组信息
     */
    @ColumnInfo(name = "REPEAT_INFO")
    private String repeatInfo;
    /**
     * 组内滤镜列表
     */
    @Ignore
    protected List<Filter> filter_list;
    /**
     * 子滤镜是否需要更新
     */
    @Ignore
    protected boolean isChildFilterUpdate;
    /**
     * 在线数据的filter分组后的付费信息
     */
    @SerializedName("paid_info")
    @Ignore
    protected PaidInfo onLinePaidInfo;

    /**
     * 在线数据的filter分组后的样张
     */
    @SerializedName("sample_picture")
    @Ignore
    protected List<SamplePicture> onLineSamplePicture;

    /**
     * 内置滤镜组的描述和说明文案id
     */
    @ColumnInfo(name = "ID_GROUP_EXPLAIN")
    @SerializedName("group_number")
    private String groupExplainId;
    /**
     * 服务器版本控制，判断是否是最后版本
     */
    @ColumnInfo(name = "IS_CURRENT_VSERSION")
    @SerializedName("is_currentversion")
    private int isCurrentversion;

    /**
     * Builds a group that carries only its key; number stays 0, so equals and hashCode treat it as
     * group 0 until setNumber is called.
     */
    @Ignore
    public FilterGroup(Long id) {
        this.id = id;
    }

    @Ignore
    public FilterGroup() {
    }

    public FilterGroup(Long id, int number, int versionControl, String minVersion, String maxVersion, String file, String icon, String unionIcon, int isPaid, String paidInfo, int recommend, String samplePicture, String title, String description, int count, int isDownload, boolean isDownloading, long downloadTime, boolean isUse, boolean oldData, int autoDownload, boolean isInternal, boolean expand, String money, Integer sort) {
        this.id = id;
        this.number = number;
        this.versionControl = versionControl;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.file = file;
        this.icon = icon;
        this.unionIcon = unionIcon;
        this.isPaid = isPaid;
        this.paidInfo = paidInfo;
        this.recommend = recommend;
        this.samplePicture = samplePicture;
        this.title = title;
        this.description = description;
        this.count = count;
        this.isDownload = isDownload;
        this.isDownloading = isDownloading;
        this.downloadTime = downloadTime;
        this.isUse = isUse;
        this.oldData = oldData;
        this.autoDownload = autoDownload;
        this.isInternal = isInternal;
        this.expand = expand;
        this.money = money;
        this.sort = sort;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getVersionControl() {
        return versionControl;
    }

    public void setVersionControl(int version_control) {
        this.versionControl = version_control;
    }


    public String getMinVersion() {
        return minVersion;
    }

    public void setMinVersion(String min_version) {
        this.minVersion = min_version;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    public void setMaxVersion(String max_version) {
        this.maxVersion = max_version;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUnionIcon() {
        return unionIcon;
    }

    public void setUnionIcon(String unionIcon) {
        this.unionIcon = unionIcon;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public void setIsPaid(int is_paid) {
        this.isPaid = is_paid;
    }

    public String getPaidInfo() {
        return paidInfo;
    }

    public void setPaidInfo(String paid_info) {
        this.paidInfo = paid_info;
    }

    /**
     * Copies the goods id from the online paid_info object into the persisted paidInfo value when
     * that object is present; otherwise the stored value is returned unchanged, so this is also
     * harmless on rows read from the database.
     */
    public String parsePaidInfo() {
        if (onLinePaidInfo != null) {
            paidInfo = onLinePaidInfo.mGoodId;
        }
        return paidInfo;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIsContainRecommendFilter() {
        return isContainRecommendFilter;
    }

    public void setIsContainRecommendFilter(int isContainRecommendFilter) {
        this.isContainRecommendFilter = isContainRecommendFilter;
    }

    public int getRecommend() {
        return recommend;
    }

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * Syncs the list and the SAMPLE_PICTURE JSON column in one direction: a list from the server
     * is serialized into samplePicture, otherwise a non-empty stored string is parsed back and
     * cached in the list. With neither present it returns null.
     */
    public List<SamplePicture> parseSamplePictures() {
        if (onLineSamplePicture != null) {
            samplePicture = GsonProvider.getGson().toJson(onLineSamplePicture);
        } else if (!TextUtils.isEmpty(samplePicture)) {
            // The anonymous TypeToken keeps the generic element type, so Gson builds SamplePicture
            // objects rather than maps.
            Type type = new TypeToken<List<SamplePicture>>() {
            }.getType();
            onLineSamplePicture = GsonProvider.fromJson(samplePicture, type);
        }
        return onLineSamplePicture;
    }

    public String getSamplePicture() {
        return samplePicture;
    }

    public void setSamplePicture(String sample_picture) {
        this.samplePicture = sample_picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(int autoDownload) {
        this.autoDownload = autoDownload;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        // Every assignment is logged at error level under the tag setIsDownload.
        Log.e("setIsDownload", isDownload + "");
        this.isDownload = isDownload;
    }

    public boolean getDownloading() {
        return isDownloading;
    }

    public void setDownloading(boolean downloading) {
        isDownloading = downloading;
    }

    public boolean isUnZiping() {
        return isUnZiping;
    }

    public void setUnZiping(boolean unZiping) {
        isUnZiping = unZiping;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public boolean getUse() {
        return isUse;
    }

    public void setUse(boolean use) {
        isUse = use;
    }

    public boolean getOldData() {
        return oldData;
    }

    public void setOldData(boolean oldData) {
        this.oldData = oldData;
    }

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public Integer getSort() {
        return sort;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }

    public boolean getInternal() {
        return isInternal;
    }

    public void setInternal(boolean sysBuiltin) {
        isInternal = sysBuiltin;
    }

    public String getRepeatInfo() {
        return repeatInfo;
    }

    public void setRepeatInfo(String repeatInfo) {
        this.repeatInfo = repeatInfo;
    }


    /**
     * zip 地址改为对应的 _new.zip 地址
     *
     * @return 新地址
     */
    public String getNewDownloadUrl() {
        // Cuts at the last dot anywhere in the string, then appends _new.zip; e.g. pack/group.zip
        // becomes pack/group_new.zip. A null or empty file, or one without .zip, is returned as
        // is.
        if (!TextUtils.isEmpty(file) && file.contains(".zip")) {
            return file.substring(0, file.lastIndexOf(".")) + "_new.zip";
        } else {
            return file;
        }
    }

    public String getName() {
        // Internal titles are split first on the pipe and then on the colon, taking the part after
        // the first colon; e.g. a title k:Name|rest gives Name.
        if (isInternal) {
            return title.split("\\|")[0].split(":")[1];
        } else {
            return title;
        }
    }

    /**
     * Replaces the cache that getFilterlists and getChildList read; a non-null list set here means
     * getFilterlists never queries the database.
     */
    public void setFilterList(List<Filter> filter_list) {
        this.filter_list = filter_list;
    }

    @Override
    public String toString() {
        // Prints just the group number, e.g. group 12 prints as 12.
        return getNumber() + "";
    }

    public List<SamplePicture> getOnLineSamplePicture() {
        return onLineSamplePicture;
    }

    /**
     * Clearing the cache makes the next getFilterlists call query the database again.
     */
    public synchronized void resetFilterList() {
        this.filter_list = null;
    }

    /**
     * Computes the value instead of returning the stored field; Room reads the private column
     * through this getter, so this result is what gets stored.
     */
    public int getIsCurrentversion() {
        try {
            // Only under version control mode 2 can the result be 0: an app version code of 120
            // with maxVersion 120 gives 0, with 121 gives 1. A null or non-numeric maxVersion
            // throws inside the try and falls through to 1.
            if (getVersionControl() == 2) {
                int version = AppVersionUtils.getVersionCode();
                if (version >= Integer.parseInt(getMaxVersion())) {
                    //此版本为最后一个可用版本
                    return 0;
                }
            }
        } catch (Exception e) {

        }
        return 1;
    }

    public void setIsCurrentversion(int isCurrentversion) {
        this.isCurrentversion = isCurrentversion;
    }

    public String getGroupExplainId() {
        return groupExplainId;
    }

    public void setGroupExplainId(String groupExplainId) {
        this.groupExplainId = groupExplainId;
    }

    public int getIsIn() {
        return isIn;
    }

    public void setIsIn(int isIn) {
        this.isIn = isIn;
    }

    /**
     * Returns the cache as it stands, possibly null, without touching the database.
     */
    public List<Filter> getFilterList() {
        return filter_list;
    }

    /**
     * 从数据库读取组内滤镜，部分分组按固定顺序排列
     */
    public List<Filter> getFilterlists() {
        // Only the first call, or the first after resetFilterList, queries the database; later
        // calls return the same list instance, so callers that modify it also modify the cache.
        if (filter_list == null) {
            filter_list = FilterDatabase.getFilterDao(AppContextHolder.getContext()).queryByGroupNumber(getNumber());
            // Group 5002 is reordered by the fixed id order below. indexOf yields -1 for ids not
            // listed, so those sort before every listed id and keep their relative order, since
            // Collections.sort is stable: ids 556, 477, 999 become 999, 477, 556.
            if (filter_list != null && getNumber() == 5002) {
                try {
                    List<Integer> order = Arrays.asList(477, 427, 576, 553, 668, 556);
                    Collections.sort(filter_list, (filter, other) -> Integer.compare(order.indexOf(filter.getFilterIdNotNull()),
                            order.indexOf(other.getFilterIdNotNull())));
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            }
            // Same fixed reordering for group 5016 with its own id order.
            if (filter_list != null && getNumber() == 5016) {
                try {
                    List<Integer> order = Arrays.asList(1191, 1192, 116, 118);
                    Collections.sort(filter_list, (filter, other) -> Integer.compare(order.indexOf(filter.getFilterIdNotNull()),
                            order.indexOf(other.getFilterIdNotNull())));
                } catch (Exception e) {
                    Debug.printStackTrace(e);
                }
            }
        }
        return filter_list;
    }

    @Override
    public boolean equals(Object obj) {
        // Matches on number only, so groups with different ids or titles are equal when numbers
        // agree, and a FilterRecommendGroup equals a plain group with the same number; hashCode
        // returns the number to stay consistent.
        return obj instanceof FilterGroup && ((FilterGroup) obj).getNumber() == this.number;
    }

    @Override
    public int hashCode() {
        return number;
    }

    /**
     * @param localBean 曾经更新, 或是本地的FilterGroup
     * @return 是否相同
     */
    @Override
    public boolean onCompareLocal(@NonNull FilterGroup localBean) {
        // Runs on the online group with its stored counterpart: the id is forced to the group
        // number, then local download, usage, ordering, pricing and child-list state are copied
        // over so the merged object keeps them.
        this.id = (long) number;
        downloadProgress = localBean.downloadProgress;
        isDownload = localBean.isDownload;
        isInternal = localBean.isInternal;
        isDownloading = localBean.isDownloading;
        downloadTime = localBean.downloadTime;
        isUse = localBean.isUse;
        oldData = localBean.oldData;
        expand = localBean.expand;
        money = localBean.money;
        sort = localBean.sort;
        paidInfo = localBean.paidInfo;
        isRecommend = localBean.isRecommend; //直接更新isRecommend
        repeatInfo = localBean.repeatInfo;
        this.isContainRecommendFilter = localBean.isContainRecommendFilter;
        filter_list = localBean.filter_list;
        // The child list counts as updated only when the group is downloaded, using the download
        // flag just copied from the local group, and the server file address differs from the
        // stored one; then the sample JSON is rebuilt from the online data, otherwise the stored
        // JSON is kept.
        isChildFilterUpdate = isDownload == 1 && !Objects.equals(file, localBean.file);
        if (isChildFilterUpdate) {
            parseSamplePictures();
        } else {
            samplePicture = localBean.samplePicture;
        }
        // Runs after paidInfo was copied from the local group, so an online goods id overwrites it
        // and the comparison below sets the server value against the local one.
        this.parsePaidInfo();
        // The single & evaluates every comparison without short-circuiting; int fields are boxed
        // for Objects.equals, which still compares by value. Fields copied from the local group
        // above would match trivially and are left out.
        boolean isEquals = Objects.equals(groupExplainId, localBean.groupExplainId)
                & Objects.equals(paidInfo, localBean.paidInfo)
                & Objects.equals(description, localBean.description)
                & Objects.equals(recommend, localBean.recommend)
                & Objects.equals(isIn, localBean.isIn)
                & Objects.equals(title, localBean.title)
                & Objects.equals(icon, localBean.icon)
                & Objects.equals(versionControl, localBean.versionControl)
                & Objects.equals(minVersion, localBean.minVersion)
                & Objects.equals(maxVersion, localBean.maxVersion)
                & Objects.equals(count, localBean.count)
                & Objects.equals(unionIcon, localBean.unionIcon);
        // Non-internal groups must also match on file address and number; for internal ones the
        // local number and id are taken over, so the merged object keeps the local key.
        if (!localBean.isInternal) {
            isEquals = isEquals & Objects.equals(file, localBean.file)
                    & Objects.equals(number, localBean.number);
        } else {
            number = localBean.number;
            id = localBean.id;
        }
        // A local isPaid of 2 is kept and left out of the comparison; any other local value must
        // match the server's.
        if (localBean.isPaid != 2) {
            isEquals &= Objects.equals(isPaid, localBean.isPaid);
        } else {
            isPaid = 2;
        }
        return isEquals;
    }

    @Override
    public int onSortCompare(@NonNull FilterGroup toCompareBean) {
        // Ascending by number; equal numbers give 0 through equals, so 5002 against 5016 gives -1
        // and the reverse gives 1.
        if (this.equals(toCompareBean)) return 0;
        return (this.number < toCompareBean.number) ? -1 : 1;
    }

    /**
     * 组内详情数据解析
     */
    public List<Filter> parseChildFilters() {
        // Builds a new list on each call from the sample pictures, without reading or updating
        // filter_list.
        List<Filter> result = new ArrayList<>();
        List<SamplePicture> samplePictures = parseSamplePictures();
        if (samplePictures != null) {
            for (SamplePicture picture : samplePictures) {
                Filter child = new Filter();
                // A missing sample number gives filter id -3; otherwise the string is converted by
                // ColorUtils.toInt.
                if (picture.getNumber() != null) {
                    child.setFilterId(ColorUtils.toInt(picture.getNumber()));
                } else {
                    child.setFilterId(-3);
                }
                String path;
                // Internal groups use a relative folder, others the configured filter root; e.g.
                // internal group 12 with child 34 gives filter_internal/12/34.
                if (isInternal) {
                    path = "filter_internal/" + getNumber();
                } else {
                    path = BeautyFilterConfig.instance.getFilterRootPath() + getNumber();
                }
                path = path + File.separator + child.getFilterIdNotNull();
                // Internal children count as downloaded with no file check, others only if their
                // folder exists; a child failing this still gets thumbnail, title and group number
                // but no material or config path.
                if (isInternal || new File(path).exists()) {
                    child.setIsDownload(1);
                    child.setMaterialPath(path);
                    String drawArray = path + File.separator + "drawArray.plist";
                    String filterConfig = path + File.separator + "filterConfig.plist";
                    // filterConfig.plist is preferred when it exists, and always for internal
                    // groups; drawArray.plist is the fallback, and needNewMode is set to YES only
                    // when that fallback is used.
                    if (new File(filterConfig).exists() || isInternal) {
                        drawArray = filterConfig;
                    }
                    child.setConfigPath(drawArray);
                    FilterData filterData = FilterDataHelper.parserFilterData(path, drawArray, child.getFilterIdNotNull(), 0);
                    if (filterData != null) {
                        // A non-positive alpha counts as full strength; the value is scaled to 0
                        // to 100, so 0.75 gives 75 and 0 gives 100.
                        float alpha = filterData.getFilterAlpha() <= 0 ? 1 : filterData.getFilterAlpha();
                        child.setAlpha((int) (alpha * 100));
                        child.setNeedBodyMask(filterData.isNeedBodyMask() ? "YES" : "");
                        child.setNeedHairMask(filterData.isNeedHairMask() ? "YES" : "");
                        child.setNeedNewMode(drawArray.contains("drawArray.plist") ? "YES" : "");
                    }
                }
                child.setThumbnail(picture.getUrl2());
                child.setEn(picture.getTitle());
                child.setGroupNumber(getNumber());
                result.add(child);
            }
        }
        return result;
    }

    /**
     * 子界面的小图标数据
     */
    public List<Filter> getChildList() {
        // Prefers the cached database list; a leading entry with filter id -200 is removed from
        // that cached list itself, and only the first entry is checked.
        List<Filter> filters = getFilterList();
        if (filters != null && filters.size() > 0) {
            Filter filter = filters.get(0);
            if (filter != null && filter.getFilterIdNotNull() == -200) {
                filters.remove(0);
            }
        } else {
            // With no cached children, a list is built from the sample pictures without any file
            // checks, and it is not stored in the cache.
            filters = new ArrayList<>();
            List<SamplePicture> pictures = parseSamplePictures();
            if (pictures != null) {
                for (SamplePicture picture : pictures) {
                    Filter child = new Filter();
                    if (picture.getNumber() != null) {
                        child.setFilterId(ColorUtils.toInt(picture.getNumber()));
                    } else {
                        child.setFilterId(-3);
                    }
                    child.setThumbnail(picture.getUrl2());
                    child.setEn(picture.getTitle());
                    child.setGroupNumber(getNumber());
                    filters.add(child);
                }
            }
        }
        return filters;
    }

    /**
     * @return 是否需要移除
     */
    @Override
    public boolean isNeedRemove() {
        // True only for groups that are neither internal nor downloaded; group 5015 is never
        // removed.
        return !isInternal && isDownload == 0 && number != 5015;
    }

    /**
     * 判断子滤镜列表是否有更新
     */
    public boolean isChildFilterUpdate() {
        // Set only by onCompareLocal and false until it has run.
        return isChildFilterUpdate;
    }

    /**
     * 在线数据的filter分组后的样张bean
     */
    public static class SamplePicture extends BaseBean {

        /**
         * number holds a string id that parseChildFilters and getChildList turn into a filter id;
         * of the two addresses, only url2 is used as a child thumbnail.
         */
        private String number;
        private String description;
        private String title;
        private String url;
        private String url2;

        /**
         * Leaves number, description and url2 null, so a picture built this way yields child id -3
         * and a null thumbnail.
         */
        public SamplePicture(String title, String url) {
            this.title = title;
            this.url = url;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl2() {
            return url2;
        }

        public void setUrl2(String url2) {
            this.url2 = url2;
        }
    }


    /**
     * 在线数据的filter分组后的付费信息bean
     */
    class PaidInfo implements Serializable {

        /**
         * Read by parsePaidInfo, which copies it into the persisted paidInfo value.
         */
        @SerializedName("goods_id")
        public String mGoodId;
    }

}
