package com.pelviza.client.resource;

import com.pelviza.client.ConfigureXStream;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;
import com.thoughtworks.xstream.converters.extended.ToAttributedValueConverter;

import org.joda.time.DateTime;

@XStreamAlias("DeviceVendor")
public class DeviceVendorResource {
	private Long dvVendorId;
	private String dvVendorIdDesc;
	private Integer cstId;
	private String dvDescription;
	private DateTime dvRegistrationDate;
	private Short dpRestrictedStatus;

	private GrpPathWrapper grpPath;

	/**
	 * The identification number of this vendor.
	 * 
	 * @return The vendor ID number.
	 */
	public long getDvVendorId() {
		// Unboxes the Long field, so this throws NullPointerException when no vendor ID was set or
		// parsed.
		return dvVendorId;
	}

	public void setDvVendorId(long dvVendorId) {
		this.dvVendorId = dvVendorId;
	}

	/**
	 * The string description of this vendor.
	 * 
	 * @return The vendor description.
	 */
	public String getDvVendorIdDesc() {
		return dvVendorIdDesc;
	}

	public void setDvVendorIdDesc(String dvVendorIdDesc) {
		this.dvVendorIdDesc = dvVendorIdDesc;
	}

	/**
	 * The customer ID number associated with the vendor.
	 * 
	 * @return The customer ID.
	 */
	public int getCstId() {
		// Same unboxing rule: a missing cstId makes this getter throw rather than return zero.
		return cstId;
	}

	public void setCstId(int cstId) {
		this.cstId = cstId;
	}

	/**
	 * A longer description of the vendor.
	 * 
	 * @return The vendor description.
	 */
	public String getDvDescription() {
		return dvDescription;
	}

	public void setDvDescription(String dvDescription) {
		this.dvDescription = dvDescription;
	}

	/**
	 * The date and time when this vendor was registered.
	 * 
	 * @return The registration date.
	 */
	public DateTime getDvRegistrationDate() {
		return dvRegistrationDate;
	}

	public void setDvRegistrationDate(DateTime dvRegistrationDate) {
		this.dvRegistrationDate = dvRegistrationDate;
	}

	/**
	 * The restricted status of this vendor.
	 * 
	 * @return The restricted status.
	 */
	public short getDpRestrictedStatus() {
		// Unboxes to short; throws NullPointerException if the restricted status was never set or
		// absent from the XML.
		return dpRestrictedStatus;
	}

	public void setDpRestrictedStatus(short dpRestrictedStatus) {
		this.dpRestrictedStatus = dpRestrictedStatus;
	}

	/**
	 * The group path of this vendor, or null if none is set or the vendor has
	 * been disabled.
	 * 
	 * @return The group path.
	 */
	public String getGrpPath() {
		// A disabled wrapper holds a null path, so disabled vendors report null here as well.
		return grpPath == null ? null : grpPath.getGrpPath();
	}

	/**
	 * Marks this vendor record as disabled
	 */
	public void setDisabled() {
		// Replaces any existing group path; the vendor keeps no path once disabled.
		this.grpPath = GrpPathWrapper.disabled();
	}

	/**
	 * Set the grpPath of this vendor
	 * 
	 * @param grpPath
	 *            the group path
	 */
	public void setGrpPath(String grpPath) {
		// Always clears the disabled flag, so this undoes an earlier setDisabled.
		this.grpPath = GrpPathWrapper.forGrpPath(grpPath);
	}

	/**
	 * Disabled vendors carry a disabled flag on the grpPath field in the xml.
	 * Calling isDisabled on this instance will return true if this entity
	 * represents a vendor that has been disabled
	 * 
	 * @return true if this entity represents a disabled vendor
	 */
	public boolean isDisabled() {
		return grpPath == null ? false : grpPath.isDisabled();
	}

	@ConfigureXStream
	public static void alias(XStream xstream) {
		// Registers the wrapper's annotations so the ToAttributedValueConverter applies when
		// reading and writing grpPath.
		xstream.processAnnotations(GrpPathWrapper.class);
	}

	/**
	 * The group path is written as the element value, with the disabled flag
	 * as an attribute.
	 */
	@XStreamConverter(value = ToAttributedValueConverter.class, strings = "grpPath")
	private static class GrpPathWrapper {
		private String grpPath;

		@XStreamConverter(BooleanConverter.class)
		private Boolean disabled;

		public static GrpPathWrapper disabled() {
			return new GrpPathWrapper(null, true);
		}

		public static GrpPathWrapper forGrpPath(String grpPath) {
			return new GrpPathWrapper(grpPath, false);
		}

		private GrpPathWrapper(String grpPath, boolean disabled) {
			this.grpPath = grpPath;
			this.disabled = disabled;
		}

		public boolean isDisabled() {
			// An element parsed without the disabled attribute leaves this null, which counts as
			// not disabled.
			return disabled == null ? false : disabled;
		}

		public String getGrpPath() {
			return grpPath;
		}
	}

	@Override
	public String toString() {
		// Prints the boxed fields directly, so null values show as "null" instead of throwing;
		// grpPath and restricted status are not included.
		return String
				.format("dvVendorId: %d, dvVendorIdDesc: %s, cstId: %d, dvDescription: %s,"
						+ "dvRegistrationDate: %s",
						dvVendorId,
						dvVendorIdDesc,
						cstId,
						dvDescription,
						dvRegistrationDate);
	}
}
