/*
 * Adapts Spring Data's String-based sorted-set operations for callers that use RedisKey keys and
 * typed members. Every method turns each RedisKey into the delegate's String key through
 * RedisKey.get. Members or tuples go through the JsonValueSerializer before the call, and returned
 * String sets, tuple sets or scan tuples are converted back through the same serializer. Methods
 * that deal only in keys, indexes or scores, such as count, size, removeRange and the store
 * operations, forward without using the serializer at all.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.Collection;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.RedisZSetCommands;
import org.springframework.data.redis.core.ConvertingCursor;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.DefaultTypedTuple;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.ZSetOperations;

/**
 * 封装ZSet
 *
 */
@RequiredArgsConstructor
public class ZwZSetOperations<T> implements ZSetOperations<RedisKey, T> {

    private static final Logger log = LoggerFactory.getLogger(ZwZSetOperations.class);
    /**
     * String-keyed, String-valued sorted-set operations that run the Redis commands; the
     * Lombok-generated constructor sets it together with the serializer.
     */
    private final ZSetOperations<String, String> delegate;
    /**
     * One instance serves both directions, so members written by add and members read by range go
     * through the same conversion.
     */
    private final JsonValueSerializer<T> serializer;


    @Override
    public Boolean add(RedisKey key, T value, double score) {
        return delegate.add(RedisKey.get(key), serializer.toValue(value), score);
    }

    @Override
    public Long add(RedisKey key, Set<TypedTuple<T>> typedTuples) {
        // The whole tuple set is converted by the serializer first, so the delegate sends all
        // members in a single ZADD.
        return delegate.add(RedisKey.get(key), serializer.toTupleSet(typedTuples));
    }

    @Override
    public Long remove(RedisKey key, Object... values) {
        // Values arrive as Object rather than T, so toArray turns them into the String array the
        // delegate expects; members not in the set add nothing to the returned count.
        return delegate.remove(RedisKey.get(key), serializer.toArray(values));
    }

    @Override
    public Double incrementScore(RedisKey key, T value, double delta) {
        // A member that does not exist yet is created from a score of zero, and the returned
        // Double is the new score.
        return delegate.incrementScore(RedisKey.get(key), serializer.toValue(value), delta);
    }

    @Override
    public Long rank(RedisKey key, Object o) {
        // The member must convert to exactly the String stored on insert, otherwise Redis finds no
        // match and the rank is null.
        return delegate.rank(RedisKey.get(key), serializer.toValue(o));
    }

    @Override
    public Long reverseRank(RedisKey key, Object o) {
        return delegate.reverseRank(RedisKey.get(key), serializer.toValue(o));
    }

    @Override
    public Set<T> range(RedisKey key, long start, long end) {
        // Indexes are zero-based and inclusive, and negative values count from the end, so 0 and
        // -1 fetch the whole set.
        return serializer.parseSetNullable(delegate.range(RedisKey.get(key), start, end));
    }

    @Override
    public Set<TypedTuple<T>> rangeWithScores(RedisKey key, long start, long end) {
        return serializer.parseTupleSetNullable(delegate.rangeWithScores(RedisKey.get(key), start, end));
    }

    @Override
    public Set<T> rangeByScore(RedisKey key, double min, double max) {
        return serializer.parseSetNullable(delegate.rangeByScore(RedisKey.get(key), min, max));
    }

    @Override
    public Set<TypedTuple<T>> rangeByScoreWithScores(RedisKey key, double min, double max) {
        return serializer.parseTupleSetNullable(delegate.rangeByScoreWithScores(RedisKey.get(key), min, max));
    }

    @Override
    public Set<T> rangeByScore(RedisKey key, double min, double max, long offset, long count) {
        // offset and count page through the score-filtered matches, e.g. offset 10 and count 5
        // return the 11th to 15th matches.
        return serializer.parseSetNullable(delegate.rangeByScore(RedisKey.get(key), min, max, offset, count));
    }

    @Override
    public Set<TypedTuple<T>> rangeByScoreWithScores(RedisKey key, double min, double max, long offset, long count) {
        return serializer.parseTupleSetNullable(delegate.rangeByScoreWithScores(RedisKey.get(key), min, max, offset, count));
    }

    @Override
    public Set<T> reverseRange(RedisKey key, long start, long end) {
        // Same index rules as range, but ordered from highest score to lowest.
        return serializer.parseSetNullable(delegate.reverseRange(RedisKey.get(key), start, end));
    }

    @Override
    public Set<TypedTuple<T>> reverseRangeWithScores(RedisKey key, long start, long end) {
        return serializer.parseTupleSetNullable(delegate.reverseRangeWithScores(RedisKey.get(key), start, end));
    }

    @Override
    public Set<T> reverseRangeByScore(RedisKey key, double min, double max) {
        return serializer.parseSetNullable(delegate.reverseRangeByScore(RedisKey.get(key), min, max));
    }

