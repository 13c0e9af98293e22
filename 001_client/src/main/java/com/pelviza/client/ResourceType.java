/*
 * Keeps a fixed set of Web Service resource types, each tying the name the server uses for a
 * resource to the Java class of that resource and the class of its id. Client code picks one of
 * the public constants and reads its name and classes through the getters, while the two type
 * parameters carry the resource and id types into generic code at compile time. getTypes hands out
 * one shared list of registered constants, built on its first call, and typeMatch compares a
 * constant's name with its class's simple name. Equality uses all three fields and hashing only
 * the name, so constants can serve as map or set keys.
 */
package com.pelviza.client;

import com.pelviza.client.mappings.ServiceResource;
import com.pelviza.client.mappings.SubscriptionCoreResource;
import com.pelviza.client.mappings.SubscriptionUseCoreResource;
import com.pelviza.client.resource.AlarmResource;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.AlarmStatusResource;
import com.pelviza.client.resource.AlarmTemplateResource;
import com.pelviza.client.resource.CliEventResource;
import com.pelviza.client.resource.CliStartEventResource;
import com.pelviza.client.resource.CliTerminateEventResource;
import com.pelviza.client.resource.CliWriteEventResource;
import com.pelviza.client.resource.CustomerRatePlanID;
import com.pelviza.client.resource.CustomerRatePlanResource;
import com.pelviza.client.resource.DataPointResource;
import com.pelviza.client.resource.DataStreamResource;
import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.client.resource.DevicePropertiesResource;
import com.pelviza.client.resource.DeviceVendorResource;
import com.pelviza.client.resource.DiaChannelDataFullResource;
import com.pelviza.client.resource.DiaChannelDataHistoryFullResource;
import com.pelviza.client.resource.FileDataCoreResource;
import com.pelviza.client.resource.FileDataResource;
import com.pelviza.client.resource.GroupResource;
import com.pelviza.client.resource.HealthFactorLastUpdateTimesEventResource;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.resource.NetworkInterfaceResource;
import com.pelviza.client.resource.NotificationResource;
import com.pelviza.client.resource.ProfileConformanceResource;
import com.pelviza.client.resource.XbeeAttributeCoreResource;
import com.pelviza.client.resource.XbeeAttributeDataCoreResource;
import com.pelviza.client.resource.XbeeCoreResource;
import com.pelviza.client.resource.XbeeEventDataCoreResource;
import com.pelviza.client.resource.XbeeEventDataHistoryCoreResource;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An instance of this class represents a Web Service "resource type" that is accessible to a
 * Device Cloud client. It ties the Web Service name of a resource to the class that represents
 * the resource and the class that represents its id.
*/

public class ResourceType<T, U> {

    /**
     * Public and static; within this class only typeMatch writes to it, when a name and class
     * don't match.
     */
    public static final Logger log =
            LoggerFactory.getLogger(ResourceType.class);

