package com.common.common.utils;

import android.content.Context;

import java.util.Locale;

/** The language of the app's current configuration. */
public class LocaleUtils {

    private static final LocaleUtils instance = new LocaleUtils();

    public static LocaleUtils getInstance() {
        return instance;
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /** The ISO 639 language code, e.g. "en", "zh". */
    public String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    /**
     * The locale type: 1 simplified Chinese, 2 traditional Chinese (script Hant, or Taiwan, Hong
     * Kong, Macau), 7 Spanish of Mexico, 0 any other locale.
     */
    public int getLocaleType(Context context) {
        Locale loc = locale(context);
        String country = loc.getCountry();
        if ("zh".equals(loc.getLanguage())) {
            // Chinese with none of these, such as zh_CN, zh_SG or bare zh, counts as simplified.
            boolean traditional = "Hant".equals(loc.getScript())
                    || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
            return traditional ? 2 : 1;
        }
        // Spanish of any other country, such as es_ES, gives 0.
        if ("es".equals(loc.getLanguage()) && "MX".equals(country)) {
            return 7;
        }
        return 0;
    }
}
