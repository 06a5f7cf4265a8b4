/*
 * Lets the user change the hotspot password. The current password from HotSpotManager is loaded
 * into a text field and shown as plain text. Once its length is between 8 and 20 characters, it is
 * saved back through HotSpotManager.updatePassword and the screen closes. An EmojiLengthFilter
 * built with the 20 limit is attached to the field. A text watcher keeps passing the field's
 * current length to that filter and shows a toast when the limit is reached. initViews must run
 * before setupInputLimit, because setupInputLimit reads and decorates passwordEdit.
 */
package com.brirevan.i3launcher.module.hotspot;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brirevan.i3launcher.EmojiLengthFilter;
import com.brirevan.i3launcher.HotSpotManager;
import com.brirevan.i3launcher.InputMethodUtils;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.ui.widget.button.LongSolidButton;

public class HotspotEdit2Activity extends Activity {
    private static final String TAG = "HotspotSettingActivity";
    /**
     * Both bounds are inclusive: a saved password's length, counted in UTF-16 chars by
     * getText().length(), must lie within 8..20.
     */
    private static final int MAX_PASSWORD_LENGTH = 20;
    private static final int MIN_PASSWORD_LENGTH = 8;
    private EditText passwordEdit;
    private LongSolidButton saveButton;
    /**
     * Shared between setupInputLimit and the text watcher, which hands it the current text length
     * on every change.
     */
    private EmojiLengthFilter lengthFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_spot_edit2);

        initViews();
        setupInputLimit(MAX_PASSWORD_LENGTH);
    }

    private void initViews() {
        String password = HotSpotManager.getInstance(this).getHotSpotPassword();
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        passwordEdit.setText(password);
        // With a stored 12-char password, the cursor lands at index 12 rather than at the start.
        passwordEdit.post(this::moveCursorToEnd); // 等文本设置完成后再移动光标
        // HideReturnsTransformationMethod shows the typed characters instead of masking them as
        // dots.
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        passwordEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodUtils.showKeyboard(passwordEdit);
            }
        });
        saveButton = (LongSolidButton) findViewById(R.id.btn_edit);
        saveButton.getTv().setText(R.string.sure);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a 7-char entry gets the minimum-length toast and the screen stays open,
                // while 8 to 20 chars pass both checks and are saved.
                if (MIN_PASSWORD_LENGTH > passwordEdit.getText().length()) {
                    ToastUtil.show(HotspotEdit2Activity.this, String.format(getString(R.string.toast_min_limit_word), MIN_PASSWORD_LENGTH));
                    return;
                } else if (passwordEdit.getText().length() > MAX_PASSWORD_LENGTH) {
                    ToastUtil.show(HotspotEdit2Activity.this, String.format(getString(R.string.toast_max_limit_word), MAX_PASSWORD_LENGTH));
                    return;
                }

                // The update is issued before finish, so the previous screen reads the new value
                // in its onResume.
                HotSpotManager.getInstance(HotspotEdit2Activity.this).updatePassword(passwordEdit.getText().toString());

                finish();
            }
        });
    }

    private void moveCursorToEnd() {
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void setupInputLimit(final int maxLength) {

        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return false;
            }
        });

        lengthFilter = new EmojiLengthFilter(maxLength, this);
        // Seeded with the preloaded password's length, so the filter is given the length already
        // in the field before any edit.
        lengthFilter.setMaxSpanLength(passwordEdit.getText().length());
        passwordEdit.setFilters(new InputFilter[]{lengthFilter});

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 保持光标在最后
                passwordEdit.setSelection(s.length());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the length from the field rather than from s, after each change, so the
                // filter always receives the latest count.
                lengthFilter.setMaxSpanLength(passwordEdit.getText().length());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires at the limit as well as above it: typing the 20th char already shows the
                // max-length toast.
                if (s.length() >= maxLength) {
                    ToastUtil.show(HotspotEdit2Activity.this, String.format(getString(R.string.toast_max_limit_word), MAX_PASSWORD_LENGTH));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
