/*
 * Holds one streak badge's data: its id, name, the day count it needs, whether it is earned, and
 * two icon values stored as ints.
 */
package com.zalladex.grammarlib.model;

public class StreakBadge {
    private int id;
    private String name;
    private int daysRequired;
    /**
     * No method changes this flag, so a new earned state needs a new instance.
     */
    private boolean achieved;
    private int badgeIcon;
    private int dinosaurIcon;

    /**
     * Arguments are stored unchecked, so a null name or a negative day count is kept as given.
     */
    public StreakBadge(int id, String name, int daysRequired, boolean achieved, int badgeIcon, int dinosaurIcon) {
        this.id = id;
        this.name = name;
        this.daysRequired = daysRequired;
        this.achieved = achieved;
        this.badgeIcon = badgeIcon;
        this.dinosaurIcon = dinosaurIcon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDaysRequired() {
        return daysRequired;
    }

    public boolean isAchieved() {
        return achieved;
    }

    public int getBadgeIcon() {
        return badgeIcon;
    }

    public int getDinosaurIcon() {
        return dinosaurIcon;
    }
}
