/*
 * Shows the about page, filling its version label by substituting the app version from the shared
 * BaseParams instance into the version string resource.
 */
package com.example.motherfood.android.me;

import android.os.Bundle;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.BaseParams;
import com.example.motherfood.base.PageName;
import com.example.motherfood.util.UIUtils;

@PageName(value = "关于")
public class AboutActivity extends BaseActivity {

	private TextView tv_version;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitle(R.string.about_title);
		super.onCreate(savedInstanceState);

		tv_version = (TextView) findViewById(R.id.tv_version);

		// The version resource is a format pattern, and String.format puts the version into its
		// placeholder.
		tv_version
				.setText(String.format(UIUtils.getString(R.string.version),
						BaseParams.getInstance().getAppVersion()));
	}
}
