/*
 * Maps the saved device location to one of four region letters and answers country questions from
 * it. saveLocation stores a LocationBean as JSON, and getSavedLocation reads it back.
 * getLocationOrDefault falls back to a fixed US bean when nothing parses. Every region or country
 * query goes through getLocationOrDefault, so each one answers as if the device were in the US
 * until saveLocation has run. getRegionCode looks up the bean's country code in a hard-coded JSON
 * table of uppercase two-letter codes, with "A" as the fallback. The location source type is
 * stored separately as a string, and getSimOrGpsLocation uses it as a gate.
 */
package com.renvozo.beautyplusme.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.renvozo.countrylocation.Localizer;
import com.renvozo.countrylocation.LocationBean;

import org.json.JSONObject;

import app.settings.SettingPreferences;

public class CountryLocationHelper {

    /**
     * 国家码到地区类别(A、B、C、D)的映射JSON
     */
    private static String countryRegionMap;

    //----------------------------------获取地区code文件及code------------------------------------

    private static String getCountryRegionJson() {
        // The table text is assigned on first use and then reused, but it stays a raw string, so
        // getRegionCode builds a fresh JSONObject from it on every call.
        if (countryRegionMap == null) {
            countryRegionMap = "{\"KH\":\"D\",\"PF\":\"A\",\"MV\":\"C\",\"GT\":\"A\",\"SE\":\"A\",\"GB\":\"A\",\"MF\":\"A\",\"SR\":\"A\",\"NL\":\"A\",\"GL\":\"A\",\"AD\":\"A\",\"NE\":\"C\",\"DJ\":\"C\",\"IO\":\"C\",\"ZA\":\"A\",\"VA\":\"A\",\"LU\":\"A\",\"IE\":\"A\",\"FM\":\"A\",\"KM\":\"C\",\"GN\":\"C\",\"HT\":\"A\",\"CR\":\"A\",\"MU\":\"C\",\"MO\":\"B\",\"MM\":\"C\",\"BY\":\"A\",\"SY\":\"C\",\"GS\":\"A\",\"VI\":\"A\",\"GP\":\"A\",\"IR\":\"C\",\"AS\":\"A\",\"EG\":\"C\",\"AL\":\"A\",\"PE\":\"A\",\"AW\":\"A\",\"ZM\":\"C\",\"TH\":\"C\",\"ES\":\"A\",\"GU\":\"C\",\"BS\":\"A\",\"AR\":\"A\",\"AG\":\"A\",\"MC\":\"A\",\"SG\":\"D\",\"LC\":\"A\",\"FI\":\"A\",\"FJ\":\"A\",\"KN\":\"A\",\"BG\":\"A\",\"MW\":\"C\",\"BA\":\"A\",\"TD\":\"C\",\"MS\":\"A\",\"CA\":\"A\",\"MD\":\"A\",\"US\":\"A\",\"AX\":\"A\",\"SB\":\"C\",\"CI\":\"C\",\"RW\":\"C\",\"NU\":\"A\",\"AE\":\"C\",\"CO\":\"A\",\"YE\":\"C\",\"CY\":\"C\",\"AT\":\"A\",\"EH\":\"C\",\"NP\":\"C\",\"KW\":\"C\",\"CN\":\"D\",\"NF\":\"A\",\"JE\":\"A\",\"CX\":\"A\",\"GD\":\"A\",\"SH\":\"C\",\"HN\":\"A\",\"SS\":\"C\",\"CV\":\"C\",\"CF\":\"C\",\"LS\":\"C\",\"BN\":\"D\",\"ML\":\"C\",\"BW\":\"C\",\"MK\":\"A\",\"BE\":\"A\",\"CL\":\"A\",\"SZ\":\"C\",\"CG\":\"C\",\"SI\":\"A\",\"FK\":\"A\",\"BV\":\"C\",\"GG\":\"A\",\"VU\":\"A\",\"IT\":\"A\",\"MP\":\"C\",\"ZW\":\"C\",\"TM\":\"C\",\"CK\":\"A\",\"IL\":\"C\",\"TW\":\"B\",\"DK\":\"A\",\"TO\":\"A\",\"YT\":\"C\",\"RS\":\"A\",\"TJ\":\"C\",\"TL\":\"C\",\"PK\":\"C\",\"AU\":\"A\",\"TN\":\"C\",\"HU\":\"A\",\"SC\":\"C\",\"TT\":\"A\",\"GE\":\"C\",\"TZ\":\"C\",\"BH\":\"C\",\"AM\":\"C\",\"BL\":\"A\",\"LR\":\"C\",\"RE\":\"C\",\"KE\":\"C\",\"AF\":\"C\",\"AI\":\"A\",\"QA\":\"C\",\"PT\":\"A\",\"PW\":\"A\",\"ER\":\"C\",\"FO\":\"A\",\"CC\":\"A\",\"TF\":\"C\",\"GH\":\"C\",\"LV\":\"A\",\"AO\":\"C\",\"KP\":\"C\",\"NR\":\"A\",\"VG\":\"A\",\"SJ\":\"A\",\"PS\":\"C\",\"PA\":\"A\",\"IS\":\"A\",\"ST\":\"C\",\"NO\":\"A\",\"GF\":\"A\",\"MT\":\"A\",\"RU\":\"A\",\"TC\":\"A\",\"JP\":\"B\",\"GI\":\"A\",\"IQ\":\"C\",\"SV\":\"A\",\"GM\":\"C\",\"KI\":\"A\",\"BR\":\"A\",\"MZ\":\"C\",\"LI\":\"A\",\"ID\":\"C\",\"VE\":\"A\",\"HR\":\"A\",\"GR\":\"A\",\"BI\":\"C\",\"SA\":\"A\",\"CH\":\"A\",\"UM\":\"A\",\"SO\":\"C\",\"SN\":\"C\",\"WS\":\"A\",\"BB\":\"A\",\"UZ\":\"C\",\"ET\":\"C\",\"TV\":\"A\",\"BZ\":\"A\",\"NG\":\"C\",\"SD\":\"C\",\"MR\":\"C\",\"MH\":\"A\",\"ME\":\"A\",\"PH\":\"C\",\"TK\":\"A\",\"SL\":\"C\",\"VC\":\"A\",\"LY\":\"C\",\"MX\":\"A\",\"WF\":\"A\",\"BD\":\"C\",\"AQ\":\"C\",\"BM\":\"A\",\"IM\":\"A\",\"CZ\":\"A\",\"MN\":\"D\",\"CD\":\"C\",\"MA\":\"C\",\"SX\":\"A\",\"HM\":\"C\",\"IN\":\"D\",\"JO\":\"C\",\"NI\":\"A\",\"PL\":\"A\",\"NZ\":\"A\",\"CW\":\"A\",\"BQ\":\"A\",\"PG\":\"A\",\"TG\":\"C\",\"AZ\":\"C\",\"DM\":\"A\",\"BO\":\"A\",\"BF\":\"C\",\"MY\":\"D\",\"BJ\":\"C\",\"DZ\":\"C\",\"NA\":\"C\",\"SM\":\"A\",\"LT\":\"A\",\"NC\":\"A\",\"JM\":\"A\",\"EC\":\"A\",\"GQ\":\"C\",\"EE\":\"A\",\"UA\":\"A\",\"LB\":\"C\",\"CU\":\"A\",\"KZ\":\"C\",\"VN\":\"C\",\"PR\":\"A\",\"LA\":\"C\",\"KG\":\"C\",\"BT\":\"C\",\"KY\":\"A\",\"GY\":\"A\",\"SK\":\"A\",\"DO\":\"A\",\"UG\":\"C\",\"OM\":\"C\",\"FR\":\"A\",\"DE\":\"A\",\"UY\":\"A\",\"MG\":\"C\",\"RO\":\"A\",\"KR\":\"B\",\"GA\":\"C\",\"PY\":\"A\",\"HK\":\"B\",\"LK\":\"C\",\"TR\":\"C\",\"MQ\":\"A\",\"GW\":\"C\",\"CM\":\"C\",\"PN\":\"A\",\"PM\":\"A\"}";
        }
        return countryRegionMap;
    }

