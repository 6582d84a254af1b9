/*
 * Builds SAX listeners under response/data that read radio info, the antenna item, avatars, studio
 * map, messages, desks, repository items and not-placeable items into a private Summary holder,
 * then copies the parsed sections into the RadioTycoon model. Each section's own sub-parser
 * attaches its listeners through parseElement. This class adds a start listener on the section
 * element that creates a fresh container and hands it to that sub-parser, so a section that never
 * appears leaves its Summary field null. parse wires everything first, then runs Xml.parse, then
 * reads the holder.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;
import eu.inmite.prj.lag.radiotyc.android.game.model.Item;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioInfo;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioMap;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SummaryParser {
	/**
	 * Holds one response's parsed sections; a null field means that section's element never
	 * started during parsing.
	 */
	private class Summary {
		RadioInfo radioInfo;
		Item antenna;
		Map<Integer, Avatar> avatars;
		Map<Integer, Desk> desks;
		RadioMap radioMap;
		List<Message> messages;
		List<Item> repositoryItems;
		List<Item> notPlaceableItems;
	}

	/**
	 * One holder per SummaryParser, filled by the start listeners below as the document streams
	 * through.
	 */
	private final Summary summary = new Summary(); 
	private final RadioTycoon radioTycoon;
	
	public SummaryParser(RadioTycoon radioTycoon) {
		this.radioTycoon = radioTycoon;
	}
	
	/**
	 * Expects e to be the data element. Sub-parsers register their child listeners here, before
	 * parsing, while their target objects are supplied later by the start listeners.
	 */
	void parseElement(Element e) {
		//radioInfo
		Element radioInfoEl = e.getChild("radioInfo");
		final RadioInfoParser radioInfoParser = new RadioInfoParser();
		radioInfoParser.parseElement(radioInfoEl);
		radioInfoEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// Creating the object only at element start means radioInfo stays null when no
				// radioInfo element is present.
				summary.radioInfo = new RadioInfo();
				radioInfoParser.setRadioInfo(summary.radioInfo);
			}
		});
			
		//antenna
		Element antennaEl = e.getChild("antenna").getChild("item");
		// Only the item element nested inside antenna is read, not antenna's own content.
		final ItemParser antennaParser = new ItemParser();
		antennaParser.parseElement(antennaEl);
		antennaEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				summary.antenna = new Item();
				antennaParser.setItem(summary.antenna);
			}
		});
		
		//avatars
		Element avatarsEl = e.getChild("avatars");
		// The avatar list parser is given the model's current avatars when it is built, while new
		// entries go into the fresh map created at element start.
		final AvatarListParser avatarsParser = new AvatarListParser(radioTycoon.getAvatars());
		avatarsParser.parseElement(avatarsEl);
		avatarsEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				summary.avatars = new LinkedHashMap<Integer, Avatar>();
				avatarsParser.setAvatarList(summary.avatars);
			}
		});
		
		//radiotyc map
		Element studioMapEl = e.getChild("studioMap");
		final StudioMapParser studioMapParser = new StudioMapParser();
		studioMapParser.parseElement(studioMapEl);
		studioMapEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				summary.radioMap = new RadioMap();
				studioMapParser.setRadioMap(summary.radioMap);
			}
		});
		
		//messages
		Element messagesEl = e;
		// Messages are attached to the data element itself, so the message list is created as soon
		// as data starts rather than at some inner element.
		final MessageListParser messageListParser = new MessageListParser();
		messageListParser.parseElement(messagesEl);
		messagesEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				summary.messages = new LinkedList<Message>();
				messageListParser.setMessageList(summary.messages);
			}
		});
		
		//desks
		Element desksEl = e.getChild("desks");
		final DeskListParser desksParser = new DeskListParser();
		desksParser.parseElement(desksEl);
		desksEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				// LinkedHashMap keeps desks in document order, keyed by Integer.
				summary.desks = new LinkedHashMap<Integer, Desk>();
				desksParser.setDeskList(summary.desks);
			}
		});

		//repositoryItems
		Element repositoryEl = e.getChild("repositoryItems");
		final ItemListParser repositoryParser = new ItemListParser();
		repositoryParser.parseElement(repositoryEl);
		repositoryEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				summary.repositoryItems = new LinkedList<Item>();
				repositoryParser.setItemList(summary.repositoryItems);
			}
		});

		//notPlaceableItems
		Element notPlaceableEl = e.getChild("notPlaceableItems");
		final ItemListParser notPlaceableParser = new ItemListParser();
		notPlaceableParser.parseElement(notPlaceableEl);
		notPlaceableEl.setStartElementListener(new StartElementListener() {
			@Override
			public void start(Attributes attributes) {
				summary.notPlaceableItems = new LinkedList<Item>();
				notPlaceableParser.setItemList(summary.notPlaceableItems);
			}
		});	
	}
	
	/**
	 * @return the summary
	 */
	public Summary getSummary() {
		return summary;
	}

	/**
	 * Throws SAXException when the data is not well-formed XML; the model is then left unchanged
	 * because the copy-back below never runs.
	 */
	public static void parse(RadioTycoon radioTycoon, String data) throws SAXException {
		RootElement root = new RootElement("response");
		SummaryParser summaryParser = new SummaryParser(radioTycoon); 
		summaryParser.parseElement(root.getChild("data"));
		Xml.parse(data, root.getContentHandler());
		
		Summary summary = summaryParser.getSummary();
		// The null checks keep the model's existing values for any section missing from this
		// response.
		if (summary.radioInfo != null) radioTycoon.setRadioInfo(summary.radioInfo);
		if (summary.antenna != null) radioTycoon.setAntenna(summary.antenna);
		if (summary.avatars != null) radioTycoon.setAvatars(summary.avatars);
		if (summary.radioMap != null) radioTycoon.setRadioMap(summary.radioMap);
		if (summary.desks != null) radioTycoon.setDesks(summary.desks);
		if (summary.repositoryItems != null) radioTycoon.setRepositoryItems(summary.repositoryItems);
		if (summary.notPlaceableItems != null) radioTycoon.setNonPlaceableItems(summary.notPlaceableItems);
		// Messages are added to the model rather than replacing its existing ones, and this call
		// is made without a null check.
		radioTycoon.addMessages(summary.messages);
	}
}
