package eu.inmite.prj.lag.radiotyc.android.webservice;

import android.content.Context;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.R;
import eu.inmite.prj.lag.radiotyc.android.webservice.parameter.Parameter;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.xmlpull.v1.XmlSerializer;

/**
 * Provide helping methods to call webservice
 */
public class ServiceCall {

	private final Context context;
	private final String method;

	/**
	 * Constructor
	 * 
	 * @param context Context
	 * @param method Name of the method
	 */
	public ServiceCall(Context context, String method) {
		this.context = context;
		this.method = method;
	}

	/**
	 * Calls POST request without data
	 * 
	 * @return Result in ServiceCallResult
	 * @throws IOException
	 * @throws WebserviceException
	 */
	public ServiceCallResult callPost() throws IOException,
			WebserviceException {
		return doCallPost(null);
	}

	/**
	 * Calls POST request with data
	 * @param parameter Parameter of the webservice
	 * @return Result in ServiceCallResult
	 * @throws IOException
	 * @throws WebserviceException
	 */
	public ServiceCallResult callPost(Parameter parameter) throws IOException,
			WebserviceException {
		return doCallPost(parameter);
	}

	/**
	 * Calls GET request without data
	 * 
	 * @return Result in ServiceCallResult
	 * @throws IOException
	 * @throws WebserviceException
	 */
	public ServiceCallResult callGet() throws IOException, WebserviceException {
		return doCallGet(null);
	}

	/**
	 * Calls GET request with data
	 * @param parameter Parameter of the webservice
	 * @return Result in ServiceCallResult
	 * @throws IOException
	 * @throws WebserviceException
	 */
	public ServiceCallResult callGet(Parameter parameter) throws IOException, WebserviceException {
		return doCallGet(parameter);
	}

	/**
	 * Do POST call 
	 * @param parameter Parameter of the webservice
	 * @return Result in ServiceCallResult
	 * @throws IOException
	 * @throws WebserviceException
	 */
	protected ServiceCallResult doCallPost(Parameter parameter)
			throws IOException, WebserviceException {
		// The request URL is the configured API base followed directly by the method name, with no
		// separator added.
		HttpPost req = new HttpPost(context.getString(R.string.config_api_url)
				+ method);
		req.setHeader("Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		// Body is form encoded: "request=" followed by the URL-encoded request XML.
		req.setEntity(new StringEntity(prepareRequestBodyPost(parameter),
				"UTF-8"));
		HttpResponse resp = HttpClient.getDefaultHttpClient(context).execute(
				req);
		return parseResponse(resp);
	}

	/**
	 * Do GET call
	 * @param parameter Parameter of the webservice
	 * @return Result in ServiceCallResult
	 * @throws IOException
	 * @throws WebserviceException
	 */
	protected ServiceCallResult doCallGet(Parameter parameter)
			throws IOException, WebserviceException {
		HttpGet req = new HttpGet(context.getString(R.string.config_api_url)
				+ method + prepareRequestBodyGet(parameter));
		HttpResponse resp = HttpClient.getDefaultHttpClient(context).execute(
				req);
		return parseResponse(resp);
	}

	/**
	 * Parse response after occurred call
	 * 
	 * @param resp Response
	 * @return Parsed Result
	 * @throws IOException
	 * @throws WebserviceException
	 */
	private ServiceCallResult parseResponse(HttpResponse resp)
			throws IOException, WebserviceException {
		// Only HTTP 200 with an entity reaches loadData; every other status, or a missing entity,
		// ends in the IOException below. loadData may also throw WebserviceException for an error
		// status.
		if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			HttpEntity entity = resp.getEntity();
			if (entity != null) {
				try {
					InputStream is = entity.getContent();
					// The stream is closed and the entity consumed even when loadData throws, so
					// the content is always consumed.
					try {
						return new ServiceCallResult().loadData(is);
					} finally {
						is.close();
					}
				} finally {
					if (entity != null)
						entity.consumeContent();
				}
			} else if (entity != null)
				entity.consumeContent();
		}
		throw new IOException("cannot get response input stream");
	}

	/**
	 * Prepare POST data to request
	 * 
	 * @param parameter Parameter of the webservice
	 * @return Data to POST request
	 */
	private String prepareRequestBodyPost(Parameter parameter) {
		XmlSerializer ser = Xml.newSerializer();
		StringWriter sw = new StringWriter();

		try {
			ser.setOutput(sw);
			// startDocument writes an XML declaration, which is cut off below. A null parameter
			// gives an empty data element.
			ser.startDocument("utf-8", true);

			ser.startTag("", "request");
			ser.startTag("", "data");
			if (parameter != null) {
				parameter.serializeXML(ser);
			}
			ser.endTag("", "data");
			ser.endTag("", "request");
			ser.endDocument();
			String s = sw.toString();
			// Keeps everything after the first "?>", dropping the declaration, e.g. "<?xml ...
			// ?><request><data /></request>" becomes "<request><data /></request>".
			s = URLEncoder.encode(s.substring(s.indexOf("?>") + 2));
			return "request=" + s;
		} catch (Exception e) {
			e.printStackTrace();
			// Serialization failures are rethrown unchecked, so callers see no checked exception
			// for them.
			throw new RuntimeException("cannot serialize request to xml", e);
		}
	}

	/**
	 * Prepare data to GET request
	 * 
	 * @param parameter Parameter of the webservice
	 * @return Data to GET request
	 */
	private String prepareRequestBodyGet(Parameter parameter) {
		// A null parameter adds no query string; otherwise the query from toGet is appended after
		// "?".
		if (parameter == null)
			return "";
		return "?" + parameter.toGet();
	}
}
