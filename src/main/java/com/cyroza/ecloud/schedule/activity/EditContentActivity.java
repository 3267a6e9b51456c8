/*
 * A full-screen editor for schedule text. It opens prefilled from the "content" extra and shows
 * the soft keyboard. The right button returns the edited text under "content" with RESULT_OK,
 * while back only hides the keyboard and sets no result.
 */
package com.cyroza.ecloud.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyroza.ecloud.BaseActivity;
import com.cyroza.ecloud.R;

public class EditContentActivity extends BaseActivity {
    public static final String TAG = "EditContentActivity";

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.schedule_content_edit);
        initViews();
        showKeyboard();
    }

    private void initViews() {
        initTitleBar();
        setTitleText(getResources().getString(R.string.add_schedule));
        setLeftButtonText(getResources().getString(R.string.cancel));
        setRightButtonIcon(R.drawable.btn_chack_n);

        contentEdit = (EditText) findViewById(R.id.content_et);
        String content = getIntent().getStringExtra("content");
        contentEdit.setText(content);
        // Moves the cursor to the end of the prefilled text. A missing extra gives null, which
        // setText shows as empty, so this step is skipped.
        if (!TextUtils.isEmpty(content) && content.length() > 0) {
            contentEdit.setSelection(content.length());
        }
    }

    @Override
    protected void onRightButtonClick() {
        // The keyboard is hidden through the edit field's window token before finish removes the
        // window.
        hideKeyboard(contentEdit);
        Intent intent = new Intent();
        // This may be an empty string if the user cleared the field.
        intent.putExtra("content",contentEdit.getText().toString());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        hideKeyboard(contentEdit);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Flag 0 requests a show, and HIDE_NOT_ALWAYS controls how it may be hidden again.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected String getPageName() {
        return TAG;
    }

}
