package com.pelviza.client.monitor;

import com.beust.jcommander.Strings;
import com.pelviza.client.Customer;
import com.pelviza.client.network.HttpMonitorJettyHandler;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.commons.http.SimpleHttpServer;
import com.pelviza.commons.http.SshReverseProxy;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that provides automatic set up and cleanup of Monitor resources using the Device Cloud
 * Java RS library. This class does not support SMS push monitors.
 *
 * This class is not thread-safe! Only one thread should attempt to use it at a time.
 *
 */
public class MonitorManager {
	private final static Logger log = LoggerFactory.getLogger(MonitorManager.class);

	/**
	 * Records everything needed to delete, update or query a monitor later, including the Customer
	 * whose client created it.
	 */
	public static class MonitorInfo {
		final TransportType type;
		final Monitor mon;
		final Customer customer;
		final BaseMonitorOptions options;

		public MonitorInfo(TransportType type, Monitor mon, Customer customer, BaseMonitorOptions options) {
			this.type = type;
			this.mon = mon;
			this.customer = customer;
			this.options = options;
		}

		@Override
		public String toString() {
			return "MonitorInfo: " + mon.getID() + ", type=" + type;
		}
	}

	private volatile boolean setupCompleted = false;
	/**
	 * The port is picked once per instance in the range 50000 to 59999, so setup always binds the
	 * same port unless setHttpPortOverride is called before it.
	 */
	private int jettyPort = 50000 + new Random().nextInt(10000);
	private String httpMonitorUrl = null;
	private SimpleHttpServer httpServer = null;
	private SshReverseProxy sshProxy = null;
	private MonitorConnectivityHandler httpConnHandler = null;
	private HttpMonitorJettyHandler httpMonRequestHandler = new HttpMonitorJettyHandler();
	private String hostNameOverride = null;
	/**
	 * Keyed by monitor ID; an entry exists only after the monitor was created and, for push types,
	 * connected.
	 */
	private ConcurrentHashMap<Integer, MonitorInfo> monMap = new ConcurrentHashMap<Integer, MonitorInfo>();

	private String currentTestName = null;

	public MonitorManager() {
	}

	/**
	 * Sets up HTTP push monitor test infrastructure. If a ssh reverse proxy is given,
	 * the SimpleHttpServer will be made visible to the cloud machine where monitor URLs point,
	 * otherwise URLs will point to 127.0.0.1 (or the host name override), using {@link #jettyPort},
	 * which should be visible to the cloud machine.
	 *
	 * @param proxy ssh reverse proxy for http, may be null
	 */
	public void setup(SshReverseProxy proxy) {
		// The server is built with whatever port is current, so a port override must come before
		// setup to take effect.
		httpServer = new SimpleHttpServer(getJettyPort(), httpMonRequestHandler);
        sshProxy = proxy;
        if (sshProxy != null) {
			httpConnHandler = new HttpMonTestConnHandler(httpServer, sshProxy);
        } else {
        	httpConnHandler = new HttpMonTestConnHandler(httpServer);
        }

		// With a proxy, monitor URLs use the proxy's remote host and port; otherwise the local
		// port is used directly, and the host override applies only in that case.
		if (sshProxy != null) {
			setHttpMonitorUrl("http://" + sshProxy.getRemoteHostname() + ":" + sshProxy.getRemotePort());
		} else {
			String host = "127.0.0.1";
			if (hostNameOverride != null) {
				host = hostNameOverride;
			}
			setHttpMonitorUrl("http://" + host + ":" + getJettyPort());
		}

		// Set last, so initializeMonitor refuses to run until the URL and connection handler
		// exist.
		setupCompleted = true;
	}

	/**
	 * Returns true if the MonitorManager has been set up previously
	 *
	 * @return true if the MonitorManager has been set up previously
	 */
	public boolean isSetup() {
		return setupCompleted;
	}

	/**
	 * Deletes all monitors created with this instance, using the Customer each was created with. Stops
	 * the SimpleHttpServer
	 *
	 */
	public void cleanup() {
		// Deletes by ID on the cloud through each monitor's own Customer; a failing delete
		// propagates, leaving the map uncleared and the server running.
		for (Map.Entry<Integer, MonitorInfo> entry : monMap.entrySet()) {
			int monId = entry.getKey();
			MonitorInfo info = entry.getValue();
			info.customer.getDeviceCloudClient().getMonitorClient().deleteMonitor(monId);
		}
		monMap.clear();

		try {
			httpServer.stop();
		} catch (Exception e) {
			log.error("Ignoring http server stop error", e);
		}
		// The HTTP server is stopped but httpConnHandler and the URL stay, so a later setup
		// replaces them.
		setupCompleted = false;
	}

