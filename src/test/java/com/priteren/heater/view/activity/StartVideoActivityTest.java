package com.priteren.heater.view.activity;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.priteren.heater.AppTestBase;
import com.priteren.heater.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartVideoActivityTest extends AppTestBase {

    @Test
    public void playsTheClipAndTheButtonAnswers() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        StartVideoActivity video = Robolectric.buildActivity(StartVideoActivity.class).setup().get();
        SurfaceView surface = video.findViewById(R.id.sv_video_bg);
        SurfaceHolder holder = surface.getHolder();
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        video.findViewById(R.id.acb_enter).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("立即体验", ShadowToast.getTextOfLatestToast());
    }
}
