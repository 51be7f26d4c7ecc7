/*
 * Models a station's details: baseInfo describes the station and deviceList groups its default
 * fittings into ten lists by kind. Every list uses the same DeviceBean shape, so code walking the
 * lists can treat each kind alike.
 */
package com.fentevik.internet_of_things.bean.station;

import java.util.List;

/**
 * @ des  站房信息默认配件
 */
public class StationMsgBean {

    /**
     * code : 200
     * msg : 获取成功
     */

    public int code;
    public StationMsgData data;
    public String msg;

    public static class StationMsgData {
        /**
         * deviceList : {"airHolder":[{"id":"24","p_id":"0","p_name":"储气罐","p_type":"8","s_id":"4"}],"dryer":[{"id":"23","p_id":"0","p_name":"干燥机","p_type":"7","s_id":"4"}],"flowmeter":[{"id":"22","p_id":"0","p_name":"流量计","p_type":"6","s_id":"4"}],"presssensor":[{"id":"21","p_id":"0","p_name":"压力传感器","p_type":"4","s_id":"4"}],"electricity":[{"id":"20","p_id":"0","p_name":"电能表","p_type":"5","s_id":"4"}],"compressor":[{"id":"19","p_id":"0","p_name":"空压机主机","p_type":"3","s_id":"4"}],"filter":[{"id":"18","p_id":"0","p_name":"过滤器","p_type":"2","s_id":"4"}],"coldDryer":[{"id":"17","p_id":"0","p_name":"冷干机","p_type":"9","s_id":"4"}],"dew":[{"id":"16","p_id":"0","p_name":"露点传感器","p_type":"10","s_id":"4"}],"dry":[{"id":"15","p_id":"0","p_name":"过滤器","p_type":"2","s_id":"4"}]}
         */

        public BaseInfoBean baseInfo;
        public DeviceListBean deviceList;

        public static class BaseInfoBean {
            /**
             * id : 4
             * admin_id : 0
             * p_name : 自定义站名稱
             * add_staff_id : 0
             * del : 0
             * addtime : 1586322252
             * utime : 0
             * can_edit : true
             */

            public String id;
            public String admin_id;
            public String user_id;
            public String user_name;
            public String login_id;
            public String p_name;
            public String add_staff_id;
            public String del;
            public String addtime;
            public String utime;
            /**
             * can_edit is a String even though the sample shows true, so a check must compare
             * text, for example "true".equals(can_edit).
             */
            public String can_edit;

        }

        public static class DeviceListBean {
            public List<DeviceBean> airHolder;// 储气罐
            public List<DeviceBean> dryer;// 干燥机
            public List<DeviceBean> flowmeter;// 流量计
            public List<DeviceBean> presssensor;// 压力传感器
            public List<DeviceBean> electricity;// 电能表
            public List<DeviceBean> compressor;// 空压机主机
            public List<DeviceBean> filter;// 过滤器
            public List<DeviceBean> coldDryer;// 冷干机
            public List<DeviceBean> dew;// 露点传感器
            /**
             * dry carries the same comment as filter and the sample gives both p_type 2, so
             * telling their entries apart goes by which list they sit in.
             */
            public List<DeviceBean> dry;// 过滤器

            /**
             * In the sample every entry's s_id equals baseInfo's id, 4, and every p_id is 0.
             */
            public static class DeviceBean {
                /**
                 * id : 24
                 * p_id : 0
                 * p_name : 储气罐
                 * p_type : 8
                 * s_id : 4
                 */

                public String id;
                /**
                 * All fields, p_id and p_type included, are Strings, unlike the int p_id and
                 * p_type in StationAddFittingBean.
                 */
                public String p_id;
                public String p_name;
                public String p_type;
                public String s_id;
            }
        }
    }
}
