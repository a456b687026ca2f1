package com.bravano.findar.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bravano.findar.global.AppConstants;

import java.util.Locale;

/**
 * UI language and content database settings, backed by the default SharedPreferences.
 */
public class SettingInfo {

    /**
     * Set before a restart caused by a language change.
     */
    private static final String IS_LANGUAGE_CHANGE = "isLanguageChange";

    private Context context;

    private SharedPreferences defaultSharedPreferences;

    public SettingInfo(Context ctx) {
        context = ctx;
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Content database: "zh", "ja" or "en". Before one is saved it follows the language.
     */
    public String getDataBase() {
        return defaultSharedPreferences.getString(AppConstants.DATABASE, getDefaultDataBase());
    }

    public void saveDataBase(String dataBase) {
        defaultSharedPreferences.edit().putString(AppConstants.DATABASE, dataBase).commit();
    }

    /**
     * Saves the default database when none has been chosen yet.
     */
    public void updateDataBase() {
        if (!defaultSharedPreferences.contains(AppConstants.DATABASE)) {
            saveDataBase(getDefaultDataBase());
        }
    }

    /**
     * Saved language, else the device language: ja gives "ja", zh gives "zh", any other "en".
     */
    private String getDefaultDataBase() {
        String language = getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = Locale.getDefault().getLanguage();
        }
        if (TextUtils.equals(language, Locale.JAPANESE.getLanguage())) {
            return Locale.JAPANESE.getLanguage();
        } else if (TextUtils.equals(language, Locale.CHINESE.getLanguage())) {
            return Locale.CHINESE.getLanguage();
        } else {
            return Locale.ENGLISH.getLanguage();
        }
    }

    /**
     * Saved language code, "" when the device language is used.
     */
    public String getLanguage() {
        return defaultSharedPreferences.getString(AppConstants.LANGUAGE, "");
    }

    public void saveLanguage(String language) {
        defaultSharedPreferences.edit().putString(AppConstants.LANGUAGE, language).commit();
    }

    private String getLanguageCountry() {
        return defaultSharedPreferences.getString(AppConstants.LANGUAGECOUNTRY, "");
    }

    public void saveLanguageCountry(String country) {
        defaultSharedPreferences.edit().putString(AppConstants.LANGUAGECOUNTRY, country).commit();
    }

    public boolean isSimplifiedChinese() {
        return isChinese(getLanguage(), getLanguageCountry(), Locale.SIMPLIFIED_CHINESE);
    }

    public boolean isTraditionalChinese() {
        return isChinese(getLanguage(), getLanguageCountry(), Locale.TRADITIONAL_CHINESE);
    }

    public boolean isLocaleSimplifiedChinese() {
        Locale locale = Locale.getDefault();
        return isChinese(locale.getLanguage(), locale.getCountry(), Locale.SIMPLIFIED_CHINESE);
    }

    public boolean isLocaleTraditionalChinese() {
        Locale locale = Locale.getDefault();
        return isChinese(locale.getLanguage(), locale.getCountry(), Locale.TRADITIONAL_CHINESE);
    }

    private boolean isChinese(String language, String country, Locale chinese) {
        return TextUtils.equals(language, chinese.getLanguage()) && TextUtils.equals(country, chinese.getCountry());
    }

    /**
     * Applies the saved language (the device locale when none is saved) to this context's and the
     * application's resources.
     */
    public void updateLanguage() {
        Locale locale;
        if (TextUtils.isEmpty(getLanguage())) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(getLanguage(), getLanguageCountry());
        }
        applyLocale(context.getResources(), locale);
        applyLocale(context.getApplicationContext().getResources(), locale);
    }

    private void applyLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public boolean isLanguageChagne() {
        return defaultSharedPreferences.getBoolean(IS_LANGUAGE_CHANGE, false);
    }

    public void setLanguageChagne(boolean isChange) {
        defaultSharedPreferences.edit().putBoolean(IS_LANGUAGE_CHANGE, isChange).commit();
    }

    /**
     * True after the database was switched, until the push server has been told.
     */
    public boolean isChangeDB() {
        return defaultSharedPreferences.getBoolean(AppConstants.IS_CHANGE_DB, false);
    }

    public void setIsChangeDB(boolean isChangeDB) {
        defaultSharedPreferences.edit().putBoolean(AppConstants.IS_CHANGE_DB, isChangeDB).commit();
    }

    public void setMobileGps(boolean mobileGps) {
        defaultSharedPreferences.edit().putBoolean(AppConstants.MOBILE_GPS, mobileGps).commit();
    }

    /**
     * News page url saved by the scan screen, "" before the first save.
     */
    public String getNewsUrl() {
        return defaultSharedPreferences.getString(AppConstants.CURRENT_NEWS_URL, "");
    }

    public void setNewsUrl(String newsUrl) {
        defaultSharedPreferences.edit().putString(AppConstants.CURRENT_NEWS_URL, newsUrl).commit();
    }
}
