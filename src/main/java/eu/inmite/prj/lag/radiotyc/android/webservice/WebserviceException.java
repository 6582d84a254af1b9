/*
 * A checked exception for a failed webservice call that carries the ServiceCallResult it came
 * from, so handlers can read its raw data, status, message and error code. loadData throws it for
 * every error status except notFoundRadio and the not-logged-in case.
 */
package eu.inmite.prj.lag.radiotyc.android.webservice;

/**
 * Exception which occurred during webservice call
 * 
 */
public class WebserviceException extends Exception {
	private static final long serialVersionUID = 57443412391542836L;
	private final ServiceCallResult serviceCallResult;

	public WebserviceException(ServiceCallResult serviceCallResult, String message,
			Throwable cause) {
		super(message, cause);
		this.serviceCallResult = serviceCallResult;
	}

	public WebserviceException(ServiceCallResult serviceCallResult, String message) {
		super(message);
		this.serviceCallResult = serviceCallResult;
	}

	public WebserviceException(ServiceCallResult serviceCallResult, Throwable cause) {
		super(cause);
		this.serviceCallResult = serviceCallResult;
	}

	public WebserviceException(ServiceCallResult serviceCallResult) {
		super();
		this.serviceCallResult = serviceCallResult;
	}
	
	public ServiceCallResult getServiceCallResult() {
		return this.serviceCallResult;
	}
}
