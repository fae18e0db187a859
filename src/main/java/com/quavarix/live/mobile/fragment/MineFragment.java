/*
 * Drives the personal page. It shows the logged-in user's name and avatar or a login prompt,
 * starts WeChat authorization when a logged-out user taps the header, and opens the message,
 * favourites and settings screens. An intent whose action marks token success carries the token
 * fields into handleIntent, which passes them to EpgPresenter.login and shows the loading view.
 * The UserContract callbacks then hide the loading view and either fill in the user or show an
 * error toast. A broadcast receiver registered in initViews and removed in onDetach resets the
 * page when the logout broadcast arrives.
 */
package com.quavarix.live.mobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.quavarix.live.mobile.App;
import com.quavarix.live.mobile.R;
import com.quavarix.live.mobile.activity.MessageCenterActivity;
import com.quavarix.live.mobile.activity.MyCollectionActivity;
import com.quavarix.live.mobile.activity.SettingActivity;
import com.quavarix.live.mobile.base.BasePresenter;
import com.quavarix.live.mobile.contract.UserContract;
import com.quavarix.live.mobile.bean.WeixinToken;
import com.quavarix.live.mobile.db.User;
import com.quavarix.live.mobile.presenter.EpgPresenter;
import com.quavarix.live.mobile.util.WeChatUtil;
import com.quavarix.live.mobile.widget.LiveChannelLoadingView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * 首页我的
 */
