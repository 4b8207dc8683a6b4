package com.valroto.foxapp.wideget.interfaces;

import android.view.View;

public interface OnViewClick {
    void onViewClick(View view);
}
