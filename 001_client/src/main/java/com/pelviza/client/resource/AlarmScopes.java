package com.pelviza.client.resource;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * The scope of an alarm or alarm template: which devices or other entities it applies to.
 * In XML: {@code <ScopingOptions><Scope name="Device" value="..."/></ScopingOptions>}.
 */
public class AlarmScopes {

    @XStreamAlias("ScopingOptions")
    private ScopingOptions scopingOptions;

    public ScopingOptions getScopingOptions() {
        return scopingOptions;
    }

    public void setScopingOptions(ScopingOptions scopingOptions) {
        this.scopingOptions = scopingOptions;
    }

    /**
     * Holds the Scope elements, with no wrapping list element.
     */
    public static class ScopingOptions {
        private List<Scope> scopes;

        public List<Scope> getScopes() {
            return scopes;
        }

        public void setScopes(List<Scope> scopes) {
            this.scopes = scopes;
        }
    }

    /**
     * One scoping constraint: its type (name, e.g. "Device") and the value for that type.
     */
    @XStreamAlias("Scope")
    public static class Scope {
        @XStreamAsAttribute
        private String name;
        @XStreamAsAttribute
        private String value;
        @XStreamAsAttribute
        private String description;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
