package com.alratec.module.framework.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a list: data = {records: [...], haveMore: true|false}.
 */
public class RecordsData<T> implements Serializable {
    /**
     * Starts empty, not null. haveMore starts false.
     */
    public List<T> records = new ArrayList<>();
    public boolean haveMore;

    public List<T> getRecords() {
        return records;
    }
}
