/*
 * Gson-filled record of one add-on with getters only. The list rows show title, and the download
 * screen shows name.
 */
package com.solmeren.aperture.addon.mcpe.pojos;

/**
 * One add-on of the config. Its image and file addresses go through KeyedUrlTransformer.
 */
public class ContentForMcpe {
	private String title;
	private String name;
	private String description;
	private String imageUrl;
	private String fileUrl;

	public String getTitle() {
		return title;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
