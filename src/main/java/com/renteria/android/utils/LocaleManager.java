package com.renteria.android.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.renteria.android.App;
import com.renteria.android.type.Locale;

/**
 * The init locale is the market the user chose; the current locale is the content language,
 * which equals the init locale unless it was switched to English. Both are kept in the
 * preferences; English is the default before a market is chosen.
 */
public enum LocaleManager {
    INSTANCE;

    private static final String PREF_NAME = "pref_locale";
    private static final String PREF_KEY_INIT = "init";
    private static final String PREF_KEY_CURRENT = "current";

    public Locale getInitLocale() {
        return read(PREF_KEY_INIT, Locale.en);
    }

    public Locale getCurrentLocale() {
        return read(PREF_KEY_CURRENT, getInitLocale());
    }

    public void initLocale(Locale locale) {
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY_INIT, locale.name());
        setCurrentLocale(locale);
    }

    public void setCurrentLocale(Locale locale) {
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY_CURRENT, locale.name());
    }

    private Locale read(String key, Locale defaultLocale) {
        String name = PreferenceUtil.getString(App.getInstance(), PREF_NAME, key);
        return name == null ? defaultLocale : Locale.valueOf(name);
    }

    public Context updateLocaleConfig(Context context) {
        java.util.Locale locale;
        switch (getCurrentLocale()) {
            case cn:
                locale = java.util.Locale.SIMPLIFIED_CHINESE;
                break;
            case tw:
                locale = java.util.Locale.TRADITIONAL_CHINESE;
                break;
            default:
                locale = java.util.Locale.ENGLISH;
        }
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
