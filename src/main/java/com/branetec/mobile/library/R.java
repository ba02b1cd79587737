package com.branetec.mobile.library;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {

        }
        public static int slide = 0x7f01003d;
        public static int slide_in = 0x7f01003f;
        public static int slide_out = 0x7f010040;
        public static int slight_fade = 0x7f010042;
        public static int bounce_animation = 0x7f01000e;
        public static int view_rollin = 0x7f010045;
        public static int view_rollout = 0x7f010046;
        public static int navigation_help_slidein = 0x7f01003a;
        public static int navigation_help_slideout = 0x7f01003b;
        public static int genie_effect_in = 0x7f010024;
        public static int genie_effect_out = 0x7f010025;
    }
    public static final class array {
        private array() {

        }

        public static int FoilTextFontSizeListArray = 0x7f030000;

        public static int FontSizeListArray = 0x7f030001;

        public static int PrintsQuantityList = 0x7f030002;

        public static int app_countries_with_commerce = 0x7f030003;

        public static int books_background_color_array = 0x7f030004;

        public static int colorListArray = 0x7f030005;

        public static int country_array_with_code = 0x7f030006;

        public static int country_codes = 0x7f030007;

        public static int deprecated_country = 0x7f030008;

        public static int euro_countries = 0x7f030009;

        public static int multi_color_filter_option = 0x7f03000d;

        public static int nonsupportedcountries = 0x7f03000e;

        public static int prints_customization_tips = 0x7f03000f;

        public static int sf_country_array_with_code = 0x7f030010;
        
        public static int sf_display_months = 0x7f030011;
        
        public static int sf_pref_upload_network_entries = 0x7f030012;

        public static int sf_pref_upload_network_values = 0x7f030013;

        public static int sf_province = 0x7f030014;
        
        public static int sf_supported_creditcards_type = 0x7f030015;
        
        public static int sf_swatches_sp_set = 0x7f030016;
        
        public static int branetec_help_urls_privacy = 0x7f030017;
        
        public static int branetec_help_urls_terms = 0x7f030018;
        
        public static int branetec_shop_urls_array = 0x7f030019;
        
        public static int unsupported_overlay_text_sizes = 0x7f03001a;
        

    }
    public static final class attr {
        private attr() {

        }

        public static int editMode = 0x7f0401b4;

        public static int editIcon = 0x7f0401b3;

        public static int columnWidth = 0x7f04012f;

        public static int rowHeight = 0x7f0403f8;

        public static int numColumns = 0x7f04037f;

        public static int numRows = 0x7f040380;

        public static int fVInternalPadding = 0x7f0401e7;

        public static int textFieldHint = 0x7f0404c1;

        public static int fieldInputType = 0x7f0401f4;

        public static int titleText = 0x7f0404f5;

        public static int description = 0x7f040186;

        public static int pstsIndicatorColor = 0x7f0403ce;

        public static int pstsUnderlineColor = 0x7f0403d8;

        public static int pstsDividerColor = 0x7f0403cc;

        public static int pstsIndicatorHeight = 0x7f0403cf;

        public static int pstsUnderlineHeight = 0x7f0403d9;

        public static int pstsDividerPadding = 0x7f0403cd;

        public static int pstsTabPaddingLeftRight = 0x7f0403d4;

        public static int pstsScrollOffset = 0x7f0403d1;

        public static int pstsTabBackground = 0x7f0403d3;

        public static int pstsShouldExpand = 0x7f0403d2;

        public static int pstsTextAllCaps = 0x7f0403d7;

        public static int pstsTabTextColor = 0x7f0403d6;

        public static int pstsTabSelectedTextColor = 0x7f0403d5;

        public static int pstsIndicatorTop = 0x7f0403d0;

        public static int horizontalSpacing = 0x7f040243;

        public static int verticalSpacing = 0x7f04052c;

        public static int stretchMode = 0x7f040454;

        public static int gravity = 0x7f04022c;

        public static int gridViewStyle = 0x7f04022d;
        
        public static int scrollingCache = 0x7f040401;
        public static int listSelector = 0x7f0402fc;
        public static int drawSelectorOnTop = 0x7f0401a1;
        public static int stackFromBottom = 0x7f040441;
        public static int transcriptMode = 0x7f04050e;
        public static int smoothScrollbar = 0x7f04042d;
        public static int scrollDirectionPortrait = 0x7f040400;
        public static int scrollDirectionLandscape = 0x7f0403ff;
        public static int cacheColorHint = 0x7f040094;
        public static int angle = 0x7f04003c;
        public static int squarePriority = 0x7f04043f;
    }

    public static final class bool {
        private bool() {

        }

        public static int app_feature_country_settings = 0x7f050003;
        public static int app_feature_feedback = 0x7f050004;
        public static int app_feature_help = 0x7f050005;
        public static int app_feature_privacy_tos = 0x7f050006;
        public static int app_feature_promos = 0x7f050007;
        public static int isTablet_ = 0x7f05000d;
        public static int isTablet = 0x7f05000c;

        // Feature flag to toggle i18n shipping support
        public static int sf_is_i18n_shipping_support = 0x7f050014;
        
        // Feature flag to toggle numeric keypad for Postal code
        public static int sf_is_postalcode_type_numeric = 0x7f050015;
        
        // Feature flag to toggle sales tax requirement
        public static int sf_is_sales_tax_required = 0x7f050016;
        
        public static int sf_is_billing_phone_required = 0x7f050013;
        
        // Feature flag to control PO Box shipping support
        public static int sf_can_deliver_to_po_box = 0x7f05000f;
        
        // Feature flag to control in-store pickup payment
        public static int sf_retail_pickup_requires_payment = 0x7f050017;
        
        public static int sf_gdpr_email_optin_visible = 0x7f050010;
        public static int sf_gdpr_optin_required = 0x7f050011;
        public static int sf_gdpr_update_required = 0x7f050012;
        public static int tracking_enabled_by_default = 0x7f050018;

    }

    public static final class color {
        private color() {

        }

        public static int main_background= 0x7f06024d;

        public static int catalogue_fragment_list_colour1 = 0x7f06006a;

        public static int catalogue_fragment_list_colour2 = 0x7f06006b;

        public static int catalogue_fragment_list_colour3 = 0x7f06006c;

        public static int catalogue_fragment_list_colour4 = 0x7f06006d;

        public static int catalogue_fragment_list_colour5 = 0x7f06006e;

        public static int catalogue_fragment_list_colour6 = 0x7f06006f;

        public static int catalogue_fragment_list_colour7 = 0x7f060070;

        public static int catalogue_fragment_product_view = 0x7f060071;

        public static int category_text = 0x7f060072;

        public static int contacts_checkbox_selector = 0x7f060098;

        public static int contacts_checkbox_unchecked = 0x7f060099;

        public static int contacts_group_header_divider = 0x7f06009a;

        public static int promo_dialog_background = 0x7f060324;
        
        public static int promo_text_teal = 0x7f060327;
        
        public static int promo_text_black = 0x7f060326;
        
        public static int sf_low_importance_info_font = 0x7f060355;
        
        public static int sf_weblink_txt_color = 0x7f06036b;

        public static int timeline_infofrag_lightgrey = 0x7f0603a2;

        public static int timeline_infofrag_lightgrey_text = 0x7f0603a3;

        public static int branetec_tab_text_color = 0x7f06038b;

        public static int sf_activity_background_color = 0x7f06033d;

        public static int sf_progress_green = 0x7f060358;

        public static int sf_semi_transparent_background = 0x7f06035e;

        public static int sf_new_yellow = 0x7f060356;

        public static int drawer_option_text_new_grey = 0x7f0600d0;

        public static int drawer_text_light_grey = 0x7f0600d4;

        public static int drawer_text_dark_grey = 0x7f0600d3;

        public static int shadow_start_color = 0x7f060383;

        public static int sf_done_header_bar_font_color = 0x7f06034f;

        public static int black = 0x7f060045;

        public static int background_tab_pressed = 0x7f06003b;

        public static int dark_grey = 0x7f0600a1;

        public static int drop_down_selector = 0x7f0600d8;

        public static int punchline =0x7f060328;

        public static int semi_transparent_white =0x7f060334;

        public static int medium_grey =0x7f0602c3;

        public static int light_grey = 0x7f06010b;

        public static int super_light_grey=0x7f060394;

        public static int strong =0x7f060393;

        public static int too_weak =0x7f0603a7;

        public static int weak =0x7f0603b2;

        public static int unsupported =0x7f0603b0;

        public static int sf_button_border=0x7f060342;

        public static int sf_divider_background=0x7f06034e;

        public static int sf_button_disabled=0x7f060343;

        public static int sf_button_font_disabled=0x7f060344;
        public static int homescreen_dotindicator_fill=0x7f0600f9;
        public static int homescreen_dotindcator_page = 0x7f0600f8;

        public static int homescreen_dotindicator_stroke = 0x7f0600fa;

        public static int homescreen_category_title = 0x7f0600f7;

        public static int homescreen_my_photos_text = 0x7f0600fb;

        public static int homescreen_my_project_title = 0x7f0600fe;

        public static int homescreen_my_project_modified_date = 0x7f0600fc;

        public static int homescreen_my_project_render_background = 0x7f0600fd;

        public static int homescreen_shop_all_background = 0x7f060101;

        public static int homescreen_product_list_text = 0x7f060100;

        public static int payment_selection_default_text_color = 0x7f060312;

        public static int payment_screen_text_color = 0x7f060311;

        public static int payment_screen_default_title_text_color = 0x7f060310;


        public static int preview_crop_overlay = 0x7f060316;

        public static int preview_builder_background = 0x7f060315;

        public static int more_products_text = 0x7f0602c5;

        public static int more_products_divider_background = 0x7f0602c4;

        public static int login_background = 0x7f06010e;

        public static int homescreen_text =0x7f060102;

        public static int homescreen_paypal_text = 0x7f0600ff;

        public static int control_background = 0x7f06009d;

        public static int pop_up_window_background = 0x7f060313;

        public static int dark_grey_divider = 0x7f0600a2;
        public static int timeline_placeholder = 0x7f0603a6;

        public static int settings_text_color =0x7f060335;

        public static int spinner_grey = 0x7f06038c;

        public static int unread_notification_background = 0x7f0603af;

        public static int info_text_light_gray = 0x7f060103;

        public static int tool_tip_light_grey = 0x7f0603a8;
        public static int multi_tracking_text_view_background = 0x7f0602f9;

        public static int kill_switch_update_now_button_background = 0x7f060107;

        public static int kill_switch_text_color = 0x7f060106;
        public static int kill_switch_button_text_color = 0x7f060104;

        public static int kill_switch_navigation_drawer_background = 0x7f060105;




        public static int branetec_button_text = 0x7f060388;

        public static int shipping_fastest_text_color = 0x7f060384;

        public static int drawer_upload_status_progressbar_background = 0x7f0600d6;

        public static int drawer_upload_text_background = 0x7f0600d7;

        public static int drawer_separator = 0x7f0600d2;

        public static int my_photos_semitransparent_background = 0x7f060300;

        public static int app_default_color = 0x7f060036;

        public static int filter_name_color = 0x7f0600e7;
        public static int file_type_unsupported_text_color = 0x7f0600e6;

        public static int sf_cnt_yellow = 0X7f060348;

        public static int sf_strd_button_txt_color = 0X7f060361;

        public static int sf_error_message_txt_color = 0X7f060351;

        public static int sf_bright_failed_order_message_txt_color  = 0X7f060340;

        public static int sf_status_txt_color  = 0X7f060360;

        public static int sf_section_title_font  = 0X7f06035c;

        public static int afterpay_disabled_color = 0x7f06002f;

        public static int border_bar = 0x7f060049;

        public static int builder_background = 0x7f060054;

        public static int builder_background_dark = 0x7f060055;

        public static int builder_controlls_background = 0x7f060056;

        public static int builder_crop_overlay = 0x7f060057;

        public static int builder_greyout = 0x7f060058;

        public static int builder_photo_highlight = 0x7f060059;

        public static int builder_preview_background = 0x7f06005a;

        public static int builder_preview_text = 0x7f06005b;

        public static int builder_preview_text_soft = 0x7f06005c;

        public static int builder_promo_banner_red = 0x7f06005d;

        public static int builder_promo_banner_yellow = 0x7f06005e;

        public static int builder_tab_background = 0x7f06005f;

        public static int builder_tab_indicator = 0x7f060060;

        public static int builder_tab_text = 0x7f060061;

        public static int cards_info_text_grey = 0x7f060065;

        public static int continue_button_disabled = 0x7f06009c;

        public static int credit_expired_text = 0x7f06009e;

        public static int credit_expired_time = 0x7f06009f;

        public static int design_count_text_color = 0x7f0600a5;

        public static int drawer_background_dark_grey = 0x7f0600ce;

        public static int drawer_help_cell_selected = 0x7f0600cf;

        public static int drawer_promo_background = 0x7f0600d1;

        public static int drawer_text_reallylight_grey = 0x7f0600d5;

        public static int edit_builder_actionbar_background = 0x7f0600d9;

        public static int edit_builder_actionbar_title = 0x7f0600da;

        public static int edit_builder_background = 0x7f0600db;

        public static int edit_effect_title = 0x7f0600dc;

        public static int edit_effect_title_selected = 0x7f0600dd;

        public static int env_design_semitransparent_background = 0x7f0600e1;

        public static int facet_background = 0x7f0600e4;

        public static int facet_divider_color = 0x7f0600e5;

        public static int generic_background_selected_light_grey = 0x7f0600ea;

        public static int generic_background_unselected_light_grey = 0x7f0600eb;

        public static int google_button_background_color = 0x7f0600ec;

        public static int google_button_text_color = 0x7f0600ed;

        public static int google_sign_in_button_border_color = 0x7f0600ee;

        public static int my_photos_gallery_header_background = 0x7f0602fa;

        public static int my_photos_gridview_body_background = 0x7f0602fb;

        public static int my_photos_gridview_header_background = 0x7f0602fc;

        public static int my_photos_inner_tab_text_color = 0x7f0602fd;

        public static int my_photos_picker_already_selected_background = 0x7f0602fe;

        public static int my_photos_picker_gray_background = 0x7f0602ff;

        public static int my_photos_tab_background_color = 0x7f060301;

        public static int my_photos_tab_text_color = 0x7f060302;

        public static int my_photos_timeline_background = 0x7f060303;

        public static int my_photos_timeline_more_photos_hori_text = 0x7f060304;

        public static int my_photos_timeline_more_photos_text = 0x7f060305;

        public static int my_photos_timeline_pictures_shadow = 0x7f060306;

        public static int my_photos_timeline_tittle_hori_text = 0x7f060307;

        public static int off_white_opacity_54p = 0x7f06030c;

        public static int onboarding_background = 0x7f06030d;

        public static int primary_app_color = 0x7f060317;

        public static int primary_app_color_status_bar = 0x7f060318;

        public static int primary_white = 0x7f060321;

        public static int promo_expired_color = 0x7f060325;

        public static int quantity_checkbox_text_color = 0x7f06032b;

        public static int sf_action_bar_accent = 0x7f060336;

        public static int sf_action_bar_background = 0x7f060337;

        public static int sf_action_bar_background_color = 0x7f060338;

        public static int sf_action_bar_font_color = 0x7f060339;

        public static int sf_action_bar_popup_background = 0x7f06033a;

        public static int sf_actionbar_searchhint = 0x7f06033b;

        public static int sf_actionbar_searchtext = 0x7f06033c;

        public static int sf_alertdialog_button_color = 0x7f06033e;

        public static int sf_alertdialog_button_txt_color = 0x7f06033f;

        public static int sf_builder_light_grey = 0x7f060341;

        public static int sf_button_normal = 0x7f060345;

        public static int sf_button_pressed = 0x7f060346;

        public static int sf_cart_item_remove_background = 0x7f060347;

        public static int sf_contact_custom_dialog_title_background_color = 0x7f060349;

        public static int sf_dialog_overlay_title_background = 0x7f06034a;

        public static int sf_dialog_overlay_title_divider = 0x7f06034b;

        public static int sf_dialog_overlay_title_font = 0x7f06034c;

        public static int sf_dim_foreground_color = 0x7f06034d;

        public static int sf_edit_txt_border_color = 0x7f060350;

        public static int sf_error_txt_color = 0x7f060352;

        public static int sf_form_background_color = 0x7f060353;

        public static int sf_general_info_text = 0x7f060354;

        public static int sf_order_confirmation_background = 0x7f060357;

        public static int sf_promo_green = 0x7f060359;

        public static int sf_review_cart_button_background_color = 0x7f06035a;

        public static int sf_review_cart_list_item_text_color = 0x7f06035b;

        public static int sf_selected_item_background_color = 0x7f06035d;

        public static int sf_small_font_color = 0x7f06035f;

        public static int sf_strd_edit_txt_color = 0x7f060362;

        public static int sf_switch_compat_track_background = 0x7f060363;

        public static int sf_switch_thumb_checked_background = 0x7f060364;

        public static int sf_switch_thumb_unchecked_background = 0x7f060365;

        public static int sf_tab_title_not_selected_txt_color = 0x7f060366;

        public static int sf_tablet_background = 0x7f060367;

        public static int sf_transparent_background = 0x7f060368;

        public static int sf_usr_choise_area_background = 0x7f060369;

        public static int sf_vertical_divider_tabs = 0x7f06036a;

        public static int sfb_action_bar_transparent_background = 0x7f06036c;

        public static int sfb_book_spine_divider_color = 0x7f06036d;

        public static int sfb_book_spine_divider_preview = 0x7f06036e;

        public static int sfb_builder_background = 0x7f06036f;

        public static int sfb_builder_greyout = 0x7f060370;

        public static int sfb_builder_red_dash_color = 0x7f060371;

        public static int sfb_builder_tab_background = 0x7f060372;

        public static int sfb_builder_tab_text = 0x7f060373;

        public static int sfb_builder_yellow_dash_color = 0x7f060374;

        public static int sfb_dg_background = 0x7f060375;

        public static int sfb_light_blue_consent_background = 0x7f060376;

        public static int sfb_number_spinner_divider = 0x7f060377;

        public static int sfb_page_editor_background = 0x7f060378;

        public static int sfb_photo_container_default = 0x7f060379;

        public static int sfb_photo_highlight = 0x7f06037a;

        public static int sfb_primary_white = 0x7f06037b;

        public static int sfb_branetec_blue = 0x7f06037c;

        public static int sfb_table_header_background = 0x7f06037d;

        public static int sfb_table_row_background = 0x7f06037e;

        public static int sfb_text_editor_background_dark = 0x7f06037f;

        public static int sfb_text_editor_background_light = 0x7f060380;

        public static int sfb_text_highlight_color = 0x7f060381;

        public static int sfb_text_white = 0x7f060382;

        public static int shop_fragment_seperator = 0x7f060385;

        public static int shop_try_this_text_dark_grey = 0x7f060386;

        public static int shutdown_snappy_color = 0x7f060387;

        public static int story_authors_background = 0x7f06038d;

        public static int story_authors_dropdown_background = 0x7f06038e;

        public static int story_comments_background = 0x7f06038f;

        public static int story_text = 0x7f060390;

        public static int story_view_comment_background = 0x7f060391;

        public static int story_white_background = 0x7f060392;

        public static int timeline_autobackup_prompt_dark_grey = 0x7f0603a0;

        public static int timeline_autobackup_prompt_light_grey = 0x7f0603a1;

        public static int timeline_list_item_background_text = 0x7f0603a4;

        public static int timeline_list_item_dark_grey = 0x7f0603a5;

        public static int toolbar_text_colour = 0x7f0603a9;

        public static int transparent_background = 0x7f0603ad;

        public static int very_strong = 0x7f0603b1;


    }
}
