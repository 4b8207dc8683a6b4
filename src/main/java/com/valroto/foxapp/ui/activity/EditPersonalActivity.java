/*
 * Shows the edit-personal layout and nothing else; it binds no views and reads no intent extras.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import cn.fox.foxapp.R;

public class EditPersonalActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_personal);
    }
}
