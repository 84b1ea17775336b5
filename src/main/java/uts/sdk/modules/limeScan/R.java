package uts.sdk.modules.limeScan;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int close = 2131165274;
        public static int flashlight_off = 2131165373;
        public static int flashlight_on = 2131165374;
        public static int icon_scan_line = 2131165389;
        public static int light_close = 2131165406;
        public static int light_open = 2131165407;
        public static int photo = 2131165424;
        public static int photo_open = 2131165425;
        public static int scan = 2131165426;
    }

    public static final class raw {
        private raw() {
        }

        public static int scan_audio = 2131623936;
    }
}
