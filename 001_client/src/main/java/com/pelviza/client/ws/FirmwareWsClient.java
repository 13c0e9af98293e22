package com.pelviza.client.ws;

import com.pelviza.client.AsyncHttpClient;
import com.pelviza.client.BadStatusException;
import com.pelviza.client.CustomURIBuilder;
import com.pelviza.client.CustomURIBuilderFactory;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.SimpleHttpResponse;
import com.pelviza.client.UriUtils;
import com.pelviza.client.resource.FirmwareResource;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.jackson.FirmwarePageMixIn;
import com.pelviza.client.resource.jackson.FirmwareResourceMixin;
import com.pelviza.client.ws.MonitorsWsClient.FormatType;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.util.ByteBufferBackedInputStream;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.fasterxml.jackson.dataformat.xml.annotation.JacksonXmlRootElement;
import com.google.common.base.Splitter;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.Header;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class for interacting with Firmware API for Device Cloud
 */
public class FirmwareWsClient {

  private static final Logger log = LoggerFactory
      .getLogger(FirmwareWsClient.class);

  private CustomURIBuilderFactory uriBuilderFactory = null;
  private AsyncHttpClient httpClient = null;
  private static final String VERSION_PREFIX = "v";
  public static final String DELETED_COUNT_HEADER = "Deleted-Count";
  private final FormatType formatType;

  public FirmwareWsClient(AsyncHttpClient http, URI devCloudURI, String version) {
    // The base path is built from the service URI, the "firmware" segment and "v" plus the given
    // version.
    this.uriBuilderFactory = UriUtils.getWsUri(devCloudURI, "firmware",
        VERSION_PREFIX + version);
    this.httpClient = http;
    this.formatType = FormatType.JSON;
  }

  private FirmwareWsClient(AsyncHttpClient httpClient,
      CustomURIBuilderFactory uriBuilderFactory, FormatType ft) {
    this.httpClient = httpClient;
    this.uriBuilderFactory = uriBuilderFactory;
    this.formatType = ft;
  }

  /**
   * This method returns a new FirmwareWsClient using the same httpClient and
   * uri information of this FirmwareWsClient.
   * This new instance will use the FormatType specified.
   *
   * @param ft the FormatType to use for the new WS client
   *
   * @return the FirmwareWsClient
   */
  public FirmwareWsClient withFormat(FormatType ft) {
    // The new client shares the HTTP client and URI factory, and only the format differs. This
    // client is left unchanged.
    FirmwareWsClient rc = new FirmwareWsClient(this.httpClient,
                              this.uriBuilderFactory, ft);
    return rc;
  }

  public URI getFirmwareBaseUri() {
    return this.uriBuilderFactory.newBuilder().build();
  }

  public URI getFirmwareInventoryUri() {
    return getFirmwareInventoryUri(false, new FirmwareWsBuilder());
  }

  /**
   * The rehash URI is derived by text substitution on the inventory URI. This only works when the
   * path contains "/inventory/", which requires a vendor segment, i.e. a vendorId of 0 or more.
   */
  public URI getFirmwareRehashUri(FirmwareWsBuilder fw) {
    try {
      return new URI(
          getFirmwareInventoryUri(false, fw).toString()
              .replaceAll("/inventory/", "/rehash/"));
    } catch (URISyntaxException e) {
      throw new IllegalArgumentException("Couldn't convert inventory API to rehash",
          e);
    }
  }

