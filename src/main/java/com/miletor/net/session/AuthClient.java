/*
 * Talks to a JSON-over-HTTP account service: startup sends credentials with display and locale
 * details, and changePassword sends old and new passwords together with the stored session. Both
 * public methods build the request body on the caller's thread, then queue a StartupTask or
 * ChangePasswordTask on a fixed thread pool, which calls back into sendStartup or
 * sendChangePassword. Those methods POST the body, read the reply and report through the callback
 * on the pool thread. Subclasses supply the email, password, installation id and session storage
 * through the abstract members.
 */
package com.miletor.net.session;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import com.miletor.crypto.HttpClientFactory;
import com.miletor.common.log.Logger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.UnsupportedCharsetException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AuthClient {
	
	/**
	 * Sent as the "product" field, built as appName + "/" + appVersion; for example, app "Foo" at
	 * version "2.1" gives "Foo/2.1".
	 */
	private final String product;
	private final String host;
	private final String basePath;
	private final String appName;
	private final String scheme;
	
	private Context context;
	
	/**
	 * One thread per available processor, so several requests can run at once and further tasks
	 * wait in the pool's queue.
	 */
	private ExecutorService executor;
	
	public AuthClient(Context context, String appName, String appVersion, String scheme, String host, String basePath) {
		this.appName = appName;
		product = appName + "/" + appVersion;
		this.scheme = scheme;
		this.host = host;
		this.basePath = basePath;
		this.context = context;
		
		// Create fixed thread pool sized to the number of available processors.
		executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	}

	final void sendChangePassword(String session, JSONObject jsonData, ChangePasswordCallback callback) {
		
		// When the system property is set, it replaces the whole prefix; otherwise the prefix is
		// joined without separators, so basePath must begin with "/" for the URL to be well
		// formed.
		String baseUrl = System.getProperty("medilio.api.base", scheme + "://" + host + basePath);
		String requestUrl = baseUrl + "/changePassword";
		Logger.debug(requestUrl);
		
		// A new client for each request; for "https" this may be null when TLS setup failed, and
		// execute below then throws a NullPointerException that the catch passes to onError.
		HttpClient httpClient = HttpClientFactory.create(scheme);

		HttpPost httpPost = new HttpPost(requestUrl);
		
		// Carries the session token captured when changePassword was called; the trace log masks
		// its value.
		httpPost.addHeader("X-Session", session);
		Logger.trace(">%s=%s", "X-Session", "***");
		// The Host header is always the configured host, even when the system property points the
		// URL at another base.
		httpPost.addHeader("Host", host);
		Logger.trace(">%s=%s", "Host", host);
		httpPost.addHeader("Content-Type", "application/json");
		Logger.trace(">%s=%s", "Content-Type", "application/json");
		
		try {
			// The body is UTF-8 JSON; on failure the callback is told and no request is sent.
			StringEntity stringEntity = new StringEntity(jsonData.toString(), "UTF-8");
			httpPost.setEntity(stringEntity);
		} catch (UnsupportedCharsetException ex) {
            callback.onError(ex);
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			// Only exactly 200 counts as success, so 201 or 204 also go to onError, along with the
			// status line.
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				// readLine drops line terminators, so a multi-line body is joined into one string,
				// which does not change what the JSON parser reads outside string values.
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				Logger.warn("Failed to POST %s, status code = %d, %s", requestUrl, statusCode, statusLine.getReasonPhrase());
				callback.onError(new Exception("HTTP Status Code: " + String.valueOf(statusCode) + " " + statusLine.toString()));
				
				return;
			}
		} catch (Exception ex) {
			// Covers connection, I/O and null-client failures; every path through this method ends
			// in exactly one callback.
			callback.onError(ex);
			return;
		}
		
		String responseData = builder.toString();
		Logger.warn(responseData);
		
		try {
			JSONTokener tokener = new JSONTokener(responseData);
			// A body that parses to an array or bare string instead of an object throws
			// ClassCastException, which the catch below reports like malformed JSON.
			JSONObject json = (JSONObject) tokener.nextValue();
			
			int responseCode = parseResponseCode(json);
			// Only a positive "code" is an error. For example, {"code":103,"error":"bad"} gives
			// ResponseException(103, "bad"), while {"status":1} has no code, so parseResponseCode
			// returns 0 and onSuccess gets StatusResult(1).
			if (responseCode > 0) {
				callback.onError(new ResponseException(responseCode, json.optString("error", "")));
			} else {
				// optInt yields 0 when "status" is missing or not numeric.
				StatusResult statusResult = new StatusResult(json.optInt("status"));
				callback.onSuccess(statusResult);
			}
		} catch (JSONException | ClassCastException ex) {
			callback.onError(ex);
		}
		
	}
	
	/**
	 * Follows the same request and reply steps as sendChangePassword but sends no session header,
	 * and its final catch takes every exception, including any thrown while building the Session.
	 */
	final void sendStartup(JSONObject jsonData, SessionCallback callback) {
		
		String baseUrl = System.getProperty("medilio.api.base", scheme + "://" + host + basePath);
		String requestUrl = baseUrl + "/startup";
		Logger.debug(requestUrl);
		
		HttpClient httpClient = HttpClientFactory.create(scheme);

		HttpPost httpPost = new HttpPost(requestUrl);
		
		httpPost.addHeader("Host", host);
		Logger.trace(">%s=%s", "Host", host);
		httpPost.addHeader("Content-Type", "application/json");
		Logger.trace(">%s=%s", "Content-Type", "application/json");
		
		try {
			StringEntity stringEntity = new StringEntity(jsonData.toString(), "UTF-8");
			httpPost.setEntity(stringEntity);
		} catch (UnsupportedCharsetException ex) {
			callback.onError(ex);
			return;
		}
		
		StringBuilder builder = new StringBuilder();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();

			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				Logger.warn("Failed to POST %s, status code = %d, %s", requestUrl, statusCode, statusLine.getReasonPhrase());
				callback.onError(new Exception("HTTP Status Code: " + String.valueOf(statusCode) + " " + statusLine.toString()));
				
				return;
			}
		} catch (Exception ex) {
			callback.onError(ex);
			return;
		}
		
		String responseData = builder.toString();
		
		try {
			JSONTokener tokener = new JSONTokener(responseData);
			JSONObject json = (JSONObject) tokener.nextValue();
			
			int responseCode = parseResponseCode(json);
			if (responseCode > 0) {
				callback.onError(new ResponseException(responseCode, json.optString("error", "")));
			} else {
				Session session = new Session(json);
				callback.onSuccess(session);
			}
		} catch (Exception ex) {
			callback.onError(ex);
		}
		
	}

	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
	    ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        return (info != null && info.isConnected());
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * Returns 0 for a null object, a missing "code" or a value getInt cannot read, so all of these
	 * take the success path in the send methods.
	 */
	protected int parseResponseCode(JSONObject object) {
		int errorCode = 0;
		if (object != null && object.has("code")) {
			try {
				errorCode = object.getInt("code");
			} catch (JSONException ex) {
			}
		}
		return errorCode;
	}
	
	/**
	 * The subclass owns the session token: startup results are stored through setSession, and
	 * changePassword reads it back with getSession.
	 */
	protected abstract void setSession(String session);

	protected abstract String getSession();

	protected abstract void clearSession();
	
	protected abstract String getEmail();

	protected abstract String getPassword();
	
	protected abstract String getInstallation();
	
	/**
	 * A true result means the request was queued, not that it succeeded; false means only that
	 * building the JSON failed, and in that case the callback is never called.
	 */
	public boolean startup(SessionCallback callback) {
		
		JSONObject jsonData = new JSONObject();
		
		// prepare system info
		Configuration config = context.getResources().getConfiguration();
		DisplayMetrics dm = context.getResources().getDisplayMetrics(); 
		
		// prepare request params
		try {
			jsonData.put("product", product);
			jsonData.put("os", 4);
			jsonData.put("email", getEmail());
			jsonData.put("password", getPassword());
			jsonData.put("installation", getInstallation());
			
			JSONObject deviceInfo = new JSONObject();
			
			JSONObject displayInfo = new JSONObject();
			displayInfo.put("width", dm.widthPixels);
			displayInfo.put("height", dm.heightPixels);
			displayInfo.put("densityDpi", dm.densityDpi);
			displayInfo.put("density", dm.density);
			
			JSONObject systemInfo = new JSONObject();
			systemInfo.put("country", config.locale.getCountry());
			systemInfo.put("countryISO3", config.locale.getISO3Country());
			systemInfo.put("language", config.locale.getLanguage());
			systemInfo.put("languageISO3", config.locale.getISO3Language());
			systemInfo.put("sdk", Build.VERSION.SDK_INT);
			
	        deviceInfo.put("display", displayInfo);
	        deviceInfo.put("system", systemInfo);
			jsonData.put("device", deviceInfo);
			
		} catch (JSONException ex) {
			Logger.error(ex);
			return false;
		}

        executor.execute(new StartupTask(this, jsonData, callback));
		
        return true;
	}
	
	public boolean changePassword(String newPassword, ChangePasswordCallback callback) {
		
        // Read now on the caller's thread, so the queued task sends this token even if the stored
        // session changes before it runs.
        String session = getSession();
        
		JSONObject jsonData = new JSONObject();
		
		// prepare request params
		try {
			jsonData.put("product", product);
			jsonData.put("os", 4);
			jsonData.put("email", getEmail());
			// The current stored password goes out as the old password, so a subclass should
			// update getPassword after a successful change.
			jsonData.put("oldPassword", getPassword());
			jsonData.put("newPassword", newPassword);
			jsonData.put("installation", getInstallation());
			
		} catch (JSONException ex) {
			Logger.error(ex);
			return false;
		}

        executor.execute(new ChangePasswordTask(this, session, jsonData, callback));
		
        return true;
	}
	
}
