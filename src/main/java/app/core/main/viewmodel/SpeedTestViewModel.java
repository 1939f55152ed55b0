/*
 * Hands the usage screen its daily rows as LiveData, taken from a ConsumptionRepository that is
 * built once, when the view model is created, over the record DAO of SpeedTestRepository's
 * database.
 */
package app.core.main.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import java.util.List;

import speedtest.model.DailyConsumption;
import speedtest.repository.ConsumptionRepository;
import speedtest.repository.SpeedTestRepository;

/**
 * The usage screen's data: the daily rows of the app's one database, newest first.
 */
public final class SpeedTestViewModel extends ViewModel {
    private final ConsumptionRepository repository =
            new ConsumptionRepository(SpeedTestRepository.instance.getDatabase().recordDao());

    public final LiveData<List<DailyConsumption>> getDailyConsumptions() {
        return repository.getDailyConsumptions();
    }
}
