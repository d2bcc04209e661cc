/*
 * Exercises the typed operation views that RedisTemplateThree hands out per value class, with
 * RedisKey as the key type, on a database flushed before every test. Objects go to Redis as JSON
 * and come back as equal objects, while String values are stored raw, so the raw template view can
 * check the exact stored text. The remaining tests walk list, set, sorted-set, geo and HyperLogLog
 * commands and assert Redis's own results, such as ordering, counts of changed members and stored
 * results.
 */
package com.zw.pluginmodules.redis.operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.dto.LastLocation;
import com.zw.pluginmodules.redis.example.ExampleApplication;
import com.zw.pluginmodules.redis.template.RedisTemplateThree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.GeoResults;
import org.springframework.data.geo.Metrics;
import org.springframework.data.geo.Point;
import org.springframework.data.redis.connection.RedisGeoCommands;
import org.springframework.data.redis.core.GeoOperations;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.HyperLogLogOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisCallback;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;

@SpringBootTest(classes = ExampleApplication.class)
class ZwOperationsTest {

    /**
     * a, b and c are distinct keys from one pattern, so combining commands such as union and store
     * can work across them.
     */
    private final RedisKey a = RedisKeys.MAP_MARK_USERNAME.of("a");
    private final RedisKey b = RedisKeys.MAP_MARK_USERNAME.of("b");
    private final RedisKey c = RedisKeys.MAP_MARK_USERNAME.of("c");

    @Autowired
    private RedisTemplateThree template;

    @BeforeEach
    void flush() {
        template.execute((RedisCallback<Object>) connection -> {
            connection.flushDb();
            return null;
        });
    }

    /**
     * Builds the value object that the round-trip checks compare by equality.
     */
    private static LastLocation location(long monitorId, double longitude, double latitude) {
        LastLocation location = new LastLocation();
        location.setMonitorId(monitorId);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        return location;
    }

    @Test
    void objectsAreStoredAsJsonAndStringsStayRaw() {
        LastLocation location = location(7L, 116.4, 39.9);
        ValueOperations<RedisKey, LastLocation> values = template.opsForValue(LastLocation.class);
        values.set(a, location);
        assertEquals(location, values.get(a));
        // The raw view shows the JSON text, with its fields in the order latitude, longitude,
        // monitorId.
        assertEquals("{\"latitude\":39.9,\"longitude\":116.4,\"monitorId\":7}", template.opsForValue().get(a.get()));
        // multiGet keeps request order and gives null for the absent key b.
        assertEquals(Arrays.asList(null, location, location), values.multiGet(Arrays.asList(b, a, a)));

        template.opsForValue(String.class).set(b, "plain");
        // A String value is stored without JSON quoting.
        assertEquals("plain", template.opsForValue().get(b.get()));
        assertEquals("plain", template.opsForValue(String.class).get(b));
    }

    @Test
    void hashFieldsAndValuesRoundTripThroughJson() {
        HashOperations<RedisKey, Long, LastLocation> hash = template.opsForHash(Long.class, LastLocation.class);
        LastLocation seven = location(7L, 116.4, 39.9);
        LastLocation eight = location(8L, 117.2, 31.8);
        hash.put(a, 7L, seven);
        Map<Long, LastLocation> more = new HashMap<>();
        more.put(8L, eight);
        hash.putAll(a, more);

        assertEquals(seven, hash.get(a, 7L));
        // Fields come back in request order, with null for the absent field 9.
        assertEquals(Arrays.asList(eight, null, seven), hash.multiGet(a, Arrays.asList(8L, 9L, 7L)));
        assertEquals(new HashSet<>(Arrays.asList(7L, 8L)), hash.keys(a));
        Map<Long, LastLocation> entries = new HashMap<>(more);
        entries.put(7L, seven);
        assertEquals(entries, hash.entries(a));
        assertEquals(2L, hash.size(a));
        // Field 7L is stored under the hash field text 7, and its value as the same JSON text as a
        // plain value.
        assertEquals("{\"latitude\":39.9,\"longitude\":116.4,\"monitorId\":7}", template.opsForHash().get(a.get(), "7"));
        assertTrue(hash.hasKey(a, 8L));
        // Only field 8 existed, so the removed count is 1.
        assertEquals(1L, hash.delete(a, 8L, 9L));
        assertFalse(hash.hasKey(a, 8L));
    }

    @Test
    void listsPushPopAndRange() {
        ListOperations<RedisKey, Long> list = template.opsForList(Long.class);
        list.rightPushAll(a, 1L, 2L);
        list.rightPush(a, 3L);
        list.leftPush(a, 0L);
        // rightPushAll 1, 2 and then rightPush 3 give [1, 2, 3]; leftPush 0 puts 0 at the head.
        assertEquals(Arrays.asList(0L, 1L, 2L, 3L), list.range(a, 0, -1));
        assertEquals(2L, list.index(a, 2));
        assertEquals(0L, list.leftPop(a));
        assertEquals(3L, list.rightPop(a));
        assertEquals(2L, list.size(a));
        // After popping both ends, a holds [1, 2]; the last element, 2, moves to the head of b.
        assertEquals(2L, list.rightPopAndLeftPush(a, b));
        assertEquals(Collections.singletonList(2L), list.range(b, 0, -1));
    }

