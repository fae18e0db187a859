/*
 * Shows a full-screen dialog that casts the current channel's stream to a UPnP/DLNA media renderer
 * on the local Wi-Fi. Binding the UPnP service in onCreateView starts discovery, and registry
 * events are posted to the main looper, where MediaRenderer devices fill the device list. Tapping
 * a device stops the previous one, marks the new one, switches to the playing layout and calls
 * play. play builds DIDL-Lite metadata and sends SetAVTransportURI to the device's AVTransport
 * service. Choosing a source updates the channel's selected index and, after a short debounce,
 * reports it through PlaybackCallback; dismissing the dialog deselects the device, sends Stop and
 * notifies the callback.
 */
package com.quavarix.live.mobile.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.adapter.DeviceListAdapter;
import com.quavarix.live.mobile.adapter.SourceListAdapter;
import com.quavarix.live.mobile.bean.ChannelInfo;
import com.quavarix.live.mobile.bean.DeviceItem;
import com.quavarix.live.mobile.bean.LiveSource;
import com.quavarix.live.mobile.dlna.NullChecks;
import com.quavarix.live.mobile.dlna.UpnpManager;
import com.quavarix.live.mobile.widget.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;
import org.fourthline.cling.model.meta.Device;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.ServiceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.registry.DefaultRegistryListener;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.support.avtransport.callback.SetAVTransportURI;
import org.fourthline.cling.support.avtransport.callback.Stop;
import org.fourthline.cling.support.model.DIDLObject;
import org.fourthline.cling.support.model.ProtocolInfo;
import org.fourthline.cling.support.model.Res;
import org.fourthline.cling.support.model.item.VideoItem;
import org.seamless.util.MimeType;

/**
 * Implements OnClickListener itself, so the close, finish and change-device views share the single
 * onClick dispatch below.
 */
public class DlnaTVDialog extends DialogFragment implements View.OnClickListener{

    /**
     * Matched against the selected device's services to find its AVTransport endpoint; both play
     * and stopPlayback look it up this way.
     */
    private static final ServiceType avTransportType = new UDAServiceType("AVTransport");

    /**
     * One shared dialog is reused across newInstance calls, so its fields (selected device, UPnP
     * binding state, device and source lists) persist between showings.
     */
    private static DlnaTVDialog instance;
    /**
     * Creates the dialog on the first call and replaces its channel on every call. setChannel also
     * rebuilds the source items and samples the active network type, which onCreateView later
     * reads to choose the searching or Wi-Fi error view.
     */
    public static DlnaTVDialog newInstance(ChannelInfo channel){
        Log.i("DlnaTVDialog", "DlnaTVDialog instance:" + channel);
        if(instance == null){
            instance = new DlnaTVDialog();
        }
        instance.setChannel(channel);
        return instance;
    }

    /**
     * Taken from the UPnP manager in play. stopPlayback returns without sending Stop while this is
     * null, so Stop can only be sent after some play attempt reached that assignment.
     */
    private ControlPoint controlPoint;

    /**
     * Wi-Fi IP as the decimal string of WifiInfo.getIpAddress; onNetworkTypeChanged compares
     * against it to detect a network switch.
     */
    private String wifiAddress;
    /**
     * Keeps bindUpnpService to a single binding for the shared instance, although onCreateView
     * runs on each showing; nothing resets it.
     */
    private boolean upnpBound;
    private UpnpManager upnpManager;
    /**
     * True from a device tap until finish or Wi-Fi loss. showWifiError only resets the layouts and
     * deselects the device when this is set.
     */
    private boolean playing;
    private boolean paused;
    /**
     * Set when the Wi-Fi address changes; only message 4 clears it.
     */
    private boolean wifiChanged;

    private PlaybackCallback callback;

    private View noDeviceTips;
    private TextView wifiErrorTip;
    private ListView deviceList;
    private ListView sourceList;
    private ImageView closeButton;
    private ImageView finishButton;
    private TextView statusText;
    private TextView linkDeviceName;