    /**
     * Every constant fixes three things when the class loads: the name sent to the server, the
     * resource class and the id class. The generic arguments have to agree with the Class objects
     * passed, which the compiler checks since the constructor takes Class<T> and Class<U>; here
     * alarms are keyed by Integer.
     */
    public static final ResourceType<AlarmResource,Integer> ALARM = new ResourceType<AlarmResource,Integer>("Alarm",AlarmResource.class,Integer.class);
    /**
     * Alarm statuses use their own AlarmStatusID id class, so a key for this type is not a plain
     * number.
     */
    public static final ResourceType<AlarmStatusResource,AlarmStatusID> ALARM_STATUS = new ResourceType<AlarmStatusResource,AlarmStatusID>("AlarmStatus",AlarmStatusResource.class,AlarmStatusID.class);
    public static final ResourceType<AlarmTemplateResource,Integer> ALARM_TEMPLATE = new ResourceType<AlarmTemplateResource,Integer>("AlarmTemplate",AlarmTemplateResource.class,Integer.class);
    /**
     * The four CLI event constants are declared but getTypes never adds them, so code walking that
     * list will not see them; their names also differ in letter case from the class names
     * (CLIEvent against CliEventResource), and typeMatch, being case-sensitive, returns false for
     * each.
     */
    public static final ResourceType<CliEventResource,String> CLI_EVENT = new ResourceType<CliEventResource,String>("CLIEvent",CliEventResource.class,String.class);
    public static final ResourceType<CliStartEventResource,String> CLI_START_EVENT = new ResourceType<CliStartEventResource,String>("CLIStartEvent",CliStartEventResource.class,String.class);
    public static final ResourceType<CliWriteEventResource,String> CLI_WRITE_EVENT = new ResourceType<CliWriteEventResource,String>("CLIWriteEvent",CliWriteEventResource.class,String.class);
    public static final ResourceType<CliTerminateEventResource,String> CLI_TERMINATE_EVENT = new ResourceType<CliTerminateEventResource,String>("CLITerminateEvent",CliTerminateEventResource.class,String.class);
    public static final ResourceType<CustomerRatePlanResource,CustomerRatePlanID> CUSTOMER_RATE_PLAN = new ResourceType<CustomerRatePlanResource,CustomerRatePlanID>("CustomerRatePlan",CustomerRatePlanResource.class,CustomerRatePlanID.class);
    /**
     * Data points and data streams are keyed by String ids.
     */
    public static final ResourceType<DataPointResource,String> DATA_POINT = new ResourceType<DataPointResource,String>("DataPoint",DataPointResource.class,String.class);
    public static final ResourceType<DataStreamResource,String> DATA_STREAM = new ResourceType<DataStreamResource,String>("DataStream",DataStreamResource.class,String.class);
    public static final ResourceType<DeviceCoreResource,Integer> DEVICE_CORE = new ResourceType<DeviceCoreResource,Integer>("DeviceCore",DeviceCoreResource.class,Integer.class);
    public static final ResourceType<DevicePropertiesResource, Integer> DEVICE_PROPERTIES = new ResourceType<DevicePropertiesResource, Integer>("DeviceProperties", DevicePropertiesResource.class, Integer.class);
    /**
     * Here the id class is nested inside the resource class; the file data, XBee attribute and
     * event, and subscription constants below follow the same pattern.
     */
    public static final ResourceType<DiaChannelDataFullResource,DiaChannelDataFullResource.DiaChannelDataFullID> DIA_CHANNEL_DATA_FULL = new ResourceType<DiaChannelDataFullResource,DiaChannelDataFullResource.DiaChannelDataFullID>("DiaChannelDataFull",DiaChannelDataFullResource.class,DiaChannelDataFullResource.DiaChannelDataFullID.class);
    public static final ResourceType<DiaChannelDataHistoryFullResource,DiaChannelDataHistoryFullResource.DiaChannelDataHistoryFullID> DIA_CHANNEL_DATA_HISTORY_FULL = new ResourceType<DiaChannelDataHistoryFullResource,DiaChannelDataHistoryFullResource.DiaChannelDataHistoryFullID>("DiaChannelDataHistoryFull",DiaChannelDataHistoryFullResource.class,DiaChannelDataHistoryFullResource.DiaChannelDataHistoryFullID.class);
    public static final ResourceType<FileDataResource,FileDataResource.FileDataID> FILE_DATA = new ResourceType<FileDataResource,FileDataResource.FileDataID>("FileData",FileDataResource.class,FileDataResource.FileDataID.class);
    /**
     * FILE_DATA and FILE_DATA_CORE each point to their own nested FileDataID class, so the two id
     * types are distinct classes even though their simple names are the same.
     */
    public static final ResourceType<FileDataCoreResource,FileDataCoreResource.FileDataID> FILE_DATA_CORE = new ResourceType<FileDataCoreResource,FileDataCoreResource.FileDataID>("FileDataCore",FileDataCoreResource.class,FileDataCoreResource.FileDataID.class);
    public static final ResourceType<MonitorResource,Integer> MONITOR = new ResourceType<MonitorResource,Integer>("Monitor",MonitorResource.class,Integer.class);
    public static final ResourceType<NetworkInterfaceResource,Integer> NETWORK_INTERFACE = new ResourceType<NetworkInterfaceResource,Integer>("NetworkInterface",NetworkInterfaceResource.class,Integer.class);
    public static final ResourceType<XbeeAttributeCoreResource,XbeeAttributeCoreResource.XbeeAttributeCoreID> XBEE_ATTRIBUTE_CORE = new ResourceType<XbeeAttributeCoreResource,XbeeAttributeCoreResource.XbeeAttributeCoreID>("XbeeAttributeCore",XbeeAttributeCoreResource.class,XbeeAttributeCoreResource.XbeeAttributeCoreID.class);
    public static final ResourceType<XbeeAttributeDataCoreResource,XbeeAttributeDataCoreResource.XbeeAttributeDataCoreID> XBEE_ATTRIBUTE_DATA_CORE = new ResourceType<XbeeAttributeDataCoreResource,XbeeAttributeDataCoreResource.XbeeAttributeDataCoreID>("XbeeAttributeDataCore",XbeeAttributeDataCoreResource.class,XbeeAttributeDataCoreResource.XbeeAttributeDataCoreID.class);
    public static final ResourceType<XbeeCoreResource,String> XBEE_CORE = new ResourceType<XbeeCoreResource,String>("XbeeCore",XbeeCoreResource.class,String.class);
    public static final ResourceType<XbeeEventDataHistoryCoreResource,XbeeEventDataHistoryCoreResource.XbeeEventDataHistoryCoreID> XBEE_EVENT_DATA_HISTORY_CORE = new ResourceType<XbeeEventDataHistoryCoreResource,XbeeEventDataHistoryCoreResource.XbeeEventDataHistoryCoreID>("XbeeEventDataHistoryCore",XbeeEventDataHistoryCoreResource.class,XbeeEventDataHistoryCoreResource.XbeeEventDataHistoryCoreID.class);
    public static final ResourceType<XbeeEventDataCoreResource,XbeeEventDataCoreResource.XbeeEventDataCoreID> XBEE_EVENT_DATA_CORE = new ResourceType<XbeeEventDataCoreResource,XbeeEventDataCoreResource.XbeeEventDataCoreID>("XbeeEventDataCore",XbeeEventDataCoreResource.class,XbeeEventDataCoreResource.XbeeEventDataCoreID.class);
    public static final ResourceType<NotificationResource,Integer> NOTIFICATION = new ResourceType<NotificationResource,Integer>("Notification",NotificationResource.class,Integer.class);
    public static final ResourceType<ServiceResource,Integer> SERVICE = new ResourceType<ServiceResource,Integer>("Service",ServiceResource.class,Integer.class);
    public static final ResourceType<SubscriptionCoreResource,SubscriptionCoreResource.SubscriptionCoreID> SUBSCRIPTION_CORE = new ResourceType<SubscriptionCoreResource,SubscriptionCoreResource.SubscriptionCoreID>("SubscriptionCore",SubscriptionCoreResource.class,SubscriptionCoreResource.SubscriptionCoreID.class);
    public static final ResourceType<SubscriptionUseCoreResource,SubscriptionUseCoreResource.SubscriptionUseCoreID> SUBSCRIPTION_USE_CORE = new ResourceType<SubscriptionUseCoreResource,SubscriptionUseCoreResource.SubscriptionUseCoreID>("SubscriptionUseCore",SubscriptionUseCoreResource.class,SubscriptionUseCoreResource.SubscriptionUseCoreID.class);
    public static final ResourceType<GroupResource,Integer> GROUP = new ResourceType<GroupResource,Integer>("Group",GroupResource.class,Integer.class);
    public static final ResourceType<ProfileConformanceResource,String> PROFILE_CONFORMANCE = new ResourceType<ProfileConformanceResource,String>("ProfileConformance",ProfileConformanceResource.class,String.class);

