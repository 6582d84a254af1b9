/*
 * Copies the child fields of one studioSize element into the StudioSizeInfo this parser currently
 * holds, through text listeners that parseElement registers once. StudioSizeInfoListParser swaps
 * the target with setStudioSizeInfo for each element.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;

import eu.inmite.prj.lag.radiotyc.android.game.model.StudioSizeInfo;

public class StudioSizeInfoParser {

	/**
	 * Must be set before the first event fires, or the listeners throw NullPointerException.
	 */
	private StudioSizeInfo studioSizeInfo;
	
	public StudioSizeInfoParser() {

	}

	public StudioSizeInfoParser(StudioSizeInfo studioSizeInfo) {
		this.studioSizeInfo = studioSizeInfo;
	}

	public void parseElement(Element e) {
		e.getChild("id").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Every field except nextStudioSizeId needs integer text, and empty or other text
				// throws NumberFormatException and ends the parse.
				studioSizeInfo.id = Integer.parseInt(body);
			}
		});
		e.getChild("size").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				studioSizeInfo.size = Integer.parseInt(body);
			}
		});
		e.getChild("costOfGold").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				studioSizeInfo.costOfGold = Integer.parseInt(body);
			}
		});
		e.getChild("ratingsRequired").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				studioSizeInfo.ratingsRequired = Integer.parseInt(body);
			}
		});
		e.getChild("levelRequired").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				studioSizeInfo.levelRequired = Integer.parseInt(body);
			}
		});
		
		e.getChild("buildingSize").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				studioSizeInfo.buildingSize = Integer.parseInt(body);
			}
		});
		
		e.getChild("nextStudioSizeId").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Empty text is stored as -1; this is the only field here with a fallback for an
				// empty body.
				studioSizeInfo.nextStudioSizeId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});
	}

	StudioSizeInfo getStudioSizeInfo() {
		return studioSizeInfo;
	}

	void setStudioSizeInfo(StudioSizeInfo studioSizeInfo) {
		this.studioSizeInfo = studioSizeInfo;
	}
}