  public URI getFirmwareInventoryUri(Boolean forCreate, FirmwareWsBuilder fw) {

    // A null forCreate counts as a plain query here. The later "if (forCreate)" unboxes it,
    // though, so a null forCreate throws NullPointerException after the earlier checks have
    // passed.
    if (forCreate != null && forCreate) {
      if (fw.getSha_512() == null || fw.getSha3_512() == null) {
        throw new IllegalArgumentException(
            "When creating firmware, the hash values are required. "
                + "Specify the hash values or the image in the FirmwareWsBuilder so "
                + "that hashes can be used.");
      }
    }

    CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder()
        .appendToPath("inventory");

    // A negative vendorId means "no vendor", and only the bare inventory path is built. Device
    // type and version are accepted only under a vendor, and the version is sent only when a
    // device type or internal device type narrows the query.
    if (fw.vendorId >= 0) {
      // The vendor id goes into the path in lowercase hex without a prefix, so vendor 4096 becomes
      // "/1000".
      customURIBuilder.appendToPath("/" + Long.toHexString(fw.vendorId));

      if (fw.deviceType != null) {
        customURIBuilder.appendToPath("/" + fw.deviceType);
      }

      if (fw.deviceTypeInternal != null) {
        customURIBuilder.addParameter("device_type_internal", Integer.toHexString(fw.deviceTypeInternal));
      }

      if (fw.deviceType != null || fw.deviceTypeInternal != null) {
        if (fw.firmwareVersion >= 0) {
          customURIBuilder.addParameter("firmware_version", encodeFirmwareVersion(fw.firmwareVersion));
        }
      }
    }
    else if (fw.deviceType != null
        || fw.firmwareVersion >= 0) {
      throw new IllegalArgumentException(
          "Device type and firmware version cannot be specified for "
              + "an unspecified vendor Id");
    }

    // The ".xml" suffix is added after the vendor and type segments and before any query
    // parameters. Appending it earlier would put it in the middle of the path.
    if (this.formatType == FormatType.XML) {
      customURIBuilder.appendToPath(".xml");
    }

    if (fw.artifactId != null) {
      customURIBuilder.addParameter("artifact_id", fw.artifactId);
    }

    if (fw.getAllArtifacts != null) {
      customURIBuilder.addParameter("get_all_artifacts", fw.getAllArtifacts.toString());
    }

    if (fw.production != null) {
      if (forCreate == null) {
        throw new IllegalStateException(
            "The API was incorrectly coded, forCreate should not be null");
      }
      // The same builder flag maps to different parameters. On create it sets the resource's own
      // attribute, and on query it widens the results to include non-production entries.
      if (forCreate) {
        customURIBuilder.addParameter("production", fw.production.toString());
      } else {
        customURIBuilder.addParameter("include_non_production",
            fw.production.toString());
      }
    }

    if (fw.deprecated != null) {
      if (forCreate == null) {
        throw new IllegalStateException(
            "The API was incorrectly coded, forCreate should not be null");
      }
      if (forCreate) {
        customURIBuilder.addParameter("deprecated", fw.deprecated.toString());
      } else {
        customURIBuilder.addParameter("include_deprecated",
            fw.deprecated.toString());
      }

    }

    if (fw.filename != null) {
      customURIBuilder.addParameter("filename", fw.filename);
    }

    if (forCreate) {
      boolean defaults = !fw.disableRequiredParameterDefaults;

      String link = fw.informationLink;
      // Unless the builder disables them, create requests always carry an information link and a
      // security classification, using the defaults here when none were given.
      if (link == null && defaults) {
        link = "https://support.example/support/supporttype?type=firmware";
      }
      if (link != null) {
        customURIBuilder.addParameter("information_link", link);
      }

      String sec = fw.securityRelated;
      if (sec == null && defaults) {
        sec = FirmwareResource.SEC_NOT_IDENTIFIED;
      }
      if (sec != null) {
        customURIBuilder.addParameter("security_related", sec);
      }

      if (fw.sha_512 != null) {
        customURIBuilder.addParameter("sha_512", fw.sha_512);
      }

      if (fw.sha3_512 != null) {
        customURIBuilder.addParameter("sha3_512", fw.sha3_512);
      }

      if (fw.getFirmware_status() != null) {
        customURIBuilder.addParameter("firmware_status", fw.firmware_status);
      }
    }

    return customURIBuilder.build();
  }

  /**
   * Method updates a firmware resource with a populated Production, Deprecated, Information Link,
   * Security Related for Artifact ID, and Firmware Status
   *
   * @param fw resource to save
   * @return updated resource
   * @throws Exception if there is problem updating the REST
   */
  public FirmwareResource updateFirmware(FirmwareResource fw) throws Exception {
    return updateFirmware(fw, null);
  }

