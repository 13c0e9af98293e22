package com.pelviza.client.resource;

/**
 * The VersionedID class represents a generic ID structure in the form of &lt;id&gt;/&lt;version&gt;.
 *
 */
public class VersionedID {

    private Integer id;
    private Short version;


    /**
     * Private no-argument constructor, so only reflection-based tools can create an empty
     * instance.
     */
    private VersionedID(){
    }

    /**
     * A {@link String} argument constructor that accepts either one of the following formats and stores it in this class' fields.
     * &lt;id&gt;
     * &lt;id&gt;/&lt;version&gt;
     * &lt;resource_type&gt;/&lt;id&gt;/&lt;version&gt;
     * @param id    Can be in the form of &lt;id&gt;, &lt;id&gt;/&lt;version&gt; or &lt;resource_type&gt;/&lt;id&gt;/&lt;version&gt;
     *
     */
    protected VersionedID(final String id) {
        // Tokens are taken from the end, so "dev/12/3" and "12/3" both yield id 12 and version 3,
        // and the leading type is dropped.
        String[] tokens = id.split("/");
        final int len = tokens.length;
        if (len == 1) {
            // A bare id such as "12" gets version 0. A non-numeric token throws
            // NumberFormatException, and a null argument throws NullPointerException.
            this.id = Integer.parseInt(tokens[0]);
            this.version = (short) 0;
        } else if (len == 2 || len == 3) {
            this.id = Integer.parseInt(tokens[len - 2]);
            this.version = Short.parseShort(tokens[len - 1]);
        } else {
            // Anything with more than three segments, for example "a/b/1/2", is rejected.
            throw new RuntimeException(
                    "Invalid id. Must be in the form of {resource_type}/{id}/{version} or {id}/{version}");
        }
    }

    /**
     * A standard Integer argument constructor, that accepts an id and initializes the inner id field.
     *
     * @param id    An Integer representing an id.
     */
    protected VersionedID(final int id) {
        // version stays null here, so getPathForRetrieve gives "5/null" for id 5.
        this.id = id;
    }

    /**
     * A standard Integer/Short argument constructor, that accepts an id and a version and initializes the inner id/version fields.
     *
     * @param id        An Integer representing an id.
     * @param version   A Short representing a version.
     */
    public VersionedID(final int id, final short version) {
        this.id = id;
        this.version = version;
    }

    /**
     * Returns the id of this instance.
     *
     * @return  An {@link Integer} representing an id.
     */
    public Integer getID() {
        return id;
    }

    /**
     * Returns the version of this instance.
     *
     * @return  A {@link Short} representing a version number.
     */
    public Short getVersion() {
        return version;
    }

    /**
     * Returns the path needed to perform a Retrieve operation by id.
     * @return  A {@link String} represeting a path.
     */
    public String getPathForRetrieve() {
        return id + "/" + version;
    }

    /**
     * Returns the path needed to perform an Update operation by id.
     * @return  A {@link String} represeting a path.
     */
    public String getPathForUpdate() {
        // The update path is the id alone, with no version, for example "12".
        return id + "";
    }

    /**
     * Returns this instance as a {@link String} by wrapping the {@link #getPathForRetrieve()} method.
     * @return  A {@link String} represeting this instance.
     */
    @Override
    public String toString(){
        return this.getPathForRetrieve();
    }
}
