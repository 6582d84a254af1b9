/*
 * Fills an ApiVersion from a response/data element holding apiVersion, androidUrl and
 * minAndroidVersion. parse registers one end-text listener per child on an android.sax element
 * tree. Xml.parse then streams the document, each listener writes its text into the shared
 * ApiVersion, and that object is returned.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.ApiVersion;

import org.xml.sax.SAXException;

public class ApiVersionParser {

	private ApiVersion apiVersion;

	public ApiVersionParser() {
	}

	public ApiVersionParser(ApiVersion apiVersion) {
		this.apiVersion = apiVersion;
	}

	/**
	 * The listeners write into the apiVersion field, so it must be set through the one-argument
	 * constructor before the document is parsed. The no-argument constructor leaves it null.
	 */
	public void parseElement(Element e) {
		// data/apiVersion
		final Element apiVersionEl = e.getChild("apiVersion");
		apiVersionEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				apiVersion.apiVersion = body;
			}
		});

		//data/androidUrl
		final Element androidUrlEl = e.getChild("androidUrl");
		androidUrlEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				apiVersion.upgradeUrl = body;
			}
		});

		//data/minAndroidVersion
		final Element minApkEl = e.getChild("minAndroidVersion");
		minApkEl.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// An empty element counts as version 1. Other non-numeric text throws
				// NumberFormatException.
				apiVersion.minApkVersion = "".equals(body) ? 1 : Integer.parseInt(body);
			}
		});
	}

	public static ApiVersion parse(String data) throws SAXException {
		// header and footer of answer
		RootElement root = new RootElement("response");

		// construction of api version
		final ApiVersion apiVersion = new ApiVersion();
		ApiVersionParser apiVersionParser = new ApiVersionParser(apiVersion);

		// parse to api version
		apiVersionParser.parseElement(root.getChild("data"));

		// try parse, response will be filled with new node contents
		Xml.parse(data, root.getContentHandler());

		return apiVersion;
	}
}
