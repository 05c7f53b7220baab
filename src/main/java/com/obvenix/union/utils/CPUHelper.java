package com.obvenix.union.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU 信息：cpu0 的频率(kHz)取自其 cpufreq 文件，名字取自 /proc/cpuinfo；文件不存在时为 0 或 ""
 */
public class CPUHelper {
	/**
	 * The values in these files are in kHz; "1800000" is 1.8 GHz.
	 */
	private static final String CPU0_FREQ = "/sys/devices/system/cpu/cpu0/cpufreq/";

	public static int getMaxCpuFreq() {
		return readFreq(CPU0_FREQ + "cpuinfo_max_freq");
	}

	public static int getMinCpuFreq() {
		return readFreq(CPU0_FREQ + "cpuinfo_min_freq");
	}

	public static int getCurCpuFreq() {
		return readFreq(CPU0_FREQ + "scaling_cur_freq");
	}

	/**
	 * ARM kernels name the chip on the "Hardware" line, x86 ones on "model name"; the first of
	 * either wins.
	 */
	public static String getCpuName() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int colon = line.indexOf(':');
					// colon > 0 skips lines without a colon and lines that start with one.
					if (colon > 0) {
						String key = line.substring(0, colon).trim();
						if (key.equals("Hardware") || key.equals("model name")) {
							return line.substring(colon + 1).trim();
						}
					}
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
		}
		// Returned when the file can't be read or neither line is present.
		return "";
	}

	private static int readFreq(String path) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(path));
			try {
				// A missing file, an empty file, where readLine gives null, or text that is not a
				// number all end in the catch and give 0.
				return Integer.parseInt(reader.readLine().trim());
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return 0;
		}
	}
}
