package com.pelviza.client.device;

import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ScheduleResource;
import com.pelviza.client.ws.ScheduleWsClient;
import com.google.common.annotations.VisibleForTesting;

/**
 * Allows to retrieve and manipulate schedules.
 */
public class ScheduleClient {

    private final ScheduleWsClient scheduler;

    public ScheduleClient(final ScheduleWsClient newScheduler) {
        // Every method below passes straight through to this client.
        this.scheduler = newScheduler;
    }

    /**
     * Retrieves an existing schedule.
     * 
     * @param resourceId Resource ID of the schedule task to get.
     */
    public ScheduleResource getSchedule(int resourceId) {
        return scheduler.getSchedule(resourceId);
    }

    /**
     * delete an existing schedule. 
     * 
     * @param resourceId  Resource ID of the schedule task to delete.
     */
    public void deleteSchedule(int resourceId) {
        scheduler.deleteSchedule(resourceId);
    }

    /**
     * Update an existing schedule. 
     * 
     * @param resource The schedule task to update.
     */
    public void updateSchedule(ScheduleResource resource) {
        scheduler.updateSchedule(resource);
    }

    /**
     * Create a new schedule.
     * 
     * @param resource The schedule task to create.
     * @param onDate The date of the schedule.
     */
    public void createSchedule(ScheduleResource resource, final String onDate) {
        // onDate is passed on as a string without parsing, so its format is whatever the schedule
        // client accepts.
        scheduler.createSchedule(resource,onDate);
    }

    @VisibleForTesting
    public ScheduleWsClient getAPI() {
        return scheduler;
    }

    /**
     * List of scheduled tasks. 
     * 
     * @return A page of schedules.
     */
    public Page<ScheduleResource> getSchedules() {
        return scheduler.getSchedules();
    }
}
