/*
 * Holds the details of one edit step in the undo/redo history: the function name, its parameters,
 * and any filter, frame, mosaic, makeup or AR settings. ImageStack stamps each model with its
 * 1-based state position through setIndex when it pushes or replaces a state.
 * getAnalyticsStepQueue returns the models up to the current position. The class is Serializable,
 * but recordEntities is transient and is not written. All other members are plain get/set state
 * with no checks, so null and default values pass through unchanged.
 */
package com.elrovio.beautymain.nativecontroller;

import com.elrovio.mypage.db.ChatDbHelper;
import com.renvozo.template.bean.Filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 撤销回退操作模型
 */
public class ImageStackModel implements Serializable {
    /**
     * Fixed string keys for edit functions. The constructors and setFunctionName accept any
     * string, and nothing in this class checks a name against these keys.
     */
    public static final String FUNCTION_CLARITY = "Clarity";                    //结构
    public static final String FUNCTION_CONTRAST = "Contrast";                  //对比
    public static final String FUNCTION_TONE = "Tone";                          //色调
    public static final String FUNCTION_SATURATION = "Saturation";              //饱和度
    public static final String FUNCTION_BRIGHTNESS = "Brightness";              //亮度
    public final static String FUNCTION_AUTO = "Auto";                          //自动
    public final static String FUNCTION_SMOOTH = "Smooth";                      //平滑
    public final static String FUNCTION_FILTER = "Filter";                      //滤镜
    public final static String FUNCTION_FIRM = "Firm";                          //自然
    public final static String FUNCTION_DNTN_SKIN = "dntn-skin";                //粗糙
    public final static String FUNCTION_MOSAIC = "MOSAIC";                      //马赛克
    public final static String FUNCTION_MAGIC_BRUSH = "Magic Brush";            //特效画笔
    public final static String FUNCTION_WHITEN = "Whiten";                      //美白
    public final static String FUNCTION_BRIGHTEN = "Brighten";                  //提亮
    public final static String FUNCTION_CONTOUR = "Contour";                    //修容
    public final static String FUNCTION_HIGHLIGHT = "Highlight";                //高光
    public final static String FUNCTION_AIENHANCE = "AIEnhance";                //人像AI
    public final static String FUNCTION_AI_BEAUTY = "AI-Beauty";                //AI美颜
    public final static String FUNCTION_RESIZE = "Resize";                      //人体长胖瘦高
    public final static String FUNCTION_HEAD_SCALE = "HeadsScale";              //全局大小头
    public final static String FUNCTION_FILL_LIGHT = "Fill Light";              //补光灯
    public final static String FUNCTION_ROTATE = "Rotate";                      //旋转
    public final static String FUNCTION_CROP = "Crop";                          //裁剪
    public final static String FUNCTION_SHADOWS = "Shadows";                    //阴影
    public final static String FUNCTION_COLOR_TEMP = "Color temp";              //色温
    public final static String FUNCTION_FADE = "Fade";                          //褪色
    public final static String FUNCTION_VIGNETTE = "Vignette";                  //暗角
    public final static String FUNCTION_RELIGHT = "Re-Light";                    //重新打光
    public final static String FUNCTION_FRAME = "rame";                         //相框
    public final static String FUNCTION_SLIM = "Slim";                          //瘦身
    public final static String FUNCTION_HEIGHT = "Height";                      //美体
    public final static String FUNCTION_RESHAPE = "Reshape";                    //脸型
    public final static String FUNCTION_ACNE = "Acne";                          //痘痘
    public final static String FUNCTION_NARROW = "Narrow";                      //收缩
    public final static String FUNCTION_SOFT_FOCUS = "SoftFocus";               //柔焦
    public final static String FUNCTION_DARK_CIRCLE = "Dark-circle";            //黑眼圈
    public final static String FUNCTION_ELIMINATION = "EliminationPen";         //路人消除画笔
    public final static String FUNCTION_PARTICLE = "particle";                   //粒子
    public final static String FUNCTION_DISPERSION = "dispersion";               //色散
    public final static String FUNCTION_DECORATION = "Decoration";              //装饰
    /**
     * Operation mode values 1 to 3. mOperaMode starts at 0, which matches none of them until
     * setOperaMode is called.
     */
    public final static int OPERA_MODE_AUTO = 1;                                  //单个操作自动模式
    public final static int OPERA_MODE_MANUAL = 2;                                //单个操作手动模式
    public final static int OPERA_MODE_AUTO_AND_MANUAL = 3;                       //单个操作自动模式和手动模式
    private String mFunctionName;
    private String mMosaicName;
    /**
     * Stored as given, with no copy, so later changes to the caller's list show through the
     * getter.
     */
    private ArrayList<Float> mParameters;
    private String mFrameColor;//相框颜色
    /**
     * Starts at -1 until setEditType is called.
     */
    private int mEditType = -1;//编辑类型
    private Filter mFilterEntity;
    private int mProgress;
    /**
     * Separate from mIndex: only setPosition changes it, and ImageStack does not call it.
     */
    private int position;
    private String mFrameId;
    private int mOperaMode;//操作模式
    /**
     * The 1-based state position written by ImageStack.pushCacheImage and replaceCacheImage; it
     * stays 0 for a model that was never pushed.
     */
    private int mIndex;

