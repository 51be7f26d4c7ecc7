/*
 * Holds a home screen data response as nested plain classes. HomeDataDetailBean groups device
 * counts for compressors, electricity and flow meters, an ad list, report strings, to-do and
 * finished job counts, the last visited user and device, and a daily notice. The counts are ints
 * and most other values are strings.
 */
package com.fentevik.internet_of_things.bean;

import java.util.ArrayList;

public class HomeDataBean {

    public int code;
    public HomeDataDetailBean data;
    public String msg;

    public static class HomeDataDetailBean {

        /**
         * Inside HomeDataDetailBean this Compressor is the count class declared further down, not
         * EveryDayNotice.Compressor, which is only in scope inside EveryDayNotice.
         */
        public Compressor compressor;
        public ElecMeter elecMeter;
        public FlowMeter flowMeter;
        public ArrayList<Ad> adList;
        public Report report;
        public WorkData jobs;
        public LastVisit lastVisit;
        public EveryDayNotice everyDayNotice;
        public static class EveryDayNotice {

            /**
             * Here Compressor resolves to the nested EveryDayNotice.Compressor, which shadows the
             * outer count class of the same name.
             */
            public Compressor compressor;
            public Flow flow;
            public Elec elec;

            /**
             * Compressor, Flow and Elec carry the same five string fields, one notice per device
             * kind.
             */
            public static class Compressor {

                public String name;
                public String field;
                public String timeDesc;
                public String diffTip;
                public String p_id;
            }

            public static class Flow {

                public String name;
                public String field;
                public String timeDesc;
                public String diffTip;
                public String p_id;

            }

            public static class Elec {

                public String name;
                public String field;
                public String timeDesc;
                public String diffTip;
                public String p_id;
            }
        }
        public static class LastVisit {

            public User user;
            public Device device;


            public static class User {

                public String name;
                public String level;
                public String id;
            }

            public static class Device {

                public String id;
                public String name;
                public String type;
                public String device_type;
            }
        }
        public static class Ad {

            public String id;
            public String name;
            public String pic_url;
            public String h5_url;
        }

        public static class Report {

            public String flow;
            public String station;
            public String energyefficiency;
        }

        public static class WorkData {

            public int todo;
            public int finish;
        }

        public static class ElecMeter {

            /**
             * Unlike FlowMeter, ElecMeter also has an all count besides onLine and offLine.
             */
            public int all;
            public int onLine;
            public int offLine;
        }

        public static class FlowMeter {

            public int onLine;
            public int offLine;
        }

        public static class Compressor {

            public int all;
            public int alarm;
            public int service;
            public int run;
            public int stop;
            public int offLine;
            public int onLine;
            public int lowRate;

        }
    }
}