    /**
     * 根据定位的国家码返回地区类别A、B、C、D，未知国家返回A
     */
    public static String getRegionCode(Context context, LocationBean locationBean) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (locationBean == null) {
            throw new NullPointerException("locationBean == null");
        }
        try {
            // Lookup is case-sensitive against uppercase keys. "JP" yields "B", while "jp" or a
            // code absent from the table, such as "XX", is reported by isNull and returns "A".
            JSONObject japanObject = new JSONObject(getCountryRegionJson());
            if (japanObject.isNull(locationBean.getCountry_code())) {
                return "A";
            }
            return japanObject.getString(locationBean.getCountry_code());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "A";
    }

    /**
     * 判断是否为A类国家
     */
    public static boolean isRegionTypeA(Context context, String code) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // The context is only checked for null. A null or empty code gives false, and any other
        // string is compared exactly, so lowercase "a" is false.
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return "A".equals(code);
    }

    /**
     * Same contract as isRegionTypeA, matching "B". The C and D checks below follow the same
     * pattern.
     */
    public static boolean isRegionTypeB(Context context, String code) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return "B".equals(code);
    }

    public static boolean isRegionTypeC(Context context, String code) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return "C".equals(code);
    }

    public static boolean isRegionTypeD(Context context, String code) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        if (TextUtils.isEmpty(code)) {
            return false;
        }
        return "D".equals(code);
    }

