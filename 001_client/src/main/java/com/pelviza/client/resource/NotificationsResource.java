/*
 * Plain bean for one notification that a mapper binds by field name. The NON_NULL setting means
 * JSON written from it carries only the fields that were set.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

/**
 * A notification of the JSON (v1) notifications web service. Unknown fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NotificationsResource {

  /**
   * The id is a boxed Long, so when it is left unset it stays null, and NON_NULL leaves it out of
   * the written JSON instead of sending 0.
   */
  private Long id;
  private String type;
  private String name;
  private String message;

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
