/*
 * Draws a horizontal battery gauge: a rounded outline with a small terminal on the right, a dashed
 * marker and a "100%" label near the right edge, and a rounded fill whose width is proportional to
 * mPower. onMeasure caches the sizes onDraw uses, keeping the bottom quarter of the height for the
 * label. setMPower clamps the level and requests a redraw. setCharge runs a Timer that keeps
 * feeding it rising values, and attaching to or detaching from the window restarts or stops that
 * Timer. Power and timer methods are synchronized on the view because the Timer calls setMPower
 * from its own thread.
 */
package com.valroto.foxapp.wideget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import cn.fox.foxapp.R;

import com.valroto.foxapp.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class BatteryProgress extends View {

    private Context mContext;

    private int mPower = 100;

    /**
     * Gap in pixels between the outline and the fill, used on every side of the fill rectangle.
     */
    private int margin = 10;

    /**
     * Stroke width of the outline; half of it is used as the inset so the stroke stays inside the
     * view.
     */
    private int border = 3;

    private int width;
    /**
     * Three quarters of the measured height, with integer division first: a measured height of 101
     * gives 25 * 3 = 75.
     */
    private int height;
    private int maxHeight;

    /**
     * Corner radius of the fill rectangle; radiusHead rounds only the right-hand corners of the
     * terminal.
     */
    private float radius  = 30f;
    private float radiusHead  = 10f;

    private boolean isCharge = false;

    /**
     * Level shown by the charging animation; only the Timer task reads and changes it after
     * setCharge resets it.
     */
    private int chargePower;
    private Timer mTimer;

    public BatteryProgress(Context context) {
        super(context);
        mContext = context;
    }

    public BatteryProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        width = getMeasuredWidth();
        height = getMeasuredHeight() / 4 * 3;
        maxHeight = getMeasuredHeight();
        mContext = context;
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public synchronized int getPower() {
        return mPower;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint ipaint = new Paint();
        ipaint.setAntiAlias(true);
        ipaint.setColor(Color.parseColor("#B6B6B6"));// 画笔灰色
        // The terminal on the right is one thirtieth of the width, so a 300 px wide view gets a 10
        // px terminal.
        float rightWidth = width / 30f;

        // The outline and terminal are yellow only for the one package name checked here,
        // otherwise white; the grey set above is always overwritten.
        if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
            ipaint.setColor(Color.parseColor("#FFD400"));
        }else {
            ipaint.setColor(Color.parseColor("#ffffff"));
        }

        ipaint.setStyle(Paint.Style.STROKE);//设置空心
        ipaint.setStrokeWidth(border);
        RectF oval = new RectF(border / 2, // 左上角x
                border / 2, // 左上角y
                (width - rightWidth) - border / 2, // 右下角x
                height - border / 2);
        canvas.drawRoundRect(oval, 40f, 40f, ipaint);
        ipaint.setStyle(Paint.Style.FILL);
        ipaint.setStrokeWidth(0);

        // The terminal spans the middle 40% of the battery height, from 30% to 70%, and starts
        // where the outline ends.
        RectF rectF = new RectF(width - rightWidth - border / 2,
                height * 0.3f,
                width,
                height * 0.7f);
        //左上右上右下左下
        float radius2[] = {0.0f, 0.0f, radiusHead,radiusHead, radiusHead, radiusHead, 0.0f, 0.0f};
        Path path = new Path();
        path.addRoundRect(rectF, radius2, Path.Direction.CW);
        canvas.drawPath(path, ipaint);

            /*画虚线*/
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Vertical dashed line just inside the fill's maximum right edge, stopping about one and a
        // half text sizes above the bottom so it clears the label.
        paint.setColor(getResources().getColor(R.color._C3E5EC));
        paint.setStrokeWidth(2f);
        paint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 1));//先画实线，再画空白
        canvas.drawLine(width - rightWidth - border - margin, border + margin, width - rightWidth - border - margin, maxHeight - Utils.sp2px(mContext, 12) / 2 * 3, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(Utils.sp2px(mContext, 12));
        paint.setTypeface(Typeface.DEFAULT);

        float width1 = paint.measureText("100%");
        // The label is right-aligned to the view's edge, with its baseline half a text size above
        // the bottom of the full height.
        canvas.drawText("100%", width - width1, maxHeight - Utils.sp2px(mContext, 12) / 2, paint);

        if (isCharge) {
            if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
                paint.setColor(Color.parseColor("#FFD400"));
            } else {
                paint.setColor(Color.parseColor("#9CE1FF"));
            }
        } else {

            // When not charging, a level of 0 returns before the fill is drawn, leaving an empty
            // battery.
            if (mPower == 0) {
                return;
            }

            // Below 20% the fill turns red; at 20% and above it takes the same colour as when
            // charging.
            if (mPower < 20) {
                paint.setColor(Color.RED);
            } else {

                if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
                    paint.setColor(Color.parseColor("#FFD400"));
                } else {
                    paint.setColor(Color.parseColor("#9CE1FF"));
                }
            }
        }



        paint.setStyle(Paint.Style.FILL);
        // The right edge scales the inner width by the level: width 300, terminal 10, border 3,
        // margin 10 and 50% give (290 - 13) * 50 / 100 = 138.5.
        float frontRight = ((width - rightWidth) - border - margin)*mPower / 100f ;
        RectF r1 = new RectF(border + margin,
                border + margin,
                frontRight,
                height - border - margin);
        canvas.drawRoundRect(r1, radius, radius, paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cached sizes are taken here because onDraw reads only these fields, not the measured
        // size directly.
        width = getMeasuredWidth();
        height = getMeasuredHeight()/4*3;
        maxHeight = getMeasuredHeight();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow cancels the Timer but leaves isCharge set, so a view that is
        // attached again while charging starts a new animation from 10%.
        synchronized (this) {
            if (isCharge && mTimer == null) {
                setCharge(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the Timer thread so it stops posting redraws for a view that is no longer on
        // screen.
        synchronized (this) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
        }
        super.onDetachedFromWindow();
    }

    /**
     * 是否正在充电
     */
    public synchronized void setCharge(boolean isCharge) {
        // Any running Timer is cancelled first, so repeated calls never leave two animations
        // running.
        this.isCharge = isCharge;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (this.isCharge) {
            // After a 500 ms delay the task runs every 300 ms and shows 20, 30 … 100; the next
            // step would be 110, which wraps back to 10, and the cycle repeats.
            chargePower = 10;
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    chargePower += 10;
                    if (chargePower > 100) {
                        chargePower = 10;
                    }
                    setMPower(chargePower);
                }
            }, 500, 300);
        }
    }

    /**
     * 设置电池电量百分比
     */
    public synchronized void setMPower(@IntRange(from = 1, to = 100) int mPower) {
        this.mPower = mPower;
        // Values are clamped to 0–100 even though the annotation declares 1–100.
        if (this.mPower < 0)
            this.mPower = 0;
        if (this.mPower > 100)
            this.mPower = 100;
        // postInvalidate is used instead of invalidate because the Timer calls this method from a
        // background thread.
        postInvalidate();
    }

    public void setProgressAnimator(int start, int power) {
        // ObjectAnimator finds the property "mPower" through the setter setMPower, so every
        // animated frame is clamped and redrawn like a direct call, over 1.5 seconds.
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "mPower", start, power);
        animator.setDuration(1500);
        animator.start();
    }


}
