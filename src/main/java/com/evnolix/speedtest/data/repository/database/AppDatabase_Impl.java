/*
 * Builds Room's open helper for the app database. A fresh file gets the history, servers and
 * daily_consumption tables, and every open hands the database to Room and starts change tracking
 * on those three tables, which the DAOs' LiveData queries depend on. clearAllTables empties all
 * three, and each DAO getter builds its DAO at most once under the instance lock.
 */
package com.evnolix.speedtest.data.repository.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evnolix.speedtest.data.repository.database.dao.HistoryDao;
import com.evnolix.speedtest.data.repository.database.dao.HistoryDao_Impl;
import com.evnolix.speedtest.data.repository.database.dao.RecordDao;
import com.evnolix.speedtest.data.repository.database.dao.RecordDao_Impl;
import com.evnolix.speedtest.data.repository.database.dao.ServerDao;
import com.evnolix.speedtest.data.repository.database.dao.ServerDao_Impl;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile lets the unlocked first read in each getter see a DAO that another thread has
     * published.
     */
    private volatile ServerDao _serverDao;
    private volatile HistoryDao _historyDao;
    private volatile RecordDao _recordDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // This is schema version 1. The two strings passed after the delegate are the identity
        // hashes that Room compares with room_master_table when the database opens.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // A second history row with the same date is a constraint conflict, which
                // HistoryDao's OR ABORT insert rejects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `history` (`host` TEXT NOT NULL, `ping` INTEGER NOT NULL, `download_speed` REAL NOT NULL, `upload_speed` REAL NOT NULL, `date` INTEGER NOT NULL, `provider` TEXT NOT NULL, `network_type` TEXT NOT NULL, PRIMARY KEY(`date`))");
                // Servers are keyed by _id, so two entries with the same _id cannot both be
                // stored.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `servers` (`url` TEXT NOT NULL, `lat` REAL NOT NULL, `lon` REAL NOT NULL, `name` TEXT NOT NULL, `country` TEXT NOT NULL, `cc` TEXT NOT NULL, `sponsor` TEXT NOT NULL, `_id` INTEGER NOT NULL, `url2` TEXT NOT NULL, `host` TEXT NOT NULL, `_ip` TEXT NOT NULL, PRIMARY KEY(`_id`))");
                // There is one row per dayID; the record DAO's INSERT OR REPLACE and its two
                // updates all key on this column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `daily_consumption` (`dayID` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `mobile` INTEGER NOT NULL, `wifi` INTEGER NOT NULL, `total` INTEGER NOT NULL, PRIMARY KEY(`dayID`))");
                // Room's bookkeeping table, which holds the identity hash written on the next line
                // so later opens can compare it.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d1c2a7e0b9f4e3a8c6d7b2f1e0a9c48')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Called when Room has to rebuild the schema; all three tables and their rows are
                // lost.
                _db.execSQL("DROP TABLE IF EXISTS `history`");
                _db.execSQL("DROP TABLE IF EXISTS `servers`");
                _db.execSQL("DROP TABLE IF EXISTS `daily_consumption`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Keeps the open database for Room's base class, then starts tracking changes to
                // the three registered tables.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d1c2a7e0b9f4e3a8c6d7b2f1e0a9c48", "0b7e6c3f2a1d9e8c5b4a3f2e1d0c9b8a");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // These names must match the tables created above; a DAO's LiveData refreshes only for
        // tables listed here.
        return new InvalidationTracker(this, "history", "servers", "daily_consumption");
    }

    @Override
    public void clearAllTables() {
        // Refuses to run on the main thread because the deletes and VACUUM block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All three deletes commit together or not at all.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `history`");
            _db.execSQL("DELETE FROM `servers`");
            _db.execSQL("DELETE FROM `daily_consumption`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Once the transaction ends, a full WAL checkpoint moves the deletions into the main
            // file. VACUUM then shrinks it, but only when no outer transaction is still open,
            // because SQLite does not allow VACUUM inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ServerDao serverDao() {
        // This is the fast path without the lock; the second check inside the lock stops two
        // threads from each building a DAO.
        if (_serverDao != null) {
            return _serverDao;
        }
        synchronized (this) {
            if (_serverDao == null) {
                _serverDao = new ServerDao_Impl(this);
            }
            return _serverDao;
        }
    }

    @Override
    public HistoryDao historyDao() {
        if (_historyDao != null) {
            return _historyDao;
        }
        synchronized (this) {
            if (_historyDao == null) {
                _historyDao = new HistoryDao_Impl(this);
            }
            return _historyDao;
        }
    }

    @Override
    public RecordDao recordDao() {
        if (_recordDao != null) {
            return _recordDao;
        }
        synchronized (this) {
            if (_recordDao == null) {
                _recordDao = new RecordDao_Impl(this);
            }
            return _recordDao;
        }
    }
}
