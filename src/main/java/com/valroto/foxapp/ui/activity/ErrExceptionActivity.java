/*
 * Shows the error text passed in the intent's message extra in a single text view. Unlike the
 * other screens here, it extends AppCompatActivity directly rather than BaseActivity.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

public class ErrExceptionActivity extends AppCompatActivity {
    @BindView(R.id.av_errMessage)
    AppCompatTextView mErrMessage;

    String message = "";

    private void showMessage() {
        // The text is set inside a runnable posted to the view, not applied straight away.
        mErrMessage.post(() -> {
            mErrMessage.setText(message);
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_err_show);
        ButterKnife.bind(this);
        // If the extra is absent, message becomes null, replacing the empty default.
        message = getIntent().getStringExtra("message");
        showMessage();
    }
}
