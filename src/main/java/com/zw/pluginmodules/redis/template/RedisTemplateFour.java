/*
 * Template variant whose connections are switched to Redis database 4 before use.
 */
package com.zw.pluginmodules.redis.template;

public class RedisTemplateFour extends ZwRedisTemplate {
    private static final int DB = 4;

    @Override
    protected int getDb() {
        // redis中db多数据源
        return DB;
    }
}
