/*
 * Lets a device, signed in with its id and password, use a messaging endpoint: list its inbox,
 * fetch, delete or upload named messages. Each call builds a URL from the base path, adds a header
 * naming messages to delete, runs the request on the shared HTTP client and turns the reply into a
 * result object. Results hold either a listing parsed from CSV lines or a raw payload, plus the
 * names the server returned in its deleted headers. Call shutdown when finished so the HTTP client
 * is released.
 */
package com.pelviza.client;

import com.pelviza.commons.DeviceID;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.joda.time.DateTime;

public class DeviceAccessClient {
	/**
	 * Holds the base URI ending in /ws/Messaging; each request calls newBuilder on it before
	 * appending a message name.
	 */
	private final CustomURIBuilderFactory uriBuilder;
	private final SimpleHttpClient http;

	/**
	 * Uses a secure connection by default.
	 */
	public DeviceAccessClient(String host, DeviceID deviceId, String password) {
		this(host, true, deviceId, password);
	}

	/**
	 * Passes port -1 on to the factory, as the form that gives only host and security.
	 */
	public DeviceAccessClient(String host, boolean secure, DeviceID deviceId, String password) {
		this(host, -1, secure, deviceId, password);
	}

	/**
	 * The device id's string form is passed to the factory as the username, and the factory's URI
	 * plus /ws/Messaging becomes the base for every request. A malformed URI is rethrown as an
	 * unchecked RuntimeException wrapping the syntax error.
	 */
	public DeviceAccessClient(String host, int port, boolean secure, DeviceID deviceId, String password) {
		WsClientFactory factory = new WsClientFactory(host, port, secure, deviceId.toString(), password);

		http = factory.getHttpClient();

		try {
			uriBuilder = new CustomURIBuilderFactory(new URI(factory.getURI() + "/ws/Messaging"));
		} catch (URISyntaxException e) {
			throw new RuntimeException("Problem with URI syntax", e);
		}
	}

	/**
	 * Lists the inbox; any names passed are also sent for deletion in the same request.
	 */
	public MessagingContent getInboxContents(String... messagesToDelete) {
		HttpGet get = new HttpGet(uriBuilder.newBuilder().build());
		addDeleteHeader(get, messagesToDelete);
		SimpleHttpResponse resp = http.execute(get);
		return MessagingContent.fromResponse(resp);
	}

	public MessageResponse getMessage(String name, String... messagesToDelete) {
		// The name goes after a slash, so the name a.txt gives a URL ending in
		// /ws/Messaging/a.txt.
		HttpGet get = new HttpGet(uriBuilder.newBuilder().appendToPath("/").appendToPath(name).build());
		addDeleteHeader(get, messagesToDelete);
		SimpleHttpResponse resp = http.execute(get);
		return MessageResponse.fromResponse(resp);
	}

	public MessagingContent deleteMessage(String name, String... messagesToDelete) {
		// Deletes one message through its URL and can name more for deletion through the header;
		// the reply body is parsed as a CSV listing, as the inbox is.
		HttpDelete delete = new HttpDelete(uriBuilder.newBuilder().appendToPath("/").appendToPath(name).build());
		addDeleteHeader(delete, messagesToDelete);
		return MessagingContent.fromResponse(http.execute(delete));
	}

	public MessagingContent sendData(String name, String payload, String... messagesToDelete) {
		// Encodes the text with the platform default charset before uploading it.
		return sendData(name, payload.getBytes(), messagesToDelete);
	}

	public MessagingContent sendData(String name, byte[] payload, String... messagesToDelete) {
		HttpPut put = new HttpPut(uriBuilder.newBuilder().appendToPath("/").appendToPath(name).build());
		addDeleteHeader(put, messagesToDelete);
		put.setEntity(new ByteArrayEntity(payload));

		SimpleHttpResponse resp = http.execute(put);
		return MessagingContent.fromResponse(resp);
	}

	/**
	 * Always adds the delete header and joins the names with commas: (a, b) gives a,b, and passing
	 * no names still sends the header with an empty value. An empty name still adds a comma, so
	 * (2.txt, "") gives 2.txt, with a trailing comma.
	 */
	public static void addDeleteHeader(HttpUriRequest request, String... messageNames) {
		request.addHeader("delete", StringUtils.join(messageNames, ","));
	}

	/**
	 * Holds one fetched message body together with the names the server returned in its deleted
	 * headers.
	 */
	public static class MessageResponse {
    private byte[] payload;
		private List<String> deletedMessages;

		public MessageResponse(byte[] payload, List<String> deletedMessages) {
      this.payload = payload;
			this.deletedMessages = deletedMessages;
		}

    public String getPayloadAsString() {
      // Decodes with the platform default charset.
      return new String(payload);
    }

