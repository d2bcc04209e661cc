/*
 * Adapts a Spring Data Redis ListOperations that works on String keys and String elements so it
 * can be used with RedisKey keys and typed elements of T. Each method turns its RedisKey into the
 * delegate's String key with RedisKey.get and encodes outgoing elements with the shared
 * serializer. It then calls the matching delegate method and decodes any returned element or list
 * through the same serializer. Counts and sizes pass through unchanged.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisOperations;

/**
 * list
 *
 */
@Slf4j
@RequiredArgsConstructor
public class ZwListOperations<T> implements ListOperations<RedisKey, T> {

	/**
	 * Runs the actual Redis list commands on plain strings; every key and element it receives has
	 * already been converted.
	 */
	private final ListOperations<String, String> delegate;

	private final JsonValueSerializer<T> serializer;

	@Override
	public List<T> range(RedisKey key, long start, long end) {
		// Indexes are inclusive and may count back from the tail, so range(key, 0, -1) reads the
		// whole list, and each stored string is decoded in order.
		return serializer.parseListNullable(delegate.range(RedisKey.get(key), start, end));
	}

	@Override
	public void trim(RedisKey key, long start, long end) {
		delegate.trim(RedisKey.get(key), start, end);
	}

	@Override
	public Long size(RedisKey key) {
		return delegate.size(RedisKey.get(key));
	}

	@Override
	public Long leftPush(RedisKey key, T value) {
		return delegate.leftPush(RedisKey.get(key), serializer.toValue(value));
	}

	@SafeVarargs
	@Override
	public final Long leftPushAll(RedisKey key, T... values) {
		return delegate.leftPushAll(RedisKey.get(key), serializer.toArray(values));
	}

	@Override
	public Long leftPushAll(RedisKey key, Collection<T> values) {
		return delegate.leftPushAll(RedisKey.get(key), serializer.toList(values));
	}

	@Override
	public Long leftPushIfPresent(RedisKey key, T value) {
		return delegate.leftPushIfPresent(RedisKey.get(key), serializer.toValue(value));
	}

	/**
	 * The pivot is encoded the same way as the value, so it matches a stored element only when its
	 * serialized string is identical.
	 */
	@Override
	public Long leftPush(RedisKey key, T pivot, T value) {
		return delegate.leftPush(RedisKey.get(key), serializer.toValue(pivot), serializer.toValue(value));
	}

	@Override
	public Long rightPush(RedisKey key, T value) {
		return delegate.rightPush(RedisKey.get(key), serializer.toValue(value));
	}

	@SafeVarargs
	@Override
	public final Long rightPushAll(RedisKey key, T... values) {
		return delegate.rightPushAll(RedisKey.get(key), serializer.toArray(values));
	}

	@Override
	public Long rightPushAll(RedisKey key, Collection<T> values) {
		return delegate.rightPushAll(RedisKey.get(key), serializer.toList(values));
	}

	@Override
	public Long rightPushIfPresent(RedisKey key, T value) {
		return delegate.rightPushIfPresent(RedisKey.get(key), serializer.toValue(value));
	}

	@Override
	public Long rightPush(RedisKey key, T pivot, T value) {
		return delegate.rightPush(RedisKey.get(key), serializer.toValue(pivot), serializer.toValue(value));
	}

	@Override
	public void set(RedisKey key, long index, T value) {
		delegate.set(RedisKey.get(key), index, serializer.toValue(value));
	}

	/**
	 * Matching is by encoded string. count follows Redis LREM: 2 removes the first two matches
	 * from the head, -2 removes the last two, and 0 removes all of them.
	 */
	@Override
	public Long remove(RedisKey key, long count, Object value) {
		return delegate.remove(RedisKey.get(key), count, serializer.toValue(value));
	}

	@Override
	public T index(RedisKey key, long index) {
		return serializer.parseValueNullable(delegate.index(RedisKey.get(key), index));
	}

	@Override
	public T leftPop(RedisKey key) {
		return serializer.parseValueNullable(delegate.leftPop(RedisKey.get(key)));
	}

	/**
	 * This is a blocking pop: the delegate waits up to the timeout for an element and holds its
	 * connection while it waits.
	 */
	@Override
	public T leftPop(RedisKey key, long timeout, TimeUnit unit) {
		return serializer.parseValueNullable(delegate.leftPop(RedisKey.get(key), timeout, unit));
	}

	@Override
	public T rightPop(RedisKey key) {
		return serializer.parseValueNullable(delegate.rightPop(RedisKey.get(key)));
	}

	@Override
	public T rightPop(RedisKey key, long timeout, TimeUnit unit) {
		return serializer.parseValueNullable(delegate.rightPop(RedisKey.get(key), timeout, unit));
	}

	/**
	 * The element moves between the two lists as its stored string without being re-encoded; only
	 * the returned copy is decoded.
	 */
	@Override
	public T rightPopAndLeftPush(RedisKey sourceKey, RedisKey destinationKey) {
		return serializer.parseValueNullable(delegate.rightPopAndLeftPush(RedisKey.get(sourceKey), RedisKey.get(destinationKey)));
	}

	@Override
	public T rightPopAndLeftPush(RedisKey sourceKey, RedisKey destinationKey, long timeout, TimeUnit unit) {
		return serializer.parseValueNullable(delegate.rightPopAndLeftPush(RedisKey.get(sourceKey), RedisKey.get(destinationKey), timeout, unit));
	}

	/**
	 * Always throws IllegalStateException, so callers cannot reach a typed template through this
	 * adapter.
	 */
	@Override
	public RedisOperations<RedisKey, T> getOperations() {
		throw new IllegalStateException("不支持的操作");
	}
}
