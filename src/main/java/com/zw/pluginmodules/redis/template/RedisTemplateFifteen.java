/*
 * Pins this template to Redis database 15, applied whenever a connection is prepared.
 */
package com.zw.pluginmodules.redis.template;

public class RedisTemplateFifteen extends ZwRedisTemplate {
    private static final int DB = 15;

    @Override
    protected int getDb() {
        // redis中db多数据源
        return DB;
    }
}
