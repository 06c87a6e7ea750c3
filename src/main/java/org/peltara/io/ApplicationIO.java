package org.peltara.io;

/**
 * The file work of a program, called by MenuCreator.processPersistenceEvent for each item of the
 * File menu.
 */
public interface ApplicationIO {

	/** Saves the program's data as a serialized file. */
	public void saveSerializedAs();

	/** Opens a serialized file. */
	public void openSerializedFile();

	/** Imports a CSV spreadsheet. */
	public void openCsvFile();

	/** Exports a CSV spreadsheet. */
	public void saveCsvAs();

	/** Opens a text file. */
	public void openTxtFile();

	/** Saves a text file. */
	public void saveTxtAs();

}