    public byte[] getPayload() {
      return payload;
    }

		public List<String> getDeletedMessages() {
			return deletedMessages;
		}

    @Override
    public String toString() {
      // Shows only the payload length, not its bytes.
      return "MessageResponse [payloadLength=" + payload.length + ", deletedMessages=" + deletedMessages + "]";
    }

    /**
     * Reads the whole entity into memory, then collects the deleted headers; an IOException is
     * rethrown as DeviceCloudClientException.
     */
    public static MessageResponse fromResponse(SimpleHttpResponse resp) {
      byte[] payload = null;
			try {
        payload = EntityUtils.toByteArray(resp.getEntity());
			} catch (IOException e) {
				throw new DeviceCloudClientException("Problem executing Messaging request", e);
			}

			List<String> deletedMessages = getDeletedHeaderFromResponse(resp);
			return new MessageResponse(payload, deletedMessages);
		}
	}

	/**
	 * Result of listing, deleting or sending: the parsed CSV listing plus the deletions the server
	 * reported.
	 */
	public static class MessagingContent {
		private final List<MessageData> messages;
		private final List<String> deletedMessages;

		public MessagingContent(List<MessageData> messages, List<String> deletedMessages) {
			this.messages = messages;
			this.deletedMessages = deletedMessages;
		}

		public List<MessageData> getMessages() {
			return messages;
		}

		public List<String> getDeletedMessages() {
			return deletedMessages;
		}

		@Override
		public String toString() {
			return "MessagingResponse [messages=" + messages + ", deletedMessages=" + deletedMessages + "]";
		}

		private static MessagingContent fromResponse(SimpleHttpResponse resp) {
			try {
				// Parses the body before it reads the headers; a read failure becomes
				// DeviceCloudClientException.
				List<MessageData> messages = MessageData.fromCSV(resp.getEntity().getContent());
				List<String> deletedMessages = getDeletedHeaderFromResponse(resp);

				return new MessagingContent(messages, deletedMessages);
			} catch (IOException e) {
				throw new DeviceCloudClientException("Problem executing Messaging request", e);
			}
		}
	}

	public static class MessageData {
		private final String name;
		private final long size;
		private final DateTime date;

		public MessageData(String name, long size, DateTime date) {
			this.name = name;
			this.size = size;
			this.date = date;
		}

		/**
		 * Each line must hold name,size,epochMillis: a.txt,12,1000 gives the name a.txt, size 12
		 * and a date 1000 ms after the epoch. A line with fewer than three fields throws
		 * ArrayIndexOutOfBoundsException, a non-numeric size or time throws NumberFormatException,
		 * and fields past the third are ignored. An empty body gives an empty list.
		 */
		private static List<MessageData> fromCSV(InputStream csvData) {
			List<MessageData> messages = new ArrayList<MessageData>();
			Scanner s = new Scanner(csvData);
			while (s.hasNextLine()) {
				String[] line = s.nextLine().split(",");

				messages.add(new MessageData(
						line[0],
						Long.valueOf(line[1]),
						new DateTime(Long.valueOf(line[2]))));
			}

			// Closing the scanner also closes the response content stream.
			s.close();

			return messages;
		}

		public String getName() {
			return name;
		}

		public long getSize() {
			return size;
		}

		public DateTime getDate() {
			return date;
		}

		@Override
		public String toString() {
			return "MessageData [name=" + name + ", size=" + size + ", date=" + date
					+ "]";
		}
	}

	/**
	 * Adds one entry for each deleted header, in response order, and does not split values on
	 * commas; if there is no such header the list is empty.
	 */
	private static List<String> getDeletedHeaderFromResponse(SimpleHttpResponse resp) {
		List<String> deletedMessages = new ArrayList<String>();
		for (Header header : resp.getHttpResponse().getHeaders("deleted")) {
			deletedMessages.add(header.getValue());
		}
		return deletedMessages;
	}

	public void shutdown() {
		http.shutdown();
	}

  /**
   * Demo: lists the inbox, fetches each listed message, then uploads text while asking to delete
   * two names, and prints any BadStatusException instead of letting it propagate.
   */
  public static void main(String[] args) {
    DeviceAccessClient deviceAccess = new DeviceAccessClient("cloud-dev.example", DeviceID.from("00409DFF-FF3B6B57"), "<device-password>");
    MessagingContent messages = deviceAccess.getInboxContents();
    System.out.println(messages);

    for (MessageData mData : messages.getMessages()) {
      System.out.println(mData.getName() + ": " + deviceAccess.getMessage(mData.getName()));
    }

    try {
      System.out.println(deviceAccess.sendData("mystuff.txt", "hi", "2.txt", ""));
    } catch (BadStatusException e) {
      System.out.println(e.getMessage());
    }
  }
}
