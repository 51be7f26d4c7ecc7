/*
 * Holds one page of device alarms: data pairs total and pageNum with a list of alarm records, and
 * each record may carry a descArray with a description, two bound strings and the current reading.
 */
package com.fentevik.internet_of_things.bean;

import java.util.List;

/**
 * {"code":200,"data":{"list":[{"addTime":"","desc":"","id":139,"releaseTime":"","status":0}]}}
 */
public class DeviceAlarmListBean {

   public int code;
   public AlarmData data;
   public String msg;
   public static class AlarmData {
      /**
       * list : [{"addTime":"","desc":"","id":139,"releaseTime":"","status":0}]
       */
      public int total;
      public int pageNum;
      public List<AlarmList> list;


      public static class AlarmList {
       /**
        * addTime :
        * desc :
        * id : 139
        * releaseTime :
        * status : 0
        */
      public int id;
      public String desc;
      public String addTime;
      public String releaseTime;
      public int status;
       public DescArrayBean descArray;
       /**
        * The bounds are strings while now_value is a double, so a range check needs both bounds
        * parsed first, for example 6.8 against Double.parseDouble("1") and
        * Double.parseDouble("12").
        */
       public static class DescArrayBean {
         //"desc":{"desc":"本机不能工作，请报告","min_val":"1","max_val":"12","now_value":6.8}
        public String desc;
        public String min_val;
        public String max_val;
        public double now_value;
      }
   }
   }
}
