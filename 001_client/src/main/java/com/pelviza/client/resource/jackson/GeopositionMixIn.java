package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.Geoposition;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Mix-in for Geoposition on the (codehaus) mappers of the devices and streams clients: unset
 * fields are left out when writing and unknown fields are skipped when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public abstract class GeopositionMixIn extends Geoposition {
}
