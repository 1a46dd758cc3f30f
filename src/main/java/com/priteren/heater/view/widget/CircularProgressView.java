/*
 * Draws a ring gauge made of a background arc, a progress arc whose sweep is a fraction of the
 * total, a large centred title with a unit suffix beside it, and a subtitle in the upper half, all
 * relative to the view centre. Attributes read at construction fix the colours, text sizes, angles
 * and the starting sweep, and initPaints builds the paints from them. onMeasure sets the radii and
 * calls recalculate, which rebuilds the arc paths and the title and subtitle hit regions. onDraw
 * measures the texts and refreshes those regions every frame. A touch released inside a region is
 * reported to the OnTitleClickListener.
 */
package com.priteren.heater.view.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.priteren.core.util.DisplayUtil;
import com.priteren.heater.R;

public class CircularProgressView extends View {

    private Paint arcPaint;
    private Paint progressPaint;
    private Paint titlePaint;
    private Paint subTitlePaint;
    private Paint unitPaint;
    
    /**
     * Used only by drawGuides, which onDraw calls with false, so nothing is drawn with it unless
     * that flag is true.
     */
    private Paint guidePaint;

    // 背景区域路径
    private Path arcPath;
    // 进度区域路径
    private Path progressPath;

    /**
     * The oval box for both arcs, inset by twice strokeWidth from the radii.
     */
    private RectF bounds = new RectF();

    private int circleColor;

    private int circleProgressColor;

    /**
     * Used as pixels for the radii and bounds, but passed through dp2px for the arc paints' stroke
     * width.
     */
    private float strokeWidth;

    private int titleColor;  // 39, 174, 98

    private int subTitleColor; // 90, 98, 106

    private int unitColor; // 0, 129, 94

    /**
     * Text sizes are in pixels; the defaults are 60 sp for the title and 20 sp for the subtitle
     * and unit, converted by sp2px.
     */
    private int titleTextSize;

    private int subTitleTextSize;

    private int unitTextSize;

    /**
     * Normalised to [0, 360) in readAttributes.
     */
    private float startAngle;
    private float endAngle;
    private float totalSweep;
    /**
     * Degrees of the progress arc, first taken from the attribute and then set by setProgress.
     */
    private float progressSweep;

    /**
     * Half the measured width or height minus strokeWidth, set in onMeasure.
     */
    private float radiusX;
    private float radiusY;

    private String title;

    private String subTitle;

    private String titleSuffix;

    /**
     * Filled in each onDraw and read by updateRegions, so regions computed before the first draw
     * have zero size.
     */
    private Rect titleBounds = new Rect();
    private Rect subTitleBounds = new Rect();
    private Rect unitBounds = new Rect();

    private boolean keepSquare;

    private OnTitleClickListener titleClickListener;

    /**
     * Rectangles in view coordinates, not centred ones, matched against touch points; first built
     * when onMeasure calls recalculate.
     */
    private Region titleRegion;
    private Region subTitleRegion;
    
    /**
     * Each callback runs on ACTION_UP when the touch point is inside the matching region.
     */
    public interface OnTitleClickListener {

        void onTitleClicked(CircularProgressView view);

        void onSubTitleClicked(CircularProgressView view);
    }


    public CircularProgressView(final Context context) {

        super(context);
        readAttributes(context, null, 0);
    }

    public CircularProgressView(final Context context, final AttributeSet attrs) {

        super(context, attrs);
        readAttributes(context, attrs, 0);
    }

