package com.norvilio.music;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.norvilio.music.ui.music.MusicService;

import java.io.IOException;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.MusicServer;
import unnamed.SpUtils;

/**
 * Does the device's and the server's part for the tests and the start.
 */
public class TestHost {
    private static MusicServer server;
    private static Application serving;
    private static int phones;

    /**
     * The stand-in server, started once on a free port; the app's ApiConfig is pointed at it.
     * Each test (each new Application) starts with an empty server.
     */
    public static MusicServer server() {
        if (server == null) {
            try {
                server = MusicServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("music.api", server.url());
        }
        if (serving != RuntimeEnvironment.getApplication()) {
            serving = RuntimeEnvironment.getApplication();
            server.reset();
        }
        server.offline = false;
        return server;
    }

    /**
     * A new user on the server, signed in on the device the way login stores it.
     */
    public static Map<String, Object> signIn(String roleId) {
        Map<String, Object> user = server().addUser(String.format("139%08d", ++phones), "pw", roleId);
        SpUtils.put("userinfo", user);
        return user;
    }

    /**
     * Runs the main looper, its clock going on 50 ms a step, until the condition holds; at most
     * 10 s of real time.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out; latest toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Waits until the latest toast says the text.
     */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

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
