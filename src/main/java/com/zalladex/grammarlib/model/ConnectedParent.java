/*
 * Record of a linked parent with a display name, an id, a sync status and the time of the last
 * sync.
 */
package com.zalladex.grammarlib.model;

public class ConnectedParent
{
    /**
     * syncStatus starts as 0, the pending value, because the constructor doesn't set it;
     * setSyncStatus accepts any int, not only these three.
     */
    public static final int SYNC_STATUS_PENDING = 0;
    public static final int SYNC_STATUS_CONNECTED = 1;
    public static final int SYNC_STATUS_DISCONNECTED = 2;

    private long dateLastSync;
    private String name;
    private String parentChildId;
    private int syncStatus;

    public ConnectedParent(String name, String parentChildId)
    {
        this.name = name;
        this.parentChildId = parentChildId;
    }

    /**
     * Takes no argument and stamps the current wall-clock time in epoch milliseconds; before the
     * first call, getDateLastSync returns 0.
     */
    public void setDateLastSync()
    {
        dateLastSync = System.currentTimeMillis();
    }

    public long getDateLastSync()
    {
        return dateLastSync;
    }

    public String getName()
    {
        return name;
    }

    public String getParentChildId()
    {
        return parentChildId;
    }

    public int getSyncStatus()
    {
        return syncStatus;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setParentChildId(String parentChildId)
    {
        this.parentChildId = parentChildId;
    }

    public void setSyncStatus(int syncStatus)
    {
        this.syncStatus = syncStatus;
    }
}
