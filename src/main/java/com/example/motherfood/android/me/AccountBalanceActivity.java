/*
 * Shows the stored user's balance, read from the application's shared preferences factory, in a
 * single text view.
 */
package com.example.motherfood.android.me;

import android.os.Bundle;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.User;

@PageName(value = "账户余额")
public class AccountBalanceActivity extends BaseActivity {

	private TextView tv_balance;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_account_balance);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.account_balance);
		super.onCreate(savedInstanceState);

		tv_balance = (TextView) findViewById(R.id.tv_balance);
		User user = MyApplication.getInstance().sharedPreferencesFactory.getUser();
		// With no stored user the label keeps whatever text the layout gives it, and the balance
		// is converted with String.valueOf.
		if (user != null)
			tv_balance.setText(String.valueOf(user.balance));
	}
}
