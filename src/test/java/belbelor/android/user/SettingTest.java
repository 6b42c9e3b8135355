/*
 * Exercises Active, Oath, Setting, NotifyList and the push receiver while signed in. Before each
 * test, Login.activeInfo and the static push message list are reset. tearDown also clears
 * Home.progress_tag, a static view that Oath writes to, and empties the message list again so
 * neither carries into other tests.
 */
package belbelor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushConstants;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import belbelor.android.util.Function;
import belbelor.android.util.MySharedPreferences;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.MyPushMessageReceiver;
import belbelor.android.wanguo.R;
import belbelor.android.wanguo.TestSupport;

/** The account's own screens: activation, the study declaration, settings and push notices. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestSupport.signIn("zhangsan", "123456");
		Login.activeInfo = null;
		MyPushMessageReceiver.messageList = new JSONArray();
	}

	@After
	public void tearDown() {
		Home.progress_tag = null;
		MyPushMessageReceiver.messageList = new JSONArray();
	}

	@Test
	public void activationIsRefused() {
		Active a = Robolectric.buildActivity(Active.class).setup().get();
		AccountTest.type(a, R.id.active_code, "abcd1234");
		a.doActive(null);
		TestSupport.waitForToast("激活失败，请检查激活码是否输入正确！");
		// A refused code leaves the account inactive and the screen open.
		assertFalse(Login.checkActive());
		assertFalse(a.isFinishing());
	}

	@Test
	public void studyDeclaration() {
		// Given a plain TextView so Oath's update to it can be read back.
		Home.progress_tag = new TextView(app);
		Oath o = Robolectric.buildActivity(Oath.class).setup().get();
		// Empty text sends nothing.
		AccountTest.type(o, R.id.edit, "");
		o.edit(o.findViewById(R.id.edit));
		assertFalse(AccountTest.loading(o)); // nothing sent
		AccountTest.type(o, R.id.edit, "每天学习三小时");
		o.edit(o.findViewById(R.id.edit));
		TestSupport.waitForToast("修改成功"); // the backend took it with the user's token
		assertTrue(o.isFinishing());
		assertEquals("每天学习三小时", Function.getOath(app));
		assertEquals("每天学习三小时", Home.progress_tag.getText().toString());
	}

	@Test
	public void settings() {
		MySharedPreferences.setUserInfo(app, "zhangsan", "123456");
		// Two messages go in, but the settings screen counts one of them, so the boolean flag
		// decides which ones are counted.
		MyPushMessageReceiver.SetMessage("通知一", "内容一", true, 0);
		MyPushMessageReceiver.SetMessage("通知二", "内容二", false, 1);
		// Home is launched so the logout below can be seen to close it.
		Home home = TestSupport.launch(new Intent(app, Home.class));
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("1.0", TestSupport.text(s, R.id.version));
		assertEquals("zhangsan", TestSupport.text(s, R.id.nickname));
		assertEquals("1", TestSupport.text(s, R.id.notifyNumber));
		s.findViewById(R.id.toggleButton1).performClick();
		assertTrue(MySharedPreferences.getBooleanValue(app, "is_moble"));
		Setting again = Robolectric.buildActivity(Setting.class).setup().get();
		// A new Setting reads the saved value, so its toggle starts on and one tap turns it off.
		again.findViewById(R.id.toggleButton1).performClick(); // saved on: one tap turns it off
		assertFalse(MySharedPreferences.getBooleanValue(app, "is_moble"));

		s.about(null);
		TextPageView about = TestSupport.launch(TestSupport.nextStarted(s));
		assertEquals("关于我们", TestSupport.text(about, R.id.title));
		assertTrue(TestSupport.text(about, R.id.text).contains("为满足司法考试考生随时随地学习的需求"));
		s.contact(null);
		TestSupport.opens(Contact.class, s);
		s.feedback(null);
		// The feedback request only leaves a log line under this tag.
		assertEquals("feedback screen asked for by " + Setting.class.getName(), ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg);

		// singup here is logout: after the "确定注销" dialog is confirmed, the saved account is
		// cleared, Home and Setting finish and Login is opened.
		s.singup(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定注销", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("", MySharedPreferences.getUserName(app));
		assertEquals("", MySharedPreferences.getUserPwd(app));
		assertTrue(home.isFinishing());
		assertTrue(s.isFinishing());
		TestSupport.opens(Login.class, s);
	}

	@Test
	public void pushNotices() {
		// A push broadcast whose JSON message the receiver adds to the list.
		Intent push = new Intent(PushConstants.ACTION_MESSAGE).putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING,
				"{\"title\":\"报名通知\",\"description\":\"今年的报名今天开始\"}");
		app.sendBroadcast(push);
		ShadowLooper.idleMainLooper();
		Setting s = Robolectric.buildActivity(Setting.class).setup().get();
		assertEquals("1", TestSupport.text(s, R.id.notifyNumber));
		s.showNotifyList(null);
		NotifyList list = TestSupport.launch(TestSupport.nextStarted(s));
		ListView lv = (ListView) list.findViewById(R.id.listview);
		assertEquals(1, lv.getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("报名通知", ((TextView) row.findViewById(R.id.sItemTitle)).getText().toString());
		// Opening the item shows its title and text and brings the count down to 0.
		lv.performItemClick(row, 0, 0);
		TextPageView page = TestSupport.launch(TestSupport.nextStarted(list));
		assertEquals("报名通知", TestSupport.text(page, R.id.title));
		assertEquals("今年的报名今天开始", TestSupport.text(page, R.id.text));
		assertEquals(0, MyPushMessageReceiver.getMessageCount());
	}
}
