/*
 * Reads one LevelInfo from the path response, data, level, copying the id, number, ratingRequired
 * and maxEmployees tags into its fields. The static parse method creates the target, registers the
 * listeners and runs the SAX parse in that order.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.LevelInfo;

import org.xml.sax.SAXException;

public class LevelInfoParser {

	private LevelInfo levelInfo;

	public LevelInfoParser() {
	}

	public LevelInfoParser(LevelInfo levelInfo) {
		super();
		this.levelInfo = levelInfo;
	}

	public void parseElement(Element e) {
		e.getChild("id").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				levelInfo.id = Integer.parseInt(body);
			}
		});

		e.getChild("number").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				levelInfo.number = Integer.parseInt(body);
			}
		});

		e.getChild("ratingRequired").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				// The tag ratingRequired fills the field ratingsRequired.
				levelInfo.ratingsRequired = Integer.parseInt(body);
			}
		});

		e.getChild("maxEmployees").setEndTextElementListener(new EndTextElementListener() {
			public void end(final String body) {
				levelInfo.maxEmployees = Integer.parseInt(body);
			}
		});

	}

	LevelInfo getLevelInfo() {
		return levelInfo;
	}

	void setLevelInfo(LevelInfo levelInfo) {
		this.levelInfo = levelInfo;
	}

	/**
	 * All four tags use plain Integer.parseInt, so blank text throws NumberFormatException; an
	 * absent tag leaves that field at its initial value.
	 */
	public static LevelInfo parse(String data) throws SAXException {
		final RootElement root = new RootElement("response");

		final LevelInfo levelInfo = new LevelInfo();
		new LevelInfoParser(levelInfo).parseElement(root.getChild("data").getChild("level"));
		Xml.parse(data, root.getContentHandler());

		return levelInfo;
	}

}
