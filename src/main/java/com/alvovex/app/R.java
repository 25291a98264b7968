package com.alvovex.app;

public final class R {

    public static final class color {
        public static int black = 2131099681;
        public static int dark_grey = 2131099708;
        public static int light_grey = 2131099757;
        public static int main_green = 2131100170;
        public static int main_red = 2131100171;
        public static int medium_grey = 2131100328;
        public static int splash_background = 2131100436;
        public static int white = 2131100445;
        private color() {
        }
    }

    public static final class drawable {
        public static int bottomsheet_topper = 2131230843;
        public static int ic_arrow_left = 2131230889;
        public static int ic_arrow_right = 2131230890;
        public static int ic_arrow_straight = 2131230891;
        public static int ic_arrow_turnaround = 2131230892;
        public static int ic_arrow_up = 2131230893;
        public static int ic_back = 2131230894;
        public static int ic_baner_foreground = 2131230895;
        public static int ic_close = 2131230904;
        public static int ic_cross = 2131230906;
        public static int ic_disabled_off = 2131230907;
        public static int ic_disabled_on = 2131230908;
        public static int ic_launcher_foreground = 2131230914;
        public static int ic_localization = 2131230915;
        public static int ic_logo = 2131230916;
        public static int ic_mic = 2131230920;
        public static int ic_more = 2131230921;
        public static int ic_navigate = 2131230926;
        public static int ic_navigate_rounded = 2131230927;
        public static int ic_settings = 2131230929;
        public static int shape_rounded = 2131231011;
        public static int shape_rounded_bottom = 2131231012;
        public static int shape_rounded_top = 2131231013;
        private drawable() {
        }
    }

    public static final class id {
        public static int action_settings_fragment_to_library_dialog = 2131296331;
        public static int backArrow = 2131296360;
        public static int bottomSheetFragment = 2131296372;
        public static int bottomSheetWrapper = 2131296373;
        public static int bottomsheetHeader = 2131296377;
        public static int calculatingRouteContainer = 2131296401;
        public static int calculatingText = 2131296402;
        public static int chooseFloorView = 2131296419;
        public static int clearTextIcon = 2131296422;
        public static int closeButton = 2131296427;
        public static int closeWindow = 2131296428;
        public static int copyrightInfo = 2131296441;
        public static int description = 2131296464;
        public static int disabilitySwitch = 2131296474;
        public static int disabledAccessButton = 2131296479;
        public static int emptyImageView = 2131296501;
        public static int emptyTitle = 2131296502;
        public static int emptyView = 2131296503;
        public static int facilityLogo = 2131296522;
        public static int facilityName = 2131296523;
        public static int filteredPois = 2131296529;
        public static int finishNavigation = 2131296530;
        public static int floorBottom = 2131296540;
        public static int floorContainer = 2131296541;
        public static int floorDown = 2131296542;
        public static int floorMiddle = 2131296543;
        public static int floorTabLayout = 2131296544;
        public static int floorTop = 2131296545;
        public static int floorUp = 2131296546;
        public static int floorViewPager = 2131296547;
        public static int header = 2131296573;
        public static int image = 2131296588;
        public static int indicationImage = 2131296609;
        public static int indicationProgress = 2131296610;
        public static int indicationText = 2131296611;
        public static int librariesContainer = 2131296647;
        public static int libraryDescription = 2131296648;
        public static int libraryDialog = 2131296649;
        public static int libraryLink = 2131296650;
        public static int libraryName = 2131296651;
        public static int libs = 2131296652;
        public static int mainBottomsheetWrapper = 2131296667;
        public static int mainToolbar = 2131296668;
        public static int mapsLibraryTarget = 2131296671;
        public static int moreSettings = 2131296711;
        public static int nav_settings = 2131296739;
        public static int navigateToPoi = 2131296740;
        public static int navigateToPoiButton = 2131296741;
        public static int navigationContainer = 2131296742;
        public static int navigationFragment = 2131296743;
        public static int nowIndicationsContainer = 2131296763;
        public static int nowText = 2131296764;
        public static int poiDescription = 2131296786;
        public static int poiDescriptionSecond = 2131296787;
        public static int poiFloor = 2131296788;
        public static int poiFragment = 2131296789;
        public static int poiHolder = 2131296790;
        public static int poiInfoContainer = 2131296791;
        public static int poiLocalization = 2131296792;
        public static int poiName = 2131296793;
        public static int privacyPolicy = 2131296800;
        public static int register_container_fragment = 2131296817;
        public static int searchEditText = 2131296841;
        public static int searchView = 2131296842;
        public static int settingsFragment = 2131296882;
        public static int showMore = 2131296888;
        public static int termsAndConditions = 2131296970;
        public static int thenIndicationImage = 2131296991;
        public static int thenIndicationText = 2131296992;
        public static int thenIndicationsContainer = 2131296993;
        public static int thenText = 2131296994;
        public static int topper = 2131297006;
        public static int versionInfo = 2131297077;
        public static int voiceIndicationsSwitch = 2131297088;
        public static int voiceSearchButton = 2131297089;
        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_settings = 2131492893;
        public static int choose_floor_view = 2131492897;
        public static int dialog_libraries = 2131492916;
        public static int dialog_proximity_marketing = 2131492918;
        public static int fragment_empty_pois = 2131492923;
        public static int fragment_navigation = 2131492924;
        public static int fragment_poi = 2131492925;
        public static int fragment_poi_list = 2131492926;
        public static int fragment_pois_bottom_sheet = 2131492927;
        public static int fragment_settings = 2131492928;
        public static int item_poi = 2131492930;
        public static int item_third_party_library = 2131492931;
        public static int search_view = 2131493015;
        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_baner = 2131689472;
        public static int ic_launcher = 2131689473;
        private mipmap() {
        }
    }

