/*
 * Wraps a RecordDao for daily usage records. It offers a LiveData list of all days, a lookup by
 * day key and three writes compiled as Kotlin suspend functions. The list LiveData is fetched once
 * in the constructor, and the same instance is returned on every call.
 */
package speedtest.repository;

import androidx.lifecycle.LiveData;

import com.evnolix.speedtest.data.repository.database.dao.RecordDao;
import com.evnolix.speedtest.presentation.c.DateFormatter;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;

import speedtest.model.DailyConsumption;

import java.util.List;

public final class ConsumptionRepository {
    public ConsumptionRepository(RecordDao consumptionDAO) {
        Intrinsics.checkNotNullParameter(consumptionDAO, "consumptionDAO");
        this.consumptionDAO = consumptionDAO;
        this.dailyConsumptions = consumptionDAO.observeAll();
        this.consumptionDAO.observeByKey(DateFormatter.Companion.getCurrentDate());
    }

    public final LiveData<List<DailyConsumption>> getDailyConsumptions() {
        return this.dailyConsumptions;
    }

    /**
     * Passes the key through unchanged, so it must use the same format as the dayID values stored
     * by saveConsumption.
     */
    public final DailyConsumption getConsumptionForDay(String dayID) {
        Intrinsics.checkNotNullParameter(dayID, "dayID");
        return this.consumptionDAO.findByKey(dayID);
    }

    public final Object saveConsumption(DailyConsumption item, Continuation<? super Unit> continuation) {
        Object result = this.consumptionDAO.insert(item, continuation);
        // When the DAO call suspends, the suspension marker is passed up so the caller's coroutine
        // resumes once the write finishes. Otherwise the write has already completed and Unit is
        // returned.
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object addUsage(String dayID, long toAdd, Continuation<? super Unit> continuation) {
        // Uses the same suspension rule as saveConsumption. The amount goes to updateValue, while
        // updateUsage sends its value to updateValueDirect.
        Object result = this.consumptionDAO.updateValue(dayID, toAdd, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    public final Object updateUsage(String dayID, long newValue, Continuation<? super Unit> continuation) {
        Object result = this.consumptionDAO.updateValueDirect(dayID, newValue, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }

    private final RecordDao consumptionDAO;
    private final LiveData<List<DailyConsumption>> dailyConsumptions;
}
