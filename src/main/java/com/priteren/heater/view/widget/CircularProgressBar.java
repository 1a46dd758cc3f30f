/*
 * Draws an elliptical arc track, a blurred glow with a sharp progress arc over it, an optional
 * fill and a text label, all in canvas coordinates centred on the view. Styled attributes read at
 * construction set the sizes (dp scaled by density), colours, max, progress and the start and end
 * angles. initPaints then builds the paints from those fields. recalculate turns max, progress,
 * angles and the radii set by onMeasure into sweeps, bounds, the two arc paths and the pointer
 * position, so onDraw only strokes cached paths and needs a measure pass to have run first.
 * Colours, limits and the lock flag are kept across state saves in a Bundle.
 */
package com.priteren.heater.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priteren.heater.R;

public class CircularProgressBar extends View {

    private Paint circlePaint;

    private Paint progressPaint;

    private Paint fillPaint;

    private Paint glowPaint;

    private Paint textPaint;
    
    /**
     * Arc from startAngle over totalSweep, rebuilt by buildPaths; onDraw strokes it with
     * circlePaint and fills it with fillPaint.
     */
    private Path backgroundPath;
    
    /**
     * Arc from startAngle over progressSweep; its end point is what updatePointerPosition stores.
     */
    private Path progressPath;
    
    /**
     * Oval box centred on the origin, spanning plus or minus innerRadiusX and innerRadiusY,
     * because onDraw moves the canvas origin to the view centre.
     */
    private RectF bounds = new RectF();

    /**
     * Pixel width of both arc strokes, also subtracted from the radii so the stroke fits inside
     * the view.
     */
    private float strokeWidth;

    /**
     * Read only in onMeasure, where they can shrink the radii when separateRadii is set.
     */
    private float marginY, marginX;

    /**
     * Taken from the pointer radius attribute; it shrinks both radii and also sets where onDraw
     * places the label.
     */
    private float padding;

    /**
     * Subtracted one and a half times from each half size in onMeasure.
     */
    private float haloWidth;

    private float innerRadiusX;
    private float innerRadiusY;

    /**
     * Angle in degrees, in [0, 360), where the progress arc ends.
     */
    private float currentAngle;

    /**
     * Both are normalised to [0, 360) in readAttributes and kept apart by at least 0.1 degree.
     */
    private float startAngle;
    private float endAngle;
    /**
     * Degrees from startAngle to endAngle, in (0, 360].
     */
    private float totalSweep;
    /**
     * Degrees from startAngle to currentAngle, always wrapped to be non-negative.
     */
    private float progressSweep;

    /**
     * Denominator of the progress fraction; setMax accepts only positive values.
     */
    private int max;

    private int progress;

    private int circleColor = Color.DKGRAY;

    private int circleFillColor = Color.TRANSPARENT;

    private int circleProgressColor = defaultProgressColor;

    /**
     * When set, marginX and marginY can cap the radii in onMeasure.
     */
    private boolean separateRadii;


    /**
     * Makes the measured size and both radii equal, using the smaller side.
     */
    private boolean keepSquare;

    private boolean lockEnabled = true;

    /**
     * 模拟Android源码中的density，以方便地支持不同终端的自适应。
     */
    private final float density = getResources().getDisplayMetrics().density;

    /**
     * Reused by every onDraw, so no Rect is allocated per frame.
     */
    private Rect textBounds = new Rect();

    /**
     * x and y of the progress arc's end in centred canvas coordinates, filled by
     * updatePointerPosition.
     */
    private float[] pointerPosition = new float[2];

    private static final int defaultProgressColor = Color.argb(235, 74, 138, 255);
    private static final int defaultPointerColor = Color.argb(235, 74, 138, 255);
    private static final int defaultPointerHaloColor = Color.argb(135, 74, 138, 255);
    private static final int defaultPointerHaloColorOnTouch = Color.argb(135, 74, 138, 255);

    private int pointerColor = defaultPointerColor;
    private int pointerHaloColor = defaultPointerHaloColor;
    private int pointerHaloColorOnTouch = defaultPointerHaloColorOnTouch;


    /**
     * Replaced in readAttributes by the alpha channel of pointerHaloColor.
     */
    private int pointerAlpha = 135;
    private int pointerAlphaOnTouch = 100;


    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        /*
         * Move the origin of the Canvas coordinate system to the centre of the view.
         */
        canvas.translate(getWidth() / 2, getHeight() / 2);

