/*
 * Shows data usage as a list, four summary figures and a line chart. It also creates a
 * notification channel, loads a banner ad and starts TrafficStatusService. onViewCreated sets up
 * the list, then the usage-type spinner, then the view model. The view model's daily consumption
 * LiveData is observed with the view lifecycle. Each non-empty emission replaces dataList,
 * refreshes the adapter and summary, and draws the chart when chartShown is false. The spinner and
 * the observer share showMonthly to pick mobile or wifi points, while chartShown coordinates which
 * of them draws. Views are reached through findCachedView's per-hierarchy cache, cleared in
 * onDestroyView.
 */
package com.evnolix.speedtest.presentation.speedcheck;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.evnolix.speedtest.R;
import com.evnolix.speedtest.presentation.c.ChartDataMapper;
import com.evnolix.speedtest.presentation.c.DataUnits;
import com.evnolix.speedtest.presentation.c.SpeedFormatter;
import com.evnolix.speedtest.services.TrafficStatusService;

import app.resources.ViewIds;
import speedtest.model.DailyConsumption;
import app.core.main.viewmodel.SpeedTestViewModel;

import kotlin.UninitializedPropertyAccessException;
import kotlin.collections.CollectionsKt;

import java.util.HashMap;
import java.util.List;

public final class SpeedCheckFragment extends Fragment {
    public static final Companion Companion;
    private static String TAG;
    /**
     * Assigned in setupRecyclerView; getAdapter throws if it is read before then.
     */
    public SpeedCheckAdapter adapter;
    /**
     * The chart is drawn only while this is false. Resume resets it, so the next data emission
     * redraws; a spinner change redraws at once, or resets it while no data has come.
     */
    private boolean chartShown;
    /**
     * Holds the list most recently delivered with items; the adapter, the summary and the spinner
     * handler all read it.
     */
    private List<DailyConsumption> dataList;
    /**
     * True for any spinner position other than 0. Both the spinner handler and the observer map
     * wifi points when it is true and mobile points when it is false.
     */
    private boolean showMonthly;
    public Spinner usageTypeSpinner;
    public SpeedTestViewModel viewModel;
    /**
     * Created on first lookup and emptied in onDestroyView, so a new view hierarchy starts with no
     * stale entries.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Styles the legend, a single filled data set labelled Usage and the axes, then starts a 1000
     * ms X animation and hands the data to the chart. Any exception is logged and dropped, so the
     * chart can be left partly styled while still holding its earlier data.
     */
    private final void drawChart(List<? extends Entry> list) {
        ((LineChart) findCachedView(ViewIds.custom_graph_line_chart)).invalidate();

        LineChart lineChart;

        Legend legend;

        try {
            lineChart = (LineChart) findCachedView(ViewIds.custom_graph_line_chart);
            legend = lineChart.getLegend();
            legend.setForm(Legend.LegendForm.LINE);
            legend.setTextSize(11.0F);
            legend.setTextColor(Color.WHITE);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);

            // The raw List cast lets the wildcard list of Entry be passed to the data set
            // constructor; the line and its point circles share one color.
            LineDataSet dataSet = new LineDataSet((List) list, "Usage");
            dataSet.setColor(Color.parseColor("#FF8008"));
            dataSet.setCircleColor(Color.parseColor("#FF8008"));
            dataSet.setValueTextColor(Color.WHITE);
            dataSet.setHighLightColor(Color.WHITE);
            dataSet.setDrawFilled(true);

            // Value labels on the plotted points are formatted by SpeedFormatter.
            ChartData<ILineDataSet> data = new LineData(dataSet);
            data.setValueFormatter(new SpeedFormatter());

            LineChart customGraphLineChart = (LineChart) findCachedView(ViewIds.custom_graph_line_chart);
            ComponentBase description = customGraphLineChart.getDescription();
            description.setEnabled(false);

            customGraphLineChart = (LineChart) findCachedView(ViewIds.custom_graph_line_chart);
            AxisBase xAxis = customGraphLineChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setDrawLabels(false);
            xAxis.setDrawAxisLine(false);

            customGraphLineChart = (LineChart) findCachedView(ViewIds.custom_graph_line_chart);
            // Only the left axis is kept, with its labels, grid, axis line and zero line all
            // hidden, and the right axis is disabled. The chart therefore shows just the filled
            // line and its value labels.
            YAxis yAxis = customGraphLineChart.getAxisLeft();
            customGraphLineChart = (LineChart) findCachedView(ViewIds.custom_graph_line_chart);
            ComponentBase axisRight = customGraphLineChart.getAxisRight();
            axisRight.setEnabled(false);

            yAxis.setDrawLabels(false);
            yAxis.setDrawGridLines(false);
            yAxis.setDrawAxisLine(false);
            yAxis.setDrawZeroLine(false);

            ((LineChart) findCachedView(ViewIds.custom_graph_line_chart)).animateX(1000);

            customGraphLineChart = (LineChart) findCachedView(ViewIds.custom_graph_line_chart);
            customGraphLineChart.setData(data);
        } catch (Exception exception) {
            Log.e(TAG, "Exception : " + exception);
        }
    }

    /**
     * Builds the adapter from the current dataList, which is still the empty list at view
     * creation. It must run before setupViewModel because the observer reaches the adapter through
     * getAdapter.
     */
    private final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.activity_main_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.adapter = new SpeedCheckAdapter(this.dataList);
        recyclerView = (RecyclerView) findCachedView(ViewIds.activity_main_recycler_view);
        recyclerView.setAdapter(getAdapter());
    }

    /**
     * Tints the spinner background white with SRC_ATOP, which keeps the drawable's shape, then
     * listens for selections. A missing context throws NullPointerException.
     */
    private final void setupUsageSpinner() {
        AppCompatSpinner appCompatSpinner = (AppCompatSpinner) findCachedView(ViewIds.custom_graph_usage_type_spinner);
        Drawable background = appCompatSpinner.getBackground();
        Context context = getContext();
        if (context == null) {
            throw new NullPointerException();
        }
        background.setColorFilter(ContextCompat.getColor(context, R.color.color_white), PorterDuff.Mode.SRC_ATOP);
        appCompatSpinner = (AppCompatSpinner) findCachedView(ViewIds.custom_graph_usage_type_spinner);
        appCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chart is redrawn at once from the data shown; with none yet, the next
                // data emission draws it.
                SpeedCheckFragment.this.setShowMonthly(position != 0);
                SpeedCheckFragment.this.setChartShown(false);
                List<DailyConsumption> list = SpeedCheckFragment.this.getDataList();
                // Example: with three stored days, choosing position 1 maps wifi points from all
                // three and redraws, while choosing position 0 maps mobile points. With an empty
                // list, the flag is left false.
                if (!list.isEmpty()) {
                    drawChart(position != 0
                            ? ChartDataMapper.Companion.mapWifiPoints(list)
                            : ChartDataMapper.Companion.mapMobilePoints(list));
                    SpeedCheckFragment.this.setChartShown(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.v("NothingSelected Item", "" + SpeedCheckFragment.this.getUsageTypeSpinner().getSelectedItem());
            }
        });
    }

    /**
     * A provider keyed on this fragment keeps the view model across configuration changes.
     * Observing with the view lifecycle owner stops delivery once the view is destroyed, so
     * updates never reach cleared views.
     */
    private final void setupViewModel() {
        this.viewModel = new ViewModelProvider(this).get(SpeedTestViewModel.class);
        SpeedTestViewModel speedTestViewModel = this.viewModel;
        if (speedTestViewModel != null) {
            speedTestViewModel.getDailyConsumptions().observe(getViewLifecycleOwner(), new Observer<List<DailyConsumption>>() {
                @Override
                public void onChanged(List<DailyConsumption> list) {
                    // Null or empty emissions are ignored, so the list, summary and chart already
                    // on screen stay as they are.
                    if (list != null && !list.isEmpty()) {
                        SpeedCheckFragment.this.setDataList(list);
                        SpeedCheckFragment.this.getAdapter().setItems(SpeedCheckFragment.this.getDataList());
                        // The whole list is replaced, so every row is rebound.
                        SpeedCheckFragment.this.getAdapter().notifyDataSetChanged();
                        showUsageSummary(SpeedCheckFragment.this.getDataList());
                        // The series is chosen by the same rule as the spinner: showMonthly false
                        // gives mobile points and true gives wifi points.
                        List<Entry> entries = !SpeedCheckFragment.this.isShowMonthly()
                                ? ChartDataMapper.Companion.mapMobilePoints(SpeedCheckFragment.this.getDataList())
                                : ChartDataMapper.Companion.mapWifiPoints(SpeedCheckFragment.this.getDataList());
                        // While the flag is already true, later emissions still update the list
                        // and summary but leave the drawn chart untouched.
                        if (!SpeedCheckFragment.this.isChartShown()) {
                            drawChart(entries);
                            SpeedCheckFragment.this.setChartShown(true);
                        }
                    }
                }
            });
        } else {
            throw new UninitializedPropertyAccessException("viewModel");
        }
    }

    public static final String getFragmentTag() {
        return TAG;
    }

    /**
     * Needs a non-empty list, because the day figures come from element 0 and the monthly figures
     * sum every element. Example: mobile byte counts of 100, 200 and 300 show 100 for the day and
     * 600 for the month, each passed through DataUnits.formatBytes.
     */
    private final void showUsageSummary(List<DailyConsumption> list) {
        long mobile = list.get(0).getMobile();
        long wifi = list.get(0).getWifi();
        long monthlyMobileTotal = DataUnits.Companion.sumMobileBytes(list);
        long monthlyWifiTotal = DataUnits.Companion.sumWifiBytes(list);

        TextView dayMobile = (TextView) findCachedView(ViewIds.custom_graph_day_used_mobile_tv);
        dayMobile.setText(DataUnits.Companion.formatBytes(mobile));

        TextView dayWifi = (TextView) findCachedView(ViewIds.custom_graph_day_used_wifi_tv);
        dayWifi.setText(DataUnits.Companion.formatBytes(wifi));

        TextView monthlyMobile = (TextView) findCachedView(ViewIds.custom_graph_monthly_used_mobile_tv);
        monthlyMobile.setText(DataUnits.Companion.formatBytes(monthlyMobileTotal));

        TextView monthlyWifi = (TextView) findCachedView(ViewIds.custom_graph_monthly_used_wifi_tv);
        monthlyWifi.setText(DataUnits.Companion.formatBytes(monthlyWifiTotal));
    }

    /**
     * Acts only on API 26 and above, where channels exist. The channel gets default importance, a
     * description from resources and no sound. Running this on each view creation does not add a
     * second channel, because creating a channel whose id already exists does not duplicate it.
     */
    private final void createNotificationChannel() {
        NotificationManager notificationManager;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence channelName = getString(R.string.channel_name);
            String channelDescription = getString(R.string.channel_description);

            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.channel_id), channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.setSound(null, null);
            // Without an activity or a NotificationManager, the channel is simply not created.
            Activity activity = getActivity();
            if (activity != null &&
                    (notificationManager = activity.getSystemService(NotificationManager.class)) != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = viewCache.get(viewId);

        // On a miss, the current root is searched again and the result is stored, even when it is
        // null. A null getView(), before the view exists or after it is destroyed, returns null
        // uncached. Callers cast and dereference at once, so they must run while the view is
        // alive.
        if (view == null) {
            view = getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public final void setDataList(List<DailyConsumption> list) {
        this.dataList = list;
    }

    public final void setChartShown(boolean chartShown) {
        this.chartShown = chartShown;
    }

    public final void setShowMonthly(boolean showMonthly) {
        this.showMonthly = showMonthly;
    }

    /**
     * The null check covers a fragment that never looked up a view.
     */
    public void clearViewCache() {
        HashMap<Integer, View> hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    static {
        Companion = new Companion();
        TAG = "speed_check";
    }

    public SpeedCheckFragment() {
        super();
        // Empty rather than null, so spinner selections before the first emission take the no-data
        // path instead of failing.
        this.dataList = CollectionsKt.emptyList();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_speed_check, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.chartShown = false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The order is: notification channel, banner ad request, service start, then list, spinner
        // and view model. The view model goes last because its observer needs the adapter and the
        // views it updates.
        createNotificationChannel();
        AdRequest adRequest = new AdRequest.Builder().build();
        ((AdView) findCachedView(ViewIds.adView)).loadAd(adRequest);

        Intent serviceIntent = new Intent(getActivity(), TrafficStatusService.class);
        Activity activity = getActivity();
        String packageName = null;
        if (activity != null) {
            packageName = activity.getPackageName();
        }
        // The intent is limited to this app's package. With no activity, the package stays null
        // and the service is not started below.
        serviceIntent.setPackage(packageName);

        activity = getActivity();
        if (activity != null) {
            activity.startService(serviceIntent);
        }

        setupRecyclerView();
        setupUsageSpinner();
        setupViewModel();
    }

    /**
     * Throws instead of returning null, so a read before setupRecyclerView fails at once rather
     * than later.
     */
    public final SpeedCheckAdapter getAdapter() {
        SpeedCheckAdapter speedCheckAdapter = this.adapter;
        if (speedCheckAdapter != null) {
            return speedCheckAdapter;
        }
        throw new UninitializedPropertyAccessException("adapter");
    }

    public final List<DailyConsumption> getDataList() {
        return this.dataList;
    }

    public final Spinner getUsageTypeSpinner() {
        Spinner spinner = this.usageTypeSpinner;
        if (spinner != null) {
            return spinner;
        }
        throw new UninitializedPropertyAccessException("spinner");
    }

    public final boolean isChartShown() {
        return this.chartShown;
    }

    public final boolean isShowMonthly() {
        return this.showMonthly;
    }

    /**
     * Static accessor for the tag and a factory that returns a new fragment with no arguments on
     * each call.
     */
    public static final class Companion {
        private Companion() {

        }

        public final String getTag() {
            return SpeedCheckFragment.getFragmentTag();
        }

        public final SpeedCheckFragment newInstance() {
            return new SpeedCheckFragment();
        }
    }
}
