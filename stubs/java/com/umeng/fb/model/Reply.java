// Stand-in for the Umeng feedback SDK's Reply: one message of a conversation.
package com.umeng.fb.model;

public class Reply {
	public String reply_id;
	public String content;
	/** "user_reply" or "dev_reply" */
	public String type;
	public long created_at;
	/** user replies: "not_sent" until the service has them, then "sent" */
	public String status;
}
