package Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

public class CL_AWT2
{
	public static JLabel createLabel(Font _font, Color _color, int _iWidth, int _iHeight, int _iHorizontalAlignment, String _sText)
	{
		JLabel label = new JLabel(_sText, _iHorizontalAlignment);
		label.setFont(_font);
		label.setForeground(_color);
		label.setPreferredSize(new Dimension(_iWidth, _iHeight));
		return label;
	}
}
