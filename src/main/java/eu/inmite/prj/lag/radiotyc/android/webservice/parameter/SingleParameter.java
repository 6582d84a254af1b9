package eu.inmite.prj.lag.radiotyc.android.webservice.parameter;

import java.io.IOException;
import java.net.URLEncoder;

import org.xmlpull.v1.XmlSerializer;

public class SingleParameter extends Parameter {
	private String name;
	private String value;

	public SingleParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public SingleParameter(String name, int value) {
		this.name = name;
		this.value = String.valueOf(value);
	}

	@Override
	public void serializeXML(XmlSerializer ser) throws IOException {
		ser.startTag("", name);
		ser.text(value);
		ser.endTag("", name);
	}

	@Override
	public String toXML() {
		// The value is URL-encoded here, while serializeXML passes it to the serializer raw. A null
		// value gives "null", as in toGet.
		return "<" + name + ">" + (value != null ? URLEncoder.encode(value) : value) + "</" + name + ">";
	}

	@Override
	public String toGet() {
		// A null value gives "name=null", because concatenating null yields "null".
		return name + "=" + (value != null ? URLEncoder.encode(value) : value);
	}
}
