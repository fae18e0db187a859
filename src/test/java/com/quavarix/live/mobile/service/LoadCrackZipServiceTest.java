/*
 * Follows LoadingActivity's start of LoadCrackZipService. Setting up the activity records the
 * started service intent, and that same intent is used to create and start the service under
 * Robolectric. The test waits until the service stops itself, then reads the file it unpacked into
 * the private CrackLibsManager.LIBS_DIR folder and compares its whole text.
 */
package com.quavarix.live.mobile.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.quavarix.live.mobile.Waits;
import com.quavarix.live.mobile.activity.LoadingActivity;
import com.quavarix.live.mobile.util.CrackLibsManager;
import com.quavarix.live.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The splash's library service: it asks the stand-in for the library list, downloads the listed
 * zip, leaves its file unpacked in the private folder, then stops itself.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadCrackZipServiceTest {

    @Test
    public void splashStartsTheServiceWhichUnpacksTheListedLibrary() throws Exception {
        StubServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(LoadingActivity.class).setup();
        // Robolectric records started services instead of running them, so the intent is taken
        // from the shadow application and the service is started by hand below.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(LoadCrackZipService.class.getName(), started.getComponent().getClassName());

        final ServiceController<LoadCrackZipService> service =
                Robolectric.buildService(LoadCrackZipService.class, started).create().startCommand(0, 1);
        // Waits.until polls the condition. The file is read only once the service reports it
        // stopped itself, so the read does not race the unpacking.
        Waits.until(new Waits.Condition() {
            @Override
            public boolean holds() {
                return Shadows.shadowOf(service.get()).isStoppedBySelf();
            }
        });
        // The unpacked file sits directly in the app's private LIBS_DIR folder under its own name,
        // resolver.txt.
        File unpacked = new File(app.getDir(CrackLibsManager.LIBS_DIR, Context.MODE_PRIVATE), "resolver.txt");
        assertEquals("Placeholder for the URL-resolving library, which can't be had here.\n",
                new String(Files.readAllBytes(unpacked.toPath()), StandardCharsets.UTF_8));
    }
}
