/*
 * A StringRedisTemplate that moves each connection it prepares to a fixed database number and
 * hands out typed operation wrappers. Subclasses choose the database by overriding getDb. Each
 * opsForX(Class) call builds a new wrapper around the parent's matching String-based operations.
 * The wrapper is paired with a serializer for the requested class, taken from a static cache, so
 * every template instance reuses one serializer per class.
 */
package com.zw.pluginmodules.redis.template;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.operation.JsonValueSerializer;
import com.zw.pluginmodules.redis.operation.ZwGeoOperations;
import com.zw.pluginmodules.redis.operation.ZwHashOperations;
import com.zw.pluginmodules.redis.operation.ZwHyperLogLogOperations;
import com.zw.pluginmodules.redis.operation.ZwListOperations;
import com.zw.pluginmodules.redis.operation.ZwSetOperations;
import com.zw.pluginmodules.redis.operation.ZwValueOperations;
import com.zw.pluginmodules.redis.operation.ZwZSetOperations;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.jedis.JedisConnection;
import org.springframework.data.redis.core.GeoOperations;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.HyperLogLogOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.lang.NonNull;

import redis.clients.jedis.Jedis;

public class ZwRedisTemplate extends StringRedisTemplate {

    /**
     * Keyed by class with at most 256 entries; an entry is dropped after a day without access, and
     * soft values let the garbage collector reclaim serializers under memory pressure. A missing
     * entry is built by passing the class to the JsonValueSerializer constructor.
     */
    private static final LoadingCache<Class<?>, JsonValueSerializer<?>> SERIALIZER_CACHE = Caffeine.newBuilder()
            .initialCapacity(64).maximumSize(256)
            .expireAfterAccess(1, TimeUnit.DAYS)
            .softValues()
            .build(JsonValueSerializer::new);

    @SuppressWarnings("unchecked")
    private <T> JsonValueSerializer<T> getSerializer(Class<T> clazz) {
        // The cast holds because the loader builds each entry from the very class used as its key.
        return (JsonValueSerializer<T>) SERIALIZER_CACHE.get(clazz);
    }

    /**
     * Database used when no subclass overrides this; the numbered templates return their own
     * value.
     */
    protected int getDb() {
        return 0;
    }

    @Override
    @NonNull
    protected RedisConnection preProcessConnection(@NonNull RedisConnection connection, boolean existingConnection) {
        // For Jedis, SELECT is sent only when the client's current database differs. For example,
        // a pooled client left on database 0 is switched to 4 by RedisTemplateFour, but a later
        // call on that same client sends no SELECT.
        if (connection instanceof JedisConnection) {
            Jedis jedis = ((JedisConnection) connection).getJedis();
            if (jedis.getDB() != getDb()) {
                jedis.select(getDb());
            }
        } else {
            // Other drivers get a SELECT on every preparation because no current-database check is
            // made.
            connection.select(getDb());
        }
        // The parent's processing runs after the switch, so it sees the connection already on the
        // right database.
        return super.preProcessConnection(connection, existingConnection);
    }

    public <K, V> HashOperations<RedisKey, K, V> opsForHash(Class<K> keyClass, Class<V> valueClass) {
        // Hash operations take two serializers, one for hash fields and one for values; every call
        // returns a fresh wrapper.
        return new ZwHashOperations<>(super.opsForHash(), getSerializer(keyClass), getSerializer(valueClass));
    }

    public <T> GeoOperations<RedisKey, T> opsForGeo(Class<T> valueClass) {
        return new ZwGeoOperations<>(super.opsForGeo(), getSerializer(valueClass));
    }

    public <T> HyperLogLogOperations<RedisKey, T> opsForHyperLogLog(Class<T> valueClass) {
        return new ZwHyperLogLogOperations<>(super.opsForHyperLogLog(), getSerializer(valueClass));
    }

    public <T> ListOperations<RedisKey, T> opsForList(Class<T> valueClass) {
        return new ZwListOperations<>(super.opsForList(), getSerializer(valueClass));
    }

    public <T> SetOperations<RedisKey, T> opsForSet(Class<T> valueClass) {
        return new ZwSetOperations<>(super.opsForSet(), getSerializer(valueClass));
    }

    public <T> ValueOperations<RedisKey, T> opsForValue(Class<T> valueClass) {
        return new ZwValueOperations<>(super.opsForValue(), getSerializer(valueClass));
    }

    public <T> ZSetOperations<RedisKey, T> opsForZSet(Class<T> valueClass) {
        return new ZwZSetOperations<>(super.opsForZSet(), getSerializer(valueClass));
    }
}
