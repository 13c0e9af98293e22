package com.pelviza.client.resource.jackson;

import com.pelviza.client.resource.Operation;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;

import java.io.IOException;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.sql.rowset.serial.SerialClob;

import org.joda.time.DateTime;

/**
 * The shared Jackson deserializers named by the resource mix-ins and the push message mapper.
 */
public class JacksonDeserializers {

	/**
	 * Reads the numeric id out of a versioned id: a number, a text such as "12/3" (the id is the
	 * second token from the end, as in VersionedID), or an object whose first number field is the
	 * id, such as {"devId": 12, "devVersion": 3}.
	 */
	public static class VersionedIDDeserializer extends StdDeserializer<Integer> {

		private static final long serialVersionUID = 1L;

		public VersionedIDDeserializer() {
			super(Integer.class);
		}

		@Override
		public Integer deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode node = jp.getCodec().readTree(jp);
			if (node.isObject()) {
				Iterator<JsonNode> fields = node.elements();
				while (fields.hasNext()) {
					JsonNode field = fields.next();
					if (field.isNumber() || field.asText().matches("\\d+"))
						return field.asInt();
				}
				return null;
			}
			String[] tokens = node.asText().split("/");
			return Integer.parseInt(tokens[tokens.length < 2 ? 0 : tokens.length - 2]);
		}
	}

	/**
	 * Reads a time given as epoch milliseconds or as ISO 8601 text.
	 */
	public static class JodaDateTimeDeserializer extends StdDeserializer<DateTime> {

		private static final long serialVersionUID = 1L;

		public JodaDateTimeDeserializer() {
			super(DateTime.class);
		}

		@Override
		public DateTime deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode node = jp.getCodec().readTree(jp);
			if (node.isNumber())
				return new DateTime(node.asLong());
			return new DateTime(node.asText());
		}
	}

	/**
	 * Reads an operation by name through {@link Operation#fromString(String)}.
	 */
	public static class OperationDeserializer extends StdDeserializer<Operation> {

		private static final long serialVersionUID = 1L;

		public OperationDeserializer() {
			super(Operation.class);
		}

		@Override
		public Operation deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode node = jp.getCodec().readTree(jp);
			return Operation.fromString(node.asText());
		}
	}

	/**
	 * Reads a JSON array of strings, or one comma separated string as the XML form sends it, into
	 * a list of strings.
	 */
	public static class CommaSeparatedDeserializer extends StdDeserializer<List<String>> {

		private static final long serialVersionUID = 1L;

		public CommaSeparatedDeserializer() {
			super(List.class);
		}

		@Override
		public List<String> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode node = jp.getCodec().readTree(jp);
			List<String> values = new ArrayList<String>();
			if (node.isArray()) {
				for (JsonNode value : node)
					values.add(value.asText());
			} else {
				for (String value : node.asText().split(","))
					if (!value.trim().isEmpty())
						values.add(value.trim());
			}
			return values;
		}
	}

	/**
	 * Reads a text field into a {@link Clob}.
	 */
	public static class ClobDeserializer extends StdDeserializer<Clob> {

		private static final long serialVersionUID = 1L;

		public ClobDeserializer() {
			super(Clob.class);
		}

		@Override
		public Clob deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode node = jp.getCodec().readTree(jp);
			try {
				return new SerialClob((node.isTextual() ? node.asText() : node.toString()).toCharArray());
			} catch (SQLException e) {
				throw new IOException(e);
			}
		}
	}

	/**
	 * Reads an embedded payload into a String: text is kept as it is, an embedded structure is
	 * written back as its JSON text.
	 */
	public static class EmbeddedXmlOrJsonDeserializer extends StdDeserializer<String> {

		private static final long serialVersionUID = 1L;

		public EmbeddedXmlOrJsonDeserializer() {
			super(String.class);
		}

		@Override
		public String deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
			JsonNode node = jp.getCodec().readTree(jp);
			return node.isValueNode() ? node.asText() : node.toString();
		}
	}
}
