/*
 * Checks that a key is its pattern filled with the arguments in order, that the batch get
 * overloads keep order and duplicates, and that a mismatched argument fails only when the key
 * string is built.
 */
package com.zw.pluginmodules.redis.constant;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zw.pluginmodules.redis.core.RedisKey;

import java.util.Arrays;
import java.util.IllegalFormatException;

import org.junit.jupiter.api.Test;

class RedisKeysTest {

    @Test
    void keysReadAsTheirPatternFilledWithTheArgumentsInOrder() {
        RedisKey key = RedisKeys.MONITOR_LAST_LOCATION_INFO.of("client", 7L);
        assertEquals("POSITION_INFO:client:7", key.get());
        assertEquals("POSITION_INFO:client:7", RedisKey.get(key));
        assertEquals("delayed_message", RedisKeys.DELAYED_MESSAGE.of().get());
        // The array order follows the argument order, not the ids.
        assertArrayEquals(new String[]{"user:2", "user:1"}, RedisKey.get(RedisKeys.USER.of(2), RedisKeys.USER.of(1)));
        assertEquals(Arrays.asList("user:3", "user:1", "user:3", "user:2"), RedisKey.get(Arrays.asList(
                RedisKeys.USER.of(3), RedisKeys.USER.of(1), RedisKeys.USER.of(3), RedisKeys.USER.of(2))));
    }

    @Test
    void aStringForPercentDFailsWhenTheKeyIsBuilt() {
        // of() accepts the wrong type; the IllegalFormatException comes from get() or build(),
        // which both format the pattern.
        RedisKey key = RedisKeys.USER.of("abc");
        assertThrows(IllegalFormatException.class, key::get);
        assertThrows(IllegalFormatException.class, () -> RedisKeys.USER.build("abc"));
    }
}
