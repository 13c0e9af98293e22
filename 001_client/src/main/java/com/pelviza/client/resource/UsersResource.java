/*
 * Holds a user's username, email and first and last names. The snake_case field names let a mapper
 * bind them by name, and the class carries no mapper annotations of its own.
 */
package com.pelviza.client.resource;

/**
 * A user of the account, keyed by username. Read and written through UsersResourceMixin.
 */
public class UsersResource {

	/**
	 * The username is not checked here: a null or empty value is stored as given.
	 */
	private String username;
	private String email;
	private String first_name;
	private String last_name;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}
}
