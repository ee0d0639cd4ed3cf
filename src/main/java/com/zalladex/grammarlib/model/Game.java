/*
 * Runtime state of one game: a list of levels walked by index, a lives counter, and the user id
 * read from AppLib when the object is built. start sets the lives and the first index, and
 * nextLevel advances while a later level exists. persistUserLevel saves a UserGameLevel record for
 * the current level. setLevels must be called before any level method, since they all read the
 * list.
 */
package com.zalladex.grammarlib.model;

import com.zalladex.grammarlib.AppLib;
import com.zalladex.grammarlib.activity.learn.LearnMainActivity;
import com.zalladex.grammarlib.activity.preferences.PreferencesActivity;
import com.zalladex.grammarlib.lib.CryptoHelper;

import java.io.Serializable;
import java.util.List;

public class Game implements Serializable
{
    public static final int INITIAL_LIVES_COUNT = 1;

    /**
     * Read when the object is constructed, so AppLib must already hold a user at that point.
     */
    private int userId = AppLib.getUser_2().getId();
    private String description;
    private int difficulty;
    private int id;
    private List<GameLevel> levels;
    private String name;
    private String paidCode;
    private int questionCount;

    private int lives = 0;
    private int currentLevelIdx = 0;

    public UserGameLevel persistUserLevel(long dateElapsed)
    {
        UserGameLevel userGameLevel = new UserGameLevel();

        userGameLevel.setLevelId(getCurrentLevel().getId());
        userGameLevel.setGameId(getId());
        userGameLevel.setUserId(userId);
        // Elapsed time is narrowed to int by the cast, and the record always stores 0 lives
        // regardless of the lives field.
        userGameLevel.setTimeCompleted((int) dateElapsed);
        userGameLevel.setLives(0);
        userGameLevel.persist();

        return userGameLevel;
    }

    public boolean isGameOver()
    {
        // The game is over when the current level is the last; with 3 levels, index 2 ends it and
        // index 1 does not.
        return !isNextLevel();
    }

    public GameLevel getCurrentLevel()
    {
        return levels.get(currentLevelIdx);
    }

    public boolean nextLevel()
    {
        if (!isNextLevel())
            return false;

        currentLevelIdx++;
        return true;
    }

    private boolean isNextLevel()
    {
        // With size 3 and index 1 this gives 3 > 2, true; with index 2 it gives 3 > 3, false.
        return levels.size() > (currentLevelIdx + 1);
    }

    public String getPw()
    {
        // Builds its result from static values on LearnMainActivity and PreferencesActivity joined
        // with a fixed suffix, passed through CryptoHelper.xorHex.
        String ab = LearnMainActivity.getPa() + PreferencesActivity.getPb();
        String d = PreferencesActivity.getP1() + "ABC5237F";
        return CryptoHelper.xorHex(ab, d);
    }

// getters and setters passing just values

    public String getDescription()
    {
        return description;
    }

    public int getDifficulty()
    {
        return difficulty;
    }

    public int getId()
    {
        return id;
    }

    public int getLevelIndex()
    {
        return currentLevelIdx;
    }

    public List<GameLevel> getLevels()
    {
        return levels;
    }

    public int getLives()
    {
        return lives;
    }

    public String getName()
    {
        return name;
    }

    public String getPaidCode()
    {
        return paidCode;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setDifficulty(int difficulty)
    {
        this.difficulty = difficulty;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setLevels(List<GameLevel> levels)
    {
        this.levels = levels;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setPaidCode(String paidCode)
    {
        this.paidCode = paidCode;
    }

    public void start(int initialLevelIdx)
    {
        // initialLevelIdx isn't checked against the list, so getCurrentLevel throws later if it is
        // out of range.
        this.lives = INITIAL_LIVES_COUNT;
        this.currentLevelIdx = initialLevelIdx;
    }

    public void subLives(int n)
    {
        // Lives never drop below zero: with 1 life, subLives(3) leaves 0, not -2.
        lives -= n;
        if (lives < 0)
            lives = 0;
    }
}
