package com.pelviza.client.device;

import com.pelviza.client.BadStatusException;
import com.pelviza.client.OffsetParameters;
import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.OffsetGetResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.ws.DeviceCoreWsClient;
import com.pelviza.commons.DeviceID;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.HttpResponse;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstracts DeviceCoreResourceAPI into something that is less restrictive
 * and more succinct.  Target applications *should* use this class
 * to manage devices in C2.
 */
public class DeviceClient {

    /**
     * Every device operation in this class goes through this web service client.
     */
    private final DeviceCoreWsClient deviceCore;

    private static Logger log = LoggerFactory.getLogger(DeviceClient.class);

    public DeviceClient(DeviceCoreWsClient deviceCore) {
        this.deviceCore = deviceCore;
    }

    /**
     * Retrieves a {@link Device} by its unique ID.
     *
     * @return The Device, or null if not found.
     */
    public Device getDevice(DeviceID deviceID) {
        // The lookup is a condition on devConnectwareId, and only the first match is kept.
        DeviceCoreResource dev = this.deviceCore.getFirst(newDeviceIdParam(deviceID));
        if (dev != null) {
            return new Device(dev);
        } else {
            return null;
        }
    }

    public Device getDevice(int resourceID) {
        DeviceCoreResource dev = this.deviceCore.getFirst(resourceID);
        if (dev != null) {
            return new Device(dev);
        } else {
            return null;
        }
    }

    /**
     * Provisions a device by DeviceID.
     *
     * @see #provisionDevice(Device, FutureCallback)
     * @return A Future.
     */
    public Future<HttpResponse> provisionDevice(DeviceID deviceID, FutureCallback<HttpResponse> callback) {
        return provisionDevice(new Device(deviceID), callback);
    }

    /**
     * Provisions a device, providing the response in a callback.
     *
     * @return A {@link Future} holding the {@link HttpResponse}.
     */
    public Future<HttpResponse> provisionDevice(final Device device, final FutureCallback<HttpResponse> callback) {
        return this.deviceCore.createAsync(device.getDeviceCoreResource(), callback);
    }

    public Future<HttpResponse> provisionDeviceIds(Collection<DeviceID> deviceIds, final FutureCallback<HttpResponse> callback) {
        List<Device> devices = new ArrayList<Device>(deviceIds.size());
        for (DeviceID deviceId : deviceIds) {
            devices.add(new Device(deviceId));
        }
        return provisionDevices(devices, callback);
    }

    public Future<HttpResponse> provisionDevices(Collection<Device> devices, final FutureCallback<HttpResponse> callback) {
        List<DeviceCoreResource> deviceResources = new ArrayList<DeviceCoreResource>(devices.size());
        for (Device device : devices) {
            deviceResources.add(device.getDeviceCoreResource());
        }
        return this.deviceCore.createBulkAsync(deviceResources, callback);
    }

    /**
     * Provisions a single device given a device ID
     */
    public int provisionDevice(DeviceID deviceID, boolean asExternalUser) {
        return provisionDevice(new Device(deviceID), asExternalUser);
    }
    
    /**
     * This overload provisions as a regular user, while provisionDevice(Device) provisions as an
     * external user.
     */
    public int provisionDevice(DeviceID deviceID) {
        return provisionDevice(deviceID, false);
    }

    /**
     * Provisions a single device given a vendor id
     */
    public int provisionDevice(long vendorId, String grpPath) {
        // The long goes to the provision ID constructor, so vendorId here becomes the provision
        // ID, not dvVendorId.
        Device device = new Device(vendorId);
        device.getDeviceCoreResource().setGrpPath(grpPath);
        return provisionDevice(device);
    }

    /**
     * Provisions a single device given a vendor id and a restricted status
     */
    public int provisionDevice(long vendorId, String grpPath, short restriction) {
        Device device = new Device(vendorId);
        device.getDeviceCoreResource().setGrpPath(grpPath);
        device.getDeviceCoreResource().setDpRestrictedStatus(restriction);
        return provisionDevice(device);
    }

