package com.pelviza.client.resource;

/**
 * Alarm Status ID class
 * 
 *
 */
public class AlarmStatusID {
	
	/**
	 * This type pairs an alarm id with a source entity id to identify a single alarm status.
	 */
	private Integer almId;
	
	private String almsSourceEntityId;

	/**
	 * This no-argument constructor is never called in the shown code; it exists so that reflective
	 * creation of the object still works.
	 */
	@SuppressWarnings("unused")
	private AlarmStatusID() {
		super();
	}

	public AlarmStatusID(int almId, String almsSourceEntityId) {
		super();
		this.almId = almId;
		this.almsSourceEntityId = almsSourceEntityId;
	}

    /**
     * returns the almId
     *
     * @return the almId
     */
	public int getAlmID() {
		return almId;
	}

    /**
     * sets the almId
     *
     * @param almId value to set 
     */
	public void setAlmID(int almId) {
		this.almId = almId;
	}

    /**
     * returns the almsSourceEntityID
     *
     * @return the almsSourceEntityID
     */
	public String getAlmsSourceEntityID() {
		return almsSourceEntityId;
	}

    /**
     * sets the almsSourceEntityID
     *
     * @param almsSourceEntityId value to set 
     */
	public void setAlmsSourceEntityID(String almsSourceEntityId) {
		this.almsSourceEntityId = almsSourceEntityId;
	}
	
	 /**
	  * Prints "id/source", for example 12 and "dev-1" give "12/dev-1"; a null source prints as
	  * "null".
	  */
	 @Override
	 public String toString() {
	    StringBuilder sb = new StringBuilder();
	    sb.append(almId);
	    sb.append("/");
	    sb.append(almsSourceEntityId);
	    return sb.toString();
	 }
	
}
