/*
 * Receives raw push message text for a monitor and parses it as XML through XStream or as JSON
 * through Jackson. Each parsed message is offered to a bounded blocking queue keyed by its type,
 * then handed to the listener registered for that type and to a wildcard listener stored under
 * Object.class. The inner PrimaryListener is the entry point that incoming data is fed into;
 * callers consume messages either by reading the queues with getNext and getRemaining or by
 * registering listeners. connect and disconnect delegate to a MonitorConnectivityHandler and
 * notify connection listeners on a thread pool. A null transport makes connect and the blocking
 * reads throw.
 */
package com.pelviza.client.monitor;

import com.pelviza.client.CustomXStream;
import com.pelviza.client.network.HttpRequestHandler;
import com.pelviza.client.resource.MonitorResource;
import com.pelviza.client.resource.PushMessage;
import com.pelviza.client.resource.jackson.PushMessageDeserializer;
import com.pelviza.client.ws.MonitorWsClient;
import com.pelviza.edpsim.ConnectionListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStreamException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A monitor that receives push messages, parses them from XML or JSON, and
 * dispatches them to per-type queues and registered listeners.
 */
public class Monitor {

    private static final Logger log = LoggerFactory.getLogger(Monitor.class);

    /**
     * Not final because refresh replaces it with the copy fetched by id, so the getters below
     * always read the latest fetch.
     */
    private MonitorResource monitorResource;

    private final MonitorConnectivityHandler transport;
    private final CustomXStream xstream;
    private final MonitorWsClient wsClient;
    private final PrimaryListener mainListener = new PrimaryListener();

    /**
     * Holds one listener per message class, so registering a second listener for the same class
     * replaces the first; the Object.class key holds the wildcard listener.
     */
    private Map<Class<?>, PushMessageListener> listeners = new HashMap<Class<?>, PushMessageListener>();

