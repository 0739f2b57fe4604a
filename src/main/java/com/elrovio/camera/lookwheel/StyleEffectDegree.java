/*
 * Reads a style's BeautyPlus.plist into one flat set of public values that the effect builders
 * read. parseEffectDegreePlist walks each top-level dictionary and handles five sections: Makeup,
 * FaceLift, Filter, Beauty and AR. For each section it copies numbers into float fields and joins
 * relative file names onto the style folder. Fields the plist never mentions keep NO_APPOINT or
 * null, so callers can tell an unset value from a real degree. Beauty degrees are collected into
 * an AnattaParameter, and clone copies that object separately, so a clone can be edited without
 * changing the original.
 */
package com.elrovio.camera.lookwheel;

import android.util.Log;

import core.framework.app.AppContextHolder;

import com.elrovio.util.ClickUtil;
import com.renvozo.core.MTRtEffectRender;
import com.renvozo.core.parse.MteDict;
import com.renvozo.core.parse.MtePlistParser;
import com.renvozo.library.util.Debug.Debug;

import java.io.File;
import java.io.Serializable;

/**
 * 解析plist
 *
 */
public class StyleEffectDegree implements Serializable,Cloneable {
    /**
     * Built-in beauty and face-lift configurations. For these two sections the plist only switches
     * the effect on and tunes it; it supplies no config path.
     */
    private static final String INNER_BEAUTY_LOW_PATH="look_material/look_default/beauty/configuration_low.plist";
    private static final String INNER_BEAUTY_PATH="look_material/look_default/beauty/configuration.plist";
    private static final String INNER_FACELIFT_PATH="look_material/look_default/facelift/configuration.plist";
    //无效值
    public static final float NO_APPOINT = -1;

    //美妆icon
    public String makeupMouthIconPath;   //口红
    public String makeupCheekIconPath;   //腮红
    public String makeupHighLightIconPath;   //高光

    //美妆 Makeup
    public String makeupPath;
    /**
     * Each degree stays NO_APPOINT until the plist's Makeup section names it, so -1 here means
     * this style gave no value.
     */
    public float makeupWholeValue = NO_APPOINT;   //整体
    public float makeupMouthValue = NO_APPOINT;   //口红
    public float makeupCheekValue = NO_APPOINT;   //腮红
    public float makeupHighLightValue = NO_APPOINT;   //高光
    public float makeupHairValue = NO_APPOINT;        //头发
    public float makeupEyeBrowValue = NO_APPOINT;        //眉毛
    public float makeupEyeWholeValue = NO_APPOINT;   //眼部整体
    public float makeupEyeLashValue = NO_APPOINT;    //睫毛
    public float makeupEyeShadowValue = NO_APPOINT;  //眼影
    public float makeupEyeLineValue = NO_APPOINT;    //眼线
    public float makeupEyePupilValue = NO_APPOINT;    //眼瞳
    public String makeupEyeBrowIconPath;   //眉毛
    public String makeupEyeIconPath;     //眼妆

    //美型 FaceLift
    public String faceliftPath;
    /**
     * Face-lift degrees follow the same NO_APPOINT rule. Parsing only ever sets faceliftPath to
     * the built-in config.
     */
    public float faceliftWholeValue = NO_APPOINT;   //整体
    public float faceliftMouthValue = NO_APPOINT;   //嘴巴大小
    public float faceliftSlimValue = NO_APPOINT;    //脸型
    public float faceliftEyeValue = NO_APPOINT;     //眼睛大小
    public float faceliftNoseLongerValue = NO_APPOINT;  //鼻子长短
    public float faceliftNoseValue = NO_APPOINT;   //鼻子大小
    public float faceliftChinValue = NO_APPOINT;   //下巴
    public float faceliftHeadScaleValue = NO_APPOINT;        //额头
    public float faceliftHeadScaleMaxValue = NO_APPOINT;        //额头（最大值）

    //滤镜 Filter
    public String filterPath;
    public String filterIconPath;
    /**
     * Filter strength. It stays NO_APPOINT when the plist has no Filter section.
     */
    public float filterAlphaValue = NO_APPOINT;

