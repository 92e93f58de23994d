/*
 * Draws a circle whose fill height shows progress / maxProgress. An optional outer ring shows the
 * same fraction as an arc, and an optional text sits in the centre. Layout attributes set the
 * sizes and colours, with dp defaults scaled by density. The setters only store values and
 * invalidate, so all geometry is recomputed in onDraw from the current size. Once animateWave has
 * been called, each draw advances the wave phase and schedules the next draw.
 */
package com.health.lib_wave;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波进度球: 圆内的水面高度是 progress/maxProgress, 外圈可画进度环, 中间可显示文字
 */
public class WaterWaveProgress extends View {
    private float progressWidth;
    private float fontSize;
    private int progressColor;
    private int progressBgColor;
    private int waterWaveColor;
    private int waterWaveBgColor;
    private float progress2WaterWidth;
    private boolean showProgress;
    private boolean showNumerical;
    private int textColor;
    private int progress;
    private int maxProgress;
    private String text;

    /** 波浪水平偏移 (弧度), animateWave 后每帧前进 */
    private float wavePhase;
    private boolean animating;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public WaterWaveProgress(Context context) {
        this(context, null);
    }

    public WaterWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterWaveProgress);
        // Dimension defaults are multiplied by density so they mean dp.
        progressWidth = a.getDimension(R.styleable.WaterWaveProgress_progressWidth, 4 * density);
        fontSize = a.getDimension(R.styleable.WaterWaveProgress_fontSize, 22 * density);
        progressColor = a.getColor(R.styleable.WaterWaveProgress_progressColor, Color.parseColor("#4FC3F7"));
        progressBgColor = a.getColor(R.styleable.WaterWaveProgress_progressBgColor, Color.parseColor("#E0E0E0"));
        waterWaveColor = a.getColor(R.styleable.WaterWaveProgress_waterWaveColor, Color.parseColor("#4FC3F7"));
        waterWaveBgColor = a.getColor(R.styleable.WaterWaveProgress_waterWaveBgColor, Color.parseColor("#E1F5FE"));
        progress2WaterWidth = a.getDimension(R.styleable.WaterWaveProgress_progress2WaterWidth, 4 * density);
        showProgress = a.getBoolean(R.styleable.WaterWaveProgress_showProgress, true);
        showNumerical = a.getBoolean(R.styleable.WaterWaveProgress_showNumerical, true);
        textColor = a.getColor(R.styleable.WaterWaveProgress_textColor, Color.parseColor("#01579B"));
        progress = a.getInt(R.styleable.WaterWaveProgress_progress, 0);
        maxProgress = a.getInt(R.styleable.WaterWaveProgress_maxProgress, 100);
        a.recycle();
    }

    /** 让水波动起来 (只在绘制时前进) */
    public void animateWave() {
        animating = true;
        invalidate();
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public void setShowNumerical(boolean showNumerical) {
        this.showNumerical = showNumerical;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /** text 显示在球中间 */
    public void setProgress(int progress, String text) {
        this.progress = progress;
        this.text = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ball fits the smaller side of the content area; with no room, nothing is drawn.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // Clamped to 0..1, and 0 when maxProgress is 0 or less, so the division never runs with a
        // zero divisor.
        float ratio = maxProgress > 0 ? Math.max(0, Math.min(1, (float) progress / maxProgress)) : 0;
        float radius = size / 2;

        if (showProgress) {
            // 进度环
            float ringRadius = radius - progressWidth / 2;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(progressWidth);
            paint.setColor(progressBgColor);
            canvas.drawCircle(cx, cy, ringRadius, paint);
            paint.setColor(progressColor);
            rect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            // Starts at the top (-90 degrees) and sweeps clockwise; a ratio of 0.25 gives 90
            // degrees.
            canvas.drawArc(rect, -90, 360 * ratio, false, paint);
            // Shrinks the water circle inside the ring and gap. Example: size 200 with width 8 and
            // gap 8 gives a radius of 100 - 16 = 84.
            radius -= progressWidth + progress2WaterWidth;
        }

        // 水球底色
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(waterWaveBgColor);
        canvas.drawCircle(cx, cy, radius, paint);

        // 水面: 正弦波, 裁剪在圆内
        if (ratio > 0) {
            // Water surface y, measured up from the bottom of the circle. Example: cy 100, radius
            // 84, ratio 0.25 gives 184 - 42 = 142.
            float level = cy + radius - 2 * radius * ratio;
            // At full progress the amplitude is 0, so the surface is flat and the circle is
            // completely filled.
            float amplitude = ratio < 1 ? radius / 12 : 0;
            path.reset();
            path.moveTo(cx - radius, cy + radius);
            for (float x = cx - radius; x <= cx + radius; x += 4) {
                // The phase runs from -2π to 2π across the diameter, so two waves are visible.
                // wavePhase shifts them sideways. Points are 4px apart.
                path.lineTo(x, level + amplitude * (float) Math.sin((x - cx) / radius * Math.PI * 2 + wavePhase));
            }
            // Closes the shape along the bottom edge, so everything below the wave is filled.
            path.lineTo(cx + radius, cy + radius);
            path.close();
            canvas.save();
            Path circle = new Path();
            circle.addCircle(cx, cy, radius, Path.Direction.CW);
            // The filled shape is a rectangle-like area under the wave; clipping to the circle
            // gives it the ball's round outline.
            canvas.clipPath(circle);
            paint.setColor(waterWaveColor);
            canvas.drawPath(path, paint);
            canvas.restore();
        }

        if (showNumerical && text != null) {
            paint.setColor(textColor);
            paint.setTextSize(fontSize);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Moves the baseline by half of ascent plus descent, so the text is centred vertically
            // around cy.
            canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, paint);
        }

        if (animating) {
            // Each frame shifts the wave by 0.15 rad and asks for another draw about 30 ms later.
            wavePhase += 0.15f;
            postInvalidateDelayed(30);
        }
    }
}