public class MineFragment extends BaseFragment implements 
            View.OnClickListener,UserContract.Callback {

	private View headLayout;
	private View favLayout;
	private View messageLayout;
	private SimpleDraweeView userIconView;
	private SimpleDraweeView settingView;
	private TextView mainTextView;
	private TextView subTextView;
	private LiveChannelLoadingView loadingView;
	private View arrowView;
	/**
	 * Null while logged out; updateUserInfo must only run once it is set.
	 */
	private User user;
	/**
	 * Kept across intents, so handleIntent can act on an action taken from an earlier intent.
	 */
	private String action;
	private IWXAPI wxApi;
	
	/**
	 * Static, so the one-second header click guard is shared by every instance of this fragment.
	 */
	private static long lastClickTime;

    /**
     * Clears the user and puts back the logged-out texts and the default icon.
     */
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 退出登录成功
            user = null;
            mainTextView.setText("微信登录");
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText("登录即享更多特权");

			userIconView.setActualImageResource(R.drawable.user_icon_default);
        }
    };
	
	/**
	 * Asks the WeChat app for authorization with the listed scopes; wxApi is created in initViews,
	 * so this needs initViews to have run.
	 */
	private void sendWxAuth(){
		SendAuth.Req request = new SendAuth.Req();
		request.scope = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
		request.state = "none";
		wxApi.sendReq(request);
	}
	
	/**
	 * Needs a non-null user. The avatar URI is set first and then replaced by a controller for the
	 * same URI so that imageListener logs the load result; passing the old controller lets Fresco
	 * reuse it.
	 */
	private void updateUserInfo(){
		mainTextView.setText(user.getUserName());
		subTextView.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(user.getAvatar())){
			userIconView.setImageURI(Uri.parse(user.getAvatar()));
			ImageRequest imageRequest = ImageRequestBuilder
	                .newBuilderWithSource(Uri.parse(user.getAvatar()))
	                .build();
			DraweeController controller = Fresco.newDraweeControllerBuilder()
	                .setImageRequest(imageRequest)
	                .setOldController(userIconView.getController())
	                .setControllerListener(imageListener)
	                .build();
			userIconView.setController(controller);
		}
	}
	
	/**
	 * Only logs load events; neither success nor failure changes the UI.
	 */
	protected ControllerListener<ImageInfo> imageListener = new BaseControllerListener<ImageInfo>() {

		@Override
		public void onFinalImageSet(@Nullable String  id, @Nullable ImageInfo imageInfo,
				@Nullable Animatable anim) {
			if (imageInfo != null) {
				Log.i("MineFragment", "onFinalImageSet:" + id);
			}
		}

		@Override
		public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
			Log.i("MineFragment", "onIntermediateImageSet:" + id);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			Log.i("MineFragment", "onFailure:" + id
					+ ",加载微信头像失败!");
		}
    };

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_mine, container, false);
	}

	/**
	 * Returns an EpgPresenter, which initViews and handleIntent cast presenter back to.
	 */
	protected EpgPresenter newPresenter() {
	    return new EpgPresenter();
	}

	

	@Override
	public void onLoginFailed(int errorCode, String message) {
		// Hides the loading view shown by handleIntent and shows the error code and message.
		loadingView.setVisibility(View.GONE);
		Toast.makeText(App.getAppContext(), "微信登录失败:"+errorCode+","+message, Toast.LENGTH_SHORT).show();
	}


	/**
	 * A new intent with no "action" extra reuses the action kept from an earlier intent, if any. An
	 * empty action ends handling.
	 */
	@Override
	public void handleIntent(Intent intent) {
		if(intent.hasExtra("action")){
			action = intent.getStringExtra("action");
 
			Log.d("MineFragment", "action:"+action);
			if(TextUtils.isEmpty(action)){
				return;
			}
		}
		
		// The comparison ignores case, and a null action never matches. On a match the token
		// fields from the extras go to the presenter's login, and the loading view stays up until
		// a callback hides it.
		if("com.quavarix.live.mobile.action.WX_ACESS_TOKEN_SUCCESS".equalsIgnoreCase(action)){
		    WeixinToken token = new WeixinToken();
            token.setUnionId(intent.getStringExtra("unionid"));
            token.setOpenId(intent.getStringExtra("openid"));
            token.setAccessToken(intent.getStringExtra("access_token"));
            token.setRefreshToken(intent.getStringExtra("refresh_token"));
            token.setScope(intent.getStringExtra("scope"));
		    ((EpgPresenter) presenter).login(token);
		    loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onUserInfoLoaded(User user) {
		// The loading view is hidden before the view check; the user is stored and shown only if
		// the view still exists.
		loadingView.setVisibility(View.GONE);
		if (isViewGone()) {
			Log.d("MineFragment", "fragment is desotryed");
			return;
		}
		this.user = user;
		//UI 更新 
		updateUserInfo();
	}

	public boolean isWeChatInstalled(Context context) {
        boolean result = false;
        // The SDK check comes first. If it says no, the installed package list is scanned for the
        // WeChat package name, ignoring case, and a null list yields false.
        if (wxApi.isWXAppInstalled()) {
            result = true;
        } else {
            // 遍历已安装应用检查
            PackageManager manager = context.getPackageManager();
            List<PackageInfo> packages = manager.getInstalledPackages(0);
            if (packages != null) {
                for (int idx = 0; idx < packages.size(); idx++) {
                    PackageInfo packageInfo = packages.get(idx);
                    if (packageInfo.packageName.equalsIgnoreCase("com.tencent.mm")) {
                        result = true;
                        break;
                    }
                }
            }
        }
        return result;
    }

	@Override
	protected BasePresenter createPresenter() {
		return newPresenter();
	}
	
	@Override
	protected void initViews() {
		super.initViews();

		headLayout = rootView.findViewById(R.id.head_layout);
		favLayout =  rootView.findViewById(R.id.fav_layout);
		messageLayout =  rootView.findViewById(R.id.message_layout);

		headLayout.setOnClickListener(this);
		favLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);
		userIconView = (SimpleDraweeView) rootView.findViewById(R.id.img_user_icon);
		settingView = (SimpleDraweeView) rootView.findViewById(R.id.img_user_setting);
		settingView.setOnClickListener(this);
		mainTextView = (TextView) rootView.findViewById(R.id.tv_main_text);
		subTextView = (TextView) rootView.findViewById(R.id.tv_sub_text);
		arrowView = rootView.findViewById(R.id.img_user_arrow);
		loadingView = (LiveChannelLoadingView) rootView.findViewById(R.id.loadingView);
		// wxApi is created here, so sendWxAuth and isWeChatInstalled only work after initViews.
		wxApi = WXAPIFactory.createWXAPI(getContext(), WeChatUtil.APP_ID, false);
		//获取用户信息
		user = ((EpgPresenter)(presenter)).getUser();
		// A stored user hides the arrow and shows the profile; without one the arrow stays visible
		// next to the login prompt.
		if(user!=null){
			//更新UI	
			arrowView.setVisibility(View.GONE);
			updateUserInfo();
		}else{
			arrowView.setVisibility(View.VISIBLE);
		}

		//添加用户登出通知
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavarix.live.mobile.action.USER_LOGOUT_SCCESS");
        // Registered with the context here and unregistered in onDetach.
        getContext().registerReceiver(logoutReceiver, filter);
	}

	@Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(R.id.head_layout == id){
			long currentTime = System.currentTimeMillis();
			// Taps within 1000 ms of the last accepted tap are dropped: after a tap at 5000, one
			// at 5600 is ignored and one at 6100 goes through.
			if (currentTime - lastClickTime < 1000) {
				return;
			}
			lastClickTime = currentTime;
			// For a logged-in user the tap only updates the click time.
			if(user == null){
				//登录用户信息
				if (!isWeChatInstalled(App.getAppContext())) {
                    Toast.makeText(App.getAppContext(), R.string.str_wx_not_install_tip, Toast.LENGTH_SHORT).show();
                } else {
                    sendWxAuth();
                }
			}
		}else if (R.id.message_layout == id) {
			//消息中心
			startActivity(new Intent(getContext(), MessageCenterActivity.class));
		} else if (R.id.fav_layout == id) {
			//我的收藏界面
			startActivity(new Intent(getContext(), MyCollectionActivity.class));
		}else if(R.id.img_user_setting == id){
			//设置界面
			startActivity(new Intent(getContext(), SettingActivity.class));
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		// Pairs with the registration in initViews.
		getContext().unregisterReceiver(logoutReceiver);
	}
}
