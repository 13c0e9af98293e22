/*
 * Holds one JSON record as a mutable bean that Jackson 1.x fills through its public setters and
 * reads through its getters, with a static nested Capabilities bean for a fixed group of boolean
 * flags. Property names come from the accessor names, so the underscore spelling of an accessor
 * pair is the JSON key it binds. Unknown JSON keys are skipped on both the outer and the nested
 * type, so payloads with more keys than declared here still bind. Callers create an instance with
 * the no-argument or id-only constructor, set the values they need, and then compare or log it
 * through equals and toString. Instances share no state with each other.
 */
package com.pelviza.client.resource;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, Jackson skips any JSON key that has no matching setter or field instead
 * of throwing during deserialization, so a payload carrying keys this class does not declare still
 * binds and those keys are dropped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DevicesResource implements Serializable {

    /**
     * Fixed version id for Java serialization; keeping it unchanged lets previously serialized
     * instances be read back after compatible edits to the field list, while changing it makes
     * reading them fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8892491529026485742L;

    /**
     * Every field starts null, so an instance built through the single-argument constructor has
     * only this key set and every other value unset.
     */
    private String id;
    private String install_code;
    private String mac;
    private String serial_number;
    /**
     * Numeric values use the Long and Integer wrapper types, so a key missing from the JSON leaves
     * null, which stays distinguishable from zero; unboxing any of them into a primitive while it
     * is null throws NullPointerException.
     */
    private Long customer_id;
    private String connection_status;
    private String firmware_version;
    private String ip;
    private String public_ip;
    private String description;
    private String last_connect;
    private String last_disconnect;
    private String notes;
    private String group;
    private Long vendor_id;
    private String address;
    private String parent;
    private String restricted_status;
    /**
     * tags takes part in equals and toString, unlike add_tags and remove_tags below; setTags
     * stores the list reference it is given, so later changes to the caller's list show through
     * this object.
     */
    private List<String> tags;
    /**
     * add_tags and remove_tags have plain accessors but appear in neither equals nor toString, so
     * two instances that differ only in these lists compare equal and print the same.
     */
    private List<String> add_tags;
    private List<String> remove_tags;
    private String last_update;
    private String type;
    private String channels_uri;
    private String metrics_uri;
    private String management_uri;
    private String firmware_id;
    private String product_id;
    /**
     * Nested object of a type declared elsewhere; equals and toString delegate to that type's own
     * equals and toString, and a null value compares equal only to another null.
     */
    private Geoposition geoposition;
    private String name;
    private Integer error_status;
    private String error_message;
    private String contact;
    private String location;
    private String carrier;
    private Integer signal_strength;
    private Integer signal_quality;
    private Integer signal_percent;
    private String network;
    private String carrier2;
    private Integer signal_strength2;
    private Integer signal_quality2;
    private Integer signal_percent2;
    private String network2;
    private String health_status;
    private Integer alerts;
    private String ipsec_status;
    private String ipsec_status2;
    private String ipsec_status3;
    private String ipsec_status4;
    private String maintenance_mode;
    private String key;
    private String compliant;
    private String last_compliant;
    private String last_noncompliant;
    private String last_noncompliant_reason;
    /**
     * Nested flag bean defined below; equals compares it through Capabilities.equals, but toString
     * leaves it out, so differences in these flags are invisible in log output.
     */
    private Capabilities capabilities;
    private String cellular_modem_id;
    private String extended_address;
    private String firmware_status;
    private String connection_type;
    private String cellular_modem_version;
    private String cellular_modem2_version;
    private String in_maintenance_window;

    /**
     * Declared static so Jackson can instantiate it on its own, without an enclosing
     * DevicesResource; unknown keys inside the nested JSON object are skipped in the same way as
     * at the top level.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Capabilities {
        /**
         * Primitive booleans default to false, so a flag absent from the JSON reads back as false
         * and cannot be told apart from an explicit false.
         */
        private boolean cli_service_available;
        private boolean sm_compression_available;
        private boolean sm_pack_available;
        private boolean sm_battery_operated;
        private boolean sm_udp_enabled;
        private boolean sm_encryption_key_distribution_service_available;
        private boolean speedtest_available;
        private boolean modem_firmware_update_available;
        private boolean sms_enabled;

        /**
         * Boolean getters use the is prefix, which Jackson accepts for boolean properties;
         * together with the matching setter it binds the JSON key cli_service_available.
         */
        public boolean isCli_service_available() {
            return cli_service_available;
        }

        public void setCli_service_available(boolean cli_service_available) {
            this.cli_service_available = cli_service_available;
        }

        public boolean isSm_compression_available() {
            return sm_compression_available;
        }

        public void setSm_compression_available(boolean sm_compression_available) {
            this.sm_compression_available = sm_compression_available;
        }

        public boolean isSm_pack_available() {
            return sm_pack_available;
        }

        public void setSm_pack_available(boolean sm_pack_available) {
            this.sm_pack_available = sm_pack_available;
        }

        public boolean isSm_battery_operated() {
            return sm_battery_operated;
        }

        public void setSm_battery_operated(boolean sm_battery_operated) {
            this.sm_battery_operated = sm_battery_operated;
        }

        public boolean isSm_udp_enabled() {
            return sm_udp_enabled;
        }

        public void setSm_udp_enabled(boolean sm_udp_enabled) {
            this.sm_udp_enabled = sm_udp_enabled;
        }

        public boolean isSm_encryption_key_distribution_service_available() {
            return sm_encryption_key_distribution_service_available;
        }

        public void setSm_encryption_key_distribution_service_available(boolean sm_encryption_key_distribution_service_available) {
            this.sm_encryption_key_distribution_service_available = sm_encryption_key_distribution_service_available;
        }

        public boolean isSpeedtest_available() {
            return speedtest_available;
        }

        public void setSpeedtest_available(boolean speedtest_available) {
            this.speedtest_available = speedtest_available;
        }

        public boolean isModem_firmware_update_available() {
            return modem_firmware_update_available;
        }

        public void setModem_firmware_update_available(boolean modem_firmware_update_available) {
            this.modem_firmware_update_available = modem_firmware_update_available;
        }

        public boolean isSms_enabled() {
            return sms_enabled;
        }

        public void setSms_enabled(boolean sms_enabled) {
            this.sms_enabled = sms_enabled;
        }

        /**
         * Hashes exactly the nine flags that equals compares, so two Capabilities objects that are
         * equal always produce the same hash code.
         */
        @Override
        public int hashCode() {
            // Objects.hash boxes each boolean and combines them in argument order; this order
            // differs from the declaration order, which changes the resulting number but keeps it
            // consistent with equals.
            return Objects.hash(cli_service_available, modem_firmware_update_available, sm_battery_operated,
                    sm_compression_available, sm_encryption_key_distribution_service_available, sm_pack_available,
                    sm_udp_enabled, sms_enabled, speedtest_available);
        }

        @Override
        public boolean equals(Object obj) {
            // The identity check returns at once when an object is compared with itself.
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing getClass rather than using instanceof means a subclass instance never
            // equals a plain Capabilities, which keeps the relation symmetric.
            if (getClass() != obj.getClass())
                return false;
            // The cast cannot fail here because the class check above has already matched.
            Capabilities other = (Capabilities) obj;
            // Compares all nine flags with ==, which is correct for primitives; the && chain stops
            // at the first mismatch. Example: two objects that differ only in sms_enabled are
            // unequal.
            return cli_service_available == other.cli_service_available
                    && modem_firmware_update_available == other.modem_firmware_update_available
                    && sm_battery_operated == other.sm_battery_operated
                    && sm_compression_available == other.sm_compression_available
                    && sm_encryption_key_distribution_service_available == other.sm_encryption_key_distribution_service_available
                    && sm_pack_available == other.sm_pack_available && sm_udp_enabled == other.sm_udp_enabled
                    && sms_enabled == other.sms_enabled && speedtest_available == other.speedtest_available;
        }

        @Override
        public String toString() {
            // Prints all nine flags in declaration order for logging; nothing in this class parses
            // this text back.
            return "Capabilities [cli_service_available=" + cli_service_available + ", sm_compression_available="
                    + sm_compression_available + ", sm_pack_available=" + sm_pack_available + ", sm_battery_operated="
                    + sm_battery_operated + ", sm_udp_enabled=" + sm_udp_enabled
                    + ", sm_encryption_key_distribution_service_available="
                    + sm_encryption_key_distribution_service_available + ", speedtest_available=" + speedtest_available
                    + ", modem_firmware_update_available=" + modem_firmware_update_available + ", sms_enabled="
                    + sms_enabled + "]";
        }
    }

    /**
     * Jackson needs a no-argument constructor to create the object before it calls the setters
     * during deserialization.
     */
    public DevicesResource() {
    }

    /**
     * Convenience constructor that sets only id; capabilities stays null here rather than becoming
     * an all-false Capabilities.
     */
    public DevicesResource(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Jackson 1.x derives the property name from an accessor by dropping the get or set prefix and
     * lowercasing the first letter, so getInstall_code and setInstall_code bind the JSON key
     * install_code.
     */
    public String getInstall_code() {
        return install_code;
    }

    public void setInstall_code(String install_code) {
        this.install_code = install_code;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public Long getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(Long customer_id) {
        this.customer_id = customer_id;
    }

    public String getConnection_status() {
        return connection_status;
    }

    public void setConnection_status(String connection_status) {
        this.connection_status = connection_status;
    }

    public String getConnection_type() {
        return connection_type;
    }

    public String getLast_connect() {
        return last_connect;
    }

    public String getCellular_modem_version() {
        return cellular_modem_version;
    }

    public void setCellular_modem_version(String cellular_modem_version) {
        this.cellular_modem_version = cellular_modem_version;
    }

    public String getCellular_modem2_version() {
        return cellular_modem2_version;
    }

    public void setCellular_modem2_version2(String cellular_modem2_version2) {
        this.cellular_modem2_version = cellular_modem2_version2;
    }

    public void setLast_connect(String last_connect) {
        this.last_connect = last_connect;
    }

    public String getLast_disconnect() {
        return last_disconnect;
    }

    public void setLast_disconnect(String last_disconnect) {
        this.last_disconnect = last_disconnect;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getFirmware_version() {
        return firmware_version;
    }

    public void setFirmware_version(String firmware_version) {
        this.firmware_version = firmware_version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPublic_ip() {
        return public_ip;
    }

    public void setPublic_ip(String public_ip) {
        this.public_ip = public_ip;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getVendor_id() {
        return vendor_id;
    }

    public void setVendor_id(Long vendor_id) {
        this.vendor_id = vendor_id;
    }

    public String getRestricted_status() {
        return restricted_status;
    }

    public void setRestricted_status(String restricted_status) {
        this.restricted_status = restricted_status;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it also changes this object and
     * the result of equals.
     */
    public List<String> getTags() {
        return tags;
    }

    /**
     * Returns this so that calls can be chained, for example new
     * DevicesResource("x").setTags(list).setGeoposition(pos).
     */
    public DevicesResource setTags(List<String> tags) {
        this.tags = tags;
        return this;
    }

    public List<String> getAdd_tags() {
        return add_tags;
    }

    public void setAdd_tags(List<String> add_tags) {
        this.add_tags = add_tags;
    }

    public List<String> getRemove_tags() {
        return remove_tags;
    }

    public void setRemove_tags(List<String> remove_tags) {
        this.remove_tags = remove_tags;
    }

    public String getLast_update() {
        return last_update;
    }

    public void setLast_update(String last_update) {
        this.last_update = last_update;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChannels_uri() {
        return channels_uri;
    }

    public void setChannels_uri(String channels_uri) {
        this.channels_uri = channels_uri;
    }

    public String getMetrics_uri() {
        return metrics_uri;
    }

    public void setMetrics_uri(String metrics_uri) {
        this.metrics_uri = metrics_uri;
    }

    public String getManagement_uri() {
        return management_uri;
    }

    public void setManagement_uri(String management_uri) {
        this.management_uri = management_uri;
    }

    public Geoposition getGeoposition() {
        return geoposition;
    }

    /**
     * Chainable in the same way as setTags, returning this after storing the reference.
     */
    public DevicesResource setGeoposition(Geoposition geoposition) {
        this.geoposition = geoposition;
        return this;
    }

    public String getFirmware_id() {
        return firmware_id;
    }

    public void setFirmware_id(String firmware_id) {
        this.firmware_id = firmware_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getError_status() {
        return error_status;
    }

    public void setError_status(Integer error_status) {
        this.error_status = error_status;
    }

    public String getError_message() {
        return error_message;
    }

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public Integer getSignal_strength() {
        return signal_strength;
    }

    public void setSignal_strength(Integer signal_strength) {
        this.signal_strength = signal_strength;
    }

    public Integer getSignal_quality() {
        return signal_quality;
    }

    public void setSignal_quality(Integer signal_quality) {
        this.signal_quality = signal_quality;
    }

    public Integer getSignal_percent() {
        return signal_percent;
    }

    public void setSignal_percent(Integer signal_percent) {
        this.signal_percent = signal_percent;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getCarrier2() {
        return carrier2;
    }

    public void setCarrier2(String carrier2) {
        this.carrier2 = carrier2;
    }

    public Integer getSignal_strength2() {
        return signal_strength2;
    }

    public void setSignal_strength2(Integer signal_strength2) {
        this.signal_strength2 = signal_strength2;
    }

    public Integer getSignal_quality2() {
        return signal_quality2;
    }

    public void setSignal_quality2(Integer signal_quality2) {
        this.signal_quality2 = signal_quality2;
    }

    public Integer getSignal_percent2() {
        return signal_percent2;
    }

    public void setSignal_percent2(Integer signal_percent2) {
        this.signal_percent2 = signal_percent2;
    }

    public String getNetwork2() {
        return network2;
    }

    public void setNetwork2(String network2) {
        this.network2 = network2;
    }

    public void setHealth_status(String health_status) {
        this.health_status = health_status;
    }

    public String getHealth_status() {
        return health_status;
    }

    public String getFirmware_status() {
        return firmware_status;
    }

    public void setFirmware_status(String firmware_status) {
        this.firmware_status = firmware_status;
    }

    public Integer getAlerts() {
        return alerts;
    }

    public void setAlerts(Integer alerts) {
        this.alerts = alerts;
    }

    public String getIpsec_status() {
        return ipsec_status;
    }

    public void setIpsec_status(String ipsec_status) {
        this.ipsec_status = ipsec_status;
    }

    public String getIpsec_status2() {
        return ipsec_status2;
    }

    public void setIpsec_status2(String ipsec_status2) {
        this.ipsec_status2 = ipsec_status2;
    }

    public String getIpsec_status3() {
        return ipsec_status3;
    }

    public void setIpsec_status3(String ipsec_status3) {
        this.ipsec_status3 = ipsec_status3;
    }

    public String getIpsec_status4() {
        return ipsec_status4;
    }

    public void setIpsec_status4(String ipsec_status4) {
        this.ipsec_status4 = ipsec_status4;
    }

    public String getMaintenance_mode() {
        return maintenance_mode;
    }

    public void setMaintenance_mode(String maintenance_mode) {
        this.maintenance_mode = maintenance_mode;
    }

    public String getIn_maintenance_window() {
        return in_maintenance_window;
    }

    public void setIn_maintenance_window(String in_maintenance_window) {
        this.in_maintenance_window = in_maintenance_window;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCompliant() {
        return compliant;
    }

    public void setCompliant(String compliant) {
        this.compliant = compliant;
    }

    public String getLast_compliant() {
        return last_compliant;
    }

    public void setLast_compliant(String last_compliant) {
        this.last_compliant = last_compliant;
    }

    public String getLast_noncompliant() {
        return last_noncompliant;
    }

    public void setLast_noncompliant(String last_noncompliant) {
        this.last_noncompliant = last_noncompliant;
    }

    public String getLast_noncompliant_reason() {
        return last_noncompliant_reason;
    }

    public void setLast_noncompliant_reason(String last_noncompliant_reason) {
        this.last_noncompliant_reason = last_noncompliant_reason;
    }

    /**
     * Returns null when the JSON had no capabilities object or when the instance came from a
     * constructor, because nothing here creates a default Capabilities.
     */
    public Capabilities getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(Capabilities capabilities) {
        this.capabilities = capabilities;
    }

    public String getCellular_modem_id() {
        return cellular_modem_id;
    }

    public void setCellular_modem_id(String cellular_modem_id) {
        this.cellular_modem_id = cellular_modem_id;
    }

    public String getExtended_address() {
        return extended_address;
    }

    public void setExtended_address(String extended_address) {
        this.extended_address = extended_address;
    }

    /**
     * Equality is decided field by field with Objects.equals, which treats two nulls as equal and
     * otherwise calls the first value's equals.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check returns at once when an instance is compared with itself.
        if (this == o) return true;
        // The getClass comparison keeps a subclass from matching, and the null test runs first so
        // getClass is never called on null.
        if (o == null || getClass() != o.getClass()) return false;
        DevicesResource that = (DevicesResource) o;
        // Every instance field except add_tags and remove_tags is compared. Example: two instances
        // with id "a" and every other field null are equal; setting mac to "m" on only one makes
        // them unequal, while setting add_tags on only one does not.
        return Objects.equals(id, that.id) && Objects.equals(install_code, that.install_code) && Objects.equals(mac, that.mac) && Objects.equals(serial_number, that.serial_number) && Objects.equals(customer_id, that.customer_id) && Objects.equals(connection_status, that.connection_status) && Objects.equals(firmware_version, that.firmware_version) && Objects.equals(ip, that.ip) && Objects.equals(public_ip, that.public_ip) && Objects.equals(description, that.description) && Objects.equals(last_connect, that.last_connect) && Objects.equals(last_disconnect, that.last_disconnect) && Objects.equals(notes, that.notes) && Objects.equals(group, that.group) && Objects.equals(vendor_id, that.vendor_id) && Objects.equals(address, that.address) && Objects.equals(parent, that.parent) && Objects.equals(restricted_status, that.restricted_status) && Objects.equals(tags, that.tags) && Objects.equals(last_update, that.last_update) && Objects.equals(type, that.type) && Objects.equals(channels_uri, that.channels_uri) && Objects.equals(metrics_uri, that.metrics_uri) && Objects.equals(management_uri, that.management_uri) && Objects.equals(firmware_id, that.firmware_id) && Objects.equals(product_id, that.product_id) && Objects.equals(geoposition, that.geoposition) && Objects.equals(name, that.name) && Objects.equals(error_status, that.error_status) && Objects.equals(error_message, that.error_message) && Objects.equals(contact, that.contact) && Objects.equals(location, that.location) && Objects.equals(carrier, that.carrier) && Objects.equals(signal_strength, that.signal_strength) && Objects.equals(signal_quality, that.signal_quality) && Objects.equals(signal_percent, that.signal_percent) && Objects.equals(network, that.network) && Objects.equals(carrier2, that.carrier2) && Objects.equals(signal_strength2, that.signal_strength2) && Objects.equals(signal_quality2, that.signal_quality2) && Objects.equals(signal_percent2, that.signal_percent2) && Objects.equals(network2, that.network2) && Objects.equals(health_status, that.health_status) && Objects.equals(firmware_status, that.firmware_status) && Objects.equals(alerts, that.alerts) && Objects.equals(ipsec_status, that.ipsec_status) && Objects.equals(ipsec_status2, that.ipsec_status2) && Objects.equals(ipsec_status3, that.ipsec_status3) && Objects.equals(ipsec_status4, that.ipsec_status4) && Objects.equals(maintenance_mode, that.maintenance_mode) && Objects.equals(key, that.key) && Objects.equals(compliant, that.compliant) && Objects.equals(last_compliant, that.last_compliant) && Objects.equals(last_noncompliant, that.last_noncompliant) && Objects.equals(capabilities, that.capabilities) && Objects.equals(cellular_modem_id, that.cellular_modem_id) && Objects.equals(last_noncompliant_reason, that.last_noncompliant_reason) && Objects.equals(extended_address, that.extended_address) && Objects.equals(connection_type, that.connection_type) && Objects.equals(cellular_modem_version, that.cellular_modem_version) && Objects.equals(cellular_modem2_version, that.cellular_modem2_version) && Objects.equals(in_maintenance_window, that.in_maintenance_window);
    }

    @Override
    public String toString() {
        // Most string values are wrapped in single quotes, while numbers, lists and nested objects
        // are not, so a null string prints as 'null' and a null number as null; for example new
        // DevicesResource("7") prints as DevicesResource{id='7', install_code='null', and so on,
        // and add_tags, remove_tags and capabilities are left out.
        return "DevicesResource{" +
                "id='" + id + '\'' +
                ", install_code='" + install_code + '\'' +
                ", mac='" + mac + '\'' +
                ", serial_number='" + serial_number + '\'' +
                ", customer_id=" + customer_id +
                ", connection_status='" + connection_status + '\'' +
                ", connection_type='" + connection_type + '\'' +
                ", firmware_version='" + firmware_version + '\'' +
                ", ip='" + ip + '\'' +
                ", public_ip='" + public_ip + '\'' +
                ", description='" + description + '\'' +
                ", last_connect='" + last_connect + '\'' +
                ", last_disconnect='" + last_disconnect + '\'' +
                ", notes='" + notes + '\'' +
                ", group='" + group + '\'' +
                ", vendor_id=" + vendor_id +
                ", address='" + address + '\'' +
                ", parent='" + parent + '\'' +
                ", restricted_status='" + restricted_status + '\'' +
                ", tags=" + tags +
                ", last_update='" + last_update + '\'' +
                ", type='" + type + '\'' +
                ", channels_uri='" + channels_uri + '\'' +
                ", metrics_uri='" + metrics_uri + '\'' +
                ", management_uri='" + management_uri + '\'' +
                ", firmware_id='" + firmware_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", geoposition=" + geoposition +
                ", name='" + name + '\'' +
                ", error_status=" + error_status +
                ", error_message='" + error_message + '\'' +
                ", contact='" + contact + '\'' +
                ", location='" + location + '\'' +
                ", carrier='" + carrier + '\'' +
                ", signal_strength=" + signal_strength +
                ", signal_quality=" + signal_quality +
                ", signal_percent=" + signal_percent +
                ", network='" + network + '\'' +
                ", carrier2='" + carrier2 + '\'' +
                ", signal_strength2=" + signal_strength2 +
                ", signal_quality2=" + signal_quality2 +
                ", signal_percent2=" + signal_percent2 +
                ", network2='" + network2 + '\'' +
                ", health_status='" + health_status + '\'' +
                ", firmware_status='" + firmware_status + '\'' +
                ", alerts=" + alerts +
                ", ipsec_status='" + ipsec_status + '\'' +
                ", ipsec_status2='" + ipsec_status2 + '\'' +
                ", ipsec_status3='" + ipsec_status3 + '\'' +
                ", ipsec_status4='" + ipsec_status4 + '\'' +
                ", maintenance_mode='" + maintenance_mode + '\'' +
                ", key='" + key + '\'' +
                ", compliant=" + compliant +
                ", last_compliant='" + last_compliant + '\'' +
                ", last_noncompliant='" + last_noncompliant + '\'' +
                ", last_noncompliant_reason='" + last_noncompliant_reason + '\'' +
                ", cellular_modem_id='" + cellular_modem_id + '\'' +
                ", extended_address='" + extended_address + '\'' +
                ", cellular_modem_version='" + cellular_modem_version + '\'' +
                ", cellular_modem2_version='" + cellular_modem2_version + '\'' +
                ", in_maintenance_window='" + in_maintenance_window + '\'' +
                '}';
    }
}
