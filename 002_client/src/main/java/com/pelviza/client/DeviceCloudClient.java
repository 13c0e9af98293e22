/*
 * Serves as the entry point to the cloud web services: it stores connection settings and
 * credentials, either a username and password or an OAuth token, and builds one WsClientFactory
 * from them on first use. Every accessor goes through getWsClientFactory, so the factory holds the
 * field values as they were at that first call. Wrapper clients that take no version argument are
 * built once and cached in fields, while versioned accessors ask the factory again on each call.
 * The actor, account filter and password setters update the stored field and, if the factory
 * already exists, pass the change on to it; teardown releases the factory.
 */
package com.pelviza.client;

import com.pelviza.client.alarm.AlarmClient;
import com.pelviza.client.data.DataStreamClient;
import com.pelviza.client.data.MonitorsClient;
import com.pelviza.client.data.StorageClient;
import com.pelviza.client.device.DeviceClient;
import com.pelviza.client.device.ProfileConformanceClient;
import com.pelviza.client.device.ScheduleClient;
import com.pelviza.client.devicevendor.DeviceVendorClient;
import com.pelviza.client.firmware.FirmwareClient;
import com.pelviza.client.group.GroupClient;
import com.pelviza.client.monitor.MonitorClient;
import com.pelviza.client.network.NetworkInterfaceClient;
import com.pelviza.client.sci.SciClient;
import com.pelviza.client.sms.SmsClient;
import com.pelviza.client.ws.AccountWsClient;
import com.pelviza.client.ws.AlertsWsClient;
import com.pelviza.client.ws.AutomationsWsClient;
import com.pelviza.client.ws.ConfigsWithComplianceWsClient;
import com.pelviza.client.ws.ConfigsWsClient;
import com.pelviza.client.ws.DeviceInstallWsClient;
import com.pelviza.client.ws.DevicesWsClient;
import com.pelviza.client.ws.EventsWsClient;
import com.pelviza.client.ws.FileDataCoreWsClient;
import com.pelviza.client.ws.FileDataWsClient;
import com.pelviza.client.ws.FilesWsClient;
import com.pelviza.client.ws.FirmwareUpdatesWsClient;
import com.pelviza.client.ws.GroupsWsClient;
import com.pelviza.client.ws.HealthConfigWsClient;
import com.pelviza.client.ws.JobsWsClient;
import com.pelviza.client.ws.MetadataWsClient;
import com.pelviza.client.ws.NetworkInterfacesWsClient;
import com.pelviza.client.ws.NotificationsWsClient;
import com.pelviza.client.ws.OAuth2TokenClient;
import com.pelviza.client.ws.ScanHistoryWsClient;
import com.pelviza.client.ws.SettingsWsClient;
import com.pelviza.client.ws.StreamsWsClient;
import com.pelviza.client.ws.SubaccountDeprecatedWsClient;
import com.pelviza.client.ws.SubaccountsWsClient;
import com.pelviza.client.ws.UsersWsClient;

import java.io.IOException;
import java.util.Collection;

import org.apache.http.Header;

public class DeviceCloudClient {
	protected final String host;
	private String username;
	private String password;
	private String oauthToken;
	private String actor;
	private String contentType;
	private Collection<Header> defaultHeaders;
	/**
	 * Null until getWsClientFactory builds it or setWsClientFactory sets it.
	 */
	protected WsClientFactory clientFactory;
	/**
	 * The wrapper clients below are built on first access and then reused; each one keeps the
	 * factory clients it got when it was built.
	 */
	private DeviceClient deviceClient;
	private StorageClient storageClient;
	private AlarmClient alarmClient;
	private MonitorClient monitorClient;
	private DataStreamClient dataStreamClient;
	private ProfileConformanceClient profileConformanceClient;
	private SciClient sciClient;
	private SmsClient smsClient;
	private NetworkInterfaceClient networkInterfaceClient;
	private MonitorsClient monitorsClient;
	private DeviceVendorClient deviceVendorClient;
	private FirmwareClient firmwareClient;
	private ReportConfigsClient reportConfigsClient;
	private ScheduleClient scheduleClient;
	private GroupClient groupClient;
	private OAuth2TokenClient oAuth2TokenClient;
	/**
	 * Left at 0, with secure left false, by the host-and-token constructor, which sets neither.
	 */
	private int port;
	private boolean secure;
	/**
	 * Passed to the factory as the internal-app flag; only the token constructors set it.
	 */
	private boolean isInternalApp = false;
	private String accountFilter;
	/**
	 * Socket timeout handed to the factory; it stays 180000 unless a token constructor that takes
	 * soTimeout replaces it.
	 */
	private int soTimeout = 180000;