	/**
	 * Returns the port that the embedded Jetty HTTP proxy is running on
	 *
	 * @return the port that the embedded Jetty HTTP proxy is running on
	 */
	public int getJettyPort() {
		return jettyPort;
	}

	/**
	 * Returns a dummy Monitor URL (only the base Monitor URL, not the unique portion, without the reverse SSH Proxy
	 * this will not work if the target is not accessible from a public IP)
	 *
	 * @return a dummy Monitor URL
	 */
	public String getHttpMonitorUrl() {
		return this.httpMonitorUrl;
	}

	public void setHttpMonitorUrl(String val) {
		this.httpMonitorUrl = val;
	}

	public void setCurrentTestName(String test) {
		this.currentTestName = test;
	}

	/**
	 * Use this method to override the hostname or IP address used for HTTP monitors if sshProxy is not used
	 *
	 * @param hostName
	 */
	public void setHttpHostNameOverride(String hostName) {
		this.hostNameOverride = hostName;
	}

	/**
	 * Use this method to override the port used for HTTP monitors if sshProxy is not used
	 *
	 * @param port
	 */
	public void setHttpPortOverride(int port) {
		this.jettyPort = port;
	}

	/**
	 * Path is base URL, then the uniqifier if given, else the current test name if set, then the
	 * random number; an empty uniqifier counts as absent.
	 */
	public URL getRandomMonitorURL(String pathUniqifier) throws MalformedURLException {
		if (Strings.isStringEmpty(pathUniqifier)) {
			if (Strings.isStringEmpty(currentTestName)) {
				// The suffix is an integer in 10000000 to 19999999, for example 1E7 + 1E7 * 0.25
				// gives 12500000, so the segment always has eight digits.
				return new URL(getHttpMonitorUrl() + "/" + (int) (1E7 + (1E7 * Math.random())));
			}
			return new URL(getHttpMonitorUrl() + "/" + currentTestName + "/" + (int) (1E7 + (1E7 * Math.random())));
		}
		return new URL(getHttpMonitorUrl() + "/" + pathUniqifier +"/" + (int) (1E7 + (1E7 * Math.random())));
	}

	public int initializeQueryMonitor(String topic, QueryMonitorOptions options, Customer customer) throws Exception {
		return initializeMonitor(topic, options, customer, null);
	}

	public int initializeHttpMonitor(String topic, HttpMonitorOptions options, Customer customer) throws Exception {
		return initializeMonitor(topic, options, customer, null);
	}

	public int initializeTcpMonitor(String topic, TcpMonitorOptions options, Customer customer) throws Exception {
		return initializeMonitor(topic, options, customer, null);
	}

	/**
	 * Initialize a new monitor created using the given Monitor options and any other relevant monitor settings. This
	 * method also sets up the push client for TCP and HTTP monitors, provided the provided monitor is not a QUERY
	 * monitor (no push client interaction is necessary). Push messages are accessible via the Monitor object itself.
	 * @param topic the topic
	 * @param options the monitor options, this may contain test specific flags,
	 * or may use the base class if no flags are used
	 * @param customer the customer owning the monitor
	 * @param httpAppUniqifier a string that can be used to identify this app on the target proxy.  If this is null, a random uniqifier will be added to the monitor url
	 * @return the monitor ID
	 * @throws Exception
	 */
	public int initializeMonitor(String topic, BaseMonitorOptions options, Customer customer, String httpAppUniqifier) throws Exception {
		if (!setupCompleted) {
			throw new IllegalStateException("Setup is not completed");
		}

		// Options that are not push options are treated as polling; an unknown transport string
		// makes fromString return null, which reaches the final else and throws.
		TransportType type = (options instanceof PushMonitorOptions) ? TransportType.fromString(((PushMonitorOptions)options).getTransportType()) : TransportType.POLLING;

		// The URL is filled in on the caller's options object, so reusing the same options for a
		// second monitor reuses that URL.
		if (type == TransportType.HTTP) {
			// If the URL is not set, then generate a new random URL for HTTP Monitors
			if (((HttpMonitorOptions)options).getURL() == null) {
				/* Create an HTTP monitor with a random URL. This allows multiple HTTP monitors to be run
				 * simultaneously by tests. This may not work if the cloud machine cannot access the ssh
				 * reverse proxy */
				((HttpMonitorOptions)options).setURL(getRandomMonitorURL(httpAppUniqifier));
			}
			// The shared HTTP connection handler is connected lazily, on the first HTTP monitor.
			if (!httpConnHandler.isConnected()) {
				httpConnHandler.connect();
			}
		}

		Monitor mon;
		if (type == TransportType.TCP) {
			mon = customer.getDeviceCloudClient().getMonitorClient().createTcpMonitor(topic, (TcpMonitorOptions)options);
		} else if (type == TransportType.HTTP) {
			// Creating the monitor and registering it with the request handler happen under the
			// handler's lock, so a request arriving in between cannot find the path unregistered.
			synchronized (httpMonRequestHandler) {
				mon = customer.getDeviceCloudClient().getMonitorClient().createHttpMonitor(topic, (HttpMonitorOptions)options, httpConnHandler);
				httpMonRequestHandler.addMonitor(mon);
			}
		} else if (type == TransportType.POLLING) {
			mon = customer.getDeviceCloudClient().getMonitorClient().createQueryMonitor(topic, (QueryMonitorOptions)options);
		} else {
			throw new IllegalStateException("A new or bad monitor type (" + type + ") was not handled by the test");
		}

		// Ensure monitor is created
		if (mon == null) {
			throw new IllegalStateException("The monitor could not be created");
		}

		// Connect the monitor and add it to the map
		if (type != TransportType.POLLING) {
			if (!mon.isConnected()) {
				mon.connect();
			}
		}

		MonitorInfo info = new MonitorInfo(type, mon, customer, options);
		// Stored only after a successful create and connect; an exception earlier leaves the cloud
		// monitor untracked.
		monMap.put(mon.getID(), info);

		return mon.getID();
	}

