/*
 * Holds one column's name, type and constraints and renders them as a column clause; the test
 * shows such clauses joined into a CREATE TABLE statement.
 */
package app.schema;

/**
 * Defines a column of a table: its name, SQL type and constraints.
 */

public class ColumnDefinition
{
	private final String name;

	private final String type;

	private final ColumnConstraint[] constraints;

	public ColumnDefinition(final String name, final String type, final ColumnConstraint... constraints)
	{
		this.name = name;
		this.type = type;
		this.constraints = constraints;
	}

	/**
	 * Returns the column's SQL text, e.g. "b TEXT NOT NULL".
	 */
	@Override
	public String toString()
	{
		final StringBuilder sb = new StringBuilder();
		sb.append(name);
		sb.append(' ');
		sb.append(type);
		// With no constraints only name and type remain, e.g. "b TEXT".
		for(final ColumnConstraint constraint : constraints)
		{
			sb.append(' ');
			sb.append(constraint.toString());
		}
		return sb.toString();
	}
}
