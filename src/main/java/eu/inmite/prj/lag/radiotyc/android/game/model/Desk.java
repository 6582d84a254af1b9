/*
 * Serializable record of one desk: its id, the items placed on it, its desk class, the id of its
 * main item and a numeric state.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Desk implements Serializable
{
    private static final long serialVersionUID = -7850976827694288130L;

    public int id;
    /**
     * Starts as an empty list, so callers can add items without a null check.
     */
    public List<Item> items = new LinkedList<Item>();
    public DeskClass deskClass;
    public int mainItemId;
    /**
     * 1 - when playing music
     */
    public int state;
}