    //美颜 Beauty
    public String beautyPath;
    /**
     * Starts as a fresh parameter set so it is non-null even without a Beauty section. Parsing
     * replaces it only when a BeautyDegree list is present.
     */
    public MTRtEffectRender.AnattaParameter beautyDefaults= new MTRtEffectRender.AnattaParameter();

    //贴纸 AR
    public String arPath;

    /**
     * Never returns null. A missing or malformed plist yields an object with defaults, or with
     * whatever fields were set before the failure, because every exception is caught and logged
     * below. Example: path "styleInfo/s1" reads "styleInfo/s1/BeautyPlus.plist".
     */
    public static StyleEffectDegree parseEffectDegreePlist(String path){
        String effectDegreePlistPath = path + File.separator+ "BeautyPlus.plist";
        // Computed once per parse. Makeup, beauty and AR each pick a low-config variant from it,
        // while face lift and filter are the same on every device.
        boolean isLowConfig = ClickUtil.isLowEndCpu() || ClickUtil.isLowEndMemory();
        StyleEffectDegree styleEffectDegree = new StyleEffectDegree();
        MtePlistParser parser = new MtePlistParser();
        try {
            MteDict rootDict = parser.parse(effectDegreePlistPath,AppContextHolder.getContext().getAssets());
            // A null root dictionary counts as empty, so the defaults are returned.
            int rootDictLen = rootDict != null ? rootDict.size() : 0;
            // Every top-level entry may hold any of the sections. When several entries set the
            // same field, the last one read wins.
            for(int i=0; i<rootDictLen; i++){
                MteDict itemDict = (MteDict) rootDict.objectForIndex(i);
                if(itemDict == null)continue;
                MteDict makeupDic = itemDict.dictForKey("Makeup");
                // An absent section (null) gives length 0 and the loop is skipped. Every key reads
                // both a float and a string, so one loop serves degrees and file names alike.
                int makeupDicLen = makeupDic != null ? makeupDic.size() : 0;
                for(int makeupIndex=0; makeupIndex<makeupDicLen;makeupIndex++){
                    String key =  makeupDic.keyForIndex(makeupIndex);
                    float floatValue = makeupDic.floatValueForIndex(makeupIndex);
                    String stringValue = makeupDic.stringValueForIndex(makeupIndex);
                    // Keys are matched exactly and unknown keys are ignored. A null key makes this
                    // String switch throw NullPointerException, which ends the whole parse through
                    // the catch below.
                    switch (key) {
                        case "Whole":
                            styleEffectDegree.makeupWholeValue = floatValue;
                            break;
                        case "Mouth":
                            styleEffectDegree.makeupMouthValue = floatValue;
                            break;
                        case "Cheek":
                            styleEffectDegree.makeupCheekValue = floatValue;
                            break;
                        case "Hair":
                            styleEffectDegree.makeupHairValue = floatValue;
                            break;
                        case "EyeWhole":
                            styleEffectDegree.makeupEyeWholeValue = floatValue;
                            break;
                        case "EyeLash":
                            styleEffectDegree.makeupEyeLashValue = floatValue;
                            break;
                        case "EyeShadow":
                            styleEffectDegree.makeupEyeShadowValue = floatValue;
                            break;
                        case "EyeLine":
                            styleEffectDegree.makeupEyeLineValue = floatValue;
                            break;
                        case "EyePupil":
                            styleEffectDegree.makeupEyePupilValue = floatValue;
                            break;
                        case "HighLight":
                            styleEffectDegree.makeupHighLightValue = floatValue;
                            break;
                        case "EyeBrow":
                            styleEffectDegree.makeupEyeBrowValue = floatValue;
                            break;
                        // ConfigPath and LowConfigPath write the same field. On low config,
                        // LowConfigPath wins regardless of key order. Paths are relative to the style folder: path
                        // "s1" with "makeup/a.plist" gives "s1/makeup/a.plist".
                        case "ConfigPath":
                            if (!isLowConfig || makeupDic.stringValueForKey("LowConfigPath") == null) {
                                styleEffectDegree.makeupPath = path + File.separator + stringValue;
                            }
                            break;
                        case "LowConfigPath":
                            if (isLowConfig) {
                                styleEffectDegree.makeupPath = path + File.separator + stringValue;
                            }
                            break;
                        case "MouthIconPath":
                            // Icon paths use the same style-folder join: "s1" with
                            // "icon/mouth.png" gives "s1/icon/mouth.png".
                            styleEffectDegree.makeupMouthIconPath = path + File.separator + stringValue;
                            break;
                        case "CheekIconPath":
                            styleEffectDegree.makeupCheekIconPath = path + File.separator + stringValue;
                            break;
                        case "EyeBrowIconPath":
                            styleEffectDegree.makeupEyeBrowIconPath = path + File.separator + stringValue;
                            break;
                        case "EyeIconPath":
                            styleEffectDegree.makeupEyeIconPath = path + File.separator + stringValue;
                            break;
                        case "HighLightIconPath":
                            styleEffectDegree.makeupHighLightIconPath = path + File.separator + stringValue;
                            break;
                    }
                }
                MteDict faceLiftDic = itemDict.dictForKey("FaceLift");
                int faceLiftDicLen = faceLiftDic != null ? faceLiftDic.size() : 0;
                // Any non-empty FaceLift section turns face lift on with the built-in config; the
                // section itself only supplies degrees.
                if (faceLiftDicLen > 0) {
                    styleEffectDegree.faceliftPath = INNER_FACELIFT_PATH;
                }
                for(int faceLiftIndex=0; faceLiftIndex<faceLiftDicLen;faceLiftIndex++){
                    String key =  faceLiftDic.keyForIndex(faceLiftIndex);
                    float floatValue = faceLiftDic.floatValueForIndex(faceLiftIndex);
                    // Keys not listed here leave their field at NO_APPOINT.
                    switch (key) {
                        case "Whole":
                            styleEffectDegree.faceliftWholeValue = floatValue;
                            break;
                        case "Mouth":
                            styleEffectDegree.faceliftMouthValue = floatValue;
                            break;
                        case "Slim":
                            styleEffectDegree.faceliftSlimValue = floatValue;
                            break;
                        case "Eye":
                            styleEffectDegree.faceliftEyeValue = floatValue;
                            break;
                        case "NoseLonger":
                            styleEffectDegree.faceliftNoseLongerValue = floatValue;
                            break;
                        case "Chin":
                            styleEffectDegree.faceliftChinValue = floatValue;
                            break;
                        case "Nose":
                            styleEffectDegree.faceliftNoseValue = floatValue;
                            break;
                        case "HeadScale":
                            styleEffectDegree.faceliftHeadScaleValue = floatValue;
                            break;
                        case "HeadScaleMax":
                            styleEffectDegree.faceliftHeadScaleMaxValue = floatValue;
                            break;
                    }
                }

                MteDict filterDic = itemDict.dictForKey("Filter");
                if(filterDic != null){
                    // Alpha is read whenever the section exists. ConfigPath and FilterIconPath are
                    // joined onto the style folder only when present, so a Filter section without
                    // ConfigPath leaves filterPath null and EffectBean builds no filter.
                    styleEffectDegree.filterAlphaValue = filterDic.floatValueForKey("Alpha");
                    if (filterDic.stringValueForKey("ConfigPath") != null) {
                        styleEffectDegree.filterPath = path + File.separator + filterDic.stringValueForKey("ConfigPath");
                    }
                    if (filterDic.stringValueForKey("FilterIconPath") != null) {
                        styleEffectDegree.filterIconPath = path + File.separator + filterDic.stringValueForKey("FilterIconPath");
                    }
                }

                MteDict beautyDic = itemDict.dictForKey("Beauty");
                if(beautyDic != null){
                    // A Beauty section alone selects the built-in config, low or normal by device
                    // class. The section's own contents only tune degrees.
                    if (isLowConfig) {
                        styleEffectDegree.beautyPath = INNER_BEAUTY_LOW_PATH;
                    } else {
                        styleEffectDegree.beautyPath = INNER_BEAUTY_PATH;
                    }
                    if (beautyDic.dictForKey("BeautyDegree") != null) {
                        MteDict beautyDegreeDic = beautyDic.dictForKey("BeautyDegree");
                        int beautyDegreeDicLen = beautyDegreeDic != null ? beautyDegreeDic.size() : 0;
                        // A fresh AnattaParameter drops any degrees set by an earlier top-level
                        // entry, so only the last BeautyDegree list counts.
                        styleEffectDegree.beautyDefaults = null;
                        styleEffectDegree.beautyDefaults = new MTRtEffectRender.AnattaParameter();
                        for(int beautyDegreeIndex=0; beautyDegreeIndex<beautyDegreeDicLen;beautyDegreeIndex++){
                            // Entries that are not dictionaries are skipped. Each entry names one
                            // effect and gives its degree and its on/off switch.
                            if(beautyDegreeDic.objectForIndex(beautyDegreeIndex) instanceof MteDict) {
                                MteDict beautyItemDic  = (MteDict) beautyDegreeDic.objectForIndex(beautyDegreeIndex);
                                String name = beautyItemDic.stringValueForKey("Name");
                                float degree = beautyItemDic.floatValueForKey("Degree");
                                Boolean Switch = beautyItemDic.booleanValueForKey("Switch");
                                // Unknown names are ignored, and a missing Name throws here, which
                                // ends the parse through the catch below.
                                switch(name) {
                                    case "Smooth":{
                                        styleEffectDegree.beautyDefaults.blurAlpha = degree;
                                        styleEffectDegree.beautyDefaults.blurSwitch = Switch;
                                        break;
                                    }
                                    case "WhiteTeeth":{
                                        styleEffectDegree.beautyDefaults.whiteTeethAlpha = degree;
                                        styleEffectDegree.beautyDefaults.whiteTeethSwitch = Switch;
                                        break;
                                    }
                                    case "BrightEye":{
                                        styleEffectDegree.beautyDefaults.brightEyeAlpha = degree;
                                        styleEffectDegree.beautyDefaults.brightEyeSwitch = Switch;
                                        break;
                                    }
                                    case "RemovePouch":{
                                        styleEffectDegree.beautyDefaults.removePouchAlpha = degree;
                                        styleEffectDegree.beautyDefaults.removePouchSwitch = Switch;
                                        break;
                                    }
                                    case "Ambiance":{
                                        styleEffectDegree.beautyDefaults.ambianceAlpha = degree;
                                        styleEffectDegree.beautyDefaults.ambianceSwitch = Switch;
                                        break;
                                    }
                                    case "LaughLine":{
                                        styleEffectDegree.beautyDefaults.laughLineAlpha = degree;
                                        styleEffectDegree.beautyDefaults.laughLineSwitch = Switch;
                                        break;
                                    }
                                    case "TearTrough":{
                                        styleEffectDegree.beautyDefaults.tearTroughAlpha = degree;
                                        styleEffectDegree.beautyDefaults.tearTroughSwitch = Switch;
                                        break;
                                    }
                                    case "LaughLineNew":{
                                        styleEffectDegree.beautyDefaults.laughLineNewAlpha = degree;
                                        styleEffectDegree.beautyDefaults.laughLineNewSwitch = Switch;
                                        break;
                                    }
                                    case "FleckFlaw":{
                                        // FleckFlaw takes no degree. Instead it reads its own
                                        // NeedFleckFlawMaskDetect flag from the same entry.
                                        styleEffectDegree.beautyDefaults.fleckFlawSwitch = Switch;
                                        styleEffectDegree.beautyDefaults.needFleckFlawMaskDetect = beautyItemDic.booleanValueForKey("NeedFleckFlawMaskDetect");
                                        break;
                                    }
                                    case "AcneClean":{
                                        styleEffectDegree.beautyDefaults.acneCleanAlpha = degree;
                                        styleEffectDegree.beautyDefaults.acneCleanSwitch = Switch;
                                        break;
                                    }
                                    case "Sharpen":{
                                        styleEffectDegree.beautyDefaults.sharpenAlpha = degree;
                                        styleEffectDegree.beautyDefaults.sharpenSwitch = Switch;
                                        break;
                                    }
                                    case "AutoContrast":{
                                        styleEffectDegree.beautyDefaults.autoContrastAlpha = degree;
                                        styleEffectDegree.beautyDefaults.autoContrastSwitch = Switch;
                                        break;
                                    }
                                    case "Noise":{
                                        styleEffectDegree.beautyDefaults.noiseAlpha = degree;
                                        styleEffectDegree.beautyDefaults.noiseSwitch = Switch;
                                        break;
                                    }
                                    case "ShadowLight":{
                                        styleEffectDegree.beautyDefaults.shadowLightAlpha = degree;
                                        styleEffectDegree.beautyDefaults.shadowLightSwitch = Switch;
                                        break;
                                    }
                                    // Saturation and ShadowSmoothAlpha set only a degree; no
                                    // switch is written for these two names.
                                    case "Saturation":{
                                        styleEffectDegree.beautyDefaults.saturationAlpha = degree;
                                        break;
                                    }
                                    case "FaceColor":{
                                        styleEffectDegree.beautyDefaults.faceColorAlpha = degree;
                                        styleEffectDegree.beautyDefaults.faceColorSwitch = Switch;
                                        break;
                                    }
                                    case "ShadowColor":{
                                        styleEffectDegree.beautyDefaults.shadowColorAlpha = degree;
                                        styleEffectDegree.beautyDefaults.shadowColorSwitch = Switch;
                                        break;
                                    }
                                    case "HighlightColor":{
                                        styleEffectDegree.beautyDefaults.highlightColorAlpha = degree;
                                        styleEffectDegree.beautyDefaults.highlightColorSwitch = Switch;
                                        break;
                                    }
                                    case "ShadowSmoothAlpha": {
                                        styleEffectDegree.beautyDefaults.shadowSmoothAlpha = degree;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                MteDict arDic = itemDict.dictForKey("AR");
                if(arDic != null){
                    // Unlike in the Makeup section, both keys are looked up directly, so the order
                    // is fixed: ConfigPath is set first and LowConfigPath overrides it on
                    // low-config devices. Example: "s1" with ConfigPath "ar/a.plist" and
                    // LowConfigPath "ar/low.plist" gives "s1/ar/low.plist" on a low-end device and
                    // "s1/ar/a.plist" otherwise.
                    if (arDic.stringValueForKey("ConfigPath") != null) {
                        styleEffectDegree.arPath = path + File.separator + arDic.stringValueForKey("ConfigPath");
                    }
                    if (arDic.stringValueForKey("LowConfigPath") != null && isLowConfig) {
                        styleEffectDegree.arPath = path + File.separator + arDic.stringValueForKey("LowConfigPath");
                    }
                }
            }
        } catch (Exception ex) {
            // Logs the failure and swallows it, so callers cannot tell a partial parse from a
            // complete one.
            Log.e("StyleEffectDegree", "parseEffectDegreePlist Exception ! maybe plist format is wrong !");
            Debug.logException(ex);
        }
        return styleEffectDegree;
    }

    /**
     * Object.clone copies every field by value. The String and float fields need nothing more, but
     * beautyDefaults is a mutable object, so it gets its own copy and edits to the clone's beauty
     * degrees leave the original unchanged.
     */
    @Override
    public StyleEffectDegree clone() {
        try {
            StyleEffectDegree styleEffectDegree = (StyleEffectDegree) super.clone();
            styleEffectDegree.beautyDefaults = this.beautyDefaults.clone();
            return styleEffectDegree;
        }catch (CloneNotSupportedException e){
            e.printStackTrace();
        }
        return null;
    }
}
