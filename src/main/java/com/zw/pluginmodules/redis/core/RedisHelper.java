/*
 * Runs Redis commands against a chosen database number over raw Jedis connections taken from the
 * injected JedisConnectionFactory. Most public calls go through doRedis or doConsumerRedis, which
 * get a connection from getJedis, switch it to the requested database if needed, run a lambda and
 * close the connection with try-with-resources. Those two log and swallow failures, so readers
 * return null and writers do nothing; callers must read null as either an error or a missing
 * value. Keys usually arrive as RedisKey objects and become strings through get(), and the
 * pipeline helpers batch many commands into one round trip.
 */
package com.zw.pluginmodules.redis.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

import com.zw.pluginmodules.redis.constant.RedisConstants;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.RedisConnection;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisConnectionUtils;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;
import redis.clients.jedis.ScanParams;
import redis.clients.jedis.ScanResult;
import redis.clients.jedis.params.SetParams;

@AllArgsConstructor
public class RedisHelper {

    private static final Logger log = LoggerFactory.getLogger(RedisHelper.class);
    /**
     * The helper's only state; every call asks it for its own connection.
     */
    private final JedisConnectionFactory factory;

    /**
     * 获取jedis.
     *
     * @param database 获取库
     * @return 资源
     */
    private Jedis getJedis(int database) {
        RedisConnection conn = RedisConnectionUtils.getConnection(factory);
        Jedis jedis = null;
        try {
            jedis = (Jedis) conn.getNativeConnection();
            // getDB reads the database this connection has selected; SELECT is sent only when it
            // differs, saving a round trip when it already matches.
            int currentDb = jedis.getDB();
            if (database != currentDb) {
                jedis.select(database);
            }
        } catch (Exception e) {
            // Errors here are only logged; if getNativeConnection or the cast fails, jedis is
            // still null and the Assert throws IllegalArgumentException, which doRedis's outer
            // catch then logs.
            log.error("Get jedis error, ", e);
        }
        Assert.notNull(jedis, "jedis resource must be not null");
        return jedis;
    }

