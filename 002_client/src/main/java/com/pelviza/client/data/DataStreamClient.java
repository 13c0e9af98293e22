package com.pelviza.client.data;

import com.pelviza.client.resource.DataPointResource;
import com.pelviza.client.resource.DataStreamResource;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.response.DeleteResponse;
import com.pelviza.client.response.GetResponse;
import com.pelviza.client.response.ResultSet;
import com.pelviza.client.ws.DataPointWsClient;
import com.pelviza.client.ws.DataStreamWsClient;
import com.google.common.util.concurrent.ListenableFuture;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Data Streams and Data Points. 
 * 
 */
public class DataStreamClient {
    
    /**
     * Used to access ws endpoints at the path /ws/DataPoint 
     */
    private final DataPointWsClient dataPointApi;
    
    /**
     * Used to access ws endpoints at the path /ws/DataStream 
     */
    private final DataStreamWsClient dataStreamApi;
    
    public DataStreamClient(DataPointWsClient dataPointWsClient, DataStreamWsClient dataStreamWsClient) {
        this.dataPointApi = dataPointWsClient;
        this.dataStreamApi = dataStreamWsClient;
    }
    
    /**
     * Create a new Data Stream in Device Cloud.
     *
     * @param stream DataStreamResource you intend to create.
     * @return created DataStream id in a CreateResponse object.
     */
    public CreateResponse<String> createStream(DataStreamResource stream) {
        return dataStreamApi.create(stream);
    }
    
    /**
     * Delete Data Stream in Device Cloud. This action cannot be undone,
     * including any of the DataPoints contained in the Stream.
     *
     * @param streamId the id of the Data Stream.
     * @return DeleteResponse
     */ 
    public DeleteResponse delete(String streamId) {
        return dataStreamApi.delete(streamId);
    }

    /**
     * Asynchronously delete a DataStream in Device Cloud. This action cannot be 
     * undone, including any of the DataPoints contained in the Stream.
     *
     * @param streamId the id of the Data Stream.
     * @return A future that can be used to get a DeleteResponse
     */ 
    public ListenableFuture<DeleteResponse> deleteAsync(String streamId) {
        return dataStreamApi.deleteAsync(streamId);
    }

    /**
     * Get a Data Stream from Device Cloud.
     *
     * Example use: client.getStream("A/B/C");
     * 
     * @param streamId the ID of the DataStream.
     * @return DataStreamResource The valid DataStream.
     */ 
    public DataStreamResource getStream(String streamId) {
        return dataStreamApi.getFirst(streamId);
    }
    
    /**
     * Get a list of all Data Streams created by the user making the request. 
     * Default page size in Device Cloud is 1000.
     *
     * @return The list of Data Streams contained within the returned 
     *         ResultSet<DataStreamResource>
     */
    public ResultSet<DataStreamResource> getStreams() {
        return dataStreamApi.getList();
    }

    /**
     * Get a list using path parameter appended to base url.
     *
     * @param path path appended to the base url
     * @param queryParams query parameters
     * @return query result
     */
    public ResultSet<DataStreamResource> getStreams(String path, List<NameValuePair> queryParams) throws URISyntaxException {
        return dataStreamApi.getList(path, queryParams);
    }
    
    /**
     * Get a list of all Data Streams created by the user making the request. If 
     * there are more than 1000 results this will continue to fetch pages until 
     * all are returned. Or until your event stream dies. RiskyBusiness!
     *
     * Example use:
     * <code>
     * List<DataStreamResource> streamList = client.getDataStreamResources();
     * </code>
     * 
     * @return The list of streams in DataStream resource format.
     */
    public List<DataStreamResource> getDataStreamResources() {
        // An empty parameter string lists every stream of the requesting user.
        return getDataStreamResources("");        
    }
    
    /**
     * Get a list of all Data Streams created by the user making the request. If 
     * there are more than 1000 results this will continue to fetch pages until 
     * all are returned. Or until your event stream dies. RiskyBusiness!
     *
     * Usage: <code>client.getDataStreamResources("A/B/C");</code>
     * 
     * @param streamQueryParameters Is a string representing a leading portion 
     *        of a Data Stream name. For example to look up inventory in section 
     *        "A/B/C" you can append queryParameters: "?streamId=A/B/C/"
     * @return The list of streams in DataStream resource format.
     */
    public List<DataStreamResource> getDataStreamResources(String streamQueryParameters) {
        List<DataStreamResource> dataStreamResourceList = new ArrayList<DataStreamResource>();
        ResultSet<DataStreamResource> dsResults = dataStreamApi.getList(streamQueryParameters);
        // The result set fetches lazily; each getNextPage call issues a request for the following
        // page.
        GetResponse<DataStreamResource> response = dsResults.getNextPage();
        
        // An empty page ends the loop, so zero streams yields an empty list rather than null.
        while(response.getResultSize() > 0) {
            dataStreamResourceList.addAll(response.getResources());
            //Only get next page if our current result size is equal to the page size
            if(response.getResultSize() < 1000) {
                break;
            }
            response = dsResults.getNextPage();
        }
        
        return dataStreamResourceList;
    }
    
    /**
     * Add a new Data Point to a Data Stream.
     *
     * @param streamId the id of the Data Stream.
     * @param value the value of the Data Point.
     * @return CreatedResponse
     */
    public CreateResponse<String> addDataPoint(String streamId, String value) {
        DataPointResource dp = new DataPointResource();
        dp.setData(value);
        dp.setStreamId(streamId);
        // The encoding tells the server how to interpret the string in data; text values go as
        // "string".
        dp.setEncoding("string");
        return dataPointApi.create(dp);
    }
    
    /**
     * Add a new Data Point to a Data Stream.
     *
     * @param streamId the id of the Data Stream.
     * @param value the value of the Data Point.
     * @return CreatedResponse
     */
    public CreateResponse<String> addDataPoint(String streamId, Number value) {
        DataPointResource dp = new DataPointResource();
        // Any Number is sent as its toString text under "double" encoding, e.g. 5 becomes "5" and
        // 2.5 becomes "2.5".
        dp.setData("" + value);
        dp.setStreamId(streamId);
        dp.setEncoding("double");
        return dataPointApi.create(dp);
    }

    /**
     * Add a new Data Point to a Data Stream.
     *
     * @param streamId the id of the Data Stream.
     * @param value the value of the Data Point.
     * @param timestamp the date/time value of the Data Point.
     * @return CreatedResponse
     */
    public CreateResponse<String> addDataPoint(String streamId, Number value, Long timestamp) {
        DataPointResource dp = new DataPointResource();
        dp.setData("" + value);
        dp.setStreamId(streamId);
        dp.setEncoding("double");
        dp.setTimestamp(timestamp);
        return dataPointApi.create(dp);
    }

    /**
     * Add a new Data Point to a Data Stream.
     *
     * @param dataPoint DataPointResource to be created
     * @return CreatedResponse
     */
    public CreateResponse<String> addDataPoint(DataPointResource dataPoint) {
        return dataPointApi.create(dataPoint);
    }
    
    /**
     * Add several Data Points in a single request.
     *
     * @param dataPoints a list of Data Points to be added to streams.
     * @return the http status code.
     */
    public int addDataPoints(List<DataPointResource> dataPoints) {
        return dataPointApi.createBulk(dataPoints);
    }
    
    /**
     * Get a list of all Data Points contained within this Data Stream.
     *
     * @param streamId the string name of the Data Stream.
     * @return the list of Data Points contained within this Data Stream.
     */
    public ResultSet<DataPointResource> getDataPoints(String streamId) {
        return dataPointApi.getList(streamId);
    }

}
