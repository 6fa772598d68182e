package com.renteria.android;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;

/**
 * The application Robolectric creates for each test. Each test is a new start of the app
 * process, so the state a process starts without is cleared first: the event bus and the
 * SDK flag.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        try {
            Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
            defaultInstance.setAccessible(true);
            defaultInstance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        IS_INIT_UMENG_AND_PUSH.set(false);
        super.onCreate();
    }
}
