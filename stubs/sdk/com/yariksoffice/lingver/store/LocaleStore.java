// Stand-in for lingver's locale store interface (com.yariksoffice.lingver.store), which no
// registry serves here: where the chosen app locale is kept.
package com.yariksoffice.lingver.store;

import java.util.Locale;

public interface LocaleStore {
    Locale getLocale();

    void setLocale(Locale locale);

    void setFollowSystemLocale(boolean value);

    boolean isFollowingSystemLocale();
}