	/**
	 * Deletes all monitors for the specified customer, if {@code customer} is not null or all monitors if
	 * {@code customer} is null from the Device Cloud, then clears the internal Monitor map
	 * @param customer the customer to delete monitors for
	 * @return the number of monitors deleted
	 */
	public int destroyMonitors(Customer customer) {
		int count = 0;

		for (Map.Entry<Integer, MonitorInfo> info : monMap.entrySet()) {
			MonitorInfo mi = info.getValue();
			// Customers are matched by their ID, not by object identity.
			if (customer != null && mi.customer.getCstId() != customer.getCstId()) {
				continue;
			}
			int monId = info.getKey();
			// Removing while iterating is allowed because the map is a ConcurrentHashMap.
			destroyMonitor(monId);
			count++;
		}

		return count;
	}

	public void destroyMonitor(int monId) {
		MonitorInfo info = monMap.get(monId);
		if (info != null) {
			MonitorClient client = info.customer.getDeviceCloudClient().getMonitorClient();
			// An HTTP monitor is deleted by id only, since disconnecting it would stop the server
			// every HTTP monitor of this manager shares; cleanup() stops that server.
			if (info.type == TransportType.HTTP) {
				client.deleteMonitor(monId);
			} else {
				client.deleteMonitor(info.mon);
			}
			// Removed from the map only after the cloud delete returns, so a failed delete keeps
			// the entry for another try.
			monMap.remove(monId);
		} else {
			log.error("Couldn't destroy monitor {}, it wasn't found in the monitor map", monId);
		}
	}

	/**
	 * Gets the next push message delivered for the monitor and template type.
	 * This method is only for use with TCP and HTTP Monitors
	 *
	 * @return the next push message
	 */
	public <T> PushMessage<T> getNext(int monId, Class<T> type) {
		Monitor mon = getResource(monId);

		return mon.getNext(type);
	}

	/**
	 * Gets the next push message delivered for the monitor and template type.
	 * This method is only for use with TCP and HTTP Monitors
	 * @param timeout the wait timeout
	 * @param unit the unit of the wait timeout
	 * @return the next push message
	 */
	public <T> PushMessage<T> getNext(int monId, Class<T> type, long timeout, TimeUnit unit) {
		Monitor mon = getResource(monId);

		return mon.getNext(type, timeout, unit);
	}

