/*
 * Reads push messages into PushMessage instances; each message is a JSON object with a few fixed
 * header fields plus one resource field keyed by its document type. A static map from document
 * type to class, built once from hardcoded entries and matching ResourceType entries, chooses the
 * class for the resource field. setupMapper installs this deserializer, the date and operation
 * deserializers and the resource mix-ins on an ObjectMapper, and it should run before that mapper
 * reads push data. The wrapper classes model the envelope Document, then Msg, then the list of
 * messages.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.ResourceType;
import com.pelviza.client.resource.AlarmResource;
import com.pelviza.client.resource.AlarmRules;
import com.pelviza.client.resource.AlarmScopes;
import com.pelviza.client.resource.AlarmStatusID;
import com.pelviza.client.resource.AlarmStatusResource;
import com.pelviza.client.resource.AlarmTemplateResource;
import com.pelviza.client.resource.AlertsStatusResource;
import com.pelviza.client.resource.CliEventResource;
import com.pelviza.client.resource.CliStartEventResource;
import com.pelviza.client.resource.CliTerminateEventResource;
import com.pelviza.client.resource.CliWriteEventResource;
import com.pelviza.client.resource.DataPointResource;
import com.pelviza.client.resource.DataStreamResource;
import com.pelviza.client.resource.DeviceCoreResource;
import com.pelviza.client.resource.DevicesResource;
import com.pelviza.client.resource.DiaChannelDataFullResource;
import com.pelviza.client.resource.Geoposition;
import com.pelviza.client.resource.HealthFactorLastUpdateTimesEventResource;
import com.pelviza.client.resource.HealthProfileResource;
import com.pelviza.client.resource.JobResource;
import com.pelviza.client.resource.JobResultResource;
import com.pelviza.client.resource.JobsResource;
import com.pelviza.client.resource.Operation;
import com.pelviza.client.resource.Page;
import com.pelviza.client.resource.PushMessage;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no per-instance state. Every instance reads the same static types map, which is filled
 * once during class initialization.
 */
public class PushMessageDeserializer extends StdDeserializer<PushMessage<?>> {
    private static final long serialVersionUID = 1L;

    private static Logger log = LoggerFactory.getLogger(PushMessageDeserializer.class);
    /**
     * dateTimeParser accepts either a bare date or a full date-time with an optional offset, and
     * throws IllegalArgumentException on other text.
     */
    final static DateTimeFormatter parser = ISODateTimeFormat.dateTimeParser();

    // mapping from document type to resource types and classes
    private static Map<String, Class<?>> types = new HashMap<String, Class<?>>();
    static {
        // hardcoded push types, including the ones that clash
        // (JobResult clashes with Job)
        types.put("Job", JobResource.class);
        // Keys are matched case-sensitively against JSON field names, so Job here and job below
        // are separate entries that point at different classes.
        types.put("JobResult", JobResultResource.class);
        types.put("HealthProfile", HealthProfileResource.class);
        // CLI Events
        types.put("CLIEvent", CliEventResource.class);
        types.put("CLIStartEvent", CliStartEventResource.class);
        types.put("CLIWriteEvent", CliWriteEventResource.class);
        types.put("CLITerminateEvent", CliTerminateEventResource.class);
        types.put("device", DevicesResource.class);
        types.put("geoposition", Geoposition.class);
        types.put("alert_status", AlertsStatusResource.class);

        // TODO: entries with the same document type overwrite each other
        // without resolving the ambiguity
        types.put("job", JobsResource.class);

        // add the matching client resource types
        List<ResourceType<?, ?>> availableTypes = ResourceType.getTypes();
        // These entries are added after the hardcoded ones, so a ResourceType whose name equals a
        // hardcoded key replaces that key's class.
        for (ResourceType<?, ?> type : availableTypes) {
            if (ResourceType.typeMatch(type))
                types.put(type.getName(), type.getTypeClass());
        }
    }

    /*
     * Wrapper types for push event documents.
     */
    public static class PushMessageEventDocument<T> {
        /**
         * Each element of Msg is read by this class's deserialize method, through the PushMessage
         * registration in setupMapper.
         */
        @JsonProperty("Msg")
        public List<PushMessage<T>> message = null;

    }

    /**
     * Outer envelope: a JSON object of the form {"Document": {"Msg": [...]}} maps to root and then
     * to message.
     */
    public static class PushMessageEventRoot<T> {

        @JsonProperty("Document")
        public PushMessageEventDocument<T> root;
    }

    /**
     * Registers for the raw PushMessage class, matching the addDeserializer call in setupMapper.
     */
    public PushMessageDeserializer() {
        super(PushMessage.class);
    }

