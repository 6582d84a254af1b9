/*
 * Builds an ordered group of named parameters and renders it three ways. Each entry becomes an
 * element named by its key around the child's own output, either as a string or through an
 * XmlSerializer, or a key=value pair for a query. The put overloads chain, and they wrap strings
 * and ints in StringParameter.
 */
package eu.inmite.prj.lag.radiotyc.android.webservice.parameter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class MultiParameter extends Parameter {

	/**
	 * LinkedHashMap keeps insertion order, so every output lists names as first put; putting an
	 * existing name replaces its value but keeps its position.
	 */
	Map<String, Parameter> items = new LinkedHashMap<String, Parameter>();

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		for (java.util.Map.Entry<String, Parameter> e : items.entrySet()) {
			sb.append("<").append(e.getKey()).append(">")
					.append(e.getValue().toXML()).append("</")
					.append(e.getKey()).append(">");
		}
		return sb.toString();
	}

	@Override
	public void serializeXML(XmlSerializer ser) throws IOException {

		for (java.util.Map.Entry<String, Parameter> e : items.entrySet()) {
			ser.startTag("", e.getKey());
			e.getValue().serializeXML(ser);
			ser.endTag("", e.getKey());
		}
	}

	@Override
	public String toGet() {
		StringBuilder sb = new StringBuilder();
		int i = 0;
		for (java.util.Map.Entry<String, Parameter> e : items.entrySet()) {
			// The counter puts & only between pairs: a="x y" and b=2 give a=x+y&b=2, and an empty
			// map gives an empty string.
			if (i > 0) {
				sb.append("&");
			}
			sb.append(e.getKey()).append("=").append(e.getValue().toGet());
			i++;
		}
		return sb.toString();
	}

	public MultiParameter put(String name, String value) {
		items.put(name, new StringParameter(value));
		return this;
	}

	public MultiParameter put(String name, int value) {
		items.put(name, new StringParameter(String.valueOf(value)));
		return this;
	}

	public MultiParameter put(String name, Parameter value) {
		items.put(name, value);
		return this;
	}

}