    private ChannelInfo channel;
    private DeviceItem selectedDevice;
    /**
     * Created once in setupLists and handed to the device adapter, so every change to it must be
     * followed by notifyDataSetChanged on the main thread.
     */
    private List<DeviceItem> devices;

    /**
     * Rebuilt in place by refreshSources and never reassigned once created, because the source
     * adapter holds this same list.
     */
    private List<SourceListAdapter.SourceItem> sourceItems;
    private SourceListAdapter.SourceItem selectedSource;

    private DeviceListAdapter deviceAdapter;
    private SourceListAdapter sourceAdapter;
    /**
     * ConnectivityManager network type stored by setChannel or onNetworkTypeChanged; if no active
     * network is found it keeps its previous value, initially 0, which is not TYPE_WIFI.
     */
    private int networkType;

    private View playingLayout;
    private View searchDeviceLayout;
    private ImageView searchLoading;

    /**
     * onDialogShown fires in show before the fragment transaction, onDialogDismissed after Stop is
     * sent on dismiss, and onSourceSelected receives the channel's selected index after the
     * source-tap debounce.
     */
    public interface PlaybackCallback{
        void onSourceSelected(int index);
        void onDialogShown();
        void onDialogDismissed();
    }

    /**
     * Arguments land in the library's VideoItem slots in the order passed: id, "0" as parent ID,
     * the parentId argument as item title and "unknow" as creator. The title argument becomes the
     * resource value; play passes the stream URL there.
     */
    private String buildMetadata(String title, String id, String parentId, String creator){
        Res res = new Res(new MimeType("*","*"),0L, title);
        VideoItem didl = new VideoItem(id, "0", parentId, "unknow", res);
        String metaData = buildDidl(didl);
        Log.e("DlnaTVDialog", "metadata: " + metaData);
        return metaData;
    }

    /**
     * Serialises one DIDL-Lite item by hand: id, parent ID and restricted flag as attributes, then
     * title, artist, class, the current time as date, and the first resource as a res element.
     * Title and resource value are XML-escaped; the creator only has angle brackets replaced.
     */
    private String buildDidl(DIDLObject didlObject){
        StringBuilder builder = new StringBuilder();
        builder.append("<?xml version=\"1.0\"?>");
        builder.append("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" " +
                "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\" " +
                "xmlns:dlna=\"urn:schemas-dlna-org:metadata-1-0/\">");
        // The restricted flag is written as "1" or "0" rather than Java's true or false.
        builder.append(String.format("<item id=\"%s\" parentID=\"%s\" restricted=\"%s\">",
                didlObject.getId(), didlObject.getParentID(), didlObject.isRestricted() ? "1" : "0"));
        builder.append(String.format("<dc:title>%s</dc:title>", escapeXml(didlObject.getTitle())));
        String creator = didlObject.getCreator();
        // Example: a creator of "a<b>" is written as "a_b_".
        creator = creator != null?creator.replaceAll("<", "_").replaceAll(">", "_"):creator;
        builder.append(String.format("<upnp:artist>%s</upnp:artist>", creator));
        builder.append(String.format("<upnp:class>%s</upnp:class>", didlObject.getClazz().getValue()));
        // Local time with seconds and no zone offset.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        builder.append(String.format("<dc:date>%s</dc:date>", dateFormat.format(new Date())));
        Res resource = didlObject.getFirstResource();
        if(resource != null) {
            // Stays empty when the resource has no ProtocolInfo, so the res tag then has no
            // protocolInfo attribute.
            String protocolInfo = "";
            ProtocolInfo pinfo = resource.getProtocolInfo();
            if (pinfo != null) {
                protocolInfo = String.format("protocolInfo=\"%s:%s:%s:%s\"",
                        pinfo.getProtocol(),
                        pinfo.getNetwork(),
                        pinfo.getContentFormat(),
                        pinfo.getAdditionalInfo());
            }
            Log.e("DlnaTVDialog", "protocolinfo: " + protocolInfo);
            // Missing or empty resolution and duration are dropped, so a bare resource gives a tag
            // with spare spaces, which is still well-formed XML.
            builder.append(String.format("<res %s %s %s>",
                    protocolInfo,
                    resource.getResolution() != null && resource.getResolution().length() > 0 ? String.format("resolution=\"%s\"", resource.getResolution()) : "",
                    resource.getDuration() != null && resource.getDuration().length() > 0 ? String.format("duration=\"%s\"", resource.getDuration()) : ""));
            // Escaping turns & in a URL's query string into &amp; inside the element.
            builder.append(escapeXml(resource.getValue()));
            builder.append("</res>");
        }
        builder.append("</item>");
        builder.append("</DIDL-Lite>");
        return builder.toString();
    }

