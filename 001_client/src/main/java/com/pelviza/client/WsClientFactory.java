/*
 * Builds one asynchronous HTTP client with its NIO reactor, connection pool, credentials, default
 * headers and cookie store, and passes it with a base URI to each web service client it creates.
 * The main constructor derives two base URIs from one host, the second pointing at the firmware
 * host. It sets up authentication either as a bearer header or as preemptive basic credentials,
 * then starts the client. Unversioned getters and some versioned ones create their client on first
 * call and cache it in a field, while the other versioned getters build a new client on every
 * call. Actor and account filter are read by a request interceptor when each request is sent, so
 * their setters change later requests; teardown shuts the client and then the reactor down.
 */
package com.pelviza.client;

import com.pelviza.client.ws.AccountWsClient;
import com.pelviza.client.ws.AlarmCheckpointWS;
import com.pelviza.client.ws.AlarmStatusWsClient;
import com.pelviza.client.ws.AlarmTemplateWsClient;
import com.pelviza.client.ws.AlarmWsClient;
import com.pelviza.client.ws.AlertsWsClient;
import com.pelviza.client.ws.AutomationsWsClient;
import com.pelviza.client.ws.ConfigsWithComplianceWsClient;
import com.pelviza.client.ws.ConfigsWsClient;
import com.pelviza.client.ws.CustomerRatePlanWsClient;
import com.pelviza.client.ws.DataPointWsClient;
import com.pelviza.client.ws.DataStreamWsClient;
import com.pelviza.client.ws.DeviceCoreWsClient;
import com.pelviza.client.ws.DeviceInstallWsClient;
import com.pelviza.client.ws.DeviceLogsWsClient;
import com.pelviza.client.ws.DevicePropertiesWsClient;
import com.pelviza.client.ws.DeviceVendorWsClient;
import com.pelviza.client.ws.DevicesWsClient;
import com.pelviza.client.ws.DiaChannelDataFullWsClient;
import com.pelviza.client.ws.DiaChannelDataHistoryFullWsClient;
import com.pelviza.client.ws.EventsWsClient;
import com.pelviza.client.ws.FileDataCoreWsClient;
import com.pelviza.client.ws.FileDataWsClient;
import com.pelviza.client.ws.FilesWsClient;
import com.pelviza.client.ws.FirmwareUpdatesWsClient;
import com.pelviza.client.ws.FirmwareWsClient;
import com.pelviza.client.ws.GroupWsClient;
import com.pelviza.client.ws.GroupsWsClient;
import com.pelviza.client.ws.HealthConfigWsClient;
import com.pelviza.client.ws.JobsWsClient;
import com.pelviza.client.ws.MetadataWsClient;
import com.pelviza.client.ws.MonitorWsClient;
import com.pelviza.client.ws.MonitorsWsClient;
import com.pelviza.client.ws.NetworkInterfaceWsClient;
import com.pelviza.client.ws.NetworkInterfacesWsClient;
import com.pelviza.client.ws.NotificationsWsClient;
import com.pelviza.client.ws.ProfileConformanceWsClient;
import com.pelviza.client.ws.ReportConfigWsClient;
import com.pelviza.client.ws.ReportsWsClient;
import com.pelviza.client.ws.ScanHistoryWsClient;
import com.pelviza.client.ws.ScheduleWsClient;
import com.pelviza.client.ws.ServiceWsClient;
import com.pelviza.client.ws.SettingsWsClient;
import com.pelviza.client.ws.SmsWsClient;
import com.pelviza.client.ws.StreamsWsClient;
import com.pelviza.client.ws.SubaccountDeprecatedWsClient;
import com.pelviza.client.ws.SubaccountsWsClient;
import com.pelviza.client.ws.SubscriptionCoreWsClient;
import com.pelviza.client.ws.SubscriptionUseCoreWsClient;
import com.pelviza.client.ws.UsersWsClient;
import com.pelviza.client.ws.XbeeAttributeDataCoreWsClient;
import com.pelviza.client.ws.XbeeCoreWsClient;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ThreadFactory;

import org.apache.http.Header;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClientBuilder;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor;
import org.apache.http.impl.nio.reactor.IOReactorConfig;
import org.apache.http.message.BasicHeader;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOReactorException;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpCoreContext;

/**
 * This class constructs the individual web service clients
 *
 */
@SuppressWarnings({ "deprecation" })
public class WsClientFactory {
    
