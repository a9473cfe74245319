/*
 * Verifies a phone number by SMS code. Tapping get-code checks the number, requests a code and, on
 * success, starts a 60-second countdown and registers an SMS receiver that copies a six-digit code
 * from incoming messages into the code field. Tapping confirm checks the number and the code, then
 * sends them with the device status from BaseParams. On success the page either returns a login
 * result, when a number was passed in, or just finishes, and then it may open the class named in
 * the intent. The text watcher enables get-code only for an 11-character number while the button
 * shows its initial label, and onDestroy tears down the timer, the receiver and both tasks.
 */
package com.example.motherfood.android.me;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.CheckVcodeInfo;
import com.example.motherfood.entity.CheckVcodeResult;
import com.example.motherfood.entity.GetVcodeResult;
import com.example.motherfood.itf.OnPostResultListener;
import com.example.motherfood.loader.CheckVCodeTask;
import com.example.motherfood.loader.GetVcodeTask;
import com.example.motherfood.util.ConfigUtils;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;
import com.example.motherfood.util.UriUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@PageName(value = "账户登录")
public class BindPhoneActivity extends BaseActivity implements
        TextWatcher {

    private EditText et_phone;
    private EditText et_vcode;
    private TextView tv_confirm;
    private TextView tv_get_vcode;
    private CheckVcodeInfo info;
    /**
     * Number passed in as "data". When it is set, the field is pre-filled and locked, and a
     * successful check returns a login result instead of only finishing.
     */
    private String phone;
    /**
     * Fully qualified class name from the intent. When it is present, that class is opened after a
     * successful check.
     */
    private String clazz;
    /**
     * Registered only after a code is sent and null otherwise, so onFinish and onDestroy test it
     * before unregistering.
     */
    private MySmsReceiver mReceiver;
    private CountDownTimer timer;
    /**
     * Countdown length: 60 000 ms, shown as seconds on the button.
     */
    private final long countDownTime = 60 * 1000L;
    /**
     * Both tasks are kept in fields so onDestroy can cancel any that are still running.
     */
    private GetVcodeTask getVcodeTask;
    private CheckVCodeTask checkVCodeTask;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.bind_phone);
        super.onCreate(savedInstanceState);

        et_phone = (EditText) findViewById(R.id.et_phone);
        et_phone.addTextChangedListener(this);
        et_vcode = (EditText) findViewById(R.id.et_vcode);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_get_vcode = (TextView) findViewById(R.id.tv_get_vcode);

        tv_confirm.setOnClickListener(this);
        tv_get_vcode.setOnClickListener(this);

        // phone comes from initIntentData. If it is null or empty, the field stays editable.
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            et_phone.setEnabled(false);
        }
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        // A null bundle leaves phone and clazz null, so a successful check just finishes and opens
        // no further page.
        if (bundle != null) {
            phone = bundle.getString("data");
            clazz = bundle.getString("clazz");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_vcode:
			/* 验证手机号 */
                if (ConfigUtils.isMobileNumber(et_phone.getText().toString()
                        .trim())) {
                    // Disabled until the request answers, so repeated taps don't send several
                    // codes; re-enabled on a non-success reply or a failed request.
                    tv_get_vcode.setEnabled(false);
                    // Code "R00000" starts the countdown and puts the returned data straight into
                    // the code field. Any other code toasts the server message, and a null result
                    // re-enables the button without a message.
                    getVcodeTask = new GetVcodeTask(
                            new OnPostResultListener<GetVcodeResult>() {

                                @Override
                                public void onPostResult(GetVcodeResult result) {
                                    if (result != null) {
                                        if ("R00000"
                                                .equals(result.code)) {
                                            getVcodeSuccess();
                                            et_vcode.setText(result.data);
                                        } else {
                                            ToastUtil.toast(result.content);
                                            tv_get_vcode.setEnabled(true);
                                        }
                                    } else {
                                        tv_get_vcode.setEnabled(true);
                                    }
                                }
                            });
                    // The request uses the same trimmed number that was just validated.
                    getVcodeTask.execute(UriUtil.getUriGetVcode(et_phone
                            .getText().toString().trim()));
                } else {
                    ToastUtil.toast(R.string.please_input_correct_phone);
                }
                break;
            case R.id.tv_confirm:
                checkVCode();
                break;
            default:
                break;
        }
    }

    private void checkVCode() {
        // A fresh info object is built on every confirm: m is the trimmed phone, v the trimmed
        // code and i the device status.
        info = new CheckVcodeInfo();
        info.m = et_phone.getText().toString().trim();
        info.v = et_vcode.getText().toString().trim();
        info.i = BaseParams.getInstance().getImieStatus();
        // The checks run in order, phone format first and then an empty code. The progress bar and
        // the request start only when both pass.
        if (!ConfigUtils.isMobileNumber(info.m)) {
            ToastUtil.toast(R.string.please_input_correct_phone);
        } else if (Tools.isEmpty(info.v)) {
            ToastUtil.toast("请输入验证码");
        } else {
            mProgressBar.show();
            checkVCodeTask = new CheckVCodeTask() {

                @Override
                protected void onPostExecute(CheckVcodeResult result) {
                    // The progress bar is dismissed before anything else, so it hides for every
                    // result. A null result does nothing further and shows no message.
                    mProgressBar.dismiss();
                    if (result != null) {
                        if ("R00000".equals(result.code)) {
                            // A non-null phone means the page was opened with a number, so it
                            // returns isLoginSuccess=true with request code 100 through
                            // backForResult. Otherwise it only finishes.
                            if (phone != null) { // 账户登录
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isLoginSuccess", true);
                                backForResult(null, bundle, 100);
                            } else {
                                finish();
                            }
                            // This runs after the finish or return above. The name is resolved
                            // with Class.forName, and an unknown name only prints its stack trace.
                            if (clazz != null) {
                                try {
                                    goToOthersF(Class.forName(clazz));
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtil.toast(result.content);
                        }
                    }
                }

            };
            checkVCodeTask.execute(info);
        }
    }

    /**
     * Moves the button into countdown state and registers the receiver for SMS_RECEIVED at
     * priority 1000.
     */
    private void getVcodeSuccess() {
        tv_get_vcode.setText("60");
        tv_get_vcode.setEnabled(false);
        mReceiver = new MySmsReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        registerReceiver(mReceiver, filter);
        // Ticks every second. onTick shows whole seconds left by integer division, so 42 300 ms
        // displays "42".
        timer = new CountDownTimer(countDownTime, 1000L) {

            @Override
            public void onTick(long millisUntilFinished) {
                tv_get_vcode.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the label and button are restored and the receiver is
                // unregistered, so incoming SMS are read only for those 60 seconds.
                tv_get_vcode.setEnabled(true);
                tv_get_vcode.setText(UIUtils
                        .getString(R.string.get_verification_code));
                if (mReceiver != null) {
                    unregisterReceiver(mReceiver);
                    mReceiver = null;
                }
            }
        };
        timer.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 标志 未发送验证码
        if ("获取验证码".equals(tv_get_vcode.getText().toString().trim())) {
            // Only the length is checked here: 11 characters enable the button and 10 or 12
            // disable it. The number format is checked again on tap.
            if (s.length() == 11) {
                tv_get_vcode.setEnabled(true);
            } else {
                tv_get_vcode.setEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Only the first PDU is decoded, so in a multi-part message only the first part is searched.
     */
    private class MySmsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null) {
                    SmsMessage message = SmsMessage
                            .createFromPdu((byte[]) pdus[0]);
                    if (message != null) {
                        String content = message.getDisplayMessageBody();
                        // Only messages containing "验证码" are used. The first six consecutive
                        // digits are taken, so "验证码123456，" fills 123456, and a longer digit run
                        // yields its first six.
                        if (!TextUtils.isEmpty(content)
                                && content.contains("验证码")) {
                            String regex = "\\d{6}";
                            Pattern pattern = Pattern.compile(regex);
                            Matcher matcher = pattern.matcher(content);
                            if (matcher.find()) {
                                et_vcode.setText(matcher.group());
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops further ticks and its onFinish, and the receiver is
        // unregistered here if the countdown has not already done so. Running tasks are cancelled
        // with interruption.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if (getVcodeTask != null) {
            getVcodeTask.cancel(true);
        }
        if (checkVCodeTask != null) {
            checkVCodeTask.cancel(true);
        }
        super.onDestroy();
    }
}