    /**
     * Provisions a single device given a device ID
     */
    public int provisionDevice(DeviceID deviceID, String grpPath,
            String primaryTagName) {
        Device device = new Device(deviceID);
        device.getDeviceCoreResource().setGrpPath(grpPath);
        device.getDeviceCoreResource().setDpTags(primaryTagName);
        return provisionDevice(device);
    }

    /**
     * Provisions a single device given a Device object which contains all its provisioning attributes,
     * as an external user.
     */
    public int provisionDevice(Device device) {
        return provisionDevice(device, true);
    }

    /**
     * Provisions a single device given a Device object which contains all its provisioning attributes.
     */
    public int provisionDevice(Device device, boolean asExternalUser) {
        CreateResponse<Integer> response = null;
        if (asExternalUser) {
            response = deviceCore.createAsExternalUser(device.getDeviceCoreResource());
        }
        else {
            response = deviceCore.create(device.getDeviceCoreResource());
        }
        // Gives the ID from the create response.
        return response.getID();
    }

    /**
     * Provisions {@code count} devices asynchronously. A random DeviceID will be
     * generated for each device.  Group, vendorId and deviceType are left unset.
     *
     * @param count The number of devices to create.
     * @return A Future holding the provisioned devices and their responses.
     */
    public Future<List<Pair<Device, HttpResponse>>> provisionInBulk(final int count)
            throws InterruptedException, ExecutionException {
        return provisionInBulk(count, null, null, null);
    }

    /**
     * Provisions {@code count} devices asynchronously. A random DeviceID will be
     * generated for each device.
     *
     * @param count The number of devices to create.
     * @return A Future holding the provisioned devices and their responses.
     */
    public Future<List<Pair<Device, HttpResponse>>> provisionInBulk(final int count,
                                                                    final String group,
                                                                    final Long vendorId,
                                                                    final String deviceType)
            throws InterruptedException, ExecutionException {
        return provisionInBulk(count, group, vendorId, deviceType, null);
    }

    /**
     * Provisions {@code count} devices asynchronously. A random DeviceID will be
     * generated for each device.
     *
     * @param count The number of devices to create.
     * @return A Future holding the provisioned devices and their responses.
     */
    public Future<List<Pair<Device, HttpResponse>>> provisionInBulk(final int count,
                                                                    final String group,
                                                                    final Long vendorId,
                                                                    final String deviceType,
                                                                    final Integer targetCstId)
            throws InterruptedException, ExecutionException {
        List<Device> devices = new ArrayList<Device>(count);
        for (int i = 0; i < count; i++) {
            Device device = new Device(DeviceID.random());
            if (group != null) {
                device.assignToGroup(group);
            }
            if (vendorId != null) {
                device.setVendorId(vendorId);
            }
            if (deviceType != null) {
                device.setDeviceType(deviceType);
            }
            if (targetCstId != null) {
                device.setCstId(targetCstId);
            }
            devices.add(device);
        }

        return provisionInBulk(devices);
    }

    /**
     * Provisions {@code count} devices asynchronously.  DeviceIDs will be generated
     * in order, starting with the DeviceID provided.
     *
     * @param count      The number of devices to create.
     * @param startingId The DeviceID to start provisioning at.
     * @return A Future holding the provisioned devices and their responses.
     */
    public Future<List<Pair<Device, HttpResponse>>> provisionInBulk(final DeviceID startingId, final int count)
            throws InterruptedException, ExecutionException {
        List<Device> devicesToProvision = new ArrayList<Device>(count);
        // Starts from a copy made from the starting ID's bytes, and next() then gives each
        // following ID, so count 3 yields the start and its next two IDs.
        DeviceID device = DeviceID.from(startingId.getBytes());
        for (int i = 0; i < count; i++) {
            devicesToProvision.add(new Device(device));
            device = device.next();
        }

        return provisionInBulk(devicesToProvision);
    }