    public static final String FIRMWARE_HOST_PREFIX = "firmware-";
    // Host name that replaces the given host in firmwareUri, except for local runs, and that gets
    // the same basic credentials as the main host.
    public static final String FIRMWARE_HOST = "firmware.devicecloud.com"; 
    
    /* HTTP/HTTPS Devicecloud server address */
    protected final URI uri;
    
    /* HTTP/HTTPS Firmware server address (slightly different URL) */
    protected final URI firmwareUri;
    
    /* HTTP Async Client (uses NIO/Reactor) */
    protected AsyncHttpClient http = null;

    /* Web services client instances */
    private AlarmWsClient alarm = null;
    // Each client field from here down, except ioReactor, caches one client: it is null until its
    // getter first runs, and the getter then stores the instance and returns it on every later
    // call.
    private AlarmStatusWsClient alarmStatus = null;
    private AlarmTemplateWsClient alarmTemplate = null;
    private CustomerRatePlanWsClient customerRatePlan = null;
    private DataPointWsClient dataPoint = null;
    private DataStreamWsClient dataStream = null;
    private DeviceCoreWsClient deviceCore = null;
    private DiaChannelDataFullWsClient diaChannelDataFull = null;
    private DiaChannelDataHistoryFullWsClient diaChannelDataHistoryFull = null;
    private FileDataWsClient fileData = null;
    private FileDataCoreWsClient fileDataCore = null;
    private MonitorWsClient monitor = null;
    private NetworkInterfaceWsClient networkInterface = null;
    private XbeeAttributeDataCoreWsClient xbeeAttributeDataCore = null;
    private XbeeCoreWsClient xbeeCore = null;
    private SubscriptionCoreWsClient subscriptionCore = null;
    private SubscriptionUseCoreWsClient subscriptionUseCore = null;
    private ServiceWsClient service = null;
    private GroupWsClient group = null;
    private ProfileConformanceWsClient profileConformanceWsClient = null;
    private SmsWsClient sms = null;
    private DeviceVendorWsClient deviceVendor;
    // Reactor that drives the pool's I/O threads; it is kept so teardown can shut it down, and it
    // stays null when the package-private constructor is used.
    private ConnectingIOReactor ioReactor;
    private ReportConfigWsClient reportConfigs;
    private ScheduleWsClient scheduler;
    private DeviceInstallWsClient deviceInstall;
    private SubaccountDeprecatedWsClient subaccountDeprecatedClient;
    private SubaccountsWsClient subaccountsClient;
    private ConfigsWithComplianceWsClient configsWithComplianceWsClient;
    private NotificationsWsClient notificationsWsClient;
    private AutomationsWsClient automationsWsClient;
    private NetworkInterfacesWsClient networkInterfacesWsClient;
    private FirmwareUpdatesWsClient firmwareUpdatesWsClient;
    private DevicePropertiesWsClient devicePropertiesWsClient;
    
    // Set as the client's default cookie store, so cookies the server sets are sent again on later
    // requests until clearCookies runs.
    private final CookieStore cookieStore = new BasicCookieStore();
    
    // The interceptor reads these fields on each request rather than copying them when the client
    // is built, so setActor and setAccountFilter affect later requests.
    private String actorId = null;
    private String accountFilter = null;
    
    // Kept so changePassword can rebuild the credentials entry for the same host and port scope.
    private String host = null;
    private int port = 0;
    private String username = null;
    private String password = null;
    
    // Holds basic credentials keyed by host and port; the preemptive interceptor reaches it
    // through the request context.
    private final CredentialsProvider credentialsProvider;
    
    // Defaults to a secure connection, which the next constructor maps to port 443.
    public WsClientFactory(String hostname, String username, String password) {
        this(hostname, true, username, password);
    }
    
    public WsClientFactory(String hostname, boolean secure, String username, String password) {
        // Port follows the scheme: 443 when secure, 80 otherwise.
        this(hostname, secure ? 443 : 80, secure, username, password, null);
    }
    
    public WsClientFactory(String hostname, int port, boolean secure, String username, String password) {
        this(hostname, port, secure, username, password, null);
    }
    
    public WsClientFactory(String host, int port, boolean secure, String username, String password, String oauthToken) {
        // Fills in no content type, a non-internal app (one I/O thread per processor) and a socket
        // timeout of 180000 ms.
        this(host, port, secure, username, password, oauthToken, null, false, 180000);
    }
    