  /**
   * Method updates a firmware resource with a populated Production, Deprecated, Information Link,
   * Security Related for Artifact ID, and Firmware Status
   *
   * @param fw resource to save
   * @param updater can be null; if not null, updater.accept(FirmwareResource update)
   *      will be called before doing the put to make any updates to the FirmwareResource update that
   *      should be made.
   * @return updated resource
   * @throws Exception if there is problem updating the REST
   */
  public FirmwareResource updateFirmware(
    FirmwareResource fw, Consumer<FirmwareResource> updater)
      throws Exception {
    // Can't update the artifact_id information so use it to build the URI.
    FirmwareWsBuilder bld = new FirmwareWsBuilder(fw.getVendor_id(), fw.getType(), fw.getInternal_version())
      .artifactId(fw.getArtifact_id()).firmware_status(fw.getFirmware_status());
    URI uri = this.getFirmwareInventoryUri(false, bld);

    String json = "{}";
    try {
        FirmwareResource update = new FirmwareResource();
        update.setDeprecated(fw.getDeprecated());
        update.setProduction(fw.getProduction());
        update.setInformation_link(fw.getInformation_link());
        update.setSecurity_related(fw.getSecurity_related());
        update.setFirmware_status(fw.getFirmware_status());

        if (updater != null) {
          // The updater runs after the copied fields are set, so it can override them before
          // serialization.
          updater.accept(update);
        }

        log.trace("Update firmware {}", update);

        json = this.getMapper().writeValueAsString(update);

        SimpleHttpResponse response = this.httpClient.put(uri, json);
        if (response.getStatusCode() >= 300) {
          final String msg = response.getHttpResponse().getStatusLine()
              .getReasonPhrase();
          throw new BadStatusException(msg, response.getStatusCode(),
              response.getEntity());
        }

        // The returned resource is the server's view after the update, not the object that was
        // passed in.
        fw = convertResponseToObject(response);
        log.trace("Updated firmware {}", fw);
        return fw;
    } catch (BadStatusException e) {
        log.error("Unable to update firmware for this uri: {}. {}", uri.toString(), e.getMessage());
        throw e;
    }
  }

  /**
   * Method to rehash a firmware resource with the same features
   *
   * @param fw resource to rehash
   * @return rehashed resource
   * @throws Exception if there is problem rehashing the REST
   */
  public FirmwareResource rehashFirmware(FirmwareResource fw) throws Exception {
    FirmwareWsBuilder bld = new FirmwareWsBuilder(fw.getVendor_id(), fw.getType(), fw.getInternal_version())
      .artifactId(fw.getArtifact_id()).deviceTypeInternal(fw.getDevice_type_internal());
    URI uri = this.getFirmwareRehashUri(bld);

    try {
      // The rehash PUT sends an empty body. The target is identified entirely by the URI.
      SimpleHttpResponse response = this.httpClient.put(uri, "");
      if (response.getStatusCode() >= 300) {
        final String msg = response.getHttpResponse().getStatusLine()
            .getReasonPhrase();
        throw new BadStatusException(msg, response.getStatusCode(),
            response.getEntity());
      }

      fw = convertResponseToObject(response);
      log.trace("Rehashed firmware {}", fw);
      return fw;
    } catch (BadStatusException e) {
        log.error("Unable to rehash firmware for this uri: {}. {}", uri.toString(), e.getMessage());
        throw e;
    }
  }

