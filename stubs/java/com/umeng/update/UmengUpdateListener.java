// Stand-in for the Umeng update SDK's UmengUpdateListener (status 0 newer version, 1 none, 3 no answer).
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
