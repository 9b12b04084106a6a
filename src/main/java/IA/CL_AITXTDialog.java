/*
 * Takes a one-off instruction typed by the user, hands it to the controller when the button is
 * pressed, then hides; nothing here clears the text, so it is still there when the dialog is next
 * shown.
 */
package IA;

import Application.CL_Application;
import Application.Controller.CL_Controller;
import Application.Model.CL_Translations;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class CL_AITXTDialog
	extends JDialog
	implements ActionListener
{
	private static final long serialVersionUID = 1L;

	private CL_Controller m_controller = null;
	private JTextArea m_txtInstruction = new JTextArea(6, 40);
	private JButton m_btnSend = new JButton(CL_Translations.translateByID(16, CL_Application.m_sLang));

	public CL_AITXTDialog(CL_Controller _controller)
	{
		m_controller = _controller;
		setTitle(CL_Translations.translateByID(31, CL_Application.m_sLang));
		m_txtInstruction.setLineWrap(true);
		add(new JLabel(CL_Translations.translateByID(6, CL_Application.m_sLang)), BorderLayout.NORTH);
		add(new JScrollPane(m_txtInstruction), BorderLayout.CENTER);
		add(m_btnSend, BorderLayout.SOUTH);
		m_btnSend.addActionListener(this);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		// The text goes as typed, untrimmed, and the controller is called on the event thread
		// before the dialog hides.
		m_controller.aiApply(m_txtInstruction.getText());
		setVisible(false);
	}
}
