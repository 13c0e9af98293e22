/*
 * Extends the ConfigResource data holder with three compliance tallies and folds them into
 * equality, hashing and the debug string. The counts start null and only become non-null through
 * their int setters. Jackson drops null or empty properties on output and skips unknown ones on
 * input, so a payload without counts still maps and serializes without them.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Objects;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfigWithComplianceResource extends ConfigResource {
    /**
     * Boxed so that an unset count stays null and, under NON_EMPTY, is left out of JSON rather
     * than written as 0.
     */
    private Integer compliant_count;
    private Integer non_compliant_count;
    private Integer compliance_unknown_count;

    public Integer getCompliant_count() {
        return compliant_count;
    }

    /**
     * Takes a primitive int, so a caller cannot pass null here; once a count is set, it cannot be
     * cleared back to null through this class.
     */
    public void setCompliant_count(int compliant_count) {
        this.compliant_count = compliant_count;
    }

    public Integer getNon_compliant_count() {
        return non_compliant_count;
    }

    public void setNon_compliant_count(int non_compliant_count) {
        this.non_compliant_count = non_compliant_count;
    }

    public Integer getCompliance_unknown_count() {
        return compliance_unknown_count;
    }

    public void setCompliance_unknown_count(int compliance_unknown_count) {
        this.compliance_unknown_count = compliance_unknown_count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact class match rather than instanceof, so a plain ConfigResource with identical
        // inherited fields is never equal to an instance of this subclass.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ConfigWithComplianceResource that = (ConfigWithComplianceResource) o;
        return Objects.equals(compliant_count, that.compliant_count) &&
                Objects.equals(non_compliant_count, that.non_compliant_count) &&
                Objects.equals(compliance_unknown_count, that.compliance_unknown_count);
    }

    @Override
    public int hashCode() {
        // Mixes the parent hash with the three counts so that objects equal under equals get equal
        // hashes; null counts contribute 0 through Objects.hash.
        return Objects.hash(super.hashCode(), compliant_count, non_compliant_count, compliance_unknown_count);
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly, so they must stay visible to subclasses; renaming
        // one in ConfigResource breaks this method.
        return "ConfigWithComplianceResource{" +
                ", id=" + id +
                ", customer_id=" + customer_id +
                ", name='" + name + '\'' +
                ", compliant_count=" + compliant_count +
                ", non_compliant_count=" + non_compliant_count +
                ", compliance_unknown_count=" + compliance_unknown_count +
                ", enabled=" + enabled +
                ", alert=" + alert +
                ", scan_settings=" + scan_settings +
                ", scan_files=" + scan_files +
                ", created=" + created +
                ", last_update=" + last_update +
                ", description='" + description + '\'' +
                ", vendor_id=" + vendor_id +
                ", type='" + type + '\'' +
                ", firmware_version='" + firmware_version + '\'' +
                ", remediate=" + remediate +
                ", scan_frequency='" + scan_frequency + '\'' +
                ", firmware_file='" + firmware_file + '\'' +
                ", device_fileset='" + device_fileset + '\'' +
                ", groups=" + groups +
                ", last_scan=" + last_scan +
                ", on_remediate=" + on_remediate +
                '}';
    }
}
