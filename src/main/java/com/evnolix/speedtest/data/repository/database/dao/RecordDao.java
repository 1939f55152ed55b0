/*
 * Declares access to daily consumption records keyed by a string: Kotlin suspend-style insert and
 * usage updates taking a Continuation, LiveData observation of all records or one key, and a
 * blocking lookup by key.
 */
package com.evnolix.speedtest.data.repository.database.dao;

import androidx.lifecycle.LiveData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.List;

import speedtest.model.DailyConsumption;

public interface RecordDao {

    Object insert(DailyConsumption data, Continuation<? super Unit> continuation);

    LiveData<List<DailyConsumption>> observeAll();

    LiveData<DailyConsumption> observeByKey(String key);

    DailyConsumption findByKey(String key);

    Object updateValue(String key, long usage, Continuation<? super Unit> continuation);

    Object updateValueDirect(String key, long usage, Continuation<? super Unit> continuation);

}
