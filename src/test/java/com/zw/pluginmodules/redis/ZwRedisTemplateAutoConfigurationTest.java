/*
 * Boots the example application and checks two things: the module's helpers and the six database
 * templates are beans, and each template reads and writes only its own Redis database, while
 * RedisHelper picks the database by index.
 */
package com.zw.pluginmodules.redis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.example.ExampleApplication;
import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.template.RedisTemplateFifteen;
import com.zw.pluginmodules.redis.template.RedisTemplateFour;
import com.zw.pluginmodules.redis.template.RedisTemplateOne;
import com.zw.pluginmodules.redis.template.RedisTemplateThree;
import com.zw.pluginmodules.redis.template.RedisTemplateTwo;
import com.zw.pluginmodules.redis.template.RedisTemplateZero;
import com.zw.pluginmodules.redis.template.ZwRedisTemplate;
import com.zw.pluginmodules.redis.util.LocationHelper;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisCallback;

@SpringBootTest(classes = ExampleApplication.class)
class ZwRedisTemplateAutoConfigurationTest {

    @Autowired
    private ApplicationContext context;

    @Test
    void contextHoldsTheModulesBeansWithTheClientIdBound() {
        for (Class<?> type : Arrays.asList(RedisHelper.class, RedisTemplateZero.class, RedisTemplateOne.class,
                RedisTemplateTwo.class, RedisTemplateThree.class, RedisTemplateFour.class,
                RedisTemplateFifteen.class, LocationHelper.class)) {
            assertNotNull(context.getBean(type));
        }
        // The bound client id must read example-client, which is the value LocationHelperTest puts
        // into its keys.
        assertEquals("example-client", context.getBean(LocationHelper.PAASClientProperty.class).getClientId());
    }

    @Test
    void eachTemplateWritesToItsOwnDatabaseOnly() {
        // Insertion order ties each database index to its template, so the writes and the reads
        // walk the same sequence 0, 1, 2, 3, 4, 15.
        Map<Integer, ZwRedisTemplate> templates = new LinkedHashMap<>();
        templates.put(0, context.getBean(RedisTemplateZero.class));
        templates.put(1, context.getBean(RedisTemplateOne.class));
        templates.put(2, context.getBean(RedisTemplateTwo.class));
        templates.put(3, context.getBean(RedisTemplateThree.class));
        templates.put(4, context.getBean(RedisTemplateFour.class));
        templates.put(15, context.getBean(RedisTemplateFifteen.class));
        // All databases use one key: if two templates shared a database, the later write would
        // overwrite the earlier one, and db15 would be read back where db4 was expected.
        RedisKey key = RedisKeys.DELAYED_MESSAGE.of();
        // Flushing first leaves only what this test writes.
        templates.values().forEach(template -> template.execute((RedisCallback<Object>) connection -> {
            connection.flushDb();
            return null;
        }));

        templates.forEach((db, template) -> template.opsForValue(String.class).set(key, "db" + db));

        RedisHelper redisHelper = context.getBean(RedisHelper.class);
        // Reading through RedisHelper with the plain index checks each template against a second
        // path to the same database.
        templates.keySet().forEach(db -> assertEquals("db" + db, redisHelper.getString(db, key)));
    }
}
