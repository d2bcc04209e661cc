/*
 * Shared constants: Redis database indexes, expiry lengths in seconds, the key separator, a
 * default count, and markers for custom column lookups.
 */
package com.zw.pluginmodules.redis.constant;

public final class RedisConstants {
    /***
     * 缓存库
     */
    public static final int ZERO_DATABASE = 0;
    public static final int ONE_DATABASE = 1;
    public static final int TWO_DATABASE = 2;
    public static final int THREE_DATABASE = 3;
    public static final int FOUR_DATABASE = 4;
    /**
     * 15 is the highest index under Redis's default of 16 databases.
     */
    public static final int FIFTEEN_DATABASE = 15;

    /***
     * 缓存过期时间 单位/s
     */
    public static final int ONE_HOUR = 60 * 60;
    /**
     * Worked values: 60 * 30 = 1800 seconds here; the six- and twelve-hour constants come out at
     * 21600 and 43200.
     */
    public static final int EXPIRE_HALF_HOUR = 60 * 30;
    public static final int DEFAULT_EXPIRE_SIX_HOUR = 60 * 60 * 6;
    public static final int EXPIRE_TWELVE_HOUR = 60 * 60 * 12;
    /***
     * 分隔符
     */
    public static final String SEPARATOR = ":";

    public static final Integer COUNT_PATTERN = 1000;

    /**
     * 查询自定义筛选字段默认显示的监控对象
     */
    public static final Long CUSTOM_COLUMN_DEFAULT = -1L;

    public static final String CUSTOM_COLUMN_REALTIME_MONITORING_LIST_MARK = "REALTIME_MONITORING_LIST";
}
