/*
 * Splits a condition string into tokens one at a time. A single Token is reused: getToken
 * overwrites and returns it, so callers read scanner.token after each call. Whitespace is skipped,
 * digits become one number token, and the symbols & | ! ( ) , . map to their kinds.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model.condition;

public class Scanner {

	private final String string;
	private final char[] text;
	private int position;
	Token token;

	Scanner(String str) {
		this.string = str;
		this.text = str.toCharArray();
		token = new Token();
	}

	Token getToken() {
		// Parser appends '.' so a well-formed condition stops on a period. Reading beyond the
		// array throws ArrayIndexOutOfBoundsException, which Parser.parse catches.
		while (Character.isWhitespace(text[position])) {
			position++;
		}
		if (Character.isDigit(text[position])) {
			token.kind = Token.number;
			token.value = getNumber();
		} else {
			switch (text[position]) {
				case '&':
					token.kind = Token.andOp;
					break;
				case '|':
					token.kind = Token.orOp;
					break;
				case '!':
					token.kind = Token.negOp;
					break;
				case '(':
					token.kind = Token.lParen;
					break;
				case ')':
					token.kind = Token.rParen;
					break;
				case ',':
					token.kind = Token.comma;
					break;
				case '.':
					token.kind = Token.period;
					break;
			}
			position++;
		}
		return token;
	}

	private int getNumber() {
		int n = 0;
		do {
			// Accumulates decimal digits; for example, "42" gives 4 and then 42.
			n = n * 10 + Character.digit(text[position], 10);
			position++;
		} while (position < text.length && Character.isDigit(text[position]));
		return n;
	}

	String getString() {
		return string;
	}

}
