package com.branetec.mobile;

public final class R {
    private R() {
    }

    public static final class color {
        public static int branetec_launcher_background = 2131100553;
        public static int branetec_launcher_holiday_background = 2131100554;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_filterarrow = 2131231131;
        public static int branetec_launcher = 2131231588;
        public static int branetec_launcher_holiday = 2131231589;

        private drawable() {
        }
    }

    public static final class id {
        public static int abTestsLayout = 2131361862;
        public static int account_credit_field = 2131361898;
        public static int action_dialog = 2131361919;
        public static int afterpayPriceBreakdown = 2131362022;
        public static int afterpay_feature_flag = 2131362024;
        public static int afterpay_pricing_add_feature_flag = 2131362026;
        public static int apply_credits_button = 2131362072;
        public static int attributeImageView = 2131362086;
        public static int attributeLayout = 2131362087;
        public static int attributeList = 2131362088;
        public static int attributeNameTextView = 2131362089;
        public static int attributeSelectedCheckbox = 2131362090;
        public static int attributeTextView = 2131362091;
        public static int attribute_layout_section = 2131362092;
        public static int bodyTextView = 2131362164;
        public static int book_spine_feature_flag = 2131362173;
        public static int booksBindingImage = 2131362174;
        public static int booksBingingBorder = 2131362175;
        public static int books_builder_upload = 2131362183;
        public static int books_pdp_dev_feature_flag = 2131362190;
        public static int browse_screen_pricing_description_textView = 2131362223;
        public static int bufferLayout = 2131362245;
        public static int builder_upload_section_title = 2131362250;
        public static int cardsMainPanel = 2131362311;
        public static int cards_builder_upload = 2131362321;
        public static int cards_upsell_feature_flag = 2131362332;
        public static int category_list_drop_down = 2131362346;
        public static int category_starting_price = 2131362349;
        public static int category_tile_image = 2131362350;
        public static int category_title = 2131362351;
        public static int category_title_bottom = 2131362352;
        public static int category_title_top = 2131362353;
        public static int closeButton = 2131362388;
        public static int colorAttributeValueTextView = 2131362404;
        public static int commerceOptionsInfoTextView = 2131362420;
        public static int contact_us_button = 2131362447;
        public static int contentImageView = 2131362469;
        public static int createNowButton = 2131362508;
        public static int create_pop_project_progress = 2131362511;
        public static int credits_counter_txt = 2131362518;
        public static int credits_greeting_txt = 2131362519;
        public static int ctaBackgroundView = 2131362522;
        public static int ctaGroup = 2131362523;
        public static int date_image_layout = 2131362537;
        public static int designDisclaimerTextView = 2131362564;
        public static int design_clear_filter_btn = 2131362566;
        public static int design_filter_design_count = 2131362567;
        public static int design_groups_recycler_view = 2131362570;
        public static int design_picker_item_size_button = 2131362575;
        public static int design_sort_criteria_flag = 2131362577;
        public static int design_sort_criteria_value = 2131362578;
        public static int design_sort_criteria_value_button = 2131362579;
        public static int dev_TSLS_delete = 2131362580;
        public static int dev_TSLS_switch = 2131362581;
        public static int dev_app_info = 2131362582;
        public static int dev_fragment_allow_3ds_challenge_failures = 2131362583;
        public static int dev_fragment_allow_expired_deals = 2131362584;
        public static int dev_fragment_disable_product_button = 2131362585;
        public static int dev_fragment_disable_product_design_button = 2131362586;
        public static int dev_fragment_disable_product_design_frame = 2131362587;
        public static int dev_fragment_disable_product_design_textview = 2131362588;
        public static int dev_fragment_disable_product_frame = 2131362589;
        public static int dev_fragment_disable_product_textview = 2131362590;
        public static int dev_fragment_enable_custom_min_app_version = 2131362591;
        public static int dev_fragment_force_crash = 2131362592;
        public static int dev_fragment_future_products_catalog_checkbox = 2131362593;
        public static int dev_fragment_open_web_projects_checkbox = 2131362594;
        public static int dev_fragment_personalized_gifts_catalog_checkbox = 2131362595;
        public static int dev_fragment_set_min_app_version = 2131362596;
        public static int dev_fragment_severity_level = 2131362597;
        public static int dev_fragment_show_builder_errors = 2131362598;
        public static int dev_fragment_show_portability_error_checkbox = 2131362599;
        public static int dev_info_text_view = 2131362600;
        public static int dev_switch_endpoint_prod = 2131362601;
        public static int dev_switch_endpoint_qa = 2131362602;
        public static int dev_switch_endpoint_staging = 2131362603;
        public static int dimensions = 2131362609;
        public static int disable_cache = 2131362615;
        public static int disable_change_country = 2131362616;
        public static int disable_cloud_photo_share = 2131362617;
        public static int disable_content_sharing = 2131362618;
        public static int disable_delete_account = 2131362619;
        public static int disable_screen_capture = 2131362620;
        public static int drawer_layout = 2131362724;
        public static int drop_down_arrow = 2131362734;
        public static int drop_down_check = 2131362735;
        public static int drop_down_text = 2131362736;
        public static int drop_down_view = 2131362737;
        public static int empty_filter_image_view = 2131362771;
        public static int empty_filter_text_view_description = 2131362772;
        public static int empty_filter_text_view_title = 2131362773;
        public static int enable_foresee = 2131362774;
        public static int enable_test_account_creation = 2131362775;
        public static int errorMessageTextView = 2131362789;
        public static int expandABTestsButton = 2131362796;
        public static int expandFeatureFlagsButton = 2131362797;
        public static int extraInfoButton = 2131362802;
        public static int facebook_photo_source_feature_flag = 2131362806;
        public static int facet_filter_list = 2131362807;
        public static int facet_title = 2131362808;
        public static int faq_message = 2131362817;
        public static int featureFlagsLayout = 2131362818;
        public static int filter_icon = 2131362824;
        public static int filter_list_item_checkbox = 2131362827;
        public static int filter_list_item_color_option = 2131362828;
        public static int filter_toggle = 2131362830;
        public static int filter_toggle_checkbox = 2131362831;
        public static int filter_toggle_image = 2131362832;
        public static int filter_toggle_text = 2131362833;
        public static int filters_list = 2131362835;
        public static int fragment_container = 2131362862;
        public static int gifts_builder_upload = 2131362907;
        public static int google_photo_source_feature_flag = 2131362927;
        public static int guest_view_icon = 2131362961;
        public static int hero_image_carousel = 2131362991;
        public static int home_category_item_recycler_view = 2131362997;
        public static int home_category_item_title_text_view = 2131362998;
        public static int home_category_item_view_all_text_view = 2131362999;
        public static int home_category_recycler_view = 2131363000;
        public static int home_project_image = 2131363001;
        public static int home_project_modified_data_text_view = 2131363002;
        public static int home_project_name = 2131363003;
        public static int home_screen_more_products_divider_text = 2131363004;
        public static int homescreen_promo_banner_btn = 2131363005;
        public static int homescreen_promo_banner_details_text_view = 2131363006;
        public static int homescreen_promo_banner_txt = 2131363007;
        public static int horizontal_guideline = 2131363012;
        public static int init_button = 2131363062;
        public static int instagram_photo_source_feature_flag = 2131363073;
        public static int loading_view = 2131363192;
        public static int mailForMeInfoBtn = 2131363209;
        public static int mail_for_me_feature_flag = 2131363212;
        public static int mail_for_me_info_dialog = 2131363213;
        public static int main_container = 2131363218;
        public static int main_greyout = 2131363219;
        public static int main_load = 2131363222;
        public static int main_message = 2131363223;
        public static int my_photos_btn = 2131363340;
        public static int my_projects_btn = 2131363371;
        public static int nav_bar = 2131363374;
        public static int nav_bar_local_photos_button = 2131363375;
        public static int nav_bar_projects_button = 2131363376;
        public static int navigation_drawer = 2131363389;
        public static int non_pop_layout = 2131363432;
        public static int non_pop_surface_viewer = 2131363433;
        public static int non_user_credits_info = 2131363434;
        public static int notification_main_badge = 2131363452;
        public static int order_prints_btn = 2131363535;
        public static int order_prints_button = 2131363536;
        public static int other_product_button = 2131363612;
        public static int pdpDialogScrollView = 2131363684;
        public static int pdpGreyout = 2131363685;
        public static int pdpProgress = 2131363686;
        public static int pdpScrollView = 2131363687;
        public static int pdp_test_value = 2131363688;
        public static int personalized_home = 2131363697;
        public static int personalized_home_flag = 2131363698;
        public static int popBuyNowButton = 2131363723;
        public static int popEditButton = 2131363724;
        public static int popSurfacePreview = 2131363725;
        public static int pop_item_caption = 2131363726;
        public static int pop_layout = 2131363727;
        public static int pop_project_button = 2131363728;
        public static int pop_surface_viewer = 2131363729;
        public static int pre_shutdown_date_text = 2131363737;
        public static int preview_3d_logo = 2131363746;
        public static int price = 2131363750;
        public static int print_promo_enable_spinner = 2131363754;
        public static int prints_builder_upload = 2131363757;
        public static int productBulletsTextView = 2131363787;
        public static int productDescriptionTextView = 2131363788;
        public static int productDetailsTextView = 2131363792;
        public static int productImageView = 2131363793;
        public static int productImagesCircleIndicator = 2131363794;
        public static int productImagesViewPager = 2131363795;
        public static int productNameTextView = 2131363800;
        public static int productPagerHorizontal = 2131363802;
        public static int productPagerSlidingTabStrip = 2131363803;
        public static int productPriceTextView = 2131363805;
        public static int productsLoadProgress = 2131363816;
        public static int progressGreyout = 2131363820;
        public static int progress_bar = 2131363823;
        public static int promoBannerBackground = 2131363838;
        public static int promoBannerButton = 2131363839;
        public static int promoBannerText = 2131363840;
        public static int promoGroup = 2131363841;
        public static int promo_banner_section = 2131363846;
        public static int promobanner = 2131363861;
        public static int punchlineTextView = 2131363871;
        public static int rate_app_center_btn = 2131363895;
        public static int rate_app_dialog_message_text = 2131363896;
        public static int rate_app_dialog_title_text = 2131363897;
        public static int rate_app_left_btn = 2131363899;
        public static int rate_app_right_btn = 2131363901;
        public static int retail_pickup_feature_flag = 2131364007;
        public static int revert_button = 2131364022;
        public static int sf_design_name_label = 2131364177;
        public static int sf_designgroup_item_foil_text_label = 2131364178;
        public static int sf_designgroup_item_image_back = 2131364179;
        public static int sf_designgroup_item_image_front = 2131364180;
        public static int sf_designgroup_item_label = 2131364181;
        public static int sf_designgroup_view_flipper = 2131364182;
        public static int sf_flip_button = 2131364194;
        public static int sf_product_design_label = 2131364205;
        public static int sf_product_pricing_info = 2131364206;
        public static int shopGreyout = 2131364294;
        public static int shopLoadProgress = 2131364295;
        public static int shopProductPrice = 2131364296;
        public static int shopProductTile = 2131364297;
        public static int shopProductTitle = 2131364298;
        public static int shop_error = 2131364299;
        public static int shop_error_try_again_btn = 2131364300;
        public static int shop_recycler_view = 2131364301;
        public static int shop_tile_view = 2131364302;
        public static int shop_try_this = 2131364303;
        public static int shop_try_this_btn = 2131364304;
        public static int shop_try_this_image_view = 2131364305;
        public static int shop_try_this_message1 = 2131364306;
        public static int shop_try_this_message2 = 2131364307;
        public static int shop_view_container = 2131364308;
        public static int showAllButton = 2131364313;
        public static int show_form_button = 2131364317;
        public static int shutdown_snappy_icon = 2131364320;
        public static int stop_button = 2131364408;
        public static int support_compat_shadow = 2131364463;
        public static int support_toolbar = 2131364464;
        public static int surface_viewer_spinner = 2131364474;
        public static int titleTextView = 2131364581;
        public static int toolbar = 2131364592;
        public static int top_level = 2131364599;
        public static int truprint_action_btn = 2131364612;
        public static int truprint_header = 2131364613;
        public static int turn_off_image_compression = 2131364614;
        public static int upload_progress_tab = 2131364718;
        public static int use_local_3D_models = 2131364743;
        public static int user_credits_info = 2131364746;
        public static int user_greeting = 2131364747;
        public static int vertical_barrier = 2131364784;
        public static int vertical_guideline = 2131364785;
        public static int view2 = 2131364788;
        public static int yourPersonalizedProductTitle = 2131364856;

