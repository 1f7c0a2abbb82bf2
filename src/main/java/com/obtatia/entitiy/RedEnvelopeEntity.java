package com.obtatia.entitiy;

/**
 * One red envelope record; time is yyyy-MM-dd HH:mm:ss.
 */
public class RedEnvelopeEntity {

    private String redName;
    private String time;
    private String amount;

    public String getRedName() {
        return redName;
    }

    public String getTime() {
        return time;
    }

    public String getAmount() {
        return amount;
    }
}
