/*
 * Starts the whole program against a local HTTP server and drives it through its windows, checking
 * the language, saved paths, scheduled and one-off AI requests, and version checks. setUp rewrites
 * the settings file and points both URLs at the server; tearDown resets the controller, removes
 * its tray icon, disposes every window and stops the server. Swing state is read only on the event
 * thread through waitFor, which polls until a value is neither null nor false, and the 60-second
 * rule ends any wait that never succeeds.
 */
package Application.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Application.CL_Application;
import Application.Model.CL_Parameters;
import Application.Model.CL_Translations;

import Constants.CL_Constants;

import Dialogs.CL_IADisplayDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.SystemTray;
import java.awt.Window;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import stubs.VendorService;

public class CL_ControllerTest
{
	@Rule
	public Timeout m_timeout = Timeout.seconds(60);

	private HttpServer m_server = null;
	private CL_Controller m_controller = null;

	@Before
	public void setUp() throws Exception
	{
		// Served first, so the URLs written by serve point at this test's server before the
		// program starts.
		serve(CL_Constants.VERSION);
		// Blanked rather than removed, because CL_Parameters only writes values; an empty value
		// reads like an unset one wherever the default is empty.
		for (String sKey : new String[] {"ESREF", "AI_TEXT", "PATH_IAASSISTANT", "PATH_IAVISIO"})
		{
			CL_Parameters.set(sKey, "");
		}
		CL_Parameters.set("LANG", "GBR");
		CL_Parameters.set("AI_MODEL", "0");
		// The interval at the spinner's maximum of 1440 and a display time of 999, which keeps
		// answers up; tests that need other values set them before starting.
		CL_Parameters.set("AI_EXECUTE_TIME", "1440");
		CL_Parameters.set("AI_DISPLAY_TIME", "999");
	}

	@After
	public void tearDown() throws Exception
	{
		// Reset first, as the reset test checks that it stops the request cycle, then the windows
		// go.
		m_controller.reset();
		SystemTray.getSystemTray().remove(m_controller.m_trayIcon);
		// Disposed on the event thread and waited for, so the next test starts with no windows.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
		m_server.stop(0);
	}

	private void serve(String _sVersion) throws Exception
	{
		m_server = VendorService.start(0, _sVersion);
		// The server's real port is read back from its address to build both URLs.
		String sAddress = "http://127.0.0.1:" + m_server.getAddress().getPort();
		CL_Parameters.set("URL_AI", sAddress + "/ai");
		CL_Parameters.set("URL_VERSION", sAddress + "/version");
	}

	// Answers every AI request with the page after the delay, and counts the requests.
	private AtomicInteger answerWith(String _sPage, long _lDelay)
	{
		AtomicInteger requests = new AtomicInteger();
		// Adds a /page context to the running server and points URL_AI at it, so later AI requests
		// no longer reach /ai.
		m_server.createContext("/page", exchange ->
		{
			requests.incrementAndGet();
			try
			{
				// An interrupted sleep just answers early.
				Thread.sleep(_lDelay);
			}
			catch (InterruptedException e)
			{
			}
			VendorService.answer(exchange, 200, _sPage);
		});
		CL_Parameters.set("URL_AI", "http://127.0.0.1:" + m_server.getAddress().getPort() + "/page");
		return requests;
	}

	private static long threads(Class<?> _class)
	{
		// Counts live threads of the given class across the whole JVM, for example the
		// controller's timer threads.
		return Thread.getAllStackTraces().keySet().stream().filter(_class::isInstance).count();
	}

	private void start()
	{
		// Runs main on the test thread, so the controller is built the way a launch builds it.
		CL_Application.main(new String[0]);
		m_controller = CL_Application.m_controller;
	}

