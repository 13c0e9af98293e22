/*
 * Holds one schedule record as a mutable bean that Jackson fills through its no-arg constructor
 * and setters. The record carries its ids, a description, an expression string, time strings, a
 * status, a task string and a nested Targets list of device strings. The outer class and both
 * nested classes ignore unknown JSON properties, so extra fields in a payload are dropped instead
 * of failing the read. Outer equals, hashCode and toString all cover the same ten fields, and
 * schStopTime and schStatus are left out of all three.
 */
package com.pelviza.client.resource;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Unknown JSON properties are skipped, so the server can add fields to a schedule without breaking
 * deserialization here.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ScheduleResource {
	
	/**
	 * Wraps the device list so it maps to a nested JSON object whose property is named "device",
	 * taken from the getter and setter pair.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Targets{
		/**
		 * Stored as the exact List passed to setDevice, so later changes to that list show up here
		 * and in hashCode.
		 */
		private List<String> device;

		public List<String> getDevice() {
			return device;
		}

		public void setDevice(List<String> devices) {
			this.device = devices;
		}

		/**
		 * Uses the usual 31-multiplier scheme over the single field, so a Targets with a null
		 * device hashes to 31 * 1 + 0 = 31.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((device == null) ? 0 : device.hashCode());
			return result;
		}

		/**
		 * Exact class match is required, so a subclass instance never equals a plain Targets even
		 * with the same device list.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Targets other = (Targets) obj;
			if (device == null) {
				if (other.device != null)
					return false;
			} else if (!device.equals(other.device))
				return false;
			return true;
		}

		@Override
		public String toString() {
			return "Targets [device=" + device + "]";
		}
		
	}
	
	/**
	 * Describes a task as a description plus a Command, and drops unknown JSON properties like the
	 * other classes here.
	 */
	@JsonIgnoreProperties(ignoreUnknown=true)
	public static class Task{
		/**
		 * Private with no accessor, so the annotation is what makes Jackson read and write this
		 * field directly.
		 */
		@JsonProperty
		private String description; 
		
		/**
		 * Has one private name field with no accessors and no annotation on it.
		 */
		@JsonIgnoreProperties(ignoreUnknown=true)
		public static class Command {
			private String name; 
		};
		/**
		 * Public field, but annotated explicitly so it is still bound under the property name
		 * "command".
		 */
		@JsonProperty
		public Command command;
		/**
		 * Folds command first, then description, so swapping the values of the two fields gives a
		 * different hash.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((command == null) ? 0 : command.hashCode());
			result = prime * result + ((description == null) ? 0 : description.hashCode());
			return result;
		}
		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			Task other = (Task) obj;
			if (command == null) {
				if (other.command != null)
					return false;
			} else if (!command.equals(other.command))
				return false;
			if (description == null) {
				if (other.description != null)
					return false;
			} else if (!description.equals(other.description))
				return false;
			return true;
		}
		@Override
		public String toString() {
			return "Task [description=" + description + ", command=" + command + "]";
		} 
	}

	/**
	 * Boxed Integers, so an id missing from the JSON stays null rather than becoming 0, and equals
	 * treats null as a distinct value.
	 */
	private Integer schId; 
	private Integer cstId;
	private Integer usrId; 
	
	/**
	 * Plain String, compared with String.equals and hashed with String.hashCode in the outer
	 * methods.
	 */
	private String task;
	private ScheduleResource.Targets targets; 	 
	
	private String schDescription; 
	private String schExpression; 
	private String schStartTime; 
	
	/**
	 * Run, start and stop times are kept as raw strings, so any parsing or format check is left to
	 * the caller.
	 */
	private String schPreviousRunTime;
	private String schNextRunTime;
	private String schStopTime;
	private Integer schStatus;
	
	
	/**
	 * Jackson needs this no-arg constructor to create an instance before it calls the setters.
	 */
	public ScheduleResource() {
		//Empty Default Constructor
	}
	
	public String getSchDescription() {
		return schDescription;
	}
	public void setSchDescription(String schDescription) {
		this.schDescription = schDescription;
	}
	 
	public Integer getCstId() {
		return cstId;
	}

	public void setCstId(Integer cstId) {
		this.cstId = cstId;
	}

	public Integer getSchId() {
		return schId;
	}
	public void setSchId(Integer schId) {
		this.schId = schId;
	}

	public Integer getUsrId() {
		return usrId;
	}
	public void setUsrId(Integer usrId) {
		this.usrId = usrId;
	}
 
	
	public Targets getTargets() {
		return targets;
	}
	public void setTargets(Targets targets) {
		this.targets = targets;
	}
	public String getSchNextRunTime() {
		return schNextRunTime;
	}

	public void setSchNextRunTime(String schNextRunTime) {
		this.schNextRunTime = schNextRunTime;
	}

	public String getSchPreviousRunTime() {
		return schPreviousRunTime;
	}

	public void setSchPreviousRunTime(String schPreviousRunTime) {
		this.schPreviousRunTime = schPreviousRunTime;
	}

	public String getSchStartTime() {
		return schStartTime;
	}

	public void setSchStartTime(String schStartTime) {
		this.schStartTime = schStartTime;
	}

	public String getTask() {
		return task;
	}

	public void setTask(String task) {
		this.task = task;
	}

	public String getSchExpression() {
		return schExpression;
	}

	public void setSchExpression(String schExpression) {
		this.schExpression = schExpression;
	}
	
	public String getSchStopTime() {
		return schStopTime;
	}

	public void setSchStopTime(String schStopTime) {
		this.schStopTime = schStopTime;
	}
	
	public Integer getSchStatus() {
		return schStatus;
	}

	public void setSchStatus(Integer schStatus) {
		this.schStatus = schStatus;
	}

	/**
	 * Same scheme as equals over the same ten fields: each step is result = 31 * result +
	 * fieldHash, starting from 1. A null field adds 0, and int overflow wraps silently.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((cstId == null) ? 0 : cstId.hashCode());
		result = prime * result + ((schDescription == null) ? 0 : schDescription.hashCode());
		result = prime * result + ((schExpression == null) ? 0 : schExpression.hashCode());
		result = prime * result + ((schId == null) ? 0 : schId.hashCode());
		result = prime * result + ((schNextRunTime == null) ? 0 : schNextRunTime.hashCode());
		result = prime * result + ((schPreviousRunTime == null) ? 0 : schPreviousRunTime.hashCode());
		result = prime * result + ((schStartTime == null) ? 0 : schStartTime.hashCode());
		result = prime * result + ((targets == null) ? 0 : targets.hashCode());
		result = prime * result + ((task == null) ? 0 : task.hashCode());
		result = prime * result + ((usrId == null) ? 0 : usrId.hashCode());
		return result;
	}

	/**
	 * Compares the ten fields in the same order as hashCode. Two nulls count as equal, and the
	 * first mismatch returns false.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ScheduleResource other = (ScheduleResource) obj;
		if (cstId == null) {
			if (other.cstId != null)
				return false;
		} else if (!cstId.equals(other.cstId))
			return false;
		if (schDescription == null) {
			if (other.schDescription != null)
				return false;
		} else if (!schDescription.equals(other.schDescription))
			return false;
		if (schExpression == null) {
			if (other.schExpression != null)
				return false;
		} else if (!schExpression.equals(other.schExpression))
			return false;
		if (schId == null) {
			if (other.schId != null)
				return false;
		} else if (!schId.equals(other.schId))
			return false;
		if (schNextRunTime == null) {
			if (other.schNextRunTime != null)
				return false;
		} else if (!schNextRunTime.equals(other.schNextRunTime))
			return false;
		if (schPreviousRunTime == null) {
			if (other.schPreviousRunTime != null)
				return false;
		} else if (!schPreviousRunTime.equals(other.schPreviousRunTime))
			return false;
		if (schStartTime == null) {
			if (other.schStartTime != null)
				return false;
		} else if (!schStartTime.equals(other.schStartTime))
			return false;
		if (targets == null) {
			if (other.targets != null)
				return false;
		} else if (!targets.equals(other.targets))
			return false;
		if (task == null) {
			if (other.task != null)
				return false;
		} else if (!task.equals(other.task))
			return false;
		if (usrId == null) {
			if (other.usrId != null)
				return false;
		} else if (!usrId.equals(other.usrId))
			return false;
		return true;
	}

	/**
	 * Prints the ten fields that equals uses, so two objects with the same text here are equal
	 * under equals.
	 */
	@Override
	public String toString() {
		return "ScheduleResource [schId=" + schId + ", cstId=" + cstId + ", usrId=" + usrId + ", task=" + task
				+ ", targets=" + targets + ", schDescription=" + schDescription + ", schExpression=" + schExpression
				+ ", schStartTime=" + schStartTime + ", schPreviousRunTime=" + schPreviousRunTime + ", schNextRunTime="
				+ schNextRunTime + "]";
	}

}
