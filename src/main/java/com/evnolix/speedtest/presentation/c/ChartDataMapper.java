package com.evnolix.speedtest.presentation.c;

import d.a.a.a.d.i_2;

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
         * x counts from 0 in iteration order and the second value is that entry's download bytes,
         * so the third entry gets x 2. An empty list gives an empty result.
         */
        public final List<i_2> mapDownloadPoints(List<DailyConsumption> listConsumption) {
            float x = 0f;
            List<i_2> list = new ArrayList<>();
            for (Iterator iterator = g.t.i_2.c(listConsumption).iterator(); iterator.hasNext();) {
                DailyConsumption consumption = (DailyConsumption) iterator.next();
                i_2 point = new i_2(x, consumption.getDownloadBytes());
                x++;
                list.add(point);
            }
            return list;
        }

        /**
         * Same x numbering as mapDownloadPoints, with upload bytes as the value.
         */
        public final List<i_2> mapUploadPoints(List<DailyConsumption> listConsumption) {
            float x = 0f;
            List<i_2> list = new ArrayList<>();
            for (Iterator iterator = g.t.i_2.c(listConsumption).iterator(); iterator.hasNext();) {
                DailyConsumption consumption = (DailyConsumption) iterator.next();
                i_2 point = new i_2(x, consumption.getUploadBytes());
                x++;
                list.add(point);
            }
            return list;
        }
    }
}
