/*
 * Mutable holder for a monitor's settings and runtime markers. These cover the owning customer id,
 * topic, transport type, URL, token, method and headers, output format, batching, compression,
 * acknowledgement option, timeouts and flags. Most members are plain getter and setter pairs over
 * nullable boxed or string fields. The two timeout setters differ: they take primitive ints, store
 * them as decimal strings and skip zero, and within this class those strings are read back only by
 * toString. toString masks the token so the object can be printed without it.
 */
package com.pelviza.client.resource;

import org.joda.time.DateTime;

public class MonitorResource 
{
	
	/**
	 * Read and written through getID and setID rather than through accessors named after monId.
	 */
	private Integer				monId;
	private Integer				cstId;
	private DateTime    		monLastConnect; 
	private DateTime    		monLastSent;
	private String	 			monTopic; 
	private String    			monTransportType;
	private String 				monTransportUrl; 
	/**
	 * toString never prints this value; when it is non-null it shows as ****.
	 */
	private String 				monTransportToken;
	private String 				monFormatType;
	private Integer		 		monBatchSize; 
	private String 				monCompression; 
	private String 				monStatus;
	private Integer		 		monBatchDuration;
	private String 				monDescription;
	/**
	 * Boxed Boolean, so null stays distinct from false. Unboxing a null into a primitive boolean
	 * throws NullPointerException.
	 */
	private Boolean			 	monAutoReplayOnConnect;
	private String				monAckOption;
	private String				monTransportMethod;   
	/**
	 * Kept as strings although they are set from ints. Null means no non-zero value was ever
	 * given.
	 */
	private String				monConnectTimeout;
	private String				monResponseTimeout;
	private Boolean				monPersistent;
	private Boolean				monInternal;
	private String				monCurrentNode;
	private String 				monTransportHeaders;
	
	
	public Integer getID()
	{
		return monId;
	}
	
	public void setID(Integer id)
	{
		monId = id;
	}
	
	public Integer getCstId()
	{
		return cstId;
	}
	
	public void setCstId(Integer cstId)
	{
		this.cstId = cstId;
	}
	
	public DateTime getMonLastConnect()
	{
		return monLastConnect;
	}
	
	public void setMonLastConnect(DateTime monLastConnect)
	{
		this.monLastConnect = monLastConnect;
	}
	
	public DateTime getMonLastSent()
	{
		return monLastSent;
	}

	public void setMonLastSent(DateTime monLastSent)
	{
		this.monLastSent = monLastSent;
	}
	
	public String getMonTopic()
	{
		return monTopic;
	}

	public void setMonTopic(String monTopic)
	{
		this.monTopic = monTopic;
	}
	
	public String getMonTransportType()
	{
		return monTransportType;
	}

	public void setMonTransportType(String monTransportType)
	{
		this.monTransportType = monTransportType;
	}
	
	public String getMonTransportUrl()
	{
		return monTransportUrl;
	}

	public void setMonTransportUrl(String monTransportUrl)
	{
		this.monTransportUrl = monTransportUrl;
	}

	public String getMonTransportToken()
	{
		return monTransportToken;
	}
	public void setMonTransportToken(String monTransportToken)
	{
		this.monTransportToken = monTransportToken;
	}
	
	public String getMonFormatType()
	{
		return monFormatType;
	}
	
	public void setMonFormatType(String monFormatType)
	{
		this.monFormatType = monFormatType;
	}
	
	public Integer getMonBatchSize()
	{
		return monBatchSize;
	}
	
	public void setMonBatchSize(Integer monBatchSize)
	{
		this.monBatchSize = monBatchSize;
	}
	
	public String getMonCompression()
	{
		return monCompression;
	}
	
	public void setMonCompression(String monCompression)
	{
		this.monCompression = monCompression;
	}
	
	public String getMonStatus()
	{
		return monStatus;
	}
	
	public void setMonStatus(String monStatus)
	{
		this.monStatus = monStatus;
	}
	