    /**
     * The returned future fails as a whole if any single device fails or is cancelled, because
     * Futures.allAsList fails on the first failed input.
     */
    public Future<List<Pair<Device, HttpResponse>>> provisionInBulk(List<Device> devices)
            throws InterruptedException, ExecutionException {
        // Limit concurrent provisioned requests to C2.
        final Semaphore sem = new Semaphore(20);
        Collection<ListenableFuture<Pair<Device, HttpResponse>>> futures = new ArrayList<ListenableFuture<Pair<Device, HttpResponse>>>(devices.size());
        for (final Device device : devices) {
            // Blocks the calling thread once 20 requests are outstanding, and continues only when
            // a callback releases a permit.
            sem.acquire();
            final SettableFuture<Pair<Device, HttpResponse>> future = SettableFuture.create();
            provisionDevice(device, new FutureCallback<HttpResponse>() {
                @Override
                public void completed(final HttpResponse result) {
                    // Every callback path releases its permit first, or the loop would stall for
                    // good after 20 failures.
                    sem.release();

                    // Only 201 Created counts as success; the error body is read into the message
                    // and the entity is then always consumed.
                    if (result.getStatusLine().getStatusCode() != 201) {
                        try {
                            String payload = EntityUtils.toString(result.getEntity());
                            future.setException(new Exception("Failed to provision " +
                                    device.getDeviceID() + " reason: " + payload));
                        } catch (Exception e) {
                            future.setException(e);
                        } finally {
                            EntityUtils.consumeQuietly(result.getEntity());
                        }

                        return;
                    }

                    future.set(Pair.of(device, result));
                }

                @Override
                public void failed(Exception ex) {
                    sem.release();
                    future.setException(ex);
                }

                @Override
                public void cancelled() {
                    sem.release();
                    future.setException(new Exception("Cancelled."));
                }
            });

            futures.add(future);
        }

        return Futures.allAsList(futures);
    }

    /**
     * Retrieves {@code count} devices from C2, provisioning devices with
     * random DeviceIDs if not enough exist.
     * <p>
     * This method blocks.  Bulk provisioning is attempted up to 3 times.
     *
     * @param count The number of devices to retrieve.
     * @return The set of DeviceIDs to use.
     */
    public Set<DeviceID> ensureProvisioned(final int count) throws InterruptedException, ExecutionException {
        return ensureProvisioned(count, null, null, null);
    }

    /**
     * Retrieves {@code count} devices from C2, provisioning devices with
     * random DeviceIDs if not enough exist.
     * <p>
     * This method blocks.  Bulk provisioning is attempted up to 3 times.
     *
     * @param count The number of devices to retrieve.
     * @return The set of DeviceIDs to use.
     */
    public Set<DeviceID> ensureProvisioned(final int count,
                                           final String group)
            throws InterruptedException, ExecutionException {
        return ensureProvisioned(count, group, null, null);
    }

    /**
     * Retrieves {@code count} devices from C2, provisioning devices with
     * random DeviceIDs if not enough exist.
     * <p>
     * This method blocks.  Bulk provisioning is attempted up to 3 times.
     *
     * @param count The number of devices to retrieve.
     * @return The set of DeviceIDs to use.
     */
    public Set<DeviceID> ensureProvisioned(final int count,
                                           final String group,
                                           final Long vendorId,
                                           final String deviceType)
            throws InterruptedException, ExecutionException {
        return ensureProvisioned(count, group, vendorId, deviceType, null);
    }

