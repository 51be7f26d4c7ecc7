/*
 * Holds the endpoint table for the app's server API: one base address plus many relative resource
 * paths, grouped by feature area such as users, stores, compressors, work orders, meters, energy
 * efficiency, detection stations and daily reports. Every member is a public static String, so the
 * class is used only through its static fields and never needs an instance. The paths hold no
 * host. Nearly all of them end in a question mark so that a query string can follow directly.
 * Fields marked final are compile-time constants; the rest are ordinary static variables that any
 * code in the program may reassign while it runs.
 */
package com.fentevik.internet_of_things.config;

/**
 * Description:URL配置文件
 */
public class UrlConfig {
    /**
     * Starts with the same text as BASE_URL. Neither field is final, so the two can be pointed at
     * different hosts independently, and any reader sees whatever value the field holds at that
     * moment rather than one fixed when the program was compiled.
     */
    public static String COMPANY_BASE_URL = "https://app.iot-platform.example/";

    /**
     * 用户模块URL
     **/

    //正式环境
    public static String BASE_URL = "https://app.iot-platform.example/";

    /**
     * These pack entries are static final String literals, so the Java compiler copies their text
     * into every class that reads them. After editing one, recompile every class that uses it. The
     * non-final fields in this class are read at runtime instead.
     */
    public static final String PACK_CHECKVERSION_URL = "pack/checkVersion?";
    public static final String PACK_DOMAINLIST_URL = "pack/domainlist?";
    public static final String  SENDVERIFY_EMAIL_URL = "user/sendVerifyEmail?";
    public static final String   USER_EXPERIENCEUSERINFO_URL = "user/experienceUserInfo?";
/*************************************************************首页*************************************************************************************/

    //获取天气和首页的数据
    public static String HOME_DATA = "equipment/index?";
    //登录
    public static String LOGIN_URL = "user/login?";
    //忘记密码验证码登录
    public static String NEW_LOGIN = "user/retrievePwdLogin?";
    //注册用户
    public static String USER_EXPREGISTER = "user/expRegister?";
    //获取验证码
    public static String SEND_CODE = "user/sendCode?";
    //注销
    public static String USER_LOGINOUT = "user/loginOut?";
    //我的记录
    public static String USER_PICTURE = "user/picRecord?";
    //安装帮助
    public static final String INSTALL_HELP = "library/helper?";


    /**
     * 报表模块URL
     **/
    //获取图表显示数据
    public static String REPORT_CHART = "report/echartData?";

    /**
     * 用户个人模块URL
     **/
    //修改密码
    public static String MODIFY_PWD = "user/modPWD?";
    //修改邮箱
    public static String MODIFY_EMAIL = "user/modEmail?";
    //修改昵称
    public static String MODIFY_NICK = "user/modNickNname?";
    //绑定推送设备ID
    public static String UPDATE_DEVICEID = "user/updateDeviceID?";
    //获取个人信息
    public static String USER_CENTER = "user/center?";
    //修改个人信息
    public static String USER_MOD = "user/mod?";
    //用户列表
    public static String USER_LIST = "user/list?";
    //添加
    public static String USER_SAVE = "user/save?";
    //删除
    public static String USER_DELETE = "user/delete?";


    /**
     * 图片
     **/
    //上传图片
    public static String UPLOAD_PIC = "file/uploadPic?";
    //获取个体列表信息
    public static String USER_AROUND = "user/around?";
    //获取公司信息
    public static String USER_COMPANYINFO = "user/companyInfo?";
    //修改企业信息
    public static String USER_COMPLETE = "user/modCompanyInfo?";
    //获取启动页面
    public static String USER_ADVERT = "/user/advert?";

    /**
     * 检测更新
     **/
    //检测更新
    public static String CHECK_UPDATE = "config/index?";