    /**
     * The service name keeps the Event suffix that the constant name drops, so it is still a
     * substring of HealthFactorLastUpdateTimesEventResource and passes typeMatch.
     */
    public static final ResourceType<HealthFactorLastUpdateTimesEventResource,String> HEALTH_FACTOR_LAST_UPDATE_TIMES = new ResourceType<HealthFactorLastUpdateTimesEventResource,String>("HealthFactorLastUpdateTimesEvent",
            HealthFactorLastUpdateTimesEventResource.class,String.class);
    
    /**
     * The only constant keyed by Long rather than by Integer, String or a composite id class.
     */
    public static final ResourceType<DeviceVendorResource, Long> DEVICE_VENDOR = new ResourceType<DeviceVendorResource, Long>("DeviceVendor", DeviceVendorResource.class, Long.class);    

    /**
     * Null until getTypes first runs; after that every call returns this same list object, so an
     * element added or removed by one caller is seen by all later callers.
     */
    private static List<ResourceType<?,?>> TYPE_LIST = null;

    /**
     * The three fields are final and set once in the constructor, so a ResourceType never changes
     * after it is made; hashCode and equals depend on that because they read these fields.
     */
    private final Class<T> typeClass;
    private final Class<U> idClass;
    private final String wsName;

    /**
     * Construct ResourceType
     * @param wsName The WebService name of this static resource type
     * @param typeClass the class that represents the type
     * @param idClass the class that represents the id type
     */
   
