package com.ryanharter.viewpager;

public final class R {
    public static final class attr {
        public static final int orientation=0x7f01003d;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0200d0;
    }
    public static final class id {
        public static final int horizontal=0x7f07000c;
        public static final int vertical=0x7f07000d;
    }
    public static final class styleable {
        public static final int[] ViewPager = {
            0x7f01003d
        };
        public static final int ViewPager_orientation = 0;
    };
}