    /**
     * 门店 ①门店详情 ②编辑 ③门店列表 ④图纸详情 ⑤产品参数 ⑥删除 ⑦添加门店
     **/
    public static String STORE_DETAIL = "store/detail?";
    /**
     * Like the other non-final paths here, the store entries can be overwritten at runtime. A
     * reassignment made in one place changes the endpoint for every reader that loads the field
     * after it.
     */
    public static String STORE_SAVE = "store/save?";
    public static String STORE_LIST = "store/list?";
    public static String STORE_GRAPHICDETAILS = "store/graphicDetails?";
    public static String STORE_PRODUCTPARAMETERS = "store/productParameters?";
    public static String STORE_DELETE = "/store/delete?";
    public static String STORE_ADD = "store/add?";


    /**
     * 空压机设备
     ④添加空压机 ⑤编辑空压机 ⑥空压机详情 ⑦报警记录 ⑧删除空压机
     **/
    public static String AIR_COMPRESSOR_SAVE = "compressor/save?";//添加或编辑（测试结束提交）
    /**
     * A request address is built by string joining. For example, BASE_URL + AIR_COMPRESSOR_MOD +
     * "id=5" gives the base, then compressor/mod?, then id=5 as the query string, because the
     * trailing question mark is already in the path.
     */
    public static String AIR_COMPRESSOR_MOD = "compressor/mod?";
    public static String AIR_COMPRESSOR_SHOW = "compressor/showdata?";
    public static String AIR_COMPRESSOR_DETAIL = "compressor/detail?";
    public static String AIR_COMPRESSOR_ALARMLIST = "compressor/alarmlist?";
    public static String AIR_COMPRESSOR_DEL = "compressor/delete?";
    public static String AIR_COMPRESSOR_LIST = "compressor/list?";
    /**
     * The compressor paths keep the server's spelling exactly, including camel-case segments such
     * as getModel and getServiceSetting. The text is sent as written, so changing the case changes
     * the requested path.
     */
    public static String AIR_COMPRESSOR_LASTDATA = "compressor/lastdata?";
    public static String AIR_COMPRESSOR_GETMODLE = "compressor/getModel?";
    public static String AIR_COMPRESSOR_SERVICE_SETTING= "compressor/getServiceSetting?";
    public static String AIR_COMPRESSOR_SAVE_SERVICE_SETTING= "compressor/saveServiceSetting?";
    public static String AIR_COMPRESSOR_SERVICE= "compressor/servicelist?";
    /**
     * 工单系统
     ②添加维保 ③列表 ④资料查看 ⑤编辑
     **/
    public static String ORDER_ACTIVE = "order/active?";
    /**
     * ORDER_ACTIVE through ORDER_DELETE in this group are non-final, while the entries from
     * ORDER_ISRETRUN onward are final. Only the first set can be changed at runtime; changing the
     * second set takes an edit and recompilation of every class that uses them.
     */
    public static String ORDER_ACTIVELOG = "order/activelog?";
    public static String ORDER_ADD = "order/add?";
    public static String ORDER_DETAIL = "order/detail?";
    public static String ORDER_LIST = "order/list?";
    public static String ORDER_MODCOMPANIONS = "order/modCompanions?";
    public static String ORDER_DELETE = "order/del?";
    public static final  String  ORDER_ISRETRUN ="order/isReturn?";//判断是否可退货
    public static final  String  ORDER_DOC ="order/doc?";//获取资料库
    public static final  String  ORDER_GETCOMMENT ="order/getComment?";//获取评论列表
    public static final  String  ORDER_SERVICETYPE ="order/serviceType?";//创建工单·选择服务类型
    public static final  String  ORDER_SELECTSERVICECAR ="order/selectServiceCar?";//创建工单·选择车辆
    public static final  String  ORDER_SERVICECAR ="order/servicecar?";//车辆列表
    public static final  String  ORDER_SIGNATURE ="order/signature?";//上传签名

    //评论
    public static String COMMENT_REPLY = "Comment/reply?";
    /**
     * The comment entries share the Comment/ prefix with a capital letter. That prefix is kept
     * verbatim like every other path in this class.
     */
    public static String COMMENT_LIKE = "Comment/like?";
    public static String COMMENT_DELETEREPLY = "Comment/deleteReply?";

