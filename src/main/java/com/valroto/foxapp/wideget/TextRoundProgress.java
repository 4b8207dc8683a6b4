/*
 * Draws a circular progress gauge with concentric circles, a track ring and a progress arc, plus
 * an optional caption and a centered power value. The constructor reads colors, sizes, max, start
 * angle and flags from XML attributes. setProgress clamps and stores the value and schedules a
 * redraw, and onDraw turns progress/max into the arc's sweep. setProgressAnimator stores the power
 * value shown in the center, then animates progress between two values through setProgress.
 */
package com.valroto.foxapp.wideget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import cn.fox.foxapp.R;
import com.valroto.foxapp.utils.Utils;

/**
 * 圆环进度条
 */
public class TextRoundProgress extends View {
    //paint设置画笔，总应用
    private Paint paint = new Paint();
    //线环颜色
    private int roundColor;
    //线环的宽度
    private float roundWidth;
    //进度条所在的颜色
    private int progressColor;
    //进度条的宽度
    private float progressWidth;
    //进度形式的文字
    private String text;
    //进度形式的文字颜色
    private int textColor;
    /**
     * Color of the caption text, which is drawn below the center.
     */
    private int descTextColor;
    //文字大小
    private float textSize;
    /**
     * Text size for the power value drawn at the center; textSize is used only for the caption.
     */
    private float numSize;
    //最大值
    private int max;
    //当前进度
    private float progress;
    //开始时候的角度
    private int startAngle;
    //是否显示中间的进度
    private boolean textShow;
    //是否使用自定义字体
    private boolean useCustomFont;
    /**
     * Value shown at the center, set only through setProgressAnimator and formatted by
     * Utils.getDoubleNumToString on each draw.
     */
    private double power;

    public TextRoundProgress(Context context) {
        this(context, null);
    }

    //同步取得当前进度
    public synchronized float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the width is also used as the vertical center, so the drawing assumes the view is
        // at least as tall as it is wide. For example, width 200 and roundWidth 5 give circle_x
        // 100 and radius (int) 97.5 = 97.
        super.onDraw(canvas);
        //宽度的1/2
        int circle_x = getWidth() / 2;
        //半径
        int radius = (int) (circle_x - roundWidth / 2);

        /**
         * 画圆环
         */
        paint.setStrokeWidth(4);
        // The outer border and inner fills take one fixed color set when the app's package name
        // matches this value and another set otherwise.
        if(getContext().getPackageName().equals("com.valroto.engelsolar")){
            paint.setColor(Color.parseColor("#FBD020"));
        }
        else{
            paint.setColor(Color.parseColor("#025589"));
        }
        //抗锯齿
        paint.setAntiAlias(true);
        //画空心圆，圆环效果
        paint.setStyle(Paint.Style.STROKE);
        //圆环效果画出来
        canvas.drawCircle(circle_x, circle_x, circle_x - 4, paint);
        // A filled disc of radius radius - roundWidth (92 in the example) sits inside the outer
        // border.
        paint.setStyle(Paint.Style.FILL);
        if(getContext().getPackageName().equals("com.valroto.engelsolar")){
            paint.setColor(Color.parseColor("#101971"));
            canvas.drawCircle(circle_x, circle_x, radius-roundWidth, paint);
            paint.setColor(Color.parseColor("#282C65"));
            paint.setStyle(Paint.Style.FILL);
            // A smaller disc with radius circle_x - 8/3·roundWidth - 20 (about 66.7 in the
            // example) is layered on top.
            canvas.drawCircle(circle_x, circle_x, circle_x -(roundWidth*2+roundWidth*2/3)-20, paint);
            // reset() clears style, color and antialiasing, so the ring code below sets them all
            // again.
            paint.reset();
        }
        else {
            paint.setColor(Color.parseColor("#12263F"));
            canvas.drawCircle(circle_x, circle_x, radius - roundWidth, paint);

            // The vertical gradient runs from above the inner disc down to its lower edge, and
            // CLAMP repeats the end colors beyond that range.
            LinearGradient linearGradient = new LinearGradient(circle_x,
                    circle_x - (circle_x - (roundWidth * 2 + roundWidth * 2 / 3)) - 10, circle_x,
                    (circle_x - (roundWidth * 2 + roundWidth * 2 / 3) - 10) * 2, Color.parseColor("#054167"), Color.parseColor("#01253C"), Shader.TileMode.CLAMP);
            paint.setShader(linearGradient);

            paint.setStyle(Paint.Style.FILL);
            // This disc uses an offset of 10 instead of 20, so its radius is about 76.7 in the
            // example.
            canvas.drawCircle(circle_x, circle_x, circle_x - (roundWidth * 2 + roundWidth * 2 / 3) - 10, paint);
            // Resetting removes the gradient shader so the ring and arc below draw in plain
            // colors.
            paint.reset();
        }
        // The track ring's radius is radius - roundWidth - 10 (82 in the example). The arc below
        // uses the same radius so it lies on top of the ring.
        paint.setStrokeWidth(roundWidth);
        //线环颜色
        paint.setColor(roundColor);
        //抗锯齿
        paint.setAntiAlias(true);
        //空心
        paint.setStyle(Paint.Style.STROKE);
        //对应半径，空心
        canvas.drawCircle(circle_x, circle_x, radius - roundWidth-10, paint);

