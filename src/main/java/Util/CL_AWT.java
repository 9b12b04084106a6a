/*
 * Builds menus, menu items and labels preset with the shared 13-point plain font and wired to the
 * given listener, so every menu uses the same look.
 */
package Util;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;

public class CL_AWT
{
	public static JMenu createMenu(String _sText)
	{
		JMenu menu = new JMenu(_sText);
		menu.setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
		return menu;
	}

	public static JMenuItem createMenuItem(ActionListener _listener, String _sText)
	{
		JMenuItem item = new JMenuItem(_sText);
		item.setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
		item.addActionListener(_listener);
		return item;
	}

	public static JMenuItem createMenuItemB(ActionListener _listener, String _sText)
	{
		JMenuItem item = createMenuItem(_listener, _sText);
		// Derives a bold copy of the item's own font, keeping the face and 13-point size just set.
		item.setFont(item.getFont().deriveFont(Font.BOLD));
		return item;
	}

	// The listener is added after the initial selection, so it hears only the user's choices.
	public static JRadioButtonMenuItem createRadioButtonMenuItem(ItemListener _listener, String _sText, boolean _bSelected)
	{
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(_sText, _bSelected);
		item.setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
		item.addItemListener(_listener);
		return item;
	}

	/**
	 * Sets no font, so the look and feel's default applies, unlike the menu helpers.
	 */
	public static JLabel createLabel(String _sText)
	{
		return new JLabel(_sText);
	}

	public static JLabel createLabel(Font _font, Color _color, int _iWidth, int _iHeight, int _iHorizontalAlignment, String _sText)
	{
		JLabel label = new JLabel(_sText, _iHorizontalAlignment);
		label.setFont(_font);
		label.setForeground(_color);
		// The preferred size fixes the label's layout size whatever the length of its text.
		label.setPreferredSize(new Dimension(_iWidth, _iHeight));
		return label;
	}
}
