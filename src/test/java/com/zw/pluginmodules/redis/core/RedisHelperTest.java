/*
 * Exercises RedisHelper against database four, which is flushed before every test, for strings
 * with and without expiry, multi-get and multi-set, deletes, set-if-absent, pipelines, hashes,
 * lists, sets and pattern scans. Each write goes through the helper with an explicit database
 * index. redisTemplateFour then reads the raw state back, such as TTLs and the full key list, so a
 * write to the wrong database shows up as a missing key. Blank keys and empty argument lists are
 * expected to write nothing, and a Redis error is expected to come back as null.
 */
package com.zw.pluginmodules.redis.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.pluginmodules.redis.constant.RedisConstants;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.example.ExampleApplication;
import com.zw.pluginmodules.redis.template.RedisTemplateFour;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisCallback;

import redis.clients.jedis.Response;

@SpringBootTest(classes = ExampleApplication.class)
class RedisHelperTest {

    /**
     * Every helper call passes this index, which must match the database redisTemplateFour is
     * bound to.
     */
    private static final int DB = RedisConstants.FOUR_DATABASE;

    private final RedisKey a = RedisKeys.RESUBMIT_TOKEN.of("a");
    private final RedisKey b = RedisKeys.RESUBMIT_TOKEN.of("b");
    private final RedisKey missing = RedisKeys.RESUBMIT_TOKEN.of("missing");

    @Autowired
    private RedisHelper redisHelper;

    @Autowired
    private RedisTemplateFour redisTemplateFour;

    @BeforeEach
    void flush() {
        redisTemplateFour.execute((RedisCallback<Object>) connection -> {
            connection.flushDb();
            return null;
        });
    }

    /**
     * getExpire returns the seconds left, or -1 for a key with no expiry.
     */
    private long ttl(RedisKey key) {
        return redisTemplateFour.getExpire(key.get());
    }

    @Test
    void stringsAndExpiriesReadBackFromTheChosenDatabase() {
        redisHelper.setString(DB, a, "1");
        assertEquals("1", redisHelper.getString(DB, a));
        assertTrue(redisHelper.isExist(DB, a));
        // The same key in database three is absent, which shows the index is honoured.
        assertFalse(redisHelper.isExist(RedisConstants.THREE_DATABASE, a));
        assertEquals(-1, ttl(a));

        redisHelper.setStringEx(DB, a, "2");
        assertEquals("2", redisHelper.getString(DB, a));
        // The two-argument setStringEx applies DEFAULT_EXPIRE_SIX_HOUR; the ten-second margin
        // allows for time passing between the set and the check.
        assertTrue(ttl(a) > RedisConstants.DEFAULT_EXPIRE_SIX_HOUR - 10 && ttl(a) <= RedisConstants.DEFAULT_EXPIRE_SIX_HOUR);
        redisHelper.setStringEx(DB, b, 60, "3");
        assertTrue(ttl(b) > 50 && ttl(b) <= 60);

        redisHelper.mset(DB, "k1", "v1", "k2", "v2");
        // Results follow request order, duplicates included, with null for the missing key: b,
        // missing, a, b gives 3, null, 2, 3.
        assertEquals(Arrays.asList("3", null, "2", "3"), redisHelper.mget(DB, Arrays.asList(b, missing, a, b)));
        assertEquals(Arrays.asList("v2", "v1"), redisHelper.mget(DB, new LinkedHashSet<>(Arrays.asList("k2", "k1"))));

        assertEquals(1L, redisHelper.delete(DB, a.get()));
        // Only keys actually removed are counted: b and k1 exist and missing does not, so the
        // result is 2.
        assertEquals(2L, redisHelper.deleteKeys(DB, b.get(), "k1", missing.get()));
        assertEquals(Collections.singleton("k2"), redisTemplateFour.keys("*"));
    }

    @Test
    void blankKeysAndEmptyCallsWriteNothing() {
        // A one-placeholder pattern filled with an empty argument gives a blank key string.
        RedisKey blank = RedisKey.of(() -> "%s", "");
        redisHelper.setString(DB, blank, "1");
        redisHelper.setStringEx(DB, blank, "1");
        redisHelper.setStringEx(DB, blank, 60, "1");
        redisHelper.mset(DB);
        assertEquals(0L, redisHelper.deleteKeys(DB));
        assertEquals(0L, redisHelper.delete(DB, ""));
        assertTrue(redisTemplateFour.keys("*").isEmpty());
    }

    @Test
    void aRedisErrorIsLoggedAndAnsweredWithNull() {
        // GET on a hash is a Redis type error, which the helper is expected to answer with null
        // instead of throwing.
        redisTemplateFour.opsForHash().put(a.get(), "field", "value");
        assertNull(redisHelper.getString(DB, a));
    }

