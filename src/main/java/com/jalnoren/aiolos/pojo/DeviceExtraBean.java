package com.jalnoren.aiolos.pojo;

/**
 * Extra device readings.
 */
public class DeviceExtraBean {

    /**
     * A cell tower: operator codes, location area (or network id) and cell (or base station) id.
     */
    public static class Cell {
        /**
         * With the no-argument constructor, mcc and mnc start as empty strings and lac and ci as
         * 0.
         */
        private String mcc = "";
        private String mnc = "";
        private int lac;
        private int ci;

        public Cell() {
        }

        /**
         * Values are taken as given, null included.
         */
        public Cell(String mcc, String mnc, int lac, int ci) {
            this.mcc = mcc;
            this.mnc = mnc;
            this.lac = lac;
            this.ci = ci;
        }

        public String getMcc() {
            return mcc;
        }

        public String getMnc() {
            return mnc;
        }

        public int getLac() {
            return lac;
        }

        public int getCi() {
            return ci;
        }
    }
}
