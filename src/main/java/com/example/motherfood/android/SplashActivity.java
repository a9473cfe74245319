/*
 * Launch screen that starts push and analytics, clears the stored location-success flag, and syncs
 * the feedback conversation. It then opens HomeActivity after two seconds. When developer replies
 * arrive from the sync, it sets the new-reply flag that HomeActivity shows as a dot.
 */
package com.example.motherfood.android;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.example.motherfood.R;
import com.example.motherfood.base.BaseActivity;
import com.example.motherfood.base.PageName;
import com.example.motherfood.util.Tools;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@PageName("Splash界面")
public class SplashActivity extends BaseActivity implements SyncListener{
	private Handler handler = new Handler();
	private FeedbackAgent agent;
	private LocationClient mLocClient;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		PushManager.getInstance().initialize(this.getApplicationContext());
		MobclickAgent.updateOnlineConfig(this);
		MyApplication.getInstance().sharedPreferencesFactory.setLocationSuccess(false); 
		agent = new FeedbackAgent(this);
		updateFeedBackUserInfo();
		// This activity is the SyncListener, so the sync results arrive in onReceiveDevReply and
		// onSendUserReply.
		agent.getDefaultConversation().sync(this);
		// 2000 ms delay before opening Home. onDestroy removes this callback.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				goToOthersF(HomeActivity.class);
			}
		}, 2000);
	
		// Posted rather than run inline, so it executes on the main thread after onCreate returns.
		handler.post(new Runnable() {
			@Override
			public void run() {
				MobclickAgent.setDebugMode(true);
				MobclickAgent.openActivityDurationTrack(false);
				MobclickAgent.updateOnlineConfig(SplashActivity.this);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Leaving during the two seconds cancels the move to Home.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * Existing user info and contact map are reused, and only created when null, so other contact
	 * entries are kept and only "phone" is overwritten.
	 */
	private void updateFeedBackUserInfo() {
		UserInfo info = agent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put("phone", Tools.getUserPhoneNumber(this));
		info.setContact(contact);
		agent.setUserInfo(info);
	}
	
	@Override
	public void onReceiveDevReply(List<Reply> replies) {
		// Any non-empty reply list sets the flag. A null or empty list leaves it as it was, never
		// clearing it.
		if(replies != null && replies.size() > 0){
			MyApplication.getInstance().setHasNewReply(true);
			
		}
	}

	@Override
	public void onSendUserReply(List<Reply> replies) {
		
	}
	
}
