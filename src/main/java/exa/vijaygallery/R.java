package exa.vijaygallery;

public final class R {
    public static final class attr {
        public static final int adSize=0x7f010000;
        public static final int adSizes=0x7f010001;
        public static final int adUnitId=0x7f010002;
    }
    public static final class color {
        public static final int colorAccent=0x7f020000;
        public static final int colorPrimary=0x7f020001;
        public static final int colorPrimaryDark=0x7f020002;
    }
    public static final class drawable {
        public static final int menu=0x7f030000;
    }
    public static final class id {
        public static final int adView=0x7f040000;
        public static final int flag=0x7f040001;
        public static final int grid=0x7f040002;
        public static final int grid_image=0x7f040003;
        public static final int menu=0x7f040004;
        public static final int pager=0x7f040005;
    }
    public static final class integer {
        public static final int google_play_services_version=0x7f050000;
    }
    public static final class layout {
        public static final int activity_actor=0x7f060000;
        public static final int activity_large__actor=0x7f060001;
        public static final int activity_main=0x7f060002;
        public static final int grid_image=0x7f060003;
        public static final int grid_single=0x7f060004;
        public static final int viewpager_item=0x7f060005;
    }
    public static final class mipmap {
        public static final int ic_launcher=0x7f070000;
        public static final int ic_launcher_round=0x7f070001;
    }
    public static final class string {
        public static final int app_name=0x7f080000;
        public static final int bannerd=0x7f080001;
        public static final int common_google_play_services_unknown_issue=0x7f080002;
        public static final int fullad=0x7f080003;
        public static final int s1=0x7f080004;
        public static final int s2=0x7f080005;
        public static final int s3=0x7f080006;
        public static final int s4=0x7f080007;
        public static final int s5=0x7f080008;
        public static final int s6=0x7f080009;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int Theme_IAPTheme=0x7f090001;
    }
    public static final class styleable {
        public static final int[] AdsAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002
        };
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adSizes = 1;
        public static final int AdsAttrs_adUnitId = 2;
    }
    public static final class xml {
        public static final int path=0x7f0b0000;
    }
}
