/*
 * Checks that ContactActivity fills its two QR ImageViews from the CONTACT_US entry. That entry is
 * either fetched from StubServer or read from a ConfigItem saved to the database before the screen
 * starts. Each test builds the activity fully, then polls with Waits until an image view has a
 * drawable, since images load off the main thread.
 */
package com.quavarix.live.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ImageView;

import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.db.ConfigItem;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Contact us: the QR images of the live config's accounts.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    @Before
    public void setUp() throws Exception {
        // StubServer must be running before any screen sends a request.
        StubServer.ensureStarted();
    }

    private static void awaitImage(final ImageView view) throws InterruptedException {
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                // A non-null drawable counts as a finished load; a view that never gets one makes
                // Waits fail after its timeout.
                return view.getDrawable() != null;
            }
        });
    }

    @Test
    public void showsTheQrImagesOfTheServersConfig() throws Exception {
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        awaitImage((ImageView) screen.findViewById(R.id.img_qr_code));
        awaitImage((ImageView) screen.findViewById(R.id.img_weibo_qr_code));
    }

    @Test
    public void storedAccountsAreShownWithoutTheServer() throws Exception {
        // As LiveConfigResult keeps them; an account without url only gets a toast.
        ConfigItem item = new ConfigItem();
        // The value is a JSON array of name and url pairs. The first pair has an empty url and the
        // second a real one, so exactly one image loads and the other case produces the toast.
        item.setKey("CONTACT_US");
        item.setValue("[{\"name\":\"公众号\",\"url\":\"\"},"
                + "{\"name\":\"微 博\",\"url\":\"http://live.streamapp.example/files/qr/weibo.png\"}]");
        item.save();
        ContactActivity screen = Robolectric.buildActivity(ContactActivity.class).setup().get();
        awaitImage((ImageView) screen.findViewById(R.id.img_weibo_qr_code));
        // The toast is the screen's message for the first account's empty url, and that account's
        // view is left without a drawable.
        assertEquals("微信公众号二维码url为空", ShadowToast.getTextOfLatestToast());
        assertNull(((ImageView) screen.findViewById(R.id.img_qr_code)).getDrawable());
    }
}
