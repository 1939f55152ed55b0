/*
 * Shows the saved speed-test results in a RecyclerView and lets the user re-sort them by date,
 * download, upload or ping. The results are loaded once per view from SpeedTestRepository off the
 * main thread and copied into the records list, which the adapter reads directly; they are then
 * sorted by date. Each sort reorders that list in place, shows only the chosen column's icon and
 * redraws the adapter. The subscription is disposed when the view is destroyed.
 */
package com.evnolix.speedtest.presentation.features.history;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnolix.speedtest.R;
import com.evnolix.speedtest.presentation.b.TestRecord;
import com.evnolix.speedtest.presentation.features.main.MainTabsView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.resources.ViewIds;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import speedtest.repository.SpeedTestRepository;

/**
 * The history tab: the saved results, newest first, re-sorted by the column tapped. With no
 * results, the empty state leads to the test tab.
 */
public final class HistoryFragment extends Fragment {
    public static final Companion companion = new Companion();

    /**
     * The header, icon and comparator tables run in parallel: index 0 is date, 1 download, 2
     * upload and 3 ping, and sortBy uses the same index into each.
     */
    private static final int[] SORT_VIEWS = {ViewIds.sortByDate, ViewIds.sortByDownload, ViewIds.sortByUpload, ViewIds.sortByPing};
    private static final int[] SORT_ICONS = {ViewIds.sortByDateIcon, ViewIds.sortByDownloadIcon, ViewIds.sortByUploadIcon, ViewIds.sortByPingIcon};
    /**
     * Date and both speeds sort in descending order, while ping sorts in ascending order, so the
     * lowest ping comes first: pings 40, 12 and 25 show as 12, 25, 40.
     */
    private static final List<Comparator<TestRecord>> SORT_ORDERS = List.of(
            Comparator.comparingLong(TestRecord::getTimestamp).reversed(),
            Comparator.comparingDouble((TestRecord record) -> record.getDownloadSpeed()).reversed(),
            Comparator.comparingDouble((TestRecord record) -> record.getUploadSpeed()).reversed(),
            Comparator.comparingInt(TestRecord::getPing));

    /**
     * Owned by the fragment and read by the adapter by position, so every change to it must be
     * followed by a notify.
     */
    private final List<TestRecord> records = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter();
    private Disposable disposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = view.findViewById(ViewIds.historyListView);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        for (int i = 0; i < SORT_VIEWS.length; i++) {
            // Copied into a final local so each lambda keeps its own index.
            final int sort = i;
            view.findViewById(SORT_VIEWS[i]).setOnClickListener(button -> sortBy(sort));
        }
        // Asks the host activity, which must implement MainTabsView, to switch to the test tab;
        // any other host throws ClassCastException.
        view.findViewById(ViewIds.emptyHistoryContainer).setOnClickListener(button -> ((MainTabsView) requireActivity()).selectTestTab());
        // Room refuses queries on the main thread, so the results are read on the io scheduler.
        disposable = Single.fromCallable(SpeedTestRepository.instance::getTestResults)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(results -> {
                    records.addAll(results);
                    // Exactly one of the empty state and the result list is visible.
                    view.findViewById(ViewIds.emptyHistoryContainer).setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
                    view.findViewById(ViewIds.testResultContainer).setVisibility(results.isEmpty() ? View.GONE : View.VISIBLE);
                    // Date order is the default, which also shows the date icon.
                    sortBy(0);
                });
    }

    private void sortBy(int sort) {
        records.sort(SORT_ORDERS.get(sort));
        for (int i = 0; i < SORT_ICONS.length; i++) {
            // INVISIBLE rather than GONE keeps the hidden icons' space, so the header does not
            // shift.
            requireView().findViewById(SORT_ICONS[i]).setVisibility(i == sort ? View.VISIBLE : View.INVISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing drops a load that is still pending, so its callback never touches a destroyed
        // view.
        disposable.dispose();
    }

    private final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous holder is enough because onBindViewHolder looks the row's views up by
            // id.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_history, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TestRecord record = records.get(position);
            // The timestamp is passed as epoch milliseconds, as DateFormat.format expects. Speeds
            // are printed with two decimals and a dot, so 42.1 shows as 42.10.
            View row = holder.itemView;
            ((TextView) row.findViewById(ViewIds.test_date)).setText(DateFormat.format("dd MMM yyyy HH:mm", record.getTimestamp()));
            ((TextView) row.findViewById(ViewIds.test_download_speed)).setText(String.format(Locale.US, "%.2f", record.getDownloadSpeed()));
            ((TextView) row.findViewById(ViewIds.test_upload_speed)).setText(String.format(Locale.US, "%.2f", record.getUploadSpeed()));
            ((TextView) row.findViewById(ViewIds.test_ping)).setText(String.valueOf(record.getPing()));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getFragmentTag() {
            return "history";
        }
    }
}