    /**
     * Retrieves {@code count} devices from C2, provisioning devices with
     * random DeviceIDs if not enough exist.
     * <p>
     * This method blocks.  Bulk provisioning is attempted up to 3 times.
     *
     * @param count The number of devices to retrieve.
     * @return The set of DeviceIDs to use.
     */
    public Set<DeviceID> ensureProvisioned(final int count,
                                           final String group,
                                           final Long vendorId,
                                           final String deviceType,
                                           final Integer targetCstId)
            throws InterruptedException, ExecutionException {
        // A TreeSet keeps the IDs sorted and drops duplicates, so repeated IDs across pages are
        // counted once.
        Set<DeviceID> deviceIds = new TreeSet<DeviceID>();

        // The page size equals count, so one page is usually enough.
        OffsetParameters params = new OffsetParameters().size(count);

        StringBuffer condition = new StringBuffer();
        if (group != null) {
            // Values are quoted as they are, so a quote inside a value changes the condition.
            condition.append("grpPath='" + group + "'");
        }
        if (vendorId != null) {
            if (condition.length() > 0) {
                condition.append(" and ");
            }
            condition.append("dvVendorId='" + vendorId + "'");
        }
        if (deviceType != null) {
            if (condition.length() > 0) {
                condition.append(" and ");
            }
            condition.append("dpDeviceType='" + deviceType + "'");
        }

        if (targetCstId != null) {
            if (condition.length() > 0) {
                condition.append(" and ");
            }
            condition.append("cstId='" + targetCstId + "'");
        }
        if (condition.length() > 0) {
            params = params.condition(condition.toString());
        }

        ResultSet<DeviceCoreResource> result = deviceCore.getList(params);
        GetResponse<DeviceCoreResource> response = result.getNextPage();
        // Stops on the first empty page or once enough IDs are collected; the result can go past
        // count when a page holds more IDs than were still needed.
        while (deviceIds.size() < count && response.getResultSize() > 0) {
            for (DeviceCoreResource deviceCore : response.getResources()) {
                deviceIds.add(DeviceID.from(deviceCore.getDevConnectwareId()));
            }

            if (deviceIds.size() >= count) {
                break;
            }

            response = result.getNextPage();
        }

        if (deviceIds.size() < count) {
            int toProvision = count - deviceIds.size();
            log.info("Retrieved " + deviceIds.size() + " devices, provisioning " + toProvision + " more.");
            // Only for a group with no devices yet, where one device is created alone before the
            // parallel bulk requests.
            if (group != null && deviceIds.size() == 0) {
                log.info("Priming group {} with 1 device to avoid parallel device provisioning error with new groups.", group);
                Device device = new Device(DeviceID.random());
                if (group != null) {
                    device.assignToGroup(group);
                }
                if (vendorId != null) {
                    device.setVendorId(vendorId);
                }
                if (deviceType != null) {
                    device.setDeviceType(deviceType);
                }
                if (targetCstId != null) {
                    device.setCstId(targetCstId);
                }

                // A failure here throws out of the method, since the synchronous create is not
                // retried.
                provisionDevice(device);
                deviceIds.add(device.getDeviceID());

                toProvision--;
            }

            // At most three bulk rounds, each one asking only for the devices still missing.
            for (int i = 1; i <= 3 && toProvision != 0; i++) {
                log.info("Attempt " + i + " to provision " + toProvision + " devices.");
                Future<List<Pair<Device, HttpResponse>>> f = provisionInBulk(toProvision, group, vendorId, deviceType, targetCstId);
                final long minWait = 60000L;
                // About 333 ms per device with a one-minute floor, so count 300 gives 99900 ms,
                // while count 100 gives 33300 ms and so waits 60000 ms.
                final long calcWait = (count * 333);
                try {
                    // If any device fails, get throws ExecutionException; like a timeout, it
                    // moves on to the next attempt.
                    Collection<Pair<Device, HttpResponse>> pairs = f.get(calcWait > minWait ? calcWait : minWait, TimeUnit.MILLISECONDS);
                    for (Pair<Device, HttpResponse> pair : pairs) {
                        if (pair.getRight().getStatusLine().getStatusCode() < 300) {
                            deviceIds.add(pair.getLeft().getDeviceID());
                            toProvision--;
                        }
                    }
                } catch (TimeoutException e) {
                    log.warn("Timeout while provisioning devices.", e);
                } catch (ExecutionException e) {
                    log.warn("Failure while provisioning devices.", e);
                }
            }

            // Ends the method with an InterruptedException when it is still short after the
            // retries.
            if (deviceIds.size() < count) {
                throw new InterruptedException("Could not provision enough devices after 3 attempts.  " +
                        "Was able to retrieve " + deviceIds.size() + "/" + count + " devices.");
            }
        }

        return deviceIds;
    }