	/**
	 * Takes host, port and security from the other client and keeps its username, but uses the new
	 * password.
	 */
	public DeviceCloudClient(DeviceCloudClient deviceCloudClient, String password) {
		this(deviceCloudClient, deviceCloudClient.getUsername(), password);
	}

	/**
	 * Only host, port and security come from the other client; its token, actor, headers, account
	 * filter, content type and timeout are not copied.
	 */
	public DeviceCloudClient(DeviceCloudClient deviceCloudClient, String username, String password) {
		this(deviceCloudClient.getHost(), deviceCloudClient.port, deviceCloudClient.secure, username, password);
	}

	/**
	 * Copies connection and credentials only; the new client builds its own factory instead of
	 * sharing the source's.
	 */
	public DeviceCloudClient(DeviceCloudClient client) {
    this(client.host, client.port, client.secure, client.username, client.password);
	}

	/**
	 * Uses a secure connection by default.
	 */
	public DeviceCloudClient(String host, String username, String password) {
		this(host, true, username, password);
	}

	/**
	 * Passes port -1 on, as the other short constructors do.
	 */
	public DeviceCloudClient(String host, boolean secure, String username, String password) {
		this(host, -1, secure, username, password);
	}
	
	/**
	 * Does nothing if no factory was ever built; the reference is not cleared afterwards.
	 */
	public void teardown()throws IOException{
		if(clientFactory != null){
			clientFactory.teardown();
		}
	}

	/**
	 * Token form; a null actor leaves actor unset, otherwise its decimal string is stored, so 42
	 * becomes "42".
	 */
	public DeviceCloudClient(String host, int port, boolean secure, String oauthToken, boolean isApp, Integer actor) {
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.oauthToken = oauthToken;
		this.isInternalApp = isApp;
		if (actor != null) {
			this.actor = actor.toString();
		}
	}

	/**
	 * Token form without an actor.
	 */
	public DeviceCloudClient(String host, int port, boolean secure, String oauthToken, boolean isApp) {
		this(host, port, secure, oauthToken, isApp, null);
	}

	/**
	 * Same as the token form, but it also replaces the default socket timeout.
	 */
	public DeviceCloudClient(String host, int port, boolean secure, String oauthToken, boolean isApp, int soTimeout, Integer actor) {
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.oauthToken = oauthToken;
		this.isInternalApp = isApp;
		this.soTimeout = soTimeout;
		if (actor != null) {
			this.actor = actor.toString();
		}
	}

	public DeviceCloudClient(String host, int port, boolean secure, String oauthToken, boolean isApp, int soTimeout) {
		this(host, port, secure, oauthToken, isApp, soTimeout, null);
	}

	/**
	 * Credential form with an account filter; a null actor leaves actor unset.
	 */
	public DeviceCloudClient(String host, int port, boolean secure, String username, String password, String accountFilter, Integer actor) {
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.username = username;
		this.password = password;
		this.accountFilter = accountFilter;

		if (actor != null) {
			this.actor = Integer.toString(actor);
		}
	}

	/**
	 * The int actor is always stored, as its decimal string.
	 */
	public DeviceCloudClient(String host, int port, boolean secure, String username, String password, int actor) {
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.username = username;
		this.password = password;

		this.actor = Integer.toString(actor);
	}

	/**
	 * These headers are handed to the factory as they are when it is first built.
	 */
	public DeviceCloudClient(String host, int port, boolean secure, String username, String password, Collection<Header> defaultHeaders) {
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.username = username;
		this.password = password;
		this.defaultHeaders = defaultHeaders;
	}

	/**
	 * Sets only host and token, so port is 0 and secure and the app flag are false, from field
	 * defaults.
	 */
	public DeviceCloudClient(String host, String oauthToken) {
		this.host = host;
		this.oauthToken = oauthToken;
	}

	public DeviceCloudClient(String host, int port, boolean secure, String username, String password) {
		this.host = host;
		this.port = port;
		this.secure = secure;
		this.username = username;
		this.password = password;
	}

	/**
	 * Builds the factory if it is not built yet.
	 */
	public AsyncHttpClient getHttpClient() {
		return getWsClientFactory().getHttpClient();
	}

	/**
	 * Builds the factory once from the current fields. Later changes reach it only through
	 * setActor, setAccountFilter and changePassword; other fields, including contentType, are read
	 * only here.
	 */
	public WsClientFactory getWsClientFactory() {
		if (clientFactory == null) {
			clientFactory = new WsClientFactory(host,
					port,
					secure,
					username,
					password,
					oauthToken,
					contentType,
					isInternalApp,
					soTimeout,
					actor,
					defaultHeaders,
					accountFilter);
		}

		return clientFactory;
	}

