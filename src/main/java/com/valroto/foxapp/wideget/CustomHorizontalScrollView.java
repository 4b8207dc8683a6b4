/*
 * Horizontal scroll view that forwards every scroll position change to a single optional listener,
 * after the normal scroll handling.
 */
package com.valroto.foxapp.wideget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {

    public CustomHorizontalScrollView(Context context) {
        this(context, null);
    }

    /**
     * Receives the new and previous scroll offsets (l, t and oldl, oldt) together with the view
     * that scrolled.
     */
    public interface OnCustomScrollChangeListener{
        void onCustomScrollChange(CustomHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
    }
    private OnCustomScrollChangeListener listener;

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener, scrolling behaves exactly like the base class.
        if (listener != null){
            listener.onCustomScrollChange(this, l, t, oldl, oldt);
        }
    }

    /**
     * Setting a new listener replaces the old one; passing null stops the callbacks.
     */
    public void setOnCustomScrollChangeListener(OnCustomScrollChangeListener listener) {
        this.listener = listener;
    }
}
