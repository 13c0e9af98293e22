package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.FilesResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown fields of a file record are skipped on read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class FilesResourceMixin extends FilesResource {
}
