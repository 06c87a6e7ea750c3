package org.peltara.gui11;

import org.peltara.math11.MEE;

/**
 * The "smart canvas" of a ScriptPanel: the characters typed so far, each normal, subscript or
 * superscript, drawn on one line.
 */
public class ScriptCanvas extends ScriptMessage
{
	/**
	 * Constructor that accepts a string, the size of the canvas and the text alignment.
	 */
	public ScriptCanvas(String str, int width, int height, int align)
	{
		super(str, width, height, align);
		setSingleLine(true);
	}

	/**
	 * Draws the characters, each in its mode. ScriptMessage draws its message, so the characters
	 * are handed to it as text tagged with &lt;sub&gt; and &lt;sup&gt;.
	 */
	public void drawAll()
	{
		StringBuffer tagged = new StringBuffer();
		int mode = ScriptPanel.NORMAL;
		for (int i = 0; i < eqnChars.size(); i++)
		{
			EquationChar eq = (EquationChar) eqnChars.elementAt(i);
			int type = (eq.charType == ScriptPanel.SUBSCRIPT || eq.charType == ScriptPanel.SUPERSCRIPT)
				? eq.charType : ScriptPanel.NORMAL;
			// An opening tag needs no closing one before it, and a closing tag is always followed
			// by a normal character, which is how ScriptMessageLine reads tags.
			if (type != mode)
			{
				if (type == ScriptPanel.SUBSCRIPT) tagged.append("<sub>");
				else if (type == ScriptPanel.SUPERSCRIPT) tagged.append("<sup>");
				else if (mode == ScriptPanel.SUBSCRIPT) tagged.append("</sub>");
				else tagged.append("</sup>");
				mode = type;
			}
			tagged.append(eq.c);
		}
		message = tagged.toString();
		super.drawAll();
	}

	/**
	 * Returns the characters on the canvas.
	 */
	public EquationChar[] getEquationChars()
	{
		EquationChar[] chars = new EquationChar[eqnChars.size()];
		eqnChars.copyInto(chars);
		return chars;
	}

	/**
	 * Replaces the characters on the canvas and redraws it.
	 */
	public void setEquationChars(EquationChar[] chars)
	{
		eqnChars.removeAllElements();
		for (int i = 0; i < chars.length; i++) eqnChars.addElement(chars[i]);
		drawAll();
	}

	/**
	 * Rebuilds the canvas from text: characters that still stand, unchanged, at its start keep
	 * their mode; of the rest, n and the -digits straight after it are subscript, the others
	 * normal. The mode for the next typed character stays as it was.
	 */
	public void setCharacters(String text)
	{
		EquationChar[] old = getEquationChars();
		int oldMode = getMode();
		clearCanvas(false);
		boolean sub = false;
		boolean kept = true;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			char prev = (i > 0) ? text.charAt(i-1) : ' ';
			kept = kept && i < old.length && old[i].c == c;
			if (kept) sub = old[i].charType == ScriptPanel.SUBSCRIPT;
			else if (c == 'n') sub = true;
			else if (c == '-') sub = sub && prev == 'n';
			else if (ScriptPanel.isNumber(c)) sub = sub && prev != 'n';
			else sub = false;
			setMode(kept ? old[i].charType : (sub ? ScriptPanel.SUBSCRIPT : ScriptPanel.NORMAL));
			addCharacter(c);
		}
		setMode(oldMode);
		drawAll();
	}

	/**
	 * The relation as RecursionParser reads it: depVar with subscript n-1 becomes x, the previous
	 * value; depVar with subscript 0 becomes the initial value; a superscript run becomes ^(run).
	 *
	 * @param depVar the dependent variable
	 * @param initial the field holding the initial value
	 * @return the relation in x
	 * @throws MEE when there is no depVar with subscript n-1, or another subscript
	 */
	public String convertToEquation(char depVar, NumInput initial) throws MEE
	{
		EquationChar[] chars = getEquationChars();
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < chars.length; i++) text.append(chars[i].c);

		StringBuffer eqn = new StringBuffer();
		boolean hasPrevious = false;
		int i = 0;
		while (i < chars.length)
		{
			int type = chars[i].charType;
			int end = i + 1;
			if (type == ScriptPanel.SUPERSCRIPT)
			{
				while (end < chars.length && chars[end].charType == type) end++;
				eqn.append("^(" + text.substring(i, end) + ")");
			}
			else if (type == ScriptPanel.SUBSCRIPT)
			{
				throw new MEE("A subscript must follow " + depVar + ".", text.toString(), i, i);
			}
			else if (chars[i].c == depVar && end < chars.length && chars[end].charType == ScriptPanel.SUBSCRIPT)
			{
				while (end < chars.length && chars[end].charType == ScriptPanel.SUBSCRIPT) end++;
				String subscript = text.substring(i+1, end);
				if (subscript.equals("n-1"))
				{
					eqn.append('x');
					hasPrevious = true;
				}
				else if (subscript.equals("0"))
				{
					eqn.append("(" + initial.getText().trim() + ")");
				}
				else
				{
					throw new MEE("The subscript of " + depVar + " must be n-1 or 0.", text.toString(), i+1, end-1);
				}
			}
			else
			{
				eqn.append(chars[i].c);
			}
			i = end;
		}
		if (!hasPrevious)
			throw new MEE("The relation must contain " + depVar + " with the subscript n-1.", text.toString(), 0, Math.max(0, chars.length-1));
		return eqn.toString();
	}
}
