package com.evnolix.speedtest.presentation.c;

import com.github.mikephil.charting.data.Entry;

import kotlin.collections.CollectionsKt;

import speedtest.model.DailyConsumption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChartDataMapper {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * x counts from 0 in iteration order and the second value is that entry's mobile bytes,
         * so the third entry gets x 2. An empty list gives an empty result.
         */
        public final List<Entry> mapMobilePoints(List<DailyConsumption> listConsumption) {
            float x = 0f;
            List<Entry> list = new ArrayList<>();
            for (Iterator iterator = CollectionsKt.reversed(listConsumption).iterator(); iterator.hasNext();) {
                DailyConsumption consumption = (DailyConsumption) iterator.next();
                Entry point = new Entry(x, consumption.getMobile());
                x++;
                list.add(point);
            }
            return list;
        }

        /**
         * Same x numbering as mapMobilePoints, with Wi-Fi bytes as the value.
         */
        public final List<Entry> mapWifiPoints(List<DailyConsumption> listConsumption) {
            float x = 0f;
            List<Entry> list = new ArrayList<>();
            for (Iterator iterator = CollectionsKt.reversed(listConsumption).iterator(); iterator.hasNext();) {
                DailyConsumption consumption = (DailyConsumption) iterator.next();
                Entry point = new Entry(x, consumption.getWifi());
                x++;
                list.add(point);
            }
            return list;
        }
    }
}
