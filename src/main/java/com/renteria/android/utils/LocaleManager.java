package com.renteria.android.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.renteria.android.App;
import com.renteria.android.type.Locale;

/**
 * The init locale is the market the user chose; the current locale is the content language,
 * which equals the init locale unless it was switched to English.
 */
public enum LocaleManager {
    INSTANCE;

    private static final String PREF_NAME = "pref_locale";
    private static final String PREF_KEY_INIT = "init";

    private Locale mInitLocale;
    private Locale mCurrentLocale;

    public Locale getInitLocale() {
        if (mInitLocale == null) {
            String name = PreferenceUtil.getString(App.getInstance(), PREF_NAME, PREF_KEY_INIT);
            mInitLocale = name == null ? Locale.en : Locale.valueOf(name);
        }
        return mInitLocale;
    }

    public Locale getCurrentLocale() {
        return mCurrentLocale == null ? getInitLocale() : mCurrentLocale;
    }

    public void initLocale(Locale locale) {
        mInitLocale = locale;
        mCurrentLocale = locale;
        PreferenceUtil.putString(App.getInstance(), PREF_NAME, PREF_KEY_INIT, locale.name());
    }

    public void setCurrentLocale(Locale locale) {
        mCurrentLocale = locale;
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