	private static <T> T waitFor(Callable<T> _value) throws Exception
	{
		while (true)
		{
			Object[] value = new Object[1];
			// Reads the value on the event thread; a checked exception from the callable is
			// rethrown wrapped in a RuntimeException.
			SwingUtilities.invokeAndWait(() ->
			{
				try
				{
					value[0] = _value.call();
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			});
			// Null and Boolean false mean not yet; anything else, true included, ends the wait and
			// is returned.
			if ((value[0] != null) && !value[0].equals(false))
			{
				@SuppressWarnings("unchecked")
				T result = (T)value[0];
				return result;
			}
			// 50 ms between polls.
			Thread.sleep(50);
		}
	}

	private static <T> T find(Container _container, Class<T> _class)
	{
		for (Component component : _container.getComponents())
		{
			// Depth-first: a component that matches wins before its children are searched, and the
			// first match in component order is returned.
			T found = _class.isInstance(component) ? _class.cast(component) : (component instanceof Container) ? find((Container)component, _class) : null;
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	private static <T> T showing(Class<T> _class) throws Exception
	{
		// Searches only windows that are showing, polling until one of them holds a component of
		// the class.
		return waitFor(() -> Arrays.stream(Window.getWindows()).filter(Window::isShowing).map(window -> find(window, _class)).filter(found -> found != null).findFirst().orElse(null));
	}

	// Chooses the item, waits for the message it opens, answers it and returns its text.
	private static String answer(AbstractButton _item, int _iAnswer) throws Exception
	{
		// Clicked later, because the click opens a modal dialog that would block an invokeAndWait.
		SwingUtilities.invokeLater(_item::doClick);
		JOptionPane pane = showing(JOptionPane.class);
		// Messages built with CL_AWT.createLabel are labels, so their text is taken; any other
		// message uses toString.
		String sMessage = pane.getMessage() instanceof JLabel ? ((JLabel)pane.getMessage()).getText() : pane.getMessage().toString();
		// Setting the value closes the pane as if that button had been pressed.
		SwingUtilities.invokeAndWait(() -> pane.setValue(_iAnswer));
		waitFor(() -> !pane.isShowing());
		return sMessage;
	}

	private String displayed() throws Exception
	{
		// Waits for the display dialog to show and returns its editor's text, which for HTML
		// content is the full markup.
		return waitFor(() -> m_controller.m_dlgAIDisplayDlg.isShowing() ? find(m_controller.m_dlgAIDisplayDlg, JEditorPane.class).getText() : null);
	}

	@Test
	public void startsInTheSavedLanguage()
	{
		CL_Parameters.set("LANG", "FRA");
		// LANG is read at start, so the tray menu comes up in French.
		start();
		assertTrue(Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(m_controller.m_trayIcon));
		assertEquals("Quitter", m_controller.m_mnuItemExit.getText());
		assertEquals("Langue", m_controller.m_mnuItemLang.getText());
	}

	@Test
	public void languageChoiceIsSavedForTheNextStart() throws Exception
	{
		CL_Parameters.set("LANG", "ITA");
		start();
		assertTrue(m_controller.m_mnuItemItalien.isSelected());
		// Choosing German gets a message in the still-current Italian and saves DEU, while the
		// exit item keeps its Italian text.
		assertEquals(CL_Translations.translateByID(4, "ITA"), answer(m_controller.m_mnuItemGerman, JOptionPane.OK_OPTION));
		assertEquals("DEU", CL_Parameters.get("LANG"));
		assertEquals("Esci", m_controller.m_mnuItemExit.getText());
	}

	@Test
	public void forgettingTheProgramsAsksFirst() throws Exception
	{
		CL_Parameters.set("PATH_IAASSISTANT", "a/IAAssistant.jar");
		CL_Parameters.set("PATH_IAVISIO", "b/IAVisio.jar");
		start();
		// No keeps both paths; the yes that follows blanks them both.
		answer(m_controller.m_mnuItemInitIA, JOptionPane.NO_OPTION);
		assertEquals("a/IAAssistant.jar", CL_Parameters.get("PATH_IAASSISTANT"));
		answer(m_controller.m_mnuItemInitIA, JOptionPane.YES_OPTION);
		assertEquals("", CL_Parameters.get("PATH_IAASSISTANT") + CL_Parameters.get("PATH_IAVISIO"));
	}

	@Test
	public void iaAssistantKeepsOnlyItsOwnJar() throws Exception
	{
		start();
		for (String sName : new String[] {"other.jar", "IAAssistant.jar"})
		{
			// Each file is created in the working directory; other.jar is approved first and must
			// leave the saved path empty.
			File file = new File(new File("").getAbsoluteFile(), sName);
			file.createNewFile();
			assertEquals("", CL_Parameters.get("PATH_IAASSISTANT"));
			SwingUtilities.invokeLater(m_controller.m_mnuItemIAAssistant::doClick);
			JFileChooser chooser = showing(JFileChooser.class);
			SwingUtilities.invokeAndWait(() ->
			{
				chooser.setSelectedFile(file);
				chooser.approveSelection();
			});
			waitFor(() -> !chooser.isShowing());
		}
		// Only the second file's absolute path is saved.
		assertEquals(new File("IAAssistant.jar").getAbsolutePath(), waitFor(() -> CL_Parameters.get("PATH_IAASSISTANT")));
	}

	@Test
	public void unpaidReferenceGetsNoResponse() throws Exception
	{
		// This reference is never passed to setPaid, and the displayed answer must contain
		// NO_RESPONSE_IA.
		CL_Parameters.set("ESREF", "UNPAID");
		start();
		assertTrue(displayed().contains("NO_RESPONSE_IA"));
	}

	@Test
	public void scheduledRequestShowsTheAnswerAndUsage() throws Exception
	{
		CL_Parameters.set("ESREF", "PAID-1");
		CL_Parameters.set("AI_TEXT", "Name three colours");
		// A display time of 1 lets the answer close by itself, which the test waits for before
		// sending its own request.
		CL_Parameters.set("AI_DISPLAY_TIME", "1");
		VendorService.setPaid("PAID-1");
		start();
		assertTrue(displayed().contains("Name three colours"));
		// Waits for the options dialog's usage label to read exactly 1 (365/365).
		waitFor(() -> Arrays.stream(m_controller.getAIProfilDialog().getAIOptionsDialog().getContentPane().getComponents()).anyMatch(component -> (component instanceof JLabel) && ((JLabel)component).getText().equals("1 (365/365)")));
		// The dialog hidden and no display timer left, so the next answer opens a fresh display.
		waitFor(() -> !m_controller.m_dlgAIDisplayDlg.isShowing() && (threads(CL_Controller.CL_ThreadDisplayTimer.class) == 0));
		// Points AI requests at a page whose HTML is cut short; its text must still be shown.
		answerWith("<html><body><p>Cut off", 0);
		m_controller.aiApply();
		assertTrue(displayed().contains("Cut off"));
	}

	@Test
	public void resetDuringARequestStopsTheCycle() throws Exception
	{
		CL_Parameters.set("ESREF", "PAID-3");
		// The one-second delay keeps the first request in flight while reset runs.
		AtomicInteger requests = answerWith("<html><body>Slow</body></html>", 1000);
		start();
		waitFor(() -> requests.get() == 1);
		m_controller.reset();
		displayed();
		// 1.5 s leaves time for a second request to arrive, and the count must still be 1.
		Thread.sleep(1500);
		assertEquals(1, requests.get());
	}

	@Test
	public void withoutReferenceTheOptionsOpen() throws Exception
	{
		start();
		// With no saved reference, the options dialog opens on its own.
		waitFor(() -> m_controller.getAIProfilDialog().getAIOptionsDialog().isShowing());
	}

	@Test
	public void instructionFromTheDialogIsAnswered() throws Exception
	{
		CL_Parameters.set("ESREF", "PAID-2");
		VendorService.setPaid("PAID-2");
		start();
		displayed();
		List<String> texts = new CopyOnWriteArrayList<>();
		// Swaps the display dialog for one that records each text instead of showing it.
		m_controller.m_dlgAIDisplayDlg = new CL_IADisplayDialog()
		{
			public void setText(String _sText)
			{
				texts.add(_sText);
			}
		};
		// Double-click, typing and Send run in one event-thread task, in that order.
		SwingUtilities.invokeAndWait(() ->
		{
			m_controller.iconDoubleClick();
			find(m_controller.getAITXTDialog(), JTextArea.class).setText("Spell rainbow");
			((AbstractButton)((BorderLayout)m_controller.getAITXTDialog().getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH)).doClick();
		});
		// The answer to the typed instruction must reach the display.
		waitFor(() -> texts.stream().anyMatch(sText -> sText.contains("Spell rainbow")));
		// The scheduled request that follows comes from one cycle alone.
		waitFor(() -> (texts.size() > 1) && (threads(CL_Controller.CL_ThreadExecuteTimer.class) == 1));
	}

	@Test
	public void latestVersionNamesANewerOne() throws Exception
	{
		// Restarted so the server reports 99.0, newer than this build.
		m_server.stop(0);
		serve("99.0");
		start();
		assertTrue(answer(m_controller.m_mnuItemLastVersion, JOptionPane.NO_OPTION).contains("99.0"));
	}

	@Test
	public void latestVersionAlwaysAnswers() throws Exception
	{
		start();
		// The same version gives message 20; then a URL where nothing answers gives 21.
		assertEquals(CL_Translations.translateByID(20, "GBR"), answer(m_controller.m_mnuItemLastVersion, JOptionPane.OK_OPTION));
		CL_Parameters.set("URL_VERSION", "http://127.0.0.1:1/version");
		assertEquals(CL_Translations.translateByID(21, "GBR"), answer(m_controller.m_mnuItemLastVersion, JOptionPane.OK_OPTION));
	}
}
