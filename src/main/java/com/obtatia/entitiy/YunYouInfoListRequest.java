package com.obtatia.entitiy;

import java.util.ArrayList;

/**
 * Body of a share list: total and one page of rows.
 */
public class YunYouInfoListRequest {

    private int total;
    private ArrayList<YunYouInfoEntity> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<YunYouInfoEntity> getList() {
        return list;
    }
}
