/*
 * Reads every studioSize under response/data/studioSizes into a map keyed by id. One
 * StudioSizeInfoParser fills the fields, and its target is replaced at each studioSize start. The
 * static parse returns the map, and its overload stores it in a RadioTycoon.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;
import eu.inmite.prj.lag.radiotyc.android.game.model.StudioSizeInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class StudioSizeInfoListParser {

	private StudioSizeInfo studioSizeInfo;
	/**
	 * When built by parse this is a LinkedHashMap, so iteration follows document order.
	 */
	private Map<Integer, StudioSizeInfo> studioSizeInfoList;

	public StudioSizeInfoListParser(Map<Integer, StudioSizeInfo> studioSizeInfoList) {
		this.studioSizeInfoList = studioSizeInfoList;
	}

	/**
	 * Leaves the map null, so setStudioSizeInfoList must be called before parsing.
	 */
	public StudioSizeInfoListParser() {

	}

	void parseElement(Element e) {
		Element studioSizeInfoEl = e.getChild("studioSize");
		
		final StudioSizeInfoParser studioSizeInfoParser = new StudioSizeInfoParser();
		studioSizeInfoParser.parseElement(studioSizeInfoEl);
		
		studioSizeInfoEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				studioSizeInfo = new StudioSizeInfo();
				studioSizeInfoParser.setStudioSizeInfo(studioSizeInfo);
			}
		});

		studioSizeInfoEl.setEndElementListener(new EndElementListener() {

			public void end() {
				// The id child has already set studioSizeInfo.id before this end tag fires. A
				// repeated id replaces the earlier value, and a LinkedHashMap keeps that entry in
				// its first position.
				studioSizeInfoList.put(studioSizeInfo.id, studioSizeInfo);
			}
		});
	}

	Map<Integer, StudioSizeInfo> getStudioSizeInfoList() {
		return studioSizeInfoList;
	}

	void setStudioSizeInfoList(Map<Integer, StudioSizeInfo> studioSizeInfoList) {
		this.studioSizeInfoList = studioSizeInfoList;
	}

	public static Map<Integer, StudioSizeInfo> parse(String data) throws SAXException {
		RootElement root = new RootElement("response");
		Map<Integer, StudioSizeInfo> studioSizeInfos = new LinkedHashMap<Integer, StudioSizeInfo>();

		new StudioSizeInfoListParser(studioSizeInfos).parseElement(root.getChild("data").getChild("studioSizes"));
		Xml.parse(data, root.getContentHandler());
		return studioSizeInfos;
	}
	
	public static void parse(RadioTycoon radioTycoon, String data) throws SAXException {
		radioTycoon.setStudioSizeInfos(parse(data));
	}
}
