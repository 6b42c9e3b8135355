/*
 * Tests APILogin against an HTTP server that each test starts on a free loopback port. handle()
 * records every request in seen and answers by rule: /denied gives 401, /login checks the Basic
 * credentials, any other GET sets a session cookie, and any other request without that cookie gets
 * "no session". The tests assert both APILogin's return values and the recorded request lines;
 * seen index 0 is the first request a test made.
 */
package belbelor.android.jsondata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** APILogin against a small site this test runs on 127.0.0.1; sign-up and logout need the session cookie of a GET. */
@RunWith(RobolectricTestRunner.class)
public class APILoginTest {

	private HttpServer server;
	private String site;
	/**
	 * Emails already signed up, so a second sign-up with the same address gets the "already used"
	 * reply.
	 */
	private final Set<String> emails = new HashSet<String>();
	/** "METHOD path | Authorization | id header | body" of each request that reached the site. */
	private final List<String> seen = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port; site is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		site = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws java.io.IOException {
		String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		// raw is kept as sent, for seen; form is the URL-decoded copy used for matching.
		String raw = buf.toString("UTF-8"), form = URLDecoder.decode(raw, "UTF-8");
		seen.add(method + " " + path + " | " + auth + " | " + ex.getRequestHeaders().getFirst("id") + " | " + raw);

		String reply = "";
		int status = 200;
		if (path.equals("/denied")) {
			status = 401;
			reply = "<h1>Unauthorized</h1>";
		} else if (path.equals("/login")) {
			// The success reply has a line break inside it; the expected value at the call below
			// has none, so the reading side joins lines without separators.
			reply = ("Basic " + Base64.getEncoder().encodeToString("lisi:654321".getBytes())).equals(auth)
					? "{\"success\":\"true\",\n\"user\":{}}" : "{\"success\":\"false\"}";
		} else if (method.equals("GET")) {
			ex.getResponseHeaders().add("Set-Cookie", "_session=s1; Path=/");
			reply = "<form>";
		} else if (!"_session=s1".equals(ex.getRequestHeaders().getFirst("Cookie"))) {
			reply = "no session";
		} else if (path.equals("/users")) {
			// Pulls the value of user[email] out of the decoded form.
			String email = form.replaceAll(".*user\\[email\\]=([^&]*).*", "$1");
			reply = emails.add(email) ? "Welcome! You have signed up successfully." : "Email 已经被使用";
		} else if (path.equals("/users/sign_out") && form.contains("_method=delete")) {
			reply = "Signed out";
		}
		byte[] body = reply.getBytes("UTF-8");
		// For an empty reply, -1 sends no body at all.
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	@Test
	public void getHttpResponseAndCommentsSendBasicAuth() {
		assertEquals("{\"success\":\"true\",\"user\":{}}", APILogin.getHttpResponse(site + "/login", "lisi", "654321"));

		String auth = "Basic " + Base64.getEncoder().encodeToString("lisi:654321".getBytes());
		APILogin.commitComment(site + "/comments", "lisi", "654321");
		// commitComment sends a GET with Basic auth and an id header of 25, and no body.
		assertEquals("GET /comments | " + auth + " | 25 | ", seen.get(1));
		APILogin.doPost(site + "/comments", "7", "好 & a=b", "lisi", "654321");
		// doPost form-encodes its fields as UTF-8: the character becomes %E5%A5%BD, spaces become
		// +, and & and = are escaped.
		assertEquals("POST /comments | " + auth + " | null | id=7&body=%E5%A5%BD+%26+a%3Db", seen.get(2));
		// an error status gives "", as API's callers expect
		assertEquals("", APILogin.getHttpResponse(site + "/denied", "lisi", "x"));
		// A 401 from either call also yields "".
		assertEquals("", APILogin.commitComment(site + "/denied", "lisi", "x"));
	}

	@Test
	public void signUpAndOutPostTheirFormsWithTheSessionCookie() throws Exception {
		// Sign-up fetches the form first, so the POST is at index 1. The decoded form shows the
		// email also sent as first_name and the password sent twice.
		assertTrue(APILogin.sigin(site + "/users", "li@school.example", "Li", "pw"));
		assertEquals("POST /users | null | null | user[email]=li@school.example&user[first_name]=li@school.example"
				+ "&user[last_name]=Li&user[password]=pw&user[password_confirmation]=pw", URLDecoder.decode(seen.get(1), "UTF-8"));
		// Same email again: the site answers "already used" and sigin returns false.
		assertFalse(APILogin.sigin(site + "/users", "li@school.example", "Li", "pw"));

		assertTrue(APILogin.siginOut(site + "/users/sign_out"));
		// An empty 200 reply and a 401 both give false.
		assertFalse(APILogin.siginOut(site + "/missing"));
		assertFalse(APILogin.siginOut(site + "/denied")); // refused with an error page
	}
}