    public WsClientFactory(String host, int port, boolean secure, String username, String password, String oauthToken, String contentType, boolean isInternalApp, int soTimeout) {
        // Adds no actor and no account filter.
        this(host, port, secure, username, password, oauthToken, contentType, isInternalApp, soTimeout, null, null);
    }
    
    public WsClientFactory(String host, int port, boolean secure, String username, String password, String oauthToken, String contentType, boolean isInternalApp, int soTimeout, String actor, String accountFilter) {
    	// Adds no extra default headers.
    	this(host, port, secure, username, password, oauthToken, contentType, isInternalApp, soTimeout, actor, null, accountFilter);
    }
    
    // Steps run in order: both URIs first, then the reactor and pool, then headers and auth, which
    // feed the builder; the client is started before it is wrapped. Invalid host syntax throws
    // IllegalArgumentException before any thread is created.
    public WsClientFactory(String host, int port, boolean secure, String username, String password, String oauthToken, String contentType, boolean isInternalApp, int soTimeout, String actor, Collection<Header> defaultHeaders, String accountFilter) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.actorId = actor;
        this.accountFilter = accountFilter;
        
        URIBuilder uriBuilder = new URIBuilder();
        if (secure)
        	uriBuilder.setScheme("https");
        else
        	uriBuilder.setScheme("http");
        
        uriBuilder.setHost(host);
        // Ports 80 and 443 are left out of the URI whatever the scheme. Any other port is written
        // out: with secure and port 8443 the URI has scheme https, the given host and port 8443.
        if (port != 80 && port != 443)
        	uriBuilder.setPort(port);
        
        try	{
            this.uri = uriBuilder.build();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid hostname specified", e);
        }
        
        try {
        	// Special case for running locally - the local host is kept
        	// for firmware requests as well
            if (!(host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1")))
                	uriBuilder.setHost(FIRMWARE_HOST);
            this.firmwareUri = uriBuilder.build();
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException("Invalid firmware hostname specified", e);
        }
        
        // Internal apps get one I/O thread, others one per available processor (8 on an eight-core
        // machine); connects time out after 60000 ms and socket reads after soTimeout ms.
        IOReactorConfig ioReactorConfig = IOReactorConfig.custom()
        	.setIoThreadCount(isInternalApp ? 1 : Runtime.getRuntime().availableProcessors())
        	.setConnectTimeout(60000)
        	.setSoTimeout(soTimeout)
        	.build();
            
        try {
            // Daemon threads do not keep the JVM alive, so the reactor cannot block exit even if
            // teardown is never called.
            final ThreadFactory tf = new ThreadFactoryBuilder()
                    .setNameFormat("async-http-io-reactor-%d")
                    .setDaemon(true)
                    .build();
            
            this.ioReactor = new DefaultConnectingIOReactor(ioReactorConfig, tf);
        } catch (final IOReactorException e) {
            // The checked IOReactorException is rethrown unchecked, so a reactor that fails to
            // start aborts construction.
            throw new RuntimeException(e);
        }
        
        // create an asynchronous connection manager
        PoolingNHttpClientConnectionManager connectionManager = new PoolingNHttpClientConnectionManager(this.ioReactor);
        
        // set the default connection pool limits
        connectionManager.setMaxTotal(100);
        // Allows at most 100 connections in total and 20 to any one route.
        connectionManager.setDefaultMaxPerRoute(20);
        
        HttpHost targetHost = new HttpHost(host, port, secure ? "https" : "http");
        // Applies the default connection settings to the target host's route only.
        connectionManager.setConnectionConfig(targetHost, ConnectionConfig.DEFAULT);
        
        this.credentialsProvider = new BasicCredentialsProvider();
        
        HttpAsyncClientBuilder asyncClientBuilder = HttpAsyncClients.custom()
        		.setConnectionManager(connectionManager);
        
        // A null defaultHeaders counts as empty; the given collection is copied, so adding the
        // auth and Content-Type headers never changes the caller's collection.
        Collection<Header> headers = defaultHeaders == null ? Lists.newArrayList() : Lists.newArrayList(defaultHeaders);
        
        // A bearer token takes precedence: when it is present, username and password are ignored
        // and no basic credentials are registered. With neither a token nor both username and
        // password, no auth is configured.
        if (oauthToken != null) {
            Header auth = new BasicHeader("Authorization", "Bearer " + oauthToken);
	        headers.add(auth);
        } else if (username != null && password != null) {
	        // Basic credentials are scoped to the exact host and port; the preemptive interceptor
	        // looks them up by the request's target host.
	        credentialsProvider.setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(username, password));
	        // Makes the client send basic credentials on the first request instead of waiting for
	        // a 401 challenge.
	        asyncClientBuilder.addInterceptorLast(new PreemptiveAuthInterceptor());
	        
	        // Also registers the same credentials for the firmware host, on the same port, unless
	        // host equals localhost ignoring case.
	        if (!host.equalsIgnoreCase("localhost"))
		        credentialsProvider.setCredentials(new AuthScope(FIRMWARE_HOST, port), new UsernamePasswordCredentials(username, password));
        }
        
        // A null, empty or whitespace-only content type adds no header.
        if (contentType != null && !contentType.trim().equals("")) {
			Header contentTypeHeader = new BasicHeader("Content-Type", contentType);
			headers.add(contentTypeHeader);
        }
        
        // A second daemon thread factory, with its own name pattern, for the client's own threads.
        final ThreadFactory tf = new ThreadFactoryBuilder()
                .setNameFormat("async-http-%d")
                .setDaemon(true)
                .build();
        
        final CloseableHttpAsyncClient httpClient = asyncClientBuilder
                .setDefaultCredentialsProvider(credentialsProvider)
                .setThreadFactory(tf)
                .setDefaultHeaders(headers)
                .setDefaultCookieStore(this.cookieStore)
                .addInterceptorFirst((HttpRequestInterceptor) (request, context) -> {
                    // CONNECT requests, which open a proxy tunnel, get neither header; a null
                    // actor or filter adds nothing.
                    if (actorId != null && !request.getRequestLine().getMethod().equalsIgnoreCase("CONNECT"))
                        request.addHeader("Actor", actorId);
                    if (this.accountFilter != null && !request.getRequestLine().getMethod().equalsIgnoreCase("CONNECT"))
                        request.addHeader("Account-Filter", this.accountFilter);
                })
                .build();
        // Started here so it is running before it is wrapped and handed to any web service client.
        httpClient.start();
        
        try {
        	// If wrapping throws IOException, the stack trace is printed and the object is still
        	// built with http null, which every getter then passes on.
        	this.http = new AsyncHttpClientImpl(httpClient, targetHost);
        } catch (IOException e) {
        	e.printStackTrace();
        }
        
    }
    
