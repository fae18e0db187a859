/*
 * Sends ChannelDetailRequest through StubServer and checks how LiveSourceResult parses the reply.
 * A good reply becomes a live info holding numbered, named LiveSource entries and a source id; a
 * refused one becomes a server code and an error message. execute() returns whether the request
 * succeeded, so it is asserted true or false before anything is read from the result.
 */
package com.quavarix.live.mobile.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavarix.live.mobile.bean.Channel;
import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.mobile.request.ChannelDetailRequest;
import com.quavarix.live.stub.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveSourceResultTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        // Robolectric's application for this test, which uses a plain Application instead of the
        // app's own class.
        app = RuntimeEnvironment.getApplication();
    }

    /** A channel's sources are numbered from 1 and named by quality; the first to play is named. */
    @Test
    public void sourcesAreNamedByNumberAndQuality() {
        // A bare Channel is enough here; the result is filled from the reply for channel "4".
        LiveSourceResult result = new LiveSourceResult(app, new Channel());
        assertTrue(new ChannelDetailRequest(app, result, "4").execute());
        List<LiveSource> sources = result.getLiveInfo().getLiveSources();
        assertEquals("源1(高清)", sources.get(0).getName());
        assertEquals("源2(标清)", sources.get(1).getName());
        // getIndex counts from 1, so the second source has index 2, the same number that appears
        // in its name.
        assertEquals(2, sources.get(1).getIndex());
        assertEquals("41", sources.get(0).getId());
        // The live info's source id equals the first source's id "41", held as an int.
        assertEquals(41, result.getLiveInfo().getSourceId());
        // getSources() is read separately from the live info's sources; its second entry is the
        // one named TVBus.
        assertEquals("TVBus", result.getSources().get(1).getName());
    }

    /** A refused reply fails with the server's code and message. */
    @Test
    public void unknownChannelFailsWithServerMessage() {
        LiveSourceResult result = new LiveSourceResult(app, new Channel());
        // Channel "999" is refused, so execute() returns false and the result carries the server's
        // code and message.
        assertFalse(new ChannelDetailRequest(app, result, "999").execute());
        assertEquals(1, result.getServerCode());
        assertEquals("频道不存在", result.getErrorMessage());
    }
}
