/*
 * Adapts a Spring Data Redis SetOperations that works on String keys and String members so it can
 * be used with RedisKey keys and typed members of T. Keys, single keys and key collections alike,
 * are converted with RedisKey.get. Members are encoded by the shared serializer before they reach
 * the delegate, and any returned member, set or list is decoded back. Set algebra that stores its
 * result in Redis returns only the delegate's count and decodes nothing.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.redis.core.ConvertingCursor;
import org.springframework.data.redis.core.Cursor;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.ScanOptions;
import org.springframework.data.redis.core.SetOperations;

/**
 * set
 *
 */
@Slf4j
@RequiredArgsConstructor
public class ZwSetOperations<T> implements SetOperations<RedisKey, T> {

	/**
	 * Performs every Redis set command on plain strings, so membership is decided by equality of
	 * the serialized strings.
	 */
	private final SetOperations<String, String> delegate;

	/**
	 * The same instance encodes and decodes, so a member written by add is read back through the
	 * matching parse methods.
	 */
	private final JsonValueSerializer<T> serializer;

	@SafeVarargs
	@Override
	public final Long add(RedisKey key, T... values) {
		return delegate.add(RedisKey.get(key), serializer.toArray(values));
	}

	@Override
	public Long remove(RedisKey key, Object... values) {
		// The parameter is Object varargs, so values of any type are handed to the serializer; a
		// member is removed only if its encoded form equals the stored string.
		return delegate.remove(RedisKey.get(key), serializer.toArray(values));
	}

	@Override
	public T pop(RedisKey key) {
		return serializer.parseValueNullable(delegate.pop(RedisKey.get(key)));
	}

	@Override
	public List<T> pop(RedisKey key, long count) {
		// Removes up to count random members in one call and decodes them into a list in the order
		// the delegate returns them.
		return serializer.parseListNullable(delegate.pop(RedisKey.get(key), count));
	}

	@Override
	public Boolean move(RedisKey key, T value, RedisKey destKey) {
		// The member is encoded before the move, so it must serialize to exactly the string stored
		// under the source key.
		return delegate.move(RedisKey.get(key), serializer.toValue(value), RedisKey.get(destKey));
	}

	@Override
	public Long size(RedisKey key) {
		return delegate.size(RedisKey.get(key));
	}

	@Override
	public Boolean isMember(RedisKey key, Object o) {
		// Checks membership by encoded string: two equal T values that serialize differently are
		// treated as different members.
		return delegate.isMember(RedisKey.get(key), serializer.toValue(o));
	}

	@Override
	public Set<T> intersect(RedisKey key, RedisKey otherKey) {
		return serializer.parseSetNullable(delegate.intersect(RedisKey.get(key), RedisKey.get(otherKey)));
	}

	@Override
	public Set<T> intersect(RedisKey key, Collection<RedisKey> otherKeys) {
		// The whole collection of other keys is converted to strings in one RedisKey.get call
		// before it reaches the delegate.
		return serializer.parseSetNullable(delegate.intersect(RedisKey.get(key), RedisKey.get(otherKeys)));
	}

	@Override
	public Set<T> intersect(Collection<RedisKey> keys) {
		return serializer.parseSetNullable(delegate.intersect(RedisKey.get(keys)));
	}

	@Override
	public Long intersectAndStore(RedisKey key, RedisKey otherKey, RedisKey destKey) {
		// The result is written under destKey on the server; only the delegate's count comes back,
		// so nothing is decoded.
		return delegate.intersectAndStore(RedisKey.get(key), RedisKey.get(otherKey), RedisKey.get(destKey));
	}

	@Override
	public Long intersectAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey) {
		return delegate.intersectAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
	}

	@Override
	public Long intersectAndStore(Collection<RedisKey> keys, RedisKey destKey) {
		return delegate.intersectAndStore(RedisKey.get(keys), RedisKey.get(destKey));
	}

	@Override
	public Set<T> union(RedisKey key, RedisKey otherKeys) {
		return serializer.parseSetNullable(delegate.union(RedisKey.get(key), RedisKey.get(otherKeys)));
	}

	@Override
	public Set<T> union(RedisKey key, Collection<RedisKey> otherKeys) {
		return serializer.parseSetNullable(delegate.union(RedisKey.get(key), RedisKey.get(otherKeys)));
	}

	@Override
	public Set<T> union(Collection<RedisKey> keys) {
		return serializer.parseSetNullable(delegate.union(RedisKey.get(keys)));
	}

	@Override
	public Long unionAndStore(RedisKey key, RedisKey otherKeys, RedisKey destKey) {
		return delegate.unionAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
	}

	@Override
	public Long unionAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey) {
		return delegate.unionAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
	}

	@Override
	public Long unionAndStore(Collection<RedisKey> keys, RedisKey destKey) {
		return delegate.unionAndStore(RedisKey.get(keys), RedisKey.get(destKey));
	}

	@Override
	public Set<T> difference(RedisKey key, RedisKey otherKeys) {
		return serializer.parseSetNullable(delegate.difference(RedisKey.get(key), RedisKey.get(otherKeys)));
	}

	@Override
	public Set<T> difference(RedisKey key, Collection<RedisKey> otherKeys) {
		return serializer.parseSetNullable(delegate.difference(RedisKey.get(key), RedisKey.get(otherKeys)));
	}

	@Override
	public Set<T> difference(Collection<RedisKey> keys) {
		return serializer.parseSetNullable(delegate.difference(RedisKey.get(keys)));
	}

	@Override
	public Long differenceAndStore(RedisKey key, RedisKey otherKeys, RedisKey destKey) {
		return delegate.differenceAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
	}

	@Override
	public Long differenceAndStore(RedisKey key, Collection<RedisKey> otherKeys, RedisKey destKey) {
		return delegate.differenceAndStore(RedisKey.get(key), RedisKey.get(otherKeys), RedisKey.get(destKey));
	}

	@Override
	public Long differenceAndStore(Collection<RedisKey> keys, RedisKey destKey) {
		return delegate.differenceAndStore(RedisKey.get(keys), RedisKey.get(destKey));
	}

	@Override
	public Set<T> members(RedisKey key) {
		return serializer.parseSetNullable(delegate.members(RedisKey.get(key)));
	}

	@Override
	public T randomMember(RedisKey key) {
		return serializer.parseValue(delegate.randomMember(RedisKey.get(key)));
	}

	@Override
	public Set<T> distinctRandomMembers(RedisKey key, long count) {
		// Returns at most count distinct members; the decoded result is a Set, so duplicates
		// cannot appear.
		return serializer.parseSetNullable(delegate.distinctRandomMembers(RedisKey.get(key), count));
	}

	@Override
	public List<T> randomMembers(RedisKey key, long count) {
		// Members may repeat here, which is why the result is decoded into a List rather than a
		// Set.
		return serializer.parseListNullable(delegate.randomMembers(RedisKey.get(key), count));
	}

	@Override
	public Cursor<T> scan(RedisKey key, ScanOptions options) {
		// ConvertingCursor decodes each member lazily as the cursor is iterated; the returned
		// cursor should be closed like any other Cursor so the underlying scan is released.
		return new ConvertingCursor<>(delegate.scan(RedisKey.get(key), options), serializer::parseValueNullable);
	}

	@Override
	public RedisOperations<RedisKey, T> getOperations() {
		// Always throws IllegalStateException; this adapter exposes no typed template.
		throw new IllegalStateException("不支持的操作");
	}
}