//------------------------------------------------------------------------------------------------
    //----------------------------------保存定位信息----------------------------------------------------

    /**
     * 保存定位类型
     */
    public static void saveLocationType(Context context, Localizer.Type locationType) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Stores locationType.toString(), and a null locationType throws NullPointerException
        // here. getLocationType recognizes only the exact strings SIM, GPS, IP and TIMEZONE, so
        // any other stored text reads back as null.
        SettingPreferences.setLocationType(context, locationType.toString());
    }

    /**
     * 保存定位
     */
    public static void saveLocation(Context context, LocationBean locationBean) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // The whole bean is serialized with Gson, and getSavedLocation parses that same JSON back
        // into a LocationBean.
        SettingPreferences.setLocationBean(context, new Gson().toJson(locationBean));
    }


    //--------------------------------获取定位信息--------------------------------------------------

    /**
     * 获取上次保存的定位信息
     */
    private static LocationBean getSavedLocation(Context context) {
        // A null context, an empty stored string or JSON that Gson cannot parse all yield null.
        // hasSavedLocation and getLocationOrDefault treat that null as no location.
        if (context != null) {
            String locationJson = SettingPreferences.getLocationBean(context);
            if (!TextUtils.isEmpty(locationJson)) {
                try {
                    Gson gson = new Gson();
                    LocationBean locationBean = gson.fromJson(locationJson, LocationBean.class);
                    return locationBean;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 只从SIM卡和GPS定位这两个获取Location
     */
    public static LocationBean getSimOrGpsLocation(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // Only a stored type of SIM or GPS passes, and IP, TIMEZONE or an unset type returns null.
        // If the type is SIM but no bean was saved, getLocationOrDefault still supplies the US
        // default, so the result is non-null.
        if (getLocationType(context) == Localizer.Type.SIM || getLocationType(context) == Localizer.Type.GPS) {
            LocationBean location = getLocationOrDefault(context);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    /**
     * 获取保存上次的定位信息，如果没有，返回一个默认的美国信息
     */
    public static LocationBean getLocationOrDefault(Context context) {
        LocationBean location = getSavedLocation(context);
        if (location == null) {
            // The default bean has country code "US", which the region table maps to "A". It is
            // built fresh on each call and never saved.
            location = new LocationBean(Integer.valueOf(3), "North America", "北美洲", "US", "United States of America", "美国", null);
        }
        return location;
    }

    /**
     * 获取sim卡的国家码
     */
    public static String getSimCountryCode(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        String countryCode = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            countryCode = telephonyManager.getSimCountryIso();
        }
        // The result is never null, because a missing telephony service or a null ISO both become
        // an empty string. The value is returned without any case conversion.
        if (countryCode == null) {
            countryCode = "";
        }
        return countryCode;
    }

    /**
     * 获取上次定位类型
     */
    public static Localizer.Type getLocationType(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        String string = SettingPreferences.getLocationType(context);
        Localizer.Type type = null;
        // Each branch compares the stored string exactly. A null, empty or unknown value leaves
        // type null, which getSimOrGpsLocation treats as neither SIM nor GPS.
        if ("SIM".equals(string)) {
            type = Localizer.Type.SIM;
        } else if ("GPS".equals(string)) {
            type = Localizer.Type.GPS;
        } else if ("IP".equals(string)) {
            type = Localizer.Type.IP;
        } else if ("TIMEZONE".equals(string)) {
            type = Localizer.Type.TIMEZONE;
        }
        return type;
    }

    /**
     * 是否已经获取到定位并保存下来
     */
    public static boolean hasSavedLocation(Context context) {
        // True only when the stored JSON parses to a non-null bean; the US default never counts as
        // saved.
        return !(getSavedLocation(context) == null);
    }

    /**
     * 判断当前国家地区是否属于A类地区
     */
    public static boolean isRegionAForLocation(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // With nothing saved this is true, since the default "US" bean maps to "A".
        return "A".equals(getRegionCode(context, getLocationOrDefault(context)));
    }

    /**
     * 判断当前国家地区是否属于A类或C类地区
     */
    public static boolean isRegionAOrC(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        // The region is computed once and tested twice. For example, a saved "JP" gives "B" and
        // false, while no saved location gives "A" and true.
        String regionCode = getRegionCode(context, getLocationOrDefault(context));
        return "A".equals(regionCode) || "C".equals(regionCode);
    }

    /**
     * 判断当前国家地区是否属于B类或D类地区
     */
    public static boolean isRegionBOrD(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        String regionCode = getRegionCode(context, getLocationOrDefault(context));
        // For example, a saved "CN" maps to "D", so this returns true, while the US default gives
        // false.
        return "B".equals(regionCode) || "D".equals(regionCode);
    }

    /**
     * 是否为日本
     */
    public static boolean isJapan(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        // Compares the saved country code exactly, so with no saved location the default "US"
        // gives false.
        return "JP".equals(getLocationOrDefault(context).getCountry_code());
    }

    /**
     * 是否为印度
     */
    public static boolean isIndia(Context context) {
        if (context == null) {
            throw new NullPointerException("context == null");
        }
        return "IN".equals(getLocationOrDefault(context).getCountry_code());
    }

}
