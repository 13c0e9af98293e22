package com.pelviza.client.resource;

/**
 * Request to scan devices against a configuration now (configs/v1/scan_now): the configuration and
 * the devices, groups or tags to scan.
 */
public class ConfigTriggerResource {

    private Long config_id;
    private TargetsResource targets;

    public Long getConfig_id() {
        return config_id;
    }

    public void setConfig_id(Long config_id) {
        this.config_id = config_id;
    }

    public TargetsResource getTargets() {
        return targets;
    }

    public void setTargets(TargetsResource targets) {
        this.targets = targets;
    }
}
