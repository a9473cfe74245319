/*
 * Edits a free-text delivery note and returns it to the page that opened this one. Any existing
 * note comes in as the "data" extra. It decides the toolbar title and pre-fills the box. Both
 * confirm and back end through back(), which sets an isConfirm flag.
 */
package com.example.motherfood.android.order;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.util.UIUtils;

@PageName("送餐备注")
public class RemarkActivity extends BaseActivity {

    private TextView tv_confirm;
    private EditText et_remark;
    private String remark;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_remark);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle("添加备注");
        super.onCreate(savedInstanceState);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        et_remark = (EditText)findViewById(R.id.et_remark);
        tv_confirm.setOnClickListener(this);
        // No note or an empty note gets the add title; an existing note gets the change title, is
        // filled in, and the cursor goes to its end.
        if(TextUtils.isEmpty(remark)) {
            mToolBar.setTitle(UIUtils.getString(R.string.add_remark));
        } else {
            mToolBar.setTitle(UIUtils.getString(R.string.change_remark));
            et_remark.setText(remark);
            et_remark.setSelection(remark.length());
        }
    }

    @Override
    protected void initIntentData(Bundle bundle) {
        // The bundle may be null, leaving remark null, which the isEmpty check in onCreate treats
        // the same as an empty note.
        if(bundle != null) {
            remark = bundle.getString("data");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                Bundle bundle = new Bundle();
                // The note is trimmed; confirming a blank box returns an empty string with
                // isConfirm true.
                bundle.putString("data", et_remark.getText().toString().trim());
                back(bundle, true);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back returns no "data" and isConfirm false, so the caller can tell a cancel apart from
        // confirming an empty note.
        back(new Bundle(), false);
    }

    public void back(Bundle bundle, boolean isConfirm) {
        bundle.putBoolean("isConfirm", isConfirm);
        backForResult(null, bundle, 1);
    }
}
