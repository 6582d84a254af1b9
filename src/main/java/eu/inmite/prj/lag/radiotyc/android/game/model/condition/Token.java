/*
 * A scanned token: kind code, and value for numbers.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model.condition;

public class Token {
	public static final int andOp = 1, orOp = 2, negOp = 3, lParen = 4,
			rParen = 5, comma = 6, number = 7, period = 8;
	int kind;
	int value;
}
