/*
 * Sends one instruction to the AI web service as a form-encoded request and keeps the answer text
 * and two usage headers for the caller to read afterwards.
 */
package IA;

import Application.Model.CL_Parameters;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

// The protocol is written down at the top of stubs/VendorService.java.
public class CL_AI
{
	private String m_sResponseText = "";
	private String m_sCount = "";
	private String m_sDaysLeft = "";

	/**
	 * Blocks until the reply arrives. Only a 200 reply updates the fields; any other status or an
	 * exception leaves them as they were, so the getters then return the last success's values, or
	 * empty strings.
	 */
	public void AIonLine(String _sMethod, String _sModel, String _sReference, String _sInstruction)
	{
		// Each value is URL-encoded in UTF-8, so a space becomes '+' and an '&' in the text cannot
		// split a field.
		String sForm = "model=" + URLEncoder.encode(_sModel, StandardCharsets.UTF_8) + "&reference=" + URLEncoder.encode(_sReference, StandardCharsets.UTF_8) + "&instruction=" + URLEncoder.encode(_sInstruction, StandardCharsets.UTF_8);
		try
		{
			// The URL is read from the settings on every call, so a changed URL_AI applies to the
			// next request; the given method name is used as is, with the form as body.
			HttpRequest request = HttpRequest.newBuilder(URI.create(CL_Parameters.get("URL_AI", "https://www.vendor.example/ai"))).header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8").method(_sMethod, HttpRequest.BodyPublishers.ofString(sForm)).build();
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			if (response.statusCode() == 200)
			{
				// A missing header reads as empty.
				m_sCount = response.headers().firstValue("Count").orElse("");
				m_sDaysLeft = response.headers().firstValue("Days-Left").orElse("");
				m_sResponseText = response.body();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public String getResponseText()
	{
		return m_sResponseText;
	}

	public String getCount()
	{
		return m_sCount;
	}

	public String getDaysLeft()
	{
		return m_sDaysLeft;
	}
}
