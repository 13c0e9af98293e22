/*
 * Lists SCI operations, each with a distinct numeric id and the XML element name used for it.
 * Several element names repeat: the RCI, descriptor, SMS, SAT and SM UDP requests all use
 * send_message. Only the id therefore identifies an operation, and fromID resolves it through a
 * map built once when the enum loads.
 */
package com.pelviza.client.sci;

import java.util.HashMap;
import java.util.Map;

public enum SciOperation {
    RCI_REQUEST(0, "send_message"),
    UPDATE_FIRMWARE(1, "update_firmware"),
    DISCONNECT(2, "disconnect"),
    REDIRECT(3, "redirect"),
    QUERY_FIRMWARE_TARGETS(4, "query_firmware_targets"),
    DESCRIPTOR_REQUEST(5, "send_message"),
    PROXIED_REQUEST(6, "request_proxy"),
    FIRMWARE_FACILITY_RESET(7, "firmware_facility_reset"),
    RAW_EDP(8, "send_raw_edp"),
    SMS_REQUEST(9, "send_message"),
    FILE_SYSTEM_SERVICE(10, "file_system"),
    DATA_SERVICE_REQUEST(11, "data_service"),
    REBOOT(12, "reboot"),
    SAT_REQUEST(13, "send_message"),
    RESTRICTION_STATUS_CHANGE(14, "restriction_status_change"),
    SM_UDP_REQUEST(15, "send_message"),
    REFRESH_DESCRIPTOR(16, "refresh_descriptors"),
    PING_REQUEST(17, "ping"),
    CLI_REQUEST(18, "cli"),
    SM_KEY_DISTRIBUTION(19, "rotate_sm_encryption_key");

    /**
     * Filled by the static block below. Because the ids are distinct, each key maps back to
     * exactly one constant, so fromID(17) gives PING_REQUEST.
     */
    private final static Map<Integer, SciOperation> idMap = new HashMap<Integer, SciOperation>();
    static {
        for (SciOperation type : SciOperation.values()) {
            idMap.put(type.getID(), type);
        }
    }
    private final int id;
    private final String str;

    private SciOperation(int id, String str) {
        this.id = id;
        this.str = str;
    }

    public int getID() {
        return this.id;
    }

    public String getElementName() {
        return this.str;
    }

    /**
     * Returns null for an id with no constant, such as 20.
     */
    public static SciOperation fromID(int id) {
        return idMap.get(id);
    }
}