        /*
         * Draw the background...
         */
        canvas.drawPath(backgroundPath, circlePaint);

        /*
         * Draw the progress and its glow...
         */
        canvas.drawPath(progressPath, glowPaint);
        // The glow is painted first, so the sharp progress stroke lies on top of its blurred copy.
        canvas.drawPath(progressPath, progressPaint);

        // Filling the open arc path closes it with a straight chord. Because it is painted last, a
        // non-transparent fill colour covers the strokes wherever they overlap the filled area;
        // the default TRANSPARENT leaves them visible.
        canvas.drawPath(backgroundPath, fillPaint);

        String text = "30.000Kg";
        // Measures characters 0 to 8, which is the whole 8-character label, so the next line can
        // centre it.
        textPaint.getTextBounds(text, 0 , 8 , textBounds);
        // Centres the label on x = padding, with its baseline at y = padding, relative to the view
        // centre; for example, padding 14 px and a 200 px wide label give x = -86.
        canvas.drawText(text ,  padding - textBounds.width() / 2  , padding , textPaint);


    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // For example, width 400 and height 600 are measured as 400 by 400.
        if (keepSquare) {
            final int size = Math.min(width, height);
            setMeasuredDimension(size, size);
        } else {
            setMeasuredDimension(width, height);
        }

        // The radii use the unsquared width and height. With width 400, height 600, stroke 10,
        // padding 14 and halo 4, innerRadiusX = 200 - 10 - 14 - 6 = 170 and innerRadiusY = 300 -
        // 30 = 270.
        innerRadiusY = height / 2f - strokeWidth - padding - haloWidth * 1.5f;
        innerRadiusX = width / 2f - strokeWidth - padding - haloWidth * 1.5f;

        if (separateRadii) {
            // The margin wins when its radius is smaller; for example, marginY 60 gives 60 - 10 -
            // 14 - 4 = 32, which is under 270, so innerRadiusY becomes 60 - 10 - 14 - 6 = 30.
            if (marginY - strokeWidth - padding - haloWidth < innerRadiusY) {
                innerRadiusY = marginY - strokeWidth - padding - haloWidth * 1.5f;
            }

            if (marginX - strokeWidth - padding - haloWidth < innerRadiusX) {
                innerRadiusX = marginX - strokeWidth - padding - haloWidth * 1.5f;
            }
        }

        if (keepSquare) {
            // In the example above both radii become 170, so the track is a circle.
            innerRadiusY = innerRadiusX = Math.min(innerRadiusY, innerRadiusX);
        }

        // The bounds and paths depend on the radii that were just set.
        recalculate();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState; any other Parcelable makes this cast
        // throw ClassCastException.
        final Bundle bundle = (Bundle) state;

        final Parcelable superState = bundle.getParcelable("PARENT");
        super.onRestoreInstanceState(superState);

        max = bundle.getInt("MAX");
        progress = bundle.getInt("PROGRESS");
        circleColor = bundle.getInt("mCircleColor");
        circleProgressColor = bundle.getInt("mCircleProgressColor");
        circleFillColor = bundle.getInt("mCircleFillColor");
        pointerColor = bundle.getInt("mPointerColor");
        pointerHaloColor = bundle.getInt("mPointerHaloColor");
        pointerHaloColorOnTouch = bundle.getInt("mPointerHaloColorOnTouch");
        pointerAlpha = bundle.getInt("mPointerAlpha");
        pointerAlphaOnTouch = bundle.getInt("mPointerAlphaOnTouch");
        lockEnabled = bundle.getBoolean("lockEnabled");

        // The restored colours exist only in fields until the paints are rebuilt from them.
        initPaints();

        // Rebuilds the paths for the restored max and progress; sizes and angles are not in the
        // Bundle and keep the values read from attributes.
        recalculate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        final Bundle state = new Bundle();
        // The keys here must match the ones read back in onRestoreInstanceState; "PARENT" holds
        // View's own state.
        state.putParcelable("PARENT", superState);
        state.putInt("MAX", max);
        state.putInt("PROGRESS", progress);
        state.putInt("mCircleColor", circleColor);
        state.putInt("mCircleProgressColor", circleProgressColor);
        state.putInt("mCircleFillColor", circleFillColor);
        state.putInt("mPointerColor", pointerColor);
        state.putInt("mPointerHaloColor", pointerHaloColor);
        state.putInt("mPointerHaloColorOnTouch", pointerHaloColorOnTouch);
        state.putInt("mPointerAlpha", pointerAlpha);
        state.putInt("mPointerAlphaOnTouch", pointerAlphaOnTouch);
        state.putBoolean("lockEnabled", lockEnabled);

