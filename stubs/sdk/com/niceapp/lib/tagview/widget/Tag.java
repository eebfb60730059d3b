// Small working replacement for the TagListView widget library: one tag, its text and its look.
package com.niceapp.lib.tagview.widget;

/**
 * Holds a tag's id, title, check flags and look; TagListView reads the look fields directly.
 */
public class Tag {

	private int id;
	private String title;
	private boolean checked;
	private boolean canCheck;
	int textColor;
	int backgroundResId;
	/** sp */
	int textSize;
	/** dp */
	int padding;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isCanCheck() {
		return canCheck;
	}

	public void setCanCheck(boolean canCheck) {
		this.canCheck = canCheck;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}
}
