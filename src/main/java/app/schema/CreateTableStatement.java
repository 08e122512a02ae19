package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A CREATE TABLE statement.
 * The statement uses a regular CREATE TABLE format. No other options are supported.
 * CREATE TABLE IF NOT EXISTS is not supported.
 */

public class CreateTableStatement
{
	/**
	 * Table definition.
	 */
	private final TableDefinition table;

	/**
	 * Initializes new instance of CreateTableStatement.
	 * @param table must not be null
	 */
	public CreateTableStatement(@NonNull final TableDefinition table)
	{
		this.table = table;
	}

	/**
	 * Returns CREATE TABLE statement. The statement ends with a semicolon and has no line break
	 * at the end.
	 * @return CREATE TABLE statement
	 */
	@Override
	public String toString()
	{
		// CREATE TABLE ${table.name} ( ${column list} [ , {CLAUSE} ] );

		final StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ");
		// The name is inserted verbatim, without quoting.
		sb.append(table.getName());
		sb.append(" (");

		{
			@NonNull
			final ColumnDefinition[] columns = table.getColumns();
			// Columns are joined by ", ". For table t with columns rendering "a INTEGER" and "b
			// TEXT", the result is "CREATE TABLE t (a INTEGER, b TEXT);".
			for(int i = 0; i < columns.length; ++i)
			{
				if(i > 0)
				{
					sb.append(", ");
				}
				sb.append(columns[i].toString());
			}
		}

		{
			@Nullable
			final TableClause clause = table.getTableClause();
			if(clause != null)
			{
				// A clause follows the columns after its own separator.
				sb.append(", ");

				sb.append(clause.toString());
			}
		}

		sb.append(");");

		return sb.toString();
	}
}
