package com.pelviza.client.resource;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.util.List;

/**
 * The rules of an alarm or alarm template: when it fires and when it resets. In XML:
 * {@code <Rules><FireRule><Variable name="..." value="..."/></FireRule><ResetRule enabled="false"/></Rules>}.
 */
public class AlarmRules {

    @XStreamAlias("Rules")
    private Rules rules;

    public Rules getRules() {
        return rules;
    }

    public void setRules(Rules rules) {
        this.rules = rules;
    }

    public static class Rules {
        @XStreamAlias("FireRule")
        private FireRule fireRule;
        @XStreamAlias("ResetRule")
        private ResetRule resetRule;

        public FireRule getFireRule() {
            return fireRule;
        }

        public void setFireRule(FireRule fireRule) {
            this.fireRule = fireRule;
        }

        public ResetRule getResetRule() {
            return resetRule;
        }

        public void setResetRule(ResetRule resetRule) {
            this.resetRule = resetRule;
        }
    }

    /**
     * A rule made of Variable elements, with no wrapping list element.
     */
    public static class RulesDefinition {
        private List<Variable> variables;

        public List<Variable> getVariables() {
            return variables;
        }

        public void setVariables(List<Variable> variables) {
            this.variables = variables;
        }
    }

    public static class FireRule extends RulesDefinition {
    }

    public static class ResetRule extends RulesDefinition {
        /**
         * Null when not given, which counts as enabled.
         */
        @XStreamAsAttribute
        private Boolean enabled;

        public Boolean getEnabled() {
            return enabled == null ? Boolean.TRUE : enabled;
        }

        public void setEnabled(Boolean enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * One named value of a rule, e.g. vDeviceReconnectWindowDuration = 10.
     */
    @XStreamAlias("Variable")
    public static class Variable {
        @XStreamAsAttribute
        private String name;
        @XStreamAsAttribute
        private String value;
        @XStreamAsAttribute
        private String type;
        @XStreamAsAttribute
        private String description;

        public Variable(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        @Override
        public String toString() {
            return "Variable [name=" + name + ", value=" + value + ", type=" + type + ", description=" + description + "]";
        }
    }

    /**
     * Named in the XML set-up of alarms and templates; it carries no data that this library reads.
     */
    public static class Value {
    }
}
