/*
 * Parses an XML offset-paged reply into an OffsetGetResponse that holds the resources and the
 * response they came from. Setup matches the cursor converter: all types are denied, then null,
 * primitives and OffsetGetResponse are allowed, and resource elements are collected straight into
 * the results list.
 */
package com.pelviza.client.response;

import com.pelviza.client.CustomXStream;
import com.pelviza.client.ResourceType;
import com.pelviza.client.SimpleHttpResponse;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

/**
 * <p>
 * This class translates the inbound XML into an instance of {@link OffsetGetResponse}
 * </p>
 */
public class OffsetGetResponseConverter<T> implements GetResponseConverter<T> {
	private CustomXStream xstream;

	public OffsetGetResponseConverter(ResourceType<T, ?> type) {
		this(type.getTypeClass(), type.getName());
	}

	public OffsetGetResponseConverter(Class<T> resourceType, String resourceName) {
		this.xstream = new CustomXStream();
		xstream.addPermission(NoTypePermission.NONE);
		xstream.addPermission(NullPermission.NULL);
		xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
		xstream.allowTypes(new Class[] {OffsetGetResponse.class});
		xstream.alias("result", OffsetGetResponse.class);
		// Elements named resourceName under "result" fill the results field directly, without a
		// wrapping element.
		xstream.addImplicitCollection(OffsetGetResponse.class, "results",
				resourceName, resourceType);
		xstream.executeCustomAliasing(resourceType);
	}

	@SuppressWarnings("unchecked")
	@Override
	public OffsetGetResponse<T> convertGetResponse(SimpleHttpResponse response) {
		OffsetGetResponse<T> getResponse = (OffsetGetResponse<T>) xstream
				.fromXmlAndClose(response.getContent());
		getResponse.setHttpResponse(response);
		return getResponse;
	}
}
