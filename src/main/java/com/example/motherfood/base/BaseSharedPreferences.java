/*
 * Stores app settings in a private preferences file named config. Each setter writes through one
 * shared editor and commits at once; objects such as the location and user are saved as JSON text
 * via fastjson and read back through DataUtil.getData. Location history is a JSON array kept
 * newest first without duplicates, and readers fall back to fixed defaults when a key was never
 * written.
 */
package com.example.motherfood.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.entity.User;
import com.example.motherfood.itf.ISharedPreferencesFactory;
import com.example.motherfood.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseSharedPreferences implements ISharedPreferencesFactory {

    private SharedPreferences sp;
    /**
     * One editor, made in the constructor, is reused by every write, so pending changes from
     * different setters share it.
     */
    private SharedPreferences.Editor editor;
    private DataUtil mDataUtil = new DataUtil();
    /**
     * Preference keys; the other settings use inline literal keys such as saveUser and setCookie.
     */
    public static final String LOCATION_HISTORY = "prefs_location_history";
    public static final String USE_BALANCE = "prefs_use_balance";
    public static final String LAST_WATCH_COUPON_DATE = "prefs_last_watch_coupon_date";
    public static final String DEFAULT_LUNCH_DATE = "prefs_default_lunch_date";
    public static final String DEFAULT_DINNER_DATE = "prefs_default_dinner_date";

    public BaseSharedPreferences(Context context) {
        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return sp;
    }

    @Override
    public SharedPreferences.Editor getEditor() {
        return editor;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        sp.unregisterOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void saveLocation(final MyBDLocation location) {
        editor.putString("saveLocation", JSON.toJSONString(location));
        editor.commit();
    }

    @Override
    public MyBDLocation getLocation() {

        // A missing key passes null to DataUtil.getData, which decides what is returned.
        return mDataUtil.getData(sp.getString("saveLocation", null),
                MyBDLocation.class);
    }

    @Override
    public void saveHasNewReply(boolean hasNew) {
        editor.putBoolean("saveHasNewReply", hasNew);
        editor.commit();
    }

    @Override
    public boolean getHasNewReply() {
        return sp.getBoolean("saveHasNewReply", false);
    }

    @Override
    public void setCookie(String cookie) {
        editor.putString("setCookie", cookie);
        editor.commit();
    }

    @Override
    public String getCookie() {
        // Without a saved cookie this returns an empty string, not null.
        return sp.getString("setCookie", "");
    }

    @Override
    public void saveUser(User user) {
        editor.putString("saveUser", JSON.toJSONString(user));
        editor.commit();
    }

    @Override
    public User getUser() {
        return mDataUtil.getData(sp.getString("saveUser", null),
                User.class);
    }

    @Override
    public void setLocationSuccess(boolean locationSuccess) {
        editor.putBoolean("setLocationSuccess", locationSuccess);
        editor.commit();
    }

    @Override
    public boolean getLocationSuccess() {
        return sp.getBoolean("setLocationSuccess", false);
    }

    @Override
    public int getPayMethod() {
        // An unset pay method reads as 0.
        return sp.getInt("savePayMethod", 0);

    }

    @Override
    public void savePayMethod(int payCode) {
        editor.putInt("savePayMethod", payCode);
        editor.commit();
    }

    @Override
    public void saveLocationHistory(MyBDLocation myBDLocation) {

        // When no history exists yet, the default is an empty JSON array, so parsing yields an
        // empty list.
        List<MyBDLocation> myBDLocationList = JSON.parseArray(sp.getString(LOCATION_HISTORY,
                JSON.toJSONString(new ArrayList<MyBDLocation>())), MyBDLocation.class);

        // A null location leaves the history untouched.
        if (null != myBDLocation) {
            boolean isExist = false;
            for (MyBDLocation mbd : myBDLocationList) {
                // Matching uses MyBDLocation.equals; a location already present is not moved, so
                // the order stays as it was.
                if (mbd.equals(myBDLocation)) {
                    isExist = true;
                }
            }
            if (!isExist) {
                // New entries go to index 0: saving A then B gives [B, A], and saving A again
                // still gives [B, A].
                myBDLocationList.add(0, myBDLocation);
                editor.putString(LOCATION_HISTORY, JSON.toJSONString(myBDLocationList));
                editor.commit();
            }
        }
    }

    @Override
    public List<MyBDLocation> getLocationHistory() {

        // Each call parses a fresh list from the stored JSON, so changes to it are not saved.
        return JSON.parseArray(sp.getString(LOCATION_HISTORY,
                JSON.toJSONString(new ArrayList<MyBDLocation>())), MyBDLocation.class);
    }

    @Override
    public void clearLocationHistory() {
        // Clearing stores an empty JSON array rather than removing the key, so later reads parse
        // to an empty list.
        editor.putString(LOCATION_HISTORY,
                JSON.toJSONString(new ArrayList<MyBDLocation>()));
        editor.commit();
    }

    @Override
    public void saveUseBalance(boolean isChecked) {

        editor.putBoolean(USE_BALANCE, isChecked);
        editor.commit();
    }

    @Override
    public boolean isUseBalance() {
        return sp.getBoolean(USE_BALANCE, false);
    }

    @Override
    public void saveLastWatchCouponDate(String dateStr) {
        editor.putString(LAST_WATCH_COUPON_DATE, dateStr);
        editor.commit();
    }

    @Override
    public String getLastWatchCouponDate() {
        return sp.getString(LAST_WATCH_COUPON_DATE, "");
    }

    @Override
    public int getDefaultLunchDate() {
        // -1 marks a lunch value that was never set; the dinner value uses the same default.
        return sp.getInt(DEFAULT_LUNCH_DATE, -1);
    }

    @Override
    public void setDefaultLunchDate(int select_hour) {
        editor.putInt(DEFAULT_LUNCH_DATE, select_hour);
        editor.commit();
    }

    @Override
    public void setDefaultDinnerDate(int value) {
        editor.putInt(DEFAULT_DINNER_DATE, value);
        editor.commit();
    }

    @Override
    public int getDefaultDinnerDate() {
        return sp.getInt(DEFAULT_DINNER_DATE, -1);
    }
}
