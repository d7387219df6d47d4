package com.xw.repo.widget;

public final class R {

    public static final class attr {
        
        public static final int bounceDelay = 0x7f030067;
        
        public static final int damping = 0x7f03010d;
        
        public static final int disableBounce = 0x7f03011c;
        
        public static final int incrementalDamping = 0x7f030285;
        
        public static final int nestedScrollingEnabled = 0x7f030365;
        
        public static final int scrollOrientation = 0x7f0303b3;
        
        public static final int triggerOverScrollThreshold = 0x7f030477;

        private attr() {
        }
    }


    public static final class id {
        
        public static final int horizontal = 0x7f090149;
        
        public static final int vertical = 0x7f090294;

        private id() {
        }
    }


    public static final class styleable {
        public static final int[] BounceScrollView;
        public static final int BounceScrollView_bounceDelay = 0;
        public static final int BounceScrollView_damping = 1;
        public static final int BounceScrollView_disableBounce = 2;
        public static final int BounceScrollView_incrementalDamping = 3;
        public static final int BounceScrollView_nestedScrollingEnabled = 4;
        public static final int BounceScrollView_scrollOrientation = 5;
        public static final int BounceScrollView_triggerOverScrollThreshold = 6;

        static {
            BounceScrollView = new int[] { 
                    0x7f030067, 0x7f03010d, 0x7f03011c, 0x7f030285, 
                    0x7f030365, 0x7f0303b3, 0x7f030477
                };
        }

        private styleable() {
        }
    }

    private R() {
    }
}
