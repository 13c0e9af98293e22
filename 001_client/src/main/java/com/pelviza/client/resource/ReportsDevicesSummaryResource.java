package com.pelviza.client.resource;

import java.util.List;

/**
 * Devices summary report (reports/v1/devices/{report}): the device count for each value of the reported field.
 */
public class ReportsDevicesSummaryResource {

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
	 * One value of the reported field and its device count.
	 */
	public static class Group {
		private String value;
		private long count;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public long getCount() {
			return count;
		}

		public void setCount(long count) {
			this.count = count;
		}
	}
}
