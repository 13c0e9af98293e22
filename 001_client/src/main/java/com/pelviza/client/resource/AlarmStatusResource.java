package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.extended.ISO8601DateConverter;

import java.util.Date;

/**
 * Alarm Status Resource class.
 * 
 *
 */
public class AlarmStatusResource {

	/**
	 * This is a composite key of the alarm id and the source entity it reports on.
	 */
	private AlarmStatusID id;
	
	private String devConnectwareId;
	
	private Short almsStatus;
	
    private String almsTopic;
    
    private Integer cstId;
    
    /**
     * Read and written as ISO 8601 text through the converter registered in alias.
     */
    private Date almsUpdateTime;
    
    private String almsPayload;
    
    private Integer almsSeverity;
    
    /**
     * The underscore name is kept as it stands, since it may match the serialized field name.
     */
    private String maintenance_mode;

    /**
     * returns the id
     *
     * @return the id
     */
	public AlarmStatusID getID() {
		return id;
	}

    /**
     * sets the id
     *
     * @param id value to set 
     */
	public void setID(AlarmStatusID id) {
		this.id = id;
	}

    /**
     * returns the almsStatus
     *
     * @return the almsStatus
     */
	public Short getAlmsStatus() {
		return almsStatus;
	}

    /**
     * sets the almsStatus
     *
     * @param almsStatus value to set 
     */
	public void setAlmsStatus(Short almsStatus) {
		this.almsStatus = almsStatus;
	}

    /**
     * returns the almsTopic
     *
     * @return the almsTopic
     */
	public String getAlmsTopic() {
		return almsTopic;
	}

    /**
     * sets the almsTopic
     *
     * @param almsTopic value to set 
     */
	public void setAlmsTopic(String almsTopic) {
		this.almsTopic = almsTopic;
	}

    /**
     * returns the devConnectwareId
     *
     * @return the devConnectwareId
     */
	public String getDevConnectwareId() {
		return devConnectwareId;
	}

    /**
     * sets the devConnectwareId
     *
     * @param devConnectwareId value to set 
     */
	public void setDevConnectwareId(String devConnectwareId) {
		this.devConnectwareId = devConnectwareId;
	}

    /**
     * returns the cstId
     *
     * @return the cstId
     */
	public Integer getCstId() {
		return cstId;
	}

    /**
     * sets the cstId
     *
     * @param cstId value to set 
     */
	public void setCstId(Integer cstId) {
		this.cstId = cstId;
	}

    /**
     * returns the almsUpdateTime
     *
     * @return the almsUpdateTime
     */
	public Date getAlmsUpdateTime() {
		return almsUpdateTime;
	}

    /**
     * sets the almsUpdateTime
     *
     * @param almsUpdateTime value to set 
     */
	public void setAlmsUpdateTime(Date almsUpdateTime) {
		this.almsUpdateTime = almsUpdateTime;
	}

    /**
     * returns the almsPayload
     *
     * @return the almsPayload
     */
	public String getAlmsPayload() {
		return almsPayload;
	}

    /**
     * sets the almsPayload
     *
     * @param almsPayload value to set 
     */
	public void setAlmsPayload(String almsPayload) {
		this.almsPayload = almsPayload;
	}

    /**
     * returns the almsSeverity
     *
     * @return the almsSeverity
     */
	public Integer getAlmsSeverity() {
		return almsSeverity;
	}

    /**
     * sets the almsSeverity
     *
     * @param almsSeverity value to set 
     */
	public void setAlmsSeverity(Integer almsSeverity) {
		this.almsSeverity = almsSeverity;
	}

    /**
     * returns the maintenance_mode
     *
     * @return the maintenance_mode
     */
	public String getMaintenance_mode() {
		return maintenance_mode;
	}

    /**
     * sets the maintenance_mode
     *
     * @param maintenance_mode value to set 
     */
	public void setMaintenance_mode(String maintenance_mode) {
		this.maintenance_mode = maintenance_mode;
	}


	/**
	 * Registers the ISO 8601 date converter on the shared XStream instance, so it applies to every
	 * Date field that instance handles, not only this class.
	 */
	@ConfigureXStream
	public static void alias(XStream xstream) {
		xstream.registerConverter(new ISO8601DateConverter());
	}
	
	/**
	 * devConnectwareId is not part of this text.
	 */
	@Override
	public String toString() {
		return "AlarmStatusResource [id=" + id + ", almsStatus=" + almsStatus + ", almsTopic=" + almsTopic + ", cstId="
				+ cstId + ", almsUpdateTime=" + almsUpdateTime + ", almsPayload=" + almsPayload + ", almsSeverity="
				+ almsSeverity + ", maintenance_mode=" + maintenance_mode + "]";
	}
	
}
