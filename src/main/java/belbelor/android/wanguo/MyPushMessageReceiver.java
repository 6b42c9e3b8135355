/*
 * Turns each push message broadcast into an unread title and description entry in the static
 * messageList. getMessageCount counts the unread entries, and SetMessage writes an entry at a
 * given index.
 */
package belbelor.android.wanguo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送消息，保存在通知列表中（title, description, read）
 */
public class MyPushMessageReceiver extends BroadcastReceiver {

	public static JSONArray messageList = new JSONArray();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushConstants.ACTION_MESSAGE.equals(intent.getAction())) {
			String message = intent.getStringExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING);
			try {
				JSONObject obj = new JSONObject(message);
				// 新消息加在列表末尾，未读
				SetMessage(obj.optString("title"), obj.optString("description"), false, messageList.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 未读消息数量
	public static int getMessageCount() {
		int count = 0;
		for (int i = 0; i < messageList.length(); i++) {
			// Entries without a "read" flag count as unread, because optBoolean returns false.
			if (!messageList.optJSONObject(i).optBoolean("read")) {
				count++;
			}
		}
		return count;
	}

	public static void SetMessage(String title, String description, boolean read, int position) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("title", title);
			obj.put("description", description);
			obj.put("read", read);
			// When the index already holds an entry, put replaces it, so a caller marks a message
			// read by writing it again at the same index.
			messageList.put(position, obj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
