/*
 * Holds a key pattern and its arguments and builds the key string only when get() is called, so a
 * bad argument fails at that point; the static get overloads build many keys at once and keep the
 * input order.
 */
package com.zw.pluginmodules.redis.core;

import com.zw.pluginmodules.redis.constant.RedisKeysConvert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 缓存key: 模板及其参数, key串在get()时才生成
 */
public final class RedisKey {

    private final RedisKeysConvert convert;

    /**
     * The varargs array is stored by reference, so changing it after of() changes the keys built
     * later.
     */
    private final Object[] args;

    private RedisKey(RedisKeysConvert convert, Object[] args) {
        this.convert = convert;
        this.args = args;
    }

    public static RedisKey of(RedisKeysConvert convert, Object... args) {
        return new RedisKey(convert, args);
    }

    /**
     * 构建key串
     */
    public String get() {
        return convert.build(args);
    }

    public static String get(RedisKey key) {
        return key.get();
    }

    public static String[] get(RedisKey... keys) {
        String[] strings = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            strings[i] = keys[i].get();
        }
        return strings;
    }

    /**
     * 按集合顺序构建key串, 重复的key也保留
     */
    public static List<String> get(Collection<RedisKey> keys) {
        List<String> strings = new ArrayList<>(keys.size());
        keys.forEach(key -> strings.add(key.get()));
        return strings;
    }
}