        return state;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {



        // Touches get only View's default handling; nothing here changes progress.
        return super.onTouchEvent(event);
    }



    public int getCircleColor() {
        return circleColor;
    }

    /**
     * @return The color of the fill circle that will be drawn on the inside of
     *         the control's physical border.
     */
    public int getCircleFillColor() {
        return circleFillColor;
    }

    /**
     * @return The color of the progress circle
     */
    public int getCircleProgressColor() {
        return circleProgressColor;
    }

    /**
     * @return The maximum value that this CircularProgressBar is representing.
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * @return The current progress, between 0 and the value provided by
     *         {@link #getMax()}.
     */
    public int getProgress() {
        // Derived from the arc sweeps rather than the progress field; for example, max 100,
        // totalSweep 360 and progressSweep 90 give 25.
        return Math.round((float) max * progressSweep / totalSweep);
    }




    /**
     * Only the paints that hold the colour are updated; a colour change needs no recalculation.
     */
    public void setCircleColor(final int circleColor) {
        this.circleColor = circleColor;
        circlePaint.setColor(circleColor);
        // The label shares the circle colour.
        textPaint.setColor(circleColor);
        invalidate();
    }

    public void setCircleFillColor(final int circleFillColor) {
        this.circleFillColor = circleFillColor;
        fillPaint.setColor(circleFillColor);
        invalidate();
    }

    public void setCircleProgressColor(final int circleProgressColor) {
        this.circleProgressColor = circleProgressColor;
        progressPaint.setColor(circleProgressColor);
        // The glow paint is kept in the progress colour too.
        glowPaint.setColor(circleProgressColor);
        invalidate();
    }

    public void setLockEnabled(final boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    /**
     * Sets the maximum value that the CircularProgressBar is representing. For
     * instance, if the max is set to 200 and the current progress to 100, this
     * view will show 50% progress.
     *
     * @param max
     */
    public void setMax(final int max) {
        // A non-positive max is ignored, which also keeps updateCurrentAngle from dividing by
        // zero.
        if (max > 0) {
            // For example, progress 100 followed by setMax(100) resets progress to 0.
            if (max <= progress) {
                progress = 0;
            }

            this.max = max;
            recalculate();
            invalidate();
        }
    }

    /**
     * Sets the current progress.
     *
     * @param progress
     *            The new progress, between 0 and {@link #setMax(int)}
     */
    public void setProgress(final int progress) {
        // An unchanged value skips the rebuild and redraw. There is no range check, so values
        // above max wrap around the arc in updateCurrentAngle.
        if (this.progress != progress) {
            this.progress = progress;
            recalculate();
            invalidate();
        }
    }

    public CircularProgressBar(final Context context) {
        super(context);

        // With null attrs the styled lookup yields no values, so every default in readAttributes
        // applies.
        obtainAttributes(null,0);

    }

    public CircularProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        obtainAttributes(attrs,0);
    }

