package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Method;

/**
 * Stand-in for Aliyun Sophix's SophixApplication (hot-fix SDK, not served). No patch is ever
 * loaded; it only does the hand-over: in onCreate it creates the application that the nested
 * {@link SophixEntry} class names, attaches it to this base context and runs its onCreate.
 */
public class SophixApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        for (Class<?> nested : getClass().getDeclaredClasses()) {
            SophixEntry entry = nested.getAnnotation(SophixEntry.class);
            if (entry == null) {
                continue;
            }
            try {
                Application app = (Application) entry.value().getDeclaredConstructor().newInstance();
                Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                attach.setAccessible(true);
                attach.invoke(app, getBaseContext());
                app.onCreate();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
