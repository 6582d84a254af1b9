/*
 * Reads the locale text under response/data and, when it is not empty, converts it with
 * Tools.getLocale and sets it as the game locale on the model. parse wires this listener before
 * running Xml.parse, and other elements are ignored.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.TextUtils;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.Tools;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import org.xml.sax.SAXException;

public class TouchParser {
	private RadioTycoon radioTycoon;
	
	/**
	 * Constructor of the parser of touch
	 * @param radioTycoon model to receive parsed data
	 */
	public TouchParser(RadioTycoon radioTycoon) {
		this.radioTycoon = radioTycoon;
	}

	public void parseElement(Element e) {
		e.getChild("locale").setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// TextUtils.isEmpty treats both null and "" as empty, so a missing or blank locale
				// leaves the current game locale unchanged.
				if (!TextUtils.isEmpty(body)) {
					radioTycoon.setGameLocale(Tools.getLocale(body));
				}
			}
		});
	}

	public static void parse(RadioTycoon radioTycoon, String data) throws SAXException {
		RootElement root = new RootElement("response");
		new TouchParser(radioTycoon).parseElement(root.getChild("data"));
		Xml.parse(data, root.getContentHandler());
	}
}
