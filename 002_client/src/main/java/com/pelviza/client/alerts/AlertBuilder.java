/*
 * Wraps one AlertsResource and exposes fluent accessors: each no-argument method reads a field of
 * it, and each one-argument method writes that field and returns the builder so calls can be
 * chained. Every setter, the rule and scope helpers and merge all write into that same wrapped
 * instance, and build and merge hand it back directly rather than a copy. The fire and reset
 * name-value overloads create their rule on first use and then add entries to it. The static basic
 * factory produces a numbered default alert from a counter shared by all builders.
 */
package com.pelviza.client.alerts;

import com.pelviza.client.alarm.AlarmType;
import com.pelviza.client.resource.AlertsResource;
import com.pelviza.client.resource.AlertsRuleResource;
import com.pelviza.client.resource.AlertsScopeResource;
import com.pelviza.commons.DeviceID;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Construct and modify an Alert in bite size chunks.
 * 
 */
public class AlertBuilder {
    
    /**
     * Public and final: the reference never changes, so the object returned by build or merge is
     * still changed by any later builder call.
     */
    public final AlertsResource alert;
    
    private static final String GLOBAL = "Global";

    /**
     * Static, so one sequence serves every builder in the process, and getAndIncrement keeps
     * suffixes distinct across threads: successive basic calls for a type whose getName() is "Foo"
     * produce "Foo 0", then "Foo 1".
     */
    private static final AtomicInteger counter = new AtomicInteger(0);
    
    /**
     * Only the type name is set here; every other field keeps whatever a new AlertsResource starts
     * with.
     */
    public AlertBuilder(AlarmType type){
        this.alert = new AlertsResource();
        this.alert.setType(type.getName());
    }

    /**
     * The builder works on the object returned by resource.clone(), so setters write to that
     * clone, not to the argument itself.
     */
    public AlertBuilder(AlertsResource resource){
        this.alert = resource.clone();
    }
    
    public AlertBuilder() {
        this.alert = new AlertsResource();
    }
    
    public Integer id() {
        return alert.getId();
    }
    
    public AlertBuilder id(Integer id) {
        alert.setId(id);
        return this;
    }

    public String name() {
        return alert.getName();
    }
    
    public AlertBuilder name(String name) {
        alert.setName(name);
        return this;
    }

    public Integer customer_id() {
        return alert.getCustomer_id();
    }
    
    public AlertBuilder customer_id(Integer customer_id) {
        alert.setCustomer_id(customer_id);
        return this;
    }

    public Integer type_id() {
        return alert.getType_id();
    }
    
    public AlertBuilder type_id(Integer type_id) {
        alert.setType_id(type_id);
        return this;
    }

    public String type() {
        return alert.getType();
    }
    
    public AlertBuilder type(String type) {
        alert.setType(type);
        return this;
    }

    public String description() {
        return alert.getDescription();
    }
    
    public AlertBuilder description(String description) {
        alert.setDescription(description);
        return this;
    }

    public Boolean isEnabled() {
        return alert.isEnabled();
    }
    
    public AlertBuilder enabled(Boolean enabled) {
        alert.setEnabled(enabled);
        return this;
    }

    public String priority() {
        return alert.getPriority();
    }
    
    public AlertBuilder priority(String priority) {
        alert.setPriority(priority);
        return this;
    }

    public Boolean internal() {
        return alert.getInternal();
    }
    
    public AlertBuilder internal(Boolean internal) {
        alert.setInternal(internal);
        return this;
    }

    public AlertsRuleResource fire() {
        return alert.getFire();
    }
    
    public AlertBuilder fire(AlertsRuleResource fire) {
        alert.setFire(fire);
        return this;
    }
    
    
    public AlertsRuleResource reset() {
        return alert.getReset();
    }
    
    public AlertBuilder reset(AlertsRuleResource reset) {
        alert.setReset(reset);
        return this;
    }

    public AlertsScopeResource scope() {
        return alert.getScope();
    }
    
    public AlertBuilder scope(AlertsScopeResource scope) {
        alert.setScope(scope);
        return this;
    }
    
    public Boolean enabled() {
        return alert.getEnabled();
    }
    
    public AlertsResource error_context() {
        return alert.getError_context();
    }

    public AlertBuilder error_context(AlertsResource error_context) {
        alert.setError_context(error_context);
        return this;
    }
    
