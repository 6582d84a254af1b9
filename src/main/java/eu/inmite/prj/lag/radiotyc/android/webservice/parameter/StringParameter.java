/*
 * Holds one bare value with no name of its own, so an enclosing MultiParameter supplies the tag or
 * key; only toGet URL-encodes it.
 */
package eu.inmite.prj.lag.radiotyc.android.webservice.parameter;

import java.io.IOException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlSerializer;

public class StringParameter extends Parameter {

	String value;

	public StringParameter(String value) {
		this.value = value;
	}

	@Override
	public String toXML() {
		return value;
	}

	@Override
	public void serializeXML(XmlSerializer ser) throws IOException {
		ser.text(value);
	}

	@Override
	public String toGet() {
		return URLEncoder.encode(value);
	}
}
