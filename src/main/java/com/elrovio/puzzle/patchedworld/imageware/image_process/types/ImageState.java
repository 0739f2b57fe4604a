/*
 * Names the stages an image can be in during processing, from the original through previews and
 * intermediate results to the processed and cached forms. Each constant carries a fixed summary
 * string set by its constructor.
 */
package com.elrovio.puzzle.patchedworld.imageware.image_process.types;

public enum ImageState
{
    /** 原图片。 */
    ORIGINAL("image_state_original"),
    /** 满屏预览显示图片。 */
    FIT_PREVIEW("image_state_fit_preview"),
    /** 处理过程中间结果图片。 */
    INTERMEDIATE("image_state_intermediate"),
    /** 最后处理结果图片。 */
    PROCESSED("image_state_processed"),

    /** 预览处理结果图片。 */
    PREVIEW_PROCESSED("image_state_preview_processed"),
    /** 预览磨皮图片 */
    PREVIEW_SKIN_CARE("image_state_preview_skin_care"),
    PREVIEW__PRE_PROCESSED("image_state_preview_pre_processed"),

    /** pre 图片。预处理图片。 */
    PRE_PROCESSED("image_state_pre_processed"),
    /**
     * 来自缓存的图片
     */
    FROM_CACHE("image_state_from_cache");

    /**
     * Fixed per constant at construction and never changed afterwards.
     */
    private String stateSummary;

    ImageState(String stateSummary)
    {
        this.stateSummary = stateSummary;
    }
}
