/*
 * Stores speed test servers in the `servers` table through Room and queries them by country code.
 * The constructor builds one insertion adapter that insertAll reuses for every list element inside
 * a single transaction; findByCountryCode binds its argument to a pooled query and maps each row
 * to a new SpeedTestServer. Both methods run synchronously on the calling thread.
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

import speedtest.model.SpeedTestServer;

public final class ServerDao_Impl implements ServerDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SpeedTestServer> __insertionAdapterOfSpeedTestServer;

    public ServerDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfSpeedTestServer = new EntityInsertionAdapter<SpeedTestServer>(database) {

            @Override
            public void bind(SupportSQLiteStatement statement, SpeedTestServer value) {
                // Bind positions follow the column list in createQuery: url is 1, lat 2, lon 3, up
                // to _ip at 11. Nullable strings are bound as NULL when absent.
                if (value.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getUrl());
                }
                statement.bindDouble(2, value.getLatitude());
                statement.bindDouble(3, value.getLongitude());
                if (value.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getName());
                }
                if (value.getCountry() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getCountry());
                }
                if (value.getCountryCode() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getCountryCode());
                }
                if (value.getSponsor() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getSponsor());
                }
                // getId is bound as a long and read back with getInt in findByCountryCode.
                statement.bindLong(8, value.getId());
                if (value.getUrl2() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getUrl2());
                }
                if (value.getHost() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getHost());
                }
                if (value.getIp() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getIp());
                }
            }

            @Override
            public String createQuery() {
                // OR REPLACE deletes a row that conflicts on a unique or primary key and inserts
                // the new one, so saving the same server again overwrites it instead of failing.
                return "INSERT OR REPLACE INTO `servers` (`url`,`lat`,`lon`,`name`,`country`,`cc`,`sponsor`,`_id`,`url2`,`host`,`_ip`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insertAll(List<SpeedTestServer> servers) {
        // Room check that throws if this blocking call runs inside a suspending transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Executes the one compiled statement once per element; since all inserts share this
            // transaction, one failure skips setTransactionSuccessful and none of the list is
            // kept. An empty list commits nothing.
            this.__insertionAdapterOfSpeedTestServer.insert(servers);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SpeedTestServer> findByCountryCode(String country) {
        // Pooled statement with one bind argument; it must be released after use.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM servers WHERE cc = ?", 1);
        // A null code binds NULL, and `cc = NULL` is never true in SQL, so the result is an empty
        // list rather than servers with no code.
        if (country == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, country);
        }
        this.__db.assertNotSuspendingTransaction();
        // false skips copying the cursor into memory and null passes no cancellation signal.
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are resolved by name before the loop, so `SELECT *` order is
            // irrelevant; a missing column throws IllegalArgumentException.
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
            int _cursorIndexOfLon = CursorUtil.getColumnIndexOrThrow(_cursor, "lon");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            int _cursorIndexOfCountry = CursorUtil.getColumnIndexOrThrow(_cursor, "country");
            int _cursorIndexOfCc = CursorUtil.getColumnIndexOrThrow(_cursor, "cc");
            int _cursorIndexOfSponsor = CursorUtil.getColumnIndexOrThrow(_cursor, "sponsor");
            int _cursorIndexOf_id = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "url2");
            int _cursorIndexOfHost = CursorUtil.getColumnIndexOrThrow(_cursor, "host");
            int _cursorIndexOf_ip = CursorUtil.getColumnIndexOrThrow(_cursor, "_ip");
            // Presized to the row count; no matching country gives an empty list, not null.
            List<SpeedTestServer> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                SpeedTestServer _item = new SpeedTestServer();
                _item.setUrl(_cursor.getString(_cursorIndexOfUrl));
                _item.setLatitude(_cursor.getDouble(_cursorIndexOfLat));
                _item.setLongitude(_cursor.getDouble(_cursorIndexOfLon));
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setCountry(_cursor.getString(_cursorIndexOfCountry));
                _item.setCountryCode(_cursor.getString(_cursorIndexOfCc));
                _item.setSponsor(_cursor.getString(_cursorIndexOfSponsor));
                _item.setId(_cursor.getInt(_cursorIndexOf_id));
                _item.setUrl2(_cursor.getString(_cursorIndexOfUrl2));
                _item.setHost(_cursor.getString(_cursorIndexOfHost));
                _item.setIp(_cursor.getString(_cursorIndexOf_ip));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping throws, closing the cursor and returning the statement to
            // Room's pool.
            _cursor.close();
            _statement.release();
        }
    }
}
