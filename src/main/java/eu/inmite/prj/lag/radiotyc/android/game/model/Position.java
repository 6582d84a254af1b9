/*
 * Serializable grid location: row, column, facing and a flag marking a double-size item.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class Position implements Serializable
{
    private static final long serialVersionUID = 1005411115310803538L;
    public int row;
    public int column;
    public int facing;
    public boolean doubleItem;
}
