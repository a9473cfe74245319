// Stand-in for the Umeng update SDK's UpdateResponse: the latest version the service offers.
package com.umeng.update;

public class UpdateResponse {
	public int version_code;
	public String version;
	public String update_log;
	public String path;
}
