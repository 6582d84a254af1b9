/*
 * Central game state for the radio currently loaded: the player and viewed user ids, radio info,
 * map, desks, avatars, item catalog, messages, read templates and stored items. The instance is
 * looked up through Context.getSystemService under RADIO_TYCOON_MODEL and installed through the
 * Application object. Most accessors synchronize on the instance, sharing one lock with the rule
 * checks. canBuy calls isAllowedForBuy, which calls isUpgradable; that reads radioInfo, the radio
 * map, read templates, messages and desks, so radioInfo must be set before any of them runs.
 */
package eu.inmite.prj.lag.radiotyc.android.game.model;

import android.content.Context;
import android.text.TextUtils;

import eu.inmite.android.lib.game.Consts;
import eu.inmite.prj.lag.radiotyc.android.Application;
import eu.inmite.prj.lag.radiotyc.android.game.model.condition.Parser;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

public class RadioTycoon implements Serializable
{
    private static final long serialVersionUID = -1820003210016850260L;
    /**
     * Service name passed to getSystemService in get.
     */
    public static final String RADIO_TYCOON_MODEL = "radio_tycoon_model";

    /** id of the player */
    private long playerId;
    /** unique id of user whose radio data are loaded */
    private long userId;
    /**
     * Radios of other players, indexed by userId.
     */
    private Map<Long, RadioInfo> friendRadios;
    /** map containing all Avatar ids and associated informations */
    private Map<Integer, Avatar> avatars;
    /** the last loaded radio map */
    private RadioMap radioMap;
    /** map containing studio size information for each studioSizeId */
    private Map<Integer, StudioSizeInfo> studioSizeInfos;
    /**
     * map containing informations about all items
     */
    private Map<Integer, ItemClass> allItems;
    /**
     * information about logged player
     */
    private RadioInfo playerRadioInfo;
    /** Map of all loaded desks */
    private Map<Integer, Desk> desks;

    /**
     * A TreeSet ordered by Message.compareTo, so iteration runs from highest id to lowest and a
     * message whose id is already present is not added again.
     */
    private Collection<Message> messages = Collections.synchronizedCollection(new TreeSet<Message>());

    /**
     * A HashSet, so adding a template id twice keeps one entry.
     */
    private Collection<Integer> readTemplates = Collections.synchronizedCollection(new HashSet<Integer>());

    /**
     * List of items stored inside logged radio repository
     */
    private List<Item> repositoryItems;

    private List<Item> nonPlaceableItems;
    private RadioInfo radioInfo;

    private Item antenna;

    private Locale facebookLocale;
    private Locale gameLocale;

    private int maxEmployess;
    private int[] genres;

    /**
     * Asks the given context first and falls back to its application context; returns null if
     * neither provides the service.
     */
    public static synchronized RadioTycoon get(Context context)
    {
        RadioTycoon tycoon = (RadioTycoon) context.getSystemService(RADIO_TYCOON_MODEL);
        if (tycoon == null)
        {
            tycoon = (RadioTycoon) context.getApplicationContext().getSystemService(RADIO_TYCOON_MODEL);
        }
        return tycoon;
    }

    /**
     * The application context must be this app's Application class, otherwise the cast throws
     * ClassCastException.
     */
    public static synchronized void set(Context context, RadioTycoon model)
    {
        ((Application)context.getApplicationContext()).setRadioTycoon(model);
    }

    /**
     * The buyable flag is checked first; every other rule comes from isUpgradable, so a
     * non-buyable item fails even if those rules pass.
     */
    public synchronized boolean isAllowedForBuy(ItemClass item)
    {
        if (!item.buyable)
        {
            return false;
        }
        return isUpgradable(item);
    }

