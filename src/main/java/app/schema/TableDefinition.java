/*
 * Subclasses supply the table name and columns for CreateTableStatement. getTableClause returns
 * null by default, so no clause is appended.
 */
package app.schema;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Defines database table.
 */

public abstract class TableDefinition
{
	@NonNull
	public abstract String getName();

	@NonNull
	public abstract ColumnDefinition[] getColumns();

	@Nullable
	public TableClause getTableClause()
	{
		return null;
	}
}
