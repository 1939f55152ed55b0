/*
 * Shows one row per DailyConsumption. onCreateViewHolder inflates row_daily_usage, and
 * onBindViewHolder fills its date, mobile, Wi-Fi and total text views, with byte counts formatted
 * by DataUnits.formatBytes. The list is held by reference, so the row count and contents follow
 * whatever list was last passed in.
 */
package com.evnolix.speedtest.presentation.speedcheck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evnolix.speedtest.R;
import com.evnolix.speedtest.presentation.c.DataUnits;

import java.util.List;

import app.resources.ViewIds;
import speedtest.model.DailyConsumption;

/**
 * One row a day: the day and its mobile, Wi-Fi and total bytes.
 */
public final class SpeedCheckAdapter extends RecyclerView.Adapter<SpeedCheckAdapter.DayHolder> {
    private List<DailyConsumption> items;

    public SpeedCheckAdapter(List<DailyConsumption> items) {
        this.items = items;
    }

    /**
     * Swaps the list that getItemCount and onBindViewHolder read. Rows already on screen keep
     * their text until the RecyclerView binds them again.
     */
    public final void setItems(List<DailyConsumption> items) {
        this.items = items;
    }

    @Override
    public DayHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_daily_usage, parent, false));
    }

    @Override
    public void onBindViewHolder(DayHolder holder, int position) {
        DailyConsumption day = items.get(position);
        holder.setText(ViewIds.row_daily_usage_date_tv, day.getDayID());
        holder.setText(ViewIds.row_daily_usage_mobile_tv, DataUnits.Companion.formatBytes(day.getMobile()));
        holder.setText(ViewIds.row_daily_usage_wifi_tv, DataUnits.Companion.formatBytes(day.getWifi()));
        holder.setText(ViewIds.row_daily_usage_total_tv, DataUnits.Companion.formatBytes(day.getTotal()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class DayHolder extends RecyclerView.ViewHolder {
        DayHolder(View itemView) {
            super(itemView);
        }

        /**
         * Looks the view up by id on every bind. The id must name a TextView in the row layout, or
         * the cast fails.
         */
        void setText(int id, String text) {
            ((TextView) itemView.findViewById(id)).setText(text);
        }
    }
}
