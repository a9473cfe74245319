package com.example.motherfood.itf;

import android.content.SharedPreferences;

import com.example.motherfood.entity.MyBDLocation;
import com.example.motherfood.entity.User;

import java.util.List;

/**
 * 描述：本地偏好设置的读写接口
 */
public interface ISharedPreferencesFactory {

    /**
     * 获取cookie
     *
     * @return cookie
     */
    String getCookie();

    /**
     * 保存cookie
     *
     * @param cookie cookie
     */
    void setCookie(String cookie);

    /**
     * 获取已经保存的位置（未定位成功时为默认城市）
     *
     * @return 位置
     */
    MyBDLocation getLocation();

    /**
     * 保存位置信息
     *
     * @param myBDLocation 位置信息（已定位）
     */
    void saveLocation(MyBDLocation myBDLocation);

    /**
     * 记录位置搜索历史
     */
    void saveLocationHistory(MyBDLocation location);

    /**
     * 获取位置历史
     */
    List<MyBDLocation> getLocationHistory();

    /**
     * 清除地址历史
     */
    void clearLocationHistory();

    /**
     * 获取User
     *
     * @return User
     */
    User getUser();

    /**
     * 保存User
     *
     * @param user User
     */
    void saveUser(User user);

    /**
     * 当前位置是否定位成功，默认false
     *
     * @return 已定位成功为true，未定位为false
     */
    boolean getLocationSuccess();

    /**
     * 设置定位状态
     *
     * @param locationSuccess 定位状态
     */
    void setLocationSuccess(boolean locationSuccess);

    /**
     * 获取 SharedPreferences 对象
     */
    SharedPreferences getSharedPreferences();

    /**
     * 获取编辑器
     */
    SharedPreferences.Editor getEditor();

    /**
     * 注册监听器
     */
    void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * 解除注册
     */
    void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener);

    /**
     * 设置默认非评估日期（午餐）
     *
     * @param defaultTime 默认非评估日期
     */
    void setDefaultLunchDate(int defaultTime);

    /**
     * 获取默认非评估日期（午餐）
     *
     * @return 默认非评估日期
     */
    int getDefaultLunchDate();

    /**
     * 设置默认非评估日期（晚餐）
     *
     * @param defaultTime 默认非评估日期
     */
    void setDefaultDinnerDate(int defaultTime);

    /**
     * 获取默认非评估日期（晚餐）
     *
     * @return 默认非评估日期
     */
    int getDefaultDinnerDate();

    /**
     * 获取最后一次查看优惠券的日期
     */
    String getLastWatchCouponDate();

    /**
     * 保存最后一次查看优惠券的日期
     */
    void saveLastWatchCouponDate(String date);

    /**
     * 保存用户选择是否使用余额
     */
    void saveUseBalance(boolean isUse);

    /**
     * 获取用户是否选择使用余额
     */
    boolean isUseBalance();

    /**
     * 保存最后一次使用的支付方式
     */
    void savePayMethod(int payCode);

    /**
     * 获得上一次使用的支付方式
     */
    int getPayMethod();

    //保存是否有未查看的回复内容
    void saveHasNewReply(boolean hasNewRelpy);

    //是否有未查看的回复内容
    boolean getHasNewReply();
}