    // Takes a ready client and uses one URI for both main and firmware requests; no reactor, pool,
    // headers or credentials are set up, so ioReactor stays null and teardown only shuts down the
    // given client.
    WsClientFactory(final AsyncHttpClient http, final URI devCloudURI) {
        this.http = http;
        this.uri = devCloudURI;
        this.firmwareUri = devCloudURI;
        
        this.credentialsProvider = new BasicCredentialsProvider();
    }
    
    /**
     * Force shutdown of the http client and the IO reactor.
     * @throws IOException if shutting down the http client or the IO reactor fails
     */
    public void teardown() throws IOException {
        // Shuts the client down before the reactor and clears each field, so a second call does
        // nothing. If the client's shutdown throws, the exception propagates, the reactor is left
        // running and both fields keep their values.
        if (http != null) 
            http.shutdown();
        http = null;
        
        if (ioReactor != null)
            ioReactor.shutdown();
        ioReactor = null;
    }

    /**
     * Returns a ready-to-use HttpClient instance
     */
    public AsyncHttpClient getHttpClient() {
        // Null after teardown, or when wrapping failed in the constructor.
        return http;
    }

    // ********************************************************************************
    // ** This area is for web service clients that DO NOT have a version
	public URI getURI() {
        // Base URI of the main host, never replaced by the firmware host.
        return uri;
    }
    
    public AlarmWsClient getAlarmWsClient() {
        // Created on first call from the current http and uri, then reused; the unversioned
        // getters below follow the same pattern.
        if (alarm == null)
            alarm = new AlarmWsClient(http, uri);
        
        return alarm;
    }
    
    public AlarmStatusWsClient getAlarmStatusWsClient() {
        if (alarmStatus == null)
            alarmStatus = new AlarmStatusWsClient(http, uri);
        
        return alarmStatus;
    }

    public AlarmTemplateWsClient getAlarmTemplateWsClient() {
        if (alarmTemplate == null)
            alarmTemplate = new AlarmTemplateWsClient(http, uri);
        
        return alarmTemplate;
    }

