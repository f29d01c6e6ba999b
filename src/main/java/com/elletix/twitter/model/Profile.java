/*
 * Holds the icon URL read from a status page. setIcon parses the img src, and when parsing fails
 * it logs the error and keeps the previous icon, which is null at first.
 */
package com.elletix.twitter.model;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

/**
 * A user's profile, as read from a status page: the URL of the icon.
 */
public class Profile {

	static private Logger logger = Logger.getLogger(Profile.class.getName());

	private URL icon;

	public URL getIcon() {
		return icon;
	}

	/**
	 * Takes the src of an img tag. A src that is not a URL leaves the icon unset.
	 */
	public void setIcon(String src) {
		try {
			icon = new URL(src);
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
			logger.warning(e.getMessage());
		}
	}
}