    public static final class navigation {
        public static int nav_settings = 2131755008;
        private navigation() {
        }
    }

    public static final class plurals {
        public static int meters = 2131820545;
        private plurals() {
        }
    }

    public static final class string {
        public static int accessbility_mode = 2131951644;
        public static int and_then_text = 2131951653;
        public static int app_logo_text = 2131951656;
        public static int app_name = 2131951657;
        public static int back = 2131951659;
        public static int bluetooth_needed = 2131951660;
        public static int calculating_route = 2131951670;
        public static int cancel = 2131951678;
        public static int clear_text = 2131951682;
        public static int click_again_to_exit = 2131951684;
        public static int close_window = 2131951685;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951686;
        public static int copyright = 2131951706;
        public static int default_web_client_id = 2131951733;
        public static int finish = 2131951744;
        public static int floor_name = 2131951745;
        public static int gcm_defaultSenderId = 2131951746;
        public static int go_to_settings = 2131951751;
        public static int google_api_key = 2131951754;
        public static int google_app_id = 2131951755;
        public static int google_crash_reporting_api_key = 2131951756;
        public static int google_storage_bucket = 2131951757;
        public static int libraries = 2131951764;
        public static int localization_needed = 2131951765;
        public static int navigate_me = 2131951867;
        public static int navigate_to_poi = 2131951868;
        public static int no_entries = 2131951869;
        public static int no_pois_found = 2131951870;
        public static int no_results_text = 2131951871;
        public static int now_text = 2131951873;
        public static int off = 2131951874;
        public static int ok = 2131951875;
        public static int on = 2131951876;
        public static int permission_bluetooth_connect_denial = 2131951882;
        public static int permission_bluetooth_connect_rationale = 2131951883;
        public static int permission_location_denial = 2131951884;
        public static int permission_location_rationale = 2131951885;
        public static int permissions_needed = 2131951886;
        public static int permissions_rationale = 2131951887;
        public static int pois_bottomsheet_header = 2131951888;
        public static int privacy_policy = 2131951890;
        public static int project_id = 2131951892;
        public static int read_voice_indications = 2131951893;
        public static int room_list = 2131951895;
        public static int search = 2131951896;
        public static int settings = 2131951901;
        public static int show_more = 2131951902;
        public static int speech_recognition_app_missing = 2131952511;
        public static int speech_recognition_error = 2131952512;
        public static int terms_and_regulations = 2131952515;
        public static int then_text = 2131952516;
        public static int top_of_bottomsheet = 2131952517;
        public static int voice_search = 2131952524;
        public static int your_zaltaren_api_key = 2131952525;
        public static int your_zaltaren_email = 2131952526;
        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_Alvovex = 2132017270;
        public static int MyDialog = 2132017469;
        public static int Switch = 2132017592;
        public static int Theme_App_Starting = 2132017718;
        public static int Theme_Alvovex = 2132017821;
        private style() {
        }
    }

    private R() {
    }
}
