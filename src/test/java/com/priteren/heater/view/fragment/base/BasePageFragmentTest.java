/*
 * Checks, through a subclass that counts its loadData calls, that BasePageFragment loads once the
 * page is both created and visible, in either order, and that tryLoad(true) loads again only while
 * the page is visible.
 */
package com.priteren.heater.view.fragment.base;

import android.support.v4.app.FragmentActivity;

import com.priteren.heater.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BasePageFragmentTest extends AppTestBase {
    public static class Page extends BasePageFragment {
        int loads;

        @Override
        public void loadData() {
            loads++;
        }
    }

    /**
     * commitNow runs the transaction at once, so the page has been created by the time add returns
     * and the counts checked after it are final.
     */
    private static void add(Page page) {
        Robolectric.buildActivity(FragmentActivity.class).setup().get()
                .getSupportFragmentManager().beginTransaction().add(page, null).commitNow();
    }

    @Test
    public void loadsOnceWhenShownAndCreated() {
        Page shownFirst = new Page();
        shownFirst.setUserVisibleHint(true);
        assertEquals(0, shownFirst.loads);
        add(shownFirst);
        assertEquals(1, shownFirst.loads);

        Page hidden = new Page();
        hidden.setUserVisibleHint(false);
        add(hidden);
        assertEquals(0, hidden.loads);
        assertFalse(hidden.tryLoad(true));
        hidden.setUserVisibleHint(true);
        // Hiding and showing a page that has already loaded must not load it again; the count
        // stays at 1 until tryLoad(true) forces a reload.
        hidden.setUserVisibleHint(false);
        hidden.setUserVisibleHint(true);
        assertEquals(1, hidden.loads);
        assertTrue(hidden.tryLoad(true));
        assertEquals(2, hidden.loads);
    }
}
