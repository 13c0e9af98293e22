/*
 * Client for the SCI web service at the base URI's /ws/sci path. Factory methods return request
 * builders bound to the shared HTTP client and that URI. Job methods query, poll, fetch and delete
 * jobs by id. Job listings are read with an XStream instance configured once in the constructor.
 * Job results are parsed by SciReplyConverter with a converter chosen per response class from the
 * converters map. Waiting on a job calls getJobStatus repeatedly, and each call fetches the full
 * job info.
 */
package com.pelviza.client.sci;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.CustomXStream;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.resource.JobResource;
import com.pelviza.client.resource.JobResultResource;
import com.pelviza.client.response.OffsetGetResponse;
import com.pelviza.commons.DeviceID;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import nu.xom.Builder;
import nu.xom.Document;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.tuple.Triple;
import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field is set in the constructor and not changed afterward, so one instance serves all
 * builders and job calls.
 */
public class SciClient {
    
    private static final Logger log = LoggerFactory.getLogger(SciClient.class);
    
    private final AsyncHttpClient http;
    private final URI sciURI;
    /**
     * Starts the URI for every job query, result fetch and delete from sciURI.
     */
    private final CustomURIBuilderFactory uriBuilderFac;
    /**
     * Maps each response class to its converter, for getJobResult and getResponseFromJobResult.
     */
    private final Map<Class<?>, DeviceResponseConverter<?>> converters = new HashMap<Class<?>, DeviceResponseConverter<?>>();
    /**
     * Configured in the constructor to read a job listing into OffsetGetResponse holding
     * JobResource entries.
     */
    private final CustomXStream xstream;

    public SciClient(AsyncHttpClient http, URI devCloudURI) {
        this.http = http;
        this.xstream = CustomXStream.newInstance(false);
        // Maps the result root element of a job listing to OffsetGetResponse.
        this.xstream.alias("result", OffsetGetResponse.class);
        // Collects each Job child, with no wrapper element, into the results collection as a
        // JobResource.
        this.xstream.addImplicitCollection(OffsetGetResponse.class, "results", "Job", JobResource.class);
        // Adds both listing types to XStream's type permissions so they can be deserialized.
        this.xstream.allowTypes(new Class[] {OffsetGetResponse.class, JobResource.class});
        
        // A response class with no entry here has no converter, and getJobResult(long, Class) then
        // builds a JobID with a null converter.
        converters.put(RciReply.class, new RciReply.Converter());
        converters.put(DataServiceResponse.class, new DataServiceResponse.Converter());
        converters.put(ListFilesResponse.class, new ListFilesResponse.Converter());
        converters.put(UploadFileResponse.class, new UploadFileResponse.Converter());
        converters.put(GetFileResponse.class, new GetFileResponse.Converter());
        converters.put(DeleteFileResponse.class, new DeleteFileResponse.Converter());
        converters.put(DataServiceQueryResponse.class, new DataServiceQueryResponse.Converter());
        converters.put(FirmwareReply.class, new FirmwareReply.Converter());
        converters.put(PingReply.class, new PingReply.Converter());
        converters.put(RebootResponse.class, new RebootResponse.Converter());
        converters.put(DisconnectResponse.class, new DisconnectResponse.Converter());
        converters.put(RefreshDescriptorResponse.class, new RefreshDescriptorResponse.Converter());
        converters.put(SmsReply.class, new SmsReply.Converter());
        converters.put(SmUdpReply.class, new SmUdpReply.Converter());
        converters.put(SmKeyDistributionReply.class, new SmKeyDistributionReply.Converter());
        converters.put(CliReply.class, new CliReply.Converter());
        
        try {
            // Appended as text to the base's string form, so any path already in the base is kept
            // and /ws/sci follows it; a result that is not a valid URI fails with an unchecked
            // RuntimeException.
            this.sciURI = new URI(devCloudURI.toString() + "/ws/sci");
            this.uriBuilderFac = new CustomURIBuilderFactory(sciURI);
        } catch (URISyntaxException e) {
            throw new RuntimeException("Problem with URI syntax", e);
        }
    }
    
    /**
     * Nothing is sent by a prepare method; the request goes out only when the returned builder is
     * used.
     */
    public RciRequestBuilder prepareRciRequest(RciRequest rciRequest) {
        return new RciRequestBuilder(rciRequest, http, sciURI);
    }
    
