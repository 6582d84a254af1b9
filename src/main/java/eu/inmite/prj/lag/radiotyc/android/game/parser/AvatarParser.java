/*
 * Maps one avatar element's children onto an Avatar. The avatarId listener picks the current
 * avatar: the one already in the map under that id, or a new one. The other listeners write into
 * whichever avatar is current. A nested role element gets a fresh Role filled by a shared
 * RoleParser, and getAvatar exposes the current avatar to the caller's end-of-element listener.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;

import eu.inmite.prj.lag.radiotyc.android.game.model.Avatar;
import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

import java.util.Map;

import org.xml.sax.Attributes;

public class AvatarParser {

	private Avatar avatar;
	private Map<Integer, Avatar> avatars;

	public AvatarParser() {
	}

	public AvatarParser(Map<Integer, Avatar> avatars) {
		this.avatars = avatars;
	}

	/**
	 * avatarId must come before the other fields inside each avatar, since they write into the
	 * avatar it selected. The map must be set through the one-argument constructor.
	 */
	public void parseElement(Element e) {
		// data/avatarId
		final Element avatarIdEl = e.getChild("avatarId");
		avatarIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// On a map hit the existing object is updated in place and keeps any fields this
				// element does not mention.
				avatar = avatars.get(Integer.parseInt(body));
				if (avatar == null) { avatar = new Avatar(); }
				avatar.avatarId = Integer.parseInt(body);
			}
		});

		// data/userId
		final Element userIdEl = e.getChild("userId");
		userIdEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				avatar.userId = Long.parseLong(body);
			}
		});

		// data/firstName
		final Element firstNameEl = e.getChild("firstName");
		firstNameEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				avatar.firstname = body;
			}
		});

		// data/lastName
		final Element lastNameEl = e.getChild("lastName");
		lastNameEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				avatar.lastname = body;
			}
		});

		// data/picture
		final Element pictureEl = e.getChild("picture");
		pictureEl.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				avatar.picture = body;
			}
		});

		// data/deskId
		final Element deskIdEl = e.getChild("deskId");
		deskIdEl.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// An empty deskId becomes Avatar.NO_DESK. The numeric fields below have no such
				// default and throw NumberFormatException on empty text.
				avatar.deskId = "".equals(body) ? Avatar.NO_DESK : Integer.parseInt(body);
			}
		});

		// data/style
		final Element styleEl = e.getChild("style");
		styleEl.setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				avatar.style = Integer.parseInt(body);
			}
		});

		// data/energy
		final Element energyEl = e.getChild("energy");
		energyEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				avatar.energy = Integer.parseInt(body);
			}
		});

		// data/maxEnergy
		final Element maxEnergyEl = e.getChild("maxEnergy");
		maxEnergyEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				avatar.maxEnergy = Integer.parseInt(body);
			}
		});

		// data/tired
		final Element tiredEl = e.getChild("tired");
		tiredEl.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Only "true", ignoring case, gives true; anything else, including empty text,
				// gives false.
				avatar.tired = Boolean.parseBoolean(body);
			}
		});


		// role
		final Element roleEl = e.getChild("role");
		final RoleParser roleParser = new RoleParser();
		roleParser.parseElement(roleEl);
		// Each role element replaces avatar.role with a new Role. The one RoleParser is then
		// pointed at it, so the role's child listeners fill that object.
		roleEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes attributes) {
				avatar.role = new Role();
				roleParser.setRole(avatar.role);
			}
		});
	}

	public Avatar getAvatar() {
		return avatar;
	}

}
