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
     * English collation, so match2 values are ordered by that locale's rules.
     */
    Collator collator = Collator.getInstance(Locale.ENGLISH);

    @Override
    public int compare(Object arg0, Object arg1) {
        TrainStationBean trainStation0 = (TrainStationBean) arg0;
        TrainStationBean trainStation1 = (TrainStationBean) arg1;

        return compareMatch2(trainStation0, trainStation1);
    }

    public int compareMatch2(TrainStationBean tc0, TrainStationBean tc1) {
        // A null match2 is placed after any non-null match2; two nulls compare as equal.
        if (tc0.match2 == null || tc1.match2 == null) {
            if (tc0.match2 == tc1.match2) {
                return 0;
            }
            return tc0.match2 == null ? 1 : -1;
        }

        return collator.compare(tc0.match2, tc1.match2);
    }

}
