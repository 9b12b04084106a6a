/*
 * Runs a system-tray companion: the constructor builds a popup menu of language, help, profile and
 * external-tool entries on a tray icon, then initialize() starts a scheduling thread that sends
 * the profile dialog's text as a request every getExecuteTime() minutes. Menu clicks reach
 * actionPerformed and language choices reach itemStateChanged, which store settings through
 * CL_Parameters or open dialogs, browser pages and separate Java processes. Each request,
 * scheduled or manual through aiApply(String), runs on a CL_AIThread while a modal "AI ..." box is
 * shown; the thread picks a model key from the options dialog, calls AI(), puts the answer into
 * the display dialog and may start a CL_ThreadDisplayTimer to hide it later. The threads share the
 * volatile m_isAlive flag and the latest-timer fields, so clearing the flag stops the cycle, and a
 * manual request restarts it once its answer is in.
 */
package Application.Controller;

import Application.CL_Application;
import Application.Model.CL_Languages;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;
import Application.View.CL_MouseAdapter;

import Constants.CL_Constants;

import Dialogs.CL_IADisplayDialog;
import Dialogs.CL_IAProfilDialog;

import Help.CL_AboutDialog;

import IA.CL_AI;
import IA.CL_AITXTDialog;

import Upgrade.CL_AutomaticUpgradeThread;

