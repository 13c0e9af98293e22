/*
 * Holds the total and one Group for each location, filled by the mapper from the reply. Each Group
 * keeps its coordinates as primitive doubles and its count as a primitive long.
 */
package com.pelviza.client.resource;

import java.util.List;

/**
 * Device geolocation summary (reports/v1/devices/geolocation): the device count at each location.
 */
public class ReportsDevicesGeolocationSummaryResource {

	private long total;
	private List<Group> list;

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public List<Group> getList() {
		return list;
	}

	public void setList(List<Group> list) {
		this.list = list;
	}

	/**
	 * One location and its device count.
	 */
	public static class Group {
		/**
		 * These are primitives, so a coordinate missing from a location reads as 0.0 and a missing
		 * count reads as 0, never null.
		 */
		private double latitude;
		private double longitude;
		private long count;

		public double getLatitude() {
			return latitude;
		}

		public void setLatitude(double latitude) {
			this.latitude = latitude;
		}

		public double getLongitude() {
			return longitude;
		}

		public void setLongitude(double longitude) {
			this.longitude = longitude;
		}

		public long getCount() {
			return count;
		}

		public void setCount(long count) {
			this.count = count;
		}
	}
}