    public CustomerRatePlanWsClient getCustomerRatePlanWsClient() {
        if (customerRatePlan == null)
            customerRatePlan = new CustomerRatePlanWsClient(http, uri);
        
        return customerRatePlan;
    }

    public DeviceCoreWsClient getDeviceCoreWsClient() {
        if (deviceCore == null)
            deviceCore = new DeviceCoreWsClient(http, uri);
        
        return deviceCore;
    }

    public DiaChannelDataFullWsClient getDiaChannelDataFullWsClient() {
        if (diaChannelDataFull == null)
            diaChannelDataFull = new DiaChannelDataFullWsClient(http, uri);
        
        return diaChannelDataFull;
    }
    
    public DiaChannelDataHistoryFullWsClient getDiaChannelDataHistoryFullWsClient() {
        if (diaChannelDataHistoryFull == null)
            diaChannelDataHistoryFull = new DiaChannelDataHistoryFullWsClient(http, uri);
        
        return diaChannelDataHistoryFull;
    }
    
    public FileDataWsClient getFileDataWsClient() {
        if (fileData == null)
            fileData = new FileDataWsClient(http, uri);
        
        return fileData;
    }
    
    public FileDataCoreWsClient getFileDataCoreWsClient() {
        if (fileDataCore == null)
            fileDataCore = new FileDataCoreWsClient(http, uri);
        
        return fileDataCore;
    }
    
    public SmsWsClient getSmsWsClient() {
        if (sms == null)
            sms = new SmsWsClient(http, uri);
        
        return sms;
    }

    public MonitorWsClient getMonitorWsClient() {
        if (monitor == null)
            monitor = new MonitorWsClient(http, uri);
        
        return monitor;
    }

    public NetworkInterfaceWsClient getNetworkInterfaceWsClient() {
        if (networkInterface == null)
            networkInterface = new NetworkInterfaceWsClient(http, uri);
        
        return networkInterface;
    }

    public DataPointWsClient getDataPointWsClient() {
        if (dataPoint == null)
            dataPoint = new DataPointWsClient(http, uri);
        
        return dataPoint;
    }
    
    public DataStreamWsClient getDataStreamWsClient() {
        if (dataStream == null)
            dataStream = new DataStreamWsClient(http, uri);
        
        return dataStream;
    }
    
    public XbeeAttributeDataCoreWsClient getXbeeAttributeDataCoreWsClient() {
        if (xbeeAttributeDataCore == null)
            xbeeAttributeDataCore = new XbeeAttributeDataCoreWsClient(http, uri);
        
        return xbeeAttributeDataCore;
    }
    
    public XbeeCoreWsClient getXbeeCoreWsClient() {
        if (xbeeCore == null)
            xbeeCore = new XbeeCoreWsClient(http, uri);
        
        return xbeeCore;
    }
    
    public GroupWsClient getGroupWsClient() {
        if (group == null)
            group = new GroupWsClient(http, uri);
        
        return group;
    }
    
    public DevicePropertiesWsClient getDevicePropertiesWsClient() {
        if (devicePropertiesWsClient == null)
            devicePropertiesWsClient = new DevicePropertiesWsClient(http, uri);
        
        return devicePropertiesWsClient;
    }
    
    public ProfileConformanceWsClient getProfileConformanceWsClient() {
        if (profileConformanceWsClient == null)
            profileConformanceWsClient = new ProfileConformanceWsClient(http, uri);

        return profileConformanceWsClient;
    }
    
    // ********************************************************************************

    
    
    
    
    
    
    
    
    
    
    
    // ********************************************************************************
    // ** This area is for versioned web services
    
    public DevicesWsClient getDevicesWsClient(String version) {
		// Getters in this area build a new client on every call, so clients for different versions
		// can be held at the same time.
		return new DevicesWsClient(http, uri, version);
	}
    
    public AlertsWsClient getAlertsWsClient(String version) {
		return new AlertsWsClient(http, uri, version);
	}
    
    public DeviceInstallWsClient getDeviceInstallWsClient(String version) {
		return new DeviceInstallWsClient(http, uri, version);
	}
	
    public GroupsWsClient getGroupsWsClient(String version) {
		return new GroupsWsClient(http, uri, version);
	}
	
