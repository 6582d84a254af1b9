/*
 * Serializable definition of an avatar role: name, description, message strings, gold cost and
 * hire and retrain flags.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class Role implements Serializable
{
    private static final long serialVersionUID = 824591556527800867L;
	
    public int id;
    public String name;
    public String description;
    public List<String> messages = new LinkedList<String>();
    public int costOfGold;
    public boolean canHire;
    public boolean canRetrain;

}