    public ResourceType (String wsName, Class<T> typeClass, Class<U> idClass)
    {
        // Arguments are stored as given with no null checks; a null wsName would make hashCode and
        // equals throw NullPointerException later.
        this.typeClass = typeClass;
        this.idClass = idClass;
        this.wsName = wsName;
    }
    
    /*
     * Getters
     */
    public Class<T> getTypeClass(){
        return typeClass;
    }

    public Class<U> getIdClass(){
        return idClass;
    }

    public String getName() {
        return wsName;
    }

    /**
     * Synchronized on the class, so the null check and the filling below run as one step and two
     * threads calling at once cannot both build the list.
     */
    public static synchronized List<ResourceType<?,?>> getTypes(){
        if (TYPE_LIST == null) {
            // Entries are added in this order, which is the order callers iterate; it differs from
            // the order the constants are declared, and 27 of the 31 declared constants are added.
            TYPE_LIST = new ArrayList<ResourceType<?,?>>();
            TYPE_LIST.add(ALARM);
            TYPE_LIST.add(ALARM_STATUS);
            TYPE_LIST.add(ALARM_TEMPLATE);
            TYPE_LIST.add(CUSTOMER_RATE_PLAN);
            TYPE_LIST.add(DATA_POINT);
            TYPE_LIST.add(DATA_STREAM);
            TYPE_LIST.add(DEVICE_CORE);
            TYPE_LIST.add(DIA_CHANNEL_DATA_FULL);
            TYPE_LIST.add(DIA_CHANNEL_DATA_HISTORY_FULL);
            TYPE_LIST.add(FILE_DATA);
            TYPE_LIST.add(FILE_DATA_CORE);
            TYPE_LIST.add(MONITOR);
            TYPE_LIST.add(NETWORK_INTERFACE);
            TYPE_LIST.add(XBEE_ATTRIBUTE_CORE);
            TYPE_LIST.add(XBEE_ATTRIBUTE_DATA_CORE);
            TYPE_LIST.add(XBEE_CORE);
            TYPE_LIST.add(XBEE_EVENT_DATA_HISTORY_CORE);
            TYPE_LIST.add(SERVICE);
            TYPE_LIST.add(SUBSCRIPTION_CORE);
            TYPE_LIST.add(SUBSCRIPTION_USE_CORE);
            TYPE_LIST.add(PROFILE_CONFORMANCE);
            TYPE_LIST.add(GROUP);
            TYPE_LIST.add(XBEE_EVENT_DATA_CORE);
            TYPE_LIST.add(NOTIFICATION);
            TYPE_LIST.add(HEALTH_FACTOR_LAST_UPDATE_TIMES);
            TYPE_LIST.add(DEVICE_VENDOR);
            TYPE_LIST.add(DEVICE_PROPERTIES);
        }
        return TYPE_LIST;
    }
    
    public static boolean typeMatch(ResourceType<?,?> type){
        // getSimpleName drops the package, giving for example AlarmResource for ALARM; a null type
        // throws NullPointerException here.
        String resourceName = type.getTypeClass().getSimpleName();
        // A case-sensitive substring test, not equality: ALARM passes since AlarmResource contains
        // Alarm, and the name Alarm would equally pass against AlarmStatusResource.
        if(resourceName.contains(type.getName())){
            return true;
        }
        else{
            // Logs and returns false instead of throwing, so the caller decides what to do with a
            // mismatched type.
            log.error("wsName {} doesn't match typeClass {}.  {} not added to ResourceType map", type.getName(), type.getTypeClass(), type.getTypeClass());
            return false;
        }
    }
    
    @Override
    public int hashCode(){
        // Hashes the name only; this agrees with equals because equal instances always share the
        // same name. Two types with the same name but different classes get the same hash yet stay
        // unequal.
        return this.wsName.hashCode();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // instanceof is false for null, so equals(null) returns false before any cast.
        if (!(obj instanceof ResourceType<?,?>))
        {
            return false;
        }
        
        ResourceType<?,?> res = (ResourceType<?,?>)obj;
        // Class objects are compared with ==, which holds for the same class from the same loader;
        // the name is compared by content.
        return res.typeClass == this.typeClass && res.idClass == this.idClass && res.wsName.equals(this.wsName);
    }
}
