/*
 * Selects Redis database 1 for every connection this template prepares.
 */
package com.zw.pluginmodules.redis.template;

public class RedisTemplateOne extends ZwRedisTemplate {
    private static final int DB = 1;

    @Override
    protected int getDb() {
        // redis中db多数据源
        return DB;
    }
}
