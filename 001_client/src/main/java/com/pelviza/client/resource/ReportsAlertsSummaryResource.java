package com.pelviza.client.resource;

import java.util.List;

/**
 * Alerts summary report (reports/v1/alerts): the alert count for each group (alert_summary_group).
 */
public class ReportsAlertsSummaryResource {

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
	 * One alert group and its alert count.
	 */
	public static class Group {
		private String name;
		private long count;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public long getCount() {
			return count;
		}

		public void setCount(long count) {
			this.count = count;
		}
	}
}
