/*
 * Holds one step as a mutable bean: a name, an allow_offline flag, a type string, a map of
 * free-form parameters, and optional on_error and on_end handlers. It can be built empty through
 * the setters or in one call through the four-argument constructor, and the two handlers can be
 * chained with withOnError and withOnEnd. Equality, hashing and the string form all cover the same
 * six fields.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.Objects;

public class StepResource {

    private String name;
    /**
     * The JSON name comes from isAllow_offline. As a primitive it reads false whenever it was
     * never set.
     */
    private boolean allow_offline;

    String type;

    /**
     * Omitted from the written JSON when it is null or an empty map.
     */
    @JsonInclude(JsonInclude.Include.NON_EMPTY)
    private Map<String, Object> parameters;

    /**
     * The explicit names map the camel-case fields to the snake-case JSON keys on_error and
     * on_end.
     */
    @JsonProperty("on_error")
    private StepOnErrorResource onError;

    @JsonProperty("on_end")
    private StepOnEndResource onEnd;

    public StepResource() {
    }

    /**
     * Stores the given map reference as is, so later changes to that map change this step and its
     * hashCode.
     */
    public StepResource(String name, boolean allow_offline, String type, Map<String, Object> parameters) {
        this.name = name;
        this.allow_offline = allow_offline;
        this.type = type;
        this.parameters = parameters;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isAllow_offline() {
        return allow_offline;
    }

    public void setAllow_offline(boolean allow_offline) {
        this.allow_offline = allow_offline;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public void setParameters(Map<String, Object> parameters) {
        this.parameters = parameters;
    }

    /**
     * Sets the field and returns the same instance, so a call like new
     * StepResource(...).withOnEnd(end).withOnError(err) builds a step in one expression.
     */
    public StepResource withOnEnd(StepOnEndResource onEnd) {
        this.onEnd = onEnd;
        return this;
    }

    public StepResource withOnError(StepOnErrorResource onError) {
        this.onError = onError;
        return this;
    }

    public StepOnErrorResource getOnError() {
        return onError;
    }

    public void setOnError(StepOnErrorResource onError) {
        this.onError = onError;
    }

    public StepOnEndResource getOnEnd() {
        return onEnd;
    }

    public void setOnEnd(StepOnEndResource onEnd) {
        this.onEnd = onEnd;
    }

    /**
     * All six fields must match; the boolean is compared directly and the rest through
     * Objects.equals, which treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        StepResource that = (StepResource) o;
        return allow_offline == that.allow_offline && Objects.equals(name, that.name)
                && Objects.equals(type, that.type) && Objects.equals(parameters, that.parameters)
                && Objects.equals(onError, that.onError) && Objects.equals(onEnd, that.onEnd);
    }

    /**
     * Objects.hash boxes allow_offline and covers the same six fields as equals, which keeps the
     * two consistent.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, allow_offline, type, parameters, onError, onEnd);
    }

    @Override
    public String toString() {
        return "StepResource{" +
                "name='" + name + '\'' +
                ", allow_offline=" + allow_offline +
                ", type='" + type + '\'' +
                ", parameters=" + parameters +
                ", onError=" + onError +
                ", onEnd=" + onEnd +
                '}';
    }
}