    /**
     * Builds one PushMessage from one JSON object. Header fields set their own properties, and a
     * registered resource field sets both the class and the parsed body.
     */
    @Override
    public PushMessage<?> deserialize(final JsonParser jp, final DeserializationContext ctxt)
            throws IOException, JsonProcessingException {

        // fields are read one by one; the resource class is chosen by the
        // name of the resource field
        PushMessage msg = new PushMessage();

        // Expects the parser on the message's START_OBJECT. Each pass reads a field name, steps
        // onto its value and consumes it, so the next nextToken lands on the following field name
        // or on the closing END_OBJECT.
        for (JsonToken next = jp.nextToken(); next != JsonToken.END_OBJECT; next = jp.nextToken()) {
            // the fields are either a fixed set of known ones, or the
            // resource keyed by its document type
            String fieldName = jp.getCurrentName();
            // Moves from the FIELD_NAME token onto the value, so getText below returns the value's
            // text and not the field name.
            next = jp.nextToken();

            if (fieldName.equals("topic")) {
                String s = jp.getText();
                msg.setTopic(s);
            } else if (fieldName.equals("group")) {
                String s = jp.getText();
                msg.setGroup(s);
            } else if (fieldName.equals("operation")) {
                String s = jp.getText();
                msg.setOperation(Operation.fromString(s));
            } else if (fieldName.equals("timestamp")) {
                String s = jp.getText();
                // ISO timestamps deserialize as joda time
                DateTime d = parser.parseDateTime(s);
                // The parser was not set withOffsetParsed, so the instant is kept but expressed in
                // the JVM default time zone, not the offset written in the text.
                msg.setTimestamp(d);
            } else if (fieldName.equals("replay")) {
                String s = jp.getText();
                // parseBoolean gives true only for the text "true" in any letter case; "yes" or
                // "1" give false.
                boolean replay = Boolean.parseBoolean(s);
                msg.setReplay(replay);
            } else {
                // Any other field name is treated as a resource type. If several appear, each
                // later one replaces the type and resource set by the earlier one.
                String type = fieldName;
                // we've hit the "resource" field
                Class clazz = types.get(type);
                // The value of an unregistered field is skipped whole, so the loop stays in step.
                if (clazz != null) {
                    log.trace("Reading json resource object {} as class {}", fieldName, clazz);
                    // need to set the type so you can go from resource back to
                    // the resource class
                    msg.setType(clazz);
                    // the field value is the resource body
                    Object resource = jp.readValueAs(clazz);
                    // readValueAs consumes the whole value and leaves the parser on its last
                    // token, ready for the loop's next step.
                    msg.setResource(resource);
                } else {
                    log.error("Received a push message of the unregistered type: " + type);
                    // The message is still returned; if no registered field appears, its type and
                    // resource stay unset.
                    jp.skipChildren();
                }
            }

        }

        return msg;
    }

    /*
     * Registers the push message deserializers and resource mix-ins on the
     * given mapper.
     */
    public static void setupMapper(ObjectMapper om) {
        SimpleModule custom = new SimpleModule("PushMessageHierarchyModule", new Version(1, 0, 0, "iDigi", null,
                null));

        // Page is read through PushMessagePageMixIn, so its list holds PushMessage items, each
        // read by this class.
        custom.setMixInAnnotation(Page.class, PushMessagePageMixIn.class);

        custom.addDeserializer(PushMessage.class, new PushMessageDeserializer());

        custom.addDeserializer(DateTime.class, new JacksonDeserializers.JodaDateTimeDeserializer());

        custom.addDeserializer(Operation.class, new JacksonDeserializers.OperationDeserializer());

        // A CLIEvent field goes through CliEventResourceDeserializer, because the types map sends
        // it to CliEventResource.
        custom.addDeserializer(CliEventResource.class, new CliEventResourceDeserializer());

        // register resource mix-ins
        custom.setMixInAnnotation(DeviceCoreResource.class, DeviceCoreResourceMixIn.class);
        custom.setMixInAnnotation(DataStreamResource.class, DataStreamResourceMixIn.class);
        custom.setMixInAnnotation(DataPointResource.class, DataPointResourceMixIn.class);
        custom.setMixInAnnotation(JobResource.class, JobResourceMixIn.class);
        custom.setMixInAnnotation(JobResultResource.JobResultID.class, JobResultIDMixIn.class);

        custom.setMixInAnnotation(AlarmStatusResource.class, AlarmStatusResourceMixIn.class);
        custom.setMixInAnnotation(AlarmStatusID.class, AlarmStatusIDMixIn.class);
        custom.setMixInAnnotation(AlarmResource.class, AlarmResourceMixIn.class);
        custom.setMixInAnnotation(AlarmRules.class, AlarmRulesMixIn.class);
        custom.setMixInAnnotation(AlarmRules.Rules.class, AlarmRulesMixIn.RulesMixIn.class);
        custom.setMixInAnnotation(AlarmRules.FireRule.class, AlarmRulesMixIn.FireRuleMixIn.class);
        custom.setMixInAnnotation(AlarmRules.ResetRule.class, AlarmRulesMixIn.ResetRuleMixIn.class);
        custom.setMixInAnnotation(AlarmScopes.class, AlarmScopesMixIn.class);
        custom.setMixInAnnotation(AlarmScopes.ScopingOptions.class, AlarmScopesMixIn.ScopingOptionsMixIn.class);

        custom.setMixInAnnotation(AlarmTemplateResource.class, AlarmTemplateResourceMixIn.class);

        custom.setMixInAnnotation(DiaChannelDataFullResource.class, DiaChannelDataFullResourceMixIn.class);

        custom.setMixInAnnotation(HealthFactorLastUpdateTimesEventResource.class,
                HealthFactorLastUpdateTimesResourceMixIn.class);

        custom.setMixInAnnotation(DevicesResource.class, DevicesResourceMixIn.class);

        custom.setMixInAnnotation(AlertsStatusResource.class, AlertStatusResourceMixIn.class);

        // JobsResourceMixin supplies the name-to-code deserializers for the job entry, which maps
        // to JobsResource.
        custom.setMixInAnnotation(JobsResource.class, JobsResourceMixin.class);

        // Registering the module makes the mix-ins and deserializers added above take effect on
        // om. The ACCEPT_SINGLE_VALUE_AS_ARRAY setting below applies to the whole mapper, so every
        // List property om reads accepts a lone value, not only Msg.
        om.registerModule(custom);

        // construct the push event wrapper types up front
        om.getDeserializationConfig().constructType(PushMessageEventRoot.class);
        om.getDeserializationConfig().constructType(PushMessageEventDocument.class);

        // a single "Msg" value is read as a one-element list
        om.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
    }
}
