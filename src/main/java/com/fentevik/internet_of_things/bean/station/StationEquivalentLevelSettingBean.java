/*
 * Models the settings behind a level calculation: a press_type plus four lists of pressure, flow,
 * compressor and electricity entries. All nested classes implement Serializable so the bean can
 * pass through Java serialization as a whole.
 */
package com.fentevik.internet_of_things.bean.station;

import java.io.Serializable;
import java.util.List;

public class StationEquivalentLevelSettingBean implements Serializable {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean implements Serializable{
        public String press_type;



        public List<PressInfoBean> pressInfo;
        public List<FlowInfoBean> flowInfo;
        public List<CompressorInfoBean> compressorInfo;
        public List<EleInfoBean> eleInfo;

        public static class PressInfoBean implements Serializable{
            public String id;
            public String p_name;
            public String source;
            public String press;
            public String check_id;
        }

        public static class EleInfoBean implements Serializable{
            public String id;
            public String p_name;
            public String source;
            public String energy;
            public String sn;
            public String check_id;
        }

        public static class FlowInfoBean implements Serializable{
            /**
             * FlowInfoBean alone types id as an int; the other info beans use String ids.
             */
            public int id;
            public String p_name;
            public String source;
            public String total_flow;
            public String check_id;
        }

        /**
         * Compressor entries carry no source or check_id, only id, name and rated_power.
         */
        public static class CompressorInfoBean implements Serializable{
            public String id;
            public String p_name;
            public String rated_power;
        }
    }
}
