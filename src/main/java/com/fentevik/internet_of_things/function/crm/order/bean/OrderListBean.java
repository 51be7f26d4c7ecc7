/*
 * Holds an order-list response: the data object carries a total count as a string, a list of order
 * rows, and a list of status options that each pair an int code with a description. Each order row
 * repeats most of the base fields of the detail response but has no companions, coordinates,
 * address or city. Order rows are Serializable, so one row can be handed on through Java
 * serialization; the data wrapper and the status options are not.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

import java.io.Serializable;
import java.util.List;

public class OrderListBean {

    public int code;
    public DataBean data;
    public String msg;

  public static class DataBean {
        /**
         * total : 1
         */

        public String total;
        public List<ListBean> list;
        public List<StatusListBean> statusList;

        /**
         * Holds only string and int fields, so a single row can be serialized without the list
         * around it.
         */
        public static class ListBean implements Serializable {
            /**
             * id : 8
             * order_id : 149545
             * nums : 10110014
             * user_id : 290757
             * admin_id : 2310
             * add_time : 1540959567
             * utime : 1540959567
             * builder_staff_id : 1921
             * audit_staff_id : 1618
             * type : 2
             * contact_id : 2409
             * total_price : 0.00
             * status : 3
             * service_type : 1
             * color : #FD9A40
             * device_id : 8
             * remark :
             * invoice : 0
             * typeName : 同行单
             * statusName :  等待审核
             * serviceTypeName : 自修
             * showOrderId :
             * canDel : 1
             */

            public String id;
            public String order_id;
            public String nums;
            public String user_id;
            public String admin_id;
            public String add_time;
            public String utime;
            public String builder_staff_id;
            public String audit_staff_id;
            public String add_staff_id;
            public String type;
            public String contact_id;
            public String total_price;
            public String status;
            public String service_type;
            public String color;
            public String device_id;
            public String remark;
            public String invoice;
            public String typeName;
            public String statusName;
            public String serviceTypeName;
            public String showOrderId;
            /**
             * The one int field in the row; the sample shows 1 here.
             */
            public int canDel;
            public String builderStaffName;
            public String deviceName;
            public String auditStaffName;
            public String addStaffName;
            public String contactName;
            public String userName;
            public String contactTel;

        }

        public static class StatusListBean {
            /**
             * code : 0
             * desc : 全部
             */

            public int code;
            public String desc;
        }
    }
}
