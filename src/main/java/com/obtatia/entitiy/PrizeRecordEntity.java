/*
 * Read-only record of one prize: name, image, expiry text outDate and status, all kept as strings,
 * so status is compared as text.
 */
package com.obtatia.entitiy;

/**
 * One prize record; status "0" valid, "1" expired.
 */
public class PrizeRecordEntity {

    private String prizeName;
    private String image;
    private String outDate;
    private String status;

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public String getOutDate() {
        return outDate;
    }
}
