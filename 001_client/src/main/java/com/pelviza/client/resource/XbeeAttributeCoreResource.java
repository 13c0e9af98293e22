package com.pelviza.client.resource;

/**
 * The XbeeAttributeCoreResource class represents an Xbee Attribute resource.
 */
public class XbeeAttributeCoreResource {

	/**
	 * The composite key is held in its own object; null until it is set.
	 */
	private XbeeAttributeCoreID id;
	private Integer cstId;
	private String devConnectwareId;
	private Integer xpParentAddr; 
	private Integer xeProfileId;
	private Integer xeDeviceId;
	private Integer xeDeviceVersion;
	private Integer xaAttributeType;

	/** 
	 * Returns the id of this XbeeAttributeCoreResource instance.
	 * 
	 * @return An instance of the {@link XbeeAttributeCoreID} class representing the id.
	 */
	public XbeeAttributeCoreID getId() {
		return id;
	}

	/**
	 * Used to initialize the id of this instance.
	 * 
	 * @param id	An instance of the {@link XbeeAttributeCoreID} class.
	 */
	public void setId(XbeeAttributeCoreID id) {
		this.id = id;
	}

	/** 
	 * Returns the customer id of this XbeeAttributeCoreResource instance.
	 * 
	 * @return An Integer representing a customer's id.
	 */
	public Integer getCstId() {
		return cstId;
	}

	/**
	 * Used to initialize the customer id of this instance.
	 * 
	 * @param cstId	An Integer representing a customer's id.
	 */
	public void setCstId(Integer cstId) {
		this.cstId = cstId;
	}

	/** 
	 * Returns the device connectware id of this XbeeAttributeCoreResource instance.
	 * 
	 * @return A String representing a device's connectware id.
	 */
	public String getDevConnectwareId() {
		return devConnectwareId;
	}

	/**
	 * Used to initialize the device connectware id of this instance.
	 * 
	 * @param devConnectwareId	A {@link String} representing a device's connectware id.
	 */
	public void setDevConnectwareId(String devConnectwareId) {
		this.devConnectwareId = devConnectwareId;
	}

	public Integer getXpParentAddr() {
		return xpParentAddr;
	}

	public void setXpParentAddr(Integer xpParentAddr) {
		this.xpParentAddr = xpParentAddr;
	}

	public Integer getXeProfileId() {
		return xeProfileId;
	}

	public void setXeProfileId(Integer xeProfileId) {
		this.xeProfileId = xeProfileId;
	}

	public Integer getXeDeviceId() {
		return xeDeviceId;
	}

	public void setXeDeviceId(Integer xeDeviceId) {
		this.xeDeviceId = xeDeviceId;
	}

	public Integer getXeDeviceVersion() {
		return xeDeviceVersion;
	}

	public void setXeDeviceVersion(Integer xeDeviceVersion) {
		this.xeDeviceVersion = xeDeviceVersion;
	}

	public Integer getXaAttributeType() {
		return xaAttributeType;
	}

	public void setXaAttributeType(Integer xaAttributeType) {
		this.xaAttributeType = xaAttributeType;
	}


	/**
	 * An XBee Attribute Core resource Id is composed of the following values:
	 * xp_ext_addr	A {@link String} representing the XBee device Extended Address.
	 * xe_endpoint_id	The endpoint id of the reported XBee data.
	 * xc_cluster_type	The cluster type.
	 * xc_cluster_id	The cluster id of the reported XBee data.
	 * xa_attribute_id	The attribute id.
	 * The id has getters only.
	 */
	public static class XbeeAttributeCoreID {

		/**
		 * Endpoint, cluster and attribute ids default to 0 when absent because they are
		 * primitives.
		 */
		private String xpExtAddr;
		private int xeEndpointId;
		private short xcClusterType;
		private int xcClusterId;
		/**
		 * Held as a long, which is wider than the int used for the other ids.
		 */
		private long xaAttributeId;

		public String getXpExtAddr() {
			return xpExtAddr;
		}

		public int getXeEndpointId() {
			return xeEndpointId;
		} 

		public short getXcClusterType() {
			return xcClusterType;
		} 

		public int getXcClusterId() {
			return xcClusterId;
		} 

		public long getXaAttributeId() {
			return xaAttributeId;
		}

	} 
}
