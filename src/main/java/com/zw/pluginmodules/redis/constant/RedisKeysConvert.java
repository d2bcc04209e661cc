package com.zw.pluginmodules.redis.constant;

import com.zw.pluginmodules.redis.core.RedisKey;

/**
 * 获取{@link RedisKey} 接口
 */
public interface RedisKeysConvert {
    /***
     * 获取key模板
     */
    String getPattern();

    /**
     * 创建 RedisKey对象
     *
     * @param args 填充占位符
     * @return RedisKey
     */
    default RedisKey of(Object... args) {
        // Defers formatting to RedisKey, so the key string is produced only when get() is called.
        return RedisKey.of(this, args);
    }

    /**
     * 构建key
     *
     * @param args 填充占位符
     * @return String key
     */
    default String build(Object... args) {
        // Too few arguments for the placeholders, or an argument of the wrong type for %d, throws
        // IllegalFormatException.
        return String.format(getPattern(), args);
    }
}
