/*
 * Registers a RedisHelper and six template beans, all built on the one JedisConnectionFactory bean
 * that Spring injects into each factory method. The class is applied only when RedisOperations is
 * on the classpath, binds Spring Boot's RedisProperties, and scans the util package for further
 * components. Each template bean is built the same way: create it with new, give it the connection
 * factory, call afterPropertiesSet by hand, and return it.
 */
package com.zw.pluginmodules.redis;

import com.zw.pluginmodules.redis.core.RedisHelper;
import com.zw.pluginmodules.redis.template.RedisTemplateFifteen;
import com.zw.pluginmodules.redis.template.RedisTemplateFour;
import com.zw.pluginmodules.redis.template.RedisTemplateOne;
import com.zw.pluginmodules.redis.template.RedisTemplateThree;
import com.zw.pluginmodules.redis.template.RedisTemplateTwo;
import com.zw.pluginmodules.redis.template.RedisTemplateZero;

import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.data.redis.RedisProperties;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisOperations;

@Configuration
@ConditionalOnClass({RedisOperations.class})
@EnableConfigurationProperties(RedisProperties.class)
@AutoConfigureAfter(JedisConnectionFactory.class)
@ComponentScan("com.zw.pluginmodules.redis.util")
public class ZwRedisTemplateAutoConfiguration {

    // One connection factory instance is shared: the helper and every template below receive the
    // same bean, and the helper asks it for a fresh connection on each call.
    @Bean
    public RedisHelper redisHelper(JedisConnectionFactory factory) {
        return new RedisHelper(factory);
    }

    @Bean
    public RedisTemplateZero redisTemplateZero(JedisConnectionFactory factory) {

        RedisTemplateZero template = new RedisTemplateZero();
        // The factory is set before afterPropertiesSet, so anything the template checks or builds
        // during initialisation already sees its connection.
        template.setConnectionFactory(factory);
        template.afterPropertiesSet();
        return template;
    }

    @Bean
    public RedisTemplateOne redisTemplateOne(JedisConnectionFactory factory) {

        // Same three steps as the template above; only the type differs, and each template is a
        // separate bean.
        RedisTemplateOne template = new RedisTemplateOne();
        template.setConnectionFactory(factory);
        template.afterPropertiesSet();
        return template;
    }

    @Bean
    public RedisTemplateTwo redisTemplateTwo(JedisConnectionFactory factory) {

        RedisTemplateTwo template = new RedisTemplateTwo();
        template.setConnectionFactory(factory);
        template.afterPropertiesSet();
        return template;
    }

    @Bean
    public RedisTemplateThree redisTemplateThree(JedisConnectionFactory factory) {

        RedisTemplateThree template = new RedisTemplateThree();
        template.setConnectionFactory(factory);
        template.afterPropertiesSet();
        return template;
    }

    @Bean
    public RedisTemplateFour redisTemplateFour(JedisConnectionFactory factory) {

        RedisTemplateFour template = new RedisTemplateFour();
        template.setConnectionFactory(factory);
        template.afterPropertiesSet();
        return template;
    }

    @Bean
    public RedisTemplateFifteen redisTemplateFifteen(JedisConnectionFactory factory) {

        // Same steps again; all six templates and the helper end up sharing the single factory
        // passed in here.
        RedisTemplateFifteen template = new RedisTemplateFifteen();
        template.setConnectionFactory(factory);
        template.afterPropertiesSet();
        return template;
    }

}
