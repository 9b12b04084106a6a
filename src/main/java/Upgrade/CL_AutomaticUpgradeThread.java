/*
 * Checks in the background whether the version published at the configured URL is newer than this
 * build's, and tells the user. The constructor starts the thread, so creating the object is
 * enough. The network step only sets two locals; the dialog step then picks a confirm dialog, an
 * information message or nothing.
 */
package Upgrade;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Util.CL_AWT;
import Util.CL_OptionPane;

import java.awt.Desktop;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import javax.swing.JOptionPane;

public class CL_AutomaticUpgradeThread
	extends Thread
	implements CL_Constants
{
	private boolean m_bAutomatic = false;

	/**
	 * Starts the check. An automatic one speaks only of a newer version; one the user asked for
	 * always answers.
	 */
	public CL_AutomaticUpgradeThread(boolean _bAutomatic)
	{
		m_bAutomatic = _bAutomatic;
		// The flag is assigned before start, so run always sees it.
		start();
	}

	public void run()
	{
		String sLastVersion = "";
		boolean bNewer = false;
		try
		{
			// A failed request or a status other than 200 leaves sLastVersion empty and bNewer
			// false.
			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(CL_Parameters.get("URL_VERSION", "https://www.vendor.example/version"))).build(), HttpResponse.BodyHandlers.ofString());
			if (response.statusCode() == 200)
			{
				String sBody = response.body().trim();
				// Splits the trimmed body on dots; a part that is not an integer throws here,
				// before sLastVersion is set, so the reply counts as none.
				bNewer = isNewer(sBody.split("\\."), VERSION.split("\\."));
				sLastVersion = sBody;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		try
		{
			if (bNewer)
			{
				// Yes opens the download page for the current language, but only where the desktop
				// can browse; the translated text is a format that receives the new version.
				if ((CL_OptionPane.showConfirmDialog(null, CL_AWT.createLabel(String.format(CL_Translations.translateByID(19, CL_Application.m_sLang), sLastVersion)), "IACompanion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) && (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)))
				{
					Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
				}
			}
			else if (!m_bAutomatic)
			{
				// Id 21 when no version was read, 20 when one was read but is not newer.
				CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(sLastVersion.equals("") ? 21 : 20, CL_Application.m_sLang)), "IACompanion", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Compares the dotted numbers part by part; a missing part counts as 0.
	private static boolean isNewer(String[] _last, String[] _version)
	{
		// For example "2" against "1.9" gives 2 - 1 = 1 at the first part, so newer; "1.0" against
		// "1" stays equal to the end and gives false.
		for (int i = 0; i < Math.max(_last.length, _version.length); i++)
		{
			int iDifference = (i < _last.length ? Integer.parseInt(_last[i]) : 0) - (i < _version.length ? Integer.parseInt(_version[i]) : 0);
			if (iDifference != 0)
			{
				return iDifference > 0;
			}
		}
		return false;
	}
}
