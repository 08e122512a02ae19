package app.schema;

/*

Defines a TableClause for a database table. CreateTableStatement uses instances of this class.

 */

public class TableClause
{
	/**
	 * CreateTableStatement appends this text after the column list.
	 */
	@Override
	public String toString()
	{
		// table clauses cannot be rendered; this always throws
		throw null;
	}
}
