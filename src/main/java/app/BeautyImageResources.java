package app;

import com.renvozo.beautyplusme.R;

/**
 * The styleable attribute arrays of the image widgets, as the widgets name them.
 */
public final class BeautyImageResources {

    public static final class GestureImageViewAttrs {
        public static final int[] EditCropView = R.styleable.EditCropView;
        /** ElasticButton: animation duration, fill colour, stroke width, stroke colour, scale. */
        public static final int[] ElasticButton = R.styleable.ElasticButton;
    }
}
