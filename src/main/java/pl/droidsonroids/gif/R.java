package pl.droidsonroids.gif;

public final class R {
    // Styleable attribute arrays and the index of each attribute within them
    public static final class styleable {
        public static final int[] GifTextureView = {2130772240, 2130772241};
        /**
         * Each index is its attribute's position in the array above; reorder both together.
         */
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int[] GifView = {2130772242, 2130772243, 2130772244};
        /**
         * This index points into GifView, not GifTextureView.
         */
        public static final int GifView_freezesAnimation = 0;
    }
}
