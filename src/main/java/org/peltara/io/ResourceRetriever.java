package org.peltara.io;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Reads the resources that ship beside an applet's class.
 */
public class ResourceRetriever {

	/** The file of parameters that lies beside the applet's class. */
	public static final String PARAMETERS_FILE = "parameters.txt";

	/**
	 * Reads parameters.txt beside the applet's class: each key=value line becomes an entry, both
	 * sides trimmed, and other lines are skipped.
	 * @param applet the applet whose parameters are read
	 * @return the parameters, or null when there is no such file or it cannot be read
	 */
	public static Hashtable getParameters(Applet applet) {
		InputStream in = applet.getClass().getResourceAsStream(PARAMETERS_FILE);
		if (in == null) return null;

		Hashtable parameters = new Hashtable();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				if (eq != -1) {
					parameters.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
			reader.close();
		} catch (IOException e) {
			return null;
		}
		return parameters;
	}

}
