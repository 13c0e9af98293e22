/*
 * Stand-in for the outside com.pelviza.edpsim library, which can't be had: a device-side data
 * service callback, with the definition of a registered target and its payload types.
 */
package com.pelviza.edpsim;

public interface EdpDeviceCallback {

    /**
     * Payload type of a target, by the name used in the payloadType attribute.
     */
    enum PayloadType {
        BINARY("binary", false),
        TEXT("text", false),
        JSON("json", true),
        XML("xml", true);

        private final String externalName;
        private final boolean schema;

        PayloadType(String externalName, boolean schema) {
            this.externalName = externalName;
            this.schema = schema;
        }

        public boolean hasSchema() {
            return schema;
        }

        /**
         * @throws IllegalArgumentException for a name that no type has
         */
        public static PayloadType fromExternalName(String name) {
            for (PayloadType t : values()) {
                if (t.externalName.equalsIgnoreCase(name)) {
                    return t;
                }
            }
            throw new IllegalArgumentException("Unknown payload type: " + name);
        }
    }

    /**
     * A target: its name, payload type, schema (or null) and the callback that serves it.
     */
    final class Definition {

        /** For definitions with no callback behind them. */
        public static final EdpDeviceCallback NULL_CALLBACK = new EdpDeviceCallback() {
        };

        private final EdpDeviceCallback callback;
        private final String name;
        private final PayloadType payloadType;
        private final String schema;

        public Definition(EdpDeviceCallback callback, String name, PayloadType payloadType, String schema) {
            this.callback = callback;
            this.name = name;
            this.payloadType = payloadType;
            this.schema = schema;
        }

        public String getName() {
            return name;
        }

        public PayloadType getPayloadType() {
            return payloadType;
        }

        public String getSchema() {
            return schema;
        }

        @Override
        public String toString() {
            return "Definition [name=" + name + ", payloadType=" + payloadType + ", schema=" + schema + "]";
        }
    }
}
