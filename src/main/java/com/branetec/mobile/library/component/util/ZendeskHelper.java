/*
 * Reads the Zendesk configuration strings from app resources, sets up the Zendesk Support and Chat
 * SDKs, and opens their screens. init configures Zendesk core with an anonymous identity and then
 * Support and Chat. The launch methods then use the SDK singletons that init configured, so init
 * has to run first. launchHelpCenter and launchChat both read the app locale from
 * CommonSettingsPreferences: the help center uses its country as a label filter, and chat uses it
 * to pick a department. launchChat also tags the visitor with the app version and device model
 * before it opens the messaging screen.
 */
package com.branetec.mobile.library.component.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.branetec.mobile.library.R;
import com.branetec.mobile.library.checkout.util.CDeviceContext;
import com.branetec.mobile.library.checkout.util.CommonSettingsPreferences;
import com.branetec.mobile.library.commons.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import zendesk.chat.Chat;
import zendesk.chat.ChatConfiguration;
import zendesk.chat.ChatEngine;
import zendesk.chat.PreChatFormFieldStatus;
import zendesk.classic.messaging.MessagingActivity;
import zendesk.configurations.Configuration;
import zendesk.core.AnonymousIdentity;
import zendesk.core.Zendesk;
import zendesk.support.Support;
import zendesk.support.guide.HelpCenterActivity;
import zendesk.support.guide.ViewArticleActivity;

public class ZendeskHelper {
    /**
     * Start Help Center related calls
     */
    public static String getHelpAppId(Context context) {
        // The same app id is passed to both Zendesk core and Chat, and it is logged at debug level
        // each time it is read.
        String appId = context.getResources().getString(R.string.sf_zendesk_config_appId);
        Logger.d("Zendesk appId = " + appId);
        return appId;
    }

    public static String getHelpClientId(Context context) {
        String clientId = context.getResources().getString(R.string.sf_zendesk_config_clientId);
        Logger.d("Zendesk clientId = " + clientId);
        return clientId;
    }

    public static String getHelpUrl(Context context) {
        return context.getResources().getString(R.string.sf_zendesk_config_help_url);
    }

    public static void init(Context context) {
        // This only silences the Zendesk SDK's own logger, so the Logger.d calls in the id getters
        // still print the configuration values.
        com.zendesk.logger.Logger.setLoggable(false);
        initSupport(context);
        initChat(context);
    }

    private static void initChat(Context context) {
        // Chat takes its own account id but shares the app id that Support uses.
        Chat.INSTANCE.init(context, getChatAccountId(context), getHelpAppId(context));
    }

    private static void initSupport(Context context) {
        // Zendesk core must be initialised and given an identity before Support.init, because
        // Support is built from this configured Zendesk instance.
        Zendesk.INSTANCE.init(context, getHelpUrl(context), getHelpAppId(context), getHelpClientId(context));
        Zendesk.INSTANCE.setIdentity(new AnonymousIdentity());
        Support.INSTANCE.init(Zendesk.INSTANCE);
    }

    public static void launchHelpCenter(Context context) {
        // The locale may be null, and the country label then becomes an empty string.
        Locale locale = CommonSettingsPreferences.getAppLocale(context);
        // This configuration is passed into the help center so that articles opened from it also
        // hide the contact-us button.
        Configuration articleConfig = ViewArticleActivity.builder()
                .withContactUsButtonVisible(false)
                .config();

        HelpCenterActivity.builder()
                .withContactUsButtonVisible(false)
                .withLabelNames("android", (locale == null) ? "" : locale.getCountry().toLowerCase())
                .show(context, articleConfig);
    }

    /**
     * Shows a single article.
     */
    public static void viewSingleArticle(Context context, long articleId) {
        // The article is shown without a configuration, unlike launchHelpCenter, so the contact-us
        // button keeps the SDK default.
        ViewArticleActivity.builder(articleId)
                .show(context);
    }
    /**
     * End of Help Center related calls
     */

    /**
     * Start Chat related calls
     */
    public static String getChatAccountId(Context context) {
        String chatAccountId = context.getResources().getString(R.string.sf_zendesk_config_chat_accountId);
        Logger.d("Zendesk chatAccountId = " + chatAccountId);
        return chatAccountId;
    }

    /**
     * The department and the visitor tags are set before the messaging screen opens so the chat
     * session carries them; the null callbacks mean neither result is observed.
     */
    public static void launchChat(final FragmentActivity context) {
        /** Route chat to particular department based on country **/
        Chat.INSTANCE.providers().chatProvider().setDepartment(getDepartment(context), null);

        /** Track the version and device being used with a tag **/
        List<String> tags = new ArrayList<>();
        // For example, a version code of 42 gives the tag "AppVersion : 42".
        tags.add("AppVersion : " + CDeviceContext.getAppVersionCode(context));
        tags.add("Device : " + CDeviceContext.getDeviceModel());
        tags.add("mobilesdkchat");
        Chat.INSTANCE.providers().profileProvider().addVisitorTags(tags, null);

        // The pre-chat form makes department, name and email required and leaves phone optional.
        ChatConfiguration chatConfiguration = ChatConfiguration.builder()
                .withPreChatFormEnabled(true)
                .withDepartmentFieldStatus(PreChatFormFieldStatus.REQUIRED)
                .withNameFieldStatus(PreChatFormFieldStatus.REQUIRED)
                .withEmailFieldStatus(PreChatFormFieldStatus.REQUIRED)
                .withPhoneFieldStatus(PreChatFormFieldStatus.OPTIONAL)
                .build();

        // show takes a list of configurations, and the chat configuration is the only one passed
        // here.
        List<Configuration> configurations = new ArrayList<>();
        configurations.add(chatConfiguration);

        MessagingActivity.builder()
                .withEngines(ChatEngine.engine())
                .show(context, configurations);
    }

    /**
     * Maps the app locale's country to a chat department. GB becomes "uk", a null locale or an
     * empty country becomes "us", and any other country is lowercased, so "DE" becomes "de".
     */
    private static String getDepartment(Context context) {
        String appName = context.getString(R.string.app_name);

        Locale locale = CommonSettingsPreferences.getAppLocale(context);
        String countryCode = (locale == null) ? "" : locale.getCountry();
        // The comparison ignores case, so a country stored as "gb" also maps to "uk".
        if (countryCode.equalsIgnoreCase("GB")) {
            return "uk";
        } else if (TextUtils.isEmpty(countryCode)) {
            return "us";
        } else {
            return countryCode.toLowerCase();
        }
    }
    /**
     * End of Chat related calls
     */
}
