/*
 * Routes this template's commands to Redis database 3 through its getDb override.
 */
package com.zw.pluginmodules.redis.template;

public class RedisTemplateThree extends ZwRedisTemplate {
    private static final int DB = 3;

    @Override
    protected int getDb() {
        // redis中db多数据源
        return DB;
    }
}
