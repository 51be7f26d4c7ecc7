/*
 * Paged device list response: a total count and a list of AirListDetail rows, each with owner,
 * station, identity, status, expiry info and a tip. Each row and its TipBean are Serializable, so
 * a row can be written whole with Java serialization. TipBean has to stay Serializable because the
 * row holds one in a field.
 */
package com.fentevik.internet_of_things.bean.airdevice;

import java.io.Serializable;
import java.util.List;

public class AirListBean {

    public int code;
    public String msg;
    public AirList data;

    public static class AirList {

        public int total;
        public List<AirListDetail> list;

        /**
         * No serialVersionUID is declared, so the JVM derives one from the class shape, and any
         * field change makes earlier serialized rows unreadable.
         */
        public static class AirListDetail implements Serializable{

            public int id;
            public String user;
            public String station;
            public String name;
            public String sn;
            public String brand;
            public String model;
            public String status;
            public String color;
            /*到期天数*/
            public String expire_day;
            /*是否到期*/
            public boolean is_expire;
            /*设软件到期日期*/
            public String expire_time;
            /*最后交互时间*/
            public String runTime;
            /*最新边缘交互时间*/
            public String loadTime;
            public TipBean tip;

            public static class TipBean implements Serializable{

                public String content;


                /**保修颜色**/

                public String color;
            }
            /**
             * Starts false on every new row and is the only field besides the core identity fields
             * that toString prints.
             */
            public boolean isSelected;

            /**
             * Prints id, user, station, name, sn, brand, model, status and isSelected only. color,
             * the expiry fields, runTime, loadTime and tip are left out of the output.
             */
            @Override
            public String toString() {
                return "AirListDetail{" +
                        "id=" + id +
                        ", user='" + user + '\'' +
                        ", station='" + station + '\'' +
                        ", name='" + name + '\'' +
                        ", sn='" + sn + '\'' +
                        ", brand='" + brand + '\'' +
                        ", model='" + model + '\'' +
                        ", status='" + status + '\'' +
                        ", isSelected=" + isSelected +
                        '}';
            }
        }
    }
}