    // Takes no version and is not cached: each call returns a new client.
    public AlarmCheckpointWS getAlarmCheckpointWsClient() {
		return new AlarmCheckpointWS(http, uri);
	}
    
    public ReportsWsClient getReportsWsClient(String version) {
		return new ReportsWsClient(http, uri, version);
	}
    
    public StreamsWsClient getStreamsWsClient(String version) {
		return new StreamsWsClient(http, uri, version);
	}
    
    public EventsWsClient getEventsWsClient(String version) {
		return new EventsWsClient(http, uri, version);
	}
    
    public MonitorsWsClient getMonitorsWsClient(String version) {
		return new MonitorsWsClient(http, uri, version);
	}
    
    public FirmwareWsClient getFirmwareWsClient(String version) {
		// Gets firmwareUri, so its requests go to the firmware host (or to the local host when
		// running locally).
		return new FirmwareWsClient(http, firmwareUri, version);
	}
    
    public SettingsWsClient getSettingsWsClient(String version) {
		return new SettingsWsClient(http, uri, version);
	}
    
    public HealthConfigWsClient getHealthConfigWsClient(String version) {
		return new HealthConfigWsClient(http, uri, version);
	}
    
    public AccountWsClient getAccountWsClient(String version) {
		return new AccountWsClient(http, uri, version);
	}
    
    public UsersWsClient getUsersWsClient(String version) {
		return new UsersWsClient(http, uri, version);
	}
    
    public JobsWsClient getJobsWsClient(String version) {
		return new JobsWsClient(http, uri, version);
	}
    
    public FilesWsClient getFilesWsClient(String version) {
		return new FilesWsClient(http, uri, version);
	}
    
    public MetadataWsClient getMetadataWsClient(String version) {
		return new MetadataWsClient(http, uri, version);
	}
    
    public ScanHistoryWsClient getScanHistoryWsClient(String version) {
		return new ScanHistoryWsClient(http, uri, version);
	}
    
    public ConfigsWsClient getConfigsWsClient(String version) {
		return new ConfigsWsClient(http, uri, version);
	}
    
    public DeviceLogsWsClient getDeviceLogsClient(String version) {
		return new DeviceLogsWsClient(http, uri, version);
	}
    
    // ********************************************************************************
    
    
    public static class PreemptiveAuthInterceptor implements HttpRequestInterceptor {

        /**
         * Checks the auth state the client keeps for the target; if no scheme has been chosen yet,
         * it sets basic auth with the credentials stored for the request's target host and port,
         * so the Authorization header is sent on the first request. A missing entry fails the
         * request with HttpException instead of sending it without auth.
         */
        @Override
        public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
            AuthState authState = (AuthState) context.getAttribute(HttpClientContext.TARGET_AUTH_STATE);

