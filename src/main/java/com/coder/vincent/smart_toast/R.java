package com.coder.vincent.smart_toast;

public final class R {
    private R() {}

    public static final class anim {
        public static final int emotion_toast_enter = 2130771997;
        public static final int emotion_toast_exit = 2130771998;

        private anim() {}
    }

    public static final class color {
        public static final int colorAccent = 2131099703;
        public static final int colorPrimary = 2131099735;
        public static final int colorPrimaryDark = 2131099736;

        private color() {}
    }

    public static final class drawable {
        public static final int ic_smart_toast_complete = 2131231166;
        public static final int ic_smart_toast_error = 2131231175;
        public static final int ic_smart_toast_fail = 2131231176;
        public static final int ic_smart_toast_forbid = 2131231177;
        public static final int ic_smart_toast_info = 2131231178;
        public static final int ic_smart_toast_success = 2131231179;
        public static final int ic_smart_toast_wait = 2131231180;
        public static final int ic_smart_toast_warning = 2131231181;
        public static final int vincent_series_smart_toast_default_bg = 2131231512;

        private drawable() {}
    }

    public static final class id {
        public static final int emotion_icon = 2131296525;
        public static final int emotion_message = 2131296526;
        public static final int smart_toast_message = 2131297028;
        public static final int vincent_series_custom_toast_msg = 2131297384;

        private id() {}
    }

    public static final class layout {
        public static final int smart_show_classic_toast = 2131493172;
        public static final int smart_show_emotion_toast = 2131493176;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131886118;

        private string() {}
    }

    public static final class style {
        public static final int vincent_series_dialog_toast_style = 2131952752;
        public static final int vincent_series_emotion_toast_anim = 2131952753;

        private style() {}
    }
}