    // 转义 XML 特殊字符，null 原样返回
    private static String escapeXml(String text){
        return text != null ? TextUtils.htmlEncode(text) : text;
    }

    /**
     * Message codes: 4 refreshes the device search and clears wifiChanged, 5 redraws the device
     * list's selection marks, and 6 reports the selected source index to the callback.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                // Re-runs discovery for the current network; the flag is cleared even when no
                // manager exists yet.
                case 4:
                    if(upnpManager != null) {
                        upnpManager.refreshDevices();
                    }
                    wifiChanged = false;
                    break;
                case 5:
                    // Only selection marks come this way. While paused, redraws are skipped and the
                    // marks only catch up on a later 5.
                    if (!paused) {
                        deviceAdapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    // Runs 500 ms after the last source tap, since each tap removes any pending 6
                    // before queueing a new one. Falls back to index 0 when no channel is set.
                    if(callback != null){
                        callback.onSourceSelected(channel != null?channel.getSelectedIndex():0);
                    }
                    break;
            }
        }
    };

    /**
     * Registry events come on the network's threads; the devices list and its adapter are changed
     * on the main looper.
     */
    public class DeviceDiscoveryListener extends DefaultRegistryListener{
        @Override
        public void deviceAdded(Registry registry, final Device device) {
            super.deviceAdded(registry, device);
            // The device parameter is final so the posted Runnable can capture it for the
            // main-thread update.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceAdded(device);
                }
            });
        }

        @Override
        public void deviceRemoved(Registry registry, final Device device) {
            super.deviceRemoved(registry, device);
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    onDeviceRemoved(device);
                }
            });
        }
    }

    /**
     * Only MediaRenderer devices are kept. If an entry with the same friendly name exists it is
     * removed first, so a re-announced renderer appears once, at the end and unselected.
     */
    private void onDeviceAdded(Device device) {
        String friendlyName = device.getDetails().getFriendlyName();
        // Compares only the type's short name, so a MediaRenderer of any version matches.
        if ("MediaRenderer".equals(device.getType().getType())) {
            Log.i("DlnaTVDialog", "dlna add device:"+friendlyName);
            for(int i=0;i<devices.size();i++){
                DeviceItem item = devices.get(i);
                // Friendly names act as identity here: two renderers with the same name replace
                // each other in the list.
                if(item.getDevice().getDetails().getFriendlyName().equals(friendlyName)){
                    devices.remove(item);
                    // Stops at the first match, so the loop never continues over the list it just
                    // modified.
                    break;
                }
            }
            devices.add(new DeviceItem(device,false));
            // The adapter is told in the same step, paused or not, so the list view never lays
            // out a count it has not been told of.
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removes by equality with a fresh unselected DeviceItem, so the match depends on
     * DeviceItem.equals; the log shows whether anything was removed. Unlike onDeviceAdded, there
     * is no device-type filter.
     */
    private void onDeviceRemoved(Device device) {
        Log.i("DlnaTVDialog","dlna removed device:" + device.getDetails().getFriendlyName() +
                " "+devices.remove(new DeviceItem(device, false)));
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the device and source adapters and installs their tap handlers. It runs on each
     * onCreateView and reuses the existing devices list, so renderers already found appear in the
     * new view.
     */
    private void setupLists(){
        if(devices == null){
            devices = new ArrayList<>();
        }
        deviceAdapter = new DeviceListAdapter(getActivity(),devices);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("DlnaTVDialog","device onItemClick：" + position);
                // Sends Stop to the previously selected device before switching, even when the
                // same row is tapped again.
                if(selectedDevice != null) {
                    stopPlayback();
                    selectedDevice.setSelected(false);
                }
                selectedDevice = devices.get(position);
                DeviceItem item = selectedDevice;
                item.setSelected(true);
                // The selection redraw goes through message 5, so it is skipped while the fragment
                // is paused.
                uiHandler.sendEmptyMessage(5);
                searchDeviceLayout.setVisibility(View.GONE);
                playingLayout.setVisibility(View.VISIBLE);
                linkDeviceName.setText(item.getDevice().getDetails().getFriendlyName());
                sourceAdapter.notifyDataSetChanged();
                statusText.setText("正在投屏...");
                // Set before play runs, so showWifiError resets this layout even if play returns
                // early.
                playing = true;
                play();
            }
        });

        // Fills sourceItems before the adapter is created; with no channel, sourceItems stays null
        // or keeps the previous channel's items.
        refreshSources();
        sourceAdapter = new SourceListAdapter(getActivity(),sourceItems);
        sourceList.setAdapter(sourceAdapter);
        sourceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The channel is updated first so refreshSources marks the tapped row and moves
                // selectedSource to it.
                channel.setSelectedIndex(position);
                refreshSources();
                sourceAdapter.notifyDataSetChanged();
                statusText.setText("正在切换:" + sourceItems.get(position).getName());
                // Debounce example: taps at 0 ms and 300 ms leave one message 6, due at 800 ms, so
                // the callback fires once with the last index.
                uiHandler.removeMessages(6);
                uiHandler.sendEmptyMessageDelayed(6,500);
            }
        });
    }

    /**
     * Rebuilds the shared sourceItems list from the channel's sources, marking the entry at the
     * selected index and pointing selectedSource at it. With no channel the list is untouched; if
     * the index is out of range nothing is marked and selectedSource keeps its old value.
     */
    private void refreshSources(){
        if(channel == null){
            return;
        }
        if(sourceItems == null){
            sourceItems = new ArrayList<>();
        }
        sourceItems.clear();
        List<LiveSource> sources = channel.getSources();
        for(int i=0;i<sources.size();i++){
            LiveSource source = sources.get(i);
            SourceListAdapter.SourceItem item = new SourceListAdapter.SourceItem(source.getName(),false);
            if(channel.getSelectedIndex() == i){
                item.setSelected(true);
                selectedSource = item;
            }
            sourceItems.add(item);
        }
    }

    /**
     * Creates the UPnP manager with this dialog's discovery listener and binds the UPnP service
     * through the application context, so the binding is not tied to this fragment's activity.
     */
    private void bindUpnpService(){
        Log.i("DlnaTVDialog","bindUpnpServices:" + upnpBound);
        if(upnpBound){
            return;
        }
        upnpManager = new UpnpManager(App.getInstance(),new DeviceDiscoveryListener());
        upnpManager.init();
        App.getInstance().bindService(
                new Intent(App.getInstance(), AndroidUpnpServiceImpl.class),
                upnpManager.getServiceConnection(),
                Context.BIND_AUTO_CREATE
        );
        // Set as soon as bindService is called, not when the connection completes; play returns
        // early while the manager's control point is still null.
        upnpBound = true;
    }

    /**
     * Clears the mark but keeps the selectedDevice reference, so a later stopPlayback still knows
     * where to send Stop. The redraw is queued 500 ms later as message 5, replacing any pending
     * one.
     */
    private void deselectDevice(){
        if(selectedDevice != null){
            selectedDevice.setSelected(false);
            uiHandler.removeMessages(5);
            uiHandler.sendEmptyMessageDelayed(5, 500);
        }
    }

    /**
     * Sends an asynchronous Stop to the selected device's AVTransport service. Returns silently if
     * there is no device, no such service or no control point yet; failures are only logged.
     */
    private void stopPlayback(){
        if(selectedDevice == null){
            return;
        }
        final Service avTransport = selectedDevice.getDevice().findService(avTransportType);
        if(NullChecks.isNull(avTransport)){
            return;
        }
        if(controlPoint == null){
            return;
        }
        controlPoint.execute(new Stop(avTransport) {
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Log.e("DlnaTVDialog", "STOP failed:" + defaultMsg);
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("DlnaTVDialog","DlnaTVDialog onCreate:");
        super.onCreate(savedInstanceState);
        // Applied in onCreate, before the dialog itself is created, so the title bar is never
        // shown.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("DlnaTVDialog","DlnaTVDialog onCreateView:");
        View v = inflater.inflate(R.layout.dialog_tv_dlna,container);
        deviceList = (ListView)v.findViewById(R.id.device_list);
        sourceList = (ListView)v.findViewById(R.id.source_list);
        closeButton = (ImageView)v.findViewById(R.id.close_btn);
        finishButton = (ImageView)v.findViewById(R.id.finish_dlna);
        statusText = (TextView)v.findViewById(R.id.dlna_status);
        linkDeviceName = (TextView)v.findViewById(R.id.link_device_name);
        searchLoading = (ImageView)v.findViewById(R.id.search_loading);
        closeButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        noDeviceTips = v.findViewById(R.id.no_device_tips);
        wifiErrorTip = (TextView)v.findViewById(R.id.wifi_error_tip);
        playingLayout = v.findViewById(R.id.playing_layout);
        searchDeviceLayout = v.findViewById(R.id.search_device_layout);
        v.findViewById(R.id.dlna_change_device).setOnClickListener(this);
        // Discovery callbacks are posted to the main looper, so they run only after this method
        // returns, by which time setupLists has created devices and deviceAdapter.
        bindUpnpService();
        setupLists();
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialogAnim;
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(params);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.rgb_ffffff);

        if(networkType == ConnectivityManager.TYPE_WIFI) {
            showSearching();
        }else{
            showWifiError();
        }
        return v;
    }

    @Override
    public void onPause() {
        Log.i("DlnaTVDialog","onPause");
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // The callback is told before the fragment transaction is committed, so the host hears of
        // the showing before this dialog's lifecycle methods run.
        if(callback != null){
            callback.onDialogShown();
        }
        super.show(manager, tag);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i("DlnaTVDialog","onHiddenChanged:" + hidden);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Order: the mark is cleared and its redraw queued, then Stop is sent to the
        // still-referenced device, then the host is told.
        deselectDevice();
        stopPlayback();
        if(callback != null){
            callback.onDialogDismissed();
        }
    }

    /**
     * Switches to the Wi-Fi error view and stops the search spinner; while casting, it also
     * returns to the device search layout and clears the device mark.
     */
    private void showWifiError(){

        // Emptying the address makes the next Wi-Fi connection with a different IP string count as
        // changed and trigger a device reload.
        wifiAddress = "";
        wifiErrorTip.setVisibility(View.VISIBLE);
        deviceList.setVisibility(View.GONE);
        searchLoading.clearAnimation();
        ToastUtils.show("wifi连接已断开");
        if(playing) {
            playingLayout.setVisibility(View.GONE);
            searchDeviceLayout.setVisibility(View.VISIBLE);
            deselectDevice();
            playing = false;
        }
    }

    private void showSearching(){
        wifiErrorTip.setVisibility(View.GONE);
        deviceList.setVisibility(View.VISIBLE);
        startSearchAnimation();
    }

    /**
     * Requires upnpManager, which exists only after the first onCreateView has bound the service.
     */
    private void reloadDeviceList(){
        Log.i("DlnaTVDialog","reloadDeviceList" );
        upnpManager.refreshDevices();
    }

    /**
     * 开始选台投屏
     */
    public void play(){
        Log.i("DlnaTVDialog","play");
        if(NullChecks.isNull(channel)){
            return;
        }
        if(channel.getUrl() == null){
            return;
        }
        // The item label is "channel-source"; selectedSource must already be set, which
        // refreshSources does when the channel's selected index is in range.
        String metaData = buildMetadata(channel.getUrl(),
                "id","" + this.channel.getName()+"-"+selectedSource.getName(), "0");
        Service avTransport = null;
        if(selectedDevice != null){
            avTransport = selectedDevice.getDevice().findService(avTransportType);
        }
        if(NullChecks.isNull(avTransport)){
            return;
        }
        // Cached in the field so stopPlayback can reuse the same control point.
        controlPoint = upnpManager.getControlPoint();
        if(NullChecks.isNull(controlPoint)){
            return;
        }
        // The action runs asynchronously and its success or failure arrives off the main thread,
        // hence the status updates below are posted to the main looper.
        SetAVTransportURI playHandler = new SetAVTransportURI(avTransport, channel.getUrl(),
                metaData) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                Log.i("DlnaTVDialog","dlna play success:" + channel);
                // The 500 ms delay lets the casting text set on tap show first. channel and
                // selectedSource are read when the Runnable runs, so a source switched meanwhile
                // is the one shown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("正在播放:"+channel.getName()+"-"+selectedSource.getName());
                    }
                }, 500);
            }
            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                Log.e("DlnaTVDialog","play error:" + defaultMsg);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        statusText.setText("投屏失败");
                    }
                }, 500);
            }
        };
        controlPoint.execute(playHandler);
    }

    /**
     * Stores the type and shows searching on Wi-Fi or the error view otherwise. On Wi-Fi, only a
     * changed address reloads the devices and sets wifiChanged.
     */
    public void onNetworkTypeChanged(int type){
        networkType = type;
        if(type == ConnectivityManager.TYPE_WIFI){
            showSearching();
            WifiInfo info = ((WifiManager) App.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE))
                                                    .getConnectionInfo();
            String address = "";
            if(info != null){
                // getIpAddress packs the IPv4 address into an int, so appending it gives its
                // decimal form; an unknown address reads as 0.
                address += info.getIpAddress();
            }
            Log.i("DlnaTVDialog", "net wifi:" + address);
            // Example: reconnecting to the same network yields the same string and skips the
            // reload, while after showWifiError emptied wifiAddress any non-empty address compares
            // unequal.
            if(!address.equals(wifiAddress)){
                wifiAddress = address;
                wifiChanged = true;
                reloadDeviceList();
            }
        }else{
            showWifiError();
        }
    }

    public void setCallback(PlaybackCallback callback){
        this.callback = callback;
    }

    /**
     * Spins the loading icon counter-clockwise about its centre at an even speed, one turn per
     * second, for 1000 turns (the first plus 999 repeats), holding the last frame afterwards.
     */
    public void startSearchAnimation(){
        RotateAnimation rotateAnimation = new RotateAnimation(
                360f, //开始角度
                0,  //结束角度
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(999);
        searchLoading.startAnimation(rotateAnimation);
    }

    /**
     * Stores the channel and rebuilds source items. newInstance calls it before any view exists,
     * so it touches only data; the active network type is sampled now, and the previous value is
     * kept when there is no active network.
     */
    public void setChannel(ChannelInfo info){
        this.channel = info;
        refreshSources();
        ConnectivityManager connectivityManager = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null){
            NetworkInfo networkInfo= connectivityManager.getActiveNetworkInfo();
            if(networkInfo != null){
                networkType = networkInfo.getType();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            // Finish resets to the search layout and clears playing before the dismiss below,
            // whose onDismiss then sends Stop.
            case R.id.finish_dlna:
                playingLayout.setVisibility(View.GONE);
                searchDeviceLayout.setVisibility(View.VISIBLE);
                playing = false;
                // 继续执行关闭
            case R.id.close_btn:
                dismiss();
                break;
            // Only swaps layouts; the device stays selected and keeps casting until another device
            // is tapped or the dialog closes.
            case R.id.dlna_change_device:
                searchDeviceLayout.setVisibility(View.VISIBLE);
                playingLayout.setVisibility(View.GONE);
                break;
        }
    }
}
