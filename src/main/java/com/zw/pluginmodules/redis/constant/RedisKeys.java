/*
 * Enumerates cache key templates written as String.format patterns; each constant only keeps its
 * pattern, and the default build and of methods of RedisKeysConvert fill in the placeholders. %d
 * slots need an integer-typed argument such as Long or Integer, while %s accepts any object
 * through toString. For example USER.build(7L) gives "user:7" and MONITOR_UNLOAD_STATUS.build(3,
 * 5) gives "unload_status:3:5". Missing or mistyped arguments make String.format throw, and extra
 * arguments are ignored.
 */
package com.zw.pluginmodules.redis.constant;

/***
 * 所有缓存key定义
 */
public enum RedisKeys implements RedisKeysConvert {
    //组织机构
    ORGANIZATION("organization:%d"),
    //用户
    USER("user:%d"),
    //监控组
    GROUP("group:%d"),
    //监控对象
    MONITORING_OBJECT("monitoring_object:%d"),
    //sim卡
    SIM_CARD("sim_card:%d"),
    //设备
    DEVICE("device:%d"),
    //产品型号-终端类型标识
    F3_IDENTIFICATION("monitor_info"),

    //监控对象当前消息流水号
    MONITOR_MSG_SN("monitor_msg_sn:%d"),
    //车机离线状态
    MONITOR_RUNNING_STATUS("running_status:%d"),
    //车机离线前的状态
    MONITOR_ORIGINAL_STATUS("original_status:%d"),
    //车机离线状态时间
    MONITOR_UNLOAD_STATUS("unload_status:%d:%d"),
    //第三方运输车离线状态
    THIRD_PARTY_VEHICLE_TRANSPORT_STATUS("third_party_vehicle_transport_status:%d"),
    // 导入车辆错误
    VEHICLE_IMPORT_ERROR_DATA("import:error:vehicle:%d:%s"),
    // 导入专业人员错误
    PROFESSIONAL_IMPORT_ERROR_DATA("import:error:professional:%d:%s"),
    // 导入任务错误
    TASK_IMPORT_ERROR_DATA("import:error:task:%d:%s"),
    // 导入专业人员错误
    PROFESSIONALS_IMPORT_ERROR_DATA("import:error:professionals:%d:%s"),
    // 导入设施错误
    FACILITY_IMPORT_ERROR_DATA("import:error:facility:%d:%s"),
    // 导入客户错误
    CUSTOMER_IMPORT_ERROR_DATA("import:error:customer:%d:%s"),
    // 导入合同错误
    CONTRACT_IMPORT_ERROR_DATA("import:error:contract:%d:%s"),
    // 导入要素错误
    FEATURES_IMPORT_ERROR_DATA("import:error:features:%d:%s"),

    //车辆最新定位信息
    MONITOR_LAST_LOCATION("POSITION_LAST:%s"),
    //车辆最新定位信息详情
    MONITOR_LAST_LOCATION_INFO("POSITION_INFO:%s:%d"),
    //自定义列
    CUSTOM_COLUMN("custom:column:%s:%d"),

    // 用户权限ids
    USER_PERMISSION_MONITOR_ID_SET("user:monitorIds:%d"),
    // 地图标记
    MAP_MARK_USERNAME("map:mark:%s"),

    //车辆实时监控车辆自定义表头标识
    CUSTOM_COLUMN_REALTIME_MONITORING_LIST_MARK("REALTIME_MONITORING_LIST"),

    //用户日志导出
    USER_LOG("%s:logExport"),

    //消息订阅白名单
    SUBSCRIBE_WHITE("subscribe:white:%d:%d"),
    /**
     * Shares its prefix with the pattern below, so every key built here is matched by that pattern
     * when the first part is the same.
     */
    SUBSCRIBE_WHITE_INDEX("subscribe:white_index:%s:%d"),
    /**
     * Ends in a literal *, so after build("abc") it reads "subscribe:white_index:abc:*", a match
     * pattern for a scan such as RedisHelper.scanKeys rather than a real key.
     */
    SUBSCRIBE_WHITE_INDEX_PATTERN("subscribe:white_index:%s:*"),

    //消息订阅黑名单
    SUBSCRIBE_BLACK("subscribe:black:%d:%d"),
    /**
     * Same %d:%d shape as SUBSCRIBE_BLACK, so the same two integer arguments work for both.
     */
    SUBSCRIBE_DISPOSABLE("subscribe:disposable:%d:%d"),

    //上传消息缓存
    DELAYED_MESSAGE_VALID("delayed_message:valid:%d:%d"),
    /**
     * No placeholders: build() with no arguments returns this text unchanged, as it does for the
     * other fixed keys in this enum.
     */
    DELAYED_MESSAGE("delayed_message"),
    //重复提交
    RESUBMIT_TOKEN("resubmit:%s"),
    //监控对象最新状态
    MONITOR_STATUS("MONITOR_STATUS:%s:%s"),


    HW_MONITOR_STATUS("HW_MONITOR_STATUS:%s"), // 车辆实时状态缓存


    //按页推送数据
    MONITOR_PUSH_PAGE("subscribe:monitor_push_page:%d:%d:%s"),

    // 任务单价
    TASK_PRICE("st_task:price:%d"),
    //运单数量提醒是否发送
    SHIPMENT_THRESHOLD_REMIND("st_shipment_remind:%d:%d"),
    // 排行榜信息
    LEADER_BOARD_INFO("LEADER_BOARD_INFO:%s"),
    // 定时任务锁（标定）
    CALIBRATION_LOCK("CALIBRATION_LOCK:%s:%d:%d"),

    //企业绑定的监控对象集合
    ENTERPRISE_BIND_MONITOR_SET("BIND_MONITOR_SET:%d:%d"),
    //监控对象视频设置信息
    MONITOR_VIDEO_SETTING("MONITOR_VIDEO_SETTING:%d");

    /**
     * Set once in the constructor and returned by getPattern, which build formats against.
     */
    private final String pattern;

    @Override
    public String getPattern() {
        return pattern;
    }

    RedisKeys(String pattern) {
        this.pattern = pattern;
    }
}
