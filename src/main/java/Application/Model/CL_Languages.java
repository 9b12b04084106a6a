/*
 * Lists the language codes the program knows, each paired with the language's name as written in
 * that language.
 */
package Application.Model;

public enum CL_Languages
{
	DEU("Deutsch"), GBR("English"), ESP("Español"), FRA("Français"), ITA("Italiano"), NEE("Nederlands"), POL("Polski"), POR("Português"),
	ARA("العربية"), CHI("中文"), JAP("日本語"), GRE("Ελληνικά"), RUS("Русский"), SUE("Svenska"), COR("한국어");

	private final String m_sCountry;

	CL_Languages(String _sCountry)
	{
		m_sCountry = _sCountry;
	}

	public static CL_Languages selectByCode(String _sCode)
	{
		// Throws IllegalArgumentException when the code is not exactly one of the constant names;
		// the match is case-sensitive, so "gbr" fails.
		return valueOf(_sCode);
	}

	public String getCountry()
	{
		return m_sCountry;
	}
}