    @Test
    void setExNxTakesAFreeKeyWithItsExpiryAndRefusesATakenOne() {
        assertTrue(redisHelper.setExNx(DB, a, "first", 30));
        assertFalse(redisHelper.setExNx(DB, a, "second", 30));
        assertEquals("first", redisHelper.getString(DB, a));
        // The refused second call must leave both the value and the expiry of the first call.
        assertTrue(ttl(a) > 20 && ttl(a) <= 30);
    }

    @Test
    void pipelinesRunTheirCommandsAndBatchesLeaveMissingKeysOut() {
        redisHelper.executePipeline(DB, pipeline -> {
            pipeline.set(a.get(), "1");
            pipeline.set(b.get(), "2");
        });
        // The lambda's return value comes back from executePipeline, and the test expects it to be
        // readable once the call returns.
        Response<String> response = redisHelper.executePipeline(DB, pipeline -> {
            return pipeline.get(b.get());
        });
        assertEquals("2", response.get());

        Map<RedisKey, String> batch = redisHelper.getBatchStr(DB, Arrays.asList(b, missing, a));
        // The result map keeps request order and leaves out keys that have no value.
        assertEquals(Arrays.asList(b, a), new ArrayList<>(batch.keySet()));
        assertEquals(Arrays.asList("2", "1"), new ArrayList<>(batch.values()));
        assertTrue(redisHelper.getBatchStr(DB, Collections.emptyList()).isEmpty());
    }

    @Test
    void hashFieldsReadBack() {
        redisTemplateFour.opsForHash().put(a.get(), "f1", "v1");
        redisTemplateFour.opsForHash().put(a.get(), "f2", "v2");
        Map<String, String> all = new LinkedHashMap<>();
        all.put("f1", "v1");
        all.put("f2", "v2");
        assertEquals(all, redisHelper.hashGetAll(DB, a));
        assertEquals("v2", redisHelper.hashGet(DB, a, "f2"));
        assertEquals(Arrays.asList("v2", null, "v1"), redisHelper.batchHashGet(DB, a, "f2", "f3", "f1"));
    }

    @Test
    void listsReadReversedAndSetsReadBackWithTheirExpiries() {
        redisHelper.setList(DB, a, Arrays.asList("x", "y", "z"));
        // getList is expected to return the elements in reverse of the order given to setList.
        assertEquals(Arrays.asList("z", "y", "x"), redisHelper.getList(DB, a));
        // setList sets no expiry, unlike setListExpire below.
        assertEquals(-1, ttl(a));

        redisHelper.setListExpire(DB, b, Arrays.asList("x", "y"), 60);
        assertEquals(Arrays.asList("y", "x"), redisHelper.getList(DB, b));
        assertTrue(ttl(b) > 50 && ttl(b) <= 60);

        RedisKey set = RedisKeys.MAP_MARK_USERNAME.of("set");
        redisHelper.saddAndExpire(DB, set, new HashSet<>(Arrays.asList("m1", "m2")), 60);
        assertEquals(new HashSet<>(Arrays.asList("m1", "m2")), redisHelper.smembers(DB, set));
        assertTrue(ttl(set) > 50 && ttl(set) <= 60);
    }

    @Test
    void scanFindsAndDeletesEveryMatchingKeyAndNoOther() {
        String[] keysValues = IntStream.range(0, 40).boxed()
                .flatMap(i -> Arrays.asList("scan:" + i, "v").stream()).toArray(String[]::new);
        redisHelper.mset(DB, keysValues);
        redisHelper.mset(DB, "other:1", "v");
        Set<String> expected = IntStream.range(0, 40).mapToObj(i -> "scan:" + i).collect(Collectors.toSet());

        // A count of 5 against 40 matching keys needs several scan rounds, and every round must be
        // collected; a null count must also work.
        List<String> found = redisHelper.scanKeys(DB, 5, "scan:*");
        assertEquals(expected, new HashSet<>(found));
        assertEquals(expected, new HashSet<>(redisHelper.scanKeys(DB, null, "scan:*")));

        redisHelper.deleteKeysByPattern(DB, RedisConstants.COUNT_PATTERN, "scan:*");
        // Only the non-matching key survives, and a pattern that matches nothing deletes nothing.
        assertEquals(Collections.singleton("other:1"), redisTemplateFour.keys("*"));
        redisHelper.deleteKeysByPattern(DB, null, "none:*");
        assertEquals(Collections.singleton("other:1"), redisTemplateFour.keys("*"));
    }
}