	public Integer getMonBatchDuration()
	{
		return monBatchDuration;
	}
	
	public void setMonBatchDuration(Integer monBatchDuration)
	{
		this.monBatchDuration = monBatchDuration;
	}
	
	public String getMonDescription()
	{
		return monDescription;
	}
	
	public void setMonDescription(String monDescription)
	{
		this.monDescription = monDescription;
	}
	
	public Boolean getMonAutoReplayOnConnect()
	{
		return monAutoReplayOnConnect;
	}
	
	public void setMonAutoReplayOnConnect(Boolean monAutoReplayOnConnect)
	{
		this.monAutoReplayOnConnect = monAutoReplayOnConnect;
	}

	public String getMonAckOption()
	{
		return monAckOption;
	}
	
	public void setMonAckOption(String ackOption)
	{
		monAckOption = ackOption;
	}
	
	public String getMonTransportMethond()
	{
		return monTransportMethod;
	}
	
	public void setMonTransportMethod(String monTransportMethod)
	{
		this.monTransportMethod = monTransportMethod;
	}
	
	public Boolean getMonPersistent()
	{
		return monPersistent;
	}

	public void setMonPersistent(Boolean persistent)
	{
		this.monPersistent = persistent;
	}
	
	/**
	 * Zero leaves the field unchanged instead of storing "0". Starting from null,
	 * setMonConnectTimeout(0) keeps null and 30 stores "30". Once a value is set, a later 0 keeps
	 * the earlier string.
	 */
	public void setMonConnectTimeout(int connectTimeout)
	{
		if (connectTimeout != 0)
		{
			this.monConnectTimeout = Integer.toString(connectTimeout);
		}
	}
	
	/**
	 * Follows the same rule as the connect timeout: a non-zero value becomes a decimal string, so
	 * 5000 becomes "5000", and 0 is skipped.
	 */
	public void setMonResponseTimeout(int responseTimeout)
	{
		if (responseTimeout != 0)
		{
			this.monResponseTimeout = Integer.toString(responseTimeout);
		}	
	}
	
	public Boolean getMonInternal()
	{
		return  monInternal;
	}
	
	public void setMonInternal(Boolean internalFlag)
	{
		this.monInternal = internalFlag;
	}
	public void setMonCurrentNode(String node)
	{
		this.monCurrentNode = node;
	}
	
	public String getMonCurrentNode()
	{
		return this.monCurrentNode;
	}


	public String getMonTransportHeaders()
	{
		return monTransportHeaders;
	}


	public void setMonTransportHeaders(String monTransportHeaders)
	{
		this.monTransportHeaders = monTransportHeaders;
	}
	
	/**
	 * Builds a single-line summary. The token appears as **** when present and as null when
	 * absent, and monInternal and monCurrentNode are not included.
	 */
	@Override	
	public String toString() 
	{
		return	"MonitorResource ["+
		        "monId="+ monId +
		        ", cstId="+ cstId +
		        ", monLastConnect="+ monLastConnect +
				", monLastSent="+ monLastSent +
                ", monTopic="+ monTopic +
				", monTransportType="+ monTransportType +
				", monTransportUrl=" + monTransportUrl +
				", monTransportToken=" + (monTransportToken == null ? null : "****") +
				", monFormatType=" + monFormatType +
				", monBatchSize=" + monBatchSize +
				", monCompression=" + monCompression +
				", monStatus=" + monStatus +
				", monBatchDuration=" + monBatchDuration +
				", monDescription=" + monDescription +
				", monAutoReplayOnConnect=" + monAutoReplayOnConnect +
				", monAckOption=" + monAckOption +
				", monTransportMethod=" + monTransportMethod +
				", monConnectTimeout=" + monConnectTimeout +
				", monResponseTimeout=" + monResponseTimeout +
				", monPersistent=" + monPersistent +
				", monTransportHeaders=" + monTransportHeaders + "]";		
	}
}
