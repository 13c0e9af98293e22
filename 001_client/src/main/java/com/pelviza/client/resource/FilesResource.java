package com.pelviza.client.resource;

/**
 * One file of the files web service: the fileset holding it, its name, size in bytes and content
 * type.
 */
public class FilesResource {

	private String fileset;
	private String name;
	private Long size;
	private String content_type;

	public String getFileset() {
		return fileset;
	}

	public void setFileset(String fileset) {
		this.fileset = fileset;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
}
