package com.valroto.foxapp.wideget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The ScrollView that holds the detail page with its chart web view.
 */
public class ScrollviewForWeb extends ScrollView {

    public ScrollviewForWeb(Context context) {
        super(context);
    }

    public ScrollviewForWeb(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollviewForWeb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
