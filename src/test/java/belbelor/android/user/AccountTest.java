/*
 * Exercises the Login, Register, Phone and ForgetPassword screens against the backend that
 * TestSupport.backend() sets up, reset before each test. Each test checks Login's static session
 * fields, the saved preferences and which activity gets opened. setUp clears those static fields
 * so no test inherits a session, and tearDown clears the social SDK's signed-in account. Results
 * that arrive asynchronously are awaited by their toast or with TestSupport.waitFor.
 */
package belbelor.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tordevia.oplayer.ui.Splash;
import com.umeng.socialize.controller.UMServiceFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import belbelor.android.jsondata.API;
import belbelor.android.util.MySharedPreferences;
import belbelor.android.wanguo.Home;
import belbelor.android.wanguo.R;
import belbelor.android.wanguo.TestSupport;

/** The account jobs: log in, the saved account, register, QQ/Sina sign-in, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestSupport.backend();
		Backend.reset();
		Login.TOKEN = "";
		Login.USERID = "";
		Login.nickname = "";
		Login.activeInfo = null;
	}

	@After
	public void tearDown() {
		Login.USERID = "";
		UMServiceFactory.setSignedInAccount(null, null);
	}

	/**
	 * Shared with SettingTest to fill a field.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * The loading view is visible while a request is in flight; tests use it to show that nothing
	 * was sent.
	 */
	static boolean loading(Activity a) {
		return a.findViewById(R.id.loading).getVisibility() == View.VISIBLE;
	}

	@Test
	public void logIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		View v = login.findViewById(R.id.login_account);
		// Checks run locally, account first and then password, each with its own toast, before any
		// request goes out.
		login.action(v);
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_account, "zhangsan");
		login.action(v);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		assertFalse(loading(login)); // nothing sent

		type(login, R.id.login_password, "wrong");
		login.action(v);
		TestSupport.waitForToast("登录失败，请检查用户名和密码！");
		assertEquals("", Login.TOKEN);
		assertNull(shadowOf(login).getNextStartedActivity());

		// "user:password" of 58 bytes or more still goes in one header line
		String name = "zhangsan.has.a.long.account.name.for.basic@example.com";
		// Signs the long name up first, so the login below can succeed with it.
		API.signup("http://app.school.example/api/signup/", name, "123456", "", "", "", "");
		type(login, R.id.login_account, name);
		type(login, R.id.login_password, "123456");
		login.action(v);
		Intent home = TestSupport.opens(Home.class, login);
		assertTrue(login.isFinishing());
		assertEquals(name, MySharedPreferences.getUserName(app));
		assertEquals("123456", MySharedPreferences.getUserPwd(app));
		// the kept token is the one the backend accepts: the validity call made with it answered
		TestSupport.waitFor(() -> Login.activeInfo != null);
		// The validity answer leaves this account not activated.
		assertFalse(Login.checkActive());
		// Home stays open once launched, because a session exists.
		assertFalse(TestSupport.launch(home).isFinishing());
	}

	@Test
	public void startWithSavedAccount() {
		MySharedPreferences.setUserInfo(app, "lisi", "654321");
		// With a saved account, Splash opens Login, which logs in by itself and opens Home.
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		Login login = TestSupport.launch(TestSupport.nextStarted(splash));
		assertEquals("lisi", ((TextView) login.findViewById(R.id.login_account)).getText().toString());
		TestSupport.opens(Home.class, login);
		assertNotEquals("", Login.TOKEN);
		assertEquals("lisi", Login.nickname);

		// the auto-login fails (the password was changed): the field holds the account, not the nickname, so a retyped password logs in
		MySharedPreferences.setUserInfo(app, "lisi", "old");
		MySharedPreferences.setValue(app, "nickname", "李四");
		login = Robolectric.buildActivity(Login.class).setup().get();
		TestSupport.waitForToast("登录失败，请检查用户名和密码！");
		type(login, R.id.login_password, "654321");
		login.action(login.findViewById(R.id.login_account));
		TestSupport.opens(Home.class, login);
	}

	@Test
	public void register() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.register(null);
		Register r = TestSupport.launch(TestSupport.nextStarted(login));
		final View codeButton = r.findViewById(R.id.verification_code_button);
		type(r, R.id.phone, "13700137000");
		codeButton.performClick();
		TestSupport.waitFor(() -> !codeButton.isEnabled()); // the countdown runs
		// Reads the code the backend sent to that number.
		String code = Backend.smsCode("13700137000");
		type(r, R.id.username, "wangwu");
		type(r, R.id.password1, "abc123");
		// Mismatched passwords are refused before the code is looked at; a missing code is refused
		// next, still without a request.
		type(r, R.id.password2, "abc124");
		r.singup(codeButton);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(r, R.id.password2, "abc123");
		r.singup(codeButton);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(loading(r));
		// Chooses a code that is sure to differ from the real one.
		type(r, R.id.verification_code, code.equals("000000") ? "111111" : "000000");
		r.singup(codeButton);
		TestSupport.waitForToast("验证码输入有误，请重新输入！");

		type(r, R.id.verification_code, code);
		// With the code accepted, a taken username gets its own toast.
		type(r, R.id.username, "zhangsan");
		r.singup(codeButton);
		TestSupport.waitForToast("用户名已经被使用");
		type(r, R.id.username, "wangwu");
		r.singup(codeButton);
		TestSupport.opens(Home.class, r);
		assertTrue(r.isFinishing());
		// Success closes Login as well as Register.
		assertTrue(login.isFinishing());
		assertEquals("wangwu", Login.nickname);
		assertEquals("wangwu", MySharedPreferences.getUserName(app));
		assertNotEquals("", Login.TOKEN);
	}

	@Test
	public void socialSignIn() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// With no account set in the social SDK, qq() shows nothing: no screen, no toast, no
		// loading view.
		login.qq(null);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(ShadowToast.getLatestToast());
		assertFalse(loading(login));
		// An empty uid is treated as an error and gives the "授权失败" toast.
		UMServiceFactory.setSignedInAccount("", null); // the platform answers with an error
		login.qq(null);
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertFalse(loading(login));

		// A uid and a name: sina() stores the name as the nickname and opens Phone to bind a
		// number.
		UMServiceFactory.setSignedInAccount("qq-70001", "小明");
		login.sina(null);
		Intent phone = TestSupport.opens(Phone.class, login);
		assertEquals("小明", Login.nickname);
		Phone p = TestSupport.launch(phone);
		// Ten digits are refused; the eleven-digit number below is accepted.
		type(p, R.id.phone, "1370013700");
		p.singup(p.findViewById(R.id.phone));
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(p, R.id.phone, "13700137001");
		p.singup(p.findViewById(R.id.phone));
		TestSupport.opens(Home.class, p);
		assertEquals("绑定成功,正在登录", ShadowToast.getTextOfLatestToast());
		assertTrue(login.isFinishing());
		// The uid is kept as the saved password.
		assertEquals("qq-70001", MySharedPreferences.getUserPwd(app));
		// the uid is now an account: the next start logs in with it
		assertEquals("true", API.stringToJSONObject(
				API.login("http://app.sample-academy.example/api/login/", "qq-70001", "qq-70001")).getString("success"));

		// logged out, a typed login is no social sign-in: a wrong password fails, it binds no phone
		MySharedPreferences.setUserInfo(app, "", "");
		login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.login_account, "zhangsan");
		type(login, R.id.login_password, "wrong");
		login.action(login.findViewById(R.id.login_account));
		TestSupport.waitForToast("登录失败，请检查用户名和密码！");
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgottenPassword() {
		ForgetPassword f = Robolectric.buildActivity(ForgetPassword.class).setup().get();
		// For this number there is no toast and the screen stays open; only the loading view goes
		// away.
		type(f, R.id.email, "13600136000");
		f.forgetPassword(f.findViewById(R.id.email));
		TestSupport.waitFor(() -> !loading(f));
		assertNull(ShadowToast.getLatestToast());
		assertFalse(f.isFinishing());
		// For this number the SMS toast shows, the screen closes and the backend holds a six-digit
		// code.
		type(f, R.id.email, "13800138000");
		f.forgetPassword(f.findViewById(R.id.email));
		TestSupport.waitForToast("我们已经往您的手机发送短信，请根据短信提示重新设置密码！");
		assertTrue(f.isFinishing());
		assertEquals(6, Backend.smsCode("13800138000").length());
	}
}
