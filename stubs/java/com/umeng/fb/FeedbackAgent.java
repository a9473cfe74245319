// Stand-in for the Umeng feedback SDK's FeedbackAgent: one conversation kept in shared preferences
// ("umeng_fb") and on the replacement service (see Conversation).
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.UUID;

/**
 * getDefaultConversation stores a random id on its first call and returns that same conversation
 * afterwards; Conversation reads the stored user_info from these preferences when it syncs.
 */
public class FeedbackAgent {
	private final Context context;
	private final SharedPreferences sp;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
		sp = this.context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public UserInfo getUserInfo() {
		String s = sp.getString("user_info", null);
		return s == null ? null : JSON.parseObject(s, UserInfo.class);
	}

	public void setUserInfo(UserInfo info) {
		sp.edit().putString("user_info", JSON.toJSONString(info)).commit();
	}

	public Conversation getDefaultConversation() {
		String id = sp.getString("conversation_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("conversation_id", id).commit();
		}
		return new Conversation(context, id);
	}
}
