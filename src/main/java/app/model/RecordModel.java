package app.model;

import android.content.ContentValues;
import android.provider.BaseColumns;

import java.util.Date;

/*

Represents a single database record, which can be read from and written to ContentValues.

*/

public abstract class RecordModel implements BaseColumns
{
	/**
	 * Null until the record has been read from the database; see getRecordId().
	 */
	private Long recordId;



	protected RecordModel()
	{
		recordId = null;
	}



	/**
	 * Reads _ID from the values; a missing or null _ID leaves the ID null.
	 */
	protected RecordModel(final ContentValues cv)
	{
		recordId = readLong(cv, _ID);
	}



	/**
	 * Dates are stored as epoch milliseconds, so a stored 1500 becomes a Date 1.5 seconds after
	 * the epoch; an absent or null column yields null.
	 */
	protected static Date readDate(final ContentValues cv, final String columnName)
	{
		final Long timestamp = cv.getAsLong(columnName);
		return (timestamp != null) ? (new Date(timestamp)) : null;
	}



	protected static Long readLong(final ContentValues cv, final String columnName)
	{
		return cv.getAsLong(columnName);
	}



	protected static String readString(final ContentValues cv, final String columnName)
	{
		return cv.getAsString(columnName);
	}



	/**
	 * A null value is written as an explicit NULL rather than left out, so an update clears the
	 * column.
	 */
	protected static void putDate(final ContentValues cv, final String columnName, final Date date)
	{
		if(date != null)
		{
			cv.put(columnName, date.getTime());
		} else
		{
			cv.putNull(columnName);
		}
	}



	protected static void putLong(final ContentValues cv, final String columnName, final Long value)
	{
		if(value != null)
		{
			cv.put(columnName, value);
		} else
		{
			cv.putNull(columnName);
		}
	}



	protected static void putString(final ContentValues cv, final String columnName, final String value)
	{
		if(value != null)
		{
			cv.put(columnName, value);
		} else
		{
			cv.putNull(columnName);
		}
	}



	/**
	 * Returns the database record's ID.
	 * The ID may be null if the object was not retrieved from the database and hasn't been inserted
	 * into the database yet.
	 * @return nullable ID value
	 */
	public final Long getRecordId()
	{
		return recordId;
	}



	/**
	 * Stores all fields of the class in {@link ContentValues}.
	 * @param cv storage
	 */
	protected void putFields(final ContentValues cv)
	{
		// Overrides must call super so that _ID stays in the output.
		putLong(cv, _ID, recordId);
	}



	/**
	 * Creates storage and inserts all fields of the class inside.
	 * @return ContentValues with data about object
	 */
	public ContentValues toContentValues()
	{
		final ContentValues cv = new ContentValues();
		putFields(cv);
		return cv;
	}
}
