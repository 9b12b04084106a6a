/*
 * Starts the program: loads the saved language code, GBR when unset, into a static that the
 * dialogs read when they translate, then creates the controller.
 */
package Application;

import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;

public class CL_Application
{
	public static String m_sLang = "GBR";
	public static CL_Controller m_controller = null;

	public static void main(String[] args)
	{
		m_sLang = CL_Parameters.get("LANG", "GBR");
		m_controller = new CL_Controller();
	}
}
