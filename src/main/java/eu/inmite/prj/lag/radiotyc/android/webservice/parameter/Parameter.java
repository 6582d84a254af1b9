/*
 * Declares the three renderings each parameter supplies: an XML string, serializer output and a
 * GET fragment; toString returns the XML string.
 */
package eu.inmite.prj.lag.radiotyc.android.webservice.parameter;

import java.io.IOException;

import org.xmlpull.v1.XmlSerializer;

public abstract class Parameter {

	@Override
	public String toString() {
		return toXML();
	}

	public abstract String toXML();

	public abstract void serializeXML(XmlSerializer ser) throws IOException;

	public abstract String toGet();
}
