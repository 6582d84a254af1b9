/*
 * Serializable record of one avatar in a radio: its id, grid position, owning user and name,
 * picture, role, style, energy state and the desk it is assigned to.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class Avatar implements Serializable
{
    public static final int NO_DESK = -1;

    private static final long serialVersionUID = 5530256242427807934L;
    public int avatarId;
    /**
     * Created eagerly, so a new avatar always has a non-null position whose row and column can be
     * set directly.
     */
    public Position position = new Position();
    public long userId;
    public String firstname;
    public String lastname;
    public String picture;
    public Role role;
    public int style;
    /** current energy */
    public int energy;
    public int maxEnergy;
    public boolean tired;
    public int deskId;
}
