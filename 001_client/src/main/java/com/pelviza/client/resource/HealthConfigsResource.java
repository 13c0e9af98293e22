/*
 * Stores a health configuration whose rules are kept as JSON text. The rules setter is bound to
 * RawJsonDeserializer, and getRulesAsJson parses the text with Gson whenever it is called. equals
 * and hashCode compare the parsed rules rather than the raw text, so two texts that differ only in
 * whitespace still count as equal. Each of those calls therefore parses the rules again.
 */
package com.pelviza.client.resource;

import com.pelviza.client.resource.jackson.RawJsonDeserializer;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Objects;

public class HealthConfigsResource
{
    private String id;

    private String last_modified;

    /**
     * A primitive field, so it reads false until it is set.
     */
    private boolean enabled;

    private String rules;

    private Integer customer_id;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getLast_modified()
    {
        return last_modified;
    }

    public void setLast_modified(String last_modified)
    {
        this.last_modified = last_modified;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getRules()
    {
        return rules;
    }

    /**
     * Tells Jackson to read this property with RawJsonDeserializer instead of the default string
     * handling.
     */
    @JsonDeserialize(using = RawJsonDeserializer.class)
    public void setRules(String rules)
    {
        this.rules = rules;
    }

    public Integer getCustomer_id()
    {
        return customer_id;
    }

    public void setCustomer_id(Integer customer_id)
    {
        this.customer_id = customer_id;
    }

    /**
     * Returns null when no rules are set. Otherwise it parses the text on every call, prints the
     * parsed element to standard error and returns it. Text that is not valid JSON makes Gson
     * throw, and equals and hashCode then throw as well.
     */
    public JsonElement getRulesAsJson()
    {
        if (rules != null) {
            JsonParser parser = new JsonParser();
            JsonElement element = parser.parse(rules);
            System.err.println(element.toString());
            return element;
        }
        return null;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HealthConfigsResource that = (HealthConfigsResource) o;
        // Objects.equals boxes the primitive enabled flag, which keeps the comparison correct.
        // Rules are compared as parsed JsonElement trees.
        return Objects.equals(id, that.id) &&
            Objects.equals(last_modified, that.last_modified) &&
            Objects.equals(enabled, that.enabled) &&
            Objects.equals(getRulesAsJson(), that.getRulesAsJson()) && Objects.equals(customer_id, that.customer_id);
    }

    @Override
    public int hashCode()
    {
        // Hashes the parsed rules so the result agrees with equals. Rules that differ only in
        // formatting give the same hash.
        return Objects.hash(id, last_modified, enabled, getRulesAsJson(), customer_id);
    }

    @Override
    public String toString()
    {
        // Builds a multi-line, brace-delimited text with tab-indented entries. It shows the raw
        // rules text and leaves out customer_id.
        return String.format("{\n\tid: %s,\n\tlast_modified: %s,\n\tenabled: %s,\n\trules: %s\n}",
            id, last_modified, enabled, rules);
    }
}
