/*
 * Reads each monitored object's last location and online status from Redis through
 * RedisTemplateFifteen, with every key scoped by the configured client id. Last-location records
 * sit in one hash whose key key() caches and rebuilds when the client id changes. Location info
 * strings and status records use one value key per object, built fresh on each call. Batch methods
 * build their keys, fetch them in a single multiGet, and most drop absent entries before
 * returning.
 */
package com.zw.pluginmodules.redis.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zw.pluginmodules.redis.constant.RedisKeys;
import com.zw.pluginmodules.redis.core.RedisKey;
import com.zw.pluginmodules.redis.dto.LastLocation;
import com.zw.pluginmodules.redis.template.RedisTemplateFifteen;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 监控对象位置及在线状态的读取
 */
@Component
public class LocationHelper
{
    private final RedisTemplateFifteen redisTemplateFifteen;

    private final PAASClientProperty paasClientProperty;

    /**
     * Both cache fields are read and written only inside the synchronized key(), so they always
     * change together.
     */
    private String cachedClientId;
    private RedisKey cachedKey;


    /**
     * 构造器
     */
    public LocationHelper(RedisTemplateFifteen redisTemplateFifteen,
                          PAASClientProperty paasClientProperty) {
        this.redisTemplateFifteen = redisTemplateFifteen;
        this.paasClientProperty = paasClientProperty;
    }

    /**
     * Bound from the paas.interaction prefix. Its clientId scopes every Redis key this helper
     * reads.
     */
    @Component
    @ConfigurationProperties("paas.interaction")
    public static class PAASClientProperty {

        private String clientId;

        public void setClientId(String clientId) {
            this.clientId = clientId;
        }

        public String getClientId() {
            return clientId;
        }
    }

    private synchronized RedisKey key() {
        String clientId = paasClientProperty.getClientId();
        // The hash key is rebuilt only when the configured client id changes, so a refreshed
        // property takes effect on the next call. The two cache fields are updated under the lock.
        if (!Objects.equals(cachedClientId, clientId)) {
            cachedKey = RedisKey.of(RedisKeys.MONITOR_LAST_LOCATION, clientId);
            cachedClientId = clientId;
        }

        return cachedKey;
    }

    /**
     * 获取监控对象最后一条位置信息
     */
    public Optional<LastLocation> lastLocation(Long monitoringObjectId) {
        // One hash-field lookup keyed by the object id. An absent field gives an empty Optional
        // rather than null.
        return Optional.ofNullable(redisTemplateFifteen.opsForHash(Long.class, LastLocation.class).get(key(), monitoringObjectId));
    }

    /**
     * 获取监控对象的列表最后一条位置信息
     */
    public Map<Long, LastLocation> lastLocations(Collection<Long> monitoringObjectIds) {
        // multiGet returns one slot per requested id, with null where no record exists. Those
        // nulls are filtered out, and each map key comes from the stored record's monitor id. The
        // same id passed twice yields duplicate keys, and toMap then throws IllegalStateException.
        List<LastLocation> lastLocationInfos = redisTemplateFifteen.opsForHash(Long.class, LastLocation.class).multiGet(key(), monitoringObjectIds);
        return lastLocationInfos
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(LastLocation::getMonitorId, Function.identity()));
    }

    public Map<Long, String> lastLocationsAddress(Collection<Long> monitoringObjectIds) {
        List<LastLocation> lastLocationInfos = redisTemplateFifteen.opsForHash(Long.class, LastLocation.class).multiGet(key(), monitoringObjectIds);
        return lastLocationInfos
                .stream()
                .filter(Objects::nonNull)
                .collect(Collectors.toMap(LastLocation::getMonitorId, e -> e.getLongitude() + "," + e.getLatitude()));
    }

    /**
     * 获取监控对象最后一条位置信息
     */
    public String lastLocationInfo(Long monitoringObjectId) {
       // This uses a separate per-object value key, not the cached hash key. It reads the client
       // id on every call and gives null when the key is missing.
       return redisTemplateFifteen.opsForValue(String.class).get(RedisKey.of(RedisKeys.MONITOR_LAST_LOCATION_INFO,
               paasClientProperty.getClientId(), monitoringObjectId));
    }

    /**
     * 获取监控对象的列表最后一条位置信息
     */
    public List<String> lastLocationInfos(Collection<Long> monitoringObjectIds) {
        List<RedisKey> list = new ArrayList<>();
        monitoringObjectIds.forEach(id -> list.add(RedisKey.of(RedisKeys.MONITOR_LAST_LOCATION_INFO, paasClientProperty.getClientId(), id)));
        // The result follows the collection's iteration order and keeps null for missing keys.
        // Unlike lastLocations, nothing is filtered, so callers must handle nulls.
        return redisTemplateFifteen.opsForValue(String.class).multiGet(list);
    }

    /**
     * 有状态记录的监控对象视为在线，返回其监控对象id
     */
    public Set<Long> getOnlineMonitorId(Collection<Long> monitoringObjectIds) {

        Set<Long> onlineMonitorSet = new HashSet<>();

        List<RedisKey> list = new ArrayList<>();
        monitoringObjectIds.forEach(id -> list.add(RedisKey.of(RedisKeys.MONITOR_STATUS, paasClientProperty.getClientId(), id)));
        List<String> monitorStatusInfos = redisTemplateFifteen.opsForValue(String.class).multiGet(list);

        for (String monitorStatusStr : monitorStatusInfos) {
            // Missing or blank status values mean the object is offline, so it is skipped.
            if (StringUtils.isBlank(monitorStatusStr)) {
                continue;
            }
            JSONObject desc = JSON.parseObject(monitorStatusStr).getJSONObject("desc");
            // The id comes from the stored JSON, not the request, e.g. {"desc":{"monitorId":5}}
            // adds 5. The set removes duplicates.
            Long monitorId = desc.getLong("monitorId");
            onlineMonitorSet.add(monitorId);
        }

        return onlineMonitorSet;
    }
}
