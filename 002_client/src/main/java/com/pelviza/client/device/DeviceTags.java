package com.pelviza.client.device;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Helper class to abstract adding,removing, and finding tags
 */
class DeviceTags {
    /**
     * A LinkedHashSet keeps insertion order for toString and ignores duplicate tags.
     */
    private Set<String> tags = new LinkedHashSet<String>();

    /**
     * Accepts a comma separated string of tags.
     * @param tagString A string with tags, separated by commas.  e.g., {cat,dim,dog}
     */
    DeviceTags(String tagString) {
        if (tagString != null) {
            // Splitting ",a,,b," and skipping empty pieces gives {a, b}, so the surrounding commas
            // are read back correctly; spaces are not trimmed.
            String[] array = tagString.split(",");
            for (String tag : array) {
                if (!tag.equals("")) { // Skip blank tags
                    tags.add(tag);
                }
            }
        }
    }

    /**
     * Adds a tag to the list if it doesn't exist already
     */
    void addTag(String tag) {
        tags.add(tag);
    }

    /**
     * Checks if the given tag exists.
     */
    boolean containsTag(String tag) {
        return tags.contains(tag);
    }

    /**
     * Removes the given tag if it exists.
     */
    boolean removeTag(String tag) {
        return tags.remove(tag);
    }

    Set<String> getSet() {
        // Returns the backing set itself, not a copy.
        return tags;
    }

    /**
     * If there are no tags, this returns an empty string.
     * Otherwise, this returns a comma deliminated list for
     * C2 Includes a comma before and a comma after
     */
    @Override
    public final String toString() {
        if (tags.size() == 0) {
            return "";
        } else {
            // Tags a and b give ",a,b,", while an empty set gives "" rather than ",".
            StringBuilder sb = new StringBuilder(",");
            for (String tag : tags) {
                sb.append(tag).append(",");
            }
            return sb.toString();
        }

    }
}
