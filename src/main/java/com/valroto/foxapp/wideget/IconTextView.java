package com.valroto.foxapp.wideget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView drawn with the icon font (assets/iconfont.ttf), so glyph strings show as icons.
 */
public class IconTextView extends AppCompatTextView {
    private static Typeface iconFont;

    public IconTextView(Context context) {
        this(context, null);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface font = getIconFont(context);
        if (font != null) {
            setTypeface(font);
        }
    }

    static Typeface getIconFont(Context context) {
        if (iconFont == null) {
            try {
                iconFont = Typeface.createFromAsset(context.getAssets(), "iconfont.ttf");
            } catch (RuntimeException e) {
                return null;
            }
        }
        return iconFont;
    }
}
