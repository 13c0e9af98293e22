package com.pelviza.client.monitor;

import com.pelviza.client.CustomXStream;
import com.pelviza.client.OffsetParameters;
import com.pelviza.client.ResourceType;
import com.pelviza.client.push.TcpPushClient;
import com.pelviza.client.resource.AlertsResource;
import com.pelviza.client.resource.AlertsStatusResource;
import com.pelviza.client.resource.CliEventResource;
import com.pelviza.client.resource.CliStartEventResource;
import com.pelviza.client.resource.CliTerminateEventResource;
import com.pelviza.client.resource.CliWriteEventResource;
import com.pelviza.client.resource.DevicesResource;
import com.pelviza.client.resource.Geoposition;
import com.pelviza.client.resource.JobResource;
import com.pelviza.client.resource.JobResultResource;
import com.pelviza.client.resource.JobsResource;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.client.resource.PushMessageConverter;
import com.pelviza.client.resource.jackson.CliEventResourceConverter;
import com.pelviza.client.resource.jackson.GeopositionConverter;
import com.pelviza.client.resource.jackson.JobsResourceConverter;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.ws.MonitorWsClient;
import com.thoughtworks.xstream.converters.collections.CollectionConverter;
import com.thoughtworks.xstream.mapper.ClassAliasingMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>A MonitorClient is the main entry point into Device Cloud Monitor.  It 
 * provides several methods for creating Monitor instances.  It provides the 
 * necessary infrastructure (such as a WS client, XStream instance and a
 * PushMessageConverter) for interacting with Monitors provided by Device Cloud.</p>
 */
@SuppressWarnings("deprecation")
public class MonitorClient {
    private static final Logger log = LoggerFactory.getLogger(MonitorClient.class);
    private static final MonitorConnectivityHandler
        NO_OP_CONNECTIVITY_HANDLER = new NoOpMonitorConnectivityHandler();
    private final MonitorWsClient monitorWsClient;
    private final String username;
    private final String password;
    private final String host;
    private CustomXStream xstream = new CustomXStream();
    private PushMessageConverter converter = new PushMessageConverter();
    private CliEventResourceConverter cliConverter = new CliEventResourceConverter();

    /**
     * Creates a new instance.
     * 
     * @param monitorWsClient - the monitor WS client for sending REST calls to the server
     * @param host - the host FQDN
     * @param username - The logon username
     * @param password - The logon password
     */
    public MonitorClient(MonitorWsClient monitorWsClient, String host, String username, String password) {
        this.monitorWsClient = monitorWsClient;
        this.host = host;
        this.username = username;
        this.password = password;
        
        // Both PushMessageConverter instances get the same type table; cliConverter is a
        // CliEventResourceConverter and is prepared the same way, and only converter is registered
        // with xstream below.
        initializeConverter(converter);
        initializeConverter(cliConverter);
        
        // Aliases must be registered before converter is attached to xstream, so that push
        // documents already map names such as "Document" and "Job" to classes when conversion
        // starts.
        initializeXStream(xstream);
        xstream.registerConverter(converter);
    }
    
    /**
     * Get the Monitor with the specified identifier.  
     * 
     * @param id the Monitor id.
     * @return a Monitor
     */
    public Monitor getMonitor(int id) {
        MonitorResource monRes = monitorWsClient.getFirst(id);
        
        // Returns null when no monitor with this id exists.
        Monitor mon = null;
        if (monRes != null) {
            String transport = monRes.getMonTransportType();
            // Only a "tcp" transport type, compared ignoring case, gets a live TCP push client
            // built with default TcpMonitorOptions; every other type gets the no-op handler. A
            // null transport type throws NullPointerException here.
            if (transport.equalsIgnoreCase("tcp")) {
                mon = createTcpMonitor(monRes);
            } else {
                mon = new Monitor(monRes, NO_OP_CONNECTIVITY_HANDLER, xstream, monitorWsClient);
            }
        }
        return mon;
    }
    
    /**
     * Retrieves a single monitor resource from Device Cloud based on the
     * specified condition.  If more than one monitor satisfies the condition
     * only the <strong>first one</strong> matching will be returned.
     * 
     * @param cond the condition to use (i.e. "cstId='CSTDK'")
     * @return a monitor resource
     */
    public MonitorResource getMonitorbyCondition(String cond) {
        OffsetParameters params = new OffsetParameters().condition(cond);
        return monitorWsClient.getFirst(params);
    }
    
