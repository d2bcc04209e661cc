/*
 * Serves as the Spring Boot application that the tests boot. When run, it takes a monitor id, a
 * longitude and a latitude from its arguments, stores them as a LastLocation in the client's hash
 * through the database-15 template, and reads the record back through LocationHelper.
 */
package com.zw.pluginmodules.redis.example;

import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.dto.LastLocation;
import com.zw.pluginmodules.redis.template.RedisTemplateFifteen;
import com.zw.pluginmodules.redis.util.LocationHelper;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例: 应用引入本模块后, 写入一个监控对象的最后位置并通过LocationHelper读回.
 * 参数: 监控对象id 经度 纬度
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        // Fewer than three arguments, or non-numeric values, throw here before any context starts.
        Long monitorId = Long.valueOf(args[0]);
        LastLocation location = new LastLocation();
        location.setMonitorId(monitorId);
        location.setLongitude(Double.valueOf(args[1]));
        location.setLatitude(Double.valueOf(args[2]));

        // try-with-resources closes the context once both lines are printed.
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class)) {
            String clientId = context.getBean(LocationHelper.PAASClientProperty.class).getClientId();
            RedisKey key = RedisKey.of(RedisKeys.MONITOR_LAST_LOCATION, clientId);
            context.getBean(RedisTemplateFifteen.class).opsForHash(Long.class, LastLocation.class)
                    .put(key, monitorId, location);
            System.out.println("stored " + location + " in " + key.get() + " of database 15");
            System.out.println("read back " + context.getBean(LocationHelper.class).lastLocation(monitorId).orElse(null));
        }
    }
}