    public DataServiceRequestBuilder prepareDataServiceRequest() {
        return new DataServiceRequestBuilder(http, sciURI);
    }
    
    public DataServiceQueryBuilder prepareDataServiceQuery() {
        return new DataServiceQueryBuilder(http, sciURI);
    }
    
    public RebootRequestBuilder prepareDeviceReboot(RebootRequest rebootRequest) {
        return new RebootRequestBuilder(rebootRequest, http, sciURI);
    }
    
    public SmsRequestBuilder prepareSmsRequest(SmsRequest smsRequest) {
        return new SmsRequestBuilder(smsRequest, http, sciURI);
    }
    
    public SmUdpRequestBuilder prepareSmUdpRequest(SmUdpRequest smUdpRequest) {
        return new SmUdpRequestBuilder(smUdpRequest, http, sciURI);
    }
    
    public DisconnectRequestBuilder prepareDeviceDisconnect() {
        return new DisconnectRequestBuilder(http, sciURI);
    }
    
    public ListFilesRequestBuilder prepareListFilesRequest(String path) {
        return new ListFilesRequestBuilder(path, http, sciURI);
    }
    
    public GetFileRequestBuilder prepareGetFileRequest(String path) {
        return new GetFileRequestBuilder(path, http, sciURI);
    }
    
    /**
     * The upload overloads differ by source: in-memory bytes, bytes plus readable and writable
     * flags, a source path, or a ready list of FileUpdate entries.
     */
    public UploadFileRequestBuilder prepareUploadFileRequest(String destinationPath, byte[] data) {
        return new UploadFileRequestBuilder(destinationPath, data, http, sciURI);
    }

    public UploadFileRequestBuilder prepareUploadFileRequest(String destinationPath, byte[] data, Boolean readable, Boolean writable) {
        return new UploadFileRequestBuilder(destinationPath, data, readable, writable, http, sciURI);
    }
    
    public UploadFileRequestBuilder prepareUploadFileRequest(String destinationPath, String sourcePath) {
        return new UploadFileRequestBuilder(destinationPath, sourcePath, http, sciURI);
    }

    public UploadFileRequestBuilder prepareUploadFileRequest(List<UploadFileRequestBuilder.FileUpdate> update) {
        return new UploadFileRequestBuilder(update, http, sciURI);
    }

    public DeleteFileRequestBuilder prepareDeleteFileRequest(String path) {
        return new DeleteFileRequestBuilder(path, http, sciURI);
    }
    
    /**
     * The firmware overloads build a FirmwareUpdateRequest from a version string, a list of
     * Long/String/String triples, a ready request, a file path or an in-memory image.
     */
    public FirmwareUpdateBuilder prepareVersionFirmwareUpdateRequest(String version) {
        return new FirmwareUpdateBuilder(FirmwareUpdateRequest.firmwareVersionRequest(version), http, sciURI);
    }
    
    public FirmwareUpdateBuilder prepareFirmwareUpdateRequest(List<Triple<Long, String, String>> versionsByType) {
        return new FirmwareUpdateBuilder(FirmwareUpdateRequest.createFirmwareVersionRequest(versionsByType), http, sciURI);
    }
    
    public FirmwareUpdateBuilder prepareFirmwareUpdateRequest(FirmwareUpdateRequest req) {
        return new FirmwareUpdateBuilder(req, http, sciURI);
    }
    
    public FirmwareUpdateBuilder prepareFirmwareUpdateRequest(String filePath) {
        return new FirmwareUpdateBuilder(FirmwareUpdateRequest.firmwareFileRequest(filePath), http, sciURI);
    }
    
    public FirmwareUpdateBuilder prepareFirmwareUpdateRequest(byte[] firmwareImage) {
        return new FirmwareUpdateBuilder(FirmwareUpdateRequest.firmwareRequest(firmwareImage), http, sciURI);
    }
    
    public QueryFirmwareBuilder prepareQueryFirmwareRequest() {
        return new QueryFirmwareBuilder(QueryFirmwareRequest.queryFirmwareRequest(), http, sciURI);
    }
    
    public PingRequestBuilder preparePingRequest() {
        return new PingRequestBuilder(PingRequest.pingRequest(), http, sciURI);
    }

