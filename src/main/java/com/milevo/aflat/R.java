package com.milevo.aflat;

public final class R {
    public static final class string {
        public static final int app_name=0x7f08005a;
    }
    public static final class layout {
        public static final int notification_layout=0x7f0400f1;
    }
    public static final class id {
        public static final int notification_background=0x7f0e073a;
        public static final int notification_icon=0x7f0e0739;
        public static final int notification_info=0x7f0e0742;
        public static final int notification_line1=0x7f0e073b;
        public static final int notification_line3=0x7f0e0740;
        public static final int notification_progress=0x7f0e073f;
        public static final int notification_right_icon=0x7f0e0743;
        public static final int notification_text=0x7f0e0741;
        public static final int notification_text2=0x7f0e073e;
        public static final int notification_time=0x7f0e073d;
        public static final int notification_title=0x7f0e073c;
        public static final int status_bar_latest_event_content=0x7f0e0738;
        public static final int time=0x7f0e02b0;
    }
    public static final class color {
        public static final int notification_template_icon_bg=0x7f0d008b;
        public static final int notification_template_icon_low_bg=0x7f0d008c;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a007d;
        public static final int AppTheme=0x7f0a0004;
    }
}
