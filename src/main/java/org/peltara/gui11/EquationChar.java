package org.peltara.gui11;

import java.io.Serializable;

/***************************************************************************
 * <h2><code>EquationChar</code></h2>
 * <p>
 * <blockquote>An EquationChar is just used by the EquationCanvas to remember what a
 * particular character should be displayed as: subscript, superscript, or normal.
 * </blockquote>
 * 
 **************************************************************************/

public class EquationChar implements Serializable {
	
	private static final long serialVersionUID = -7804040840268890592L;
	/**
	 * The script mode, ScriptPanel.SUBSCRIPT or SUPERSCRIPT; typeToString reads any other as normal.
	 */
	public int charType; //sub or superscript
	public char c;  //the sub or superscripted character
	
	/**
	 * Constructor
	 * @param c1 character that's sub/superscripted
	 * @param cT type of character (sub or superscripted)
	 **/
	public EquationChar(char c1, int cT) {
		// Fields are public and read directly by callers.
		charType = cT;
		c = c1;
	}

	/**
	 * Returns a String describing the Character Type
	 * @return String describing Character type
	 * */
	public String typeToString() {
		String type = "Normal";
		if (charType == ScriptPanel.SUBSCRIPT) {
			type = "SubScript";
		}
		if (charType == ScriptPanel.SUPERSCRIPT) {
			type = "SuperScript";
		}
		return type;
		
	}
	
}