    public SmKeyDistributionRequestBuilder prepareSmKeyDistributionRequest() {
        return new SmKeyDistributionRequestBuilder(SmKeyDistributionRequest.smKeyDistributionRequest(), http, sciURI);
    }

    public RefreshDescriptorRequestBuilder prepareRefreshDescriptor() {
        return new RefreshDescriptorRequestBuilder(http, sciURI);
    }
    
    public CliRequestBuilder prepareCliRequest(CliRequest cliRequest) {
    	return new CliRequestBuilder(cliRequest, http, sciURI);
    }
    
    public JobInfo getJobInfo(JobID<?> jobID) {
        return getJobInfo(jobID.getValue());
    }
    
    /**
     * Queries the listing with condition jobId=<id>, for example jobId=42, and wraps its first
     * resource. fromXmlAndClose closes the stream, and an IOException is rethrown as
     * DeviceCloudClientException.
     */
    public JobInfo getJobInfo(long jobID) {
        URI uri = uriBuilderFac.newBuilder().setParameter("condition", "jobId=" + jobID).build();
        InputStream is;
        try {
            is = http.get(uri).getEntity().getContent();
            @SuppressWarnings("unchecked")
            OffsetGetResponse<JobResource> response = (OffsetGetResponse<JobResource>) xstream
                    .fromXmlAndClose(is);
            JobResource jobResource = response.getFirstResource();
            return new JobInfo(jobResource);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem getting SCI job info", e);
        }
    }
    
    /**
     * Fetches several jobs in one request. An empty list returns at once with no HTTP call.
     */
    public List<JobInfo> getJobInfo(List<Long> jobIds) {
        if (jobIds.isEmpty()) {
            return Collections.emptyList();
        }
        // Each id gets a trailing comma and the last comma is then cut. For [12, 34] this gives
        // "12,34," and then "12,34", so the condition reads jobId IN (12,34).
        StringBuilder sb = new StringBuilder();
        jobIds.forEach(id -> sb.append(id).append(","));
        sb.setLength(sb.length() - 1);
        URI uri = uriBuilderFac.newBuilder().setParameter("condition", "jobId IN (" + sb.toString() + ")")
                .build();
        InputStream is;
        try {
            is = http.get(uri).getEntity().getContent();
            @SuppressWarnings("unchecked")
            OffsetGetResponse<JobResource> response = (OffsetGetResponse<JobResource>) xstream
                    .fromXmlAndClose(is);
            List<JobResource> jobResources = response.getResources();
            // A listing whose resources list is null is reported as an empty result, the same as
            // for empty input.
            if(jobResources == null) {
                return Collections.emptyList();
            }
            // Results follow the listing's order, which need not match the order of jobIds.
            List<JobInfo> results = new ArrayList<JobInfo>(jobResources.size());
            jobResources.forEach(jr -> results.add(new JobInfo(jr)));
            return results;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem getting SCI job info", e);
        }
    }
    
    /**
     * Each status check is a full getJobInfo request.
     */
    public JobStatus getJobStatus(JobID<?> jobID) {
        return getJobInfo(jobID).getStatus();
    }
    
    public JobStatus getJobStatus(long jobID) {
        return getJobInfo(jobID).getStatus();
    }
    
    public void waitForJobCompletion(JobID<?> jobId) throws TimeoutException, InterruptedException {
        waitForJobCompletion(jobId, 5, TimeUnit.SECONDS);
    }
    
    /**
     * Polls every 250 ms, up to timeout/250 times, and stops early on COMPLETED. It then checks
     * once more and throws TimeoutException unless that last status is COMPLETED.
     */
    public void waitForJobCompletion(JobID<?> jobId, long timeout, TimeUnit units) throws TimeoutException, InterruptedException {
        final long POLL = 250;
        // The number of whole polls that fit the timeout. The 5 second default gives 5000 / 250 =
        // 20. A timeout under 250 ms gives 0, which leaves only the final check.
        final long MAX = ((int) units.toMillis(timeout)) / POLL;
        for (int i = 0; i < MAX; i++) {
            JobStatus status = getJobStatus(jobId);
            if(status == JobStatus.COMPLETED) {
                break;
            }
            // An InterruptedException from the sleep propagates to the caller.
            Thread.sleep(POLL);
        }
        // This check runs even after an early break, so a completed job costs one extra status
        // request. A job that finishes during the last sleep still passes here.
        JobStatus status = getJobStatus(jobId);
        if(status != JobStatus.COMPLETED) {
            throw new TimeoutException("Job " + jobId + " did not finish in time, last status: " + status);
        }
    }
    
