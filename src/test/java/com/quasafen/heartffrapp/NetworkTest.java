/*
 * Runs a CheckRegisterTask on the test thread with heartffrapp.host set to a loopback address
 * where nothing listens, then idles the main looper and expects the task's first reply to carry
 * what 146.
 */
package com.quasafen.heartffrapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.artery.request.CheckRegisterTask;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    private final List<Message> replies = new ArrayList<>();
    /**
     * The callback stores a copy made by Message.obtain because the looper recycles each message
     * after dispatch, which would clear what before the assertion reads it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), m -> replies.add(Message.obtain(m)));

    @Test
    public void taskPostsItsErrorCodeWhenTheServerIsUnreachable() {
        System.setProperty("heartffrapp.host", "127.0.0.2"); // loopback, but nothing listens there
        try {
            new CheckRegisterTask("13800000001", handler).run();
        } finally {
            System.setProperty("heartffrapp.host", "127.0.0.1");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(146, replies.get(0).what);
    }
}
