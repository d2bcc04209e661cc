/*
 * Exposes a Redis hash under a RedisKey with field keys of type K and values of type V, over a
 * HashOperations delegate that stores both as Strings. Keys and values go through separate
 * JsonValueSerializer instances. Outgoing keys and values are serialized before each delegate
 * call, and results such as values, keys, entries and scanned entries are parsed back. A field
 * written here is only found again when the lookup key serializes to the identical string.
 * getOperations is not supported and throws.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.ConvertingCursor;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.ScanOptions;

/**
* @Description: hash类型操作
*/
public class ZwHashOperations<K, V> implements HashOperations<RedisKey, K, V> {
    private static final Logger log = LoggerFactory.getLogger(ZwHashOperations.class);

    private final HashOperations<String, String, String> delegate;
    private final JsonValueSerializer<K> keySerializer;
    private final JsonValueSerializer<V> valueSerializer;

    /**
     * Two serializers let field names and field values have different types, for example String
     * names with JSON object values.
     */
    public ZwHashOperations(HashOperations<String, String, String> delegate, JsonValueSerializer<K> keySerializer, JsonValueSerializer<V> valueSerializer) {
        this.delegate = delegate;
        this.keySerializer = keySerializer;
        this.valueSerializer = valueSerializer;
    }

    @Override
    public Long delete(RedisKey key, Object... hashKeys) {
        // Hash keys are serialized as in put, so they match the stored fields.
        return delegate.delete(RedisKey.get(key),
                keySerializer.toArray(hashKeys)
        );
    }

    @Override
    public Boolean hasKey(RedisKey key, Object hashKey) {
        // Same as delete: the hashKey is serialized as in put.
        return delegate.hasKey(RedisKey.get(key),
                keySerializer.toValue(hashKey)
        );
    }

    @Override
    public V get(RedisKey key, Object hashKey) {
        // Looks the field up by its serialized key and parses the stored text into V through the
        // nullable path, since a missing field has no value.
        return valueSerializer.parseValueNullable(delegate.get(RedisKey.get(key),
                keySerializer.toValue(hashKey)
        ));
    }

    @Override
    public List<V> multiGet(RedisKey key, Collection<K> hashKeys) {
        // Results line up with hashKeys by position, and parseList turns a null reply into an
        // empty list.
        return valueSerializer.parseList(delegate.multiGet(RedisKey.get(key),
                keySerializer.toList(hashKeys)
        ));
    }

    @Override
    public Long increment(RedisKey key, K hashKey, long delta) {
        // The server only increments a field whose stored text is an integer, so this suits fields
        // whose values serialize to plain numbers.
        return delegate.increment(RedisKey.get(key),
                keySerializer.toValue(hashKey),
                delta
        );
    }

    @Override
    public Double increment(RedisKey key, K hashKey, double delta) {
        return delegate.increment(RedisKey.get(key),
                keySerializer.toValue(hashKey),
                delta
        );
    }

    @Override
    public Set<K> keys(RedisKey key) {
        // Field names come back in a set with no order guarantee, and a null reply becomes an
        // empty set.
        return keySerializer.parseSet(delegate.keys(RedisKey.get(key)));
    }

    @Override
    public Long lengthOfValue(RedisKey key, K hashKey) {
        return delegate.lengthOfValue(RedisKey.get(key),
                keySerializer.toValue(hashKey)
        );
    }

    @Override
    public Long size(RedisKey key) {
        return delegate.size(RedisKey.get(key));
    }

    @Override
    public void putAll(RedisKey key, Map<? extends K, ? extends V> m) {
        // Presized to the input map; if two keys serialize to the same string, the later one in
        // iteration order wins.
        Map<String, String> convertedMap = new HashMap<>(m.size());
        m.forEach((k, v) -> convertedMap.put(keySerializer.toValue(k), valueSerializer.toValue(v)));
        delegate.putAll(RedisKey.get(key),
                convertedMap
        );
    }

    @Override
    public void put(RedisKey key, K hashKey, V value) {
        delegate.put(RedisKey.get(key),
                keySerializer.toValue(hashKey),
                valueSerializer.toValue(value)
        );
    }

    @Override
    public Boolean putIfAbsent(RedisKey key, K hashKey, V value) {
        return delegate.putIfAbsent(RedisKey.get(key),
                keySerializer.toValue(hashKey),
                valueSerializer.toValue(value)
        );
    }

    @Override
    public List<V> values(RedisKey key) {
        return valueSerializer.parseList(delegate.values(RedisKey.get(key)));
    }

    @Override
    public Map<K, V> entries(RedisKey key) {
        // Rebuilt into a HashMap, so order is not kept, and fields whose names parse to equal K
        // values leave only one entry.
        Map<String, String> oldMap = delegate.entries(RedisKey.get(key));
        Map<K, V> newMap = new HashMap<>(oldMap.size());
        oldMap.forEach((k, v) -> newMap.put(keySerializer.parseValue(k), valueSerializer.parseValue(v)));

        return newMap;
    }

    @Override
    public Cursor<Map.Entry<K, V>> scan(RedisKey key, ScanOptions options) {
        // Entries are converted lazily as the cursor advances; the returned cursor should be
        // closed after use, like any Redis scan cursor.
        return new ConvertingCursor<>(delegate.scan(RedisKey.get(key), options),
                entry -> new AbstractMap.SimpleImmutableEntry<>(
                        keySerializer.parseValue(entry.getKey()),
                        valueSerializer.parseValueNullable(entry.getValue())
                ));
    }

    @Override
    public RedisOperations<RedisKey, ?> getOperations() {
        // Throws IllegalStateException with a message meaning unsupported operation, so callers
        // cannot reach an underlying RedisOperations through this wrapper.
        throw new IllegalStateException("不支持的操作");
    }
}
