/*
 * Plays one stored track in a bound service and reports progress over EventBus. play reads the
 * track saved under "music", resets the MediaPlayer and prepares it asynchronously. A one-second
 * delayed task then starts playback, or sets startPending so the prepare callback starts it
 * instead; the prepared and startPending flags link those two paths. The prepare callback posts
 * the duration as a sticky event and completion posts another. A background thread posts the
 * current position every second until onUnbind sets unbound and releases the player under the
 * service lock.
 */
package com.norvilio.music.ui.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.norvilio.music.bean.music.MusicPlayBean;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import unnamed.AppContext;
import unnamed.DelayedTask;
import unnamed.PlayEvent;
import unnamed.SpUtils;

public class MusicService extends Service {
    /**
     * Exists only between onCreate and onUnbind, which releases it and sets it to null.
     */
    public MediaPlayer mediaPlayer;
    public int position = 0;//记录播放位置
    /**
     * Read and written under the lock on the service, which lets the progress thread stop before
     * it touches a released player.
     */
    public boolean unbound;
    public MusicPlayBean playBean;
    /**
     * Set by the prepare callback and cleared on every reconfigure; startPending marks that the
     * delayed start ran before preparation finished.
     */
    private boolean prepared;
    private boolean startPending;


    public void configMediaPlayer() {
        // If nothing is stored or the bean has no URL, the current player and both flags are left
        // as they were.
        playBean = (MusicPlayBean) SpUtils.getObject("music", MusicPlayBean.class);
        if (playBean != null && playBean.getMusicUrl() != null) {
            try {
                // reset returns the player to idle so a new data source can be set even when a
                // track was loaded before, and the flags are cleared with it.
                mediaPlayer.reset();
                prepared = false;
                startPending = false;
                mediaPlayer.setDataSource(playBean.getMusicUrl());
                mediaPlayer.setLooping(false);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {//通过异步的方式装载媒体资源
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        // True only when the delayed task in play has already run and found the
                        // player unprepared, so the start happens here instead.
                        if (startPending) {
                            startPending = false;
                            mp.start();
                        }
                        // Duration in milliseconds, posted sticky with code 1 so a subscriber that
                        // registers later still receives it.
                        int duration = mp.getDuration();
                        //获得歌曲的长度
                        EventBus.getDefault().postSticky(new PlayEvent(duration, 1));
                    }
                });
                // On completion a sticky event with value 0 and code 2 is posted; looping is off,
                // so playback does not restart.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        EventBus.getDefault().postSticky(new PlayEvent(0, 2));
                    }
                });
            } catch (IOException e) {
                // On an IOException the player stays reset and unprepared, so the delayed start in
                // play only sets startPending.
                e.printStackTrace();
            }
        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        unbound = false;
        // A new binder is returned on each bind, and every binder acts on the same service fields.
        return new PlayerBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = new MediaPlayer();
    }


    @Override
    public boolean onUnbind(Intent intent) {
        // Holding the lock keeps the progress thread from reading the position between the release
        // and the null assignment.
        synchronized (this) {
            unbound = true;
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return super.onUnbind(intent);
    }

    public class PlayerBinder extends Binder {
        /**
         * Seeks to the position saved by pause, or 0 after play, then starts.
         */
        public void resume() {//服务调用就播放歌曲

            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        }


        public void pause() {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();//暂停
                // Saved so resume can continue from here.
                position = mediaPlayer.getCurrentPosition();//记录当前的位置
            }

        }

        /**
         * Restarts the stored track from 0. After 1000 ms it starts if prepared, otherwise when
         * the asynchronous prepare completes, and the isPlaying check avoids starting twice.
         */
        public void play() {
            configMediaPlayer();
            position = 0;
            // The one-second delay gives prepareAsync time to finish; if it has not, startPending
            // hands the start over to onPrepared.
            AppContext.postDelayed(1000L, new DelayedTask() {
                @Override
                public void run() {

                    if (prepared) {
                        if (!mediaPlayer.isPlaying()) {
                            mediaPlayer.start();
                        }
                    } else {
                        startPending = true;
                    }
                    // A new progress thread is started on every play call, and each one runs until
                    // unbound is set.
                    startProgressThread();
                }
            });


        }

        /**
         * Moves the player only; the saved position that resume seeks to is not changed.
         */
        public void seekTo(int position) {
            mediaPlayer.seekTo(position);
        }

        public final void startProgressThread() {
            new Thread(){
                @Override
                public void run() {
                    while (true){
                        int currentPosition;
                        // The position is read under the lock and only while bound, and the event
                        // is posted outside it so subscribers never run while the lock is held.
                        synchronized (MusicService.this) {
                            if(unbound){
                                return;
                            }
                            currentPosition = mediaPlayer.getCurrentPosition();
                        }
                        try {
                            // A non-sticky event with code 3, about once a second; an interrupt is
                            // printed and the loop carries on.
                            EventBus.getDefault().post(new PlayEvent(currentPosition, 3));
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }.start();
        }

        public long getCurrentPosition() {

            // The player's int milliseconds widened to long.
            return mediaPlayer.getCurrentPosition();
        }

        public long getDuration() {

            return mediaPlayer.getDuration();
        }

        public long getPausedPosition() {
            // The value saved by the last pause, or 0 after play.
            return position;
        }

        public MediaPlayer getMediaPlayer() {
            return mediaPlayer;
        }
    }

}
