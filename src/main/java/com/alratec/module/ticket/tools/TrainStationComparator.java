/*
 * Orders TrainStationBean objects by their match2 text with an English-locale Collator, putting
 * stations without match2 last.
 */
package com.alratec.module.ticket.tools;

import com.alratec.module.ticket.bean.TrainStationBean;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * 对火车站排序
 */
public class TrainStationComparator implements Comparator {

    /**
     * Compares by locale collation rules instead of raw char codes.
     */
    Collator collator = Collator.getInstance(Locale.ENGLISH);

    @Override
    public int compare(Object o1, Object o2) {
        // The raw Comparator accepts any Object; anything but a TrainStationBean throws
        // ClassCastException here.
        TrainStationBean trainStation0 = (TrainStationBean) o1;
        TrainStationBean trainStation1 = (TrainStationBean) o2;

        return compareMatch2(trainStation0, trainStation1);
    }

    public int compareMatch2(TrainStationBean station0, TrainStationBean station1) {
        // A null match2 is placed after any non-null match2; two nulls compare as equal.
        if (station0.match2 == null || station1.match2 == null) {
            if (station0.match2 == station1.match2) {
                return 0;
            }
            return station0.match2 == null ? 1 : -1;
        }

        return collator.compare(station0.match2, station1.match2);
    }

}
