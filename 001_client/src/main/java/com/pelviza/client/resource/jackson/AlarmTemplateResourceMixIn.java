/*
 * Makes Jackson skip AlarmTemplateResource's almtNotificationOptions property both when reading
 * and when writing.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.AlarmTemplateResource;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(value={"almtNotificationOptions"})
public abstract class AlarmTemplateResourceMixIn extends AlarmTemplateResource {
  
}
