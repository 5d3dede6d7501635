package cz.zenrario.mobilewms;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int dialog_dark=0x7f040006;
        public static final int dialog_light=0x7f040005;
        public static final int label_mark=0x7f040007;
        public static final int label_ok=0x7f040008;
        public static final int label_okdark=0x7f040009;
        public static final int label_over=0x7f04000a;
        public static final int lighter=0x7f040004;
        public static final int listheader=0x7f040002;
        public static final int separator=0x7f040000;
        public static final int tablerow=0x7f040003;
        public static final int title_bkgnd=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_app=0x7f020000;
        public static final int ic_dialog_alert=0x7f020001;
        public static final int ic_dialog_info=0x7f020002;
        public static final int ic_dialog_option=0x7f020003;
        public static final int ic_dialog_question=0x7f020004;
    }
    public static final class id {
        public static final int etUrl=0x7f080001;
        public static final int mnuExit=0x7f080002;
        public static final int webView=0x7f080000;
    }
    public static final class layout {
        public static final int act_main=0x7f030000;
        public static final int setup=0x7f030001;
    }
    public static final class menu {
        public static final int act_main=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int cmdExit=0x7f050002;
        public static final int cmdSetup=0x7f050001;
        public static final int errBarcodeRead=0x7f05000b;
        public static final int errEnterWebAppUrl=0x7f050005;
        public static final int errNetworkNotAvailable=0x7f05000a;
        public static final int labelCancel=0x7f050007;
        public static final int labelConnSrv=0x7f050003;
        public static final int labelNo=0x7f050009;
        public static final int labelOk=0x7f050006;
        public static final int labelURL=0x7f050004;
        public static final int labelYes=0x7f050008;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
    }
}
