package com.gcssloop.widget;

public final class R {

    /**
     * The three arrays hold the same nine entries in the same order. Each index constant is a
     * position in its array, so RCImageView_stroke_width, which is 8, picks the last of the nine.
     */
    public static final class styleable {

        /**
         * These are assigned in the static block, not at declaration. They are not compile-time
         * constants, so they cannot be used as switch case labels and are not inlined into
         * callers.
         */
        public static final int RCAttrs_clip_background;
        public static final int RCAttrs_round_as_circle;
        public static final int RCAttrs_round_corner;
        public static final int RCAttrs_round_corner_bottom_left;
        public static final int RCAttrs_round_corner_bottom_right;
        public static final int RCAttrs_round_corner_top_left;
        public static final int RCAttrs_round_corner_top_right;
        public static final int RCAttrs_stroke_color;
        public static final int RCAttrs_stroke_width;

        public static final int[] RCAttrs;
        public static final int[] RCImageView;
        public static final int[] RCRelativeLayout;

        /**
         * These positions must match the order of RCImageView's entries. Reordering the array
         * without renumbering these reads the wrong value.
         */
        public static final int RCImageView_clip_background = 0;
        public static final int RCImageView_round_as_circle = 1;
        public static final int RCImageView_round_corner = 2;
        public static final int RCImageView_round_corner_bottom_left = 3;
        public static final int RCImageView_round_corner_bottom_right = 4;
        public static final int RCImageView_round_corner_top_left = 5;
        public static final int RCImageView_round_corner_top_right = 6;
        public static final int RCImageView_stroke_color = 7;
        public static final int RCImageView_stroke_width = 8;

        public static final int RCRelativeLayout_clip_background = 0;
        public static final int RCRelativeLayout_round_as_circle = 1;
        public static final int RCRelativeLayout_round_corner = 2;
        public static final int RCRelativeLayout_round_corner_bottom_left = 3;
        public static final int RCRelativeLayout_round_corner_bottom_right = 4;
        public static final int RCRelativeLayout_round_corner_top_left = 5;
        public static final int RCRelativeLayout_round_corner_top_right = 6;
        public static final int RCRelativeLayout_stroke_color = 7;
        public static final int RCRelativeLayout_stroke_width = 8;

        static {
            // Each value must match its position in RCAttrs below, 0 through 8.
            RCAttrs_clip_background = 0;
            RCAttrs_round_as_circle = 1;
            RCAttrs_round_corner = 2;
            RCAttrs_round_corner_bottom_left = 3;
            RCAttrs_round_corner_bottom_right = 4;
            RCAttrs_round_corner_top_left = 5;
            RCAttrs_round_corner_top_right = 6;
            RCAttrs_stroke_color = 7;
            RCAttrs_stroke_width = 8;
            RCAttrs = new int[]{
                    2130968664,
                    2130968921,
                    2130968922,
                    2130968923,
                    2130968924,
                    2130968925,
                    2130968926,
                    2130968958,
                    2130968959
            };
            RCImageView = new int[]{
                    2130968664,
                    2130968921,
                    2130968922,
                    2130968923,
                    2130968924,
                    2130968925,
                    2130968926,
                    2130968958,
                    2130968959
            };
            RCRelativeLayout = new int[]{
                    2130968664,
                    2130968921,
                    2130968922,
                    2130968923,
                    2130968924,
                    2130968925,
                    2130968926,
                    2130968958,
                    2130968959
            };
        }
    }
}
