/*
 * Lets the user pick an AI model from a fixed list and enter a reference string, saving both on
 * OK, and shows a usage count set from outside. The model is saved as its position in the list.
 * The is... methods each compare that saved index with one fixed number and reread the settings on
 * every call, so they follow the last OK, not the combo box on screen.
 */
package IA;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class CL_AIOptionsDialog
	extends JDialog
	implements ActionListener
{
	private static final long serialVersionUID = 1L;

	// In the order the controller asks about them; the saved AI_MODEL is an index in it.
	private static final String[] MODELS = {"Claude Opus", "Claude Sonnet", "Claude Haiku", "DeepSeek Chat", "DeepSeek Reasoner", "Gemini Flash", "Gemini Flash-Lite", "Gemini Pro", "Grok", "Grok Mini", "Grok Mini Fast", "Mistral Small", "Mistral Medium", "Mistral Large", "OpenAI GPT-X Turbo", "OpenAI GPT-X", "OpenAI oX mini", "OpenAI oX nano", "OpenAI oX", "OpenAI oX pro"};

	private JComboBox<String> m_cboModel = new JComboBox<>(MODELS);
	private JTextField m_txtESREF = new JTextField(getESREf(), 20);
	private JLabel m_lblCount = new JLabel();
	private JButton m_btnOK = new JButton(CL_Translations.translateByID(11, CL_Application.m_sLang));

	public CL_AIOptionsDialog()
	{
		setTitle(CL_Translations.translateByID(10, CL_Application.m_sLang));
		setLayout(new GridLayout(0, 2, 5, 5));
		// With no saved model the default -1 clears the selection; a saved index past the end of
		// the list makes this throw IllegalArgumentException.
		m_cboModel.setSelectedIndex(Integer.parseInt(CL_Parameters.get("AI_MODEL", "-1")));
		add(new JLabel(CL_Translations.translateByID(13, CL_Application.m_sLang)));
		add(m_cboModel);
		add(new JLabel(CL_Translations.translateByID(14, CL_Application.m_sLang)));
		add(m_txtESREF);
		add(new JLabel(CL_Translations.translateByID(15, CL_Application.m_sLang)));
		add(m_lblCount);
		add(new JLabel());
		add(m_btnOK);
		m_btnOK.addActionListener(this);
		pack();
	}

	public void actionPerformed(ActionEvent e)
	{
		// With nothing selected this saves -1, which no is... method matches.
		CL_Parameters.set("AI_MODEL", String.valueOf(m_cboModel.getSelectedIndex()));
		// Trimmed, so spaces around the reference never reach the settings.
		CL_Parameters.set("ESREF", m_txtESREF.getText().trim());
		setVisible(false);
	}

	private boolean isModel(int _iIndex)
	{
		// Compares strings, so only the plain decimal form matches: a hand-edited "03" is not
		// model 3.
		return CL_Parameters.get("AI_MODEL").equals(String.valueOf(_iIndex));
	}

	public boolean isClaudeAIOpus()
	{
		// Index 0 is the first entry of MODELS; each following method checks the next index, in
		// list order, up to 19.
		return isModel(0);
	}

	public boolean isClaudeAISonnet()
	{
		return isModel(1);
	}

	public boolean isClaudeAIHaiku()
	{
		return isModel(2);
	}

	public boolean isDeepSeekChat()
	{
		return isModel(3);
	}

	public boolean isDeepSeekReasoner()
	{
		return isModel(4);
	}

	public boolean isGeminiFlash()
	{
		return isModel(5);
	}

	public boolean isGeminiFlashLite()
	{
		return isModel(6);
	}

	public boolean isGeminiPro()
	{
		return isModel(7);
	}

	public boolean isGrok()
	{
		return isModel(8);
	}

	public boolean isGrokMini()
	{
		return isModel(9);
	}

	public boolean isGrokMiniFast()
	{
		return isModel(10);
	}

	public boolean isMistralAISmall()
	{
		return isModel(11);
	}

	public boolean isMistralAIMedium()
	{
		return isModel(12);
	}

	public boolean isMistralAILarge()
	{
		return isModel(13);
	}

	public boolean isOpenAIGPTXTURBO()
	{
		return isModel(14);
	}

	public boolean isOpenAIGPTX()
	{
		return isModel(15);
	}

	public boolean isOpenAIOXMINI()
	{
		return isModel(16);
	}

	public boolean isOpenAIOXNANO()
	{
		return isModel(17);
	}

	public boolean isOpenAIOX()
	{
		return isModel(18);
	}

	public boolean isOpenAIOXPRO()
	{
		return isModel(19);
	}

	public String getESREf()
	{
		// The reference as saved, empty when unset.
		return CL_Parameters.get("ESREF");
	}

	public void setCount(String _sCount)
	{
		// Can be called off the event thread, because the label change is queued onto it.
		SwingUtilities.invokeLater(() -> m_lblCount.setText(_sCount));
	}
}