    /**
     * Retrieves the first page of monitor resources from Device Cloud based
     * on the specified condition.  
     * 
     * @param cond the condition to use (i.e. "cstId='CSTDK'")
     * @return an array list of monitor resources
     */
    public List<MonitorResource> getMonitorsByCondition(String cond) {
        List<MonitorResource> list = new ArrayList<MonitorResource>();
        
        OffsetParameters params = new OffsetParameters().condition(cond);
        ResultSet<MonitorResource> monRes = monitorWsClient.getList(params);
        // get the first page of resources
        GetResponse<MonitorResource> page = monRes.getNextPage();
        if (page.getResources() != null)
            list.addAll(page.getResources());
        
        return list;
    }
    
    /**
     * Retrieves the first page of monitor resources from Device Cloud.
     * @return an array list of monitor resources
     */
    public List<MonitorResource> getAllMonitors() {
        List<MonitorResource> list = new ArrayList<MonitorResource>();
        
        ResultSet<MonitorResource> monRes = monitorWsClient.getList();
        
        // get the first page of resources
        GetResponse<MonitorResource> page = monRes.getNextPage();
        if (page.getResources() != null)
            list.addAll(page.getResources());
        
        return list;
    }
    
    /**
     * <p>Creates a Monitor of type Polling using the provided options.  This type
     * of monitor will do nothing more than return an instance of Monitor
     * which can then be used to query for Monitor data.</p>  
     * 
     * @param topic
     *            the Monitor's topic
     * @param options
     *            the QueryMonitorOptions
     * @return Monitor
     */
    public Monitor createQueryMonitor(String topic, QueryMonitorOptions options) {
        return createQueryMonitor(null, topic, options);
    }

    /**
     * <p>Creates a Monitor, belonging to a customer id, of type Polling using 
     * the provided options.  This type of monitor will do nothing more than return an instance of Monitor
     * which can then be used to query for Monitor data.</p> 
     * 
     * <p><strong>NOTE: If running this on Platform it is best to 
     * ensure that the specified cstId matches the cstId associated with the 
     * connector</strong></p>
     * @param cstId
     *            the customer ID to associate with the Monitor or null if none
     * @param topic
     *            the Monitor's topic
     * @param options
     *            the query monitor options
     * @return Monitor
     */
    public Monitor createQueryMonitor(Integer cstId, String topic, QueryMonitorOptions options) {
        MonitorResource mon = new MonitorResource();
        if (cstId != null) {
            mon.setCstId(cstId);
        }
        mon.setMonTransportType(TransportType.POLLING.toString());
        mon.setMonTopic(topic);
        mon.setMonDescription(options.getDescription());
        mon.setMonInternal(options.isMonInternal());
        
        // When the delay option is above zero, the thread sleeps that many milliseconds between
        // creating the monitor and reading it back. An interrupt becomes an IllegalStateException
        // and the interrupt flag is not restored.
        int id = monitorWsClient.create(mon).getID();
        if (options.delayHackIDIGI2971() > 0) {
            log.info("hackIDIGI2971 set, sleep " + options.delayHackIDIGI2971() + "ms");
            try {
                Thread.sleep(options.delayHackIDIGI2971());
            } catch (InterruptedException e) {
                throw new IllegalStateException("Interrupted Exception");
            }
        }
        
        // get the created monitor
        mon = monitorWsClient.getFirst(id);
        // The read-back right after creation can miss the new monitor; this throws rather than
        // return a Monitor around a null resource.
        if (mon == null)
            throw new IllegalStateException("The new monitor wasn't found immediately after creation");
        
        // Query monitors get a null connectivity handler, unlike getMonitor, which uses the no-op
        // handler for non-TCP monitors.
        return new Monitor(mon, null, xstream, monitorWsClient);
    }

    /**
     * Create a Monitor of type TCP using the default TcpMonitorOptions.
     * 
     * @param topic
     *            the Monitor's topic
     * @return Monitor
     */
    public Monitor createTcpMonitor(String topic) {
        return createTcpMonitor(topic, new TcpMonitorOptions());
    }

    /**
     * Create a TCP based Monitor using the provided options.
     * 
     * @param topic
     *            the Monitor's topic
     * @param options
     * @return Monitor
     */
    public Monitor createTcpMonitor(String topic, TcpMonitorOptions options) {
        return createTcpMonitor(null, topic, options);
    }

    /**
     * 
     * <p>Creates a Tcp Monitor with the specified options.</p>
     * 
     * <p><strong>NOTE: If running this on Platform it is best to 
     * ensure that the specified cstId matches the cstId associated with the 
     * connector</strong></p>
     * 
     * @param cstId
     * @param topic
     * @param options
     * @return
     */
    public Monitor createTcpMonitor(Integer cstId, String topic, TcpMonitorOptions options) {
        MonitorResource monRes = new MonitorResource();
        // cstId may be null here; unlike createQueryMonitor, it is set without a null check.
        monRes.setCstId(cstId);
        // The returned resource comes from a read-back after creation and may be null if the new
        // monitor is not yet visible; it is then handed straight to the TCP client.
        MonitorResource resultMon = configureAndPostMonitorResource(monRes, topic, options);
        return createTcpMonitor(resultMon, options);
    }

