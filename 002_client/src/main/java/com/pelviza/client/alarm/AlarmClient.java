package com.pelviza.client.alarm;

import com.pelviza.client.OffsetParameters;
import com.pelviza.client.ResourceListener;
import com.pelviza.client.resource.AlarmResource;
import com.pelviza.client.resource.AlarmRules;
import com.pelviza.client.resource.AlarmScopes;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.AlarmStatusResource;
import com.pelviza.client.resource.AlarmTemplateResource;
import com.pelviza.client.response.CreateResponse;
import com.pelviza.client.ws.AlarmStatusWsClient;
import com.pelviza.client.ws.AlarmTemplateWsClient;
import com.pelviza.client.ws.AlarmWsClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Client implementation for Digi device cloud alarm APIs.
 */
public class AlarmClient {
    /**
     * Status codes sent as almsStatus by resetAlarm and ackAlarm; FIRE_STATUS is not sent by this
     * class.
     */
    public static final short RESET_STATUS = 0;
    public static final short FIRE_STATUS = 1;
    public static final short ACK_STATUS = 2;

    private final AlarmWsClient alarmApi;
    private final AlarmTemplateWsClient alarmTemplateApi;
    private final AlarmStatusWsClient alarmStatusApi;
    /**
     * Listeners are kept in registration order and duplicates are allowed, so a listener added
     * twice is notified twice.
     */
    private List<ResourceListener<AlarmResource, Integer>> listeners = new ArrayList<>();

    /**
     * Constructor.
     * @param alarmWsClient
     *   Alarm API.
     * @param templateWsClient
     *   AlarmTemplate API to use.
     * @param statusWsClient
     *   AlarmStatus API to use.
     */
    public AlarmClient(AlarmWsClient alarmWsClient, AlarmTemplateWsClient templateWsClient, AlarmStatusWsClient statusWsClient) {
        this.alarmApi = alarmWsClient;
        this.alarmTemplateApi = templateWsClient;
        this.alarmStatusApi = statusWsClient;
    }

    /**
     * Gets the AlarmTemplate APIs
     *
     * @return
     *     API to handle AlarmTemplates
     */
    public AlarmTemplateWsClient getAlarmTemplateClient() {
        return alarmTemplateApi;
    }

    /**
     * Gets a new default builder to create an alarm.
     *
     * @return
     *   AlarmBuilder to set attributes and to create the alarm.
     */
    public AlarmBuilder defaultAlarmBuilder(String almName, AlarmType type) {
        return new AlarmBuilder(alarmApi, alarmTemplateApi, almName, type);
    }

    public AlarmBuilder defaultAlarmBuilder(AlarmType type) {
        return defaultAlarmBuilder(type.toString(), type);
    }

    /**
     * Finds a single alarm.
     *
     * @param almId
     *   The alarm id.
     */
    public AlarmResource getAlarm(int almId) {
        return alarmApi.getFirst(almId);
    }

    /**
     * Get all alarms belonging to a session
     *
     * @return list of available alarms.
     */
    public List<AlarmResource> get() {
        // Only the first page of results is returned, so alarms on later pages are left out.
        return alarmApi.getList().getNextPage().getResources();
    }

    /**
     * Finds a single alarm.
     *
     * @param name
     *   The alarm name.
     */
    public AlarmResource getAlarmByName (String name) {
        // quotes inside the name are doubled so it cannot end the literal
        OffsetParameters parameters = new OffsetParameters().condition("almName='" + name.replace("'", "''") + "'");
        return alarmApi.getFirst(parameters);
    }

    /**
     * Updates an alarm.
     */
    public void updateAlarm(AlarmResource updatedAlarm) {
        alarmApi.update(updatedAlarm.getID(), updatedAlarm);
    }

    /**
     * Deletes an alarm.
     */
    public void deleteAlarm(int almId) {
        alarmApi.delete(almId);
    }

    /**
     * Only the status field is set on the update resource, so other status fields are left unset
     * in the request.
     */
    public void ackAlarm(AlarmStatusID almStatusID) {
        AlarmStatusResource res = new AlarmStatusResource();
        res.setAlmsStatus(ACK_STATUS);
        alarmStatusApi.update(almStatusID, res);
    }

    public void resetAlarm(AlarmStatusID almStatusID) {
        AlarmStatusResource res = new AlarmStatusResource();
        res.setAlmsStatus(RESET_STATUS);
        alarmStatusApi.update(almStatusID, res);
    }

    public void registerListener(ResourceListener<AlarmResource, Integer> resourceListener) {
        listeners.add(resourceListener);
    }

