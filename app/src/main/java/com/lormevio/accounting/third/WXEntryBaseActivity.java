/*
 * Receives WeChat SDK replies for the login started by ThirdPartyLogin.startWechatLogin and for
 * shares, showing a loading view while it works. The SDK calls a weakly held handler, which
 * forwards to onResp2. For a login it checks the one-shot state, then on an IO thread swaps the
 * code for an access token and fetches the user's profile, and builds a success or error result on
 * the main thread. Every outcome is set as this activity's result and also cached through
 * ThirdPartyLogin.setPendingResult before finishing, and onResume returns any cached result.
 */
package com.lormevio.accounting.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.MaterialLoadingDrawable;
import android.view.View;
import android.view.Window;

import com.lormevio.accounting.R;
import com.lormevio.accounting.third.ThirdPartyLogin.LoginUserInfo;
import com.lormevio.accounting.tinker.app.AppKeys;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import org.json.JSONObject;

import static com.lormevio.accounting.third.ThirdPartyLogin.LOGIN_TYPE_WECHAT;

public abstract class WXEntryBaseActivity extends Activity {

	/**
	 * Compared with BaseResp.getType(); responses of any other type match neither case, so no
	 * result is set and the activity stays open.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1;
	private static final int RETURN_MSG_TYPE_SHARE = 2;

	private IWXAPI wxApi;
	private WXEventHandler handler;

	/**
	 * The SDK holds this handler, so the activity is referenced weakly; calls are dropped once it
	 * has been collected.
	 */
	private static class WXEventHandler implements IWXAPIEventHandler {

		WeakReference<WXEntryBaseActivity> activityRef;

		public WXEventHandler(WXEntryBaseActivity entryBaseActivity) {
			activityRef = new WeakReference<>(entryBaseActivity);
		}

		@Override
		public void onReq(BaseReq baseReq) {
			WXEntryBaseActivity that = activityRef.get();
			if (that != null) {
				that.onReq2(baseReq);
			}
		}

		@Override
		public void onResp(BaseResp baseResp) {
			WXEntryBaseActivity that = activityRef.get();
			if (that != null) {
				that.onResp2(baseResp);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wxentry);

		final View loadingView = findViewById(R.id.loading);
		loadingView.setBackgroundDrawable(new MaterialLoadingDrawable(this, loadingView));

		handler = new WXEventHandler(this);

		// Always null on a new instance; without WeChat installed an error result is returned
		// before registering or handling the intent.
		if (wxApi == null) {
			wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), AppKeys.APP_ID, false);
			if (!wxApi.isWXAppInstalled()) {
				setResult(RESULT_OK, ThirdPartyLogin.buildErrorResult(LOGIN_TYPE_WECHAT, "未安装微信客户端！", null));
				finish();
				return;
			}
			wxApi.registerApp(AppKeys.APP_ID);
		}

		// Hands the launching intent to the SDK, which calls the handler for any request or
		// response it carries.
		wxApi.handleIntent(getIntent(), handler);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent keeps getIntent consistent with the intent just handled.
		setIntent(intent);
		wxApi.handleIntent(intent, handler);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Returns a cached result and finishes on resume, so a result stored while this activity
		// was not in front is still delivered.
		if (ThirdPartyLogin.getPendingResult() != null) {
			setResult(RESULT_OK, ThirdPartyLogin.getPendingResult());
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the SDK link and drops the handler so neither outlives the activity.
		wxApi.detach();
		wxApi = null;
		handler = null;
	}

	public void onReq2(BaseReq req) {
		// ignore
	}

