/*
 * Keeps the user's sex, birth date and location in the app's default SharedPreferences and mirrors
 * them in public fields. The constructor fills each field from its getter, which reads the stored
 * value or a fixed default. Each save method sets the field first and then commits the value under
 * the matching AppConstants key. clearLocation writes empty strings to the four location keys but
 * leaves the fields as they were, so they keep their old values until they are saved or reloaded.
 */
package com.bravano.findar.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravano.findar.global.AppConstants;
import com.bravano.findar.task.PostUserInfoTask;
import com.bravano.findar.task.TaskManager;

public class UserInfo {

    /**
     * Held only for sendUserInfo, which builds both the PushInfo and the task from it.
     */
    private Context context;

    public String country;
    public String province;
    public String city;
    public String address;
    public String sex;
    public String birth;
    /**
     * The getters read from this object on every call, so they return what is stored, which can
     * differ from the public fields after clearLocation.
     */
    public SharedPreferences defaultSharedPreferences;
    private TaskManager taskManager;

    /**
     * defaultSharedPreferences must be assigned before the getter calls below, because every
     * getter reads from it and would otherwise throw a NullPointerException.
     */
    public UserInfo(Context ctx) {
        context = ctx;
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        taskManager = new TaskManager();
        country = getCountry();
        province = getProvince();
        city = getCity();
        address = getAddress();
        sex = getSex();
        birth = getBirth();
    }

    public void saveSex(String sex) {
        this.sex = sex;
        // commit() writes to storage on the calling thread before it returns; its boolean result
        // is ignored here and in the other save methods.
        defaultSharedPreferences.edit().putString(AppConstants.SEX, this.sex).commit();
    }

    public String getSex() {
        return defaultSharedPreferences.getString(AppConstants.SEX, AppConstants.MALE);
    }

    public void saveBirth(String birth) {
        this.birth = birth;
        defaultSharedPreferences.edit().putString(AppConstants.BIRTH, this.birth).commit();
    }

    public String getBirth() {
        return defaultSharedPreferences.getString(AppConstants.BIRTH, "");
    }

    public void saveCountry(String country) {
        this.country = country;
        defaultSharedPreferences.edit().putString(AppConstants.COUNTRY, this.country).commit();
    }

    public String getCountry() {
        return defaultSharedPreferences.getString(AppConstants.COUNTRY, "中国");
    }

    public void saveProvince(String province) {
        this.province = province;
        defaultSharedPreferences.edit().putString(AppConstants.PROVINCE, this.province).commit();
    }

    public String getProvince() {
        return defaultSharedPreferences.getString(AppConstants.PROVINCE, "上海市");
    }

    public void saveCity(String city) {
        this.city = city;
        defaultSharedPreferences.edit().putString(AppConstants.CITY, this.city).commit();
    }

    public String getCity() {
        return defaultSharedPreferences.getString(AppConstants.CITY, "上海市");
    }

    public void saveAddress(String address) {
        this.address = address;
        defaultSharedPreferences.edit().putString(AppConstants.ADDRESS, this.address).commit();
    }

    public String getAddress() {
        return defaultSharedPreferences.getString(AppConstants.ADDRESS, "静安区");
    }

    public void sendUserInfo(String aroId, String markerId) {
        PushInfo pi = new PushInfo(context);
        // Each call builds a new PushInfo to get the URL and then queues the task on this
        // instance's own TaskManager.
        taskManager.addTask(new PostUserInfoTask(context, pi.getPushHomeUrl(), aroId, markerId));
    }

    public void clearLocation() {
        defaultSharedPreferences.edit().putString(AppConstants.COUNTRY, "").commit();
        defaultSharedPreferences.edit().putString(AppConstants.PROVINCE, "").commit();
        defaultSharedPreferences.edit().putString(AppConstants.CITY, "").commit();
        defaultSharedPreferences.edit().putString(AppConstants.ADDRESS, "").commit();
    }
}
