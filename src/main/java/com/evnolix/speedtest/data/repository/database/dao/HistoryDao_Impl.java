/*
 * Persists speed test results in the `history` table through Room and reads them back newest
 * first. The constructor builds one insertion adapter on the given database, which insert reuses
 * inside a transaction; getAll runs a pooled query and maps each cursor row to a new
 * SpeedTestResult. Both methods run synchronously on the calling thread.
 */
package com.evnolix.speedtest.data.repository.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import speedtest.model.SpeedTestResult;

public final class HistoryDao_Impl implements HistoryDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SpeedTestResult> __insertionAdapterOfSpeedTestResult;

    public HistoryDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSpeedTestResult = new EntityInsertionAdapter<SpeedTestResult>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, SpeedTestResult value) {
                // Placeholders are 1-based and follow the column list in createQuery, so host
                // fills `?` 1 and network_type fills 7; changing one side alone would store values
                // in the wrong columns. Absent strings are bound as NULL.
                if (value.getHost() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getHost());
                }
                statement.bindLong(2, value.getPing());
                statement.bindDouble(3, value.getDownloadSpeed());
                statement.bindDouble(4, value.getUploadSpeed());
                // The timestamp is stored in the `date` column, which getAll sorts on.
                statement.bindLong(5, value.getTimestamp());
                if (value.getProvider() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getProvider());
                }
                if (value.getNetworkType() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getNetworkType());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw, so insert never marks its
                // transaction successful and the row is not kept.
                return "INSERT OR ABORT INTO `history` (`host`,`ping`,`download_speed`,`upload_speed`,`date`,`provider`,`network_type`) VALUES (?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insert(SpeedTestResult data) {
        // Room check that throws if this blocking call runs inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfSpeedTestResult.insert(data);
            // Only reached when the insert didn't throw; without this mark endTransaction rolls
            // back instead of committing.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SpeedTestResult> getAll() {
        // Takes a pooled statement with zero bind arguments that must be released afterwards; DESC
        // puts the newest result first.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM history order by date DESC", 0);
        this.__db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory and null passes no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Positions are looked up by name once, before the loop, so `SELECT *` column order
            // doesn't matter; a missing column throws IllegalArgumentException.
            int _columnIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            int _columnIndexOfPing = CursorUtil.getColumnIndexOrThrow(_cursor, "ping");
            int _columnIndexOfDownloadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "download_speed");
            int _columnIndexOfUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "upload_speed");
            int _columnIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _columnIndexOfProvider = CursorUtil.getColumnIndexOrThrow(_cursor, "provider");
            int _columnIndexOfNetworkType = CursorUtil.getColumnIndexOrThrow(_cursor, "network_type");
            // Presized to the row count; an empty table gives an empty list, not null.
            List<SpeedTestResult> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                SpeedTestResult _item = new SpeedTestResult();
                _item.setHost(_cursor.getString(_columnIndexOfHost));
                _item.setPing(_cursor.getInt(_columnIndexOfPing));
                _item.setDownloadSpeed(_cursor.getFloat(_columnIndexOfDownloadSpeed));
                _item.setUploadSpeed(_cursor.getFloat(_columnIndexOfUploadSpeed));
                _item.setTimestamp(_cursor.getLong(_columnIndexOfDate));
                _item.setProvider(_cursor.getString(_columnIndexOfProvider));
                _item.setNetworkType(_cursor.getString(_columnIndexOfNetworkType));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping throws, and returns the statement to Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