	/**
	 * Each finished login or share path both sets the activity result and caches it, so
	 * handleLoginResult gets it either from data or from the cache.
	 */
	public void onResp2(BaseResp resp) {
		switch (resp.getType()) {
			case RETURN_MSG_TYPE_LOGIN:
				final SendAuth.Resp wxResp = (SendAuth.Resp) resp;
				if (wxResp.errCode == BaseResp.ErrCode.ERR_OK) {
					// The state must match the one made for this request; on a mismatch an error
					// is returned and no token is requested.
					if (ThirdPartyLogin.verifyWechatState(wxResp.state)) {
						requestAccessToken(wxResp.code);
					} else {
						final Intent resultData = ThirdPartyLogin.buildErrorResult(LOGIN_TYPE_WECHAT, "微信登录获取token失败！", new Throwable("weixin auth error: state mismatch"));
						ThirdPartyLogin.setPendingResult(resultData);
						setResult(RESULT_OK, resultData);
						finish();
					}
				} else if (wxResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL || wxResp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
					final Intent resultData = ThirdPartyLogin.buildCancelResult(LOGIN_TYPE_WECHAT);
					ThirdPartyLogin.setPendingResult(resultData);
					setResult(RESULT_OK, resultData);
					finish();
				} else {
					final String errMsg = "weixin auth error (" + wxResp.errCode + "):" + wxResp.errStr;
					final Intent resultData = ThirdPartyLogin.buildErrorResult(LOGIN_TYPE_WECHAT, "微信登录获取token失败！", new Throwable(errMsg));
					ThirdPartyLogin.setPendingResult(resultData);
					setResult(RESULT_OK, resultData);
					finish();
				}
				break;
			case RETURN_MSG_TYPE_SHARE:
				final Intent shareResult;
				// Denied authorization has no case here, so for shares it falls to the error
				// result.
				switch (resp.errCode) {
					case BaseResp.ErrCode.ERR_OK:
						shareResult = ShareLauncher.createSuccessResult(ShareLauncher.CHANNEL_UNKNOWN);
						break;
					case BaseResp.ErrCode.ERR_USER_CANCEL:
						shareResult = ShareLauncher.createCancelResult(ShareLauncher.CHANNEL_UNKNOWN);
						break;
					default:
						shareResult = ShareLauncher.createErrorResult(ShareLauncher.CHANNEL_UNKNOWN, resp.errStr, null);
						break;
				}
				setResult(RESULT_OK, shareResult);
				ThirdPartyLogin.setPendingResult(shareResult);
				finish();
				break;
		}
	}

	private void requestAccessToken(final String code) {
		// Two GET requests in a row: the code is exchanged for an access token and openid, then
		// both are used to fetch the profile; work runs on the IO scheduler and results are
		// handled on the main thread.
		Observable.create(new Observable.OnSubscribe<LoginUserInfo>() {
			@Override
			public void call(Subscriber<? super LoginUserInfo> subscriber) {
				final StringBuilder urlStr = new StringBuilder();
				urlStr.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
				urlStr.append("appid=").append(AppKeys.APP_ID);
				urlStr.append("&secret=").append(AppKeys.APP_SECRET);
				urlStr.append("&code=").append(code);
				urlStr.append("&grant_type=authorization_code");

				final Request req = new Request.Builder().url(urlStr.toString()).get().build();
				try {
					final OkHttpClient client = new OkHttpClient();
					Response resp = client.newCall(req).execute();

					// A non-200 status closes the response and reports it, e.g. a 500 gives a
					// message ending in "code=500".
					if (resp.code() != 200) {
						resp.close();
						subscriber.onError(new RuntimeException("微信登录请求token失败！code=" + resp.code()));
						return;
					}

					// optString returns an empty string for a missing key, so absent fields become
					// "" rather than failing.
					final JSONObject tokenObj = new JSONObject(resp.body().string());
					final String openId = tokenObj.optString("openid");

					final String userInfoUrl = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s", tokenObj.optString("access_token"), openId);

					resp = client.newCall(new Request.Builder().url(userInfoUrl).get().build()).execute();

					if (resp.code() != 200) {
						resp.close();
						subscriber.onError(new RuntimeException("微信登录获取个人信息失败！code=" + resp.code()));
						return;
					}

					final JSONObject infoObj = new JSONObject(resp.body().string());

					// Values are passed in the constructor's order, with unionid second.
					subscriber.onNext(new LoginUserInfo(
							infoObj.optString("openid"),
							infoObj.optString("unionid"),
							infoObj.optString("nickname"),
							infoObj.optString("headimgurl"),
							infoObj.optString("sex")
					));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}
			}
		}).subscribeOn(Schedulers.io()) // 异步
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<LoginUserInfo>() {
					// Nothing is needed here because onNext already finishes the activity.
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable tr) {
						// Any failure, including a network or JSON exception, becomes one error
						// result carrying the Throwable.
						final Intent resultData = ThirdPartyLogin.buildErrorResult(LOGIN_TYPE_WECHAT, "微信登录获取用户信息失败", tr);
						setResult(RESULT_OK, resultData);
						ThirdPartyLogin.setPendingResult(resultData);
						finish();
					}

					@Override
					public void onNext(LoginUserInfo userInfo) {
						final Intent resultData = ThirdPartyLogin.buildSuccessResult(LOGIN_TYPE_WECHAT, userInfo);
						setResult(RESULT_OK, resultData);
						ThirdPartyLogin.setPendingResult(resultData);
						finish();
					}
				});
	}


}
