package com.obtatia.entitiy;

import java.util.ArrayList;

/**
 * Body of the prize record list: total and one page of records.
 */
public class PrizeRecordRequest {

    private int total;
    private ArrayList<PrizeRecordEntity> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<PrizeRecordEntity> getList() {
        return list;
    }
}