    @Test
    void setsAddReadCombineAndPop() {
        SetOperations<RedisKey, Long> set = template.opsForSet(Long.class);
        // add returns how many members were new, here all three.
        assertEquals(3L, set.add(a, 1L, 2L, 3L));
        set.add(b, 2L, 3L, 4L);
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L)), set.members(a));
        assertTrue(set.isMember(a, 1L));
        assertFalse(set.isMember(b, 1L));
        assertEquals(new HashSet<>(Arrays.asList(2L, 3L)), set.intersect(a, b));
        assertEquals(new HashSet<>(Arrays.asList(1L, 2L, 3L, 4L)), set.union(a, b));
        assertEquals(Collections.singleton(1L), set.difference(a, b));
        // Stores a minus b, the single member 1, into c and returns its size.
        assertEquals(1L, set.differenceAndStore(a, b, c));
        assertEquals(1L, set.remove(b, 4L));

        // SPOP picks a member at random, so only its absence and the smaller size can be asserted.
        Long popped = set.pop(a);
        assertFalse(set.isMember(a, popped));
        assertEquals(2L, set.size(a));
    }

    @Test
    void sortedSetsKeepRedissOrderForScoresRanksAndRanges() {
        ZSetOperations<RedisKey, Long> zset = template.opsForZSet(Long.class);
        zset.add(a, 30L, 30);
        zset.add(a, 10L, 10);
        zset.add(a, 20L, 20);
        // Members are added out of score order to show that range sorts by score.
        assertEquals(Arrays.asList(10L, 20L, 30L), new ArrayList<>(zset.range(a, 0, -1)));
        assertEquals(Arrays.asList(30L, 20L, 10L), new ArrayList<>(zset.reverseRange(a, 0, -1)));
        // Scores 15 to 35 include 20 and 30 but not 10.
        assertEquals(Arrays.asList(20L, 30L), new ArrayList<>(zset.rangeByScore(a, 15, 35)));
        assertEquals(Arrays.asList(30L, 20L), zset.reverseRangeWithScores(a, 0, 1).stream()
                .map(ZSetOperations.TypedTuple::getValue).collect(Collectors.toList()));
        assertEquals(Long.valueOf(1), zset.rank(a, 20L));
        assertEquals(Long.valueOf(0), zset.reverseRank(a, 30L));
        // Score 20 plus 5 is 25, which falls inside the count range 20 to 30 together with 30,
        // giving 2.
        assertEquals(25.0, zset.incrementScore(a, 20L, 5));
        assertEquals(25.0, zset.score(a, 20L));
        assertEquals(2L, zset.count(a, 20, 30));

        zset.add(b, 20L, 10);
        // The default aggregate sums scores, so c holds 10 at 10, 30 at 30, and 20 at 25 + 10 =
        // 35, hence the order 10, 30, 20.
        assertEquals(3L, zset.unionAndStore(a, b, c));
        assertEquals(Arrays.asList(10L, 30L, 20L), new ArrayList<>(zset.range(c, 0, -1)));
        // Only member 20 is in both sets.
        assertEquals(1L, zset.intersectAndStore(a, b, c));
        assertEquals(1L, zset.remove(a, 10L));
    }

    @Test
    void geoPositionsDistancesAndRadiusSearches() {
        GeoOperations<RedisKey, Long> geo = template.opsForGeo(Long.class);
        geo.add(a, new Point(116.40, 39.90), 7L);
        geo.add(a, new RedisGeoCommands.GeoLocation<>(8L, new Point(116.41, 39.91)));
        geo.add(a, new Point(121.47, 31.23), 9L);

        Point position = geo.position(a, 7L).get(0);
        assertEquals(116.40, position.getX(), 0.001);
        assertEquals(39.90, position.getY(), 0.001);
        double km = geo.distance(a, 7L, 8L, Metrics.KILOMETERS).getValue();
        // Points 7 and 8 are 0.01 degrees apart on each axis, roughly 1.4 km at this latitude; the
        // bounds allow for that.
        assertTrue(km > 1.0 && km < 1.6, "distance " + km);

        // A 10 km radius around member 7 takes in 8 but not 9, which lies far to the south.
        GeoResults<RedisGeoCommands.GeoLocation<Long>> near = geo.radius(a, 7L, new Distance(10, Metrics.KILOMETERS));
        assertEquals(new HashSet<>(Arrays.asList(7L, 8L)), near.getContent().stream()
                .map(result -> result.getContent().getName()).collect(Collectors.toSet()));
        GeoResults<RedisGeoCommands.GeoLocation<Long>> circle = geo.radius(a,
                new Circle(new Point(121.47, 31.23), new Distance(10, Metrics.KILOMETERS)));
        assertEquals(Collections.singletonList(9L), circle.getContent().stream()
                .map(result -> result.getContent().getName()).collect(Collectors.toList()));
        assertEquals(1L, geo.remove(a, 9L));
    }

    @Test
    void hyperLogLogsCountAndUnite() {
        HyperLogLogOperations<RedisKey, Long> hll = template.opsForHyperLogLog(Long.class);
        hll.add(a, 1L, 2L, 3L, 3L);
        // HyperLogLog counts are estimates, and the test relies on them being exact at these small
        // sizes: a has 3 distinct values, and a with b has 4.
        hll.add(b, 3L, 4L);
        assertEquals(3L, hll.size(a));
        assertEquals(4L, hll.size(a, b));
        // union writes the merged counter to c, the first argument, and returns its count.
        assertEquals(4L, hll.union(c, a, b));
        assertEquals(4L, hll.size(c));
    }
}
