/*
 * Evaluates a prefix boolean condition over the desks map. A number is true when some desk's class
 * id equals it, ! negates the next condition, and &(a,b,...) or |(a,b,...) combine a
 * comma-separated list. parse builds a Scanner, and block reads tokens from it recursively.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model.condition;

import android.text.TextUtils;

import eu.inmite.prj.lag.radiotyc.android.Constants;
import eu.inmite.android.lib.game.DebugLog;
import eu.inmite.prj.lag.radiotyc.android.game.model.Desk;

import java.util.Iterator;
import java.util.Map;

public class Parser {

	private Map<Integer, Desk> desks;
	private Scanner scanner;

	public Parser(Map<Integer, Desk> desks) {
		this.desks = desks;
	}

	/**
	 * Synchronized because the scanner field is shared by every recursive block call. Empty or
	 * null input counts as true.
	 */
	public synchronized boolean parse(String input) {
		if (TextUtils.isEmpty(input)) {
			return true;
		} else {
			// The appended period is the end marker, so input made only of whitespace yields a
			// period token and true.
			scanner = new Scanner((input != null ? input : "") + ".");
		}
		boolean result = false;
		scanner.getToken();
		if (scanner.token.kind == Token.period) {
			return true;
		}

		try {
			result = block();
		} catch (Exception e) {
			DebugLog.d(Constants.LOGTAG, "cannot parse condition [" + scanner.getString() + "]",e);
			result = false;
		}

		return result;
	}

	private boolean block() {
		int tokenKind = scanner.token.kind;
		int value = scanner.token.value;
		boolean result;
		if (tokenKind == Token.number) {

			// true when any desk has the given desk class
			for (Desk desk : desks.values()) {
				if (desk.deskClass.id == value) {
					return true;
				}
			}
			return false;

		} else if (tokenKind == Token.negOp) {
			scanner.getToken();
			result = !block();
		}
		else if (tokenKind == Token.andOp || tokenKind == Token.orOp) {
			scanner.getToken();
			result = tokenKind == Token.andOp;
			while (scanner.token.kind != Token.rParen) {
				scanner.getToken();

				if (tokenKind == Token.andOp) {
					// block() runs before the && or || so every operand's tokens are consumed even
					// once the result is settled. For example, &(1,2) with no desk of class 1
					// still reads 2 and the closing paren.
					if (block() && result) { result = true; } else { result = false; }
				} else {
					if (block() || result) { result = true; } else { result = false; }
				}
				scanner.getToken();
			}

		} else {
			result = false;
		}
		return result;
	}

}
