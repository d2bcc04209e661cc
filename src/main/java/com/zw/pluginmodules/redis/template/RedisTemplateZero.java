/*
 * Template bound to Redis database 0, matching the base class default.
 */
package com.zw.pluginmodules.redis.template;

// redis中db多数据源
public class RedisTemplateZero extends ZwRedisTemplate {
    private static final int DB = 0;

    @Override
    protected int getDb() {
        return DB;
    }
}
