package com.pelviza.client.resource;

import java.util.Arrays;

/**
 * Enum to represent possible roles, identifiers and flags indicating if the role is customer
 * pseudoroles or not.
 */
public enum PseudoRole {
	/**
	 * Ids must stay unique, because getById returns the first match. The second argument marks
	 * customer pseudoroles.
	 */
	system_administrator(0), system_application(1), administrator(2, true), user(3, true),
	read_only_user(4, true), application(5, true), read_only_application(6, true), developer(7),
	read_only_system_administrator(8), read_only_system_application(9), manufacturing(10);

	private int pseudoRoleId;
	private boolean isCustomerRole;

	/**
	 * Constructor representing a role.
	 *
	 * @param pseudoRoleId pseudorole identifier
	 */
	PseudoRole(int pseudoRoleId) {
		this(pseudoRoleId, false);
	}

	/**
	 * Constructor representing a role.
	 *
	 * @param pseudoRoleId pseudorole identifier
	 * @param isCustomerRole flag indicating if it is a customer pseudorole
	 */
	PseudoRole(int pseudoRoleId, boolean isCustomerRole) {
		this.pseudoRoleId = pseudoRoleId;
		this.isCustomerRole = isCustomerRole;
	}

	/**
	 * Finds a pseudorole by identifier.
	 *
	 * @param id pseudorole identifier
	 * @return a pseudorole
	 */
	protected static PseudoRole getById(int id) {
		// Linear scan over the eleven constants. An unknown id throws IllegalArgumentException
		// instead of returning null.
		for (PseudoRole e : values())
			if (e.pseudoRoleId == id)
				return e;

		throw new IllegalArgumentException("Invalid id for role: " + id);
	}

	/**
	 * Verifies if this pseudorole is customer.
	 *
	 * @return {@code true} if it is customer, {@code false} otherwise
	 */
	public boolean isCustomerRole() {
		return isCustomerRole;
	}

	/**
	 * Returns pseudorole identifier.
	 *
	 * @return pseudorole identifier
	 */
	public int getPseudoRoleId() {
		return pseudoRoleId;
	}

	/**
	 * Returns the customer pseudoroles.
	 *
	 * @return customer pseudoroles
	 */
	public static PseudoRole[] getCustomerRoles() {
		// Returns a new array on each call: administrator, user, read_only_user, application and
		// read_only_application.
		return Arrays.stream(values())
				.filter(PseudoRole::isCustomerRole)
				.toArray(PseudoRole[]::new);
	}
}