    /**
     * 设备接口
     **/
    public static String FLOW_MODEL = "flow/model?";
    /**
     * The flow paths cover the whole device lifecycle, from lookups of model, protocol and brand
     * through save, live and last data, reports and delete. All of them are non-final statics.
     */
    public static String FLOW_PROTOCOL = "flow/protocol?";
    public static String FLOW_BRAND = "flow/brand?";
    public static String FLOW_SAVE = "flow/save?";
    public static String FLOW_SHOWDATA = "flow/showdata?";
    public static String FLOW_LIST = "flow/list?";
    public static String FLOW_DETAIL = "flow/detail?";
    public static String FLOW_LAST_DATA = "flow/lastdata?";
    public static String FLOW_REPORT = "flow/report?";
    public static String FLOW_REPORT_LIST = "flow/reportList?";
    public static String FLOW_DELETE = "flow/delete?";

    //流量计2.0
    public static String FLOW_METER_MOD = "flowmeter/mod?";
    /**
     * These flowmeter/ paths form a separate resource prefix from the flow/ group above.
     * FLOW_METER_DELETE ends in del? while FLOW_DELETE ends in delete?, so the two are not
     * interchangeable.
     */
    public static String FLOW_METER_SHOW = "flowmeter/showdata?";
    public static String FLOW_METER_DETAIL = "flowmeter/detail?";
    public static String FLOW_METER_LIST = "flowmeter/list?";
    public static String FLOW_METER_DELETE = "flowmeter/del?";

    //客户跟进
    public static String FOLLOWUP_LIST = "FollowUp/list?";
    /**
     * FOLLOWUP_SAVE and FOLLOWUP_ADD point to separate server actions, save? and add?, under the
     * same FollowUp/ prefix.
     */
    public static String FOLLOWUP_SAVE = "FollowUp/save?";
    public static String FOLLOWUP_ADD = "FollowUp/add?";


    //空压机报表
    public static final String COMPRESSOR_REPORT = "Compressor/report?";
    /**
     * Both report paths are final constants under the Compressor/ prefix, written with a capital
     * letter. The lowercase compressor/ entries above use a different spelling.
     */
    public static final String COMPRESSOR_REPORTLIST = "Compressor/reportList?";

    //设备分享
    public static final String EQUIPMENT_SHARELIST = "Equipment/shareList?";
    /**
     * All five equipment-sharing paths are final, so their text is fixed at compile time in every
     * class that reads them.
     */
    public static final String EQUIPMENT_DEL_SHARE = "Equipment/delShare?";
    public static final String EQUIPMENT_SEARCH = "Equipment/search?";
    public static final String EQUIPMENT_EVERYDAYNOTICE = "Equipment/everyDayNotice?";
    public static final String EQUIPMENT_SHARE_DEVICE = "Equipment/shareDevice?";



    //业务维度表（行业）
    public static String BUSINESS_SAVE = "business/save?";
    /**
     * The business paths follow the same save, list, delete and detail pattern as several other
     * resource groups, and all four can be reassigned at runtime.
     */
    public static String BUSINESS_LIST = "business/list?";
    public static String BUSINESS_DELETE = "business/delete?";
    public static String BUSINESS_DETAIL = "business/detail?";

    //部门
    public static String DEPARTMENT_SAVE = "department/save?";
    /**
     * DEPARTMENT_DEL holds department/delete?, so the field name's short suffix does not match the
     * path segment.
     */
    public static String DEPARTMENT_LIST = "department/list?";
    public static String DEPARTMENT_DEL = "department/delete?";

    //员工
    public static String EMPLOYEE_SAVE = "staff/save?";
    /**
     * The employee fields point at the staff/ resource. EMPLOYEE_SAVE and EMPLOYEE_LIST use
     * staff/save? and staff/list?, alongside STAFF_DEL for deletion.
     */
    public static String EMPLOYEE_LIST = "staff/list?";
    public static String STAFF_DEL = "staff/delete?";

