/*
 * Presents a Redis geo set addressed by RedisKey with members of type T, on top of a GeoOperations
 * delegate that uses String keys and String members. Each call converts the key through
 * RedisKey.get and serializes members with the shared JsonValueSerializer before delegating.
 * Radius queries parse member names back to T on the way out. Because stored members are
 * serialized text, a member only matches later lookups, distances or removals if it serializes to
 * the same string as when it was added.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.geo.Circle;
import org.springframework.data.geo.Distance;
import org.springframework.data.geo.GeoResults;
import org.springframework.data.geo.Metric;
import org.springframework.data.geo.Point;
import org.springframework.data.redis.connection.RedisGeoCommands;
import org.springframework.data.redis.core.GeoOperations;

/**
* @Description: 地理相关
*/
public class ZwGeoOperations<T> implements GeoOperations<RedisKey, T> {
    private static final Logger log = LoggerFactory.getLogger(ZwGeoOperations.class);

    private final GeoOperations<String, String> delegate;

    private final JsonValueSerializer<T> serializer;

    /**
     * The serializer must produce the same text format that was used when members were added, or
     * lookups by member will not match the stored names.
     */
    public ZwGeoOperations(GeoOperations<String, String> delegate, JsonValueSerializer<T> serializer) {
        this.delegate = delegate;
        this.serializer = serializer;
    }

    /**
     * Returns the delegate's count of added elements unchanged.
     */
    @Override
    public Long add(RedisKey key, Point point, T member) {
        return delegate.add(RedisKey.get(key),
                point,
                serializer.toValue(member)
        );
    }

    @Override
    public Long add(RedisKey key, RedisGeoCommands.GeoLocation<T> location) {
        return delegate.add(RedisKey.get(key),
                new RedisGeoCommands.GeoLocation<>(
                        serializer.toValue(location.getName()),
                        location.getPoint()
                )
        );
    }

    @Override
    public Long add(RedisKey key, Map<T, Point> memberCoordinateMap) {
        // Collectors.toMap throws IllegalStateException if two members serialize to the same
        // string, and NullPointerException for a null point, before anything is sent.
        Map<String, Point> stringPointMap = memberCoordinateMap.entrySet().stream()
                .collect(Collectors.toMap(
                        e -> serializer.toValue(e.getKey()),
                        Map.Entry::getValue
                ));
        return delegate.add(RedisKey.get(key),
                stringPointMap
        );
    }

    @Override
    public Long add(RedisKey key, Iterable<RedisGeoCommands.GeoLocation<T>> geoLocations) {
        // Copies into a list with names serialized, walking the Iterable once, so a one-shot
        // iterable works.
        List<RedisGeoCommands.GeoLocation<String>> list = new ArrayList<>();
        for (RedisGeoCommands.GeoLocation<T> geoLocation : geoLocations) {
            list.add(new RedisGeoCommands.GeoLocation<>(
                    serializer.toValue(geoLocation.getName()),
                    geoLocation.getPoint()
            ));
        }
        return delegate.add(RedisKey.get(key),
                list
        );
    }

    @Override
    public Distance distance(RedisKey key, T member1, T member2) {
        // Both members are serialized as on add, so the stored names are found.
        return delegate.distance(RedisKey.get(key),
                serializer.toValue(member1),
                serializer.toValue(member2)
        );
    }

    @Override
    public Distance distance(RedisKey key, T member1, T member2, Metric metric) {
        return delegate.distance(RedisKey.get(key),
                serializer.toValue(member1),
                serializer.toValue(member2),
                metric
        );
    }

    @Override
    @SafeVarargs
    public final List<String> hash(RedisKey key, T... members) {
        return delegate.hash(RedisKey.get(key),
                serializer.toArray(members)
        );
    }

    @Override
    @SafeVarargs
    public final List<Point> position(RedisKey key, T... members) {
        // toArray keeps positions, so each point lines up with the member at the same index.
        return delegate.position(RedisKey.get(key),
                serializer.toArray(members)
        );
    }

    @Override
    public GeoResults<RedisGeoCommands.GeoLocation<T>> radius(RedisKey key, Circle within) {
        // A null reply from the delegate stays null; otherwise member names are parsed back to T.
        return serializer.parseGeoResultsNullable(delegate.radius(RedisKey.get(key),
                within
        ));
    }

    @Override
    public GeoResults<RedisGeoCommands.GeoLocation<T>> radius(RedisKey key, Circle within, RedisGeoCommands.GeoRadiusCommandArgs args) {
        return serializer.parseGeoResultsNullable(delegate.radius(RedisKey.get(key),
                within,
                args
        ));
    }

    @Override
    public GeoResults<RedisGeoCommands.GeoLocation<T>> radius(RedisKey key, T member, double radius) {
        // The centre member is serialized to find it; the plain double radius carries no Metric,
        // so its unit is the delegate's default.
        return serializer.parseGeoResultsNullable(delegate.radius(RedisKey.get(key),
                serializer.toValue(member),
                radius
        ));
    }

    @Override
    public GeoResults<RedisGeoCommands.GeoLocation<T>> radius(RedisKey key, T member, Distance distance) {
        return serializer.parseGeoResultsNullable(delegate.radius(RedisKey.get(key),
                serializer.toValue(member),
                distance
        ));
    }

    @Override
    public GeoResults<RedisGeoCommands.GeoLocation<T>> radius(RedisKey key, T member, Distance distance, RedisGeoCommands.GeoRadiusCommandArgs args) {
        return serializer.parseGeoResultsNullable(delegate.radius(RedisKey.get(key),
                serializer.toValue(member),
                distance,
                args
        ));
    }

    @Override
    @SafeVarargs
    public final Long remove(RedisKey key, T... members) {
        // Removes by serialized text, so members must serialize exactly as they did when added.
        return delegate.remove(RedisKey.get(key),
                serializer.toArray(members)
        );
    }
}