        /**
         * 画进度
         */
        paint.setStrokeWidth(progressWidth);
        // The stroke style carries over from the track ring, so the arc is drawn as an outline.
        paint.setColor(progressColor);

        //用于定义的圆弧的形状和大小的界限
        RectF oval = new RectF(circle_x - radius + roundWidth+10, circle_x - radius + roundWidth+10, circle_x
                + radius - roundWidth-10, circle_x + radius - roundWidth-10);
        // The arc is skipped at zero or negative progress. With progress 25 and max 100 it sweeps
        // 90 degrees clockwise from startAngle; the default 90 starts at the bottom of the circle.
        if (progress > 0) {
            //useCenter为false，只画圆弧，不与圆心相连
            canvas.drawArc(oval, startAngle, 360 * progress / max, false, paint);
        }

        // Stroke width 0 and fill style reset the paint for text drawing.
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setColor(descTextColor);
        //设置文字大小
        paint.setTextSize(textSize);
        /**
         * 画字符串
         */
        String powerString = Utils.getDoubleNumToString(power);
        // With no text set, both the caption and the power value are skipped.
        if (textShow && text != null && text.length() > 0) {

            paint.setTypeface(Typeface.DEFAULT);
            float textWidth_01 = paint.measureText(text);
            // The caption's baseline is textSize + 20 below the center, and half its measured
            // width is subtracted to center it horizontally.
            canvas.drawText(text, circle_x - textWidth_01 / 2, textSize + circle_x+20, paint);


            paint.setColor(textColor);
            paint.setTextSize(numSize);
            //设置字体
            if (useCustomFont) {
                // The typeface is loaded from the app's assets again on every draw while
                // useCustomFont is true.
                paint.setTypeface(Typeface.createFromAsset(getResources().getAssets(),"iconfont.ttf"));
            } else {
                //默认粗体
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            float textWidth_02 = paint.measureText(powerString + "");
            // The power value's baseline is at the vertical center, so the number sits just above
            // the caption.
            canvas.drawText(powerString + "", circle_x - textWidth_02 / 2, circle_x, paint);
        }

    }

    //同步设置最大值
    public synchronized void setMax(int max) {
        // Zero passes this check and is stored.
        if (max < 0) {
            //判断最大值是否小于0，如果小于0抛出一个异常
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    //同步设置当前进度
    public synchronized void setProgress(float progress) {
        // Values above max are clamped to max. Values below zero are kept, but onDraw draws no arc
        // for them.
        if (progress > max) {
            progress = max;
        }
        this.progress = progress;
        //刷新ui，在主线程里面不需要调用Invalidate();直接postInvalidate();
        postInvalidate();
    }

    /**
     * 文本不在此处修改，调用无效果
     *
     * @param text
     */
    public void setText(String text) {
    }

    /**
     * The property name "progress" makes ObjectAnimator call setProgress(float) for each frame
     * over 1.5 seconds. The two float arguments are the start and end progress values, not angles.
     * For example, (0, 60, p) fills the arc to 60/max while the center shows p.
     */
    public void setProgressAnimator(float startAngle,float endAngle,double power){
        this.power = power;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "progress", startAngle, endAngle);
        objectAnimator.setDuration(1500);
        objectAnimator.start();
    }


    public TextRoundProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextRoundProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        // Attribute defaults: round width 5 px, progress width equal to round width, max 100,
        // start angle 90, text shown and custom font off.
        super(context, attrs, defStyleAttr);
        //按styleable下标读取属性
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TextRoundProgress);
        roundColor = mTypedArray.getColor(5, Color.RED);
        roundWidth = mTypedArray.getDimension(6, 5);
        progressColor = mTypedArray.getColor(3, Color.GREEN);
        progressWidth = mTypedArray.getDimension(4, roundWidth);
        text = mTypedArray.getString(8);
        textColor = mTypedArray.getColor(9, Color.GREEN);
        descTextColor = mTypedArray.getColor(0, Color.GREEN);
        textSize = mTypedArray.getDimension(11, 11);
        numSize = mTypedArray.getDimension(2, 14);
        max = mTypedArray.getInteger(1, 100);
        startAngle = mTypedArray.getInt(7, 90);
        textShow = mTypedArray.getBoolean(10, true);
        useCustomFont = mTypedArray.getBoolean(12, false);

        // The TypedArray must be recycled after all values are read, because it cannot be used
        // after recycling.
        mTypedArray.recycle();
    }
}