    //联系人
    public static String CONTACTS_SAVE = "contacts/save?";
    public static String CONTACTS_LIST = "contacts/list?";
    public static String CONTACTS_DETAIL = "contacts/detail?";
    public static String CONTACTS_DEL = "contacts/delete?";
    /**
     * MOD_EXTRA_REMARK sits among the contact entries but targets the FollowUp/ resource.
     * STAFF_SAVESTAFFCUSTOMER below, in the same block, targets staff/.
     */
    public static final String  MOD_EXTRA_REMARK ="FollowUp/modExtRemark?";
    public static String STAFF_SAVESTAFFCUSTOMER="/staff/saveStaffCustomer?";


    //报警
    public static final String AALARM_SETTINGLIST= "Alarm/settingList?";
    public static final String AALARM_ALARMPARAMS= "alarm/alarmParams?";
    public static final String ALARM_ALARMLIST = "alarm/alarmlist?";
    public static final String ALARM_DEL_SETTING = "alarm/delSetting?";
    public static final String ALARM_SAVE = "alarm/save?";

    //电表
    public static String ELECTRICITY_MODEL = "electricity/model?";
    public static String ELECTRICITY_BRAND = "electricity/brand?";
    /**
     * In the electricity group, ELECTRICITY_MODEL, ELECTRICITY_BRAND and ELECTRICITY_SAVE are
     * non-final and the others are final. Reassigning a field at runtime only works for the first
     * three.
     */
    public static final String ELECTRICITY_PROTOCOL = "electricity/protocol?";
    public static final String ELECTRICITY_LIST = "electricity/list?";
    public static final String ELECTRICITY_DETAIL = "electricity/detail?";
    public static final String ELECTRICITY_SHOWDATA = "electricity/showdata?";
    public static final String ELECTRICITY_LASTDATA = "electricity/lastdata?";
    public static final String ELECTRICITY_DELETE = "electricity/delete?";
    public static String ELECTRICITY_SAVE = "electricity/save?";
    public static final String ELECTRICITY_REPORTLIST = "electricity/reportList?";
    /**
     * ELECTRICITY_REPORTH5 points at electricity/report?, while ELECTRICITY_REPORTLIST points at
     * electricity/reportList?, so the two names map to distinct server actions.
     */
    public static final String  ELECTRICITY_REPORTH5 ="electricity/report?";


    //消息列表
    public static String MESSAGE_LIST = "message/list?";
    /**
     * The message entries are non-final statics covering listing, index, count and marking as read
     * under the message/ prefix.
     */
    public static String MESSAGE_INDEX = "message/index?";
    public static String MESSAGE_COUNT = "message/count?";
    public static String MESSAGE_MARKASREAD = "message/markAsRead?";
    //*********************************************服务车*************************************************//
    //服务车管理
    public static final  String  CAR_MANAGER ="Servicecar/manage?";
    /**
     * The service-car paths use the capitalised Servicecar/ prefix and are final constants.
     */
    public static final  String  CAR_ADD ="Servicecar/add?";
    public static final  String  CAR_DELETE ="Servicecar/delete?";
    //定位
    public static final String LOCATE_REALTIMEPOSITION = "locate/realTimePosition?";
    /**
     * Both locate paths are final, one asking for the current position and one for a single day's
     * positions.
     */
    public static final String LOCATE_GETONEDAYPOSITION = "locate/getOneDayPosition?";


    //支付宝
    public static final String ALIPAY_GETORDERSTRING = "alipay/getorderstring?";

    //是否接受推送消息
    public static final String GET_PUSHSETTING = "user/getPushSetting?";
    /**
     * The pair is asymmetric: reading goes to user/getPushSetting? and saving goes to
     * user/noticeSetting?. Changing one does not change the other.
     */
    public static final String SAVE_PUSHSETTING = "user/noticeSetting?";

