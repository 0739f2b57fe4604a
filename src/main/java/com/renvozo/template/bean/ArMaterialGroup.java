/*
 * Describes one group of AR materials, both as a Room row in AR_MATERIAL_GROUP and as an object
 * parsed from JSON by Gson. Room builds rows through the unannotated full constructor; the other
 * constructors are @Ignore and serve code and Gson. Every constructor first resets the same
 * defaults, notably sort -1 and groupType -2. groupType decides the display name, the analytics
 * position and whether the group counts as extra. Fields marked @Ignore, such as the ad platform
 * list, icon resource, type and materials, live only in memory, so a group read back from the
 * database has lost them.
 */
package com.renvozo.template.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.elrovio.camera.ardata.IPArAdData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Entity(tableName = "AR_MATERIAL_GROUP")
public class ArMaterialGroup extends BaseBean {

    /**
     * One entry of the "ad_platforms" array, pairing a platform name with its ad id; toIPArAdData
     * turns each one into a rewarded-video platform.
     */
    public final class AdPlatformJsonBean extends BaseBean {
        @SerializedName("ad_id")
        private String adId;
        @SerializedName("platform")
        private String platform;

        public AdPlatformJsonBean(String platform, String adId) {
            this.platform = platform;
            this.adId = adId;
        }

        public String getAdId() {
            return this.adId;
        }

        public String getPlatform() {
            return this.platform;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }
    }

    /**
     * Gson fills this key from JSON "id", but strikeBox overwrites it with number.
     */
    @SerializedName("id")
    @PrimaryKey
    @ColumnInfo(name = "_id")
    public Long id;

    /**
     * Not stored, so only a freshly parsed group keeps it, and that decides whether toIPArAdData
     * emits any platforms.
     */
    @Ignore
    @SerializedName("ad_platforms")
    private List<AdPlatformJsonBean> adPlatforms;
    @SerializedName("ad_slot_id")
    @ColumnInfo(name = "AD_SLOT_ID")
    public String adSlotId;
    @SerializedName("end_time")
    @ColumnInfo(name = "END_TIME")
    public long endTime;
    @SerializedName("max_version")
    @ColumnInfo(name = "MAX_VERSION")
    public String maxVersion;

    @ColumnInfo(name = "MIN_VERSION")
    @SerializedName("min_version")
    public String minVersion;

    @ColumnInfo(name = "NUMBER")
    @SerializedName("number")
    public int number;

    @SerializedName("ip_logo")
    @ColumnInfo(name = "IP_LOGO")
    public String ipLogo;

    @ColumnInfo(name = "VERSION_CONTROL")
    @SerializedName("version_control")
    public int versionControl;

    @ColumnInfo(name = "ICON")
    @SerializedName("icon")
    public String icon;

    @SerializedName("title")
    @ColumnInfo(name = "TITLE")
    public String title;

    @ColumnInfo(name = "SORT")
    @SerializedName("sort")
    public int sort;

    @ColumnInfo(name = "SEQUENCE")
    public String sequence;

    @ColumnInfo(name = "GROUP_RED")
    @SerializedName("group_red")
    public int groupRed;

    @ColumnInfo(name = "ONLINE_AT")
    public int onlineAt = 0;

    @ColumnInfo(name = "IS_RED")
    public int isRed;
    @Ignore
    private int groupIconResource;

    /**
     * Defaults to -2 in every constructor and changes only through setGroupType or the (number,
     * groupIconResource) constructor.
     */
    @Ignore
    private int groupType;

    @SerializedName("is_ip")
    @ColumnInfo(name = "IS_IP")
    public int isIp = 0;


    /**
     * Starts as an empty list in every constructor, so it is non-null unless setMaterials passes
     * null.
     */
    @Ignore
    private List<ArMaterial> materials;

    public int getSort() {
        return this.sort;
    }

    public String getTitle() {
        return this.title;
    }

    public int getVersionControl() {
        return this.versionControl;
    }

