package eu.inmite.prj.lag.radiotyc.android.webservice;

import android.content.Context;

import eu.inmite.prj.lag.radiotyc.android.Constants;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One client for the whole process. Activities, AsyncTasks, the refresh thread and
 * MessagingService call the server at the same time, so it pools its connections, and its cookie
 * store keeps the server's JSESSIONID for every later call.
 */
public class HttpClient {

	private static DefaultHttpClient sClient;

	public static synchronized DefaultHttpClient getDefaultHttpClient(Context context) {
		if (sClient == null) {
			sClient = new DefaultHttpClient(new PoolingClientConnectionManager());
			HttpParams params = sClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, Constants.DEFAULT_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(params, Constants.DEFAULT_TIMEOUT_MS);
		}
		return sClient;
	}
}
