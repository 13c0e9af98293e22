/*
 * Reads an XStream stream of push messages into a list of PushMessage objects, using the element
 * names registered with addType to pick each resource's class. Each message element carries its
 * metadata as attributes and holds one child element whose name selects the type. Writing is not
 * implemented.
 */
package com.pelviza.client.resource;

import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushMessageConverter implements Converter {

	private static final Logger log = LoggerFactory.getLogger(PushMessageConverter.class);

	private Map<String, Class<?>> types;

	public PushMessageConverter() {
		types = new HashMap<>();
	}

	public <T> void addType(String elementName, Class<T> type) {
		types.put(elementName, type);
	}

	public boolean canConvert(Class clazz) {
		// Matches the exact PushMessage class only, not subclasses.
		return clazz.equals(PushMessage.class);
	}

	public void marshal(Object source, HierarchicalStreamWriter writer, MarshallingContext context) {
	}

	public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
		List<PushMessage<?>> messages = new ArrayList<>();

		while (reader.hasMoreChildren()) {
			PushMessage msg = new PushMessage();

			// enter the message element holding the attributes
			reader.moveDown();

			msg.setTopic(reader.getAttribute("topic"));
			msg.setGroup(reader.getAttribute("group"));
			msg.setOperation(Operation.fromString(reader.getAttribute("operation")));
			msg.setTimestamp(new DateTime(reader.getAttribute("timestamp")));

			// A missing replay attribute makes getAttribute return null and the call throw, which
			// the catch absorbs. Only a case-insensitive "true" sets replay.
			Boolean replay = false;
			try {
				if(reader.getAttribute("replay").equalsIgnoreCase("true"))
					replay = true;
			} catch (Exception e) {
				// nothing to do, but will set replay to false
			}finally {
				msg.setReplay(replay);
			}

			// enter the resource element, named after its registered type
			reader.moveDown();

			String type = reader.getNodeName();
			Class<?> clazz = types.get(type);
			// An unregistered name leaves type and resource null, but the message is still added
			// to the list.
			if (clazz != null) {
				msg.setType(clazz);
				msg.setResource(context.convertAnother(null, clazz));
			}
			else
				log.warn("Received a push message of the unregistered type: " + type);

			messages.add(msg);

			// The two moveUp calls undo the two moveDown calls, first leaving the resource element
			// and then the message, so the loop resumes at the next sibling.
			reader.moveUp();

			reader.moveUp();
		}

		return messages;
	}
}
