/*
 * Passes straight to JOptionPane's modal message and confirm dialogs; the confirm returns the
 * chosen option's constant, or CLOSED_OPTION when the window is closed.
 */
package Util;

import java.awt.Component;

import javax.swing.JOptionPane;

public class CL_OptionPane
{
	public static void showMessageDialog(Component _parent, Object _message, String _sTitle, int _iMessageType)
	{
		JOptionPane.showMessageDialog(_parent, _message, _sTitle, _iMessageType);
	}

	public static int showConfirmDialog(Component _parent, Object _message, String _sTitle, int _iOptionType)
	{
		return JOptionPane.showConfirmDialog(_parent, _message, _sTitle, _iOptionType);
	}
}
