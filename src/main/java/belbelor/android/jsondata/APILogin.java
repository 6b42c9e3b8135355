/*
 * Static helpers that send HTTP requests to log in, sign up, sign out and post comments. They keep
 * no shared state, and the URLs and credentials all come from the callers. getHttpResponse and
 * commitComment open a URLConnection with a Basic Authorization header built from the user name
 * and password. They return the response body, or "" when the response stream cannot be opened.
 * sigin and siginOut each first send a GET on one Apache client to collect cookies, then send a
 * form POST on a second client that carries those cookies. doPost writes a form-encoded id/body
 * pair with Basic auth and only logs the reply.
 */
package belbelor.android.jsondata;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class APILogin {
	// login  
    public static  String getHttpResponse(String dataurl, String UserName, String PassWord) {
		URL myURL = null;
		try {
			myURL = new URL(dataurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		URLConnection conn = null;
		try {
			conn = myURL.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String username = UserName;
		String password = PassWord;
		// NO_WRAP keeps a line break out of the header value. For example, user "a" and password
		// "b" encode "a:b" as "YTpi", which gives the header "Basic YTpi".
		String encoding = new String(
				Base64.encode((username + ":" + password).getBytes(), Base64.NO_WRAP));
		String authStr = "Basic "+encoding;
		authStr = authStr.trim();
		conn.setRequestProperty("Authorization", authStr);
		try {
			conn.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// When the server answers with an error status, getInputStream throws and "" is returned.
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(dis, "UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		// readLine drops line terminators and lines are appended with no separator, so a body
		// "a\nb" comes back as "ab".
		String html = "";
		try {
			String output;
			while ((output = in.readLine()) != null) {
				html += output;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Closing the BufferedReader also closes the wrapped DataInputStream and the
			// connection's input stream.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	     return html;
	}
    // Sign up
    public static String ok="successfully";
    public static  String no="已经被使用";
    
    /**
     * Sends usr as both the email and the first name, usr_name as the last name, and pwd as both
     * password and confirmation. The result is true only when the reply contains ok; a protocol or
     * I/O error, or a reply without it, gives false.
     */
    public static boolean sigin(String sigin_url,String usr,String usr_name,String pwd) {
    	StringBuilder builder = new StringBuilder();
    	

		DefaultHttpClient clientGet = new DefaultHttpClient();
		// A separate client for the POST means it only sends the cookies copied over from the GET
		// client.
		DefaultHttpClient clientPost= new DefaultHttpClient();
    	
    	HttpGet myget=new HttpGet(sigin_url);
    	HttpPost mypost=new HttpPost(sigin_url);
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("user[email]",usr));
    	params.add(new BasicNameValuePair("user[first_name]",usr));
    	params.add(new BasicNameValuePair("user[last_name]",usr_name));
    	params.add(new BasicNameValuePair("user[password]",pwd));
    	params.add(new BasicNameValuePair("user[password_confirmation]",pwd));

  	   
		try {
			
			// The GET response is never read; the shutdown below releases it. Only the cookies it
			// sets matter, and they are copied to the POST client.
			clientGet.execute(myget);//Run the request to obtain the session cookies

		    CookieStore  cookiestore =clientGet.getCookieStore();
		    // The POST client is given the GET client's cookie store, so cookies set by the GET
		    // response go out with the POST.
		    clientPost.setCookieStore(cookiestore);
			mypost.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 

	    	HttpResponse responsePost = clientPost.execute(mypost); 	    		
    		// The whole body is read line by line into builder before it is searched.
    		BufferedReader reader = new BufferedReader(new InputStreamReader(responsePost.getEntity().getContent()));
    		String s =reader.readLine();  
    		while(s!= null) {   
    		    builder.append(s);
    		    s =reader.readLine();   
    		}  
    		reader.close();
    		String info=builder.toString();
    		if(info.indexOf(ok)!=-1){
    			return true;
    		} 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on every exit path, including the early return true, and releases both
			// clients' connections.
			clientGet.getConnectionManager().shutdown();
			clientPost.getConnectionManager().shutdown();
		}
	    return false;
    }
    //logout
    public static boolean siginOut(String sigOut_url) {
    	StringBuilder builder = new StringBuilder();
    	

		
		DefaultHttpClient clientGet = new DefaultHttpClient();
		DefaultHttpClient clientPost= new DefaultHttpClient();
    	
    	HttpGet myget=new HttpGet(sigOut_url);
    	HttpPost mypost=new HttpPost(sigOut_url);
    	List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
    	params.add(new BasicNameValuePair("_method","delete"));
    	params.add(new BasicNameValuePair("authenticity_token","YOUR_AUTHENTICITY_TOKEN"));

  	   
		try {
			clientGet.execute(myget);//Run the request to obtain the session cookies

		    CookieStore  cookiestore =clientGet.getCookieStore();
		    clientPost.setCookieStore(cookiestore);
			mypost.setEntity(new UrlEncodedFormEntity(params, "UTF-8")); 

	    	HttpResponse responsePost = clientPost.execute(mypost); 	    		
  		BufferedReader reader = new BufferedReader(new InputStreamReader(responsePost.getEntity().getContent()));
    		String s =reader.readLine();  
    		while(s!= null) {   
    		    builder.append(s);
    		    s =reader.readLine();   
    		}  
    		reader.close();
    		String info=builder.toString();
    		// Success needs both a status below 400 and a non-empty body. For example, a 200 with
    		// text returns true, while a 204 with an empty body returns false.
    		if(responsePost.getStatusLine().getStatusCode()<400 && info.length()>0){
    			return true;
    		} 
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			clientGet.getConnectionManager().shutdown();
			clientPost.getConnectionManager().shutdown();
		}
	    return false; 
    }
    /**
     * Works like getHttpResponse, but also sends id and body as request headers, not as form
     * fields. If the response stream fails, the exception text is logged under the tag "err" and
     * "" is returned.
     */
    public static String commitComment(String dataurl, String UserName, String PassWord) {
		URL myURL = null;
		try {
			myURL = new URL(dataurl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		URLConnection conn = null;
		try {
			conn = myURL.openConnection();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String username = UserName;
		String password = PassWord;
		String encoding = new String(
				Base64.encode((username + ":" + password).getBytes(), Base64.NO_WRAP));
		String authStr = "Basic "+encoding;
		authStr = authStr.trim();
		conn.setRequestProperty("Authorization", authStr);
		// These values go out as HTTP headers named id and body, so they appear in no query string
		// and no request body.
		conn.setRequestProperty("id", "25");
		conn.setRequestProperty("body", "url commit coment");

		
		try {
			conn.connect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			String err=e.toString();
			 Log.i("err", err);
			return "";
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(dis, "UTF-8"));
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}
		String html = "";
		try {
			String output;
			while ((output = in.readLine()) != null) {
				html += output;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	     return html;
	}
    /**
     * Returns nothing to the caller. The reply is read and logged only when the status is 200 OK,
     * and any exception is caught and printed.
     */
    public static void doPost(String pathUrl,String ID, String CONTENT, String UserName, String PassWord){  
        try {  
            URL url = new URL(pathUrl);  
            HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();  
            httpConn.setDoOutput(true);// 使用 URL 連接進行輸出   
            httpConn.setDoInput(true);// 使用 URL 連接進行輸入  
            httpConn.setUseCaches(false);// 忽略緩存  
            httpConn.setRequestMethod("POST");// 設置URL請求方法  
            // URLEncoder applies form encoding, so "a b&c" becomes "a+b%26c" and an ampersand
            // inside the content cannot split the fields.
            String requestString = "id="+URLEncoder.encode(ID, "UTF-8")+"&"+"body="+URLEncoder.encode(CONTENT, "UTF-8");// 設置要提交的文本  
             
            byte[] requestStringBytes = requestString.getBytes("UTF-8");  
           
            
	    	String username = UserName;
			String password = PassWord;
			String encoding = new String(
					Base64.encode((username + ":" + password).getBytes(), Base64.NO_WRAP));
			String authStr = "Basic "+encoding;
			authStr = authStr.trim();
			// Headers must be set before getOutputStream, because opening the output stream
			// connects and later setRequestProperty calls throw IllegalStateException.
			httpConn.setRequestProperty("Authorization", authStr);
            // 將請求BODY寫給服務器  
            OutputStream outputStream = httpConn.getOutputStream();  
            outputStream.write(requestStringBytes);  
            outputStream.close();  
            // 從服務器獲得返回数據  
            int responseCode = httpConn.getResponseCode();  
            if (HttpURLConnection.HTTP_OK == responseCode) {  
                // 用StringBuffer緩沖區存放返回数據  
                StringBuffer sb = new StringBuffer();  
                String readLine;  
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(  
                        httpConn.getInputStream(), "UTF-8"));  
                while ((readLine = responseReader.readLine()) != null) {  
                    // Unlike the other readers in this class, this one keeps a newline after each
                    // line.
                    sb.append(readLine).append("\n");  
                }  
                responseReader.close();  
                String str = sb.toString();  
                 Log.i("str", str);
                  
                
            }  
        } catch (Exception ex) {  
            ex.printStackTrace();  
        }  
          
    } 
}