  public Page<FirmwareResource> findWithList(boolean include_non_production,
                        boolean include_deprecated,
                        Pair<Long, String>... fwt) {
    URI uri;

    try {
      uri = this.uriBuilderFactory.newBuilder()
              .appendToPath("inventory_with_list")
              .addParameter("include_non_production", Boolean.toString(include_non_production))
              .addParameter("include_deprecated", Boolean.toString(include_deprecated))
              .build();
    } catch( URISyntaxException x ) {
      throw new BadStatusException("Problem building URI", 599, null);
    }

    // Status 599 is reused here as a client-side error code for bad input. No request is made.
    if (fwt == null || fwt.length == 0) {
        throw new BadStatusException("Specify at least one vendor_id/type pair", 599, null);
    }

    try {
        StringBuilder buf = new StringBuilder();
        buf.append("{ \"list\": [");
        for (int i = 0; i < fwt.length; i++) {
          if (i > 0) buf.append(", ");
          // The type is JSON-escaped so that quotes or backslashes in it cannot break the
          // hand-built body. The vendor_id is written with %d, so a null Left becomes the text
          // "null".
          buf.append(String.format("{ \"vendor_id\": %d, \"type\": \"%s\" }",
            fwt[i].getLeft(), StringEscapeUtils.escapeJson(fwt[i].getRight())));
        }
        buf.append("] }");

        SimpleHttpResponse response = this.httpClient.post(uri, buf.toString());

        if (response.getStatusCode() >= 300) {
          final String msg = response.getHttpResponse().getStatusLine()
              .getReasonPhrase();
          throw new BadStatusException(msg, response.getStatusCode(),
              response.getEntity());
        }

        Page<FirmwareResource> fw = convertResponseToPage(response);
        return fw;
    } catch (BadStatusException e) {
        log.error("Unable to update firmware for this uri: {}. {}", uri.toString(), e.getMessage());
        throw e;
    }
  }

  public static String encodeFirmwareVersion(long version) {
    // Only unsigned 32-bit values can be written as four dotted bytes. Anything outside
    // 0..0xFFFFFFFF is rejected here rather than silently truncated.
    if (version < 0
        || version > 0xFFFFFFFFl) {
      throw new IllegalArgumentException(
          "Cannot specify a firmware internal version larger than 255.255.255.255 it was: 0x"
              + Long.toHexString(version));
    }

    byte[] result = new byte[4];
    result[0] = (byte) ((version & 0xFF000000) >> 24);
    result[1] = (byte) ((version & 0x00FF0000) >> 16);
    result[2] = (byte) ((version & 0x0000FF00) >> 8);
    result[3] = (byte) ((version & 0x000000FF) >> 0);

    String firmwareVersion = String.format("%d.%d.%d.%d",
        result[0] & 0xff,
        result[1] & 0xff,
        result[2] & 0xff,
        result[3] & 0xff);

    return firmwareVersion;

  }

  public static long decodeFirmwareVersion(String version) {
    List<Long> internalVersion = Lists
        .newArrayList(Splitter.on('.').split(version)).stream()
        .map(Long::valueOf).collect(Collectors.toList());

    // The count must be exactly four and every part must be in 0..255. A non-numeric part fails
    // earlier, in Long.valueOf, with a NumberFormatException rather than this message. Negative
    // parts can only arrive as text such as "-1".
    if (internalVersion.size() != 4
        || internalVersion.stream().filter(l -> l < 0 || l > 255).findFirst()
            .isPresent()) {
      throw new IllegalArgumentException(
          "Version must be a dotted decimal representation with 4 parts where each is between 0 and 255");
    }

    return (internalVersion.get(0) << 24) + (internalVersion.get(1) << 16)
        + (internalVersion.get(2) << 8) + (internalVersion.get(3));
  }

  /**
   * Returns a URI to retrieve a particular binary image
   *
   * @param vendorId        the vendor ID
   * @param deviceType      the device type
   * @param firmwareVersion the integer firmware version
   * @return the URI of the image
   */
  public URI getFirmwareBinaryImageUri(long vendorId, String deviceType,
      long firmwareVersion) {
    return getFirmwareBinaryImageUri(vendorId, deviceType,
                         Long.valueOf(firmwareVersion), null);
  }

  /**
   * Returns a URI to retrieve a particular binary image
   *
   * @param vendorId      - the vendor ID
   * @param deviceType    - the device type
   * @param firmwareVersion - the integer firmware version
   * @param artifactId    - the label (may be null)
   * @return              - the URI of the image
   */
  public URI getFirmwareBinaryImageUri(long vendorId, String deviceType,
      Long firmwareVersion, String artifactId) {
    // The current time is encoded as the expiry field. Two URIs built for the same image a moment
    // apart therefore differ, and callers can compare them with isEqualImageUris.
    long expiredTime = System.currentTimeMillis();
    String encodedId = generateImageId(vendorId, deviceType, firmwareVersion,
                        artifactId, expiredTime);

    CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder()
        .appendToPath("image");
    customURIBuilder.appendToPath("/" + encodedId);
    return customURIBuilder.build();
  }

