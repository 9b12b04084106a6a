package Application.View;

import Application.Controller.CL_Controller;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class CL_MouseAdapter
	extends MouseAdapter
{
	private CL_Controller m_controller = null;
	private JPopupMenu m_popup = null;

	// A tray icon is no Swing component: this invisible window under the pointer is the popup's
	// invoker while it is shown.
	private JDialog m_dlgInvoker = new JDialog();

	public CL_MouseAdapter(CL_Controller _controller, JPopupMenu _popup)
	{
		m_controller = _controller;
		m_popup = _popup;
		m_dlgInvoker.setUndecorated(true);
		m_dlgInvoker.setSize(1, 1);
		m_popup.addPopupMenuListener(new PopupMenuListener()
		{
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				m_dlgInvoker.setVisible(false);
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
	}

	public void mouseClicked(MouseEvent e)
	{
		if ((e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2))
		{
			m_controller.iconDoubleClick();
		}
	}

	public void mousePressed(MouseEvent e)
	{
		showPopup(e);
	}

	public void mouseReleased(MouseEvent e)
	{
		showPopup(e);
	}

	// The coordinates of a tray icon's mouse events are the screen's.
	private void showPopup(MouseEvent e)
	{
		if (e.isPopupTrigger())
		{
			m_dlgInvoker.setLocation(e.getX(), e.getY());
			m_dlgInvoker.setVisible(true);
			m_popup.show(m_dlgInvoker, 0, 0);
		}
	}
}