    public void updateDevice(Device device) {
        DeviceCoreResource dev = device.getDeviceCoreResource();
        this.deviceCore.update(dev);
    }

    public void removeDevice(final DeviceID deviceID) {
        this.deviceCore.delete(newDeviceIdParam(deviceID));
    }

    public void removeDevice(final int devId) {
        this.deviceCore.delete(devId);
    }

    public void removeDevicesByParent(final DeviceID parentDeviceID) {
        // Deletes every device whose devParent equals the given ID's string form.
        OffsetParameters parentParam = new OffsetParameters().condition("devParent='" + parentDeviceID +"'");
        this.deviceCore.delete(parentParam);
    }

    /**
     * Removes a device.
     *
     * @return A Future.
     */
    public Future<HttpResponse> removeDevice(final DeviceID deviceId, final FutureCallback<HttpResponse> callback) {
        return this.deviceCore.deleteAsync(newDeviceIdParam(deviceId), callback);
    }

    public void removeAll() {
        OffsetParameters params = new OffsetParameters();
        // The condition 1=1 matches every device, so all devices in the account are deleted.
        params.condition("1=1");
        this.deviceCore.delete(params);
    }

    /**
     * Remove all Simulated devices in the account
     */
    public void removeAllSimulated() {
        ResultSet<DeviceCoreResource> result = this.deviceCore.getAll();
        GetResponse<DeviceCoreResource> response = result.getNextPage();
        int deleted = 0;
        int failures = 0;

        // Pages until an empty one is returned; each ID containing the prefix is deleted one by
        // one.
        while (response.getResultSize() > 0) {

            for (DeviceCoreResource deviceCore : response.getResources()) {
                // Simulated devices are recognized by the 0008CAFE prefix in their ID
                if (deviceCore.getDevConnectwareId().contains("0008CAFE")) {
                    try {
                        this.removeDevice(DeviceID.from(deviceCore.getDevConnectwareId()));
                        deleted++;
                    } catch (BadStatusException e) {
                        // Only BadStatusException is counted as a failure; any other exception
                        // ends the loop.
                        failures++;
                    }
                }
            }

            response = result.getNextPage();
        }

        log.info("Deleted {} devices, failed to delete {} devices", deleted, failures);
    }

    private OffsetParameters newDeviceIdParam(DeviceID deviceID) {
        OffsetParameters params = new OffsetParameters();
        params.condition("devConnectwareId='" + deviceID + "'");
        return params;
    }

    /**
     * Retrieves all provisioned devices from C2.
     * <p>
     * For testing, it is better to tag devices and retrieve only
     * those devices.
     *
     * @return All provisioned devices.
     */
    public ResultSet<DeviceCoreResource> getAllProvisioned() {
        return deviceCore.getAll();
    }

    /**
     * Retrieves devices from C2 matching the params.
     *
     * @return A result set of the matching devices.
     */
    public ResultSet<DeviceCoreResource> getDevices(OffsetParameters params) {
        ResultSet<DeviceCoreResource> response = deviceCore.getList(params);
        return response;
    }

    /**
     * Retrieves devices from C2.
     * <p>
     * For testing, it is better to tag devices and retrieve only
     * those devices.
     *
     * @return A result set of the provisioned devices.
     */
    public ResultSet<DeviceCoreResource> getDevices() {
        return deviceCore.getList();
    }

    /**
     * Retrieves the total number of devices in C2.
     * <p>
     * This method requests a single page with size set to 1 and
     * reads the total rows value from it.
     *
     * @return The total number of devices.
     */
    public int getDeviceCount() {
        ResultSet<DeviceCoreResource> response = deviceCore.getList(0, 1);
        // The cast assumes getList(offset, size) returns offset-based pages; with size 1 only the
        // total-row count is needed.
        OffsetGetResponse<DeviceCoreResource> page =
                (OffsetGetResponse<DeviceCoreResource>) response.getNextPage();
        return page.getTotalRows();
    }
}