    public CircularProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        obtainAttributes(attrs,defStyle);
    }

    private void obtainAttributes(AttributeSet attrs, int defStyle) {

        final TypedArray styledAttributes = getContext().obtainStyledAttributes(attrs,
                R.styleable.cpb, defStyle, 0);
        readAttributes(styledAttributes);
        // The TypedArray goes back to the framework's pool once read and must not be used
        // afterwards.
        styledAttributes.recycle();

        // Must follow readAttributes, because the paints copy the colours and stroke width it has
        // just set.
        initPaints();
    }

    private void readAttributes(final TypedArray styledAttributes) {

        // Sizes are dp values scaled to pixels; for example, a margin of 30 at density 2 becomes
        // 60 px.
        marginX = styledAttributes.getFloat(R.styleable.cpb_circle_x_margin, 30f) * density;
        marginY = styledAttributes.getFloat(R.styleable.cpb_circle_y_margin, 30f) * density;
        padding = styledAttributes.getFloat(R.styleable.cpb_pointer_radius, 7f) * density;
        styledAttributes.getFloat(R.styleable.cpb_pointer_halo_width, 6f);
        // The halo width comes from the halo border width attribute.
        haloWidth = styledAttributes.getFloat(R.styleable.cpb_pointer_halo_border_width, 2f) * density;
        strokeWidth = styledAttributes.getFloat(R.styleable.cpb_circle_stroke_width, 5f) * density;

        // A missing attribute keeps the field's initial colour; a string that Color.parseColor
        // rejects falls back to the default colour.
        final String pointerColorString = styledAttributes.getString(R.styleable.cpb_pointer_color);
        if (pointerColorString != null) {
            try {
                pointerColor = Color.parseColor(pointerColorString);
            } catch (IllegalArgumentException e) {
                pointerColor = defaultPointerColor;
            }
        }

        final String pointerHaloColorString = styledAttributes.getString(R.styleable.cpb_pointer_halo_color);
        if (pointerHaloColorString != null) {
            try {
                pointerHaloColor = Color.parseColor(pointerHaloColorString);
            }
            catch (IllegalArgumentException e) {
                pointerHaloColor = defaultPointerHaloColor;
            }
        }

        final String pointerHaloColorOnTouchString = styledAttributes.getString(R.styleable.cpb_pointer_halo_color_ontouch);
        if (pointerHaloColorOnTouchString != null) {
            try {
                pointerHaloColorOnTouch = Color.parseColor(pointerHaloColorOnTouchString);
            }
            catch (IllegalArgumentException e) {
                pointerHaloColorOnTouch = defaultPointerHaloColorOnTouch;
            }
        }

        final String circleColorString = styledAttributes.getString(R.styleable.cpb_circle_color);

        if (circleColorString != null) {
            try {
                circleColor = Color.parseColor(circleColorString);
            }
            catch (IllegalArgumentException e) {
                circleColor = Color.DKGRAY;
            }
        }

        final String circleProgressColorString = styledAttributes.getString(R.styleable.cpb_circle_progress_color);
        if (circleProgressColorString != null) {
            try {
                circleProgressColor = Color.parseColor(circleProgressColorString);
            }
            catch (IllegalArgumentException e) {
                circleProgressColor = defaultProgressColor;
            }
        }

        final String circleFillColorString = styledAttributes.getString(R.styleable.cpb_circle_fill_color);

        if (circleFillColorString != null) {
            try {
                circleFillColor = Color.parseColor(circleFillColorString);
            }
            catch (IllegalArgumentException e) {
                circleFillColor = Color.TRANSPARENT;
            }
        }


        // The normal pointer alpha follows the halo colour's alpha channel.
        pointerAlpha = Color.alpha(pointerHaloColor);

        pointerAlphaOnTouch = styledAttributes.getInt(R.styleable.cpb_pointer_alpha_ontouch, 100);
        // Values outside 0 to 255, the range of a colour channel, fall back to 100.
        if ((pointerAlphaOnTouch > 255) || (pointerAlphaOnTouch < 0)) {
            pointerAlphaOnTouch = 100;
        }

        // Defaults: max 100, progress 0.
        max = styledAttributes.getInt(R.styleable.cpb_max, 100);
        progress = styledAttributes.getInt(R.styleable.cpb_progress, 0);

        separateRadii = styledAttributes.getBoolean(R.styleable.cpb_use_custom_radii, false);

        keepSquare = styledAttributes.getBoolean(R.styleable.cpb_maintain_equal_circle, true);

        styledAttributes.getBoolean(R.styleable.cpb_move_outside_circle, false);

        lockEnabled = styledAttributes.getBoolean(R.styleable.cpb_lock_enabled, true);



        // 将工具类指定的取值范围（-180 ~ 180）转化为系统使用的范围（0 ~ 360）
        startAngle = (styledAttributes.getFloat(R.styleable.cpb_start_angle, 270f) % 360 + 360) % 360;
        // For example, -90 gives (-90 + 360) % 360 = 270, and 450 gives (90 + 360) % 360 = 90.
        endAngle = (styledAttributes.getFloat(R.styleable.cpb_end_angle, 270f) % 360 + 360) % 360 ;
        // With equal angles totalSweep would be 360, and full progress would wrap currentAngle
        // back to startAngle, giving an empty progress arc. With 270 and 269.9, totalSweep is
        // 359.9, and full progress ends at 269.9 for a sweep of 359.9.
        if (startAngle == endAngle) {
            endAngle -= 0.1f;
        }
    }

    /**
     * 用以更新定位点的位置
     */
    private void updatePointerPosition() {
        // 进度路径的终点
        final PathMeasure pm = new PathMeasure(progressPath, false);
        // Reading the position at the full path length gives the arc's end point.
        final float length = pm.getLength();
        // getPosTan returns false when the path has no length to measure, for example a zero
        // progress sweep; the start of the background arc, at the same start angle, is used
        // instead.
        if (!pm.getPosTan(length, pointerPosition, null)) {
            // 如果该点无法确定，那么就归零
            final PathMeasure globalPm = new PathMeasure(backgroundPath, false);
            globalPm.getPosTan(0, pointerPosition, null);
        }
    }

    private void updateProgressSweep() {

        // For example, startAngle 270 and currentAngle 90 give -180, which becomes 180 below.
        progressSweep = currentAngle - startAngle;
        // 如果超过0点往上角过0点，会出现负角的情况，所以需要转化为正角（超过了满圆的角度）
        progressSweep = progressSweep < 0 ? progressSweep + 360f : progressSweep;
    }

    private void updateTotalSweep() {

        // Measures clockwise from start to end; for example, start 0 and end 90 give (360 + 90) %
        // 360 = 90, and start 270 and end 90 give 180.
        totalSweep = (360f - (startAngle - endAngle)) % 360f;
        // 全圈也得赋值
        if (totalSweep <= 0) {
            totalSweep = 360f;
        }
    }

    private void updateCurrentAngle() {

        // Float casts keep the integer division from truncating. For example, progress 25, max
        // 100, sweep 180 and start 270 give 315. With max 100, total 359.9 and start 270, progress
        // 150 gives 809.85 % 360 = 89.85.
        currentAngle = (float) progress / (float) max * totalSweep + startAngle;
        currentAngle %= 360f;
    }

    private void afterUpdate() {

    }


    /**
     * 初始化画笔包，对画笔的各个属性进行定义
     */
    private void initPaints() {

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setDither(true);
        circlePaint.setColor(circleColor);
        // strokeWidth is already in pixels, so readAttributes must have run first.
        circlePaint.setStrokeWidth(strokeWidth);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setColor(circleFillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(circleProgressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        glowPaint = new Paint();
        // Copies every progress setting, then adds a blur of 5 dp; later colour changes go through
        // setCircleProgressColor, which updates both paints.
        glowPaint.set(progressPaint);
        glowPaint.setMaskFilter(new BlurMaskFilter(5 * density, BlurMaskFilter.Blur.NORMAL));

        textPaint = new Paint();
        textPaint.setColor(circleColor);
        textPaint.setAntiAlias(true);
        // The text size is 80 raw pixels and is not scaled by density.
        textPaint.setTextSize(80);
    }

    /**
     * 创建圆形路径，便于在画布上直接描边成圆形
     */
    private void buildPaths() {

        // 背景圆形路径
        backgroundPath = new Path();
        // Both arcs start at startAngle, measured clockwise from the positive x axis, and share
        // bounds, so the progress arc lies on the track.
        backgroundPath.addArc(bounds, startAngle, totalSweep);
        // 进度圆形路径
        progressPath = new Path();
        progressPath.addArc(bounds, startAngle, progressSweep);
    }


    /**
     * 更新Bounds（矩形）
     */
    private void updateBounds() {

        // Centred on the origin to match the translated canvas in onDraw.
        bounds.set(-innerRadiusX, -innerRadiusY, innerRadiusX, innerRadiusY);
    }

    /**
     * 用以重新计算绘制过程中所需要的各类数据和状态
     */
    private void recalculate() {

        // Order matters: currentAngle needs totalSweep, progressSweep needs currentAngle, the
        // paths need the bounds and both sweeps, and the pointer needs the progress path.
        updateTotalSweep();
        updateCurrentAngle();
        updateProgressSweep();
        updateBounds();

        buildPaths();

        updatePointerPosition();
        afterUpdate();
    }

    /**
     * Reverses updateCurrentAngle without rebuilding paths or redrawing; for example, angle 0 with
     * start 270 and total 359.9 gives a sweep of 90 and progress round(100 * 90 / 359.9) = 25.
     */
    private void setProgressBasedOnAngle(float angle) {

        currentAngle = angle;
        updateProgressSweep();
        progress = Math.round((float) max * progressSweep / totalSweep);
    }

}
