/*
 * Holds a response whose data bundles one air device's details with lists of nodes, PLCs, brands,
 * industries and fc entries, plus a map from brand keys to PLC lists. Every nested type declared
 * here implements Serializable, so the data object can go through Java serialization, while the
 * outer envelope with code and msg does not. Brands also extends LitePal's DataSupport, so its
 * entries can be kept in the local database.
 */
package com.fentevik.internet_of_things.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.litepal.crud.DataSupport;

/*
{
    "data":{

    "nodeList":[{"NodeNum":201,"name":"三室两厅"}],
    "plcs":[{"plc_id":1,"plc_name":"PLC1500"},{},{}],
    "brandPlc":{"1":["1","2"],"2":[],"3":[],"4":[],"5":[],"6":[],"7":[],"8":[],"9":[],"10":[],"11":[],"12":[],"13":[]}
    }

}*/

public class AddAirDeviceBean {
    public int code;
    public String msg;

    public AddFlowDevice data;

    /**
     * Java serialization walks every field of this object, so each element type put in these lists
     * and in the map must itself be Serializable, or writing it throws NotSerializableException.
     */
    public static class AddFlowDevice implements Serializable{

        public ArrayList<Node> nodeList;
        public ArrayList<Plcs> plcs;
        public AirDevice info;//设备信息
        /**
         * Maps an integer key to a list of integers; a key with an empty list is a valid entry,
         * and get on an absent key returns null rather than an empty list.
         */
        public HashMap<Integer, ArrayList<Integer>> brandPlc;
        public ArrayList<SampleBean1> fc;
        public int isShowDeviceUser;
        public ArrayList<SampleBean2> industry;
        public ArrayList<Brands> brands;//品牌

        public static class Node implements Serializable{

            public int NodeNum;//nodeNum
            public String name;//nodeName
        }
        public static class Plcs implements Serializable{
            public int plc_id;//plcID
            public String plc_name;//plcName
        }

        /**
         * Extending DataSupport makes each Brands a LitePal model, so save() and LitePal's static
         * find methods map it to a local table; the getters and setters give bean-style access
         * beside the public fields.
         */
        public static class Brands extends DataSupport implements Serializable{

            public int brand_id;
            public String brand_name;


            /*以下是其他返回，本地记录用的，不需要返回*/
            public boolean isSelect;
            public int type;

            public int getBrand_id() {
                return brand_id;
            }

            public void setBrand_id(int brand_id) {
                this.brand_id = brand_id;
            }

            public String getBrand_name() {
                return brand_name;
            }

            public void setBrand_name(String brand_name) {
                this.brand_name = brand_name;
            }

            public boolean isSelect() {
                return isSelect;
            }

            /**
             * The parameter is named select while the field is isSelect, so the assignment needs
             * no this prefix.
             */
            public void setSelect(boolean select) {
                isSelect = select;
            }
        }
        /**
         * Rated values are floats or ints and stay 0 when never set, while range-like values such
         * as current_ratio, voltage_ratio, dew_temp and in_temp are strings, so any arithmetic on
         * them needs parsing first.
         */
        public static class AirDevice implements Serializable{
            public int id;
            public String made_num;//出厂编号
            public String nodeName;//楼栋单元户号
            public int nodeNum;//户号
            public int modelID;
            public String modelName;
            public int pUserID;//单位
            public String pUser;//单位Name
            public String time1;//开始时间
            public String time2;//报修时间
            public String flow;//关联生产线
            public int industryID;
            public String industryName;
            public String cSn;//承建商sn号
            public String pName;//承建商
            public String pSn;
            public String madeDate;//出厂日期
            public int brandID;
            public String brandName;
            public float ratedSpeed;//额定转速
            public int coolDown;//制冷量Kw
            public float capacity;//容积 M3/min
            public String current_ratio;//电流
            public String voltage_ratio;//电压范围
            public String dew_temp;//露点温度
            public String in_temp;//进气温度
            public float ratedPower;//额定功率 Kw
            public float ratedPressure;//额定压力Mpa
            public float ratedVoltage;//额定电压V
            public String pStation;//联系电话
            public int plcID;
            public String plcName;
            public String pr;
            public String fcName;
            public int isFc;
            public String threshold_current_ratio;//电流门限值
            public String brandDiy;//品牌描述
        }

    }
}