        private id() {
        }
    }

    public static final class layout {
        public static int base_shop_fragment = 2131558455;
        public static int cards_filter_toggle_view_holder = 2131558498;
        public static int category_drop_down = 2131558503;
        public static int category_drop_down_custom_view = 2131558504;
        public static int category_fragment_nav_bar = 2131558505;
        public static int category_list_item = 2131558506;
        public static int design_groups_fragment = 2131558545;
        public static int design_groups_header = 2131558546;
        public static int dev_simple_spinner_dropdown_item = 2131558560;
        public static int developer_fragment = 2131558561;
        public static int facet_item_layout = 2131558579;
        public static int filter_item_layout = 2131558581;
        public static int fragment_pdp = 2131558616;
        public static int home_category_item = 2131558634;
        public static int home_project_list_item_layout = 2131558635;
        public static int main_activity = 2131558651;
        public static int pdp_attribute_view = 2131558798;
        public static int pdp_books_large_text_image_view_holder = 2131558799;
        public static int pdp_books_large_text_view_holder = 2131558800;
        public static int pdp_color_view_holder = 2131558801;
        public static int pdp_extra_info_dialog_fragment = 2131558802;
        public static int pdp_large_image_view_holder = 2131558803;
        public static int pdp_large_text_view_holder = 2131558804;
        public static int pdp_product_image_view_holder = 2131558805;
        public static int pdp_small_image_view_holder = 2131558806;
        public static int personalized_home_non_pop_button = 2131558808;
        public static int personalized_home_pop_button = 2131558809;
        public static int personalized_navbar_credits_banner = 2131558810;
        public static int product_sub_category_layout = 2131558846;
        public static int project_home_item_layout = 2131558850;
        public static int rate_app_dialog_layout = 2131558855;
        public static int sfb_designgroup_grid_item = 2131558949;
        public static int shop_category_item = 2131558960;
        public static int shop_error = 2131558961;
        public static int shop_personalized_product_item = 2131558962;
        public static int shop_product_item = 2131558963;
        public static int shop_promo_banner = 2131558964;
        public static int shop_screen_personalized_navbar = 2131558965;
        public static int shop_try_this = 2131558966;
        public static int truprint_shutdown_layout = 2131559008;
        public static int zs_activity_help_center = 2131559018;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_main_launcher_round = 2131689478;
        public static int branetec_launcher = 2131689479;
        public static int branetec_launcher_background = 2131689480;
        public static int branetec_launcher_foreground = 2131689481;
        public static int branetec_launcher_holiday = 2131689482;
        public static int branetec_launcher_holiday_foreground = 2131689483;
        public static int branetec_launcher_holiday_round = 2131689484;
        public static int branetec_launcher_round = 2131689485;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int custom_material = 2131886080;
        public static int custom_material_default_diffuse = 2131886081;
        public static int custom_material_default_metallic = 2131886082;
        public static int custom_material_default_normal = 2131886083;
        public static int custom_material_default_roughness = 2131886084;
        public static int foresee_configuration = 2131886087;
        public static int foresee_configuration_debug = 2131886088;

        private raw() {
        }
    }

    public static final class string {
        public static int com_crashlytics_android_build_id = 2131952054;
        public static int deep_link_scheme = 2131952145;
        public static int default_environment_endpoint = 2131952147;
        public static int default_web_client_id = 2131952150;
        public static int firebase_database_url = 2131952267;
        public static int gcm_defaultSenderId = 2131952273;
        public static int google_api_key = 2131952289;
        public static int google_app_id = 2131952290;
        public static int google_crash_reporting_api_key = 2131952292;
        public static int google_storage_bucket = 2131952299;
        public static int project_id = 2131952691;

        private string() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132148226;
        public static int provider_paths = 2132148228;
        public static int searchable = 2132148230;

        private xml() {
        }
    }
}
