package com.obtatia.entitiy;

import java.util.List;

/**
 * Body of the ad list: total and the ads ("adList").
 */
public class AdEntity {

    private int total;
    private List<AdEntityInner> adList;

    public int getTotal() {
        return total;
    }

    public List<AdEntityInner> getAdList() {
        return adList;
    }

    /**
     * One ad shown as a home page.
     */
    public static class AdEntityInner {

        private String adId;
        private String adImage;

        public String getAdId() {
            return adId;
        }

        public String getAdImage() {
            return adImage;
        }
    }
}
