/*
 * Collects Role objects from response/data/roles/role into a list, handing the per-field work to
 * one RoleParser whose target is swapped for each role element.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.prj.lag.radiotyc.android.game.model.Role;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RoleListParser {

	private Role role;
	private List<Role> roleList;

	public RoleListParser(List<Role> roleList) {
		this.roleList = roleList;
	}

	public RoleListParser() {

	}

	void parseElement(Element e) {
		Element roleEl = e.getChild("role");
		final RoleParser roleParser = new RoleParser();
		// The RoleParser registers its child listeners once, and they then write into whatever
		// Role it currently points at.
		roleParser.parseElement(roleEl);
		
		roleEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				role = new Role();
				// Each role start creates a new Role and repoints the shared parser, so one role's
				// fields never leak into the next.
				roleParser.setRole(role);
			}
		});

		roleEl.setEndElementListener(new EndElementListener() {

			public void end() {
				roleList.add(role);
			}
		});
	}

	public List<Role> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<Role> roleList) {
		this.roleList = roleList;
	}

	public static List<Role> parse(String data) throws SAXException {
		RootElement root = new RootElement("response");
		List<Role> roles = new LinkedList<Role>();

		new RoleListParser(roles).parseElement(root.getChild("data").getChild("roles"));
		Xml.parse(data, root.getContentHandler());
		return roles;
	}
}
