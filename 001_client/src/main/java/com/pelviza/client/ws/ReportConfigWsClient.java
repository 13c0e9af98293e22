/*
 * Sends report-configuration requests to a versioned report_configs web service: delete, list the
 * inventory, create by POST and update by PUT. Each public method builds its URI from a fresh
 * builder on the shared factory and sends it through the shared AsyncHttpClient. Any status of 300
 * or above becomes a BadStatusException, which is logged and rethrown. Successful bodies are read
 * as UTF-8 and mapped by a Jackson mapper built anew for each response. Inventory and POST replies
 * are read as a Page, while PUT replies are read as a single resource.
 */
package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.ReportConfigResource;
import com.pelviza.client.resource.jackson.ReportConfigPageMixIn;
import com.pelviza.client.resource.jackson.ReportConfigResourceMixin;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.commons.io.IOUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReportConfigWsClient {

	Logger log = LoggerFactory.getLogger(ReportConfigWsClient.class);
    private CustomURIBuilderFactory uriBuilderFactory = null;

    private AsyncHttpClient httpClient = null;
    private static final String VERSION_PREFIX = "v";
    /**
     * Fixed to JSON, so getMapper uses the plain ObjectMapper branch.
     */
    private final MonitorsWsClient.FormatType formatType = MonitorsWsClient.FormatType.JSON;

    public ReportConfigWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
        // The version string gets the "v" prefix, so passing "1" selects the "v1" segment.
        uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "report_configs", VERSION_PREFIX + version);
        httpClient = http;
    }

    /**
     * Delete a report configuration by the report identifier
     * @param id the report identifier
     * @throws Exception if the delete report configuration fails.
     */
    public void deleteReport(final String id) throws Exception {
        // The path is "inventory" followed by "/" plus the id, so an id of "42" targets the
        // inventory entry 42.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").appendToPath("/"+id).build();
        try {
			log.trace("Deleting ReportConfig: id={}", id);
			SimpleHttpResponse response = httpClient.delete(uri);
			// Statuses of 300 and above count as failures here, so 204 passes but 302 or 404 throw
			// with the reason phrase and body.
			if (response.getStatusCode() >= 300) {
				String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
				throw new BadStatusException(msg, response.getStatusCode(), response.getEntity());
			}
			log.trace("Deleted ReportConfig id={}", id);
        } catch (BadStatusException e) {
            log.error("Unable to delete ReportConfig for this uri: {}. {}", uri.toString(), e.getMessage());
            throw e;
		}
    }
    
    /**
     * Get an inventory page of report configurations
     * 
     * @return {@link Page} 
     * @throws Exception
     */
    public Page<ReportConfigResource> getInventoryPage() throws Exception {
    	Page<ReportConfigResource> results = null;
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").build();
        // A parse failure in convertResponseToPage also surfaces as DeviceCloudClientException, so
        // it is logged and rethrown by the same catch.
        try {
            SimpleHttpResponse response = httpClient.get(uri);
            if (response.getStatusCode() >= 300) {
                throw new BadStatusException("Couldn't retrieve results", response.getStatusCode(), response.getEntity());
            }
            results = convertResponseToPage(response);

        } catch (DeviceCloudClientException e) {
            log.error("Unable to get inventory for this uri: {}. {}", uri.toString(), e.getMessage());
            throw e;
        }
        return results;
    }

    /**
     * Post a report configuration Json
     * 
     * @return {@link ReportConfigResource} 
     * @throws Exception if the post fails
     */
    public ReportConfigResource postReportJson(String report) throws Exception {

        // Defaults replace to false.
        return postReportJson(report, false);
    }

    /**
     * Post a report configuration Json
     * 
     * @param {@link String} report json
     * @param {@link Boolean} replace
     * @return {@link ReportConfigResource} 
     * @throws Exception if the post fails 
     */
    public ReportConfigResource postReportJson(String report, boolean replace) throws Exception {
        // The replace flag always goes on the query string as "true" or "false".
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").addParameter("replace", Boolean.toString(replace)).build();
        try {
        	log.trace("Posting ReportConfig: {}", report);
        	StringEntity content = new StringEntity(report, ContentType.APPLICATION_JSON);
			SimpleHttpResponse response = httpClient.post(uri, content);
            if (response.getStatusCode() >= 300) {
                String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
                throw new BadStatusException(msg, response.getStatusCode(), response.getEntity());
            }
            //this should contain the loaded report definition.
            Page<ReportConfigResource> result = convertResponseToPage(response);
            // Only the first item of the returned page is handed back, and the log line reports
            // the page's count.
            ReportConfigResource rpt = result.getItems().get(0);
            log.trace("Created {} ReportConfig {}", result.getCount(), rpt);
            return rpt;

        } catch (BadStatusException e) {
            log.error("Unable to post ReportConfig for this uri: {}. {}", uri.toString(), e.getMessage());
            throw e;
        }
    }

    /**
     * Update a report configuration Json
     * 
     * @param {@link String} id the report id
     * @param {@link String} reportJson the report json
     * @param {@link Boolean} replace
     * @return {@link ReportConfigResource} 
     * @throws Exception if the post fails 
     */
    public ReportConfigResource putReportJson(String id, String reportJson, boolean replace) throws Exception {
        // Same inventory/id path as deleteReport, plus the replace query parameter.
        URI uri = uriBuilderFactory.newBuilder().appendToPath("inventory").appendToPath("/"+id).addParameter("replace", Boolean.toString(replace)).build();
        try {
        	log.trace("Posting ReportConfig: {}", reportJson);
			// Unlike the POST, the body is passed as a raw string with the JSON MIME type rather
			// than as an entity.
			SimpleHttpResponse response = httpClient.put(uri, reportJson, ContentType.APPLICATION_JSON.getMimeType());
            if (response.getStatusCode() >= 300) {
                String msg = response.getHttpResponse().getStatusLine().getReasonPhrase();
                throw new BadStatusException(msg, response.getStatusCode(), response.getEntity());
            }
            //this should contain the loaded report definition.
            ReportConfigResource rpt = convertResponseToResource(response);
            log.trace("Updated ReportConfig {}", rpt);
            return rpt;

        } catch (BadStatusException e) {
            log.error("Unable to post ReportConfig for this uri: {}. {}", uri.toString(), e.getMessage());
            throw e;
        }
    }
    
    /**
     * Convert the sent out http request into a standardized response object
     * 
     * @param response
     *            {@link SimpleHttpResponse}
     * @return {@link Page}
     * @throws DeviceCloudClientException if the response conversion fails.
     */
    private Page<ReportConfigResource> convertResponseToPage(SimpleHttpResponse response) throws DeviceCloudClientException {
        // Jackson parse and mapping errors get their own message, and any other IOException from
        // reading the stream gets a generic one. All three are wrapped in
        // DeviceCloudClientException.
        InputStream responseContent = response.getContent();
        Page<ReportConfigResource> page = null;
        ObjectMapper mapper = getMapper();

        try {
            // Decodes the body as UTF-8.
            String content = IOUtils.toString(responseContent, "UTF-8");
            if (log.isTraceEnabled())
            	log.trace("Response Page: {}", content);
            // The TypeReference keeps the generic item type, so items are built as
            // ReportConfigResource instead of generic maps.
            page = mapper.readValue(content, new TypeReference<Page<ReportConfigResource>>(){});
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing response", e);
        }

        return page;
    }

    /**
     * Convert the sent out http request into a standardized response object
     * 
     * @param response
     *            {@link SimpleHttpResponse}
     * @return {@link ReportConfigResource}
     * @throws DeviceCloudClientException if the response conversion fails.
     */
    private ReportConfigResource convertResponseToResource(SimpleHttpResponse response) throws DeviceCloudClientException {
        InputStream responseContent = response.getContent();
        ReportConfigResource resource = null;
        ObjectMapper mapper = getMapper();

        try {
            String content = IOUtils.toString(responseContent, "UTF-8");
            if (log.isTraceEnabled())
            	log.trace("Response Page: {}", content);
            // The same mapper and mix-ins apply here, so a single resource reads with the same
            // field mapping as the page items.
            resource = mapper.readValue(content, new TypeReference<ReportConfigResource>(){});
        } catch (JsonParseException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (JsonMappingException e) {
            throw new DeviceCloudClientException("Problem parsing json response", e);
        } catch (IOException e) {
            throw new DeviceCloudClientException("Problem parsing response", e);
        }

        return resource;
    }
    /**
     * Maps an XML root element named "results" that wraps a single report.
     */
    @JacksonXmlRootElement(localName="results")
    static class ReportConfigResults
    {
    	ReportConfigResource report;

		public ReportConfigResource getReport() {
			return report;
		}

		public void setReport(ReportConfigResource report) {
			this.report = report;
		}
    }
    /**
     * Each call builds a new mapper and registers the module on it, so no mapper state is shared
     * between responses.
     */
    private ObjectMapper getMapper(){
        ObjectMapper mapper = null;
        if(formatType == MonitorsWsClient.FormatType.XML){
            mapper = new XmlMapper();
        }else{
            mapper = new ObjectMapper();
        }

        // The mix-ins give Page and ReportConfigResource their Jackson annotations from separate
        // classes, leaving the resource types themselves unannotated.
        SimpleModule custom = new SimpleModule("ReportConfigModule", new Version(1, 0, 0, "iDigi", null, null));
        custom.setMixInAnnotation(Page.class, ReportConfigPageMixIn.class);
        custom.setMixInAnnotation(ReportConfigResource.class, ReportConfigResourceMixin.class);

        mapper.registerModule(custom);
        return mapper;
    }
}
