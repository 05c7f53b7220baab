package com.melvirex.net;

/**
 * 插件描述：名称、存放目录、优化目录、文件名、入口类、调试开关（"1" 为调试）
 */
public class PluginInfo {

	private String name;
	private String pluginDir;
	private String optimizedDir;
	private String fileName;
	private String className;
	private String debug;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPluginDir() {
		return pluginDir;
	}

	public void setPluginDir(String pluginDir) {
		this.pluginDir = pluginDir;
	}

	public String getOptimizedDir() {
		return optimizedDir;
	}

	public void setOptimizedDir(String optimizedDir) {
		this.optimizedDir = optimizedDir;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setDebug(String debug) {
		this.debug = debug;
	}

	public boolean isDebug() {
		// Only the exact string "1" turns debugging on; null, "" or "true" do not.
		return "1".equals(debug);
	}
}
