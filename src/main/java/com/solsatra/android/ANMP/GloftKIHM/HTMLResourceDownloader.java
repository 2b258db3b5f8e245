/*
 * Saves a copy of a web page as fileName in directory, after first deleting the directory's files.
 * Each line holding an image with a usemap has its first "http" URL downloaded into the same
 * directory and rewritten to the bare file name. failed starts true and download clears it only
 * when at least one resource byte was saved, even if the page itself loaded, so isFailed reports
 * true for a page with no matching images.
 */
package com.solsatra.android.ANMP.GloftKIHM;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public final class HTMLResourceDownloader
{
	private String url;
	private String directory;
	private String fileName;
	private boolean failed = true;
	/**
	 * Set on the first byte written for any resource and never reset, so one good image is enough.
	 */
	boolean downloaded = false;

	public ArrayList<String> resourceUrls;

	public HTMLResourceDownloader(String url, String directory, String fileName)
	{
		this.url = url;
		this.directory = directory;
		this.fileName = fileName;
		resourceUrls = new ArrayList<String>();
	}
	
	/**
	 * Only the first "http" on a line is handled; the URL ends at a double or single quote, or at
	 * the end of the line.
	 */
	private String rewriteLine(String line)
	{
		if (line.contains("<img") && line.contains("usemap"))
		{
			int i = line.indexOf("http");
			String sourceUrl = "";

			if (i != -1)
			{
				int k = i;
				while (k < line.length() && line.charAt(k) != '\"' && line.charAt(k) != '\'')
				{
					++k;
				}
				
				sourceUrl =  line.substring(i, k);
				downloadFile(sourceUrl, directory + "/" + toLocal(sourceUrl));
				// replace rewrites every occurrence of the URL on the line, not only the first.
				line = line.replace(sourceUrl, toLocal(sourceUrl));
			}
		}

		return line;
	}
	
	private void downloadFile(String url, String savePath)
	{
		try
		{
			URL downloadUrl = new URL(url);
			URLConnection connection = downloadUrl.openConnection();
			// Copies one byte at a time; an IOException sets failed and the image is skipped,
			// while the page rewrite still goes on.
			try (BufferedInputStream input = new BufferedInputStream(connection.getInputStream());
				BufferedOutputStream output = new BufferedOutputStream(new FileOutputStream(savePath)))
			{
				int b = 0;
				while ((b = input.read()) != -1)
				{
					output.write(b);
					downloaded = true;
				}

				output.flush();
			}
		}
		
		catch (IOException e)
		{
			failed = true;
			e.printStackTrace();
		}
		
	}
	
	private static String toLocal(String sourceUrl)
	{
		return sourceUrl.substring(sourceUrl.lastIndexOf('/') + 1);
	}

	public final void download()
	{
		File outputDir = new File(directory);
		// Only the directory's direct entries are deleted below; a subdirectory that is not empty
		// stays.
		outputDir.mkdirs();
		PrintWriter localCopy = null;
		BufferedReader reader = null;
		
		try
		{
			if (outputDir.isDirectory())
			{
				String[] children = outputDir.list();
				for (int i = 0; i < children.length; i++)
				{
					new File(outputDir, children[i]).delete();
				}
			}

			// The local file is opened before the request, so a failed fetch still leaves it
			// behind, empty or partial.
			localCopy = new PrintWriter(new FileWriter(directory + "/" + fileName));
			URL originalPage = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) originalPage.openConnection();
			// Connect and read each give up after 3000 ms, which throws and is handled as a
			// failure.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(3000);
			connection.connect();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null)
				{
					line = rewriteLine(line);
					localCopy.println(line);
				}	
			}
			else
			{
				failed = true;
			}
			
			// A 200 response alone does not count as success; at least one resource byte must have
			// been saved.
			if (downloaded)
			{
				failed = false;
			}
				
		}
		catch (Exception e)
		{
			failed = true;
			e.printStackTrace();
		}
		finally
		{
			// The writer is closed on every path, so any lines already written stay in the local
			// copy.
			if (localCopy != null)
			{
				localCopy.close();
			}
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public final boolean isFailed()
	{
		return failed;
	}
}
