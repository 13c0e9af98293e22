/*
 * Encodes and decodes the framed messages exchanged with a push monitor. Each frame is a two-byte
 * type, a four-byte payload length and then the payload, in the big-endian order that
 * DataOutputStream uses. ConnectRequest is sent first and ConnectResponse is read back.
 * PublishMessageReceived then acknowledges each pushed data block. None of the senders flush, so
 * callers must flush buffered streams themselves.
 */
package com.pelviza.client.push;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Protocol {

	private static final Logger log = LoggerFactory.getLogger(Protocol.class);

	public static final int PORT = 3200;

	public static class ConnectRequest {

		private String username;
		private String password;
		private int monitorId;

		public ConnectRequest(String username, String password, int monitorId) {
			this.username = username;
			this.password = password;
			this.monitorId = monitorId;
		}

		/**
		 * The payload is built in memory first so its byte count is known before the header is
		 * written. For username "ab" and password "xyz" the payload is 2+2+2+2+3+4 = 15 bytes and
		 * the whole frame is 21. writeBytes keeps only the low byte of each char, which matches
		 * the char-count length prefixes.
		 */
		public void send(OutputStream out) throws IOException {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(baos);

			data.writeShort(0x0001);
			data.writeShort(username.length());
			data.writeBytes(username);
			data.writeShort(password.length());
			data.writeBytes(password);
			data.writeInt(monitorId);

			byte[] payload = baos.toByteArray();

			DataOutputStream send = new DataOutputStream(out);
			
			send.writeShort(0x0001);//type for connect request
			send.writeInt(payload.length);
			send.write(payload);
		}
	}

	public static class ConnectResponse {

		private short status;

		public short getStatus() {
			return status;
		}

		/**
		 * Consumes exactly ten bytes: type, length, status and a trailing short that is discarded.
		 * Any type other than 0x0002 throws before the rest is read.
		 */
		public static ConnectResponse read(InputStream in) throws IOException {
			DataInputStream data = new DataInputStream(in);

			int type = data.readShort();
			if(type != 0x0002) {
				throw new IOException("Unexpected message type: " + type);
			}

			ConnectResponse response = new ConnectResponse();

			data.readInt();//payload length
			response.status = data.readShort();
			data.readShort();//client data block id
			return response;
		}
	}

	public static class PublishMessageReceived {

		private short dataBlockId;
		private short status;

		public PublishMessageReceived(short dataBlockId) {
			this.dataBlockId = dataBlockId;
			this.status = 200;
		}

		public PublishMessageReceived(short dataBlockId, short status) {
			this.dataBlockId = dataBlockId;
			this.status = status;
		}

		public void send(OutputStream out) throws IOException {
			log.info("PublishMessageReceived.send for dataBlockId=" + dataBlockId);
			DataOutputStream data = new DataOutputStream(out);

			data.writeShort(0x0004);
			// The length is fixed at four because the payload is always two shorts.
			data.writeInt(0x0004);
			data.writeShort(dataBlockId);
			data.writeShort(status);
		}
	}
}
