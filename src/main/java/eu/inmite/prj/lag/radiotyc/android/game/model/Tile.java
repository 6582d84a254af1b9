/*
 * Serializable floor cell at a column and row, holding an optional item and a style.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class Tile implements Serializable
{

    private static final long serialVersionUID = -2650873110847518664L;

    public int id;
    public int column;
    public int row;
    public Item item;
    public int style;
}
