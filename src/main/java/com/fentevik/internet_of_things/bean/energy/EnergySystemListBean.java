/*
 * Paged system list response. Each item has an id, a user, a device name and lists of flow and
 * elec entries, each entry holding an id and an sn.
 */
package com.fentevik.internet_of_things.bean.energy;

import java.util.ArrayList;
import java.util.List;

public class EnergySystemListBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int count;
        public int page;
        public ArrayList<ItemBean> item;

        public static class ItemBean {

            public String id;
            public String user_id;
            public String device_name;
            public String username;
            public List<Flow> flow;
            public List<Elec> elec;

            /**
             * Flow and Elec are non-static inner classes of ItemBean, so every instance carries a
             * reference to an ItemBean and must be created through one.
             */
            public class Flow {

                public String id;
                public String sn;
            }

            public class Elec {

                public String id;
                public String sn;
            }
        }
    }
}
