/*
 * XStream converter that reads a CLI event message into a start, write or terminate
 * CliEventResource, chosen by its "type" child element. unmarshal first gathers every child
 * element as a name-to-text pair. It then parses the session id and the fields that the chosen
 * type needs. marshal writes nothing, so this converter only reads.
 */
package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.CliEventResource;
import com.pelviza.client.resource.CliStartEventResource;
import com.pelviza.client.resource.CliTerminateEventResource;
import com.pelviza.client.resource.CliWriteEventResource;
import com.pelviza.client.resource.PushMessageConverter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.xerces.impl.dv.util.Base64;

/**
 * Converter for {@link com.pelviza.client.resource.CliEventResource} objects.
 *
 */
public class CliEventResourceConverter extends PushMessageConverter {

	private final String TYPE_START = "start";
	/**
	 * The type value "data" marks a write event, and a separate element, also named "data",
	 * carries that event's payload.
	 */
	private final String TYPE_WRITE = "data";
	private final String TYPE_TERMINATE = "terminate";

	private final String TYPE = "type";
	private final String SESSION_ID = "sessionId";
	private final String IDLE_TIMEOUT = "idleTimeout";
	private final String TERMINAL_MODE = "terminalMode";
	private final String PAYLOAD = "data";
	private final String HINT = "hint";

	@SuppressWarnings("rawtypes")
  @Override
	public boolean canConvert(Class clazz) {
		// Matches CliEventResource itself or a direct subclass only; a subclass two levels down is
		// not matched.
		return clazz.equals(CliEventResource.class) ||
				CliEventResource.class.equals(clazz.getSuperclass());
	}

	@Override
	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		
		// Collect the sub elements of the message
		Map<String,String> fieldValues = new HashMap<String,String>();
		// A flat read: each child's text is stored under its element name, and a repeated element
		// keeps its last value.
		while(reader.hasMoreChildren()) {
			reader.moveDown();
			fieldValues.put(reader.getNodeName(), reader.getValue());
			reader.moveUp();
		}

		// Create the cli event
		CliEventResource cliEventResource = null;
		// Every type needs sessionId; a missing or malformed one makes UUID.fromString throw. A
		// missing type makes the switch throw NullPointerException, and an unknown type returns
		// null.
		UUID sessionId = UUID.fromString(fieldValues.get(SESSION_ID));
		String type = fieldValues.get(TYPE);
		switch(type) {
			case(TYPE_START):
				// A missing or non-numeric idleTimeout or terminalMode throws
				// NumberFormatException, and terminalMode must lie in -128..127.
				int idleTimeout = Integer.parseInt(fieldValues.get(IDLE_TIMEOUT));
				byte terminalMode = Byte.parseByte(fieldValues.get(TERMINAL_MODE));
				cliEventResource = new CliStartEventResource(sessionId, idleTimeout, terminalMode);
				break;
			case(TYPE_WRITE):
			  String payloadString = fieldValues.get(PAYLOAD);
	      byte[] payload = Base64.decode(payloadString);
	  	  cliEventResource = new CliWriteEventResource(sessionId, payload);
			  break;
			case(TYPE_TERMINATE):
				String terminateReason = fieldValues.get(HINT);
				cliEventResource = new CliTerminateEventResource(sessionId, terminateReason);
				break;
		}
		
		return cliEventResource;
	}

	@Override
	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
	}

}