    public String error_message() {
        return alert.getError_message();
    }

    public AlertBuilder error_message(String error_message) {
        alert.setError_message(error_message);
        return this;
    }
    
    public Integer error_status() {
        return alert.getError_status();
    }

    public AlertBuilder error_status(Integer error_status) {
        alert.setError_status(error_status);
        return this;
    }

    /**
     * The rule is created only when absent, so repeated calls add entries to one rule instead of
     * starting a new one each time.
     */
    public AlertBuilder fire(String name, String value) {
        if(alert.getFire() == null) {
            alert.setFire(new AlertsRuleResource());
        }
        alert.getFire().put(name, value);
        return this;
    }

    public AlertBuilder reset(String name, String value) {
        if(alert.getReset() == null){
            alert.setReset(new AlertsRuleResource());
        }
        alert.getReset().put(name, value);
        return this;
    }
    
    /**
     * Unlike fire and reset, each scope call replaces the whole scope with a new
     * AlertsScopeResource.
     */
    public AlertBuilder scope(String type, String value) {
        alert.setScope(new AlertsScopeResource(type,value));
        return this;
    }

    public AlertBuilder scope(String type, DeviceID value) {
        alert.setScope(new AlertsScopeResource(type,value.toString()));
        return this;
    }
    
    /**
     * Returns the wrapped instance itself, not a copy.
     */
    public AlertsResource build(){
        return alert;
    }
    
    public static AlertBuilder basic(AlarmType type){
        AlertBuilder basic = new AlertBuilder(type);
        String name = type.getName() +" "+ counter.getAndIncrement();
        basic.name(name);
        basic.description("Description of "+name);
        // The default scope has type "Global" and an empty value.
        basic.scope(GLOBAL, "");

        
        // Only SUBSCRIPTION_USAGE alerts get a default fire rule, holding four entries; every
        // other type is returned with no fire rule.
        if(AlarmType.SUBSCRIPTION_USAGE.equals(type)) {
            basic.fire("svcId", "3");
            basic.fire("unit", "%");
            basic.fire("metric", "devices");
            basic.fire("thresholdValue", "90");
        }
        
        return basic;
    }

    /**
     * Only copies over non-null values from {@code changes} to this builder's 
     * {@link AlertsResource}. Returns the {@link AlertsResource} from the 
     * builder. 
     * 
     * @param changes - AlertsResource that contains changes.
     * @return The AlertsResource.
     */
    public AlertsResource merge(AlertsResource changes) {
        // A null in changes means "leave as is", so merge can set fields but never clear one to
        // null. customer_id, type_id and type are not among the merged fields and keep this
        // builder's values.
        if(changes.getId() != null) {
            this.id(changes.getId());
        }
        if(changes.getName() != null) {
            this.name(changes.getName());
        }
        if(changes.getDescription() != null) {
            this.description(changes.getDescription());
        }
        if(changes.getEnabled() != null) {
            this.enabled(changes.getEnabled());
        }
        if(changes.getPriority() != null) {
            this.priority(changes.getPriority());
        }
        if(changes.getInternal() != null) {
            this.internal(changes.getInternal());
        }
        if(changes.getScope() != null) {
            // With no scope yet, the incoming scope is merged over a new "Resource" scope with an
            // empty value, not the "Global" one that basic sets.
            if(this.scope() == null) {
                this.scope(new AlertsScopeResource("Resource",""));
            }
            this.scope().merge(changes.getScope());
        }
        // Fire and reset rules are combined through AlertsRuleResource.merge into the existing
        // rule (created empty if absent) instead of being replaced outright.
        if(changes.getFire() != null) {
            if(this.fire() == null) {
                this.fire(new AlertsRuleResource());
            }
            this.fire().merge(changes.getFire());
        }
        if(changes.getReset() != null) {
            if(this.reset() == null) {
                this.reset(new AlertsRuleResource());
            }
            this.reset().merge(changes.getReset());
        }
        if(changes.getError_context() != null) {
            // The error context is stored by reference, not merged field by field.
            this.error_context(changes.getError_context());
        }
        if(changes.getError_message() != null) {
            this.error_message(changes.getError_message());
        }
        if(changes.getError_status() != null) {
            this.error_status(changes.getError_status());
        }
        
        return this.alert;
    }

}
