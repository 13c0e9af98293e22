package com.pelviza.client.resource;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * The position of a device: a point type and its coordinates (longitude, latitude and, when known,
 * altitude). Serializable because DevicesResource, which holds it, is.
 */
public class Geoposition implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private List<Double> coordinates;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Double> getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(List<Double> coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		Geoposition that = (Geoposition) o;
		return Objects.equals(type, that.type) && Objects.equals(coordinates, that.coordinates);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, coordinates);
	}

	@Override
	public String toString() {
		return "Geoposition{type='" + type + "', coordinates=" + coordinates + "}";
	}
}
