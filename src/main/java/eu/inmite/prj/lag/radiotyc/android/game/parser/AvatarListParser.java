/*
 * Collects avatars from response/data/avatars/avatar into a map keyed by avatar id. An
 * AvatarParser handles each avatar element's fields. When the element closes, the avatar it built
 * or updated is put into the map.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class AvatarListParser {

	private Map<Integer, Avatar> avatarList;

	public AvatarListParser(Map<Integer, Avatar> avatars) {
		this.avatarList = avatars;
		if (avatarList == null) { avatarList = new LinkedHashMap<Integer, Avatar>(); }
	}

	public AvatarListParser() {
	}

	void parseElement(Element e) {
		final Element avatarEl = e.getChild("avatar");
		// The AvatarParser keeps the map passed here for looking up existing avatars. A later
		// setAvatarList changes where avatars are stored but not where they are looked up.
		final AvatarParser avatarParser = new AvatarParser(avatarList);
		avatarParser.parseElement(avatarEl);
		avatarEl.setEndElementListener(new EndElementListener() {

			public void end() {
				// A repeated id replaces the earlier value.
				avatarList.put(avatarParser.getAvatar().avatarId, avatarParser.getAvatar());
			}
		});
	}

	public Map<Integer, Avatar> getAvatarList() {
		return avatarList;
	}

	public void setAvatarList(Map<Integer, Avatar> avatarList) {
		this.avatarList = avatarList;
	}

	public static Map<Integer, Avatar> parse(String data, Map<Integer, Avatar> avatars) throws SAXException {
		// header and footer of answer
		RootElement root = new RootElement("response");

		// construction of map
		if (avatars == null) { avatars = new LinkedHashMap<Integer, Avatar>(); }
		AvatarListParser avatarListParser = new AvatarListParser(avatars);

		// parse to avatar list
		avatarListParser.parseElement(root.getChild("data").getChild("avatars"));

		// try parse, response will be filled with new node contents
		Xml.parse(data, root.getContentHandler());

		return avatars;
	}
}
