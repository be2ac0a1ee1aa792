/*
 * Plain mutable pair of a title and an image name with no checks; the image setter is named
 * setImage while its getter is getImageName.
 */
package com.tordabex.treasuremap.model;

/**
 * One row of the stage list: a title "part one / part two" and an image file under assets/img/.
 */
public class GalleryItem {

	private String title;
	private String imageName;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImage(String imageName) {
		this.imageName = imageName;
	}
}