    /**
     * Creates a Monitor that pushes data to a HTTP endpoint, using a no-op
     * connectivity handler.
     * 
     * @param topic
     *            the Monitor's topic
     * @param options
     *            the HttpMonitorOptions template
     * @return a Monitor
     */
    public Monitor createHttpMonitor(String topic, HttpMonitorOptions options) {
        return createHttpMonitor(topic, options, NO_OP_CONNECTIVITY_HANDLER);
    }

    /**
     * Creates a Push Monitor that pushes data to a HTTP endpoint.
     * 
     * @param topic
     *            the Monitor's topic
     * @param options
     *            the HttpMonitorOptions template
     * @param connectivityHandler
     * @return a Monitor
     */
    public Monitor createHttpMonitor(String topic, HttpMonitorOptions options, MonitorConnectivityHandler connectivityHandler) {
        return createHttpMonitor(null, topic, options, connectivityHandler);
    }

    /**
     * <p>Creates a Push Monitor that pushes data to an external HTTP endpoint.</p>
     * 
     * <p><strong>NOTE: If running this on Platform it is best to 
     * ensure that the specified cstId matches the cstId associated with the 
     * connector</strong></p>
     *
     * @param cstId
     *            The customer ID
     * @param topic
     *            the Monitor's topic
     * @param options
     *            the HttpMonitorOptions template
     * @param connectivityHandler
     * @return a Monitor
     */
    public Monitor createHttpMonitor(Integer cstId, String topic, HttpMonitorOptions options, MonitorConnectivityHandler connectivityHandler) {
        MonitorResource monRes = new MonitorResource();
        // set customer ID if provided
        monRes.setCstId(cstId);
        // basic attributes
        monRes.setMonTransportUrl(options.getURL().toString());
        String token = options.getAuthToken();
        if (token != null && token.contains("{url}")) {
            token = token.replace("{url}", options.getURL().toString());
        }
        monRes.setMonTransportToken(token);
        // add the transport context attributes
        monRes.setMonTransportMethod(options.getTransportMethod());
        // set timeout attributes
        monRes.setMonConnectTimeout(options.getConnectTimeout());
        monRes.setMonResponseTimeout(options.getResponseTimeout());
        // custom headers are optional
        String monTransportHeaders = options.getHeaders();
        if (monTransportHeaders != null) {
            // Headers and compression set here may be set again in
            // configureAndPostMonitorResource; compression from the same options wins there, and
            // "none" is used when it is null.
            monRes.setMonTransportHeaders(options.getHeaders());
        }
        // compression is optional
        String monCompression = options.getCompression();
        if (monCompression != null) {
            monRes.setMonCompression(monCompression);
        }

        // The returned resource is the server's copy after creation, not the locally built one,
        // and may be null if it cannot yet be read back.
        monRes = configureAndPostMonitorResource(monRes, topic, options);

        return new Monitor(monRes, connectivityHandler, xstream, monitorWsClient);
    }

    /**
     * Update a Monitor in Device Cloud.
     * 
     * @param monitor
     *            The concrete Monitor instance
     */
    public void updateMonitor(final Monitor monitor) {
        MonitorResource monResource = monitor.getMonitorResource();
        monitorWsClient.update(monResource.getID(), monResource);
    }

    /**
     * 
     * <p>Updates a Monitor based on the provided monitor resource.  
     * NOTE: this API implies that the connectivity handling for this Monitor, 
     * i.e. http or tcp receivers is handled out of band OR before this call is
     * made.</p>
     * 
     * @param monResource
     */
    public void updateMonitor(final MonitorResource monResource) {
        monitorWsClient.update(monResource.getID(), monResource);
    }

    /**
     * Get the Monitor resource with the specified ID
     * 
     * @param id
     *            the Monitor ID
     * @return the Monitor resource
     */
    public MonitorResource getMonitorState(int id) {
        return monitorWsClient.getFirstByStringID(Integer.toString(id));
    }

