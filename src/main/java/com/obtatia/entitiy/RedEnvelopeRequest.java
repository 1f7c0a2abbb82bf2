package com.obtatia.entitiy;

import java.util.ArrayList;

/**
 * Body of the red-envelope record list: total and one page of records.
 */
public class RedEnvelopeRequest {

    private int total;
    private ArrayList<RedEnvelopeEntity> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<RedEnvelopeEntity> getList() {
        return list;
    }
}
