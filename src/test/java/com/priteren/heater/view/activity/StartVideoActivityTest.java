/*
 * Checks the start-up video screen with Robolectric's media player shadow. Every clip is given a
 * 1000 ms duration, and each created player's shadow is collected. surface fires created or
 * destroyed on every callback registered on the SurfaceView's holder, since no real surface
 * exists. The test follows the first player through started, paused, started again and released,
 * and checks the enter button's toast.
 */
package com.priteren.heater.view.activity;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartVideoActivityTest extends AppTestBase {

    /** Tells the surface's callbacks that its surface was created or destroyed. */
    private static void surface(SurfaceView surface, boolean created) {
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (created) {
                callback.surfaceCreated(surface.getHolder());
            } else {
                callback.surfaceDestroyed(surface.getHolder());
            }
        }
    }

    @Test
    public void playsTheClipAndTheButtonAnswers() {
        // MediaInfo(1000, 0) gives every source a 1000 ms clip with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Shadows are collected as players are created, so the player the screen builds can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<StartVideoActivity> controller = Robolectric.buildActivity(StartVideoActivity.class).setup();
        StartVideoActivity video = controller.get();
        SurfaceView surface = video.findViewById(R.id.sv_video_bg);
        surface(surface, true);
        // Idling runs the player's posted work so it can reach STARTED before the check.
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        // leaving pauses the clip, a new surface plays it on, and the screen's end releases it
        surface(surface, false);
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(0).getState());
        // The same player, index 0, is started again on the new surface rather than replaced.
        surface(surface, true);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        video.findViewById(R.id.acb_enter).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("立即体验", ShadowToast.getTextOfLatestToast());
        // Destroying the controller runs the screen's end, which must leave the player in END, its
        // released state.
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }
}