    //联网充值相关
    public static final String RECHARGE_FLOWMETERLIST_URL = "recharge/flowmeterlist?";
    /**
     * Every recharge path is a final constant ending in _URL. They cover listing, renewal,
     * order-string creation, activity lookup, record lists and code verification, all under
     * recharge/.
     */
    public static final String RECHARGE_RENEW_URL = "recharge/renew?";
    public static final String RECHARGE_GETORDERSTRING_URL = "recharge/getOrderString?";
    public static final String RECHARGE_GETRECHARGEACTIVITY_URL = "recharge/getRechargeActivity?";
    public static final String RECHARGE_APIRECHARGELIST_URL = "recharge/apirechargelist?";
    public static final String RECHARGE_COMBOXRENEW_URL = "recharge/comboxRenew?";
    public static final String RECHARGE_ORDER_URL = "recharge/order?";
    public static final String RECHARGE_COMBOXRENEWRECORD_URL = "recharge/comboxRenewRecord?";
    public static final String RECHARGE_DEVICERENEWRECORD_URL = "recharge/deviceRenewRecord?";
    public static final String RECHARGE_COMBOXRENEWLIST_URL = "recharge/comboxRenewList?";
    public static final String RECHARGE_VERIFYCODE_URL = "recharge/verifycode?";

    //空压机远程启停新接口
    public static final String COMPRESSORCMD_CURRENTSTATUS = "compressorcmd/currentStatus?";
    /**
     * The compressorcmd paths are all final. They group status queries, power requests, on/off
     * records, admin lists and the remote control and on/off commands under one prefix.
     */
    public static final String COMPRESSORCMD_APPLYPOWER = "compressorcmd/applyPower?";
    public static final String COMPRESSORCMD_CURRENTONOFFPOWER = "compressorcmd/currentOnOffPower?";
    public static final String COMPRESSORCMD_ONOFFRECORDLIST = "compressorcmd/onOffRecordList?";
    public static final String COMPRESSORCMD_APPLYPOWERRECORD = "compressorcmd/applyPowerRecord?";
    public static final String COMPRESSORCMD_DEVICEADMINLIST = "compressorcmd/deviceAdminList?";
    public static final String COMPRESSORCMD_OPENREMOTECONTROL = "compressorcmd/openRemoteControl?";
    public static final String COMPRESSORCMD_REMOTEONOFF = "compressorcmd/remoteOnOff?";

    //接口设备联网续费
    public static final String COMBOXINTERFACERENEW_RENEWLIST_URL = "comboxinterfacerenew/renewlist?";
    /**
     * COMBOX_ORDER_LIST, COMBOX_ORDER_DETAIL and COMBOX_DEL_ORDER_LIST use shorter field names but
     * share the comboxinterfacerenew/ prefix with the two _URL entries above them.
     */
    public static final String COMBOXINTERFACERENEW_LIST_URL = "comboxinterfacerenew/list?";
    public static final String COMBOXINTERFACERENEW_CREATEORDER_URL = "comboxinterfacerenew/createorder?";
    public static final String COMBOX_ORDER_LIST = "comboxinterfacerenew/orderlist?";
    public static final String COMBOX_ORDER_DETAIL = "comboxinterfacerenew/orderdetail?";
    public static final String COMBOX_DEL_ORDER_LIST = "comboxinterfacerenew/deleteorder?";

    //域名检测
    public static final String DOMAIN_CHECK_URL = "pack/checkDomain?";

    //设备调试
    public static final String TEST_DEVICE_MSG = "debugtest/mod?";
    /**
     * The debug-test paths under debugtest/ are final and cover modification, last data and
     * conclusion.
     */
    public static final String TEST_DEVICE_LAST = "debugtest/lastdata?";
    public static final String TEST_DEVICE_CONCLUSION = "debugtest/conclusion?";

