package org.peltara.gui11;

import java.awt.Color;

/***************************************************************************
 * <h2><code>Colors</code></h2>
 * <blockquote>The Colors class just returns a Color object when it's asked for one,
 * and initializes a bunch of them at the beginning. Colors has its own
 * getColor method which takes STRING as v=input.<p>
 * 
 **************************************************************************/

public class Colors {

	//simply a bunch of colors 
	public static final Color blue = Color.blue;
	public static final Color darkBlue = new Color(0,0,102);
	public static final Color lightBlue = new Color(153,255,255);
	public static final Color brown = new Color(102,51,51);
	public static final Color crimson = new Color(102,0,0);
	public static final Color cyan = Color.cyan;
	public static final Color green = new Color(0,153,51);
	public static final Color darkGreen = new Color(0,102,0);
	public static final Color forrestGreen = new Color(0,128,0);
	public static final Color lightGreen = new Color(153,255,153);
	public static final Color magenta = Color.magenta;
	public static final Color orange = new Color(255,102,0);
	public static final Color pink = Color.pink;
	public static final Color purple = new Color(153,0,204);
	public static final Color red = Color.red;
	public static final Color yellow = Color.yellow;
	public static final Color lightYellow = new Color(255,255,153);
	public static final Color white = Color.white;
	public static final Color black = Color.black;
	public static final Color lightGray = Color.lightGray;
	public static final Color gray = Color.gray;
	public static final Color darkGray = Color.darkGray;
	
	/**
	 * Gets the color from the value in hexadecimal
	 */
	public static Color getColorFromHex(String c) {
		// Accepts exactly six hex digits with no prefix; anything else prints a message and yields
		// black.
		if ((c == null) || (c.length() != 6)) {
			System.out.println("org.peltara.gui11.Colors.getColorFromHex():  Invalid Color: " + c);
			return Color.black;
		}
		// Lowercased because hexValue knows only lowercase letters. For example, FF8000 gives 255,
		// 128, 0.
		return new Color(hexToDec(c.substring(0,2).toLowerCase()), 
				hexToDec(c.substring(2,4).toLowerCase()), 
				hexToDec(c.substring(4,6).toLowerCase()));
	}
	
	/**
	 * Converts a hexadecimal value to a decimal value
	 * @param hexNum Hexadecimal #
	 * @return decimal #
	 */
	public static int hexToDec(String hexNum) {
		// Reads only the first two characters; shorter input throws
		// StringIndexOutOfBoundsException.
		return 16 * hexValue(hexNum.charAt(0)) + hexValue(hexNum.charAt(1));
	}
	
	/**
	 * Gets the hexidecimal value for a character
	 * @param c lowercase hexadecimal digit
	 * @return value of the digit, 0 if invalid
	 */
	public static int hexValue(char c) {
		StringBuffer small = new StringBuffer();
		small.append(c);
		if ((c >= '0') && (c <= '9')) {
			return Integer.parseInt(small.toString());
		}
		switch (c) {
		case 'a':
			return 10;
		case 'b':
			return 11;
		case 'c':
			return 12;
		case 'd':
			return 13;
		case 'e':
			return 14;
		case 'f':
			return 15;
		}
		// An invalid digit counts as 0, so zz converts to 0 rather than failing.
		System.out.println("org.peltara.gui11.Colors.hexValue():  Invalid Character: " + c);
		return 0;	 
	 }
	
	/**
	 * Checks for equality of 2 colors
	 * @param a first color
	 * @param b second color
	 * @return true if equal, false otherwise
	 */
	public static boolean equal(Color a, Color b) {
		// Alpha is ignored; a null argument throws NullPointerException.
		return ( a.getRed() == b.getRed() &&
				a.getGreen() == b.getGreen() &&
				a.getBlue() == b.getBlue());
	}
	
