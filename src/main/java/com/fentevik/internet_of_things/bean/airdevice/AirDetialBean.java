/*
 * Response envelope whose data is one device's detail record: identifiers, brand and model,
 * ratings, run and alarm flags, service and owner info, and a bind tip with its color.
 */
package com.fentevik.internet_of_things.bean.airdevice;

public class AirDetialBean {

    public int code;
    public String msg;
    public AirDetial data;

    /**
     * Also embedded as deviceInfo in AirServiceListBean, so changing a field here changes both
     * responses.
     */
    public static class AirDetial {

        public int id;
        public String made_num;
        public String pSn;
        public String cSn;
        public String pName;
        public String industryName;
        public String position;
        public String pr;
        public String madeDate;
        public int brandID;
        public String brandName;
        public int modelID;
        public String modelName;
        /**
         * Typed as IsBand, which carries only tip text and a color.
         */
        public IsBand isBind;
        public int plcID;
        public String plcName;
        /**
         * isRun, isAlarm, isService and isFc are ints rather than booleans, so callers compare
         * them against numeric codes.
         */
        public int isRun;
        public float capacity;
        public float ratedPower;
        public float ratedVoltage;
        public float ratedSpeed;
        public int coolDown;
        public int isAlarm;
        public String fcName;
        public int isService;
        public int pUserID;
        public String pUser;
        public String pStation;
        public int isFc;
        public String nodeName;
        public int nodeNum;
        public float ratedPressure;
        /**
         * These three readings are Strings while the ratings above are floats, so they need
         * parsing before any arithmetic.
         */
        public String in_temp;
        public String dew_temp;
        public String flow;

        public static class IsBand {

            public String tip;
            public String color;
        }
    }
}
