/*
 * Plays a looping video from the app's assets behind an enter button, whose tap only shows a
 * toast. initViews creates the MediaPlayer and registers a surface callback. The first
 * surfaceCreated prepares the player asynchronously and starts it when it is ready; later surfaces
 * reattach the player and resume it, and surfaceDestroyed pauses and detaches it. playbackState is
 * the flag shared between the prepare listener and surfaceCreated, and onDestroy releases the
 * player.
 */
package com.priteren.heater.view.activity;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.priteren.core.util.ToastUtil;
import com.priteren.heater.R;
import com.priteren.heater.view.activity.base.BaseActivity;

import java.io.IOException;

public class StartVideoActivity extends BaseActivity {


    /**
     * Created once in initViews and released in onDestroy; all surface callbacks use this one
     * instance.
     */
    private MediaPlayer mediaPlayer;
    /**
     * surfaceCreated prepares playback only while this is 0; onPrepared sets it to 1, after which
     * a new surface gets the prepared player again.
     */
    private int playbackState = 0;

    @BindView(R.id.sv_video_bg)
    SurfaceView mSvVideoBg;
    @BindView(R.id.acb_enter)
    AppCompatButton mAcbEnter;


    @OnClick(R.id.acb_enter)
    public void onClick() {
        ToastUtil.show("立即体验");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_video);
        ButterKnife.bind(this);
        initViews();
    }

    private void preparePlayer() throws IOException {
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The asset is read through a descriptor with an offset and a length, because the file
        // sits inside the packaged archive rather than as a separate file.
        AssetFileDescriptor fileDescriptor = getAssets().openFd("start.mp4");
        mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                fileDescriptor.getStartOffset(),
                fileDescriptor.getLength());
        fileDescriptor.close();

        mediaPlayer.setLooping(true);
        // The player draws on the SurfaceView's holder, so this runs from surfaceCreated, once
        // that surface exists.
        mediaPlayer.setDisplay(mSvVideoBg.getHolder());/*绑定播放器和SurfaceView*/
        mediaPlayer.prepareAsync();

        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marking the player as prepared makes later surfaceCreated calls reattach and
                // start it instead of preparing it again.
                playbackState = 1;
                mediaPlayer.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }

    protected void initViews() {
        mediaPlayer = new MediaPlayer();
        // Keeps the screen awake while the surface is shown.
        mSvVideoBg.getHolder().setKeepScreenOn(true);
        mSvVideoBg.getHolder().addCallback(new SurfaceViewCallBack());
    }

    private class SurfaceViewCallBack implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Any of the caught exceptions is only printed; playbackState stays 0, so the next new
            // surface tries to prepare again.
            if (playbackState == 0) {
                try {
                    preparePlayer();/*准备播发视频*/
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Binds the new holder to the player prepared earlier and resumes playback from
                // where surfaceDestroyed paused it.
                mediaPlayer.setDisplay(holder);
                mediaPlayer.start();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Playback pauses with the surface and starts again when surfaceCreated gets a new one.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.setDisplay(null);
        }
    }

}