    /**
     * Call the delete method for this monitor which handles disconnecting from
     * Monitor but most importantly calls the delete API on Ws specifying this 
     * monitor id.
     * 
     * @param monitor
     */
    public void deleteMonitor(Monitor monitor) {
        // Disconnect failures are only logged, so the server-side delete is still attempted.
        if (monitor.isConnected()) {
            try {
                monitor.disconnect();
            } catch (IOException e) {
                log.error("Problem disconnecting monitor", e);
            }
        }
        // The delete response is ignored here, unlike deleteMonitor(int).
        monitorWsClient.delete(monitor.getID());
    }
    
    /**
     * 
     * <p>Disconnects and deletes each of the provided {@link Monitor}s
     * in turn.</p>
     * 
     * @param monitors
     */
    public void deleteAllMonitors(List<Monitor> monitors) {
        // A null list is a no-op. A failure deleting one monitor stops the loop, leaving the later
        // ones undeleted.
        if (monitors == null)
            return;
        
        for (Monitor mon : monitors) {
            deleteMonitor(mon);
        }
    }

    /**
     * Delete a Monitor with the specified id.  Prefer to use deleteMonitor(Monitor monitor)
     * <p/>
     * <strong>NOTE: This method will do nothing more than attempt to 
     * delete the Monitor on Device Cloud.  It will NOT tear down any existing 
     * connections which may correspond to this Monitor instance.</strong>
     * 
     * @param id
     *            the Monitor id
     * @return true if the monitor was deleted successfully
     */
    public boolean deleteMonitor(int id) {
        DeleteResponse response = monitorWsClient.delete(id);
        String text = response.getContent();
        // True only when the response text contains "1 items deleted"; any other wording,
        // including a server error message or a count other than one, yields false.
        return text.contains("1 items deleted");
    }

    /**
     * Deletes each Monitor with the given ids in Device Cloud
     * 
     * @param monIds
     */
    public void deleteMonitors(List<Integer> monIds) {
        // The boolean result of each delete is ignored, so failed deletes are silently skipped.
        for (Integer id : monIds) {
            deleteMonitor(id);
        }
    }
    
    @SuppressWarnings("resource")
    private Monitor createTcpMonitor(MonitorResource monRes) {
        return createTcpMonitor(monRes, new TcpMonitorOptions());
    }
    
    @SuppressWarnings("resource")
    private Monitor createTcpMonitor(MonitorResource monRes, TcpMonitorOptions options) {
        // create the concrete instances which we need
        TcpPushClient client = new TcpPushClient(host, this.username, this.password, monRes
                .getID());
        client.setAutoReconnect(options.isAutoReconnect());
        TcpPushMessageHandler handler = new TcpPushMessageHandler(client);

        TcpMonitorConnectivityHandler transport = new TcpMonitorConnectivityHandler(
                client, handler);

        // assemble the monitor
        Monitor mon = new Monitor(monRes,
                transport, xstream, monitorWsClient);
        // wire the monitor to the current handler
        handler.setListener(mon.getPrimaryListener());
        return mon;
    }
    
    /**
     * Shared by the TCP and HTTP paths. It fills in the push settings, creates the monitor,
     * optionally waits, then reads the monitor back by id.
     */
    private MonitorResource configureAndPostMonitorResource(MonitorResource mon, String topic, 
            PushMonitorOptions options) {
        // the other things are always set, but the compression is optional
        mon.setMonTopic(topic);
        mon.setMonTransportType(options.getTransportType());
        mon.setMonBatchSize(options.getBatchSize());
        mon.setMonBatchDuration(options.getBatchDuration());
        mon.setMonAutoReplayOnConnect(options.autoReplayEnabled());
        mon.setMonDescription(options.getDescription());
        // Any format other than "xml", compared ignoring case, becomes "json"; null or "XML"
        // becomes "xml". For example "JSON" and "csv" both give "json".
        if (options.getMonFormatType() != null && !options.getMonFormatType().equalsIgnoreCase("xml")) {
            mon.setMonFormatType("json");
        }
        else {
            mon.setMonFormatType("xml");
        }
        
        String compression = options.getCompression();
        // A null compression is sent as "none" explicitly rather than left unset.
        if (compression != null) {
            mon.setMonCompression(compression);
        } else {
            // if no compression specified, set this explicitly to none
            mon.setMonCompression("none");
        }
        
        // Unless internal was set to true, the monitor is created as an
        // external user.
        boolean asExternalUser = 
                mon.getMonInternal() == null ? true : !mon.getMonInternal();

        int id = monitorWsClient.create(mon, asExternalUser).getID();
        // get the created monitor
        if (options.delayHackIDIGI2971() > 0) {
            log.info("hackIDIGI2971 set, sleep " + options.delayHackIDIGI2971()
                     + "ms");
            try {
                Thread.sleep(options.delayHackIDIGI2971());
            } catch (InterruptedException e) {
                throw new IllegalStateException("Interrupted Exception");
            }
        }
        return monitorWsClient.getFirst(id);

    }
    
