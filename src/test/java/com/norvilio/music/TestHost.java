package com.norvilio.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.norvilio.music.ui.music.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the device's part for the tests and the start.
 */
public class TestHost {

    /**
     * Robolectric creates no bound service: build MusicService and hand its binder to each
     * connection the app bound, as the system would.
     */
    public static MusicService bindMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(app, MusicService.class);
        IBinder binder = service.onBind(intent);
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(intent.getComponent(), binder);
        }
        return service;
    }
}
