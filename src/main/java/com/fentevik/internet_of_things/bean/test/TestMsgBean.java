package com.fentevik.internet_of_things.bean.test;

/**
 * @ des  测试信息
 */
public class TestMsgBean {


    /**
     * code : 200
     * msg : 获取设备信息以及连接状态成功
     */

    public int code;
    public String msg;
    public TestDataBean data;

    /**
     * Each device group is a single object here, not a list as in TestLastBean.
     */
    public static class TestDataBean {


        public String combox_sn;// 网关SN
        public CompressorBean compressor;// 空压机
        public ElecBean elec;// 电能表
        public FlowBean flow;// 流量计

        public static class CompressorBean {
            /**
             * canEdit : true
             * id : 73765
             * pUser : 测试账号
             * plcName : 西门子
             * industryName : 工程机械
             * made_date : 1515772800
             * madeDate : 18
             * pUserID : 65995
             * modelID : 29
             * modelDiy : F110
             * modelName : F110
             * pSn : SD100595
             * ratedPressure : 小
             * isRun : 1
             * ratedPower : 15
             * ratedVoltage : 380
             * ratedSpeed : 750
             * capacity : 0.5
             * brandName : COMPAIR
             * brandID : 15
             * brandDiy : 备注
             * industryID : 4
             * plcID : 5
             * NodeNum : 4
             * voltage_ratio : 33
             * current_ratio : 60
             * threshold_current_ratio : 60
             * isFc : true
             * position : 测试1
             * time1 : 1583053002
             * time2 : 1583053004550
             * isService : true
             * isAlarm : true
             * alarm_sms_level : 1
             * alarm_phone :
             * fcName : 启停
             * nodeName : 测试节点名称预准备1
             * pName : 测试空压机
             * cSn : COM_3305
             * pStation : 测试2(13)
             * isBind : {"color":"#EF0000","tip":"设备已在其他站中使用！"}
             * coolDown : 0
             */

            public String canEdit;// 允许编辑
            /**
             * Many numeric-looking values are Strings and others ints; the choice fixes how each
             * must be read.
             */
            public String id;
            public String pUser;// 客户(备注)
            public String plcName;
            public String industryName;
            public String made_date;
            public String madeDate;// 生产日期
            public int pUserID;
            public String modelID;// 型号id
            public String modelDiy;// 自定义型号
            public String modelName;
            public String pSn;// 出产编码
            public String ratedPressure;// 额定压力
            /**
             * Per the comment, 0 off, 1 loaded, 2 unloaded; any other value is not covered.
             */
            public int isRun;// 运行状态  0关机 1加载 2卸载
            public int ratedPower;// 额定功率
            public String ratedVoltage;// 额定电压
            public int ratedSpeed;// 额定转速
            public float capacity;// 额定起动压力
            public String brandName;
            public String brandID;
            public String brandDiy;// 自定义品牌
            public String industryID;
            public String plcID;
            public int NodeNum;// 斯沃节点id
            public int voltage_ratio;// 电压比(电压变比)
            public int current_ratio;// 电流比(电流变比)
            /**
             * Flags such as isFc, isService and isAlarm arrive as text, so they are compared as
             * strings, not booleans.
             */
            public String isFc;
            public String position;// 安装位置
            /**
             * time1 and time2 look like epoch values in the sample, but the fields are named and
             * commented otherwise. time2 is sent in milliseconds, so it is a long.
             */
            public int time1;// 负载次数
            public long time2;// 允许编辑的结束时间
            public String isService;// 服务建议  是否
            public String isAlarm;// 超时报警次数  是否
            /**
             * Per the comment, 1 means unset, 2 first level, 3 second level.
             */
            public String alarm_sms_level;// 设置阈值 1 未设置 2 一级 3 二级
            public int threshold_current_ratio;
            public String fcName;
            public String nodeName;
            public String pName;// 设备名
            public String cSn;
            public String pStation;// 所属站房
            public String coolDown;// 冷却时间
            /**
             * Server hint showing a color and message when the device is already used in another
             * station.
             */
            public IsBindBean isBind;
            /**
             * Can be an empty string, as in the sample, meaning no recipient.
             */
            public String alarm_phone;// 短信告警接收人

            public static class IsBindBean {
                /**
                 * color : #EF0000
                 * tip : 设备已在其他站中使用！
                 */

                public String color;
                public String tip;
            }
        }

        /**
         * Every field is a String, including ratios and status codes, so arithmetic needs parsing.
         */
        public static class ElecBean {
            /**
             * add_staff_id : 0
             * addtime : 1571730634
             * admin_id : 21
             * brand_id : 65
             * brand_name : 威胜
             * combox_sn : 40:10:11:08
             * current_ratio : 100
             * id : 40454
             * model_id : 176
             * model_name : WTRM1(智能多功能电能表)
             * p_name : test
             * plate_sn : SD100595
             * protol_id : 0
             * protol_name : Modbus
             * sn : 2222222
             * status : 2
             * status_name : 未接入
             * utime : 1572340423
             * voltage_ratio : 100
             */

            public String add_staff_id;
            public String addr;
            public String addtime;
            public String admin_id;
            public String brand_id;
            public String brand_name;
            public String combox_sn;
            public String current_ratio;
            public String id;
            public String login_id;
            public String model_id;
            public String model_name;
            public String p_name;
            public String plate_sn;
            public String protol_id;
            public String protol_name;
            public String sn;
            /**
             * A status code, with status_name as its display text; 2 pairs with not connected and
             * 1 with connected in the samples.
             */
            public String status;
            public String status_name;
            public String user_id;
            public String user_name;
            public String utime;
            public String voltage_ratio;

        }

        public static class FlowBean {
            /**
             * add_staff_id : 0
             * addr : 0
             * addtime : 1571741560
             * admin_id : 21
             * brand_id : 76
             * brand_name : 莱恩斯
             * combox_sn : 40:10:11:08
             * id : 40455
             * model_id : 86
             * model_name : LH5000-D
             * p_name : test1
             * plate_sn : SD100595
             * protol_id : 4
             * protol_name : X-总线
             * sn : 3305
             * status : 1
             * status_name : 正常接入
             * utime : 1585120504
             */

            public String add_staff_id;
            public String addr;
            public String addtime;
            public String admin_id;
            public String brand_id;
            public String brand_name;
            public String combox_sn;
            public String id;
            public String login_id;
            public String model_id;
            public String model_name;
            public String p_name;
            public String plate_sn;
            public String protol_id;
            public String protol_name;
            public String sn;
            public String status;
            public String status_name;
            public String user_id;
            public String user_name;
            public String utime;
        }
    }
}