    /**
     * Will notify all of the AlarmResource registered ResourceListeners of the given type.
     *
     * @param resource
     *   The id of the affected alarm.
     * @param type
     *   The kind of listener to notify.
     */
    public void notifyListeners(Integer resource, Class<? extends ResourceListener> type) {
        for(ResourceListener<AlarmResource, Integer> listener : listeners) {
            // Matches by runtime type, so a listener implementing several listener interfaces is
            // notified for each matching type.
            if (type.isInstance(listener)) {
                listener.update(resource);
            }
        }
    }

    /**
     * Will clear the list of listeners
     */
    public void unRegisterAllListeners() {
        listeners.clear();
    }

    /**
     * Builder for default AlarmResource creation via AlarmClient.defaultAlarmBuilder().
     */
    public class AlarmBuilder {
        private final AlarmWsClient alarmApi;
        private final AlarmTemplateWsClient alarmTemplateApi;
        private AlarmType type;
        private AlarmScopes.Scope scope;
        private List<AlarmRules.Variable> fireVariables;
        private List<AlarmRules.Variable> resetVariables;
        private String almName;
        private String almDescription;
        private Boolean almEnabled;
        private Short almPriority;
        private Boolean disableAutomaticReset;

        public AlarmBuilder(AlarmWsClient alarmWsClient, AlarmTemplateWsClient templateWsClient, String almName, AlarmType alarmType) {
            this.alarmApi = alarmWsClient;
            this.alarmTemplateApi = templateWsClient;
            this.almName = almName;
            this.type = alarmType;
        }

        /**
         * Adds a fire rule constraint on the alarm.
         *
         * @param name
         *   Variable name for the constraint.
         * @param value
         *   Variable value for the constraint.
         */
        public AlarmBuilder setFireVariable(String name, String value) {
            if (fireVariables == null) {
                fireVariables = new ArrayList<>();
            }
            addVariableToList(name, value, fireVariables);
            return this;
        }

        /**
         * Adds a reset rule constraint on the alarm.
         *
         * @param name
         *   Variable name for the constraint.
         * @param value
         *   Variable value for the constraint.
         */
        public AlarmBuilder setResetVariable(String name, String value) {
            if (resetVariables == null) {
                resetVariables = new ArrayList<>();
            }
            addVariableToList(name, value, resetVariables);
            return this;
        }

        /**
         * Sets the rule information from a Rules object.
         *
         * @param rules
         *     The Rules object to set the rule information from
         */
        public AlarmBuilder setRuleInfo(AlarmRules.Rules rules) {
            AlarmRules.FireRule fireRule = rules.getFireRule();
            AlarmRules.ResetRule resetRule = rules.getResetRule();

            // Variables are appended, so calling this after setFireVariable or twice adds to the
            // lists rather than replacing them.
            if (fireRule != null && fireRule.getVariables() != null) {
                for (AlarmRules.Variable variable : fireRule.getVariables()) {
                    setFireVariable(variable.getName(), variable.getValue());
                }
            }

            if (resetRule != null) {
                if (resetRule.getVariables() != null) {
                    for (AlarmRules.Variable variable : resetRule.getVariables()) {
                        setResetVariable(variable.getName(), variable.getValue());
                    }
                }

                // A disabled reset rule sets the flag to true, but an enabled one leaves any
                // earlier setting in place.
                if (!resetRule.getEnabled()) {
                    this.disableAutomaticReset = Boolean.TRUE;
                }
            }

            return this;
        }

        /**
         * Disable the reset rule constraint on the alarm.
         *
         * @param disableAutomaticReset
         *     Whether or not to disable the auto reset option on the Alarm
         */
        public AlarmBuilder disableAutomaticReset(Boolean disableAutomaticReset) {
            this.disableAutomaticReset = disableAutomaticReset;
            return this;
        }

        /**
         * Sets the alarm name.
         * @param almName
         *     The name of the Alarm for set operations
         */
        public AlarmBuilder setAlmName(String almName) {
            this.almName = almName;
            return this;
        }

        /**
         * Sets the alarm description.
         *
         * @param almDescription
         *     The description of the Alarm for set operations
         */
        public AlarmBuilder setAlmDescription(String almDescription) {
            this.almDescription = almDescription;
            return this;
        }

        /**
         * Sets the alarm enabled property.
         *
         * @param almEnabled
         *     The enabled status of the Alarm for set operations
         */
        public AlarmBuilder setAlmEnabled(Boolean almEnabled) {
            this.almEnabled = almEnabled;
            return this;
        }

        /**
         * Sets the alarm priority
         *
         * @param almPriority
         *     The priority of the Alarm for set operations
         */
        public AlarmBuilder setAlmPriority(Short almPriority) {
            this.almPriority = almPriority;
            return this;
        }

        private void addVariableToList(String name, String value, List<AlarmRules.Variable> variableList) {
            AlarmRules.Variable variable = new AlarmRules.Variable(name, value);
            variableList.add(variable);
        }

