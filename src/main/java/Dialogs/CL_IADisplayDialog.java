/*
 * Shows an answer in a scrolling read-only editor; text changes, showing and hiding are queued, so
 * they run in the order called, after the caller has returned.
 */
package Dialogs;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

// Called from the controller's threads: each change is made on the event thread.
public class CL_IADisplayDialog
	extends JDialog
{
	private static final long serialVersionUID = 1L;

	private JEditorPane m_editor = new JEditorPane();

	public CL_IADisplayDialog()
	{
		setTitle("IACompanion");
		m_editor.setEditable(false);
		add(new JScrollPane(m_editor));
		setSize(500, 350);
	}

	public void setText(String _sText)
	{
		SwingUtilities.invokeLater(() ->
		{
			// Any '<' makes the text render as HTML; the type is set before the text so the
			// matching editor kit parses it.
			m_editor.setContentType(_sText.contains("<") ? "text/html" : "text/plain");
			m_editor.setText(_sText);
			// Scrolls back to the top for each new text.
			m_editor.setCaretPosition(0);
		});
	}

	public void setDialogVisible()
	{
		SwingUtilities.invokeLater(() ->
		{
			// Centers on the screen each time it is shown.
			setLocationRelativeTo(null);
			setVisible(true);
		});
	}

	public void setDialogUnvisible()
	{
		SwingUtilities.invokeLater(() -> setVisible(false));
	}
}
