/*
 * Registers text listeners that copy the fields of one role element into the Role this parser
 * currently holds. Callers such as RoleListParser swap that Role between elements with setRole.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndTextElementListener;

import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

public class RoleParser {

	private Role role;
	
	public RoleParser() {

	}

	public RoleParser(Role role) {
		this.role = role;
	}

	public void parseElement(Element e) {
		e.getChild("roleId").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// roleId and roleCostOfGold must be integers, and other text throws
				// NumberFormatException.
				role.id = Integer.parseInt(body);
			}
		});
		e.getChild("roleCostOfGold").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				role.costOfGold = Integer.parseInt(body);
			}
		});
		e.getChild("roleName").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				role.name = body;
			}
		});
		e.getChild("roleDescription").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				role.description = body;
			}
		});
		e.getChild("canHire").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Only the word true in any letter case sets the flag; empty or other text gives
				// false.
				role.canHire = Boolean.parseBoolean(body);
			}
		});
		e.getChild("canRetrain").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				role.canRetrain = Boolean.parseBoolean(body);
			}
		});
		e.getChild("messages").getChild("message").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Each messages/message child is appended in document order, so role.messages must
				// already be a non-null collection.
				role.messages.add(body);
			}
		});
	}

	public Role getRole() {
		return role;
	}

	public void setRole(Role role) {
		this.role = role;
	}

}