import Util.CL_AWT;
import Util.CL_OptionOpenPane;
import Util.CL_OptionPane;
import Util.CL_Path;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class CL_Controller
	extends JFrame
	implements CL_Constants, ActionListener, ItemListener
{
	private static final long serialVersionUID = 1756013282490261187L;
	
	/**
	 * Loaded from the Images folder under CL_Path.getDefault() and used for the tray icon, while
	 * the constructor gives the frame itself a different image.
	 */
	final Image icon = Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/iacompanion.gif");
	
	/**
	 * Tray entry that carries the popup menu; the constructor creates it and hands mouse input to
	 * CL_MouseAdapter.
	 */
	public TrayIcon m_trayIcon = null;
	public CL_AboutDialog m_dlgAbout = null;
	
	/**
	 * Shown by iconDoubleClick().
	 */
	public CL_AITXTDialog m_AITXTDlg = null;
	/**
	 * Source of the scheduled request text, the model options, the beep, execute and display
	 * times; the constructor must create it before initialize() runs, since the first scheduled
	 * request reads it at once.
	 */
	public CL_IAProfilDialog m_AIProfilDlg = null;
	/**
	 * Receives each answer text and is shown by the request thread and hidden by the display
	 * timer.
	 */
	public CL_IADisplayDialog	m_dlgAIDisplayDlg = null;
	
	/**
	 * One radio item per language code; the constructor puts all fifteen into one ButtonGroup, and
	 * itemStateChanged maps each back to its code.
	 */
	public JRadioButtonMenuItem m_mnuItemFrench = null;
	public JRadioButtonMenuItem m_mnuItemEnglish = null;
	public JRadioButtonMenuItem m_mnuItemGerman = null;
	public JRadioButtonMenuItem m_mnuItemItalien = null;
	public JRadioButtonMenuItem m_mnuItemNeerlandais = null;
	public JRadioButtonMenuItem m_mnuItemEspagnol = null;
	public JRadioButtonMenuItem m_mnuItemPortugais = null;
	public JRadioButtonMenuItem m_mnuItemPolonais = null;
	public JRadioButtonMenuItem m_mnuItemArabe = null;
	public JRadioButtonMenuItem m_mnuItemChinois = null;
	public JRadioButtonMenuItem m_mnuItemJaponais = null;
	public JRadioButtonMenuItem m_mnuItemGrec = null;
	public JRadioButtonMenuItem m_mnuItemRusse = null;
	public JRadioButtonMenuItem m_mnuItemSuedois = null;
	public JRadioButtonMenuItem m_mnuItemCoreen = null;
	
	/**
	 * Opens the profile dialog; it is built with createMenuItemB, unlike the other items.
	 */
	public JMenuItem m_mnuItemAIProfil = null;
	public JMenu m_mnuItemFormat = null;
	public JMenu m_mnuItemLang = null;
	public JMenuItem m_mnuItemExit = null;
	public JMenuItem m_mnuItemHelp = null;
	public JMenuItem m_mnuItemAbout = null;
	public JMenuItem m_mnuItemEuropeSoftwares = null;
	public JMenuItem m_mnuItemLastVersion = null;

	/**
	 * Submenu holding the two external-tool launchers and the entry that clears their stored
	 * paths.
	 */
	public JMenu m_mnuItemIA = null;
	public JMenuItem m_mnuItemIAAssistant = null;
	public JMenuItem m_mnuItemIAVisio = null;
	public JMenuItem m_mnuItemInitIA = null;
	
	/**
	 * Shared run flag for CL_ThreadExecuteTimer, CL_ThreadDisplayTimer and CL_AIThread. Only
	 * initialize() sets it to true; aiApply(String) and reset() clear it.
	 */
	private volatile Boolean m_isAlive = false;

	// The latest timer of each kind; an earlier one ends at its next check without acting.
	private volatile CL_ThreadExecuteTimer m_threadExecuteTimer = null;
	private volatile CL_ThreadDisplayTimer m_threadDisplayTimer = null;

	/**
	 * Box with the "AI ..." label shown while a request runs; startAIThread shows it and
	 * CL_AIThread.run hides it.
	 */
	private JDialog m_dlg = null;

	/**
	 * Menus are labelled in the language CL_Application.m_sLang holds at construction, so a later
	 * language choice does not relabel them; initialize() comes last because its thread sends a
	 * request at once and needs the dialogs built above.
	 */
	public CL_Controller()
	{
		super();
		
		setFont(CL_Constants.FONT_ARIAL_PLAIN_13);
		setIconImage(Toolkit.getDefaultToolkit().getImage(CL_Path.getDefault() + "Images/splashimage.gif"));

		m_AIProfilDlg = new CL_IAProfilDialog(this);
		m_AITXTDlg = new CL_AITXTDialog(this);
		
		m_dlgAIDisplayDlg = new CL_IADisplayDialog();
		m_dlgAbout = new CL_AboutDialog();
		
		// Built once and reused by every request; being modal, its setVisible(true) blocks the
		// event it is called from until the request thread hides it.
		m_dlg = new JDialog();
		m_dlg.setUndecorated(true);
		m_dlg.setModal(true);
		m_dlg.getContentPane().add(CL_AWT.createLabel(FONT_ARIAL_BOLD_48, Color.BLACK, 100, 50, SwingConstants.CENTER, "AI ..."));
		m_dlg.setResizable(false);
		// pack() sizes the box to its label, and setResizable(false) keeps that size.
		m_dlg.pack();

		// Each item is labelled with the country name CL_Languages gives for its code, and only
		// the item matching the current code starts selected; with a code matching none of these
		// fifteen, no item is selected.
		m_mnuItemGerman = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("DEU").getCountry(), CL_Application.m_sLang.equals("DEU"));
		m_mnuItemEnglish = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("GBR").getCountry(), CL_Application.m_sLang.equals("GBR"));
		m_mnuItemEspagnol = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("ESP").getCountry(), CL_Application.m_sLang.equals("ESP"));
		m_mnuItemFrench = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("FRA").getCountry(), CL_Application.m_sLang.equals("FRA"));
		m_mnuItemItalien = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("ITA").getCountry(), CL_Application.m_sLang.equals("ITA"));
		m_mnuItemNeerlandais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("NEE").getCountry(), CL_Application.m_sLang.equals("NEE"));
		m_mnuItemPolonais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("POL").getCountry(), CL_Application.m_sLang.equals("POL"));
		m_mnuItemPortugais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("POR").getCountry(), CL_Application.m_sLang.equals("POR"));
		m_mnuItemArabe = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("ARA").getCountry(), CL_Application.m_sLang.equals("ARA"));
		m_mnuItemChinois = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("CHI").getCountry(), CL_Application.m_sLang.equals("CHI"));
		m_mnuItemJaponais = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("JAP").getCountry(), CL_Application.m_sLang.equals("JAP"));
		m_mnuItemGrec = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("GRE").getCountry(), CL_Application.m_sLang.equals("GRE"));
		m_mnuItemRusse = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("RUS").getCountry(), CL_Application.m_sLang.equals("RUS"));
		m_mnuItemSuedois = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("SUE").getCountry(), CL_Application.m_sLang.equals("SUE"));
		m_mnuItemCoreen = CL_AWT.createRadioButtonMenuItem(this, CL_Languages.selectByCode("COR").getCountry(), CL_Application.m_sLang.equals("COR"));
		
		m_mnuItemLang = CL_AWT.createMenu(CL_Translations.translateByID(2,CL_Application.m_sLang));
		m_mnuItemLang.add(m_mnuItemGerman);
		m_mnuItemLang.add(m_mnuItemEnglish);
		m_mnuItemLang.add(m_mnuItemEspagnol);
		m_mnuItemLang.add(m_mnuItemFrench);
		m_mnuItemLang.add(m_mnuItemItalien);		
		m_mnuItemLang.add(m_mnuItemNeerlandais);
		m_mnuItemLang.add(m_mnuItemPolonais);
		m_mnuItemLang.add(m_mnuItemPortugais);		
		m_mnuItemLang.add(m_mnuItemArabe);					
		m_mnuItemLang.add(m_mnuItemChinois);
		m_mnuItemLang.add(m_mnuItemJaponais);
		m_mnuItemLang.add(m_mnuItemGrec);
		m_mnuItemLang.add(m_mnuItemRusse);
		m_mnuItemLang.add(m_mnuItemSuedois);
		m_mnuItemLang.add(m_mnuItemCoreen);

		// The group lets only one language be selected; choosing one deselects the previous item,
		// whose DESELECTED event itemStateChanged ignores.
		ButtonGroup bg4 = new ButtonGroup();
		bg4.add(m_mnuItemGerman);
		bg4.add(m_mnuItemEnglish);
		bg4.add(m_mnuItemEspagnol);
		bg4.add(m_mnuItemFrench);
		bg4.add(m_mnuItemItalien);
		bg4.add(m_mnuItemNeerlandais);
		bg4.add(m_mnuItemPolonais);
		bg4.add(m_mnuItemPortugais);
		bg4.add(m_mnuItemArabe);					
		bg4.add(m_mnuItemChinois);
		bg4.add(m_mnuItemJaponais);
		bg4.add(m_mnuItemGrec);
		bg4.add(m_mnuItemRusse);
		bg4.add(m_mnuItemSuedois);
		bg4.add(m_mnuItemCoreen);

		// Labels come from CL_Translations by fixed ID in the current language; one entry is
		// labelled with a web address instead.
		m_mnuItemExit = CL_AWT.createMenuItem(this, CL_Translations.translateByID(1,CL_Application.m_sLang));
		m_mnuItemHelp = CL_AWT.createMenuItem(this, CL_Translations.translateByID(3,CL_Application.m_sLang));
		m_mnuItemAbout = CL_AWT.createMenuItem(this, CL_Translations.translateByID(5,CL_Application.m_sLang));
		m_mnuItemEuropeSoftwares = CL_AWT.createMenuItem(this, "https://www.vendor.example/");
		m_mnuItemLastVersion = CL_AWT.createMenuItem(this, CL_Translations.translateByID(24,CL_Application.m_sLang));
		
		m_mnuItemAIProfil = CL_AWT.createMenuItemB(this, CL_Translations.translateByID(12, CL_Application.m_sLang));
		
		m_mnuItemIA = CL_AWT.createMenu(CL_Translations.translateByID(31,CL_Application.m_sLang));
		// These two items keep fixed labels that are not translated.
		m_mnuItemIAAssistant = CL_AWT.createMenuItem(this, "IAAssistant");
		m_mnuItemIAVisio = CL_AWT.createMenuItem(this, "IAVisio");
		m_mnuItemInitIA = CL_AWT.createMenuItem(this, CL_Translations.translateByID(34,CL_Application.m_sLang));
		m_mnuItemIA.add(m_mnuItemIAAssistant);
		m_mnuItemIA.add(m_mnuItemIAVisio);
		m_mnuItemIA.addSeparator();
		m_mnuItemIA.add(m_mnuItemInitIA);
		
		JPopupMenu popup = new JPopupMenu();
		popup.add(m_mnuItemAIProfil);
		popup.addSeparator();
		popup.add(m_mnuItemIA);
		popup.addSeparator();
		popup.add(m_mnuItemHelp);
		popup.add(m_mnuItemLang);
		popup.add(m_mnuItemAbout);
		popup.addSeparator();
		popup.add(m_mnuItemLastVersion);
		popup.addSeparator();
		popup.add(m_mnuItemEuropeSoftwares);
		popup.addSeparator();
		popup.add(m_mnuItemExit);
		
		// Empty tooltip and no AWT popup; the Swing popup goes to CL_MouseAdapter together with
		// this controller, and setImageAutoSize scales the image to the tray's size.
		m_trayIcon = new TrayIcon(icon, "", null);
		m_trayIcon.setImageAutoSize(true);
		m_trayIcon.addMouseListener(new CL_MouseAdapter(this, popup));
		
		// If the tray rejects the icon with an AWTException, the user is told, and the application
		// continues without a tray entry, and so without this popup menu.
		try
		{
			SystemTray tray = SystemTray.getSystemTray();
			tray.add(m_trayIcon);
		}
		catch (AWTException e)
		{
			CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(e.getMessage()), "IACompanion", JOptionPane.ERROR_MESSAGE);
		}
		
		// Starts the first scheduling thread, whose loop sends a request before its first wait.
		initialize();
	}
	
	/**
	 * Starts a new scheduling thread each time it is called; an earlier one then ends.
	 */
	public void initialize()
	{
		// The flag must be true before start(), since the new thread's loop tests it first and
		// would otherwise exit at once; replacing the field makes an older timer end without
		// sending another request.
		m_isAlive = true;
		m_threadExecuteTimer = new CL_ThreadExecuteTimer();
		m_threadExecuteTimer.start();
	}
	
	public void iconDoubleClick()
	{
		m_AITXTDlg.setLocationRelativeTo(null);
		m_AITXTDlg.setVisible(true);
	}
	
	/**
	 * Dispatches on the event source by identity; a source matching none of these items is
	 * ignored, and language radio items are handled in itemStateChanged.
	 */
	public void actionPerformed(ActionEvent e)
	{

		if (e.getSource() == m_mnuItemExit)
		{
			// Ends the JVM at once, taking the timer and request threads with it.
			System.exit(0);
		}
		else if (e.getSource() == m_mnuItemHelp)
		{
			// Without BROWSE support nothing happens; the current language code is appended as a
			// query value, and a browser failure is only printed to the error stream.
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				try
				{
					Desktop.getDesktop().browse(new URI("https://help.vendor.example/default.aspx?SOFTWARE=IC0&LANGUAGE=" + CL_Application.m_sLang));
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				catch (URISyntaxException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		else if (e.getSource() == m_mnuItemEuropeSoftwares)
		{
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			{
				try
				{
					Desktop.getDesktop().browse(new URI("https://www.vendor.example/default.aspx?LANGUAGE=" + CL_Application.m_sLang));
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				catch (URISyntaxException e1)
				{
					e1.printStackTrace();
				}
			}
		}
		else if (e.getSource() == m_mnuItemAbout)
		{
			m_dlgAbout.setLocationRelativeTo(null);
			m_dlgAbout.setVisible(true);
		}
		else if (e.getSource() == m_mnuItemLastVersion)
		{
			// The instance is not stored, so nothing here waits on or cancels it.
			new CL_AutomaticUpgradeThread(false);
		}
		else if (e.getSource() == m_mnuItemInitIA)
		{
			// Any answer but yes leaves both paths untouched.
			if (CL_OptionPane.showConfirmDialog(null, CL_Translations.translateByID(35, CL_Application.m_sLang), "IACompanion", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// Empty paths make the next click on either tool run the locate-and-store branch
				// again.
				CL_Parameters.set("PATH_IAASSISTANT", "");
				CL_Parameters.set("PATH_IAVISIO", "");
			}		
		}
		else if (e.getSource() == m_mnuItemIAAssistant)
		{
			// A stored path is used directly; the error message appears only when the java process
			// itself cannot be started, so a jar that has since moved produces no message here.
			if (!CL_Parameters.get("PATH_IAASSISTANT").equals(""))
			{
				try
				{
					// Launches a separate JVM with the jar, passing the jar's folder as its only
					// argument. The process is not waited for, and writes to this program's console.
					new ProcessBuilder("java", "-jar", CL_Parameters.get("PATH_IAASSISTANT"), new File(CL_Parameters.get("PATH_IAASSISTANT")).getParent()).inheritIO().start();
				} 
				catch (Exception e1)
				{
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(32, CL_Application.m_sLang) + " (" + CL_Parameters.get("PATH_IAASSISTANT") + ")"), "IACompanion", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				// With no stored path, the download page is opened first, and the file chooser is
				// shown even when no browser could be opened.
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				{
					try
					{
						Desktop.getDesktop().browse(new URI("https://www.vendor.example/free-software-windows-macintosh-linux-solaris-iaassistant/iaassistant.aspx?LANGUAGE=" + CL_Application.m_sLang));
					} 
					catch (URISyntaxException e1)
					{
						e1.printStackTrace();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
				
				File file = CL_OptionOpenPane.showOpenDialogFile(null, new JFileChooser(), CL_Translations.translateByID(33, CL_Application.m_sLang) + " [IAAssistant.jar]", CL_Translations.translateByID(39, CL_Application.m_sLang), null);
				// Only an existing file whose name, ignoring case, is iaassistant.jar is accepted;
				// IAAssistant.JAR passes, while IAAssistant-1.jar or a cancelled chooser leaves
				// the setting empty.
				if ((file != null) && (file.exists()) && (file.getName().toLowerCase().equals("iaassistant.jar")))
				{
					// The path is stored before the launch, so it is kept even when the launch
					// fails, and later clicks go straight to the first branch.
					CL_Parameters.set("PATH_IAASSISTANT", file.getPath());
					try
					{
						new ProcessBuilder("java", "-jar", CL_Parameters.get("PATH_IAASSISTANT"), new File(CL_Parameters.get("PATH_IAASSISTANT")).getParent()).inheritIO().start();
					}
					catch (Exception e1)
					{
						CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(32, CL_Application.m_sLang) + " (" + CL_Parameters.get("PATH_IAASSISTANT") + ")"), "IACompanion", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if (e.getSource() == m_mnuItemIAVisio)
		{
			// Same flow as the IAAssistant item, with the PATH_IAVISIO setting and the name
			// iavisio.jar.
			if (!CL_Parameters.get("PATH_IAVISIO").equals(""))
			{
				try
				{
					new ProcessBuilder("java", "-jar", CL_Parameters.get("PATH_IAVISIO"), new File(CL_Parameters.get("PATH_IAVISIO")).getParent()).inheritIO().start();
				} 
				catch (Exception e1)
				{
					CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(32, CL_Application.m_sLang) + " (" + CL_Parameters.get("PATH_IAVISIO") + ")"), "IACompanion", JOptionPane.ERROR_MESSAGE);
				}
			}
			else
			{
				if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				{
					try
					{
						Desktop.getDesktop().browse(new URI("https://www.vendor.example/free-software-windows-macintosh-linux-solaris-iaassistant/iaassistant.aspx?LANGUAGE=" + CL_Application.m_sLang));
					} 
					catch (URISyntaxException e1)
					{
						e1.printStackTrace();
					}
					catch (IOException e1)
					{
						e1.printStackTrace();
					}
				}
				
				File file = CL_OptionOpenPane.showOpenDialogFile(null, new JFileChooser(), CL_Translations.translateByID(33, CL_Application.m_sLang) + " [IAVisio.jar]", CL_Translations.translateByID(30, CL_Application.m_sLang), null);
				if ((file != null) && (file.exists()) && (file.getName().toLowerCase().equals("iavisio.jar")))
				{
					CL_Parameters.set("PATH_IAVISIO", file.getPath());
					try
					{
						new ProcessBuilder("java", "-jar", CL_Parameters.get("PATH_IAVISIO"), new File(CL_Parameters.get("PATH_IAVISIO")).getParent()).inheritIO().start();
					}
					catch (Exception e1)
					{
						CL_OptionPane.showMessageDialog(null, CL_AWT.createLabel(CL_Translations.translateByID(32, CL_Application.m_sLang) + " (" + CL_Parameters.get("PATH_IAVISIO") + ")"), "IACompanion", JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
		else if (e.getSource() == m_mnuItemAIProfil)
		{
			m_AIProfilDlg.setLocationRelativeTo(null);
			m_AIProfilDlg.setVisible(true);
		}
	}

	/**
	 * Reacts only to SELECTED events, storing the chosen code under LANG and confirming with a
	 * message; CL_Application.m_sLang is not changed here, so the message and the menus stay in
	 * the current language.
	 */
	public void itemStateChanged(ItemEvent e)
	{
		if (e.getStateChange() ==ItemEvent.SELECTED)
		{
			if (e.getSource() == m_mnuItemFrench)
			{
				CL_Parameters.set("LANG", "FRA");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion", JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemEnglish)
			{
				CL_Parameters.set("LANG", "GBR");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemGerman)
			{
				CL_Parameters.set("LANG", "DEU");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemItalien)
			{
				CL_Parameters.set("LANG", "ITA");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemNeerlandais)
			{
				CL_Parameters.set("LANG", "NEE");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemPortugais)
			{
				CL_Parameters.set("LANG", "POR");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemEspagnol)
			{
				CL_Parameters.set("LANG", "ESP");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemPolonais)
			{
				CL_Parameters.set("LANG", "POL");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemArabe)
			{
				CL_Parameters.set("LANG", "ARA");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemChinois)
			{
				CL_Parameters.set("LANG", "CHI");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemJaponais)
			{
				CL_Parameters.set("LANG", "JAP");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemGrec)
			{
				CL_Parameters.set("LANG", "GRE");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemRusse)
			{
				CL_Parameters.set("LANG", "RUS");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemSuedois)
			{
				CL_Parameters.set("LANG", "SUE");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
			else if (e.getSource() == m_mnuItemCoreen)
			{
				CL_Parameters.set("LANG", "COR");
				CL_OptionPane.showMessageDialog(CL_Application.m_controller, CL_AWT.createLabel(CL_Translations.translateByID(4, CL_Application.m_sLang)), "IACompanion",JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}
	
	/**
	 * Manual request for the given instruction text; it stops the scheduled cycle until this
	 * request has finished.
	 */
	public void aiApply(String _sAI)
	{
		// Clearing the flag first makes the running CL_ThreadExecuteTimer leave its wait within
		// about one second, and ends any CL_ThreadDisplayTimer loop. This request's CL_AIThread
		// then sees the flag cleared and calls initialize() to restart the cycle.
		m_isAlive = false;
		
		startAIThread(new CL_AIThread(_sAI, true));
	}
	
	/**
	 * Scheduled request, called by CL_ThreadExecuteTimer each period; it sends the profile
	 * dialog's current text and leaves m_isAlive as it is, so the cycle goes on.
	 */
	public void aiApply()
	{
		startAIThread(new CL_AIThread(m_AIProfilDlg.getText(), false));
	}

	// Shows the modal "AI ..." indicator and starts the request only once it is showing, so that
	// the request's end always hides it.
	private void startAIThread(CL_AIThread _thread)
	{
		// The outer invokeLater moves the work onto the event dispatch thread, so this can be
		// called from CL_ThreadExecuteTimer.
		SwingUtilities.invokeLater(() ->
		{
			// Queued before the modal setVisible call, which blocks this event while still
			// dispatching others, so the thread starts only once the box is up, and its
			// setVisible(false) ends that modal wait.
			SwingUtilities.invokeLater(_thread::start);
			m_dlg.setLocationRelativeTo(null);
			m_dlg.setVisible(true);
		});
	}

	/**
	 * One request: chooses a model key from the options dialog, sends the instruction through
	 * AI(), shows the answer, then hides the box, beeps, sets up display and may restart the
	 * cycle.
	 */
	class CL_AIThread
		extends Thread
	{
		/**
		 * Instruction text sent to the model.
		 */
		private String m_sAI = null;
		/**
		 * True only for aiApply(String) requests, which may restart the scheduled cycle.
		 */
		private boolean m_bRestart = false;
		
		public CL_AIThread(String _sAI, boolean _bRestart)
		{
			m_sAI = _sAI;
			m_bRestart = _bRestart;
		}

		@SuppressWarnings("deprecation")
		public void run()
		{
			String sAI = "";
			
			// Options are tested in this fixed order and the first one set decides the key; if
			// none is set, no request is sent and the display keeps its previous text, while the
			// steps after the chain still run.
			if (m_AIProfilDlg.getAIOptionsDialog().isClaudeAIOpus())
			{
				sAI = AI("CLAUDEAI_OPUS", m_sAI);
				if (!sAI.equals(""))
				{
					// Only the text between the first <body> and the first </body> is shown; for
					// "<html><body>Hi</body></html>" the start is 6 + 6 = 12 and the end 14,
					// giving "Hi".
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						// AI() returns NO_RESPONSE_IA for an empty answer, and that marker has no
						// body tags, so it is shown whole in place of the old text.
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isClaudeAISonnet())
			{
				sAI = AI("CLAUDEAI_SONNET", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isClaudeAIHaiku())
			{
				sAI = AI("CLAUDEAI_HAIKU", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isDeepSeekChat())
			{
				sAI = AI("DEEPSEEK_CHAT", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isDeepSeekReasoner())
			{
				sAI = AI("DEEPSEEK_REASONER", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isGeminiFlash())
			{
				sAI = AI("GEMINI_FLASH", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isGeminiFlashLite())
			{
				sAI = AI("GEMINI_FLASHLITE", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isGeminiPro())
			{
				sAI = AI("GEMINI_PRO", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isGrok())
			{
				sAI = AI("GROK", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isGrokMini())
			{
				sAI = AI("GROK_MINI", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isGrokMiniFast())
			{
				sAI = AI("GROK_MINIFAST", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isMistralAISmall())
			{
				sAI = AI("MISTRALAI_SMALL", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isMistralAIMedium())
			{
				sAI = AI("MISTRALAI_MEDIUM", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{

						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isMistralAILarge())
			{
				sAI = AI("MISTRALAI_LARGE", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isOpenAIGPTXTURBO())
			{
				sAI = AI("OPENAI_GPTXTURBO", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isOpenAIGPTX())
			{
				sAI = AI("OPENAI_GPTX", m_sAI);
				if (!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isOpenAIOXMINI())
			{
				sAI = AI("OPENAI_OXMINI", m_sAI);
				if(!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isOpenAIOXNANO())
			{
				sAI = AI("OPENAI_OXNANO", m_sAI);
				if(!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isOpenAIOX())
			{
				sAI = AI("OPENAI_OX", m_sAI);
				if(!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			else if (m_AIProfilDlg.getAIOptionsDialog().isOpenAIOXPRO())
			{
				sAI = AI("OPENAI_OXPRO", m_sAI);
				if(!sAI.equals(""))
				{
					if (sAI.contains("<body>") && sAI.contains("</body>"))
					{
						m_dlgAIDisplayDlg.setText(sAI.substring(sAI.indexOf("<body>") + 6, sAI.indexOf("</body>")));
					}
					else
					{
						m_dlgAIDisplayDlg.setText(sAI);
					}
				}
			}
			
			// Hides the box after whichever branch ran, or none, ending the modal wait started in
			// startAIThread.
			m_dlg.setVisible(false);
			
			if(m_AIProfilDlg.isBeep())
			{
				Toolkit.getDefaultToolkit().beep();
			}
			
			// An empty ESREF parameter opens the options dialog instead of showing the answer, and
			// no display timer is created.
			if (CL_Parameters.get("ESREF").equals(""))
			{
				m_AIProfilDlg.getAIOptionsDialog().setLocationRelativeTo(null);			
				m_AIProfilDlg.getAIOptionsDialog().setVisible(true);
			}
			else
			{
				m_dlgAIDisplayDlg.setDialogVisible();
				// The new timer is stored even when it is not started, so an older display timer
				// stops counting and no longer hides the dialog.
				m_threadDisplayTimer = new CL_ThreadDisplayTimer();
				// A display time of 999 keeps the answer up with no timer; any other value, for
				// example 30, hides it after about 30 seconds unless a stop or a newer answer
				// comes first.
				if (m_AIProfilDlg.getDisplayTime() != 999)
				{
					m_threadDisplayTimer.start();
				}
			}

			// When aiApply(String) has cleared m_isAlive, the scheduled cycle was stopped, so its
			// request restarts it here; a reset() stays. The new CL_ThreadExecuteTimer calls
			// aiApply() at once, so a manual request is followed straight away by a scheduled one.
			if (m_bRestart && !m_isAlive)
			{
				initialize();
			}
		}
	}
	
	/**
	 * Sends the instruction with the model key and the options dialog's getESREf() value, updates
	 * that dialog's count text, and returns the answer, or NO_RESPONSE_IA when the answer text is
	 * empty.
	 */
	private String AI(String _sAI, String _sInstructionAI)
	{
		CL_AI ai = new CL_AI();
		// Line feeds, tabs and carriage returns become spaces and " (HTML)" is appended, so "a\nb"
		// is sent as "a b (HTML)".
		ai.AIonLine("POST", _sAI, m_AIProfilDlg.getAIOptionsDialog().getESREf(), _sInstructionAI.replace("\n", " ").replace("\t", " ").replace("\r", " ") + " (HTML)");
		if (!ai.getResponseText().equals(""))
		{
			// The count is shown with the days left out of 365, for example "12 (200/365)", and
			// only changes when an answer arrives.
			m_AIProfilDlg.getAIOptionsDialog().setCount(ai.getCount() + " (" + ai.getDaysLeft() + "/365)");
			return ai.getResponseText();
		}
		return "NO_RESPONSE_IA";
	}

	/**
	 * Scheduling loop: sends a request at once, then waits getExecuteTime() minutes in one-second
	 * steps, repeating while m_isAlive is set and this thread is still the current timer.
	 */
	class CL_ThreadExecuteTimer
		extends Thread
	{		
        public void run()
        {
        	while(m_isAlive && (m_threadExecuteTimer == this))
        	{
        		if (m_isAlive)
        		{
        			aiApply();
        		}
        		
        		// With an execute time of 5 the loop runs up to 300 one-second sleeps; the limit
        		// is read on each pass, so a change in the profile dialog applies to the wait in
        		// progress, and with 0 the next request follows without a wait.
        		for(int i=0; i<m_AIProfilDlg.getExecuteTime()*60 && m_isAlive && (m_threadExecuteTimer == this); i++)
        		{
        			try
            		{
						// An interrupt is swallowed and the shortened step still counts; stopping
						// relies on the flag and identity checks, made at least once a second.
						Thread.sleep(1000);
					}
            		catch (Exception e1)
            		{	
					}
        		}
        	}
    	}
	}

	/**
	 * Waits up to getDisplayTime() seconds and then hides the answer, if this thread is still the
	 * current display timer.
	 */
	class CL_ThreadDisplayTimer
		extends Thread
	{		
        public void run()
        {
        	// If the flag is already clear when the thread starts, it neither waits nor hides, and
        	// the answer stays shown.
        	if (m_isAlive)
        	{
        		// Rechecks the time, the flag and the identity every second, so a stop or a newer
        		// timer ends the wait within about a second.
        		for(int i=0; i<m_AIProfilDlg.getDisplayTime() && m_isAlive && (m_threadDisplayTimer == this); i++)
        		{
        			try
            		{
						Thread.sleep(1000);
					}
            		catch (Exception e1)
            		{	
					}
        		}
        		// Reached both after the wait and when m_isAlive was cleared, so a stop also hides
        		// the displayed answer. A newer answer's timer leaves it to that timer.
        		if (m_threadDisplayTimer == this)
        		{
        			m_dlgAIDisplayDlg.setDialogUnvisible();
        		}
        	}
    	}
	}

	/**
	 * Stops the cycle: the execute timer leaves within about a second and a running display timer
	 * hides the answer; a manual request from aiApply(String), even one already running, still
	 * calls initialize() at its end and so restarts it.
	 */
	public void reset()
	{
		m_isAlive = false;
	}

	/**
	 * Returns the profile dialog, which supplies the text, timings and options for every request.
	 */
	public CL_IAProfilDialog getAIProfilDialog()
	{
		return m_AIProfilDlg;
	}

	/**
	 * Returns the dialog that iconDoubleClick() shows.
	 */
	public CL_AITXTDialog getAITXTDialog()
	{
		return m_AITXTDlg;
	}
}
