package com.fentevik.internet_of_things.bean;

import java.util.List;

/*根据SN号返回设备详情*/
/*
{
	"code": 200,
	"msg": "",
	"data": {
		"isAdd": 0,
		"commUser": [{
			"id": 109,
			"username": "",
			"selected": 1
		}],
		"detail": {
			"id": 3,
			"name": "鼻腔幽门螺杆菌检测分析仪",
			"sn": "TT-RCA-001",
			"deviceType": "无人机",
			"params": "参数:功能板、锂电芯、蓄电池、裸机",
			"desc": "描述：负责检测鼻腔幽门螺杆菌",
			"model": "TT-RCA",
			"createDate": "2017年12月06日"
		},
		"superUser": [{
			"id": 251,
			"username": "",
			"selected": 0
		}]
	}
}*/

public class AddFlowDeviceBean {

    public int code;
    public String msg;
    public AddFlowDevice data;

    /**
     * Payload for a device looked up by SN; commUser and superUser share the FlowUser type.
     */
    public static class AddFlowDevice {
        public int isAdd;
        /*用户所属的单位列表*/
        public List<FlowUser> commUser;
        /*设备详情*/
        public FlowDevice detail;
        /*设置超级管理员id和名称*/
        public List<FlowUser> superUser;
        public int showDel;

        public static class FlowUser {
            public int id;
            public String username;
            /**
             * 1 marks the user as already chosen, 0 as not chosen, per the sample above.
             */
            public int selected;

            /**
             * Prints only the id, so logs and joined lists show just "id=109" style entries.
             */
            @Override
            public String toString() {
                return "id=" + id;
            }
        }

        public static class FlowDevice {
            public int id;
            public String name;
            public String sn;
            public String deviceType;
            public String desc;
            public String createDate;
        }
    }
}