	/**
	 * Replacing the factory does not refresh wrapper clients already cached; they keep the clients
	 * of the previous factory.
	 */
	public void setWsClientFactory(WsClientFactory factory) {
		clientFactory = factory;
	}

	public DeviceClient getDeviceClient() {
		if (deviceClient == null) {
			deviceClient = new DeviceClient(getWsClientFactory().getDeviceCoreWsClient());
		}
		return deviceClient;
	}

	public StorageClient getStorageClient() {
		if (storageClient == null) {
			// Gets the raw HTTP client and the factory's base URI instead of a typed web service
			// client.
			storageClient = new StorageClient(getHttpClient(), getWsClientFactory().getURI());
		}
		return storageClient;
	}

	public AlarmClient getAlarmClient() {
		if (alarmClient == null) {
			// Asks the factory three times, for the alarm, alarm template and alarm status
			// clients.
			alarmClient = new AlarmClient(
					getWsClientFactory().getAlarmWsClient(),
					getWsClientFactory().getAlarmTemplateWsClient(),
					getWsClientFactory().getAlarmStatusWsClient());
		}
		return alarmClient;
	}

	public MonitorClient getMonitorClient() {
		if (monitorClient == null) {
			// Also receives host and credentials directly, with the values they hold at the first
			// call.
			monitorClient = new MonitorClient(getWsClientFactory().getMonitorWsClient(), host, username, password);
		}
		return monitorClient;
	}

	public MonitorsClient getMonitorsClient(String version) {
		// Cached only once: the version from the first call decides the client, and later calls
		// return it whatever version they pass.
		if (monitorsClient == null) {
			monitorsClient = new MonitorsClient(getWsClientFactory().getMonitorsWsClient(version));
		}
		return monitorsClient;
	}

	public DataStreamClient getDataStreamClient() {
		if (dataStreamClient == null) {
			dataStreamClient = new DataStreamClient(getWsClientFactory().getDataPointWsClient(), getWsClientFactory().getDataStreamWsClient());
		}
		return dataStreamClient;
	}

	public ProfileConformanceClient getProfileConformanceClient() {
		if (profileConformanceClient == null) {
			profileConformanceClient = new ProfileConformanceClient(getWsClientFactory().getProfileConformanceWsClient());
		}
		return profileConformanceClient;
	}

	/**
	 * Versioned accessors like this one are not cached; each call goes to the factory.
	 */
	public DevicesWsClient getDevicesClient(String version) {
		return getWsClientFactory().getDevicesWsClient(version);
	}

	public AlertsWsClient getAlertsClient(String version) {
		return getWsClientFactory().getAlertsWsClient(version);
	}

	public DeviceInstallWsClient getDeviceInstallClient(String version) {
		return getWsClientFactory().getDeviceInstallWsClient(version);
	}

	public GroupsWsClient getGroupsClient(String version) {
		return getWsClientFactory().getGroupsWsClient(version);
	}

	public UsersWsClient getUsersClient(String version) {
		return getWsClientFactory().getUsersWsClient(version);
	}

	public JobsWsClient getJobsClient(String version) {
		return getWsClientFactory().getJobsWsClient(version);
	}

	public FilesWsClient getFilesClient(String version) {
		return getWsClientFactory().getFilesWsClient(version);
	}

	public MetadataWsClient getMetadataClient(String version) {
		return getWsClientFactory().getMetadataWsClient(version);
	}

	public ScanHistoryWsClient getScanHistoryClient(String version) {
		return getWsClientFactory().getScanHistoryWsClient(version);
	}

	public ConfigsWsClient getConfigsClient(String version) {
		return getWsClientFactory().getConfigsWsClient(version);
	}

	public ConfigsWithComplianceWsClient getConfigsWithComplianceClient(String version) {
		return getWsClientFactory().getConfigsWithComplianceWsClient(version);
	}

	public NotificationsWsClient getNotificationsClient(String version) {
		return getWsClientFactory().getNotificationsWsClient(version);
	}

	public AutomationsWsClient getAutomationsClient(String version) {
		return getWsClientFactory().getAutomationsWsClient(version);
	}

	public FirmwareUpdatesWsClient getFirmwareUpdatesClient(String version) {
		return getWsClientFactory().getFirmwareUpdatesWsClient(version);
	}

	public FirmwareClient getFirmwareClient() {
		if (firmwareClient == null) {
			// Fixed at version 1.
			firmwareClient = new FirmwareClient(getWsClientFactory().getFirmwareWsClient("1"));
		}
		return firmwareClient;
	}

