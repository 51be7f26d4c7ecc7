/*
 * Models an order-detail response: a code and message wrap a data object that groups the order's
 * base record, its goods and parts lists, the action buttons and several integer flags. Every
 * scalar in the base record and the goods entries is a string except canDel, type and pType, so
 * values such as prices and coordinates need parsing before arithmetic. The base record, its
 * companions and each goods entry implement Serializable, but the wrappers around them do not, so
 * only those pieces can be passed on alone through Java serialization.
 */
package com.fentevik.internet_of_things.function.crm.order.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderDetailBean {

    public int code;
    public DataBean data;
    public String msg;

    public static class DataBean {
        /**
         * button : [{"title":"删除","active":1},{"title":"激活","active":1}]
         * orderCommentStatus : 1
         * isRemindReturn : 1
         * notify : 0
         * canEditCompanions : 1
         * canEdit : 1
         */

        public BaseInfoBean baseInfo;
        /**
         * These flags are ints, unlike the string fields of the base record; the sample shows
         * values of 0 and 1, so callers compare against those numbers.
         */
        public int orderCommentStatus;
        public int isRemindReturn;
        /**
         * Goods and parts are two lists of the same entry type, and each entry's type field tells
         * them apart.
         */
        public GoodListsBean goodLists;
        /**
         * Each button pairs a title with an int active flag; the sample lists two buttons, both
         * with active set to 1.
         */
        public List<ButtonBean> button;
        public int notify;
        public int canEditCompanions;
        public int canEdit;

        /**
         * Serializable, so the whole record can be written out in one piece, companions included;
         * the companions field is declared as ArrayList, which is itself Serializable, where the
         * List interface alone would not guarantee that.
         */
        public static class BaseInfoBean implements Serializable{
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
             * next_staff_id :
             * contact_id : 2409
             * total_price : 0.00
             * status : 3
             * service_type : 1
             * color : #FD9A40
             * device_id : 8
             * remark :
             * under_warranty : 0
             * invoice : 0
             * typeName : 同行单
             * statusName :  等待审核
             * serviceTypeName : 自修
             * lon : 0.000000
             * lat : 0.000000
             * address :
             * canDel : 0
             * city :
             * showOrderId :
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
            public String next_staff_id;
            public String contact_id;
            /**
             * Kept as text such as 0.00, so the decimal digits are preserved exactly and must be
             * parsed before any arithmetic.
             */
            public String total_price;
            public String status;
            public String service_type;
            public String color;
            public String device_id;
            public String remark;
            public String under_warranty;
            public String invoice;
            public String typeName;
            public String statusName;
            public String serviceTypeName;
            /**
             * Coordinates arrive as strings with six decimals in the sample, for example 0.000000,
             * and must be parsed before use.
             */
            public String lon;
            public String lat;
            public String address;
            /**
             * The only int field in this record; the sample gives 0 here.
             */
            public int canDel;
            public String city;
            public String showOrderId;
            public String builderStaffTel;
            public String contactName;
            public String userName;
            public String contactTel;
            public String addStaffName;
            public String deviceName;
            public String auditStaffName;
            public String builderStaffName;
            public ArrayList<Companion> companions;

            /**
             * Also Serializable, which the base record needs because serializing it writes out
             * every companion in the list.
             */
            public static class Companion implements Serializable{
                /**
                 * id : 1
                 */

                public String id;
                public String name;
            }
        }

        public static class GoodListsBean {
            /**
             * Both lists are ArrayLists of Serializable entries, so a whole list can be serialized
             * together with its entries.
             */
            public ArrayList<GoodsBean> goods;
            public ArrayList<GoodsBean> parts;

            /**
             * Beyond the sample keys, each entry carries local state: quantity strings that start
             * at 1, a type and pType that place the entry, and selection and edit flags.
             */
            public static class GoodsBean implements Serializable{
                /**
                 * id : 7
                 * order_id : 149545
                 * product_id : 5698
                 * pn : 19c_config_new
                 * utime : 1540959567
                 * nums : 1
                 * title : 19c-新型智能机器人（主机私有版本）
                 * product_name : 19c_config_new
                 * product_type : 1
                 * nums : 1
                 * brand : Lrrobot
                 * model : test-1
                 * point : []
                 */

                public String id;
                public String order_id;
                public String product_id;
                public String pn;
                public String utime;
                public String pic;
                public String title;
                public String product_name;
                public String product_type;
                public String brand;
                public String model;
                public String category;
                public String sale_price; //市场价格
                public String local_price;//修理价格
                public String delete_before_price;
                public List<String> point;
                /**
                 * Starts at 1 like nums, so a new entry reads as a single item until the value is
                 * overwritten.
                 */
                public String delete_before_nums = "1"; // 删除商品之前的数量


                public String nums = "1"; // 商品的数量
                /**
                 * Also starts at 1 and is a field separate from nums, so changing one quantity
                 * leaves the other as it was.
                 */
                public String local_nums = "1";
                /**
                 * Defaults to 1, so an entry counts as a product unless code sets it to 2.
                 */
                public int type = 1; //1.product 商品 2.parts 配件
                /**
                 * Unlike type it has no initializer, so it holds 0, which matches neither 1 nor 2,
                 * until code assigns it.
                 */
                public int pType; //最终的判别类型（定位） 1.新增的商品或者配件，2. 编辑已提交的商品或者配件

                /**
                 * Both flags start as false because they have no initializer.
                 */
                public boolean isSelect;
                public boolean isEdit;
                public String market_price;
                public String order_price;
                public String total_price;
            }
        }

        public static class ButtonBean {
            /**
             * title : 删除
             * active : 1
             */

            public String title;
            public int active;
        }
    }
}
