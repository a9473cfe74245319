/*
 * Form for adding or editing an address-book entry made of an address and a phone number. The int
 * in the "data" extra chooses the mode: SelectAddrActivity.EDIT_ADDR loads the Addr under "info"
 * for editing, and any other value means add mode, prefilled with the cached user's mobile.
 * Confirm checks both fields, shows the progress bar and runs AddAddrBookTask or EditAddrBookTask.
 * Each task returns to the caller through backForResult with the same result code.
 */
package com.example.motherfood.android.nearby;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.example.motherfood.R;
import com.example.motherfood.android.MyApplication;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.entity.AddAddrBookInfo;
import com.example.motherfood.entity.Addr;
import com.example.motherfood.entity.BaseEntity;
import com.example.motherfood.loader.AddAddrBookTask;
import com.example.motherfood.loader.EditAddrBookTask;
import com.example.motherfood.util.ConfigUtils;
import com.example.motherfood.util.ToastUtil;
import com.example.motherfood.util.Tools;
import com.example.motherfood.util.UIUtils;

@PageName("编辑地址")
public class EditAddressActivity extends BaseActivity {

	private EditText et_address, et_phone;
	/**
	 * Null means add mode, and the confirm handler checks it to choose which task to run.
	 */
	private Addr info;
	/**
	 * Copied from the "data" extra and passed back unchanged by every exit path, including Back.
	 */
	private int result_code;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_edit_address);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.edit_address);
		super.onCreate(savedInstanceState);
		et_address = (EditText) findViewById(R.id.et_address);
		et_phone = (EditText) findViewById(R.id.et_phone);
		findViewById(R.id.tv_confirm).setOnClickListener(this);
		if (info == null) {
			mToolBar.setTitle("新增地址");
			Tools.setSafeText(et_phone, MyApplication.getInstance().sharedPreferencesFactory
					.getUser().mobile);
		} else {
			et_address.setText(info.addr);
			// Puts the caret after the existing address text.
			et_address.setSelection(info.addr.length());
			et_phone.setText(info.phone);
		}
	}

	@Override
	protected void initIntentData(Bundle bundle) {
		if (bundle != null) {
			result_code = bundle.getInt("data");
			// EDIT_ADDR marks edit mode and is the only case that reads "info"; the same code
			// is passed back on every return.
			if (result_code == SelectAddrActivity.EDIT_ADDR) {
				info = (Addr) bundle.getSerializable("info");
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back returns a null bundle, while a successful add returns an empty bundle and a
		// successful edit returns the Addr under "data".
		backForResult(null, null, result_code);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_confirm:
			String address = et_address.getText().toString().trim();
			String phone = et_phone.getText().toString().trim();
			// Address emptiness is checked first, then the phone number. Either failure shows a
			// toast and returns before the progress bar or any request starts.
			if (TextUtils.isEmpty(address)) {
				ToastUtil.toast(UIUtils
						.getString(R.string.please_input_addr));
				return;
			} else if (!ConfigUtils.isMobileNumber(phone)) {
				ToastUtil.toast(UIUtils
						.getString(R.string.please_input_correct_phone));
				return;
			}

			// request network
			mProgressBar.show();
			if (info == null) {
				final AddAddrBookInfo addInfo = new AddAddrBookInfo();
				addInfo.addr = address;
				addInfo.phone = phone;
				new AddAddrBookTask() {
					@Override
					protected void onPostExecute(final BaseEntity result) {
						mProgressBar.dismiss();
						if (result != null) {
							// Only R00000 closes the screen; any other code shows the server's
							// content text, and a null result shows a generic failure. In both
							// cases the user stays on the form.
							if ("R00000".equals(result.code)) {
								ToastUtil.toast("添加成功");
								backForResult(null, new Bundle(),
										result_code);
							} else {
								ToastUtil.toast(result.content);
							}
						} else {
							ToastUtil.toast("新增地址失败");
						}
					}
				}.execute(addInfo);
			} else {
				// The edited values are written into info before the request, so the object
				// already holds them even if the request fails.
				info.addr = address;
				info.phone = phone;
				new EditAddrBookTask() {

					@Override
					protected void onPostExecute(BaseEntity result) {
						mProgressBar.dismiss();
						if (result != null) {
							if ("R00000".equals(result.code)) {
								ToastUtil.toast("编辑成功");
								Bundle bundle = new Bundle();
								// The caller gets back the same Addr instance that was sent to
								// EditAddrBookTask, carrying the new address and phone.
								bundle.putSerializable("data", info);
								backForResult(null,
										bundle, result_code);
							} else {
								ToastUtil.toast(result.content);
							}
						} else {
							ToastUtil.toast("编辑地址失败");
						}
					}

				}.execute(info);
			}

			break;
		default:
			break;
		}
	}

}
