/*
 * Text view whose background is a GradientDrawable built from styled attributes: shape, one corner
 * radius or four per-corner radii, a stroke that may be dashed, and either a solid fill or a
 * three-color diagonal gradient. The attribute constructor reads every value, then init prepares a
 * paint for an optional extra text and installs the background. Changing the fill through
 * setSolidColor takes effect only after updateView rebuilds the drawable. While pressed the view
 * is drawn at half opacity.
 */
package com.valroto.foxapp.wideget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;

import cn.fox.foxapp.R;

/**
 * @Descrip: 自定义View
 */
public class ShapeRoundTextView extends AppCompatTextView {
    private int mShapeType;
    private float mCornersRadius;
    private float mTopLeftRadius;
    private float mTopRightRadius;
    private float mBottimLeftRadius;
    private float mBottomRightRadius;
    private int mStartColor;
    private int mEndColor;
    private int mSolidColor;
    private int mStorkColor;
    private float mStorkWidth;
    private int mDashGap;
    private int mDashWidth;
    private int mGradientType;
    private Paint mPaint;
    private String mText;
    private int mTextSize;
    private int mTextColor;
    private int nowColor = getCurrentTextColor();
    private int centerColor;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public ShapeRoundTextView(Context context) {
        this(context, null);
    }

    private Drawable getNormalDrawable() {
        GradientDrawable mNormalDrawable = new GradientDrawable();
        //形状
        mNormalDrawable.setShape(mShapeType);
        //圆角
        mNormalDrawable.setCornerRadius(mCornersRadius);
        // A corner radius of 0 falls back to per-corner radii, given as x,y pairs in the order
        // top-left, top-right, bottom-right, bottom-left.
        if (mCornersRadius == 0) {
            float[] radius = {
                    mTopLeftRadius, mTopLeftRadius,
                    mTopRightRadius, mTopRightRadius,
                    mBottomRightRadius, mBottomRightRadius,
                    mBottimLeftRadius, mBottimLeftRadius

            };
            mNormalDrawable.setCornerRadii(radius);
        }
        mNormalDrawable.setStroke((int) mStorkWidth, mStorkColor, mDashWidth, mDashGap);
        //纯色填充
        mNormalDrawable.setColor(mSolidColor);
        // A fill of 0 means no solid color, so a gradient from the start, center and end colors
        // replaces it, running from top-left to bottom-right.
        if (mSolidColor == 0) {
            //渐变类型
            mNormalDrawable.setGradientType(mGradientType);
            //设置渐变颜色的集合
            mNormalDrawable.setColors(new int[]{mStartColor, centerColor, mEndColor});
            mNormalDrawable.setOrientation(GradientDrawable.Orientation.TL_BR);
        }
        return mNormalDrawable;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void init() {
        mPaint = new Paint();
        mPaint.setTextSize(mTextSize);
        mPaint.setColor(mTextColor);
        setBackground(getNormalDrawable());
    }

    /**
     * Overrides View.getSolidColor, which the framework consults when drawing fading edges, so it
     * reports the configured fill.
     */
    @Override
    public int getSolidColor() {
        return mSolidColor;
    }

    /**
     * Does not redraw; call updateView afterwards to rebuild the background.
     */
    public void setSolidColor(int mSolidColor) {
        this.mSolidColor = mSolidColor;
    }

    public void updateView() {
        setBackground(getNormalDrawable());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws the attribute text over the normal text, starting at the left padding, with its
        // baseline half the text bounds' height below the middle so it sits roughly centered
        // vertically.
        if (mText != null && !mText.isEmpty()) {
            Rect rect = new Rect();
            mPaint.getTextBounds(mText, 0, mText.length(), rect);
            canvas.drawText(mText, getPaddingLeft(), (getHeight() / 2) + rect.height() / 2, mPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public ShapeRoundTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by position in the R.styleable.ShapeRoundTextView array, so these numbers
        // must follow that array's order.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShapeRoundTextView, 0, 0);
        mText = ta.getString(13);
        // The text size is read as a plain integer, default 12, and the paint uses it as pixels;
        // dash width and gap below are likewise plain integers.
        mTextSize = ta.getInteger(15, 12);
        mStorkWidth = ta.getDimension(12, 0);
        mTextColor = ta.getColor(14, 0);
        mStorkColor = ta.getColor(11, 0);
        mStartColor = ta.getColor(10, 0);
        centerColor = ta.getColor(10, 0);
        mEndColor = ta.getColor(6, 0);
        mShapeType = ta.getInteger(8, 0);
        mSolidColor = ta.getColor(9, 0);
        mCornersRadius = ta.getDimension(3, 0);
        mTopLeftRadius = ta.getDimension(16, 0);
        mTopRightRadius = ta.getDimension(17, 0);

        mBottimLeftRadius = ta.getDimension(0, 0);
        mBottomRightRadius = ta.getDimension(1, 0);
        mDashGap = ta.getInteger(4, 0);
        mDashWidth = ta.getInteger(5, 0);
        mGradientType = ta.getInteger(7, 0);
        // The array is recycled before init, which uses only the fields copied from it.
        ta.recycle();
        init();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN and ACTION_UP change the alpha; the event still goes to super, so
        // clicks and pressed states keep working.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setAlpha(0.5f);
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                break;
        }

        return super.onTouchEvent(event);
    }
}
