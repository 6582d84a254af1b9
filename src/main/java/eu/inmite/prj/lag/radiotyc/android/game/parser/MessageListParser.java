/*
 * Turns a server XML response into Message objects and a set of read template ids, using
 * android.sax listeners on the path response/data/messages. parseElement only wires listeners, and
 * nothing is read until getParser hands the text to Xml.parse, which fires them in document order.
 * Each message start creates a new Message in the shared message field, the child text listeners
 * fill it, and the message end appends it to messageList. The static parse methods either return
 * the list or push both results into a RadioTycoon.
 */
package eu.inmite.prj.lag.radiotyc.android.game.parser;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.game.model.Message;
import eu.inmite.prj.lag.radiotyc.android.game.model.RadioTycoon;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class MessageListParser {

	/**
	 * Message currently being filled. Each message start tag replaces it, so child listeners write
	 * into the object that the matching end tag appends.
	 */
	private Message message;
	private List<Message> messageList;
	/**
	 * Stays null until a readMessageTemplateIds element is seen, so getReadTemplates returns null
	 * for a response without one.
	 */
	private Collection<Integer> readTemplates;

	public MessageListParser(List<Message> messageList) {
		this.messageList = messageList;
	}

	/**
	 * Leaves messageList null, so setMessageList must be called before parsing or the first
	 * message end tag throws a NullPointerException.
	 */
	public MessageListParser() {

	}

	void parseElement(Element e) {
		Element templateEl = e.getChild("messages").getChild("readMessageTemplateIds");
		templateEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				// A fresh set is made for each readMessageTemplateIds block, so a second block in
				// the same response replaces the ids gathered from the first.
				readTemplates = new HashSet<Integer>();
			}
		});
		templateEl.getChild("templateId").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				readTemplates.add(Integer.parseInt(body));
			}
		});

		Element messageEl = e.getChild("messages").getChild("message");

		messageEl.setStartElementListener(new StartElementListener() {

			public void start(Attributes a) {
				message = new Message();
			}
		});

		messageEl.setEndElementListener(new EndElementListener() {

			public void end() {
				messageList.add(message);
			}
		});

		messageEl.getChild("id").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				message.id = Integer.parseInt(body);
			}
		});

		messageEl.getChild("templateId").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// An empty templateId is stored as -1, and any other text must be an integer or
				// parseInt throws NumberFormatException.
				message.templateId = "".equals(body) ? -1 : Integer.parseInt(body);
			}
		});

		// This is a message element nested inside message, at the path messages/message/message,
		// and its text becomes the message body.
		messageEl.getChild("message").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				message.message = body;
			}
		});
		
		messageEl.getChild("status").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Starts from the new status, so any text other than the read code, including
				// empty text, counts as new.
				message.status = Consts.MESSAGE_STATUS_NEW;
				if (Consts.CODE_MESSAGE_STATUS_READ.equals(body)) {
					message.status = Consts.MESSAGE_STATUS_READ;
				}
			}
		});

		messageEl.getChild("type").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// Any body that matches neither the confirm code nor the inform code falls back to
				// the notification type.
				message.type = Consts.MESSAGE_TYPE_NOTIF;

				if (Consts.CODE_MESSAGE_TYPE_CONFIRM.equals(body)) {
					message.type = Consts.MESSAGE_TYPE_CONFIRM;
				} else if (Consts.CODE_MESSAGE_TYPE_INFORM.equals(body)) {
					message.type = Consts.MESSAGE_TYPE_INFORM;
				}
			}
		});

		messageEl.getChild("addGold").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				message.addGold = "".equals(body) ? 0 : Integer.parseInt(body);
			}
		});

		messageEl.getChild("action").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				message.action = "".equals(body) ? 0 : Integer.parseInt(body);
			}
		});
		
		messageEl.getChild("actionParam").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				message.actionParam = "".equals(body) ? 0 : Integer.parseInt(body);
			}
		});
		
		messageEl.getChild("delay").setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				// The delay arrives in seconds and is stored multiplied by 1000, so 5 becomes
				// 5000; empty text gives 0.
				message.nextMsgDelay = "".equals(body) ? 0 : Integer.parseInt(body) * 1000;
			}
		});
	}

	public List<Message> getMessageList() {
		return messageList;
	}

	public void setMessageList(List<Message> messageList) {
		this.messageList = messageList;
	}

	public Collection<Integer> getReadTemplates() {
		return readTemplates;
	}

	private static MessageListParser getParser(String data) throws SAXException {
		RootElement root = new RootElement("response");
		List<Message> messages = new LinkedList<Message>();

		MessageListParser mlp = new MessageListParser(messages);
		mlp.parseElement(root.getChild("data"));
		// Xml.parse runs the listeners synchronously, so mlp holds the finished list when it
		// returns; malformed XML surfaces as SAXException.
		Xml.parse(data, root.getContentHandler());
		return mlp;
	}

	public static void parse(RadioTycoon radioTycoon, String data) throws SAXException {
		MessageListParser mlp = getParser(data);
		radioTycoon.addMessages(mlp.getMessageList());
		radioTycoon.addReadTemplates(mlp.getReadTemplates());
	}

	public static List<Message> parse(String data) throws SAXException {
		return getParser(data).getMessageList();
	}
}