  /**
   * Returns a URI to retrieve a particular binary image that expired at the specified time.
   *
   * @param vendorId       - the vendor ID
   * @param deviceType     - the device type
   * @param firmwareVersion- the integer firmware version
   * @param artifactId     - the label (may be null)
   * @param expiredTime    - the expiry timestamp encoded into the URI
   * @return               - the URI of the image
   */
  public URI getExpiredFirmwareBinaryImageUri(long vendorId, String deviceType,
      long firmwareVersion, String artifactId, long expiredTime) {

    String encodedId = generateImageId(vendorId, deviceType, firmwareVersion,
          artifactId, expiredTime);

    CustomURIBuilder customURIBuilder = this.uriBuilderFactory.newBuilder()
          .appendToPath("image");
    customURIBuilder.appendToPath("/" + encodedId);
    return customURIBuilder.build();
  }

  private String generateImageId(long vendorId, String deviceType,
      long firmwareVersion, String artifactId, long expiredTime) {
    // The two nulls still take a place in the join, so the id always holds seven newline-separated
    // fields, with the expiry time last. For example, vendor 1, type "A", version 2 and no
    // artifact gives "1\nA\n2\n\n\n\n<time>". isEqualImageUris depends on the time being the last
    // field.
    String concatenatedId = Stream.of(vendorId, deviceType, firmwareVersion,
        null, null, artifactId, expiredTime).map(item -> item == null ? "" : Objects.toString(item))
        .collect(Collectors.joining("\n"));
    // getBytes() uses the platform default charset, so a non-ASCII device type or artifact id may
    // hex-encode differently from host to host.
    return new String(Hex.encodeHex(concatenatedId.getBytes()));
  }

  /**
   * This method determines if two URIs should be considered the same in an HTTP
   * GET, specifically if the only thing that has changed is the timestamp.
   *
   * @param uri1: the first image uri
   * @param uri2: the second image uri
   * @return true if only the timestamp of the image is changed
   *
   */
  public static boolean isEqualImageUris(String uri1, String uri2) {
    // Keep only the portion before the last encoded newline (the timestamp follows it).
    String newline = new String(Hex.encodeHex("\n".getBytes()));
    int index = uri1.lastIndexOf(newline);
    uri1 = uri1.substring(0, index);
    index = uri2.lastIndexOf(newline);
    uri2 = uri2.substring(0, index);
    return uri1.equals(uri2);
  }

  /**
   * This method takes in a file and creates a Firmware Resource.
   *
   * @param uri
   *          -- to push Binary data to REST
   * @param image
   *          -- the Binary File with firmware
   *
   * @return A firmware resource with fields filled
   *
   * @throws IOException
   *           - propagated from the http library
   */
  public FirmwareResource postFirmware(URI uri, ByteBuffer image)
          throws IOException {
    return postFirmware(uri, image, null, null);
  }

  /**
   * This method takes in a file and creates a FirmwareResource.
   *
   * @param uri
   *          -- to push Binary data to REST
   * @param image
   *          -- the Binary File with firmware
   * @param production - may be null; not used
   * @param deprecated - may be null; not used
   *
   * @return A firmware resource with fields filled
   *
   * @throws IOException
   *           - propagated from the http library
   */
  public FirmwareResource postFirmware(URI uri, ByteBuffer image, Boolean production, Boolean deprecated)
      throws IOException {

    try {
        log.trace("Posting firmware image ({} bytes): {}",
                    image.remaining(), uri);

        // The stream reads from the buffer's current position up to its limit and advances that
        // position, so the buffer is consumed by the upload.
        InputStream is = new ByteBufferBackedInputStream(image);
        InputStreamEntity content = new InputStreamEntity(is,
            ContentType.APPLICATION_OCTET_STREAM);

        SimpleHttpResponse response = this.httpClient.post(uri, content);
        if (response.getStatusCode() >= 300) {
          final String msg = response.getHttpResponse().getStatusLine()
              .getReasonPhrase();
          throw new BadStatusException(msg, response.getStatusCode(),
              response.getEntity());
        }

        FirmwareResource fw = convertResponseToObject(response);
        log.trace("Created firmware {}", fw);
        return fw;
    } catch (BadStatusException e) {
        log.error("Unable to post firmware for this uri: {}. {}", uri.toString(), e.getMessage());
        throw e;
    }

  }

