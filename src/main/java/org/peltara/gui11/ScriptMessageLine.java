package org.peltara.gui11;

import java.util.Vector;

/**
 * Holds data from the ScriptMessage canvas regarding what an individual line of that
 * display looks like
 */

public class ScriptMessageLine
{
	private Vector eqnChars;
	private int currentMode;

	// We pass in the mode rather than make it 0 because a previous
	// line may have terminated early, so we have to inherit the state
	// from there
	public ScriptMessageLine(String eqn,int start)
	{
		currentMode=start;
		eqnChars = new Vector();
		for (int i=0; i<eqn.length(); i++)
		{
			// The placeholder holds no tag and stands in where too few characters remain for one.
			String sub5 = "abcdefg";
			if(i<=eqn.length()-5)
				sub5 = eqn.substring(i,i+5); // For identifying <SUP> and <SUB>
			String sub6 = "abcdefg";
			if(i<=eqn.length()-6)
				sub6 = eqn.substring(i,i+6); // For identifying </SUP> and </SUB>

			// Turn on subscript mode
			if ((i<=eqn.length()-5) && (sub5.toLowerCase().indexOf("<sub>")!=-1))
			{
				// Tags match case-insensitively and are not stored. i jumps to the tag's last
				// character, so the next pass looks for another tag straight after it.
				currentMode = ScriptPanel.SUBSCRIPT;
				i+=4;
				continue;
			}

			// Turn on superscript mode
			if ((i<=eqn.length()-5) && (sub5.toLowerCase().indexOf("<sup>")!=-1))
			{
				currentMode = ScriptPanel.SUPERSCRIPT;
				i+=4;
				continue;
			}

			// Return to normal
			if ((i<=eqn.length()-6) && (sub6.toLowerCase().indexOf(("</sub>"))!=-1))
			{
				currentMode = ScriptPanel.NORMAL;
				i+=5;
				continue;
			}

			if ((i<=eqn.length()-6) && (sub6.toLowerCase().indexOf(("</sup>"))!=-1))
			{
				currentMode = ScriptPanel.NORMAL;
				i+=5;
				continue;
			}

			eqnChars.addElement( new EquationChar(eqn.charAt(i), currentMode) );
		}
	}

	public EquationChar[] getEquationChars()
	{
		EquationChar[] result = new EquationChar[ eqnChars.size() ];
		for (int i=0;i<result.length;i++)
		{
			result[i] = (EquationChar) eqnChars.elementAt(i);
		}
		return result;
	}

	public int getCurrentMode()
	{
		return currentMode;
	}
}