    public String getAdSlotId() {
        return this.adSlotId;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Joins the group name and the index, for example "Hot_3" for type 1 and index 3, or "37_0"
     * for a default-type group with number 37; a negative index yields an empty string.
     */
    public String getGroupAnalyPosition(int i) {
        if (i < 0) {
            return "";
        }
        return getGroupName() + "_" + i;
    }

    public int getGroupIconResource() {
        return this.groupIconResource;
    }

    /**
     * Maps the fixed types 1, 2, 3 and 6 to "Hot", "New", "My" and "Montage". Any other type,
     * including the default -2, falls back to the group number as text, so number 12 gives "12".
     */
    public String getGroupName() {
        int groupType = this.groupType;
        if (groupType != 1) {
            if (groupType != 2) {
                if (groupType != 3) {
                    if (groupType != 6) {
                        return String.valueOf(getNumber());
                    }
                    return "Montage";
                }
                return "My";
            }
            return "New";
        }
        return "Hot";
    }

    public int getGroupRed() {
        return this.groupRed;
    }

    public int getGroupType() {
        return this.groupType;
    }


    public String getIcon() {
        return this.icon;
    }

    public Long getId() {
        return this.id;
    }

    public String getIpLogo() {
        return this.ipLogo;
    }

    public int getIsIp() {
        return this.isIp;
    }

    public int getIsRed() {
        return this.isRed;
    }

    public List<ArMaterial> getMaterials() {
        return this.materials;
    }

    public String getMaxVersion() {
        return this.maxVersion;
    }

    public String getMinVersion() {
        return this.minVersion;
    }

    public int getNumber() {
        return this.number;
    }

    public int getOnlineAt() {
        return this.onlineAt;
    }

    public String getSequence() {
        return this.sequence;
    }

    /**
     * True whenever groupType differs from the -2 default, for example after the (number,
     * groupIconResource) constructor set it to the number.
     */
    public boolean isExtralGroup() {
        return this.groupType != -2;
    }

    public void setAdSlotId(String adSlotId) {
        this.adSlotId = adSlotId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setGroupIconResource(int groupIconResource) {
        this.groupIconResource = groupIconResource;
    }

    public void setGroupRed(int groupRed) {
        this.groupRed = groupRed;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIpLogo(String ipLogo) {
        this.ipLogo = ipLogo;
    }

    public void setIsIp(int isIp) {
        this.isIp = isIp;
    }

    public void setIsRed(int isRed) {
        this.isRed = isRed;
    }

    public void setMaterials(List<ArMaterial> materials) {
        this.materials = materials;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOnlineAt(int onlineAt) {
        this.onlineAt = onlineAt;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersionControl(int versionControl) {
        this.versionControl = versionControl;
    }

    /**
     * Turns the number into the primary key, so two groups with the same number map to the same
     * key; call it before inserting, since Room uses id as the key.
     */
    public void strikeBox() {
        this.id = Long.valueOf((long) this.number);
    }

    /**
     * Builds an ad configuration for a rewarded-video slot: the slot id from this group, one slot
     * type "rewarded_video", the switch on and mode 1.
     */
    public IPArAdData toIPArAdData() {
        IPArAdData data = new IPArAdData();
        data.setAdSlotId(this.adSlotId);
        ArrayList slotTypes = new ArrayList();
        slotTypes.add("rewarded_video");
        data.setAdSlotTypes(slotTypes);
        data.setAdswitch(true);
        data.setMode(1);
        // Platforms are added only when the parsed list is non-empty; otherwise setPlatforms is
        // never called, as for any group loaded from the database.
        if (this.adPlatforms != null && !this.adPlatforms.isEmpty()) {
            ArrayList platforms = new ArrayList();
            for (AdPlatformJsonBean bean : this.adPlatforms) {
                // Platform and AdId are inner classes of IPArAdData, so they must be created
                // through this data instance.
                IPArAdData.Platform platform = data.new Platform();
                platform.setPlatform(bean.getPlatform());
                // Only the exact, case-sensitive name "admob" gets setShowimes(1); other platforms
                // leave it untouched.
                if ("admob".equals(bean.getPlatform())) {
                    platform.setShowimes(1);
                }
                platform.setType("rewarded_video");
                platform.setTestId(bean.getAdId());
                // Each platform gets exactly one AdId, the same id that was set as its test id.
                ArrayList adIds = new ArrayList();
                IPArAdData.AdId adId = data.new AdId();
                adId.setAdId(bean.getAdId());
                adIds.add(adId);
                platform.setAdIds(adIds);
                platforms.add(platform);
            }
            data.setPlatforms(platforms);
        }
        return data;
    }

    /**
     * Gson uses this no-argument constructor, so parsed groups start with these defaults and an
     * empty materials list before their fields are filled.
     */
    @Ignore
    public ArMaterialGroup() {
        this.number = 0;
        this.versionControl = 0;
        this.endTime = 0;
        this.sort = -1;
        this.groupRed = 0;
        this.onlineAt = 0;
        this.isRed = 0;
        this.isIp = 0;
        this.groupType = -2;
        this.materials = new ArrayList();
    }

    @Ignore
    public ArMaterialGroup(Long id) {
        this.number = 0;
        this.versionControl = 0;
        this.endTime = 0;
        this.sort = -1;
        this.groupRed = 0;
        this.onlineAt = 0;
        this.isRed = 0;
        this.isIp = 0;
        this.groupType = -2;
        this.materials = new ArrayList();
        this.id = id;
    }

    /**
     * Builds a local group whose type equals its number, so number 2 gives type 2 and the name
     * "New"; the defaults are reset first and then overwritten.
     */
    @Ignore
    public ArMaterialGroup(int number, int groupIconResource) {
        this.number = 0;
        this.versionControl = 0;
        this.endTime = 0;
        this.sort = -1;
        this.groupRed = 0;
        this.onlineAt = 0;
        this.isRed = 0;
        this.isIp = 0;
        this.groupType = -2;
        this.materials = new ArrayList();
        this.number = number;
        this.groupType = number;
        this.groupIconResource = groupIconResource;
    }

    /**
     * The constructor Room uses when reading rows: it covers exactly the sixteen stored columns
     * and leaves the ignored fields at their defaults, groupType -2 and an empty materials list.
     */
    public ArMaterialGroup(Long id, int number, int versionControl, String minVersion, String maxVersion, long endTime, String icon, String title, int sort, int groupRed, int onlineAt, String sequence, int isRed, int isIp, String adSlotId, String ipLogo) {
        this.number = 0;
        this.versionControl = 0;
        this.endTime = 0;
        this.sort = -1;
        this.groupRed = 0;
        this.onlineAt = 0;
        this.isRed = 0;
        this.isIp = 0;
        this.groupType = -2;
        this.materials = new ArrayList();
        this.id = id;
        this.number = number;
        this.versionControl = versionControl;
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.endTime = endTime;
        this.icon = icon;
        this.title = title;
        this.sort = sort;
        this.groupRed = groupRed;
        this.onlineAt = onlineAt;
        this.sequence = sequence;
        this.isRed = isRed;
        this.isIp = isIp;
        this.adSlotId = adSlotId;
        this.ipLogo = ipLogo;
    }
}
