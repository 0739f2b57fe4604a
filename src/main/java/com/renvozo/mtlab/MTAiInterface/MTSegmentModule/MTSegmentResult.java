/*
 * Holds the segmentation masks of one result, one MTSegment field per mask flag of
 * MTSegmentOption, with each field's comment giving that flag's bit value. A field can be null,
 * which clone leaves as null; every non-null field is cloned through MTSegment.clone, so the copy
 * owns its own mask bytes and can be changed without touching the original.
 */
package com.renvozo.mtlab.MTAiInterface.MTSegmentModule;

public class MTSegmentResult implements Cloneable {
    /**
     * Fields follow bit order from 1 up to 128 for the body, hair, skin, sky and face-range masks.
     */
    public MTSegment halfBodySegment;                // 半身 1
    public MTSegment wholeBodySegment;               // 全身 2
    public MTSegment hairSegment;                    // 头发 4
    public MTSegment skinSegment;                    // 皮肤 8
    public MTSegment skySegment;                     // 天空 16
    public MTSegment cwSegment;                      // 去美白 32
    public MTSegment faceContourSkinSegment;         // 人脸范围皮肤置信度 64
    public MTSegment faceContourBackgroudSegment;    // 人脸范围背景置信度 128
    //MT_SEGMENT_ENABLE_OUTPUTMASK_SOURCESIZE          256
    //MT_SEGMENT_ENABLE_FACEINFO                       512

    public MTSegment facialBackgroundSegment;        // 五官，背景  1024
    public MTSegment facialFaceSkinSegment;          // 五官，肤色  2048
    public MTSegment facialBrowSegment;              // 五官，眉毛  4096
    public MTSegment facialEyeSegment;               // 五官，眼睛  8192
    public MTSegment facialNoseSegment;              // 五官，鼻子  16384
    public MTSegment facialLipSegment;               // 五官，嘴唇  32768
    public MTSegment facialTeethSegment;             // 五官，牙齿  65536
    public MTSegment facialPupillaSegment;           // 五官，瞳孔  131072
    public MTSegment facialGlassesSegment;           // 五官，眼镜  262144
    public MTSegment facialBeardSegment;             // 五官，胡子  524288

    @Override
    public Object clone() throws CloneNotSupportedException {
        MTSegmentResult c = null;
        // super.clone copies all eighteen references shallowly, so each non-null mask is replaced
        // below; a field added later needs its own branch or the copy will share it with the
        // original.
        c = (MTSegmentResult) super.clone();
        if (c != null) {
            // Each branch is independent, so a missing mask does not stop the others from being
            // copied.
            if (halfBodySegment != null) {
                c.halfBodySegment = (MTSegment) halfBodySegment.clone();
            }
            if (wholeBodySegment != null) {
                c.wholeBodySegment = (MTSegment) wholeBodySegment.clone();
            }
            if (hairSegment != null) {
                c.hairSegment = (MTSegment) hairSegment.clone();
            }
            if (skinSegment != null) {
                c.skinSegment = (MTSegment) skinSegment.clone();
            }
            if (skySegment != null) {
                c.skySegment = (MTSegment) skySegment.clone();
            }
            if (cwSegment != null) {
                c.cwSegment = (MTSegment) cwSegment.clone();
            }
            if (faceContourSkinSegment != null) {
                c.faceContourSkinSegment = (MTSegment) faceContourSkinSegment.clone();
            }
            if (faceContourBackgroudSegment != null) {
                c.faceContourBackgroudSegment = (MTSegment) faceContourBackgroudSegment.clone();
            }
            // From here the facial part masks, bits 10 to 19, are copied the same way as the masks
            // above.
            if (facialBackgroundSegment != null) {
                c.facialBackgroundSegment = (MTSegment) facialBackgroundSegment.clone();
            }
            if (facialFaceSkinSegment != null) {
                c.facialFaceSkinSegment = (MTSegment) facialFaceSkinSegment.clone();
            }
            if (facialBrowSegment != null) {
                c.facialBrowSegment = (MTSegment) facialBrowSegment.clone();
            }
            if (facialEyeSegment != null) {
                c.facialEyeSegment = (MTSegment) facialEyeSegment.clone();
            }
            if (facialNoseSegment != null) {
                c.facialNoseSegment = (MTSegment) facialNoseSegment.clone();
            }
            if (facialLipSegment != null) {
                c.facialLipSegment = (MTSegment) facialLipSegment.clone();
            }
            if (facialTeethSegment != null) {
                c.facialTeethSegment = (MTSegment) facialTeethSegment.clone();
            }
            if (facialPupillaSegment != null) {
                c.facialPupillaSegment = (MTSegment) facialPupillaSegment.clone();
            }
            if (facialGlassesSegment != null) {
                c.facialGlassesSegment = (MTSegment) facialGlassesSegment.clone();
            }
            if (facialBeardSegment != null) {
                c.facialBeardSegment = (MTSegment) facialBeardSegment.clone();
            }
        }
        // The result is a new object even when every field is null, since super.clone allocates
        // the copy.
        return c;
    }
}
