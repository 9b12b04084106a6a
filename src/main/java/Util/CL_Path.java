package Util;

import java.io.File;

public class CL_Path
{
	public static String getDefault()
	{
		// The working directory with a trailing separator, so a file name can be appended
		// directly.
		return System.getProperty("user.dir") + File.separator;
	}
}
