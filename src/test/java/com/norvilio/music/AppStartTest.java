package com.norvilio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.norvilio.music.app.MyApp;
import com.norvilio.music.app.SophixStubApplication;
import com.norvilio.music.bean.login.RegisterBean;
import com.norvilio.music.ui.music.MusicService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SpUtils;

/**
 * The start, the Application's part: the declared application hands over to MyApp, whose onCreate
 * sets up the store and starts and binds the music service.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationStartsStoreAndMusicService() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SophixStubApplication);
        // MyApp.initMmkv ran: the store answers, empty at first, and keeps what is put.
        assertNull(SpUtils.getObject("userinfo", RegisterBean.DataBean.class));
        assertTrue(SpUtils.put("red", 1));
        assertEquals(1, SpUtils.getInt("red"));
        // MyApp.bindMusicService started the service and bound it; once bound, the binder is kept.
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        TestHost.bindMusicService();
        assertNotNull(MyApp.musicBinder);
    }
}