  public FirmwareResource postFirmware(URI uri, ByteBuffer image, String filename)
		  throws IOException {

	  // getContent is overridden to buffer the whole multipart body in memory, so the entity can
	  // be read as a stream. The full image is held twice while this happens.
	  MultipartEntity multipartFileEntity = new MultipartEntity() {
		  public InputStream getContent() throws IOException,
		  UnsupportedOperationException
		  {
			  ByteArrayOutputStream baos = new ByteArrayOutputStream();
			  writeTo(baos);
			  return new ByteArrayInputStream(baos.toByteArray());
		  }
	  };

	  // sends the bytes from the buffer's position to its limit, leaving the caller's position as it is
	  InputStreamBody inputStreamBody = new InputStreamBody(new ByteBufferBackedInputStream(image.duplicate()), filename);
	  multipartFileEntity.addPart("data", inputStreamBody);

	  SimpleHttpResponse response = this.httpClient.post(uri, multipartFileEntity);
	  if (response.getStatusCode() >= 300) {
		  final String msg = response.getHttpResponse().getStatusLine()
		      .getReasonPhrase();
		  throw new BadStatusException(msg, response.getStatusCode(),
			  response.getEntity());
	  }

	  FirmwareResource fw = convertResponseToObject(response);
	  log.trace("Created firmware {}", fw);
	  return fw;

  }


  /**
   * This method deletes a firmware with a URI
   *
   * @param uri for the firmware image
   *
   * @return the deleted count (number of deleted images within the delete call).
   *
   * @throws IOException
   *           - propagated from the http library
   *            * or if the URI can't be found.
   */
  public int deleteFirmware(URI uri) throws IOException {
    int count = 0;

    try {
      log.trace("Deleting firmware: {}", uri);

      // The response status is not checked here. The count comes only from the Deleted-Count
      // header, and it stays 0 when the header is absent.
      SimpleHttpResponse response = this.httpClient.delete(uri);
      Header header = response.getHttpResponse().getFirstHeader(DELETED_COUNT_HEADER);
      if (header != null) {
        try {
          count = Integer.parseInt(header.getValue());
        } catch (NumberFormatException e) {
          // a malformed header leaves the count at 0
        }
      }
    } catch (BadStatusException e) {
        log.error("Unable to delete firmware for this uri: {}. {}", uri.toString(), e.getMessage());
        throw e;
    }
      return count;
  }

