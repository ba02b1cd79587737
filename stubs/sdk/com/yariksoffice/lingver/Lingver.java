// Stand-in for lingver (com.yariksoffice.lingver.Lingver), the in-app locale switcher, which no
// registry serves here. Keeps the chosen locale in the given store, makes it the default locale
// and applies it to the application's and the given context's resources.
package com.yariksoffice.lingver;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.yariksoffice.lingver.store.LocaleStore;

import java.util.Locale;

public class Lingver {

    private static Lingver instance;

    private final Application application;
    private final LocaleStore store;
    private final Locale systemLocale;

    private Lingver(Application application, LocaleStore store) {
        this.application = application;
        this.store = store;
        this.systemLocale = Locale.getDefault();
    }

    public static synchronized Lingver init(Application application, LocaleStore store) {
        // a process has one Application; a new one (a test runner's next app) starts afresh
        if (instance != null && instance.application == application) {
            throw new IllegalStateException("Already initialized");
        }
        instance = new Lingver(application, store);
        instance.apply(application, store.getLocale());
        return instance;
    }

    public static synchronized Lingver getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Lingver should be initialized first");
        }
        return instance;
    }

    public Locale getLocale() {
        return store.getLocale();
    }

    public void setLocale(Context context, Locale locale) {
        store.setFollowSystemLocale(false);
        store.setLocale(locale);
        apply(context, locale);
    }

    public boolean isFollowingSystemLocale() {
        return store.isFollowingSystemLocale();
    }

    public void setFollowSystemLocale(Context context) {
        store.setFollowSystemLocale(true);
        store.setLocale(systemLocale);
        apply(context, systemLocale);
    }

    @SuppressWarnings("deprecation")
    private void apply(Context context, Locale locale) {
        Locale.setDefault(locale);
        update(application.getResources(), locale);
        if (context != null && context.getResources() != application.getResources()) {
            update(context.getResources(), locale);
        }
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
