package com.mitetia.sdk.core;

public final class R {
    private R() {
    }

    public static final class bool {
        public static int FORESEE_is_landscape = 2131034112;
        public static int isTablet = 2131034124;

        private bool() {
        }
    }

    public static final class color {
        public static int FORESEE_black_transparent = 2131099648;
        public static int FORESEE_blue = 2131099649;
        public static int FORESEE_blue_dark = 2131099650;
        public static int FORESEE_border_grey = 2131099651;
        public static int FORESEE_contact_button_pressed = 2131099652;
        public static int FORESEE_contact_button_shade = 2131099653;
        public static int FORESEE_dark_grey = 2131099654;
        public static int FORESEE_dark_grey_transparent = 2131099655;
        public static int FORESEE_dim_transparent = 2131099656;
        public static int FORESEE_grey = 2131099657;
        public static int FORESEE_invite_body = 2131099658;
        public static int FORESEE_invite_border = 2131099659;
        public static int FORESEE_invite_footer = 2131099660;
        public static int FORESEE_invite_title = 2131099661;
        public static int FORESEE_opaque_black = 2131099662;
        public static int FORESEE_red_warning = 2131099663;
        public static int FORESEE_shadow = 2131099664;
        public static int FORESEE_text_link = 2131099665;
        public static int FORESEE_white = 2131099666;

        private color() {
        }
    }
}
