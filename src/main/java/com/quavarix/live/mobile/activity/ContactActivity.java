/*
 * Shows QR-code images for contact accounts. onCreate inflates the layout, then loadAccounts
 * parses a cached JSON list from ConfigItem. When that cache is empty, it sends a
 * LiveConfigRequest instead, and the result comes back through onRequestSuccess. Both paths end in
 * applyAccounts, which picks a view by account name and loads the url into it with a Fresco
 * controller that logs image events.
 */
package com.quavarix.live.mobile.activity;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.bean.ContactInfo;
import com.quavarix.live.mobile.db.ConfigItem;
import com.quavarix.live.mobile.request.LiveConfigRequest;
import com.quavarix.live.mobile.result.LiveConfigResult;
import com.velbeno.clientcommon.http.BaseResult;
import com.velbeno.clientcommon.http.HttpClient;
import com.velbeno.clientcommon.http.HttpRequest;
import com.velbeno.clientcommon.http.RequestIdGenerator;

import java.lang.reflect.Type;
import java.util.List;

public class ContactActivity
        extends BaseActivity implements View.OnClickListener {
    private SimpleDraweeView qrCodeView;
    private SimpleDraweeView weiboQrView;
    private SimpleDraweeView backButton;

    /**
     * Logs the image events of the QR code loads.
     */
    protected ControllerListener<ImageInfo> imageListener = new
            BaseControllerListener<ImageInfo>() {


                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo
                        imageInfo) {

                    Log.i("ContactActivity", "onIntermediateImageSet:" + id);
                }

                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable
                        Animatable animatable) {
                    if (imageInfo != null) {
                        // Records whether the callback runs on the main thread, for the log line.
                        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
                        Log.i("ContactActivity", "onFinalImageSet:" + id + "," + mainThread);
                    }
                }


                @Override
                public void onFailure(String id, Throwable throwable) {
                    boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
                    Log.i("ContactActivity", "onFailure:" + id + ",加载二维码图片失败!" + mainThread);
                }

            };

    private void loadQrImage(SimpleDraweeView view, String url) {
        // A null or empty url shows a toast and leaves the view as it was.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(App.getInstance(), "微信公众号二维码url为空", Toast.LENGTH_SHORT).show();
        } else {
            // setImageURI already attaches a controller; the one built below, for the same uri,
            // replaces it and adds imageListener, and setOldController lets Fresco reuse the
            // current controller.
            view.setImageURI(Uri.parse(url));

            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();
            view.setController(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(view.getController())
                    .setControllerListener(imageListener)
                    .build());
        }
    }

    private void applyAccounts(List<ContactInfo.ContactAccount> accounts) {
        // A null or empty list does nothing.
        if (null != accounts && accounts.size() > 0) {
            for (ContactInfo.ContactAccount account : accounts) {
                if (!TextUtils.isEmpty(account.getName())) {
                    // Names match case-insensitively and exactly, including the space inside the
                    // second one; other names are skipped, and a repeated name reloads the same
                    // view with the later url.
                    if (account.getName().equalsIgnoreCase("公众号")) {
                        loadQrImage(qrCodeView, account.getUrl());
                    } else if (account.getName().equalsIgnoreCase("微 博")) {
                        loadQrImage(weiboQrView, account.getUrl());
                    }
                }

            }
        }
    }

    private void loadAccounts() {
        String settings = ConfigItem.getContactUs();
        // A null or empty cache goes to the network; the response arrives in onRequestSuccess
        // because this activity is passed as the callback.
        if (TextUtils.isEmpty(settings)) {
            LiveConfigRequest request = new LiveConfigRequest(this, new LiveConfigResult(this));
            HttpRequest liveConfigHttpRequest = new HttpRequest(this, request, this, RequestIdGenerator.generate());
            HttpClient.getInstance().execute(liveConfigHttpRequest);
        } else {

            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // ContactAccount objects instead of maps.
            Type type = (new TypeToken<List<ContactInfo.ContactAccount>>() {
            }).getType();
            // Gson throws JsonSyntaxException when settings is not a JSON array matching
            // ContactAccount.
            List<ContactInfo.ContactAccount> accounts = new Gson().fromJson(settings, type);
            applyAccounts(accounts);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(this);
        qrCodeView = findViewById(R.id.img_qr_code);
        weiboQrView = findViewById(R.id.img_weibo_qr_code);


    }

    @Override
    public void onRequestCancel(int requestId) {

    }

    @Override
    public void onRequestSuccess(int requestId, BaseResult result) {
        // The cast relies on LiveConfigRequest being the only request this activity sends;
        // requestId is not checked.
        LiveConfigResult liveResult = (LiveConfigResult) result;
        applyAccounts(liveResult.getConfig().getAccounts());
    }

    @Override
    public void onRequestFailure(int requestId, BaseResult result) {

    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BaseActivity.setContentView runs initViews, so the image views are found before
        // loadAccounts may load into them on the cached path.
        setContentView(R.layout.activity_contact);
        loadAccounts();

    }
}
