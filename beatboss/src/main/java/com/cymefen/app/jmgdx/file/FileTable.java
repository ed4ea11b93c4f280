package com.cymefen.app.jmgdx.file;

/**
 * 资源表中的一项: 序号和文件名。
 * An entry of a resource table; subclasses declare their entries as constants.
 */
public class FileTable {
	private int index;
	private String name;

	public FileTable(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return getClass().getSimpleName() + "[" + index + "] " + name;
	}
}
