/*
 * Declares the Room database's three DAO accessors. Room's generated subclass creates the tables
 * and returns at most one DAO of each kind per database instance.
 */
package com.evnolix.speedtest.data.repository.database;

import androidx.room.RoomDatabase;

import com.evnolix.speedtest.data.repository.database.dao.HistoryDao;
import com.evnolix.speedtest.data.repository.database.dao.RecordDao;
import com.evnolix.speedtest.data.repository.database.dao.ServerDao;

/**
 * The app's one Room database: the server list, the test history and the daily usage rows.
 * AppDatabase_Impl is its generated implementation.
 */
public abstract class AppDatabase extends RoomDatabase {
    public abstract ServerDao serverDao();

    public abstract HistoryDao historyDao();

    public abstract RecordDao recordDao();
}
