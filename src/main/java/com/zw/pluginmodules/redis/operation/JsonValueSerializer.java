/*
 * Converts values of one type to and from the Strings that String-typed Spring Data Redis
 * operations store, and applies that conversion to arrays, lists, sets, geo results and scored
 * tuples. When the target type is exactly String the value is passed through by a cast; any other
 * type goes through fastjson as JSON text. The Nullable variants return null for a null
 * collection, while parseList and parseSet return an empty collection instead. The operation
 * wrappers in this package call these helpers around each delegate call.
 */
package com.zw.pluginmodules.redis.operation;

import com.alibaba.fastjson.JSON;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.data.geo.GeoResult;
import org.springframework.data.geo.GeoResults;
import org.springframework.data.redis.connection.RedisGeoCommands;
import org.springframework.data.redis.core.DefaultTypedTuple;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.lang.Nullable;

/**
* @Description: 序列化
*/

public class JsonValueSerializer<T> {
    /**
     * Target class for fastjson parsing; it also decides whether pass-through mode is used.
     */
    private final Class<T> clazz;
    // 是否是字符串类型
    private final boolean stringType;
    /**
     * Compared with equals on the Class, so only String itself uses pass-through; CharSequence or
     * Object still go through JSON.
     */
    public JsonValueSerializer(Class<T> clazz) {
        this.clazz = clazz;
        stringType = String.class.equals(clazz);
    }
    @Nullable
    public String toValueNullable(@Nullable Object value) {
        // In pass-through mode a non-String value throws ClassCastException, and a null value
        // stays null.
        return stringType ? (String) value : JSON.toJSONString(value);
    }
    public String toValue(Object value) {
        return stringType ? (String) value : JSON.toJSONString(value);
    }
    @Nullable
    public T parseValueNullable(@Nullable String value) {
        // The cast to T is unchecked; it holds because T is String in this mode.
        return stringType ? (T) value : JSON.parseObject(value, clazz);
    }
    public T parseValue(String value) {
        return stringType ? (T) value : JSON.parseObject(value, clazz);
    }
    /**
     * Builds an array of the same length element by element, so each varargs member keeps its
     * position for the delegate.
     */
    public String[] toArray(Object[] members) {
        String[] stringMembers = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            stringMembers[i] = toValue(members[i]);
        }
        return stringMembers;
    }
    @Nullable
    public List<T> parseListNullable(@Nullable Collection<String> values) {
        return null == values ? null : values.stream().map(this::parseValueNullable).collect(Collectors.toList());
    }
    public List<T> parseList(@Nullable Collection<String> values) {
        return null == values ? Collections.emptyList() : values.stream().map(this::parseValue).collect(Collectors.toList());
    }
    public List<String> toList(Collection<T> values) {
        return values.stream().map(this::toValue).collect(Collectors.toList());
    }
    @Nullable
    public GeoResults<RedisGeoCommands.GeoLocation<T>> parseGeoResultsNullable(@Nullable GeoResults<RedisGeoCommands.GeoLocation<String>> geoResults) {
        if (null == geoResults) {
            return null;
        }
        // Rebuilds each result with its name parsed back to T, keeping the point and distance
        // unchanged.
        List<GeoResult<RedisGeoCommands.GeoLocation<T>>> values = geoResults.getContent().stream()
                .map(value -> new GeoResult<RedisGeoCommands.GeoLocation<T>>(
                        new RedisGeoCommands.GeoLocation<T>(
                                parseValue(value.getContent().getName()),
                                value.getContent().getPoint()
                        ),
                        value.getDistance()))
                .collect(Collectors.toList());
        // Only the metric of the source's average distance is kept; the new GeoResults is built
        // from the converted list and that metric.
        return new GeoResults<>(values, geoResults.getAverageDistance().getMetric());
    }
    @Nullable
    public Set<T> parseSetNullable(@Nullable Set<String> set) {
        // LinkedHashSet keeps whatever iteration order the delegate returned.
        return null == set ? null : set.stream().map(this::parseValueNullable).collect(Collectors.toCollection(LinkedHashSet::new));
    }
    public Set<T> parseSet(@Nullable Set<String> set) {
        // Collectors.toSet gives no ordering guarantee, and values that parse to equal objects
        // collapse into one.
        return null == set ? Collections.emptySet() : set.stream().map(this::parseValue).collect(Collectors.toSet());
    }

    public Set<ZSetOperations.TypedTuple<String>> toTupleSet(Set<ZSetOperations.TypedTuple<T>> tuples) {
        // Each tuple keeps its score; only its value is serialized.
        return tuples.stream().<ZSetOperations.TypedTuple<String>>map(o -> new DefaultTypedTuple<>(toValueNullable(o.getValue()), o.getScore()))
                .collect(Collectors.toSet());
    }

    @Nullable
    public Set<ZSetOperations.TypedTuple<T>> parseTupleSetNullable(@Nullable Set<ZSetOperations.TypedTuple<String>> tuples) {
        return null == tuples ? null : tuples.stream().<ZSetOperations.TypedTuple<T>>map(o -> new DefaultTypedTuple<>(parseValueNullable(o.getValue()), o.getScore()))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