            // A scheme that is already set is left as is.
            if (authState.getAuthScheme() == null) {
                CredentialsProvider credsProvider = (CredentialsProvider) context.getAttribute(HttpClientContext.CREDS_PROVIDER);
                HttpHost targetHost = (HttpHost) context.getAttribute(HttpCoreContext.HTTP_TARGET_HOST);
                // The key is the target's host name and port, so it finds only credentials
                // registered in the constructor for that same host and port.
                Credentials creds = credsProvider.getCredentials(new AuthScope(targetHost.getHostName(), targetHost.getPort()));
                
                if (creds == null) {
                    throw new HttpException("No credentials for preemptive authentication");
                }
                
                authState.setAuthScheme(new BasicScheme());
                authState.setCredentials(creds);
            }
        }
    }

    
    
    
	// Cached in the same way as the unversioned getters above.
	public SubscriptionCoreWsClient getSubscriptionCoreClient() {
        if (subscriptionCore == null)
        	subscriptionCore = new SubscriptionCoreWsClient(http, uri);
        
        return subscriptionCore;
	}

	public SubscriptionUseCoreWsClient getSubscriptionUseCoreClient() {
        if (subscriptionUseCore == null)
        	subscriptionUseCore = new SubscriptionUseCoreWsClient(http, uri);
        
        return subscriptionUseCore;
	}
	
	public ServiceWsClient getServiceWsClient() {
        if (service == null)
        	service = new ServiceWsClient(http, uri);
        
        return service;
	}
	
	public DeviceVendorWsClient getDeviceVendorWsClient() {
        if (deviceVendor == null)
        	deviceVendor = new DeviceVendorWsClient(http, uri);
        
        return deviceVendor;
	}
	
	public ScheduleWsClient getScheduleWsClient( ) {
		if (scheduler == null)
			scheduler = new ScheduleWsClient(http, uri);
		
		return scheduler;
	}

    /**
     * Returns this web services client. The instance is created on the first call
     * and saved, so later calls return the same instance whatever version they ask for.
     * 
     * @param version API version used when the client is first created
     * @return ReportConfigWsClient instance
     */
    public ReportConfigWsClient getReportConfigsWsClient(final String version) {
		if (reportConfigs == null)
			reportConfigs = new ReportConfigWsClient(http, uri, version);
		
		return reportConfigs;
	}

    /**
     * Returns this web services client. The instance is created on the first call
     * and saved, so later calls return the same instance whatever version they ask for.
     * 
     * Note that this client is deprecated, and only includes support for its version
     * of services. Use SubaccountsWsClient only.
     * 
     * @param version API version used when the client is first created
     * @return SubaccountDeprecatedWsClient instance
     */
    public SubaccountDeprecatedWsClient getSubaccountDeprecatedClient(final String version) {
		if (subaccountDeprecatedClient == null)
			subaccountDeprecatedClient = new SubaccountDeprecatedWsClient(http, uri, version);
		
		return subaccountDeprecatedClient;
	}

	// As with the deprecated client, the version counts only on the first call; later calls return
	// the cached client.
	public SubaccountsWsClient getSubaccountsClient(final String version) {
		if (subaccountsClient == null)
			subaccountsClient = new SubaccountsWsClient(http, uri, version);
		
		return subaccountsClient;
	}

	// Empties the store that every request shares, so later requests carry no cookies until the
	// server sets new ones.
	public void clearCookies() {
		this.cookieStore.clear();
	}

	public Optional<Cookie> getCookie(final String name) {
		// Returns the first stored cookie whose name matches exactly, or empty if none does. A
		// null name throws NullPointerException when at least one cookie is stored.
		return cookieStore.getCookies().stream().filter( c -> name.equals(c.getName())).findFirst();
	}

    public List<Cookie> getCookies() {
        // Reads the same store that getCookie searches; entries can share a name when their domain
        // or path differs.
        return cookieStore.getCookies();
    }

	public ConfigsWithComplianceWsClient getConfigsWithComplianceWsClient(String version) {
		// Cached on first call, like the next four getters; the version passed on later calls is
		// not used.
		if (configsWithComplianceWsClient == null)
			configsWithComplianceWsClient = new ConfigsWithComplianceWsClient(http, uri, version);
		
		return configsWithComplianceWsClient;
	}

	public NotificationsWsClient getNotificationsWsClient( final String version) {
		if (notificationsWsClient == null)
			notificationsWsClient = new NotificationsWsClient(http, uri, version);
		
		return notificationsWsClient;
	}

	public AutomationsWsClient getAutomationsWsClient(String version) {
		if (automationsWsClient == null)
			automationsWsClient = new AutomationsWsClient(http, uri, version);
		
		return automationsWsClient;
	}

	public NetworkInterfacesWsClient getNetworkInterfacesClient(String version) {
		if (networkInterfacesWsClient == null)
			networkInterfacesWsClient = new NetworkInterfacesWsClient(http, uri, version);
		
		return networkInterfacesWsClient;
	}

    public FirmwareUpdatesWsClient getFirmwareUpdatesWsClient(String version) {
        // Uses the main uri, not firmwareUri, unlike getFirmwareWsClient.
        if (firmwareUpdatesWsClient == null)
            firmwareUpdatesWsClient = new FirmwareUpdatesWsClient(http, uri, version);
        
        return firmwareUpdatesWsClient;
    }

    public void setActor(final String actorId) {
    	// Takes effect on the next request because the interceptor reads this field each time;
    	// null stops the Actor header.
    	this.actorId = actorId;
    }

    public void setAccountFilter(final String accountFilter) {
    	// Takes effect on the next request; null stops the Account-Filter header.
    	this.accountFilter = accountFilter;
    }

    /**
     * Set a new password that OVERWRITES THE CURRENT PASSWORD
     * in this WsClientFactory and updates the credentials for the main host.
     * 
     * @param password the new password
     */
	public void changePassword(final String password) {
		// Username, host and port stay as given to the constructor; the entry for the firmware
		// host is not changed.
		this.password = password;
		credentialsProvider.setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(username, password));
	}

}
