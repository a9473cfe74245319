/*
 * Posts the verification-code info. Only on a server code of R00000 does it continue on the same
 * background thread: it posts an order-list refresh, refetches the profile, and on a second R00000
 * with data saves the user and posts a profile update.
 */
package com.example.motherfood.loader;

import android.os.AsyncTask;

import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.entity.CheckVcodeInfo;
import com.example.motherfood.entity.CheckVcodeResult;
import com.example.motherfood.entity.MyProfileResult;
import com.example.motherfood.event.OrderListRefreshEvent;
import com.example.motherfood.event.UpdateProfileEvent;
import com.example.motherfood.util.DataUtil;
import com.example.motherfood.util.UriUtil;

import de.greenrobot.event.EventBus;

/**
 * 描述：检查验证码是否正确,成功后会触发更新个人界面
 */
public class CheckVCodeTask extends AsyncTask<CheckVcodeInfo, Void, CheckVcodeResult> {

    @Override
    protected CheckVcodeResult doInBackground(CheckVcodeInfo... params) {

        CheckVcodeResult checkVcodeResult = new DataUtil().postJsonResult(UriUtil.getUriCheckVcode(), BaseParams.getInstance().getBaseParams(), params[0], CheckVcodeResult.class);

        // 如果是成功发送数据更新订单列表
        if (checkVcodeResult != null && "R00000".equals(checkVcodeResult.code)) {
            // Posted from the background thread before the profile request, so list subscribers
            // may refresh before the profile does.
            EventBus.getDefault().post(new OrderListRefreshEvent());

            // 刷新个人信息
            MyProfileResult myProfileResult = new DataUtil().getJsonResult(UriUtil.getUriMyProfile(), BaseParams.getInstance().getBaseParams(), MyProfileResult.class);
            if (myProfileResult != null && "R00000".equals(myProfileResult.code) && myProfileResult.data != null) {
                // Stored before UpdateProfileEvent is posted, so subscribers that read the saved
                // user see the new one.
                MyApplication.getInstance().sharedPreferencesFactory.saveUser(myProfileResult.data.user);
                EventBus.getDefault().post(new UpdateProfileEvent());
            }

        }
        // Returned whether or not the profile refresh succeeded.
        return checkVcodeResult;
    }
}
