/*
 * Keeps settings as key-value pairs in a properties file in the working directory. Every get and
 * every set rereads the whole file, so a value written elsewhere is seen at once, and set writes
 * every key back. A read that fails yields an empty set, so callers get their defaults.
 */
package Application.Model;

import Util.CL_Path;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

public class CL_Parameters
{
	private static final Path m_path = Path.of(CL_Path.getDefault() + "iacompanion.properties");

	private static Properties load()
	{
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(m_path))
		{
			properties.load(reader);
		}
		catch (IOException e)
		{
		}
		// On a missing or unreadable file this is empty, never null.
		return properties;
	}

	public static String get(String _sKey)
	{
		// A missing key reads as the empty string.
		return get(_sKey, "");
	}

	/**
	 * Both get and set lock the class, so one set's read, change and write cannot interleave with
	 * another call in this process.
	 */
	public static synchronized String get(String _sKey, String _sDefault)
	{
		return load().getProperty(_sKey, _sDefault);
	}

	public static synchronized void set(String _sKey, String _sValue)
	{
		Properties properties = load();
		properties.setProperty(_sKey, _sValue);
		try (Writer writer = Files.newBufferedWriter(m_path))
		{
			properties.store(writer, null);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
}
