/*
 * Turns a case-insensitive name into an operation, treating insertion as CREATE and returning null
 * for unknown names.
 */
package com.pelviza.client.resource;

public enum Operation {
	CREATE, UPDATE, DELETE;
	public static Operation fromString(String name) {
		if (name.equalsIgnoreCase("insertion") ||
				name.equalsIgnoreCase("create"))
			return CREATE;

		if (name.equalsIgnoreCase("update"))
			return UPDATE;

		if (name.equalsIgnoreCase("delete"))
			return DELETE;

		return null;
	}
}
