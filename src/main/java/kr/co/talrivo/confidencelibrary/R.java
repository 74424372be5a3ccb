package kr.co.talrivo.confidencelibrary;

public final class R {
    public static final class color {
        public static final int black = 2131034142;
        public static final int whitegrey = 2131034312;
    }
    public static final class id {
        public static final int about = 2131230729;
        public static final int address = 2131230752;
        public static final int btn_cancel = 2131230809;
        public static final int empty = 2131230904;
        public static final int name = 2131231080;
        public static final int new_devices = 2131231088;
        public static final int paired = 2131231135;
        public static final int rssi = 2131231201;
        public static final int title_devices = 2131231335;
    }
    public static final class layout {
        public static final int device_element = 2131427415;
        public static final int device_list = 2131427416;
    }
    public static final class string {
        public static final int BatteryLevel = 2131689472;
        public static final int FirmwareRevision = 2131689473;
        public static final int HardwareRevision = 2131689474;
        public static final int ManufactureId = 2131689475;
        public static final int ManufactureName = 2131689476;
        public static final int ModelNumber = 2131689477;
        public static final int Noupdate = 2131689478;
        public static final int OrgId = 2131689479;
        public static final int Preference = 2131689480;
        public static final int ReadTxPower = 2131689481;
        public static final int Readdummy = 2131689482;
        public static final int RegCertDataList = 2131689483;
        public static final int SerialNumber = 2131689484;
        public static final int SoftwareRevision = 2131689485;
        public static final int SystemId = 2131689486;
        public static final int Txpower = 2131689487;
        public static final int app_name = 2131689658;
        public static final int ble_not_supported = 2131689667;
        public static final int cancel = 2131689699;
        public static final int com_crashlytics_android_build_id = 2131689706;
        public static final int connect = 2131689725;
        public static final int connect_noti_message = 2131689726;
        public static final int connected = 2131689727;
        public static final int connecting_noti_message = 2131689728;
        public static final int device = 2131689734;
        public static final int disconnect = 2131689752;
        public static final int disconnect_noti_message = 2131689753;
        public static final int disconnected = 2131689754;
        public static final int disconwati_noti_message = 2131689755;
        public static final int high_alert = 2131689791;
        public static final int iasWrite = 2131689792;
        public static final int llsWrite = 2131689798;
        public static final int low_alert = 2131689799;
        public static final int m_status = 2131689800;
        public static final int no_ble_devices = 2131689819;
        public static final int no_device = 2131689820;
        public static final int pair = 2131689827;
        public static final int paired = 2131689828;
        public static final int popup_no = 2131689854;
        public static final int popup_yes = 2131689855;
        public static final int preference_noti_message = 2131689858;
        public static final int readRssi = 2131689863;
        public static final int ready = 2131689864;
        public static final int removeBond = 2131689866;
        public static final int scan = 2131689874;
        public static final int scanning = 2131689875;
        public static final int select_device = 2131689878;
        public static final int unpair = 2131689894;
        public static final int writeTxnoti = 2131689898;
    }
    public static final class style {
        public static final int AppBaseTheme = 2131755014;
        public static final int AppTheme = 2131755015;
        public static final int DialogLight = 2131755211;
    }
}
