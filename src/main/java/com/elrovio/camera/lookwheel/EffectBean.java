/*
 * Turns one style folder into effect parameters for the camera renderer. paraseEffectDegree must
 * run first: it parses the folder's plist into a StyleEffectDegree. Each parse*Effect method then
 * reads one path from that object and, when the path is non-empty, builds a MakeupParam or Filter
 * from it. An empty path leaves the matching field null. StyleInfo.parseEffect calls these steps
 * in order and keeps the resulting bean.
 */
package com.elrovio.camera.lookwheel;

import android.text.TextUtils;

import com.elrovio.camera.param.MakeupParam;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.template.bean.Filter;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * @description 效果详情参数
 *
 */

public class EffectBean implements Serializable{

    /**
     * Inner styles ship with the app, so their path is parsed without checking the file system
     * first.
     */
    private boolean isInnerStyle;

    private String mPath;

    /**Ar 效果*/
    private MakeupParam           mArMakeupParam;

    /**Ar参数*/
    private String                mArJsonConfigBuffer;

    /**美形效果*/
    private MakeupParam           mFaceLiftMakeupParam;

    /**美颜效果. 美颜相关数据*/
    private String                mBeautyFaceConfig;

    /**滤镜效果*/
    private Filter mFilter;

    /**美妆效果.美妆相关数据: key 区分美妆的类型 */
    private HashMap<Integer, MakeupParam> mParamHashMap;

    /**
     * Parsed plist result. It stays null when paraseEffectDegree skips parsing, and every
     * parse*Effect method reads it.
     */
    private StyleEffectDegree         mEffectDegreeBean;

    public EffectBean(String path,boolean isInnerStyle) {
        mPath = path;
        this.isInnerStyle = isInnerStyle;
    }

    public String getARJsonConfigBuffer() {
        return mArJsonConfigBuffer;
    }

    public MakeupParam getArMakeupParam() {
        return mArMakeupParam;
    }

    public String getBeautyFaceConfig() {
        return mBeautyFaceConfig;
    }

    public StyleEffectDegree getEffectDegreeBean() {
        return mEffectDegreeBean;
    }

    public MakeupParam getFaceLiftMakeupParam() {
        return mFaceLiftMakeupParam;
    }

    public Filter getFilter() {
        return mFilter;
    }

    public HashMap<Integer, MakeupParam> getParamHashMap(){
        return mParamHashMap;
    }


    /**
     * 内部风格的路径只需要看平台有没有.
     * 在线风格,文件被删除了,就给空了.
     */
    public void paraseEffectDegree() {
        String path = this.mPath;
        // For a non-inner style whose folder no longer exists, nothing is parsed and
        // mEffectDegreeBean keeps its previous value, which is null on a fresh bean.
        if(isInnerStyle || new File(path).exists()) {
            mEffectDegreeBean = StyleEffectDegree.parseEffectDegreePlist(path);
        }
    }

    /**
     * AR效果可能为空
     */
    public void parseArEffect(boolean isLowConfig) {
        String arConfigPath = mEffectDegreeBean.arPath;
        if (!TextUtils.isEmpty(arConfigPath)) {
            Debug.logDebug("EffectBean","---解析AR 效果---");
            mArMakeupParam = new MakeupParam();
            mArMakeupParam.setPlistPath(arConfigPath);
            // AR 类型
            mArMakeupParam.setMakeupType(149);
            // Resources sit in a "res" folder next to the config file. "s1/ar/config.plist" gives
            // lastIndex 6 and resource path "s1/ar/res"; a path with no separator gives just
            // "res".
            int lastIndex = arConfigPath.lastIndexOf(File.separator) + 1;
            String arResPath = arConfigPath.substring(0, lastIndex) + "res";
            mArMakeupParam.setResourcePath(arResPath);
        }
    }

    public void parseBeautyFaceEffect(boolean isLowConfig) {
        mBeautyFaceConfig = mEffectDegreeBean.beautyPath;
    }

    /**
     * 美型效果可能为空
     */
    public void parseFaceLiftEffect() {
        String faceLiftPath = mEffectDegreeBean.faceliftPath;
        if (!TextUtils.isEmpty(faceLiftPath)) {
            Debug.logDebug("EffectBean","---解析美型 效果---");
            mFaceLiftMakeupParam = new MakeupParam();
            // 美型类型
            mFaceLiftMakeupParam.setMakeupType(146);
            mFaceLiftMakeupParam.setPlistPath(faceLiftPath);
            // Same sibling "res" rule as the AR effect: "s1/facelift/c.plist" gives
            // "s1/facelift/res".
            int lastIndex = faceLiftPath.lastIndexOf(File.separator) + 1;
            String resPath = faceLiftPath.substring(0, lastIndex) + "res";
            mFaceLiftMakeupParam.setResourcePath(resPath);
        }
    }

    /**
     * 滤镜效果可能为空
     */
    public void parseFilterEffect() {
        String filterPath = mEffectDegreeBean.filterPath;
        if (!TextUtils.isEmpty(filterPath)) {
            int index = filterPath.lastIndexOf(File.separator);
            //取滤镜配置文件所在的目录
            String glslFilePath = filterPath.substring(0, Math.max(index, 0));
            if(!TextUtils.isEmpty(glslFilePath)) {
                Debug.logDebug("EffectBean","---解析滤镜 效果---");
                // The Filter is built from the config file's folder, not from the file itself.
                mFilter = new Filter(-1, glslFilePath);
            }
        }
    }

    /**
     * 美妆效果可能为空
     */
    public void parseMakeupEffect() {
        String makeupPath = mEffectDegreeBean.makeupPath;
        if (!TextUtils.isEmpty(makeupPath)) {
            Debug.logDebug("EffectBean","---解析美妆 效果---");
            // The map holds a single entry whose key equals the makeup type set below, so readers
            // look up this makeup by type 2.
            mParamHashMap = new HashMap<>(4);
            MakeupParam makeupParam = new MakeupParam();
            // 美妆类型
            makeupParam.setMakeupType(2);
            makeupParam.setPlistPath(makeupPath);
            int lastIndex = makeupPath.lastIndexOf(File.separator) + 1;
            String resPath = makeupPath.substring(0, lastIndex) + "res";
            makeupParam.setResourcePath(resPath);
            mParamHashMap.put(2, makeupParam);
        }
    }

    public void setARJsonConfigBuffer(String mArJsonConfigBuffer) {
        this.mArJsonConfigBuffer = mArJsonConfigBuffer;
    }
}
