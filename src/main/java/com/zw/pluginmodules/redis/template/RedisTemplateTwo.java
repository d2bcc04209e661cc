/*
 * Template variant whose getDb override sends its commands to Redis database 2.
 */
package com.zw.pluginmodules.redis.template;

public class RedisTemplateTwo extends ZwRedisTemplate {
    private static final int DB = 2;

    @Override
    protected int getDb() {
        // redis中db多数据源
        return DB;
    }
}
