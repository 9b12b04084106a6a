/*
 * Loads a tab-separated table of interface texts from the class's resource folder once, when the
 * class is first used, and looks a text up by numeric id and language code.
 */
package Application.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CL_Translations
{
	private static List<String> m_codes = null;
	private static final Map<Integer, String[]> m_texts = new HashMap<>();

	// One row an id, one column a language, the first row naming the columns.
	static
	{
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(CL_Translations.class.getResourceAsStream("translations.tsv"), StandardCharsets.UTF_8)))
		{
			// The header row's cells give each code's column index, and the data rows use the same
			// columns, so one indexOf serves every row.
			m_codes = Arrays.asList(reader.readLine().split("\t"));
			for (String sLine = reader.readLine(); sLine != null; sLine = reader.readLine())
			{
				String[] texts = sLine.split("\t");
				// Column 0 holds the id; a repeated id replaces the earlier row.
				m_texts.put(Integer.valueOf(texts[0]), texts);
			}
		}
		catch (IOException e)
		{
			// A failed read makes class initialization fail, so every later use of the class fails
			// as well.
			throw new UncheckedIOException(e);
		}
	}

	public static String translateByID(int _iID, String _sCode)
	{
		// The id must be a row and the code a header cell; with a header of id, DEU, GBR, the code
		// GBR picks index 2 of the id's row.
		return m_texts.get(_iID)[m_codes.indexOf(_sCode)];
	}
}
