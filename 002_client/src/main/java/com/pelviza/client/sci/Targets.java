package com.pelviza.client.sci;

import com.pelviza.commons.DeviceID;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;

/**
 * Targets defines the devices that a request is to be run against.
 */
public class Targets
{
    private final List<DeviceID> deviceIDs;
    private final List<String> tags;
    private final List<String> groups;
    private final boolean broadcast;

    private Targets(Builder builder)
    {
        // The builder's lists are taken as they are, not copied, so adding to the same builder
        // after build() also changes this instance.
        this.deviceIDs = builder.deviceIDs;
        this.tags = builder.tags;
        this.groups = builder.groups;
        // Built from explicit lists, an instance never broadcasts, even when all three lists are
        // empty.
        this.broadcast = false;
    }

    /**
     * Only allDevices() uses this; the lists stay empty because broadcast ignores them.
     */
    private Targets(boolean broadcast) {
        this.broadcast = broadcast;
        this.deviceIDs = new ArrayList<>();
        this.tags = new ArrayList<>();
        this.groups = new ArrayList<>();
    }

    /**
     * Creates a Targets instance that will broadcast to all devices.
     * 
     */
    public static Targets allDevices () {
        return new Targets(true);
    }

    /**
     * Creates a Targets instance for a list of device ids.
     *
     */
    public static Targets deviceList (Collection<DeviceID> deviceIDs) {
        return builder().addDeviceIDs(deviceIDs).build();
    }

    /**
     * Creates a Targets instance for a list of device ids.
     *
     */
    public static Targets deviceList (DeviceID... deviceIDs) {
        return builder().addDeviceIDs(Lists.newArrayList(deviceIDs)).build();
    }

    /**
     * Creates a Targets instance for a single device id.
     *
     */
    public static Targets singleDevice (DeviceID deviceID) {
        return builder().addDeviceID(deviceID).build();
    }

    /**
     * Creates a Targets instance for a single device group.
     *
     * @param groupName
     *      Group name of devices to target
     *
     */
    public static Targets singleDeviceGroup (String groupName) {
        return builder().addDeviceGroup(groupName).build();
    }

    /**
     * Creates a Targets instance for a single device tag.
     *
     * @param tagName
     *      Tag name of devices to target
     */
    public static Targets singleDeviceTag(String tagName) {
        return builder().addDeviceTag(tagName).build();
    }

    /**
     * Creates a new {@link Builder}
     *
     * @return
     *      new Builder
     */
    public static Builder builder()
    {
        return new Builder();
    }

    /**
     * Writes the targets as XML. A broadcast writes only a single device element with id "all" and
     * skips all lists. Otherwise device IDs come first, then tags, then groups, each in the order
     * they were added. With no targets at all the element is left empty.
     */
    Element asElement()
    {
        Element targetsElem = new Element("targets");

        if (broadcast) {
            Element devIdElem = new Element("device");
            devIdElem.addAttribute(new Attribute("id", "all"));
            targetsElem.appendChild(devIdElem);
        }
        else {
            for (DeviceID id : this.deviceIDs) {
                Element devIdElem = new Element("device");
                devIdElem.addAttribute(new Attribute("id", id.toString()));
                targetsElem.appendChild(devIdElem);
            }
            for (String tag : this.tags) {
                // Tags also use a "device" element, told apart from IDs only by the "tag"
                // attribute in place of "id".
                Element tagElem = new Element("device");
                tagElem.addAttribute(new Attribute("tag", tag));
                targetsElem.appendChild(tagElem);
            }
            for (String group : this.groups) {
                Element groupElem = new Element("group");
                groupElem.addAttribute(new Attribute("path", group));
                targetsElem.appendChild(groupElem);
            }
        }

        return targetsElem;
    }

    /**
     * Collects device IDs, tags and groups. Duplicates and null entries are kept as given, and a
     * null ID would fail in asElement() when toString() is called on it.
     */
    public static class Builder
    {
        private List<DeviceID> deviceIDs;
        private List<String> tags;
        private List<String> groups;

        private Builder() {
            this.deviceIDs = new ArrayList<>();
            this.tags = new ArrayList<>();
            this.groups = new ArrayList<>();
        }

        public Builder addDeviceIDs (Collection<DeviceID> deviceIDs) {
            // A null collection throws here rather than being treated as empty.
            this.deviceIDs.addAll(deviceIDs);
            return this;
        }

        public Builder addDeviceID (DeviceID deviceID) {
            this.deviceIDs.add(deviceID);
            return this;
        }

        public Builder addDeviceTag(String tagName) {
            this.tags.add(tagName);
            return this;
        }

        public Builder addDeviceGroup(String groupName) {
            this.groups.add(groupName);
            return this;
        }

        public Targets build () {
            return new Targets(this);
        }

    }
}