    /**
     * 关闭jedis.
     *
     * @param jedis 资源
     */
    @SuppressWarnings("unused")
    public void close(Jedis jedis) {
        if (jedis != null) {
            jedis.close();
        }
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param key      key
     * @return 是否存在
     */
    public Boolean isExist(int database, RedisKey key) {
        // Returns null rather than false when the command fails.
        return doRedis(database, jedis -> jedis.exists(key.get()));
    }


    public void setString(int database, RedisKey key, String value) {
        // key.get() runs before any catch, so a null key throws to the caller; blank results
        // (null, empty or whitespace) skip the call.
        String realKey = key.get();
        if (StringUtils.isBlank(realKey)) {
            return;
        }
        doRedis(database, jedis -> jedis.set(realKey, value));

    }

    /**
     * 设值并设置过期时间, 靠 ex nx加锁
     *
     * @param database      库
     * @param key           key
     * @param value         值
     * @param timeoutSecond 时间秒
     */
    public boolean setExNx(int database, RedisKey key, String value, int timeoutSecond) {
        // NX sets the value only when the key is absent and EX gives it a life in seconds within
        // the same command, so the lock and its expiry cannot come apart.
        SetParams setParams = new SetParams().nx().ex(timeoutSecond);
        String result = doRedis(database, jedis -> jedis.set(key.get(), value, setParams));
        // Jedis returns "OK" on success and null when the key already exists; doRedis also returns
        // null on any error, including a timeout Redis rejects such as 0, so all of these end as
        // false.
        if ("OK".equals(result)) {
            return true;
        }
        return false;
    }

    /**
     * 设值, 默认过期时间6小时
     *
     * @param database 库
     * @param key      key
     * @param value    值
     */

    public void setStringEx(int database, RedisKey key, String value) {
        // Delegates with 21600 seconds, that is 6 * 3600.
        setStringEx(database, key, RedisConstants.DEFAULT_EXPIRE_SIX_HOUR, value);
    }

    /**
     * redis串执行.
     * timeoutSecond
     *
     * @param database 库
     * @param key      key
     * @param value    值
     */

    public void setStringEx(int database, RedisKey key, int seconds, String value) {
        String realKey = key.get();
        if (StringUtils.isBlank(realKey)) {
            return;
        }
        // A non-positive seconds value is rejected by Redis; doRedis logs that and nothing is
        // stored.
        doRedis(database, jedis -> jedis.setex(realKey, seconds, value));
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param key      key
     * @return 值
     */
    public String getString(int database, RedisKey key) {
        // Null both when the key does not exist and when the command fails.
        return doRedis(database, jedis -> jedis.get(key.get()));
    }


    /**
     * redis串执行.
     *
     * @param database 库
     * @param keys     keys
     * @return 值
     */
    public List<String> mget(int database, List<RedisKey> keys) {
        List<String> strings = RedisKey.get(keys);
        // RedisKey.get keeps the list's order and its repeats, so each key gets its own answer.
        String[] array = strings.toArray(new String[strings.size()]);
        // MGET answers in key order with null for each missing key, so index i of the result
        // belongs to index i of keys; an empty list makes Redis reject the command and this
        // returns null.
        return doRedis(database, jedis -> jedis.mget(array));
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param keys     keys
     * @return 值
     */
    public List<String> mget(int database, Set<String> keys) {
        // toArray follows the set's iteration order, so results line up with the keys only when
        // that order is stable; an empty set gives null as above.
        String[] array = keys.toArray(new String[0]);
        return doRedis(database, jedis -> jedis.mget(array));
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param key      key
     * @return 值
     */
    public Long delete(int database, String key) {
        // A blank key returns 0 at once; otherwise the count is how many keys DEL removed.
        if (StringUtils.isBlank(key)) {
            return 0L;
        }
        return doRedis(database, jedis -> jedis.del(key));
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param keys     key
     * @return 值
     */
    public Long deleteKeys(int database, String... keys) {
        if (keys == null || keys.length == 0) {
            return 0L;
        }

        return doRedis(database, jedis -> jedis.del(keys));
    }

    /**
     * redis串执行.
     *
     * @param database   库
     * @param keysvalues key, value串
     */
    public void mset(int database, String... keysvalues) {
        // Values must alternate key, value; an odd count is rejected by Redis, logged by doRedis,
        // and nothing is set.
        if (keysvalues == null || keysvalues.length == 0) {
            return;
        }

        doRedis(database, jedis -> jedis.mset(keysvalues));
    }


    /**
     * redis串执行.
     *
     * @param database 库
     * @param consumer 执行方法
     */
    public void executePipeline(int database, Consumer<Pipeline> consumer) {
        doConsumerRedis(database, jedis -> {
            Pipeline pl = jedis.pipelined();
            consumer.accept(pl);
            // sync sends every queued command and reads all replies; Response objects made by the
            // consumer can be read only after this.
            pl.sync();
        });
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param function 执行方法
     */
    public <R> R executePipeline(int database, Function<Pipeline, R> function) {
        return doRedis(database, jedis -> {
            Pipeline pl = jedis.pipelined();
            // The result is computed before sync; any Response it holds becomes readable once sync
            // has run, which it has by the time this method returns.
            R result = function.apply(pl);
            pl.sync();
            return result;
        });
    }

    /**
     * redis串执行.
     *
     * @param database 库
     * @param keys     key
     * @param function function
     * @param <T>      类型
     * @return 私有
     */
    private <T, R> Map<T, R> pipelineDo(int database, Collection<T> keys, BiFunction<T, Pipeline, Response<R>> function) {

        // LinkedHashMap keeps the input order; a repeated key still sends its command twice, but
        // only the later Response is kept.
        Map<T, Response<R>> response = new LinkedHashMap<>(keys.size());
        // No catch here, so connection or reply errors reach the caller of getBatchStr instead of
        // being logged.
        try (Jedis jedis = getJedis(database)) {
            Pipeline pipeline = jedis.pipelined();
            keys.forEach(key -> {
                response.put(key, function.apply(key, pipeline));
            });
            pipeline.sync();
        }
        return extractResponse(response);
    }

    private <K, R> Map<K, R> extractResponse(Map<K, Response<R>> response) {
        Map<K, R> result = new LinkedHashMap<>(response.size());
        // Entries whose reply is null are dropped, so the map can be smaller than the key list:
        // keys a, b, c with only b set give just {b=value}.
        response.forEach((k, v) -> Optional.ofNullable(v.get()).ifPresent(value -> result.put(k, value)));
        return result;
    }

    public Map<RedisKey, String> getBatchStr(int database, List<RedisKey> redisKeys) {
        // Null or empty input returns an empty map without opening a connection.
        if (CollectionUtils.isEmpty(redisKeys)) {
            return new HashMap<>();
        }
        return pipelineDo(database, redisKeys, (k, pl) -> pl.get(k.get()));
    }

    public Map<String, String> hashGetAll(int database, RedisKey key) {
        return doRedis(database, (jedis) -> jedis.hgetAll(key.get()));
    }

    public String hashGet(int database, RedisKey key, String field) {
        return doRedis(database, (jedis) -> jedis.hget(key.get(), field));
    }

    public List<String> batchHashGet(int database, RedisKey key, String... fields) {
        // HMGET answers in field order, with null for each field the hash lacks.
        return doRedis(database, (jedis) -> jedis.hmget(key.get(), fields));
    }

    /**
     * 在指定库上执行操作, 异常时记录日志并返回null
     *
     * @param database 下标
     * @param function functon
     * @param <R>      返回参数
     * @return 值
     */
    private <R> R doRedis(int database, Function<Jedis, R> function) {
        try {
            // The inner try-with-resources closes the connection whether the lambda returns or
            // throws; the outer catch also covers errors from getJedis and from close, and both
            // those cases and a command that itself returned null give null.
            try (Jedis jedis = getJedis(database)) {
                return function.apply(jedis);
            }
        } catch (Exception exception) {
            log.error("execute pipeline error ", exception);
        }
        return null;
    }

    private void doConsumerRedis(int database, Consumer<Jedis> function) {
        try {
            try (Jedis jedis = getJedis(database)) {
                function.accept(jedis);
            }
        } catch (Exception exception) {
            log.error("execute pipeline error ", exception);
        }
    }

    public void setList(int database, RedisKey key, List<String> list) {
        String[] strings = list.toArray(new String[0]);
        // LPUSH puts each element at the head in turn, so [a, b, c] is stored as c, b, a and
        // getList reads it back as [c, b, a]; it adds to any existing list rather than replacing
        // it.
        doRedis(database, jedis -> jedis.lpush(key.get(), strings));
    }

    public void setListExpire(int database, RedisKey key, List<String> list, int second) {
        String keyString = key.get();
        String[] strings = list.toArray(new String[0]);
        doConsumerRedis(database, (jedis) -> {
            jedis.lpush(keyString, strings);
            // Two separate commands on one connection: each call resets the whole list's expiry,
            // and if LPUSH fails the expiry is not set.
            jedis.expire(keyString, second);
        });
    }

    public List<String> getList(int database, RedisKey key) {
        // The range 0 to -1 covers the whole list.
        return doRedis(database, jedis -> jedis.lrange(key.get(), 0, -1));
    }

    public void saddAndExpire(int database, RedisKey key, Set<String> sets, int expireSecond) {
        String realKey = key.get();
        String[] value = sets.toArray(new String[0]);
        doConsumerRedis(database, jedis -> {
            // SADD ignores members already in the set, then the expiry is reset for the whole set.
            jedis.sadd(realKey, value);
            jedis.expire(realKey, expireSecond);
        });
    }

    public Set<String> smembers(int database, RedisKey key) {
        return doRedis(database, jedis -> jedis.smembers(key.get()));
    }

    public void deleteKeysByPattern(int database, Integer count, String pattern) {
        // The scan and the DEL use separate connections, so keys created between them are not
        // deleted; a failed scan returns null, which the empty check treats as nothing to delete.
        List<String> allKeysByPattern = scanKeys(database, count, pattern);
        if (CollectionUtils.isEmpty(allKeysByPattern)) {
            return;
        }
        String[] keys = allKeysByPattern.toArray(new String[0]);
        doRedis(database, (jedis) -> jedis.del(keys));
    }


    /**
     * 根据count值scan遍历redis key
     *
     * @param database 库
     * @param count    每次scan数量, 为空时为10
     * @param pattern  匹配模式
     * @return 匹配的key
     */
    public List<String> scanKeys(int database, Integer count, String pattern) {

        return doRedis(database, (jedis) -> {

            List<String> result = new ArrayList<>();
            boolean cycleIsFinished = false;
            ScanParams scanParams = new ScanParams();
            scanParams.match(pattern);
            // A null count falls back to 10; count is only a hint for how much each SCAN step
            // looks at, not a limit on how many keys come back.
            if (count == null) {
                scanParams.count(10);
            } else {
                scanParams.count(count);
            }

            //游标初始值为0
            String cursor = ScanParams.SCAN_POINTER_START;
            do {
                //使用scan命令获取数据，使用cursor游标记录位置，下次循环使用
                ScanResult<String> scan = jedis.scan(cursor, scanParams);
                //返回0 说明遍历完成
                cursor = scan.getCursor();
                result.addAll(scan.getResult());
                // A full pass ends when Redis hands back cursor "0"; SCAN may return the same key
                // more than once, and the list keeps such repeats.
                if (Objects.equals(cursor, ScanParams.SCAN_POINTER_START)) {
                    cycleIsFinished = true;
                }
            } while (!cycleIsFinished);
            // With a count of 1000, a database of about 5000 keys takes roughly five SCAN round
            // trips before this returns.
            return result;
        });
    }
}