    /**
     * Returns true if currently desk with music id is active (DJ is playing)
     */
    public synchronized boolean isPlayingMusic()
    {
        // Only the player's own radio can be playing; a viewed friend's radio always returns
        // false.
        if (!isPlayer())
        {
            return false;
        }
        if (desks != null)
        {
            for (Desk d : desks.values())
            {
                // Looks for a desk of class id 1 in the active state; the first match returns
                // true, and a null desks map gives false.
                if (d.deskClass.id == 1 && d.state == Consts.DESK_STATE_ACTIVE)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the rules in order and returns false at the first one that fails; radioInfo is
     * dereferenced at once, so it must not be null.
     */
    public synchronized boolean isUpgradable(ItemClass item)
    {
        // requiredReputation
        if (item.requiredReputation > radioInfo.reputation)
        {
            return false;
        }
        // level
        if ((item.levelFrom != - 1 && radioInfo.level < item.levelFrom) || (item.levelTo != - 1 && radioInfo.level > item.levelTo))
        {
            return false;
        }
        // date
        final Date now = new Date();
        // A null date leaves that side open; a start date after now or an end date before now
        // rejects the item.
        if ((item.dateFrom != null && item.dateFrom.compareTo(now) > 0) || (item.dateTo != null && item.dateTo.compareTo(now) < 0))
        {
            return false;
        }
        // maxCount
        Map<Integer, Item> items = null;
        if (radioMap != null)
        {
            items = radioMap.itemMap;
        }
        // ItemClass does not override equals, so only items whose itemClass is this very instance
        // are counted. With maxCount 2 and two on the map the item is rejected; with no map loaded
        // the check is skipped.
        if (item.maxCount != - 1 && items != null)
        {
            int count = 0;
            for (Item i : items.values())
            {
                if (item.equals(i.itemClass))
                {
                    count++;
                }
            }
            if (count >= item.maxCount)
            {
                return false;
            }
        }
        // requiredMessageTemplateId
        if (item.requiredMessageTemplateId != - 1)
        {
            boolean found = false;
            // Read templates are checked first; otherwise a message of that template whose
            // status is 3 satisfies the rule.
            if (readTemplates.contains(item.requiredMessageTemplateId))
            {
                found = true;
            }
            else
            {
                for (Message message : messages)
                {
                    // Scanning stops at the first message of the template with read status.
                    if (message.templateId == item.requiredMessageTemplateId && message.status == Consts.MESSAGE_STATUS_READ)
                    {
                        found = true;
                        break;
                    }
                }
            }
            if (!found)
            {
                return false;
            }
        }
        // requiredDeskClasses
        if (!TextUtils.isEmpty(item.requiredDeskClasses))
        {
            Parser parser = new Parser(getDesks());
            return parser.parse(item.requiredDeskClasses);
        }
        // otherwise it is upgradable
        return true;
    }

    /**
     * Adds ratings and gold checks on top of isAllowedForBuy: buyCost 100 with gold 99 fails, gold
     * 100 passes.
     */
    public boolean canBuy(ItemClass item)
    {
        // check general client info
        if (!isAllowedForBuy(item))
        {
            return false;
        }
        if (item.requiredRating > radioInfo.ratings)
        {
            return false;
        }
        if (item.buyCost > radioInfo.gold)
        {
            return false;
        }
        return true;
    }

    public synchronized boolean isPlayer()
    {
        if (radioInfo != null)
        {
            // A userId of 0 also counts as the player's own radio; with radioInfo null the result
            // is always false.
            if (userId == playerId || userId == 0)
            {
                return true;
            }
        }
        return false;
    }

    public long getPlayerId()
    {
        return playerId;
    }

    public void setPlayerId(long playerId)
    {
        this.playerId = playerId;
    }

    public synchronized RadioInfo getRadioInfo()
    {
        return radioInfo;
    }

    public synchronized void setRadioInfo(RadioInfo radioInfo)
    {
        this.radioInfo = radioInfo;
    }

    public synchronized Map<Long, RadioInfo> getFriendRadios()
    {
        return friendRadios;
    }

    public synchronized void setFriendRadios(Map<Long, RadioInfo> friendRadios)
    {
        this.friendRadios = friendRadios;
    }

    public synchronized Item getAntenna()
    {
        return antenna;
    }

    public synchronized void setAntenna(Item antenna)
    {
        this.antenna = antenna;
    }

    public synchronized Map<Integer, Avatar> getAvatars()
    {
        return avatars;
    }

    public synchronized void setAvatars(Map<Integer, Avatar> avatars)
    {
        this.avatars = avatars;
    }

    public synchronized RadioMap getRadioMap()
    {
        return radioMap;
    }

    public synchronized void setRadioMap(RadioMap radioMap)
    {
        this.radioMap = radioMap;
    }

    public synchronized Map<Integer, StudioSizeInfo> getStudioSizeInfos()
    {
        return studioSizeInfos;
    }

    public synchronized void setStudioSizeInfos(Map<Integer, StudioSizeInfo> studioSizeInfos)
    {
        this.studioSizeInfos = studioSizeInfos;
    }

    public synchronized Map<Integer, ItemClass> getAllItems()
    {
        return allItems;
    }

    public synchronized void setAllItems(Map<Integer, ItemClass> allItems)
    {
        this.allItems = allItems;
    }

    public synchronized RadioInfo getPlayerRadioInfo()
    {
        return playerRadioInfo;
    }

    public synchronized void setPlayerRadioInfo(RadioInfo playerRadioInfo)
    {
        this.playerRadioInfo = playerRadioInfo;
    }

    public synchronized Map<Integer, Desk> getDesks()
    {
        return desks;
    }

    public synchronized void setDesks(Map<Integer, Desk> desks)
    {
        this.desks = desks;
    }

    /**
     * Returns the synchronized wrapper itself; iterating it still needs a manual lock on the
     * returned collection.
     */
    public synchronized Collection<Message> getMessages()
    {
        return messages;
    }

    public synchronized void setMessages(Collection<Message> messages)
    {
        // The wrapper reads through to the given collection, so ordering and duplicate handling
        // depend on the type the caller passes.
        this.messages = Collections.synchronizedCollection(messages);
    }

    public synchronized long getUserId()
    {
        return userId;
    }

    public synchronized void setUserId(long userId)
    {
        this.userId = userId;
    }

    public synchronized void addMessages(List<Message> newMessages)
    {
        if (newMessages != null)
        {
            // A null list is ignored; with the default TreeSet, messages whose ids are already
            // present are dropped.
            messages.addAll(newMessages);
        }
    }

    public synchronized Collection<Integer> getReadTemplates()
    {
        return readTemplates;
    }

    public synchronized void setReadTemplates(Collection<Integer> readTemplates)
    {
        this.readTemplates = Collections.synchronizedCollection(readTemplates);
    }

    public synchronized void addReadTemplates(Collection<Integer> readTemplates)
    {
        if (readTemplates != null)
        {
            // A null collection is ignored; ids already present are not duplicated in the default
            // set.
            this.readTemplates.addAll(readTemplates);
        }
    }

    public synchronized List<Item> getRepositoryItems()
    {
        return repositoryItems;
    }

    public synchronized void setRepositoryItems(List<Item> repositoryItems)
    {
        this.repositoryItems = repositoryItems;
    }

    public synchronized List<Item> getNonPlaceableItems()
    {
        return nonPlaceableItems;
    }

    public synchronized void setNonPlaceableItems(List<Item> nonPlaceableItems)
    {
        this.nonPlaceableItems = nonPlaceableItems;
    }

    public Locale getFacebookLocale()
    {
        return facebookLocale;
    }

    public void setFacebookLocale(Locale facebookLocale)
    {
        this.facebookLocale = facebookLocale;
    }

    public Locale getGameLocale()
    {
        return gameLocale;
    }

    public void setGameLocale(Locale gameLocale)
    {
        this.gameLocale = gameLocale;
    }

    public int getMaxEmployess()
    {
        return maxEmployess;
    }

    public void setMaxEmployess(int maxEmployess)
    {
        this.maxEmployess = maxEmployess;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show up here.
     */
    public int[] getGenres()
    {
        return genres;
    }

    public void setGenres(int[] genres)
    {
        this.genres = genres;
    }
}
