/*
 * Plain data holder for one speech role; TTSManager passes its fileName to native code when the
 * role is selected.
 */
package com.ellaza.mapdal;

public class TTSRoleDescription {
	public int language;
	public String name;
	public String fileName;
	public int priority;

	public TTSRoleDescription(int language, String name, String fileName,
			int priority) {
		super();
		this.language = language;
		this.name = name;
		this.fileName = fileName;
		this.priority = priority;
	}

}
