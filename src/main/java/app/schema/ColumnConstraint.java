/*
 * Wraps a fixed SQL column constraint fragment. Instances come only from the factories and render
 * their text through toString, so notNull() gives NOT NULL.
 */
package app.schema;

/**
 * Defines a constraint for a column.
 */

public class ColumnConstraint
{
	private final String definition;

	private ColumnConstraint(final String definition)
	{
		this.definition = definition;
	}

	public static ColumnConstraint notNull()
	{
		return new ColumnConstraint("NOT NULL");
	}

	public static ColumnConstraint primaryKey()
	{
		return new ColumnConstraint("PRIMARY KEY");
	}

	@Override
	public String toString()
	{
		return definition;
	}
}