    @SuppressWarnings("unchecked")
    public <T extends DeviceResponse> SciReply<T> getJobResult(long jobID, Class<T> resultType) {
        // The converter is chosen by result type.
        DeviceResponseConverter<T> converter = (DeviceResponseConverter<T>) converters.get(resultType);
        // With an unregistered resultType the converter here is null. parseSynchronousResponse
        // then skips conversion, so the reply's response map stays empty while errors are still
        // counted.
        JobID<T> jobIdObj = new JobID<T>(jobID, converter);
        return getJobResult(jobIdObj);
    }
    
    public <T extends DeviceResponse> SciReply<T> getJobResult(JobID<T> jobID) {
        // Fetches sciURI/<id> and decodes the body with the charset named in Content-Type. The
        // reader and the JobID's converter then go to SciReplyConverter.
        URI uri = uriBuilderFac.newBuilder().appendToPath("/" + jobID.getValue()).build();
        InputStreamReader r;
        try {
            SimpleHttpResponse response = http.get(uri);
            Header contentType = response.getEntity().getContentType();
            // Used when the response carries no Content-Type header or that header has no
            // charset parameter.
            String charset = "ISO-8859-1"; // default charset for body from SCI
            if(contentType != null) {
                // If several header elements carry a charset parameter, the last one read wins.
                for (HeaderElement element : contentType.getElements()) {
                    NameValuePair param = element.getParameterByName("charset");
                    if(param != null && param.getValue() != null) {
                        charset = param.getValue();
                    }
                }
            }
            r = new InputStreamReader(response.getEntity().getContent(), charset);
            // Parse failures arrive as DeviceCloudClientException from the converter, not as
            // IOException.
            SciReply<T> reply = SciReplyConverter.parseSynchronousResponse(r, jobID.getConverter());
            return reply;
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem getting SCI job info", e);
        }
    }
    
    /**
     * Returns the same body that getJobResult parses, left unparsed. IOUtils.toString without a
     * charset decodes it with the platform default charset, not the Content-Type charset.
     */
    public <T extends DeviceResponse> String getRawJobResult(JobID<T> jobID) {
        URI uri = uriBuilderFac.newBuilder().appendToPath("/" + jobID.getValue()).build();
        try {
            SimpleHttpResponse response = http.get(uri);
            return IOUtils.toString(response.getEntity().getContent());
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem getting SCI job info", e);
        }
    }
    
    /**
     * Converts a job result already held in memory, with no HTTP call. The response text is parsed
     * as XML, and its root element goes to the converter for responseType together with the job's
     * device id.
     */
    public <T extends DeviceResponse> T getResponseFromJobResult(JobResultResource jobResult, Class<T> responseType) throws DeviceErrorException {
        DeviceID deviceID = DeviceID.from(jobResult.getID().getDevConnectwareId());
        
        @SuppressWarnings("unchecked")
        DeviceResponseConverter<T> converter = (DeviceResponseConverter<T>) converters.get(responseType);
        
        Builder parser = new Builder();
        Document doc = null;
        try {
            // The string is encoded with the platform default charset before parsing. Any parse
            // error is wrapped with the target class name.
            ByteArrayInputStream is = new ByteArrayInputStream(jobResult.getJrResponse().getBytes());
            doc = parser.build(is);
        } catch (Exception e) {
            throw new DeviceCloudClientException("Problem converting job result into " + responseType.getName(), e);
        }
        
        T response = converter.convert(doc.getRootElement(), deviceID);
        return response;
    }

    /**
     * Sends an HTTP DELETE to sciURI/<id> and treats any 2xx status as success. For example, 204
     * returns true, while 404 is logged with the response and returns false.
     */
    public boolean deleteJob(long jobId) {
        URI uri = uriBuilderFac.newBuilder().appendToPath("/" + jobId).build();
        SimpleHttpResponse response = http.execute(new HttpDelete(uri), false);
        if(200 <= response.getStatusCode() && 300 > response.getStatusCode()) {
            return true;
        } else {
            log.error("Failed to delete job {} got response {}", jobId, response);
            return false;
        }
    }
}
