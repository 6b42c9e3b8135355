package belbelor.android.jsondata;

import android.os.Looper;

import com.tordevia.oplayer.AppContext;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

import belbelor.android.user.Login;

/**
 * Static calls to the study backend. Posts carry a JSON body; the calls for a user add
 * {"remember_token": Login.TOKEN} to it. Every call returns the response body, or "" on a
 * non-200 status or any error, never null.
 */
public final class API {

	/**
	 * Sends only the token, in an otherwise empty object.
	 */
	public static String sendPost(String url) {
		return sendPost(url, new JSONObject(), true);
	}

	/**
	 * Posts data merged with the token when withToken is set. The caller's object is not changed.
	 */
	public static String sendPost(String url, JSONObject data, boolean withToken) {
		try {
			JSONObject body = new JSONObject(data.toString());
			if (withToken) {
				body.put("remember_token", Login.TOKEN);
			}
			return exchange(url, body.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String sendSchoolPost(String url) {
		return post(url, true, "locality", AppContext.LOCATION);
	}

	/**
	 * Plain GET without the token; the query is already in the url.
	 */
	public static String sendSignRequest(String url) {
		return exchange(url, null);
	}

	/**
	 * GET with HTTP Basic auth through APILogin.
	 */
	public static String login(String url, String user, String pwd) {
		return APILogin.getHttpResponse(url, user, pwd);
	}

	public static String signup(String url, String username, String password, String phone,
			String email, String qq, String signature) {
		return post(url, false, "username", username, "password", password, "phone", phone,
				"email", email, "qq", qq, "signature", signature);
	}

	public static String edit_profile(String url, String value) {
		return post(url, true, "signature", value);
	}

	public static String forget_password(String url, String email) {
		return post(url, false, "email", email);
	}

	public static String heartbeat(String url, String id) {
		return post(url, true, "id", id);
	}

	public static String zhenti(String url, String year, String volumn) {
		return post(url, true, "year", year, "volumn", volumn);
	}

	/**
	 * Posts the given names and values.
	 */
	private static String post(String url, boolean withToken, String... pairs) {
		// pairs alternate name and value. With an odd count, the last name is dropped and the rest
		// is still sent. A null value leaves its name out, since org.json's put removes the
		// mapping.
		JSONObject data = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				data.put(pairs[i], pairs[i + 1]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sendPost(url, data, withToken);
	}

	/**
	 * The parsed array, or null when s is not one.
	 */
	public static JSONArray stringToJSONArray(String s) {
		try {
			return new JSONArray(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The parsed object, or null when s is not one.
	 */
	public static JSONObject stringToJSONObject(String s) {
		try {
			return new JSONObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * POSTs body as JSON, or GETs when body is null. Android refuses network I/O on the main
	 * thread (ExamAdapter's collect button calls from there), so on the main thread the exchange
	 * runs on a worker thread that is waited for.
	 */
	private static String exchange(final String url, final String body) {
		// A worker thread's myLooper is never the main looper, so the nested call always takes the
		// network path.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			final String[] result = { "" };
			Thread worker = new Thread(new Runnable() {
				public void run() {
					result[0] = exchange(url, body);
				}
			});
			worker.start();
			try {
				worker.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// If the wait is interrupted, the result may still be "".
			return result[0];
		}
		HttpURLConnection conn = null;
		try {
			// A device's HTTP client percent-encodes characters the app leaves raw (Moni's query).
			conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
			// With no body, the connection keeps its default GET method.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, gives "" and the body is not
			// read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "";
			}
			Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			in.close();
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
