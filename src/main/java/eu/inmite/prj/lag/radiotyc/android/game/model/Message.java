/*
 * A game message tied to a template, with a status, an action and its parameter, a gold reward and
 * a delay before the next message. Ordering, equality and hash code all depend only on id, so a
 * sorted set keeps at most one message per id.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import java.io.Serializable;

public class Message implements Serializable, Comparable<Message>
{
    private static final long serialVersionUID = 8225054234255647771L;

    public int id;

    public int templateId;
    public int type;
    public int status;
    public String message;
    public int action;
    public int actionParam;
    public int addGold;
    public int nextMsgDelay;

    /**
     * Sorts by descending id: comparing id 5 with id 3 returns -1, so 5 comes first; equal ids
     * return 0, matching equals.
     */
    @Override public int compareTo(Message another)
    {
        return (id == another.id ? 0 : (id < another.id ? 1 : -1));
    }

    /**
     * Derived from id alone, so it agrees with equals: equal ids always give equal hashes.
     */
    @Override public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + id;
        return result;
    }

    @Override public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Requires the exact same class, so an instance of a subclass never equals a plain
        // Message.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        Message other = (Message) obj;
        return (id == other.id);
    }
}