	/**
	 * Gives the name of the color that a color looks like
	 * @param c color to be tested
	 * @return color name, or an empty String if none fits
	 */
	public static String looksLike(Color c) {
		// The tests run in order and the first match wins. For example, (255,0,0) fails every
		// earlier test and lands on red.
		if (c.getRed() < 52 && c.getGreen() < 52 && c.getBlue() < 52) {
			return "black";
		} else if (c.getRed() > 245 && c.getGreen() > 245 && c.getBlue() > 245) {
			return "white";
		} else if (c.getRed() > 245 && c.getGreen() > 245 && c.getBlue() < 245) {
			return "yellow";
		} else if (c.getRed() > 245  && c.getGreen() < 210 && c.getGreen() > 150 && c.getBlue() < 155) {
			return "orange";
		} else if (c.getGreen() > c.getRed() && c.getGreen() > c.getBlue()) {
			return "green";
		} else if (c.getGreen() < 10 && c.getRed() > 152 && c.getBlue() > 152) {
			return "magenta";
		} else if (c.getRed() > 245 && c.getBlue() > 154 && c.getGreen() < 205) {
			return "pink";
		} else if (c.getRed() > 152 && c.getGreen() > 152 && c.getBlue() > 245) {
			return "lavendar";
		} else if (c.getRed() > 245 && c.getGreen() < 210 && c.getBlue() < 210) {
			return "red";
		} else if (c.getRed() < 110 && c.getGreen() < 110 && c.getBlue() > 200) {
			return "blue";
		} else {
			return "";
		}
	}
	
	//names for plot selection menu
	public static final String[] GRAPHWORDS = { "redgraph",
		"bluegraph", "greengraph", "purplegraph", "crimsongraph",
		"magentagraph", "orangegraph", "blackgraph", "browngraph",
		"graygraph", "darkbluegraph", "newgraph" };
	//the colors corresponding to each entry in the choice menu
	public static final Color[] GRAPHCOLORS = { Colors.red, Colors.blue,
		Colors.forrestGreen, Colors.purple, Colors.crimson,
		Colors.magenta, Colors.orange, Colors.black, Colors.brown,
		Colors.darkGray, Colors.darkBlue };
	public static final int SECRET_COLOR = 2;
	
	/** 
	 * Returns the Color object 
	 * @param s String
	 * @return Color object
	 * */
	 public static Color getColor(String s) {
		 //trim it
		 String word = s.substring(0,s.indexOf("graph")).trim().toLowerCase();
		 //return Color based on String value
		 if (word.equals("red")) {
			 // Reaching here required s to contain "graph", or substring would have thrown. The
			 // text before it, trimmed and lowercased, picks the color.
			 return red;
		 } else if (word.equals("blue")) {
			 return blue;
		 } else if (word.equals("black")) {
			 return black;
		 } else if (word.equals("gray")) {
			 // gray and green map to the same shades listed in GRAPHCOLORS.
			 return darkGray;
		 } else if (word.equals("green")) {
			 return forrestGreen;
		 } else if (word.equals("cyan")) {
			 return cyan;
		 } else if (word.equals("magenta")) {
			 return magenta;
		 } else if (word.equals("yellow")) {
			 return yellow;
		 } else if (word.equals("orange")) {
			 return orange;
		 } else if (word.equals("purple")) {
			 return purple;
		 } else if (word.equals("crimson")) {
			 return crimson;
		 } else if (word.equals("darkblue")) {
			 return darkBlue;
		 } else if (word.equals("lightblue")) {
			 return lightBlue;
		 } else if (word.equals("brown")) {
			 return brown;
		 } else if (word.equals("pink")) {
			 return pink;
		 } else if (word.equals("new")) {
			 // newgraph, the twelfth menu word, has no GRAPHCOLORS entry and gets its color only
			 // here. Each call returns a new instance, so compare it with equal rather than ==.
			 return new Color(2,2,2);
		 }
		 // Unlisted words, including an empty prefix before graph, give null.
		 return null;
	}

}