    //检测时间
public static final String STATION_CALTIMEDETECT_URL = "Station/calTimeDetect?";
//检测站
    public static final String STATIONENERGY_CALCULATELIST_URL = "stationenergy/calculateList?";
    /**
     * The stationenergy paths are all final. They span calculation, configuration lists for
     * compressors, electricity meters, flowmeters and system pressure, daily counts and details,
     * the index list, a check endpoint and saving a calculation.
     */
    public static final String STATIONENERGY_CALCULATE_URL = "stationenergy/calculate?";
    public static final String STATIONENERGY_CONFIGCOMPRESSORLIST_URL = "stationenergy/configCompressorList?";
    public static final String STATIONENERGY_CONFIGELECTRICLIST_URL = "stationenergy/configElectricList?";
    public static final String STATIONENERGY_CONFIGFLOWMETERLIST_URL = "stationenergy/configFlowmeterList?";
    public static final String STATIONENERGY_CONFIGLIST_URL = "stationenergy/configList?";
    public static final String STATIONENERGY_CONFIGSATIONCOMPRESSOR_URL = "stationenergy/configSationCompressor?";
    public static final String STATIONENERGY_CONFIGSYSTEMPRESSLIST_URL = "stationenergy/configSystemPressList?";
    public static final String STATIONENERGY_EVERYDAYCOUNT_URL = "stationenergy/everydayCount?";
    public static final String STATIONENERGY_EVERYDAYDETAIL_URL = "stationenergy/everydayDetail?";
    public static final String STATIONENERGY_INDEXLIST_URL = "stationenergy/indexlist?";
    public static final String STATIONENERGY_ISRIGHT_URL = "stationenergy/isRight?";
    public static final String STATIONENERGY_SAVECALCULATE_URL = "stationenergy/saveCalculate?";


//能效分析
    public static final String ENERGYEFFICIENCY_LIST = "Energyefficiency/list?";
    /**
     * The prefix appears both as Energyefficiency/ and energyefficiency/ across this group. The
     * strings are used exactly as written, so keep each entry's spelling when editing.
     */
    public static final String ENERGYEFFICIENCY_SHOW = "Energyefficiency/showdata?";
    public static final String ENERGYEFFICIENCY_LAST = "Energyefficiency/lastdata?";
    public static final String ENERGYEFFICIENCY_ADD = "Energyefficiency/add?";
    public static final String ENERGYEFFICIENCY_DETAIL = "Energyefficiency/detail?";
    public static final String ENERGYEFFICIENCY_CALC_LIST = "Energyefficiency/enconList?";
    public static final String ENERGYEFFICIENCY_CALC_SAVE = "Energyefficiency/saveEncon?";
    public static final String ENERGYEFFICIENCY_CALCALUTE_SAVE = "energyefficiency/calculatesave?";
    public static final String ENERGYEFFICIENCY_CALCALUTE = "energyefficiency/calculate?";
    public static final String ENERGYEFFICIENCY_CALC_DELETE = "energyefficiency/deleteencon?";
    public static final String ENERGYEFFICIENCY_CALC= "Energyefficiency/calUnitConsumption?";
    public static final String ENERGYEFFICIENCY_CONSERVATION_LIST= "energyefficiency/enconhistorylist?";
    public static final String ENERGYEFFICIENCY_DELETE= "Energyefficiency/delete?";
    public static final String ENERGYEFFICIENCY_INDEXLIST_URL = "energyefficiency/indexlist?";
    public static final String ENERGYEFFICIENCY_HISTORICAL_DATA = "energyefficiency/getrange?";
    public static final String ENERGYEFFICIENCY_REPORT= "Energyefficiency/report?";
    public static final String ENERGYEFFICIENCY_REPORT_LIST= "Energyefficiency/reportList?";
    public static final String ENERGYEFFICIENCY_MULTREPORTLIST_URL= "energyefficiency/multReportList?";
    public static final String ENERGYEFFICIENCY_YEAR_ECON = "energyefficiency/yearecon?";
    public static final String ENERGYEFFICIENCY_POWERCHART_URL = "energyefficiency/powerchart?";
    public static final String ENERGYEFFICIENCY_METERREADREPORT_URL = "Energyefficiency/meterReadReport?";
    public static final String ENERGYEFFICIENCY_MULTMETERREADREPORT_URL = "Energyefficiency/multMeterReadReport?";
    public static final String ENERGYEFFICIENCY_MULTREPORT_URL = "energyefficiency/multReport?";
    public static final String ENERGYEFFICIENCY_HISTORICAL_DATA_HTML5 = "energyefficiency/showchart?";
    /**
     * These ENERGYEFFICIENCY_MOBILE entries, together with the measure-list field, point at the
     * measure/ resource rather than energyefficiency/, even though their names share that prefix.
     */
    public static final String ENERGYEFFICIENCY_MOBILE_MEASURE_LIST_URL = "measure/list?";
    public static final String ENERGYEFFICIENCY_MOBILE_DETAIL_DATA = "measure/detail?";
    public static final String ENERGYEFFICIENCY_MOBILE_ADD = "measure/add?";
    public static final String ENERGYEFFICIENCY_MOBILE_DATA_HTML5 = "measure/chart?";
    public static final String  ENERGYEFFICIENCY_ECONREPORT_HTML5 ="energyefficiency/econreport?";
    public static final String  ENERGYEFFICIENCY_MOBILE_FINISH_TEST ="measure/endmeasure?";
    public static final String  ENERGYEFFICIENCY_MOBILE_HTML5 ="measure/meterreport?";
    public static final String  ENERGYEFFICIENCY_MULTLIST_URL ="energyefficiency/multList?";
    public static final String  ENERGYEFFICIENCY_MULTLASTDATA_URL ="energyefficiency/multLastdata?";
    public static final String  ENERGYEFFICIENCY_SYS_HISTORICAL_DATA_HTML5 = "energyefficiency/multeshow?";
    public static final String  ENERGYEFFICIENCY_MULTSHOWDATA_URL ="energyefficiency/multShowdata?";
    public static final String  ENERGYEFFICIENCY_MULTADD_URL ="energyefficiency/multAdd?";
    public static final String  ENERGYEFFICIENCY_MULTDETAIL_URL ="energyefficiency/multDetail?";
    public static final String  ENERGYEFFICIENCY_MULTENCONLIST_URL ="energyefficiency/multEnconList?";
    /**
     * The last three multi-entry paths have no trailing question mark. Text appended to them
     * follows the path segment directly.
     */
    public static final String  ENERGYEFFICIENCY_MULTCALUNITCONSUMPTION_URL ="energyefficiency/multCalUnitConsumption";
    public static final String  ENERGYEFFICIENCY_MULTSAVEENCON_URL ="energyefficiency/multSaveEncon";
    public static final String  ENERGYEFFICIENCY_MULTDELETEENCON_URL ="energyefficiency/multDeleteencon";


//流量计
    public static final String  FLOW_METERREADREPORT_URL ="flow/meterReadReport?";


//检测工具
    public static final String  TOOL_CALIBRELIST_URL ="tool/calibrelist?";
    /**
     * The tool paths are final. STATION_METERREADREPORT_URL sits in this block but targets the
     * Station/ resource.
     */
    public static final String  TOOL_CALCULATE_URL ="tool/calculate?";
    public static final String   TOOL_CHECKMODE_URL="tool/checkmode?";
    public static final String  STATION_METERREADREPORT_URL ="Station/meterReadReport?";