    @Override
    public Set<TypedTuple<T>> reverseRangeByScoreWithScores(RedisKey key, double min, double max) {
        return serializer.parseTupleSetNullable(delegate.reverseRangeByScoreWithScores(RedisKey.get(key), min, max));
    }

    @Override
    public Set<T> reverseRangeByScore(RedisKey key, double min, double max, long offset, long count) {
        return serializer.parseSetNullable(delegate.reverseRangeByScore(RedisKey.get(key), min, max, offset, count));
    }

    @Override
    public Set<TypedTuple<T>> reverseRangeByScoreWithScores(RedisKey key, double min, double max, long offset, long count) {
        return serializer.parseTupleSetNullable(delegate.reverseRangeByScoreWithScores(RedisKey.get(key), min, max, offset, count));
    }

    @Override
    public Long count(RedisKey key, double min, double max) {
        // Both bounds are inclusive, and only scores are compared, so no member conversion is
        // needed.
        return delegate.count(RedisKey.get(key), min, max);
    }

    @Override
    public Long size(RedisKey key) {
        // size and zCard both give the member count, which is zero for a missing key.
        return delegate.size(RedisKey.get(key));
    }

    @Override
    public Long zCard(RedisKey key) {
        return delegate.zCard(RedisKey.get(key));
    }

    @Override
    public Double score(RedisKey key, Object o) {
        return delegate.score(RedisKey.get(key), serializer.toValue(o));
    }

    @Override
    public Long removeRange(RedisKey key, long start, long end) {
        // Removes by rank, using the same zero-based, negative-from-end indexes as range.
        return delegate.removeRange(RedisKey.get(key), start, end);
    }

    @Override
    public Long removeRangeByScore(RedisKey key, double min, double max) {
        return delegate.removeRangeByScore(RedisKey.get(key), min, max);
    }

    @Override
    public Long unionAndStore(RedisKey key, RedisKey otherKey, RedisKey destKey) {
        // The union is written under destKey, replacing whatever was there, and the returned count
        // is the size of the stored set.
        return delegate.unionAndStore(RedisKey.get(key), RedisKey.get(otherKey), RedisKey.get(destKey));
    }

    @Override
    public Long unionAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey) {
        return delegate.unionAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
    }

    @Override
    public Long unionAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey, RedisZSetCommands.Aggregate aggregate, RedisZSetCommands.Weights weights) {
        // Aggregate chooses how the scores of a member found in several sets combine; weights
        // multiply each source set's scores in key order, starting with key.
        return delegate.unionAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey), aggregate, weights);
    }

    @Override
    public Long intersectAndStore(RedisKey key, RedisKey otherKey, RedisKey destKey) {
        return delegate.intersectAndStore(RedisKey.get(key), RedisKey.get(otherKey), RedisKey.get(destKey));
    }

    @Override
    public Long intersectAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey) {
        return delegate.intersectAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
    }

    @Override
    public Long intersectAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey, RedisZSetCommands.Aggregate aggregate, RedisZSetCommands.Weights weights) {
        return delegate.intersectAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey), aggregate, weights);
    }

    @Override
    public Cursor<TypedTuple<T>> scan(RedisKey key, ScanOptions options) {
        // Conversion is lazy: each tuple is parsed only when the caller advances the cursor, and
        // its score is copied unchanged; closing the returned cursor closes the underlying scan.
        return new ConvertingCursor<>(delegate.scan(RedisKey.get(key), options),
                tuple -> new DefaultTypedTuple<>(serializer.parseValueNullable(tuple.getValue()), tuple.getScore()));
    }

    @Override
    public Set<T> rangeByLex(RedisKey key, RedisZSetCommands.Range range) {
        // Lexicographic bounds are compared against the stored String forms and are passed through
        // unconverted, so they must be written in serialized form.
        return serializer.parseSetNullable(delegate.rangeByLex(RedisKey.get(key), range));
    }

    @Override
    public Set<T> rangeByLex(RedisKey key, RedisZSetCommands.Range range, RedisZSetCommands.Limit limit) {
        return serializer.parseSetNullable(delegate.rangeByLex(RedisKey.get(key), range, limit));
    }

    @Override
    public RedisOperations<RedisKey, T> getOperations() {
        // Only this typed wrapper is exposed, so asking for the owning RedisOperations always
        // throws.
        throw new IllegalStateException("不支持的操作");
    }

    @Override
    public Long unionAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey, RedisZSetCommands.Aggregate aggregate) {
        return delegate.unionAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey), aggregate);
    }

    @Override
    public Long intersectAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey, RedisZSetCommands.Aggregate aggregate) {
        return delegate.intersectAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey), aggregate);
    }
}