    private final List<ConnectionListener<Monitor>> connectionListeners = new ArrayList<ConnectionListener<Monitor>>();
    /**
     * With a core size of 0 and an unbounded queue, ThreadPoolExecutor queues tasks rather than
     * growing toward 50 threads, starting a worker only when none is alive. Notifications
     * therefore run off the caller's thread, and idle workers exit after 60 seconds.
     */
    private Executor connectionListenerExecutor = new ThreadPoolExecutor(0, 50, 60,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Bound for each per-type queue: once a type has this many unread messages, later ones of that
     * type are logged and dropped instead of blocking the thread that receives them.
     */
    private int synchronousQueueCapacity = 10000;

    private Map<Class<?>, BlockingQueue<PushMessage<?>>> synchronousMessageQueues = new HashMap<Class<?>, BlockingQueue<PushMessage<?>>>();

    private HttpRequestHandler httpHandler = null;

    Monitor(MonitorResource monitorResource, MonitorConnectivityHandler transport, CustomXStream xstream, MonitorWsClient wsClient) {
        this.monitorResource = monitorResource;
        this.transport = transport;
        this.xstream = xstream;
        this.wsClient = wsClient;
    }

    /**
     * Same as the four-argument constructor but with a custom queue bound; for example, with 100
     * the 101st unread message of one type is dropped.
     */
    Monitor(MonitorResource monitorResource, MonitorConnectivityHandler transport, CustomXStream xstream, MonitorWsClient wsClient, int synchronousQueueCapacity) {
        this.monitorResource = monitorResource;
        this.transport = transport;
        this.xstream = xstream;
        this.wsClient = wsClient;
        this.synchronousQueueCapacity = synchronousQueueCapacity;
    }

    public int getID() {
        return monitorResource.getID();
    }

    /**
     * Dispatch looks up msg.getType() with an exact map get, so a listener registered for a
     * superclass does not receive messages of its subclasses; only the Object.class entry acts as
     * a catch-all.
     */
    public <T> void registerListener(PushMessageListener<T> listener, Class<T> clazz) {
        listeners.put(clazz, listener);
    }

    /**
     * Changes the wildcard listener for this monitor to the provided listener or
     * removes it if null.
     * 
     * @param listener the wildcard listener that will be changed or removed.
     * @return the previous listener for wildcard objects
     */
    public PushMessageListener setBaseListener(PushMessageListener<Object> listener) {
        if(listener == null)
            return listeners.remove(Object.class);
        else
            return listeners.put(Object.class, listener);
    }
    
    public <T> void removeListener(Class<T> clazz) {
        listeners.remove(clazz);
    }

    public <T> PushMessage<T> getNext(Class<T> type) {
        // verifyConnected throws before any wait starts. take() then blocks until a message of
        // this type arrives; on interrupt the interrupt flag is restored and null is returned.
        verifyConnected();
        try {
            return (PushMessage<T>) getOrCreateQueue(type).take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public <T> PushMessage<T> getNext(Class<T> type, long timeout, TimeUnit unit) {
        verifyConnected();
        try {
            // poll returns null both on timeout and on interrupt, so the caller must check the
            // thread's interrupt flag to tell the two apart.
            return (PushMessage<T>) getOrCreateQueue(type).poll(timeout, unit);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<PushMessage<T>> getRemaining(Class<T> type) {
        List<PushMessage<T>> list = new ArrayList<PushMessage<T>>();
        // Unlike getNext there is no connection check: this drains whatever is already queued,
        // possibly nothing, and creates the queue for this type if it does not exist yet.
        BlockingQueue<PushMessage<?>> rawQueue = getOrCreateQueue(type);
        rawQueue.drainTo((List) list);
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T> List<PushMessage<T>> getRemaining(Class<T> type, int maxElements) {
        List<PushMessage<T>> list = new ArrayList<PushMessage<T>>();
        BlockingQueue<PushMessage<?>> rawQueue = getOrCreateQueue(type);
        // Removes at most maxElements of the oldest messages; for example, with 5 queued and
        // maxElements 3, three are returned and two stay queued.
        rawQueue.drainTo((List) list, maxElements);
        return list;
    }

    public synchronized void purge() {
        // Swaps in an empty map instead of clearing each queue; later lookups create fresh queues,
        // while a queue reference obtained earlier still points to the old queue.
        synchronousMessageQueues = new HashMap<Class<?>, BlockingQueue<PushMessage<?>>>();
    }

    public String getTopic() {
        return monitorResource.getMonTopic();
    }

    public void setTopic(String topic) {
        monitorResource.setMonTopic(topic);
    }

    public MonitorResource getMonitorResource() {
        return monitorResource;
    }

    public MonitorStatus getStatus() {
        return MonitorStatus.fromString(monitorResource.getMonStatus());
    }

    public TransportType getTransportType() {
        return TransportType.fromString(monitorResource.getMonTransportType());
    }

    public void refresh() {
        // Replaces the whole resource with the server copy, so a change made locally through
        // setTopic is no longer visible afterwards.
        monitorResource = wsClient.getFirst(monitorResource.getID());
    }

    public Monitor connect() throws IOException {
        // Connection listeners are notified only after transport.connect returns normally; an
        // IOException skips notification.
        if (transport == null)
            throw new NullPointerException("No transport, is this a query monitor? Don't call this method on a query monitor");
        transport.connect();
        notifyConnectionListeners(true);
        return this;
    }

    public Monitor connect(String username, String password) throws IOException {
        if (transport == null)
            throw new NullPointerException("No transport, is this a query monitor? Don't call this method on a query monitor");
        transport.connect(username, password);
        notifyConnectionListeners(true);
        return this;
    }
    
    public Monitor disconnect() throws IOException {
        // Query monitoring has no transport to disconnect, so just return
        if (transport == null)
            return this;
        transport.disconnect();
        // As with connect, listeners hear of the disconnect only if the transport call succeeds.
        notifyConnectionListeners(false);
        return this;
    }

    public boolean isConnected() {
        if (transport == null)
            return false;
        return transport.isConnected();
    }

    /**
     * Gets the listener that will fire the messageReceived events.
     */
    public PrimaryListener getPrimaryListener() {
        return mainListener;
    }

    /**
     * Gets the connectivity handler of this monitor.
     *
     * @return the connectivity handler, or null for a query monitor
     */
    public MonitorConnectivityHandler getHandler() {
        return transport;
    }

    /**
     * Sets the HttpRequestHandler to use for this Monitor.
     *
     * @param handler the handler for this monitor
     */
    public void setHttpHandler(HttpRequestHandler handler) {
        this.httpHandler = handler;
    }

    public HttpRequestHandler getHttpHandler() {
        return httpHandler;
    }

    public void addMonitorConnectionListener(ConnectionListener<Monitor> monitorConnectionListener) {
        this.connectionListeners.add(monitorConnectionListener);
    }

    private synchronized <T> BlockingQueue<PushMessage<?>> getOrCreateQueue(Class<T> clazz) {
        // Synchronized on the monitor, as purge is, so two threads asking for a new type get the
        // same queue rather than each creating and storing its own.
        BlockingQueue<PushMessage<?>> queue = synchronousMessageQueues.get(clazz);
        if (queue == null) {
            queue = new LinkedBlockingQueue<PushMessage<?>>(synchronousQueueCapacity);
            synchronousMessageQueues.put(clazz, queue);
        }
        return queue;
    }

    private void verifyConnected() {
        if (transport == null)
            throw new NullPointerException("No transport, is this a query monitor? Don't call this method on a query monitor");
        if (!transport.isConnected())
            throw new IllegalStateException("Monitor must be connected prior to waiting for events.");
    }

    private void notifyConnectionListeners(final boolean connected) {
        // Each listener runs as its own executor task, so the thread calling connect or disconnect
        // does not wait for listener callbacks.
        for (final ConnectionListener<Monitor> monConnListener : connectionListeners) {
            connectionListenerExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        log.info("Monitor {} connected", getID());
                        monConnListener.connection(Monitor.this);
                    } else {
                        log.info("Monitor {} disconnected", getID());
                        monConnListener.disconnection(Monitor.this);
                    }
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    public <T> List<PushMessageDetail<T>> convertMessage(String msgText, boolean wasCompressed) {
        // XML messages go through XStream, everything else is parsed as JSON.
        List<PushMessage<T>> msgs = null;
        // The format is chosen from the first character only: text starting with '<' goes to
        // XStream, and anything else, including XML preceded by whitespace, goes to Jackson.
        if (msgText.startsWith("<")) {
            msgs = (List<PushMessage<T>>) xstream.fromXML(msgText);
        } else {
            try {
                ObjectMapper om = new ObjectMapper();
                PushMessageDeserializer.setupMapper(om);
                // The JSON is read into the wrapper type, and the message list is taken from
                // x.root.message.
                PushMessageDeserializer.PushMessageEventRoot<T> x = om.readValue(msgText, PushMessageDeserializer.PushMessageEventRoot.class);
                msgs = x.root.message;
            } catch (Exception e) {
                // When parsing throws and the text equals this empty-Document form
                // (case-insensitively), the result is an empty batch, which messageReceived treats
                // as a keep-alive; any other failure is logged and rethrown unchecked.
                if (msgText.equalsIgnoreCase("{\"Document\":\"\"}"))
                    msgs = Collections.emptyList();
                else{
                    log.error("Couldn't read in message text: {}", msgText);
                        throw new RuntimeException(e);
                }
            }
        }
        List<PushMessageDetail<T>> details = Lists.newArrayList();
        // Every detail carries the full batch text and its position and batch size; for example, a
        // batch of three gives setBatchInfo(0,3), (1,3) and (2,3).
        int size = msgs.size();
        int count = 0;
        for (PushMessage<T> msg : msgs) {
            PushMessageDetail<T> dt = new PushMessageDetail<T>(msg);
            dt.setMessageText(msgText);
            dt.setBatchInfo(count, size);
            dt.setCompressed(wasCompressed);
            details.add(dt);
            count++;
        }
        return details;
    }

    /**
     * Receives the raw messages for this monitor and dispatches them to the
     * queues and listeners.
     */
    public class PrimaryListener {

        /**
         * Reads the input stream into a string and handles it as a message.
         */
        public void messageReceived(InputStream is, boolean wasCompressed) {
            try {
                // Decodes the stream as UTF-8 and wraps an IOException in the unchecked
                // XStreamException, so callers of this overload need not handle a checked
                // exception.
                messageReceived(IOUtils.toString(is, "UTF-8"), wasCompressed);

            } catch (IOException e) {
                throw new XStreamException("Couldn't buffer stream", e);
            }
        }

        /**
         * Converts the message text into message details and dispatches them.
         *
         * @param msgText the text of the message received
         */
        public void messageReceived(String msgText, boolean wasCompressed) {
            if (log.isDebugEnabled())
                log.debug("messageReceived: {}", msgText);
            
            List<PushMessageDetail<Object>> details = convertMessage(msgText, wasCompressed);
            messageReceived(details);

        }

        /**
         * Dispatches already converted message details to the queues and
         * listeners.
         *
         * @param <T> the actual class to allow conversion to work with.
         *
         * @param msgDetail the batch of detailed push metadata and the objects
         * references.
         */
        public <T> void messageReceived(List<PushMessageDetail<T>> msgDetail) {
            // A null or empty batch counts as a keep-alive: every registered listener, including
            // the wildcard, gets keepAlive, and nothing is queued.
            if (msgDetail == null || msgDetail.size() == 0) {
                // A message with no events is a keep alive.
                log.info("Push monitor {} message with no events, its a keep alive. {}", monitorResource.getID());
                for (PushMessageListener<?> listener : listeners.values()) {
                    listener.keepAlive();
                }
                return;
            }
            for (PushMessageDetail<T> dt : msgDetail) {
                PushMessage<T> msg = dt.getMsg();
                log.info("Monitor ID " + monitorResource.getID() + " received push message of type " + msg.getOperation() + " with topic " + msg.getTopic() + " msg text: " + dt.getMessageText());


                BlockingQueue<PushMessage<?>> queue = getOrCreateQueue(msg.getType());
                // offer never blocks; when the queue is full the message is left out of the queue
                // but is still passed to the listeners below.
                boolean handled = queue.offer(msg);
                if (!handled) {
                    log.error("Dumped a message due to the monitor's client queue being full: "
                            + msg.getResource().getClass());
                }

                // Both lookups run for each message: the type-specific listener first, then the
                // wildcard. An exception from a listener propagates and stops the rest of the
                // batch.
                PushMessageListener<T> listener = listeners.get(msg.getType());
                if (listener != null) {
                    listener.messageReceived(dt);
                }

                // Also pass the message detail to the wildcard listener.
                listener = listeners.get(Object.class);
                if (listener != null) {
                    listener.messageReceived(dt);
                }

            }
        }

    }

}