    //流量计能耗
    public static final String  FLOWMETERCAPACITY_HISTORYRECORD_URL ="flowmetercapacity/historyRecord?";
    /**
     * The flowmetercapacity paths are final and cover history records, meter reading, a report
     * chart, a report list and saving a record.
     */
    public static final String  FLOWMETERCAPACITY_METERREADING_URL ="flowmetercapacity/meterReading?";
    public static final String  FLOWMETERCAPACITY_REPORTCHART_URL ="flowmetercapacity/reportChart?";
    public static final String  FLOWMETERCAPACITY_REPORTLIST_URL ="flowmetercapacity/reportList?";
    public static final String  FLOWMETERCAPACITY_SAVERECORD_URL ="flowmetercapacity/saveRecord?";

    //检测站对比看板
    public static final String  STATION_CONTRAST_CHART ="station/contrastChartList?";
    /**
     * The contrast-chart paths cover list, delete, modify, save and show under station/. They all
     * share the contrastChart stem in the path.
     */
    public static final String  STATION_CONTRAST_CHART_DELETE ="station/contrastChartDelete?";
    public static final String  STATION_CONTRAST_CHART_MOD ="station/contrastChartMod?";
    public static final String  STATION_CONTRAST_CHART_SAVE ="station/contrastChartSave?";
    public static final String  STATION_CONTRAST_CHART_SHOW ="station/contrastChartEshow?";

//检测站数据分析看板
    public static final String  STATION_DATA_ANALYSIS ="station/dataAnalysis?";
    /**
     * Both paths are final and share the station/ prefix with the contrast-chart entries above.
     */
    public static final String  STATION_DATA_REALTIMEDATA ="station/realtimeData?";

