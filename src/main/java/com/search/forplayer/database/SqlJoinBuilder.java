/*
 * Builds SELECT DISTINCT join strings by putting table and column names into fixed templates, with
 * the first table as t1 and the second as t2.
 */
package com.search.forplayer.database;

public class SqlJoinBuilder {

	public static String innerJoinQuery(String table1, String table2, 
			String column1, String column2, 
			String key, String value) {
		// The value goes in unquoted, so text values must carry their own quotes.
		return String.format("select distinct * from %s t1 inner join %s t2 on t1.%s = t2.%s where t2.%s = %s", 
				table1, table2, column1, column2, key, value);
	}

	public static String leftJoinQuery(String table1, String table2, String column1, String column2) {
		return String.format("select distinct * from %s t1 left join %s t2 on t1.%s = t2.%s", table1,
				table2, column1, column2);
	}
}
