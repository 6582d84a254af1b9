/*
 * Serializable pair of an id and a numeric type, listed by a desk class.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class ItemType implements Serializable
{
    private static final long serialVersionUID = 7328666140199861182L;
    public int id;
    public int type;
}
