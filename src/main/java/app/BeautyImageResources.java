package app;

public class BeautyImageResources {

    /** Styleable attribute arrays of the camera's image widgets. */
    public static class GestureImageViewAttrs {
        /** ElasticButton: animation duration, fill colour, stroke width, stroke colour, scale. */
        public static final int[] ElasticButton = com.renvozo.beautyplusme.R.styleable.ElasticButton;
    }
}
