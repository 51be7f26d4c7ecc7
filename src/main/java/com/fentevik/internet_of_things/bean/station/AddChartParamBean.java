/*
 * Models a chart response: a code and message plus data holding one saved chart's detail and the
 * devices whose fields can be added to it. Every nested class implements Serializable, so the
 * whole object graph, lists included, can pass through Java serialization; a new nested type added
 * without it would make serialization fail. The detail side and the device side describe a field
 * the same way, by field_name, field_desc and show_unit, but type p_id and p_type differently:
 * ints in DetailBean.ChartParamsBean, Strings in the device beans.
 */
package com.fentevik.internet_of_things.bean.station;

import java.io.Serializable;
import java.util.List;

public class AddChartParamBean implements Serializable {
    /**
     * code : 200
     * msg : 获取成功
     */

    public int code;
    public String msg;
    public DataBean data;

    /**
     * Carries both the existing chart (detail) and the pickable devices (list); either stays null
     * if nothing fills it.
     */
    public static class DataBean implements Serializable {
        /**
         * detail : {"id":"13","station_id":"14","chart_name":"111","addtime":"1582710918","utime":"1582710918","chart_params":[{"type_name":"空压机","p_type":"3","mod_position":"1","field_name":"loadFrequency","field_desc":"加载频率","p_id":"164038","show_unit":"Hz","p_name":"空压机(1)"}]}
         */

        public DetailBean detail;
        public DeviceList list;

        public static class DetailBean implements Serializable {
            /**
             * id : 13
             * station_id : 14
             * chart_name : 111
             * addtime : 1582710918
             * utime : 1582710918
             * chart_params : [{"type_name":"空压机","p_type":"3","mod_position":"1","field_name":"loadFrequency","field_desc":"加载频率","p_id":"164038","show_unit":"Hz","p_name":"空压机(1)"}]
             */

            public String id;
            public String station_id;
            public String chart_name;
            public String addtime;
            public String utime;
            /**
             * Each entry names one device field plotted on the chart, tied to its device by p_id
             * and p_type.
             */
            public List<ChartParamsBean> chart_params;

            public static class ChartParamsBean implements Serializable {
                /**
                 * type_name : 空压机
                 * p_type : 3
                 * mod_position : 1
                 * field_name : loadFrequency
                 * field_desc : 加载频率
                 * p_id : 164038
                 * show_unit : Hz
                 * p_name : 空压机(1)
                 */

                public String type_name;
                /**
                 * p_type and p_id are ints here while the device beans below keep them as Strings,
                 * so matching a chart entry to a device needs a conversion, for example
                 * Integer.parseInt("164038") == 164038.
                 */
                public int p_type;
                public String field_name;
                public String field_desc;
                public int p_id;
                public String show_unit;
                public String p_name;
                /**
                 * mod_position appears in the detail entries but has no counterpart in the device
                 * beans.
                 */
                public int mod_position;

            }
        }

        /**
         * Groups selectable devices by kind into four lists; each device carries its own list of
         * ChartParams, and those are the fields a chart can plot.
         */
        public static class DeviceList implements Serializable {
            public List<CompressorBean> compressor;
            public List<FlowmeterBean> flowmeter;
            public List<ElectricityBean> electricity;
            public List<CustomDetectBean> customDetect;

            /**
             * CompressorBean, FlowmeterBean and ElectricityBean have identical fields, so code
             * written for one kind can be repeated field for field for the others.
             */
            public static class CompressorBean implements Serializable {
                /**
                 * type_name : 空压机
                 * p_id : 97276
                 * list : [{"field_name":"loadFrequency","field_desc":"加载频率","show_unit":"Hz","isSelected":false},{"field_name":"unloadFrequency","field_desc":"卸载频率","show_unit":"Hz","isSelected":false}]
                 * brand_name : bone
                 * model_name : bone
                 * p_type : 3
                 */

                public String type_name;
                public String p_id;
                public String p_name;
                public String brand_name;
                public String combox_sn;
                public String model_name;
                public String p_type;
                /**
                 * Fields of this device that may be charted, each with its own selection flag.
                 */
                public List<ChartParams> list;
            }

            public static class FlowmeterBean implements Serializable {
                /**
                 * type_name : 流量计
                 * p_id : 97267
                 * list : [{"field_name":"use_percent","field_desc":"质量流量百分比","show_unit":"%","isSelected":false},{"field_name":"water_percent","field_desc":"含水量百分比","show_unit":"%","isSelected":false},{"field_name":"m3_flow","field_desc":"工况体积流量","show_unit":"m³/min","isSelected":false}]
                 * brand_name : 莱恩斯
                 * combox_sn : ByteArray@2a3e0d72
                 * model_name : 莱恩斯
                 * p_type : 6
                 */

                public String type_name;
                public String p_id;
                public String p_name;
                public String brand_name;
                public String combox_sn;
                public String model_name;
                public String p_type;
                public List<ChartParams> list;
            }

            public static class ElectricityBean implements Serializable {
                /**
                 * type_name : 电能表
                 * p_id : 99094
                 * list : [{"field_name":"sp_energy","field_desc":"尖峰电量","show_unit":"kWh","isSelected":false},{"field_name":"jc_energy","field_desc":"尖+峰电量","show_unit":"kWh","isSelected":false}]
                 * brand_name : GREE
                 * combox_sn : ByteArray@bf7173ec
                 * model_name : GREE
                 * p_type : 5
                 */

                public String type_name;
                public String p_id;
                public String p_name;
                public String brand_name;
                public String combox_sn;
                public String model_name;
                public String p_type;
                public List<ChartParams> list;
            }

            /**
             * Unlike the three device beans above, it has no p_id, p_name, brand or model fields,
             * only a type and its field list.
             */
            public static class CustomDetectBean implements Serializable {
                /**
                 * type_name : 其他
                 * p_type : 11
                 * list : [{"field_name":"m_boolean_num_1","field_desc":"XD 辅助变量1","show_unit":"个","isSelected":false},{"field_name":"m_boolean_num_2","field_desc":"XD 辅助变量2","show_unit":"个","isSelected":false},{"field_name":"m_boolean_num_3","field_desc":"XD 辅助变量3","show_unit":"个","isSelected":false},{"field_name":"m_boolean_num_4","field_desc":"XD 辅助变量4","show_unit":"个","isSelected":false},{"field_name":"m_boolean_num_5","field_desc":"XD 辅助变量5","show_unit":"个","isSelected":false},{"field_name":"m_boolean_num_6","field_desc":"XD 辅助变量6","show_unit":"个","isSelected":false}]
                 */

                public String type_name;
                public String p_type;
                public List<ChartParams> list;
            }


            /**
             * Shared by all four device lists; describes one plottable field and whether it is
             * chosen.
             */
            public static class ChartParams implements Serializable {
                /**
                 * field_name : loadFrequency
                 * field_desc : 加载频率
                 * show_unit : Hz
                 * isSelected : false
                 */

                public String field_name;
                public String field_desc;
                public String show_unit;
                /**
                 * Starts false, Java's default for a boolean, until the data or the UI sets it;
                 * the sample shows false for every field.
                 */
                public boolean isSelected;

            }

        }


    }
}
