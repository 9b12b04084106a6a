/*
 * Edits the scheduled AI request: its instruction text, its run interval, how long the answer
 * stays up, and whether to beep. The controls start from the saved settings, and OK writes all
 * four back before hiding. The options button opens the nested model and reference dialog, which
 * this dialog creates once and hands out through a getter. The getters reread the settings file on
 * each call, so they return what was last saved, not what is on screen.
 */
package Dialogs;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import IA.CL_AIOptionsDialog;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;

public class CL_IAProfilDialog
	extends JDialog
	implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private CL_AIOptionsDialog m_dlgAIOptions = new CL_AIOptionsDialog();

	/**
	 * Field initializers run before the constructor, so each control is filled from the settings
	 * when the dialog is built, not each time it is shown.
	 */
	private JTextArea m_txtText = new JTextArea(getText(), 6, 40);
	/**
	 * Allowed from 1 to 1440 in steps of 1; a saved value outside that range makes the model's
	 * constructor throw.
	 */
	private JSpinner m_spnExecuteTime = new JSpinner(new SpinnerNumberModel(getExecuteTime(), 1, 1440, 1));
	/**
	 * Same rule with a range of 1 to 999.
	 */
	private JSpinner m_spnDisplayTime = new JSpinner(new SpinnerNumberModel(getDisplayTime(), 1, 999, 1));
	private JCheckBox m_chkBeep = new JCheckBox(CL_Translations.translateByID(9, CL_Application.m_sLang), isBeep());
	private JButton m_btnOptions = new JButton(CL_Translations.translateByID(10, CL_Application.m_sLang));
	private JButton m_btnOK = new JButton(CL_Translations.translateByID(11, CL_Application.m_sLang));

	public CL_IAProfilDialog(CL_Controller _controller)
	{
		setTitle(CL_Translations.translateByID(12, CL_Application.m_sLang));

		// Two columns; the empty label places OK in the right-hand column of the last row.
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		panel.add(new JLabel(CL_Translations.translateByID(7, CL_Application.m_sLang)));
		panel.add(m_spnExecuteTime);
		panel.add(new JLabel(CL_Translations.translateByID(8, CL_Application.m_sLang)));
		panel.add(m_spnDisplayTime);
		panel.add(m_chkBeep);
		panel.add(m_btnOptions);
		panel.add(new JLabel());
		panel.add(m_btnOK);

		m_txtText.setLineWrap(true);
		add(new JLabel(CL_Translations.translateByID(6, CL_Application.m_sLang)), BorderLayout.NORTH);
		add(new JScrollPane(m_txtText), BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
		m_btnOptions.addActionListener(this);
		m_btnOK.addActionListener(this);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_btnOptions)
		{
			m_dlgAIOptions.setLocationRelativeTo(this);
			m_dlgAIOptions.setVisible(true);
		}
		else if (e.getSource() == m_btnOK)
		{
			// Each set rereads and rewrites the whole file, so these four writes happen one after
			// another.
			CL_Parameters.set("AI_TEXT", m_txtText.getText());
			CL_Parameters.set("AI_EXECUTE_TIME", m_spnExecuteTime.getValue().toString());
			CL_Parameters.set("AI_DISPLAY_TIME", m_spnDisplayTime.getValue().toString());
			CL_Parameters.set("AI_BEEP", String.valueOf(m_chkBeep.isSelected()));
			setVisible(false);
		}
	}

	public String getText()
	{
		return CL_Parameters.get("AI_TEXT");
	}

	public int getExecuteTime()
	{
		// Parses the saved interval, 60 when unset; a value that is not a number throws
		// NumberFormatException.
		return Integer.parseInt(CL_Parameters.get("AI_EXECUTE_TIME", "60"));
	}

	// 999 keeps the answer shown until the user closes it.
	public int getDisplayTime()
	{
		return Integer.parseInt(CL_Parameters.get("AI_DISPLAY_TIME", "30"));
	}

	public boolean isBeep()
	{
		// An unset key reads as empty, which parses to false; only "true", in any letter case,
		// gives true.
		return Boolean.parseBoolean(CL_Parameters.get("AI_BEEP"));
	}

	public CL_AIOptionsDialog getAIOptionsDialog()
	{
		return m_dlgAIOptions;
	}
}
