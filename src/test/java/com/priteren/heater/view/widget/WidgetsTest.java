/*
 * Builds the custom widgets against a started AboutActivity, lays each one out, draws it on
 * Robolectric's recording canvas and checks the drawn texts, text sizes, colours and the size of
 * the progress arc against its ring. It also checks how CircularProgressBar handles a lower max
 * and saved state, that SwitchPreferenceCompat's toggle follows its change listener and a reused
 * row, and the text of the activity's loading dialog.
 */
package com.priteren.heater.view.widget;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Parcelable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priteren.heater.R;
import com.priteren.heater.view.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own started activity,
     * used as the widgets' context and, in the last test, as the host of the loading dialog.
     */
    private final AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

    /** Lays the view out at 400 x 400 px and draws it on a recording canvas. */
    private static ShadowCanvas draw(View view) {
        // An EXACTLY spec makes the view 400 x 400 px whatever size it asks for, so the drawn
        // geometry is the same in every test.
        int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
        view.measure(size, size);
        view.layout(0, 0, 400, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // The assertions read the shadow's record of draw calls, not the bitmap's pixels.
        return shadowOf(canvas);
    }

    private static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        // Text events are kept in drawing order, so the list follows the order in which the view
        // called drawText.
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** The drawn arc's bounding box over the whole ring's (path 0): 0.25 for a quarter arc. */
    private static float share(ShadowCanvas canvas, int path) {
        RectF ring = new RectF(), part = new RectF();
        canvas.getDrawnPath(0).computeBounds(ring, true);
        canvas.getDrawnPath(path).computeBounds(part, true);
        // Bounding boxes are compared, not sweep angles: a ring with a 300 x 300 box and an arc
        // from its top to its right side with a 150 x 150 box give 22500 / 90000 = 0.25.
        return part.width() * part.height() / (ring.width() * ring.height());
    }

    @Test
    public void circularProgressViewDrawsItsValues() {
        CircularProgressView view = new CircularProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleValue, "45").addAttribute(R.attr.titleUnitText, "℃").build());
        // The subtitle 当前温度 was not set through an attribute, so the view draws it by default; the
        // drawing order is title, subtitle, unit.
        assertEquals(Arrays.asList("45", "当前温度", "℃"), texts(draw(view)));

        view.setTitle("60");
        view.setProgress(0.5f);
        ShadowCanvas canvas = draw(view);
        assertTrue(texts(canvas).contains("60"));
        // Two paths are drawn: the full ring first, as path 0, which share relies on, and then the
        // progress arc.
        assertEquals(2, canvas.getPathPaintHistoryCount());
        assertEquals(0.5f, share(canvas, 1), 0.05f);
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void circularProgressViewShowsItsTextsAsSet() {
        CircularProgressView view = new CircularProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.titleSize, "20dp").build());
        view.setSubTitle("出水温度");
        ShadowCanvas canvas = draw(view);
        assertEquals("出水温度", canvas.getDrawnTextEvent(1).text);
        assertEquals(60f, canvas.getDrawnTextEvent(0).paint.getTextSize(), 0f);
        // Both texts must be drawn fully opaque, with alpha 0xFF.
        assertEquals(0xFF, Color.alpha(canvas.getDrawnTextEvent(0).paint.getColor()));
        assertEquals(0xFF, Color.alpha(canvas.getDrawnTextEvent(1).paint.getColor()));
    }

    @Test
    public void circularProgressBarTakesItsValues() {
        CircularProgressBar bar = new CircularProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.max, "200").addAttribute(R.attr.progress, "50").build());
        ShadowCanvas canvas = draw(bar);
        assertEquals(200, bar.getMax());
        assertEquals(50, bar.getProgress());
        // Progress 50 of a max of 200 is a quarter. On this bar the arc is path 2, and path 1 is
        // the one painted in the circle progress colour.
        assertEquals(0.25f, share(canvas, 2), 0.05f);
        bar.setCircleProgressColor(Color.RED);
        assertEquals(Color.RED, draw(bar).getDrawnPathPaint(1).getColor());

        bar.setProgress(150);
        // Lowering max below the current progress resets progress to 0 instead of clamping it to
        // 100.
        bar.setMax(100);
        assertEquals(0, bar.getProgress());
        bar.setProgress(40);
        // View state is saved and restored by id, so the source bar and the new one share id 1.
        // The new bar is built without attributes, so it can only get max 100 and progress 40 from
        // the saved state.
        bar.setId(1);
        SparseArray<Parcelable> state = new SparseArray<>();
        bar.saveHierarchyState(state);
        CircularProgressBar restored = new CircularProgressBar(activity);
        restored.setId(1);
        restored.restoreHierarchyState(state);
        draw(restored);
        assertEquals(100, restored.getMax());
        assertEquals(40, restored.getProgress());
    }

    @Test
    public void switchPreferenceFollowsItsListener() {
        SwitchPreferenceCompat preference = new SwitchPreferenceCompat(activity, null);
        preference.setChecked(true);
        View row = preference.getView(null, new LinearLayout(activity));
        SwitchCompat toggle = row.findViewById(android.R.id.toggle);
        assertTrue(toggle.isChecked());

        // A listener that answers false vetoes the change: the preference stays checked and the
        // toggle is turned back on.
        preference.setOnPreferenceChangeListener((changed, value) -> false);
        toggle.setChecked(false);
        assertTrue(preference.isChecked());
        assertTrue(toggle.isChecked());
        preference.setOnPreferenceChangeListener((changed, value) -> true);
        toggle.setChecked(false);
        assertFalse(preference.isChecked());
        // A list reuses the row for another such preference, without onCreateView.
        SwitchPreferenceCompat other = new SwitchPreferenceCompat(activity, null);
        other.setChecked(true);
        other.getView(row, new LinearLayout(activity));
        // The reused row's toggle must show other's checked state, true, and not the false that
        // the first preference left on it.
        assertTrue(toggle.isChecked());

        // The marquee view reports focus without ever being given it.
        assertTrue(new AlwaysMarqueeTextView(activity).isFocused());
    }

    @Test
    public void loadingDialogShowsItsText() {
        activity.showLoadingWithMessage("保存中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("保存中", ((TextView) loading.findViewById(R.id.tv_content)).getText().toString());
        // showLoading reuses the dialog that is already shown and restores its default text.
        activity.showLoading();
        assertEquals("加载中…", ((TextView) loading.findViewById(R.id.tv_content)).getText().toString());
        activity.dismissLoading();
        // Running the main looper lets any posted part of the dismissal finish before isShowing is
        // read.
        ShadowLooper.idleMainLooper();
        assertFalse(loading.isShowing());
    }
}
