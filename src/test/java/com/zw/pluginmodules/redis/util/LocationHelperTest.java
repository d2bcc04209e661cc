/*
 * Checks how LocationHelper reads the last-position hash, the per-monitor detail strings and the
 * per-monitor status strings, all in database 15 and all keyed by the client id. Test data is
 * written directly through RedisTemplateFifteen. Each test therefore pins down which key pattern
 * and client id the helper reads, and how it treats unknown ids and blank values.
 */
package com.zw.pluginmodules.redis.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.dto.LastLocation;
import com.zw.pluginmodules.redis.example.ExampleApplication;
import com.zw.pluginmodules.redis.template.RedisTemplateFifteen;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisCallback;

@SpringBootTest(classes = ExampleApplication.class)
class LocationHelperTest {

    /**
     * Must equal the client id the application context binds; otherwise the helper reads other
     * keys and every lookup comes back empty.
     */
    private static final String CLIENT = "example-client";

    @Autowired
    private LocationHelper locationHelper;

    @Autowired
    private RedisTemplateFifteen redisTemplateFifteen;

    /**
     * Flushing keeps earlier data in database 15 out of the results.
     */
    @BeforeEach
    void flush() {
        redisTemplateFifteen.execute((RedisCallback<Object>) connection -> {
            connection.flushDb();
            return null;
        });
    }

    private void putLocation(long monitorId, double longitude, double latitude) {
        LastLocation location = new LastLocation();
        location.setMonitorId(monitorId);
        location.setLongitude(longitude);
        location.setLatitude(latitude);
        redisTemplateFifteen.opsForHash(Long.class, LastLocation.class)
                .put(RedisKeys.MONITOR_LAST_LOCATION.of(CLIENT), monitorId, location);
    }

    private void set(RedisKey key, String value) {
        // Stores the text as is through the plain string view, not as a JSON-encoded value.
        redisTemplateFifteen.opsForValue().set(key.get(), value);
    }

    @Test
    void lastLocationsAreReadFromTheClientsHashAndUnknownIdsLeftOut() {
        putLocation(7L, 116.4, 39.9);
        putLocation(8L, 117.2, 31.8);

        assertEquals(Double.valueOf(116.4), locationHelper.lastLocation(7L).get().getLongitude());
        assertFalse(locationHelper.lastLocation(9L).isPresent());

        // Id 9 has no entry, so the map holds only 7 and 8.
        Map<Long, LastLocation> locations = locationHelper.lastLocations(Arrays.asList(7L, 9L, 8L));
        assertEquals(new HashSet<>(Arrays.asList(7L, 8L)), locations.keySet());
        assertEquals(Double.valueOf(31.8), locations.get(8L).getLatitude());

        Map<Long, String> addresses = new HashMap<>();
        addresses.put(7L, "116.4,39.9");
        addresses.put(8L, "117.2,31.8");
        // Each address is the longitude and then the latitude, joined by a comma; id 9 is left
        // out.
        assertEquals(addresses, locationHelper.lastLocationsAddress(Arrays.asList(9L, 8L, 7L)));
    }

    @Test
    void lastLocationDetailsFollowTheIdsOrder() {
        set(RedisKeys.MONITOR_LAST_LOCATION_INFO.of(CLIENT, 7L), "{\"id\":7}");
        set(RedisKeys.MONITOR_LAST_LOCATION_INFO.of(CLIENT, 8L), "{\"id\":8}");

        assertEquals("{\"id\":7}", locationHelper.lastLocationInfo(7L));
        // Unlike the map methods, this list follows the order of the ids and keeps null for the
        // missing 9.
        assertEquals(Arrays.asList("{\"id\":8}", null, "{\"id\":7}"),
                locationHelper.lastLocationInfos(Arrays.asList(8L, 9L, 7L)));
    }

    @Test
    void onlineMonitorsAreThoseWithANonBlankStatus() {
        set(RedisKeys.MONITOR_STATUS.of(CLIENT, 7L), "{\"desc\":{\"monitorId\":7}}");
        set(RedisKeys.MONITOR_STATUS.of(CLIENT, 8L), " ");
        set(RedisKeys.MONITOR_STATUS.of("other-client", 9L), "{\"desc\":{\"monitorId\":9}}");

        // Only 7 counts: the status for 8 is blank, the status for 9 belongs to another client,
        // and 10 has none.
        assertEquals(Collections.singleton(7L), locationHelper.getOnlineMonitorId(Arrays.asList(7L, 8L, 9L, 10L)));
    }
}
