/*
 * Settings screen. init() shows the notification count, app version and Login.nickname, and wires
 * a toggle that keeps its background image and the "is_moble" preference in step with its state.
 * Button handlers open the notification list, the about page, the contact page and the feedback
 * screen, or ask for confirmation before logging out. Logging out clears the stored account,
 * password and nickname, finishes every activity tracked by AppManager, and opens Login. api() and
 * Task post profile text to an edit endpoint and toast when the server returns "true".
 */
package belbelor.android.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cindy.android.test.synclistview.AbstructCommonActivity;

import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import org.json.JSONException;
import org.json.JSONObject;

import belbelor.android.jsondata.API;
import belbelor.android.util.AppManager;
import belbelor.android.util.Function;
import belbelor.android.util.MySharedPreferences;
import belbelor.android.wanguo.MyPushMessageReceiver;
import belbelor.android.wanguo.R;

/**
 * 设置界面
 */
public class Setting extends AbstructCommonActivity {

	/**************** 控件元素 ****************/
	private AutoCompleteTextView mAccount;
	private RelativeLayout loading; // 正在加载图标
	private TextView notifyNumText, version, nickname; // 通知数量,版本号,用户名
	private ToggleButton toggleButton;
	
	/**************** 数据元素 ****************/
	private JSONObject obj;
	private FeedbackAgent agent;
	/**
	 * Whether pushes may use mobile data; read from preferences in init() and written back on
	 * every toggle change.
	 */
	private boolean is_moble; // 是否采用流量接收推送

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		agent = new FeedbackAgent(this);
		init();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void init() {
		// 信息显示
		notifyNumText = (TextView) findViewById(R.id.notifyNumber);
		// Read once when the screen is created, so the count is not refreshed while it stays open.
		notifyNumText.setText(MyPushMessageReceiver.getMessageCount() + "");
		version = (TextView) findViewById(R.id.version);
		//获取版本号信息
		version.setText(Function.getVersion(getApplicationContext(), "belbelor.android.wanguo"));
		nickname = (TextView) findViewById(R.id.nickname);
		nickname.setText(Login.nickname);//获取用户名
		// 流量标记
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		is_moble = MySharedPreferences.getBooleanValue(getApplicationContext(),
				"is_moble");
		// The background is set by hand to match the stored state. The listener is attached after
		// setChecked, so this first setting is not written back to preferences.
		if (is_moble) {
			toggleButton.setBackgroundResource(R.drawable.on);
		}
		else {
			toggleButton.setBackgroundResource(R.drawable.off);
		}
		toggleButton.setChecked(is_moble);
		// Each change swaps the on or off image and saves the new state at once.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					toggleButton.setBackgroundResource(R.drawable.on);
				}
				else {
					toggleButton.setBackgroundResource(R.drawable.off);
				}
				MySharedPreferences.setBooleanValue(getApplicationContext(),
						"is_moble", isChecked);
			}
		});
	}

	/**
	 * Posts the profile text and returns the server's success value as text, or null when that key
	 * is missing.
	 */
	private String api() {
		String url = "http://app.school.example/api/edit_profile/";
		String personal_best = mAccount.getText().toString();
		String str = API.edit_profile(url, personal_best);
		obj = API.stringToJSONObject(str);
		String success = null;
		try {
			success = obj.getString("success");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return success;
	}

	/***************** 按钮绑定函数 *****************/

	// 查看通知
	public void showNotifyList(View v) {
		Intent intent = new Intent(getApplicationContext(), NotifyList.class);
		startActivity(intent);
	}

	// 注销
	public void singup(View v) {
		// Logout goes through a confirmation dialog rather than happening at once.
		showDialog();
	}

	// 返回
	public void back(View v) {
		finish();
	}

	// 关于我们
	public void about(View v) {
		// TextPageView reads these static fields, so they must be set before the activity starts.
		TextPageView.title = "关于我们";
		TextPageView.description = "  “明德司考”是明德学校为满足司法考试考生随时随地学习的需求，专门设计开发的移动客户端。\n"
				+ "  平台中收录了近十一年的国家司法考试真题、国家司法考试必读法律法规以及明德名师主讲的重点法条精读音频。并且将所有真题、法条、音频背后的相关知识点进行关联，考生做任何一个环节都不再是独立的，而是真题、法条、名师解读环环相扣，紧密相连。\n"
				+ "  客户端后台会自动为每一个学习的考生记录学习轨迹，结合明德强大的专服体系及研发体系，给每位考生提供专业的复习指导，帮助考生顺利通过司法考试。";
		Intent intent = new Intent(getApplicationContext(),
				TextPageView.class);
		startActivity(intent);
	}

	// 联系方式
	public void contact(View v) {
		Intent intent = new Intent(getApplicationContext(), Contact.class);
		startActivity(intent);
	}
	
	// 意见反馈按钮函数 
	public void feedback(View v) { 
		try {  
			// Any exception while opening feedback is only logged, and the screen stays as it is.
			agent.startFeedbackActivity();  
		} catch (Exception e) {  
			e.printStackTrace(); 
		}
	}

	// 注销等按键反应
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("确定注销");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 重新设置用户名和密码
				MySharedPreferences.setUserInfo(getApplicationContext(), "",
						"");
				MySharedPreferences.setValue(getApplicationContext(), 
						"nickname", "");
				// All tracked activities close before Login starts, and this screen then finishes
				// too.
				AppManager.getAppManager().finishAllActivity();
				// 跳转界面到登录界面
				
				Intent intent = new Intent();
				intent.setClass(Setting.this.getApplicationContext(), Login.class);
				startActivity(intent);
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling only closes the dialog; the stored credentials are kept.
				dialog.dismiss();
			}
		});
		builder.show();
	}

	// 返回键响应
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes the screen, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 异步线程
	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String result = "0";
			try {
				result = api();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			loading.setVisibility(View.GONE);
			// Only a result of "true" shows a toast; any other result just hides the overlay.
			if (result.equals("true")) {
				Function.ShowToast(getApplicationContext(), "修改成功");
			}
		}
	}
	

}
