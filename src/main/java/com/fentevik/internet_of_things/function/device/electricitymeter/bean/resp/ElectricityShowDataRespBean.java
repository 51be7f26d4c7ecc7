/*
 * Maps the reply for a meter's chart view. data holds base info, a showChart flag, a list of chart
 * models and in_date, the day labels. Each chart model has a title and one or more unit groups.
 * Each group has a unit and a list of named series, and each series is a list of values kept as
 * Strings. Values line up by index with in_date: in the sample, every series has three values and
 * in_date has three entries, so value i belongs to day i.
 */
package com.fentevik.internet_of_things.function.device.electricitymeter.bean.resp;

import java.io.Serializable;
import java.util.List;

public class ElectricityShowDataRespBean {

    /**
     * code : 0
     * data : {"baseInfo":{"remark":"从近端天气预报系统（气象通网站发布）常识下载数据集"},"showChart":1,"chartModel":[{"title":"电压","text":"ss","data":[{"unit":"V","list":[{"value":["221.225001525879","217.850005149841","222.75"],"name":"A相电压"},{"value":["306.049987792969","296.450004577637","307.5"],"name":"B相电压"},{"value":["342.125","375.149993896484","387.550003051758"],"name":"C相电压"}]}]},{"title":"电流","text":"ss","data":[{"unit":"A","list":[{"value":["2.68499994277954","2.07999992370605","2.5"],"name":"A相电流"},{"value":["2.79499995708466","2.49500000476837","2.64000010490417"],"name":"B相电流"},{"value":["2.45250010490417","2.69999992847443","2.6899999380112"],"name":"C相电流"}]}]},{"title":"有功功率","text":"ss","data":[{"unit":"W","list":[{"value":["175.199996948242","179.149993896484","189.25"],"name":"A相有功功率"},{"value":["255.850006103516","247.750003814697","274.899993896484"],"name":"B相有功功率"},{"value":["299.299987792969","301.75","330.399993896484"],"name":"C相有功功率"}]}]},{"title":"频率","text":"ss","data":[{"unit":"Hz","list":[{"value":["2","3","4"],"name":"频率"}]}]},{"title":"功率因数","text":"ss","data":[{"unit":"","list":[{"value":["0","0","0"],"name":"功率因数"}]}]},{"title":"总有功电量","text":"ss","data":[{"unit":"kWh","list":[{"value":["5","2","3"],"name":"总有功电量"}]}]}],"in_date":["2020.04.02","2020.04.03","2020.04.07"]}
     * msg :
     */

    public int code;
    public DataBean data;
    public String msg;



    public static class DataBean {
        /**
         * baseInfo : {"remark":"从近端天气预报系统（气象通网站发布）常识下载数据集"}
         * showChart : 1
         * chartModel : [{"title":"电压","text":"ss","data":[{"unit":"V","list":[{"value":["221.225001525879","217.850005149841","222.75"],"name":"A相电压"},{"value":["306.049987792969","296.450004577637","307.5"],"name":"B相电压"},{"value":["342.125","375.149993896484","387.550003051758"],"name":"C相电压"}]}]},{"title":"电流","text":"ss","data":[{"unit":"A","list":[{"value":["2.68499994277954","2.07999992370605","2.5"],"name":"A相电流"},{"value":["2.79499995708466","2.49500000476837","2.64000010490417"],"name":"B相电流"},{"value":["2.45250010490417","2.69999992847443","2.6899999380112"],"name":"C相电流"}]}]},{"title":"有功功率","text":"ss","data":[{"unit":"W","list":[{"value":["175.199996948242","179.149993896484","189.25"],"name":"A相有功功率"},{"value":["255.850006103516","247.750003814697","274.899993896484"],"name":"B相有功功率"},{"value":["299.299987792969","301.75","330.399993896484"],"name":"C相有功功率"}]}]},{"title":"频率","text":"ss","data":[{"unit":"Hz","list":[{"value":["2","3","4"],"name":"频率"}]}]},{"title":"功率因数","text":"ss","data":[{"unit":"","list":[{"value":["0","0","0"],"name":"功率因数"}]}]},{"title":"总有功电量","text":"ss","data":[{"unit":"kWh","list":[{"value":["5","2","3"],"name":"总有功电量"}]}]}]
         * in_date : ["2020.04.02","2020.04.03","2020.04.07"]
         */

        public BaseInfoBean baseInfo;
        /**
         * Int flag taken as is from the reply; it is 1 in the sample.
         */
        public int showChart;
        /**
         * One entry per chart. In the sample these are voltage, current, active power, frequency,
         * power factor and total active energy, in that order.
         */
        public List<ChartModelBean> chartModel;
        public List<String> in_date;

        /**
         * Only remark appears in the sample; sn, starttime and endtime stay null when their keys
         * are missing.
         */
        public static class BaseInfoBean {
            /**
             * remark : 从近端天气预报系统（气象通网站发布）常识下载数据集
             */

            public String remark;
            public String sn;
            public String starttime;
            public String endtime;
        }

        /**
         * Serializable, so one chart with all its series can go into a Bundle.
         */
        public static class ChartModelBean implements Serializable {
            /**
             * title : 电压
             * text : ss
             * data : [{"unit":"V","list":[{"value":["221.225001525879","217.850005149841","222.75"],"name":"A相电压"},{"value":["306.049987792969","296.450004577637","307.5"],"name":"B相电压"},{"value":["342.125","375.149993896484","387.550003051758"],"name":"C相电压"}]}]
             */

            public String title;
            public String text;
            /**
             * Selection flag absent from the sample, so it is false after parsing unless the reply
             * sends it.
             */
            public boolean isSelect;
            public List<ShowDataDataBean> data;

            /**
             * One unit group; every series in list shares its unit. unit can be empty, as it is
             * for the power factor chart in the sample.
             */
            public static class ShowDataDataBean implements Serializable {
                /**
                 * unit : V
                 * list : [{"value":["221.225001525879","217.850005149841","222.75"],"name":"A相电压"},{"value":["306.049987792969","296.450004577637","307.5"],"name":"B相电压"},{"value":["342.125","375.149993896484","387.550003051758"],"name":"C相电压"}]
                 */

                public String unit;
                /**
                 * In the sample, the voltage, current and active power charts each hold three
                 * series, one per phase A, B and C, while frequency, power factor and energy hold
                 * one each.
                 */
                public List<ListBean> list;

                public static class ListBean implements Serializable {
                    /**
                     * value : ["221.225001525879","217.850005149841","222.75"]
                     * name : A相电压
                     */

                    public List<String> value;
                    /**
                     * Series label, such as the phase A voltage in the sample.
                     */
                    public String name;
                }
            }
        }
    }
}
