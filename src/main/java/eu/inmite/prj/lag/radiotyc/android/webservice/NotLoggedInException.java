/*
 * A WebserviceException subtype thrown by ServiceCallResult.loadData when the error element reads
 * userNotLoggedIn, so callers can catch a lost login separately from other service errors. Each
 * constructor passes its arguments straight to the parent.
 */
package eu.inmite.prj.lag.radiotyc.android.webservice;

/**
 * Webservice exception NotLoggedInException
 * 
 */
public class NotLoggedInException extends WebserviceException {
	private static final long serialVersionUID = 1733152898120775973L;

	public NotLoggedInException(ServiceCallResult serviceCallResult,
			String message, Throwable cause) {
		super(serviceCallResult, message, cause);
	}

	public NotLoggedInException(ServiceCallResult serviceCallResult,
			String message) {
		super(serviceCallResult, message);
	}

	public NotLoggedInException(ServiceCallResult serviceCallResult,
			Throwable cause) {
		super(serviceCallResult, cause);
	}

	public NotLoggedInException(ServiceCallResult serviceCallResult) {
		super(serviceCallResult);
	}
}
