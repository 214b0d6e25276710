/*
 * Posts a map of fields as a UTF-8 form to a URL whose scheme and host can be redirected by the
 * reactor.server property. DefaultHttpClient hands the response to the given ResponseHandler.
 * createResponseHandler builds one that passes the body to an Android Handler, so the result
 * arrives on that handler's thread.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends a form POST and hands the response to a ResponseHandler.
 */
public final class HttpPostTask {
	private ResponseHandler responseHandler;

	public HttpPostTask(ResponseHandler r) {
		responseHandler = r;
	}

	/**
	 * The url with its scheme and host replaced by the system property
	 * reactor.server, if that is set
	 */
	public static String serverUrl(String url) {
		String server = System.getProperty("reactor.server");
		if (server == null) {
			return url;
		}
		return server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
	}

	public final void post(String url, Map<String, String> vars) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> var : vars.entrySet()) {
			params.add(new BasicNameValuePair(var.getKey(), var.getValue()));
		}
		try {
			HttpPost httpPost = new HttpPost(serverUrl(url));
			httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// This blocks until the response is handled, so it must not run on the main thread.
			new DefaultHttpClient().execute(httpPost, responseHandler);
		} catch (IOException e) {
		}
	}

	/**
	 * A ResponseHandler that sends the body to handler as "RESPONSE"
	 */
	public static ResponseHandler createResponseHandler(final Handler handler) {
		return new ResponseHandler<String>() {
			// This runs on the thread that calls post; the body then reaches the handler's thread
			// in the message's data under "RESPONSE".
			public String handleResponse(HttpResponse response) throws IOException {
				String body = EntityUtils.toString(response.getEntity());
				Message msg = handler.obtainMessage();
				Bundle data = new Bundle();
				data.putString("RESPONSE", body);
				msg.setData(data);
				handler.sendMessage(msg);
				return body;
			}
		};
	}
}
