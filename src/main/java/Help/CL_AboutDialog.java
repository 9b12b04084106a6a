/*
 * Stacks the program name in large type, a translated version line, a web address and a close
 * button in one column; the button only hides the dialog.
 */
package Help;

import Application.CL_Application;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class CL_AboutDialog
	extends JDialog
	implements CL_Constants, ActionListener
{
	private static final long serialVersionUID = 1L;

	public CL_AboutDialog()
	{
		// Implementing CL_Constants lets VERSION and the fonts be used here without a prefix.
		setTitle(CL_Translations.translateByID(5, CL_Application.m_sLang));
		// Zero rows means a single column with one row per component, all of equal height.
		setLayout(new GridLayout(0, 1, 5, 5));
		getRootPane().setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

		JLabel label = new JLabel("IACompanion", SwingConstants.CENTER);
		label.setFont(FONT_ARIAL_BOLD_48);
		add(label);
		add(new JLabel(CL_Translations.translateByID(17, CL_Application.m_sLang) + " " + VERSION, SwingConstants.CENTER));
		add(new JLabel("https://www.vendor.example/", SwingConstants.CENTER));

		JButton button = new JButton(CL_Translations.translateByID(18, CL_Application.m_sLang));
		button.addActionListener(this);
		add(button);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		// Hides rather than disposes, so the same instance can be shown again.
		setVisible(false);
	}
}
