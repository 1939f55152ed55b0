/*
 * Implements RecordDao for the daily_consumption table with hand-bound SQLite statements. It
 * offers an insert that replaces a day's row, two updates that add to or overwrite a day's total,
 * a one-off lookup and two LiveData queries. Writes run inside a Room transaction and release
 * their pooled statement in a finally block; reads map cursor rows to DailyConsumption through the
 * shared query helper. The LiveData queries hold their statement until the callable is finalized
 * and rerun it whenever the tracker reports a change to daily_consumption.
 */
package com.evnolix.speedtest.data.repository.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import speedtest.model.DailyConsumption;

/**
 * The suspend methods do their work on the calling thread and return without suspending, so
 * callers run them off the main thread (the usage service does so on an IO dispatcher).
 */
public final class RecordDao_Impl implements RecordDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DailyConsumption> __insertionAdapterOfDailyConsumption;
    /**
     * Shared statements are compiled once and reused. Every acquire must be paired with a release,
     * which update does in its finally block.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateValue;
    private final SharedSQLiteStatement __preparedStmtOfUpdateValueDirect;

    public RecordDao_Impl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfDailyConsumption = new EntityInsertionAdapter<DailyConsumption>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, DailyConsumption value) {
                // Positions 1 to 5 must follow the column order in createQuery.
                statement.bindString(1, value.getDayID());
                statement.bindLong(2, value.getTimestamp());
                statement.bindLong(3, value.getMobile());
                statement.bindLong(4, value.getWifi());
                statement.bindLong(5, value.getTotal());
            }

            @Override
            public String createQuery() {
                // Saving a day again replaces its row.
                return "INSERT OR REPLACE INTO `daily_consumption` (`dayID`,`timestamp`,`mobile`,`wifi`,`total`) VALUES (?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfUpdateValue = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Adds to the stored total: for example, a total of 500 with usage 200 becomes
                // 700. A dayID with no row changes nothing, so the day must be inserted first.
                return "UPDATE daily_consumption SET total = total + ? WHERE dayID = ?";
            }
        };
        this.__preparedStmtOfUpdateValueDirect = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Overwrites the total; mobile and wifi keep their stored values.
                return "UPDATE daily_consumption SET total = ? WHERE dayID = ?";
            }
        };
    }

    @Override
    public Object insert(DailyConsumption data, Continuation<? super Unit> continuation) {
        // Fails at once if called inside a suspending Room transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDailyConsumption.insert(data);
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<DailyConsumption>> observeAll() {
        // Newest day first: element 0 is today once today has a row.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM daily_consumption ORDER BY timestamp DESC", 0);
        // With false, the query runs outside a transaction, and Room reruns call() each time
        // daily_consumption changes while the LiveData is observed.
        return __db.getInvalidationTracker().createLiveData(new String[]{"daily_consumption"}, false, new Callable<List<DailyConsumption>>() {
            @Override
            public List<DailyConsumption> call() {
                return query(_statement);
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when the callable is collected, because
                // every rerun needs it.
                _statement.release();
            }
        });
    }

    @Override
    public LiveData<DailyConsumption> observeByKey(String key) {
        final RoomSQLiteQuery _statement = byKey(key);
        return __db.getInvalidationTracker().createLiveData(new String[]{"daily_consumption"}, false, new Callable<DailyConsumption>() {
            @Override
            public DailyConsumption call() {
                List<DailyConsumption> rows = query(_statement);
                // A key with no row gives null, for example a day that has not been recorded yet.
                return rows.isEmpty() ? null : rows.get(0);
            }

            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    @Override
    public DailyConsumption findByKey(String key) {
        RoomSQLiteQuery _statement = byKey(key);
        __db.assertNotSuspendingTransaction();
        try {
            List<DailyConsumption> rows = query(_statement);
            // A single read, so the statement is released at once in the finally block.
            return rows.isEmpty() ? null : rows.get(0);
        } finally {
            _statement.release();
        }
    }

    @Override
    public Object updateValue(String key, long usage, Continuation<? super Unit> continuation) {
        // Both updates share one helper, which binds usage to the first placeholder and key to the
        // second.
        return update(__preparedStmtOfUpdateValue, key, usage);
    }

    @Override
    public Object updateValueDirect(String key, long usage, Continuation<? super Unit> continuation) {
        return update(__preparedStmtOfUpdateValueDirect, key, usage);
    }

    private Object update(SharedSQLiteStatement shared, String key, long usage) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = shared.acquire();
        _stmt.bindLong(1, usage);
        // A null key binds SQL NULL, which matches no dayID, so no row is updated.
        if (key == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, key);
        }
        __db.beginTransaction();
        try {
            // The count of changed rows is ignored; matching zero rows is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            __db.endTransaction();
            // Returning the statement to the shared slot after the transaction ends lets the next
            // update reuse it.
            shared.release(_stmt);
        }
    }

    private static RoomSQLiteQuery byKey(String key) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM daily_consumption WHERE dayID = ?", 1);
        // A null key binds NULL here too, so the lookup finds no rows.
        if (key == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, key);
        }
        return _statement;
    }

    private List<DailyConsumption> query(RoomSQLiteQuery _statement) {
        Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are looked up by name once; a missing column throws instead of
            // reading the wrong one.
            int _cursorIndexOfDayID = CursorUtil.getColumnIndexOrThrow(_cursor, "dayID");
            int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
            int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
            int _cursorIndexOfWifi = CursorUtil.getColumnIndexOrThrow(_cursor, "wifi");
            int _cursorIndexOfTotal = CursorUtil.getColumnIndexOrThrow(_cursor, "total");
            // The list is presized from the cursor count; an empty table gives an empty list,
            // never null.
            List<DailyConsumption> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(new DailyConsumption(_cursor.getString(_cursorIndexOfDayID), _cursor.getLong(_cursorIndexOfTimestamp),
                        _cursor.getLong(_cursorIndexOfMobile), _cursor.getLong(_cursorIndexOfWifi), _cursor.getLong(_cursorIndexOfTotal)));
            }
            return _result;
        } finally {
            _cursor.close();
        }
    }
}