	public SciClient getSciClient() {
		if (sciClient == null) {
			// Like the storage client, it is built on the raw HTTP client and the base URI.
			sciClient = new SciClient(getHttpClient(), getWsClientFactory().getURI());
		}
		return sciClient;
	}

	public StreamsWsClient getStreamsClient(String version) {
		return getWsClientFactory().getStreamsWsClient(version);
	}

	public EventsWsClient getEventsClient(String version) {
		return getWsClientFactory().getEventsWsClient(version);
	}

	public FileDataWsClient getFileDataClient() {
		return getWsClientFactory().getFileDataWsClient();
	}

	public FileDataCoreWsClient getFileDataCoreClient() {
		return getWsClientFactory().getFileDataCoreWsClient();
	}

	public OAuth2TokenClient getOauth2TokenClient() {
		if (oAuth2TokenClient == null) {
			// Reads username and password at the first call; the cached instance keeps those
			// values.
			oAuth2TokenClient = new OAuth2TokenClient(getWsClientFactory().getHttpClient(), getWsClientFactory().getURI(), username, password);
		}
		return oAuth2TokenClient;
	}

	public SmsClient getSmsClient() {
		if (smsClient == null) {
			smsClient = new SmsClient(getWsClientFactory().getSmsWsClient());
		}
		return smsClient;
	}

	public NetworkInterfaceClient getNetworkInterfaceClient() {
		if (networkInterfaceClient == null) {
			networkInterfaceClient = new NetworkInterfaceClient(getWsClientFactory().getNetworkInterfaceWsClient());
		}
		return networkInterfaceClient;
	}

	public DeviceVendorClient getDeviceVendorClient() {
		if (deviceVendorClient == null) {
			deviceVendorClient = new DeviceVendorClient(getWsClientFactory().getDeviceVendorWsClient());
		}
		return deviceVendorClient;
	}

	public ScheduleClient getScheduleClient() {
		if (scheduleClient == null) {
			scheduleClient = new ScheduleClient(getWsClientFactory().getScheduleWsClient());
		}
		return scheduleClient;
	}

	public ReportConfigsClient getReportConfigsClient() {
		if (reportConfigsClient == null) {
			// Fixed at version 1.
			reportConfigsClient = new ReportConfigsClient(getWsClientFactory().getReportConfigsWsClient("1"));
		}
		return reportConfigsClient;
	}

	public GroupClient getGroupClient() {
		if (groupClient == null) {
			groupClient = new GroupClient(getWsClientFactory().getGroupWsClient());
		}
		return groupClient;
	}

	public AccountWsClient getAccountsClient(String version) {
		return getWsClientFactory().getAccountWsClient(version);
	}

	public SettingsWsClient getSettingsClient(String version) {
		return getWsClientFactory().getSettingsWsClient(version);
	}

	public HealthConfigWsClient getHealthConfigClient(String version) {
		return getWsClientFactory().getHealthConfigWsClient(version);
	}

	public SubaccountDeprecatedWsClient getSubaccountDeprecatedClient(String version) {
		return getWsClientFactory().getSubaccountDeprecatedClient(version);
	}

	public SubaccountsWsClient getSubaccountsClient(String version) {
		return getWsClientFactory().getSubaccountsClient(version);
	}

	public NetworkInterfacesWsClient getNetworkInterfacesClient(String version) {
		return getWsClientFactory().getNetworkInterfacesClient(version);
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getHost() {
		return host;
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getContentType() {
		return this.contentType;
	}

	public int getSoTimeout() {
		return this.soTimeout;
	}

	/**
	 * Takes effect only if set before the factory is first built, because it is read there and is
	 * not passed on.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Stored for a factory built later, and passed on to one that already exists.
	 */
	public void setActor(String actor) {
		this.actor = actor;
		if (clientFactory != null) {
			clientFactory.setActor(actor);
		}
	}

	/**
	 * Stored for a factory built later, and passed on to one that already exists.
	 */
	public void setAccountFilter(String accountFilter) {
		this.accountFilter = accountFilter;
		if (clientFactory != null) {
			clientFactory.setAccountFilter(accountFilter);
		}
	}

	/**
	 * Updates the stored password and the factory's. Wrapper clients that received the password
	 * directly, such as the monitor and OAuth2 token clients, keep the value they were built with.
	 */
	public void changePassword(String password) {
		this.password = password;
		if (clientFactory != null) {
			clientFactory.changePassword(password);
		}
	}

	/**
	 * Builds the factory if needed, then clears its cookies.
	 */
	public void clearCookies() {
		getWsClientFactory().clearCookies();
	}
}