    //权限
    public static String ACL_SAVE = "acl/save?";
    /**
     * ACL_SAVE can be reassigned at runtime, while ACL_MANAGE is a final compile-time constant.
     * ACL_SETTING further down is non-final as well.
     */
    public static final String ACL_MANAGE = "acl/manage?";

    public static  final String SET_DEPARTMENTMANAGER = "department/setManager?";
    public static  final String USER_INVITE = "user/invite?";
    public static String USER_INVITEAGAIN = "user/Inviteagain?";
    public static final String  STATION_ADD="station/add?";
    public static final String  STATION_DELETE="station/delete?";
    public static final String  STATION_DETAIL="station/detail?";
    public static final String  STATION_LAST_DATA="station/lastdata?";
    public static final String  STATION_LIST="station/list?";
    /**
     * STATION_REPORT holds station/reportList?, and STATION_REPORT_H5 below holds station/report?.
     * The field names and path segments differ in how they pair up.
     */
    public static final String  STATION_REPORT="station/reportList?";

    //检测实时数据
    public static final String  STATION_REPORT_H5="station/report?";

    /**
     * ACL_SETTING is non-final, so it can be replaced at runtime like ACL_SAVE.
     */
    public static String ACL_SETTING="acl/setting?";

    //es统计
    public static final String INTERFACESTATISTICS_INDEX_URL = "/interfacestatistics/index?";

    //异常时间

    public static final String  STATION_TIMEDETECTREPORT_URL ="station/timeDetectReport?";

    //异常时间分析

    public static final String  STATION_TIMEDETECTRESLIST_URL ="station/timeDetectResList?";

            //保存检测时间
    public static final String STATION_SAVETIMEDETECT_URL="station/saveTimeDetect?";

    /**
     * This topology entry is final. Like the report entries marked H5, it points at a path whose
     * segment name carries that suffix.
     */
    public static final  String  TOPOLOGY_TOPOLOGY_H5="topology/topologyH5?";

//异常时间分析
    public static final String  STATION_TIMEDETECTREPORTLIST_URL ="station/timeDetectReportList?";


    //拓普图
    public static final String   USER_DEVICE_TYPE_LIST="user/deviceTypeList?";

    //拓普url更换
    public static final String   USER_UPDATEREL="user/updaterel?";

//    获取日常报告草稿详情

    public static final String   STAFF_GETDAILYDRAFTDETAIL="staff/getDailyDraftDetail?";

//    删除日常报告草稿

    public static final String   STAFF_DEL_DAILY="staff/delDailyDraft?";

    //    保存日常报告草稿
    public static final String   STAFF_SAVEDAILYDRAFT="staff/saveDailyDraft?";

//   日常报告列表
    public static final String   STAFF_DAILYLIST="staff/dailyList?";

//   日常报告详情
    public static final String   STAFF_DAILYDETAIL="staff/dailyDetail?";

    //    保存日常报告
    public static final String   STAFF_SAVEDAILY="staff/saveDaily?";



}