        /**
         * Sets the scoping constraint for the alarm.
         * Scoping example: <code>alarmBuilder.setScope("deviceId", "00000000-00000000-00000000-00000000"); </code>
         *
         * @param name
         *   Type of scope. Refer to the Device Cloud API Documentation> Alarm Management> Alarm Resource> Scope.
         *
         * @param value
         *   Value of the selected scoping type. ie: Value of deviceId, deviceType, etc..
         */
        public AlarmBuilder setScope(String name, String value) {
            // Only one scope is kept; a second call replaces the first.
            this.scope = new AlarmScopes.Scope();
            this.scope.setName(name);
            this.scope.setValue(value);
            return this;
        }

        /**
         * Sets the scoping constraint for the alarm.
         * Scoping example:<code>
         * AlarmScopes.Scope scope = new AlarmScopes.Scope(); <br>
         * scope.setName("deviceId"); <br>
         * scope.setValue("00000000-00000000-00000000-00000000"); <br>
         * alarmBuilder.setScopeInfo(scope); </code>
         *
         * @param scope
         *   The scope containing scoping constraint information for the alarm(name and value)
         */
        public AlarmBuilder setScopeInfo(AlarmScopes.Scope scope) {
            this.scope = scope;
            return this;
        }


        /**
         * Clears the scope and the fire and reset variables of this builder.
         */
        public void reset() {
            // Name, description, enabled, priority and the automatic reset flag are kept, so they
            // carry over into the next create.
            scope = null;
            resetVariables = null;
            fireVariables = null;
        }

        /**
         * Will create the alarm via the alarm API.
         *
         * @return AlarmResource
         */
        public AlarmResource create() {
            // Get AlarmTemplateResource based on alarm Type
            OffsetParameters parameters = new OffsetParameters().condition("almtName='" + type.getName() + "'");
            // The template is looked up by its label; if no template matches, the next line fails
            // on the missing result.
            AlarmTemplateResource alarmTemplate = alarmTemplateApi.getFirst(parameters);

            AlarmResource alarm = new AlarmResource();
            alarm.setAlmtId(alarmTemplate.getAlmtId());

            if (scope != null) {
                AlarmScopes alarmScopes = new AlarmScopes();
                AlarmScopes.ScopingOptions scopingOptions = new AlarmScopes.ScopingOptions();
                scopingOptions.setScopes(Arrays.asList(this.scope));
                alarmScopes.setScopingOptions(scopingOptions);
                alarm.setAlmScopeConfig(alarmScopes);
            }
            // A reset rule is always sent, even with no reset variables, while the fire rule is
            // sent only when fire variables were added.
            AlarmRules alarmRules = new AlarmRules();
            AlarmRules.Rules rules = new AlarmRules.Rules();
            alarmRules.setRules(rules);
            if (fireVariables != null) {
                AlarmRules.FireRule fireRule = new AlarmRules.FireRule();
                fireRule.setVariables(fireVariables);
                rules.setFireRule(fireRule);
            }
            AlarmRules.ResetRule resetRule = new AlarmRules.ResetRule();
            // A null flag leaves the reset rule's enabled state unset rather than forcing it on.
            if (this.disableAutomaticReset != null && this.disableAutomaticReset) {
                resetRule.setEnabled(false);
            }
            if (resetVariables != null) {
                resetRule.setVariables(resetVariables);
            }
            rules.setResetRule(resetRule);
            alarm.setAlmRuleConfig(alarmRules);

            if (this.almName != null) {
                alarm.setAlmName(this.almName);
            }
            if (this.almDescription != null) {
                alarm.setAlmDescription(this.almDescription);
            }
            if (this.almEnabled != null) {
                alarm.setAlmEnabled(this.almEnabled);
            } else {
                // Enabled by default
                alarm.setAlmEnabled(true);
            }
            if (this.almPriority != null) {
                alarm.setAlmPriority(this.almPriority);
            } else {
                // Priority = 1 / Default value
                alarm.setAlmPriority((short) 1);
            }

            CreateResponse<Integer> restPostResponse = alarmApi.create(alarm);
            // The id comes from the create response, so the returned alarm carries the id assigned
            // by the service.
            alarm.setID(restPostResponse.getID());

            // Notify any listeners of the added Alarm
            notifyListeners(alarm.getID(), ResourceListener.CreateResourceListener.class);

            // Fire and reset variables are cleared so the builder can be reused, but the scope
            // stays and applies to the next create too.
            fireVariables = null;
            resetVariables = null;
            // The call blocks for one second; an interrupt ends the wait early and the thread's
            // interrupt flag is not restored.
            try {
                // Wait one second after creating the alarm
                Thread.sleep(1000);
            } catch (InterruptedException e){}

            return alarm;
        }
    }
}
