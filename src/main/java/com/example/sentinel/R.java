package com.example.sentinel;

public final class R {
    private R() {}

    public static final class color {
        private color() {}
        public static int black = 0x7f050021;
        public static int white = 0x7f0503b1;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f070093;
        public static int ic_launcher_foreground = 0x7f070094;
    }

    public static final class id {
        private id() {}
        public static int btn_conectar = 0x7f080069;
        public static int btn_otg = 0x7f08006a;
        public static int btn_simulacion = 0x7f08006b;
        public static int et_serial = 0x7f0800bf;
        public static int layout_escenarios = 0x7f0800f7;
        public static int main = 0x7f080101;
        public static int tv_estado_carga = 0x7f0801f7;
        public static int tv_voltaje = 0x7f0801f8;
        public static int webViewSentinel = 0x7f08020a;
    }

    public static final class layout {
        private layout() {}
        public static int activity_main = 0x7f0b001c;
        public static int activity_monitor = 0x7f0b001d;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001c;
    }

    public static final class style {
        private style() {}
        public static int Base_Theme_Sentinel = 0x7f100077;
        public static int Theme_Sentinel = 0x7f1002b9;
    }

    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int device_filter = 0x7f120002;
    }
}
