package unnamed;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import sylalio.games.reactor.GameActivity;
import sylalio.games.reactor.R;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Background thread to fetch a message (if any) from the server. Used in
 * combination with {@link UpdateMessageHandler}.
 * 
 * @see UpdateMessageHandler
 */
public final class ServerMessageThread extends Thread {
	/** Current activity */
	private GameActivity activity;
	/** Message handler to use for post-fetch data */
	private Handler handler;

	/**
	 * Create new ServerMessageThread from activity with handler
	 * 
	 * @param c
	 *            Activity to use as reference point
	 * @param h
	 *            Handler to use with fetched data
	 */
	public ServerMessageThread(GameActivity c, Handler h) {
		super();
		activity = c;
		handler = h;
	}

	/**
	 * Fetch a message from the server
	 * @return Response text from the server, or null on failure
	 */
	private String fetchServerMessage() {
		String url = "http://studio.example/m/servermessage";
		String load = null;

		String language = activity.getResources().getString(R.string.language);

		// Figure out if we need a localized message
		if (language.equals("en")) {
			url += ".php?id=";
		} else {
			url += "_" + language + ".php?id=";
		}

		// Only IOException is caught. On failure load stays null, and null is what the handler
		// receives.
		try {
			// Load preferences
			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(activity);
			HttpClient httpClient = new DefaultHttpClient();
			String games = "";

			// Adds one &game<modeId>=<stored value> pair per mode, using -1 when no value is
			// stored for that mode.
			for (int i = 0; i < GameActivity.getGameModes(activity).size(); i++) {
				games += "&game" + GameActivity.getGameModes(activity).get(i).modeId + "="
						+ prefs.getInt("mode" + GameActivity.getGameModes(activity).get(i).modeId, -1) ;
			}

			// Pass local parameters to the server to update personal data and
			// fetch applicable messages
			url += prefs.getString("id", "-1") + "&pro=" + (activity.isPro ? "t" : "f") + 
					"&version=" + GameActivity.getVersionCode(activity) + games + "&path=na";
			
			HttpGet httpGet = new HttpGet(HttpPostTask.serverUrl(url));

			// Send request and read response
			HttpResponse response = httpClient.execute(httpGet);
			HttpEntity entity = response.getEntity();

			InputStream inputStream = entity.getContent();

			load = TextLayout.readStreamAndClose(inputStream);
		} catch (IOException e) {

		}
		return load;
	}

	/**
	 * Overriden run method to fetch data
	 */
	public final void run() {
		String load = fetchServerMessage();

		// Finally, post back to the main thread
		final Message msg = handler.obtainMessage(1, load);
		handler.sendMessage(msg);
	}
}