    private String mItemName;
    private boolean isDark = false;
    private boolean isBlur = false;
    private boolean isArVideoReward = false;
    //素材ID
    private int arID;
    private int arGroup;

    private Map<String, String> makeupEffects;  // 动态美妆
    /**
     * Transient, so Java serialization skips it and it comes back null after a model is
     * deserialized.
     */
    private transient List<ChatDbHelper> recordEntities;

    /**
     * Leaves every field at its default; pushCacheImage(real, show) and replaceCacheImage(real,
     * show) use this for steps that carry no details.
     */
    public ImageStackModel() {

    }

    public ImageStackModel(String functionName) {
        this.mFunctionName = functionName;
    }

    /**
     * Sets only the parameters; the function name stays null.
     */
    public ImageStackModel(ArrayList<Float> parameter) {
        this.mParameters = parameter;
    }

    public ImageStackModel(String functionName, ArrayList<Float> parameter) {
        this.mFunctionName = functionName;
        this.mParameters = parameter;
    }

    public int getArGroup() {
        return arGroup;
    }

    public int getArID() {
        return arID;
    }

    public int getEditType() {
        return mEditType;
    }

    public Filter getFilterEntity() {
        return mFilterEntity;
    }

    public String getFrameColor() {
        return mFrameColor;
    }

    public String getFrameId() {
        return mFrameId;
    }

    public String getFunctionName() {
        return mFunctionName;
    }

    /**
     * Matches the model's place in ImageStack's step list when it was pushed; after a replace it
     * is stamped again with the current position.
     */
    public int getIndex() {
        return mIndex;
    }

    public String getItemName() {
        return mItemName;
    }

    /**
     * Returns the stored map itself, so a caller that modifies it changes this model.
     */
    public Map<String, String> getMakeupEffects() {
        return makeupEffects;
    }

    public String getMosaicName() {
        return mMosaicName;
    }

    public int getOperaMode() {
        return mOperaMode;
    }

    /**
     * Null when the model was built with a constructor that takes no list.
     */
    public ArrayList<Float> getParameters() {
        return mParameters;
    }

    public int getPosition() {
        return position;
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Null after deserialization, even if it was set before.
     */
    public List<ChatDbHelper> getRecordEntities() {
        return recordEntities;
    }

    public boolean isArVideoReward() {
        return isArVideoReward;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public boolean isDark() {
        return isDark;
    }

    public void setArGroup(int arGroup) {
        this.arGroup = arGroup;
    }

    public void setArID(int arID) {
        this.arID = arID;
    }

    public void setArVideoReward(boolean arVideoReward) {
        this.isArVideoReward = arVideoReward;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    public void setDark(boolean dark) {
        isDark = dark;
    }

    /**
     * Any value overwrites the -1 default.
     */
    public void setEditType(int mEditType) {
        this.mEditType = mEditType;
    }

    /**
     * Keeps the given Filter reference; null is allowed.
     */
    public void setFilterEntity(Filter filterEntity) {
        this.mFilterEntity = filterEntity;
    }

    public void setFrameColor(String frameColor) {
        this.mFrameColor = frameColor;
    }

    public void setFrameId(String frameId) {
        this.mFrameId = frameId;
    }

    /**
     * Overrides the name passed to a constructor; null is allowed.
     */
    public void setFunctionName(String functionName) {
        this.mFunctionName = functionName;
    }

    /**
     * ImageStack calls this with its state position, which overwrites any value set earlier.
     */
    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public void setItemName(String name) {
        this.mItemName = name;
    }

    /**
     * Stores the reference as given; null clears the effects.
     */
    public void setMakeupEffects(Map<String, String> makeupEffects) {
        this.makeupEffects = makeupEffects;
    }

    public void setMosaicName(String mosaicName) {
        this.mMosaicName = mosaicName;
    }

    /**
     * Accepts any int; the OPERA_MODE values are not enforced.
     */
    public void setOperaMode(int operaMode) {
        this.mOperaMode = operaMode;
    }

    /**
     * Replaces the list reference; null is accepted.
     */
    public void setParameters(ArrayList<Float> parameters) {
        this.mParameters = parameters;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    /**
     * Kept only in memory, because the field is transient.
     */
    public void setRecordEntities(List<ChatDbHelper> recordEntities) {
        this.recordEntities = recordEntities;
    }
}
