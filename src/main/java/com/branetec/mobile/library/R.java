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

    public static final class dimen {
        private dimen() {}

        public static int activity_horizontal_margin = 0x7f07007b;
        public static int activity_vertical_margin = 0x7f07007c;
        public static int albums_gridview_spacing = 0x7f07007e;
        public static int area_padding = 0x7f070081;
        public static int area_padding_small = 0x7f070082;
        public static int arrow_height = 0x7f070083;
        public static int arrow_width = 0x7f070084;
        public static int background_toolbar_button_lenght_long = 0x7f070085;
        public static int background_toolbar_button_lenght_short = 0x7f070086;
        public static int banner_padding = 0x7f070087;
        public static int book_preview_landscape_surface_size = 0x7f070091;
        public static int book_preview_portrait_list_padding = 0x7f070092;
        public static int book_preview_portrait_surface_size = 0x7f070093;
        public static int books_builder_pages_width = 0x7f070094;
        public static int books_builder_spine_width = 0x7f070095;
        public static int books_builder_toolbar_right_aligned_title_size = 0x7f070096;
        public static int books_landscape_action_bar_height = 0x7f070097;
        public static int books_landscape_bottom_nav_height = 0x7f070098;
        public static int books_landscape_surface_view_horizontal_margins = 0x7f070099;
        public static int books_portrait_bleed_area_padding = 0x7f07009a;
        public static int books_portrait_pages_width = 0x7f07009b;
        public static int books_portrait_spine_width = 0x7f07009c;
        public static int books_preview_page_description_margin = 0x7f07009d;
        public static int books_preview_page_instruction_padding = 0x7f07009e;
        public static int books_preview_page_instruction_text_size = 0x7f07009f;
        public static int books_preview_page_low_res_margin = 0x7f0700a0;
        public static int builder_low_res_image_margin = 0x7f0700a3;
        public static int builder_product_view_margin_top = 0x7f0700a4;
        public static int builder_style_gradient_view_height_mid = 0x7f0700a5;
        public static int builder_style_gradient_view_height_top_most = 0x7f0700a6;
        public static int builder_toolbar_button_text_size = 0x7f0700a7;
        public static int builder_toolbar_child_toolbar_size = 0x7f0700a8;
        public static int builder_toolbar_hidden_text_size = 0x7f0700a9;
        public static int builder_toolbar_size = 0x7f0700aa;
        public static int builder_toolbar_spacing_zero = 0x7f0700ab;
        public static int button_submit_height = 0x7f0700ae;
        public static int button_top_margin = 0x7f0700af;
        public static int button_top_margin_large = 0x7f0700b0;
        public static int button_vertical_margin = 0x7f0700b1;
        public static int cancel_btn_margin = 0x7f0700b2;
        public static int canvas_layout_toolbar_button_item_margin = 0x7f0700b3;
        public static int canvas_photowrap_icon_expanded_height = 0x7f0700b4;
        public static int canvas_photowrap_icon_expanded_width = 0x7f0700b5;
        public static int canvas_photowrap_icon_height = 0x7f0700b6;
        public static int canvas_photowrap_icon_width = 0x7f0700b7;
        public static int card_design_toolbar_child_expanded_height = 0x7f0700b8;
        public static int card_design_toolbar_child_height = 0x7f0700b9;
        public static int cards_flip_button_size = 0x7f0700ba;
        public static int cards_preview_elevation = 0x7f0700bb;
        public static int cards_surface_fake_page = 0x7f0700bc;
        public static int cards_surface_padding = 0x7f0700bd;
        public static int cards_surface_preview_fake_page = 0x7f0700be;
        public static int category_image_height = 0x7f0700c2;
        public static int color_toolbar_button_item_margin = 0x7f0700c4;
        public static int contacts_add_new_address_text_btn = 0x7f0700dc;
        public static int contacts_save_address_text_btn = 0x7f0700dd;
        public static int corner_trim_icon_height = 0x7f0700de;
        public static int corner_trim_icon_line_stroke_width = 0x7f0700df;
        public static int corner_trim_icon_size = 0x7f0700e0;
        public static int create_another_project_surface_viewer_height = 0x7f0700e1;
        public static int create_another_project_surface_viewer_width = 0x7f0700e2;
        public static int deal_banner_text_size = 0x7f0700e3;
        public static int deal_details_text_size = 0x7f0700e4;
        public static int deal_heading_short_text_size = 0x7f0700e5;
        public static int deal_short_padding = 0x7f0700e6;
        public static int deal_sub_heading_short_text_size = 0x7f0700e7;
        public static int deal_super_heading_short_text_size = 0x7f0700e8;
        public static int deals_coupon_code_text_size = 0x7f0700e9;
        public static int deals_exp_date_text_size = 0x7f0700ea;
        public static int deals_header_text_size = 0x7f0700eb;
        public static int deals_margin_Bottom = 0x7f0700ec;
        public static int deals_margin_end = 0x7f0700ed;
        public static int deals_sub_header_text_size = 0x7f0700ee;
        public static int deals_tall_bottom_left_padding = 0x7f0700ef;
        public static int deals_tall_bottom_right_padding = 0x7f0700f0;
        public static int deals_tall_main_heading_text_size = 0x7f0700f1;
        public static int deals_tile_bottom_padding = 0x7f0700f2;
        public static int deals_tile_left_padding = 0x7f0700f3;
        public static int deals_tile_right_padding = 0x7f0700f4;
        public static int deals_tile_top_padding = 0x7f0700f5;
        public static int design_snackbar_action_inline_max_width = 0x7f070118;
        public static int divider_height = 0x7f07012a;
        public static int divider_vertical_margin = 0x7f07012b;
        public static int drawer_help_cell_arrow = 0x7f07012c;
        public static int drawer_help_cell_description_textsize = 0x7f07012d;
        public static int drawer_help_cell_height = 0x7f07012e;
        public static int drawer_help_cell_padding_bottom = 0x7f07012f;
        public static int drawer_help_cell_padding_left = 0x7f070130;
        public static int drawer_help_cell_padding_top = 0x7f070131;
        public static int drawer_help_cell_title_margin_bottom = 0x7f070132;
        public static int drawer_help_cell_title_textsize = 0x7f070133;
        public static int edit_builder_border_button_size = 0x7f070134;
        public static int edit_builder_border_button_size_neg = 0x7f070135;
        public static int edit_builder_dash_frame_margin = 0x7f070136;
        public static int edit_builder_dash_frame_size = 0x7f070137;
        public static int edit_builder_dash_frame_space = 0x7f070138;
        public static int edit_builder_next_Button_margin = 0x7f070139;
        public static int edit_builder_quantity_bottom_margin = 0x7f07013a;
        public static int edit_effect_image_size = 0x7f07013b;
        public static int edit_effect_padding = 0x7f07013c;
        public static int edit_effect_width = 0x7f07013d;
        public static int extra_extra_extra_large_margin = 0x7f070142;
        public static int extra_extra_large_margin = 0x7f070143;
        public static int extra_large_margin = 0x7f070144;
        public static int extra_large_pad = 0x7f070145;
        public static int extra_large_side_padding = 0x7f070146;
        public static int extra_small_pad = 0x7f070147;
        public static int facet_item_divider_margin = 0x7f07014b;
        public static int facet_item_recycler_view_padding = 0x7f07014c;
        public static int facet_item_title_padding = 0x7f07014d;
        public static int facet_item_title_text_size = 0x7f07014e;
        public static int fake_titlebar_shadow_size = 0x7f07014f;
        public static int fill_parrent = 0x7f070153;
        public static int filter_item_checkbox_text_size = 0x7f070154;
        public static int filter_item_color_selector_height = 0x7f070155;
        public static int filter_item_color_selector_width = 0x7f070156;
        public static int filter_seekbar_height = 0x7f070157;
        public static int filter_title_text_size = 0x7f070158;
        public static int filter_title_view_height = 0x7f070159;
        public static int filter_toolbar_layout_guide_constraint_begin = 0x7f07015a;
        public static int filter_toolbar_shadow_height = 0x7f07015b;
        public static int generic_toolbar_button_length_long = 0x7f07015c;
        public static int generic_toolbar_button_length_short = 0x7f07015d;
        public static int gift_layouts_toolbar_child_expanded_height = 0x7f07015e;
        public static int gift_layouts_toolbar_child_height = 0x7f07015f;
        public static int gifts_3D_tooltip_width = 0x7f070160;
        public static int google_connect_button_left_right_padding = 0x7f070161;
        public static int google_connect_button_text_size = 0x7f070162;
        public static int google_connect_button_top_bottom_padding = 0x7f070163;
        public static int google_sign_in_border_copy_text_size = 0x7f070164;
        public static int google_sign_in_border_padding = 0x7f070165;
        public static int google_sign_in_button_text_size = 0x7f070166;
        public static int gridview_album_column_width = 0x7f070167;
        public static int gridview_photo_column_width = 0x7f070168;
        public static int header_font_size_large = 0x7f070169;
        public static int homescreen_category_item_padding_sides = 0x7f070171;
        public static int homescreen_category_item_padding_top = 0x7f070172;
        public static int homescreen_category_item_title_paddingBottom = 0x7f070173;
        public static int homescreen_category_item_title_text_size = 0x7f070174;
        public static int homescreen_gallery_item = 0x7f070175;
        public static int homescreen_gallery_item_height = 0x7f070176;
        public static int homescreen_more_products_bottom_margin = 0x7f070177;
        public static int homescreen_more_products_divider_height = 0x7f070178;
        public static int homescreen_my_photos_height = 0x7f070179;
        public static int homescreen_my_photos_square = 0x7f07017a;
        public static int homescreen_my_photos_width = 0x7f07017b;
        public static int homescreen_product_gallery_item = 0x7f07017c;
        public static int homescreen_product_gallery_item_UK = 0x7f07017d;
        public static int homescreen_project_image_view_padding = 0x7f07017e;
        public static int homescreen_project_item_width_height = 0x7f07017f;
        public static int homescreen_project_layout_item_margin = 0x7f070180;
        public static int homescreen_project_layout_item_padding = 0x7f070181;
        public static int homescreen_project_name_max_width = 0x7f070182;
        public static int info_bubble_x_axis_offset_0 = 0x7f070183;
        public static int info_bubble_y_axis_offset_200 = 0x7f070184;
        public static int kill_switch_body = 0x7f070188;
        public static int kill_switch_button_update_later = 0x7f070189;
        public static int kill_switch_button_update_now = 0x7f07018a;
        public static int kill_switch_header = 0x7f07018b;
        public static int kill_switch_navigation_drawer_update_available = 0x7f07018c;
        public static int kill_switch_title = 0x7f07018d;
        public static int large_pad = 0x7f07018f;
        public static int large_side_padding = 0x7f070190;
        public static int layout_toolbar_button_item_margin = 0x7f070191;
        public static int live_preview_capture_image_margin = 0x7f070192;
        public static int login_fragment_box_height = 0x7f070193;
        public static int login_fragment_box_width = 0x7f070194;
        public static int login_screen_small_margin = 0x7f070195;
        public static int margin_size = 0x7f07023c;
        public static int margin_size_small = 0x7f07023d;
        public static int max_width_edit_text_saved_projects = 0x7f070266;
        public static int med_large_margin = 0x7f070267;
        public static int med_large_pad = 0x7f070268;
        public static int medium_margin = 0x7f070269;
        public static int medium_medium_pad = 0x7f07026a;
        public static int medium_pad = 0x7f07026b;
        public static int navigation_drawer_caret_right_margin = 0x7f07032e;
        public static int navigation_drawer_cell_height = 0x7f07032f;
        public static int navigation_drawer_option_text_size = 0x7f070330;
        public static int navigation_drawer_sub_list_left_margin = 0x7f070331;
        public static int navigation_drawer_text_drawable_padding = 0x7f070332;
        public static int navigation_drawer_text_padding_bottom = 0x7f070333;
        public static int navigation_drawer_text_padding_left = 0x7f070334;
        public static int navigation_drawer_text_padding_top = 0x7f070335;
        public static int navigation_drawer_width = 0x7f070336;
        public static int ok_btn_margin = 0x7f070346;
        public static int onboarding_top_margin_center_content = 0x7f070347;
        public static int onboarding_top_padding = 0x7f070348;
        public static int order_button_max_width = 0x7f070349;
        public static int order_button_min_width = 0x7f07034a;
        public static int order_button_padding = 0x7f07034b;
        public static int padding_begin_end = 0x7f0703b5;
        public static int paper_type_icon_size = 0x7f0703b6;
        public static int payment_screen_default_text_size = 0x7f0703b7;
        public static int payment_screen_header_padding = 0x7f0703b8;
        public static int payment_screen_header_text_size = 0x7f0703b9;
        public static int payment_screen_padding = 0x7f0703ba;
        public static int payment_screen_text_box_padding = 0x7f0703bb;
        public static int payment_screen_text_box_padding_med = 0x7f0703bc;
        public static int payment_screen_text_box_padding_small = 0x7f0703bd;
        public static int payment_screen_text_size = 0x7f0703be;
        public static int paypal_description_text_view_width = 0x7f0703bf;
        public static int pdp_after_pay_text_size_max = 0x7f0703c0;
        public static int pdp_after_pay_text_size_min = 0x7f0703c1;
        public static int pdp_attribute_bottom_divider_margin = 0x7f0703c2;
        public static int pdp_attribute_divider_margin = 0x7f0703c3;
        public static int pdp_attribute_extra_info_button_left_margin = 0x7f0703c4;
        public static int pdp_attribute_extra_info_button_size = 0x7f0703c5;
        public static int pdp_attribute_fragment_view_padding_sides = 0x7f0703c6;
        public static int pdp_attribute_item_view_padding_top_bottom = 0x7f0703c7;
        public static int pdp_extra_info_fragment_image_height = 0x7f0703c8;
        public static int pdp_fragment_divider_size = 0x7f0703c9;
        public static int pdp_fragment_product_images_height = 0x7f0703ca;
        public static int photo_on_product_surface_viewer_height = 0x7f0703cb;
        public static int photo_on_product_surface_viewer_width = 0x7f0703cc;
        public static int photo_well_item_margin = 0x7f0703cd;
        public static int prints_surface_viewer_low_res_image_margin_large = 0x7f0703d3;
        public static int prints_surface_viewer_low_res_image_margin_small = 0x7f0703d4;
        public static int product_builder_button_height = 0x7f0703d5;
        public static int product_builder_button_padding_between = 0x7f0703d6;
        public static int product_builder_button_padding_right = 0x7f0703d7;
        public static int product_builder_button_padding_top = 0x7f0703d8;
        public static int product_builder_fallback_margin = 0x7f0703d9;
        public static int product_builder_item_count_height = 0x7f0703da;
        public static int product_builder_item_count_width = 0x7f0703db;
        public static int product_builder_item_height = 0x7f0703dc;
        public static int product_builder_item_width = 0x7f0703dd;
        public static int product_builder_list_height = 0x7f0703de;
        public static int product_builder_preview_margin = 0x7f0703df;
        public static int product_builder_spinner_height = 0x7f0703e0;
        public static int product_builder_spinner_height_neg = 0x7f0703e1;
        public static int product_builder_spinner_item_height = 0x7f0703e2;
        public static int product_builder_tabs_height = 0x7f0703e3;
        public static int product_builder_tabs_indicator_height = 0x7f0703e4;
        public static int product_builder_tabs_text_size = 0x7f0703e5;
        public static int product_builder_tray_height = 0x7f0703e6;
        public static int review_order_cell_bottom_padding = 0x7f0703e9;
        public static int review_order_extra_padding = 0x7f0703ea;
        public static int review_order_general_padding = 0x7f0703eb;
        public static int review_order_product_title = 0x7f0703ec;
        public static int review_order_quantity_button_padding = 0x7f0703ed;
        public static int round_corner_trim_radius_size = 0x7f0703ee;
        public static int save_project_button_height = 0x7f0703ef;
        public static int save_project_button_width = 0x7f0703f0;
        public static int save_project_item_height = 0x7f0703f1;
        public static int save_project_item_margin_large = 0x7f0703f2;
        public static int save_project_item_margin_medium = 0x7f0703f3;
        public static int save_project_item_margin_small = 0x7f0703f4;
        public static int save_project_item_padding_medium = 0x7f0703f5;
        public static int save_project_item_padding_small = 0x7f0703f6;
        public static int save_project_item_padding_very_small = 0x7f0703f7;
        public static int save_project_surface_viewer_height = 0x7f0703f8;
        public static int save_project_surface_viewer_width = 0x7f0703f9;
        public static int section_height = 0x7f0703fa;
        public static int section_padding_bottom = 0x7f0703fb;
        public static int section_padding_top = 0x7f0703fc;
        public static int seekbar_value_text_size = 0x7f0703fd;
        public static int settings_container_item_default_padding = 0x7f0703fe;
        public static int settings_country_list_size = 0x7f0703ff;
        public static int settings_list_header_height = 0x7f070400;
        public static int settings_list_header_margin = 0x7f070401;
        public static int sf_activity_horizontal_margin = 0x7f070402;
        public static int sf_activity_margin_bottom = 0x7f070403;
        public static int sf_activity_margin_bottom_extra_large = 0x7f070404;
        public static int sf_activity_margin_bottom_large = 0x7f070405;
        public static int sf_activity_margin_bottom_medium = 0x7f070406;
        public static int sf_activity_margin_bottom_small = 0x7f070407;
        public static int sf_activity_margin_top = 0x7f070408;
        public static int sf_activity_order_conf_margin_right = 0x7f070409;
        public static int sf_activity_vertical_margin = 0x7f07040a;
        public static int sf_custom_dialog_title_font_dim = 0x7f07040b;
        public static int sf_cvv_code_help_layout_horizonal_margin = 0x7f07040c;
        public static int sf_designgroup_grid_item_height = 0x7f07040d;
        public static int sf_designgroup_grid_item_width = 0x7f07040e;
        public static int sf_dialog_activity_horizontal_margin = 0x7f07040f;
        public static int sf_extra_extra_small_font_dim = 0x7f070410;
        public static int sf_extra_large_font_dim = 0x7f070411;
        public static int sf_extra_large_pad = 0x7f070412;
        public static int sf_extra_small_font_dim = 0x7f070413;
        public static int sf_form_field_narrow_margin = 0x7f070414;
        public static int sf_form_field_std_margin = 0x7f070415;
        public static int sf_form_field_top_margin = 0x7f070416;
        public static int sf_form_line_height = 0x7f070417;
        public static int sf_large_font_dim = 0x7f070418;
        public static int sf_large_pad = 0x7f070419;
        public static int sf_larger_font_dim = 0x7f07041a;
        public static int sf_mail_for_me_info_dialog_elevation = 0x7f07041b;
        public static int sf_mail_for_me_info_dialog_height = 0x7f07041c;
        public static int sf_mail_for_me_info_dialog_margin = 0x7f07041d;
        public static int sf_mail_for_me_info_dialog_padding = 0x7f07041e;
        public static int sf_mail_for_me_info_dialog_width = 0x7f07041f;
        public static int sf_margin_top = 0x7f070420;
        public static int sf_medium_font_dim = 0x7f070421;
        public static int sf_medium_pad = 0x7f070422;
        public static int sf_mid_large_font_dim = 0x7f070423;
        public static int sf_minimal_font_dim = 0x7f070424;
        public static int sf_module_size = 0x7f070425;
        public static int sf_module_size2 = 0x7f070426;
        public static int sf_module_size3 = 0x7f070427;
        public static int sf_module_size4 = 0x7f070428;
        public static int sf_module_size5 = 0x7f070429;
        public static int sf_module_size6 = 0x7f07042a;
        public static int sf_module_size7 = 0x7f07042b;
        public static int sf_module_size_1half = 0x7f07042c;
        public static int sf_module_size_2half = 0x7f07042d;
        public static int sf_module_size_4half = 0x7f07042e;
        public static int sf_module_size_by2 = 0x7f07042f;
        public static int sf_register_google_buttons_padding_extra_large = 0x7f070430;
        public static int sf_register_google_buttons_padding_large = 0x7f070431;
        public static int sf_register_google_link_dialog_header_text_size = 0x7f070432;
        public static int sf_register_google_link_dialog_title_text_size = 0x7f070433;
        public static int sf_register_google_sign_in_connect_dialog_promo_description_txt_size = 0x7f070434;
        public static int sf_register_google_sign_in_connect_dialog_promo_txt_size = 0x7f070435;
        public static int sf_register_google_welcome_dialog_btn_text_size = 0x7f070436;
        public static int sf_register_google_welcome_dialog_header_text_size = 0x7f070437;
        public static int sf_register_google_welcome_dialog_title_text_size = 0x7f070438;
        public static int sf_register_header_text_size = 0x7f070439;
        public static int sf_register_option_description_text_size = 0x7f07043a;
        public static int sf_register_padding = 0x7f07043b;
        public static int sf_register_padding_large = 0x7f07043c;
        public static int sf_register_padding_medium = 0x7f07043d;
        public static int sf_register_password_strength_dialog_height = 0x7f07043e;
        public static int sf_register_password_strength_dialog_width = 0x7f07043f;
        public static int sf_register_terms_and_condition_options_layout_margin = 0x7f070440;
        public static int sf_register_terms_and_condition_switch_padding_small = 0x7f070441;
        public static int sf_register_title_text_size = 0x7f070442;
        public static int sf_small_font_dim = 0x7f070443;
        public static int sf_small_pad = 0x7f070444;
        public static int sf_standard_dialog_padding = 0x7f070445;
        public static int sf_standard_layout_padding = 0x7f070446;
        public static int sf_super_small_font_dim = 0x7f070447;
        public static int sf_tc_section_space = 0x7f070448;
        public static int sf_text_view_padding = 0x7f070449;
        public static int sf_ultra_small_font_dim = 0x7f07044a;
        public static int sf_validation_screen_margin_large = 0x7f07044b;
        public static int sf_validation_screen_margin_medium = 0x7f07044c;
        public static int sfb_designgroup_grid_column_width = 0x7f07044d;
        public static int sfb_envelope_warning_extra_large_padding = 0x7f07044e;
        public static int sfb_envelope_warning_medium_padding = 0x7f07044f;
        public static int sfb_envelope_warning_small_padding = 0x7f070450;
        public static int sfb_envelope_warning_text_font_size = 0x7f070451;
        public static int sfb_gridview_spacing = 0x7f070452;
        public static int six_dp = 0x7f070453;
        public static int small_margin = 0x7f070455;
        public static int small_pad = 0x7f070456;
        public static int sort_by_button_height = 0x7f070457;
        public static int sort_by_button_margin_large = 0x7f070458;
        public static int sort_by_button_margin_medium = 0x7f070459;
        public static int sort_by_button_width = 0x7f07045a;
        public static int sort_by_options_padding = 0x7f07045b;
        public static int sort_by_text_size = 0x7f07045c;
        public static int std_action_bar_height = 0x7f07045d;
        public static int std_action_bar_subtitle_bottom_margin = 0x7f07045e;
        public static int std_action_bar_subtitle_text_size = 0x7f07045f;
        public static int std_action_bar_subtitle_top_margin = 0x7f070460;
        public static int std_action_bar_title_text_size = 0x7f070461;
        public static int std_action_bar_vertical_padding = 0x7f070462;
        public static int story_create_button_height = 0x7f070463;
        public static int story_footnote_text = 0x7f070464;
        public static int story_item_height = 0x7f070465;
        public static int story_lower_panel_min_height = 0x7f070466;
        public static int story_subtitle_text = 0x7f070467;
        public static int story_title_text = 0x7f070468;
        public static int text_view_height = 0x7f07047e;
        public static int timeline_list_item_default_margin = 0x7f07047f;
        public static int timeline_list_item_default_padding = 0x7f070480;
        public static int toolbar_selected_width = 0x7f070481;
        public static int tooltip_anchor_height = 0x7f070482;
        public static int tooltip_anchor_marginEnd = 0x7f070483;
        public static int tooltip_anchor_marginEnd_Return_Addr = 0x7f070484;
        public static int tooltip_anchor_marginEnd_gifts = 0x7f070485;
        public static int tooltip_anchor_marginEnd_gifts_large = 0x7f070486;
        public static int tooltip_anchor_marginEnd_prints = 0x7f070487;
        public static int tooltip_close_button_margin = 0x7f070488;
        public static int tooltip_text_padding = 0x7f07048e;
        public static int top_margin_43 = 0x7f070492;
        public static int upsell_project_surface_viewer_height = 0x7f070494;
        public static int upsell_project_surface_viewer_width = 0x7f070495;
    }

    public static final class drawable {
        public static int login_instagram_icon=0x7f08026f;
        public static int lowres_icon=0x7f080270;
        public static int lt_arrow=0x7f080271;
        public static int missingphoto_printsbuilder=0x7f0802ba;
        public static int nav_bar_button_with_border=0x7f0802c5;
        public static int nav_check=0x7f0802c6;
        public static int no_network_connection=0x7f0802c8;
        public static int notification_icon=0x7f0802d0;
        public static int onboardingillustration_arrow=0x7f0802d6;
        public static int onboardingillustration_bookslandscape=0x7f0802d7;
        public static int onboardingillustration_canvastypes=0x7f0802d8;
        public static int onboardingillustration_canvastypes_just2=0x7f0802d9;
        public static int onboardingillustration_layoutarrow=0x7f0802da;
        public static int onboardingillustration_layouts=0x7f0802db;
        public static int order_component_divider=0x7f0802dc;
        public static int paper_type_picked_selector=0x7f0802f6;
        public static int password_dialog_anchor=0x7f0802f7;
        public static int password_dialog_strength_rectangle_bar=0x7f0802f8;
        public static int password_strenght_dialog_shadow=0x7f0802f9;
        public static int payment_view_item_selected_background=0x7f0802fa;
        public static int pdp_button_background_default=0x7f0802fb;
        public static int pdp_button_background_selected=0x7f0802fc;
        public static int pdp_button_background_unsupported=0x7f0802fd;
        public static int pdp_ic_info_blue=0x7f0802fe;
        public static int phone_color_icon=0x7f0802ff;
        public static int phone_icon=0x7f080300;
        public static int photo_add=0x7f080301;
        public static int picker_icon=0x7f080302;
        public static int picker_icon_device=0x7f080303;
        public static int picker_icon_facebook=0x7f080304;
        public static int picker_icon_googlephotos=0x7f080305;
        public static int picker_icon_instagram=0x7f080306;
        public static int picker_icon_phone=0x7f080307;
        public static int picker_icon_branetec_gray=0x7f080308;
        public static int picker_icon_branetec_teal=0x7f080309;
        public static int pickup_tab_icon=0x7f08030a;
        public static int placeholder=0x7f08030b;
        public static int placeholder_homescreen_carousel=0x7f08030c;
        public static int plus_icon=0x7f08030e;
        public static int pop_preview_gradient=0x7f08030f;
        public static int positive_action_button_states=0x7f080310;
        public static int pressed_item=0x7f080313;
        public static int prints_menu_review_crop_selector=0x7f080314;
        public static int prints_order_option_checked=0x7f080315;
        public static int prints_order_option_selector=0x7f080316;
        public static int prints_order_option_unchecked=0x7f080317;
        public static int product_preview_gradient=0x7f080318;
        public static int progress_bar_background=0x7f080319;
        public static int progress_bar_drawable=0x7f08031a;
        public static int progress_circular_background=0x7f08031b;
        public static int progress_particle=0x7f08031c;
        public static int promo_dialog_close=0x7f08031d;
        public static int promo_dialog_image=0x7f08031e;
        public static int push_permission_dialog_image=0x7f08031f;
        public static int red_error_border=0x7f080321;
        public static int remove_pages_button=0x7f080322;
        public static int remove_qty=0x7f080323;
        public static int remove_qty_disabled=0x7f080324;
        public static int removepages_icon_active=0x7f080325;
        public static int removepages_icon_inactive=0x7f080326;
        public static int review_order_ctn_shopping_button=0x7f080327;
        public static int review_order_update_button=0x7f080328;
        public static int right_arrow=0x7f080329;
        public static int right_arrow_selector=0x7f08032a;
        public static int round_trim_button_disabled=0x7f08032b;
        public static int round_trim_button_unselected=0x7f08032c;
        public static int round_trip_button_selected=0x7f08032d;
        public static int rounded_corner_white_dialog_background=0x7f08032e;
        public static int rounded_edittext=0x7f08032f;
        public static int rounded_edittext_error=0x7f080330;
        public static int rounded_edittext_branetec_color=0x7f080331;
        public static int rounded_floating_upload_progress=0x7f080332;
        public static int rounded_pdp_coupon_button=0x7f080333;
        public static int rt_arrow=0x7f080334;
        public static int scroll_arrows_state_selector=0x7f080337;
        public static int search_item_customization=0x7f080338;
        public static int settings_facebook=0x7f080339;
        public static int settings_flag=0x7f08033a;
        public static int settings_googlephotos=0x7f08033b;
        public static int settings_imagesource=0x7f08033c;
        public static int settings_instagram=0x7f08033d;
        public static int sf_checkmark_icon=0x7f08033e;
        public static int sf_custom_switch_with_text=0x7f08033f;
        public static int sf_edit_text_border=0x7f080340;
        public static int sf_ic_search=0x7f080341;
        public static int sf_ic_search_voice=0x7f080342;
        public static int sf_undo_bkgrnd=0x7f080343;
        public static int sfb_color_circle_selected=0x7f080344;
        public static int sfb_color_circle_unselected=0x7f080345;
        public static int sfb_elegant_trim_button=0x7f080346;
        public static int sfb_menu_backgrounds=0x7f080347;
        public static int sfb_menu_cards_envelope=0x7f080348;
        public static int sfb_menu_colors_designs=0x7f080349;
        public static int sfb_menu_colors_layouts=0x7f08034a;
        public static int sfb_menu_photo=0x7f08034b;
        public static int sfb_menu_photowrap=0x7f08034c;
        public static int sfb_menu_product_options=0x7f08034d;
        public static int sfb_round_trim_button=0x7f08034e;
        public static int sfb_scalloped_trim_button=0x7f08034f;
        public static int sfb_square_trim_button=0x7f080350;
        public static int sfb_text_align_center=0x7f080351;
        public static int sfb_text_align_left=0x7f080352;
        public static int sfb_text_align_right=0x7f080353;
        public static int sfb_text_position_bot=0x7f080354;
        public static int sfb_text_position_mid=0x7f080355;
        public static int sfb_text_position_top=0x7f080356;
        public static int sfb_toolbar_size_option_selector=0x7f080357;
        public static int ship_to_tab_icon=0x7f08035a;
        public static int shop_error_image=0x7f08035b;
        public static int branetec_alert_button_background=0x7f08035c;
        public static int branetec_alert_button_background_default=0x7f08035d;
        public static int branetec_blue_radius=0x7f08035e;
        public static int branetec_button_background=0x7f08035f;
        public static int branetec_button_background_default=0x7f080360;
        public static int branetec_button_background_disabled=0x7f080361;
        public static int branetec_button_background_pressed=0x7f080362;
        public static int branetec_grey_radius=0x7f080363;
        public static int branetec_nemo_freeprints_icon=0x7f080366;
        public static int branetec_switch_compat_thumb_background=0x7f080367;
        public static int branetec_switch_thumb_background=0x7f080368;
        public static int branetec_tab_selected=0x7f080369;
        public static int branetec_tab_selected_focused=0x7f08036a;
        public static int branetec_tab_selected_pressed=0x7f08036b;
        public static int branetec_tab_selector=0x7f08036c;
        public static int branetec_tab_unselected=0x7f08036d;
        public static int branetec_tab_unselected_focused=0x7f08036e;
        public static int branetec_tab_unselected_pressed=0x7f08036f;
        public static int snappy=0x7f080370;
        public static int snappy_rounded_corners=0x7f080371;
        public static int sort_by_expander_arrow=0x7f080372;
        public static int sort_by_icon=0x7f080373;
        public static int sort_by_options_button=0x7f080374;
        public static int source_icon_facebook=0x7f080375;
        public static int source_icon_googlephotos=0x7f080376;
        public static int source_icon_instagram=0x7f080377;
        public static int source_on_off_button_selector=0x7f080378;
        public static int splash_background=0x7f080379;
        public static int splash_logo=0x7f08037a;
        public static int splash_screen_background=0x7f08037b;
        public static int splash_screen_color=0x7f08037c;
        public static int square_selected=0x7f08037e;
        public static int square_trim_button_selected=0x7f08037f;
        public static int square_trim_button_unselected=0x7f080380;
        public static int subtract_qty_btn_states=0x7f080381;
        public static int switch_compat_thumb_drawable_off=0x7f080382;
        public static int switch_compat_thumb_drawable_on=0x7f080383;
        public static int switch_compat_track_drawable=0x7f080384;
        public static int tab_state_change_text_color=0x7f080385;
        public static int tab_states_selector=0x7f080386;
        public static int text_editor_font_icon=0x7f080389;
        public static int text_editor_font_size_icon=0x7f08038a;
        public static int tile_gradient_shadow=0x7f08038b;
        public static int tile_white_blue_border=0x7f08038c;
        public static int timeline_item_background=0x7f08038d;
        public static int timeline_item_selector=0x7f08038e;
        public static int timeline_listitem_default=0x7f08038f;
        public static int timeline_listitem_selected=0x7f080390;
        public static int timeline_listitem_selector=0x7f080391;
        public static int timesavingtip_hero=0x7f080392;
        public static int toggle_off=0x7f080393;
        public static int toggle_on=0x7f080394;
        public static int toggle_on_btn=0x7f080395;
        public static int tooltip_bubble=0x7f080396;
        public static int tooltip_bubble_light_grey=0x7f080397;
        public static int tooltip_triangle=0x7f08039a;
        public static int transparent_background=0x7f08039b;
        public static int trash_bin_shape=0x7f08039c;
        public static int tutorial_dialog_mysnapfish_albums=0x7f08039d;
        public static int tutorial_dialog_mysnapfish_photos=0x7f08039e;
        public static int tutorial_dialog_mysnapfish_upload=0x7f08039f;
        public static int tutorial_dialog_swipe=0x7f0803a0;
        public static int underline_edittext=0x7f0803a1;
        public static int upload_notification_error=0x7f0803a2;
        public static int uploadconfirmation_product_tile_all=0x7f0803a3;
        public static int uploadconfirmation_product_tile_books=0x7f0803a4;
        public static int uploadconfirmation_product_tile_canvas=0x7f0803a5;
        public static int uploadconfirmation_product_tile_prints=0x7f0803a6;
        public static int warning_message_background=0x7f0803a8;
        public static int white_border_button=0x7f0803a9;
        public static int white_circle_minus=0x7f0803aa;
        public static int white_circle_minus_disabled=0x7f0803ab;
        public static int white_circle_minus_selector=0x7f0803ac;
        public static int white_circle_plus=0x7f0803ad;
        public static int white_cursor=0x7f0803ae;

        private drawable() {}
    }

    public static final class font {
        public static int brandongrotesque_regular=0x7f090000;

        private font() {}
    }

    public static final class id {
        public static int ComponentGridView=0x7f0a0004;
        public static int Retry_header=0x7f0a0027;
        public static int acceptTnCPrompt=0x7f0a0048;
        public static int account_promo_loggedout=0x7f0a006b;
        public static int acctCreditDescription=0x7f0a006c;
        public static int action_add_contact=0x7f0a0071;
        public static int action_contacts_list_multi_to_multi_contacts_validation_fragment=0x7f0a0079;
        public static int action_contacts_list_multi_to_recipient_address=0x7f0a007a;
        public static int action_contacts_list_single_to_return_address=0x7f0a007b;
        public static int action_contacts_list_single_to_single_validation_fragment=0x7f0a007c;
        public static int action_dialog=0x7f0a007f;
        public static int action_item_bin=0x7f0a0082;
        public static int action_item_bin_no_commerce=0x7f0a0083;
        public static int action_item_cart=0x7f0a0084;
        public static int action_item_generic=0x7f0a0085;
        public static int action_item_order=0x7f0a0086;
        public static int action_item_photo_picker_tick=0x7f0a0087;
        public static int action_item_share=0x7f0a0088;
        public static int action_item_branetec_photos=0x7f0a0089;
        public static int action_item_tick=0x7f0a008a;
        public static int action_item_upload=0x7f0a008b;
        public static int action_item_upload_no_commerce=0x7f0a008c;
        public static int action_multi_contacts_validation_fragment_to_contacts_list_multi=0x7f0a0092;
        public static int action_multi_contacts_validation_fragment_to_recipient_address=0x7f0a0093;
        public static int action_recipient_address_to_contacts_list_multi=0x7f0a0094;
        public static int action_recipient_address_to_multi_contacts_validation_fragment=0x7f0a0095;
        public static int action_recipient_address_to_validation_fragment=0x7f0a0096;
        public static int action_return_address_to_contacts_list_single=0x7f0a0097;
        public static int action_return_address_to_single_validation_fragment=0x7f0a0098;
        public static int action_search=0x7f0a0099;
        public static int action_single_validation_fragment_to_contacts_list_multi=0x7f0a009a;
        public static int action_validation_fragment_to_contacts_list_single=0x7f0a009c;
        public static int action_validation_fragment_to_recipient_address_form=0x7f0a009d;
        public static int action_validation_fragment_to_return_address_form=0x7f0a009e;
        public static int actionable_items=0x7f0a009f;
        public static int actionbarItemBuy=0x7f0a00a0;
        public static int actionbarItemCreate=0x7f0a00a1;
        public static int actionbarItemUpload=0x7f0a00a2;
        public static int actionbar_books_title=0x7f0a00a3;
        public static int addItemToCart=0x7f0a00b6;
        public static int addPageButton=0x7f0a00b7;
        public static int addPageCancel=0x7f0a00b8;
        public static int addPageSubmit=0x7f0a00b9;
        public static int addPagesSpinnerDetail=0x7f0a00ba;
        public static int addPagesSpinnerTitle=0x7f0a00bb;
        public static int addPagesToolbar=0x7f0a00bc;
        public static int addRemoveBtnLayout=0x7f0a00bd;
        public static int addRemoveQuantityLayout=0x7f0a00be;
        public static int addToCartProgress=0x7f0a00bf;
        public static int add_photo_icon=0x7f0a00c0;
        public static int add_photo_text=0x7f0a00c1;
        public static int add_street_line2=0x7f0a00c2;
        public static int add_street_line3=0x7f0a00c3;
        public static int add_to_cart_action_group=0x7f0a00c4;
        public static int additional_upsell_addToBook=0x7f0a00c5;
        public static int additional_upsell_addToCard=0x7f0a00c6;
        public static int additional_upsell_additionalPrice=0x7f0a00c7;
        public static int additional_upsell_details=0x7f0a00c8;
        public static int additional_upsell_image=0x7f0a00c9;
        public static int additional_upsell_noThanks=0x7f0a00ca;
        public static int additional_upsell_skuTitle=0x7f0a00cb;
        public static int address_city_line=0x7f0a00cc;
        public static int address_company_name=0x7f0a00cd;
        public static int address_container=0x7f0a00ce;
        public static int address_country_line=0x7f0a00cf;
        public static int address_design_envelope_view=0x7f0a00d0;
        public static int address_design_preview_item=0x7f0a00d1;
        public static int address_envelope_view=0x7f0a00d2;
        public static int address_item_divider=0x7f0a00d3;
        public static int address_line1=0x7f0a00d4;
        public static int address_line2=0x7f0a00d5;
        public static int address_line3=0x7f0a00d6;
        public static int address_line_layout=0x7f0a00d7;
        public static int address_lines_btns_layout=0x7f0a00d8;
        public static int address_phonenumber_line=0x7f0a00d9;
        public static int address_postalcode_line=0x7f0a00da;
        public static int address_selection_toggle_btn=0x7f0a00db;
        public static int address_state_line=0x7f0a00dc;
        public static int address_street1=0x7f0a00dd;
        public static int address_street_line1=0x7f0a00de;
        public static int address_street_line2=0x7f0a00df;
        public static int address_street_line3=0x7f0a00e0;
        public static int address_type=0x7f0a00e1;
        public static int address_validation_back_header_bar=0x7f0a00e2;
        public static int address_view_id=0x7f0a00e3;
        public static int afterpayPriceBreakdown=0x7f0a00e6;
        public static int afterpay_badge=0x7f0a00e7;
        public static int agree=0x7f0a00f1;
        public static int albumTitlePhotoView=0x7f0a00f2;
        public static int album_dialog_list_view=0x7f0a00f3;
        public static int album_dialog_progress=0x7f0a00f4;
        public static int album_dialog_title_text_view=0x7f0a00f5;
        public static int album_grid_swipe_refresh_layout=0x7f0a00f6;
        public static int album_picker_name=0x7f0a00f7;
        public static int albun_picker_image=0x7f0a00f8;
        public static int alreadySelectedOverlay=0x7f0a0102;
        public static int alwaysScroll=0x7f0a0108;
        public static int anchor=0x7f0a010b;
        public static int and=0x7f0a010c;
        public static int appOrderLabel=0x7f0a0112;
        public static int appOrderOriginLabelIcon=0x7f0a0113;
        public static int appOrderOriginLabelText=0x7f0a0114;
        public static int app_tab=0x7f0a0115;
        public static int app_tab_indicator=0x7f0a0116;
        public static int app_tab_text=0x7f0a0117;
        public static int arrow=0x7f0a011a;
        public static int arrow_button=0x7f0a011b;
        public static int arrow_button_group=0x7f0a011c;
        public static int auto_fit=0x7f0a0131;
        public static int bInstagramLoginPageButton=0x7f0a0133;
        public static int bBranetecLoginPageButton=0x7f0a0134;
        public static int backButton=0x7f0a0135;
        public static int backgroundImageView=0x7f0a013a;
        public static int background_color_border_selection=0x7f0a013b;
        public static int background_color_button=0x7f0a013c;
        public static int background_short_deal=0x7f0a013d;
        public static int background_tall_deal=0x7f0a013e;
        public static int baseContainer=0x7f0a0152;
        public static int base_container1=0x7f0a0153;
        public static int bigger=0x7f0a0161;
        public static int billingZipLayout=0x7f0a0162;
        public static int billing_address_same_as_shipping_container=0x7f0a0163;
        public static int billing_address_same_as_shipping_title=0x7f0a0164;
        public static int billing_address_same_as_shipping_toggle=0x7f0a0165;
        public static int billing_address_view=0x7f0a0166;
        public static int billing_cardnum=0x7f0a0167;
        public static int billing_cc=0x7f0a0168;
        public static int billing_cvv=0x7f0a0169;
        public static int billing_info_ok_button_title=0x7f0a016a;
        public static int billing_phone=0x7f0a016b;
        public static int billing_zip=0x7f0a016c;
        public static int blank_envelope_button=0x7f0a016f;
        public static int blank_envelope_quantity=0x7f0a0170;
        public static int blank_envelope_view=0x7f0a0171;
        public static int book_preview_go_to_page_text=0x7f0a0175;
        public static int book_preview_left_page_number_display=0x7f0a0176;
        public static int book_preview_navigate_left=0x7f0a0177;
        public static int book_preview_navigate_left_image=0x7f0a0178;
        public static int book_preview_navigate_right=0x7f0a0179;
        public static int book_preview_navigate_right_image=0x7f0a017a;
        public static int book_preview_right_page_number_display=0x7f0a017b;
        public static int book_preview_spinner=0x7f0a017c;
        public static int books_action_group=0x7f0a0180;
        public static int books_action_item_help=0x7f0a0181;
        public static int books_action_item_order=0x7f0a0182;
        public static int books_action_item_save=0x7f0a0183;
        public static int books_builder_autofit=0x7f0a0184;
        public static int books_builder_autofit_btn=0x7f0a0185;
        public static int books_builder_tool_bar=0x7f0a0186;
        public static int books_cover_page_view=0x7f0a0188;
        public static int books_even_page_view=0x7f0a0189;
        public static int books_instructions_text_view=0x7f0a018a;
        public static int books_landscape_action_group=0x7f0a018b;
        public static int books_odd_page_view=0x7f0a018c;
        public static int books_page_spinner=0x7f0a018d;
        public static int books_preview_bottom_row=0x7f0a018f;
        public static int books_preview_center_panel=0x7f0a0190;
        public static int books_preview_greyout=0x7f0a0191;
        public static int books_preview_info_btn=0x7f0a0192;
        public static int books_preview_info_save_bar=0x7f0a0193;
        public static int books_preview_landscape=0x7f0a0194;
        public static int books_preview_pager_view=0x7f0a0195;
        public static int books_preview_progress_bar=0x7f0a0196;
        public static int books_preview_recycler_view=0x7f0a0197;
        public static int books_preview_redo_button=0x7f0a0198;
        public static int books_preview_surface_viewer=0x7f0a0199;
        public static int books_preview_undo_button=0x7f0a019a;
        public static int books_render_container=0x7f0a019b;
        public static int books_spine_render_container=0x7f0a019c;
        public static int books_spine_surface_editor=0x7f0a019d;
        public static int books_spine_surface_viewer=0x7f0a019e;
        public static int books_surface_editor=0x7f0a019f;
        public static int books_view_pager=0x7f0a01a0;
        public static int bottom_book_pages=0x7f0a01a2;
        public static int bottom_divider=0x7f0a01a3;
        public static int bottom_progress_bar=0x7f0a01a4;
        public static int brightness_seek_bar=0x7f0a01ab;
        public static int brightness_title=0x7f0a01ac;
        public static int brightness_toolbar=0x7f0a01ad;
        public static int brightness_toolbar_guide_line=0x7f0a01ae;
        public static int btn_apply_coupon=0x7f0a01ba;
        public static int btn_layout=0x7f0a01bd;
        public static int bubbleTabsLayout=0x7f0a01c4;
        public static int builderGreyout=0x7f0a01c6;
        public static int builder_action_group=0x7f0a01c7;
        public static int builder_grayout=0x7f0a01c8;
        public static int builder_loading=0x7f0a01c9;
        public static int burstImageView=0x7f0a01cb;
        public static int burstTextView=0x7f0a01cc;
        public static int businessName=0x7f0a01cd;
        public static int button_cancel_upload=0x7f0a01d2;
        public static int button_dissmissSdk=0x7f0a01d3;
        public static int button_remove_all_failed=0x7f0a01d9;
        public static int button_retryFailedOrder=0x7f0a01da;
        public static int button_retry_all=0x7f0a01db;
        public static int buttonview1=0x7f0a01dd;
        public static int cameraSize=0x7f0a01e1;
        public static int camera_gift_surface_viewer_container=0x7f0a01e2;
        public static int camera_preview=0x7f0a01e3;
        public static int cancelAddToCart=0x7f0a01e4;
        public static int cancelButton=0x7f0a01e5;
        public static int cancelOrderItemBtn=0x7f0a01e6;
        public static int cancelOrderUploadBtn=0x7f0a01e7;
        public static int cancelUpload=0x7f0a01e8;
        public static int cancel_brightness_btn=0x7f0a01ea;
        public static int cancel_btn=0x7f0a01eb;
        public static int cancel_contrast_btn=0x7f0a01ed;
        public static int canvas_layouts_toolbar_color_wrap_container=0x7f0a01ef;
        public static int canvas_layouts_toolbar_color_wrap_header=0x7f0a01f0;
        public static int canvas_layouts_toolbar_layout_container=0x7f0a01f1;
        public static int canvas_layouts_toolbar_layout_recyclerview=0x7f0a01f2;
        public static int canvas_layouts_toolbar_photo_wrap_button=0x7f0a01f3;
        public static int canvas_layouts_toolbar_photo_wrap_container=0x7f0a01f4;
        public static int canvas_layouts_toolbar_photo_wrap_header=0x7f0a01f5;
        public static int capture_preview_image=0x7f0a01f7;
        public static int card_design_layout_border_selection=0x7f0a01f8;
        public static int card_design_layout_button=0x7f0a01f9;
        public static int card_design_layout_container=0x7f0a01fa;
        public static int card_design_toolbar_content_container=0x7f0a01fb;
        public static int card_design_toolbar_divider=0x7f0a01fc;
        public static int card_design_toolbar_foil_container=0x7f0a01fd;
        public static int card_design_toolbar_foil_header=0x7f0a01fe;
        public static int card_design_toolbar_foil_recyclerview=0x7f0a01ff;
        public static int card_design_toolbar_header_container=0x7f0a0200;
        public static int card_design_toolbar_layout_container=0x7f0a0201;
        public static int card_design_toolbar_layout_header=0x7f0a0202;
        public static int card_design_toolbar_layout_recyclerview=0x7f0a0203;
        public static int cards_base_layout=0x7f0a0208;
        public static int cards_builder_fragment=0x7f0a0209;
    }

    public static final class style {
        public static int AppTheme                               = 2132017161;
        public static int AppTheme_Base                          = 2132017162;
        public static int AutoCompleteDropDownStyle              = 2132017163;
        public static int CreditCardToggleButtonStyle            = 2132017435;
        public static int CustomDialogTheme                      = 2132017436;
        public static int DialogWindow_Animation                 = 2132017437;
        public static int DrawerArrowStyle                       = 2132017438;
        public static int ErrorTextAppearance                    = 2132017440;
        public static int Feedback_Dialog                        = 2132017443;
        public static int FullScreenDialog                       = 2132017446;
        public static int MainTheme_ActionBar                    = 2132017447;
        public static int MainTheme_ActionBar_TabBar             = 2132017448;
        public static int MainTheme_ActionBar_TabText            = 2132017449;
        public static int MainTheme_ActionBar_TabView            = 2132017450;
        public static int MainTheme_ActionBar_TitleTextStyle     = 2132017451;
        public static int NEMO_App_Dialog                        = 2132017499;
        public static int OverflowMenuButton                     = 2132017502;
        public static int PDPColor                               = 2132017503;
        public static int PDPLargeImage                          = 2132017504;
        public static int PDPLargeText                           = 2132017505;
        public static int PDPLargeTextBooks                      = 2132017506;
        public static int PDPPunchlineText                       = 2132017507;
        public static int PDPSmallImage                          = 2132017508;
        public static int PasswordInputEditTextStyle             = 2132017509;
        public static int PasswordInputLayoutStyle               = 2132017510;
        public static int SF_ActionBarAddressBookButton          = 2132017573;
        public static int SF_ActionBarButton                     = 2132017574;
        public static int SF_ActionBarButtonBack                 = 2132017575;
        public static int SF_ActivityBackground                  = 2132017576;
        public static int SF_BaseContainer                       = 2132017577;
        public static int SF_BoldSmallTealTxt                    = 2132017578;
        public static int SF_BorderlessButton                    = 2132017579;
        public static int SF_BorderlessLinkButton                = 2132017580;
        public static int SF_ButtonReorder                       = 2132017581;
        public static int SF_Button_Font_Color                   = 2132017582;
        public static int SF_CustomAlertDialog                   = 2132017583;
        public static int SF_DialogTitleText                     = 2132017584;
        public static int SF_EmailInputField                     = 2132017585;
        public static int SF_FeedbackInputField                  = 2132017586;
        public static int SF_GDPR_checkbox                       = 2132017587;
        public static int SF_HorizontalDivider                   = 2132017588;
        public static int SF_InfoSectionGap                      = 2132017589;
        public static int SF_InputFieldHintTxt                   = 2132017590;
        public static int SF_ItemDescription_XSmall              = 2132017591;
        public static int SF_LargeAutoFitText                    = 2132017592;
        public static int SF_LargeBlackBoldTxt                   = 2132017593;
        public static int SF_LargeBlackTxt                       = 2132017594;
        public static int SF_LargeBlueBoldTxt                    = 2132017595;
        public static int SF_LargeButton                         = 2132017596;
        public static int SF_LargeButton_White                   = 2132017597;
        public static int SF_LargeButton_smallText               = 2132017598;
        public static int SF_LargeButton_smallText_White         = 2132017599;
        public static int SF_LargeGreenTxt                       = 2132017600;
        public static int SF_LargeGreyBoldTxt                    = 2132017601;
        public static int SF_LargeGreyTxt                        = 2132017602;
        public static int SF_LargeRedBoldTxt                     = 2132017603;
        public static int SF_LargeRedErrorTxt                    = 2132017604;
        public static int SF_LargeSectionTitleTxt                = 2132017605;
        public static int SF_LargeTealTxt                        = 2132017606;
        public static int SF_LargeWhiteBoldTxt                   = 2132017607;
        public static int SF_LargerAutoFitText                   = 2132017608;
        public static int SF_MedAutoFitText                      = 2132017609;
        public static int SF_MediumBlackBoldTxt                  = 2132017610;
        public static int SF_MediumBlackTxt                      = 2132017611;
        public static int SF_MediumBlueBoldTxt                   = 2132017612;
        public static int SF_MediumBlueTxt                       = 2132017613;
        public static int SF_MediumGreyBoldTxt                   = 2132017614;
        public static int SF_MediumGreyTxt                       = 2132017615;
        public static int SF_MediumLightGreyBoldTxt              = 2132017616;
        public static int SF_MediumLightGreyTxt                  = 2132017617;
        public static int SF_MediumRedErrorTxt                   = 2132017618;
        public static int SF_MediumTealTxt                       = 2132017619;
        public static int SF_MediumWhiteBoldTxt                  = 2132017620;
        public static int SF_NeedMoreInputWarning                = 2132017621;
        public static int SF_NewHomeCreditsBannerText            = 2132017622;
        public static int SF_NotificationDescriptionStyle        = 2132017623;
        public static int SF_NotificationHeader                  = 2132017624;
        public static int SF_NotificationHorizontalDivider       = 2132017625;
        public static int SF_NotificationSubTitleStyle           = 2132017626;
        public static int SF_PasswordInputField                  = 2132017627;
        public static int SF_ScreenBottomDialog                  = 2132017628;
        public static int SF_SelectableSectionBackground         = 2132017629;
        public static int SF_ShopBannerTxtAllCaps                = 2132017630;
        public static int SF_ShopBannerTxtNormal                 = 2132017631;
        public static int SF_SmallBlackBoldTxt                   = 2132017632;
        public static int SF_SmallBlackTxt                       = 2132017633;
        public static int SF_SmallBlueTxt                        = 2132017634;
        public static int SF_SmallButton                         = 2132017635;
        public static int SF_SmallButtonOutline                  = 2132017636;
        public static int SF_SmallGreenTxt                       = 2132017637;
        public static int SF_SmallGreyBoldTxt                    = 2132017638;
        public static int SF_SmallGreyTxt                        = 2132017639;
        public static int SF_SmallLightGreyTxt                   = 2132017640;
        public static int SF_StandardErrorTxt                    = 2132017641;
        public static int SF_TextInputField                      = 2132017642;
        public static int SF_UserHints_XSmall                    = 2132017643;
        public static int SF_VerticalDivider                     = 2132017644;
        public static int SF_XLargeBlackTxt                      = 2132017645;
        public static int SF_XLargeGreyTxt                       = 2132017646;
        public static int SF_XXLargeBlackBoldTxt                 = 2132017647;
        public static int SF_XXSmallGreyBoldTxt                  = 2132017648;
        public static int SF_XXSmallGreyTxt                      = 2132017649;
        public static int SF_XXSmallLightGreyBoldTxt             = 2132017650;
        public static int SF_checkbox                            = 2132017651;
        public static int SF_dialogSingleBorderLessButton        = 2132017652;
        public static int SF_radioButton                         = 2132017653;
        public static int BranetecActionBar                      = 2132017704;
        public static int BranetecActionBarTitleText             = 2132017705;
        public static int BranetecSearchViewAutoCompleteTextView = 2132017706;
        public static int SplashTheme                            = 2132017707;
        public static int TextAppearance_TabletDialogWindowTitle = 2132017838;
        public static int TextInputEditTextStyle                 = 2132017846;
        public static int TextInputLayoutStyle                   = 2132017847;
        public static int TextInputLayoutTheme                   = 2132017848;
        public static int Theme_Branetec                         = 2132017951;
        public static int Theme_Transparent                      = 2132017952;
        public static int ToolbarTitle                           = 2132018057;
        public static int ZendeskSdkTheme_Light_HelpCenter_Action  = 2132018423;
        public static int ZendeskSdkTheme_Light_HelpCenter_Section = 2132018431;
        public static int ZendeskTheme                             = 2132018454;
        public static int builder_order_button_style             = 2132018468;
        public static int button_state                           = 2132018469;
        public static int contacts_item_checkbox_style           = 2132018479;
        public static int customActionBarDropDownStyle           = 2132018480;
        public static int custom_dialog_button_bar_style         = 2132018481;
        public static int custom_dialog_style                    = 2132018482;
        public static int custom_dialog_window_title_holo        = 2132018483;
        public static int generic_wide_button                    = 2132018484;
        public static int navigation_drawer_caret_image_style    = 2132018485;
        public static int navigation_drawer_recycler_view_style  = 2132018486;
        public static int navigation_drawer_text_style           = 2132018487;
        public static int sf_custom_alert_dialog                 = 2132018491;
        public static int sf_dialog_title_text_appearance        = 2132018492;
        public static int sf_listViewPrefs                       = 2132018493;
        public static int sfb_dialog_negative_action_button      = 2132018494;
        public static int sfb_dialog_positive_action_button      = 2132018495;
        public static int sfb_help_bubble_subsection_text        = 2132018496;
        public static int sfb_help_bubble_subsection_title       = 2132018497;
        public static int sfb_help_bubble_tab_style              = 2132018498;
        public static int sfb_help_bubble_table_header_style     = 2132018499;
        public static int sfb_help_bubble_table_row_light        = 2132018500;
        public static int sfb_help_bubble_title_style            = 2132018501;
        public static int sfb_info_bubble_text_color             = 2132018502;
        public static int sfb_numberPickerStyle                  = 2132018503;
        public static int sfb_takeover_dialog_button             = 2132018504;
        public static int zendeskLightTheme                      = 2132018506;
        public static int zs_view_article_container              = 2132018514;

        private style() {}
    }

    public static final class styleable {
        public static int FrankieView_fVInternalPadding;
        public static int PagerSlidingTabStrip_pstsDividerColor            = 0;
        public static int PagerSlidingTabStrip_pstsDividerPadding          = 1;
        public static int PagerSlidingTabStrip_pstsIndicatorColor          = 2;
        public static int PagerSlidingTabStrip_pstsIndicatorHeight         = 3;
        public static int PagerSlidingTabStrip_pstsIndicatorTop            = 4;
        public static int PagerSlidingTabStrip_pstsScrollOffset            = 5;
        public static int PagerSlidingTabStrip_pstsShouldExpand            = 6;
        public static int PagerSlidingTabStrip_pstsTabBackground           = 7;
        public static int PagerSlidingTabStrip_pstsTabPaddingLeftRight     = 8;
        public static int PagerSlidingTabStrip_pstsTabSelectedTextColor    = 9;
        public static int PagerSlidingTabStrip_pstsTabTextColor            = 10;
        public static int PagerSlidingTabStrip_pstsTextAllCaps             = 11;
        public static int PagerSlidingTabStrip_pstsUnderlineColor          = 12;
        public static int PagerSlidingTabStrip_pstsUnderlineHeight         = 13;
        public static int RotateLayout_angle;
        public static int SimpleEditableSectionView_description = 0;
        public static int SimpleEditableSectionView_editIcon    = 1;
        public static int SimpleEditableSectionView_editMode    = 2;
        public static int SimpleEditableSectionView_titleText   = 3;
        public static int SquareImageView_squarePriority;
        public static int TextInputWidget_fieldInputType = 0;
        public static int TextInputWidget_textFieldHint  = 1;
        public static int TwoWayAbsListView_cacheColorHint;
        public static int TwoWayAbsListView_drawSelectorOnTop          = 1;
        public static int TwoWayAbsListView_listSelector               = 2;
        public static int TwoWayAbsListView_scrollDirectionLandscape   = 3;
        public static int TwoWayAbsListView_scrollDirectionPortrait    = 4;
        public static int TwoWayAbsListView_scrollingCache             = 5;
        public static int TwoWayAbsListView_smoothScrollbar            = 6;
        public static int TwoWayAbsListView_stackFromBottom            = 7;
        public static int TwoWayAbsListView_transcriptMode             = 8;
        public static int TwoWayGridView_columnWidth;
        public static int TwoWayGridView_gravity                       = 1;
        public static int TwoWayGridView_horizontalSpacing             = 2;
        public static int TwoWayGridView_numColumns                    = 3;
        public static int TwoWayGridView_numRows                       = 4;
        public static int TwoWayGridView_rowHeight                     = 5;
        public static int TwoWayGridView_stretchMode                   = 6;
        public static int TwoWayGridView_verticalSpacing               = 7;
        public static int TwoWayView_android_alpha                     = 51;
        public static int TwoWayView_android_background                = 13;
        public static int TwoWayView_android_choiceMode                = 37;
        public static int TwoWayView_android_clickable                 = 30;
        public static int TwoWayView_android_contentDescription        = 45;
        public static int TwoWayView_android_drawSelectorOnTop         = 36;
        public static int TwoWayView_android_drawingCacheQuality       = 33;
        public static int TwoWayView_android_duplicateParentState      = 34;
        public static int TwoWayView_android_fadeScrollbars            = 48;
        public static int TwoWayView_android_fadingEdge                = 24;
        public static int TwoWayView_android_fadingEdgeLength          = 25;
        public static int TwoWayView_android_filterTouchesWhenObscured = 50;
        public static int TwoWayView_android_fitsSystemWindows         = 22;
        public static int TwoWayView_android_focusable                 = 19;
        public static int TwoWayView_android_focusableInTouchMode      = 20;
        public static int TwoWayView_android_hapticFeedbackEnabled     = 43;
        public static int TwoWayView_android_id                        = 9;
        public static int TwoWayView_android_isScrollContainer         = 42;
        public static int TwoWayView_android_keepScreenOn              = 41;
        public static int TwoWayView_android_layerType                 = 63;
        public static int TwoWayView_android_layoutDirection           = 67;
        public static int TwoWayView_android_listSelector              = 35;
        public static int TwoWayView_android_longClickable             = 31;
        public static int TwoWayView_android_minHeight                 = 39;
        public static int TwoWayView_android_minWidth                  = 38;
        public static int TwoWayView_android_nextFocusDown             = 29;
        public static int TwoWayView_android_nextFocusForward          = 62;
        public static int TwoWayView_android_nextFocusLeft             = 26;
        public static int TwoWayView_android_nextFocusRight            = 27;
        public static int TwoWayView_android_nextFocusUp               = 28;
        public static int TwoWayView_android_onClick                   = 44;
        public static int TwoWayView_android_orientation               = 8;
        public static int TwoWayView_android_overScrollMode            = 49;
        public static int TwoWayView_android_padding                   = 14;
        public static int TwoWayView_android_paddingBottom             = 18;
        public static int TwoWayView_android_paddingEnd                = 69;
        public static int TwoWayView_android_paddingLeft               = 15;
        public static int TwoWayView_android_paddingRight              = 17;
        public static int TwoWayView_android_paddingStart              = 68;
        public static int TwoWayView_android_paddingTop                = 16;
        public static int TwoWayView_android_requiresFadingEdge        = 64;
        public static int TwoWayView_android_rotation                  = 58;
        public static int TwoWayView_android_rotationX                 = 59;
        public static int TwoWayView_android_rotationY                 = 60;
        public static int TwoWayView_android_saveEnabled               = 32;
        public static int TwoWayView_android_scaleX                    = 56;
        public static int TwoWayView_android_scaleY                    = 57;
        public static int TwoWayView_android_scrollX                   = 11;
        public static int TwoWayView_android_scrollY                   = 12;
        public static int TwoWayView_android_scrollbarAlwaysDrawHorizontalTrack = 5;
        public static int TwoWayView_android_scrollbarAlwaysDrawVerticalTrack   = 6;
        public static int TwoWayView_android_scrollbarDefaultDelayBeforeFade    = 47;
        public static int TwoWayView_android_scrollbarFadeDuration               = 46;
        public static int TwoWayView_android_scrollbarSize;
        public static int TwoWayView_android_scrollbarStyle            = 7;
        public static int TwoWayView_android_scrollbarThumbHorizontal  = 1;
        public static int TwoWayView_android_scrollbarThumbVertical    = 2;
        public static int TwoWayView_android_scrollbarTrackHorizontal  = 3;
        public static int TwoWayView_android_scrollbarTrackVertical    = 4;
        public static int TwoWayView_android_scrollbars                = 23;
        public static int TwoWayView_android_soundEffectsEnabled       = 40;
        public static int TwoWayView_android_tag                       = 10;
        public static int TwoWayView_android_textAlignment             = 66;
        public static int TwoWayView_android_textDirection             = 65;
        public static int TwoWayView_android_transformPivotX           = 52;
        public static int TwoWayView_android_transformPivotY           = 53;
        public static int TwoWayView_android_translationX              = 54;
        public static int TwoWayView_android_translationY              = 55;
        public static int TwoWayView_android_verticalScrollbarPosition = 61;
        public static int TwoWayView_android_visibility                = 21;
        public static int[] FrankieView = { 2130969063 };
        public static int[] PagerSlidingTabStrip = {
            2130969548, 2130969549, 2130969550, 2130969551, 2130969552,
            2130969553, 2130969554, 2130969555, 2130969556, 2130969557,
            2130969558, 2130969559, 2130969560, 2130969561
        };
        public static int[] RotateLayout = { 2130968636 };
        public static int[] SimpleEditableSectionView = { 2130968966, 2130969011, 2130969012, 2130969845 };
        public static int[] SquareImageView = { 2130969663 };
        public static int[] TextInputWidget = { 2130969076, 2130969793 };
        public static int[] TwoWayAbsListView = {
            2130968724, 2130968993, 2130969340, 2130969599, 2130969600, 2130969601,
            2130969645, 2130969665, 2130969870
        };
        public static int[] TwoWayGridView = {
            2130968879, 2130969132, 2130969155, 2130969471, 2130969472, 2130969592,
            2130969684, 2130969900
        };
        public static int[] TwoWayView = {
            16842851, 16842852, 16842853, 16842854, 16842855, 16842856,
            16842857, 16842879, 16842948, 16842960, 16842961, 16842962,
            16842963, 16842964, 16842965, 16842966, 16842967, 16842968,
            16842969, 16842970, 16842971, 16842972, 16842973, 16842974,
            16842975, 16842976, 16842977, 16842978, 16842979, 16842980,
            16842981, 16842982, 16842983, 16842984, 16842985, 16843003,
            16843004, 16843051, 16843071, 16843072, 16843285, 16843286,
            16843342, 16843358, 16843375, 16843379, 16843432, 16843433,
            16843434, 16843457, 16843460, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843572, 16843580, 16843604, 16843685, 16843696,
            16843697, 16843698, 16843699, 16843700
        };

        private styleable() {}
    }

    public static final class xml {
        public static int progress_tab_state_animator   = 2132148227;
        public static int remote_config_defaults        = 2132148229;
        public static int sf_settings                   = 2132148231;

        private xml() {}
    }

    public static final class string {
        public static int toolbar_my_photos               = 2131953588;
        public static int toolbar_order_prints            = 2131953589;
        public static int unsupported_file_type           = 2131953602;
        public static int unsupported_image               = 2131953603;
        public static int toolbar_make_book               = 2131953587;
        public static int unit_price_parens               = 2131953601;
        public static int trim_header_text                = 2131953591;
        public static int tutorial_dialog_fragment_dismiss = 2131953593;
        public static int time_saving_tip_select_product  = 2131953583;
        public static int time_saving_tip_title           = 2131953584;
        public static int upload_notification_center_progress_no_errors   = 2131953609;
        public static int upload_notification_center_progress_with_errors  = 2131953610;
        public static int upload_notification_center_title         = 2131953611;
        public static int upload_progress_cancel_upload    = 2131953612;
        public static int upload_progress_made_for_you     = 2131953620;
        public static int upload_progress_order_prints     = 2131953624;
        public static int upload_progress_shop_all         = 2131953626;
        public static int upsell_card_price_card_each      = 2131953631;
        public static int user_photos_selected             = 2131953632;
        public static int validated_remove_and_skip_button_string   = 2131953637;
        public static int validated_update_address_button_string    = 2131953638;
        public static int validation_typeahead_api_error  = 2131953645;
        public static int verify_address_dialog_button_string  = 2131953647;
        public static int verify_address_dialog_message_string = 2131953648;
        public static int verify_address_dialog_title_string   = 2131953649;
        public static int wednesday_abbreviation            = 2131953667;
        public static int tutorial_string_mysnapfish_2      = 2131953597;
        public static int tutorial_string_mysnapfish_3      = 2131953598;
        public static int yes                               = 2131953671;
        public static int zoom_info_text                    = 2131953714;
        public static int web_projects_cancel               = 2131953660;
        public static int web_projects_proceed              = 2131953663;
        public static int upload_progress_dialog_total_progress  = 2131953617;
        public static int validated_recipient_address_count_string = 2131953635;
        public static int website_url                       = 2131953666;
        public static int website_redirect_url              = 2131953665;
        public static int week_abbreviation                 = 2131953668;
        public static int web_saved_projects_continue_btn_txt = 2131953664;
        public static int tuesday_abbreviation              = 2131953592;
        public static int timeline_to_albums                = 2131953586;
        public static int timeline_sort_by                  = 2131953585;
        public static int web_notifications_link            = 2131953658;
        public static int web_notifications_text            = 2131953659;
        public static int validation_screen_info            = 2131953642;
        public static int tutorial_title                    = 2131953600;
        public static int validation_screen_original_address = 2131953643;
        public static int validation_screen_suggested_address = 2131953644;
        public static int validated_recipient_address_index_string  = 2131953636;
        public static int view_order_details_link           = 2131953655;
        public static int upload_progress_more_items        = 2131953623;
        public static int validation_screen_btn_title       = 2131953640;
        public static int tutorial_string_mysnapfish_1      = 2131953596;
        public static int validation_screen_header          = 2131953641;
        public static int web_projects_leave_app_msg        = 2131953662;
        public static int upload_progress_toggle_down       = 2131953628;
        public static int validation_address_error          = 2131953639;
        public static int upload_progress_summary_title     = 2131953627;
        public static int upload_progress_toggle_up         = 2131953629;
        public static int tutorial_string_timeline_1        = 2131953599;
        public static int tutorial_message                  = 2131953595;
        public static int tutorial_dont_show_again          = 2131953594;
        public static int upload_notification_center_complete_with_errors    = 2131953608;
        public static int web_projects_leave_app            = 2131953661;
        public static int upload_shared_photos              = 2131953630;
        public static int upload_progress_retry             = 2131953625;
        public static int upload_progress_make_product      = 2131953622;
        public static int upload_notification_center_complete_no_errors      = 2131953607;
        public static int upload_notification_center_complete           = 2131953606;
        public static int upload_progress_counter           = 2131953614;
        public static int upload_progress_dialog_title      = 2131953616;
        public static int upload_progress_close_dialog      = 2131953613;
        public static int upload_progress_deals_link        = 2131953615;
        public static int upload_progress_failed_disclaimer = 2131953618;
        public static int upload_progress_ignore            = 2131953619;
        public static int upload_progress_make_book         = 2131953621;

        private string() {}
    }
}
