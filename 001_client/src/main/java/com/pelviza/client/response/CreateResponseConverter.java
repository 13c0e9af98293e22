/*
 * Serializes a resource to XML for a POST and turns the XML reply into a CreateResponse whose ID
 * is parsed from the returned location. One XStream instance serves both directions. The
 * constructor configures it once, with the resource alias for outgoing bodies and a "result" alias
 * for replies.
 */
package com.pelviza.client.response;

import com.pelviza.client.CustomXStream;
import com.pelviza.client.DeviceCloudClientException;
import com.pelviza.client.ResourceType;
import com.pelviza.client.SimpleHttpResponse;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class CreateResponseConverter<T, U> {
	private final CustomXStream xstream;
	private final Class<U> idClass;

	public CreateResponseConverter(ResourceType<T, U> type) {
		this(type.getTypeClass(), type.getIdClass(), type.getName());
	}

	public CreateResponseConverter(Class<T> resourceClass, Class<U> idClass,
			String resourceName) {
		xstream = new CustomXStream();
		this.idClass = idClass;
		// @formatter:off
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] {CreateResponse.class});
		xstream.alias("result", CreateResponse.class);
		// The resource name becomes the element name when convertCreateRequest writes a resource.
		xstream.alias(resourceName, resourceClass);
		xstream.executeCustomAliasing(resourceClass);
		// @formatter:on
	}

	public String convertCreateRequest(T resource) {
		return xstream.toXML(resource);
	}

	public CreateResponse<U> convertCreateResponse(SimpleHttpResponse response) {
		InputStream is;
		try {
			is = response.getEntity().getContent();
		} catch (IOException e) {
			throw new DeviceCloudClientException(
					"Problem getting response content", e);
		}

		CreateResponse<U> postResponse = (CreateResponse<U>) xstream
				.fromXmlAndClose(is);

		U newID;
		// Integer, Long and UUID IDs take the second "/"-separated piece of the location, so
		// "schedule/42" yields 42. A leading slash, a missing piece or a null location fails here,
		// and the error is rethrown without its cause.
		if (this.idClass == Integer.class) {
			try {
				newID = (U) Integer.valueOf(Integer.parseInt(postResponse
						.getLocation().split("/")[1]));
			} catch (Exception e) {
				throw new DeviceCloudClientException(
						"Problem parsing resource ID in POST response as an Integer.");
			}
		} else if (this.idClass == Long.class) {
			try {
				newID = (U) Long.valueOf(Long.parseLong(postResponse
						.getLocation().split("/")[1]));
			} catch (Exception e) {
				throw new DeviceCloudClientException(
						"Problem parsing resource ID in POST response as an Long.");
			}
		} else if (this.idClass == UUID.class) {
			try {
				newID = (U) UUID.fromString(postResponse.getLocation().split(
						"/")[1]);
			} catch (Exception e) {
				throw new DeviceCloudClientException(
						"Problem parsing resource ID in POST response as a UUID.");
			}
		} else {
			// Any other ID class is built from the whole location string through a public
			// constructor that takes one String.
			try {
				newID = idClass.getConstructor(String.class).newInstance(
						postResponse.getLocation());
			} catch (Exception e) {
				throw new RuntimeException("Problem creating new ID instance. "
						+ "Ensure that " + idClass.getName()
						+ " has a constructor with a single String parameter.");
			}
		}

		postResponse.setID(newID);
		postResponse.setHttpResponse(response);
		return postResponse;
	}
}
