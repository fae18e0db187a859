/*
 * Tests DlnaTVDialog in a bare FragmentActivity, with the system's side of binding to
 * AndroidUpnpServiceImpl played through the shadow application. Discovery, casting, source
 * switching and stopping run against the renderer the service finds. They are observed through the
 * dialog's views, the PlaybackCallback events recorded in events, and the "MediaRenderer" and
 * "DlnaTVDialog" log tags. setUp clears the dialog's static instance, registers the binder, builds
 * the two sources and the host, and show() then creates the dialog and drains the main looper. The
 * await helpers alternate sleeping with idling the main looper so network threads and posted UI
 * work both move on. Network changes come from ShadowConnectivityManager, ShadowWifiManager and
 * direct onNetworkTypeChanged calls.
 */
package com.quavarix.live.mobile.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.ChannelInfo;
import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.stub.StubServer;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.UDAServiceType;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The cast dialog as a host shows it for a channel: the stand-in renderer found through the bound
 * UPnP service, casting to it, switching sources, stopping; then the wifi rules and a failed cast.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaTVDialogTest {
    /**
     * The two source URLs; the renderer logs the URL it was given, so the log checks match these
     * strings exactly.
     */
    private static final String URL_HD = "http://live.streamapp.example/files/stream/1.ts";
    private static final String URL_SD = "http://live.streamapp.example/files/stream/2.ts";
    /**
     * The name the device list shows for the renderer found in every test.
     */
    private static final String RENDERER = "uuid:standin-media-renderer";

    /**
     * Callback calls in order, compared as their toString, for example "[shown, source 1]".
     */
    private final List<String> events = new ArrayList<>();
    private ActivityController<FragmentActivity> host;
    private FragmentActivity activity;
    private AndroidUpnpService upnp;
    private DlnaTVDialog dialog;
    private List<LiveSource> sources;

    @Before
    public void setUp() throws Exception {
        StubServer.ensureStarted();
        // The dialog is a process-wide singleton; each test starts with none, as a fresh process.
        Field instance = DlnaTVDialog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        App app = App.getInstance();
        // The system's side of bindService: the UPnP service is created and its binder handed over.
        IBinder binder = Robolectric.buildService(AndroidUpnpServiceImpl.class).create().get().onBind(null);
        upnp = (AndroidUpnpService) binder;
        // From here on, a bindService to this component connects with this same binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AndroidUpnpServiceImpl.class), binder);
        // Index 0 is the 高清 source and index 1 the 标清 source; their names appear in the status
        // text after the channel name.
        sources = Arrays.asList(
                new Gson().fromJson("{\"name\":\"高清\",\"url\":\"" + URL_HD + "\"}", LiveSource.class),
                new Gson().fromJson("{\"name\":\"标清\",\"url\":\"" + URL_SD + "\"}", LiveSource.class));
        // The controller is kept so a test can pause and resume the host.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = host.get();
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments give a connected, available network of the given type with subtype 0.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * The wifi address is what decides whether a return to wifi searches again.
     */
    private void setWifiAddress(String address) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setInetAddress(InetAddress.getByName(address));
        Shadows.shadowOf((WifiManager) App.getInstance().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    /** Shows the dialog for the channel as a host does, the host casting the source it is told of. */
    private void show(String url) {
        // The channel starts on the given URL; the failure test passes a relative one.
        final ChannelInfo channel = new ChannelInfo("CCTV-1", url, sources);
        dialog = DlnaTVDialog.newInstance(channel);
        dialog.setCallback(new DlnaTVDialog.PlaybackCallback() {
            @Override
            public void onSourceSelected(int index) {
                events.add("source " + index);
                // Mirrors a host: a new ChannelInfo carrying the picked source's URL and index is
                // set on the dialog and played, so the renderer receives the new URL.
                ChannelInfo switched = new ChannelInfo(channel.getName(), sources.get(index).getUrl(), sources);
                switched.setSelectedIndex(index);
                dialog.setChannel(switched);
                dialog.play();
            }

            @Override
            public void onDialogShown() {
                events.add("shown");
            }

            @Override
            public void onDialogDismissed() {
                events.add("dismissed");
            }
        });
        // show only posts the fragment transaction; idling the looper creates the dialog and fires
        // onDialogShown before the test goes on.
        dialog.show(activity.getSupportFragmentManager(), "dlna");
        ShadowLooper.idleMainLooper();
    }

    private View view(int id) {
        return dialog.getDialog().findViewById(id);
    }

    private String status() {
        return ((TextView) view(R.id.dlna_status)).getText().toString();
    }

    private ListView list(int id) {
        return (ListView) view(id);
    }

    /** Lets the network threads and the main looper run until the condition holds. */
    private void await(Condition condition) throws InterruptedException {
        // Up to 200 rounds of a 20 ms sleep for background threads, then 100 ms of main-looper
        // time for posted and delayed work; if the condition still fails, the final assertion
        // fails the test.
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(condition.holds());
    }

    private interface Condition {
        boolean holds();
    }

    private void awaitStatus(final String text) throws InterruptedException {
        await(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(status());
            }
        });
    }

    private void awaitRenderer(final String line) throws InterruptedException {
        await(new Condition() {
            @Override
            public boolean holds() {
                // ShadowLog keeps every Log call, so the renderer's lines can be searched by its
                // tag.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MediaRenderer")) {
                    if (item.msg.equals(line)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void awaitDevices(final int count) throws InterruptedException {
        await(new Condition() {
            @Override
            public boolean holds() {
                return list(R.id.device_list).getAdapter().getCount() == count;
            }
        });
    }

    private void pick(int listId, int position) {
        ListView list = list(listId);
        // performItemClick needs a row view, so one is made from the adapter with no convertView;
        // the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void castsTheChannelSwitchesItsSourceAndStopsOnClose() throws Exception {
        // On wifi the dialog shows the device list instead of the wifi tip.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        show(URL_HD);
        assertEquals("[shown]", events.toString());
        assertEquals(View.VISIBLE, view(R.id.device_list).getVisibility());
        awaitDevices(1);
        ListView devices = list(R.id.device_list);
        assertEquals(RENDERER, ((TextView) devices.getAdapter().getView(0, null, devices)).getText().toString());

        // Picking a device swaps the search layout for the playing layout and starts the cast at
        // once, so the casting status shows before the renderer answers.
        pick(R.id.device_list, 0);
        assertEquals(View.VISIBLE, view(R.id.playing_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.search_device_layout).getVisibility());
        assertEquals(RENDERER, ((TextView) view(R.id.link_device_name)).getText().toString());
        assertEquals("正在投屏...", status());
        // The renderer logs this line once it accepts the URL, and only then does the status name
        // the channel and source.
        awaitRenderer("SetAVTransportURI: PLAYING " + URL_HD);
        awaitStatus("正在播放:CCTV-1-高清");

        // Two quick taps: only the last source is reported, 500 ms after it.
        pick(R.id.source_list, 0);
        pick(R.id.source_list, 1);
        // The switching status and the row's activated state change at once, before any callback.
        assertEquals("正在切换:标清", status());
        ListView sourceRows = list(R.id.source_list);
        assertTrue(sourceRows.getAdapter().getView(1, null, sourceRows).isActivated());
        // After 499 ms nothing is reported; one more millisecond reaches 500 and reports only
        // index 1, so the tap on index 0 is dropped.
        ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
        assertEquals("[shown]", events.toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals("[shown, source 1]", events.toString());
        awaitRenderer("SetAVTransportURI: PLAYING " + URL_SD);
        awaitStatus("正在播放:CCTV-1-标清");

        // Finishing dismisses the dialog and sends a stop, which the renderer logs with the last
        // URL, the SD one.
        view(R.id.finish_dlna).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[shown, source 1, dismissed]", events.toString());
        awaitRenderer("Stop: STOPPED " + URL_SD);
    }

    /** Another renderer announces itself, on the network's thread as cling's registry does. */
    private void announceRenderer(final String friendlyName) throws InterruptedException {
        // The device is added on its own thread, so the dialog only learns of it through a
        // listener call off the main thread; join makes sure it is added before the checks.
        Thread network = new Thread(new Runnable() {
            @Override
            public void run() {
                upnp.getRegistry().addDevice(new Device(friendlyName, "MediaRenderer", new Service(new UDAServiceType("AVTransport"))));
            }
        });
        network.start();
        network.join();
    }

    @Test
    public void renderersFoundLaterJoinTheListAlsoWhilePaused() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        show(URL_HD);
        final ListView devices = list(R.id.device_list);
        await(new Condition() {
            @Override
            public boolean holds() {
                // Waits on the list view's own count, which follows the adapter only after its
                // change notice has run.
                return devices.getCount() == 1;
            }
        });
        // What the list view was told of and what its adapter holds stay the same at every step.
        announceRenderer("uuid:second-renderer");
        // Checked before the main looper runs: the adapter has to keep its old data until the
        // posted update runs on the main thread.
        assertEquals(devices.getCount(), devices.getAdapter().getCount());
        // Running the posted update brings both counts to 2 together.
        ShadowLooper.idleMainLooper();
        assertEquals(2, devices.getCount());
        assertEquals(2, devices.getAdapter().getCount());

        // One more comes while another screen covers the host's.
        host.pause();
        announceRenderer("uuid:third-renderer");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        host.resume();
        assertEquals(3, devices.getCount());
        assertEquals(3, devices.getAdapter().getCount());
    }

    /**
     * Each "reloadDeviceList" line logged under DlnaTVDialog counts one new device search.
     */
    private int reloads() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DlnaTVDialog")) {
            if (item.msg.equals("reloadDeviceList")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void wifiComingAndGoingSwitchesBetweenSearchAndTip() throws Exception {
        // On mobile data the dialog shows the wifi tip and a toast in place of the device list.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        show(URL_HD);
        assertEquals(View.VISIBLE, view(R.id.wifi_error_tip).getVisibility());
        assertEquals(View.GONE, view(R.id.device_list).getVisibility());
        assertEquals("wifi连接已断开", ShadowToast.getTextOfLatestToast());
        // The device is still found while on mobile data; only the list's visibility depends on
        // wifi.
        awaitDevices(1);

        // A new wifi address searches again; the same address does not.
        setWifiAddress("192.168.1.5");
        // A new address brings back the list and searches once; the second call with the same
        // address does not search again.
        dialog.onNetworkTypeChanged(ConnectivityManager.TYPE_WIFI);
        assertEquals(View.GONE, view(R.id.wifi_error_tip).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.device_list).getVisibility());
        assertEquals(1, reloads());
        dialog.onNetworkTypeChanged(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, reloads());
        awaitDevices(1);

        // Losing wifi while casting goes back to the search screen with nothing picked; the
        // same address then counts as new.
        pick(R.id.device_list, 0);
        dialog.onNetworkTypeChanged(ConnectivityManager.TYPE_MOBILE);
        assertEquals(View.GONE, view(R.id.playing_layout).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.search_device_layout).getVisibility());
        // Gives the dialog's delayed work 500 ms to run before the device row is checked for
        // having lost its selection.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        ListView devices = list(R.id.device_list);
        assertFalse(devices.getAdapter().getView(0, null, devices).isActivated());
        // After wifi was lost the remembered address is gone, so the same address searches again
        // and the count reaches 2.
        dialog.onNetworkTypeChanged(ConnectivityManager.TYPE_WIFI);
        assertEquals(2, reloads());
    }

    @Test
    public void failedCastAndStopAreReportedAndTheReopenedDialogKeepsItsDevices() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // A relative URL that the renderer can't play, so the cast ends in the failure status.
        show("live/1.ts");
        awaitDevices(1);
        pick(R.id.device_list, 0);
        awaitStatus("投屏失败");

        // Nothing is playing on the renderer, so the stop on close fails and is only logged.
        view(R.id.close_btn).performClick();
        // The failed stop only shows as a log line starting "STOP failed:", while the callback
        // still reports the dismissal.
        await(new Condition() {
            @Override
            public boolean holds() {
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DlnaTVDialog")) {
                    if (item.msg.startsWith("STOP failed:")) {
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals("[shown, dismissed]", events.toString());

        DlnaTVDialog first = dialog;
        // show again goes through newInstance, which returns the same dialog object, still holding
        // its one device without a new wait; casting from it works.
        show(URL_HD);
        assertSame(first, dialog);
        assertEquals(1, list(R.id.device_list).getAdapter().getCount());
        pick(R.id.device_list, 0);
        awaitRenderer("SetAVTransportURI: PLAYING " + URL_HD);
    }
}
