/*
 * Fills a single RadioInfo from the children of a response's data element through android.sax text
 * listeners. parseElement wires one listener per field onto whatever element it is given. The
 * static parse builds the root and a fresh RadioInfo and runs Xml.parse, and the object is
 * complete once that returns. Fields whose element is absent keep the values RadioInfo starts
 * with.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;

import org.xml.sax.SAXException;

/**
 * RadioInfo XML Parser
 */
public class RadioInfoParser {

	/**
	 * Target that every listener writes into. It must be set, by the constructor or by
	 * setRadioInfo, before Xml.parse runs.
	 */
	private RadioInfo radioInfo;

	public RadioInfoParser() {
	}

	public RadioInfoParser(RadioInfo radioInfo) {
		this.radioInfo = radioInfo;
	}

	public void parseElement(Element e) {

		e.getChild("radioName").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.name = body;
			}
		});
		e.getChild("level").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// level and the counters below it, up to reputation, need a numeric body, and
				// empty or non-numeric text throws NumberFormatException from inside the parse.
				radioInfo.level = Integer.parseInt(body);
			}
		});
		
		e.getChild("studioSize").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.studioSize = Integer.parseInt(body);
			}
		});
		
		e.getChild("studioSizeId").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.studioSizeId = Integer.parseInt(body);
			}
		});
		
		e.getChild("buildingSize").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.buildingSize = Integer.parseInt(body);
			}
		});

		e.getChild("gold").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.gold = Integer.parseInt(body);
			}
		});
		e.getChild("ratings").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.ratings = Integer.parseInt(body);
			}
		});
		e.getChild("reputation").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.reputation = Integer.parseInt(body);
			}
		});
		
		e.getChild("advertisementRate").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Empty advertisementRate text leaves the current value untouched rather than
				// zeroing it, unlike the min and max rates below, which become 0.
				radioInfo.advertisementRate = "".equals(body) ? radioInfo.advertisementRate : Integer.parseInt(body);
			}
		});
		
		e.getChild("isBankrotable").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Boolean.parseBoolean yields true only for the word true in any letter case, so
				// empty text and anything else read as false.
				radioInfo.bankrotable = "".equals(body) ? false : Boolean.parseBoolean(body);
			}
		});
		
		e.getChild("canSetAdvertisementRate").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.canSetAdvertisement = "".equals(body) ? false : Boolean.parseBoolean(body);
			}
		});
		
		e.getChild("maxAdvertisementRate").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.maxAdRate = "".equals(body) ? 0 : Integer.parseInt(body);
			}
		});
		
		e.getChild("minAdvertisementRate").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				radioInfo.minAdRate = "".equals(body) ? 0 : Integer.parseInt(body);
			}
		});
	}

	RadioInfo getRadioInfo() {
		return radioInfo;
	}

	void setRadioInfo(RadioInfo radioInfo) {
		this.radioInfo = radioInfo;
	}

	public static RadioInfo parse(String data) throws SAXException {
		RootElement root = new RootElement("response");
		RadioInfo ri = new RadioInfo();

		new RadioInfoParser(ri).parseElement(root.getChild("data"));
		Xml.parse(data, root.getContentHandler());
		return ri;
	}
}