  /**
   * Retrieves firmware information from an explicit URI.
   *
   * @param uri the URI of the firmware information to retrieve.
   *
   * @return a {@link FirmwareResource} with the information retrieved.
   * 			or null if the URI can't be found.
   *
   * @throws DeviceCloudClientException
   *           - if we had a problem trying to perform the REST
   */
  public FirmwareResource getFirmware(URI uri) throws Exception {
    FirmwareResource result = null;

    try {
      SimpleHttpResponse response = this.httpClient.get(uri);
      result = convertResponseToObject(response);
    } catch (BadStatusException e) {
        // A 404 is not an error: the method returns null for a missing resource. Any other bad
        // status is logged and rethrown.
        if (e.getStatusCode() != 404) {
          log.error("Unable to get firmware for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
      }
    } catch (DeviceCloudClientException e) {
        log.error("Unable to get firmware for this uri: {}. {}", uri.toString(), e.getMessage());
        throw e;
    }

    return result;
  }

  /**
   * This method gets the firmware images at a specified uri
   *
   * @param uri      - the uri of the image (may be a GET, resource_cache
   *                   get request)
   * @return an InputStream of the data
   *
   * @throws BadStatusException   - if we had a problem trying to perform the REST
   *
   */
  public InputStream  getFirmwareImage(URI uri) throws BadStatusException {
    SimpleHttpResponse response;
    try {
      response = this.httpClient.get(uri);

      if (response.getStatusCode() >= 300) {
        throw new BadStatusException("Couldn't retrieve image",
            response.getStatusCode(), response.getEntity());
      }
      return response.getContent();

    } catch(BadStatusException e) {
      throw(e);
    }
  }

  /**
   * Get a PAGED list of all firmware.
   *
   * @param uri the URI of the firmware information to retrieve.
   *
   * @return a {@link Page} of list of all firmware images.
   *
   * @throws DeviceCloudClientException
   *           - if we had a problem trying to perform the REST
   */
  public Page<FirmwareResource> getFirmwarePage(URI uri)
      throws Exception {
    Page<FirmwareResource> results = null;

    try {
        SimpleHttpResponse response = this.httpClient.get(uri);
        if (response.getStatusCode() >= 300) {
          throw new BadStatusException("Couldn't retrieve results",
              response.getStatusCode(), response.getEntity());
        }
        results = convertResponseToPage(response);
        return results;
    } catch (DeviceCloudClientException e) {
          log.error("Unable to get firmware for this uri: {}. {}", uri.toString(), e.getMessage());
          throw e;
    }
  }

  private Page<FirmwareResource> convertResponseToPage(SimpleHttpResponse response)
      throws DeviceCloudClientException {
    InputStream responseContent = response.getContent();
    Page<FirmwareResource> page = null;

    ObjectMapper mapper = getMapper();
    // Unknown properties are ignored for pages only. Single-resource parsing uses the mapper's
    // default and still fails on unknown fields.
    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    try {
      String content = IOUtils.toString(responseContent, "UTF-8");
      if (log.isTraceEnabled()) {
        log.trace("Firmware Page: {}", content);
      }

      page = mapper.readValue(content, new TypeReference<Page<FirmwareResource>>() {});

      return page;

    } catch (JsonParseException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    } catch (JsonMappingException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing response", e);
    }
  }

  private FirmwareResource convertResponseToObject(SimpleHttpResponse response)
      throws DeviceCloudClientException {
    InputStream responseContent = response.getContent();

    ObjectMapper mapper = getMapper();

    try {
      String content = IOUtils.toString(responseContent, "UTF-8");
      if (log.isTraceEnabled()) {
        log.trace("Firmware Json: {}", content);
      }

      // In XML the resource is wrapped in a <results> root element, so it is parsed through
      // FirmwareResults and then unwrapped. JSON responses are the bare resource.
      if (this.formatType == FormatType.XML) {
        FirmwareResults results = mapper.readValue(content, new TypeReference<FirmwareResults>() {});
        return results.getFirmware();
      } else {
        FirmwareResource results = mapper.readValue(content, new TypeReference<FirmwareResource>() {});
        return results;
      }

    } catch (JsonParseException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    } catch (JsonMappingException e) {
      throw new DeviceCloudClientException("Problem parsing json response", e);
    } catch (IOException e) {
      throw new DeviceCloudClientException("Problem parsing response", e);
    }
  }

  /**
   * This wrapper exists only to unwrap XML single-resource responses, whose root element is named
   * "results".
   */
  @JacksonXmlRootElement(localName = "results")
  static class FirmwareResults {

    FirmwareResource firmware;

    public FirmwareResource getFirmware() {
      return firmware;
    }

    public void setFirmware(FirmwareResource firmware) {
      this.firmware = firmware;
    }
  }

  // Builds a mapper for firmware resources in the configured format (JSON or XML)
  private ObjectMapper getMapper() {
    ObjectMapper mapper = null;
    if (this.formatType == FormatType.XML) {
      mapper = new XmlMapper();
    } else {
      mapper = new ObjectMapper();
    }

    SimpleModule custom = new SimpleModule("FirmwareModule", new Version(1, 0,
        0, "iDigi", null, null));

    // Mix-ins attach the JSON/XML annotations to Page and FirmwareResource without changing those
    // classes.
    custom.setMixInAnnotation(Page.class, FirmwarePageMixIn.class);
    custom.setMixInAnnotation(FirmwareResource.class,
        FirmwareResourceMixin.class);

    mapper.registerModule(custom);

    return mapper;
  }

}
