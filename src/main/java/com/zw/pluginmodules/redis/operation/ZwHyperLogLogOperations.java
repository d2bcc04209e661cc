/*
 * Wraps a String-based HyperLogLogOperations delegate so that cardinality counters are addressed
 * by RedisKey and fed values of type T, serialized through JsonValueSerializer before each add.
 * Size, union and delete only convert their keys with RedisKey.get.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.HyperLogLogOperations;

/**
* @Description: 基数操作
*/
public class ZwHyperLogLogOperations<T> implements HyperLogLogOperations<RedisKey, T> {
    private static final Logger log = LoggerFactory.getLogger(ZwHyperLogLogOperations.class);

    private final HyperLogLogOperations<String, String> delegate;

    private final JsonValueSerializer<T> serializer;

    public ZwHyperLogLogOperations(HyperLogLogOperations<String, String> delegate, JsonValueSerializer<T> serializer) {
        this.delegate = delegate;
        this.serializer = serializer;
    }

    @Override
    @SafeVarargs
    public final Long add(RedisKey key, T... values) {
        // Values that serialize to the same text count once, since the counter only sees strings.
        return delegate.add(RedisKey.get(key),
                serializer.toArray(values)
        );
    }

    @Override
    public Long size(RedisKey... keys) {
        return delegate.size(RedisKey.get(keys));
    }

    @Override
    public Long union(RedisKey destination, RedisKey... sourceKeys) {
        return delegate.union(RedisKey.get(destination),
                RedisKey.get(sourceKeys)
        );
    }

    @Override
    public void delete(RedisKey key) {
        delegate.delete(RedisKey.get(key));
    }
}
