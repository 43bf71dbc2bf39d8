package com.example.ClapClapToFindPhone;

public final class R {
    private R() {
    }

    public static final class color {
        public static int appcolor = 2131034141;
        public static int black = 2131034146;
        public static int white = 2131034717;

        private color() {
        }
    }

    public static final class drawable {
        public static int appicon = 2131165272;
        public static int appiconround = 2131165273;
        public static int b1 = 2131165276;
        public static int b2 = 2131165277;
        public static int b3 = 2131165278;
        public static int b4 = 2131165279;
        public static int bglogo = 2131165280;
        public static int bgstartbtn = 2131165281;
        public static int gif = 2131165314;
        public static int ic_back = 2131165317;
        public static int ic_bg_1 = 2131165318;
        public static int ic_flashlight = 2131165320;
        public static int ic_icon = 2131165321;
        public static int ic_launcher_background = 2131165323;
        public static int ic_launcher_foreground = 2131165324;
        public static int ic_more_app = 2131165328;
        public static int ic_policy = 2131165333;
        public static int ic_rate = 2131165334;
        public static int ic_share = 2131165335;
        public static int ic_sound = 2131165336;
        public static int ic_start = 2131165337;
        public static int ic_start_ = 2131165338;
        public static int ic_stop_btn_bg = 2131165339;
        public static int ic_stop_button = 2131165340;
        public static int ic_stop_button_effect = 2131165341;
        public static int ic_vibration = 2131165342;
        public static int splashlogo = 2131165384;
        public static int txtlogo = 2131165389;

        private drawable() {
        }
    }

    public static final class id {
        public static int SeekSound = 2131230732;
        public static int a = 2131230735;
        public static int bFlashLight = 2131230812;
        public static int bMainData = 2131230813;
        public static int bSound = 2131230814;
        public static int bStart = 2131230815;
        public static int bVibration = 2131230816;
        public static int banner = 2131230817;
        public static int banner1 = 2131230818;
        public static int btn = 2131230835;
        public static int img = 2131230961;
        public static int lottieAnimationView = 2131230982;
        public static int privacy = 2131231078;
        public static int r1 = 2131231081;
        public static int rate = 2131231083;
        public static int share = 2131231118;
        public static int stop = 2131231153;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;
        public static int n_activity_first = 2131427424;
        public static int n_activity_main = 2131427425;
        public static int n_activity_stop = 2131427426;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int alarm = 2131623936;
        public static int c1 = 2131623937;
        public static int clap = 2131623938;
        public static int f1 = 2131623939;
        public static int f2 = 2131623940;
        public static int rt = 2131623941;

        private raw() {
        }
    }

    public static final class string {
        public static int admob_app_id = 2131689499;
        public static int app_name = 2131689501;
        public static int audio = 2131689503;
        public static int banner = 2131689504;
        public static int bnr_admob = 2131689505;
        public static int int_admob = 2131689541;
        public static int inter = 2131689542;
        public static int privacy_policy = 2131689643;

        private string() {
        }
    }

    public static final class style {
        public static int Base_Theme_CcMyClapToFind = 2131755098;
        public static int Theme_CcMyClapToFind = 2131755503;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131886080;
        public static int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
