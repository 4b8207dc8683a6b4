package com.valroto.foxapp.wideget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * A tab button whose text is drawn with the icon font (assets/iconfont.ttf).
 */
public class IconRadioButton extends AppCompatRadioButton {

    public IconRadioButton(Context context) {
        this(context, null);
    }

    public IconRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.radioButtonStyle);
    }

    public IconRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface font = IconTextView.getIconFont(context);
        if (font != null) {
            setTypeface(font);
        }
    }
}
