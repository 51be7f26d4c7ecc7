/*
 * Energy detail response whose data groups four records: base info, a compressor, an elec record
 * and a flowmeter record. The base info carries compressor_id, elec_id and flowmeter_id next to
 * owner and staff details. Nearly every field is a String, so numbers, flags and dates need
 * parsing before use.
 */
package com.fentevik.internet_of_things.bean.energy;

public class EnergyDetailMsgBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public BaseInfoBean baseInfo;
        public CompressorBean compressor;
        public ElecBean elec;
        public FlowmeterBean flowmeter;

        /**
         * Holds compressor_id, elec_id and flowmeter_id as Strings, along with owner, staff and
         * timestamp fields. del is text too.
         */
        public static class BaseInfoBean {

            public String compressor_id;
            public String elec_id;
            public String flowmeter_id;
            public String user_id;
            public String user_name;
            public String admin_id;
            public String login_id;
            public String p_name;
            public String add_staff_id;
            public String addtime;
            public String utime;
            public String id;
            public String del;
        }

        /**
         * Unlike AirDetial, the ratings and flags here are Strings, so this type cannot stand in
         * for that one.
         */
        public static class CompressorBean {

            public String id;
            public String brandName;
            public String canEdit;
            public String isService;
            public String pUserID;
            public String pUser;
            public String pStation;
            public String isFc;
            public String plcID;
            public String plcName;
            public String industryID;
            public String isAlarm;
            public String industryName;
            public String position;
            public String modelName;
            public String ratedVoltage;
            public String ratedPower;
            public String ratedSpeed;
            public String ratedPressure;
            public String fcName;
            /**
             * madeDate and made_date are separate fields, so reading code has to pick which one it
             * uses.
             */
            public String madeDate;
            public String made_date;
            public String pSn;
            public String cSn;
            public String pName;
            /**
             * isRun is the only int here. Every other field except isBind is a String.
             */
            public int isRun;
            public String modelDiy;
            public String brandDiy;
            public String brandID;
            public String modelID;
            public String coolDown;
            public String capacity;
            /**
             * Same tip and color pair as AirDetial's IsBand, but a separate nested type.
             */
            public IsBindBean isBind;

            public static class IsBindBean {

                public String tip;
                public String color;
            }
        }

        /**
         * Shares every field with FlowmeterBean except voltage_ratio and current_ratio, yet the
         * two are unrelated types.
         */
        public static class ElecBean {

            public String id;
            public String admin_id;
            public String login_id;
            public String status;
            public String user_id;
            public String user_name;
            public String p_name;
            public String addr;
            public String sn;
            public String brand_id;
            public String brand_name;
            public String model_id;
            public String model_name;
            public String plate_sn;
            public String combox_sn;
            public String protol_id;
            public String protol_name;
            /**
             * Both ratios are Strings, so they need parsing before use in arithmetic.
             */
            public String voltage_ratio;
            public String current_ratio;
            public String addtime;
            public String utime;
            public String add_staff_id;
            public String status_name;
        }

        /**
         * Its fields match ElecBean's, minus the two ratios.
         */
        public static class FlowmeterBean {

            public String id;
            public String admin_id;
            public String login_id;
            public String status;
            public String user_id;
            public String user_name;
            public String p_name;
            public String addr;
            public String sn;
            public String brand_id;
            public String brand_name;
            public String model_id;
            public String model_name;
            public String plate_sn;
            public String combox_sn;
            public String protol_id;
            public String protol_name;
            public String addtime;
            public String utime;
            public String add_staff_id;
            public String status_name;
        }
    }
}
