/*
 * Shows the given file chooser with a title, approve text and optional filter, and returns the
 * chosen file, or null if the user does not approve.
 */
package Util;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class CL_OptionOpenPane
{
	public static File showOpenDialogFile(Component _parent, JFileChooser _chooser, String _sTitle, String _sApproveButtonText, FileFilter _filter)
	{
		_chooser.setDialogTitle(_sTitle);
		// A null filter leaves the chooser's current filter in place.
		if (_filter != null)
		{
			_chooser.setFileFilter(_filter);
		}
		if (_chooser.showDialog(_parent, _sApproveButtonText) == JFileChooser.APPROVE_OPTION)
		{
			return _chooser.getSelectedFile();
		}
		return null;
	}
}