    public CircularProgressView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);
        // defStyleRes reaches the View superclass only; the attribute lookup uses defStyleAttr and
        // a zero style resource.
        readAttributes(context, attrs, defStyleAttr);
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyle) {

        // Clears the will-not-draw flag so the framework calls onDraw.
        setWillNotDraw(false);

        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs,
                R.styleable.cpv, defStyle, 0);
        startAngle = styledAttributes.getFloat(R.styleable.cpv_startAngle, 270f);
        endAngle = styledAttributes.getFloat(R.styleable.cpv_endAngle, 270f);
        // Initial progress arc in degrees; a negative value is wrapped by normalizeProgressSweep.
        progressSweep = styledAttributes.getFloat(R.styleable.cpv_progressSweep, 0);
        circleColor = styledAttributes.getColor(R.styleable.cpv_circleColor, 0x20FFFFFF);
        circleProgressColor = styledAttributes.getColor(R.styleable.cpv_circleProgressColor, 0x9927AE62);
        strokeWidth = styledAttributes.getFloat(R.styleable.cpv_circleStrokeWidth, 5);
        titleColor = styledAttributes.getColor(R.styleable.cpv_titleColor, 0xFF27AE62);
        titleTextSize = styledAttributes.getDimensionPixelSize(R.styleable.cpv_titleSize, DisplayUtil.sp2px(context, 60));
        subTitleColor = styledAttributes.getColor(R.styleable.cpv_subTitleColor, 0xFF5A626A);

        subTitleTextSize = styledAttributes.getDimensionPixelSize(R.styleable.cpv_subTitleSize, DisplayUtil.sp2px(context, 20));

        unitColor = styledAttributes.getColor(R.styleable.cpv_titleUnitColor, 0xFF00815E);

        unitTextSize = styledAttributes.getDimensionPixelSize(R.styleable.cpv_titleUnitSize, DisplayUtil.sp2px(context, 20));

        keepSquare = styledAttributes.getBoolean(R.styleable.cpv_keepSquare, true);

        title = styledAttributes.getString(R.styleable.cpv_titleValue);
        // A missing or empty title shows the placeholder.
        if (TextUtils.isEmpty(title)) {
            title = "---.-";
        }

        // May stay null; onDraw supplies the default subtitle.
        subTitle = styledAttributes.getString(R.styleable.cpv_subTitleText);

        titleSuffix = styledAttributes.getString(R.styleable.cpv_titleUnitText);
        if (TextUtils.isEmpty(titleSuffix)) {
            titleSuffix = "C°";
        }

        styledAttributes.recycle();

        // 将工具类指定的取值范围（-180 ~ 180）转化为系统使用的范围（0 ~ 360）
        startAngle = (startAngle % 360 + 360) % 360;
        // For example, -90 gives 270 and 450 gives 90.
        endAngle = (endAngle % 360 + 360) % 360 ;
        // Equal angles become a 359.9 degree total sweep rather than the 360 that updateTotalSweep
        // would give; for example, start and end 270 give end 269.9.
        if (startAngle == endAngle) {
            endAngle -= 0.1f;
        }

        initPaints(context);
    }


    private void updateTotalSweep() {

        // For example, start 270 and end 90 give (360 - 180) % 360 = 180.
        totalSweep = (360f - (startAngle - endAngle)) % 360f;

        // 全圈也得赋值
        if (totalSweep <= 0) {
            totalSweep = 360f;
        }
    }

    /**
     * 创建圆形路径，便于在画布上直接描边成圆形
     */
    private void buildPaths() {
        // 背景圆形路径
        arcPath = new Path();
        arcPath.addArc(bounds, startAngle, totalSweep);
        // 进度圆形路径
        progressPath = new Path();
        progressPath.addArc(bounds, startAngle, progressSweep);
    }
    /**
     * 用以重新计算绘制过程中所需要的各类数据和状态
     */
    private void recalculate() {

        // totalSweep must be known before a negative sweep is wrapped by it, and bounds must be
        // set before the paths. Text bounds come from the last onDraw, which rebuilds the regions
        // once it has measured them.
        updateTotalSweep();
        normalizeProgressSweep();
        updateBounds();
        buildPaths();

        // Regions use the text bounds from the latest onDraw, so before the first draw they have
        // zero size.
        updateRegions();
    }

    private void updateRegions() {

        // A title box centred on the view centre; for a 400 by 400 view and a 120 by 60 title it
        // spans (140, 170) to (260, 230).
        int left = getWidth() / 2 - titleBounds.width() / 2;
        int top = getHeight() / 2 - titleBounds.height() / 2;

        int right = getWidth() / 2 + titleBounds.width() / 2;
        int bottom = getHeight() / 2 + titleBounds.height() / 2;
        titleRegion = new Region(left, top, right, bottom);

        left = getWidth() / 2 - subTitleBounds.width() / 2;

        // The subtitle box sits around y = centre - radiusY / 2, the baseline onDraw uses; radiusY
        // 190 and an 80 by 20 subtitle give top 200 - 95 - 20 = 85 and bottom 115.
        top = getHeight() / 2 - (int) radiusY / 2 - subTitleBounds.height();

        right = getWidth() / 2 + subTitleBounds.width() / 2;

        bottom = getHeight() / 2 - (int) radiusY / 2 + subTitleBounds.height() / 2;
        subTitleRegion = new Region(left, top, right, bottom);

    }

    /**
     * 更新Bounds（矩形）
     */
    private void updateBounds() {

        // For example, radiusX 195 and strokeWidth 5 give a horizontal extent of plus or minus
        // 185.
        bounds.set(-radiusX + strokeWidth * 2, -radiusY + strokeWidth * 2,
                radiusX - strokeWidth * 2, radiusY - strokeWidth * 2);
    }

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
        canvas.drawPath(arcPath, arcPaint);

        /*
         * Draw the progress...
         */

        canvas.drawPath(progressPath, progressPaint);

        // The title field itself is replaced, so a null or empty title set by setTitle becomes the
        // placeholder from here on.
        if (TextUtils.isEmpty(title)) {
            title = "---.-";
        }
        titlePaint.getTextBounds(title, 0, title.length(), titleBounds);
        // The centre-aligned title is shifted left by half the unit width, which was measured on
        // the previous frame; the baseline at half the title height centres it vertically.
        canvas.drawText(title ,  -unitBounds.width() / 2  , titleBounds.height() / 2 , titlePaint);

        if (TextUtils.isEmpty(subTitle)) {
            subTitle = "当前温度";
        }
        subTitlePaint.getTextBounds(subTitle, 0, subTitle.length(), subTitleBounds);
        // The subtitle baseline lies halfway between the centre and the top of the ring.
        canvas.drawText(subTitle ,0 , -(int)radiusY / 2 , subTitlePaint);

        // 渲染单位
        if (TextUtils.isEmpty(titleSuffix)) {
            titleSuffix = "C°";
        }
        unitPaint.getTextBounds(titleSuffix, 0, titleSuffix.length(), unitBounds);
        // The unit is centred at x = titleWidth / 2 + unitWidth and raised by a quarter of the
        // title height; for example, a 120 by 60 title and a 30 px unit give x = 90 and y = -15.
        canvas.drawText(titleSuffix, titleBounds.width() / 2 + unitBounds.width(), -titleBounds.height() / 4, unitPaint);
        // Rebuilt after measuring, so the hit regions match the text drawn in this frame.
        updateRegions();
        drawGuides(canvas, false);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);


        // For example, 400 by 600 with keepSquare becomes 400 by 400, and with strokeWidth 5 both
        // radii are 195.
        final int size = Math.min(width, height);
        if (keepSquare) {
            width = size;
            height = size;
        }
        setMeasuredDimension(width, height);
        radiusX =  width / 2f - strokeWidth;
        radiusY = height / 2f - strokeWidth;

        // The arc bounds depend on the new radii.
        recalculate();
    }


    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Consuming ACTION_DOWN makes the matching ACTION_UP reach this view.
                return true;

            case MotionEvent.ACTION_UP:

                Log.i("CircularProgressView", "x=" + x + ",y=" + y + ",mCircleWidth=" + radiusX + ",mCircleHeight" + radiusY);
                // Event coordinates are relative to the view, the same space the regions use; the
                // title is tested first, so it wins where the boxes overlap.
                if (titleRegion.contains((int) x, (int) y)) {
                    Log.d("CircularProgressView", "mTitleRegion touched !");
                    if (titleClickListener != null) {
                        titleClickListener.onTitleClicked(this);
                    }
                }
                else if (subTitleRegion.contains((int) x, (int) y)) {
                    Log.d("CircularProgressView", "mSubTitleRegion touched !");
                    if (titleClickListener != null) {
                        titleClickListener.onSubTitleClicked(this);
                    }
                }
                break;
        }

        // ACTION_UP still reaches View's own click handling afterwards.
        return super.onTouchEvent(event);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener) {

        this.titleClickListener = listener;
    }

    /**
     * Takes a fraction, clamped to 0 to 1, and stores it as degrees cut to whole degrees; for
     * example, 0.5 of 180 is 90, and 0.333 of 359.9 is 119. totalSweep is still 0 until the first
     * onMeasure, so a call made earlier stores 0.
     */
    public void setProgress(final float progress) {
        float input = progress;
        if (this.progressSweep != input) {
            if (input <= 0f) {
                input = 0f;
            }
            else if (input >= 1f) {
                input = 1;
            }
            this.progressSweep = (int)(input * totalSweep);
            recalculate();
            invalidate();
        }
    }

    public void setSubTitle(final String text) {

        // An empty text is ignored and the current subtitle kept.
        if (TextUtils.isEmpty(text) || text.equals(this.subTitle)) {
            return;
        }
        this.subTitle = text;
        recalculate();
        invalidate();
    }

    public void setTitle(final String title) {

        // Skips when the current title is empty or already equal to the argument; a null or empty
        // argument is stored, and onDraw replaces it with the placeholder.
        if (TextUtils.isEmpty(this.title) || this.title.equals(title)) {
            return;
        }
        this.title = title;
        recalculate();
        invalidate();
    }

    public void setTitleSuffix(final String titleSuffix) {

        // An empty suffix is ignored and the current one kept.
        if (TextUtils.isEmpty(titleSuffix) || this.titleSuffix.equals(titleSuffix)) {
            return;
        }
        this.titleSuffix = titleSuffix;
        recalculate();
        invalidate();
    }

    /**
     * 初始化画笔包，对画笔的各个属性进行定义
     */
    private void initPaints(Context context) {

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setColor(circleColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        // Here the stroke width is treated as dp and converted to pixels.
        arcPaint.setStrokeWidth( DisplayUtil.dp2px(context, strokeWidth));
        arcPaint.setStrokeJoin(Paint.Join.ROUND);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(circleProgressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(DisplayUtil.dp2px(context, strokeWidth));
        progressPaint.setStrokeJoin(Paint.Join.ROUND);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        titlePaint = new Paint();
        titlePaint.setColor(titleColor);
        titlePaint.setAntiAlias(true);
        // With centre alignment the x passed to drawText is the middle of the text.
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setTextSize(titleTextSize);

        subTitlePaint = new Paint();
        subTitlePaint.setColor(subTitleColor);
        subTitlePaint.setAntiAlias(true);
        subTitlePaint.setTextAlign(Paint.Align.CENTER);
        subTitlePaint.setTextSize(subTitleTextSize);

        unitPaint = new Paint();
        unitPaint.setColor(unitColor);
        unitPaint.setAntiAlias(true);
        unitPaint.setTextAlign(Paint.Align.CENTER);
        unitPaint.setTextSize(unitTextSize);

        guidePaint = new Paint();
        guidePaint.setAntiAlias(true);
        guidePaint.setColor(0xFF00815E);
        guidePaint.setStyle(Paint.Style.STROKE);
        // Half the raw strokeWidth, with no dp conversion.
        guidePaint.setStrokeWidth(strokeWidth / 2);
        guidePaint.setStrokeJoin(Paint.Join.ROUND);
        guidePaint.setStrokeCap(Paint.Cap.ROUND);
    }


    private void normalizeProgressSweep() {

        // For example, -30 with a total of 180 becomes 150.
        progressSweep =  progressSweep < 0 ? progressSweep + totalSweep : progressSweep;
    }

    private void drawGuides(final Canvas canvas, boolean showGuides) {

        if (!showGuides) {
            return;
        }

        // Outlines the arc box, the title and subtitle boxes, and the centre lines, in centred
        // canvas coordinates.
        canvas.drawRect(bounds, guidePaint);

        Rect titleBoundsTemp = new Rect();
        titleBoundsTemp.set(titleBounds);
        // Both edges are shifted left by half the measured width, because the text is drawn
        // centre-aligned.
        titleBoundsTemp.left -= titlePaint.measureText(this.title) / 2;
        titleBoundsTemp.right -= titlePaint.measureText(this.title) / 2;
        titleBoundsTemp.top = -titleBounds.height() / 2;
        titleBoundsTemp.bottom = titleBounds.height() / 2;
        canvas.drawRect(titleBoundsTemp, guidePaint);


        Rect subTitleBoundsTemp = new Rect();
        subTitleBoundsTemp.set(subTitleBounds);
        subTitleBoundsTemp.left -= subTitlePaint.measureText(this.subTitle) / 2;
        subTitleBoundsTemp.right -= subTitlePaint.measureText(this.subTitle) / 2;
        subTitleBoundsTemp.top = subTitleBoundsTemp.top - (int) radiusY / 2 - subTitleBounds.height() / 2;
        subTitleBoundsTemp.bottom = subTitleBoundsTemp.bottom - (int) radiusY / 2 + subTitleBounds.height() / 2;
        canvas.drawRect(subTitleBoundsTemp, guidePaint);

        // 绘制水平和垂直两条中线
        canvas.drawLine(-radiusX , 0, radiusX, 0, guidePaint);
        canvas.drawLine(0, -radiusX, 0, radiusY, guidePaint);
    }
}
