/*
 * Pairs each alarm kind with a label that AlarmClient.AlarmBuilder.create puts into its almtName
 * condition to find the matching alarm template, and fromName maps a label back to its constant.
 */
package com.pelviza.client.alarm;

/**
 * Used for getting predefined AlarmTemplates when creating Alarms
 *
 * @see AlarmClient.AlarmBuilder#create()
 */
public enum AlarmType {
    /**
     * Labels must equal the server's template names exactly, because create matches almtName
     * against them literally.
     */
    DEVICE_OFFLINE("Device Offline"),
    XBEE_OFFLINE("XBeeNode Offline"),
    DEVICE_EXCESSIVE_DISCONNECTS("Device Excessive Disconnects"),
    XBEE_EXCESSIVE_DEACTIVATIONS("XBeeNode Excessive Deactivations"),
    DIA_CHANNEL_DATAPOINT_CONDITION("Dia channel data point condition match"),
    SMART_ENERGY_DATAPOINT_CONDITION("Smart energy data point condition match"),
    SUBSCRIPTION_USAGE("Subscription Usage"),
    DATAPOINT_CONDITION("DataPoint condition"),
    MISSING_DATAPOINT("Missing DataPoint"),
    MISSING_DIA_CHANNEL_DATAPOINT("Missing DiaChannel DataPoint"),
    MISSING_SMART_ENERGY_DATAPOINT("Missing Smart Energy DataPoint"),
    DATAPOINT_ON_CHANGE("DataPoint On Change"),
    DEVICE_NAME_ON_CHANGE("Device Name On Change");

    private final String label;

    AlarmType(String label){
        this.label = label;
    }

    public String getName(){
        return this.label;
    }

    /**
     * Scans values() with case-sensitive equals; a null or unmatched label returns null, e.g.
     * "device offline" gives null.
     */
    public static AlarmType fromName(String label){
        if (label == null) {
            return null;
        }

        for (AlarmType type : AlarmType.values())
            if (type.getName().equals(label))
                return type;
        return null;
    }
}
