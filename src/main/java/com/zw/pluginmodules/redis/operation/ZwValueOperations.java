/*
 * Adapts a Spring Data Redis ValueOperations that works on String keys and String values so it can
 * be used with RedisKey keys and typed values of T. Writes encode T with the shared serializer,
 * and reads decode the returned string or list. Counter, append, substring and bit operations
 * bypass the serializer and act on the raw stored string. Map writes build a String-to-String map
 * first and then hand it to the delegate in one call.
 */
package com.zw.pluginmodules.redis.operation;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.data.redis.connection.BitFieldSubCommands;
import org.springframework.data.redis.core.RedisOperations;
import org.springframework.data.redis.core.ValueOperations;

/**
 * value
 *
 */
@Slf4j
@RequiredArgsConstructor
public class ZwValueOperations<T> implements ValueOperations<RedisKey, T> {

	/**
	 * Performs the Redis string commands; it only ever receives keys already converted by
	 * RedisKey.get.
	 */
	private final ValueOperations<String, String> delegate;

	private final JsonValueSerializer<T> serializer;

	@Override
	public void set(RedisKey key, T t) {
		delegate.set(RedisKey.get(key), serializer.toValue(t));
	}

	@Override
	public void set(RedisKey key, T t, long timeout, TimeUnit unit) {
		delegate.set(RedisKey.get(key), serializer.toValue(t), timeout, unit);
	}

	@Override
	public Boolean setIfAbsent(RedisKey key, T t) {
		return delegate.setIfAbsent(RedisKey.get(key), serializer.toValue(t));
	}

	@Override
	public Boolean setIfAbsent(RedisKey key, T t, long timeout, TimeUnit unit) {
		return delegate.setIfAbsent(RedisKey.get(key), serializer.toValue(t), timeout, unit);
	}

	@Override
	public Boolean setIfPresent(RedisKey key, T t) {
		return delegate.setIfPresent(RedisKey.get(key), serializer.toValue(t));
	}

	@Override
	public Boolean setIfPresent(RedisKey key, T t, long timeout, TimeUnit unit) {
		return delegate.setIfPresent(RedisKey.get(key), serializer.toValue(t), timeout, unit);
	}

	@Override
	public void multiSet(Map<? extends RedisKey, ? extends T> map) {
		// Collectors.toMap throws IllegalStateException when two RedisKeys convert to the same
		// string, so the whole batch fails before anything is written.
		Map<? extends String, String> stringMap = map.entrySet().stream()
			.collect(Collectors.toMap(entry -> RedisKey.get(entry.getKey()), entry -> serializer.toValue(entry.getValue())));
		delegate.multiSet(stringMap);
	}

	@Override
	public Boolean multiSetIfAbsent(Map<? extends RedisKey, ? extends T> map) {
		Map<? extends String, String> stringMap = map.entrySet().stream()
			.collect(Collectors.toMap(entry -> RedisKey.get(entry.getKey()), entry -> serializer.toValue(entry.getValue())));
		// The delegate applies the map in one call, so the result is false when any key already
		// exists and nothing is written in that case.
		return delegate.multiSetIfAbsent(stringMap);
	}

	@Override
	public T get(Object key) {
		// The key is cast to RedisKey, so passing any other type throws ClassCastException before
		// Redis is contacted.
		return serializer.parseValueNullable(delegate.get(RedisKey.get((RedisKey) key)));
	}

	@Override
	public T getAndSet(RedisKey key, T value) {
		// Writes the encoded new value and decodes the previous stored string that the delegate
		// returns.
		return serializer.parseValueNullable(delegate.getAndSet(RedisKey.get(key), serializer.toValue(value)));
	}

	@Override
	public List<T> multiGet(Collection<RedisKey> keys) {
		// Values come back in the same order as the keys, and the list is decoded in that order.
		return serializer.parseListNullable(delegate.multiGet(RedisKey.get(keys)));
	}

	@Override
	public Long increment(RedisKey key) {
		// Increment and decrement act on the raw stored string, so they only succeed when that
		// string is a number Redis can parse.
		return delegate.increment(RedisKey.get(key));
	}

	@Override
	public Long increment(RedisKey key, long value) {
		return delegate.increment(RedisKey.get(key), value);
	}

	@Override
	public Double increment(RedisKey key, double value) {
		return delegate.increment(RedisKey.get(key), value);
	}

	@Override
	public Long decrement(RedisKey key) {
		return delegate.decrement(RedisKey.get(key));
	}

	@Override
	public Long decrement(RedisKey key, long value) {
		return delegate.decrement(RedisKey.get(key), value);
	}

	@Override
	public Integer append(RedisKey key, String value) {
		// The text is appended as is, without encoding, so the stored string becomes the old
		// content followed by value.
		return delegate.append(RedisKey.get(key), value);
	}

	@Override
	public String get(RedisKey key, long start, long end) {
		// Returns a raw substring of the stored string with inclusive offsets; it is not decoded,
		// because a fragment of an encoded value may not parse as T.
		return delegate.get(RedisKey.get(key), start, end);
	}

	@Override
	public void set(RedisKey key, T value, long offset) {
		// Overwrites the stored string starting at offset with the encoded value, leaving the
		// bytes before the offset as they were.
		delegate.set(RedisKey.get(key), serializer.toValue(value), offset);
	}

	@Override
	public Long size(RedisKey key) {
		return delegate.size(RedisKey.get(key));
	}

	@Override
	public Boolean setBit(RedisKey key, long offset, boolean value) {
		// Sets a single bit of the raw stored string and returns the bit's previous value.
		return delegate.setBit(RedisKey.get(key), offset, value);
	}

	@Override
	public Boolean getBit(RedisKey key, long offset) {
		return delegate.getBit(RedisKey.get(key), offset);
	}

	@Override
	public List<Long> bitField(RedisKey key, BitFieldSubCommands subCommands) {
		return delegate.bitField(RedisKey.get(key), subCommands);
	}

	@Override
	public RedisOperations<RedisKey, T> getOperations() {
		throw new IllegalStateException("不支持的操作");
	}

	@Override
	public void set(RedisKey key, T value, Duration timeout) {
		delegate.set(RedisKey.get(key), serializer.toValue(value), timeout);
	}

	@Override
	public Boolean setIfAbsent(RedisKey key, T value, Duration timeout) {
		return delegate.setIfAbsent(RedisKey.get(key), serializer.toValue(value), timeout);
	}

	@Override
	public Boolean setIfPresent(RedisKey key, T value, Duration timeout) {
		return delegate.setIfPresent(RedisKey.get(key), serializer.toValue(value), timeout);
	}
}
