package eu.inmite.prj.lag.radiotyc.android.webservice;

import eu.inmite.prj.lag.radiotyc.android.Tools;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Result after webservice is called
 * 
 */
public class ServiceCallResult {
	/**
	 * Fields are read with regexes from the raw text, not an XML parser: only the first match
	 * counts and values containing "<" are not matched.
	 */
	private static final Pattern pStatus = Pattern.compile("<status>([^<]*)</status>");
	private static final Pattern pMessage = Pattern.compile("<message>([^<]*)</message>");
	private static final Pattern pError = Pattern.compile("<error>([^<]*)</error>");
	
	public static final int STATUS_OK = 1;
	public static final int STATUS_ERROR = 0;
	
	public static final String ERROR_USER_NOT_LOGGED_IN = "userNotLoggedIn";
	public static final String ERROR_NOT_FOUND_RADIO = "notFoundRadio";
	
	public String data;
	public int status;
	public String message;
	public String error;

	/**
	 * Load data from webservice call
	 * 
	 * @param is Input stream for data
	 * @return Callback result
	 * @throws IOException
	 * @throws WebserviceException
	 */
	public ServiceCallResult loadData(InputStream is) throws IOException, WebserviceException {
		data = Tools.parseString(is);
		Matcher m = pStatus.matcher(data);
		if (m.find()) {
			if (m.groupCount() > 0) {
				// Only "ok" sets STATUS_OK. A missing status tag leaves the default 0, which is
				// STATUS_ERROR.
				status = "ok".equals(m.group(1)) ? STATUS_OK : STATUS_ERROR;
			}
		}
		m = pMessage.matcher(data);
		if (m.find()) {
			if (m.groupCount() > 0) {
				message = m.group(1);
			}
		}
		
		// notFoundRadio is the one error returned normally, with isError true; userNotLoggedIn and
		// any other or absent error throw.
		if (status == STATUS_ERROR) {
			m = pError.matcher(data);
			if (m.find()) {
				if (m.groupCount() > 0) {
					error = m.group(1);
				}
			}
			if (ERROR_USER_NOT_LOGGED_IN.equals(error)) {
				throw new NotLoggedInException(this);
			}
			if (!ERROR_NOT_FOUND_RADIO.equals(error)) {
				throw new WebserviceException(this);
			}
		}
		
		return this;
	}
	
	/**
	 * Return if callback call was ok
	 * 
	 * @return True if call was OK
	 */
	public boolean isOk() {
		return status == STATUS_OK;
	}

	/**
	 * Return if callback call was error
	 * 
	 * @return True if call was ERROR
	 */
	public boolean isError() {
		return status == STATUS_ERROR;
	}
}
