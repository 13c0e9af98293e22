/*
 * Holds one pushed data block and parses it from a stream: the frame header, then block id, count,
 * compression and format, then a length-prefixed payload. getPayloadString() decodes the payload
 * as UTF-8 text only when it is uncompressed.
 */
package com.pelviza.client.push;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TcpPushMessage {

	private static final Logger log = LoggerFactory.getLogger(TcpPushMessage.class);

	short dataBlockId;
	short count;
	byte compression;
	byte format;
	byte[] payload;

	public TcpPushMessage() {
		super();
	}

	public short getDataBlockId() {
		return dataBlockId;
	}

	public short getCount() {
		return count;
	}

	/**
	 * type of compression used on the payload
	 * 0 = none
	 */
	public byte getCompression() {
		return compression;
	}

	/**
	 * type of serialization used on the payload
	 */
	public byte getFormat() {
		return format;
	}

	public byte[] getPayload() {
		return payload;
	}

	public static TcpPushMessage read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);

		int type = data.readShort();
		if(type != 0x0003) {
			throw new IOException("Unexpected message type: " + type);
		}

		TcpPushMessage response = new TcpPushMessage();

		// The frame length is skipped because the payload's own length prefix below sizes the
		// array.
		data.readInt();//payload length
		response.dataBlockId = data.readShort();
		response.count = data.readShort();
		response.compression = data.readByte();
		response.format = data.readByte();
		// For a five-byte payload the frame is 2+4+2+2+1+1+4+5 = 21 bytes. readFully blocks until
		// every payload byte arrives, or throws EOFException if the stream ends first. A negative
		// length makes the allocation throw NegativeArraySizeException.
		response.payload = new byte[data.readInt()];
		data.readFully(response.payload);

		return response;
	}

	public String getPayloadString() {
		if(getCompression() != 0) {
			throw new IllegalStateException(); //TODO - throw more interesting exception
		}
		//TODO - compression support
		return new String(payload, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		// Unlike getPayloadString(), this decodes with the platform default charset and ignores
		// compression.
		return "TcpPushMessage [dataBlockId=" + dataBlockId + ", count=" + count + ", compression=" + compression
				+ ", format=" + format + ", payload=" + new String(payload) + "]";
	}
}
