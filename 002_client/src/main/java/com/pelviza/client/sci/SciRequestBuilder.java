package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.commons.DeviceID;
import com.google.common.collect.Lists;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base builder for one SCI operation. T is the concrete builder returned by every option setter so
 * chained calls keep the subclass type, and U is the per-device response type produced by
 * replyConverter.
 */
public abstract class SciRequestBuilder<T extends SciRequestBuilder<?,?>,
        U extends DeviceResponse> {


    private static final Logger log = LoggerFactory.getLogger(SciRequestBuilder.class);
    private final AsyncHttpClient http;
    private final URI sciURI;
    /**
     * Turns each device's reply element into a U; may be null, as SimpleSciRequestBuilder passes
     * null here.
     */
    private final DeviceResponseConverter<U> replyConverter;

    /** Sub-classes use this to keep track of job options. */
    protected final JobOptions options = new JobOptions();

    /** Sub-classes use to return themselves for method chaining. */
    protected abstract T self();

    protected SciRequestBuilder(
        AsyncHttpClient http,
        URI sciURI,
        DeviceResponseConverter<U> replyConverter)
    {
        this.http = http;
        this.sciURI = sciURI;
        this.replyConverter = replyConverter;
    }

    /**
     * This job option indicates whether or not the SCI operation may be
     * queued for offline devices.
     *
     * @param allow Whether or not to allow queuing of this SCI operation
     *
     * @return The same SciRequestBuilder, for method chaining
     */
    public T allowOffline(boolean allow) {
        options.setAllowOffline(allow);
        return self();
    }

    /**
     * This job option sets whether or not the SCI operation should wait for
     * a stalled device to reconnect or time out immediately.
     *
     * @param wait Whether or not this SCI operation should wait for a given
     *        device's connection to be available (e.g., it's stalled) or
     *        time out immediately
     *
     * @return The same SciRequestBuilder, for method chaining
     */
    public T waitForReconnect(boolean wait) {
        options.setWaitForReconnect(wait);
        return self();
    }

    /**
     * This method sets the source attribute/element of the request. By
     * default, the source will be in the form of an element. You can turn
     * this element into an attribute using the {@link #setJobSource(String, boolean)}
     * method.
     *
     * @param source The source of the job.
     *
     * @return this, for method chaining
     */
    public T setJobSource(String source) {
        return setJobSource(source, false);
    }

    /**
     * This method sets the source attribute/element of the request. If
     * {@code isSourceAttr} is true, then it will be an attribute of the
     * request wrapper. Otherwise, it will be an element inside of it.
     *
     * @param source The source of the job.
     * @param isSourceAttr Whether or not this source is an attribute. If
     *        false, then the source will be included using an element.
     *
     * @return this, for method chaining
     */
    public T setJobSource(String source, boolean isSourceAttr) {
        options.setSource(source, isSourceAttr);
        return self();
    }

    /**
     * This method sets the handback attribute/element of the request. By
     * default, the handback will be in the form of an element. You can turn
     * this element into an attribute using the {@link #setJobHandback(String, boolean)}
     * method.
     *
     * @param handback The handback for the job.
     *
     * @return this, for method chaining
     */
    public T setJobHandback(String handback) {
        return setJobHandback(handback, false);
    }

    /**
     * This method sets the handback attribute/element of the request. If
     * {@code isHandbackAttr} is true, then it will be an attribute of the
     * request wrapper. Otherwise, it will be an element inside of it.
     *
     * @param handback The handback for the job.
     * @param isHandbackAttr Whether or not this handback is an attribute.
     *        If false, then the handback will be included using an element.
     *
     * @return this, for method chaining
     */
    public T setJobHandback(String handback, boolean isHandbackAttr) {
        options.setHandback(handback, isHandbackAttr);
        return self();
    }

    /**
     * This job option indicates whether or not the results of the SCI
     * operation should be cached by the cloud.
     *
     * @param setting The cache setting for this SCI operation
     *
     * @return The same SciRequestBuilder, for method chaining
     */
    public T cacheSetting(JobOptions.CacheSetting setting) {
        options.setCache(setting);
        return self();
    }

    /**
     * This job option determines what kind of reply this request can expect
     * from the device.
     *
     * @param setting What type of reply to expect from the device
     *
     * @return The same SciRequestBuilder, for method chaining
     */
    public T replySetting(JobOptions.ReplySetting setting) {
        options.setReply(setting);
        return self();
    }

    /**
     * Runs the SCI operation synchronously (i.e., this method will block until
     * the operation completes, a timeout occurs, or a failure occurs).
     *
     * @param deviceIDs The list of device IDs for this operation.
     * @param timeout The amount of time to wait for results; only positive
     *        values are sent with the request.
     *
     * @return Responses from the devices, keyed by device ID.
     */
    public Map<DeviceID,U> execute(Collection<DeviceID> deviceIDs, int timeout)
           throws DeliveryFailureException, DeviceErrorException {
        Targets targets = Targets.deviceList(deviceIDs);
        // Copy so the per-call timeout does not change the builder's shared options.
        JobOptions options = new JobOptions(this.options);
        options.setSyncTimeout(timeout);

        SciReply<U> reply = execute(targets, options);
        return reply.getResponsesByDevice();
    }

    public U execute(DeviceID deviceID, int timeout)
        throws DeliveryFailureException, DeviceErrorException
    {
        return execute(deviceID, timeout, false);
    }

    /**
     * Sends to one device; asExternalUser adds the External-User-Request header to the POST.
     */
    public U execute(DeviceID deviceID, int timeout, boolean asExternalUser)
        throws DeliveryFailureException, DeviceErrorException
    {
       Targets targets = Targets.singleDevice(deviceID);
       JobOptions options = new JobOptions(this.options);
       options.setSyncTimeout(timeout);

       SciReply<U> reply = execute(targets, options, asExternalUser);

       // A null device entry means the device did not answer for itself, so the cloud-level errors
       // are returned in its place.
       if (reply.getDeviceResponse(deviceID) != null) {
           return reply.getDeviceResponse(deviceID);
       }
       //returns cloud errors
       return reply.getDeviceCloudErrors();
   }

    /**
     * Runs the SCI operation for the given {@link DeviceID}. Returns a
     * response from the cloud in the form of a {@link ListenableFuture}.
     * No timeout is sent with the request.
     *
     * @param deviceID The <code>DeviceID</code> to query.
     *
     * @return A {@link ListenableFuture} which you can query to get the results
     *         of the operation.
     *
     * @see ListenableFuture
     */
    public ListenableFuture<SciReply<U>> executeAsync(DeviceID deviceID) {
        return executeAsync(Targets.singleDevice(deviceID));
    }

    /**
     * Runs the SCI operation synchronously for the given {@link Targets}.
     * No timeout is sent with the request.
     *
     * @param targets The list of {@code Targets} for this operation.
     *
     * @return SciReply of devices and their corresponding response
     */
    public SciReply<U> execute(Targets targets) {
        // -1 is not positive, so asXML leaves out the syncTimeout attribute.
        return execute(targets, -1);
    }

    /**
     * Runs the SCI operation for the given {@link Targets}. Returns a response
     * from the cloud in the form of a {@link ListenableFuture}. No timeout is
     * sent with the request.
     *
     * @param targets The list of {@code Targets} for this operation.
     *
     * @return A {@link ListenableFuture} which you can query to get the results
     *         of the operation.
     *
     * @see ListenableFuture
     */
    public ListenableFuture<SciReply<U>> executeAsync(Targets targets) {
        return executeAsync(targets, -1);
    }

    /**
     * Runs the SCI operation synchronously for the given {@link Targets}.
     *
     * @param targets The list of {@code Targets} for this operation.
     * @param timeout The amount of time to wait for results; only positive
     *        values are sent with the request.
     *
     * @return SciReply of devices and their corresponding response
     */
    public SciReply<U> execute(Targets targets, int timeout) {
        JobOptions options = new JobOptions(this.options);
        options.setSyncTimeout(timeout);
        return execute(targets, options);
    }

    /**
     * Runs the SCI operation for the given {@link Targets}.  Returns a
     * response from the cloud in the form of a {@link ListenableFuture}.
     *
     * <p>If you need to apply job options for the request, then use the
     * {@link #executeAsync(Targets, JobOptions)} method.</p>
     *
     * @param targets The list of {@code Targets} for this operation.
     * @param timeout The amount of time to wait for results; only positive
     *        values are sent with the request.
     *
     * @return A {@link ListenableFuture} which you can query to get the results
     *         of the operation.
     *
     * @see ListenableFuture
     */
    public ListenableFuture<SciReply<U>> executeAsync(Targets targets, int timeout) {
        JobOptions options = new JobOptions(this.options);
        options.setSyncTimeout(timeout);
        return executeAsync(targets, options);
    }


    /**
     * Runs the SCI operation synchronously (i.e., this method will block until
     * the operation completes, a timeout occurs, or a failure occurs).
     *
     * @param targets The list of {@link Targets} for this operation.
     * @param options The options to use for this job.
     *
     * @return SciReply of devices and their corresponding response
     */
    private SciReply<U> execute(Targets targets,JobOptions options) {
        return execute(targets, options, false);
    }
    
    /**
     * Forces synchronous=true on the given options object, so callers must pass a copy rather than
     * this.options.
     */
    private SciReply<U> execute(Targets targets,JobOptions options, boolean asExternalUser) {
        options.setSynchronous(true);
        HttpPost post = new HttpPost(sciURI);
        if(asExternalUser) {
            post.addHeader("External-User-Request","true");
        }
        String xml = asXML(targets, options);
        // Logs the full request body, including any source, handback and payload content.
        log.info("Executing SCI REQUEST: " + xml);

        try {
            // StringEntity is built from the XML text; failure here or while reading the reply is
            // rethrown as the unchecked DeviceCloudClientException.
            post.setEntity(new StringEntity(xml, "UTF-8"));
            SimpleHttpResponse response = http.execute(post);
            log.info("SciRequestBuilder "+response);
            HttpEntity entity = response.getEntity();
            // Decodes the body with the charset taken from the entity's Content-Type header,
            // falling back to ISO-8859-1.
            InputStreamReader r = new InputStreamReader(
                    entity.getContent(), getContentCharset(entity));
            return SciReplyConverter.parseSynchronousResponse(r, replyConverter);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem executing SCI request", e);
        }
    }

    /**
     * Sends the SCI operation as a synchronous request without blocking the
     * caller; the reply is delivered through the returned future.
     *
     * @param targets The list of {@link Targets} for this operation.
     * @param options The options to use for this job.
     *
     * @return A {@link ListenableFuture} which you can query to get the results
     *         of the operation.
     */
    public ListenableFuture<SciReply<U>> executeAsync(Targets targets, JobOptions options) {
        // Mutates the caller's options directly, unlike the overloads that copy, so the caller's
        // object ends up marked synchronous.
        options.setSynchronous(true);
        HttpPost post = new HttpPost(sciURI);
        String xml = asXML(targets, options);

        try {
            post.setEntity(new StringEntity(xml, "UTF-8"));

            // Bridges the HTTP callback into a ListenableFuture; every callback path completes it
            // exactly once, so waiters never hang on a callback.
            final SettableFuture<SciReply<U>> future = SettableFuture.create();
            http.executeAsync(post, new FutureCallback<HttpResponse>() {

                // Cancellation surfaces to waiters as an exception on the future, not as a
                // cancelled future.
                public void cancelled() {
                    Exception e = new Exception("Cancelled.");
                    future.setException(e);
                }

                @Override
                public void completed(HttpResponse response) {
                    try {
                        HttpEntity entity = response.getEntity();
                        InputStreamReader r = new InputStreamReader(
                                entity.getContent(), getContentCharset(entity));
                        SciReply<U> reply = SciReplyConverter.parseSynchronousResponse(r, replyConverter);
                        future.set(reply);
                    } catch (Exception e) {
                        future.setException(e);
                    }
                }

                public void failed(Exception e) {
                    future.setException(e);
                }
            });
            return future;
        } catch (UnsupportedCharsetException e) {
            // Only the entity creation can throw here; failures after sending arrive through
            // failed() instead.
            throw new DeviceCloudClientException("Problem executing SCI request", e);
        }
    }

    /**
     * Execute the SCI request asynchronously. Does not block.
     *
     * This is equivalent to setting {@link JobOptions#setSynchronous(boolean)}
     * to {@code false}.
     *
     * @param deviceID
     *
     * @return jobID
     */
    public JobID<U> executeAsyncJob(DeviceID deviceID) {
        return executeAsyncJob(Targets.singleDevice(deviceID));
    }

    /**
     * Execute the SCI request asynchronously. Does not block.
     *
     * @param deviceID
     * @param options
     * @return jobID
     */
    public JobID<U> executeAsyncJob(DeviceID deviceID, JobOptions options) {
        return executeAsyncJob(Targets.singleDevice(deviceID), options);
    }

    /**
     * Execute the SCI request asynchronously. Does not block.
     *
     * This is equivalent to setting {@link JobOptions#setSynchronous(boolean)}
     * to {@code false}.
     *
     * @param targets
     *
     * @return jobID
     */
    public JobID<U> executeAsyncJob(Targets targets) {

        JobOptions options = new JobOptions(this.options);
        // A job is queued rather than awaited, so the reply carries a job ID instead of device
        // results.
        options.setSynchronous(false);

        return executeAsyncJob(targets,options);
    }

    /**
     * Execute the SCI request asynchronously. Does not block.
     *
     * @param targets
     * @param options
     *
     * @return jobID
     */
    public JobID<U> executeAsyncJob(Targets targets, JobOptions options) {

        // A copy marked asynchronous, so the reply carries a job ID whatever the given options say.
        JobOptions jobOptions = new JobOptions(options);
        jobOptions.setSynchronous(false);
        HttpPost post = new HttpPost(sciURI);
        String xml = asXML(targets, jobOptions);

        try {
            post.setEntity(new StringEntity(xml, "UTF-8"));

            SimpleHttpResponse response = http.executeForSci(post);
            HttpEntity entity = response.getEntity();
            InputStreamReader r = new InputStreamReader(
                    entity.getContent(), getContentCharset(entity));
            long jobID = SciReplyConverter.parseAsynchronousResponse(r);
            // Drains the rest of the body so the connection can be reused after only the job ID
            // was parsed.
            EntityUtils.consume(response.getEntity());

            return new JobID<U>(jobID, replyConverter);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem executing SCI request", e);
        }
    }

    /**
     * Charset used to read reply bodies, taken from the Content-Type header; no charset there gives
     * ISO-8859-1.
     */
    private String getContentCharset(HttpEntity entity) {
        String value = EntityUtils.getContentCharSet(entity);
        if (value == null) {
            return "ISO-8859-1";
        }
        return value;
    }

    /**
     * Returns the {@link SciOperation} of this request builder.
     *
     * @return operation type
     */
    public abstract SciOperation getOperationType();

    /**
     * Creates the first child element for the {@link SciOperation}'s
     * wrapper element.
     *
     * @deprecated in favor of {@link #buildRequestElements()}
     */
    @Deprecated
    Element buildRequestElement() {
        // Default of no element; subclasses override this or buildRequestElements to supply the
        // operation payload.
        return null;
    }

    /**
     * Creates the first child elements for the {@link SciOperation}'s
     * wrapper element.
     */
    List<Element> buildRequestElements() {
        Element el = buildRequestElement();
        // Null from buildRequestElement becomes an empty list, so the request carries no payload
        // element.
        return el == null ? Lists.<Element>newArrayList() : Lists.newArrayList(el);
    }
    
    /**
     * Element order inside the wrapper is source, handback, targets, then payload elements, with
     * options as wrapper attributes.
     */
    private String asXML(Targets targets, JobOptions options) {
        Element sciRequest = new Element("sci_request");
        sciRequest.addAttribute(new Attribute("version", SciConstants.SCI_VERSION));

        Element requestWrapper = new Element(getOperationType().getElementName());

        requestWrapper.addAttribute(new Attribute("reply", options.getReply().toString()));
        requestWrapper.addAttribute(new Attribute("synchronous", Boolean.toString(options.isSynchronous())));
        requestWrapper.addAttribute(new Attribute("cache", options.getCache().toString()));
        requestWrapper.addAttribute(new Attribute("allowOffline", Boolean.toString(options.isAllowOffline())));
        requestWrapper.addAttribute(new Attribute("waitForReconnect", Boolean.toString(options.isWaitForReconnect())));

        if (options.getFirmwareFileName() != null) {
            requestWrapper.addAttribute(new Attribute("filename", options.getFirmwareFileName().toString()));
        }

        // -1 marks an unset firmware target; any other value, including 0, is sent.
        if (options.getFirmwareTarget() != -1) {
            requestWrapper.addAttribute(new Attribute("firmware_target", Integer.toString(options.getFirmwareTarget())));
        }

        int syncTimeout = options.getSyncTimeout();
        // Zero and negative timeouts are omitted, which is how -1 means "no timeout".
        if (syncTimeout > 0) {
            requestWrapper.addAttribute(new Attribute("syncTimeout", syncTimeout + ""));
        }

        if (options.getSource() != null) {
            // The flag chooses attribute or child element; the element form is the default from
            // setJobSource(String).
            if (options.getSourceAttr()) {
                requestWrapper.addAttribute(new Attribute("source", options.getSource()));
            } else {
                Element sourceElem = new Element("source");
                sourceElem.appendChild(options.getSource());

                requestWrapper.appendChild(sourceElem);
            }
        }

        if (options.getHandback() != null) {
            if (options.getHandbackAttr()) {
                requestWrapper.addAttribute(new Attribute("handback", options.getHandback()));
            } else {
                Element handbackElem = new Element("handback");
                handbackElem.appendChild(options.getHandback());

                requestWrapper.appendChild(handbackElem);
            }
        }

        requestWrapper.appendChild(targets.asElement());

        List<Element> requestElems = buildRequestElements();
        for (Element requestElem : requestElems) {
            requestWrapper.appendChild(requestElem);
        }

        sciRequest.appendChild(requestWrapper);

        Document doc = new Document(sciRequest);

        return doc.toXML();
    }

    /**
     * Single device with no timeout attribute sent.
     */
    public U execute(DeviceID deviceID) throws DeliveryFailureException, DeviceErrorException {
        return execute(deviceID, -1);
    }
    
    public U executeAsExternalUser(DeviceID deviceID) throws DeliveryFailureException, DeviceErrorException {
        return execute(deviceID, -1, true);
    }

    public Map<DeviceID, U> execute(Collection<DeviceID> deviceIDs) throws DeliveryFailureException, DeviceErrorException {
        return execute(deviceIDs, -1);
    }

}
