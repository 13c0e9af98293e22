/*
 * Carries one config-settings record between JSON and Java: four plain fields plus a settings
 * value that is read as any JSON node, stored as its compact JSON text, and written back out
 * unquoted through @JsonRawValue. Null or empty values are left out when serializing.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRawValue;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigSettingsResource {

    private Long id;
    private Integer customer_id;
    private String key_value;
    private String key_type;
    /**
     * Writing emits this text as-is, so it must already be valid JSON; for example
     * {"settings":{"a":1}} read in gives the text {"a":1}, which is written back as a nested
     * object rather than the escaped string "{\"a\":1}".
     */
    @JsonRawValue
    private String settings;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Integer customer_id) {
        this.customer_id = customer_id;
    }

    public String getKey_value() {
        return key_value;
    }

    public void setKey_value(String key_value) {
        this.key_value = key_value;
    }

    public String getKey_type() {
        return key_type;
    }

    public void setKey_type(String key_type) {
        this.key_type = key_type;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    // Incoming JSON object is kept as its raw text
    @JsonProperty ("settings")
    private void unpackSettings(JsonNode settings) {
        this.settings=settings.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass instance never equals this one.
        if (o == null || getClass() != o.getClass()) return false;
        ConfigSettingsResource that = (ConfigSettingsResource) o;
        // settings is compared as text, so JSON that differs only in spacing or key order counts
        // as unequal.
        return Objects.equals(id, that.id) && Objects.equals(customer_id, that.customer_id) && Objects.equals(key_value, that.key_value) && Objects.equals(key_type, that.key_type) && Objects.equals(settings, that.settings);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(id, customer_id, key_value, key_type, settings);
    }

    @Override
    public String toString() {
        return "ConfigSettingsResource{" +
                "id=" + id +
                ", customer_id=" + customer_id +
                ", key_type='" + key_type + '\'' +
                ", key_value='" + key_value + '\'' +
                ", settings='" + settings + '\'' +
                '}';
    }
}