    private void initializeConverter(PushMessageConverter converter) {
        converter.addType("Job", JobResource.class);
        converter.addType("JobResult", JobResultResource.class);
        converter.addType("CLIEvent", CliEventResource.class);
        converter.addType("CLIStartEvent", CliStartEventResource.class);
        converter.addType("CLIWriteEvent", CliWriteEventResource.class);
        converter.addType("CLITerminateEvent", CliTerminateEventResource.class);
        converter.addType("device", DevicesResource.class);
        converter.addType("geoposition", Geoposition.class);
        converter.addType("alert_status", AlertsStatusResource.class);
        converter.addType("job", JobsResource.class);
        
        // Types that pass ResourceType.typeMatch are registered under their own names after the
        // fixed entries above.
        List<ResourceType<?, ?>> types = ResourceType.getTypes();
        for (ResourceType<?, ?> type : types) {
            if (ResourceType.typeMatch(type)) {
                converter.addType(type.getName(), type.getTypeClass());
            }
        }
    }
    
    private void initializeXStream(CustomXStream xstream) {
        xstream.alias("Document", PushMessage.class);
        // XStream refuses to build any type named by an element unless it is allowed; the
        // resources inside are built by PushMessageConverter from its own type table.
        xstream.allowTypes(new Class[] {PushMessage.class});
        xstream.alias("Job", JobResource.class);
        xstream.alias("JobResult", JobResultResource.class);
        // All three CLI event classes share the "CLIEvent" alias, so reading that element cannot
        // pick a class from the name alone; the CliEventResourceConverter registered next handles
        // CLIEvent elements.
        xstream.alias("CLIEvent", CliStartEventResource.class);
        xstream.alias("CLIEvent", CliWriteEventResource.class);
        xstream.alias("CLIEvent", CliTerminateEventResource.class);
        
        xstream.registerConverter(new CliEventResourceConverter());
        
        xstream.alias("device", DevicesResource.class);
        xstream.alias("alert_status", AlertsStatusResource.class);
        xstream.alias("job", JobsResource.class);
        xstream.alias("alert", AlertsResource.class);
        xstream.registerConverter(new JobsResourceConverter());

        // Configuring the device list's tags mapping.  This allows the strings inside
        // a list of tags to be mapped to a resource that looks basically just like
        // a string.
        ClassAliasingMapper mapper = new ClassAliasingMapper(xstream.getMapper());
        mapper.addClassAlias("tag", String.class);
        xstream.registerLocalConverter(DevicesResource.class, "tags", new CollectionConverter(mapper));
        
        xstream.alias("geoposition", Geoposition.class);
        xstream.registerConverter(new GeopositionConverter());
        
        // The same typeMatch filter as in initializeConverter keeps the XStream aliases in step
        // with the push converter's types.
        List<ResourceType<?, ?>> types = ResourceType.getTypes();
        for (ResourceType<?, ?> type : types) {
            if (ResourceType.typeMatch(type)) {
                xstream.alias(type.getName(), type.getTypeClass());
                xstream.executeCustomAliasing(type.getTypeClass());
            }
        }
    }
    
    /**
     * Create an HTTP monitor whose internal flag is taken from the options.
     * 
     * @param topic The Monitor's topic.
     * @param options The HTTP Monitor options.
     * @return The created monitor's ID.
     */
    public Integer createHttpInternalMonitor(String topic, HttpMonitorOptions options) {
    	// Unlike the other create methods, this one posts without reading the monitor back and
    	// returns only its id. No customer id, description, token or timeouts are set, and
    	// compression is always "none".
    	MonitorResource monRes = new MonitorResource();
    	monRes.setMonTransportUrl(options.getURL().toString());
    	monRes.setMonTransportMethod(options.getTransportMethod());
    	monRes.setMonTopic(topic);
    	monRes.setMonTransportType(options.getTransportType());
    	monRes.setMonBatchSize(options.getBatchSize());
    	monRes.setMonBatchDuration(options.getBatchDuration());
    	monRes.setMonAutoReplayOnConnect(options.autoReplayEnabled());
    	if (options.getMonFormatType() != null && !options.getMonFormatType().equalsIgnoreCase("xml")) {
            monRes.setMonFormatType("json");
        }
        else {
            monRes.setMonFormatType("xml");
        }
    	monRes.setMonCompression("none");
    	monRes.setMonInternal(options.isMonInternal());
    	// create is called without the external-user flag used in configureAndPostMonitorResource.
    	return monitorWsClient.create(monRes).getID();		
    }
}
