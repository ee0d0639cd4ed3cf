/*
 * Loads every stored level of one game and sums the time, lives, level and total points and the
 * completion time into totals. Slots in the level list can be null. The lookups skip null slots,
 * and getNextOpenLevelIndex counts the run of filled slots at the start.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.db.UserGameLevelDAO;

import java.util.List;

public class UserGame {
    private int gameId;
    private List<UserGameLevel> levels;
    private int totalPoints;
    private int totalTimePoints;
    private int totalLivesPoints;
    private int totalLevelPoints;
    private int totalTimeCompleted;

    public UserGame(int gameId) {
        this.gameId=gameId;
    }

    /**
     * When the DAO returns null, the method returns before resetting, so the totals keep whatever
     * they held before.
     */
    public void loadGame() {
        UserGameLevelDAO userGameLevelDAO = new UserGameLevelDAO();
        levels = userGameLevelDAO.loadAll(gameId);

        if (levels==null) return;
        totalPoints=0;
        totalTimePoints=0;
        totalLivesPoints=0;
        totalLevelPoints=0;
        totalTimeCompleted=0;
        for (int i=0; i<levels.size(); i++) {
            UserGameLevel userGameLevel = levels.get(i);
            // A null slot is a level not played yet (see getNextOpenLevelIndex): it adds nothing.
            if (userGameLevel==null) continue;
            totalTimePoints += userGameLevel.getTimePoints();
            totalLivesPoints += userGameLevel.getLivesPoints();
            totalLevelPoints += userGameLevel.getLevelPoints();
            totalPoints += userGameLevel.getTotalPoints();
            totalTimeCompleted += userGameLevel.getTimeCompleted();
        }
    }

    /**
     * Needs loadGame first. Returns the first level with that id, or null. Null slots are passed
     * over.
     */
    public UserGameLevel getUserGameLevel(int levelId) {
        for (int i=0; i<levels.size(); i++) {
            if (levels.get(i)!=null && levels.get(i).getLevelId()==levelId) return levels.get(i);
        }
        return null;
    }

    /**
     * Counts the leading non-null slots, which gives the index of the first open level: [L1, L2,
     * null, L4] gives 2, and a list without nulls gives its size. Needs loadGame first.
     */
    public int getNextOpenLevelIndex() {
        int n = 0;
        for (int i=0; i<levels.size(); i++) {
            if (levels.get(i)!=null) {
                n++;
            } else {
                break;
            }
        }
        return n;
    }

    /**
     * Deletes only the stored levels; a UserGame already loaded keeps its list and totals until
     * loadGame runs again.
     */
    public static void gameStartAgain(int gameId) {
        UserGameLevelDAO userGameLevelDAO = new UserGameLevelDAO();
        userGameLevelDAO.deleteAll(gameId);
    }

    public int getLevelPoints() {
        return totalLevelPoints;
    }

    public List<UserGameLevel> getLevels() {
        return levels;
    }

    public int getLivesPoints() {
        return totalLivesPoints;
    }

    public int getTimePoints() {
        return totalTimePoints;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public int getTotalTime() {
        return totalTimeCompleted;
    }
}
