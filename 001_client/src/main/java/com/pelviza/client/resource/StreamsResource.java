/*
 * Holds a data stream record as a mutable, Java-serializable bean whose field names use snake case
 * directly. It keeps the stream and device identity, the current value with its type and units,
 * three time strings, a history link, a list of forwards, and ttl values. setId and setDescription
 * return this, so those two calls can be chained; the other setters return void. equals and
 * hashCode cover all fifteen fields, and toString prints them with string values in quotes.
 */
package com.pelviza.client.resource;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * This resource is used to model a data stream.
 *
 */
public class StreamsResource implements Serializable {

    /**
     * A fixed serialization id keeps streams written with this class readable after compatible
     * changes to its fields.
     */
    private static final long serialVersionUID = -1936660950421543316L;

    /**
     * All values start null until set. Numbers are boxed Longs, so a missing customer_id, ttl or
     * rollup_ttl stays null and is not read as 0.
     */
    private String id;
    private String device_id;
    private String extended_address;
    private String last_update; //Time when stream was updated
    private String type;
    private String value;
    private String server_timestamp; //Time when data was ingested
    private String timestamp; //Optional data timestamp
    private String history_uri;
    /**
     * Holds the caller's list reference as given, so changes made after setForwards affect equals
     * and hashCode.
     */
    private List<String> forwards;
    private Long customer_id;
    private String units;
    private String description;
    private Long ttl;
    private Long rollup_ttl;

    public StreamsResource() {
    }

    /**
     * Gets the stream id
     *
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the {@code id}
     *
     * @param id Stream id
     */
    public StreamsResource setId(String id) {
        this.id = id;
        return this;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getServer_timestamp() {
        return server_timestamp;
    }

    public void setServer_timestamp(String server_timestamp) {
        this.server_timestamp = server_timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getHistory_uri() {
        return history_uri;
    }

    public void setHistory_uri(String history_uri) {
        this.history_uri = history_uri;
    }

    public List<String> getForwards() {
        return forwards;
    }

    public void setForwards(List<String> forwards) {
        this.forwards = forwards;
    }

    public Long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Long customer_id) {
        this.customer_id = customer_id;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public String getDescription() {

        return description;
    }

    /**
     * Like setId, returns this for chaining.
     */
    public StreamsResource setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Static, so it returns the class constant and is not a per-instance property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public Long getTtl() {
        return ttl;
    }

    public void setTtl(Long ttl) {
        this.ttl = ttl;
    }


    public Long getRollup_ttl() {
        return rollup_ttl;
    }

    public void setRollup_ttl(Long rollup_ttl) {
        this.rollup_ttl = rollup_ttl;
    }


    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getExtended_address() {
        return extended_address;
    }

    public void setExtended_address(String extended_address) {
        this.extended_address = extended_address;
    }

    /**
     * Requires an exact class match and all fifteen fields equal under Objects.equals, where two
     * nulls count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StreamsResource that = (StreamsResource) o;
        return Objects.equals(id, that.id) && Objects.equals(device_id, that.device_id) && Objects.equals(extended_address, that.extended_address) && Objects.equals(last_update, that.last_update) && Objects.equals(type, that.type) && Objects.equals(value, that.value) && Objects.equals(server_timestamp, that.server_timestamp) && Objects.equals(timestamp, that.timestamp) && Objects.equals(history_uri, that.history_uri) && Objects.equals(forwards, that.forwards) && Objects.equals(customer_id, that.customer_id) && Objects.equals(units, that.units) && Objects.equals(description, that.description) && Objects.equals(ttl, that.ttl) && Objects.equals(rollup_ttl, that.rollup_ttl);
    }

    /**
     * Hashes the same fifteen fields in the same order as equals, so equal streams give equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, device_id, extended_address, last_update, type, value, server_timestamp, timestamp, history_uri, forwards, customer_id, units, description, ttl, rollup_ttl);
    }

    /**
     * Quotes string fields but prints forwards and the Long fields bare, so a null string shows as
     * 'null' and a null number as null.
     */
    @Override
    public String toString() {
        return "StreamsResource{" +
                "id='" + id + '\'' +
                ", device_id='" + device_id + '\'' +
                ", extended_address='" + extended_address + '\'' +
                ", last_update='" + last_update + '\'' +
                ", type='" + type + '\'' +
                ", value='" + value + '\'' +
                ", server_timestamp='" + server_timestamp + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", history_uri='" + history_uri + '\'' +
                ", forwards=" + forwards +
                ", customer_id=" + customer_id +
                ", units='" + units + '\'' +
                ", description='" + description + '\'' +
                ", ttl=" + ttl +
                ", rollup_ttl=" + rollup_ttl +
                '}';
    }
}
