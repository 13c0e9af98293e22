/*
 * Turns an XML cursor-paged reply into a CursorGetResponse that holds the parsed resources and the
 * originating response. The constructor fixes the XStream setup once, and convertGetResponse
 * reuses it for every page, including pages that ResultSet fetches later.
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

/**
 * <p>
 * This class translates the inbound XML into an instance of
 * {@link CursorGetResponse}
 * </p>
 */
public class CursorGetResponseConverter<T> implements GetResponseConverter<T> {
	private CustomXStream xstream;

	public CursorGetResponseConverter(ResourceType<T, ?> type) {
		this(type.getTypeClass(), type.getName());
	}

	public CursorGetResponseConverter(Class<T> resourceType, String resourceName) {
		this.xstream = new CustomXStream();
		// After all types are denied, only null, primitives and CursorGetResponse are allowed
		// here.
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] {CursorGetResponse.class});
		xstream.alias("result", CursorGetResponse.class);
		// Each element named resourceName directly under "result" is added to the results field,
		// with no wrapping list element.
		xstream.addImplicitCollection(CursorGetResponse.class, "results",
				resourceName, resourceType);
		xstream.executeCustomAliasing(resourceType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public CursorGetResponse<T> convertGetResponse(SimpleHttpResponse response) {
		try {
			CursorGetResponse<T> getResponse = (CursorGetResponse<T>) xstream
					.fromXmlAndClose(response.getEntity().getContent());
			getResponse.setHttpResponse(response);
			return getResponse;
		} catch (IOException e) {
			// A failure reading the body stream becomes an unchecked DeviceCloudClientException
			// that carries the cause.
			throw new DeviceCloudClientException(
					"Problem executing HTTP GET", e);
		}
	}
}
