/*
 * Gives one shared instance that wraps a Room database and starts the two network fetchers. init
 * must run first: the database lives in a static field that only init assigns, and until then
 * every database method throws UninitializedPropertyAccessException. fetchIpInfo and fetchServers
 * subscribe on the io scheduler and deliver results on the Android main thread. The database
 * methods run synchronously on the caller's thread.
 */
package speedtest.repository;

import android.content.Context;

import androidx.room.Room;

import com.evnolix.speedtest.data.repository.database.AppDatabase;
import com.evnolix.speedtest.presentation.b.TestRecord;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.logging.HttpLoggingInterceptor;

import speedtest.model.IpInfo;
import speedtest.model.SpeedTestResult;
import speedtest.model.SpeedTestServer;

import java.util.ArrayList;
import java.util.List;

public final class SpeedTestRepository {
    private SpeedTestRepository() {
    }

    private final HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of every request and response that passes
        // through a client using this interceptor.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return logging;
    }

    public Single<IpInfo> fetchIpInfo() {
        // Each subscription runs the request again, since no result is cached.
        return Single.create(IpInfoFetcher.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public List<SpeedTestServer> getServersByCountry(String countryCode) {
        Intrinsics.checkNotNullParameter(countryCode, "countryCode");
        AppDatabase database = db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
        }

        // Runs as a synchronous query on the caller's thread. The builder does not allow
        // main-thread queries, so Room rejects this call when it is made on the main thread.
        List<SpeedTestServer> servers = database.serverDao().findByCountryCode(countryCode);
        return servers;
    }

    public final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Builds the Room database file named db-speedtest. Calling init a second time replaces
        // the static reference.
        db = Room.databaseBuilder(context, AppDatabase.class, "db-speedtest").build();
    }

    /**
     * The database that init built, shared with the usage screen and the usage service.
     */
    public AppDatabase getDatabase() {
        AppDatabase database = db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
        }

        return database;
    }

    public void saveTestResult(TestRecord test) {
        Intrinsics.checkNotNullParameter(test, "test");
        AppDatabase database = db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
        }

        // Converts the record with toEntity before historyDao stores it.
        database.historyDao().insert(test.toEntity());
    }

    public void saveServers(List<SpeedTestServer> servers) {
        Intrinsics.checkNotNullParameter(servers, "servers");
        AppDatabase database = db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
        }

        database.serverDao().insertAll(servers);
    }

    public Completable fetchServers() {
        // Each subscription downloads the list and saves it again.
        return Completable.create(ServerListFetcher.INSTANCE).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public List<TestRecord> getTestResults() {
        AppDatabase database = db;
        if (database == null) {
            Intrinsics.throwUninitializedPropertyAccessException("db");
        }

        List<SpeedTestResult> results = database.historyDao().getAll();
        // results is a Collection, so collectionSizeOrDefault returns its size and the ArrayList
        // is sized exactly. The default of 10 applies only to iterables that are not collections.
        ArrayList<TestRecord> records = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(results, 10));
        for (SpeedTestResult item : results) {
            // Records keep the order in which getAll returned the rows.
            records.add(item.toTestResultModel());
        }

        return records;
    }

    public static final SpeedTestRepository instance;
    private static AppDatabase db;

    // Accessor that lets the fetchers reach the private interceptor factory.
    public static final HttpLoggingInterceptor getLoggingInterceptor(SpeedTestRepository repository) {
        return repository.createLoggingInterceptor();
    }

    static {
        instance = new SpeedTestRepository();
    }
}
