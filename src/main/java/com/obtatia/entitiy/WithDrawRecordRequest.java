package com.obtatia.entitiy;

import java.util.List;

/**
 * Body of the withdrawal record list.
 */
public class WithDrawRecordRequest {

    private List<WithDrawRecord> list;

    public List<WithDrawRecord> getList() {
        return list;
    }

    /**
     * One cash withdrawal; status "0" in progress, "1" done, anything else failed (see reason).
     */
    public static class WithDrawRecord {

        private String payAccount;
        private String totalMoney;
        private String status;
        private String reason;

        public String getPayAccount() {
            return payAccount;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getStatus() {
            return status;
        }

        public String getReason() {
            return reason;
        }
    }
}