	/**
	 * Waits up to maxWaitTime for maxReturnSize number of push messages to be received.
	 * Gets the Monitor from the map and then gets the next message from the monitor until the size of the list returned is equal
	 * to maxReturnSize or until the wait time expires. This method is only for use with TCP and HTTP Monitors
	 *
	 * @param maxReturnSize the max number of messages to receive
	 * @param type the class type for the data type in the push message
	 * @param maxWaitTime the max amount of time to wait for all messages
	 * @param timeUnit the TimeUnit for maxWaitTime
	 * @return List of the messages that were delivered in the timeframe
	 */
	public <T> List<T> take(int monId, int maxReturnSize, Class<T> type, long maxWaitTime, TimeUnit timeUnit) {

		List<T> resources = new ArrayList<T>();
		// Time left is recomputed after each message, so the whole call waits at most about
		// maxWaitTime, not that much per message.
		long totalWait = timeUnit.toMillis(maxWaitTime);
		long remaining = totalWait;
		long startTime = System.currentTimeMillis();

		Monitor mon = getResource(monId);

		do {
			PushMessage<T> message = mon.getNext(type, remaining, TimeUnit.MILLISECONDS);
			// A null message means the wait expired, so fewer than maxReturnSize items may be
			// returned.
			if (message == null) {
				break;
			}

			resources.add(message.getResource());

			remaining = totalWait - (System.currentTimeMillis() - startTime);
		} while (resources.size() < maxReturnSize && remaining > 0);

		return resources;
	}

	/**
	 * Gets all jobs that are remaining in the monitor queue. This method is for use with TCP and HTTP Monitors
	 *
	 * @param type the expected class for the data field of the {@link PushMessage}
	 * @return the remaining resources
	 */
	public <T> List<PushMessage<T>> getRemaining(int monId, Class<T> type) {
		Monitor mon = getResource(monId);

		return mon.getRemaining(type);
	}

	/**
	 * Gets all jobs that are remaining in the monitor queue. This method is for use with TCP and HTTP Monitors
	 *
	 * @param type the expected class for the data field of the {@link PushMessage}
	 * @param maxElements the maximum number of messages to return
	 * @return the remaining resources
	 */
	public <T> List<PushMessage<T>> getRemaining(int monId, Class<T> type, int maxElements) {
		Monitor mon = getResource(monId);

		return mon.getRemaining(type, maxElements);
	}

	/**
	 * Purges the queue and removes all resources
	 */
	public void purge(int monId) {
		MonitorInfo info = monMap.get(monId);

		if (info == null) {
			throw new IllegalArgumentException("Monitor " + monId + " wasn't managed by this test class");
		}

		info.mon.purge();
	}

	/**
	 * Returns the SimpleHttpServer path that this monitor will send push messages to
	 *
	 * @return the path of the HTTP monitor URL
	 */
	public String getPath(int monId) {
		MonitorInfo info = monMap.get(monId);

		if (info == null) {
			throw new IllegalArgumentException("Monitor " + monId + " wasn't managed by this test class");
		}

		if (info.type != TransportType.HTTP) {
			throw new IllegalStateException("Monitor " + monId + " wasn't an HTTP monitor, it was a " + info.type + " monitor");
		}

		// Returns only the path part of the URL, the part the local server matches on.
		return ((HttpMonitorOptions)info.options).getURL().getPath();
	}

	/**
	 * Returns the Monitor for a given ID.
	 *
	 * @return the Monitor resource for a given ID
	 */
	public Monitor getResource(int monId) {
		MonitorInfo info = monMap.get(monId);

		if (info == null) {
			throw new IllegalArgumentException("Monitor " + monId + " wasn't managed by this test class");
		}

		return info.mon;
	}

	/**
	 * Updates the monitor on the cloud based on it's set options. All monitor changeable attributes included
	 */
	public void update(int monId) {
		MonitorInfo info = monMap.get(monId);

		if (info == null) {
			throw new IllegalArgumentException("Monitor " + monId + " wasn't managed by this test class");
		}

		info.customer.getDeviceCloudClient().getMonitorClient().updateMonitor(info.mon);
	}

	/**
	 * Gets the monitor (as known by the Device Cloud)
	 * @return a Monitor resource representing the monitor on the cloud
	 */
	public MonitorResource get(int monId) {
		MonitorInfo info = monMap.get(monId);

		if (info == null) {
			throw new IllegalArgumentException("Monitor " + monId + " wasn't managed by this test class");
		}

		// Asks the cloud for the current state rather than returning the locally held Monitor.
		return info.customer.getDeviceCloudClient().getMonitorClient().getMonitorState(monId);
	}

	/**
	 * Registers a custom listener whenever a type is received
	 *
	 * @param listener notified whenever a push message is received
	 * @param clazz the expected type of the push message
	 */
	public <T> void registerListener(int monId, PushMessageListener<T> listener, Class<T> clazz) {
		Monitor mon = getResource(monId);
		mon.registerListener(listener, clazz);
	}

	/**
	 * Sets up the primary listener for the monitorId, replacing any existing listener
	 *
	 * @param listener the new primary listener
	 * @return the previous listener
	 */
	public PushMessageListener setBaseListener(int monId, PushMessageListener<Object> listener) {
		Monitor mon = getResource(monId);
		return mon.setBaseListener(listener);
	}
}
