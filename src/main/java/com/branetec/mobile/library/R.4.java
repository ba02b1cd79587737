package com.branetec.mobile.library;

public final class R {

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
